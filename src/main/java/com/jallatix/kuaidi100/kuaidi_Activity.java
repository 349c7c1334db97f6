/*
 * Lets a user type or scan a shipment number and keeps a search history per user. onCreate opens
 * the xUtils database for User.userId, and setUI wires the back, scan and search buttons before
 * building the history list. A valid search is saved as a kuaidi row and then opened in
 * KuaidiSearchActivity by toSearch, which passes it as the "postid" extra. History buttons reuse
 * toSearch with their stored text, and one extra button deletes all of the current user's rows.
 */
package com.jallatix.kuaidi100;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class kuaidi_Activity extends Activity {
    Button kuaidi_index_search, kuaidi_index_search_sao;
    LinearLayout kuaidi_search_history;
    ScrollView kuaidi_search_history_s;
    DbManager db;
    EditText kuaidi_index_search_edit;
    private ImageButton kuaidi_index_search_back;
    Handler handler;
    /**
     * The TreeSet drops duplicate keys and sorts them in natural String order. The buttons
     * therefore appear alphabetically, not in the newest-first order of the query.
     */
    TreeSet<String> searchList = new TreeSet<String>();
    List<kuaidi> listsearch = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kuaidi_cha_layout);
        // Opens the database tied to the current User.userId; every save, select and delete in
        // this activity uses it.
        if (db == null) {
            db = initXutils.initDB(User.userId);
        }
        imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // setHandler runs before setUI, although the handler acts on no message.
        setHandler();
        setUI();

    }

    private void setUI() {
        // 搜索
        kuaidi_index_search_edit = (EditText) findViewById(R.id.kuaidi_index_search_edit);
        kuaidi_index_search_back = (ImageButton) findViewById(R.id.kuaidi_index_search_back);
        kuaidi_index_search_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(kuaidi_index_search_edit.getWindowToken(), 0);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        kuaidi_index_search_sao = (Button) findViewById(R.id.kuaidi_index_search_sao);
        kuaidi_index_search_sao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the scanner with the "kuaidi" and "from" extras; no result is read back
                // here.
                Intent sao = new Intent(kuaidi_Activity.this, CaptureActivity.class);
                sao.putExtra("kuaidi", true);
                sao.putExtra("from", "3");
                startActivity(sao);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        kuaidi_index_search = (Button) findViewById(R.id.kuaidi_index_search);
        kuaidi_index_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String keyword = kuaidi_index_search_edit
                        .getText().toString();
                // The length check uses the trimmed text but the untrimmed text is saved and
                // searched. "123456" is rejected, while " 1234567 " passes and is stored with its
                // spaces.
                if (keyword.trim().length() < 7) {
                    DefaultToast.shortToast(kuaidi_Activity.this, "请输入正确快递单号");
                } else {


                    // A failed save is only logged, and the search still opens. Each search adds a
                    // new row even for a repeated number; repeats collapse later in searchList.
                    try {
                        kuaidi sear = new kuaidi();
                        sear.userid = User.userId;
                        sear.searchkey = keyword;
                        db.save(sear);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    toSearch(keyword);
                }
            }

        });
        kuaidi_search_history_s = (ScrollView) findViewById(R.id.kuaidi_search_history_s);
        kuaidi_search_history = (LinearLayout) findViewById(R.id.kuaidi_search_history);
        // The history is built only here during setup, and onResume does not rebuild it, so
        // numbers saved after this point appear only when the activity is created again.
        sethistory();
    }

    private void setHandler() {
        handler = new Handler() {
            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {

                    default:
                        break;
                }


            }
        };
    }

    private void sethistory() {

        try {

            // Rows are read newest first by id, and a null result is replaced with an empty list
            // so the size check below works.
            listsearch = db.selector(kuaidi.class)
                    .where("userid", "=", User.userId)
                    .orderBy("id", true).findAll();
            if (listsearch == null) {
                listsearch = new ArrayList<>();
            }
            int size_search = listsearch.size();
            if (size_search > 0) {
                kuaidi_search_history_s.setVisibility(View.VISIBLE);
                for (int i = 0; i < size_search; i++) {
                    kuaidi ss = listsearch.get(i);
                    searchList.add(ss.searchkey);
                }
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding here are raw pixels, not dp.
                p.setMargins(0, 10, 0, 5);
                Button btn;
                // Each listener captures its own final text, so a button fills the edit box with
                // its key and searches that key.
                for (final String text : searchList) {
                    btn = new Button(this);
                    btn.setText(text);
                    btn.setBackgroundColor(Color.parseColor("#ffffff"));
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            kuaidi_index_search_edit.setText(text);
                            toSearch(text);
                        }
                    });
                    btn.setGravity(Gravity.LEFT);
                    btn.setPadding(30, 30, 0, 30);
                    btn.setLayoutParams(p);
                    kuaidi_search_history.addView(btn);
                }
                // The delete button is always appended after the history entries.
                btn = new Button(this);
                btn.setText("删除搜索历史");
                btn.setTextColor(Color.parseColor("#ff0000"));
                btn.setBackgroundColor(Color.parseColor("#ffffff"));
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // Deletes every row for the current user, then hides the whole
                            // section. The existing buttons and searchList are left as they were.
                            db.delete(kuaidi.class, WhereBuilder.b("userid", "=", User.userId));
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        kuaidi_search_history_s.setVisibility(View.GONE);
                    }
                });
                btn.setLayoutParams(p);
                kuaidi_search_history.addView(btn);
            } else {
                kuaidi_search_history_s.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private InputMethodManager imm;

    @Override
    protected void onPause() {
        super.onPause();
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * On the first back press (repeat count 0) the activity finishes with the slide-out animation.
     * The event is still passed to super, which handles back as well.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Single route into KuaidiSearchActivity for both typed and history searches. The number
     * travels as the "postid" extra that the detail screen reads in onCreate.
     */
    private void toSearch(String keyword) {
        Intent intent = new Intent();
        intent.setClass(kuaidi_Activity.this, KuaidiSearchActivity.class);

        intent.putExtra("postid", keyword);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}

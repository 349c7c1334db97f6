/*
 * Lets the user enter a search keyword, keeps past keywords as Search rows in a local xUtils
 * database, and lists them as tappable buttons. onCreate builds the database config before opening
 * the DbManager. onResume then reloads every stored keyword on a background task and rebuilds the
 * history list on the main thread. A keyword from the search button, the Enter key or a history
 * entry goes to toSearch, which opens SearchResultActivity with it under the extra "key". Only the
 * search-button path writes the keyword to the database.
 */
package com.jallatix.enyiwugou.Activity;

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
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jallatix.enyiwugou.Db.Search;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SearchActivity extends BaseActivity {

    EditText kuaidi_index_search_edit;
    Button kuaidi_index_search, kuaidi_index_search_sao, kuaidi_index_search_back;
    String keyword;
    DbManager db;
    DbManager.DaoConfig daoConfig;
    /**
     * Replaced on each onResume with all rows in ascending id order, so the oldest keyword is
     * listed first.
     */
    List<Search> listsearch = new ArrayList<>();
    Handler handler;
    ScrollView kuaidi_search_history_s;
    LinearLayout kuaidi_search_history;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        // Order matters: daoConfig stays null until initDB fills it, and x.getDb needs it to open
        // the database.
        initDB();
        db = x.getDb(daoConfig);
        setHandler();
        setUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query runs on an xUtils background task. If it throws, listsearch keeps its earlier
        // contents and the history is rebuilt from those.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    listsearch = db.selector(Search.class).orderBy("id").findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // sethistory changes views, so it is posted back to the main thread after the
                // query finishes.
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        sethistory();
                    }
                });
            }
        });
    }

    private void setUI() {
        kuaidi_index_search_edit = (EditText) findViewById(R.id.kuaidi_index_search_edit);
        kuaidi_index_search_back = (Button) findViewById(R.id.layout_top_right_cancel);
        kuaidi_index_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before leaving so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(kuaidi_index_search_edit.getWindowToken(), 0);
                goBack(null);
            }
        });
        kuaidi_index_search = (Button) findViewById(R.id.kuaidi_index_search);
        kuaidi_index_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyword = kuaidi_index_search_edit.getText().toString();
                // Keywords whose trimmed length is under 2 are rejected: " a " trims to "a"
                // (length 1) and shows the input error, while "ab" passes. The untrimmed text is
                // what gets saved and searched.
                if (keyword.trim().length() < 2) {
                    DefaultToast.shortToast(x.app(), getString(R.string.input_error));
                } else {
                    try {
                        Search sear = new Search();
                        sear.setSearchkey(keyword);
                        // Inserts a new row and binds its generated id to sear. A database error
                        // is only logged, and the search still goes ahead.
                        db.saveBindingId(sear);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    toSearch(keyword);
                }
            }
        });
        // Reacts only on key down so one Enter press searches once. This path skips the length
        // check and does not save to history. Returning false lets the event continue to default
        // handling.
        kuaidi_index_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果执行了回车键

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    keyword = kuaidi_index_search_edit.getText().toString();
                    toSearch(keyword);
                }
                return false;
            }
        });
        kuaidi_search_history_s = (ScrollView) findViewById(R.id.kuaidi_search_history_s);
        kuaidi_search_history = (LinearLayout) findViewById(R.id.kuaidi_search_history);
    }

    private void setHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    default:
                        break;
                }
            }
        };
    }

    private void sethistory() {
        try {
            // Old buttons are cleared first so repeated onResume calls do not stack duplicate
            // entries.
            kuaidi_search_history.removeAllViews();
            // Guards against a null result so the size check below works; an empty list then takes
            // the hidden branch.
            if (listsearch == null) {
                listsearch = new ArrayList<Search>();
            }
            int size_search = listsearch.size();
            // With no rows the whole scroll container is hidden and no delete button is added.
            if (size_search > 0) {
                kuaidi_search_history_s.setVisibility(View.VISIBLE);
                // One params object is shared by every button in the list.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.setMargins(0, 10, 0, 5);
                for (int i = 0; i < listsearch.size(); i++) {
                    final Button btn = new Button(this);
                    btn.setText(listsearch.get(i).getSearchkey());
                    btn.setBackgroundColor(Color.parseColor("#ffffff"));
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Puts the tapped keyword back into the edit box before searching, so
                            // the text is there when the user returns.
                            kuaidi_index_search_edit.setText(btn.getText().toString());
                            toSearch(btn.getText().toString());

                        }
                    });
                    btn.setGravity(Gravity.LEFT);
                    btn.setPadding(30, 30, 0, 30);
                    btn.setLayoutParams(p);
                    kuaidi_search_history.addView(btn);
                }
                // The delete-history button is always appended after all keyword buttons and uses
                // the same shared params.
                Button btn = new Button(this);
                btn.setText(getString(R.string.delete_search_history));
                btn.setTextColor(Color.parseColor("#ff0000"));
                btn.setBackgroundColor(Color.parseColor("#ffffff"));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Loads every row, newest first, and deletes them all. Here only the
                            // scroll container is hidden; the buttons themselves are removed on
                            // the next sethistory call.
                            List<Search> lists = db.selector(Search.class).orderBy("id", true).findAll();
                            db.delete(lists);
                        } catch (DbException e) {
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

    private void toSearch(String keyword) {
        Intent intent = new Intent(x.app(), SearchResultActivity.class);
        // The extra name "key" must match what SearchResultActivity reads in its onCreate.
        intent.putExtra("key", keyword);
        toIntent(intent,
                false, true);
    }

    private void initDB() {
        // Uses database file enyiwugou.db at version 1. Write-ahead logging is turned on when it
        // opens, which lets reads proceed while a write is in progress.
        daoConfig = new DbManager.DaoConfig().setDbName("enyiwugou.db").setDbVersion(1).setDbOpenListener(new DbManager.DbOpenListener() {
            @Override
            public void onDbOpened(DbManager db) {
                db.getDatabase().enableWriteAheadLogging();
            }
        }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
            }
        });
    }
}

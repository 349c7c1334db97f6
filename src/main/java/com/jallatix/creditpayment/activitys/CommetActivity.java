/*
 * Lets the user write a comment of up to 120 characters on one transaction and posts it to the
 * evaluate endpoint. onCreate reads the transaction id from the intent, makes a touch area dismiss
 * the keyboard, and attaches mTextWatcher. The watcher trims over-long input and keeps the
 * remaining-count label current. toSubmit fills the shared map with uuid, id and remark, shows the
 * loading view and posts. Both callbacks hide the loading view and toast the outcome, and a
 * "success" result closes the screen through onBackPressed.
 */
package com.jallatix.creditpayment.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_commet_layout)
public class CommetActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.layout_commet_edit_length)
    private TextView editlength;
    @ViewInject(R.id.layout_commet_edit)
    private EditText edit;
    @ViewInject(R.id.removekey)
    private LinearLayout removekey;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("评价");
        detailId = getIntent().getStringExtra("detailid");// 要评论的交易id
        // Touching this area hides the soft keyboard when the input method is active. Returning
        // false leaves the event unconsumed, so child views still receive it.
        removekey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return false;
            }
        });

        edit.addTextChangedListener(mTextWatcher);

    }

    /**
     * Holds the transaction id set in onCreate and sent as the "id" field. It is null if the
     * intent carried no "detailid" extra.
     */
    String detailId;

    public void toSubmit(View v) {
        // Only a completely empty field is rejected, so whitespace-only text is still posted.
        if (edit.getText().toString().length() == 0) {
            com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetActivity.this, "请输入内容");
            return;
        }

        String path = MyString.evaluateAPI;
        loading_view.setVisibility(View.VISIBLE);
        // The map is cleared first so that keys left by an earlier request are not sent with this
        // one.
        map.clear();
        map.put("uuid", uuid);
        map.put("id", detailId);
        map.put("remark", edit.getText().toString());
        XUtilsHttp.Post(path, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading_view.setVisibility(View.GONE);
                // The raw response is scanned for marker words before any JSON parsing, and the
                // first marker found decides the toast. A response containing none of the three
                // words shows no message, although the loading view is already hidden.
                if (result.indexOf("detailError") > 0) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetActivity.this, "交易信息错误");
                } else if (result.indexOf("idNull") > 0) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetActivity.this, "ID为空");
                } else if (result.indexOf("result") > 0) {
                    JSONObject jsonObject ;
                    try {
                        jsonObject = new JSONObject(result);
                        String reuslt = jsonObject.getString("result");// success
                        // Any "result" value other than "success" counts as a failure. A response
                        // without that key throws JSONException and reaches the catch below, which
                        // shows the same failure toast.
                        if (reuslt.equals("success")) {
                            com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetActivity.this, "评论成功");
                            onBackPressed();
                        } else {//failed
                            com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetActivity.this, "评论失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetActivity.this, "评论失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The loading view is hidden here too, so a failed request does not leave the
                // overlay covering the screen.
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetActivity.this, "评论失败");
            }
        });
    }

    /**
     * Holds the selection bounds captured in afterTextChanged, which are used to cut the character
     * typed past the limit.
     */
    private int editStart;
    private int editEnd;
    /**
     * Holds the latest text from onTextChanged. afterTextChanged reads its length, which works
     * because TextWatcher calls onTextChanged first.
     */
    private CharSequence temp;
    TextWatcher mTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            temp = s;// 将输入的内容赋值给temp
        }

        public void afterTextChanged(Editable s) {

            editStart = edit.getSelectionStart();
            editEnd = edit.getSelectionEnd();
            // Example: at 121 characters with the caret at 121, delete(120, 121) removes the last
            // typed character. setText then fires this watcher again, which refreshes the counter
            // for the shortened text.
            if (temp.length() > 120) {
                DefaultToast.shortToast(CommetActivity.this, "你输入的字数已经超过了限制！");
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                edit.setText(s);
                edit.setSelection(tempSelection);

            } else {
                // Example: 30 characters typed gives 还可输入90字.
                editlength.setText("还可输入" + (120 - temp.length()) + "字");
            }

        }
    };


}

/*
 * Collects a complaint of up to 120 characters about one transaction and posts it to the complaint
 * endpoint. The transaction id comes from the intent in onCreate, where a keyboard-dismissing
 * touch area and the length watcher are also set up. toSubmit rejects empty text, fills the shared
 * map with uuid, id and remark, shows the loading view and posts. The response is matched first on
 * marker words and then on a JSON "result" field. Success shows a long toast and leaves the
 * screen, and every failure path shows a short failure toast.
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

@ContentView(R.layout.activity_complain_layout)
public class ComplainActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.layout_complain_edit_length)
    private TextView editlength;
    @ViewInject(R.id.layout_complain_edit)
    private EditText edit;
    @ViewInject(R.id.removekey)
    private LinearLayout removekey;

    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("投诉");
        detailId = getIntent().getStringExtra("detailid");//投诉的交易id
        // The keyboard is hidden only if the input method is active. Returning false lets the
        // touch carry on to the views inside this layout.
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
     * Holds the transaction id being complained about, read once in onCreate. It is null when the
     * launching intent lacks the extra.
     */
    String detailId;

    public void toSubmit(View v) {
        // The check is on length zero only, so text made of spaces passes and is submitted.
        if (edit.getText().toString().length() == 0) {
            com.jallatix.creditpayment.Views.DefaultToast.shortToast(ComplainActivity.this, "请输入内容");
            return;
        }
        String path = MyString.complainAPI;
        loading_view.setVisibility(View.VISIBLE);
        // Clearing the reused map ensures only these three keys go out with this request.
        map.clear();
        map.put("uuid", uuid);
        map.put("id", detailId);
        map.put("remark", edit.getText().toString());
        XUtilsHttp.Post(path, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading_view.setVisibility(View.GONE);
                // The error markers are found by plain text search on the unparsed body. If
                // neither marker nor "result" appears, the loading view is hidden and nothing else
                // happens.
                if (result.indexOf("detailError") > 0) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(ComplainActivity.this, "交易信息错误");
                } else if (result.indexOf("idNull") > 0) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(ComplainActivity.this, "ID为空");
                } else if (result.indexOf("result") > 0) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        String reuslt = jsonObject.getString("result");// success
                        // Only the exact string "success" counts as success, and any other value,
                        // such as "failed", falls to the failure toast.
                        if (reuslt.equals("success")) {
                            com.jallatix.creditpayment.Views.DefaultToast.longToast(ComplainActivity.this, "投诉成功");
                            onBackPressed();
                        } else {//failed
                            com.jallatix.creditpayment.Views.DefaultToast.shortToast(ComplainActivity.this, "投诉失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        com.jallatix.creditpayment.Views.DefaultToast.shortToast(ComplainActivity.this, "投诉失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Hiding the loading view here restores the screen after a network or server
                // error.
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                com.jallatix.creditpayment.Views.DefaultToast.shortToast(ComplainActivity.this, "投诉失败");
            }
        });
    }

    /**
     * Holds the caret bounds read in afterTextChanged and used to remove the overflowing
     * character.
     */
    private int editStart;
    private int editEnd;
    /**
     * Holds the text captured in onTextChanged. afterTextChanged relies on it having been set by
     * that earlier callback.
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
            // Example: typing a 121st character with the caret at the end deletes range (120,
            // 121). Calling setText re-enters this watcher with 120 characters, so the counter
            // then reads 0 remaining.
            if (temp.length() > 120) {
                DefaultToast.shortToast(ComplainActivity.this, "你输入的字数已经超过了限制！");
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                edit.setText(s);
                edit.setSelection(tempSelection);

            } else {
                // The label shows 120 minus the current length, for example 100 typed gives
                // 还可输入20字.
                editlength.setText("还可输入" + (120 - temp.length()) + "字");
            }

        }
    };

}

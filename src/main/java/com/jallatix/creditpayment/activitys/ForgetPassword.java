/*
 * Starts password recovery by looking up an account from a single text field. Tapping next with
 * non-empty input starts a worker thread that URL-encodes the text, sends it as both userName and
 * loginid in a GET request, and posts the raw response to mHandler as message 1. The handler,
 * created in setHandler, parses the JSON on the thread owning the handler. If "success" is "true",
 * it forwards loginId, userId and mobile to ForgetPasswordSubmint and finishes this screen;
 * otherwise it shows an account-not-found toast. The text watcher shows the clear icon only while
 * the field has text.
 */
package com.jallatix.creditpayment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.HttpUtils;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@ContentView(R.layout.forget_password_layout)
public class ForgetPassword extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.deleteUsernameImge)
    ImageView deleteUsernameImge;
    @ViewInject(R.id.forget_password)
    EditText forget_password;
    @ViewInject(R.id.next_button)
    Button next_button;
    /**
     * These are filled from a successful lookup and only used to build the next screen's intent.
     */
    String loginId, userId, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUi();
    }

    @Override
    public void setHandler() {
        // Messages from the worker thread arrive here, so views and activity navigation happen off
        // the network thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            // Any "success" value other than "true" means no account matched. A
                            // missing key throws and is only logged, showing no message.
                            if (jsonObject.getString("success").equals("true")) {
                                loginId = jsonObject.getString("loginId");
                                userId = jsonObject.getString("userId");
                                mobile = jsonObject.getString("mobile");
                                Intent in = new Intent(ForgetPassword.this, ForgetPasswordSubmint.class);
                                in.putExtra("loginId", loginId);
                                in.putExtra("userId", userId);
                                in.putExtra("mobile", mobile);
                                // Finishing right after startActivity removes this screen from the
                                // back stack, so Back from the next step does not return to the
                                // lookup.
                                startActivity(in);
                                finish();
                                overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out);
                            } else {//success 不为 true，账户不存在
                                DefaultToast.shortToast(ForgetPassword.this, "账户不存在，请检查您的输入");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    private void setUi() {
        title.setText("找回密码");
        deleteUsernameImge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field triggers the watcher below, which then hides this clear icon.
                forget_password.setText("");
            }
        });
        forget_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The visibility of the clear icon follows the field's content on every change: it
                // is hidden when the field is empty and shown otherwise.
                if (forget_password.getText().toString().equals("")) {
                    deleteUsernameImge.setVisibility(View.GONE);
                } else {
                    deleteUsernameImge.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty field is blocked, so input made of spaces still starts a
                // request.
                if (forget_password.getText().toString().equals("")) {
                    DefaultToast.shortToast(ForgetPassword.this, "内容不能为空");
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String forget_passwordView = forget_password.getText()
                                    .toString();
                            String encodedInput;
                            try {
                                // Encoding keeps characters such as &, = or spaces from breaking
                                // the query string. If UTF-8 were unsupported, the raw text is
                                // used instead.
                                encodedInput = URLEncoder.encode(forget_passwordView, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                encodedInput = forget_passwordView;
                            }
                            // The same encoded input fills both query parameters, so the server
                            // can match it either as a user name or as a login id.
                            String url = MyString.APP_SERVER_PATH + "public/forgetpassword/getUserInfo.htm?userName=" + encodedInput + "&loginid=" + encodedInput;
                            String html = HttpUtils.doGet(url);
                            // The response travels as msg.obj with what = 1, the only case the
                            // handler acts on.
                            Message msg = mHandler.obtainMessage(1, html);
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                }

            }
        });
    }
}

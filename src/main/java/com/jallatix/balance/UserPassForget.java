/*
 * Lets a signed-in user reset the payment (security) password with an SMS code. onCreate fills the
 * locked phone field from User.mobile. It wires the code button to a 60-second countdown and a
 * background GET that asks the server to send the code. The submit button runs local checks and
 * then POSTs the new password with the code. User.uuid identifies the account in both requests,
 * and a SUCCESS reply shows the dialog built once by createDialog, which leads on to BuyerBalance.
 */
package com.jallatix.balance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记安全密码
 *
 */
public class UserPassForget extends BaseActivity {
    /**
     * Made visible when the POST starts and hidden again in both onSuccess and onError, so it
     * covers the form until a reply or a failure arrives.
     */
    LinearLayout forget_user_pass_loading;
    EditText forget_user_pass_input_phone;
    EditText forget_user_pass_input_pass;
    EditText forget_user_pass_input_pass1;
    EditText forget_user_pass_input_code;
    Button forget_user_pass_btn;
    Button forget_user_pass_getCode;
    /**
     * Each run shows the current count and then decrements it. With count = 60 the first run
     * happens at once and shows 60, then one run follows per second. At about 59 s the run shows
     * 1, drops count to 0, overwrites the label with the original text and re-enables the button,
     * and posts nothing more.
     */
    private Runnable forgetTime = new Runnable() {
        @Override
        public void run() {
            forget_user_pass_getCode.setText(count + "s重新获取");
            count--;
            if (count == 0) {
                forget_user_pass_getCode.setText("获取验证码");
                forget_user_pass_getCode.setEnabled(true);
            } else {
                forget_user_pass_getCode.postDelayed(forgetTime, 1000);
            }
        }
    };
    /**
     * Seconds left on the countdown. The code button sets it to 60 and only forgetTime changes it
     * after that.
     */
    int count;

    /**
     * Built by createDialog at the end of onCreate and shown only from onSuccess. Clicks and
     * replies come after onCreate returns, so the field is already set by then.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_user_pass_layout);
        forget_user_pass_input_phone = (EditText) findViewById(R.id.forget_user_pass_input_phone);
        forget_user_pass_input_pass = (EditText) findViewById(R.id.forget_user_pass_input_pass);
        forget_user_pass_input_pass1 = (EditText) findViewById(R.id.forget_user_pass_input_pass1);
        forget_user_pass_input_code = (EditText) findViewById(R.id.forget_user_pass_input_code);
        // The user is sent back when the mobile is not 11 characters, whatever mobileStatus says.
        // onBackPressed does not return from onCreate, so the setup below still runs.
        if (User.mobile.length() != 11) {
            DefaultToast.shortToast(UserPassForget.this, "获取手机号码失败,请重新登录");
            onBackPressed();
        }
        forget_user_pass_loading = (LinearLayout) findViewById(R.id.forget_user_pass_loading);
        // The number comes only from User.mobile and the field is disabled, so the code request
        // below always uses the stored number.
        forget_user_pass_input_phone.setText(User.mobile);
        forget_user_pass_input_phone.setEnabled(false);
        forget_user_pass_btn = (Button) findViewById(R.id.forget_user_pass_btn);
        forget_user_pass_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with a toast: password not
                // empty, confirmation not empty, both exactly equal (no trimming), then a code of
                // exactly 6 characters after trim. For example, " 123456 " passes and is sent as
                // "123456".
                if (forget_user_pass_input_pass.getText().toString().length() == 0) {
                    DefaultToast.shortToast(UserPassForget.this, "请输入密码");
                } else if (forget_user_pass_input_pass1.getText().toString().length() == 0) {
                    DefaultToast.shortToast(UserPassForget.this, "请确认您的密码");
                } else if (!forget_user_pass_input_pass1.getText().toString().equals(forget_user_pass_input_pass.getText().toString())) {
                    DefaultToast.shortToast(UserPassForget.this, "两次密码输入不一致");
                } else if (forget_user_pass_input_code.getText().toString().trim().length() != 6) {
                    DefaultToast.shortToast(UserPassForget.this, "请正确输入验证码");
                } else {
                    forget_user_pass_loading.setVisibility(View.VISIBLE);
                    String getMsgCode = MyString.APP_SERVER_PATH + "login/account/forgetpaypassword.htm";
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("uuid", User.uuid);
                    // The password is sent untrimmed, the same text the equality check compared.
                    map.put("newpwd", forget_user_pass_input_pass.getText().toString());
                    map.put("validateCode", forget_user_pass_input_code.getText().toString().trim());
                    XUtilsHttp.Post(getMsgCode, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            forget_user_pass_loading.setVisibility(View.GONE);
                            // getString throws JSONException when pwdE is absent, so a reply
                            // without that key lands in the catch, not in the else branch.
                            try {
                                JSONObject res = new JSONObject(result);
                                if (res.getString("pwdE").equals("SUCCESS")) {
                                    dialog.show();
                                } else {
                                    DefaultToast.shortToast(UserPassForget.this, "设置失败,请重试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DefaultToast.shortToast(UserPassForget.this, "充值失败，银行卡信息有误");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            forget_user_pass_loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        forget_user_pass_getCode = (Button) findViewById(R.id.forget_user_pass_getCode);
        forget_user_pass_getCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the countdown starts means a second tap cannot start
                // another timer while one is running. forgetTime re-enables the button at the end.
                forget_user_pass_getCode.setEnabled(false);
                count = 60;
                forget_user_pass_getCode.post(forgetTime);
                sendRequest(forget_user_pass_input_phone.getText().toString()
                        .trim());
            }
        });
        createDialog();
    }


    /**
     * Prepares the success dialog without showing it. Outside touches are ignored, so it closes
     * only through its button or a cancel such as the back key.
     */
    private void createDialog() {
        dialog = new Dialog(this, R.style.dialog);
        View v = View.inflate(this, R.layout.pass_set_succ_layout, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        TextView tip = (TextView) v.findViewById(R.id.pass_set_succ_content);
        tip.setText("重置安全密码成功");
        Button btn = (Button) v.findViewById(R.id.pass_set_succ_btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button path dismisses the dialog, opens BuyerBalance and finishes this
                // screen with the left-slide animation.
                dialog.dismiss();
                Intent intenbalance = new Intent(UserPassForget.this, BuyerBalance.class);
                startActivity(intenbalance);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel also opens BuyerBalance, but finish is not called here, so this screen
                // stays on the back stack beneath it.
                Intent intenbalance = new Intent(UserPassForget.this, BuyerBalance.class);
                startActivity(intenbalance);
            }
        });

    }


    @Override
    public void goback(View w) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        // finish runs before super.onBackPressed, which sets the right-slide exit transition. The
        // mobile check in onCreate also calls this method.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * Builds a GET URL carrying the phone number and User.uuid and runs MyIo.HttpGet on a new
     * thread, keeping the network call off the UI thread. The response is not read, so the
     * countdown starts whether or not the SMS is sent.
     */
    private void sendRequest(String mobile) {
        final String send = MyString.APP_SERVER_PATH + "login/account/getsmsvcode.htm?mobile=" + mobile + "&uuid=" + User.uuid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyIo.HttpGet(send);
            }
        }).start();
    }
}

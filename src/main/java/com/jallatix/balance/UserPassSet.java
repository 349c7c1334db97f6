/*
 * Lets a user set a payment (security) password for the first time, confirmed by an SMS code.
 * onResume shows the stored phone number, or prompts the user to bind one when none is usable. The
 * code button starts a 60-second countdown and a background GET asking the server to send the
 * code. The submit button checks the form and POSTs the new password with the code. A SUCCESS
 * reply shows one of two dialogs, chosen by the isPay extra: one returns a result to the calling
 * screen, the other opens BuyerBalance.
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

import com.jallatix.activity.BindMobileActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.HideKeyUtil;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class UserPassSet extends BaseActivity {
    LinearLayout set_user_pass_loading;
    EditText set_user_pass_input_phone;
    EditText set_user_pass_input_pass;
    EditText set_user_pass_input_pass1;
    EditText set_user_pass_input_code;
    Button set_user_pass_btn;
    /**
     * Read from the isPay extra in onCreate, false when absent. After a successful save, true
     * picks createPayDialog, which hands a result back to the caller, and false picks
     * createDialog, which opens BuyerBalance.
     */
    private boolean isPay;
    Button set_user_pass_getCode;
    /**
     * Same countdown as the code button's: the first run shows 60 at once, later runs follow one
     * per second, and once count drops to 0 the label is reset and the button re-enabled, about 59
     * s after the tap.
     */
    private Runnable setTime = new Runnable() {
        @Override
        public void run() {
            set_user_pass_getCode.setText(count + "s重新获取");
            count--;
            if (count == 0) {
                set_user_pass_getCode.setText("获取验证码");
                set_user_pass_getCode.setEnabled(true);
            } else {
                set_user_pass_getCode.postDelayed(setTime, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes any pending tick so setTime stops rescheduling itself once the screen is
        // destroyed.
        set_user_pass_getCode.removeCallbacks(setTime);
        super.onDestroy();
    }
    /**
     * Zero before the first request, because an int field starts at 0, and zero again after a
     * countdown ends. onResume tests exactly this before re-enabling the code button.
     */
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_user_pass_layout);
        set_user_pass_input_phone = (EditText) findViewById(R.id.set_user_pass_input_phone);
        set_user_pass_input_pass = (EditText) findViewById(R.id.set_user_pass_input_pass);
        set_user_pass_input_pass1 = (EditText) findViewById(R.id.set_user_pass_input_pass1);
        set_user_pass_input_code = (EditText) findViewById(R.id.set_user_pass_input_code);
        isPay = getIntent().getBooleanExtra("isPay", false);
        set_user_pass_loading = (LinearLayout) findViewById(R.id.set_user_pass_loading);
        // The phone field is never editable. onResume refills it from User.mobile each time the
        // screen returns, including after a number is bound.
        set_user_pass_input_phone.setEnabled(false);
        set_user_pass_btn = (Button) findViewById(R.id.set_user_pass_btn);
        set_user_pass_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first check trims, so a password made only of spaces is rejected. The
                // equality check compares untrimmed text, and the trimmed password is what gets
                // sent: "abc " typed twice passes and is saved as "abc".
                if (set_user_pass_input_pass.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(UserPassSet.this, "请输入密码");
                } else if (set_user_pass_input_pass1.getText().toString().length() == 0) {
                    DefaultToast.shortToast(UserPassSet.this, "请确认您的密码");
                } else if (!set_user_pass_input_pass1.getText().toString().equals(set_user_pass_input_pass.getText().toString())) {
                    DefaultToast.shortToast(UserPassSet.this, "两次密码输入不一致");
                } else if (set_user_pass_input_code.getText().toString().trim().length() != 6) {
                    DefaultToast.shortToast(UserPassSet.this, "请正确输入验证码");
                } else {
                    set_user_pass_loading.setVisibility(View.VISIBLE);
                    String getMsgCode = MyString.APP_SERVER_PATH + "login/account/paypassword.htm";
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("uuid", User.uuid);
                    map.put("newpwd", set_user_pass_input_pass.getText().toString().trim());
                    // oldpwd is sent as an empty string. Only the new password and the SMS code
                    // carry values.
                    map.put("oldpwd", "");
                    map.put("validateCode", set_user_pass_input_code.getText().toString().trim());
                    XUtilsHttp.Post(getMsgCode, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            set_user_pass_loading.setVisibility(View.GONE);
                            try {
                                // A pwdE other than SUCCESS, an unparsable reply and a missing
                                // pwdE key (getString throws) all end in the same failure toast.
                                JSONObject res = new JSONObject(result);
                                if (res.getString("pwdE").equals("SUCCESS")) {
                                    if (isPay) {
                                        createPayDialog();
                                    } else {
                                        createDialog();
                                    }
                                } else {
                                    DefaultToast.shortToast(UserPassSet.this, "设置失败,请重试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DefaultToast.shortToast(UserPassSet.this, "设置失败,请重试");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // Unlike the forget screen, a network failure here also shows the
                            // failure toast after the overlay is hidden.
                            super.onError(ex, isOnCallback);
                            set_user_pass_loading.setVisibility(View.GONE);
                            DefaultToast.shortToast(UserPassSet.this, "设置失败,请重试");
                        }
                    });
                }
            }
        });
        set_user_pass_getCode = (Button) findViewById(R.id.set_user_pass_getCode);
        set_user_pass_getCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the countdown starts, so a second tap cannot start a parallel
                // timer. setTime and onResume are the only places that re-enable it.
                set_user_pass_getCode.setEnabled(false);
                count = 60;
                set_user_pass_getCode.post(setTime);
                sendRequest(set_user_pass_input_phone.getText().toString()
                        .trim());
            }
        });
        HideKeyUtil.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, for example from BindMobileActivity. The bind
        // prompt appears only when the number is not 11 characters and mobileStatus is false.
        // Otherwise the code button is re-enabled only when count is 0, so coming back
        // mid-countdown keeps it disabled.
        if (User.mobile.length() != 11 && !User.mobileStatus) {
            set_user_pass_getCode.setEnabled(false);
            createMobileDialog();
        } else if (count == 0) {
            set_user_pass_getCode.setEnabled(true);
        }
        // replace strips every literal "null" substring, so a stored "null" shows as an empty
        // field.
        set_user_pass_input_phone.setText(User.mobile.replace("null", ""));
    }

    @Override
    public void goback(View w) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * Builds a GET URL with the phone number and User.uuid and runs MyIo.HttpGet on a new thread,
     * off the UI thread. The response is ignored, so the countdown runs whether or not the SMS is
     * sent.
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

    /**
     * Builds a new dialog on each call and shows it at once. Its button opens BuyerBalance and
     * finishes this screen. A cancel (the back key, since outside touches are off) opens
     * BuyerBalance without finishing.
     */
    private void createDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View v = View.inflate(this, R.layout.pass_set_succ_layout, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        TextView tip = (TextView) v.findViewById(R.id.pass_set_succ_content);
        tip.setText("设置安全密码成功");
        Button btn = (Button) v.findViewById(R.id.pass_set_succ_btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intenbalance = new Intent(UserPassSet.this, BuyerBalance.class);
                startActivity(intenbalance);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intenbalance = new Intent(UserPassSet.this, BuyerBalance.class);
                startActivity(intenbalance);
            }
        });

        dialog.show();

    }

    private void createPayDialog() {
        // Used when isPay is set. The button and a cancel both dismiss the dialog, hand result
        // code 111112 with an empty Intent to the caller, and finish, so the caller sees the same
        // result either way.
        final Dialog pdialog = new Dialog(this, R.style.dialog);
        View v = View.inflate(this, R.layout.pass_set_succ_layout, null);
        pdialog.setContentView(v);
        pdialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = pdialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pdialog.getWindow().setAttributes(params);
        TextView tip = (TextView) v.findViewById(R.id.pass_set_succ_content);
        tip.setText("设置安全密码成功,继续支付");
        Button btn = (Button) v.findViewById(R.id.pass_set_succ_btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdialog.dismiss();
                Intent i = new Intent();
                setResult(111112, i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        pdialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pdialog.dismiss();
                Intent i = new Intent();
                setResult(111112, i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        pdialog.show();
    }

    /**
     * 手机绑定弹窗
     */
    public void createMobileDialog() {
        // Unlike the success dialogs, this one can be cancelled by an outside touch. Cancelling
        // and the cancel button both leave through goback. Confirming opens BindMobileActivity
        // without finishing, so onResume checks the number again on return and shows this prompt
        // again if it is still unusable.
        final Dialog Mobileialog = new Dialog(this, R.style.dialog);
        View v = View.inflate(this, R.layout.alterdialog_layout, null);
        Mobileialog.setContentView(v);
        Mobileialog.setCanceledOnTouchOutside(true);

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("您没有绑定手机号码，请先绑定手机号码");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Mobileialog.dismiss();
                goback(null);
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Mobileialog.dismiss();
                // x.app() supplies the application context used only to name the target class. The
                // activity is still started through this screen's startActivity.
                Intent pre_bind_mobile = new Intent(x.app(), BindMobileActivity.class);
                startActivity(pre_bind_mobile);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        Mobileialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Mobileialog.dismiss();
                goback(null);
            }
        });
        Mobileialog.show();
    }

}

/*
 * Takes an account name and posts it to the server's forget-password user-info endpoint, then
 * routes on the parsed reply. Phone-bound accounts go to BindPhoneLookForPass with either one
 * account or parallel lists of several. Email accounts go to SendEmail, and an empty account list
 * opens mobile registration. An empty field instead gets a shake: a worker thread sends nine timed
 * messages to the main-thread Handler, which toggles the field's left padding. The next button
 * stays disabled while a request is pending, and each callback re-enables it.
 */
package com.jallatix.getpassword.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.activity.MobilePhoneReg;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.models.ForgetPassWordBean;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InputAccount extends Activity {
    /**
     * Static, so it outlives this activity: 1 marks the account-list branch and 2 the
     * single-account branch. The code here never sets it back to 0.
     */
    public static int TOINTENT_FLAG = 0;
    private ImageButton back;
    private TextView title;
    private EditText input_accout;
    private Button nextStep_btn;
    private Handler mHandler;
    /**
     * Request parameters are reused across clicks, so forgetPassword clears them before each post.
     */
    Map<String, Object> map = new HashMap<String, Object>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputaccount_layout);
        initView();
        setHandler();
    }

    private void initView() {
        input_accout = (EditText) findViewById(R.id.input_accout);
        back = (ImageButton) findViewById(R.id.top_nav1_back);
        title = (TextView) findViewById(R.id.top_nav1_title);
        nextStep_btn = (Button) findViewById(R.id.nextStep_btn);
        nextStep_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextstep();
            }
        });

        title.setText("找回密码");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputAccount.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    private void setHandler(){
        // The Handler is built during onCreate on the main thread, so handleMessage runs there and
        // may change the view that the worker thread cannot touch.
        mHandler = new Handler(){
              @Override
              public void handleMessage(Message msg){
                  super.handleMessage(msg);
                  if(msg.what==1){
                      input_accout.requestFocus();
                      // msg.obj is the loop index 0..8 as an Integer. Even indexes set left
                      // padding 0 and odd ones set 16, so the field jumps back and forth. Index 8
                      // is even, so it ends with left padding 0.
                      if(Integer.valueOf(msg.obj.toString())%2==0){
                          input_accout.setPadding(0, 10, 16, 17);
                      }else {
                          input_accout.setPadding(16, 10, 16, 17);
                      }
                  }
              }
        };
    }

    private void nextstep(){
        String account_str = input_accout.getText().toString();
        if(account_str.equals("")){
            // Shake the input field to hint that it is empty
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Nine steps, each after a 50 ms sleep, make a shake of about 450 ms. Any
                    // exception, such as an interrupt, ends the loop early.
                    int i = 0;
                    while (i < 9) {
                        try {
                            Thread.currentThread().sleep(50);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            // The boxed index is sent as obj, and handleMessage reads it back
                            // through toString and Integer.valueOf.
                            msg.obj = i;
                            mHandler.sendMessage(msg);
                            i++;
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
            }).start();
            // The toast shows at once, while the shake keeps running on the background thread.
            DefaultToast.shortToast(this, "请输入您的账号");
        }else {
            forgetPassword(account_str);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    private void forgetPassword(String account){
        String getUserInfo = MyString.APP_SERVER_PATH + "public/forgetpassword/newgetUserInfo.htm";
        map.clear();
        // The button is disabled before the post, so repeated taps cannot send duplicate requests.
        // Both onSuccess and onError turn it back on.
        nextStep_btn.setEnabled(false);
        map.put("userName", account);
        XUtilsHttp.Post(getUserInfo, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The reply counts as found only when "true" appears after its first character.
                // Otherwise the not-registered toast shows and the screen stays.
                if (result.indexOf("true")>0){
                    ForgetPassWordBean forgetPassWordBean= JSON.parseObject(result,ForgetPassWordBean.class);
                    String type= forgetPassWordBean.getType();
                    Intent intent; ArrayList<String> accounts= new ArrayList<String>();
                    ArrayList<String> userIds= new ArrayList<String>();
                    // Type values other than "0", "1" or "2" match no case, so nothing opens and
                    // only the button is re-enabled.
                    switch (type){
                        case "0":
                        case "1":
                            // A list in the parsed response selects the multi-account branch. An
                            // empty list means the account is not registered, so registration
                            // opens instead.
                            if (forgetPassWordBean.getList()!=null){
                                TOINTENT_FLAG = 1;
                                if (forgetPassWordBean.getList().size()==0){
                                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(InputAccount.this,"您输入的账户没有注册");
                                    intent=new Intent(InputAccount.this, MobilePhoneReg.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    finish();
                                }else {
                                    // Login ids and user ids are added at the same index, so the
                                    // two extras stay parallel. For example, two entries give
                                    // accountList [a, b] and userIds [x, y].
                                    for(int i = 0; i< forgetPassWordBean.getList().size(); i++){
                                        accounts.add(i, forgetPassWordBean.getList().get(i).getLoginId());
                                        userIds.add(i, forgetPassWordBean.getList().get(i).getUserId());
                                    }
                                    intent=new Intent(InputAccount.this, BindPhoneLookForPass.class);
                                    intent.putStringArrayListExtra("accountList",accounts);
                                    intent.putStringArrayListExtra("userIds",userIds);
                                    intent.putExtra("mobile", forgetPassWordBean.getMobile());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    finish();
                                }
                            }else {
                                // With no list in the reply, the loginId and userId of the single
                                // account are sent directly, along with the mobile number.
                                TOINTENT_FLAG = 2;
                                intent=new Intent(InputAccount.this, BindPhoneLookForPass.class);
                                intent.putExtra("loginId", forgetPassWordBean.getLoginId());
                                intent.putExtra("userId", forgetPassWordBean.getUserId());
                                intent.putExtra("mobile", forgetPassWordBean.getMobile());
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                finish();
                            }
                            break;
                        case "2":
                            // For type "2" the reply's loginId is sent to SendEmail as the "email"
                            // extra.
                            String email =forgetPassWordBean.getLoginId();
                            intent=new Intent(InputAccount.this, SendEmail.class);
                            intent.putExtra("email",email);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            finish();
                            break;
                    }
                    accounts.clear();
                }else {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(InputAccount.this, "该账户未被注册");
                }
                // This also runs after a branch has started another screen and called finish, and
                // for unmatched types.
                nextStep_btn.setEnabled(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                com.jallatix.creditpayment.Views.DefaultToast.shortToast(InputAccount.this, "网络错误");
                nextStep_btn.setEnabled(true);
                // After a network error, the toast shows, the button comes back, and one second
                // later this screen closes with the right-slide animation.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        InputAccount.this.finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }, 1000);
            }
        });
    }


    private void toIntent(){
        // Opens BindPhoneLookForPass after one second without any extras, and, unlike the other
        // forward paths, does not finish this screen.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                Intent intent=new Intent(InputAccount.this,BindPhoneLookForPass.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 1000);
    }
}

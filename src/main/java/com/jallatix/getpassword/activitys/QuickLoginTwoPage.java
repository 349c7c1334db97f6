/*
 * Drives the SMS step of a password-free login. The phone number arrives as the "accout" intent
 * extra, a code is typed in or picked out of an incoming SMS, and the server is asked which login
 * ids match that number and code. onCreate registers the SMS receiver, builds the views, creates
 * mHandler and starts the 60-second resend cooldown. The receiver and the shake thread change
 * views only by posting mHandler messages; the receiver passes the code through the strContent
 * field. Both server calls share the map field for their parameters, and a verified code forwards
 * to QuickLoginCompletePage.
 */
package com.jallatix.getpassword.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.activity.MobilePhoneReg;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.models.GetUserListInfoBean;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuickLoginTwoPage extends Activity {
    private TextView title, phone_number,goto_login;
    private ImageButton back;
    private Button send_yzm, next_step,go_zhuce;
    private EditText input_yzm;
    private LinearLayout loading_view;

    private BroadcastReceiver smsReceiver;
    private String mobie_phone;
    /**
     * Gets its single SMS_RECEIVED action and its priority in registerReceivers, then is used once
     * to register smsReceiver.
     */
    private IntentFilter filter = new IntentFilter();
    /**
     * Matches a run of exactly six digits with no digit directly before or after it. For example,
     * "code 123456, valid" yields 123456, while "1234567" yields nothing.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
    /**
     * Written by the SMS receiver just before it sends message 2, and read by the handler's case 2
     * to fill the input field.
     */
    private  String strContent;

    /**
     * One parameter map reused by getYZM and sendYzm. Each call clears it first, so a stale
     * validateCode cannot ride along on a send request.
     */
    private Map<String,Object> map= new HashMap<String,Object>();
    /**
     * Cleared and refilled on every successful lookup for an existing user, then passed whole as
     * the "loginIdList" extra.
     */
    private ArrayList<String> loginIdList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quciklogin_yanzhenma);
        // The rest of the page uses this number for display and for both requests.
        mobie_phone = getIntent().getStringExtra("accout");
        // Registers the receiver first so an SMS that arrives while the page is built is still
        // caught. Its callback needs mHandler, which setHandler assigns a few lines later in the
        // same onCreate.
        registerReceivers();
        initView();
        initListener();
        setHandler();
        next();
        // Starts the resend cooldown without sending a request. A new code is requested only when
        // send_yzm is tapped after the countdown ends.
        send_yzm.setEnabled(false);
        send_yzm.setBackgroundResource(R.drawable.button_gray);
        count = 60;
        // Drops any pending tick first so that only one setTime chain runs; two chains would each
        // decrement count and halve the countdown.
        send_yzm.removeCallbacks(setTime);
        send_yzm.post(setTime);
    }
    private void initView(){
        Button btn = (Button)findViewById(R.id.top_nav1_search);
        btn.setVisibility(View.GONE);
        phone_number = (TextView)findViewById(R.id.phone_number);
        phone_number.setText(mobie_phone);
        back = (ImageButton)findViewById(R.id.top_nav1_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickLoginTwoPage.this.overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                finish();
            }
        });
        title = (TextView)findViewById(R.id.top_nav1_title);
        title.setText("无密码快捷登录");
        go_zhuce = (Button)findViewById(R.id.top_nav1_zhongchou);
        go_zhuce.setText("去注册");
        go_zhuce.setVisibility(View.VISIBLE);
        go_zhuce.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickLoginTwoPage.this, MobilePhoneReg.class);
                startActivity(intent);
                QuickLoginTwoPage.this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                // Finishes this page so that going back from registration does not return to the
                // code step.
                finish();
            }
        });


        goto_login = (TextView)findViewById(R.id.goto_login);
        goto_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the register button, this does not finish the page, so this page stays
                // underneath the other login screen.
                Intent mIntent = new Intent(QuickLoginTwoPage.this, OtherLoginActivity.class);
                mIntent.putExtra("isKLogin",true);
                startActivity(mIntent);
                QuickLoginTwoPage.this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        send_yzm = (Button)findViewById(R.id.sendyzm_button);
        send_yzm.setText("重新获取");
        send_yzm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getYZM();
            }
        });
        input_yzm = (EditText)findViewById(R.id.input_yzm);


        input_yzm.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart ;
            private int editEnd ;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = input_yzm.getSelectionStart();
                editEnd = input_yzm.getSelectionEnd();
                // When a seventh character is typed, a toast is shown and the character just
                // before the cursor is removed. Setting the text again fires this watcher once
                // more at length six, and nothing further happens then.
                if (temp.length() > 6) {
                    DefaultToast.shortToast(QuickLoginTwoPage.this, "您的输入有误，请重新输入");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    input_yzm.setText(s);
                    input_yzm.setSelection(tempSelection);
                }
            }
        });
        next_step = (Button)findViewById(R.id.next_step);
        next_step.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input_yzm.getText().toString().equals("")){
                    // shake the input field to hint that the code is missing
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for(int i=0;i<9;i++){
                                try{
                                    Thread.currentThread().sleep(50);
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = i;
                                    mHandler.sendMessage(msg);
                                }catch(Exception e){
                                    break;
                                }
                            }
                        }
                    }).start();
                    // The toast appears right away while the shake runs in the background.
                    DefaultToast.shortToast(QuickLoginTwoPage.this, "请输入验证码");
                }else {
                    // A non-empty code of up to six characters goes to the server as typed. Its
                    // format is not checked here.
                    sendYzm();
                }
            }
        });
        loading_view = (LinearLayout)findViewById(R.id.loading_view);
    }
    /**
     * [注册短信接受广播接收器]
     */
    private void registerReceivers() {
        // 添加接收信息过滤器
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // 设置过滤器的优先级
        filter.setPriority(Integer.MAX_VALUE);
        // 新建短信监听广播接收器的匿名内部类
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each PDU is decoded and checked on its own. A code is found only if the marker
                // text and the six digits sit in the same part.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信的内容
                    String message = sms.getMessageBody();
                    // 短信的手机号码
                    String from = sms.getOriginatingAddress();
                    // Only messages with a non-empty sender whose body contains the fixed marker
                    // text are searched for a code.
                    if (!TextUtils.isEmpty(from) && message.contains("云中购")) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            // If several parts carry a code, each one is posted in turn and the
                            // last one ends up in the field.
                            strContent = code;
                            Message msg = mHandler.obtainMessage();
                            msg.what =2;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        };
        // 注册短信监听广播接收器
        registerReceiver(smsReceiver, filter);
    }



    private void initListener() {}

    private void next(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and stops the countdown so that no SMS or tick reaches views
        // after the page is destroyed.
        unregisterReceiver(smsReceiver);
        send_yzm.removeCallbacks(setTime);
    }


    private Handler mHandler;
    private int count;

    private void setHandler(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                  case 1:
                      input_yzm.requestFocus();
                      // msg.obj holds the loop index boxed as an Integer, and its parity picks
                      // between the two left paddings.
                      if(Integer.valueOf(msg.obj.toString())%2==0){
                          input_yzm.setPadding(16, 10, 16, 17);
                      }else{
                          input_yzm.setPadding(40, 10, 16, 17);
                      }
                      break;
                  case 2:
                    // Fills the field only. Submitting still needs a tap on next_step, and the
                    // text watcher applies its six-character limit.
                    input_yzm.setText(strContent);
                      break;
                }
            }
        };
    }

    //根据手机号获取验证码
    private void getYZM(){
        final String urlString = MyString.APP_SERVER_PATH + "public/sms/sendSMS.htm";
        // Clears the map so that the validateCode left by a previous sendYzm call is not sent with
        // this request.
        map.clear();
        map.put("mobile", mobie_phone);
        loading_view.setVisibility(View.VISIBLE);
        // Disabled before the request so that repeated taps cannot send several SMS requests at
        // once.
        send_yzm.setEnabled(false);
        send_yzm.setBackgroundResource(R.drawable.button_gray);
        XUtilsHttp.Get(urlString, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                Logger.getLogger(getClass()).d("code result=%s", result);
                // Checks the raw response text without parsing it. A body such as {"flag":true}
                // has "true" at index 8, which counts as sent; index 0 or no match takes the
                // failure branch.
                if (result.indexOf("true")>0){
                    DefaultToast.shortToast(QuickLoginTwoPage.this,"发送成功");
                    send_yzm.setEnabled(false);
                    send_yzm.setBackgroundResource(R.drawable.button_gray);
                    count = 60;
                    // Restarts the cooldown at 60 after a successful send, using the same
                    // single-chain rule as in onCreate.
                    send_yzm.removeCallbacks(setTime);
                    send_yzm.post(setTime);
                }else {
                    DefaultToast.shortToast(QuickLoginTwoPage.this,"发送失败");
                    // On failure the button is usable again at once, with no cooldown.
                    send_yzm.setEnabled(true);
                    send_yzm.setBackgroundResource(R.drawable.button_orange);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(QuickLoginTwoPage.this,"发送失败");
                send_yzm.setEnabled(true);
                send_yzm.setBackgroundResource(R.drawable.button_orange);
            }
        });
    }

    //根据验证码和手机号获取loginid集合
    private void sendYzm(){
        final String urlString = MyString.APP_SERVER_PATH + "public/sms/getuserinfo.htm";
        map.clear();
        map.put("mobile",mobie_phone);
        map.put("validateCode",input_yzm.getText().toString());
        // Disabled while the lookup is pending, which blocks double submits of the same code.
        next_step.setEnabled(false);
        next_step.setBackgroundResource(R.drawable.button_gray);
        loading_view.setVisibility(View.VISIBLE);
        XUtilsHttp.Get(urlString, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
               loading_view.setVisibility(View.GONE);
                // Re-enabled before the result is parsed, so the user can retry after a wrong-code
                // toast.
                next_step.setEnabled(true);
                next_step.setBackgroundResource(R.drawable.button_orange);
                GetUserListInfoBean getUserListInfoBean = JSON.parseObject(result, GetUserListInfoBean.class);
               // A true flag with an existing user sends every login id in the list. A true flag
               // with a new user sends only the first entry's ids. A false flag means a wrong
               // code.
               if (getUserListInfoBean.isFlag() && !getUserListInfoBean.isNewUser()){
                    loginIdList.clear();
                    for (int i=0;i<getUserListInfoBean.getUserList().size();i++){
                        loginIdList.add(getUserListInfoBean.getUserList().get(i).getLoginId());
                    }
                   Intent intent = new Intent(QuickLoginTwoPage.this,QuickLoginCompletePage.class);
                   intent.putExtra("loginIdList",loginIdList);
                   intent.putExtra("isNewUser",false);
                   // The code is passed on as an extra so the next page can send it to the server
                   // again.
                   intent.putExtra("validateCode",input_yzm.getText().toString());
                   startActivity(intent);
                   QuickLoginTwoPage.this.overridePendingTransition(R.anim.push_left_in,
                           R.anim.push_left_out);
                   finish();
                }else if(getUserListInfoBean.isFlag() && getUserListInfoBean.isNewUser()){     //新用户
                    Intent intent = new Intent(QuickLoginTwoPage.this,QuickLoginCompletePage.class);
                    // This branch reads only element 0 and needs the server to return at least one
                    // user.
                    intent.putExtra("userId",getUserListInfoBean.getUserList().get(0).getUserId());
                    intent.putExtra("loginId",getUserListInfoBean.getUserList().get(0).getLoginId());
                    intent.putExtra("validateCode",input_yzm.getText().toString());
                    intent.putExtra("isNewUser",true);
                    startActivity(intent);
                    QuickLoginTwoPage.this.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                    finish();
                }else if(!getUserListInfoBean.isFlag()){
                    DefaultToast.shortToast(QuickLoginTwoPage.this, "验证码错误");
               }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(QuickLoginTwoPage.this,"网络错误");
                next_step.setEnabled(true);
                next_step.setBackgroundResource(R.drawable.button_orange);
            }
        });
    }

    private Runnable setTime = new Runnable(){
        @Override
        public void run() {
            // Shows the current count before decrementing. Starting from 60, the labels run from
            // 60 down to 1 over sixty ticks one second apart. When count reaches 0 the plain label
            // and an enabled orange button come back and no further tick is posted.
            send_yzm.setText(count + "s重新获取");
            count--;
            if (count == 0) {
                send_yzm.setText("重新获取");
                send_yzm.setEnabled(true);
                send_yzm.setBackgroundResource(R.drawable.button_orange);
            } else {
                send_yzm.postDelayed(setTime, 1000);
            }
        }
    };

    /**
     * Returns the first six-digit run found by patternCoder, or null when the text is empty or has
     * no such run. The caller treats null as no code.
     */
    private String patternCode(String patternContent) {
        String patternCode;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                patternCode = matcher.group();
                return patternCode;
            }
        }
        return null;
    }

    private void toIntent(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(QuickLoginTwoPage.this,QuickLoginCompletePage.class);
                startActivity(intent);
                QuickLoginTwoPage.this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        },1000);

    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
        super.onBackPressed();
    }
}

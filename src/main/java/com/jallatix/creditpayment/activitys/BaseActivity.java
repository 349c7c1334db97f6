/*
 * Common base for the app's screens. onCreate lets xUtils inject the subclass's annotated views
 * and calls the setHandler hook so a subclass can create mHandler. It copies the logged-in uuid
 * and mobile from User into static fields shared by every screen, and sends the user to
 * LoginActivity when the uuid is empty. Every resume registers the screen with ActivityManager,
 * and toIntent and goBack wrap navigation with slide animations. getUuid logs in again with saved
 * credentials and signals the handler; MobileShowDialog shows a notice that a code was sent.
 */
package com.jallatix.creditpayment.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.activity.MBaseActivity;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.models.loginprocess;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * @description: 基础activity类
 */
public class BaseActivity extends MBaseActivity{
    //当前activity的消息处理
    public Handler mHandler;
    //保存的登录用户信息
    public static loginprocess userinfo = new loginprocess();
    //登录用户uuid
    public static String uuid = "";
    //登录用户手机号
    public static String mobile="";

    //权限
    public static boolean payPassword;

    /**
     * Built in onCreate: cropped loading, with userinfo_faceimg_bg shown while loading and on
     * failure.
     */
    public ImageOptions imageOptions;

    // 输入参数
    public Map<String, Object> map = new HashMap<>();

    public LayoutInflater inflate;

    public InputMethodManager immKeyboard;

    public Dialog mobileShowDialog;
    //刷新
    public static final int refresh= 100;

    public static boolean isFresh = false;

    public static final int loadmore= 101;

    public static final int overdata= 102;
    public int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout and fills @ViewInject fields, so subclasses can use their
        // views only after super.onCreate returns.
        x.view().inject(this);
        // Runs before the subclass's own onCreate code, so a handler it creates here already
        // exists when that code posts to mHandler.
        setHandler();
        if(userinfo==null){
            userinfo = new loginprocess();
        }
        uuid = User.uuid;
        // A null uuid skips this check; only an empty string leads to login. finish() does not end
        // onCreate, so the lines below still run.
        if(uuid!=null){
            if (uuid.length() == 0)
            {
                Intent target = new Intent(x.app(), LoginActivity.class);
                toIntent(target,true,false);
            }
        }
        mobile = User.mobile;

        inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setIgnoreGif(false)
                .setCrop(true)
                .setFailureDrawableId(R.mipmap.userinfo_faceimg_bg)
                .setLoadingDrawableId(R.mipmap.userinfo_faceimg_bg)
                .build();
        immKeyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    //子类重写的方法(处理各页面的handle)
    public void setHandler(){

    }

    /**
     * 将当前页面加入Activity管理
     */
    @Override
    protected void onResume() {
        super.onResume();
        // pushActivity is called on every resume, not only the first.
        ActivityManager.getActivityManager().pushActivity(this);
    }

    /**
     * 点击左上角的箭头返回上一层
     */
    public void goBack(View w){
        this.finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }
    //当点击手机上的物理返回键的时候结束activity
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(this instanceof MainActivity){
            this.finish();
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }else {
            this.finish();
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    /**
     * 设置跳转的activity  activity跳转封装
     * @param target
     * @param isfinish 是否需要结束本页面
     * @param leftin 是否使用push_left切换动画
     */
    public void toIntent(Intent target, boolean isfinish, boolean leftin) {
        // The transition override comes after startActivity and the optional finish; leftin true
        // uses the push_left pair, false the push_right pair.
        startActivity(target);
        if (isfinish) {
            this.finish();
        }
        if (leftin) {
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } else {
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    /**
     * 获取uuid
     */
    private void getUuid(){
        // Saved credentials default to empty strings when nothing is stored; the shared map is
        // cleared first because subclasses reuse it for their own requests.
        String user = (String) SPUtils.get(x.app(), "defLoginUserName", "");
        String pass = (String) SPUtils.get(x.app(), "defLoginPassWord", "");
        String loginUrl = MyString.loginAPI;

        Logger.getLogger(getClass()).d("loginUrl=%s",loginUrl);
        map.clear();
        map.put("userName", user);
        map.put("password", pass);
        XUtilsHttp.Post(loginUrl, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loginprocess logininfo = JSON.parseObject(result, loginprocess.class);
                Logger.getLogger(getClass()).d("logininfo(获取token) = %s",logininfo.getUser().getLoginResult());
                // Only a loginResult of exactly SUCCESS replaces the static userinfo. The handler
                // then gets HANLDER_GET_TOKEN after 1000 ms, and without a handler nothing is
                // signalled. Any other result opens LoginActivity and finishes this screen.
                if(logininfo.getUser().getLoginResult().equals("SUCCESS")){
                    userinfo=logininfo;
                    if(mHandler!=null){
                        mHandler.sendEmptyMessageDelayed(MyString.HANLDER_GET_TOKEN,1000);
                    }
                }else{
                    Intent target = new Intent(x.app(), LoginActivity.class);
                    toIntent(target,true,false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only passed to the base callback; userinfo is left as it was.
                super.onError(ex, isOnCallback);

            }
        });

    }



    /**
     * @param usermobile
     *            收取验证码的手机号
     */
    public void MobileShowDialog(String usermobile) {
        View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        mobileShowDialog = new Dialog(this,
                com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        // Both a tap outside and the back key dismiss the dialog.
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        // Dialog width is five sixths of the screen: 1080 pixels gives 1080*5/6 = 900; multiplying
        // first keeps integer division from losing more.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app())*5/6,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow()
                .getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title = (TextView) v
                .findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("验证码已发送到 "+usermobile+" 手机上，请注意查收");
        Button alterDialog_sureButton = (Button) v
                .findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sure button only dismisses; the dialog stays in mobileShowDialog until the
                // next call replaces it.
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

}

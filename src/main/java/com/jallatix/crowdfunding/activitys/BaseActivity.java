/*
 * Base screen that other activities extend: onCreate injects xUtils views and events, calls the
 * setHandler hook, then prepares an inflater, shared image options and the input method manager.
 * It supplies navigation helpers that start or close screens with slide animations, a dialog
 * telling the user an SMS code was sent, and registration with ActivityManager on every resume. A
 * subclass that wants messages from the login flow must assign mHandler inside setHandler.
 */
package com.jallatix.crowdfunding.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.activity.MBaseActivity;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.models.loginprocess;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.ActivityManager;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseActivity extends MBaseActivity {

    public ImageOptions imageOptions;
    public Handler mHandler;
    /**
     * Static, so one flag is shared by every instance of this class and its subclasses.
     */
    public static boolean isFresh = false;
    public LayoutInflater inflate;
    public Dialog mobileShowDialog;
    public InputMethodManager immKeyboard;
    public static final int refresh = 100;
    public Map<String, Object> map = new HashMap<String, Object>();
    public int pageSize=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads @ViewInject fields; subclasses such as the detail screen
        // use injected views right after super.onCreate returns.
        x.view().inject(this);// 注入view和事件
        // The hook runs before inflate, imageOptions and immKeyboard are assigned, so an override
        // must not use those fields.
        setHandler();
        inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loading and failure states both show default_pic_loading, center-cropped.
        imageOptions = new ImageOptions.Builder()
                // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                // 不忽略GIF图片的动画
                .setIgnoreGif(false)
                .setFailureDrawableId(R.mipmap.default_pic_loading)
                .setLoadingDrawableId(R.mipmap.default_pic_loading)
                .build();
        immKeyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Empty by default, which leaves mHandler null and makes the login callback skip posting its
     * message.
     */
    public void setHandler() {
    }

    /**
     * 创建自定义的加载对话框
     *
     * @param context context
     * @param msg     提示文字
     */
    private void createLoadingDialog(final Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog_cre, null);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The dialog spans the full screen width and the screen height minus 120dp, and is
        // anchored to the bottom at the gravity call below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()), ScreenUtils.getScreenHeight(x.app()) - DensityUtils.dp2px(x.app(), 120));
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        loadingDialog.getWindow().setAttributes(lp);
        loadingDialog.setContentView(v, params);
        loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 加载动画
                AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            }
        });
        // Cancelling the loading dialog closes the whole screen through goBack.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                goBack(null);
            }
        });
    }

    /**
     * Takes a View so layouts can bind it as an onClick handler; the argument is not read, so
     * passing null is allowed.
     */
    public void goBack(View w) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        // Applies the right-slide exit animation after the default back handling.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void toIntent(Intent target, boolean isfinish, boolean leftin) {
        // overridePendingTransition must follow startActivity and finish to affect that
        // transition, hence this order; leftin picks the left-slide pair, otherwise the
        // right-slide pair.
        startActivity(target);
        if (isfinish)
            finish();
        if (leftin)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        else
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    /**
     * Logs in with the credentials saved in preferences, sending empty strings when none were
     * stored. On SUCCESS it posts HANLDER_GET_TOKEN (256) to mHandler if a subclass set one. Any other result
     * opens LoginActivity and closes this screen.
     */
    private void getUuid() {
        String user = (String) SPUtils.get(x.app(), "defLoginUserName", "");
        String pass = (String) SPUtils.get(x.app(), "defLoginPassWord", "");
        String loginUrl = MyString.loginAPI;
        Logger.getLogger(getClass()).d("loginUrl=%s", loginUrl
        );
        // map is a shared field, so it is cleared to keep earlier entries out of this request.
        map.clear();
        map.put("userName", user);
        map.put("password", pass);
        XUtilsHttp.Post(loginUrl, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                loginprocess logininfo = JSON.parseObject(result, loginprocess.class);
                Logger.getLogger(getClass()).d("logininfo(获取token) = %s", logininfo.getUser().getLoginResult());
                // The message is posted with a 1000 ms delay, and the comparison needs the exact
                // uppercase string.
                if (logininfo.getUser().getLoginResult().equals("SUCCESS")) {
                    if (mHandler != null)
                        mHandler.sendEmptyMessageDelayed(MyString.HANLDER_GET_TOKEN, 1000);
                } else {
                    Intent target = new Intent(x.app(), LoginActivity.class);
                    toIntent(target, true, false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Network errors only reach the base callback; no navigation happens on this path.
                super.onError(ex, isOnCallback);
            }
        });
    }

    //短信验证码弹出框
    public void MobileShowDialog(String usermobile) {
        View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        // Uses the alert dialog theme from the ucrop library's resources.
        mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        // Tapping outside or pressing back dismisses the dialog.
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        // Width is five sixths of the screen: a 1080 px screen gives 900 px; height wraps the
        // content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("验证码已发送到 " + usermobile + " 手机上，请注意查收");
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, which each call reassigns, so the button dismisses the most
                // recently created dialog.
                mobileShowDialog.dismiss();
            }
        });

        mobileShowDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the same instance is pushed each time it returns to the
        // foreground.
        ActivityManager.getActivityManager().pushActivity(this);
    }



}

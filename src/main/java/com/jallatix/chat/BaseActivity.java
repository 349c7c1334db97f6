/*
 * Shared base for the app's screens. onCreate runs xUtils injection, calls the setHandler hook,
 * and then prepares a layout inflater, image-loading options and the input method service as
 * public fields for subclasses. Navigation helpers close this screen or start another one with a
 * left or right slide animation. Each resume registers the activity with ActivityManager. A
 * re-login routine posts saved credentials to the login API and then either signals mHandler with
 * message 256 or sends the user to LoginActivity. A dialog helper shows which phone number a
 * verification code was sent to.
 */
package com.jallatix.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Request parameter map shared by this class's requests; getUuid clears it before filling it,
	 * so any earlier contents are lost.
	 */
	public Map<String,Object> map=new HashMap<>();
	public Dialog mobileShowDialog;
	//分页的每页大小
	public int pageSize=10;
	/**
	 * Static, so one flag is shared by every activity instance in the process; nothing in this
	 * class reads or writes it.
	 */
	public static boolean isFresh=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ContentView layout and @ViewInject fields of subclasses, so a subclass must
		// call super.onCreate before touching its injected views.
		x.view().inject(this);
		// Hook called before inflate, imageOptions and immKeyboard are assigned, so an override
		// must not use those fields yet.
		setHandler();
		inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Shared image options: the placeholder is centre-cropped, GIFs are not ignored, and the
		// same default picture is shown while loading and on failure.
		imageOptions=new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setIgnoreGif(false).setFailureDrawableId(R.mipmap.default_pic_loading)
				.setLoadingDrawableId(R.mipmap.default_pic_loading).build();
		immKeyboard=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the activity is pushed again each time it
		// returns to the foreground.
		ActivityManager.getActivityManager().pushActivity(this);
	}

	/**
	 * Empty by default; subclasses override it to assign mHandler, which getUuid signals only when
	 * it is non-null.
	 */
	public void setHandler() {
	};

	public static final int  refresh=100;

	public LayoutInflater inflate;
	public ImageOptions imageOptions;
	public Handler mHandler;
	public InputMethodManager immKeyboard;

	/**
	 * Builds a bottom-aligned loading dialog that is as wide as the screen and as tall as the
	 * screen minus 120 dp; it stays open when the user taps outside it, and cancelling it closes
	 * the activity through goBack.
	 */
	private void createLoadingDialog(Context context,String msg){
		// 首先得到整个View
		View  v = LayoutInflater.from(context).inflate(R.layout.loading_dialog_cre, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);// 设置加载信息
		// 创建自定义样式dialog
		final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// 点击外部不可取消
		loadingDialog.setCanceledOnTouchOutside(false);
		// Example, if dp2px multiplies by the display density: on a 1080x1920 px screen at density
		// 3, the content is 1080 px wide and 1920 - 360 = 1560 px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()),
				ScreenUtils.getScreenHeight(x.app())- DensityUtils.dp2px(x.app(),120));
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		loadingDialog.getWindow().setAttributes(lp);
		loadingDialog.setContentView(v,params);// 设置布局
		loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
		loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				AnimationUtils.loadAnimation(context, R.anim.loading_animation);
			}
		});
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				goBack(null);
			}
		});
	}

	/**
	 * The View parameter lets this serve as an XML onClick handler; the cancel listener above
	 * passes null, which the method ignores.
	 */
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Starts target, finishes this screen only when isfinish is true, and then applies the
	 * left-slide animation if leftin is true or the right-slide one otherwise.
	 */
	public void toIntent(Intent target, boolean isfinish,boolean leftin){
		startActivity(target);
		if(isfinish){
			finish();
		}
		if(leftin){
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else{
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * Logs in again with the user name and password stored in SharedPreferences; each defaults to
	 * an empty string when it is not stored.
	 */
	private void getUuid(){
		String loginName = (String) SPUtils.get(x.app(),"defLoginUserName","");
		String password = (String) SPUtils.get(x.app(),"defLoginPassWord","");
		//地址
		final String loginUrl= MyString.loginAPI;
		map.clear();
		map.put("userName", loginName);
		map.put("password", password);
		//请求
		XUtilsHttp.Post(loginUrl,map,new XutilsCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				loginprocess logininfo = JSON.parseObject(result, loginprocess.class);
				if (JallatixApplication.isShowLog)
					Logger.getLogger(getClass()).d("logininfo(获取token) = %s", result);
				// On SUCCESS, message 256 is posted to the subclass handler one second later; any
				// other result opens LoginActivity and finishes this screen.
				if(logininfo.getUser().getLoginResult().equals("SUCCESS")){
				//过期token重新获取成功跳转
					if(mHandler != null)
					mHandler.sendEmptyMessageDelayed(256,1000);
				}else{
					//断档或者强制跳
                    Intent target = new Intent(x.app(),LoginActivity.class);
                    toIntent(target,true,false);
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures only reach the base callback, so the user stays on the current screen.
				super.onError(ex, isOnCallback);
			}
		});

		if(JallatixApplication.isShowLog)
		Logger.getLogger(getClass()).d("loginUrl=%s", loginUrl);
	}

	/**
	 * Shows a centred dialog that can be cancelled and is five sixths of the screen wide (900 px
	 * on a 1080 px screen); the dialog is kept in mobileShowDialog so the button can dismiss it,
	 * and each call replaces that reference.
	 */
	public void MobileShowDialog(String usermobile){
		//填充对话框的布局
		View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
		//创建对话框
		mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
		mobileShowDialog.setCanceledOnTouchOutside(true);
		mobileShowDialog.setCancelable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app())*5/6,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
		mobileShowDialog.getWindow().setAttributes(lp);
		mobileShowDialog.setContentView(v,params);
		mobileShowDialog.getWindow().setGravity(Gravity.CENTER);

		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		alter_dialog_title.setText("验证码已发送到 "+usermobile+" 手机上，请注意查收");
		Button alterDialog_sureButton=(Button)v.findViewById(R.id.alterDialog_sureButton);
		alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileShowDialog.dismiss();
			}
		});
		mobileShowDialog.show();
	}

}

/*
 * Handles the phone side of a QR-code login. The scanned text arrives in the "result" extra and is
 * reduced to the token after its first '='. When uuid is set, onResume reports the scan to
 * scaned.htm. The user can then confirm through loginconfirm.htm or cancel through cancel.htm.
 * Every request sends the token as t together with the user's uuid. Without a uuid, LoginActivity
 * is opened first, and the scan is reported only when this screen resumes with a uuid.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class CodeLoginActivity extends Activity {
	
	private TextView layout_top_title;
	private LinearLayout loading_view;
	/**
	 * Holds the QR token; it is never null after onCreate, because a missing extra becomes "".
	 */
	private String result;//二维码参数
	private TextView tipTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima_login);
		layout_top_title=(TextView) findViewById(R.id.layout_top_title);
		layout_top_title.setText("扫码登录");
		loading_view=(LinearLayout) findViewById(R.id.loading_view);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		tipTextView.setText("数据处理中");
		result = getIntent().getStringExtra("result");
		if(result!=null){
			// Example: "k=ABC" becomes "ABC", and "a=b=c" becomes "b=c", since the cut is at the
			// first '='; text without '=' is kept whole.
			if(result.indexOf("=")>-1){
				result = result.substring(result.indexOf("=")+1);	
			}
		}else{
			result = "";
		}
		// A logged-in user needs nothing here, because onResume sends the scan report. The
		// zero-delay post runs the login launch after onCreate has returned.
		if(User.uuid!=null&&User.uuid.length()>0){
		}else{
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(x.app(),LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after every return to this screen, so coming back from LoginActivity with
		// a uuid set triggers the scan report.
		if(User.uuid!=null&&User.uuid.length()>0){
			toRequest();
		}
	}

	public void submitLogin(View vv){
		toLogin();
	}
	/**
	 * The View argument is never read, so callers may pass null, as the delayed goBack(null) calls
	 * do.
	 */
	public void cancelLogin(View vv){
		String url = MyString.APP_SERVER_PATH+"login/qr/cancel.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("t", result);
		map.put("uuid", User.uuid);
		// The cancel response is ignored: the screen closes 100 ms later whatever the server
		// answers.
		XUtilsHttp.Post(url,map,new XutilsCallBack<String>(){});
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				CodeLoginActivity.this.finish();
				CodeLoginActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}, 100);
	}
	
	public void goBack(View vv){
		CodeLoginActivity.this.finish();
		CodeLoginActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 确认登录此时执行
	 */
	private void toLogin(){
		String url = MyString.APP_SERVER_PATH+"login/qr/loginconfirm.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("t", result);
		map.put("uuid", User.uuid);
		// Inside this callback, result means the response text, which shadows the QR token field.
		XUtilsHttp.Post(url,map,new XutilsCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				// Responses are matched by substring. "1" counts as success unless "-1" also appears.
				// It is tested before "-2", so a response containing both counts as success. Success
				// and timeout both open CodeLoginSuccActivity with their message and close this screen.
				if(result.indexOf("1")>-1&&result.indexOf("-1")<0){
					//登录成功。跳转结果页面
					Intent intent = new Intent(x.app(),CodeLoginSuccActivity.class);
					intent.putExtra("result", "登录成功！");
					CodeLoginActivity.this.startActivity(intent);
					CodeLoginActivity.this.finish();
					CodeLoginActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(result.indexOf("-2")>-1){
					Intent intent = new Intent(x.app(),CodeLoginSuccActivity.class);
					intent.putExtra("result", "扫码登录超时，请重新登录！");
					CodeLoginActivity.this.startActivity(intent);
					CodeLoginActivity.this.finish();
					CodeLoginActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					DefaultToast.shortToast(CodeLoginActivity.this, "操作失败，请重试");
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On a network error the screen stays open, so the user can confirm again.
				DefaultToast.shortToast(CodeLoginActivity.this, "操作失败，请重试");
			}
		});
	}
	/**
	 * 扫码登录接口
	 */
	private void toRequest(){
		String url = MyString.APP_SERVER_PATH+"login/qr/scaned.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("t", result);
		map.put("uuid", User.uuid);
		XUtilsHttp.Post(url,map,new XutilsCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				// Any response containing the character 0 counts as a successful scan and hides
				// the loading overlay. This test runs before the "-2" test.
				if(result.indexOf("0")>-1){
					loading_view.setVisibility(View.GONE);
				}else if(result.indexOf("-2")>-1){
					
					DefaultToast.shortToast(CodeLoginActivity.this, "二维码已过期，请重新生成");
					// The one-second delay lets the toast appear before goBack closes the screen.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							goBack(null);
						}
					}, 1000);
				}else{
					DefaultToast.shortToast(CodeLoginActivity.this, "操作失败，即将重新扫描");
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							goBack(null);
						}
					}, 1000);
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.shortToast(CodeLoginActivity.this, "操作失败，即将重新扫描");
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						goBack(null);
					}
				}, 1000);
			}
		});
	}
}

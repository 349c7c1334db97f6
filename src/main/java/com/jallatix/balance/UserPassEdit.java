/*
 * Changes the user's security password. The button checks the old password, the new password and
 * its confirmation, then posts uuid, the trimmed new and old passwords and an empty validateCode
 * to the paypassword endpoint. When the reply's pwdE is "SUCCESS" it shows a dialog that
 * createDialog built during onCreate. The dialog's button opens BuyerBalance and closes this
 * screen. Every other reply shows a toast and keeps the form open for another try.
 */
package com.jallatix.balance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UserPassEdit extends BaseActivity {
	EditText edit_user_pass_input_pass;
	EditText edit_user_pass_input_pass1;
	EditText edit_user_pass_input_src;
	Button edit_user_pass_btn;
	LinearLayout edit_user_pass_loading;
	/**
	 * Built once by createDialog in onCreate and reused for every success.
	 */
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_pass_layout);
		edit_user_pass_input_pass = (EditText) findViewById(R.id.edit_user_pass_dest1);
		edit_user_pass_input_pass1 = (EditText) findViewById(R.id.edit_user_pass_dest2);
		edit_user_pass_input_src = (EditText) findViewById(R.id.edit_user_pass_src);
		edit_user_pass_loading = (LinearLayout) findViewById(R.id.edit_user_pass_loading);
		edit_user_pass_btn = (Button) findViewById(R.id.edit_user_pass_btn);
		edit_user_pass_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//判断原密码
				if(edit_user_pass_input_src.getText().toString().length()==0){
					DefaultToast.shortToast(UserPassEdit.this, "请输入原始密码");
				}else if(edit_user_pass_input_pass.getText().toString().trim().length()==0){
					DefaultToast.shortToast(UserPassEdit.this, "请输入密码");
				}else if(edit_user_pass_input_pass1.getText().toString().length()==0){
					DefaultToast.shortToast(UserPassEdit.this, "请确认您的密码");
				}else if(!(edit_user_pass_input_pass.getText().toString()
						.equals(edit_user_pass_input_pass1.getText().toString()))){
					DefaultToast.shortToast(UserPassEdit.this, "两次密码输入不一致");
				}else{
					edit_user_pass_loading.setVisibility(View.VISIBLE);
					String getMsgCode=MyString.APP_SERVER_PATH + "login/account/paypassword.htm";
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uuid", User.uuid);
					map.put("newpwd", edit_user_pass_input_pass.getText().toString().trim());
					map.put("oldpwd", edit_user_pass_input_src.getText().toString().trim());
					map.put("validateCode", "");
					XUtilsHttp.Post(getMsgCode, map, new XutilsCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							edit_user_pass_loading.setVisibility(View.GONE);
							try {
							JSONObject	jsObj=new JSONObject(result);
							// Success means pwdE equals "SUCCESS". Any other value shows a retry
							// toast, and a missing key falls into the catch.
							if(jsObj.getString("pwdE").equals("SUCCESS")){
								dialog.show();
							}else{
								DefaultToast.shortToast(UserPassEdit.this, "设置失败,请重试");
							}
							} catch (JSONException e) {
								e.printStackTrace();
								DefaultToast.shortToast(UserPassEdit.this, "信息有误");
							}
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							// A network failure only hides the loading overlay here; any message
							// comes from the base callback.
							super.onError(ex, isOnCallback);
							edit_user_pass_loading.setVisibility(View.GONE);
						}
					});
				}
			}});
		// This runs inside onCreate, so the dialog exists before any click can reach
		// dialog.show().
		createDialog();
	}
	
	private void createDialog() {
		dialog = new Dialog(this , R.style.dialog);
		View v = View.inflate(this, R.layout.pass_set_succ_layout, null);
		dialog.setContentView(v);
		// A touch outside does not close the dialog; only cancelling it, for example with the back
		// key, reaches the cancel listener below.
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params );
		((TextView)v.findViewById(R.id.pass_set_succ_content)).setText("修改安全密码成功");
		// The success button dismisses the dialog, opens BuyerBalance and finishes this screen
		// with a slide-left animation.
		Button btn = (Button) v.findViewById(R.id.pass_set_succ_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intenbalance=new Intent(UserPassEdit.this,BuyerBalance.class);
				startActivity(intenbalance);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent intenbalance=new Intent(UserPassEdit.this,BuyerBalance.class);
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
		// Both this and the top bar's goback close the screen with the same slide-right animation.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

}

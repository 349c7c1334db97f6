/*
 * Binds a new bank card. The user picks a bank through SelectBank, enters the holder name, the
 * card number and an SMS code, and succAdd posts them to the server. The send button starts the
 * SMS request on a background thread and a 60-second countdown. count is shared by the click
 * handler, the setTime runnable and the failure branch of succAdd. bankcode is set only by
 * onActivityResult. On success the screen returns result code 200 and finishes.
 */
package com.jallatix.balance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class addBank extends BaseActivity{
	private TextView choice_bank,choice_bank_phone;
	private EditText choice_bank_name,choice_bank_num,choice_bank_code;
	private Button choice_bank_send;
	private String bankname;
	private String bankcode;
	private int count;
	private LinearLayout add_bank_load;
	Dialog showinfo;
	private String cardOwner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bank_layout);
		cardOwner = this.getIntent().getStringExtra("cardOwner");
		setUI();
		createInfoDialog();
	}
	private void setUI() {
		add_bank_load = (LinearLayout) findViewById(R.id.add_bank_load);
		choice_bank = (TextView) findViewById(R.id.choice_bank);
		choice_bank_phone = (TextView) findViewById(R.id.choice_bank_phone);
		choice_bank_phone.setText(MyString.setStarPhone(User.mobile));
		choice_bank_send = (Button) findViewById(R.id.choice_bank_send);
		choice_bank_name = (EditText) findViewById(R.id.choice_bank_name);
		// Pre-fills the holder name only when cardOwner is non-empty and not the literal "null";
		// the field stays editable in both cases.
		if(cardOwner!=null&&!cardOwner.equals("")&&!cardOwner.equals("null")){
			choice_bank_name.setText(cardOwner);
			choice_bank_name.setEnabled(true);
		}else{
			choice_bank_name.setEnabled(true);
		}
		choice_bank_num = (EditText) findViewById(R.id.choice_bank_num);
		choice_bank_code = (EditText) findViewById(R.id.choice_bank_code);
		choice_bank_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rejects a stored mobile number shorter than 10 characters before any request or
				// countdown starts.
				if (User.mobile.length()<10) {
					DefaultToast.shortToast(addBank.this, "手机号码有误，请确认手机号码");
				}else{
					// The button is disabled first so it can't be tapped again during the
					// countdown. The first tick shows 60 and then counts down to 1, after which
					// the label and the enabled state are restored.
					choice_bank_send.setEnabled(false);
					count = 60;
					choice_bank_send.post(setTime);
					sendRequest(User.mobile);
				}
			}
		});
	}
	@Override
	public void goback(View w) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void showInfo(View w){
		showinfo.show();
	}
	
	
	public void succAdd(View w){
		cardOwner = choice_bank_name.getText().toString();
		// The holder name is read from the field here, so a name the user edited is the one sent
		// and put into the result.
		if(cardOwner==null||cardOwner.length()==0){
			DefaultToast.shortToast(this, "获取用户名错误,请重新设置.");
		}else{
		// Checks run in order: all three fields are non-empty, and then the code is exactly 6
		// characters; for example, "12345" fails only the second check.
		if(choice_bank_name.getText().toString().length()<1||choice_bank_num.getText().toString().length()<1||choice_bank_code.getText().toString().length()<1){
			DefaultToast.shortToast(this, "请输入完整信息");
		}else if(choice_bank_code.getText().toString().length()!=6){
			DefaultToast.shortToast(this, "请输入正确的验证码");
		}else{
		add_bank_load.setVisibility(View.VISIBLE);
		String addBankAPI = MyString.APP_SERVER_PATH + "login/trade/addBankUpdate.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", User.uuid);
		// bankcode comes only from a SelectBank result, so it is still null if the user never
		// chose a bank.
		map.put("bankType", bankcode);
		map.put("cardNo", choice_bank_num.getText().toString());
		map.put("accountName", choice_bank_name.getText().toString());
		map.put("validateCode", choice_bank_code.getText().toString());
		initXutils.Post(addBankAPI, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					if(js.getString("success").equals("true")){
						Intent target = new Intent(addBank.this,
								setDefBank.class);
			            DefaultToast.shortToast(addBank.this, "绑定成功！");
			            target.putExtra("cardOwner", cardOwner);
			            target.putExtra("from", "addbank");
			            // Result code 200 is set before finish so the caller can refresh its card
			            // list.
			            setResult(200);
			            finish();
				        overridePendingTransition(R.anim.push_left_in,
				            R.anim.push_left_out);
					}else{
						// ends the verification code countdown on the next tick
						count = 1;
						DefaultToast.shortToast(addBank.this, "绑定失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Hides the loading layout on success, failure or bad JSON. onError hides it
				// too.
				add_bank_load.setVisibility(View.GONE);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				add_bank_load.setVisibility(View.GONE);
				DefaultToast.shortToast(addBank.this, "网络错误");
			}
		});
		}
	}
	}
	public void toSelectBank(View w){
		Intent target = new Intent(this,SelectBank.class);
        startActivityForResult(target, 20000);
        overridePendingTransition(R.anim.push_left_in,
            R.anim.push_left_out);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20001 is read, and its extras supply both the shown bank name and the
		// bankcode that is posted.
		if (resultCode == 20001) {
			bankname =  data.getStringExtra("bankname");
			bankcode = data.getStringExtra("bankcode");
			choice_bank.setText(bankname);
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	
	private void sendRequest(String mobile){
         final String send = MyString.APP_SERVER_PATH+"login/account/getsmsvcode.htm"+"?mobile="+mobile+"&uuid="+User.uuid;
		// The GET runs off the UI thread, and its response is never read, so a failed SMS request
		// is not reported to the user.
		new Thread(new Runnable() {
			public void run() {
				MyIo.HttpGet(send);
			}
		}).start();
	}
	// counts down once per second until the code can be requested again
	private Runnable setTime =new Runnable() {
		
		@Override
		public void run() {
			 // For example, with count at 1 the label shows "1s" and count drops to 0, which ends
			 // the countdown instead of posting another tick.
			 choice_bank_send.setText(count+"s重新获取");    
       	   	 count--;    
       	   	 if(count == 0){  
       	   		choice_bank_send.setText("获取验证码");
       	   	 	choice_bank_send.setEnabled(true);
       	   	 }else{
       	   		 choice_bank_send.postDelayed(setTime, 1000);
       	   	 }
		}
	};

	@Override
	protected void onDestroy() {
		// Removes any pending countdown tick so it doesn't update the button after the activity is
		// destroyed.
		choice_bank_send.removeCallbacks(setTime);
		super.onDestroy();
	}
	
	/**
	 * Builds the info dialog once in onCreate; showInfo then only shows it again. It closes on an
	 * outside touch or on its button, and it is sized to its content.
	 */
	private void createInfoDialog() {
		showinfo = new Dialog(this, R.style.dialog);
		View v = View.inflate(this, R.layout.bank_user_info, null);
		showinfo.setContentView(v);
		showinfo.setCanceledOnTouchOutside(true);
		Button btn = (Button) v.findViewById(R.id.zhidaole);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showinfo.dismiss();
			}
		});
		WindowManager.LayoutParams params = showinfo.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		showinfo.getWindow().setAttributes(params);

	}
}

/*
 * Shows a connection request screen that works in two modes chosen by the isDetail extra. In apply
 * mode it sends a new request with an optional message; in manage mode it accepts or refuses an
 * existing request identified by id. Each action first checks the agreement checkbox. It then runs
 * a blocking HttpGet on a new thread and posts the reply to the handler as what 1 (apply), 3
 * (refuse) or 4 (agree), or posts what 2 if the box is unticked. The handler hides the progress
 * bar, shows a toast and on success leaves the screen. Leaving goes back to DuijieForGoodsActivity
 * in manage mode and simply finishes in apply mode.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

public class DuijieShenqingActivity extends Activity implements View.OnClickListener{
	ImageButton top_nav1_back;
	private Handler handler;
	private ProgressBar progressBar;
	private CheckBox checkBox;
	private LinearLayout checkBoxLayout;
	private RelativeLayout storeConn_layout;
	private TextView title;
	/**
	 * Filled from Intent extras in onCreate; userId is sent as passUserid when applying, and
	 * message is filled from the edit box just before the apply thread starts.
	 */
	private String userId,marketInfo,shopName,mainProduct,contact,message;
	private Toast toast;
	private Intent intent;
	private String userType;
	private TextView tv_shopName,tv_userName,tv_mainProduct,tv_shopaddress,liuyan_tv;
	private EditText et_message;
	private Button shopconn_apply,duijie_agree,duijie_refuse;
	private LinearLayout shenqing_layout,dalei_layout,address_layout,jingyingzhe_layout,liuyan_layout,guanli_layout;
	/**
	 * Defaults to true, and getBooleanExtra also falls back to true, so a caller that omits the
	 * extra gets apply mode.
	 */
	private boolean isDetail = true;
	private String messageString;
	/**
	 * Record id of an existing request, used only by the agree and refuse update calls.
	 */
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duijie_shenqing);
		intent = this.getIntent();
		userId = intent.getStringExtra("userId");
		marketInfo = intent.getStringExtra("marketInfo");
		shopName = intent.getStringExtra("shopName");
		mainProduct = intent.getStringExtra("mainProduct");
		contact = intent.getStringExtra("contact");
		isDetail = intent.getBooleanExtra("isDetail",true);
		messageString = intent.getStringExtra("messageString");
		id = intent.getStringExtra("id");
		userType = intent.getStringExtra("userType");
		// The handler is built before setUi attaches any click listener, so every message posted
		// from a click has a handler to receive it.
		setHandler();
		setUi();
	}
	private void setUi() {
		shenqing_layout = (LinearLayout) this.findViewById(R.id.shenqing_layout);
		dalei_layout = (LinearLayout) this.findViewById(R.id.dalei_layout);
		address_layout = (LinearLayout) this.findViewById(R.id.address_layout);
		jingyingzhe_layout = (LinearLayout) this.findViewById(R.id.jingyingzhe_layout);
		liuyan_layout = (LinearLayout) this.findViewById(R.id.liuyan_layout);
		liuyan_tv = (TextView) this.findViewById(R.id.liuyan_tv);
		// An absent or empty message hides the row; otherwise each literal "null" substring is
		// replaced by the no-message notice, so a raw "null" shows that notice instead.
		if (messageString==null||messageString.equals("")) {
			liuyan_layout.setVisibility(View.GONE);
		}else {
			liuyan_tv.setText(messageString.replace("null","对方没有留言"));
		}
		guanli_layout = (LinearLayout) this.findViewById(R.id.guanli_layout);
		// Manage mode shows the management buttons and hides the category, address and operator
		// rows; apply mode shows the apply section instead.
		if (isDetail==true) {
			shenqing_layout.setVisibility(View.VISIBLE);
		}else {
			guanli_layout.setVisibility(View.VISIBLE);
			dalei_layout.setVisibility(View.GONE);
			address_layout.setVisibility(View.GONE);
			jingyingzhe_layout.setVisibility(View.GONE);
		}
		duijie_agree = (Button) this.findViewById(R.id.duijie_agree);
		duijie_refuse = (Button) this.findViewById(R.id.duijie_refuse);
		duijie_agree.setOnClickListener(this);
		duijie_refuse.setOnClickListener(this);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		storeConn_layout = (RelativeLayout) this.findViewById(R.id.storeConn_layout);
		checkBoxLayout = (LinearLayout) this.findViewById(R.id.checkBoxLayout);
		checkBox = (CheckBox) this.findViewById(R.id.checkBox1);
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		title = (TextView) findViewById(R.id.top_nav1_title);
		tv_shopName = (TextView) this.findViewById(R.id.shopname);
		tv_userName = (TextView) this.findViewById(R.id.shopoperater);
		tv_shopaddress = (TextView) this.findViewById(R.id.shopaddress);
		tv_mainProduct = (TextView) this.findViewById(R.id.mainProduct);
		title.setText(shopName);
		tv_shopName.setText(shopName);
		tv_userName.setText(contact);
		tv_shopaddress.setText(marketInfo);
		tv_mainProduct.setText(mainProduct);
		et_message = (EditText) this.findViewById(R.id.shopconn_message);
		shopconn_apply = (Button) this.findViewById(R.id.shopconn_apply);
		shopconn_apply.setOnClickListener(this);
		top_nav1_back.setOnClickListener(this);
		storeConn_layout.setOnClickListener(this);
		checkBoxLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_nav1_back:
			// In manage mode, going back reopens DuijieForGoodsActivity rather than just returning
			// to the caller.
			if (isDetail) {
				finish();
			}else {
				Intent intent = new Intent(this, DuijieForGoodsActivity.class);
				startActivity(intent);
				finish();
			}
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.storeConn_layout:
			Intent intent0 = new Intent(this, DuijieAgreementActivty.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Tapping the whole row flips the checkbox, so the label area works like the box itself.
		case R.id.checkBoxLayout:
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
			}else {
				checkBox.setChecked(true);
			}
			break;
		case R.id.shopconn_apply:
			// An empty User.userId means no one is logged in, so the login screen is opened with
			// start=5 and no request is sent.
			if (User.userId.equals("")) {
				Intent intent2 = new Intent(this, LoginActivity.class);
				intent2.putExtra("start", 5);
				startActivity(intent2);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else {
				if (checkBox.isChecked()) {
					progressBar.setVisibility(View.VISIBLE);
					// The text is read on the UI thread before the worker starts and is kept in
					// the field that the thread reads.
					message = et_message.getText().toString();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Only message goes through Uri.encode, so spaces or '&' in it cannot
							// split the query; uuid and userId are appended as they are.
							String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/insert.htm?uuid="+User.uuid+
									"&passUserid="+userId+"&message="+Uri.encode(message);
							// The raw response body goes to the handler unchanged, where only the
							// exact string "true" counts as success.
							String resout = MyIo.HttpGet(urlApi);
							Message msg = new Message();
							msg.what=1;
							msg.obj = resout;
							handler.sendMessage(msg);
						}
					}).start();
				}else {
					Message msg = new Message();
					msg.what=2;
					handler.sendMessage(msg);
				}
			}
			break;
		case R.id.duijie_agree:
			if (checkBox.isChecked()) {
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// status=1 is paired with what=4, whose handler branch reports that the
						// request was accepted.
						String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+
									"&id="+id+"&status=1&userType="+userType;
						String resout = MyIo.HttpGet(urlApi);
						Message msg = handler.obtainMessage();
						msg.obj=resout;
						msg.what = 4;
						handler.sendMessage(msg);
					}
				}).start();
			}else {
				Message msg = new Message();
				msg.what=2;
				handler.sendMessage(msg);
			}
			break;
		case R.id.duijie_refuse:
			if (checkBox.isChecked()) {
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// status=2 is paired with what=3, whose handler branch reports that the
						// request was refused.
						String urlApi = MyString.APP_SERVER_PATH+"login/shopconn/update.htm?uuid="+User.uuid+
									"&id="+id+"&status=2&userType="+userType;
						String resout = MyIo.HttpGet(urlApi);
						Message msg = handler.obtainMessage();
						msg.obj=resout;
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}).start();
			}else {
				Message msg = new Message();
				msg.what=2;
				handler.sendMessage(msg);
			}
			break;
		}
	}
	private void setHandler() {
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread, so handleMessage may update views.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					progressBar.setVisibility(View.GONE);
					if(msg.obj.toString().equals("true")){
						showTextToast("申请已发出，等待对方确认");
						if (isDetail) {
							finish();
						}else {
							Intent intent = new Intent(DuijieShenqingActivity.this, DuijieForGoodsActivity.class);
							startActivity(intent);
							finish();
						}
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}else{
						showTextToast("提交失败，请您重试。");
					}
					break;
				// Posted straight from onClick when the agreement box is unticked; it prompts the
				// user to read and confirm the agreement.
				case 2:
					progressBar.setVisibility(View.GONE);
					showTextToast("请阅读并确认对接协议");
					break;
				case 3:
					progressBar.setVisibility(View.GONE);
					if (msg.obj.equals("true")) {
						showTextToast("您已拒绝对方的对接申请");
						if (isDetail) {
							finish();
						}else {
							Intent intent = new Intent(DuijieShenqingActivity.this, DuijieForGoodsActivity.class);
							startActivity(intent);
							finish();
						}
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}else {
						showTextToast("操作失败，请您重试");
					}
					break;
				case 4:
					progressBar.setVisibility(View.GONE);
					if (msg.obj.equals("true")) {
						showTextToast("您已同意对方的对接申请");
						if (isDetail) {
							finish();
						}else {
							Intent intent = new Intent(DuijieShenqingActivity.this, DuijieForGoodsActivity.class);
							startActivity(intent);
							finish();
						}
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}else {
						showTextToast("操作失败，请您重试");
					}
					break;
				}
			super.handleMessage(msg);
			}
		};
	}
	/**
	 * One Toast is reused, so a new message replaces the text on screen instead of queuing another
	 * toast behind it.
	 */
	private void showTextToast(String msg) {
		if(toast == null){
			toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		}else{
			toast.setText(msg);
		}
		toast.show();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same exit rule as the back button, so the system back key and the on-screen back arrow
		// lead to the same screen.
		if (isDetail) {
			finish();
		}else {
			Intent intent = new Intent(this, DuijieForGoodsActivity.class);
			startActivity(intent);
			finish();
		}
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
}

/*
 * Resets a forgotten password for an account tied to a phone number. The intent supplies the
 * number and either one login id and user id (mode 2) or parallel lists of account names and user
 * ids (mode 1). The send button requests an SMS code for the chosen user id, and the submit button
 * sends that code, the new password and the account name to the server. An SMS broadcast receiver
 * extracts a six-digit code and hands it, together with the field-shake steps, to a main-thread
 * Handler that updates the views. A shared request map is cleared before each call, and a
 * countdown runnable reposted on the send button keeps it disabled for 60 seconds after a
 * successful send.
 */
package com.jallatix.getpassword.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.models.retrievePassword;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyListView;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneLookForPass extends Activity {
	private EditText get_yanzhenma,new_password;
	private ImageButton seepassword_imgbtn,show_accountlist;
	private TextView set_accout;
	private Button sendyzm_button,commit_btn;
	private MyListView account_listview;
	/**
	 * Static, so it is shared by every instance of this screen. True means the password is masked
	 * and the next eye tap reveals it; onCreate resets it to true.
	 */
	private static boolean ISSEE_FLAG = true;
	private LinearLayout loading_view,choose_account;
	/**
	 * True while the account list is collapsed; every path that hides the list sets it back to
	 * true so the next toggle opens it.
	 */
	private static boolean ISZHANKAI_FLAG = true;
	private Animation animation1,animation2;
	private ImageButton back;
	private TextView title,mobilePhone_number,biaoshiaccount;
	/**
	 * accountList and userIds are parallel: entry i of userIds is the server user id for the
	 * account named at entry i of accountList. In mode 1, getIntenInfo replaces both with intent
	 * extras.
	 */
	private ArrayList<String> accountList = new ArrayList<String>();
	private ArrayList<String> userIds = new ArrayList<String>();
	private AccountList accountListAdpater;
	private Handler mHandler;
	private IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
    private BroadcastReceiver smsReceiver;// 接收短信的广播接收者
    /**
     * Latest code taken from an SMS; the receiver writes it and the handler reads it when it gets
     * message 1.
     */
    private String strContent;
    /**
     * Matches exactly six digits with no digit on either side. In "code 123456, valid" it finds
     * 123456, while a seven-digit run such as 1234567 gives no match.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	private String loginId;
	/**
	 * User id sent with the code request, taken from the intent or from the index of the chosen
	 * account.
	 */
	private String userId;
	/**
	 * Reused by both requests, so each request method clears it before filling its own parameters.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword_layout);
		// 初始化动画
		animation1 = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation1.setDuration(200);
		animation1.setFillAfter(false);

		animation2 = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation2.setDuration(200);
		animation2.setFillAfter(false);
		registerReceivers();
		ISSEE_FLAG = true;
		ISZHANKAI_FLAG = true;
		// initView must run before initListener and getIntenInfo, because both use the views it
		// looks up.
		initView();
		initListener();
		getIntenInfo();
		setHandler();
	}
	
	/**
	 * Listens for incoming SMS at the highest filter priority. Only messages with a non-empty
	 * sender whose body contains the fixed marker text are searched for a code.
	 */
	private void registerReceivers() {
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// The "pdus" extra holds one raw PDU byte array per message part, and each one is
				// decoded on its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信的内容
					String message = sms.getMessageBody();
					// 短信的发送号码
					String from = sms.getOriginatingAddress();
					if(!TextUtils.isEmpty(from) && message.contains("云中购")){
						String code = patternCode(message);
						if(!TextUtils.isEmpty(code)){
							strContent = code;
							// Message 1 tells the handler to copy strContent into the code field.
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		};
		registerReceiver(smsReceiver, filter);
	}
	
	private void initView(){
		biaoshiaccount = (TextView)findViewById(R.id.biaoshiaccount);
		title = (TextView)findViewById(R.id.top_nav1_title);
		title.setText("找回密码");
		back = (ImageButton)findViewById(R.id.top_nav1_back);
		sendyzm_button = (Button)findViewById(R.id.sendyzm_button);
		commit_btn = (Button)findViewById(R.id.commit_btn);
		get_yanzhenma = (EditText)findViewById(R.id.get_yanzhenma);
		new_password = (EditText)findViewById(R.id.new_password);
		show_accountlist =(ImageButton)findViewById(R.id.show_accountlist);
		seepassword_imgbtn = (ImageButton)findViewById(R.id.seepassword_imgbtn);
		account_listview = (MyListView)findViewById(R.id.account_listview);
		loading_view = (LinearLayout)findViewById(R.id.loading_view);
		set_accout = (TextView)findViewById(R.id.set_accout);
		choose_account = (LinearLayout)findViewById(R.id.choose_account);
		mobilePhone_number = (TextView)findViewById(R.id.mobilePhone_number);
	}
	
	private void initListener(){
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// Checks run in order: empty code shakes the code field, empty password shakes the
		// password field, then come the length and digits rule and the account check. Only when
		// all pass is the spinner shown and the request sent.
		commit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String news_password = new_password.getText().toString();
				if (get_yanzhenma.getText().toString().equals("")) {
					// A background thread sends nine messages 50 ms apart carrying indexes 0 to 8.
					// The handler alternates the left padding between 0 and 16, so the field
					// jiggles for about 450 ms and ends on index 8 with padding 0.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								for (int i = 0; i < 9; i++) {
									Thread.currentThread();
									Thread.sleep(50);
									Message msg = mHandler.obtainMessage();
									msg.what = 2;
									msg.obj = i;
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
							}
						}
					}).start();
					DefaultToast.shortToast(BindPhoneLookForPass.this, "请输入短信验证码");
				} else if (news_password.equals("")) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								for (int i = 0; i < 9; i++) {
									Thread.currentThread();
									Thread.sleep(50);
									Message msg = mHandler.obtainMessage();
									msg.what = 3;
									msg.obj = i;
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
							}
						}
					}).start();
					DefaultToast.shortToast(BindPhoneLookForPass.this, "请输入新密码");
				} else if (new_password.getText().toString().length() < 6
						|| MyString.isNumeric(new_password.getText().toString())) {
					DefaultToast.shortToast(BindPhoneLookForPass.this, "请输入至少6位且不是纯数字的密码");
					new_password.requestFocus();
					new_password.setSelectAllOnFocus(true);
				} else {
					if (set_accout.getText().toString().trim().equals("")) {
						DefaultToast.shortToast(BindPhoneLookForPass.this, "请选择账户");
					} else {
						loading_view.setVisibility(View.VISIBLE);
						modifyPassword();
					}
				}
				
			}
		});
		// Changing the transformation method moves the cursor, so setSelection puts it back at the
		// end of the text in both branches.
		seepassword_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ISSEE_FLAG) {
					seepassword_imgbtn.setImageResource(R.drawable.eye_on);
					seepassword_imgbtn.setContentDescription("隐藏");
					new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					new_password.setSelection(new_password.getText().toString().length());
					ISSEE_FLAG = false;
				} else {
					seepassword_imgbtn.setImageResource(R.drawable.eye_off);
					seepassword_imgbtn.setContentDescription("显示");
					new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					new_password.setSelection(new_password.getText().toString().length());
					ISSEE_FLAG = true;
				}
			}
		});
		// Tapping the account row toggles the list and rotates the arrow. The arrow's own listener
		// below toggles the list without the rotation.
		choose_account.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ISZHANKAI_FLAG) {
					account_listview.setVisibility(View.VISIBLE);
					show_accountlist.startAnimation(animation2);
					show_accountlist.setImageResource(R.drawable.zhankai);
					show_accountlist.setContentDescription("收起账户");
					ISZHANKAI_FLAG = false;
				} else {
					account_listview.setVisibility(View.GONE);
					show_accountlist.startAnimation(animation1);
					show_accountlist.setImageResource(R.drawable.shouqi);
					show_accountlist.setContentDescription("展开账户");
					ISZHANKAI_FLAG = true;
				}
			}
		});
		show_accountlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ISZHANKAI_FLAG) {
					account_listview.setVisibility(View.VISIBLE);
					show_accountlist.setImageResource(R.drawable.zhankai);
					show_accountlist.setContentDescription("收起账户");
					ISZHANKAI_FLAG = false;
				} else {
					account_listview.setVisibility(View.GONE);
					show_accountlist.setImageResource(R.drawable.shouqi);
					show_accountlist.setContentDescription("展开账户");
					ISZHANKAI_FLAG = true;
				}
			}
		});
		// Picking an account fills the account field, collapses the list and enables the send
		// button.
		account_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				set_accout.setText(accountList.get(position).toString());
				account_listview.setVisibility(View.GONE);
				show_accountlist.setImageResource(R.drawable.shouqi);
				show_accountlist.setContentDescription("展开账户");
				ISZHANKAI_FLAG = true;
				sendyzm_button.setEnabled(true);
				sendyzm_button.setBackgroundResource(R.drawable.button_orange);
			}
		});		
		// Collapses the list before sending. In mode 1 with one account, userId was already set by
		// getIntenInfo. With several accounts, the index of the account text in accountList
		// selects the same index in userIds; if no entry matches, no request is made. Mode 2 uses
		// the userId from the intent.
		sendyzm_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				account_listview.setVisibility(View.GONE);
				show_accountlist.setImageResource(R.drawable.shouqi);
				show_accountlist.setContentDescription("展开账户");
				ISZHANKAI_FLAG = true;
				if (InputAccount.TOINTENT_FLAG == 1) {
					if (accountList.size() == 1) {
						sendYanZhenMa();
					} else {
						if (set_accout.getText().toString().length() != 0) {
							for (int i = 0; i < accountList.size(); i++) {
								if (set_accout.getText().toString().equals(accountList.get(i))) {
									userId = userIds.get(i);
									sendYanZhenMa();
									break;
								}
							}
						} else {
							DefaultToast.shortToast(BindPhoneLookForPass.this, "选择需要修改的账户");
						}
					}
				}else if(InputAccount.TOINTENT_FLAG == 2){
					sendYanZhenMa();
				}
				
			}
		});
	}
	
	/**
	 * In mode 1 with a single account, the label, account and userId are fixed at once. With more
	 * accounts, the account field is left blank and the arrow and adapter are shown so the user
	 * must pick one.
	 */
	private void getIntenInfo(){
		Intent mIntent = getIntent();
		String mobile = mIntent.getStringExtra("mobile");
		mobilePhone_number.setText(mobile);
		if (InputAccount.TOINTENT_FLAG == 1) {
			accountList = mIntent.getStringArrayListExtra("accountList");
			userIds = mIntent.getStringArrayListExtra("userIds");
			if (accountList.size() ==1) {
				biaoshiaccount.setText("账户");
				set_accout.setText(accountList.get(0));
				userId = userIds.get(0);
			} else {
				show_accountlist.setVisibility(View.VISIBLE);
				set_accout.setText("");
				accountListAdpater = new AccountList(BindPhoneLookForPass.this, accountList);
				account_listview.setAdapter(accountListAdpater);
			}
		} else if (InputAccount.TOINTENT_FLAG == 2) {
			biaoshiaccount.setText("账户");
			loginId = mIntent.getStringExtra("loginId");
			userId = mIntent.getStringExtra("userId");
			set_accout.setText(loginId);
		}
	}
	
	/**
	 * Caches a row's TextView in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView account;
	}
	public class AccountList extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private ArrayList pList;
		public AccountList(Context context,ArrayList list){
			this.context = context;
			this.pList = list;
			inflater = LayoutInflater.from(this.context);
		}
		@Override
		public int getCount() {
			return pList.size();
		}

		/**
		 * Returns the position itself, not the account string; the item click handler reads
		 * accountList directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is supplied, and otherwise reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.accout_list, null);
				holder = new ViewHolder();
				holder.account = (TextView)convertView.findViewById(R.id.account);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.account.setText(pList.get(position).toString());
			return convertView;
		}
		
	}
	
	private void setHandler(){
		// Created with the default constructor on the UI thread, so it handles messages on the
		// main looper. That lets the SMS receiver and the shake threads touch views through it.
		// Message 1 fills the code, 2 shakes the code field and 3 shakes the password field.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					get_yanzhenma.setText(strContent);
					break;
				case 2:
					get_yanzhenma.requestFocus();
					// msg.obj is the boxed loop index, so even indexes set left padding 0 and odd
					// ones set 16.
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						get_yanzhenma.setPadding(0, 10, 16, 17);
					} else {
						get_yanzhenma.setPadding(16, 10, 16, 17);
					}
					break;
				case 3:
					new_password.requestFocus();
					if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
						new_password.setPadding(0, 10, 16, 17);
					} else {
						new_password.setPadding(16, 10, 16, 17);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	//发送短信验证码
	private void sendYanZhenMa(){
		String urlString = MyString.server("http://work.market.example/public/sms/sendValidateCode.htm");
		map.clear();
		map.put("messageCode", "101");
		map.put("userId", userId);
		// The button is disabled before the request so repeated taps cannot send again until the
		// response re-enables it or the countdown ends.
		sendyzm_button.setEnabled(false);
		sendyzm_button.setBackgroundResource(R.drawable.button_gray);
		XUtilsHttp.Get(urlString, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// A send counts as successful only if "true" appears in the response after its
				// first character.
				if (result.indexOf("true") > 0) {
					DefaultToast.shortToast(BindPhoneLookForPass.this, "发送成功");
					count = 60;
					// Removing any pending tick before posting keeps a single countdown chain
					// running.
					sendyzm_button.removeCallbacks(setTime);
					sendyzm_button.post(setTime);
				} else {
					DefaultToast.shortToast(BindPhoneLookForPass.this, "发送失败");
					sendyzm_button.setEnabled(true);
					sendyzm_button.setBackgroundResource(R.drawable.button_orange);
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.shortToast(BindPhoneLookForPass.this, "发送失败");
				sendyzm_button.setEnabled(true);
				sendyzm_button.setBackgroundResource(R.drawable.button_orange);
			}
		});
	}
	
	/**
	 * Seconds left in the resend countdown, set to 60 on each successful send.
	 */
	private int count;
	/**
	 * Shows count and then decrements it. Starting from 60, the button reads 60s down to 1s; when
	 * the decrement after 1 reaches 0, the label is restored and the button re-enabled. Otherwise
	 * the runnable reposts itself after 1000 ms.
	 */
	private Runnable setTime = new Runnable() {
		@Override
		public void run() {
			sendyzm_button.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				sendyzm_button.setText("重新获取");
				sendyzm_button.setEnabled(true);
				sendyzm_button.setBackgroundResource(R.drawable.button_orange);
			} else {
				sendyzm_button.postDelayed(setTime, 1000);
			}
		}
	};
	
	/**
	 * 修改密码
	 */
	private void modifyPassword(){
		// The account text is sent as userName with pattern "mobile". The submit button stays
		// disabled until either callback runs.
		String urlString = MyString.server("http://work.market.example/public/forgetpwd/retrievePassword.htm");
		map.clear();
		map.put("checkcode", get_yanzhenma.getText().toString());
		map.put("password", new_password.getText().toString());
		map.put("userName", set_accout.getText().toString());
		map.put("pattern", "mobile");
		commit_btn.setEnabled(false);
		commit_btn.setBackgroundResource(R.drawable.button_gray);
		XUtilsHttp.Get(urlString, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				commit_btn.setEnabled(true);
				commit_btn.setBackgroundResource(R.drawable.button_orange);
				// Success needs both flags. A false valflag is reported as a wrong code before the
				// password flag is checked, and a null parse result gives the generic retry
				// message.
				retrievePassword rp = JSON.parseObject(result, retrievePassword.class);	
				if (rp != null) {
					if (rp.isPwdflag() && rp.isValflag()) {
						modifySuccess();
					}else if(!rp.isValflag()){	//判断验证码是否错误
						DefaultToast.shortToast(BindPhoneLookForPass.this, "验证码错误");
					}else if(!rp.isPwdflag()){
						DefaultToast.shortToast(BindPhoneLookForPass.this, "密码不符合要求");
					}else {
						DefaultToast.shortToast(BindPhoneLookForPass.this, "操作失败，请稍后重试");
					}
				} else {
					DefaultToast.shortToast(BindPhoneLookForPass.this, "操作失败，请稍后重试");
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				commit_btn.setEnabled(true);
				commit_btn.setBackgroundResource(R.drawable.button_orange);
				DefaultToast.shortToast(BindPhoneLookForPass.this, "修改失败");
			}
		});
	}
	@Override
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown and unregisters the receiver that registerReceivers registered
		// in onCreate.
		sendyzm_button.removeCallbacks(setTime);
		unregisterReceiver(smsReceiver);
	}
	
	/**
	 * Returns the first six-digit match, or null for empty text or no match; the pattern is
	 * compiled on each call.
	 */
	private String patternCode(String patternContent) {
		String s = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				s = matcher.group();
			}
		}
		return s;
	}
	/**
	 * Shows a success dialog. One button goes to LoginActivity and finishes this screen; the other
	 * clears the form so another account can be reset.
	 */
	private void modifySuccess(){
		final Dialog modifyDialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.deteledialog_layout, null);
		modifyDialog.setContentView(v);
		modifyDialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView)v.findViewById(R.id.alter_dialog_title);
		Button ensure = (Button)v.findViewById(R.id.alterDialog_sureButton);
		Button cancel = (Button)v.findViewById(R.id.alterDialog_cancelButton);
		title.setText("修改成功");
		ensure.setText("继续修改");
		cancel.setText("去登录");
		// The continue button only makes sense with at least two accounts. Mode 2 keeps the
		// initial empty list, and the null check covers a missing intent extra.
		if (accountList == null || accountList.size()<2) {
			ensure.setVisibility(View.GONE);
		}
		ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyDialog.dismiss();
				set_accout.setText("");
				get_yanzhenma.setText("");
				new_password.setText("");
				// Cancels the countdown and restores the send button so a code can be requested at
				// once for the next account.
				sendyzm_button.removeCallbacks(setTime);
				sendyzm_button.setText("发送验证码");
				sendyzm_button.setEnabled(true);
				sendyzm_button.setBackgroundResource(R.drawable.button_orange);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyDialog.dismiss();
				Intent mIntent = new Intent(BindPhoneLookForPass.this,LoginActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});
		modifyDialog.show();
		
	}
}

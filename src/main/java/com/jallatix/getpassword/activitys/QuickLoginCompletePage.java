/*
 * Finishes an SMS-code login in one of two ways, chosen by the isNewUser intent extra. For a
 * returning user it lists the login IDs passed in. With exactly one it logs in automatically after
 * one second; with several it waits for the user to tap a row. For a new user it checks the two
 * password fields, posts the password, and then logs in with the loginId from the intent. Both
 * paths end in completeSub, whose successful reply is copied by SetUserInfo into the static User
 * fields and the jallatix.xml preferences before MainIndexActivity opens.
 */
package com.jallatix.getpassword.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.models.LoginSucc;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.models.creditIntegreaModel;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.xutils.x;

public class QuickLoginCompletePage extends Activity{
	/**
	 * Request parameters shared by both network calls; completeSub and submitPassword each clear
	 * and refill it, so one request's values never carry into the next.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private ArrayList<String> userList=new ArrayList<String>();
	/**
	 * Read from the "isNewUser" extra in onCreate; it defaults to false, which selects the
	 * returning-user account list.
	 */
	private boolean isNewUser;
	/**
	 * Created by setHandler on the main thread. It drives the shake effect on the password fields
	 * and runs the delayed one-account login.
	 */
	private Handler mHandler;  
	private EditText ensure_password,input_password;
	private Button complete_zhuce;
	private LoginIdAdapter loginIdAdapter;
	/**
	 * loginId and userId are read from the intent only in the new-user flow; validateCode is read
	 * in both flows and sent with every login request.
	 */
	private String loginId,validateCode,userId;
	private static final int LOGIN_OK = 3;
	private static final int LOGIN_ERR = 4;
	private static final int NET_ERR = 5;
	private ListView account_listview;
	private TextView set_accout,tishi_text;
	private TextView tipTextView,title;
	private LinearLayout input_word,loading_view,myCounts;
	/**
	 * Opened on "jallatix.xml"; SetUserInfo writes the logged-in profile through spEditor and
	 * commits once at the end.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	/**
	 * True means the matching field currently masks its text; each eye button flips only its own
	 * flag.
	 */
	private boolean ISSEE_FLAG1=true;
	private boolean ISSEE_FLAG2=true;
	/**
	 * Filled from the express details of the credit data in SetUserInfo, then copied into User and
	 * the preferences; they stay empty when that data is absent.
	 */
	String marketCode="";String shopCustomerId="";
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private ImageButton seepassword_imgbtn1,seepassword_imgbtn2,back;
	private TextView biaoshiaccount;
	private LinearLayout choose_account,inputpassword_liner;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ensure_password);
			isNewUser = getIntent().getBooleanExtra("isNewUser", false);
			//获取数据文件对象
			sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
			spEditor = sp.edit();
			// setHandler must run before initView, because initView may post the delayed
			// one-account login to mHandler.
			setHandler();
			initView();
			// Calls User.userLogout with the preferences before either flow starts.
			User.userLogout(sp);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
		}
	/**
	 * 初始化控件
	 */
	private void initView(){
		myCounts=(LinearLayout)findViewById(R.id.MyCounts);
		tishi_text=(TextView)findViewById(R.id.tishi_text);
		tipTextView=(TextView)findViewById(R.id.tipTextView);
		tipTextView.setText("登录中...");
		seepassword_imgbtn1=(ImageButton)findViewById(R.id.seepassword_imgbtn1);
		seepassword_imgbtn2=(ImageButton)findViewById(R.id.seepassword_imgbtn2);
		// Each press switches between plain and masked text. It then moves the cursor back to the
		// end, because replacing the transformation method can leave the cursor elsewhere.
		seepassword_imgbtn1.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				if (ISSEE_FLAG1) {
					seepassword_imgbtn1.setImageResource(R.drawable.eye_on);
					seepassword_imgbtn1.setContentDescription("隐藏");
					input_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					 input_password.setSelection(input_password.getText().toString().length());
					ISSEE_FLAG1 = false;
				} else {
					seepassword_imgbtn1.setImageResource(R.drawable.eye_off);
					seepassword_imgbtn1.setContentDescription("显示");
					input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					input_password.setSelection(input_password.getText().toString().length());
					ISSEE_FLAG1 = true;
				}
			}
		});
		seepassword_imgbtn2.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				if (ISSEE_FLAG2) {
					seepassword_imgbtn2.setImageResource(R.drawable.eye_on);
					seepassword_imgbtn2.setContentDescription("隐藏");
					ensure_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ensure_password.setSelection(ensure_password.getText().toString().length());
					ISSEE_FLAG2 = false;
				} else {
					seepassword_imgbtn2.setImageResource(R.drawable.eye_off);
					seepassword_imgbtn2.setContentDescription("显示");
					ensure_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ensure_password.setSelection(ensure_password.getText().toString().length());
					ISSEE_FLAG2 = true;
				}
			}
		});
		account_listview = (ListView)findViewById(R.id.account_listview);
		set_accout=(TextView)findViewById(R.id.set_accout);
		input_word=(LinearLayout)findViewById(R.id.input_word);
		back=(ImageButton)findViewById(R.id.top_nav1_back);
		back.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		title=(TextView)findViewById(R.id.top_nav1_title);
		account_listview.setVisibility(View.VISIBLE);
		input_password = (EditText)findViewById(R.id.input_password);
		ensure_password = (EditText)findViewById(R.id.ensure_password);
		complete_zhuce  = (Button)findViewById(R.id.complete_zhuce);
		loading_view    = (LinearLayout)findViewById(R.id.loading_view);

		complete_zhuce.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				
				// On an empty first field, a background thread sends nine messages 50 ms apart
				// with i from 0 to 8. handleMessage alternates the left padding on each one, so
				// the field visibly shakes.
				if(input_password.getText().toString().equals("")){
					new Thread(new Runnable() {
						 
						@Override
						public void run() {
							for (int i = 0; i < 9; i++) {
								try {
									Thread.currentThread().sleep(50);
									Message msg = mHandler.obtainMessage();
									msg.what = 1;
									msg.obj = i;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									break;
								}
							}
						}
					}).start();
					DefaultToast.shortToast(QuickLoginCompletePage.this, "请输入密码");
				}else{
					// Accepts six or more characters that are not all digits. For example,
					// "abc123" passes, while "123456" (all digits) and "ab12" (too short) are
					// rejected.
					if(input_password.getText().toString().length()<6||MyString.isNumeric(input_password.getText().toString())){
						DefaultToast.shortToast(QuickLoginCompletePage.this, "请输入大于6位的数字与字母的组合");
					}else{
						
						// The confirm field gets the same nine-step shake, sent with message code
						// 2 instead of 1.
						if(ensure_password.getText().toString().equals("")){
							new Thread(new Runnable() {
								 
								@Override
								public void run() {
									for (int i = 0; i < 9; i++) {
										try {
											Thread.currentThread().sleep(50);
											Message msg = mHandler.obtainMessage();
											msg.what = 2;
											msg.obj = i;
											mHandler.sendMessage(msg);
										} catch (Exception e) {
											break;
										}
									}
								}
							}).start();
							DefaultToast.shortToast(QuickLoginCompletePage.this, "请输入密码");
						}else{
							// The password is posted only when both fields match exactly.
							if(input_password.getText().toString().equals(ensure_password.getText().toString())){
								submitPassword();
							}else{
								DefaultToast.shortToast(QuickLoginCompletePage.this, "两次输入的密码不一致");
							}
						}
					}
						
					
				}
			}
		});
		
		Intent intent = getIntent();
		//老用户
		if(!isNewUser){
			input_word.setVisibility(View.GONE);
			complete_zhuce.setVisibility(View.GONE);
			
			tishi_text.setVisibility(View.VISIBLE);
		    userList= intent.getStringArrayListExtra("loginIdList");
		    validateCode = intent.getStringExtra("validateCode");
		    
		    
		    title.setText("登录");
		    loginIdAdapter = new LoginIdAdapter(QuickLoginCompletePage.this, userList);
		    account_listview.setAdapter(loginIdAdapter);
		    myCounts.setVisibility(View.VISIBLE);
		    // With one account, login starts after 1000 ms without a tap. With several, the tapped
		    // row's position indexes userList directly.
		    if(userList.size()==1){
		    	mHandler.postDelayed(new Runnable() {
		    	 
					@Override
					public void run() {
						completeSub(userList.get(0).toString());
					}
				}, 1000);
		    }else{
		    	account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		 
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						completeSub(userList.get(position).toString());
					}
				});
		    }
			//新用户
		}else{
			// New user: only the password inputs and submit button are shown, and the IDs needed
			// by submitPassword and completeSub come from the intent.
			input_word.setVisibility(View.VISIBLE);
			account_listview.setVisibility(View.GONE);
			complete_zhuce.setVisibility(View.VISIBLE);
			loginId = intent.getStringExtra("loginId");
		    validateCode = intent.getStringExtra("validateCode");
		    userId = intent.getStringExtra("userId");
		    
		    title.setText("完善信息");
		}
	}
	/**
	 * Public, takes a View and returns void, the form android:onClick expects. It logs in with the
	 * loginId read from the intent.
	 */
	public void toLogin(View v){
		
		completeSub(loginId);
	
	}
	/**
	 * 登录方法
	 */
	private void completeSub(final String loginId){
		String url = MyString.APP_SERVER_PATH + "public/sms/login.htm";
		map.clear();
		map.put("loginId", loginId);
		map.put("validateCode", validateCode);
		
		complete_zhuce.setEnabled(false);
		complete_zhuce.setBackgroundResource(R.drawable.button_gray);
		loading_view.setVisibility(View.VISIBLE);
		XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Logger.getLogger(this.getClass()).d("result=%s", result);
				// fastjson maps the reply onto LoginSucc by property name; the reply's loginResult
				// is then compared with "SUCCESS" case-sensitively.
				LoginSucc succ = JSON.parseObject(result,LoginSucc.class);
				
				if (succ.getLoginResult().equals("SUCCESS")) {
					tipTextView.setText("登录成功");
					SetUserInfo(succ);
				} else {
					tipTextView.setText("登录失败");
					DefaultToast.shortToast(QuickLoginCompletePage.this, "登录失败");
					complete_zhuce.setEnabled(true);
					complete_zhuce.setBackgroundResource(R.drawable.button_orange);
				}
				// On success the loading view is hidden here, but the button stays disabled,
				// because SetUserInfo leaves the page or re-enables the button itself on failure.
				loading_view.setVisibility(View.GONE);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				DefaultToast.shortToast(QuickLoginCompletePage.this, "登录失败");
				complete_zhuce.setEnabled(true);
				complete_zhuce.setBackgroundResource(R.drawable.button_orange);
			}
		});
	}
	/**
	 * 提交注册用的密码
	 */
	private void submitPassword(){
		String url = MyString.APP_SERVER_PATH + "public/sms/setPassword.htm";
		map.clear();
		map.put("password", input_password.getText().toString());
		map.put("userId", userId);
		
		complete_zhuce.setEnabled(false);
		complete_zhuce.setBackgroundResource(R.drawable.button_gray);
		loading_view.setVisibility(View.VISIBLE);
		XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				// The button is restored before the result is checked, and completeSub then
				// disables it again for the login request.
				complete_zhuce.setEnabled(true);
				complete_zhuce.setBackgroundResource(R.drawable.button_orange);
				
				if(result.indexOf("true")>0){
					completeSub(loginId);
				}else{
					DefaultToast.shortToast(QuickLoginCompletePage.this, "注册失败");
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				DefaultToast.shortToast(QuickLoginCompletePage.this, "网络错误");
				complete_zhuce.setEnabled(true);
				complete_zhuce.setBackgroundResource(R.drawable.button_orange);
			}
		});
	}
	
		//设置提醒信息
	private void setHandler(){
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Each step also requests focus, so the shaking field ends up ready for
					// typing.
					input_password.requestFocus();
					if (Integer.valueOf(msg.obj.toString())%2==0) {
						input_password.setPadding(16, 10, 16, 17);
					}else
						input_password.setPadding(40, 10, 16, 17);
						break;
				case 2:
					ensure_password.requestFocus();
					if (Integer.valueOf(msg.obj.toString())%2==0) {
						ensure_password.setPadding(16, 10, 16, 17);
					}else
						ensure_password.setPadding(40, 10, 16, 17);
						break;
				default:
					break;	
				}
			}
		};
	}

	/**
	 * Returns "" for null; otherwise replaces every hyphen with an underscore, so "a-b-c" becomes
	 * "a_b_c". replaceAll reads "-" as a regex, and a lone hyphen still matches literally.
	 */
	public static String ChangeWord(String src) {
		if (null == src) {
			return "";
		}
		String s = src.replaceAll("-", "_");
		return s;
	}
	/**
	 * Stored as the row's tag, so a recycled row reuses its TextView without another findViewById.
	 */
	static class ViewHolder{
		TextView account;
	}
	/**
	 * Shows one login ID per row. getItem and getItemId both return the position, so callers read
	 * the ID from userList rather than from getItem.
	 */
	public class LoginIdAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList pList;
		private Context context ;
		public LoginIdAdapter(Context context, ArrayList list) {
			super();
			this.context=context;
			pList=list;
			inflater = LayoutInflater.from(this.context);
		}
		@Override
		public int getCount() {
			return pList.size();
		}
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
			// A new row is inflated only when the ListView has none to recycle. Either way, the
			// text is set from pList at the current position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.accout_list, null);
				holder = new ViewHolder();
				holder.account = (TextView)convertView.findViewById(R.id.account);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
				
			}
			holder.account.setText(pList.get(position).toString());
			return convertView;
		}
	}
	/**
	 * Builds the push tag set. It adds "jingyinghu" when User.userType is "1" and "caigoushang"
	 * otherwise. If a customer ID exists it adds "kuaiditong" plus that ID; failing that, it adds
	 * one tag per comma-separated market code, so "a,b" gives kuaiditonga and kuaiditongb.
	 * LinkedHashSet keeps insertion order and drops duplicates. The set is then sent to mHandler
	 * as MSG_SET_TAGS.
	 */
	private void setTag(String id){
		String yiwugoutag="";
		if (User.userType.equals("1")) {
			yiwugoutag="jingyinghu";
		}else {
			yiwugoutag="caigoushang";
		}
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add(yiwugoutag);
		if (User.shopCustomerId!=null&&User.shopCustomerId.length()>0) {
			tagSet.add("kuaiditong"+shopCustomerId);	
		}else if(User.marketCode!=null&&User.marketCode.length()>0){
			try{
				String[] args = User.marketCode.split(",");
				for(int i=0;i<args.length;i++){
					tagSet.add("kuaiditong"+args[i]);				
				}
			}catch(Exception e){}
		}

		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	// 监听返回键
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	/**
	 * Opens LoginActivity one second later with the left-push animation.
	 */
	private void toIntent(){
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(QuickLoginCompletePage.this,
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}, 1000);
	}

	/**
	 * Copies the login reply into the static User fields and the preferences, sets push tags, and
	 * shows a custom centred toast for the account type. It then starts MainIndexActivity with
	 * address 0 and closes this page. Any exception along the way shows a failure toast and
	 * re-enables the button.
	 */
	private void SetUserInfo(LoginSucc succ) {
		Message m = new Message();
		try {
			String uuid = succ.getUuid();
			String nick = succ.getNick();
			String userId = succ.getUserId();
			String loginid = succ.getLoginId();
			String email = succ.getEmail();
			String mobile = succ.getMobile();
			String bbsId = succ.getBbsId();
			String userType = succ.getUserType();
			boolean singStatu = succ.isSignStatus();
			String userStatus = succ.getUserStatus();
			// replace("null", "") removes the literal text "null" wherever it occurs, so a shop ID
			// sent as "null" becomes "". The avatar also has its double quotes stripped.
			String shopId = succ.getShopId().replace("null", "");
			String shopname = succ.getShopName().replace("null", "");
			String avatar = succ.getAvatar().replace("null", "").replaceAll("\"", "");
			boolean mobileStatus = succ.isMobileStatus();
			String creditIntegrea="";
			try {
				// Any exception from reading the credit data leaves creditIntegrea as "", which
				// the next check treats as absent.
				creditIntegrea = succ.getCreditIntegrea();
			}catch(Exception e){}
			try {
				// Credit data of five characters or fewer counts as absent and sets vip to "99"
				// and cs_autoflag to "0". A parse failure below falls back to the same values.
				if(creditIntegrea != null && creditIntegrea.length()> 5){
					creditIntegreaModel creditIntegreamodel = JSON.parseObject(creditIntegrea,creditIntegreaModel.class);
					User.vip = creditIntegreamodel.getVip();
					if(creditIntegreamodel != null && creditIntegreamodel.getExpressDetail() != null){
						// expressAcess is set to true only here; when there are no express details
						// it keeps whatever value it already had.
						User.expressAcess = true;
						marketCode = creditIntegreamodel.getExpressDetail().getMarket();
						shopCustomerId = creditIntegreamodel.getExpressDetail().getCustomer();
						String auto=creditIntegreamodel.getExpressDetail().getAuto();
						SPUtils.put(x.app(), "cs_autoflag", auto);
					}else{
						SPUtils.put(x.app(), "cs_autoflag", "0");
					}
				}else{
					User.vip = "99";
					SPUtils.put(x.app(), "cs_autoflag", "0");
				}
			}catch(Exception e){
				User.vip = "99";
				SPUtils.put(x.app(), "cs_autoflag", "0");
			}
			User.uuid = uuid;
			User.bbsId = bbsId;
			User.nick = nick;
			User.avatar = avatar;
			User.userId = userId;
			User.loginid = loginid;
			User.email = email;
			User.mobile = mobile;
			User.userType = userType;
			User.userStatus = userStatus;
			User.shopId = shopId;
			User.shopname = shopname;
			User.mobileStatus = mobileStatus;
			User.marketCode = marketCode;
			User.shopCustomerId = shopCustomerId;
			// The preference keys repeat the User field names, so the same session values are also
			// written to jallatix.xml.
			spEditor.putString("vip", User.vip);
			spEditor.putString("uuid", uuid);
			spEditor.putString("bbsId", bbsId);
			spEditor.putString("loginid", loginid);
				
			spEditor.putString("nick", nick);
			spEditor.putString("avatar", avatar);
			spEditor.putString("userId", userId);
			spEditor.putString("email", email);
			spEditor.putString("mobile", mobile);
			spEditor.putString("userType", userType);
			spEditor.putString("userStatus", userStatus);
			spEditor.putString("shopname",shopname);
			spEditor.putString("shopId",shopId);
				
			spEditor.putBoolean("mobileStatus", mobileStatus);
			spEditor.putBoolean("expressAcess", User.expressAcess);
			spEditor.putString("marketCode", marketCode);
			spEditor.putString("shopCustomerId", shopCustomerId);
			// The avatar URL is built from the bbsId after StringsUtils.formatAuthorid reformats
			// it, and is stored as "bbsid_url".
			StringBuilder sbid = new StringBuilder();
			sbid.append("http://bbs.shop.example/uc_server/data/avatar/");
			sbid.append(StringsUtils.formatAuthorid(bbsId));
			sbid.append("_avatar_middle.jpg");
			spEditor.putString("bbsid_url", sbid.toString());
			// commit writes synchronously, so the profile is saved before the next activity
			// starts.
			spEditor.commit();
			// Tags are built only after User.userType and the express fields are set, because
			// setTag reads them.
			setTag(userId);
			//toast
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast, null);
	        ImageView image = (ImageView) layout.findViewById(R.id.typeImageView);
	        TextView text = (TextView) layout.findViewById(R.id.typeTextView);
			Toast toast = new Toast(getApplicationContext());
			// Type "1" is shown as a shop account. Every other value is shown as a purchaser
			// account and rewritten to "0" in User, although the preferences keep the server's
			// value.
			if (User.userType.equals("1")) {
				image.setImageResource(R.drawable.shangpu);
		        text.setText("您已登录商铺帐号");
		        toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
				Intent intent = new Intent(QuickLoginCompletePage.this,MainIndexActivity.class);
				intent.putExtra("address", 0);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			} else {
				User.userType = "0";//非商铺账号按个人账号处理
				image.setImageResource(R.drawable.geren);
		        text.setText("您已登录采购商帐号");
		        toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
				Intent intent = new Intent(QuickLoginCompletePage.this,MainIndexActivity.class);
				intent.putExtra("address", 0);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		} catch (Exception e) {
			DefaultToast.shortToast(QuickLoginCompletePage.this, "登录失败");
			complete_zhuce.setEnabled(true);
			complete_zhuce.setBackgroundResource(R.drawable.button_orange);
		}
		
	}
}

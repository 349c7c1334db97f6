/*
 * Runs a balance-payment checkout for the shop whose id arrives in the "shopid" intent extra.
 * onCreate loads the shop name and the user's balance over HTTP and shows the loading view until
 * the balance reply hides it. Submitting posts the amount and memo to the trade endpoint, and a
 * success dialog then offers to scan again or go home. The shared map is cleared and refilled
 * before each request. If no user uuid is set, the screen sends the user to login instead. An
 * empty amount makes the amount field shake through mHandler.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.crowdfunding.model.YueBean;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 扫码支付界面
 * 
 */
public class CodePayActitity extends Activity {
	private LinearLayout myTitle;
	private ImageButton back;
	private TextView title, zhifuStyle_tv, yuepay_tv,
	shoukuanShopName_tv;
	private EditText payMoney_edt, payBeizhu_edt;
	private Button submit_pay;
	/**
	 * Request parameters shared by all three requests. Each request method clears it before
	 * filling it, so only one request's keys are present at a time.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Only shopId is set on entry. shopName and balance come from server replies, and transAmount
	 * and memo are read from the inputs at submit time.
	 */
	private String memo, shopId, shopName, balance, transAmount;
	private Dialog dialog_exit;
	private LinearLayout loading_view;
	/**
	 * Created in setHandler. It handles only what == 1, which the shake thread sends.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouyintai_layout);
		// Null if the caller gave no "shopid" extra. It is sent to the server as given.
		shopId = getIntent().getStringExtra("shopid");
		initView();
		getShopName();
		getYuE();
		setUI();
		initListener();
		setHandler();
		// getYuE has already sent a user without a uuid to login and finished this screen; this
		// posted start opens login again.
		if (User.uuid == null || User.uuid.length() <= 0) {
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(x.app(), LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				}
			};
			// A zero delay still queues the runnable, so login starts after onCreate returns, not
			// during it.
			handler.postDelayed(runnable, 0);
		}
	}

	private void initView() {
		myTitle = (LinearLayout) findViewById(R.id.myTitle);
		back = (ImageButton) myTitle.findViewById(R.id.top_nav1_back);
		title = (TextView) myTitle.findViewById(R.id.top_nav1_title);
		zhifuStyle_tv = (TextView) findViewById(R.id.zhifuStyle_tv);
		yuepay_tv = (TextView) findViewById(R.id.yuepay_tv);
		shoukuanShopName_tv = (TextView) findViewById(R.id.shoukuanShopName_tv);
		payMoney_edt = (EditText) findViewById(R.id.payMoney_edt);
		payBeizhu_edt = (EditText) findViewById(R.id.payBeizhu_edt);
		submit_pay = (Button) findViewById(R.id.submit_pay);
		loading_view = (LinearLayout) findViewById(R.id.loading_view);
	}

	private void setUI() {
		title.setText("余额支付");
		// Hidden again by the balance reply or by any request error.
		loading_view.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// Caps the amount at 10 characters. Typing an 11th shows a toast and removes the character
		// just before the cursor.
		payMoney_edt.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = payMoney_edt.getSelectionStart();
				editEnd = payMoney_edt.getSelectionEnd();
				if (temp.length() > 10) {
					DefaultToast.shortToast(CodePayActitity.this, "您的输入有误，请重新输入");
					// With the cursor at 11 after a typed character, this deletes range 10..11,
					// which puts the length back to 10. If the cursor sits at 0, the start index
					// is -1.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					// setText fires the watcher again, but the length is now within the limit, so
					// nothing else is removed. setSelection puts back the old cursor index.
					payMoney_edt.setText(s);
					payMoney_edt.setSelection(tempSelection);
				}
			}
		});

		payBeizhu_edt.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = payBeizhu_edt.getSelectionStart();
				editEnd = payBeizhu_edt.getSelectionEnd();
				// The same trimming rule as the amount field, with a limit of 120 characters for
				// the memo.
				if (temp.length() > 120) {
					DefaultToast.shortToast(CodePayActitity.this, "您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					payBeizhu_edt.setText(s);
					payBeizhu_edt.setSelection(tempSelection);
				}
			}
		});

		submit_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty amount is caught here. Any other text, including spaces,
				// is sent to paySubmit as typed.
				if (payMoney_edt.getText().toString().equals("")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Nine messages are sent 50 ms apart, with i going from 0 to 8. The
							// handler alternates the padding on each one, so the shake lasts about
							// 450 ms.
							for (int i = 0; i < 9; i++) {
								try {
									Thread.currentThread();
									Thread.sleep(50);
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
				} else {
					paySubmit();
				}
			}
		});
	}

	/**
	 * Public and takes a View. It opens the dialer prefilled with the call_custom_phone string,
	 * and the user must still place the call.
	 */
	public void toKefu(View v) {
		Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(getString(R.string.call_custom_phone)));
		startActivity(phoneIntent);
	}

	private void getShopName() {
		String apiUrl = MyString.APP_SERVER_PATH + "shopdetail/shop2.htm";
		map.clear();
		map.put("shopId", shopId);
		XUtilsHttp.Get(apiUrl, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject json = new JSONObject(result);
					// An empty-object reply means no such shop, so the screen closes. Any other
					// reply must contain shopdetail.shop.shopName, or the JSONException is only
					// printed.
					if (result.equals("{}")) {
						loading_view.setVisibility(View.GONE);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else {
						JSONObject shop = json.getJSONObject("shopdetail").getJSONObject("shop");
						// Trims the name and strips every "null" substring, so a literal null name
						// shows as empty.
						shopName = shop.getString("shopName").trim().replace("null", "");
						shoukuanShopName_tv.setText(shopName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.shortToast(CodePayActitity.this, "请检测网络是否通畅");
				loading_view.setVisibility(View.GONE);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	private void getYuE() {
		// Also redirects to login when the uuid is missing. Since onCreate calls it before
		// setHandler, the screen can finish early in that case.
		String getAccount = MyString.APP_SERVER_PATH + "login/neworder/account.htm";
		map.clear();
		if (User.uuid == null || User.uuid.length() == 0) {
			Intent intent = new Intent(CodePayActitity.this, LoginActivity.class);
			startActivity(intent);
			CodePayActitity.this.finish();
			return;
		}
		map.put("uuid", User.uuid);

		XUtilsHttp.Get(getAccount, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				YueBean yueBean = JSON.parseObject(result, YueBean.class);
				balance = yueBean.getTotalBalance();
				// totalBalance is in hundredths. For example, "12345" becomes 123.45 and shows as
				// "123.45元". A non-numeric value throws NumberFormatException here.
				yuepay_tv.setText(String.format("%.2f", (Double.valueOf(balance)) / 100) + "元");
				loading_view.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.shortToast(CodePayActitity.this, "请检测网络是否通畅");
				loading_view.setVisibility(View.GONE);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

	}

	private void paySubmit() {
		// Assumes User.uuid is non-null. onCreate and getYuE have already redirected when it is
		// null.
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(CodePayActitity.this, LoginActivity.class);
			startActivity(intent);
			CodePayActitity.this.finish();
			return;
		}
		String send = MyString.APP_SERVER_PATH + "pay/qrcodeTrade.htm";
		transAmount = payMoney_edt.getText().toString();
		if (payBeizhu_edt.getText().equals("")) {
			memo = "";
		} else {
			memo = payBeizhu_edt.getText().toString();
		}
		map.clear();
		map.put("shopId", shopId);
		// The payer is sent as User.userId, and the payee as shopId.
		map.put("otherUserId", User.userId);
		map.put("transAmount", transAmount);
		map.put("memo", memo);

		// The button is disabled until the reply so a second tap cannot send a duplicate trade. It
		// is re-enabled only on success; on error the screen closes instead.
		loading_view.setVisibility(View.VISIBLE);
		submit_pay.setEnabled(false);

		XUtilsHttp.Post(send, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Counts as paid when "true" appears anywhere after the first character of the raw
				// reply. No JSON is parsed.
				if (result.indexOf("true") > 0) {
					createDialog_exit();
				} else {
					DefaultToast.shortToast(CodePayActitity.this, "支付失败");
				}
				loading_view.setVisibility(View.GONE);
				submit_pay.setEnabled(true);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.shortToast(CodePayActitity.this, "请检测网络是否通畅");
				loading_view.setVisibility(View.GONE);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	/**
	 * Builds a new dialog on every successful payment from alterdialog_layout, with the content
	 * text hidden.
	 */
	private void createDialog_exit() {
		dialog_exit = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog_exit.setContentView(v);
		dialog_exit.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.GONE);
		alter_dialog_title.setText("付款成功");
		cancelButton.setText("继续扫描");
		// "Continue scanning" closes both the dialog and this screen, returning to whatever
		// started it.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
				CodePayActitity.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		sureButton.setText("去首页");
		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到首页
				Intent intnt = new Intent(x.app(), MainIndexActivity.class);
				// This screen is not finished here, so it stays in the back stack under the home
				// screen.
				startActivity(intnt);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				dialog_exit.dismiss();
			}
		});
		dialog_exit.show();
	}
	
	/**
	 * Runs on the thread that creates it, the UI thread in onCreate, so the worker thread's
	 * messages can touch views safely.
	 */
	private void setHandler(){
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					payMoney_edt.requestFocus();
					int num = Integer.valueOf(msg.obj.toString());
					// Even indexes set a left padding of 2 and odd ones set 16. The last message
					// (i = 8) therefore leaves the left padding at 2.
					if(num % 2 == 0){
						payMoney_edt.setPadding(2, 10, 16, 17);
					}else{
						payMoney_edt.setPadding(16, 10, 16, 17);
					}
					break;
				}
			}
		};
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}

/*
 * Lets the user pay the amount passed in (payprice, text in yuan) by one of four routes chosen on
 * screen. pay_style records the choice, and the submit button dispatches on it. Balance payment
 * posts straight after checking the fetched balance. The other three first fetch a trade number on
 * a background thread and continue in mHandler: Alipay through the SDK's PayTask, WeChat through
 * PayActivity, and bank card through a server-built gateway page shown in a popup WebView. Each
 * success path ends at handler message 101, which toasts and finishes. The WeChat route reaches
 * 101 through a broadcast receiver registered in onCreate. map and mHandler are inherited and
 * reused across requests.
 */
package com.jallatix.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.jallatix.alipay.OrderInfoUtil2_0;
import com.jallatix.alipay.PayResult;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.GetIpUtils;
import com.jallatix.creditpayment.Utils.HttpUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.CreatePopuWindow;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.ViewSwitch;
import com.jallatix.crowdfunding.activitys.BaseActivity;
import com.jallatix.crowdfunding.model.YueBean;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.weixin.pay.PayActivity;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 会员升级在线支付: the membership fee (payprice) of the user (userid) by balance, Alipay,
 * WeChat or bank card; once paid it returns to MemberRecharge.
 */
public class ChangeOnlineVIPPay extends BaseActivity {
	/**
	 * Base for the trade-number request and for the notify and callback URLs sent to the Alipay,
	 * WeChat and card routes.
	 */
	public static final String urlPath = MyString.server("http://account.shop.example/");
	/**
	 * 0 is balance, 1 Alipay, 2 WeChat, 3 bank card. The starting value 5 matches no case, so
	 * pressing submit before choosing shows the choose-a-method toast.
	 */
	private int pay_style = 5;
	private Button waimai_online_pay_submit;
	private LinearLayout loading_view;
	private String userid;
	private LinearLayout waimai_online_pay_zhifubao, waimai_online_pay_weixin,
			waimai_online_pay_yinhangka, waimai_online_pay_yu_e;
	private RadioButton waimai_online_pay_yue_r;
	WebView dingdan_webview;
	/**
	 * The popup WebView's user agent string, sent as pay_userua in the card payment request.
	 */
	String ua;

	CreatePopuWindow payWindow;
	RelativeLayout jallatix_prograss_bar_default;
	private TextView waimai_online_pay_account;
	private TextView waimai_online_pay_shopname, waimai_online_pay_price;
	private String payname;
	private String zhifujine;
	private String paytime;
	private RadioButton waimai_online_pay_yinhangka_r;
	private RadioButton waimai_online_pay_zhifubao_r;
	private RadioButton waimai_online_pay_weixin_r;
	private ImageView waimai_online_pay_yinhangka_img;
	private ImageView waimai_online_pay_zhifubao_img;
	private ImageView waimai_online_pay_weixin_img;
	private ViewSwitch waimai_online_pay_yue;
	private ImageView waimai_online_pay_yue_img;
	private TextView waimai_online_pay_yue_text;
	private TextView waimai_online_pay_yue_price_left;
	/**
	 * Null until getYuE succeeds, and initYE refuses to pay while it is null. It is text in
	 * hundredths of a yuan: getYuE shows it divided by 100, and initYE compares it with the amount
	 * times 100.
	 */
	private String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay_layout);

		Intent getData = getIntent();
		zhifujine = getData.getStringExtra("payprice");
		payname = getData.getStringExtra("payname");
		paytime = getData.getStringExtra("paytime");
		userid = getData.getStringExtra("userid");
		setUI();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jallatix.weixin.pay.succ");
		// Registered here and unregistered in onDestroy. The only action it listens for is the
		// WeChat success broadcast, which schedules message 101.
		registerReceiver(receiver, filter);

	}

	private void setUI() {
		waimai_online_pay_yue_price_left =(TextView) findViewById(R.id.waimai_online_pay_yue_price_left);
		waimai_online_pay_yue_img=(ImageView) findViewById(R.id.waimai_online_pay_yue_img);
		loading_view = (LinearLayout) findViewById(R.id.loading_view);
		((TextView) findViewById(R.id.layout_top_title)).setText("在线支付");
		waimai_online_pay_yu_e = (LinearLayout) findViewById(R.id.waimai_online_pay_yu_e);
		waimai_online_pay_yue_r = (RadioButton) findViewById(R.id.waimai_online_pay_yue_r);
		// A popup that holds the WebView used for the bank card gateway page. Tapping the layout
		// around the page dismisses it.
		payWindow = new CreatePopuWindow(ChangeOnlineVIPPay.this,
				R.layout.popupwindow_zhifu, R.id.dingdan_webview_layout,
				R.style.dialog, true);
		View view_pay = payWindow.getView();
		dingdan_webview = (WebView) view_pay
				.findViewById(R.id.dingdan_popu_webview);
		dingdan_webview.setMinimumHeight(200);
		jallatix_prograss_bar_default = (RelativeLayout) view_pay
				.findViewById(R.id.jallatix_prograss_bar_default);
		ua = dingdan_webview.getSettings().getUserAgentString();// 获取User
																// Agent
		RelativeLayout dingdan_webview_layout = (RelativeLayout) view_pay
				.findViewById(R.id.dingdan_webview_layout);
		dingdan_webview_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payWindow.dismiss();
			}
		});
		WebSettings webSettings = dingdan_webview.getSettings();

		// JavaScript must stay enabled because onPageFinished runs a javascript: URL in this
		// WebView after each page load.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(false);

		webSettings.setDefaultFontSize(20);

		// 自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// 注入。配合showSource实现获取html
		dingdan_webview.addJavascriptInterface(new InJavaScriptLocalObj(),
				"local_obj");

		waimai_online_pay_account = (TextView) findViewById(R.id.waimai_online_pay_account);
		waimai_online_pay_shopname = (TextView) findViewById(R.id.waimai_online_pay_shopname);
		waimai_online_pay_shopname.setText(payname);
		waimai_online_pay_price = (TextView) findViewById(R.id.waimai_online_pay_price);
		waimai_online_pay_price
				.setText(Html.fromHtml("支付金额 <font color=\"#FE6C0C\"  "
						+ " style=\"font-size:30px\">" + "<b>" + zhifujine
						+ "元</b></font>"));
		waimai_online_pay_submit = (Button) findViewById(R.id.waimai_online_pay_submit);
		waimai_online_pay_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each gateway case passes the handler code that handles its trade number: Alipay
				// goes to 2, WeChat to 4, and bank card to 3.
				switch (pay_style) {

				// 余额支付
				case 0:
					initYE();
					break;
				case 1: // 支付宝支付
					getTradeNo("telalipay", 2);
					break;
				case 2: // 微信支付
					getTradeNo("wxpay", 4);
					break;
				case 3: // 银行卡支付
					getTradeNo("ipspay", 3);
					break;

				default:
					DefaultToast.longToast(ChangeOnlineVIPPay.this, "请选择一个支付方式...");
					break;

				}
			}
		});

		waimai_online_pay_yue = (ViewSwitch) findViewById(R.id.waimai_online_pay_yue);
		// The listener reaches the icon and radio fields through the activity, and those fields
		// are assigned further down in setUI. It works only because the switch cannot change state
		// before setUI returns. Turning the switch off sets pay_style back to 5, so a method must
		// be picked again.
		waimai_online_pay_yue
				.setOnChangedListener(new ViewSwitch.OnChangedListener() {

					@Override
					public void OnChanged(ViewSwitch waimai_switch,
							boolean checkState) {
						if (checkState == false) {
							pay_style = 5;
							waimai_online_pay_yinhangka_img
									.setImageResource(R.mipmap.waimai_liang_yinhangka);
							waimai_online_pay_zhifubao_img
									.setImageResource(R.drawable.ico_zhifubao);
							waimai_online_pay_weixin_img
									.setImageResource(R.mipmap.waimai_liang_weixin);

							waimai_online_pay_yinhangka.setEnabled(true);
							waimai_online_pay_zhifubao.setEnabled(true);
							waimai_online_pay_weixin.setEnabled(true);
							waimai_online_pay_yue_text
									.setTextColor(Color.parseColor("#cccccc"));
							waimai_online_pay_account.setTextColor(Color
									.parseColor("#cccccc"));
						} else {
							// Turning the switch on selects balance and starts a balance fetch.
							// The other three rows are disabled and greyed out until the switch is
							// turned off.
							pay_style = 0;
							getYuE();
							waimai_online_pay_yue_text
									.setTextColor(Color.parseColor("#FE6C0C"));
							waimai_online_pay_account.setTextColor(Color
									.parseColor("#FE6C0C"));
							waimai_online_pay_yinhangka.setEnabled(false);
							waimai_online_pay_zhifubao.setEnabled(false);
							waimai_online_pay_weixin.setEnabled(false);
							waimai_online_pay_yinhangka_r
									.setBackgroundResource(0);
							waimai_online_pay_zhifubao_r
									.setBackgroundResource(0);
							waimai_online_pay_weixin_r.setBackgroundResource(0);

							waimai_online_pay_yinhangka_img
									.setImageResource(R.mipmap.waimai_hui_yinhangka);
							waimai_online_pay_zhifubao_img
									.setImageResource(R.mipmap.waimai_hui_zhifubao);
							waimai_online_pay_weixin_img
							.setImageResource(R.mipmap.waimai_hui_weixin);
						}
					}
				});

		// These lookups must finish before choose() or the switch listener can run, because both
		// use these fields without null checks.
		waimai_online_pay_yinhangka_img = (ImageView) findViewById(R.id.waimai_online_pay_yinhangka_img);
		waimai_online_pay_zhifubao_img = (ImageView) findViewById(R.id.waimai_online_pay_zhifubao_img);
		waimai_online_pay_weixin_img = (ImageView) findViewById(R.id.waimai_online_pay_weixin_img);
		waimai_online_pay_zhifubao_r = (RadioButton) findViewById(R.id.waimai_online_pay_zhifubao_r);
		waimai_online_pay_weixin_r = (RadioButton) findViewById(R.id.waimai_online_pay_weixin_r);
		waimai_online_pay_yinhangka_r = (RadioButton) findViewById(R.id.waimai_online_pay_yinhangka_r);
		waimai_online_pay_yinhangka = (LinearLayout) findViewById(R.id.waimai_online_pay_yinhangka);
		waimai_online_pay_zhifubao = (LinearLayout) findViewById(R.id.waimai_online_pay_zhifubao);
		waimai_online_pay_weixin = (LinearLayout) findViewById(R.id.waimai_online_pay_weixin);

		waimai_online_pay_yinhangka.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choose(3, waimai_online_pay_yinhangka_r);
			}
		});

		waimai_online_pay_zhifubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choose(1, waimai_online_pay_zhifubao_r);
			}
		});

		waimai_online_pay_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choose(2, waimai_online_pay_weixin_r);
			}
		});
		// Choosing the balance row here also fetches the balance and sets pay_style to 0. Unlike
		// the switch, it leaves the other rows enabled, so choose() can still switch away.
		waimai_online_pay_yu_e.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				waimai_online_pay_yue_price_left.setVisibility(View.VISIBLE);
				waimai_online_pay_yinhangka_r.setBackgroundResource(0);
				waimai_online_pay_zhifubao_r.setBackgroundResource(0);
				waimai_online_pay_weixin_r.setBackgroundResource(0);
				
				waimai_online_pay_yue_r
				.setBackgroundResource(R.mipmap.sex_sel);
				getYuE();
				pay_style=0;
			}

		});
		waimai_online_pay_yue_text = (TextView) findViewById(R.id.waimai_online_pay_yue_text);

		waimai_online_pay_yinhangka_img
				.setImageResource(R.mipmap.waimai_liang_yinhangka);
		waimai_online_pay_zhifubao_img.setImageResource(R.drawable.ico_zhifubao);
		waimai_online_pay_weixin_img.setImageResource(R.mipmap.waimai_liang_weixin);
		waimai_online_pay_yue_img.setImageResource(R.drawable.yue);
		waimai_online_pay_yinhangka.setEnabled(true);
		waimai_online_pay_zhifubao.setEnabled(true);
		waimai_online_pay_weixin.setEnabled(true);
		waimai_online_pay_yu_e.setEnabled(true);
	}

	/** Marks the chosen way to pay (1 支付宝, 2 微信, 3 银行卡) and enables submit. */
	private void choose(int style, RadioButton chosen) {
		// The balance radio is cleared and the balance label hidden too, so exactly one route
		// shows as chosen. Submit is enabled without any balance check, because only the balance
		// route needs one.
		pay_style = style;
		waimai_online_pay_yue_price_left.setVisibility(View.GONE);
		waimai_online_pay_yinhangka_r.setBackgroundResource(0);
		waimai_online_pay_zhifubao_r.setBackgroundResource(0);
		waimai_online_pay_weixin_r.setBackgroundResource(0);
		waimai_online_pay_yue_r.setBackgroundResource(0);
		chosen.setBackgroundResource(R.mipmap.sex_sel);
		waimai_online_pay_submit.setEnabled(true);
		waimai_online_pay_submit.setBackgroundColor(ContextCompat
				.getColor(x.app(), R.color.bluefont));
	}

	/** Asks the trade number of the user's membership fee for a gateway; handler message what gets it. */
	private void getTradeNo(final String gateway, final int what) {
		// The loading view stays up until the handler case for what hides it (case 3 leaves it up
		// until 14 or 4444 arrives).
		loading_view.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs on a plain thread because HttpUtils.doGet is called
				// synchronously. The result goes back through mHandler so that the UI work happens
				// on the handler's thread.
				String apiUrl = urlPath
						+ "appnotify/getTradeNo/vip/" + gateway + ".html?userId="
						+ userid;
				// Double quotes are stripped from the reply. The handler treats an empty string
				// after stripping as failure. For example, with gateway "wxpay" and what 4, the
				// trade number lands in case 4.
				String orderD5 = HttpUtils.doGet(apiUrl).replace(
						"\"", "");
				Message msg = mHandler.obtainMessage();
				msg.what = what;
				msg.obj = orderD5;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void getYuE() {
		// An empty uuid sends the user to login and closes this screen, so no balance request is
		// made without a session.
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(ChangeOnlineVIPPay.this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		loading_view.setVisibility(View.VISIBLE);
		String getAccount = MyString.APP_SERVER_PATH
				+ "login/neworder/account.htm";
		// The same inherited map object is filled by getYuE, initYE and yibaozhifu. Clearing it
		// first keeps keys from an earlier request, such as pay_amount, out of this one.
		map.clear();
		map.put("uuid", User.uuid);
		XUtilsHttp.Get(getAccount, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				YueBean yueBean = JSON.parseObject(result, YueBean.class);
				balance = yueBean.getTotalBalance();
				// The balance is shown in yuan to two decimals. For example, "12345" becomes
				// "(123.45元)".
				waimai_online_pay_yue_price_left.setText("("+String
						.format("%.2f", Double.valueOf(balance) / 100)+"元)");
				// Submit is enabled only once a balance is known. If the fetch fails, the button
				// stays as it was and balance stays null.
				waimai_online_pay_submit.setEnabled(true);
				waimai_online_pay_submit.setBackgroundColor(ContextCompat
						.getColor(x.app(), R.color.bluefont));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.shortToast(ChangeOnlineVIPPay.this, "获取余额失败");
				loading_view.setVisibility(View.GONE);
			}

		});
	}

	public void pay(String pice, String dingdanhao) {

		// pice is the yuan amount text as passed in (zhifujine), and dingdanhao is the trade
		// number from case 2. The signed order string is the encoded parameters joined to the
		// signature with "&".
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(pice,
				dingdanhao, payname, false, urlPath
						+ "notify/alipay/app/new-api/vip.html");
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
		String sign = OrderInfoUtil2_0.getSign(params);
		final String orderInfo = orderParam + "&" + sign;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChangeOnlineVIPPay.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
				// The Alipay result map is sent as message 12, so it is read on the handler's
				// thread, not on this worker thread.
				Message msg = new Message();
				msg.what = 12;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Posts the card payment request. amount is in hundredths of a yuan as text, creattime is
	 * epoch seconds, identityid is the paying userid, and orderId is the trade number from case 3.
	 * A reply becomes message 14 and a network failure becomes 4444.
	 */
	private void yibaozhifu(String amount, String creattime, String identityid,
			String productdesc, String orderId) {
		String url = MyString.APP_SERVER_PATH + "pay/mobile_pay_fchl.htm";

		map.clear();
		map.put("pay_amount", amount);
		map.put("pay_callbackurl", urlPath + "appnotify/vip/yibao.html");
		map.put("pay_fcallbackurl", "www.shopapp.example");
		map.put("pay_identityid", identityid);
		map.put("pay_identitytype", "2");
		map.put("pay_orderid", orderId);
		map.put("other", identityid);
		map.put("pay_terminaltype", "0");

		map.put("pay_terminalid", Fchlutils.getDeviceId(x.app()));
		map.put("pay_productcatalog", "7");
		map.put("pay_productdesc", productdesc);
		map.put("pay_productname", productdesc);
		map.put("pay_userip", GetIpUtils.getLocalIpAddress(x.app()));
		map.put("pay_userua", ua);
		map.put("pay_merchantaccount", "YOUR_MERCHANT_ACCOUNT");
		map.put("pay_transtime", creattime);
		XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				Message msg = mHandler.obtainMessage();
				msg.what = 14;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mHandler.sendEmptyMessage(4444);
			}
		});

	}

	/**
	 * The checks run in order: session, then a known balance, then sufficient funds.
	 */
	private void initYE() {
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(ChangeOnlineVIPPay.this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		if (balance == null) {
			DefaultToast.shortToast(ChangeOnlineVIPPay.this, "获取余额失败");
			return;
		}
		// The yuan text is converted to hundredths, rounded, for comparison with balance. For
		// example, "99.90" gives 9990, which passes against "10000", while "100.5" gives 10050 and
		// is refused.
		long zf  = Math.round(Double.valueOf(zhifujine) * 100);
		
		if(zf>Long.valueOf(balance)){
			DefaultToast.shortToast(ChangeOnlineVIPPay.this, "余额不足，无法支付");
			return;
		}
		loading_view.setVisibility(View.VISIBLE);
		String yu_e_pay = MyString.APP_SERVER_PATH
				+ "login/vip/pay.htm";
		map.clear();
		map.put("userid", userid);
		map.put("uuid", User.uuid);
		// The request sends the original yuan text, not the hundredths value used in the check
		// above.
		map.put("transAmount", zhifujine);

		XUtilsHttp.Post(yu_e_pay, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				loading_view.setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(result);
					String zhuangtai = json.getString("result");
					// Only an exact match of the result field counts as success. Any other value
					// is shown to the user as is. A reply that is not JSON, or has no result
					// field, ends in the generic failure toast.
					if (zhuangtai.equals("支付成功")) {
						mHandler.sendEmptyMessage(101);
					} else {
						DefaultToast.longToast(ChangeOnlineVIPPay.this, zhuangtai);
					}

				} catch (Exception e) {
					e.printStackTrace();
					DefaultToast.longToast(ChangeOnlineVIPPay.this,
							"支付失败,请重试或选择其他支付方式");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				DefaultToast.longToast(ChangeOnlineVIPPay.this,
						"支付失败,请重试或选择其他支付方式");
				loading_view.setVisibility(View.GONE);

			}
		});
	}

	@Override
	public void setHandler() {
		// Every asynchronous result arrives here: trade numbers (2, 3, 4), the Alipay result (12),
		// the card gateway reply (14), the generic failure (4444) and success (101).
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 支付宝
				case 2:
					loading_view.setVisibility(View.GONE);
					if (!msg.obj.toString().equals("")) {
						pay(zhifujine, msg.obj.toString());
					} else {
						DefaultToast.shortToast(ChangeOnlineVIPPay.this,
								"支付失败，请重试。");
					}
					break;

				// 银行卡
				case 3:
					if (!msg.obj.toString().equals("")) {

						// The popup is shown before the card request is sent, and its progress bar
						// stays visible until the first gateway page finishes loading.
						payWindow.showAtLocation(
								(View) findViewById(R.id.waimai_pay_layout),
								Gravity.CENTER, 0, 0);
						// paytime is parsed to a Date, and its milliseconds are divided by 1000 to
						// give epoch seconds. The amount is sent in hundredths; for example,
						// "12.5" is sent as "1250".
						String long_date = String.valueOf(DateUtils
								.stringToUtilDate(paytime).getTime() / 1000);
						yibaozhifu("" + Math.round(Double.valueOf(zhifujine) * 100), long_date,
								userid, payname, msg.obj.toString());
					} else {
						mHandler.sendEmptyMessage(4444);
					}
					break;

				// 微信支付
				case 4:
					loading_view.setVisibility(View.GONE);
					if (!msg.obj.toString().equals("")) {
						// PayActivity is given the trade number, the payee name, the notify URL
						// and the converted amount. Success does not come back through
						// onActivityResult here but through the broadcast handled by receiver.
						Intent intent = new Intent(ChangeOnlineVIPPay.this,
								PayActivity.class);
						intent.putExtra("productName", payname);
						intent.putExtra("orders", msg.obj.toString());
						intent.putExtra("chengxin", true);
						intent.putExtra("result",urlPath + "appnotify/vip/wxpay.html");
						intent.putExtra("payMoney", AmountUtils.changeY2F(zhifujine));
						startActivityForResult(intent, 1000);

					} else {
						mHandler.sendEmptyMessage(4444);
					}
					break;

				// 支付宝返回的支付信息
				case 12:
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// Success is not handled at once: message 101 is posted 1.5 seconds later.
						// A pending status (the "8000" branch) only toasts and leaves the screen
						// open.
						mHandler.sendEmptyMessageDelayed(
								101, 1500);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						DefaultToast.shortToast(x.app(), "支付结果确认中");
				
					} else {
						DefaultToast.shortToast(x.app(), "支付失败");
					}
					break;
				case 14:
					loading_view.setVisibility(View.GONE);

					try {
						// The gateway URL is mobilePayUrl followed by three query parameters:
						// merchantaccount, data and encryptkey, each URL-encoded as UTF-8. A
						// missing key throws and ends in 4444.
						JSONObject js = new JSONObject((String) msg.obj);
						String fullURL = js.getString("mobilePayUrl");

						fullURL = fullURL
								+ "?merchantaccount="
								+ URLEncoder.encode(js
										.getString("merchantaccount"), "UTF-8")
								+ "&data="
								+ URLEncoder.encode(js.getString("data"),
										"UTF-8")
								+ "&encryptkey="
								+ URLEncoder.encode(js.getString("encryptkey"),
										"UTF-8");

						dingdan_webview.setVisibility(View.VISIBLE);
						dingdan_webview.loadUrl(fullURL);
						dingdan_webview.setWebViewClient(new WebViewClient() {

							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								// 跳转到回调页即视为支付完成
								if (url.indexOf("shopapp") > 0) {
									mHandler.sendEmptyMessageDelayed(101, 1500);
									payWindow.dismiss();
									dingdan_webview.setVisibility(View.GONE);
								}
								view.loadUrl(url);
								return true;
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								view.loadUrl("javascript:window.local_obj.showSource("
										+ "'<head>'+"
										+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
								// The popup's progress bar is hidden after each page finishes,
								// including redirects inside the gateway.
								jallatix_prograss_bar_default.setVisibility(View.GONE);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(4444);
					}
					break;

				case 4444:
					loading_view.setVisibility(View.GONE);
					DefaultToast.longToast(ChangeOnlineVIPPay.this,
							"支付失败，请重试或选择其他支付方式");

					break;
				case 101: 
					// 会员已开通，回到开通会员页
					DefaultToast.shortToast(ChangeOnlineVIPPay.this, "支付成功");
					// finish() is called without setResult, so a caller waiting for a result gets
					// the default canceled code.
					finish();
					break;
				}

			}
		};
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The WeChat success broadcast takes the same route as the other methods, with a 2
			// second delay before message 101.
			mHandler.sendEmptyMessageDelayed(101, 2000);
		}

	};

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregistering here balances the registration in onCreate. Destroying the popup's WebView
		// releases it along with the activity.
		unregisterReceiver(receiver);
		dingdan_webview.destroy();
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
		}
	}
}

/*
 * Runs the checkout screen for one order, paying by account balance, Alipay, WeChat or a bank-card
 * web page. onCreate reads the order from the launching Intent, and setUI wires the views. The
 * submit button reads pay_style and either checks the balance and asks for a password, or fetches
 * a trade number on a worker thread. Every network result comes back to the main screen as a
 * message code on mHandler. Codes 2, 3, 4, 12 and 14 drive the Alipay, bank-card and WeChat flows,
 * 101 shows success and navigates away, and 4444 shows failure. The balance and password flag come
 * from getYuE, and the password result returns through onActivityResult into initYE.
 */
package com.jallatix.express.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.jallatix.alipay.OrderInfoUtil2_0;
import com.jallatix.alipay.PayResult;
import com.jallatix.balance.PassDialogActivity;
import com.jallatix.balance.UserPassSet;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.GetIpUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.ViewSwitch;
import com.jallatix.crowdfunding.model.YueBean;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.weixin.pay.PayActivity;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class ChangeOnlinePay extends BaseActivity {
	/**
	 * Selected method, read by the submit switch: 0 balance, 1 Alipay, 2 WeChat, 3 bank card. The
	 * start value 5 matches no case, so it falls into the default branch, which asks the user to
	 * pick a method.
	 */
	private int pay_style = 5;
	private ProgressBar waimai_online_pay_loading;
	private TextView waimai_online_pay_shopname;// 店铺名
	private TextView waimai_online_pay_price;// 总价
	private ImageView waimai_online_pay_yinhangka_img;// 银行卡支付图片改变
	private ImageView waimai_online_pay_zhifubao_img;// 支付宝支付图片改变
	private ImageView waimai_online_pay_weixin_img;// 微信支付图片改变
	private ImageView waimai_online_pay_yue_img;// 账户余额支付图片改变
	private RadioButton waimai_online_pay_zhifubao_r;// 支付宝选择radiobutton
	private RadioButton waimai_online_pay_weixin_r;// 微信选择radiobutton
	private RadioButton waimai_online_pay_yinhangka_r;// 银行卡选择radiobutton
	private RadioButton waimai_online_pay_yue_r;// 余额选择radiobutton
	private LinearLayout waimai_online_pay_yinhangka;// 银行卡支付整体
	private LinearLayout waimai_online_pay_zhifubao;// 支付宝支付整体
	private LinearLayout waimai_online_pay_weixin;// 微信支付整体
	private LinearLayout waimai_online_pay_yu_e;// 余额支付整体
	private Button waimai_online_pay_submit;// 提交付款按钮
	private ViewSwitch waimai_online_pay_yue;// 余额支付开关
	private TextView waimai_online_pay_yue_text;// 余额支付文字
	private TextView waimai_online_pay_yue_price;// 余额支付账户余额
	private TextView waimai_online_pay_account;// 账户余额左
	/**
	 * Popup holding dingdan_webview, which shows the bank-card payment page opened by message 14;
	 * tapping its outer layout dismisses it.
	 */
	CreatePopuWindow payWindow;
	WebView dingdan_webview;
	/**
	 * zhifujine is the amount string from the Intent; it is shown with a 元 suffix and converted
	 * per channel before it is sent.
	 */
	private String zhifujine, userid;
	private SharedPreferences sp;
	/**
	 * Default WebView user agent, captured in setUI and sent as pay_userua in the bank-card
	 * parameter request.
	 */
	String ua;
	RelativeLayout jallatix_prograss_bar_default;
	private LinearLayout loading_view;
	boolean comeFromCS;// 是否从寄件流程过来
	boolean distance;// 是否距离过远

	/**
	 * Balance as an integer string in hundredths of 元: getYuE divides it by 100 for display, and
	 * case 0 parses it with Long.valueOf. It stays "0" until loaded or after a failed load.
	 */
	String balance = "0";// 余额
	/**
	 * Set from the account password returned by getYuE; result code 111112 forces it to true.
	 */
	boolean isAccountPass = false;// 用户是否设置支付密码
	/**
	 * Fires on the broadcast registered in onCreate and posts success code 101 after 500 ms, so a
	 * successful WeChat payment ends like the other channels.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 支付统计
			zhifuTongji("4");
			mHandler.sendEmptyMessageDelayed(101, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay_layout);
		sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);

		// Extras are read before setUI because setUI puts payname and zhifujine into the header
		// views at once.
		Intent getData = getIntent();
		zhifujine = getData.getStringExtra("payprice");
		payname = getData.getStringExtra("payname");
		detailId = getData.getStringExtra("orderid");
		paytime = getData.getStringExtra("paytime");
		userid = getData.getStringExtra("userid");
		comeFromCS = getData.getBooleanExtra("comefrom", false);
		distance = getData.getBooleanExtra("distance", false);
		setUI();
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jallatix.weixin.pay.succ");// 微信支付成功后
		registerReceiver(receiver, filter);
	}

	private void setUI() {
		loading_view = (LinearLayout) this.findViewById(R.id.loading_view);

		((TextView) findViewById(R.id.layout_top_title)).setText("在线支付");
		// Built once per screen; message code 3 shows it, and the success path or a tap on its
		// background hides it.
		payWindow = new CreatePopuWindow(this, R.layout.popupwindow_zhifu, R.id.dingdan_webview_layout, R.style.dialog,
				true);
		View view_pay = payWindow.getView();
		dingdan_webview = (WebView) view_pay
				.findViewById(R.id.dingdan_popu_webview);
		dingdan_webview.setMinimumHeight(200);
		jallatix_prograss_bar_default = (RelativeLayout) view_pay
				.findViewById(R.id.jallatix_prograss_bar_default);
		// Read before any page loads, so it holds the WebView's default user agent string.
		ua = dingdan_webview.getSettings().getUserAgentString();
		RelativeLayout dingdan_webview_layout = (RelativeLayout) view_pay
				.findViewById(R.id.dingdan_webview_layout);

		dingdan_webview_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payWindow.dismiss();
			}
		});
		WebSettings webSettings = dingdan_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(false);// 不显示放大缩小
		webSettings.setDefaultFontSize(20);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// The bridge name local_obj must match the injected script in the onPageFinished handlers,
		// which calls window.local_obj.showSource.
		dingdan_webview.addJavascriptInterface(new InJavaScriptLocalObj(),
				"local_obj");

		waimai_online_pay_account = (TextView) this
				.findViewById(R.id.waimai_online_pay_account);
		waimai_online_pay_loading = (ProgressBar) this
				.findViewById(R.id.waimai_online_pay_loading);

		waimai_online_pay_shopname = (TextView) this
				.findViewById(R.id.waimai_online_pay_shopname);
		waimai_online_pay_shopname.setText(payname);
		waimai_online_pay_price = (TextView) this
				.findViewById(R.id.waimai_online_pay_price);
		// Renders the amount in bold orange after the label. For example, zhifujine "12.5" shows
		// as 支付金额 12.5元.
		waimai_online_pay_price.setText(Html
				.fromHtml("支付金额"
						+ " <font color=\"#FE6C0C\"  "
						+ " style=\"font-size:30px\"><b>"
						+ zhifujine
						+ "元</b>" + "</font>"));
		waimai_online_pay_submit = (Button) this
				.findViewById(R.id.waimai_online_pay_submit);
		// Dispatches on pay_style. The three online channels fetch a server trade number on a
		// background thread and post it to the handler. The balance channel works locally, then
		// continues through PassDialogActivity or UserPassSet and onActivityResult.
		waimai_online_pay_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (pay_style) {
				case 1:// 支付宝支付
					loading_view.setVisibility(View.VISIBLE);
					// MyIo.doGet runs off the main thread, and only the handler message touches
					// views.
					new Thread(new Runnable() {
						public void run() {
							String url = MyString.server("http://account.market.example/appnotify/getTradeNo/express/telalipay.html?orderId=")
									+ detailId;
							// Surrounding quotes are stripped from the response; an empty result
							// makes the handler report failure instead of paying.
							String r = MyIo.doGet(url).replace("\"", "");
							Message m = mHandler.obtainMessage();
							m.what = 2;
							m.obj = r;
							mHandler.sendMessage(m);
						}
					}).start();
					break;
				case 2:// 微信支付
					loading_view.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							String url = MyString.server("http://account.market.example/appnotify/getTradeNo/express/wxpay.html?orderId=")
									+ detailId;
							String r = MyIo.doGet(url).replace("\"", "");
							Message m = mHandler.obtainMessage();
							m.what = 4;
							m.obj = r;
							mHandler.sendMessage(m);
						}
					}).start();
					break;
				case 3:// 易宝支付
					loading_view.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							String url = MyString.server("http://account.market.example/appnotify/getTradeNo/express/ipspay.html?orderId=")
									+ detailId;
							String r = MyIo.doGet(url).replace("\"", "");
							Message m = mHandler.obtainMessage();
							m.what = 3;
							m.obj = r;
							mHandler.sendMessage(m);
						}
					}).start();
					break;
				// Reached while pay_style is still 5, before any method has been chosen.
				default:
					DefaultToast.longToast(ChangeOnlinePay.this,
							"请选择一个支付方式...");
					break;
				case 0:// 余额支付
					// Compares the balance with the amount from AmountUtils.changeY2FByLong; both
					// must be in the same unit as the balance's hundredths, or the check is off by
					// that factor.
					long money = AmountUtils.changeY2FByLong(zhifujine);
					if (Long.valueOf(balance) < money) {
						DefaultToast.shortToast(
								ChangeOnlinePay.this,
								"余额不足,请选择其他支付方式");
					} else {
						// Both branches start an activity with request code 200; the password
						// comes back as result code 111111 and is handled in onActivityResult.
						if (isAccountPass) {// 已经设置过支付密码了
							Intent intent = new Intent(x.app(),
									PassDialogActivity.class);
							startActivityForResult(intent, 200);
						} else {// 没有支付密码
							com.jallatix.creditpayment.Views.DefaultToast.shortToastImage(
									ChangeOnlinePay.this, "请先设置支付密码",
									0);
							// The 200 ms delay lets the toast appear before the password setup
							// screen slides in.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(x.app(),
											UserPassSet.class);
									intent.putExtra("isPay", true);
									startActivityForResult(intent, 200);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								}
							}, 200);
						}
					}
					break;
				}
			}
		});
		waimai_online_pay_yue = (ViewSwitch) this
				.findViewById(R.id.waimai_online_pay_yue);
		// Toggling balance payment is an exclusive mode. When on, it forces pay_style 0, greys out
		// and disables the other three rows, and clears their selection marks. When off, it resets
		// pay_style to 5, so the user must pick again.
		waimai_online_pay_yue
				.setOnChangedListener(new ViewSwitch.OnChangedListener() {
					public void OnChanged(ViewSwitch waimai_switch,
							boolean checkState) {
						// The views used here are looked up later in setUI, so this listener
						// depends on setUI having finished first.
						if (checkState == false) {// 关闭余额支付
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
							waimai_online_pay_yue_text.setTextColor(Color
									.parseColor("#cccccc"));
							waimai_online_pay_account.setTextColor(Color
									.parseColor("#cccccc"));
						} else {
							// The radio backgrounds are cleared, but their checked state is not
							// touched; only the background image marks the selection on this
							// screen.
							pay_style = 0;
							waimai_online_pay_yue_text.setTextColor(Color
									.parseColor("#FE6C0C"));
							waimai_online_pay_account.setTextColor(Color
									.parseColor("#FE6C0C"));
							waimai_online_pay_yinhangka.setEnabled(false);
							waimai_online_pay_zhifubao.setEnabled(false);
							waimai_online_pay_weixin.setEnabled(false);
							waimai_online_pay_yinhangka_r
									.setBackgroundResource(0);
							waimai_online_pay_zhifubao_r
									.setBackgroundResource(0);
							waimai_online_pay_weixin_r
									.setBackgroundResource(0);
							waimai_online_pay_yinhangka_img
									.setImageResource(R.mipmap.waimai_hui_yinhangka);
							waimai_online_pay_zhifubao_img
									.setImageResource(R.mipmap.waimai_hui_zhifubao);
							waimai_online_pay_weixin_img
									.setImageResource(R.mipmap.waimai_hui_weixin);
						}
					}
				});
		waimai_online_pay_yinhangka_img = (ImageView) this
				.findViewById(R.id.waimai_online_pay_yinhangka_img);
		waimai_online_pay_zhifubao_img = (ImageView) this
				.findViewById(R.id.waimai_online_pay_zhifubao_img);
		waimai_online_pay_weixin_img = (ImageView) this
				.findViewById(R.id.waimai_online_pay_weixin_img);
		waimai_online_pay_yue_img = (ImageView) this
				.findViewById(R.id.waimai_online_pay_yue_img);
		waimai_online_pay_zhifubao_r = (RadioButton) this
				.findViewById(R.id.waimai_online_pay_zhifubao_r);
		waimai_online_pay_weixin_r = (RadioButton) this
				.findViewById(R.id.waimai_online_pay_weixin_r);
		waimai_online_pay_yinhangka_r = (RadioButton) this
				.findViewById(R.id.waimai_online_pay_yinhangka_r);
		waimai_online_pay_yue_r = (RadioButton) this
				.findViewById(R.id.waimai_online_pay_yue_r);
		waimai_online_pay_yinhangka = (LinearLayout) this
				.findViewById(R.id.waimai_online_pay_yinhangka);
		waimai_online_pay_zhifubao = (LinearLayout) this
				.findViewById(R.id.waimai_online_pay_zhifubao);
		waimai_online_pay_weixin = (LinearLayout) this
				.findViewById(R.id.waimai_online_pay_weixin);
		waimai_online_pay_yu_e = (LinearLayout) this
				.findViewById(R.id.waimai_online_pay_yu_e);
		// 初始化界面样式
		waimai_online_pay_yu_e.setVisibility(View.VISIBLE);
		// Each row listener sets its pay_style code, gives only its own radio the sex_sel mark,
		// and enables the submit button with the blue color.
		waimai_online_pay_yinhangka.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay_style = 3;
				waimai_online_pay_yinhangka_r
						.setBackgroundResource(R.mipmap.sex_sel);
				waimai_online_pay_zhifubao_r.setBackgroundResource(0);
				waimai_online_pay_weixin_r.setBackgroundResource(0);
				waimai_online_pay_yue_r.setBackgroundResource(0);
				waimai_online_pay_submit.setEnabled(true);
				waimai_online_pay_submit.setBackgroundColor(ContextCompat
						.getColor(x.app(), R.color.bluefont));
			}
		});
		waimai_online_pay_zhifubao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay_style = 1;
				waimai_online_pay_yinhangka_r.setBackgroundResource(0);
				waimai_online_pay_zhifubao_r
						.setBackgroundResource(R.mipmap.sex_sel);
				waimai_online_pay_weixin_r.setBackgroundResource(0);
				waimai_online_pay_submit.setEnabled(true);
				waimai_online_pay_yue_r.setBackgroundResource(0);
				waimai_online_pay_submit.setBackgroundColor(ContextCompat
						.getColor(x.app(), R.color.bluefont));
			}
		});
		waimai_online_pay_weixin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay_style = 2;
				waimai_online_pay_yinhangka_r.setBackgroundResource(0);
				waimai_online_pay_zhifubao_r.setBackgroundResource(0);
				waimai_online_pay_yue_r.setBackgroundResource(0);
				waimai_online_pay_weixin_r
						.setBackgroundResource(R.mipmap.sex_sel);
				waimai_online_pay_submit.setEnabled(true);
				waimai_online_pay_submit.setBackgroundColor(ContextCompat
						.getColor(x.app(), R.color.bluefont));
			}
		});
		waimai_online_pay_yu_e.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay_style = 0;
				waimai_online_pay_yue_r.setBackgroundResource(R.mipmap.sex_sel);
				waimai_online_pay_zhifubao_r.setBackgroundResource(0);
				waimai_online_pay_weixin_r.setBackgroundResource(0);
				waimai_online_pay_yinhangka_r.setBackgroundResource(0);
				waimai_online_pay_submit.setEnabled(true);
				waimai_online_pay_submit.setBackgroundColor(ContextCompat
						.getColor(x.app(), R.color.bluefont));
			}
		});
		waimai_online_pay_yue_text = (TextView) this
				.findViewById(R.id.waimai_online_pay_yue_text);
		waimai_online_pay_yue_price = (TextView) this
				.findViewById(R.id.waimai_online_pay_yue_price_left);
		// Starts the balance request; on success it enables the submit button and shows the
		// balance, so both are ready before any row is picked.
		getYuE();// 显示用户余额
		waimai_online_pay_yinhangka_img
				.setImageResource(R.mipmap.waimai_liang_yinhangka);
		waimai_online_pay_zhifubao_img
				.setImageResource(R.drawable.ico_zhifubao);
		waimai_online_pay_weixin_img
				.setImageResource(R.mipmap.waimai_liang_weixin);
		waimai_online_pay_yinhangka.setEnabled(true);
		waimai_online_pay_zhifubao.setEnabled(true);
		waimai_online_pay_weixin.setEnabled(true);
	}

	public static final String urlPath = "http://account.market.example/";

	/**
	 * Target of the script injected after a page loads; showSource receives the page HTML, and its
	 * body is empty, so nothing is done with it.
	 */
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
		}
	}

	/**
	 * Keeps every navigation inside the same WebView and injects the HTML-dump script after each
	 * page finishes.
	 */
	final class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			// Wraps the document's html innerHTML in head tags and passes it to
			// local_obj.showSource.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			super.onPageFinished(view, url);
		}
	}

	/**
	 * 支付宝支付接口
	 * 
	 * @param price
	 *            支付金额
	 * @param data
	 *            服务器返回的订单号
	 */
	public void pay(String price, String data) {
		// Builds the Alipay order from the amount, the server trade number and payname, with the
		// server notify URL as callback.
		Map<String, String> orderInfoMap = OrderInfoUtil2_0.buildOrderParamMap(
				price, data, payname, false,
				"http://account.market.example/notify/alipay/app/new-api/express.html");
		String orderParam = OrderInfoUtil2_0.buildOrderParam(orderInfoMap);

		String sign = OrderInfoUtil2_0.getSign(orderInfoMap);
		// The signed order string is the parameter string and the signature joined by "&", which
		// is what payV2 receives.
		final String orderInfo = orderParam + "&" + sign;

		// payV2 blocks until the Alipay flow ends, so it runs on its own thread, and the result
		// map is posted as message 12.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ChangeOnlinePay.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);// v2.0版本接口
				Message m2 = new Message();
				m2.what = 12;
				m2.obj = result;
				mHandler.sendMessage(m2);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Loads the balance and password flag for User.uuid. With no uuid it opens LoginActivity and
	 * finishes this screen, so no request is sent.
	 */
	private void getYuE() {
		if ((User.uuid == null) || (User.uuid.length() == 0)) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
			return;
		}
		String httpAccount = MyString.APP_SERVER_PATH
				+ "login/neworder/account.htm?uuid=" + User.uuid; // 获取账户余额
		// map is a request map shared by every request in this class, cleared before each use so
		// earlier parameters do not leak in.
		map.clear();
		XUtilsHttp.Get(httpAccount, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				loading_view.setVisibility(View.GONE);
				// A null parse result takes the same path as a network error: a toast, balance "0"
				// and "(0.00元)".
				YueBean yueBean = JSON.parseObject(result, YueBean.class);
				if (yueBean == null) {
					com.jallatix.creditpayment.Views.DefaultToast.shortToast(ChangeOnlinePay.this, "获取余额失败");
					loading_view.setVisibility(View.GONE);
					balance = "0";
					waimai_online_pay_yue_price.setText("("
							+ String.format("%.2f",
									Double.valueOf(balance) / 100) + "元)");
				} else {
					// An empty password string from the server means none is set, so balance
					// payment routes to UserPassSet instead of PassDialogActivity.
					if (yueBean.getAccountPass().length() == 0) {// 没有设置支付密码
						isAccountPass = false;
					} else {
						isAccountPass = true;
					}
					// A totalBalance of "1250", for example, is shown as "(12.50元)" after dividing
					// by 100.
					balance = yueBean.getTotalBalance();
					waimai_online_pay_yue_price.setText("("
							+ String.format("%.2f",
									Double.valueOf(balance) / 100) + "元)");
					waimai_online_pay_submit.setEnabled(true);
					waimai_online_pay_submit.setBackgroundColor(ContextCompat
							.getColor(x.app(), R.color.bluefont));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				com.jallatix.creditpayment.Views.DefaultToast.shortToast(ChangeOnlinePay.this, "获取余额失败");
				loading_view.setVisibility(View.GONE);
				balance = "0";
				waimai_online_pay_yue_price.setText("("
						+ String.format("%.2f", Double.valueOf(balance) / 100)
						+ "元)");
			}
		});

	}

	/**
	 * 易宝支付,向服务器请求加密后的支付参数
	 * 
	 * @param amont
	 *            支付金额(分)
	 * @param curtime
	 *            支付时间的时间戳(秒)
	 * @param zfdingdanhao
	 *            用户标识
	 * @param zhifuinfo
	 *            商品信息
	 * @param zhifusuccdingdan
	 *            服务器返回的订单号
	 */
	private void yibaozhifu(String amont, String curtime, String zfdingdanhao,
			String zhifuinfo, String zhifusuccdingdan) {
		// Asks the server for encrypted bank-card payment parameters and posts the response as
		// message 14, or 4444 on a network error.
		String encryptURL = MyString.APP_SERVER_PATH
				+ "pay/mobile_pay_fchl.htm";
		map.clear();
		map.put("pay_amount", amont);
		map.put("pay_callbackurl",
				"http://account.market.example/appnotify/express/yibao.html");
		// This front callback host contains "marketapp", the substring the message-14 WebView
		// client watches to detect the return after payment.
		map.put("pay_fcallbackurl", "www.marketapp.example");
		map.put("pay_identityid", zfdingdanhao);
		map.put("identityid", zfdingdanhao);
		map.put("pay_identitytype", "2");
		// pay_orderid carries the trade number from ipspay.html, while the user id fills the
		// identity fields and "other".
		map.put("pay_orderid", zhifusuccdingdan);
		map.put("other", zfdingdanhao);
		map.put("pay_terminaltype", "0");// 接入终端 -->0 －触屏 1 －非触屏
		map.put("pay_terminalid", Fchlutils.getDeviceId(x.app()));// 终端号
		map.put("pay_productcatalog", "7");// 商品种类
		map.put("pay_productdesc", zhifuinfo);// 商品描述
		map.put("pay_productname", zhifuinfo);// 商品名称
		// pay_userip
		map.put("pay_userip", GetIpUtils.getLocalIpAddress(x.app()));// 用户ip
		// pay_userua
		map.put("pay_userua", ua);
		map.put("pay_merchantaccount", "YOUR_MERCHANT_ACCOUNT");
		map.put("pay_transtime", curtime);
		XUtilsHttp.Post(encryptURL, map, new com.jallatix.utils.XutilsCallBack<String>() {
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
	 * 支付统计,当前不做处理
	 */
	private void zhifuTongji(String zhifufangshi) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setHandler() {
		// Every result is handled here on the handler's thread. The worker-thread calls, the
		// Alipay thread, the HTTP callbacks and the broadcast receiver all post codes here instead
		// of touching views themselves.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// An empty trade number means the server gave none, so Alipay is not started.
				case 2:// 支付宝支付，需要根据服务器返回的订单号发起支付接口
					loading_view.setVisibility(View.GONE);
					if (!msg.obj.toString().equals("")) {
						pay(zhifujine, msg.obj.toString());
					} else {
						DefaultToast
								.shortToast(ChangeOnlinePay.this, "支付失败，请重试。");
					}
					break;
				// Expects JSON holding mobilePayUrl, merchantaccount, data and encryptkey. The
				// last three are URL-encoded as UTF-8 query values and appended to mobilePayUrl. A
				// missing key throws and reports failure through 4444.
				case 14:
					loading_view.setVisibility(View.GONE);
					try {
						JSONObject js = new JSONObject(msg.obj.toString());
						// This local urlPath shadows the class constant of the same name, only
						// within this case.
						String urlPath = js.getString("mobilePayUrl") + "?"
								+ "merchantaccount="
								+ URLEncoder.encode(
										js.getString("merchantaccount"),
										"UTF-8")
								+ "&data="
								+ URLEncoder.encode(js.getString("data"),
										"UTF-8")
								+ "&encryptkey="
								+ URLEncoder.encode(js.getString("encryptkey"),
										"UTF-8");
						// ---加载易宝支付的地址---
						dingdan_webview.setVisibility(View.VISIBLE);
						dingdan_webview.loadUrl(urlPath);
						// The client is set just after loadUrl, so this handler covers navigations
						// made after the first page begins.
						dingdan_webview.setWebViewClient(new WebViewClient() {
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								// --是否是跳回到本地地址--
								if (url.indexOf("marketapp") > 0) {
									// 支付统计
									zhifuTongji("2");
									mHandler.sendEmptyMessageDelayed(101, 1500);
									payWindow.dismiss();
									dingdan_webview.setVisibility(View.GONE);
								}
								view.loadUrl(url);
								return true;
							}

							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								// Hides the popup spinner once the first page, or any later one,
								// finishes.
								view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
										+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
								jallatix_prograss_bar_default
										.setVisibility(View.GONE);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(4444);
					}
					break;
				// Shows the popup first, then requests the encrypted parameters; the page loads
				// later, under message 14.
				case 3:// 易宝支付，接口 /appnotify/getTradeNo/express/ipspay.html?orderId=X
					if (!msg.obj.toString().equals("")) {
						payWindow.showAtLocation((View) findViewById(R.id.waimai_pay_layout), Gravity.CENTER, 0, 0);
						// paytime is parsed to a Date and reduced to whole seconds for
						// pay_transtime.
						long date_int = DateUtils
								.stringToUtilDate(paytime).getTime() / 1000;
						String long_date = String.valueOf(date_int);
						// Amount in hundredths, rounded: "12.5" becomes 1250, and "0.1" becomes 10
						// despite the floating-point error of 0.1 * 100.
						yibaozhifu(
								Math.round(Double.valueOf(zhifujine) * 100) + "",
								long_date, userid, payname, msg.obj.toString());
					} else {
						mHandler.sendEmptyMessage(4444);
					}
					break;
				// Hands the trade number and amount to PayActivity with request code 1000; success
				// arrives through the broadcast receiver, not through onActivityResult.
				case 4:// 微信支付，接口 /appnotify/getTradeNo/express/wxpay.html?orderId=X
					loading_view.setVisibility(View.GONE);
					if (!msg.obj.toString().equals("")) {
						Intent weixin = new Intent(
								ChangeOnlinePay.this,
								PayActivity.class);
						weixin.putExtra("productName", payname);
						weixin.putExtra("userId", userid);
						weixin.putExtra("orders", msg.obj.toString());
						weixin.putExtra("chengxin", true);
						weixin.putExtra("result",
								"http://account.market.example/appnotify/express/wxpay.html");
						weixin.putExtra("payMoney",
								AmountUtils.changeY2F(zhifujine)); // 微信支付单位是分,需要转化一下
						startActivityForResult(weixin, 1000);
					} else {
						mHandler.sendEmptyMessage(4444);
					}
					break;
				// Maps the SDK result status: 9000 counts as paid and posts 101, 8000 only says
				// the result is being confirmed, and any other value is a failure.
				case 12: {// 支付宝支付回调处理
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d("支付宝支付结果--result=%s", resultStatus);
					if (TextUtils.equals(resultStatus, "9000")) {
						zhifuTongji("1");
						mHandler.sendEmptyMessageDelayed(101, 1500);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "支付结果确认中");
					} else {
						com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "支付失败");
					}
					break;
				}
				case 13:
					DefaultToast.shortToast(x.app(), "检查结果为：" + msg.obj);
					break;
				// Shows success, then navigates after 1000 ms so the toast is seen before the
				// screen changes.
				case 101: {
					DefaultToast.longToast(ChangeOnlinePay.this, "支付成功");
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Three exits. From the sending flow with the distance flag set, it
							// marks CSDistanceExpressActivity paid and just closes. From the
							// sending flow without it, it opens CSMainActivity on page 1.
							// Otherwise it opens ExpressActivity on page 2, setting the static
							// fields before toIntent.
							if (comeFromCS) {// 从寄快递过来的
								if (distance) {// 距离过远
									CSDistanceExpressActivity.isPay = true;
									finish();
									overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
								} else {
									Intent target = new Intent(x.app(), CSMainActivity.class);
									CSMainActivity.isChange = true;
									CSMainActivity.which = 1;
									target.putExtra("which", 1);
									toIntent(target, true, false);
								}
							} else {
								Intent target = new Intent(x.app(), ExpressActivity.class);
								ExpressActivity.isChange = true;
								ExpressActivity.which = 2;
								target.putExtra("which", 2);
								toIntent(target, true, false);
							}
						}
					}, 1000);
					break;
				}
				// Shared failure code for empty trade numbers, bad parameter responses and request
				// errors; it also hides the loading view left by the submit path.
				case 4444:
					loading_view.setVisibility(View.GONE);
					DefaultToast.longToast(ChangeOnlinePay.this,
							"支付失败，请重试或选择其他支付方式");
					break;
				}
			}
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate's registration and releases the popup's WebView.
		super.onDestroy();
		// 注销广播
		unregisterReceiver(receiver);
		dingdan_webview.destroy();
	}

	/**
	 * 弹框确认付款
	 */
	@Deprecated
	private void createDialogYuEPay() {
		// A confirmation dialog for balance payment; confirming follows the same password route as
		// case 0 of the submit button.
		final Dialog dialogYue = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialogYue.setContentView(v);
		dialogYue.setCanceledOnTouchOutside(true);
		TextView title = (TextView) v.findViewById(R.id.alter_dialog_title);
		Button submit = (Button) v.findViewById(R.id.alterDialog_sureButton);
		Button cancel = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		TextView content = (TextView) v.findViewById(R.id.alter_dialog_content);
		content.setTextColor(Color.parseColor("#767676"));
		content.setText("\n支付金额为：" + zhifujine + "\n");
		title.setText("确定支付");
		submit.setText("确定");
		cancel.setText("取消");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogYue.dismiss();
				if (isAccountPass) {// 已经设置过支付密码了
					Intent intent = new Intent(x.app(),
							PassDialogActivity.class);
					startActivityForResult(intent, 200);
				} else {// 没有支付密码
					com.jallatix.creditpayment.Views.DefaultToast.shortToastImage(ChangeOnlinePay.this,
							"请先设置支付密码", 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(x.app(),
									UserPassSet.class);
							intent.putExtra("isPay", true);
							startActivityForResult(intent, 200);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}, 200);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogYue.dismiss();
			}
		});
		dialogYue.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Skips only the case where request and result codes are both 1000. Any other result with
		// code 111111 or 111112 is handled, whichever request started it.
		if (requestCode != 1000 || resultCode != 1000) {// 不是微信支付页面的返回
			// 111111 carries the entered password in payPassword, which is sent at once through
			// initYE; data must be present for this result code.
			if (resultCode == 111111) {// 支付密码回传值
				String paypass = data.getStringExtra("payPassword");
				initYE(paypass);
			} else if (resultCode == 111112) {// 提交支付密码时判断到AccountPass不对,重新提交数据并传给PassDialogActivity
				isAccountPass = true;
				Intent intent = new Intent(x.app(),
						PassDialogActivity.class);
				startActivityForResult(intent, 200);
			}
		}
	}

	/**
	 * 余额支付接口
	 */
	@Deprecated
	private void initYE() {
		// Posts a balance payment without a password field. Success navigates like code 101 but at
		// once, with no delay.
		String paypath = DataAPI.CSexpresspayAPI;
		map.clear();
		map.put("ids", detailId);
		map.put("uuid", User.uuid);
		map.put("transAmount", zhifujine);
		Logger.getLogger(getClass()).d("payYuEAPI=%s", paypath);
		XUtilsHttp.Post(paypath, map, new com.jallatix.utils.XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				Logger.getLogger(getClass()).d("payYuEAPI--result=%s", result);
				try {
					JSONObject js = new JSONObject(result);
					if (js.getString("result").equals("支付成功")) {
						DefaultToast.longToast(ChangeOnlinePay.this, "支付成功");
						if (comeFromCS) {// 从寄快递过来的
							if (distance) {// 距离过远
								CSDistanceExpressActivity.isPay = true;
								finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							} else {
								Intent target = new Intent(x.app(), CSMainActivity.class);
								CSMainActivity.isChange = true;
								CSMainActivity.which = 1;
								target.putExtra("which", 1);
								toIntent(target, true, false);
							}
						} else {
							Intent target = new Intent(x.app(), ExpressActivity.class);
							ExpressActivity.isChange = true;
							target.putExtra("which", 2);
							ExpressActivity.which = 2;
							toIntent(target, true, false);
						}
					} else if (js.getString("result").equals("error")) {
						DefaultToast.longToast(ChangeOnlinePay.this,
								"支付失败,请重试或选择其他支付方式");
					} else if (js.getString("result").equals("detailError")) {
						DefaultToast.longToast(ChangeOnlinePay.this,
								"支付失败,交易信息错误");
					} else if (js.getString("result").equals("transAmountErr")) {
						DefaultToast.longToast(ChangeOnlinePay.this,
								"支付失败,金额错误");
					} else if (js.getString("result").equals("userErr")) {
						DefaultToast.longToast(ChangeOnlinePay.this,
								"支付失败,用户信息错误");
					} else {
						DefaultToast.longToast(ChangeOnlinePay.this,
								js.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					DefaultToast.longToast(ChangeOnlinePay.this,
							"支付失败,请重试或选择其他支付方式");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast
						.longToast(ChangeOnlinePay.this, "支付失败,请重试或选择其他支付方式");
			}
		});

	}


	/**
	 * 余额支付接口
	 */
	private void initYE(String password) {
		// Posts the order id, uuid, yuan amount and password to the balance payment API. The
		// server's result string picks the message: 支付成功, error, detailError, transAmountErr and
		// userErr each have a toast, and anything else is shown as it is.
		String paypath = DataAPI.CSexpresspayAPI;
		map.clear();
		map.put("ids", detailId);
		map.put("uuid", User.uuid);
		map.put("transAmount", zhifujine);
		map.put("password", password);
		Logger.getLogger(getClass()).d("payYuEAPI=%s", paypath);
		XUtilsHttp.Post(paypath, map, new com.jallatix.utils.XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				Logger.getLogger(getClass()).d("payYuEAPI--result=%s", result);
				try {
					JSONObject js = new JSONObject(result);
					// On success it navigates at once, using the same three exits as message 101.
					if (js.getString("result").equals("支付成功")) {
						DefaultToast.longToast(ChangeOnlinePay.this, "支付成功");
						if (comeFromCS) {// 从寄快递过来的
							if (distance) {// 距离过远
								CSDistanceExpressActivity.isPay = true;
								finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							} else {
								Intent target = new Intent(x.app(), CSMainActivity.class);
								CSMainActivity.isChange = true;
								CSMainActivity.which = 1;
								target.putExtra("which", 1);
								toIntent(target, true, false);
							}
						} else {
							Intent target = new Intent(x.app(), ExpressActivity.class);
							ExpressActivity.isChange = true;
							target.putExtra("which", 2);
							ExpressActivity.which = 2;
							toIntent(target, true, false);
						}
					} else if (js.getString("result").equals("error")) {
						DefaultToast.longToast(ChangeOnlinePay.this,
								"支付失败,请重试或选择其他支付方式");
					} else if (js.getString("result").equals("detailError")) {
						DefaultToast.longToast(ChangeOnlinePay.this,
								"支付失败,交易信息错误");
					} else if (js.getString("result").equals("transAmountErr")) {
						DefaultToast.longToast(ChangeOnlinePay.this,
								"支付失败,金额错误");
					} else if (js.getString("result").equals("userErr")) {
						DefaultToast.longToast(ChangeOnlinePay.this,
								"支付失败,用户信息错误");
					} else {
						DefaultToast.longToast(ChangeOnlinePay.this,
								js.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					DefaultToast.longToast(ChangeOnlinePay.this,
							"支付失败,请重试或选择其他支付方式");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast
						.longToast(ChangeOnlinePay.this, "支付失败,请重试或选择其他支付方式");
			}
		});

	}
	/**需要传递过来的参数*/
	//订单编号
	private String detailId;
	//商品名字
	private String payname;
	//支付时间
	private String paytime;
}

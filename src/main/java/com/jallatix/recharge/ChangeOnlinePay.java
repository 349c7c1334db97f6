/*
 * Runs the payment screen for one recharge order. The order's amounts, id, name, time and number
 * arrive as intent extras, and the user picks balance, Alipay, WeChat or bank card before pressing
 * submit. Channel threads and the bank-card request post numbered messages to mHandler, which is
 * built in setHandler and either moves the flow on or shows a failure toast. The inherited map
 * field is cleared and refilled before each request, so it holds whatever the last request built.
 * Alipay, the bank-card page and the WeChat broadcast all end in message 101, which opens
 * SuccActivity; a successful balance payment opens SuccActivity directly.
 */
package com.jallatix.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.jallatix.alipay.OrderInfoUtil2_0;
import com.jallatix.alipay.PayResult;
import com.jallatix.alipay.getTNo;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.GetIpUtils;
import com.jallatix.creditpayment.Utils.HttpUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.SPUtils;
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
 * 在线支付
 */
public class ChangeOnlinePay extends BaseActivity {

	// 选择的支付方式 0是账户余额，1是支付宝，2是微信，3是银行卡
	private int pay_style = 5;

	/**
	 * Shown before each request and hidden in that request's result path; for the bank card it
	 * stays up until message 14 or 4444 arrives.
	 */
	private LinearLayout loading_view; // 等待视图

	/**
	 * Decimal yuan string from the extras, converted to cents where needed by multiplying by 100
	 * and rounding, so "9.99" becomes 999.
	 */
	private String zhifujine;// 真实支付金额
	private String srcPrice;// 订单表里的支付金额
	/**
	 * Sent to the bank-card request as both pay_identityid and other.
	 */
	private String userid;// 充值号码
	/**
	 * Order id, sent as id, orderId or payId depending on the endpoint.
	 */
	private String detailId;
	/**
	 * Shown at the top of the screen, used as the product name and description, and saved as
	 * recharge_mobile on success.
	 */
	private String payname;
	/**
	 * Parsed by DateUtils.stringToUtilDate and sent to the bank-card request in whole seconds.
	 */
	private String paytime;
	/**
	 * Total balance in cents as returned by the account lookup. It stays null until that lookup
	 * answers and becomes "0" if the lookup fails, and initYE only proceeds when it is numeric.
	 */
	private String balance;

	/** 按钮等控件 */
	private LinearLayout waimai_online_pay_yinhangka;
	private ImageView waimai_online_pay_yinhangka_img;
	private LinearLayout waimai_online_pay_zhifubao;
	private ImageView waimai_online_pay_zhifubao_img;
	private LinearLayout waimai_online_pay_weixin;
	private ImageView waimai_online_pay_weixin_img;
	private LinearLayout waimai_online_pay_yu_e;
	private TextView waimai_online_pay_yue_text;// 余额不足
	private ImageView waimai_online_pay_yue_img;// 图片
	private TextView waimai_online_pay_yue_price_left;// 余额
	private Button waimai_online_pay_submit;
	private ViewSwitch waimai_online_pay_yue;
	private TextView waimai_online_pay_account;// 帐户名
	private ProgressBar waimai_online_pay_loading;
	private TextView waimai_online_pay_shopname;
	private TextView waimai_online_pay_price;// 支付金额
	private TextView waimai_online_pay_text;

	/**
	 * Spliced into the trade-number, order-info and notify URLs, for example
	 * wireless/alipay-api/order-info/recharge.html.
	 */
	private String payType = "recharge";
	private RadioButton waimai_online_pay_yue_r, waimai_online_pay_zhifubao_r,
			waimai_online_pay_weixin_r, waimai_online_pay_yinhangka_r;
	/**
	 * Popup that hosts the bank-card WebView; tapping its outer layout dismisses it.
	 */
	CreatePopuWindow payWindow;
	WebView dingdan_webview;
	RelativeLayout jallatix_prograss_bar_default;
	/**
	 * Base of every trade-number, order-info and notify URL, resolved once through MyString.server
	 * when the class loads.
	 */
	public static final String urlPath = MyString.server("http://account.shop.example/");
	/**
	 * The WebView's default user agent, captured in setUI before any settings change and sent as
	 * pay_userua.
	 */
	String ua;

	/**
	 * Reads the extras before calling setUI, because setUI writes payname, srcPrice and zhifujine
	 * into views. A missing extra leaves its field null, and the price line then shows "null".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay_layout);
		Intent getData = getIntent();
		zhifujine = getData.getStringExtra("payprice");
		srcPrice = getData.getStringExtra("srcprice");
		payname = getData.getStringExtra("payname");
		detailId = getData.getStringExtra("orderid");
		paytime = getData.getStringExtra("paytime");
		userid = getData.getStringExtra("userid");
		setUI();
		// Listens for the WeChat success broadcast; the matching unregisterReceiver is in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jallatix.weixin.pay.succ");
		registerReceiver(receiver, filter);

	}

	/**
	 * Finds the views, prepares the popup WebView, wires the channel rows and submit button,
	 * starts the balance lookup, and finally sets every channel icon to its enabled look.
	 */
	private void setUI() {

		waimai_online_pay_text = ((TextView) findViewById(R.id.waimai_online_pay_text));
		waimai_online_pay_text.setText("要充值的号码：");
		waimai_online_pay_yue_price_left = ((TextView) this
				.findViewById(R.id.waimai_online_pay_yue_price_left));
		waimai_online_pay_yue_price_left.setVisibility(View.VISIBLE);
		waimai_online_pay_yue_img = ((ImageView) findViewById(R.id.waimai_online_pay_yue_img));

		loading_view = (LinearLayout) findViewById(R.id.loading_view);
		((TextView) findViewById(R.id.layout_top_title)).setText("在线支付");
		waimai_online_pay_yu_e = (LinearLayout) this
				.findViewById(R.id.waimai_online_pay_yu_e);
		waimai_online_pay_yu_e.setVisibility(View.GONE);
		waimai_online_pay_yue_r = (RadioButton) this
				.findViewById(R.id.waimai_online_pay_yue_r);
		payWindow = new CreatePopuWindow(this, R.layout.popupwindow_zhifu,
				R.id.dingdan_webview_layout, R.style.dialog, true);
		View view_pay = payWindow.getView();

		dingdan_webview = (WebView) view_pay
				.findViewById(R.id.dingdan_popu_webview);

		dingdan_webview.setMinimumHeight(200);
		jallatix_prograss_bar_default = (RelativeLayout) view_pay
				.findViewById(R.id.jallatix_prograss_bar_default);
		ua = dingdan_webview.getSettings().getUserAgentString();
		RelativeLayout dingdan_webview_layout = (RelativeLayout) view_pay
				.findViewById(R.id.dingdan_webview_layout);
		dingdan_webview_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				payWindow.dismiss();
			}
		});

		// JavaScript and DOM storage are enabled so the bank-card page can run. The local_obj
		// bridge lets that page's scripts reach InJavaScriptLocalObj.showSource.
		WebSettings webSettings = dingdan_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultFontSize(20);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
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
		// Both amounts are spliced into the markup as given. With srcPrice "50" and zhifujine
		// "49.5" the line reads 充值金额 50元 , 实付 49.5元, with the figures in bold orange.
		waimai_online_pay_price.setText(Html.fromHtml("充值金额"
				+ " <font color=\"#FE6C0C\"   "
				+ "style=\"" + "font-size:30px\"><b>" + srcPrice
				+ "元</b></font> , "
				+ " 实付"
				+ " <font color=\"#FE6C0C\"   style=\"" + "font-size:30px\"><b>"
				+ zhifujine + "元</b></font>"));

		// 提交支付款动作
		waimai_online_pay_submit = (Button) this
				.findViewById(R.id.waimai_online_pay_submit);
		waimai_online_pay_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// pay_style 0 to 3 picks a flow; 5, the value when nothing is chosen or the
				// balance switch is off, falls to the default prompt.
				switch (pay_style) {
				case 0:
					initYE();
					break;
				case 1:
					loading_view.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The request runs on a new thread so the blocking doGet stays off the
							// UI thread. Only a response whose message is "success" yields a trade
							// number; any other response posts an empty string, which message 2
							// treats as failure.
							String apiUrl = urlPath + "wireless/tradeno.html"
									+ "?id=" + detailId
									+ "&pay_gateway=telalipay&pay_type=" + payType
									+ "&change=false&version=1";
							String orderD5 = HttpUtils.doGet(apiUrl);
							String alino = "";
							getTNo tno = JSON.parseObject(orderD5, getTNo.class);
							if (tno != null) {
								if ("success".equals(tno.getMessage())) {
									alino = tno.getParam();
								}
							}
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.obj = alino;
							mHandler.sendMessage(msg);
						}
					}).start();
					break;
				case 2:// 微信
					loading_view.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {

						@Override
						public void run() {

							// Follows the same pattern as Alipay but uses the wxapp gateway and no
							// version parameter, and posts message 4.
							String apiUrl = urlPath + "wireless/tradeno.html"
									+ "?id=" + detailId
									+ "&pay_gateway=wxapp&pay_type="+payType+"&change=false";
							String orderD5 = HttpUtils.doGet(apiUrl);
							String alino = "";
							getTNo tno = JSON.parseObject(orderD5, getTNo.class);
							if (tno != null) {
								if ("success".equals(tno.getMessage())) {
									alino = tno.getParam();
								}
							}
							Message msg = mHandler.obtainMessage();
							msg.what = 4;
							msg.obj = alino;
							mHandler.sendMessage(msg);

						}
					}).start();
					break;
				case 3:
					loading_view.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// This endpoint returns the trade number as plain text with JSON
							// quotes, so the quotes are stripped: "\"T1\"" becomes T1 before
							// message 3 is posted.
							String apiUrl = urlPath
									+ "appnotify/getTradeNo/recharge/ipspay.html"
									+ "?orderId=" + detailId;
							String orderD5 = HttpUtils.doGet(apiUrl).replace(
									"\"",
									"");
							Message msg = mHandler.obtainMessage();
							msg.what = 3;
							msg.obj = orderD5;
							mHandler.sendMessage(msg);
						}
					}).start();
					break;
				default:
					DefaultToast.longToast(ChangeOnlinePay.this, "请选择一个支付方式...");
					break;
				}
			}
		});

		waimai_online_pay_yue = (ViewSwitch) this
				.findViewById(R.id.waimai_online_pay_yue);
		waimai_online_pay_yue
				.setOnChangedListener(new ViewSwitch.OnChangedListener() {
					@Override
					public void OnChanged(ViewSwitch waimai_switch,
							boolean checkState) {
						// Switching off clears the selection with pay_style 5, restores the bright
						// icons, re-enables the three channel rows and greys the balance text.
						if (!checkState) { // 关
							pay_style = 5;
							// 恢复使用相应的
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

						} else { // 开
							// Switching on forces balance payment: the other rows are disabled and
							// unmarked, and their icons are greyed. The handler uses icon and row
							// fields that are only assigned further down in setUI.
							pay_style = 0; // 默认是余额支付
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

		waimai_online_pay_yinhangka_img = (ImageView) this
				.findViewById(R.id.waimai_online_pay_yinhangka_img);
		waimai_online_pay_zhifubao_img = (ImageView) this
				.findViewById(R.id.waimai_online_pay_zhifubao_img);
		waimai_online_pay_weixin_img = (ImageView) this
				.findViewById(R.id.waimai_online_pay_weixin_img);
		waimai_online_pay_zhifubao_r = (RadioButton) this
				.findViewById(R.id.waimai_online_pay_zhifubao_r);
		waimai_online_pay_weixin_r = (RadioButton) this
				.findViewById(R.id.waimai_online_pay_weixin_r);
		waimai_online_pay_yinhangka_r = (RadioButton) this
				.findViewById(R.id.waimai_online_pay_yinhangka_r);
		// 选择银行卡
		waimai_online_pay_yinhangka = (LinearLayout) this
				.findViewById(R.id.waimai_online_pay_yinhangka);
		waimai_online_pay_zhifubao = (LinearLayout) this
				.findViewById(R.id.waimai_online_pay_zhifubao);
		waimai_online_pay_weixin = (LinearLayout) this
				.findViewById(R.id.waimai_online_pay_weixin);

		waimai_online_pay_yinhangka
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each channel row sets its pay_style, marks its own radio with sex_sel,
						// clears the other three, and turns the submit button on and blue.
						pay_style = 3;
						waimai_online_pay_yinhangka_r
								.setBackgroundResource(R.mipmap.sex_sel);
						waimai_online_pay_zhifubao_r.setBackgroundResource(0);
						waimai_online_pay_weixin_r.setBackgroundResource(0);
						waimai_online_pay_yue_r.setBackgroundResource(0);
						waimai_online_pay_submit.setEnabled(true);
						waimai_online_pay_submit
								.setBackgroundColor(ContextCompat.getColor(
										x.app(), R.color.bluefont));
					}
				});
		waimai_online_pay_zhifubao
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pay_style = 1;
						waimai_online_pay_yinhangka_r.setBackgroundResource(0);
						waimai_online_pay_zhifubao_r
								.setBackgroundResource(R.mipmap.sex_sel);
						waimai_online_pay_weixin_r.setBackgroundResource(0);
						waimai_online_pay_yue_r.setBackgroundResource(0);
						waimai_online_pay_submit.setEnabled(true);
						waimai_online_pay_submit
								.setBackgroundColor(ContextCompat.getColor(
										x.app(), R.color.bluefont));
					}
				});
		waimai_online_pay_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pay_style = 2;
				waimai_online_pay_yinhangka_r.setBackgroundResource(0);
				waimai_online_pay_zhifubao_r.setBackgroundResource(0);
				waimai_online_pay_weixin_r
						.setBackgroundResource(R.mipmap.sex_sel);
				waimai_online_pay_yue_r.setBackgroundResource(0);
				waimai_online_pay_submit.setEnabled(true);
				waimai_online_pay_submit.setBackgroundColor(ContextCompat
						.getColor(x.app(), R.color.bluefont));

			}
		});
		// 选择余额支付
		waimai_online_pay_yu_e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				waimai_online_pay_yue_price_left.setVisibility(View.VISIBLE);
				waimai_online_pay_yinhangka_r.setBackgroundResource(0);
				waimai_online_pay_zhifubao_r.setBackgroundResource(0);
				waimai_online_pay_weixin_r.setBackgroundResource(0);
				waimai_online_pay_yue_r.setBackgroundResource(R.mipmap.sex_sel);
				pay_style = 0;
				// Submit is enabled only when the balance text exists. Both a lookup that has not
				// answered yet (null) and a literal "null" value disable it with a toast.
				if (balance != null && !balance.equals("null")
						&& balance.length() > 0) {
					waimai_online_pay_submit.setEnabled(true);
					waimai_online_pay_submit.setBackgroundColor(ContextCompat
							.getColor(x.app(), R.color.bluefont));
				} else {
					DefaultToast.shortToast(ChangeOnlinePay.this,
							"获取余额失败,请使用其他支付方式");
					waimai_online_pay_submit.setEnabled(false);
					waimai_online_pay_submit.setBackgroundColor(ContextCompat
							.getColor(x.app(), R.color.tintfont));
				}
			}
		});

		waimai_online_pay_yue_text = (TextView) this
				.findViewById(R.id.waimai_online_pay_yue_text);
		 // Runs before the icons are reset. With no uuid it redirects to login and finishes the
		 // activity.
		 getYuE();
		waimai_online_pay_yinhangka_img
				.setImageResource(R.mipmap.waimai_liang_yinhangka);
		waimai_online_pay_zhifubao_img
				.setImageResource(R.drawable.ico_zhifubao);
		waimai_online_pay_weixin_img
				.setImageResource(R.mipmap.waimai_liang_weixin);
		waimai_online_pay_yue_img.setImageResource(R.drawable.yue);
		waimai_online_pay_yinhangka.setEnabled(true);
		waimai_online_pay_zhifubao.setEnabled(true);
		waimai_online_pay_weixin.setEnabled(true);
		waimai_online_pay_yu_e.setEnabled(true);
	}

 	/**
 	 * Posts the uuid to the account endpoint and keeps YueBean's total balance in cents. The
 	 * display divides by 100, so "1234" becomes (12.34元). On error the balance becomes "0", so
 	 * initYE then reports insufficient funds for any positive amount.
 	 */
 	private void getYuE() {
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		loading_view.setVisibility(View.VISIBLE);
		String getAccount = MyString.APP_SERVER_PATH
				+ "login/neworder/account.htm";
		map.clear();
		map.put("uuid", User.uuid);
		XUtilsHttp.Post(getAccount, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {

				super.onSuccess(result);
				 loading_view.setVisibility(View.GONE);
				YueBean yueBean = JSON.parseObject(result, YueBean.class);
				balance = yueBean.getTotalBalance();
				if (balance == null) {
					return;
				}
				// 余额以分为单位，显示为元
				waimai_online_pay_yue_price_left.setText("("
						+ String.format(
								"%.2f",
								Double.valueOf(balance)
										/ 100.0) + "元)");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);

				DefaultToast.shortToast(ChangeOnlinePay.this, "获取余额失败");
				loading_view.setVisibility(View.GONE);
				balance = "0";
			}
		});
	}

	/**
	 * Asks the server for a signed Alipay order string, sending the uuid, the amount converted by
	 * AmountUtils.changeY2FByLong and the trade number. Code 0 passes param to pay(info). Any
	 * other code, a missing "code" text, a parse exception or a request error falls back to
	 * pay(zhifujine, tradeno), so every outcome starts an Alipay attempt.
	 */
	private void getOrderInfo(final String tradeno) {
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		loading_view.setVisibility(View.VISIBLE);
		String getAccount = urlPath + "wireless/alipay-api/order-info/"+payType+".html";
		map.clear();
		map.put("uuid", User.uuid);

		map.put("totalAmount",AmountUtils.changeY2FByLong(zhifujine));
		map.put("tradeNo",tradeno);
		XUtilsHttp.Get(getAccount, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {

				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				// A plain text check that runs before parsing; a response without "code" skips the
				// JSON step and goes straight to the fallback.
				if (result.indexOf("code") > -1) {
					try {
						JSONObject js = new JSONObject(result);
						int zhuangtai = js.getInt("code");
						if (zhuangtai == 0) {
							String info = js.getString("param");
							pay(info);
						} else {
							pay(zhifujine,tradeno);
						}
					} catch (Exception e) {
						pay(zhifujine,tradeno);
					}
				} else {
					pay(zhifujine,tradeno);
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				pay(zhifujine, tradeno);
			}
		});
	}

	/**
	 * PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread. The raw
	 * result map is posted as message 12.
	 */
	private void pay(final String orderInfo) {
		Logger.getLogger(getClass()).d("pay= orderInfo = %s", orderInfo);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChangeOnlinePay.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Logger.getLogger(getClass()).d("msp=%s", result.toString());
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
	 * Builds the order parameters from the price, trade number, payname and the notify URL for
	 * payType, signs them, and joins them as "params&sign". It then runs the same threaded PayTask
	 * call as pay(orderInfo), posting message 12. It is called from getOrderInfo's fallback paths.
	 */
	@Deprecated
	public void pay(String pice,String dingdanhao) {
		// 订单
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(pice, dingdanhao, payname, false, urlPath + "notify/alipay/app/new-api/" + payType + ".html");
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

		String sign = OrderInfoUtil2_0.getSign(params);
		final String orderInfo = orderParam + "&" + sign;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChangeOnlinePay.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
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
	 * 易宝支付
	 */
	private void yibaozhifu(String amount, String creattime,
			String identityid, final String productdesc, final String orderId) {
		// Posts the bank-card payment request. A response is forwarded as message 14 and a failure
		// as 4444. The amount arrives in cents and creattime in seconds, as prepared by message 3;
		// the fixed codes are sent as given.
		String url = MyString.APP_SERVER_PATH + "pay/mobile_pay_fchl.htm";
		map.clear();
		map.put("pay_amount", amount); // 支付金额
		map.put("pay_callbackurl",
				"http://account.shop.example/appnotify/zc/yibao.html"); // 成功回调地址
		map.put("pay_fcallbackurl", "www.shopapp.example");
		map.put("pay_identityid", identityid);
		map.put("pay_identitytype", "2"); // 标识类型
		map.put("pay_orderid", orderId); // 订单号
		map.put("other", identityid);
		map.put("pay_terminaltype", "0"); // 设备类型 0：IMEI 1：MAC 2：UUID
		map.put("pay_terminalid", Fchlutils.getDeviceId(x.app()));
		map.put("pay_productcatalog", "7"); // 商品类型

		map.put("pay_productdesc", productdesc); // 商品描述
		map.put("pay_productname", productdesc); // 商品名称
		map.put("pay_userip", GetIpUtils.getLocalIpAddress(x.app())); // 用户端ip
		map.put("pay_userua", ua); // 用户终端信息

		map.put("pay_merchantaccount", "YOUR_MERCHANT_ACCOUNT"); // 这里固定的
		map.put("pay_transtime", creattime); // 订单提交时间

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
	 * 余额支付请求接口
	 **/
	private void initYE() {
		// Compares in cents: zhifujine "10.00" gives 1000, so a balance of "999" is refused and
		// "1000" proceeds. A non-numeric balance, including a lookup that has not answered, blocks
		// payment.
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		if (!MyString.isNumeric(balance)) {
			DefaultToast.shortToast(this, "暂时无法使用余额支付");
		} else {
			long zf = Math.round(Double.valueOf(zhifujine) * 100);// 支付金额
			long yue = Long.valueOf(balance);// 余额
			if (zf > yue) {
				DefaultToast.shortToast(this, "余额不足，无法支付");
			} else {
				loading_view.setVisibility(View.VISIBLE);
				String yu_e_pay = MyString.APP_SERVER_PATH
						+ "login/recharge/mobile/orderPay.htm";
				map.clear();
				map.put("payId", detailId);

				map.put("uuid", User.uuid);
				// The amount is sent here as the original yuan string, not in cents.
				map.put("transAmount", zhifujine);
				Logger.getLogger(getClass()).d("payYuEAPI=%s", yu_e_pay);
				XUtilsHttp.Post(yu_e_pay, map,
						new XutilsCallBack<String>() {
							@Override
							public void onSuccess(final String result) {
								loading_view.setVisibility(View.GONE);
								Logger.getLogger(getClass()).d(
										"payYuEAPI--result=%s", result);
								JSONObject js;
								try {
									js = new JSONObject(result);
									final String zhuangtai = js
											.getString("flag");
									String info = js.getString("info");
									// flag is compared as the string "true"; otherwise the
									// server's info text is shown. A missing key throws and shows
									// the generic failure toast.
									if (zhuangtai.equals("true")) {
										SPUtils.put(x.app(),
												"recharge_mobile", payname);// 保存成功充值的号码，成功页面要用
										DefaultToast.longToast(
												ChangeOnlinePay.this, "支付成功");
										Intent target = new Intent(x.app(),SuccActivity.class);
										toIntent(target,true,false);
									} else {
										DefaultToast.longToast(
												ChangeOnlinePay.this, info);
									}
								} catch (Exception e) {
									e.printStackTrace();
									DefaultToast.longToast(
											ChangeOnlinePay.this,
											"支付失败,请重试或选择其他支付方式");
								}
							}

							@Override
							public void onError(Throwable ex,
									boolean isOnCallback) {
								DefaultToast.longToast(ChangeOnlinePay.this,
										"支付失败,请重试或选择其他支付方式");
								loading_view.setVisibility(View.GONE);
							}
						});
			}
		}

	}



	@Override
	public void setHandler() {
		// Maps message codes to flow steps: 2, 3 and 4 carry trade numbers, 12 the Alipay result,
		// 14 the bank-card response, 101 success navigation and 4444 the shared failure toast.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject js;
				switch (msg.what) {
				case 2:// 支付宝
					loading_view.setVisibility(View.GONE);

					// An empty trade number means the server did not answer "success".
					if (!msg.obj.toString().equals("")) {
						getOrderInfo(msg.obj.toString());
					} else {
						DefaultToast.shortToast(ChangeOnlinePay.this,
								"支付失败，请重试。");
					}

					break;
				case 3:// 易宝支付
				{

					if (!msg.obj.toString().equals("")) {
						// The popup opens before the page is fetched, and its progress bar is
						// hidden in onPageFinished. The time is converted by integer division, so
						// 1234567 ms becomes 1234 seconds. The amount goes as a cents string, so
						// "10.5" becomes "1050". The trade number is passed as orderId.
						payWindow.showAtLocation(
								(View) findViewById(R.id.waimai_pay_layout),
								Gravity.CENTER, 0, 0);
						Long timeLong = DateUtils.stringToUtilDate(paytime)
								.getTime();
						timeLong = timeLong / 1000;
						String long_date = String.valueOf(timeLong);
						yibaozhifu(Math.round((Double.valueOf(zhifujine) * 100))
						+ "", long_date, userid, payname,msg.obj.toString());
					} else {
						mHandler.sendEmptyMessage(4444);
					}
				}
					break;
				// Launches PayActivity with the trade number, product name, notify URL and the
				// amount converted by AmountUtils.changeY2F. onActivityResult adds nothing for
				// request 1000; success arrives through the broadcast instead.
				case 4:
					loading_view.setVisibility(View.GONE);
					if (!msg.obj.toString().equals("")) {
						Intent intent = new Intent(ChangeOnlinePay.this,PayActivity.class);
						intent.putExtra("productName",payname);
						intent.putExtra("orders",msg.obj.toString());
						intent.putExtra("chengxin",true);
						intent.putExtra("result", urlPath + "notify/appwx/" + payType + ".html");
						intent.putExtra("payMoney",AmountUtils.changeY2F(zhifujine));
						startActivityForResult(intent, 1000);
					} else {
						mHandler.sendEmptyMessage(4444);
					}
					break;
				case 101:
					// Submit is disabled first so a second payment cannot start during the 15 ms
					// wait before SuccActivity opens.
					waimai_online_pay_submit.setEnabled(false);
					DefaultToast.shortToast(ChangeOnlinePay.this, "支付成功,即将跳转");
					SPUtils.put(x.app(), "recharge_mobile", payname);// 保存成功充值的号码，成功页面要用
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(x.app(), SuccActivity.class);
							toIntent(intent,true,false);
						}
					}, 15);
					break;
				case 4444:
					loading_view.setVisibility(View.GONE);
					DefaultToast.longToast(ChangeOnlinePay.this,
							"支付失败，请重试或选择其他支付方式");
					break;
				case 12:// 支付宝支付结果

					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					Logger.getLogger(getClass()).d("支付宝支付结果--result=%s", resultStatus);
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						zhifuTongji("1");
						mHandler.sendEmptyMessageDelayed(101,1500);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						DefaultToast.shortToast(x.app(), "支付结果确认中");

					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						DefaultToast.shortToast(x.app(), "支付失败");
					}

					break;
				case 13:
					// Shows msg.obj as a check result through com.jallatix.utils.DefaultToast, not
					// the Views one.
					com.jallatix.utils.DefaultToast.shortToast(x.app(), "检查结果为：" + msg.obj);
					break;
				case 14:// 易宝支付

					loading_view.setVisibility(View.GONE);
					try {
						js = new JSONObject((String) msg.obj);
						// Builds the gateway URL from mobilePayUrl plus merchantaccount, data and
						// encryptkey, each UTF-8 URL-encoded. A missing key throws and ends in
						// message 4444.
						String fullURL = js.getString("mobilePayUrl") + "?merchantaccount="
								+ URLEncoder.encode(js.getString("merchantaccount"), "UTF-8")
								+ "&data=" + URLEncoder.encode(js.getString("data"), "UTF-8")
								+ "&encryptkey=" + URLEncoder.encode(js.getString("encryptkey"), "UTF-8");
						dingdan_webview.setVisibility(View.VISIBLE);
						dingdan_webview.loadUrl(fullURL);
						dingdan_webview.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								if (url.indexOf("shopapp") > 0) {
									zhifuTongji("2");
									mHandler.sendEmptyMessageDelayed(101,1500);
									payWindow.dismiss();
									dingdan_webview.setVisibility(View.GONE);
								}
								view.loadUrl(url);
								return true;
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								// Injects script that passes the whole page markup to
								// local_obj.showSource, then hides the popup's progress bar.
								view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
										"document.getElementsByTagName('html')[0].innerHTML+'</head>');");
								jallatix_prograss_bar_default.setVisibility(View.GONE);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(4444);
					}
					break;
				}
			}
		};
	}

	private void zhifuTongji(String type) {
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Each matching broadcast schedules message 101 after 2000 ms.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			zhifuTongji("4");
			mHandler.sendEmptyMessageDelayed(101,2000);
		}
	};

	/**
	 * Unregisters the receiver registered in onCreate and destroys the popup WebView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		dingdan_webview.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	final class InJavaScriptLocalObj {

		@JavascriptInterface
		public void showSource(String html) {
		}

	}

	/**
	 * Loads redirects in place and injects the same markup script as the bank-card client, but has
	 * no completion check.
	 */
	final class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
					"document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			super.onPageFinished(view, url);
		}

	}

}

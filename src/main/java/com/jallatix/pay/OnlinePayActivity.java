/*
 * Runs the payment screen for one order: it reads the amount, payee name and order id from the
 * launching intent, may refresh the price from the server, loads the user's balance, and lets the
 * user pay from that balance or through Alipay, WeChat or bank card. Click listeners only set the
 * shared pay_style code, and the submit button reads it to pick a flow. Blocking network calls and
 * the Alipay SDK run on plain threads and report back through numbered messages to mHandler, which
 * updates views on the main thread. Balance payment goes through a password activity whose result
 * returns in onActivityResult. A successful payment sends statistics and writes a row to a
 * per-user local order database.
 */
package com.jallatix.pay;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.jallatix.alipay.OrderInfoUtil2_0;
import com.jallatix.alipay.PayResult;
import com.jallatix.balance.PassDialogActivity;
import com.jallatix.balance.UserPassSet;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.creditpayment.Utils.HttpUtils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.ViewSwitch;
import com.jallatix.crowdfunding.activitys.BaseActivity;
import com.jallatix.crowdfunding.model.YueBean;
import com.jallatix.db.orderdb;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.jallatix.weixin.pay.PayActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class OnlinePayActivity extends BaseActivity {
	private TextView waimai_online_pay_shopname;
	private TextView waimai_online_pay_price;
	private RadioButton waimai_online_pay_yue_r;
	private TextView waimai_online_pay_account;
	private TextView waimai_online_pay_yue_price_left;
	private Button waimai_online_pay_submit;
	private LinearLayout waimai_online_pay_yinhangka;
	private LinearLayout waimai_online_pay_zhifubao;
	private LinearLayout waimai_online_pay_weixin;
	private ViewSwitch waimai_online_pay_yue;
	private ImageView waimai_online_pay_yinhangka_img;
	private ImageView waimai_online_pay_zhifubao_img;
	private ImageView waimai_online_pay_weixin_img;
	private ImageView waimai_online_pay_yue_img;
	private RadioButton waimai_online_pay_zhifubao_r;
	private RadioButton waimai_online_pay_weixin_r;
	private RadioButton waimai_online_pay_yinhangka_r;
	private LinearLayout loading_view;
	private LinearLayout waimai_online_pay_yu_e;
	/**
	 * Balance in cents as a string from the account request; it is set to "0" when that request
	 * fails, and initYE compares it with the amount in cents.
	 */
	private String balance;
	/**
	 * Amount in yuan as text; getPrice rewrites it with two decimals, and pay, the WeChat launch
	 * and zhifuTongji all read it.
	 */
	private String zhifujine;
	private String detailId;
	private String payname;
	/**
	 * True when the server reports a non-empty payment password, so balance payment can go
	 * straight to the password dialog.
	 */
	private boolean isAccountPass;
	private String userid;
	private DbManager order2db;
	/**
	 * Only the value "order" makes onCreate ask the server for the current price; any other value
	 * keeps the intent's amount.
	 */
	private String ordertype;
	private TextView waimai_online_pay_yue_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay_layout);
		Intent getData = getIntent();
		zhifujine = getData.getStringExtra("payprice");
		payname = getData.getStringExtra("payname");
		detailId = getData.getStringExtra("orderid");
		userid = getData.getStringExtra("userid");
		ordertype = getData.getStringExtra("ordertype");
		// The price request runs before setUI, but its callback writes to views that setUI looks
		// up, so it relies on the answer arriving after setUI has returned.
		if ("order".equals(ordertype)) {
			getPrice();
		}
		setUI();
		// Registered here and unregistered in onDestroy; the receiver is what completes a WeChat
		// payment on this screen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jallatix.weixin.pay.succ");
		registerReceiver(receiver, filter);
	}

	private void getPrice() {
		// The shared request map is cleared first so keys from an earlier request are not sent
		// with this one.
		map.clear();
		map.put("orderId", detailId);
		map.put("uuid", User.uuid);
		String getPrice = MyString.APP_SERVER_PATH + "login/neworder/getPriceAgain.htm";
		XUtilsHttp.Post(getPrice, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				getPriceResult priceResult = JSON.parseObject(result, OnlinePayActivity.getPriceResult.class);
				if (priceResult != null) {
					// The server sends the total in cents, so 12345 becomes "123.45"; the price
					// label is then rebuilt from the new value.
					zhifujine = String.format("%.2f", Double.valueOf(priceResult.getOrderTotalFee()) / 100);
					waimai_online_pay_price.setText(
							Html.fromHtml("支付金额 <font color=\"#FE6C0C\"   style=\"font-size:30px\"><b>" + zhifujine + "元</b></font>"));
				}
				// The loading view is hidden whether or not the body parsed, so a null result
				// keeps the intent's amount on screen.
				loading_view.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Bean that fastjson fills from the price response; only orderTotalFee is read.
	 */
	private static class getPriceResult {
		private boolean flag;
		private long orderTotalFee;
		private String orderStatus;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public long getOrderTotalFee() {
			return orderTotalFee;
		}

		public void setOrderTotalFee(long orderTotalFee) {
			this.orderTotalFee = orderTotalFee;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}
	}

	private void setUI() {
		waimai_online_pay_yue_price_left = (TextView) findViewById(R.id.waimai_online_pay_yue_price_left);
		waimai_online_pay_yue_img = (ImageView) findViewById(R.id.waimai_online_pay_yue_img);
		loading_view = (LinearLayout) findViewById(R.id.loading_view);
		// Stays visible until a balance or price callback hides it.
		loading_view.setVisibility(View.VISIBLE);
		TextView layout_top_title = (TextView) findViewById(R.id.layout_top_title);
		layout_top_title.setText("在线支付");
		waimai_online_pay_yu_e = (LinearLayout) findViewById(R.id.waimai_online_pay_yu_e);
		waimai_online_pay_yue_r = (RadioButton) findViewById(R.id.waimai_online_pay_yue_r);
		waimai_online_pay_account = (TextView) findViewById(R.id.waimai_online_pay_account);
		waimai_online_pay_shopname = (TextView) findViewById(R.id.waimai_online_pay_shopname);
		waimai_online_pay_shopname.setText(payname);
		waimai_online_pay_price = (TextView) findViewById(R.id.waimai_online_pay_price);
		waimai_online_pay_price
				.setText(Html.fromHtml("支付金额 <font color=\"#FE6C0C\"   style=\"font-size:30px\"><b>" + zhifujine + "元</b></font>"));
		waimai_online_pay_submit = (Button) findViewById(R.id.waimai_online_pay_submit);
		waimai_online_pay_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Codes: 0 balance, 1 Alipay, 2 WeChat, 3 bank card; the starting value 5, or any
				// other, ends in the prompt to choose a method.
				switch (pay_style) {
				case 0:
					// 余额支付
					initYE();
					break;
				case 1:
					// 支付宝支付
					loading_view.setVisibility(View.VISIBLE);
					// HttpUtils.doGet blocks, so it runs off the main thread and the trade number
					// comes back as message 2.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// 商品订单支付 支付宝
							String apiUrl = MyString.server("http://account.paysite.example/wireless/tradeno.html?id=") + detailId
									+ "&pay_gateway=telalipay&pay_type=order&change=true";
							String orderD5 = HttpUtils.doGet(apiUrl);
							String alino = "";
							// When the response does not carry the message "success", alino stays
							// empty and the handler shows a failure toast.
							getTNo tno = JSON.parseObject(orderD5, getTNo.class);
							if (tno != null && "success".equals(tno.getMessage())) {
								alino = tno.getParam();
							}
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.obj = alino;
							mHandler.sendMessage(msg);
						}
					}).start();
					break;
				case 2:
					// 微信支付
					loading_view.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 商品订单支付 微信
							String apiUrl = MyString.server("http://account.paysite.example/wireless/tradeno.html?id=") + detailId
									+ "&pay_gateway=wxapp&pay_type=order&change=true";
							String orderD5 = HttpUtils.doGet(apiUrl);
							String alino = "";
							// Same exchange as the Alipay branch with the WeChat gateway; the
							// result arrives as message 4.
							getTNo tno = JSON.parseObject(orderD5, getTNo.class);
							if (tno != null && "success".equals(tno.getMessage())) {
								alino = tno.getParam();
							}
							Message msg = mHandler.obtainMessage();
							msg.what = 4;
							msg.obj = alino;
							mHandler.sendMessage(msg);
						}
					}).start();
					break;
				case 3:
					// 银行卡支付
					loading_view.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 商品订单支付 银行卡
							String apiUrl = MyString.server("http://account.paysite.example/appnotify/getTradeNo/zc/ipspay.html?orderId=") + detailId;
							// Quote characters are stripped so the plain response text can be used
							// as the trade number carried by message 3.
							String orderD5 = HttpUtils.doGet(apiUrl).replace("\"", "");
							Message msg = mHandler.obtainMessage();
							msg.what = 3;
							msg.obj = orderD5;
							mHandler.sendMessage(msg);
						}
					}).start();
					break;

				default:
					DefaultToast.longToast(x.app(), "请选择一个支付方式...");
					break;
				}
			}
		});
		waimai_online_pay_yue = (ViewSwitch) findViewById(R.id.waimai_online_pay_yue);
		// Turning the switch off sets pay_style to 5, so submit asks for a method until a channel
		// row is tapped; turning it on selects balance and disables the three channel rows. The
		// image views used here are looked up further down, which is fine because the listener
		// only fires after setUI has finished.
		waimai_online_pay_yue.setOnChangedListener(new ViewSwitch.OnChangedListener() {

			@Override
			public void OnChanged(ViewSwitch waimai_switch, boolean checkState) {
				if (!checkState) {
					// 开关关闭 不使用余额支付
					pay_style = 5;
					waimai_online_pay_yinhangka_img.setImageResource(R.mipmap.waimai_liang_yinhangka);
					waimai_online_pay_zhifubao_img.setImageResource(R.drawable.ico_zhifubao);
					waimai_online_pay_weixin_img.setImageResource(R.mipmap.waimai_liang_weixin);
					waimai_online_pay_yinhangka.setEnabled(true);
					waimai_online_pay_zhifubao.setEnabled(true);
					waimai_online_pay_weixin.setEnabled(true);
					waimai_online_pay_yue_text.setTextColor(Color.parseColor("#cccccc"));
					waimai_online_pay_account.setTextColor(Color.parseColor("#cccccc"));
				} else {
					// 开关打开 使用余额支付
					pay_style = 0;
					waimai_online_pay_yue_text.setTextColor(Color.parseColor("#FE6C0C"));
					waimai_online_pay_account.setTextColor(Color.parseColor("#FE6C0C"));
					waimai_online_pay_yinhangka.setEnabled(false);
					waimai_online_pay_zhifubao.setEnabled(false);
					waimai_online_pay_weixin.setEnabled(false);
					waimai_online_pay_yinhangka_r.setBackgroundResource(0);
					waimai_online_pay_zhifubao_r.setBackgroundResource(0);
					waimai_online_pay_weixin_r.setBackgroundResource(0);
					waimai_online_pay_yinhangka_img.setImageResource(R.mipmap.waimai_hui_yinhangka);
					waimai_online_pay_zhifubao_img.setImageResource(R.mipmap.waimai_hui_zhifubao);
					waimai_online_pay_weixin_img.setImageResource(R.mipmap.waimai_hui_weixin);
				}
			}
		});
		waimai_online_pay_yinhangka_img = (ImageView) findViewById(R.id.waimai_online_pay_yinhangka_img);
		waimai_online_pay_zhifubao_img = (ImageView) findViewById(R.id.waimai_online_pay_zhifubao_img);
		waimai_online_pay_weixin_img = (ImageView) findViewById(R.id.waimai_online_pay_weixin_img);
		waimai_online_pay_zhifubao_r = (RadioButton) findViewById(R.id.waimai_online_pay_zhifubao_r);
		waimai_online_pay_weixin_r = (RadioButton) findViewById(R.id.waimai_online_pay_weixin_r);
		waimai_online_pay_yinhangka_r = (RadioButton) findViewById(R.id.waimai_online_pay_yinhangka_r);
		waimai_online_pay_yinhangka = (LinearLayout) findViewById(R.id.waimai_online_pay_yinhangka);
		waimai_online_pay_zhifubao = (LinearLayout) findViewById(R.id.waimai_online_pay_zhifubao);
		waimai_online_pay_weixin = (LinearLayout) findViewById(R.id.waimai_online_pay_weixin);
		// Each channel row sets its own code and marks only its radio button, clearing the
		// selected background on the other three.
		waimai_online_pay_yinhangka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pay_style = 3;// 银行卡
				waimai_online_pay_yue_price_left.setVisibility(View.VISIBLE);
				waimai_online_pay_yinhangka_r.setBackgroundResource(R.mipmap.sex_sel);
				waimai_online_pay_zhifubao_r.setBackgroundResource(0);
				waimai_online_pay_weixin_r.setBackgroundResource(0);
				waimai_online_pay_yue_r.setBackgroundResource(0);
				waimai_online_pay_submit.setEnabled(true);
				waimai_online_pay_submit.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bluefont));

			}
		});
		waimai_online_pay_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pay_style = 1;// 支付宝
				waimai_online_pay_yue_price_left.setVisibility(View.VISIBLE);
				waimai_online_pay_yinhangka_r.setBackgroundResource(0);
				waimai_online_pay_zhifubao_r.setBackgroundResource(R.mipmap.sex_sel);
				waimai_online_pay_weixin_r.setBackgroundResource(0);
				waimai_online_pay_yue_r.setBackgroundResource(0);
				waimai_online_pay_submit.setEnabled(true);
				waimai_online_pay_submit.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bluefont));
			}
		});
		waimai_online_pay_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pay_style = 2;// 微信
				waimai_online_pay_yue_price_left.setVisibility(View.VISIBLE);
				waimai_online_pay_yinhangka_r.setBackgroundResource(0);
				waimai_online_pay_zhifubao_r.setBackgroundResource(0);
				waimai_online_pay_weixin_r.setBackgroundResource(R.mipmap.sex_sel);
				waimai_online_pay_yue_r.setBackgroundResource(0);
				waimai_online_pay_submit.setEnabled(true);
				waimai_online_pay_submit.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bluefont));
			}
		});
		// Picks balance payment without changing the submit button; getYuE enables that button
		// once the balance is known.
		waimai_online_pay_yu_e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				waimai_online_pay_yue_price_left.setVisibility(View.VISIBLE);

				waimai_online_pay_yinhangka_r.setBackgroundResource(0);
				waimai_online_pay_zhifubao_r.setBackgroundResource(0);
				waimai_online_pay_weixin_r.setBackgroundResource(0);
				waimai_online_pay_yue_r.setBackgroundResource(R.mipmap.sex_sel);
				pay_style = 0;
			}
		});
		waimai_online_pay_yue_text = (TextView) findViewById(R.id.waimai_online_pay_yue_text);
		// 获取余额
		getYuE();
		waimai_online_pay_yinhangka_img.setImageResource(R.mipmap.waimai_liang_yinhangka);
		waimai_online_pay_zhifubao_img.setImageResource(R.drawable.ico_zhifubao);
		waimai_online_pay_weixin_img.setImageResource(R.mipmap.waimai_liang_weixin);
		waimai_online_pay_yue_img.setImageResource(R.drawable.yue);
		waimai_online_pay_yinhangka.setEnabled(true);
		waimai_online_pay_zhifubao.setEnabled(true);
		waimai_online_pay_weixin.setEnabled(true);
		waimai_online_pay_yu_e.setEnabled(true);
	}

	private void getYuE() {
		// Without a session id the login screen opens and this activity finishes.
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(x.app(), LoginActivity.class);
			startActivity(intent);
			finish();
		}
		loading_view.setVisibility(View.VISIBLE);
		String getAccount = MyString.APP_SERVER_PATH + "login/neworder/account.htm";
		map.clear();
		map.put("uuid", User.uuid);
		XUtilsHttp.Get(getAccount, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				// A body that fastjson cannot turn into a bean takes the same path as a network
				// error: a toast and a balance of zero.
				YueBean yueBean = JSON.parseObject(result, YueBean.class);
				if (yueBean == null) {
					DefaultToast.shortToast(x.app(), "获取余额失败");
					loading_view.setVisibility(View.GONE);
					balance = "0";
					waimai_online_pay_yue_price_left.setText("(" + String.format("%.2f", Double.valueOf(balance) / 100) + "元)");
				} else {
					// An empty password field means none has been set yet, which sends initYE to
					// the password setup screen instead of the dialog.
					if (yueBean.getAccountPass().length() == 0) {
						isAccountPass = false;
					} else {
						isAccountPass = true;
					}
					balance = yueBean.getTotalBalance();
					// The label keeps its old text when the response has no total balance.
					if (balance != null) {
						waimai_online_pay_yue_price_left.setText("(" + String.format("%.2f", Double.valueOf(balance) / 100) + "元)");
					}
					waimai_online_pay_submit.setEnabled(true);
					waimai_online_pay_submit.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bluefont));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.shortToast(x.app(), "获取余额失败");
				loading_view.setVisibility(View.GONE);
				balance = "0";
				waimai_online_pay_yue_price_left.setText("(" + String.format("%.2f", Double.valueOf(balance) / 100) + "元)");
			}
		});
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 */
	public void pay(String pice, String dingdanhao) {
		// Builds Alipay order parameters from the yuan amount and the server trade number, signs
		// them with OrderInfoUtil2_0, and joins the parameter string and signature with "&".
		String orderInfo = "";
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(pice, dingdanhao, payname, false,
				"http://account.paysite.example/notify/alipay/app/new-api/order.html");
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
		String sign = OrderInfoUtil2_0.getSign(params);
		orderInfo = orderParam + "&" + sign;
		final String orderInfo2 = orderInfo;
		// payV2 blocks until the Alipay screen closes, so it runs on its own thread and its result
		// map is posted as message 12.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OnlinePayActivity.this);
				// 调用支付接口，获取支付结果
				final Map<String, String> result = alipay.payV2(orderInfo2, true);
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

	// 余额支付
	/**
	 * 检查余额后打开支付密码输入或支付密码设置页面
	 */
	private void initYE() {
		// Same login check as getYuE before any balance is compared.
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(x.app(), LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// A balance that MyString.isNumeric rejects, such as one not yet loaded, blocks balance
		// payment.
		if (!MyString.isNumeric(balance)) {
			DefaultToast.shortToast(x.app(), "暂时无法使用余额支付");
		} else {
			// The yuan amount is turned into cents with rounding, so "10.50" becomes 1050; with a
			// balance of "1000" the payment is refused, and with "1500" it goes ahead.
			long zf = Math.round(Double.valueOf(zhifujine) * 100);
			if (zf > Long.valueOf(balance)) {
				DefaultToast.shortToast(x.app(), "余额不足，无法支付");
			} else {
				if (isAccountPass) {
					Intent target = new Intent(x.app(), PassDialogActivity.class);
					// Request code 200; onActivityResult goes by the result code only.
					startActivityForResult(target, 200);
				} else {
					DefaultToast.shortToastImage(x.app(), "请先设置支付密码", 0);
					// The 200 ms delay lets the toast show before the password setup screen slides
					// in.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent target = new Intent(x.app(), UserPassSet.class);
							target.putExtra("isPay", true);
							startActivityForResult(target, 200);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}, 200);
				}
			}
		}
	}

	/**
	 * 用支付密码输入弹窗返回的密码进行余额支付
	 * 
	 * @param payPassword
	 */
	private void toPayByYuE(String payPassword) {
		// Sends the order id, session id and password to the balance payment endpoint; only a null
		// password is rejected locally.
		if (payPassword == null) {
			DefaultToast.longToast(x.app(), "支付密码不能为空");
		} else {
			loading_view.setVisibility(View.VISIBLE);
			String yu_e_pay = MyString.APP_SERVER_PATH + "login/reqpay.htm";
			map.clear();
			map.put("orderIds", detailId);
			map.put("uuid", User.uuid);
			map.put("password", payPassword);
			Logger.getLogger(getClass()).d("订单支付=%s", yu_e_pay);
			XUtilsHttp.Post(yu_e_pay, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					loading_view.setVisibility(View.GONE);
					Logger.getLogger(getClass()).d("商品订单--result=%s", result);
					try {
						// The reply's "result" text decides the outcome: the exact success text
						// leads to statistics and the order list, any other text is shown as it
						// is, and a body that fails to parse shows the generic failure toast.
						String zhuangtai = new JSONObject(result).getString("result");
						if (zhuangtai.equals("支付成功")) {
							// Type "5" also stores the order locally as a balance payment (type
							// 0).
							zhifuTongji("5");
							DefaultToast.longToast(x.app(), "支付成功");
							Intent target = new Intent(x.app(), NewBuyerOrderActivity.class);
							target.putExtra("index", 2);
							toIntent(target, true, false);
						} else {
							DefaultToast.longToast(x.app(), zhuangtai);
						}
					} catch (Exception e) {
						e.printStackTrace();
						DefaultToast.longToast(x.app(), "支付失败,请重试或选择其他支付方式");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.longToast(x.app(), "支付失败,请重试或选择其他支付方式");
					loading_view.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Bean that fastjson fills from the trade number response; param holds the trade number when
	 * message is "success".
	 */
	private static class getTNo {

		private int code;
		private String message;
		private String param;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getParam() {
			return param;
		}

		public void setParam(String param) {
			this.param = param;
		}
	}

	/**
	 * Shared between the option listeners and the submit button; 5 means no method chosen.
	 */
	private int pay_style = 5;// 选择的支付方式 默认为5

	@Override
	public void setHandler() {
		// The Handler is built without a Looper argument, so it delivers on the thread that calls
		// setHandler, where the views are updated.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 13:// 显示检查结果
					DefaultToast.shortToast(x.app(), "检查结果为：" + msg.obj);
					break;
				case 14:// 隐藏正在加载的loading
					loading_view.setVisibility(View.GONE);

					break;
				case 12: // 支付宝支付订单结果
					// The SDK result map from pay() is wrapped to read its status code.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					Logger.getLogger(getClass()).d("支付宝支付结果--result=%s", resultStatus);
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						zhifuTongji("1");
						// Success is shown through message 101 after 1.5 seconds, which leaves
						// time for the statistics thread to start.
						mHandler.sendEmptyMessageDelayed(101, 1500);
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						if (TextUtils.equals(resultStatus, "8000")) {
							DefaultToast.shortToast(x.app(), "支付结果确认中");

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							DefaultToast.shortToast(x.app(), "支付失败");
						}
					}
					break;
				// A non-empty bank card trade number is read into yhkpayid; an empty one is routed
				// to 4444, which hides the loading view and shows the failure toast.
				case 3:// 获取银行卡支付的id
					if (!msg.obj.toString().equals("")) {
						String yhkpayid = msg.obj.toString();

					} else {
						mHandler.sendEmptyMessage(4444);
					}
					break;
				case 2:// 获取支付宝支付的id
					loading_view.setVisibility(View.GONE);
					if (!msg.obj.toString().equals("")) {
						String id = msg.obj.toString();
						// The trade number from the server and the current yuan amount start the
						// Alipay SDK flow.
						pay(zhifujine, id);
					} else {
						DefaultToast.shortToast(x.app(), "支付失败，请重试。");
					}
					break;
				case 4:// 获取微信支付的id
					loading_view.setVisibility(View.GONE);
					if (!msg.obj.toString().equals("")) {
						String ids = msg.obj.toString();
						// Opens the WeChat payment activity with the amount converted to fen by
						// AmountUtils.changeY2F. onActivityResult has no branch for request 1000;
						// the broadcast receiver is what reacts to a WeChat success.
						Intent intent = new Intent(x.app(), PayActivity.class);
						intent.putExtra("productName", payname);
						intent.putExtra("orders", ids);
						intent.putExtra("chengxin", true);
						intent.putExtra("result", "http://account.paysite.example/notify/appwx/order.html");
						intent.putExtra("payMoney", AmountUtils.changeY2F(zhifujine));// 传递要支付的钱
						startActivityForResult(intent, 1000);
					} else {
						mHandler.sendEmptyMessage(4444);
					}
					break;
				// Shared success path for Alipay and WeChat: it shows a toast, then opens the
				// buyer order list with index 2.
				case 101:
					DefaultToast.shortToast(x.app(), "支付成功");

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(x.app(), NewBuyerOrderActivity.class);
							intent.putExtra("index", 2);
							toIntent(intent, true, false);
						}
					}, 15);

					break;
				case 4444:
					loading_view.setVisibility(View.GONE);
					DefaultToast.longToast(x.app(), "支付失败，请重试或选择其他支付方式");
					break;
				}
			}

		};
	}

	// 发送支付统计数据
	private void zhifuTongji(final String type) {
		// MyIo.HttpGet blocks, so the statistics call and the database write run on their own
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// count is the amount in cents from Math.ceil, which returns a double, so "10.50"
				// is sent as "1050.0".
				String url = MyString.server("http://203.0.113.12:15221/to_insert_order.htm?orderid=") + detailId + "&count="
						+ Math.ceil((Double.valueOf(zhifujine) * 100)) + "&userid=" + User.userId + "&from=0&paystyle=" + type;
				MyIo.HttpGet(url);
				// Maps statistics types to stored order types: "5" to 0 (balance), "1" to 1
				// (Alipay), "4" to 2 (WeChat); other types write nothing.
				if ("5".equals(type)) {
					OnlinePayActivity.this.addOrderDB(detailId, 0);
				} else if ("1".equals(type)) {
					addOrderDB(detailId, 1);
				} else if ("4".equals(type)) {
					addOrderDB(detailId, 2);
				}
			}
		}).start();
	}

	// 接收微信支付成功的广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Records the WeChat payment as type "4", then shows success through message 101 after
			// 2 seconds.
			zhifuTongji("4");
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
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The password dialog returns the entered password in the "payPassword" extra, and this
		// branch reads it from data.
		if (resultCode == 111111) {// 密码输入正确返回的Code
			String payPassword = data.getStringExtra("payPassword");
			toPayByYuE(payPassword);
		} else if (resultCode == 111112) {
			isAccountPass = true;// 之前没有设置密码，但是这里压栈之后再次到这里的时候设置为true
			Intent target = new Intent(x.app(), PassDialogActivity.class);
			startActivityForResult(target, 200);
		}
	}

	/**
	 * 存储订单到list的数据库
	 * 
	 * @param orderId
	 * @param type
	 *            0，余额支付 1，支付宝 2，微信
	 */
	private void addOrderDB(String orderId, int type) {

		// Each user has a database file named from their userId, and it is opened again on every
		// call; this runs on zhifuTongji's background thread.
		order2db = initXutils.initDB(User.userId + "order.db");

		try {
			orderdb fdb = new orderdb();
			// The time is stored as a yyyyMMddHHmmss string.
			fdb.setTime(MyString.toDateFormat("yyyyMMddHHmmss"));
			fdb.setOrderid(orderId);
			fdb.setType(type);
			// A DbException is printed and swallowed, so a failed write never changes the payment
			// result the user sees.
			order2db.saveBindingId(fdb);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Runs the checkout screen for a takeout order. It loads the cart rows for one shop and login id
 * from a local xUtils database, lists them with a delivery-fee row and, for online payment, a
 * first-order discount row, then shows the total and posts the order to the server. onCreate needs
 * the discount amount first; when none is cached, getCheap fetches it and only then runs setDB,
 * setHandler, setData and setUI in that order, because setData needs db and handler and setUI
 * needs listcar. The address and remark screens report back through onActivityResult. A Handler
 * collects status codes from HTTP callbacks and worker threads, and users of type "0" without a
 * stored mobile must bind one by SMS code before submitting.
 */
package com.jallatix.waimai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.waimai.db.foodcar;
import com.jallatix.waimai.pickerview.OptionsPopupWindow;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("InflateParams")
public class go_pay_activity extends Activity implements View.OnClickListener {
	RadioButton candao, zaixian;
	LinearLayout go_pay_layout_address, go_pay_layout_style_time, go_pay_layout_style_bak;
	TextView go_pay_layout_style_time_show, go_pay_layout_style_pay_cheap, waimai_my_address_listview_item_name, waimai_my_address_listview_item_sex, waimai_my_address_listview_item_phone, go_pay_layout_info,
			waimai_my_address_listview_item_address, go_pay_layout_shopcar_sum;
	Button go_pay_layout_back, go_pay_layout_submit;
	waimai_switch go_pay_layout_style_fapiao;
	ListView go_pay_layout_shopcar;
	shoplistAdapter shop_adapter;
	RelativeLayout go_pay_layout_address_tohide, go_pay_layout_address_toshow, waimai_order_submit_loading;
	OptionsPopupWindow<String> pwTimeOptions;
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	/**
	 * waimai_cheap is -1 until the discount is known, 0 when there is no discount, and otherwise
	 * the amount subtracted for online payment. An address id of 0 means no address has been
	 * chosen yet.
	 */
	int waimai_address_id, waimai_address_market, waimai_cheap, waimai_address_sex;
	DbManager db;
	/**
	 * Holds the database rows, then the delivery-fee row appended by setData, then the discount
	 * row when online payment is active. The adapter reads this list directly.
	 */
	List<foodcar> listcar;
	/**
	 * listcar_count counts only the database rows. sale_count is the item total passed in by the
	 * caller, and setData checks the summed quantities against it.
	 */
	int listcar_count, sale_count = 0;
	/**
	 * Each of these is a '!'-terminated list with one entry per cart row. For example, rows named
	 * A and B give "A!B!". They are sent as parallel fields on submit.
	 */
	StringBuilder send_food_name, send_food_price, send_food_count, send_food_id;
	shop shopinfo;
	/**
	 * The last total computed by getSum, reused as the payment amount when an online order
	 * succeeds.
	 */
	BigDecimal bd;
	/**
	 * pay_style is "0" for the candao button and "1" for online payment. need_tips is "1" while
	 * the invoice switch is on. sale_sum is the subtotal string from the intent.
	 */
	String sale_sum = "0", need_tips = "0", pay_style = "0", send_info = "", loginid, waimai_address_info, waimai_address_username, waimai_address_phone;
	/**
	 * Set before the order POST and cleared only on a failed response, so a second tap cannot send
	 * a second order.
	 */
	boolean pay_succ;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_pay_layout);
		waimai_order_submit_loading = (RelativeLayout) findViewById(R.id.waimai_order_submit_loading);
		Intent getData = getIntent();
		shopinfo = (shop) getData.getSerializableExtra("shop");
		sale_count = getData.getIntExtra("sale_count", 0);
		// This string, not a sum recomputed from the rows, is the subtotal used by getSum and sent
		// as send_food_sum.
		sale_sum = getData.getStringExtra("sale_price");
		loginid = getData.getStringExtra("loginid");
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();
		waimai_address_id = sp.getInt("waimai_address_id", 0);
		// The default of -1 marks a discount that has not been cached, which sends control to
		// getCheap instead of building the screen now.
		waimai_cheap = sp.getInt("waimai_cheap", -1);
		if (waimai_cheap < 0) {
			getCheap();
		} else {
			setDB();
			setHandler();
			setData();
			setUI();
		}

		/*-------初始化绑定Dialog------*/
		mobilephone = sp.getString("mobile", "");
		// The bind dialog is built on both branches, independently of whether the discount is
		// still loading.
		createBindMobileDialog();
	}

	/**
	 * Binds the views and applies the initial payment style and total. It also shows the saved
	 * address, attaches the cart adapter and sets up the delivery-time picker. It must run after
	 * setData, because the payment-style code appends to listcar and the adapter reads it.
	 */
	private void setUI() {
		/* shopcar_sum */
		go_pay_layout_shopcar_sum = (TextView) findViewById(R.id.go_pay_layout_shopcar_sum);
		go_pay_layout_style_pay_cheap = (TextView) findViewById(R.id.go_pay_layout_style_pay_cheap);
		RadioGroup group = (RadioGroup) this.findViewById(R.id.go_pay_layout_style_pay_);
		candao = (RadioButton) findViewById(R.id.go_pay_layout_style_pay_n);
		zaixian = (RadioButton) findViewById(R.id.go_pay_layout_style_pay_y);
		// 绑定一个匿名监听器
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// On a switch to pay-on-delivery while the discount was active, the last row is
				// removed. That row is the discount row appended by the online branch. pay_style
				// is tested before it is reset to "0", so the row is dropped only when leaving
				// online mode.
				if (group.getCheckedRadioButtonId() == R.id.go_pay_layout_style_pay_n) {
					if (waimai_cheap > 0 && pay_style.equals("1")) {
						listcar.remove(listcar.size() - 1);
					}
					shop_adapter.notifyDataSetChanged();

					candao.setBackgroundResource(R.drawable.sex_sel);
					zaixian.setBackgroundResource(R.drawable.sex_nor);
					pay_style = "0";
					go_pay_layout_style_pay_cheap.setVisibility(View.GONE);
					getSum();
				} else {
					candao.setBackgroundResource(R.drawable.sex_nor);
					zaixian.setBackgroundResource(R.drawable.sex_sel);
					pay_style = "1";
					// Online mode appends a discount row with a negative price. For example,
					// waimai_cheap 5 gives the price "-5" and a count of 1.
					if (waimai_cheap > 0) {
						go_pay_layout_style_pay_cheap.setVisibility(View.VISIBLE);
						go_pay_layout_style_pay_cheap.setText("首次下单 在线支付立减" + waimai_cheap + "元");

						foodcar yh = new foodcar();
						yh.foodname = "首次在线支付立减";
						yh.foodcount = 1;
						yh.foodprice = "-" + waimai_cheap;
						listcar.add(yh);
					}
					getSum();
					shop_adapter.notifyDataSetChanged();
				}
			}
		});
		// Applies the style checked in the layout when the screen opens. No discount row exists
		// yet here, so this branch only adds one and never removes.
		if (zaixian.isChecked()) {
			pay_style = "1";
			if (waimai_cheap > 0) {
				go_pay_layout_style_pay_cheap.setVisibility(View.VISIBLE);
				go_pay_layout_style_pay_cheap.setText("首次下单 在线支付立减" + waimai_cheap + "元");
				foodcar yh = new foodcar();
				yh.foodname = "首次在线支付立减";
				yh.foodcount = 1;
				yh.foodprice = "-" + waimai_cheap;
				listcar.add(yh);
			}
			getSum();
		} else {
			go_pay_layout_style_pay_cheap.setVisibility(View.GONE);
			getSum();
		}
		/* 备注信息 */
		go_pay_layout_info = (TextView) findViewById(R.id.go_pay_layout_info);
		/* address_listShow */
		waimai_my_address_listview_item_name = (TextView) findViewById(R.id.waimai_my_address_listview_item_name);
		waimai_my_address_listview_item_sex = (TextView) findViewById(R.id.waimai_my_address_listview_item_sex);
		waimai_my_address_listview_item_phone = (TextView) findViewById(R.id.waimai_my_address_listview_item_phone);
		waimai_my_address_listview_item_address = (TextView) findViewById(R.id.waimai_my_address_listview_item_address);
		go_pay_layout_address_tohide = (RelativeLayout) findViewById(R.id.go_pay_layout_address_tohide);
		go_pay_layout_address_toshow = (RelativeLayout) findViewById(R.id.go_pay_layout_address_toshow);
		// A non-zero id means an address was saved earlier. Its fields come from the same
		// preference keys that handler case 100 clears.
		if (waimai_address_id != 0) {
			waimai_address_username = sp.getString("waimai_address_username", "");
			waimai_address_info = sp.getString("waimai_address_info", "");
			waimai_address_phone = sp.getString("waimai_address_phone", "");
			waimai_address_sex = sp.getInt("waimai_address_sex", 1);
			waimai_address_market = sp.getInt("waimai_address_market", 0);
			waimai_my_address_listview_item_name.setText(waimai_address_username);
			waimai_my_address_listview_item_address.setText(waimai_address_info);
			waimai_my_address_listview_item_phone.setText(waimai_address_phone);
			waimai_my_address_listview_item_sex.setText(SexType.getName(waimai_address_sex));
			go_pay_layout_address_tohide.setVisibility(View.GONE);
			go_pay_layout_address_toshow.setVisibility(View.VISIBLE);
		}
		/* button */
		go_pay_layout_back = (Button) findViewById(R.id.go_pay_layout_back);
		go_pay_layout_submit = (Button) findViewById(R.id.go_pay_layout_submit);
		go_pay_layout_back.setOnClickListener(this);
		go_pay_layout_submit.setOnClickListener(this);
		/* shopcar */
		go_pay_layout_shopcar = (ListView) findViewById(R.id.go_pay_layout_shopcar);
		// The adapter reads listcar live, so later add and remove calls only need
		// notifyDataSetChanged.
		shop_adapter = new shoplistAdapter(go_pay_activity.this);
		go_pay_layout_shopcar.setAdapter(shop_adapter);
		shop_adapter.notifyDataSetChanged();
		/* 用餐地址 */
		go_pay_layout_address = (LinearLayout) findViewById(R.id.go_pay_layout_address);
		/* 配送时间 */
		go_pay_layout_style_time = (LinearLayout) findViewById(R.id.go_pay_layout_style_time);
		/* 订单备注 */
		go_pay_layout_style_bak = (LinearLayout) findViewById(R.id.go_pay_layout_style_bak);
		/* 是否需要发票 */
		go_pay_layout_style_fapiao = (waimai_switch) findViewById(R.id.go_pay_layout_style_fapiao);
		go_pay_layout_style_fapiao.setOnChangedListener(new waimai_switch.OnChangedListener() {
			@Override
			public void OnChanged(waimai_switch wiperSwitch, boolean checkState) {
				// The flag is sent as send_food_bill on submit.
				if (checkState) {
					need_tips = "1";
				} else {
					need_tips = "0";
				}
			}
		});
		/* 添加监听器 */
		go_pay_layout_address.setOnClickListener(this);
		go_pay_layout_style_time.setOnClickListener(this);
		go_pay_layout_style_bak.setOnClickListener(this);
		go_pay_layout_style_time_show = (TextView) findViewById(R.id.go_pay_layout_style_time_show);
		/* 配送时间选择器初始化 */
		pwTimeOptions = new OptionsPopupWindow<String>(this);
		// The picker lists the strings from StringWaiMai.getTime(). The selection listener indexes
		// a fresh call of the same method, so both calls must return the same order.
		pwTimeOptions.setPicker(StringWaiMai.getTime(), null, null, true);
		pwTimeOptions.setLabels("", "", "");
		pwTimeOptions.setSelectOptions(0, 0, 0);
		pwTimeOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String to_time = StringWaiMai.getTime().get(options1);
				go_pay_layout_style_time_show.setText(to_time);
			}
		});

	}

	/**
	 * Computes the delivery fee plus the subtotal, minus the discount when online payment is
	 * active and a discount exists. For example, a fee of "3", a subtotal of "20.5" and a discount
	 * of 5 give 18.5, shown as "￥18.5".
	 */
	private void getSum() {
		if (waimai_cheap > 0 && pay_style.equals("1")) {
			bd = setPrice.getBigDecimal(shopinfo.sale_extra_price).add(setPrice.getBigDecimal(sale_sum)).subtract(setPrice.getBigDecimal(String.valueOf(waimai_cheap)));
		} else {
			bd = setPrice.getBigDecimal(shopinfo.sale_extra_price).add(setPrice.getBigDecimal(sale_sum));
		}
		// A total of zero or less shows as ￥0.01 online, matching the 0.01 payprice sent on
		// submit, and as ￥0.0 for pay on delivery.
		if (bd.doubleValue() <= 0) {
			if (pay_style.equals("1")) {
				go_pay_layout_shopcar_sum.setText("￥0.01");
			} else {
				go_pay_layout_shopcar_sum.setText("￥0.0");
			}
		} else {
			go_pay_layout_shopcar_sum.setText("￥" + bd);
		}
	}

	/**
	 * Fetches this user's first-order discount and caches it, then builds the screen. While the
	 * request runs, the loading overlay is shown.
	 */
	private void getCheap() {
		if (User.uuid == null || User.uuid.length() == 0) {
			Intent intent = new Intent(go_pay_activity.this, LoginActivity.class);
			intent.putExtra("start", 0);
			go_pay_activity.this.startActivity(intent);
			go_pay_activity.this.finish();
			AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
		}
		waimai_order_submit_loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams(MyString.server("http://203.0.113.11:9999/waimai/is_cheap_reduce.php?verfication=VERIFICATION_PLACEHOLDER&userid=")+User.userId);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Without the discount value the screen cannot be built, so an error closes it.
				waimai_order_submit_loading.setVisibility(View.GONE);
				DefaultToast.shortToast(go_pay_activity.this, "服务器出错，请稍后再试");
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// The body is parsed as an integer and stored under waimai_cheap, so later visits
				// skip this request. A non-numeric body makes Integer.valueOf throw inside the
				// callback.
				spEditor.putInt("waimai_cheap", Integer.valueOf(result));
				spEditor.commit();
				waimai_cheap = Integer.valueOf(result);
				waimai_order_submit_loading.setVisibility(View.GONE);
				// Same initialisation order as onCreate, now that waimai_cheap is known.
				setDB();
				setHandler();
				setData();
				setUI();
			}
		});
	}

	/**
	 * Created without a looper argument, so messages run on the thread that calls setHandler.
	 * Worker threads and callbacks report here by message code rather than touching views
	 * themselves.
	 */
	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// The server reported no saved addresses, so the cached address keys are cleared
				// and the add-address screen opens with request code 100.
				case 100:
					spEditor.putInt("waimai_address_id", 0);
					spEditor.putString("waimai_address_username", "");
					spEditor.putString("waimai_address_info", "");
					spEditor.putInt("waimai_address_sex", 0);
					spEditor.putString("waimai_address_phone", "");
					spEditor.commit();
					Intent toadd_address = new Intent(go_pay_activity.this, waimai_my_address_add_frompay.class);
					toadd_address.putExtra("from_car", true);
					startActivityForResult(toadd_address, 100);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				// At least one address exists, so the address list opens with request code 200.
				case 101:
					Intent toaddress = new Intent(go_pay_activity.this, waimai_my_address.class);
					toaddress.putExtra("from_car", true);
					startActivityForResult(toaddress, 200);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				// The cart is empty or its quantities disagree with sale_count. The screen shows a
				// toast and closes one second later.
				case 1001:
					Toast.makeText(getApplicationContext(), "出现未知错误，请重试", Toast.LENGTH_LONG).show();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}, 1000);
					break;
				// A bind attempt finished. Success is judged by re-reading the mobile preference,
				// which checkCode writes only on success. A value shorter than 10 characters
				// counts as failure.
				case 1000:
					tobindloading.setVisibility(View.INVISIBLE);
					toBindMobile.setEnabled(true);
					mobilephone = sp.getString("mobile", "");
					if (mobilephone.length() < 10) {
						code.setText("");
						DefaultToast.longToast(go_pay_activity.this, "绑定失败,请重试");
					} else {
						DefaultToast.longToast(go_pay_activity.this, "绑定成功");
						bindMobile.dismiss();
					}
					break;
				// The number is not bound yet. The code button is disabled, a 60-second countdown
				// starts and the SMS request is sent.
				case 10000:
					tobindloading.setVisibility(View.INVISIBLE);
					getCode.setEnabled(false);
					getCode.setBackgroundResource(R.drawable.button_gray_border);
					count = 60;
					getCode.post(setTime);
					sendRequest(mobile.getText().toString());
					break;
				case 10001:
					tobindloading.setText("该手机号码已被绑定,请更换手机号码");
					break;
				case 10002:
					tobindloading.setText("获取验证码失败,请重试...");
					break;
				}
			}
		};
	}

	/**
	 * Opens waimai.db at version 2 and turns on write-ahead logging when it opens. The upgrade
	 * listener is empty.
	 */
	private void setDB() {
		DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("waimai.db").setDbVersion(2).setDbOpenListener(new DbManager.DbOpenListener() {
			@Override
			public void onDbOpened(DbManager db) {
				db.getDatabase().enableWriteAheadLogging();
			}
		}).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

			}
		});
		
		db = x.getDb(daoConfig);
	}

	/**
	 * Loads the cart rows for this shop id and login id, builds the '!' lists, and checks that the
	 * summed quantities equal sale_count. Only when they match is the delivery-fee row appended.
	 */
	private void setData() {
		int CLICK_NUM = 0;
		try {
			String BUY_SUM = "0";
			listcar = db.selector(foodcar.class).where("shopid", "=", shopinfo.id).and("loginid", "=", loginid).findAll();
			listcar_count = listcar.size();
			if (listcar_count == 0) {
				handler.sendEmptyMessage(1001);
			} else {
				send_food_name = new StringBuilder();
				send_food_price = new StringBuilder();
				send_food_count = new StringBuilder();
				send_food_id = new StringBuilder();
				for (int i = 0; i < listcar_count; i++) {
					// Sums the quantities. For example, rows with counts 2 and 1 give 3, which
					// must equal the sale_count from the intent.
					CLICK_NUM += listcar.get(i).foodcount;
					BigDecimal temp = setPrice.getBigDecimal(listcar.get(i).foodprice).multiply(setPrice.getBigDecimal(String.valueOf(listcar.get(i).foodcount)));
					BUY_SUM = setPrice.getBigDecimal(BUY_SUM).add(temp).toString();
					send_food_name.append(listcar.get(i).foodname+"!");
					send_food_price.append(listcar.get(i).foodprice+"!");
					send_food_count.append(listcar.get(i).foodcount+"!");
					send_food_id.append(listcar.get(i).foodid+"!");
				}
				// A mismatch sends code 1001, which closes the screen instead of letting a
				// different cart be ordered.
				if (CLICK_NUM != sale_count) {
					handler.sendEmptyMessage(1001);
				} else {
					// The fee row goes after all database rows. It is not part of the '!' lists,
					// because the fee is sent separately as send_food_extra.
					foodcar fc = new foodcar();
					fc.foodname = "配送费";
					fc.foodcount = 1;
					fc.foodprice = shopinfo.sale_extra_price;
					listcar.add(fc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * Routes clicks from the back button, address row, time row, remark row and submit button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_pay_layout_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.go_pay_layout_address:
			getAddress();
			break;
		case R.id.go_pay_layout_style_time:
			pwTimeOptions.showAtLocation(go_pay_layout_style_time, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.go_pay_layout_style_bak:
			// Opens the remark editor with the current text. It returns through onActivityResult
			// with result code 301.
			Intent input_info = new Intent(go_pay_activity.this, waimai_input_order_info_activity.class);
			input_info.putExtra("info", go_pay_layout_info.getText().toString());
			startActivityForResult(input_info, 300);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.go_pay_layout_submit:
			if (User.userId.length() == 0) {
				Intent intent = new Intent(go_pay_activity.this, LoginActivity.class);
				go_pay_activity.this.startActivity(intent);
				go_pay_activity.this.finish();
				AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
			}
			// Users of type "0" whose stored mobile is shorter than 10 characters get the bind
			// dialog instead of a submission.
			if(mobilephone.length() < 10 && User.userType.equals("0")){
				bindMobile.show();
			}else{
				// The "tohide" placeholder stays visible until an address has been shown, so its
				// visibility marks a missing address.
				if (go_pay_layout_address_tohide.getVisibility() == View.VISIBLE) {
					DefaultToast.shortToast(go_pay_activity.this, "请设置您的地址");
					return;
				}
				if (go_pay_layout_info.getText() != null && go_pay_layout_info.getText().toString().length() > 0) {
					send_info = go_pay_layout_info.getText().toString();
				}
				waimai_order_submit_loading.setVisibility(View.VISIBLE);
				if (!pay_succ) {
					pay_succ = true;
					TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
					// getDeviceId requires the READ_PHONE_STATE permission; its value is sent as
					// check_imme.
					String emei = tm.getDeviceId();
					RequestParams params = new RequestParams(MyString.server("http://203.0.113.11:9999/waimai/order_submit_phone.php"));
					params.addBodyParameter("loginid", loginid);
					params.addBodyParameter("verfication", "VERIFICATION_PLACEHOLDER");
					params.addBodyParameter("request_name", waimai_my_address_listview_item_name.getText().toString());
					params.addBodyParameter("request_phone", waimai_my_address_listview_item_phone.getText().toString());
					params.addBodyParameter("request_address", waimai_my_address_listview_item_address.getText().toString());
					params.addBodyParameter("send_time", go_pay_layout_style_time_show.getText().toString());
					params.addBodyParameter("send_info", send_info);
					// The discount is claimed only for online payment. Pay on delivery sends "0".
					if (pay_style.equals("1")) {
						params.addBodyParameter("cheap", String.valueOf(waimai_cheap));
					} else {
						params.addBodyParameter("cheap", "0");
					}
					params.addBodyParameter("addressid", waimai_address_id + "");
					params.addBodyParameter("shopid", shopinfo.id);
					params.addBodyParameter("send_food_name", send_food_name.toString());
					params.addBodyParameter("send_food_price", send_food_price.toString());
					params.addBodyParameter("send_food_count", send_food_count.toString());
					params.addBodyParameter("send_food_id", send_food_id.toString());
					params.addBodyParameter("send_food_extra", shopinfo.sale_extra_price);
					params.addBodyParameter("send_food_sum", sale_sum);
					params.addBodyParameter("send_food_bill", need_tips);
					params.addBodyParameter("send_food_style", pay_style);
					params.addBodyParameter("from_device", "0");
					params.addBodyParameter("check_phone",  android.os.Build.BRAND+","+android.os.Build.MODEL+","+android.os.Build.VERSION.RELEASE);
					params.addBodyParameter("check_imme", emei);
					x.http().post(params, new Callback.CommonCallback<String>() {
						@Override
						public void onCancelled(Callback.CancelledException cex) {}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							waimai_order_submit_loading.setVisibility(View.GONE);
							pay_succ = false;
							DefaultToast.shortToast(go_pay_activity.this, "服务器出错，请稍后再试");
						}

						@Override
						public void onFinished() {}

						@Override
						public void onSuccess(String result) {
							// A response of "10" means the address's market is outside this shop's
							// delivery range.
							if (result.equals("10")) {
								waimai_order_submit_loading.setVisibility(View.GONE);
								DefaultToast.shortToast(go_pay_activity.this, "您所在的市场不在餐厅的配送范围。");
								pay_succ = false;
							} else {
								// A body shorter than 13 characters is treated as a failure. Any
								// longer body is used whole as the order id.
								if (result.length() < 13) {
									DefaultToast.longToast(go_pay_activity.this, "订单生成失败,请重试");
									waimai_order_submit_loading.setVisibility(View.GONE);
									pay_succ = false;
								} else {
									try {
										// The order exists now, so this shop's cart rows for this
										// login are deleted. pay_succ stays true, which blocks
										// another submit.
										db.delete(foodcar.class, WhereBuilder.b("shopid", "=", shopinfo.id).and("loginid", "=", loginid));
									} catch (Exception e) {
										e.printStackTrace();
									}
									Intent toGetOrder;
									// Online orders go to the payment screen with bd, or with 0.01
									// when the total is zero or less. Pay-on-delivery orders go to
									// the order detail screen.
									if (pay_style.equals("1")) {
										toGetOrder = new Intent(go_pay_activity.this, waimai_online_pay.class);
										if (bd.doubleValue() <= 0) {
											toGetOrder.putExtra("payprice", "0.01");
										} else {
											toGetOrder.putExtra("payprice", bd.toString());
										}
										toGetOrder.putExtra("orderid", result);
										toGetOrder.putExtra("shopname", shopinfo.shopname);
										go_pay_activity.this.startActivity(toGetOrder);
										overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
									} else {
										DefaultToast.longToast(go_pay_activity.this, "订单生成成功,即将跳转到订单详情页....");
										toGetOrder = new Intent(go_pay_activity.this, waimai_order_item_activity.class);
										toGetOrder.putExtra("frompaycar", true);
										toGetOrder.putExtra("cancelOrder", true);
										toGetOrder.putExtra("orderid", result);
										go_pay_activity.this.startActivity(toGetOrder);
										overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
									}
								}
							}
						}
					});
				}
			}
			break;
		}
	}

	/**
	 * Asks the server how many addresses the user has. A body of "0" becomes handler code 100 (add
	 * an address); anything else becomes code 101 (pick from the list).
	 */
	private void getAddress() {
		if (User.uuid == null || User.uuid.length() == 0) {
			Intent intent = new Intent(go_pay_activity.this, LoginActivity.class);
			intent.putExtra("start", 0);
			go_pay_activity.this.startActivity(intent);
			go_pay_activity.this.finish();
			AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
		}
		RequestParams params = new RequestParams(MyString.server("http://203.0.113.11:9999/waimai/address_list_count_json.php?verfication=VERIFICATION_PLACEHOLDER&userid=") + User.userId);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.shortToast(go_pay_activity.this, "服务器出错，请稍后再试");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				if (result.equals("0")) {
					handler.sendEmptyMessage(100);
				} else {
					handler.sendEmptyMessage(101);
				}
			}

		});
	}

	/**
	 * Dispatches on resultCode, not requestCode. Codes 201 and 101 both reload the address from
	 * preferences, and 301 carries the remark text. Both address branches require data to hold a
	 * "setAddress" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 201) {
			waimai_address_id = sp.getInt("waimai_address_id", 0);

			address adr = (address) data.getSerializableExtra("setAddress");
			// In this branch, the id from the returned address object is the value that remains.
			waimai_address_id = adr.id;
			waimai_address_username = sp.getString("waimai_address_username", "");
			waimai_address_info = sp.getString("waimai_address_info", "");
			waimai_address_phone = sp.getString("waimai_address_phone", "");
			waimai_address_sex = sp.getInt("waimai_address_sex", 1);
			waimai_address_market = sp.getInt("waimai_address_market", 0);
			waimai_my_address_listview_item_name.setText(waimai_address_username);
			waimai_my_address_listview_item_address.setText(waimai_address_info);
			waimai_my_address_listview_item_phone.setText(waimai_address_phone);
			waimai_my_address_listview_item_sex.setText(SexType.getName(waimai_address_sex));
			go_pay_layout_address_tohide.setVisibility(View.GONE);
			go_pay_layout_address_toshow.setVisibility(View.VISIBLE);
		}else if (resultCode == 301) {
			go_pay_layout_info.setText(data.getExtras().getString("info"));
		}else if (resultCode == 101) {
			address adr = (address) data.getSerializableExtra("setAddress");
			waimai_address_id = adr.id;
			// Here the preference value replaces the id just taken from the returned object.
			waimai_address_id = sp.getInt("waimai_address_id", 0);
			waimai_address_market = sp.getInt("waimai_address_market", 0);

			waimai_address_username = sp.getString("waimai_address_username", "");
			waimai_address_info = sp.getString("waimai_address_info", "");
			waimai_address_phone = sp.getString("waimai_address_phone", "");
			waimai_address_sex = sp.getInt("waimai_address_sex", 1);
			waimai_my_address_listview_item_name.setText(waimai_address_username);
			waimai_my_address_listview_item_address.setText(waimai_address_info);
			waimai_my_address_listview_item_phone.setText(waimai_address_phone);
			waimai_my_address_listview_item_sex.setText(SexType.getName(waimai_address_sex));
			go_pay_layout_address_tohide.setVisibility(View.GONE);
			go_pay_layout_address_toshow.setVisibility(View.VISIBLE);
		}
	}

	// car_adapter
	private class shoplistAdapter extends BaseAdapter {
		LayoutInflater inflate;

		public shoplistAdapter(Context context) {
			inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Reads listcar live, so the synthetic fee and discount rows appear as ordinary rows.
			return listcar.size();
		}

		@Override
		public Object getItem(int position) {
			return listcar.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through ViewHolder. Every text size is set again on each bind,
			// because a recycled row may still carry the shrunk or enlarged size of another item.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.go_pay_car, null);
				holder = new ViewHolder();
				holder.food_name = (TextView) convertView.findViewById(R.id.go_pay_car_food_name);
				holder.food_count = (TextView) convertView.findViewById(R.id.go_pay_car_food_count);
				holder.food_price = (TextView) convertView.findViewById(R.id.go_pay_car_food_price);
				// Records the layout's original pixel size once, so the -5px shrink is always
				// measured from that base and never builds up.
				holder.food_name_size = holder.food_name.getTextSize();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The discount row is recognised by a substring of its name and drawn in orange.
			if (listcar.get(position).foodname.indexOf("首次在线支付") >= 0) {
				holder.food_name.setText(Html.fromHtml("<font color=\"#FE6C0C\">首次在线支付立减</font>"));
				holder.food_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.food_name_size);
				holder.food_count.setText(Html.fromHtml("<font color=\"#FE6C0C\">x" + listcar.get(position).foodcount + "</font>"));
				holder.food_count.setTextSize(20);
				// setTextSize(20) sets 20sp, and the line after reads that size back in pixels and
				// adds 1. At a density of 2 this gives 40px and then 41px.
				holder.food_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) holder.food_count.getTextSize() + 1);
				holder.food_price.setText(Html.fromHtml("<font color=\"#FE6C0C\">" + listcar.get(position).foodprice + "</font>"));
			} else {
				// Names longer than 14 characters are drawn 5 pixels smaller than the original
				// size.
				if (listcar.get(position).foodname.length() > 14) {
					holder.food_name.setText(listcar.get(position).foodname);
					holder.food_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) holder.food_name_size - 5);
				} else {
					holder.food_name.setText(listcar.get(position).foodname);
					holder.food_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.food_name_size);
				}
				holder.food_count.setText("x" + listcar.get(position).foodcount);
				holder.food_count.setTextSize(20);
				holder.food_price.setText(listcar.get(position).foodprice + "");
			}
			return convertView;
		}

		/* class ViewHolder */
		private class ViewHolder {
			TextView food_name, food_count, food_price;
			float food_name_size;
		}
	}
	
	//-----------------绑定手机功能----------------
	Dialog bindMobile;
	private Button getCode, toBindMobile;
	private EditText mobile, code;
	String mobilephone;
	private TextView tobindloading;
	/**
	 * Seconds left on the resend countdown. It is set to 60 by handler case 10000 and decremented
	 * by setTime.
	 */
	private int count;
	
	/**
	 * Builds the bind dialog once. The code button checks for an 11-character number before
	 * calling isMobileBound. The bind button also checks for a 6-character code, then disables
	 * itself until handler case 1000 re-enables it.
	 */
	public void createBindMobileDialog(){
		bindMobile = new Dialog(go_pay_activity.this, R.style.dialog);
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.waimai_bind_mobile_layout, null);
		bindMobile.setContentView(v);
		bindMobile.setCanceledOnTouchOutside(true);
		
		mobile = (EditText) v.findViewById(R.id.input_mobile);		
		code = (EditText) v.findViewById(R.id.input_code);
		getCode = (Button) v.findViewById(R.id.getCode);
		tobindloading = (TextView)v.findViewById(R.id.tobindloading);
		
		getCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mobile.getText().toString().length() != 11) {
					DefaultToast.shortToast(go_pay_activity.this, "请输入正确的手机号");
					mobile.setFocusable(true);
					mobile.setFocusableInTouchMode(true);
					mobile.requestFocus();
				} else {
					isMobileBound(mobile.getText().toString());
				}
			}
		});
		
		toBindMobile = (Button) v.findViewById(R.id.toBindMobile);
		toBindMobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mobile.getText().toString().length() != 11) {
					DefaultToast.shortToast(go_pay_activity.this, "请输入正确的手机号");
					mobile.setFocusable(true);
					mobile.setFocusableInTouchMode(true);
					mobile.requestFocus();
				} else if (code.getText().toString().length() != 6) {
					DefaultToast.shortToast(go_pay_activity.this, "请输入正确格式的验证码");
					code.setFocusable(true);
					code.setFocusableInTouchMode(true);
					code.requestFocus();
				} else {
					toBindMobile.setEnabled(false);
					checkCode(mobile.getText().toString(), code.getText().toString());
				}
			}
		});
	}
	
	/**
	 * Sends the SMS-code request on a new thread and ignores the response. The status text is set
	 * first on the calling thread.
	 */
	private void sendRequest(final String mobile){
		final String send = MyString.APP_SERVER_PATH+"login/account/getsmsvcode.htm?mobile="+mobile+"&uuid="+User.uuid;
		tobindloading.setVisibility(View.VISIBLE);
		tobindloading.setText("请注意接收短信验证码");
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyIo.HttpGet(send);
			}
		}).start();
	}
	
	/**
	 * Sends the bind request on a new thread. Success is any body containing both "resultMsg" and
	 * "true". The mobile is committed to preferences before message 1000 is sent, so the handler
	 * reads the new value.
	 */
	private void checkCode(final String mobile, final String code){
		final String s = MyString.APP_SERVER_PATH+"login/account/bindmobile.htm?mobile="+mobile+"&uuid="+User.uuid+"&vcode="+code;
		tobindloading.setVisibility(View.VISIBLE);
		tobindloading.setText("正在执行...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String bind_result = MyIo.HttpGet(s);
				if (bind_result.indexOf("resultMsg") > -1 && bind_result.indexOf("true") > -1) {
					User.mobile = mobile;
					spEditor.putString("mobile", mobile).commit();
				}
				handler.sendEmptyMessage(1000);
			}
		}).start();
	}
	
	/**
	 * Asks whether the number is already bound. The JSON field isBound picks message 10001 or
	 * 10000. A body that is not JSON, or that lacks the field, makes getBoolean or the constructor
	 * throw JSONException, which sends 10002.
	 */
	private void isMobileBound(final String mobile){
		final String isBound = MyString.APP_SERVER_PATH+"isMobileBound.htm?mobile="+mobile;
		tobindloading.setVisibility(View.VISIBLE);
		tobindloading.setText("正在验证手机号码...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = MyIo.HttpGet(isBound);
				try{
					JSONObject jsonObject = new JSONObject(res);
					if(jsonObject.getBoolean("isBound")){
						handler.sendEmptyMessage(10001);
					}else{
						handler.sendEmptyMessage(10000);
					}
				}catch (JSONException e) {
					handler.sendEmptyMessage(10002);
				}
			}
		}).start();
	}
	
	/**
	 * Each run shows count and then decrements it, rescheduling itself one second later until
	 * count reaches 0. Starting at 60, the labels 60s through 2s each stay for about a second. On
	 * the 60th run, "1s" is replaced at once by the reset text and the button is enabled again.
	 */
	private Runnable setTime = new Runnable() {
		@Override
		public void run() {
			getCode.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				getCode.setText("获取验证码");
				getCode.setEnabled(true);
				getCode.setBackgroundResource(R.drawable.button_blue_border);
			} else {
				getCode.postDelayed(setTime, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes any pending countdown step, so the button is not touched after the screen is
		// destroyed.
		if (getCode != null) {
			getCode.removeCallbacks(setTime);
		}
		super.onDestroy();
	}
}

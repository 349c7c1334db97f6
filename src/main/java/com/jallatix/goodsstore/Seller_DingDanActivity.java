/*
 * Shows a seller's orders page by page from the app server and lets the seller ship, refund,
 * cancel or reprice each order from its row. onCreate calls setui, setHandler, createDialog and
 * init in that order: setui finds the views and builds the price dialog, setHandler installs the
 * main-thread handler, createDialog builds the shipping dialog, and init starts the first page
 * request. Every server call runs on a new Thread doing an HTTP GET, then posts a Message whose
 * what code the handler switches on. Rows are maps in the shared list, which row clicks also use
 * to set fields such as orders, remark, itemIdex and num before a dialog action reads them.
 */
package com.jallatix.goodsstore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.ViewHolder;
import com.jallatix.yiwukan.IndexPage;
import com.yunzhonggou.yiwukan.R;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

@Deprecated
public class Seller_DingDanActivity extends CheckWifiActivity {
	/**
	 * The adapter reads the activity's list directly, so edits to list, including status changes
	 * made by worker threads, only appear after notifyDataSetChanged runs on the main thread.
	 */
	private ddAdapter dAdapter = new ddAdapter();
	MyIo io = new MyIo();
	private boolean isUpdate = false;
	/**
	 * Reassigned for every order the handler parses, then appended to list; it never holds one
	 * order for long.
	 */
	HashMap<String, Object> map = null;
	private ListView products_listview;
	int firstIndex = 0;
	int lastIndex = 0;
	/**
	 * One map per order with keys such as orderId, status, closeFlag, createTime, totalSellFee,
	 * freight, zongjia and remark, plus the lists listProudct and complainsProudct. Workers change
	 * entries by index (status, totalSellFee), so positions must stay stable between a click and
	 * the reply.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Replaced by the complaint button with the tapped order's complaint list just before
	 * createDialog3 builds an adapter over it.
	 */
	ArrayList<HashMap<String, Object>> complains = new ArrayList<HashMap<String, Object>>();
	/**
	 * Number of the next page to request. It starts at 1 and the worker in init increments it as
	 * soon as a response arrives, so the handler sees 2 after the first page.
	 */
	int cpage = 1;
	/**
	 * Page count derived from numfound in the handler; it stays 0 until the first page is parsed.
	 */
	int allPage = 0;
	/** Set from init() until its worker has the answer, so a page is asked for once at a time. */
	volatile boolean loading = false;
	boolean threadFlag = true;

	Handler handler;
	String dan;
	String shi;
	String shu;
	String zon;
	boolean notify;
	LinearLayout dingdan_load_layout;
	TextView indent_zt;
	TextView onPayBt;
	TextView deleteBt;
	Dialog cancelOrderDialog;

	View readMoreLayout;
	Button showMoreButton;
	ListView ddListAdpView;

	TextView seller_xiugaijiage_indent;
	TextView daixiudanjia;
	TextView daixiushuliang;
	TextView daixiuzongjia;
	EditText daixiuyouhui;
	TextView daixiushifu;
	RadioGroup xiugai_radiogroup;
	Button savexiugaijiage;
	Button cancelxiugaijiage;
	RadioButton zhangjia_radioButton;
	RadioButton youhui_radioButton;

	/**
	 * Handler codes for the price-change reply; they must differ from the other what codes (0, 1,
	 * 2, 5, 8, 9, 160) the handler dispatches on.
	 */
	int XIUGAI_SUCCESS = 153;
	int XIUGAI_FAILED = 256;

	LinearLayout seller_dingdan_load_layout = null;

	Handler handlerThread = null;
	boolean changeedGroup = false;
	TextView sellerdingdanTextViewNoNet;

	/**
	 * Recomputes the payable amount in daixiushifu on every edit of daixiuyouhui, using
	 * daixiuzongjia, yunfeiString and the mode in isJiaorjian set by the radio group.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty field restores shifu2, the payable amount the dialog was opened with.
			if ("".equals(daixiuyouhui.getText().toString().trim())) {
				daixiushifu.setText(shifu2);
			}
			// Discount mode. The amount must be a number no larger than the total; isXiugai
			// records whether the save button may submit.
			if (!isJiaorjian) {
				if (MyString.isNumeric2(daixiuyouhui.getText().toString().trim())) {
					BigDecimal a = new BigDecimal(daixiuzongjia.getText()
							.toString().trim());
					BigDecimal b = new BigDecimal(daixiuyouhui.getText()
							.toString().trim());
					// compareTo returns -1 when the total is smaller than the discount, e.g. total
					// 50 and discount 60, which is refused.
					if (a.compareTo(b) == -1) {
						DefaultToast.shortToast(Seller_DingDanActivity.this,
								"优惠不能大于商品总价");
						isXiugai = false;
					} else {
						// Example: total 100, discount 20, freight 10 gives 100 - 20 + 10 = 90.
						// BigDecimal keeps the decimals exact.
						shifu = ""
								+ new BigDecimal(daixiuzongjia.getText().toString().trim())
								.subtract(new BigDecimal(daixiuyouhui.getText().toString().trim()))
								.add(new BigDecimal(yunfeiString));
						daixiushifu.setText(shifu);
						isXiugai = true;
					}
				}
			} else {
				// Raise mode has no upper bound. Example: total 100, raise 5, freight 10 gives
				// 115.
				if (MyString.isNumeric2(daixiuyouhui.getText().toString().trim())) {
					shifu = ""
							+ new BigDecimal(daixiuzongjia.getText().toString().trim())
							.add(new BigDecimal(daixiuyouhui.getText().toString().trim()))
							.add(new BigDecimal(yunfeiString));
					daixiushifu.setText(shifu);
					isXiugai = true;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the cursor at the end of the field both before and after each edit.
			daixiuyouhui.setSelection(daixiuyouhui.getText().length());
		}

		@Override
		public void afterTextChanged(Editable s) {
			daixiuyouhui.setSelection(daixiuyouhui.getText().length());
		}
	};
	/**
	 * Carrier choice from the three radio groups: 0 means none, 1 to 5 are fixed carriers, 6 means
	 * a name typed into seller_EditTextS2.
	 */
	int type_kuaidi = 0;
	Dialog dialog;
	Dialog dialog2;
	Dialog dialog3;

	RadioGroup radiogroup1;
	RadioGroup radiogroup2;
	RadioGroup radiogroup3;

	/**
	 * Row index of the order being shipped; -1 when no shipment is pending. It is reset after a
	 * successful ship reply.
	 */
	int itemIdex = -1;
	String orders = "";
	String remark = "";

	/**
	 * shifu is the payable amount shown while editing; shifu2 is the value the dialog opened with.
	 * yunfeiString, orderidString and num hold the freight, order id and row index of the order
	 * being repriced.
	 */
	String shifu = "";
	String shifu2 = "";
	String yunfeiString = "";
	String orderidString = "";
	int num = 0;
	boolean isXiugai = true;
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_ding_dan);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		// When true the screen was opened from a notification, and leaving it returns to IndexPage
		// instead of just finishing.
		notify = getIntent().getBooleanExtra("notify", false);

		// setui must run first because setHandler, createDialog and init all use views it looks
		// up. init goes last because its worker posts to handler.
		setui();
		setHandler();
		createDialog();
		init();
	}

	/**
	 * Builds the shipping dialog once. The sure button checks the carrier and tracking number,
	 * then starts the ship request for the order stored in orders and itemIdex by the row's ship
	 * button.
	 */
	public void createDialog() {
		dialog2 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.wuliuxinxidialog, null);
		dialog2.setContentView(v);
		dialog2.setCanceledOnTouchOutside(true);

		final EditText seller_EditTextSl = (EditText) v
				.findViewById(R.id.seller_EditTextSl);
		seller_EditTextS2 = (EditText) v.findViewById(R.id.seller_EditTextS2);
		final TextView seller_messge = (TextView) v
				.findViewById(R.id.seller_TextMessage);

		radiogroup1 = (RadioGroup) v.findViewById(R.id.radiogroup1);
		radiogroup1
				.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());

		radiogroup2 = (RadioGroup) v.findViewById(R.id.radiogroup2);
		radiogroup2
				.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());

		radiogroup3 = (RadioGroup) v.findViewById(R.id.radiogroup3);
		radiogroup3
				.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());

		Button cancelButton = (Button) v.findViewById(R.id.cancelButton_kuaidi);

		Button sureButton = (Button) v.findViewById(R.id.sureButton_kuaidi);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// type_kuaidi picks a fixed carrier name and code pair. Case 6 takes the typed
				// name and leaves the code empty, and case 0 leaves both empty so the check below
				// shows the message.
				String expressName1 = "";
				String companyCode1 = "";
				ddListAdpView.setEnabled(false);
				showMoreButton.setEnabled(false);

				switch (type_kuaidi) {
				case 1:
					expressName1 = "顺丰快递";
					companyCode1 = "01";
					break;
				case 2:
					expressName1 = "韵达快递";
					companyCode1 = "00";
					break;
				case 3:
					expressName1 = "中国邮政快递";
					companyCode1 = "05";
					break;
				case 4:
					expressName1 = "圆通快递";
					companyCode1 = "02";
					break;
				case 5:
					expressName1 = "申通快递";
					companyCode1 = "03";
					break;
				case 6:
					expressName1 = seller_EditTextS2.getText().toString();
					break;
				default:
					break;
				}
				final String expressName = expressName1;
				final String companyCode = companyCode1;
				final String expressNum = seller_EditTextSl.getText()
						.toString();

				ddListAdpView.setEnabled(false);
				showMoreButton.setEnabled(false);
				// An empty carrier name or tracking number shows seller_messge and leaves the
				// dialog open without sending anything.
				if (expressName.equals("") || expressNum.equals("")) {
					seller_messge.setVisibility(View.VISIBLE);

				} else {
					onPayBt.setVisibility(View.GONE);
					deleteBt.setVisibility(View.GONE);
					dingdan_load_layout.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {// 开启一条新的线程。

								@Override
								public void run() {
									// Tracking number, carrier name and remark are URL-encoded,
									// while the order id and code are appended as they are. remark
									// holds the value copied from the row when its ship button was
									// tapped.
									String sent_out = MyString.APP_SERVER_PATH
											+ "login/neworder/doship.htm?"
											+ "id=" + orders + "&uuid="
											+ User.uuid + "&no="
											+ URLEncoder.encode(expressNum)
											+ "&name="
											+ URLEncoder.encode(expressName)
											+ "&mark="
											+ URLEncoder.encode(remark)
											+ "&code=" + companyCode;

									String hGet = MyIo.HttpGet(sent_out);
									// Boolean.parseBoolean is true only for the text "true" in any
									// case, so an error page or any other body counts as failure.
									boolean resout1 = Boolean
											.parseBoolean(hGet);

									// A body mentioning the sessionId parameter means the session
									// expired. autoLogin is called and no message is posted for
									// this attempt.
									if (hGet.indexOf("sessionId参数") >= 0) {
										User.autoLogin(Seller_DingDanActivity.this);
									} else {
										if (resout1) {
											HashMap<String, Object> hashMap = new HashMap<String, Object>();
											// The row's status is set to 2 (shipped) on the
											// worker, and the handler's what 2 branch refreshes
											// the list.
											hashMap = list.get(itemIdex);
											hashMap.put("status", 2);
											list.set(itemIdex, hashMap);
										}
										Message msg = new Message();
										msg.what = 2;
										msg.obj = resout1;
										handler.sendMessage(msg);
									}
								}
							}).start();
					// The dialog's choices are cleared as soon as the worker starts, so the next
					// order opens a blank dialog. The cancel button does the same reset.
					radiogroup1.clearCheck();
					radiogroup2.clearCheck();
					radiogroup3.clearCheck();
					type_kuaidi = 0;
					seller_EditTextS2.setText("");
					seller_EditTextS2.setVisibility(View.GONE);
					seller_EditTextSl.setText("");
					seller_messge.setVisibility(View.GONE);
					dialog2.dismiss();

				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				radiogroup1.clearCheck();
				radiogroup2.clearCheck();
				radiogroup3.clearCheck();
				type_kuaidi = 0;
				seller_EditTextS2.setText("");
				seller_EditTextS2.setVisibility(View.GONE);
				seller_EditTextSl.setText("");
				seller_messge.setVisibility(View.GONE);
				dialog2.dismiss();
			}
		});
	}

	EditText seller_EditTextS2;

	/**
	 * Builds a new complaint-history dialog on each call, over the current complains list. Submit
	 * closes it and opens the refund confirmation for the same row.
	 */
	public void createDialog3(final int postion) {
		dialog3 = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_complain_history, null);
		dialog3.setContentView(v);
		dialog3.setCanceledOnTouchOutside(true);
		Button dismiss_bt = (Button) v.findViewById(R.id.dismiss_bt);
		Button submit_button = (Button) v.findViewById(R.id.submit_button);
		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog3.dismiss();
				createDialog_CallBack(postion);
			}
		});

		ListView complains_listview = (ListView) v
				.findViewById(R.id.complains_history);
		Complains_listviewAdapter adapater = new Complains_listviewAdapter(
				complains);
		complains_listview.setAdapter(adapater);

		dismiss_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog3.dismiss();
			}
		});
	}

	/**
	 * Confirmation dialog for refunding the order in orders. On confirm a worker calls the refund
	 * endpoint and sets the row at postion to status 3 when the flag is true.
	 */
	public void createDialog_CallBack(final int postion) {
		final Dialog dialog_exit = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog_exit.setContentView(v);
		dialog_exit.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);

		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("提示");
		alter_dialog_content.setText("确认退款操作？");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
			}
		});

		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();

				dingdan_load_layout.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {// 开启一条新的线程。

							@Override
							public void run() {
								try {
									String url;
									// cStatus is copied from the row's status by the complaint
									// button. Orders in status 2 use the parkNewrefund path and
									// all others use newrefund.
									if(cStatus == 2){
										url = MyString.APP_SERVER_PATH
												+ "login/neworder/parkNewrefund/" + orders
												+ ".htm?uuid=" + User.uuid;
									}else{
										url = MyString.APP_SERVER_PATH
												+ "login/neworder/newrefund/" + orders
												+ ".htm?uuid=" + User.uuid;
									}
								
									String result = MyIo.HttpGet(url);
									// The flag is read before the session check, so a body that is
									// not JSON makes the constructor throw, and the catch posts
									// what 9.
									String resout = new JSONObject(result)
											.getString("flag").toLowerCase();
									if (result.indexOf("sessionId参数") >= 0) {
										User.autoLogin(Seller_DingDanActivity.this);
									} else {
										if (resout.equals("true")) {
											HashMap<String, Object> hashMap = new HashMap<String, Object>();
											hashMap = list.get(postion);
											hashMap.put("status", 3);
											list.set(postion, hashMap);
											// Views can only be changed on the main thread, so the
											// buttons are hidden through runOnUiThread while the
											// handler message refreshes the list.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													onPayBt.setVisibility(View.GONE);
													deleteBt.setVisibility(View.GONE);
												}
											});
											Message msg = new Message();
											msg.what = 1;
											handler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.what = 9;
											handler.sendMessage(msg);
										}
									}

								} catch (Exception e) {
									Message msg = new Message();
									msg.what = 9;
									handler.sendMessage(msg);
								}
							}
						}).start();
			}
		});
		dialog_exit.show();
	}

	@Override
	protected void onStop() {
		threadFlag = false;
		super.onStop();
	}

	/**
	 * Main-thread dispatcher for worker results. 0 is a page of orders, 1 an operation success, 2
	 * a ship result, 8 no more pages, 9 a failure, 153 and 256 a price change, and 160 a refund
	 * JSON. 3 and 5 do nothing.
	 */
	void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONArray jsArray;
				if (msg.what == 0) {
					String dangqian = "";
					try {
						dangqian = msg.obj.toString();
						JSONObject json = new JSONObject(dangqian);
						JSONArray jsonArray = json.getJSONArray("resultlist");
						// Ceiling division by the page size of 10. Example: numfound 23 gives (23
						// + 9) / 10 = 3 pages.
						allPage = (Integer.valueOf(json.getString("numfound"))	+ 10 - 1) / 10;
						
						int recondent = jsonArray.length();
						if(recondent > 0){
							for (int i = 0; i < recondent; i++) {
								JSONObject item = (JSONObject) jsonArray.get(i);
								jsArray = item.getJSONArray("details");// 商品列表
								ArrayList<HashMap<String, Object>> listProudct = new ArrayList<HashMap<String, Object>>();
								for (int j = 0; j < jsArray.length(); j++) {
									JSONObject itemProudct = (JSONObject) jsArray
											.get(j);
									HashMap<String, Object> mapProudct = new HashMap<String, Object>();
									mapProudct.put("productId",itemProudct.getString("productId"));
									mapProudct.put("productName",itemProudct.getString("productName"));
									mapProudct.put("remark",	itemProudct.getString("remark"));
									// The server sends the text "null" for missing properties, so
									// it is removed rather than shown.
									mapProudct.put("productProperty", itemProudct.getString("productProperty")	.replace("null", ""));
									// The order-level remark is overwritten per product, so the
									// order keeps the remark of its last product. With no products
									// it keeps the value left by the previous order.
									remark = itemProudct.getString("remark");
									mapProudct.put(
											"productImage",
											MyString.toSelecctImagPath(itemProudct
													.getString("productImage")));
									mapProudct.put("quantity",itemProudct.getString("quantity"));
									mapProudct.put(
											"sellUnitPrice",
											String.valueOf(Float
													.parseFloat(itemProudct
															.getString("sellUnitPrice")
															.replace("null", "0")) / 100));
									mapProudct.put(
											"freight",
											String.valueOf(Float
													.parseFloat(itemProudct
															.getString("freight")
															.replace("null", "0")) / 100));
									listProudct.add(mapProudct);
								}
								
								
								//投诉等
								JSONArray complainsJSJsonArray = item.getJSONArray("complains");// 投诉列表
								ArrayList<HashMap<String, Object>> complainsProudctList = new ArrayList<HashMap<String, Object>>();
								if (complainsJSJsonArray.length() > 0){
									for (int j = 0; j < complainsJSJsonArray.length(); j++) {
										JSONObject complainsProudct = (JSONObject) complainsJSJsonArray.get(j);
										HashMap<String, Object> mapProudct = new HashMap<String, Object>();
										mapProudct.put("updateTime",MyString.strToDatestr(complainsProudct.getString("updateTime")));
										mapProudct.put("remark",	complainsProudct.getString("remark"));
										mapProudct.put("feedback",	complainsProudct.getString("feedback"));
										mapProudct.put("complaintTime",MyString.strToDatestr(complainsProudct.getString("complaintTime")));
										mapProudct.put("stauts",complainsProudct.getString("stauts"));
										mapProudct.put("refundFee",complainsProudct.getString("refundFee"));
										mapProudct.put("complaintType",complainsProudct.getString("complaintType"));
										complainsProudctList.add(mapProudct);
									}
								}
								
								// 订单整体信息
								String orderId = item.getString("orderId");
								String totalConferFee = String.valueOf(Float.parseFloat(item.getString("totalConferFee").replace("null", "0")) / 100);
								String closeFlag = item.getString("closeFlag");
								String freight = String.valueOf(Float	.parseFloat(item.getString("freight").replace("null", "0")) / 100);
								// Only the first 16 characters of the formatted date are kept for
								// display.
								String startTime = MyString.strToDatestr(item.getString("startTime")).substring(0, 16);
								String status = item.getString("status");
								
								String createTime = MyString.strToDatestr(item.getString("createTime")).substring(0, 16);
								
								String totalSellFee = String.valueOf(Float.parseFloat(item.getString("totalSellFee")	.replace("null", "0")) / 100);
								String discount = item.getString("discount")	.replace("null", "0");
								
								// zongjia is computed from totalConferFee just like totalConferFee
								// above. The price dialog later uses it as its total.
								String zongjia = String.valueOf(Float.parseFloat(item.getString("totalConferFee")	.replace("null", "0")) / 100);

								map = new HashMap<String, Object>();
								map.put("orderId", orderId);
								map.put("totalConferFee", totalConferFee);
								map.put("closeFlag", closeFlag);
								map.put("startTime", startTime);
								map.put("status", status);
								map.put("createTime", createTime);
								map.put("totalSellFee", totalSellFee);
								map.put("freight", freight);
								map.put("zongjia", zongjia);
								map.put("remark", remark);
								map.put("listProudct", listProudct);
								map.put("complainsProudct", complainsProudctList);
								list.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// cpage is already incremented when this runs, so it is 2 for the first page
					// and larger for later ones. Later pages only need a refresh.
					if (cpage > 2) {
						dAdapter.notifyDataSetChanged();
					} else {
						// The load-more footer is added only while handling the first page, and
						// only when there is more than one page.
						if (allPage > 1){
							ddListAdpView.addFooterView(readMoreLayout);
						}
						
						// A first page of 1 to 10 orders attaches the adapter. Otherwise a body
						// without "resultlist" shows the no-network text and a valid but empty
						// list shows the empty text. The delayed what 5 message has no effect.
						if(list.size() > 0 && list.size() <= 10){
							ddListAdpView.setAdapter(dAdapter);
							new Thread(new Runnable() {// 开启一条新的线程。
								@Override
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what = 5;
									handler.sendMessage(msg);
								}
							}).start();
						}else{
							if(msg.obj.toString().indexOf("resultlist") < 0 ){
								sellerdingdanTextViewNoNet.setVisibility(View.VISIBLE);
							}else{
								sellerdingdanTextView.setVisibility(View.VISIBLE);
							}
						}
						
					}

					// Whatever the outcome of parsing, the loading overlay is hidden and the list
					// and footer button are re-enabled.
					dingdan_load_layout.setVisibility(View.GONE);
					showMoreButton.setEnabled(true);
					ddListAdpView.setEnabled(true);
					showMoreButton.setText("加载更多");
				} else if (msg.what == 1) {
					dingdan_load_layout.setVisibility(View.GONE);
					DefaultToast.shortToast(Seller_DingDanActivity.this,"操作成功");
					dAdapter.notifyDataSetChanged();
					ddListAdpView.setEnabled(true);
					showMoreButton.setEnabled(true);
				} else if (msg.what == 2) {
					// msg.obj is the Boolean from the ship worker, so its text is "true" only on
					// success. The pending order fields are then cleared.
					if (msg.obj.toString().equals("true")) {
						dAdapter.notifyDataSetChanged();
						dingdan_load_layout.setVisibility(View.GONE);
						onPayBt.setVisibility(View.GONE);
						deleteBt.setVisibility(View.GONE);
						indent_zt.setVisibility(View.VISIBLE);
						indent_zt.setText("订单状态：已发货");
						ddListAdpView.setEnabled(true);
						showMoreButton.setEnabled(true);
						itemIdex = -1;
						orders = "";
						remark = "";
						DefaultToast.shortToast(Seller_DingDanActivity.this,
								"操作成功");
					} else {
						dingdan_load_layout.setVisibility(View.GONE);
						ddListAdpView.setEnabled(true);
						showMoreButton.setEnabled(true);
						DefaultToast.shortToast(Seller_DingDanActivity.this,
								"操作失败，请重试");
					}
				} else if (msg.what == 3) {
					// nothing to do
				} else if (msg.what == 8) {// 没有可加载的数据了
					// Posted by init once cpage passes the last page, so the footer disappears.
					ddListAdpView.removeFooterView(readMoreLayout);
				} else if (msg.what == 5) {
					// nothing to do
				} else if (msg.what == 9) {
					ddListAdpView.setEnabled(true);
					showMoreButton.setEnabled(true);
					dingdan_load_layout.setVisibility(View.GONE);
					DefaultToast.shortToast(Seller_DingDanActivity.this,
							"操作失败，请重试");
				} else if (msg.what == XIUGAI_SUCCESS) {
					dAdapter.notifyDataSetChanged();
					daixiuyouhui.setText("");
					seller_dingdan_load_layout.setVisibility(View.GONE);
					DefaultToast.shortToast(Seller_DingDanActivity.this,
							"修改价格成功");
				} else if (msg.what == XIUGAI_FAILED) {
					daixiuyouhui.setText("");
					seller_dingdan_load_layout.setVisibility(View.GONE);
					DefaultToast.shortToast(Seller_DingDanActivity.this,
							"修改价格失败");
				} else if (msg.what == 160) {
					seller_dingdan_load_layout.setVisibility(View.GONE);
					try {
						String json = msg.obj.toString();
						JSONObject js = new JSONObject(json);
						String flag = js.getString("flag");
						if (flag.equals("true")) {
							DefaultToast.shortToast(Seller_DingDanActivity.this,"退款成功");
						} else {
							DefaultToast.shortToast(Seller_DingDanActivity.this,"操作失败");
						}
					} catch (Exception e) {
						DefaultToast.shortToast(Seller_DingDanActivity.this,"操作失败");
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	TextView sellerdingdanTextView;
	/**
	 * Looks up the activity views, builds the price dialog and the load-more footer, wires
	 * navigation, row taps and scroll paging, and puts the screen into its loading state before
	 * init runs.
	 */
	public void setui() {
		seller_dingdan_load_layout = (LinearLayout) findViewById(R.id.seller_dingdan_load_layout);
		sellerdingdanTextView = (TextView) findViewById(R.id.sellerdingdanTextView);
		sellerdingdanTextViewNoNet = (TextView) findViewById(R.id.sellerdingdanTextViewNoNet);
		dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.xiugaijiagedialog, null);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		xiugai_radiogroup = (RadioGroup) v.findViewById(R.id.xiugai_radiogroup);
		zhangjia_radioButton = (RadioButton) v.findViewById(R.id.zhangjia_radioButton);
		youhui_radioButton = (RadioButton) v.findViewById(R.id.youhui_radioButton);
		// Switching between raise and discount clears the amount so the watcher starts from the
		// original payable amount. isJiaorjian is true for the raise button.
		xiugai_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == zhangjia_radioButton.getId()) {
					daixiuyouhui.setText("");
					isJiaorjian = true;
				}
				if (checkedId == youhui_radioButton.getId()) {
					daixiuyouhui.setText("");
					isJiaorjian = false;
				}
			}
		});
		daixiuyouhui = (EditText) v.findViewById(R.id.daixiuyouhui);
		daixiudanjia = (TextView) v.findViewById(R.id.daixiudanjia);
		daixiushuliang = (TextView) v.findViewById(R.id.daixiushuliang);
		daixiuzongjia = (TextView) v.findViewById(R.id.daixiuzongjia);
		daixiushifu = (TextView) v.findViewById(R.id.daixiushifu);
		savexiugaijiage = (Button) v.findViewById(R.id.savexiugaijiage);
		cancelxiugaijiage = (Button) v.findViewById(R.id.cancelxiugaijiage);
		// Phone input brings up a numeric keypad. Values are still checked with
		// MyString.isNumeric2 before use.
		daixiuyouhui.setInputType(InputType.TYPE_CLASS_PHONE);
		daixiuyouhui.addTextChangedListener(textWatcher);

		// The footer is inflated once here and added or removed later by the handler.
		readMoreLayout = getLayoutInflater().inflate(R.layout.loadmorebutton, null);
		showMoreButton = (Button) readMoreLayout.findViewById(R.id.showMoreButton);
		showMoreButton.setGravity(Gravity.CENTER);
		dingdan_load_layout = (LinearLayout) findViewById(R.id.seller_dingdan_load_layout);
		ddListAdpView = (ListView) findViewById(R.id.seller_dingdan_listview);
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_search = (Button) findViewById(R.id.top_nav1_search);
		top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit logic as onBackPressed: from a notification it opens IndexPage with
				// CLEAR_TOP and NEW_TASK, otherwise it just finishes.
				if (notify == true) {
					finish();
					Intent i = new Intent(x.app(), IndexPage.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);

				} else {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
		};
		top_nav1_title.setText("订单管理");
		top_nav1_back.setOnClickListener(listener);

		// The list and footer stay disabled until the handler processes the first page.
		list.clear();
		dingdan_load_layout.setVisibility(View.VISIBLE);
		ddListAdpView.setEnabled(false);
		showMoreButton.setEnabled(false);
		threadFlag = true;
		
		// Tapping an order row opens the detail screen with that order's id.
		ddListAdpView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				threadFlag = false;
				String orderIdXq = list.get(position).get("orderId").toString();
				Intent intent = new Intent(Seller_DingDanActivity.this, Seller_DingDanXqActivity.class);
				intent.putExtra("orderId", orderIdXq);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		ddListAdpView.setDivider(null);
		// 滚动到底部停止时加载下一页
		ddListAdpView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging happens only when scrolling stops and no request is in flight, which
				// keeps a fling from starting several requests.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
					int lastVisiblePosition = ddListAdpView.getLastVisiblePosition();
					int lvLen = ddListAdpView.getCount();
					// The last visible position equals the last adapter position, which may be the
					// footer. Example: with allPage 3, cpage 2 or 3 takes the first branch, and
					// cpage 4 takes the second, which also calls init.
					if (lastVisiblePosition == lvLen - 1
							&& cpage <= allPage) {
						showMoreButton.setEnabled(true);
						showMoreButton.setText("加载更多");
						init();
					} else if (lastVisiblePosition == lvLen - 1
							&& cpage == allPage + 1) {
						showMoreButton.setEnabled(true);
						init();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Records the visible range on every scroll event.
				firstIndex = firstVisibleItem;
				lastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		// Manual load: disables the list and button and shows the overlay until the handler
		// re-enables them.
		showMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ddListAdpView.setEnabled(false);
				showMoreButton.setEnabled(false);
				showMoreButton.setText("数据加载中 ...");
				dingdan_load_layout.setVisibility(View.VISIBLE);
				init();
			}
		});
	}

	/**
	 * Starts one worker that requests page cpage with a page size of 10, the same size the handler
	 * divides numfound by. Results come back as what 8 and what 0 messages.
	 */
	public void init() {
		loading = true;
		dingdan_load_layout.setVisibility(View.VISIBLE);
		showMoreButton.setEnabled(false);
		showMoreButton.setText("正在获取数据......");
		new Thread(new Runnable() {// 开启一条新的线程。

					@Override
					public void run() {
						// uuid is sent as the session token and the page number comes from cpage
						// when the thread runs.
						String urlApi = MyString.APP_SERVER_PATH
								+ "login/neworder/sell/index.htm?uuid="
								+ User.uuid + "&pageSize=" + 10
								+ "&cpage=" + cpage;
						Logger.getLogger(this.getClass()).d("卖家订单列表 api = %s", urlApi);
						try {
							String sb = MyIo.HttpGet(urlApi);
							if (sb.indexOf("sessionId参数") >= 0) {
								User.autoLogin(Seller_DingDanActivity.this);
							} else {
								// cpage is advanced before the what 0 message is posted, so the
								// handler sees the next page number. An expired session leaves
								// cpage unchanged.
								cpage++;
								// what 8 is queued before the page data, so the footer is removed
								// before this page is handled.
								if (cpage == allPage + 1) {
									Message msg1 = new Message();
									msg1.what = 8;
									handler.sendMessage(msg1);
								}
								Message msg = new Message();
								msg.what = 0;
								msg.obj = sb;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
						}
						loading = false;
					}
				}).start();
	}

	/**
	 * Sizes a ListView nested in a row so that it shows every item without scrolling. Example: 3
	 * items of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeight(ListView listView) {// 根据ListView的子项来确定ListView的总高度
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// measure(0, 0) measures each item with unspecified bounds to get its natural
				// height.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);// 计算子item的高度
				totalHeight += listItem.getMeasuredHeight();// 相加统计总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// 加上每个子之间的间隔
			listView.setLayoutParams(params);
		}
	}

	ImageButton top_nav1_back;
	Button top_nav1_search;
	TextView top_nav1_title;

	/**
	 * Filled by the save button and read by its worker thread.
	 */
	String XIU_GAI_URL;
	boolean isJiaorjian;
	/**
	 * Status of the order whose complaint dialog was opened last; it selects the refund endpoint.
	 */
	int cStatus;

	@Override
	public void onBackPressed() {
		// From a notification, back returns to IndexPage with CLEAR_TOP and NEW_TASK. Otherwise it
		// finishes with the right-slide animation.
		if (notify == true) {
			finish();
			Intent i = new Intent(x.app(), IndexPage.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

		} else {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	/**
	 * Confirmation dialog for cancelling an order. The button with id cancelButton carries the
	 * confirm label and runs the request, while sureButton carries the cancel label and only
	 * closes the dialog.
	 */
	public void createDialogCancelOrder(final String order, final int postion) {
		cancelOrderDialog = new Dialog(Seller_DingDanActivity.this,R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		cancelOrderDialog.setContentView(v);
		cancelOrderDialog.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);

		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		final View alter_dialog_line = v
				.findViewById(R.id.alter_dialog_line);
		alter_dialog_line.setVisibility(View.GONE);
		alter_dialog_content.setText("");
		// The title warns that cancelling returns the payment to the customer. The content text
		// and divider are hidden.
		alter_dialog_title.setText("取消订单后货款将返还给客户" + "\n");
		sureButton.setText("取消");
		cancelButton.setText("确定");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrderDialog.dismiss();
				ddListAdpView.setEnabled(false);
				showMoreButton.setEnabled(false);
				dingdan_load_layout.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {// 开启一条新的线程。
							@Override
							public void run() {
								try {
									// Uses the same newrefund endpoint as the refund confirmation.
									// On a true flag the row's status becomes 4, which the adapter
									// shows as refunded.
									String delApi = MyString.APP_SERVER_PATH+ "login/neworder/newrefund/" + order+ ".htm?uuid=" + User.uuid;
									String result = MyIo.HttpGet(delApi);
									String resout = new JSONObject(result)	.getString("flag").toLowerCase();
									if (result.indexOf("sessionId参数") >= 0) {
										User.autoLogin(Seller_DingDanActivity.this);
									} else {
										if (resout.equals("true")) {
											HashMap<String, Object> hashMap = new HashMap<String, Object>();
											hashMap = list.get(postion);
											hashMap.put("status", 4);
											list.set(postion, hashMap);
											Message msg = new Message();
											msg.what = 1;
											handler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.what = 9;
											handler.sendMessage(msg);
										}
									}

								} catch (Exception e) {
									Message msg = new Message();
									msg.what = 9;
									handler.sendMessage(msg);
								}
							}
						}).start();
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelOrderDialog.dismiss();
			}
		});
		cancelOrderDialog.show();
	}

	/**
	 * Adapter for the complaint-history dialog over the maps built from an order's complains
	 * array.
	 */
	class Complains_listviewAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> productlist;

		public Complains_listviewAdapter(ArrayList<HashMap<String, Object>> list) {
			productlist = list;
		}

		@Override
		public int getCount() {
			return productlist.size();
		}

		@Override
		public Object getItem(int position) {
			return productlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.complains_listview_item, null);
			}
			TextView complaintTime_tv = ViewHolder.get(convertView, R.id.complaintTime_tv);
			TextView complaintType_tv = ViewHolder.get(convertView, R.id.complaintType_tv);
			TextView complaint_remark = ViewHolder.get(convertView, R.id.complaint_remark);
			TextView feedback_tv = ViewHolder.get(convertView, R.id.feedback_tv);
			TextView updateTime_tv = ViewHolder.get(convertView, R.id.updateTime_tv);
			TextView complaint_loading = ViewHolder.get(convertView, R.id.complaint_loading);
			LinearLayout feedback_layout = ViewHolder.get(convertView, R.id.feedback_layout);
			HashMap<String, Object> itemMap = productlist.get(position);
			feedback_tv.setVisibility(View.VISIBLE);
			complaint_loading.setVisibility(View.GONE);

			// refundFee is divided by 100 like the other amounts and shown in complaintType_tv,
			// with "null" read as 0.
			complaintType_tv.setText(
					String.valueOf(Float.parseFloat(itemMap.get("refundFee").toString().replace("null","0")) / 100)
					); 
			// Dates are cut to their first 16 characters for display.
			updateTime_tv.setText(itemMap.get("updateTime").toString().substring(0, 16));
			complaintTime_tv.setText(itemMap.get("complaintTime").toString().substring(0, 16));
			complaint_remark.setText(itemMap.get("remark").toString());
			// A "null" feedback is replaced by the unhandled label, and then the feedback section
			// is hidden.
			String resultfeedback = ((itemMap.get("feedback").toString()).replace("null","未处理"));
			if(resultfeedback.equals("未处理")){
				feedback_layout.setVisibility(View.GONE);
			}else{
				feedback_layout.setVisibility(View.VISIBLE);
			}
			feedback_tv.setText(resultfeedback);
			
			return convertView;
		}

	}

	/**
	 * Adapter for the products inside one order row, backed by that order's listProudct maps.
	 */
	class MyProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> productlist;

		public MyProductAdapter(Context context,
				ArrayList<HashMap<String, Object>> list) {
			this.inflater = LayoutInflater.from(context);
			this.productlist = list;
		}

		@Override
		public int getCount() {
			return productlist.size();
		}

		@Override
		public Object getItem(int position) {
			return productlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.order_item, null);
			}
			TextView indent_name_content = ViewHolder.get(convertView, R.id.indent_name_content);
			TextView indent_money_content = ViewHolder.get(convertView,R.id.indent_money_content);
			TextView indent_count_content = ViewHolder.get(convertView,R.id.indent_count_content);
			TextView freight_money_content = ViewHolder.get(convertView,R.id.freight_money_content);
			TextView remark_count_content = ViewHolder.get(convertView,R.id.remark_count_content);
			TextView shuxing_count_content = ViewHolder.get(convertView,R.id.shuxing_count_content);
			ImageView image = ViewHolder.get(convertView, R.id.goodspic);
			HashMap<String, Object> itemMap = productlist.get(position);
			String productProperty = itemMap.get("productProperty").toString();
			if(productProperty.toString().equals("")){
				shuxing_count_content.setVisibility(View.GONE);
			}else{
				shuxing_count_content.setVisibility(View.VISIBLE);
				// The property HTML is rewritten with regexes: each attribute-name span is wrapped
				// in a grey font tag, and each value span gets a trailing space. $0 is the whole
				// matched span.
				shuxing_count_content.setText(Html.fromHtml(productProperty.replaceAll(	"<span class=\"pro-attr\">(.*?)</span>","<span><font color=#ababb3>$0</font></span>")
					.replaceAll("<span class=\"pro-attr-con\">(.*?)</span>","<span class=\"pro-attr-con\">$0 </span>")));
			}
		
			x.image().bind(image,itemMap.get("productImage").toString(), imageOptions);
			// A "null" remark is shown as the text for a buyer who left no message.
			remark_count_content.setText(itemMap.get("remark").toString().replace("null", "买家没有留言"));
			
			indent_name_content.setText(itemMap.get("productName").toString());
			indent_money_content.setText(itemMap.get("sellUnitPrice").toString());
			indent_count_content.setText(itemMap.get("quantity").toString());
			freight_money_content.setText(itemMap.get("freight").toString());
			return convertView;
		}

	}

	/**
	 * Adapter for the order list itself. Each bind fills one order row, picks its buttons from
	 * closeFlag and status, and attaches listeners that set the shared order fields before opening
	 * a dialog.
	 */
	class ddAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.seller_dingdan_item, null);
			}
			// Final copies of the position and row data, so the listeners below act on this row
			// even though they run later.
			final int itemIdex1 = position;
			final HashMap<String, Object> itemMap = list.get(position);
			TextView indent_num_content = (TextView) convertView.findViewById(R.id.seller_indent_num_content);
			TextView indent_time_content = (TextView) convertView.findViewById(R.id.seller_indent_time_content);
			TextView indent_totaljg_content = (TextView) convertView.findViewById(R.id.seller_indent_totaljg_content);
			
			final String payMoney = list.get(position).get("zongjia").toString();
			final String orders1 = list.get(position).get("orderId").toString();
			final String totaljiage = list.get(position).get("totalSellFee").toString();
			final String freight = list.get(position).get("freight").toString();
			indent_num_content.setText(orders1);
			indent_time_content.setText(list.get(position).get("createTime").toString());
			indent_totaljg_content.setText(totaljiage);
			

			// onPayBt, deleteBt, indent_zt and seller_xiugaijiage_indent are activity fields
			// reassigned on every bind, while the handler hides and shows them after a reply.
			onPayBt = (TextView) convertView.findViewById(R.id.seller_onpay);
			deleteBt = (TextView) convertView.findViewById(R.id.seller_delete_indent);
			TextView complaint_bt = (TextView) convertView.findViewById(R.id.complaint_bt);
			
			// The complaint button appears only for orders with at least one complaint. Statuses
			// 3, 4 and 5 hide it again below.
			if(((ArrayList<HashMap<String, Object>>)itemMap.get("complainsProudct")).size() > 0){
				complaint_bt.setVisibility(View.VISIBLE);
			}else{
				complaint_bt.setVisibility(View.GONE);
			}
			
			
			indent_zt = (TextView) convertView.findViewById(R.id.seller_indent_zt);
			seller_xiugaijiage_indent = (TextView) convertView.findViewById(R.id.seller_xiugaijiage_indent);
			// A "null" status is read as 5, which displays as a closed trade.
			int closeTt = Integer.valueOf(list.get(position).get("closeFlag").toString());
			final int status = Integer.valueOf(list.get(position).get("status").toString().replace("null", "5"));
			ImageView image = (ImageView) convertView.findViewById(R.id.seller_goodspic);
			
			// Copies this row's status, order id and complaint list into the shared fields before
			// the dialog is built, since the dialog and the refund action read those fields.
			complaint_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cStatus = status;
					orders = list.get(position).get("orderId").toString();
					complains = (ArrayList<HashMap<String, Object>>) itemMap.get("complainsProudct");
					createDialog3(position);
					dialog3.show();
				}
			});

			// A new handler is made on each bind. Code 273 refreshes the list, hides the overlay
			// and shows a success toast.
			handlerThread = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 273:
						dAdapter.notifyDataSetChanged();
						// 关闭等待动画
						seller_dingdan_load_layout.setVisibility(View.GONE);
						Toast.makeText(Seller_DingDanActivity.this, "修改价格成功",Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
				}
			};

			// The price dialog is shared by all rows, so this listener is replaced on every bind.
			// The target order comes from orderidString and num, which the row's price button
			// sets.
			savexiugaijiage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isXiugai is false after the watcher refused a discount larger than the
					// total.
					if(isXiugai){
						dialog.dismiss();
						seller_dingdan_load_layout.setVisibility(View.VISIBLE);
						if (MyString.isNumeric2(daixiuyouhui.getText().toString().trim())) {
							daixiushifu.setText(shifu);
							// The same endpoint is used for both modes: a raise sends dis as the
							// entered amount, and a discount sends it with a leading minus. fre
							// carries the freight shown when the dialog opened.
							if (isJiaorjian) {
								// 加价
								XIU_GAI_URL = MyString.APP_SERVER_PATH + "login/neworder/sell/doprice.htm?uuid=" + User.uuid + "&orderId="
										+ orderidString + "&dis="+ daixiuyouhui.getText().toString() + "&fre="	+ yunfeiString;
							} else {
								// 优惠
								XIU_GAI_URL = MyString.APP_SERVER_PATH	+ "login/neworder/sell/doprice.htm?uuid=" + User.uuid + "&orderId=" + orderidString 
										+ "&dis=-" + daixiuyouhui.getText().toString() 	+ "&fre=" + yunfeiString;
							}
							new Thread(new Runnable() {// 开启一条新的线程。
										@Override
										public void run() {
											Message msg = new Message();
											new Message();
											String XIU_GAI_RESULT = MyIo.HttpGet(XIU_GAI_URL);
											try {
												JSONObject jsonObject = new JSONObject(XIU_GAI_RESULT);
												String resultFlag = jsonObject.getString("resultFlag");
												// On success, totalSellFee in the row at num is
												// replaced with the value the server returns, and
												// XIUGAI_SUCCESS is posted for the refresh.
												if ("true".equals(resultFlag)) {
													HashMap<String, Object> map = list.get(num);
													map.put("totalSellFee", jsonObject.getString("totalSellFee"));
													list.set(num, map);
													msg.what = XIUGAI_SUCCESS;
												} else {
													msg.what = XIUGAI_FAILED;
												}
												handler.sendMessage(msg);
											} catch (JSONException e) {
												msg.what = XIUGAI_FAILED;
												handler.sendMessage(msg);
											}
										}
									}).start();
						} else {
							daixiuyouhui.setText("");
							daixiushifu.setText(shifu2);
							seller_dingdan_load_layout.setVisibility(View.GONE);
							Toast.makeText(Seller_DingDanActivity.this,"请输入正确的数字", Toast.LENGTH_LONG).show();
						}
					}else{
						DefaultToast.shortToast(Seller_DingDanActivity.this,"优惠不能大于商品总价");
					}
				}
			});
			cancelxiugaijiage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					daixiuyouhui.setText("");
					dialog.dismiss();
				}
			});

			// Uses a Bitmap stored under the key "bitmap" when one is present, otherwise the
			// loading placeholder.
			Bitmap imgObject = (Bitmap) itemMap.get("bitmap");
			if (imgObject != null) {
				image.setImageBitmap(imgObject);
			} else {
				image.setImageResource(R.drawable.default_pic_loading);
			}
			// closeFlag 0 means the order is open and status picks the label and buttons. Flags 1
			// to 4 show which party closed the order and hide every action.
			switch (closeTt) {
			case 0:
				if (status == 0) {
					onPayBt.setVisibility(View.GONE);
					deleteBt.setVisibility(View.GONE);
					// The price-change button is shown only for unpaid orders and only when
					// User.userType is "1".
					if("1".equals(User.userType)){
						seller_xiugaijiage_indent.setVisibility(View.VISIBLE);
					}
					indent_zt.setVisibility(View.VISIBLE);
					indent_zt.setText("等待买家付款");
				} else if (status == 1) {
					// Only orders waiting for shipment show the ship and cancel buttons.
					onPayBt.setVisibility(View.VISIBLE);
					deleteBt.setVisibility(View.VISIBLE);
					indent_zt.setVisibility(View.VISIBLE);
					seller_xiugaijiage_indent.setVisibility(View.GONE);
					indent_zt.setText("等待卖家发货");
				} else if (status == 2) {
					onPayBt.setVisibility(View.GONE);
					deleteBt.setVisibility(View.GONE);
					indent_zt.setVisibility(View.VISIBLE);
					seller_xiugaijiage_indent.setVisibility(View.GONE);
					indent_zt.setText("已发货");
				} else if (status == 3) {
					onPayBt.setVisibility(View.GONE);
					deleteBt.setVisibility(View.GONE);
					indent_zt.setVisibility(View.VISIBLE);
					complaint_bt.setVisibility(View.GONE);
					seller_xiugaijiage_indent.setVisibility(View.GONE);
					indent_zt.setText("交易已完成");
				} else if (status == 4) {
					onPayBt.setVisibility(View.GONE);
					deleteBt.setVisibility(View.GONE);
					indent_zt.setVisibility(View.VISIBLE);
					complaint_bt.setVisibility(View.GONE);
					seller_xiugaijiage_indent.setVisibility(View.GONE);
					indent_zt.setText("已退款");
				} else if (status == 5) {
					onPayBt.setVisibility(View.GONE);
					deleteBt.setVisibility(View.GONE);
					indent_zt.setVisibility(View.VISIBLE);
					complaint_bt.setVisibility(View.GONE);
					seller_xiugaijiage_indent.setVisibility(View.GONE);
					indent_zt.setText("交易关闭");
				} else {
					onPayBt.setVisibility(View.GONE);
					deleteBt.setVisibility(View.GONE);
					indent_zt.setVisibility(View.VISIBLE);
					seller_xiugaijiage_indent.setVisibility(View.GONE);
					indent_zt.setText("交易关闭");
				}
				break;

			case 1:
				onPayBt.setVisibility(View.GONE);
				deleteBt.setVisibility(View.GONE);
				indent_zt.setVisibility(View.VISIBLE);
				seller_xiugaijiage_indent.setVisibility(View.GONE);
				indent_zt.setText("买家已关闭该订单");
				break;

			case 2:
				onPayBt.setVisibility(View.GONE);
				deleteBt.setVisibility(View.GONE);
				indent_zt.setVisibility(View.VISIBLE);
				seller_xiugaijiage_indent.setVisibility(View.GONE);
				indent_zt.setText("卖家已关闭该订单");
				break;

			case 3:
				onPayBt.setVisibility(View.GONE);
				deleteBt.setVisibility(View.GONE);
				indent_zt.setVisibility(View.VISIBLE);
				seller_xiugaijiage_indent.setVisibility(View.GONE);
				indent_zt.setText("客服已关闭该订单");
				break;
			case 4:
				onPayBt.setVisibility(View.GONE);
				deleteBt.setVisibility(View.GONE);
				indent_zt.setVisibility(View.VISIBLE);
				seller_xiugaijiage_indent.setVisibility(View.GONE);
				indent_zt.setText("系统已关闭该订单");
				break;
			}
			onPayBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the shared shipping dialog and records this row's index, remark and
					// order id for its sure button.
					dialog2.show();
					// 状态0是等待付款，1是等待出货，2是已经出货，3是完成交易，4是退款，5是关闭交易
					itemIdex = position;
					remark = list.get(position).get("remark").toString();
					orders = list.get(position).get("orderId").toString();
				}
			});
			seller_xiugaijiage_indent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fills the price dialog from this row: daixiuzongjia gets zongjia,
					// daixiushifu gets totalSellFee, daixiudanjia gets zongjia plus freight, and
					// daixiushuliang gets freight.
					daixiuzongjia.setText(payMoney);
					daixiushifu.setText(totaljiage);
					// Example: zongjia "100.0" and freight "10.0" give 110.0 through BigDecimal.
					daixiudanjia.setText("" + (new BigDecimal(payMoney).add(new BigDecimal(freight))));
					daixiushuliang.setText(freight);
					shifu = totaljiage;
					shifu2 = totaljiage;
					yunfeiString = freight;
					orderidString = orders1;
					num = itemIdex1;
					dialog.show();
					// After showing, the dialog window is widened to the full display width.
					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					lp.width = display.getWidth(); // 设置宽度
					dialog.getWindow().setAttributes(lp);
				}
			});

			deleteBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes this row's order id and index so a success marks the right row as
					// status 4.
					createDialogCancelOrder(orders1, itemIdex1);
				}
			});

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Seller_DingDanActivity.this,Goods_Online_Detail_View.class);
					// The picture opens the detail page of the order's first product.
					intent.putExtra("shopid", ((ArrayList<HashMap<String, Object>>) itemMap.get("listProudct")).get(0).get("productId").toString());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			});
			// The nested product list gets a new adapter on every bind, and its height is set from
			// its items so that all products show inside the row.
			products_listview = (ListView) convertView.findViewById(R.id.order_listview_item);
			MyProductAdapter adapter = new MyProductAdapter(convertView.getContext(),(ArrayList<HashMap<String, Object>>) itemMap.get("listProudct"));
			products_listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			setListViewHeight(products_listview);

			final String orderIdXq = list.get(position).get("orderId").toString();
			// Tapping a product or the order row itself opens Seller_DingDanXqActivity.
			products_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
					Intent intent = new Intent(Seller_DingDanActivity.this,	Seller_DingDanXqActivity.class);
					intent.putExtra("orderId", orderIdXq);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,	R.anim.push_left_out);
				}
			});
			return convertView;
		}
	}

	/**
	 * Makes three radio groups act as a single choice. type_kuaidi follows the checked buttons,
	 * and checking a button in one group clears the other two.
	 */
	class MyRadioGroupOnCheckedChangedListener implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// All three groups are read on each change, and a later group's button overrides an
			// earlier one's. Only button 6 shows the free-text carrier field.
			int radioButtonId1 = radiogroup1.getCheckedRadioButtonId();
			int radioButtonId2 = radiogroup2.getCheckedRadioButtonId();
			int radioButtonId3 = radiogroup3.getCheckedRadioButtonId();
			switch (radioButtonId1) {
			case R.id.radiobutton1:
				type_kuaidi = 1;
				seller_EditTextS2.setVisibility(View.GONE);
				break;
			case R.id.radiobutton2:
				type_kuaidi = 2;
				seller_EditTextS2.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			switch (radioButtonId2) {
			case R.id.radiobutton3:
				type_kuaidi = 3;
				seller_EditTextS2.setVisibility(View.GONE);
				break;
			case R.id.radiobutton4:
				type_kuaidi = 4;
				seller_EditTextS2.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			switch (radioButtonId3) {
			case R.id.radiobutton5:
				type_kuaidi = 5;
				seller_EditTextS2.setVisibility(View.GONE);
				break;
			case R.id.radiobutton6:
				type_kuaidi = 6;
				seller_EditTextS2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			// clearCheck below fires this listener again for the other groups. The flag makes
			// those nested calls return before clearing anything, which stops endless recursion.
			if (changeedGroup) {
				return;
			}
			changeedGroup = true;
			if (group == radiogroup1) {
				radiogroup2.clearCheck();
				radiogroup3.clearCheck();
			} else if (group == radiogroup2) {
				radiogroup1.clearCheck();
				radiogroup3.clearCheck();
			} else if (group == radiogroup3) {
				radiogroup1.clearCheck();
				radiogroup2.clearCheck();
			}
			changeedGroup = false;
		}

	}

}

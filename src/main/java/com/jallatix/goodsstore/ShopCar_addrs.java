/*
 * Drives the checkout step: it fetches the user's delivery addresses on a worker thread, lists
 * them with a radio mark, and once one is tapped asks the server for freight and shows the new
 * total. Background threads never touch views; they post integer codes to the Handler, which runs
 * on the UI thread: 0 means addresses loaded, 2 an address chosen, 4 a freight reply, 1 an order
 * placed, and 3, 33 and 333 all show the same failure dialog. Submitting needs both a chosen
 * address (oaid) and a freight-inclusive total (spZj_new). It sends every cart property as
 * repeated form fields built from the rows DBHelper loaded. After a successful order the cart rows
 * are deleted, unless the screen was opened for an immediate purchase.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.db.DBHelper;
import com.jallatix.db.shopping_cart_product;
import com.jallatix.db.shopping_cart_product_property;
import com.jallatix.db.shopping_cart_shop;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShopCar_addrs extends Activity {
	String areacode;
	String addressString;
	String json;
	String aid;
	String defaulString;
	String url;
	String spZj;
	String ddNum;
	/**
	 * aid of the address the user tapped; submit refuses to proceed while it is null, empty or
	 * "null".
	 */
	String oaid;
	String Freight_callback;
	/**
	 * Total including freight, in yuan with two decimals and formatted with Locale.US so it always
	 * uses a point; it stays null until a freight reply is parsed, and is set back to null after a
	 * reply that fails to parse.
	 */
	String spZj_new;
	String ordApi;
	int recordCount = 0;
	HashMap<String, Object> map = null;
	/**
	 * Address rows, one map per address holding the server fields plus "ischecked" ("1" for the
	 * picked row, "0" otherwise); the adapter is given this same object, so changes here show
	 * after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	
	DBHelper dbHelper = new DBHelper(ShopCar_addrs.this, User.userId);
	/**
	 * Cart grouped by shop, then product, then property; it is read from the database in
	 * initialize() and walked by both getData() and setString().
	 */
	ArrayList<shopping_cart_shop> listSq;
	String[] aids = {};
	private ImageButton shopCarAddrsBackButton;
	Button addrs_tj,addrs2;
	ListView listView;
	shopCaraddrsListAdapter shopAdapter;
	JSONArray jsArray;
	Handler handler;
	TextView top_nav1_title, addres_tishi, zongji_tv_content;
	RelativeLayout jallatix_prograss_bar_default, addrsRelativeLayout;
	SharedPreferences sp;
	boolean isbuynow;
	int freightTemplateId;

	String remark = "", pro_ids = "", pro_nums = "", spIds = "";
	String yijiagou_remark = "", yijiagou_pro_ids = "", yijiagou_pro_nums = "", yijiagou_spIds = "";
	/**
	 * Shared buffer for the freight URL; it is replaced and filled inside a block synchronized on
	 * the activity, so two quick address taps cannot interleave their appends.
	 */
	StringBuilder sb = new StringBuilder();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_car_addrs);
		addrsRelativeLayout = (RelativeLayout) findViewById(R.id.addrsRelativeLayout);

		// Reads the stored market code, falling back to the app's default string resource.
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		areacode = sp.getString("shichang_id", getString(R.string.shichang_id));

		// The Handler must exist before the worker starts, because init() posts to it; it is built
		// here on the UI thread, so its handleMessage runs there too.
		setHandler();
		// init() does network I/O, so it runs on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}).start();
	}

	void setHandler() {
		handler = new Handler() {
			// 发送的消息在这里执行
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (msg.obj != null) {
						list.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					}
					// initialize() looks up the views, so it must run before the lines below touch
					// the progress bar and buttons.
					initialize();// 用于初始化一些工作
					jallatix_prograss_bar_default.setVisibility(View.GONE);

					addrs2.setVisibility(View.VISIBLE);
					addres_tishi.setVisibility(View.VISIBLE);
					addrsRelativeLayout.setVisibility(View.VISIBLE);

				} else if (msg.what == 1) {

					jallatix_prograss_bar_default.setVisibility(View.GONE);
					// Buy-now orders come from a separate cart query, so the regular cart is
					// cleared only for cart checkouts.
					if (!isbuynow) {
						dbHelper.open();
						dbHelper.shoppingCart2Del();
						dbHelper.close();
					}

					JallatixApplication.toUpdateShopCar = true;
					Intent intent = new Intent(ShopCar_addrs.this, NewBuyerOrderActivity.class);
					intent.putExtra("index", 0);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (msg.what == 2) {
					// Redraws the radio marks just changed in list, then fetches freight off the
					// UI thread; message 4 picks up the reply.
					shopAdapter.notifyDataSetChanged();
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);

					new Thread(new Runnable() {
						@Override
						public void run() {
							String freightUrl;
							synchronized (ShopCar_addrs.this) {
								sb = new StringBuilder();
								getData();
								freightUrl = sb.toString();
							}
							// The reply is kept in a field and read by message 4 on the UI thread.
							Freight_callback = MyIo.HttpGet(freightUrl);
							handler.sendEmptyMessage(4);
						}
					}).start();

				} else if (msg.what == 3) {
					// Codes 3, 33 and 333 are handled alike: the submit button is enabled again
					// and the failure dialog is shown.
					addrs_tj.setEnabled(true);
					jallatix_prograss_bar_default.setVisibility(View.GONE);
					ShowMsgDialog();
				}else if (msg.what == 33) {
					addrs_tj.setEnabled(true);
					jallatix_prograss_bar_default.setVisibility(View.GONE);
					ShowMsgDialog();
				}else if (msg.what==333) {
					addrs_tj.setEnabled(true);
					jallatix_prograss_bar_default.setVisibility(View.GONE);
					ShowMsgDialog();
				}else if (msg.what == 4) {

					try {
						// If the reply is not valid JSON or lacks "allfeight", the catch clears
						// spZj_new, so a later submit falls into code 33.
						JSONObject object = new JSONObject(Freight_callback);
						String allfreight = object.getString("allfeight");
						Double all_freight = Double.valueOf(allfreight);
						String yunfei = String.format("%.2f", all_freight / 100);//含运费
						
						// spZj arrives in yuan (with a decimal comma in some locales, read as a
						// point) and is scaled to cents so it can be added to allfeight, which
						// is in cents. For example, allfeight "1200" and spZj
						// "35.5" give 1200 + 3550 = 4750, shown as "47.50 (含运费12.00元)". spZj_new
						// holds the only total that setString will submit, and it is set only
						// here.
						Double zj = Double.valueOf(spZj.replace(",", ".")) * 100;
						Double spZj_ = all_freight + zj;
						spZj_new = String.format(Locale.US, "%.2f", spZj_ / 100);
						zongji_tv_content.setText("￥：" + spZj_new + "(含运费"+yunfei+"元)");//更改总计

					} catch (JSONException e) {
						spZj_new = null;
						e.printStackTrace();
					}
					jallatix_prograss_bar_default.setVisibility(View.GONE);
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Runs on a worker thread. It loads the addresses from the server and then posts them with
	 * message 0, so list is filled and initialize() runs on the UI thread.
	 */
	private void init() {

		try {
			// 取得地址列表

			url = MyString.APP_SERVER_PATH + "login/address/json_index.htm?uuid="
					+ User.uuid;

			json = MyIo.HttpGet(url);
			// A reply mentioning the sessionId parameter means the session has expired; autoLogin
			// is called and nothing is posted, so list stays as it was.
			if(json.indexOf("sessionId参数")>=0){
				User.autoLogin(ShopCar_addrs.this);
			}else{
				jsArray = new JSONArray(json);
				// Rows are gathered into a fresh list and handed over in the message, so list
				// itself is changed only on the UI thread.
				ArrayList<HashMap<String, Object>> loaded = new ArrayList<HashMap<String, Object>>();
				recordCount = jsArray.length();// 记录总数
				if (recordCount > 0) {
					for (int i = 0; i < recordCount; i++) {
						JSONObject item = (JSONObject) jsArray.get(i);
	
						String aid = item.getString("aid");
						String userId = item.getString("userId");
						String receiveName = item.getString("receiveName");
						// Missing phone numbers arrive as the text "null", which is stripped; the
						// other fields are kept as sent.
						String mobile = item.getString("mobile").replace("null", "");
						String phone = item.getString("phone").replace("null", "");
						String state = item.getString("state");
						String city = item.getString("city");
						String district = item.getString("district");
						String address = item.getString("address");
						String zipCode = item.getString("zipCode");
						String defaultFlag = item.getString("defaultFlag");
						String createTime = item.getString("createTime");
						String updateTime = item.getString("updateTime");

						map = new HashMap<String, Object>();
						map.put("aid", aid);
						map.put("userId", userId);
						map.put("receiveName", receiveName);
						map.put("mobile", mobile);
						map.put("phone", phone);
						map.put("state", state);
						map.put("city", city);
						map.put("district", district);
						map.put("address", address);
						map.put("zipCode", zipCode);
						map.put("defaultFlag", defaultFlag);
						map.put("createTime", createTime);
						map.put("updateTime", updateTime);
						// Every address starts unpicked; the tap listener set up in initialize()
						// changes the flag.
						map.put("ischecked", "0");
						loaded.add(map);
					}
				}
	
				Message msg = new Message();
				msg.what = 0;
				msg.obj = loaded;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			// Any parse or network failure is logged, and message 0 is sent so the screen is still shown.
			Log.d("err", e.toString());
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Builds and sends the order form. It runs on the UI thread from the submit button, which is
	 * disabled beforehand. A placed order posts code 1, and failures post 3, 33 or 333, whose
	 * handlers re-enable the button.
	 */
	public void setString() {
		if (!MyIo.isConnect(x.app())) {
			DefaultToast.shortToastImage(x.app(), "网络连接失败", 0);
		} else {
			String orderApi = MyString.APP_SERVER_PATH + "login/neworder/orderSubmit.htm";
			RequestParams params = new RequestParams(orderApi);

			params.setConnectTimeout(25000);
			params.addBodyParameter("uuid", User.uuid);
			params.addBodyParameter("oaid", oaid);

			// Without a numeric freight-inclusive total (no address tapped yet, or the freight
			// reply did not parse), the order is not sent and code 33 shows the dialog.
			if(!MyString.isNumeric2(spZj_new)){
				Message msg = new Message();
				msg.what = 33;
				handler.sendMessage(msg);
			}else{
				// The total goes in cents, rounded: "47.50" becomes 4750.
				params.addBodyParameter("alltotalorder", "" + Math.round(Double.valueOf(spZj_new) * 100));// 订单总金额

				int m = listSq.size();
				for (int i = 0; i < m; i++) {
					ArrayList<shopping_cart_product> list_product = listSq.get(i).shopping_cart_product_s;
					for (int j = 0; j < list_product.size(); j++) {
						ArrayList<shopping_cart_product_property> list_property = list_product.get(j).shopping_cart_product_property_s;
	
						// Quantities are summed first so each property entry can carry its
						// product's total; a product with properties of quantity 2 and 3 sends two
						// groups, with pro_nums 2 and 3 and totalnum 5 in both.
						int totalcount = 0;// 此 商品总数量
						for (int z = 0; z < list_property.size(); z++) {
							totalcount += list_property.get(z).productSl;// 加入
						}
						for (int z = 0; z < list_property.size(); z++) {
	
							// 每个 属性（颜色 ）提交一次
							params.addBodyParameter("marketCode", list_product.get(j).marketCode);
							params.addBodyParameter("pro_ids", "" + list_product.get(j).productId);
							params.addBodyParameter("pro_nums", "" + list_property.get(z).productSl);
							params.addBodyParameter("totalnum", "" + totalcount);
							params.addBodyParameter("totalmoney", "" + (totalcount) * 1);
							// Without a numeric purchase limit, the field falls back to 10000.
							if (list_product.get(j).jumaxNum != null && MyString.isNumeric(list_product.get(j).jumaxNum)) {
								params.addBodyParameter("itemlimitnum", list_product.get(j).jumaxNum);
							} else {
								params.addBodyParameter("itemlimitnum", "10000");
							}
							
							params.addBodyParameter("shopUserId", listSq.get(i).shopUserId);
							// Commas inside the property text become "#@" and a fixed label is cut
							// out, then the result is URL-encoded before it is added.
							params.addBodyParameter("productProperty", URLEncoder.encode(list_property.get(z).productProperty.replaceAll(",", "#@").replace("码，颜色分类", "")));
							// A missing note becomes "null" through string concatenation, which
							// the replace removes, so an empty remark is sent.
							params.addBodyParameter("remark", URLEncoder.encode((list_property.get(z).productBz + "").replace("null", "")));
						}
					}
				}
				Logger.getLogger(getClass()).d("params = %s", params.toString());
				x.http().get(params, new XutilsCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						ddNum = result;
						if (ddNum == null) {
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						} else {
							// A session error triggers auto-login, and code 3 re-enables submit.
							if (ddNum.indexOf("sessionId参数") >= 0) {
								User.autoLogin(ShopCar_addrs.this);
								handler.sendEmptyMessage(3);
							} else {
								// Quotes, commas and spaces are stripped from the reply before it
								// is checked; for example "\"12345678\"" becomes 12345678.
								ddNum = ddNum.trim().replace("\"", "");
								ddNum = ddNum.replace(",", "");// 替换 采购号中的","
								ddNum = ddNum.replaceAll(" ", "");// 替换 采购号中的" " 形如 " 2345 5"
								ddNum = ddNum.replaceAll(" ", "");// 替换 采购号中的" " 形如 " 2345 5"
								String[] orders = ddNum.split(",");
								if (orders.length == 1) {
									// An all-digit result longer than five characters counts as a
									// placed order (code 1); anything else gives code 33.
									if (MyString.isNumeric(ddNum) && ddNum.length() > 5) {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 33;
										handler.sendMessage(msg);
									}
								} else if (ddNum.indexOf(",") > 0 && ddNum.indexOf("null") > 0) {// 多品牌
									String st = ddNum.replaceAll(",", "").replaceAll("null", "");
									if (st.length() > 5) {
										Message msg = new Message();
										msg.what = 333;
										handler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 33;
										handler.sendMessage(msg);
									}
								}
							}
						}

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Network failures and timeouts (the connect timeout is 25 s) lead to code
						// 333.
						super.onError(ex, isOnCallback);
						Message msg = new Message();
						msg.what = 333;
						handler.sendMessage(msg);
					}
				});
			}		
		}
	}

	/**
	 * Called from message 0 on every address load, so each load re-reads the cart, rebuilds the
	 * adapter over list and re-attaches every listener. The isbuynow, spZj and freightTemplateId
	 * extras are read here.
	 */
	public void initialize() {
		Intent intent = getIntent();
		isbuynow = intent.getBooleanExtra("isbuynow", false);

		dbHelper.open();
		// The same isbuynow flag later decides, in message 1, whether the cart is cleared.
		if (isbuynow) {
			listSq = dbHelper.shoppingCartListNew2Pay_buynow(User.userId);
		} else {
			listSq = dbHelper.shoppingCartListNew2Pay(User.userId);
		}
		dbHelper.close();

		spZj = intent.getStringExtra("spZj");
		freightTemplateId = intent.getIntExtra("freightTemplateId", 0);
		
		listView = (ListView) findViewById(R.id.shopping_car_addrs);
		shopAdapter = new shopCaraddrsListAdapter(list);
		listView.setAdapter(shopAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				if (!MyIo.isConnect(x.app())) {
					DefaultToast.shortToastImage(x.app(), "网络连接失败", 0);
				} else {
					// arg2 is the tapped row's position, which matches list because the adapter
					// shows list in order.
					oaid = list.get(arg2).get("aid").toString();

					// Only the tapped row keeps "1", so at most one radio is checked.
					list.get(arg2).put("ischecked", "1");
					for (int i = 0; i < list.size(); i++) {
						if (i != arg2) {
							list.get(i).put("ischecked", "0");
						}
					}

					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		});

		addres_tishi = (TextView) findViewById(R.id.addres_tishi);
		jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);
		top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("提交订单");
		addrs2 = (Button) findViewById(R.id.top_nav1_search);
		addrs2.setBackgroundResource(R.drawable.add_address);
		addrs2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopCar_addrs.this, ShdzAdd.class);
				// Request code 2 is what onActivityResult checks before reloading the addresses.
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		zongji_tv_content = (TextView) findViewById(R.id.zongji_tv_content);
		// Until an address is picked, the total shows the goods total from the intent, without
		// freight.
		zongji_tv_content.setText("￥：" + spZj);
		shopCarAddrsBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		shopCarAddrsBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		addrs_tj = (Button) findViewById(R.id.addrs_tj);
		addrs_tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MyIo.isConnect(x.app())) {
					DefaultToast.shortToastImage(x.app(), "网络连接失败", 0);
				} else {
					// An address must be tapped first; the button is disabled while the request
					// runs so the order cannot be sent twice.
					if (oaid != null && !oaid.equals("") && !oaid.equals("null")) {
						addrs_tj.setEnabled(false);
						jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
						setString();
					} else {
						Toast.makeText(ShopCar_addrs.this, "请选择收货地址！", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the add-address screen returns with request 2 and result 100, the addresses are
		// fetched again. list and the cart are emptied first; message 0 then appends the new rows
		// and initialize() reloads the cart.
		if (requestCode == 2 && resultCode == 100) {

			list.clear();
			shopAdapter.notifyDataSetChanged();
			listSq.clear();// 清空
			remark = "";
			pro_ids = "";
			pro_nums = "";
			spIds = "";

			yijiagou_remark = "";
			yijiagou_pro_ids = "";
			yijiagou_pro_nums = "";
			yijiagou_spIds = "";

			new Thread(new Runnable() {
				@Override
				public void run() {
					init();
				}
			}).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adapter over the activity's list; it is built with that same object, so rows reflect list
	 * directly.
	 */
	class shopCaraddrsListAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> shopcaraddrsList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		public shopCaraddrsListAdapter(ArrayList<HashMap<String, Object>> caraddrsList) {
			shopcaraddrsList = caraddrsList;
		}

		public void setList(ArrayList<HashMap<String, Object>> caraddrsList) {
			shopcaraddrsList = caraddrsList;
		}

		@Override
		public int getCount() {
			return shopcaraddrsList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopcaraddrsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.shopping_car_addrs_item, null);
			}
			RadioButton address = ((RadioButton) convertView.findViewById(R.id.address_item));

			TextView shouhuoren = (TextView) convertView.findViewById(R.id.shopping_car_addres_shouhuoren);
			TextView shouji = (TextView) convertView.findViewById(R.id.shopping_car_addres_shouji);
			TextView guhua = (TextView) convertView.findViewById(R.id.shopping_car_addres_guhua);
			TextView diqu = (TextView) convertView.findViewById(R.id.shopping_car_addres_diqu);
			TextView jiedao = (TextView) convertView.findViewById(R.id.shopping_car_addres_jiedao);
			TextView youbian = (TextView) convertView.findViewById(R.id.shopping_car_addres_youbian);
			
			// These activity fields are overwritten on every row bind, so they hold the values of
			// whichever row was drawn last.
			defaulString = shopcaraddrsList.get(position).get("defaultFlag").toString();
			aid = shopcaraddrsList.get(position).get("aid").toString();
			aids = MyString.insert(aids, aid);
			// The check state comes from the "ischecked" flag and is set both ways, because
			// recycled row views keep their previous state.
			if(list.get(position).get("ischecked").equals("1")){
				address.setChecked(true);
			}else{
				address.setChecked(false);
			}
			
			addressString = shopcaraddrsList.get(position).get("receiveName").toString() + "  "
					+ shopcaraddrsList.get(position).get("mobile").toString() + "  "
					+ shopcaraddrsList.get(position).get("phone").toString() + "  "
					+ shopcaraddrsList.get(position).get("state").toString() + "  "
					+ shopcaraddrsList.get(position).get("city").toString() + "  "
					+ shopcaraddrsList.get(position).get("district").toString() + "  "
					+ shopcaraddrsList.get(position).get("address").toString();

			shouhuoren.setText("收货人：" + shopcaraddrsList.get(position).get("receiveName").toString());
			shouji.setText("手    机：" + shopcaraddrsList.get(position).get("mobile").toString().replace("null", ""));
			guhua.setText("固    话：" + shopcaraddrsList.get(position).get("phone").toString().replace("null", "")
					);
			diqu.setText("地    区：" + shopcaraddrsList.get(position).get("state").toString() + ","
					+ shopcaraddrsList.get(position).get("city").toString() + ","
					+ shopcaraddrsList.get(position).get("district").toString());
			jiedao.setText("街    道：" + shopcaraddrsList.get(position).get("address").toString());
			youbian.setText("邮    编：" + shopcaraddrsList.get(position).get("zipCode").toString().replace("null", ""));

			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * Appends the freight query to sb; the caller must reset sb first and read it under the same
	 * lock. One pro_ids/totalnum/pro_nums triple is added per property, so product 7 with
	 * quantities 2 and 3 adds "&pro_ids=7&totalnum=5&pro_nums=2&pro_ids=7&totalnum=5&pro_nums=3".
	 */
	public void getData() {
		int m = listSq.size();

		sb.append(MyString.APP_SERVER_PATH + "login/neworder/freight.htm?oaid=").append(oaid).append("&uuid=").append(User.uuid);
		for (int i = 0; i < m; i++) {
			ArrayList<shopping_cart_product> list_product = listSq.get(i).shopping_cart_product_s;
			for (int j = 0; j < list_product.size(); j++) {
				ArrayList<shopping_cart_product_property> list_property = list_product.get(j).shopping_cart_product_property_s;
				int totalcount = 0;// 此 商品总数量
				for (int z = 0; z < list_property.size(); z++) {
					totalcount += list_property.get(z).productSl;// 加入
				}
				for (int z = 0; z < list_property.size(); z++) {
					sb.append("&pro_ids=").append(list_product.get(j).productId).append("&totalnum=").append(totalcount).append("&pro_nums=").append(list_property.get(z).productSl);
				}
			}
		}
	}

	/**
	 * The dialog cannot be closed by back or by a touch outside it; only its button dismisses it.
	 */
	private void ShowMsgDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
		
		final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
		mobileShowDialog.setCanceledOnTouchOutside(false);
		mobileShowDialog.setCancelable(false);//防止关闭

		// Width is five sixths of the screen, e.g. 900 px on a 1080 px screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
		mobileShowDialog.getWindow().setAttributes(lp);
		mobileShowDialog.setContentView(v, params);
		mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
		
		((TextView) v.findViewById(R.id.alter_dialog_title)).setText("订单提交出现问题");
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.VISIBLE);
		alter_dialog_content.setText("您的订单提交失败可能是由于您购买的是限购商品(超出限购数量),或商品已下架或其他未知异常，请核对后再下单（如多个商品共同提交出错，请尝试单个商品依次购买）");
		Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mobileShowDialog.dismiss();
			}
		});
		mobileShowDialog.show();

	}
}

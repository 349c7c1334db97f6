package com.jallatix.goodsstore;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

/**
 *商品在线版
 */
public class Goods_Online_Detail_View extends CheckWifiActivity implements View.OnClickListener {

	TextView com_jallatix_property_layout_pro_select,com_jallatix_property_layout_shopcar_count;//选择属性
	EditText com_jallatix_property_layout_count;//选择的个数
	LinearLayout com_jallatix_property_layout_to_show_go;//填充选择的属性，个数
	Button com_jallatix_property_layout_buy,com_jallatix_property_layout_car;//立即进货，加入购物车
	int property_size ;//属性的种类

	LinearLayout.LayoutParams params_show ;
	WebView webView;
	int shopcar_count_buynow;//加入购物车和立即购买时商品的数量

	String smallnum, metric = "";
	String saleNumber = "";

	Map<String, String> map = new HashMap<String, String>();
	Map<String, String> map_reslut = new HashMap<String, String>();

	private boolean com_jallatix_property_layout_car_isCan = true;

	private DbManager ftdb;

	private boolean isScreenAdvert;

	private String DetailproductId;
	private String shopName;
	String goodsTitle;
	String beixunLogo;

	IUiListener iUiListener;

	@Override
	public void onBackPressed() {
		// super.onBackPressed() runs first, and the main index is started after it. That happens
		// every time when isScreenAdvert is set, and otherwise only when islogin is false.
		super.onBackPressed();
		if (isScreenAdvert) {
		Intent intents = new Intent(this, MainIndexActivity.class);
		// Extra "address" 0 is passed to MainIndexActivity every time this screen opens it.
		intents.putExtra("address", 0);
		startActivity(intents);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			if (!islogin) {
				Intent intent1 = new Intent(this, MainIndexActivity.class);
				intent1.putExtra("address", 0);
				startActivity(intent1);
			}
			
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	String userId="";

	LayoutInflater inflater;
	int isJuFlag;

	Dialog DialogFreight;

	private IWXAPI api;

	@Override
	public void onDestroy() {
		inflater = null;
		// The WeChat API is unregistered before super.onDestroy(), and the database is closed
		// after it. A close failure is only printed.
		if (api != null)
			api.unregisterApp();
		super.onDestroy();
		if(ftdb!=null){
			try {
				ftdb.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This forwards the result to the Tencent SDK so that iUiListener gets the share or login
		// callback.
		Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
	}

	private void setWebView(){
		webView =(WebView)findViewById(R.id.goodsDetialWebView);
		// The minimum height is the full screen height, so the page area is never shorter than one
		// screen before the content loads.
		webView.setMinimumHeight(ScreenUtils.getScreenHeight(x.app()));
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setDefaultFontSize(20);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
	}

	/**
	 * Rewrites product-detail HTML for the WebView. It drops every double-quoted style attribute
	 * (case-insensitive), trims, removes the exact text "<br />", and gives each img a full width.
	 * For example, <p style="a:b">x<br /><img src="y"> becomes <p >x<img  width="100%"  src="y">.
	 * A "<br>" or "<BR />" is kept, and a null input throws.
	 */
	public static String delHTMLTag(String htmlStr) {
		String regEx_style = "style=\"[^\"]+\"";
		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll(""); // 过滤style属性
		htmlStr = htmlStr.trim();
		htmlStr = htmlStr.replaceAll("<br />", "");
		htmlStr = htmlStr.replaceAll("<img", "<img  width=\"100%\" ");
		return htmlStr;
	}

	public void createDialogFreight() {
		// This builds a full-width dialog anchored to the bottom of the screen that closes on an
		// outside tap. It is only created here, not shown.
		DialogFreight = new Dialog(Goods_Online_Detail_View.this, R.style.Dialog_switch1);
		LayoutInflater inflater = (LayoutInflater) Goods_Online_Detail_View.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.set_freight_show, null);
		DialogFreight.setContentView(v);
		DialogFreight.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = DialogFreight.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		DialogFreight.getWindow().setAttributes(params);
		Window window = DialogFreight.getWindow();
		window.setWindowAnimations(R.style.map_switch_anim1);
		// 设置显示位置
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		CityAdapter adapter = new CityAdapter(Goods_Online_Detail_View.this);
		GridView g = (GridView) v.findViewById(R.id.set_city_show_gridview);
		g.setAdapter(adapter);
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
	}

	/**
	 * Checks the chosen attributes and quantity, then sets the buy and cart buttons. When t is 1,
	 * the attribute failure also greys out the buy button; when t is 2, it only clears the cart
	 * flag and shows a toast. The checks run in order, and the first failing one returns.
	 */
	private void setChange(int t) {
		if (t == 1 && (property_size > 0 && map.size() != property_size)) {
			// 按钮不可点
			com_jallatix_property_layout_buy.setEnabled(false);
			com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#bbbbbb"));
			com_jallatix_property_layout_car.setEnabled(true);
			com_jallatix_property_layout_car.setBackgroundColor(Color.parseColor("#fb8100"));

			DefaultToast.shortToast(Goods_Online_Detail_View.this,"请选择产品的属性");
			com_jallatix_property_layout_car_isCan = false;
		} else if (t == 2 && (property_size > 0 && map.size() != property_size)) {
			com_jallatix_property_layout_car_isCan = false;
			DefaultToast.shortToast(x.app(), "请选择产品的属性");
		} else if (com_jallatix_property_layout_count.getText() == null) {
			com_jallatix_property_layout_car_isCan = false;
			DefaultToast.shortToast(x.app(), "购买数量不足");
		} else if (com_jallatix_property_layout_count.getText().toString().equals("0")
				|| com_jallatix_property_layout_count.getText().toString().equals("")) {
			com_jallatix_property_layout_buy.setEnabled(false);
			com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#bbbbbb"));
			com_jallatix_property_layout_car.setEnabled(true);
			com_jallatix_property_layout_car.setBackgroundColor(Color.parseColor("#fb8100"));

			DefaultToast.shortToast(Goods_Online_Detail_View.this,  "数量不能小于0");
			com_jallatix_property_layout_car_isCan = false;
		} else {

			com_jallatix_property_layout_to_show_go.removeAllViews();
			// Both strings must hold integers by now, or parseInt throws NumberFormatException.
			// saleNumber starts as "", so it has to be set before this branch runs. Going over
			// saleNumber is reported as the purchase limit when isJuFlag is non-zero, and as stock
			// otherwise.
			if (Integer.parseInt(com_jallatix_property_layout_count.getText().toString()) > Integer
					.parseInt(saleNumber)) {

				// 按钮不可点
				com_jallatix_property_layout_buy.setEnabled(false);
				com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#bbbbbb"));
				com_jallatix_property_layout_car.setEnabled(true);
				com_jallatix_property_layout_car.setBackgroundColor(Color.parseColor("#fb8100"));
				if (isJuFlag != 0) {
					DefaultToast.shortToast(x.app(), "不允许超过限购数量");
					com_jallatix_property_layout_car_isCan = false;
				} else {
					DefaultToast.shortToast(x.app(), "不允许超过库存量");
					com_jallatix_property_layout_car_isCan = false;
				}


			} else {
				// Clearing first means the map holds exactly one entry, so the loop below runs
				// once and shows a single row.
				map_reslut.clear();
				// The key is the selector text after its first four characters, so that text must
				// be at least four characters long. For example, "ABCDred" gives "red".
				map_reslut.put(com_jallatix_property_layout_pro_select.getText().toString()
						.substring(4), com_jallatix_property_layout_count.getText()
						.toString());
				Iterator<String> iterator = map_reslut.keySet().iterator();
				int shopcar_count = 0;
				while (iterator.hasNext()) {

					final String s = iterator.next();

					// A non-numeric quantity adds nothing and gets no row, so the total stays 0
					// and the buy button is disabled below.
					if (StringsUtils.isNumeric(map_reslut.get(s))) {
						shopcar_count = shopcar_count
								+ Integer.parseInt(map_reslut.get(s));

						final View property_show_select = inflater.inflate(
								R.layout.property_show_select, null);
						property_show_select.setLayoutParams(params_show);
						TextView add_some = (TextView) property_show_select
								.findViewById(R.id.property_show_select_text);
						add_some.setText(s + "数量：" + map_reslut.get(s) + metric);
						property_show_select
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Tapping a row removes that selection and recomputes the
										// total from what is left. The same three-way rule as the
										// outer check is then applied.
										map_reslut.remove(s);
										com_jallatix_property_layout_to_show_go
												.removeView(property_show_select);

										Iterator<String> iterator = map_reslut
												.keySet().iterator();
										int shopcar_count = 0;
										while (iterator.hasNext()) {

											String s = iterator.next();

											if (StringsUtils
													.isNumeric(map_reslut.get(s))) {
												shopcar_count = shopcar_count
														+ Integer
														.parseInt(map_reslut
																.get(s));
											}
										}


										if (shopcar_count <= 0) {
											com_jallatix_property_layout_buy.setEnabled(false);
											com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#bbbbbb"));

											com_jallatix_property_layout_car.setEnabled(true);
											com_jallatix_property_layout_car.setBackgroundColor(Color.parseColor("#fb8100"));
										} else if (shopcar_count < Integer
												.parseInt(smallnum)) {
											com_jallatix_property_layout_shopcar_count
													.setVisibility(View.VISIBLE);

											// This is the shortfall to the minimum order smallnum.
											// For example, with smallnum 10 and 3 chosen, cc is 7.
											// smallnum must parse as an integer.
											int cc = Integer.parseInt(smallnum)
													- shopcar_count;
											com_jallatix_property_layout_shopcar_count
													.setText(Html.fromHtml("购买数量："
															+ "<font color='#FE6C0C'>" + "您购买了"
															+ shopcar_count
															+ metric
															+ ",还差" + cc + metric
															+ "才可下单" + "</font>"));
											com_jallatix_property_layout_buy.setEnabled(false);
											com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#bbbbbb"));

											com_jallatix_property_layout_car.setEnabled(true);
											com_jallatix_property_layout_car.setBackgroundColor(Color.parseColor("#fb8100"));

											com_jallatix_property_layout_car_isCan = false;
											DefaultToast.shortToast(x.app(), "购买数量不足");
										} else {
											// 加入购物车和立即购买按钮可点
											shopcar_count_buynow = shopcar_count;
											com_jallatix_property_layout_shopcar_count
													.setText(Html
															.fromHtml("购买数量："
																	+ "<font color='#FE6C0C'>"
																	+ "您购买了"
																	+ shopcar_count
																	+ metric
																	+ "</font>"));

											com_jallatix_property_layout_buy.setEnabled(true);
											com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#dc1a00"));

											com_jallatix_property_layout_car.setEnabled(true);
											com_jallatix_property_layout_car.setBackgroundColor(Color.parseColor("#fb8100"));
										}
									}
								});
					}
				}

				// If the total is 0 or less, buying is disabled. Below smallnum, the shortfall is
				// shown and the cart flag is cleared. Otherwise, both buttons are enabled.
				if (shopcar_count <= 0) {
					com_jallatix_property_layout_buy.setEnabled(false);
					com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#bbbbbb"));

					com_jallatix_property_layout_car.setEnabled(true);
					com_jallatix_property_layout_car.setBackgroundColor(Color.parseColor("#fb8100"));
				} else if (shopcar_count < Integer.parseInt(smallnum)) {
					com_jallatix_property_layout_shopcar_count
							.setVisibility(View.VISIBLE);

					int cc = Integer.parseInt(smallnum) - shopcar_count;
					com_jallatix_property_layout_shopcar_count.setText(Html
							.fromHtml("购买数量："
									+ "<font color='#FE6C0C'>" + "您购买了"
									+ shopcar_count + metric + ",还差" + cc
									+ metric + "才可下单" + "</font>"));

					com_jallatix_property_layout_buy.setEnabled(false);
					com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#bbbbbb"));

					com_jallatix_property_layout_car.setEnabled(true);
					com_jallatix_property_layout_car.setBackgroundColor(Color.parseColor("#fb8100"));

					com_jallatix_property_layout_car_isCan = false;
					DefaultToast.shortToast(x.app(), "购买数量不足");
				} else {
					// 加入购物车和立即购买按钮可点
					shopcar_count_buynow = shopcar_count;
					com_jallatix_property_layout_shopcar_count
							.setText(Html.fromHtml("购买数量："
									+ "<font color='#FE6C0C'>" + "您购买了"
									+ shopcar_count + metric + "</font>"));
					com_jallatix_property_layout_buy.setEnabled(true);
					com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#dc1a00"));

					com_jallatix_property_layout_car.setEnabled(true);
					com_jallatix_property_layout_car.setBackgroundColor(Color.parseColor("#fb8100"));
				}
			}

		}
	}

	//点老板联系
	public void relatedUserDialog() {
		// Opens chat with the shop owner and passes the current product's title, image and id.
		Intent intent = new Intent(x.app(), OtherChatListActivity.class);
		intent.putExtra("otherId", userId);
		intent.putExtra("relatedName", shopName);
		intent.putExtra("fromwhere","product");
		intent.putExtra("productTitle", goodsTitle);
		intent.putExtra("productImg", beixunLogo);
		intent.putExtra("productId", DetailproductId);

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	//发送到店留言
	private void leaveWordSend(boolean isLiuYan, final String relatedName,
									 final String content, final String relatedId,
									 final String relatedUserId) {
		// An empty uuid is treated as logged out, so the user is sent to login and nothing is
		// posted.
		if (User.uuid.length() == 0) {
			Intent intent1 = new Intent(this, LoginActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			String sendLeaveWordUrl = MyString.APP_SERVER_PATH
					+ "login/leaveword/ajaxInsert.htm";

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("relatedId", relatedId);

			// userId is the shop owner's id and goes to shopUserId. The sender's own id is
			// User.userId.
			map.put("shopUserId", userId);
			map.put("shopName", shopName);


			map.put("relatedUserId", relatedUserId);

			map.put("relatedName", relatedName);
			// The sender name falls back from shop name to nickname, and from nickname to user id
			// when the nickname is empty.
			if (User.shopname != null && User.shopname.length() > 0) {
				map.put("sayerName", User.shopname);
			} else {
				map.put("sayerName", "".equals(User.nick) ? User.userId : User.nick);
			}

			map.put("sayerUserId", User.userId);
			map.put("context", content);
			map.put("uuid", User.uuid);

			Logger.getLogger(this.getClass()).d("sendLeaveWordUrl=%s",
					sendLeaveWordUrl);
			initXutils.Post(sendLeaveWordUrl, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						// The key is looked up in the raw text before getBoolean, which throws if
						// the key is absent. A true canwordflag means the daily message limit is
						// reached.
						if (result.indexOf("canwordflag") > 0
								&& js.getBoolean("canwordflag")) {
							DefaultToast.shortToast(
									Goods_Online_Detail_View.this,
									"每天只能留言十家商铺,请明天再试");
						} else {
							if (js.getBoolean("success")) {

								DefaultToast.shortToast(
										Goods_Online_Detail_View.this, "发送成功");
							} else {
								DefaultToast.shortToast(
										Goods_Online_Detail_View.this, "发送失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						DefaultToast.shortToast(Goods_Online_Detail_View.this,
								"留言失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.shortToast(Goods_Online_Detail_View.this,
							"留言失败");
				}
			});
		}
	}
}

package com.jallatix.goodsstore;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jallatix.activity.ImageDetailShow;
import com.jallatix.db.DBHelper;
import com.jallatix.models.productModel;
import com.jallatix.utils.DateUtil;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.HardInfo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.User;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Product detail screen. The handler built in setHandler parses the product JSON, then fills the
 * image pager, the tiered or group-buy prices and the freight line, and runs the cart and buy-now
 * flows. isWifi, isAway and imageOptions are inherited from CheckWifiActivity.
 */
public class Goods_Online_Detail_View extends CheckWifiActivity implements View.OnClickListener {
	private String sale_price_buy_now;

	private TextView goods_detail_noprice;

	String goodsId;
	private String DetailproductId;
	String shopId = "";

	String userId = "";
	LinearLayout goods_detail_jupianyi_top;
	LinearLayout goods_detail_jupianyi_bottom;
	LinearLayout goods_stail_jupianyi_layout;
	TextView goods_detail_jupianyi_price;
	TextView goods_detail_jupianyi_time;
	TextView goods_detail_jupianyi_max;
	private TextView yiwujia_min;
	private TextView yiwujia_min_jiage;
	private TextView yiwujia_modle;
	private TextView yiwujia_modle_jiage;
	private TextView yiwujia_max;
	private TextView yiwujia_max_jiage;
	private View yiwujia_line_modle;
	private View yiwujia_line_max;
	private ImageView goods_you_detail;
	private TextView goods_name_detail;
	private TextView jianjie_goods_detail;
	private TextView gotnum_goods_detail;
	private TextView minnum_goods_detail;
	private RelativeLayout goods_detail_tall_layout;
	private LinearLayout goodsinfo_goods_detail;
	private LinearLayout goods_stail_jiage_layout;
	private TextView startBuy_goods_detail;
	private TextView goods_detail_shopname;
	private LinearLayout goods_info_zong;
	private LinearLayout ProductInformationLoadingView;
	private ProgressDialog pdDialog;
	private RelativeLayout noGoodsToas;
	private DBHelper dbHelper;
	private String contact;
	private String mobile;
	private String telephone;
	String jumaxNum;
	String jugoodsNum;
	String justartTime;
	String juendTime;
	String juprice;
	/**
	 * Group-buy state: 1 means the activity is running, 2 means it has not started yet, and 0
	 * means there is no usable group-buy. Any non-zero value shows the group-buy layout in place
	 * of the tier layout and prices buy-now from juprice.
	 */
	int isJuFlag;
	String picArray;
	ProgressBar goods_chart_pb;
	/**
	 * Quantity used for the 10002 buy-now total. It is compared against startNumber0 and
	 * startNumber1 to pick the price tier.
	 */
	int shopcar_count_buynow;
	int pages;
	String metric = "";
	private TextView buyButton;
	private TextView buynow;
	LinearLayout startchat;
	private LinearLayout goods_detail_youhuiquan;
	String frombbsid_url;
	String fromLogin;
	private ImageView imageView;
	String fromnick;
	String smallprice;
	String smallnum;
	private TextView to_get_city_freight;
	Button to_select_city;
	String priceArrays;
	private productModel pmodel;
	private ViewPager adViewPager;
	private AdPageAdapter adapter;
	String logo;
	private ImageView goods_detail_kefu_tv;

	Button com_jallatix_property_layout_car;

	Button com_jallatix_property_layout_buy;

	String goodsDetailString;

	int priceNum;
	
	String justartNum;
	
	String beixunLogo;

	
	String goodsTitle;

	private LinearLayout goods_detail_jianjie_ly;
	LinearLayout showPayStyle;
	JSONArray propertyList;
	
	Dialog dialog2;
	String bbsId = "";
	String loginId;
	
	String spBzString = "";
	String shareContent = "";

	TextView popo_text;

	/**
	 * Holds only the gallery images, never the cover. Its first logo becomes the cart picture;
	 * when it is empty, beixunLogo is used instead.
	 */
	ArrayList<HashMap<String, Object>> listPrc = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> map2 = null;
	int freedelivery;

	String saleNumber = "";
	Dialog setProperty;
	private String shopName;
	ArrayList<String> listPicture = new ArrayList<String>();
	
	int freightTemplateId;
	String priceType = "";
	
	private List<View> mPageViews = new ArrayList<View>();

	
	/**
	 * Price tiers filled from sdiProductsPriceList in array order. Index 0 carries the largest
	 * start quantity, and the last filled index is the minimum order, which is copied into
	 * minNumber.
	 */
	String startNumber0;
	String startNumber1;
	String startNumber2;
	String conferPrice0;
	String conferPrice1;
	String conferPrice2;

	String marketCode;
	private String minNumber;
	Map<String, String> map_reslut = new HashMap<String, String>();
	String sellFlag;
	String sellprice;
	String title;

	Handler handler;

	/**
	 * Pager over prebuilt views. The list is kept by reference, so views added to mPageViews later
	 * change getCount.
	 */
	private final class AdPageAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * A view can have only one parent, so it must be removed here before the pager can add it
		 * again.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		public int getCount() {
			return views.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Creates the UI-thread handler, which must exist before any request or worker thread posts to
	 * it. Follow-up codes are posted through the same field, so they are handled after the current
	 * message.
	 */
	void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// msg.obj is the raw product response text. pmodel must already hold the same
				// product, because its audit, sell and mode flags are read here.
				case 1:
					try {
						String jsonString = msg.obj.toString();
						if (jsonString
								.indexOf("redirect:http://www.store.example//web/sys/error.htm") > 0) {
							Message msg1 = new Message();
							msg1.what = 6;
							handler.sendMessage(msg1);
						} else {

							JSONObject jsObject = new JSONObject(
									msg.obj.toString());
							sellFlag = pmodel.getSellflag();
							// The product is shown as unavailable (message 6) unless it is audited
							// ("1") and its sellFlag is not "0". Products with productMode "2"
							// skip this check.
							if ((!pmodel.getDetail().getProductDetailVO()
									.getIsaduit().equals("1") || pmodel
									.getDetail().getProductDetailVO()
									.getSellFlag().equals("0"))
									&& !pmodel.getDetail().getProductDetailVO()
											.getProductMode().equals("2")) {
								handler.sendEmptyMessage(6);
								return;
							}
							// A footprint is recorded only for products that passed the
							// availability check.
							addFootPrint();
							if (jsonString.contains("shopinfo")) {
								JSONObject shopinfo = jsObject
										.getJSONObject("shopinfo");
								JSONObject shop = shopinfo
										.getJSONObject("shop");
								bbsId = pmodel.getBbsId();
								shopId = shop.getString("shopId");
								loginId = pmodel.getLoginId();
								contact = shop.getString("contacter");
								// org.json returns the text "null" for JSON nulls, so that word is
								// stripped to leave an empty string.
								mobile = shop.getString("mobile").trim()
										.replace("null", "");
								shopName = shop.getString("shopName")
										.trim().replace("null", "");
								if (shopName == null) {
									shopName = "";
								}
								marketCode = shop.getString("marketCode")
										.trim().replace("null", "");
								if (marketCode == null) {
									marketCode = "10";
								}
								// An empty market code falls back to "10".
								if (marketCode.length() == 0) {
									marketCode = "10";
								}
								fromLogin = shop.getString("userId").trim()
										.replace("null", "");
								fromnick = shopName;
								// The avatar address is built from the formatted bbsId plus a
								// fixed suffix.
								StringBuilder sbid = new StringBuilder();
								sbid.append("http://bbs.store.example/uc_server/data/avatar/");
								sbid.append(StringsUtils
										.formatAuthorid(bbsId));
								sbid.append("_avatar_middle.jpg");
								frombbsid_url = sbid.toString();
								// A JSON null phone becomes empty. Any other number not starting
								// with "0" gets "0632" in front; for example "1234567" becomes
								// "06321234567".
								if (shop.getString("telephone").equals(
										"null")) {
									telephone = "";
								} else {
									telephone = shop
											.getString("telephone").trim();
									if (!telephone.startsWith("0")) {
										telephone = "0632" + telephone;
									}
								}
								// A missing propertyList becomes an empty array, so later reads do
								// not throw.
								try {
									propertyList = jsObject
											.getJSONArray("propertyList");
								} catch (Exception e) {
									propertyList = new JSONArray();
								}
							} else {
								telephone = "";
								mobile = "";
							}
							// Every group-buy field is read inside one try. Any missing key or
							// unparsable price ends in the catch and sets isJuFlag to 0, which
							// hides the group-buy layout.
							try {
								JSONObject productJuNewBo = jsObject
										.getJSONObject("productJuNewBo");
								String isJuFlags = jsObject
										.getString("isJuFlag");
								justartNum = productJuNewBo
										.getString("startNum");
								jumaxNum = productJuNewBo
										.getString("purchaseNum");
								jugoodsNum = productJuNewBo
										.getString("goodsNum");
								justartTime = productJuNewBo
										.getString("startTime");
								juendTime = productJuNewBo
										.getString("endTime");
								juprice = productJuNewBo.getString("price");
								if (isJuFlags.toLowerCase().equals("true")) {
									isJuFlag = 1;
									// A delay of 0 still defers setTime to a later pass of the
									// message loop, after this message finishes.
									goods_detail_jupianyi_time.postDelayed(
											setTime, 0);

								} else {
									// Before the start time, the activity is shown in its other
									// colours and the buy button stays disabled.
									isJuFlag = 2;
									goods_detail_jupianyi_time
											.setText("活动于 "
													+ DateUtil
															.parseToStringDateTime(justartTime)
													+ "开始");
									goods_detail_jupianyi_top
											.setBackgroundColor(Color
													.parseColor("#31b69f"));
									goods_detail_jupianyi_bottom
											.setBackgroundColor(Color
													.parseColor("#eaf8f5"));
									buyButton.setVisibility(View.VISIBLE);
									buynow.setVisibility(View.GONE);
									buyButton.setEnabled(false);
									buyButton
											.setBackgroundColor(Color
													.parseColor("#9d9d9d"));
								}
								// juprice is in cents: "1990" is shown as "￥19.9". A non-numeric
								// value already throws here and reaches the catch, before the
								// isNumeric check below runs.
								goods_detail_jupianyi_price
										.setText("￥"
												+ String.valueOf((Double
														.valueOf(juprice) / 100)));
								if (!MyString.isNumeric(juprice)) {
									isJuFlag = 0;
								}
								// Without a numeric stock figure, stock defaults to 10000. Without
								// a numeric per-ID limit, the limit falls back to stock and the
								// limit text is cleared.
								if (!MyString.isNumeric(jugoodsNum)) {
									jugoodsNum = "10000";
								}
								if (!MyString.isNumeric(jumaxNum)) {
									goods_detail_jupianyi_max.setText("");
									jumaxNum = jugoodsNum;
								} else {
									goods_detail_jupianyi_max
											.setText("每个ID限购" + jumaxNum
													+ metric);
								}
							} catch (Exception e) {
								isJuFlag = 0;
							}

							// detail, productDetailVO.priceType and sdiProductsPicList are read
							// without a fallback. If they are missing, the JSONException ends in
							// message 0.
							JSONObject jsonGoodsInfo = jsObject
									.getJSONObject("detail");

							userId = jsonGoodsInfo.getString("userId");

							goodsId = jsonGoodsInfo.getString("id");

							// A missing price list leaves priceArrays empty and priceNum at 0, so
							// no tier is filled.
							JSONArray priceArray = null;
							try {
								priceArray = jsonGoodsInfo
										.getJSONArray("sdiProductsPriceList");
								priceArrays = priceArray.toString();
							} catch (Exception e) {
								priceArrays = "";
								priceArray = new JSONArray();
							}
							JSONObject productDetailVO = null;
							try {
								productDetailVO = jsonGoodsInfo
										.getJSONObject("productDetailVO");
							} catch (Exception e) {
								productDetailVO = new JSONObject();
							}

							priceType = productDetailVO.getString("priceType");

							goodsTitle = productDetailVO
									.getString("title");
							shareContent = goodsTitle;

							String jieshao = "";
							if (productDetailVO.getString("introduction")
									.equals("null")) {
								goods_detail_jianjie_ly
										.setVisibility(View.GONE);
								((TextView) findViewById(R.id.forscroll))
										.setVisibility(View.INVISIBLE);

							} else {
								jieshao = productDetailVO.getString(
										"introduction").trim();
							}
							// "null", empty or non-numeric supply all become "1000", so the later
							// Integer.parseInt(saleNumber) gets a number.
							saleNumber = productDetailVO.getString(
									"saleNumber")
									.replace("null", "1000");
							if (saleNumber.length() == 0) {
								saleNumber = "1000";
							} else {
								if (!MyString.isNumeric(saleNumber)) {
									saleNumber = "1000";
								}
							}
							goodsDetailString = productDetailVO
									.getString("detaill");

							if (goodsDetailString.equals("")
									|| goodsDetailString.equals("null")) {
								goodsinfo_goods_detail
										.setVisibility(View.INVISIBLE);
							}
							// A non-numeric template id defaults to 2, which is shown as freight
							// paid on delivery below.
							if (MyString.isNumeric(productDetailVO
									.getString("freightTemplateId"))) {
								freightTemplateId = productDetailVO
										.getInt("freightTemplateId");
							} else {
								freightTemplateId = 2;
							}

							if (MyString.isNumeric(productDetailVO
									.getString("freedelivery"))) {
								freedelivery = productDetailVO
										.getInt("freedelivery");
							} else {
								freedelivery = 0;
							}

							// Every branch resolves the cover the same way: links on the HD host
							// are kept as they are, and all others go through toSelecctImagPath.
							if (isWifi) {
								if (HardInfo.disWidth > 720) {
									if (productDetailVO.getString("picture3")
											.contains("hd.store.example")) {
										beixunLogo = productDetailVO
												.getString("picture3");
									} else {
										beixunLogo = MyString.toSelecctImagPath(productDetailVO
												.getString("picture3"));
									}
								} else {
									if (productDetailVO.getString("picture3")
											.contains("hd.store.example")) {
										beixunLogo = productDetailVO
												.getString("picture3");
									} else {
										beixunLogo = MyString.toSelecctImagPath(productDetailVO
												.getString("picture3"));
									}
								}
							} else {
								if (productDetailVO.getString("picture3")
										.contains("hd.store.example")) {
									beixunLogo = productDetailVO
											.getString("picture3");
								} else {
									beixunLogo = MyString.toSelecctImagPath(productDetailVO
											.getString("picture3"));
								}
							}

							// The cover is added first, both to listPicture and as pager page 0,
							// so page index and listPicture index stay in step for
							// ImageDetailShow.
							listPicture.add(beixunLogo);
							ImageView logoView = new ImageView(
									Goods_Online_Detail_View.this);

							logoView
									.setScaleType(ImageView.ScaleType.CENTER_CROP);

							logoView.setTag("img-" + 1);
							// Images are bound only on Wi-Fi or when isAway is set. Otherwise the
							// cover stays blank and gallery pages keep the loading placeholder.
							if (isWifi) {
								// 判断是否wifi网络
								x.image().bind(logoView, beixunLogo,
										imageOptions);
							} else if (isAway) {
								x.image().bind(logoView, beixunLogo,
										imageOptions);
							}

							mPageViews.add(logoView);
							logoView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(
													Goods_Online_Detail_View.this,
													ImageDetailShow.class);
											intent.putExtra("thisPicUrl",
													listPicture);
											intent.putExtra("number",
													pages);
											startActivity(intent);
											overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_left_out);
										}
									});
							jianjie_goods_detail.setText(jieshao);
							int innerType = productDetailVO
									.getInt("innertype");
							// The two-character prefix is painted transparent, so it takes up
							// space in front of the title without being seen. The span end of 2
							// must match the prefix length.
							if (innerType > 0) {
								goods_you_detail.setVisibility(View.VISIBLE);
								SpannableStringBuilder builder = new SpannableStringBuilder(
										"\u7f292" + goodsTitle);
								ForegroundColorSpan whiteSpan = new ForegroundColorSpan(
										Color.TRANSPARENT);
								builder.setSpan(whiteSpan, 0, 2,
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								goods_name_detail.setText(builder);
							} else {

								goods_name_detail.setText(goodsTitle);
							}
							metric = productDetailVO.getString("metric")
									.replace("null", "");

							// sellPrice is in cents; "2500" becomes "25.0". An empty or null value
							// becomes "0".
							smallprice = productDetailVO.getString(
									"sellPrice").replace("null", "0");
							if (smallprice.equals("")) {
								smallprice = "0";
							}
							smallprice = String.valueOf(Double
									.valueOf(smallprice) / 100.0);
							// The raw text is checked for smallnum. When it is absent, the minimum
							// is "0" and its labels are hidden.
							if (jsonString.indexOf("smallnum") >= 0) {
								smallnum = jsObject.getString("smallnum");
							} else {
								smallnum = "0";
								minnum_goods_detail.setVisibility(View.GONE);
								startBuy_goods_detail
										.setVisibility(View.GONE);

							}

							gotnum_goods_detail.setText("供货量"
									+ saleNumber + metric);
							minnum_goods_detail.setText(smallnum);

							goods_detail_shopname.setText(shopName);
							JSONArray picArray = jsonGoodsInfo
									.getJSONArray("sdiProductsPicList");

							String thisPicUrl = "";
							String thisPicUrlHd = "";
							String picurl;
							if (isWifi) {
								picurl = "picture3";
							} else {
								picurl = "picture3";
							}
							int picNum = picArray.length();
							if (picNum > 0) {

								for (int i = 0; i < picNum; i++) {
									JSONObject jsonItem = (JSONObject) picArray
											.get(i);
									if (jsonItem
											.getString(picurl)
											.contains("hd.store.example")) {
										thisPicUrlHd = jsonItem
												.getString(picurl);
									} else {
										thisPicUrlHd = MyString.toSelecctImagPath(jsonItem
												.getString(picurl));
									}
									thisPicUrl = thisPicUrlHd;
									listPicture.add(thisPicUrl);
									ImageView imageView = new ImageView(
											Goods_Online_Detail_View.this);

									imageView
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
									imageView
											.setImageResource(R.drawable.default_pic_loading);

									if (isWifi) {
										// 判断是否wifi网络
										x.image().bind(imageView, thisPicUrl,
												imageOptions);
									}else {
										if (isAway) {
											x.image().bind(imageView, thisPicUrl,
													imageOptions);
										}
									}
									mPageViews.add(imageView);
									imageView
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(
														View arg0) {
													Intent intent = new Intent(
															Goods_Online_Detail_View.this,
															ImageDetailShow.class);
													intent.putExtra(
															"thisPicUrl",
															listPicture);
													intent.putExtra(
															"number",
															pages);
													startActivity(intent);
													overridePendingTransition(
															R.anim.push_left_in,
															R.anim.push_left_out);
												}
											});
									// Only gallery entries go into listPrc; the cover is never
									// added.
									map2 = new HashMap<String, Object>();
									map2.put("logo", thisPicUrl);
									listPrc.add(map2);
								}
							}
							// The adapter is attached only after every page exists, because it
							// reads the list size.
							initCirclePoint();
							adapter = new AdPageAdapter(mPageViews);
							adViewPager.setAdapter(adapter);
							title = productDetailVO.getString("title")
									.trim();
							// priceType "1" or "2" uses quantity tiers, "3" uses a single price,
							// and any other type disables buying.
							if (priceType.equals("1")
									|| priceType.equals("2")) {
								priceNum = priceArray.length();
								if (priceNum > 0) {
									// With three tiers, the last entry is the minimum order and
									// the first is the largest quantity. A "null" conferPrice
									// falls back to sellPrice, and both are converted from cents,
									// so "150" becomes "1.5".
									if (priceNum == 3) {
										JSONObject item = (JSONObject) priceArray
												.get(0);
										startNumber0 = item
												.getString("startNumber");
										if (!item.getString("conferPrice")
												.equals("null")) {
											conferPrice0 = String
													.valueOf(Double
															.valueOf(item
																	.getString("conferPrice")) / 100.0);
										} else {
											conferPrice0 = String
													.valueOf(Double
															.valueOf(item
																	.getString("sellPrice")) / 100.0);
										}
										item = (JSONObject) priceArray
												.get(1);
										startNumber1 = item
												.getString("startNumber");
										if (!item.getString("conferPrice")
												.equals("null")) {
											conferPrice1 = String
													.valueOf(Double
															.valueOf(item
																	.getString("conferPrice")) / 100.0);
										} else {
											conferPrice1 = String
													.valueOf(Double
															.valueOf(item
																	.getString("sellPrice")) / 100.0);
										}
										item = (JSONObject) priceArray
												.get(2);
										startNumber2 = item
												.getString("startNumber");
										if (!item.getString("conferPrice")
												.equals("null")) {
											conferPrice2 = String
													.valueOf(Double
															.valueOf(item
																	.getString("conferPrice")) / 100.0);
										} else {
											conferPrice2 = String
													.valueOf(Double
															.valueOf(item
																	.getString("sellPrice")) / 100.0);
										}

										minNumber = startNumber2;
										yiwujia_min.setText(startNumber2
												+ metric + "起批");
										yiwujia_min_jiage.setText("￥"
												+ conferPrice2);
										yiwujia_modle.setText(startNumber1
												+ metric);
										yiwujia_modle_jiage.setText("￥"
												+ conferPrice1);
										yiwujia_max.setText(startNumber0
												+ metric);
										yiwujia_max_jiage.setText("￥"
												+ conferPrice0);
										yiwujia_min.setVisibility(View.VISIBLE);
										yiwujia_min_jiage
												.setVisibility(View.VISIBLE);
										yiwujia_modle
												.setVisibility(View.VISIBLE);
										yiwujia_modle_jiage
												.setVisibility(View.VISIBLE);
										yiwujia_max.setVisibility(View.VISIBLE);
										yiwujia_max_jiage
												.setVisibility(View.VISIBLE);
									} else if (priceNum == 2) {
										JSONObject item = (JSONObject) priceArray
												.get(0);
										startNumber0 = item
												.getString("startNumber");
										if (!item.getString("conferPrice")
												.equals("null")) {
											conferPrice0 = String
													.valueOf(Double
															.valueOf(item
																	.getString("conferPrice")) / 100.0);
										} else {
											conferPrice0 = String
													.valueOf(Double
															.valueOf(item
																	.getString("sellPrice")) / 100.0);
										}
										item = (JSONObject) priceArray
												.get(1);
										startNumber1 = item
												.getString("startNumber");
										if (!item.getString("conferPrice")
												.equals("null")) {
											conferPrice1 = String
													.valueOf(Double
															.valueOf(item
																	.getString("conferPrice")) / 100.0);
										} else {
											conferPrice1 = String
													.valueOf(Double
															.valueOf(item
																	.getString("sellPrice")) / 100.0);
										}

										minNumber = startNumber1;
										yiwujia_min.setText(startNumber1
												+ metric + "起批");
										yiwujia_min_jiage.setText("￥"
												+ conferPrice1);
										yiwujia_modle.setText(startNumber0
												+ metric);
										yiwujia_modle_jiage.setText("￥"
												+ conferPrice0);
										yiwujia_min.setVisibility(View.VISIBLE);
										yiwujia_min_jiage
												.setVisibility(View.VISIBLE);
										yiwujia_modle
												.setVisibility(View.VISIBLE);
										yiwujia_modle_jiage
												.setVisibility(View.VISIBLE);
										yiwujia_line_max
												.setVisibility(View.GONE);
										yiwujia_max.setVisibility(View.GONE);
										yiwujia_max_jiage
												.setVisibility(View.GONE);
									} else {
										JSONObject item = (JSONObject) priceArray
												.get(0);
										startNumber0 = item
												.getString("startNumber");
										if (!item.getString("conferPrice")
												.equals("null")) {
											conferPrice0 = String
													.valueOf(Double
															.valueOf(item
																	.getString("conferPrice")) / 100.0);
										} else {
											conferPrice0 = String
													.valueOf(Double
															.valueOf(item
																	.getString("sellPrice")) / 100.0);
										}

										minNumber = startNumber0;
										yiwujia_min.setText(startNumber0
												+ metric + "起批");
										yiwujia_min_jiage.setText("￥"
												+ conferPrice0);
										yiwujia_min.setVisibility(View.VISIBLE);
										yiwujia_min_jiage
												.setVisibility(View.VISIBLE);
										yiwujia_line_max
												.setVisibility(View.GONE);
										yiwujia_line_modle
												.setVisibility(View.GONE);
										yiwujia_modle.setVisibility(View.GONE);
										yiwujia_modle_jiage
												.setVisibility(View.GONE);
										yiwujia_max.setVisibility(View.GONE);
										yiwujia_max_jiage
												.setVisibility(View.GONE);
									}
								}

								// The group-buy and tier layouts are mutually exclusive.
								if (isJuFlag != 0) {
									goods_stail_jupianyi_layout
											.setVisibility(View.VISIBLE);
									goods_stail_jiage_layout
											.setVisibility(View.GONE);
								} else {
									goods_stail_jupianyi_layout
											.setVisibility(View.GONE);
									goods_stail_jiage_layout
											.setVisibility(View.VISIBLE);
								}
							} else if (priceType.equals("3")) {
							
								goods_detail_noprice
										.setVisibility(View.VISIBLE);
								goods_detail_noprice
										.setText("￥ " + smallprice);
								gotnum_goods_detail.setText("起购量"
										 + pmodel.getDetail().getProductDetailVO().getStartNumber() + metric);
								goods_stail_jiage_layout
										.setVisibility(View.GONE);
								buyButton.setVisibility(View.VISIBLE);
								buyButton
										.setEnabled(true);
								buynow.setVisibility(View.GONE);
								buynow.setEnabled(true);
							} else {
								showPayStyle.setVisibility(View.GONE);
								goods_detail_noprice
										.setVisibility(View.VISIBLE);
								goods_stail_jiage_layout
										.setVisibility(View.GONE);
								buyButton.setVisibility(View.VISIBLE);
								buynow.setVisibility(View.GONE);
								buyButton.setEnabled(false);
								buyButton
										.setBackgroundColor(Color
												.parseColor("#9d9d9d"));
							}
							goods_info_zong.setVisibility(View.VISIBLE);
							ProductInformationLoadingView
									.setVisibility(View.GONE);
						}
						// This also runs after the error-redirect branch, with freightTemplateId
						// and freedelivery left at their earlier values.
						goods_detail_tall_layout.setVisibility(View.VISIBLE);
						// Template 1 means the seller pays, 2 means payment on delivery, and a
						// freedelivery quantity shows a free-shipping threshold. Only when none
						// applies, and goodsId is set, is the default freight requested.
						if (freightTemplateId == 1) {
							to_select_city.setVisibility(View.INVISIBLE);
							to_get_city_freight.setText("卖家承担运费");
						} else if (freightTemplateId == 2) {
							to_select_city.setVisibility(View.INVISIBLE);
							to_get_city_freight.setText("买家到付");
						} else if (freedelivery > 0) {
							to_select_city.setVisibility(View.INVISIBLE);
							to_get_city_freight.setText(freedelivery + metric
									+ "以上免邮费");

						} else if (goodsId != null && !goodsId.equals("null")
								&& goodsId.length() > 0) {

							setDefaultYunfei();
						}

					} catch (JSONException e) {
						Log.d("jsonErr", e.toString());
						Message msg1 = new Message();
						msg1.what = 0;
						handler.sendMessage(msg1);
					}
					break;
				// The cart was updated. The cart page is flagged for refresh, and the dialog is
				// skipped when the activity is finishing, because showing it on a closing window
				// would fail.
				case 2:
					goods_detail_tall_layout.setEnabled(true);
					ProductInformationLoadingView.setVisibility(View.GONE);
					JallatixApplication.toUpdateShopCar = true;
					if (!isFinishing()) {
						dialog2.show();
					}
					break;
				// Opens the order screen with the total that the worker thread computed before
				// posting this message.
				case 3:
					Intent intent = new Intent(Goods_Online_Detail_View.this,
							ShopCar_addrs.class);
					intent.putExtra("spZj", sale_price_buy_now);
					intent.putExtra("isbuynow", true);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					com_jallatix_property_layout_buy.setEnabled(true);
					break;
				case 4:
					pdDialog.dismiss();
					DefaultToast.shortToast(Goods_Online_Detail_View.this,
							"收藏成功");
					break;
				case 5:
					pdDialog.dismiss();
					DefaultToast.shortToast(Goods_Online_Detail_View.this,
							"不能重复收藏");
					break;
				case 6:
					ProductInformationLoadingView.setVisibility(View.GONE);
					noGoodsToas.setVisibility(View.VISIBLE);
					pdDialog.dismiss();
					break;

				case 7:
					goods_chart_pb.setVisibility(View.GONE);
					popo_text.setVisibility(View.VISIBLE);
					startchat.setBackgroundResource(R.drawable.char_unonle);
					startchat.setVisibility(View.VISIBLE);
					break;

				// A database write failed. The property dialog is dismissed before finishing so
				// that it does not outlive the window.
				case 1003:
					if (setProperty != null && setProperty.isShowing()) {
						setProperty.dismiss();
					}
					DefaultToast.longToast(Goods_Online_Detail_View.this,
							"出现未知错误,页面即将关闭");
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;

				case 6666:
					goods_detail_youhuiquan.setVisibility(View.VISIBLE);
					goods_detail_youhuiquan
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									createCouponDialog();
								}
							});
					break;

				// Buy now at the minimum order quantity. The quantity must not exceed supply, must
				// be at least smallnum, and must not be zero.
				case 10001:// buy now
			
					ProductInformationLoadingView.setVisibility(View.GONE);
					if (!minNumber.equals("")) {
						int goodsNumJuge = Integer.parseInt(minNumber);
						if (minNumber.equals("null")) {
							minNumber = "0";
						}

						sellprice = (Double
								.valueOf(returnPrice(minNumber, priceArrays)))
								/ 100 + "";

						if (MyString.isNumeric(saleNumber)
								&& goodsNumJuge <= Integer.parseInt(saleNumber)) {
							if (smallnum.equals("")
									|| smallnum.equals("null")) {
								smallnum = "0";
							}
							if (goodsNumJuge >= Integer.parseInt(smallnum)
									&& goodsNumJuge != 0) {
								smallnum = minNumber;

								dbHelper = new DBHelper(getApplicationContext(),
										User.userId);
						// The database write runs off the UI thread. logo and sale_price_buy_now
						// are written there and are read on the UI thread only after message 3
						// arrives.
						new	Thread(new Runnable() {
									
									@Override
									public void run() {
										if (listPrc.size() > 0) {
											logo = listPrc.get(0).get("logo")
													.toString();
										} else {
											logo = beixunLogo;

										}

										dbHelper.open();
										try {
											dbHelper.shoppingCartAdd_buynow(
													shopName, userId,
													DetailproductId, shopId,
													title, sellprice,
													spBzString, smallnum,
													priceArrays, smallnum, saleNumber,
													logo, User.userId,
													new HashMap<String, String>(),marketCode);

										} catch (Exception e) {
											handler.sendEmptyMessageDelayed(1003,
													200l);
										} finally {
											dbHelper.close();
										}
										Message msg = new Message();
										// The total is rounded to cents before formatting; for
										// example 1.5 × 12 gives round(1800) / 100, shown as
										// "18.00".
										sale_price_buy_now = String.format(
												"%.2f",
												Double.valueOf(Math
														.round(Double
																.valueOf(sellprice) * 100
																* Integer
																		.valueOf(smallnum))) / 100);
										msg.what = 3;
										handler.sendMessageDelayed(msg, 500);

										}
								}).start();
							} else {
								DefaultToast.shortToast(Goods_Online_Detail_View.this,
										"购买数量不能小于起购量或者为零");
							}
						} else {
							DefaultToast.shortToast(Goods_Online_Detail_View.this,
									"供货数量不足");
						}
					} else {
						DefaultToast.shortToast(Goods_Online_Detail_View.this,
								"购买数量不能为空。");
					}
					break;

				// Only validates the minimum quantity and stores it in smallnum. Nothing is
				// written to the cart.
				case 1001:
					ProductInformationLoadingView.setVisibility(View.GONE);
					if (minNumber != null && minNumber.indexOf("null") < 0
							&& minNumber.length() > 0) {
						int goodsNumJuge = Integer.parseInt(minNumber);

						sellprice = (Double
								.valueOf(returnPrice(minNumber, priceArrays)))
								/ 100 + "";

						if (MyString.isNumeric(saleNumber)
								&& goodsNumJuge <= Integer.parseInt(saleNumber)) {
							if (smallnum.equals("")
									|| smallnum.equals("null")) {
								smallnum = "0";
							}
							if (goodsNumJuge >= Integer.parseInt(smallnum)
									&& goodsNumJuge != 0) {
								smallnum = minNumber;
							} else {
								DefaultToast.shortToast(Goods_Online_Detail_View.this,
										"购买数量不能小于起购量或者为零");
							}
						} else {
							DefaultToast.shortToast(Goods_Online_Detail_View.this,
									"供货数量不足");
						}
					} else {
						DefaultToast.shortToast(Goods_Online_Detail_View.this,
								"购买数量不能为空。");
					}
					break;

				// Adds to the cart with "1" for group-buy and "0" otherwise. The cart button is
				// re-enabled whatever the outcome.
				case 1002:// setproperty shoping car

					ProductInformationLoadingView.setVisibility(View.GONE);
					if (minNumber != null && minNumber.indexOf("null") < 0
							&& minNumber.length() > 0) {
						int goodsNumJuge = Integer.parseInt(minNumber);

						sellprice = (Double
								.valueOf(returnPrice(minNumber, priceArrays)))
								/ 100 + "";

						if (MyString.isNumeric(saleNumber)
								&& goodsNumJuge <= Integer.parseInt(saleNumber)) {

							if (smallnum.equals("")
									|| smallnum.equals("null")) {
								smallnum = "0";
							}
							if (goodsNumJuge >= Integer.parseInt(smallnum)
									&& goodsNumJuge != 0) {

								if (isJuFlag == 0) {
									addCart("0", userId, map_reslut, null);
								} else {
									addCart("1", userId, map_reslut, null);
								}
								
							} else {
								DefaultToast.shortToast(Goods_Online_Detail_View.this,
										"购买数量不能小于起购量或者为零");
							}
						} else {
							DefaultToast.shortToast(Goods_Online_Detail_View.this,
									"供货数量不足");
						}
					} else {
						DefaultToast.shortToast(Goods_Online_Detail_View.this,
								"购买数量不能为空。");
					}
					com_jallatix_property_layout_car.setEnabled(true);
					break;

				case 10006:
					try {
						JSONObject jss = new JSONObject((String) msg.obj);
						to_get_city_freight.setText("运费￥"
								+ jss.getString("freight"));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				// msg.obj holds type and order_info. Only type "0" shows order_info, and the buy
				// buttons are re-enabled even when parsing fails.
				case 10:
					try {
						ProductInformationLoadingView
								.setVisibility(View.VISIBLE);
						goods_detail_tall_layout.setEnabled(false);
						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						// 得到每一个 order_info 对象
						String type = jsonObject.getString("type");
						String order_info = jsonObject.getString("order_info");
						if (type.equals("0")) {
							DefaultToast.longToast(Goods_Online_Detail_View.this,
									order_info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					buyButton.setEnabled(true);
					buynow.setEnabled(true);
					break;

				case 100:
					goods_detail_kefu_tv
							.setImageResource(R.drawable.goods_detail_kefu_huise);

					break;
				case 101:
					goods_detail_kefu_tv
							.setImageResource(R.drawable.goods_detail_kefu_orange);
					break;

				case 0:
					DefaultToast.longToast(Goods_Online_Detail_View.this,
							"获取数据失败，请稍后重试");
					break;


				// Buy now with the quantity from the property dialog. In group-buy, the price is
				// juprice converted from cents; otherwise it comes from returnPrice.
				case 10002:
					ProductInformationLoadingView.setVisibility(View.GONE);
					if (!minNumber.equals("")) {
						int goodsNumJuge = Integer.parseInt(minNumber);
						
						if (isJuFlag != 0) {
							sellprice =  (Double.valueOf(juprice))
									/ 100 + "";
						} else {
							sellprice = (Double
									.valueOf(returnPrice(minNumber, priceArrays)))
									/ 100 + "";
						}

						
						
						if (MyString.isNumeric(saleNumber)
								&& goodsNumJuge <= Integer.parseInt(saleNumber)) {
							if (smallnum.equals("")
									|| smallnum.equals("null")) {
								smallnum = "0";
							}

							if (goodsNumJuge >= Integer.parseInt(smallnum)
									&& goodsNumJuge != 0) {

								smallnum = minNumber;
								dbHelper = new DBHelper(getApplicationContext(),
										User.userId);
								new Thread(new Runnable() {

									@Override
									public void run() {
										if (listPrc.size() > 0) {
											logo = listPrc.get(0).get("logo").toString();
										} else {
											logo = beixunLogo;
										}

										dbHelper.open();
										try {
											dbHelper.shoppingCartAdd_buynow(
													shopName, userId,
													DetailproductId, shopId,
													title, sellprice,
													spBzString, "",
													priceArrays, smallnum,
													saleNumber, logo,
													User.userId, map_reslut,marketCode);

										} catch (Exception e) {
											handler.sendEmptyMessageDelayed(1003,
													200l);
										} finally {
											dbHelper.close();
										}
										Message msg = new Message();
										msg.what = 3;
										if (isJuFlag != 0) {

											// juprice is still in cents here: 1990 × 3 gives 5970
											// / 100, shown as "59.70".
											sale_price_buy_now = String
													.format("%.2f",
															Double.valueOf(Math.round(Double.valueOf(juprice)
																	* shopcar_count_buynow) / 100.0));
										} else {
											String buychange = startNumber0 + "a";
											// The tier is picked by comparing the quantity with
											// the tier start quantities. With starts 100, 50 and
											// 10, a quantity of 60 uses conferPrice1, and a
											// quantity of 100 still uses conferPrice1, because the
											// comparison is strict.
											if (priceNum == 3) {
												int countnumber1 = Integer
														.valueOf(startNumber0);
												int countnumber2 = Integer
														.valueOf(startNumber1);
												if (shopcar_count_buynow > countnumber1) {
													sale_price_buy_now = String
															.format("%.2f",
																	Double.valueOf(Math.round(Double.valueOf(conferPrice0)
																			* 100
																			* shopcar_count_buynow) / 100.0));
												} else if (shopcar_count_buynow > countnumber2) {
													sale_price_buy_now = String
															.format("%.2f",
																	Double.valueOf(Math.round(Double.valueOf(conferPrice1)
																			* 100
																			* shopcar_count_buynow) / 100.0));
												} else {
													sale_price_buy_now = String
															.format("%.2f",
																	Double.valueOf(Math.round(Double.valueOf(conferPrice2)
																			* 100
																			* shopcar_count_buynow) / 100.0));
												}

											} else if (priceNum == 2) {
												int countnumber2 = Integer
														.valueOf(startNumber0);
												if (shopcar_count_buynow > countnumber2) {
													sale_price_buy_now = String
															.format("%.2f",
																	Double.valueOf(Math.round(Double.valueOf(conferPrice0)
																			* 100
																			* shopcar_count_buynow) / 100.0));
												} else {
													sale_price_buy_now = String
															.format("%.2f",
																	Double.valueOf(Math.round(Double.valueOf(conferPrice1)
																			* 100
																			* shopcar_count_buynow) / 100.0));
												}
											} else {
												sale_price_buy_now = String
														.format("%.2f",
																Double.valueOf(Math.round(Double.valueOf(conferPrice0)
																		* 100
																		* shopcar_count_buynow) / 100.0));
											}
										}
										handler.sendMessageDelayed(msg, 800);
									}
								}).start();
							} else {
								DefaultToast.shortToast(Goods_Online_Detail_View.this,
										"购买数量不能小于起购量或者为零");
							}
						} else {
							DefaultToast.shortToast(Goods_Online_Detail_View.this,
									"供货数量不足");
						}
					} else {
						DefaultToast.shortToast(Goods_Online_Detail_View.this,
								"购买数量不能为空。");
					}
					break;

				// An empty reply shows a toast and returns early, which skips super.handleMessage.
				case 10005:
					String freight = (String) msg.obj;
					try {
						if (freight.equals("")) {
							ProductInformationLoadingView
									.setVisibility(View.GONE);
							com.jallatix.creditpayment.Views.DefaultToast.shortToast(
									Goods_Online_Detail_View.this, "获取运费失败");
							return;
						}
						JSONObject js = new JSONObject((String) msg.obj);
						to_get_city_freight.setText("运费:￥"
								+ js.getString("freight"));
						ProductInformationLoadingView.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 10007:
					ProductInformationLoadingView.setVisibility(View.GONE);
					break;

				case 10008:
					ProductInformationLoadingView.setVisibility(View.GONE);
					DefaultToast.shortToast(Goods_Online_Detail_View.this,
							"分享失败");
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
}

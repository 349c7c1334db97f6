/*
 * Shows one product in a detail screen and lets the user buy it, add it to the cart, save it as a
 * favourite, contact or chat with the seller, share it and check freight. init fetches the detail
 * JSON on a worker thread and sends it to the Handler built by setHandler. That Handler's message
 * 1 parses the JSON into shared fields such as priceType, priceArrays, minNumber, smallnum,
 * saleNumber, isJuFlag and propertyList, and fills the page, the picture carousel and the price
 * tiers. Later taps read those fields: the buy buttons open the property dialog from
 * createProperty or the SKU dialog from createMoreSkuList, and setChange checks the chosen
 * quantity. Handler messages 1002 and 10002 then add to the server cart through addCart, or write
 * a buy-now row to the local DBHelper and open checkout. Worker threads never touch views directly
 * but post numbered messages back, so setHandler has to run before init, and the purchase dialogs
 * only work after message 1 has filled the fields.
 */
package com.jallatix.goodsstore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jallatix.coupon.couponBean;
import com.jallatix.db.DBHelper;
import com.jallatix.footprint.models.footdb;
import com.jallatix.models.productModel;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DateUtil;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ScrollViewContainer;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.alibaba.fastjson.JSON;
import com.jallatix.activity.FeedbackActivity;
import com.jallatix.activity.ImageDetailShow;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.db.freightUtils;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.HardInfo;
import com.jallatix.utils.Logger;
import com.jallatix.utils.ScrollViewContainer.ToShowBottomViewListener;
import com.jallatix.utils.StringsUtils;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.MyViewGroup;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.jallatix.weixin.pay.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Screen state lives in plain fields that the Handler, the dialogs and the listeners read and
 * write on the main thread. sp, isWifi, isAway, islogin and imageOptions are not declared in this
 * class, so they are inherited from CheckWifiActivity or one of its ancestors.
 */
public class Goods_Online_Detail_View extends CheckWifiActivity implements View.OnClickListener {
	
	private static final String regEx_style = "style=\"[^\"]+\"";
    
    /**
     * Per-user footprint database, opened in addFootPrint and closed in onDestroy only if it was
     * opened.
     */
    private DbManager ftdb;
	ProgressBar goods_chart_pb;
	WebView webView;
	String loginId;
	String metric=""; // 计量单位 
	String bbsId="";
	String shopId="";
	String goodsTitle;
	String smallprice;
	String sellprice;
	String logo;
	String spBzString="";
	
	/**
	 * Holds one map per gallery picture, with the picture URL under the key logo. The offer path
	 * and the buy-now paths use the first entry as the cart image and fall back to beixunLogo when
	 * the list is empty.
	 */
	ArrayList<HashMap<String, Object>> listPrc = new ArrayList<HashMap<String,Object>>();
	private HashMap<String, Object> map2 = null;
	MyIo io = new MyIo();
	String smallnum;
	/**
	 * Stock limit for every quantity check. Message 1 turns null, empty or non-numeric text into
	 * "1000". createProperty in group-buy mode overwrites it with jumaxNum, and that value stays
	 * for later dialogs.
	 */
	String saleNumber = ""; // 出售数量
	String shoujiString;
	String xingmingString;
	String guhuaString;
	String fromLogin;
	String frombbsid_url;
	String fromnick;
	EditText xingmingEditText;
	EditText shoujiEditText;
	EditText guhuaEditText;
	EditText beizhuEditText;
	private ImageView goods_detail_back_bt; //返回箭头
	private LinearLayout goods_detail_jianjie_ly;
	private ImageView goods_you_detail;
	/**
	 * Picture URLs in carousel order: the main picture at index 0, then each gallery picture. A
	 * tapped page passes the whole list and the current page index to ImageDetailShow, and the
	 * property dialog shows entry 0.
	 */
	ArrayList<String> listPicture = new ArrayList<String>();
	/**
	 * Price mode from productDetailVO. "1" or "2" shows the tier table and uses the property
	 * dialog, "3" uses the per-SKU dialog, and any other value hides prices and disables buying.
	 * The share texts treat "0" as price on request.
	 */
	String priceType = "";
	DisplayMetrics dm; //取得通过分辨率计算的密度和dpi值
	String shareContent = "";
	String goodsId;
	private Tencent mTencent; //QQ
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	String appID = "YOUR_WECHAT_APP_ID"; // 微信
    private IWXAPI api;
    /**
     * Notice shown when the buyer is the seller, built once by createDialog1.
     */
    Dialog dialog1;
	TextView com_jallatix_property_layout_shopcar_count;
    Button com_jallatix_property_layout_add;
    Button com_jallatix_property_layout_del;
	LinearLayout com_jallatix_property_layout_to_show_go;
    EditText com_jallatix_property_layout_count;
    Button com_jallatix_property_layout_to_add;
    Button com_jallatix_property_layout_buy;
    /**
     * Number of entries in sdiProductsPriceList, set only for priceType 1 or 2. Message 10002
     * treats 3, 2 and any other count differently when it picks the tier threshold for the buy-now
     * total.
     */
    int priceNum; //价格数量
    /**
     * Number of property groups built by createProperty. When it is above zero, map must hold that
     * many choices before the cart or buy step can go on.
     */
    int property_size; //属性大小
	LinearLayout com_jallatix_property_layout; // 普通商品布局
    /**
     * Per-SKU dialog from createMoreSkuList; addCart closes it after a successful SKU submit.
     */
    Dialog setSkuProperty;
    /**
     * Property dialog from createProperty; onPause and the "keep browsing" button of dialog2 close
     * it.
     */
    Dialog setProperty;
    ColorStateList csl;
    /**
     * Quantity last accepted by setChange once it reached smallnum. Message 10002 multiplies the
     * unit price by it to get the buy-now total.
     */
    int shopcar_count_buynow;
	Button com_jallatix_property_layout_car;
    
    /**
     * Pager adapter over a fixed list of image views. Each view is its own page key, so
     * isViewFromObject compares by identity and destroyItem just detaches the view.
     */
    private final class AdPageAdapter extends PagerAdapter { 
	    private List<View> views = null; 
	      
	    public AdPageAdapter(List<View> views){ 
	        this.views = views; 
	    } 
	      
	    @Override 
	    public void destroyItem(View container, int position, Object object) { 
	         ((ViewPager)container).removeView(views.get(position)); 
	    } 
	  
	    @Override 
	    public int getCount() { 
	         return views.size(); 
	    } 
	      
	    @Override 
	    public Object instantiateItem(View container, int position) { 
	         ((ViewPager) container).addView(views.get(position), 0); 
	         return views.get(position); 
	    } 
	  
	    @Override 
	    public boolean isViewFromObject(View view, Object object) { 
	          return view == object; 
	    } 
	} 	
	  
    private ViewPager adViewPager;
    private List<View> mPageViews = new ArrayList<View>();
    private ImageView imageView;
    private ImageView[] imageViews;
    // 包裹滚动图片的 LinearLayout
    private LinearLayout pagerLayout;
    // 当前选中的页
    int pages;

    /**
     * Kept equal to the selected carousel page by onPageSelected.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    private AdPageAdapter adapter;
    /**
     * Result flag of setChange(3333). The cart click sets it to true first, and any failing branch
     * of setChange turns it false, which stops message 1002 from being sent.
     */
    private boolean com_jallatix_property_layout_car_isCan = true; 

    /**
     * Product id from the shopid intent extra. It goes into the detail URL, the cart request, the
     * local cart rows and the chat intent.
     */
    private String DetailproductId;
    Dialog DialogFreight;
    private LinearLayout ProductInformationLoadingView;
    String beixunLogo;
    private RelativeLayout btn_take_add_linkeman;
    TextView btn_take_add_linkeman_text;
    private RelativeLayout btn_take_mes;
    TextView btn_take_mes_text;
    private RelativeLayout btn_take_moble;
    TextView btn_take_moble_text;
    private RelativeLayout btn_take_telephone;
    TextView btn_take_telephone_text;
    private TextView buyButton;
    private TextView buynow;
    TextView com_jallatix_property_layout_pro_select;
    String conferPrice0;
    String conferPrice1;
    String conferPrice2;
    private String contact;
    private CouponListAdapter couponListAdapter;
    private DBHelper dbHelper;
    Dialog dialog;
    Dialog dialog2;
    int freedelivery;
    int freightTemplateId;
    String goodsDetailString;
    LinearLayout goods_detail_jupianyi_bottom;
    TextView goods_detail_jupianyi_max;
    TextView goods_detail_jupianyi_price;
    TextView goods_detail_jupianyi_time;
    LinearLayout goods_detail_jupianyi_top;
    private LinearLayout goods_detail_kefu;
    private ImageView goods_detail_kefu_tv;
    private TextView goods_detail_noprice;
    ImageView goods_detail_search_bt;
    LinearLayout goods_detail_shangjia;
    LinearLayout goods_detail_share;
    private TextView goods_detail_shopname;
    LinearLayout goods_detail_shoucang;
    private RelativeLayout goods_detail_tall_layout;
    private ImageView goods_detail_to_top;
    private View goods_detail_xuxian_view;
    private LinearLayout goods_detail_youhuiquan;
    private LinearLayout goods_info_zong;
    private TextView goods_name_detail;
    private LinearLayout goods_stail_jiage_layout;
    LinearLayout goods_stail_jupianyi_layout;
    private LinearLayout goodsinfo_goods_detail;
    private TextView goodsinfo_goods_link;
    private ImageView goodsinfo_more;
    private TextView goodsshore_goods_detail;
    private TextView goodsstore_goods_fenlei;
    private TextView gotnum_goods_detail;
    Handler handler;
    int height_screen;
    IUiListener iUiListener;
    private InputMethodManager imm;
    /**
     * Set while the SKU join button checks its rows. It becomes false after a row over stock or a
     * total below the start number.
     */
    private boolean isCanSubmitSku;
    /**
     * Group-buy state. 1 means the promotion is running and 2 means it has not started. 0 means
     * there is none, its data failed to parse, or the countdown ended. Any nonzero value switches
     * the price source and the limits to the group-buy fields.
     */
    int isJuFlag;
    /**
     * Makes the web view load the detail HTML at most once for this screen.
     */
    private boolean isLoadWebView;
    /**
     * True when a splash advert opened this screen. Both the back arrow and the back key then open
     * MainIndexActivity before finishing.
     */
    private boolean isScreenAdvert;
    private boolean ischecked;
    private TextView jianjie_goods_detail;
    String juendTime;
    String jugoodsNum;
    String jumaxNum;
    String juprice;
    String justartNum;
    String justartTime;
    LinearLayout loading_view;
    String marketCode;
    CreatePopuWindow menuWindow;
    CreatePopuWindow menuWindow2;
    /**
     * Default and checked quantity. It is the start of the last price-tier entry, or justartNum in
     * group-buy mode. It seeds the dialog count, and messages 1001, 1002, 10001 and 10002 check it
     * against stock and smallnum.
     */
    private String minNumber;
    private TextView minnum_goods_detail;
    private String mobile;
    private RelativeLayout noGoodsToas;
    LinearLayout.LayoutParams params_show;
    private ProgressDialog pdDialog;
    String picArray;
    private productModel pmodel;
    TextView popo_text;
    /**
     * JSON text of sdiProductsPriceList, or an empty string when that list is absent. returnPrice
     * parses it on every lookup, and the empty string makes the lookup fail and return "0".
     */
    String priceArrays;
    private LinearLayout proImgLayout;
    String productID;
    /**
     * Property groups from the detail JSON. Each has pvalue as its label and cvalue as
     * colon-separated choices; the array is empty when the key is missing.
     */
    JSONArray propertyList;
    LinearLayout qq_share;
    /**
     * Buy-now total with two decimals. The worker thread fills it before message 3 passes it to
     * checkout as spZj.
     */
    private String sale_price_buy_now;
    private ScrollViewContainer scrollViewContainer;
    String sellFlag;
    private TextView shangpuzhanghaoTextView;
    private String shopName;
    LinearLayout showPayStyle;
    private TextView startBuy_goods_detail;
    String startNumber0;
    String startNumber1;
    String startNumber2;
    LinearLayout startchat;
    LinearLayout store_pengyouquan;
    LinearLayout store_tengxunweibo;
    LinearLayout store_weixin;
    LinearLayout store_xinlangweibo;
    private String telephone;
    String title;
    String tj;
    private TextView to_get_city_freight;
    Button to_select_city;
    String uid;
    Dialog yijiagou_dialog;
    private View yiwujia_line_max;
    private View yiwujia_line_min;
    private View yiwujia_line_modle;
    private TextView yiwujia_max;
    private TextView yiwujia_max_jiage;
    private TextView yiwujia_min;
    private TextView yiwujia_min_jiage;
    private TextView yiwujia_modle;
    private TextView yiwujia_modle_jiage;
    String userId = "";
    /**
     * Maps a property label, including its trailing colon, to the chosen value. The radio groups
     * in createProperty fill it.
     */
    Map<String, String> map = new HashMap<String, String>();
    /**
     * Maps a radio group index to its label text, so a group change can find its key in map.
     */
    Map<Integer, String> map_tv = new HashMap<Integer, String>();
    /**
     * Maps a selection summary to a quantity. setChange leaves at most one entry, which addCart
     * sends as newProperty and newquantity.
     */
    Map<String, String> map_reslut = new HashMap<String, String>();
    // 购买数量变化时刷新价格：有属性用 1，无属性用 2
    private TextWatcher Countwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// When a choice is missing, type 1 also greys the buy button and recolours the cart
			// button. Without properties both types fall through to the same count checks.
			if (property_size > 0) {
				setChange(1);
			} else {
				setChange(2);
			}
		}
	};
	// 巨便宜活动倒计时，每秒刷新一次，结束后停用购买按钮
	private Runnable setTime = new Runnable() {
		@Override
		public void run() {
			// getTimeCha returns an empty string, the text "over", or the remaining time. The
			// empty case shows a fixed label and still reschedules.
			String timecha = DateUtil.getTimeCha(juendTime, true);
			if (timecha.length() == 0) {
				goods_detail_jupianyi_time.setText("商品正参加巨便宜");
			} else {
				if (timecha.equals("over")) {
					goods_detail_jupianyi_time.setText("活动已经结束");
					// At the end of the promotion isJuFlag goes back to 0, the banner turns grey
					// and only a disabled buy button remains. The early return stops the
					// one-second loop.
					isJuFlag = 0;
					goods_detail_jupianyi_top.setBackgroundColor(Color.parseColor("#cccccc"));
					goods_detail_jupianyi_bottom.setBackgroundColor(Color.parseColor("#eeeeee"));
					buyButton.setVisibility(View.VISIBLE);
					buynow.setVisibility(View.GONE);
					buyButton.setEnabled(false);
					buyButton.setBackgroundColor(Color.parseColor("#9d9d9d"));
					return;
				}
				goods_detail_jupianyi_time.setText("活动将于 " + timecha + "后结束");
			}
			// Re-posts itself after one second; onDestroy removes the pending callback.
			goods_detail_jupianyi_time.postDelayed(setTime, 1000);
		}
	};
    private List<productModel.DetailBean.ProductPropertySkuBoListBean> carSkuBoList = new ArrayList<productModel.DetailBean.ProductPropertySkuBoListBean>();
    Map<Long, EditText> skuMap = new HashMap<Long, EditText>();
    private Map<String, String> submitSkuBoMap = new HashMap<String, String>();
    private List<couponBean.CouponListBean> couponList = new ArrayList<couponBean.CouponListBean>();
    private List<couponBean.CouponListBean> realcouponList = new ArrayList<couponBean.CouponListBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters. setHandler has to exist before init starts its worker thread. setUi
		// binds the views that the dialogs and listeners use. initViewPager creates the pager that
		// message 1 later fills, and setWebView prepares the web view that the pull listener loads
		// into.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_online_detail_view);
		setHandler();
		// Screen height from shared preferences, with 730 as the fallback. The property and SKU
		// dialogs take 4/6 of it and the coupon dialog 3/6, so 730 gives 486 and 365 pixels.
		height_screen = sp.getInt("disHeight", 730);
		// QQ share client; share results come back through onActivityResult to iUiListener.
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		/**
		 * 判断是否是闪屏帖子
		 */
		isScreenAdvert = getIntent().getBooleanExtra("isScreenAdvert", false);
		// Registers the app id before any sendReq in wxShare; onDestroy unregisters it.
		this.api = WXAPIFactory.createWXAPI(this, appID, true);
		this.api.registerApp(appID);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		iUiListener = new IUiListener() {
			@Override
			public void onComplete(Object response) {
				DefaultToast.shortToastImage(x.app(), "分享成功！",  Toast.LENGTH_LONG);;
			}
			@Override
			public void onError(UiError uiError) {
				DefaultToast.shortToastImage(x.app(), "分享失败！",  Toast.LENGTH_SHORT);;
			}
			@Override
			public void onCancel() {
				DefaultToast.shortToastImage(x.app(), "分享取消！",  Toast.LENGTH_SHORT);;
			}
		};
		
		Intent intent = getIntent();
		// productID and DetailproductId both come from the shopid extra; productID is the
		// footprint lookup key.
		productID = intent.getStringExtra("shopid");
		// A non-null tj extra makes init add tj=app to the detail request.
		tj = intent.getStringExtra("tj");
		
		
		setUi();
		createDialog1();
		createDialog2();
		/**
		 * 轮播图
		 */
		initViewPager();
		
		init();
		setWebView();
		createDialog();
		
		createDialogFreight();
		
		createYijigouDialog();
		
	}
	private void addFootPrint(){
		// Opens a database file named after the logged-in user. If this product already has a
		// record, only its date changes; otherwise a new record is built from pmodel. The date is
		// yyyyMMdd text, so a second visit to the same product just moves its date. Message 1
		// calls this only after the availability check, so pmodel is already parsed. Database
		// errors are printed and the screen goes on.
		ftdb = initXutils.initDB(User.userId + "footprint.db");
		try {
			footdb fdb = ftdb.selector(footdb.class).where("pId", "=", productID).findFirst();
			if (fdb != null){
				fdb.setTime(MyString.toDateFormat("yyyyMMdd"));
				ftdb.update(fdb);
			}else{
				fdb = new footdb();
				fdb.setTime(MyString.toDateFormat("yyyyMMdd"));
				fdb.setpId(pmodel.getDetail().getProductDetailVO().getId());
				fdb.setPrice(pmodel.getDetail().getProductDetailVO().getSellPrice());
				fdb.setPriceType(pmodel.getDetail().getProductDetailVO().getPriceType());
				fdb.setImg(pmodel.getDetail().getProductDetailVO().getPicture3());
				fdb.setTitle(pmodel.getDetail().getProductDetailVO().getTitle());
				ftdb.saveBindingId(fdb);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void setDefaultYunfei(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread and asks for freight with a fixed stateid of 25. The
				// raw response goes to message 10006, which shows it, or keeps the current text if
				// the response is not JSON.
				String getFright = MyString.server("http://www.market.example/product/getFreight.html?")
	        			+ "pid="+goodsId+"&stateid="+25+"";
	        	
	    		String result_freight = MyIo.HttpGet(getFright);
	    		Message msg = handler.obtainMessage();
	    		msg.what = 10006;
	    		msg.obj = result_freight;
	    		handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager(){
		// The pager is square, width by width, so a 1080-pixel-wide display gets a 1080x1080
		// carousel. At this point mPageViews is still empty and adapter is still null. Message 1
		// adds the pages, calls initCirclePoint again and attaches a new adapter.
		pagerLayout = (LinearLayout) findViewById(R.id.view_pager_content);
		adViewPager = new ViewPager(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//设置轮播图的长和宽 = width
		adViewPager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels,dm.widthPixels));
		pagerLayout.addView(adViewPager);
		// 初始化imageview数据
		initCirclePoint();
		adViewPager.setAdapter(adapter);
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());		
	}
	
	private void atomicOption() {
		atomicInteger.incrementAndGet();
		if (atomicInteger.get() > (imageViews.length - 1)) {
			atomicInteger.getAndAdd(-5);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Stores the page for the image viewer, then paints the dot at pos orange and every
			// other dot white.
			pages = pos;
			atomicInteger.getAndSet(pos);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[pos]
						.setBackgroundResource(R.drawable.c_viewpage_line_orange);
				if (pos != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.c_viewpage_line_white);
				}
			}
		}
	}

	private void QQShare(){
		// Builds the QQ share bundle. It uses req_type 1, the product title, a link carrying
		// goodsId and beixunLogo as the image. The summary says price on request when priceType is
		// "0" and shows smallprice otherwise. The outcome reaches iUiListener.
		String productStr = "http://203.0.113.12:15222/share/product.php?id=" + goodsId;
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareContent);
		params.putString("targetUrl", productStr);
		if ("0".equals(priceType)) {
			params.putString("summary", "价格请与商家联系 上好货铺，每一笔交易都有诚信保障");
		}else {
			params.putString("summary", "价格：" + smallprice + " 上好货铺，每一笔交易都有诚信保障");
		}
		params.putString("imageUrl", beixunLogo);
		params.putString("appName", "好货铺APP分享");
		mTencent.shareToQQ(this, params, iUiListener);
	}
	/**
     * 进行设置及圆点初始化的
     */
    private void initCirclePoint() {
        // Creates one indicator dot per page in mPageViews. Each dot has weight 1 so they share
        // the row, and the first is orange. The call from initViewPager finds no pages and adds
        // nothing, so the later call from message 1 is the one that fills the row.
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroupSS);
        // 广告栏点 图
        imageViews = new ImageView[mPageViews.size()];
        for (int i = 0; i < mPageViews.size(); i++) {
            imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            imageView.setLayoutParams(params);
            // 初始化广告点图片
            imageViews[i] = imageView;
            if (i == 0) {
            	imageViews[i]
						.setBackgroundResource(R.drawable.c_viewpage_line_orange);
            } else {
            	imageViews[i].setBackgroundResource(R.drawable.c_viewpage_line_white);
            }
            group.addView(imageViews[i]);
        }
    }
	LayoutInflater inflater;
	@SuppressLint("InflateParams")
	public void createDialog(){
		// Builds the add-to-contacts dialog once; btn_take_add_linkeman fills its fields before
		// showing it.
		dialog = new Dialog(Goods_Online_Detail_View.this, R.style.dialog);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.lianxirendialog, null);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.sureButton);
		xingmingEditText = (EditText) v.findViewById(R.id.xingmingEdit);
		shoujiEditText = (EditText) v.findViewById(R.id.shoujiEdit);
		guhuaEditText = (EditText) v.findViewById(R.id.guhuaEdit);
		beizhuEditText = (EditText) v.findViewById(R.id.beizhuEdit);
        sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without WRITE_CONTACTS the tap only requests it, with request code 1, and the
				// dialog closes. The user then has to open the dialog and confirm again. With the
				// permission, the shop's mobile decides whether the contact already exists, while
				// insert reads the edited fields.
				if (ContextCompat.checkSelfPermission(Goods_Online_Detail_View.this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Goods_Online_Detail_View.this, new String[]{Manifest.permission.WRITE_CONTACTS}, 1);
                }else {               //是否已包含该电话(mobile)
                    if (!queryByName(mobile)) {
						insert();
						DefaultToast.shortToast(Goods_Online_Detail_View.this, "添加联系人成功");
					}else {
						DefaultToast.shortToast(Goods_Online_Detail_View.this, "通讯录中已包含该联系人信息");
					}
                }
				dialog.dismiss();
			}
		});
       cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void createYijigouDialog() {
		// Builds the price-offer dialog once. A submit needs the agreement box ticked and both the
		// quantity and the total amount filled in. Guests then go to login and the shop's own
		// account gets dialog1. Anyone else gets one local cart row, reported through message 2.
		yijiagou_dialog = new Dialog(this, R.style.dialog);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.yijiagoudialog, null);
		yijiagou_dialog.setContentView(v);
		yijiagou_dialog.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.yijiagou_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.yijiagou_sureButton);
		final EditText number_edittext = (EditText) v
				.findViewById(R.id.buy_number_Edit);
		final EditText money_edittext = (EditText) v
				.findViewById(R.id.buy_money_Edit);
		final EditText beizhu_edittext = (EditText) v
				.findViewById(R.id.yijiagou_beizhuEdit);
		final TextView jinggao = (TextView) v
				.findViewById(R.id.jinggao);
		final CheckBox readCheckBox = (CheckBox) v.findViewById(R.id.readCheckBox);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (readCheckBox.isChecked()) {
					jinggao.setVisibility(View.GONE);
				} else {
					jinggao.setVisibility(View.VISIBLE);
					return;
				}

				final String numbier = number_edittext.getText().toString();

				final String money = money_edittext.getText().toString();

				final String beizhu = beizhu_edittext.getText().toString();
				if (numbier.equals("") || money.equals("")) {
					DefaultToast
							.shortToast(
									Goods_Online_Detail_View.this,
									"购买数量、总金额均不能为空，请填写之后再提交");
				} else {
					if (User.userId.equals("")) {
						Intent intent1 = new Intent(
								Goods_Online_Detail_View.this,
								LoginActivity.class);
						intent1.putExtra("start", 5);
						startActivity(intent1);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (User.userId.equals(userId)) {
						dialog1.show();

					} else {
						DecimalFormat df = new DecimalFormat("0.00");

						float danjiaF;
						// The unit price is the total divided by the quantity, with two decimals,
						// so 100 and 3 give 33.33. Text that is not a number gives NaN, a quantity
						// of "0" gives Infinity, and "0" in both fields gives NaN; each of these
						// stops with a toast.
						try {
							danjiaF = Float.valueOf(money) / Float.valueOf(numbier);
						} catch (NumberFormatException e) {
							danjiaF = Float.NaN;
						}
						if (Float.isNaN(danjiaF) || Float.isInfinite(danjiaF)) {
							DefaultToast.shortToast(Goods_Online_Detail_View.this,
									"购买数量、总金额填写有误，请修改之后再提交");
							return;
						}
						final String danjia = df.format(danjiaF);
						// The helper is created here on the main thread but only used in the
						// worker below, which opens it, writes and closes it.
						dbHelper = new DBHelper(Goods_Online_Detail_View.this,
								User.userId);
						new Thread(new Runnable() {

							@Override
							public void run() {

								// Cart image: the first gallery picture, or the main picture when
								// there is no gallery.
								if (listPrc.size() > 0) {
									logo = listPrc.get(0).get("logo")
											.toString();
								} else {
									logo = beixunLogo;
								}
								dbHelper.open();
								// The seventh argument is spBzString when no remark was typed and
								// the remark otherwise. The quantity and the price tiers go in
								// unchanged, and the group-buy flag goes as the text "true" or
								// "false".
								if (beizhu.equals("")) {
									dbHelper.shoppingCartAdd_(
											shopName,
											userId,
											DetailproductId,
											shopId,
											title, // 标题
											danjia, // 价格
											spBzString, // 商品编号
											numbier,
											priceArrays,
											smallnum,
											saleNumber, // 成交量
											logo, // 商品的图片
											User.userId, // 用於區分哪个用戶的
											new HashMap<String, String>(),
											marketCode,// 市場编码
											isJuFlag == 0 ? "false" : "true",// 是否是聚划算
											juendTime, juprice, jugoodsNum,
											justartNum, jumaxNum);
								} else {
									dbHelper.shoppingCartAdd_(
											shopName,
											userId,
											DetailproductId,
											shopId,
											title, // 标题
											danjia, // 价格
											beizhu, // 备注
											numbier,
											priceArrays,
											smallnum,
											saleNumber, // 成交量
											logo, // 商品的图片
											User.userId, // 用於區分哪个用戶的
											new HashMap<String, String>(),
											marketCode,// 市場编码
											isJuFlag == 0 ? "false" : "true",// 是否是聚划算
											juendTime, juprice, jugoodsNum,
											justartNum, jumaxNum);
								}
								dbHelper.close();
								// Message 2 marks the cart as changed and shows the added-to-cart
								// dialog.
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}).start();
					}
					// The dialog closes after any complete submission, including the login and
					// own-shop branches. Only empty fields, an unticked box or a bad number keep
					// it open.
					yijiagou_dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				yijiagou_dialog.dismiss();
			}
		});
	}

	/**
	 * 查找系统通讯录中是否有此號碼
	 * 
	 * @param phonenumber
	 * @return
	 */
	private boolean queryByName(String phonenumber) {
		// Looks the number up through the contacts phone filter URI and returns true when at least
		// one row comes back. A null cursor counts as not found, and a cursor is closed either
		// way.
		ContentResolver cr = this.getContentResolver();
		Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
				+ phonenumber);

		if (cr != null && uri != null) {
			Cursor cursor = cr.query(uri,
					new String[] { "display_name" },
					null, null, null);

			boolean found = cursor != null && cursor.moveToFirst();
			if (cursor != null) {
				cursor.close();
			}
			return found;
		}
		return false;
	}

	private void insert() {
		// Reads the three edited fields and inserts an empty raw contact to get its id. It then
		// adds name, mobile, landline and note rows to the data table under that id. The phone
		// type 2 is the platform's mobile type and 1 its home type.
		shoujiString = shoujiEditText.getText().toString();
		xingmingString = xingmingEditText.getText().toString();
		guhuaString = guhuaEditText.getText().toString();

		ContentResolver resolver = this.getContentResolver();
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentValues values = new ContentValues();
		// 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
		long rawContactId = ContentUris
				.parseId(resolver.insert(uri, values));
		uri = Uri.parse("content://com.android.contacts/data");
		// 往data表插入姓名数据
		values.put(
				ContactsContract.Data.RAW_CONTACT_ID,
				rawContactId);
		values.put(
				android.provider.ContactsContract.Contacts.Data.DATA2,
				xingmingString); // 名字
		values.put(
				ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/name");// 内容类型
		resolver.insert(uri, values);
		// All rows reuse one ContentValues, so clearing it between inserts keeps the keys of one
		// row out of the next.
		values.clear();
		// 往data表插入手机号数据

		values.put(
				ContactsContract.Data.RAW_CONTACT_ID,
				rawContactId);
		values.put(
				android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
				shoujiString); // 电话号码
		values.put(
				android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
				"2");
		values.put(
				ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/phone_v2");// 内容类型
		resolver.insert(
				uri, values);
		values.clear();

		// 往data表插入固话数据
		values.put(
				ContactsContract.Data.RAW_CONTACT_ID,
				rawContactId);
		values.put(
				android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
				guhuaString); // 电话号码
		values.put(
				android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
				"1");
		values.put(
				ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/phone_v2");// 内容类型
		resolver.insert(
				uri, values);
		values.clear();

		// 插入数据备注
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/note");
		values.put(
				ContactsContract.CommonDataKinds.Organization.TYPE,
				"3");
		values.put(android.provider.ContactsContract.Contacts.Data.DATA1,
				"店名：" + shopName);
		resolver.insert(uri, values);
	}

	@Override
	protected void onResume() {
		if (User.userType.equals("1")) {
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Closes the property dialog when the screen pauses; because it is no longer showing, the
		// next buy tap rebuilds it.
		if (setProperty != null) {
			if (setProperty.isShowing()) {
				setProperty.dismiss();
			}
		}
		super.onPause();
	}

	public void setUi() {
		// Binds the page views and wires their listeners, including the share popup (menuWindow2)
		// and the contact popup (menuWindow), whose rows are found inside the popup layouts. This
		// runs before any data arrives, so the listeners read shopName, mobile, goodsId and
		// similar fields only when tapped.
		goods_you_detail = (ImageView) findViewById(R.id.goods_you_detail);
		goods_detail_share = (LinearLayout) findViewById(R.id.goods_detail_share);
		goods_detail_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible noGoodsToas marks the product as unavailable (message 6), and sharing
				// is refused then.
				if (noGoodsToas.getVisibility() == View.VISIBLE) {
					DefaultToast.shortToast(Goods_Online_Detail_View.this,
							"该商品已下架,无法分享");
				} else {
					menuWindow2
							.showAtLocation(
									(View) findViewById(R.id.goods_info_main),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		goods_detail_shangjia = (LinearLayout) findViewById(R.id.goods_detail_shangjia);
		goods_detail_shangjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Goods_Online_Detail_View.this,
						StoreDetailViewActivity.class);
				intent.putExtra("shopid", shopId);
				startActivity(intent);
				Goods_Online_Detail_View.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		goods_detail_shoucang = (LinearLayout) findViewById(R.id.goods_detail_shoucang);
		goods_detail_shoucang.setOnClickListener(this);

		scrollViewContainer = (ScrollViewContainer) findViewById(R.id.scrollViewContainer);
		scrollViewContainer
				.setOnShowButtomListener(new ToShowBottomViewListener() {

					@Override
					public void showTopView(float topDiff) {
						// load the goods detail into the web view once, after pulling far enough
						if (topDiff < -100 && isLoadWebView == false) {
							// Threshold example: a pull giving -150 loads the page, one giving -80
							// does not.
							isLoadWebView = true;
							Logger.getLogger(this.getClass()).d(
									"isLoadWebView 开始加载商品详情=%s", topDiff);
							// The HTML is goodsDetailString after delHTMLTag, wrapped in a div
							// with 30px text, so the page's own inline styles no longer override
							// that size.
							String data = "<html><body><div style=\"font-size:30px;\">"
									+ delHTMLTag(goodsDetailString)
									+ "</div></body></html>";
							webView.loadDataWithBaseURL("about:blank", data,
									"text/html", "utf-8", null);
						}
					}

					@Override
					public void showButtomView(float buttomDiff) {
					}
				});
		goods_detail_tall_layout = (RelativeLayout) findViewById(R.id.goods_detail_tall_layout);
		goods_detail_shopname = (TextView) findViewById(R.id.goods_detail_shopname);
		goods_detail_youhuiquan = (LinearLayout) findViewById(R.id.goods_detail_youhuiquan);
		goods_detail_xuxian_view = findViewById(R.id.goods_detail_xuxian_view);
		goods_detail_jianjie_ly = (LinearLayout) findViewById(R.id.goods_detail_jianjie_ly);
		goods_stail_jiage_layout = (LinearLayout) findViewById(R.id.goods_stail_jiage_layout);

		goods_detail_kefu = (LinearLayout) findViewById(R.id.goods_detail_kefu);
		goods_detail_kefu.setOnClickListener(this);
		goods_detail_kefu_tv = (ImageView) findViewById(R.id.goods_detail_kefu_tv);

		goods_detail_back_bt = (ImageView) findViewById(R.id.goods_detail_back_bt);
		goods_detail_back_bt.setOnClickListener(this);

		goods_detail_noprice = (TextView) findViewById(R.id.goods_detail_noprice);
		startchat = (LinearLayout) findViewById(R.id.startchat);

		goods_chart_pb = (ProgressBar) findViewById(R.id.goods_chart_pb);
		startchat.setOnClickListener(this);
		popo_text = (TextView) findViewById(R.id.popo_text);

		// Progress dialog for the favourite request; messages 4, 5 and 6 or the failure path close
		// it.
		pdDialog = new ProgressDialog(this);
		// Contact popup with rows for message, telephone, mobile and add-contact; the share popup
		// below holds the share targets.
		menuWindow = new CreatePopuWindow(Goods_Online_Detail_View.this,
				R.layout.alert_dialog, R.id.pop_layout, R.style.AnimBottom,
				true);

		menuWindow2 = new CreatePopuWindow(Goods_Online_Detail_View.this,
				R.layout.popo_share, R.id.pop_share, R.style.AnimBottom, true);
		View v = menuWindow2.getView();
		store_weixin = (LinearLayout) v.findViewById(R.id.store_weixin);
		store_pengyouquan = (LinearLayout) v
				.findViewById(R.id.store_pengyouquan);
		store_tengxunweibo = (LinearLayout) v
				.findViewById(R.id.store_tengxunweibo);
		store_xinlangweibo = (LinearLayout) v.findViewById(R.id.store_xinlangweibo);
		qq_share = (LinearLayout) v.findViewById(R.id.qq_share);
		Button cancel_share = (Button) v.findViewById(R.id.cancel_share);
		cancel_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
			}
		});
		qq_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
				QQShare();
				DefaultToast.longToast(x.app(), "正在跳转到QQ");
			}
		});
		store_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
				// The loading view stays up until wxShare reports back with message 10007 or
				// 10008.
				ProductInformationLoadingView.setVisibility(View.VISIBLE);
				wxShare(false, shareContent, beixunLogo,
						"http://203.0.113.12:15222/share/product.php?id="
								+ goodsId);

			}

		});
		store_xinlangweibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
			}
		});
		store_tengxunweibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
			}
		});
		store_pengyouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
				ProductInformationLoadingView.setVisibility(View.VISIBLE);
				wxShare(true, shareContent, beixunLogo,
						"http://203.0.113.12:15222/share/product.php?id="
								+ goodsId);

			}
		});

		View v2 = menuWindow.getView();
		btn_take_mes = (RelativeLayout) v2.findViewById(R.id.btn_take_mes);
		btn_take_telephone = (RelativeLayout) v2
				.findViewById(R.id.btn_take_telephone);
		btn_take_moble = (RelativeLayout) v2.findViewById(R.id.btn_take_moble);
		btn_take_add_linkeman = (RelativeLayout) v2
				.findViewById(R.id.btn_take_add_linkeman);

		btn_take_mes_text = (TextView) v2.findViewById(R.id.btn_take_mes_text);
		btn_take_telephone_text = (TextView) v2
				.findViewById(R.id.btn_take_telephone_text);
		btn_take_moble_text = (TextView) v2
				.findViewById(R.id.btn_take_moble_text);

		btn_take_mes.setEnabled(false);
		btn_take_mes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				menuWindow.dismiss();
				if (User.userId.equals("")) {
					Intent intent = new Intent(Goods_Online_Detail_View.this,
							LoginActivity.class);
					intent.putExtra("start", 5);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					// This check uses endsWith, while the other chat entries compare the shop
					// names with equals.
					if(User.shopname.endsWith(shopName)){
						Toast.makeText(Goods_Online_Detail_View.this, "自己不能跟自己发起通信", Toast.LENGTH_SHORT).show();
					}
					else{
					relatedUserDialog();
					}
				}

			}
		});
		btn_take_telephone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				// An empty telephone means there is no number, and the dialer is not started.
				if (!telephone.equals("")) {
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + telephone));
					startActivity(intent);
				}
			}
		});
		btn_take_add_linkeman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fills the contact dialog with the seller's contact name plus a fixed suffix,
				// both phone numbers and the shop name; the popup stays open behind it.
				xingmingEditText.setText(contact + "(云中购)");
				shoujiEditText.setText(mobile);
				guhuaEditText.setText(telephone);
				beizhuEditText.setText("店名：" + shopName);
				dialog.show();
			}
		});
		btn_take_moble.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				if (!mobile.equals("")) {
					Intent phoneIntent = new Intent();
					// 启动手机的拨号程序
					phoneIntent.setAction("android.intent.action.DIAL");
					// 传递电话号给拨号程序
					phoneIntent.setData(Uri.parse("tel:" + mobile));
					startActivity(phoneIntent);
				}

			}
		});

		buyButton = (TextView) findViewById(R.id.buyButton);
		buyButton.setOnClickListener(this);
		buynow = (TextView) findViewById(R.id.buynow);
		buynow.setOnClickListener(this);

		shangpuzhanghaoTextView = (TextView) findViewById(R.id.shangpuzhanghaoTextView);
		shangpuzhanghaoTextView.setOnClickListener(this);
		goods_info_zong = (LinearLayout) findViewById(R.id.goods_info_zong);
		goodsinfo_goods_link = (TextView) findViewById(R.id.goodsinfo_goods_link);
		goodsinfo_goods_link.setOnClickListener(this);
		goodsstore_goods_fenlei = (TextView) findViewById(R.id.goodsstore_goods_fenlei);
		goodsstore_goods_fenlei.setOnClickListener(this);
		goods_name_detail = (TextView) findViewById(R.id.goods_name_detail);

		yiwujia_line_min = findViewById(R.id.yiwujia_line_min);
		yiwujia_line_modle = findViewById(R.id.yiwujia_line_modle);
		yiwujia_line_max = findViewById(R.id.yiwujia_line_max);

		yiwujia_max = (TextView) findViewById(R.id.yiwujia_max);
		yiwujia_modle = (TextView) findViewById(R.id.yiwujia_modle);
		yiwujia_min = (TextView) findViewById(R.id.yiwujia_min);

		yiwujia_max_jiage = (TextView) findViewById(R.id.yiwujia_max_jiage);
		yiwujia_modle_jiage = (TextView) findViewById(R.id.yiwujia_modle_jiage);
		yiwujia_min_jiage = (TextView) findViewById(R.id.yiwujia_min_jiage);

		jianjie_goods_detail = (TextView) findViewById(R.id.jianjie_goods_detail);
		minnum_goods_detail = (TextView) findViewById(R.id.minnum_goods_detail);
		startBuy_goods_detail = (TextView) findViewById(R.id.startBuy_goods_detail);
		gotnum_goods_detail = (TextView) findViewById(R.id.gotnum_goods_detail);
		goodsshore_goods_detail = (TextView) findViewById(R.id.goodsshore_goods_detail);
		goodsshore_goods_detail.setOnClickListener(this);
		goodsinfo_goods_detail = (LinearLayout) findViewById(R.id.goodsinfo_goods_detail);
		goodsinfo_more = (ImageView) findViewById(R.id.goodsinfo_more);
		goodsinfo_more.setOnClickListener(this);
		ProductInformationLoadingView = (LinearLayout) findViewById(R.id.loading_view);
		// The loading view covers the page until message 1 or 6 hides it.
		ProductInformationLoadingView.setVisibility(View.VISIBLE);
		noGoodsToas = (RelativeLayout) findViewById(R.id.noGoodsToas);
		goods_detail_search_bt = (ImageView) findViewById(R.id.goods_detail_search_bt);
		goods_detail_search_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Goods_Online_Detail_View.this,
						GoodsStoreSearchActivity.class);
				intent.putExtra("islogin", islogin);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		to_get_city_freight = (TextView) findViewById(R.id.to_get_city_freight);
		to_select_city = (Button) findViewById(R.id.to_select_city);
		to_select_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the city grid; each city button starts its own freight request.
				DialogFreight.show();
			}
		});

		showPayStyle = (LinearLayout) findViewById(R.id.showPayStyle);
		goods_stail_jupianyi_layout = (LinearLayout) findViewById(R.id.goods_stail_jupianyi_layout);
		goods_detail_jupianyi_top = (LinearLayout) findViewById(R.id.goods_detail_jupianyi_top);
		goods_detail_jupianyi_bottom = (LinearLayout) findViewById(R.id.goods_detail_jupianyi_bottom);
		goods_detail_jupianyi_time = (TextView) findViewById(R.id.goods_detail_jupianyi_time);
		goods_detail_jupianyi_price = (TextView) findViewById(R.id.goods_detail_jupianyi_price);
		goods_detail_jupianyi_max = (TextView) findViewById(R.id.goods_detail_jupianyi_max);
	} // 微信官方jar包需要使用的对象
	/**
	 * WX
	 */
	public void wxShare(boolean isTimelineCb,final String goodsInfo,final String imageUrl,final String googsUrl) {
		// Checks the network first. On a worker thread it then builds a web-page message with the
		// product title and a description that follows the same priceType rule as QQShare. It
		// downloads the image and scales it to a 100x100 thumbnail. isTimelineCb chooses the
		// timeline over a single chat. Any exception, such as a failed download, ends in message
		// 10008, and success posts 10007.
		if(!MyIo.isConnect(x.app())){
			
			DefaultToast.shortToast(x.app(), "没有网络，分享失败");
			
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = googsUrl;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = "【云中购】" + goodsInfo;// 标题
						if ("0".equals(Goods_Online_Detail_View.this.priceType)) {
							// 价格请与商家联系
							msg.description = "价格请与商家联系 上云中购，每一笔交易都有诚信保障";
						} else {
							msg.description = "价格：" + Goods_Online_Detail_View.this.smallprice
									+ " 上云中购，每一笔交易都有诚信保障";// 描述
						}
						int THUMB_SIZE = 100; // 缩略图大小
						URL url = new URL(MyString.server(imageUrl)); // 图片URL
						InputStream in = url.openStream();
						Bitmap bmp;
						try {
							bmp = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
								THUMB_SIZE, true);
						bmp.recycle();
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
								: SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
						if (handler != null) {
							Message msg10007 = handler.obtainMessage(10007); // 创建Message
							handler.sendMessage(msg10007);

						}
					} catch (Exception e) {
						e.printStackTrace();
						if (handler != null) {
							Message msg10008 = handler.obtainMessage(10008); // 创建Message
							handler.sendMessage(msg10008);

						}
					}
				}
			}).start();
		}
	}

	private void postShoucangFailed() {
		// Called from worker threads, so it posts to the Handler to close the progress dialog and
		// show the failure toast on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				pdDialog.dismiss();
				DefaultToast.shortToast(Goods_Online_Detail_View.this, "操作失败，请稍后重试");
			}
		});
	}

	private String buildTransaction(final String type) {
		// Transaction id: the type followed by the current time in milliseconds, or the time alone
		// for a null type.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		// Handles clicks for the views that registered the activity as their listener; ids with no
		// case are ignored.
		switch (v.getId()) {
		case R.id.startchat:// 发起聊天--
			// Guests go to login with start 5. A seller cannot chat with their own shop, judged by
			// equal shop names.
			if (User.userId.equals("")) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("start", 5);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				if (User.shopname.equals(shopName)) {
					Toast.makeText(this, "自己不能跟自己发起通信",
							Toast.LENGTH_SHORT).show();
				} else {
					relatedUserDialog();
				}
			}
			break;
		case R.id.goodsinfo_goods_link:// 商品联系方式
			// The popup opens when at least one of telephone and mobile is non-empty.
			if (!(telephone.equals("")) || !(mobile.equals(""))) {
				btn_take_mes_text.setText("联  系  人：" + contact);
				btn_take_telephone_text.setText("电        话：" + telephone);
				btn_take_moble_text.setText("移动电话：" + mobile);
				menuWindow.showAtLocation((View) findViewById(R.id.goods_info_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				DefaultToast.shortToast(this, "该商品商家没有留下联系方式");
			}
			break;
		case R.id.goodsshore_goods_detail:// 商铺详细
			Intent intent2 = new Intent(this, StoreDetailViewActivity.class);
			intent2.putExtra("shopid", shopId);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.goodsinfo_goods_detail:// 商品详细
			Intent talent = new Intent(this, GoodsDetialView.class);
			talent.putExtra("goodsDetailString", goodsDetailString);
			startActivity(talent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.goods_detail_kefu:
			if (User.userId.equals("")) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("start", 5);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				if (User.shopname.equals(shopName)) {
					Toast.makeText(this, "自己不能跟自己发起通信",
							Toast.LENGTH_SHORT).show();
				} else {
					relatedUserDialog();
				}
			}
			break;
		case R.id.goods_detail_shoucang:
			// The progress dialog opens before the login check and closes again for guests. For a
			// logged-in user a worker thread sends the favourite request. A reply of "true" maps
			// to message 4 and any other reply to 5. A reply mentioning the sessionId parameter
			// triggers autoLogin and then the failure toast.
			pdDialog.setMessage("操作中。。。");
			pdDialog.show();
			if (!User.isLogin()) {
				pdDialog.dismiss();
				Intent goLogin = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(goLogin);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							StringBuffer api = new StringBuffer();
							api.append(MyString.APP_SERVER_PATH)
									.append("login/favoliten/json_detail/fav.htm?").append("productId=")
									.append(goodsId).append("&uuid=")
									.append(User.uuid)
									.append("&favolitentype=P");
							String scRes = MyIo.HttpGet(api.toString());
							// 会话失效时重新登录
							if (scRes.indexOf("sessionId参数") >= 0) {
								User.autoLogin(Goods_Online_Detail_View.this);
								postShoucangFailed();
							} else {
								if (scRes.equals("true")) {
									Message message = new Message();
									message.what = 4;
									handler.sendMessage(message);
								} else {
									Message message = new Message();
									message.what = 5;
									handler.sendMessage(message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							postShoucangFailed();
						}
					}

				}).start();
			}
			break;
		case R.id.buyButton:
			// Both buttons are disabled for this branch and re-enabled at the end of the same
			// call, so the guard covers only work done synchronously here.
			buynow.setEnabled(false);
			buyButton.setEnabled(false);
			if ("".equals(User.userId)) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("start", 5);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if (User.userId.equals(userId)) {
				dialog1.show();
			} else {
				// priceType "3" uses the per-SKU dialog. Otherwise a group-buy product builds the
				// property dialog in group-buy mode on the next loop pass. A normal product clears
				// earlier choices and rebuilds the dialog unless it is already showing.
				if ("3".equals(priceType)) {
					createMoreSkuList();
				} else {
					if (isJuFlag != 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								createProperty(1, true);
							}
						});
					} else {
						if (setProperty == null) {
							createProperty(1, false);
						} else {
							// Clearing map and map_reslut drops earlier property choices and the
							// stored quantity, so the rebuilt dialog starts with nothing chosen.
							if (!map_reslut.isEmpty() || !map.isEmpty()) {
								map_reslut.clear();
								map.clear();
							}
							if (!setProperty.isShowing()) {
								createProperty(1, false);
							} else {
								setProperty.show();
							}

						}
					}
					ProductInformationLoadingView.setVisibility(View.GONE);
					// setChange(2) waits 100 ms so that a createProperty posted just above has run
					// and the count field exists.
					handler.postDelayed(new Runnable() {
				
						@Override
						public void run() {
							setChange(2);
						}
					}, 100);
				}
				
			}
			buyButton.setEnabled(true);
			buynow.setEnabled(true);
			break;
		case R.id.buynow:
			// Same flow as buyButton, but with type 2, so the dialog shows only its buy-now
			// button.
			buyButton.setEnabled(false);
			buynow.setEnabled(false);
			if ("".equals(User.userId)) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("start", 5);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if (User.userId.equals(userId)) {
				dialog1.show();
			} else {
				if ("3".equals(priceType)) {
					createMoreSkuList();
				} else {
					if (isJuFlag != 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								createProperty(2, true);
							}
						});
					} else {
						if (setProperty == null) {
							createProperty(2, false);
						} else {
							if (!map_reslut.isEmpty() || !map.isEmpty()) {
								map_reslut.clear();
								map.clear();
							}
							if (!setProperty.isShowing()) {
								createProperty(2, false);
							} else {
								setProperty.show();
							}

						}
					}
					ProductInformationLoadingView.setVisibility(View.GONE);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							setChange(2);
						}
					}, 100);
				}
				
			}
			buyButton.setEnabled(true);
			buynow.setEnabled(true);
			break;
		case R.id.shangpuzhanghaoTextView:
			yijiagou_dialog.show();
			break;
		case R.id.goodsinfo_more:
			showPopupMenu(v);
			break;
		case R.id.goods_detail_back_bt:
			// From a splash advert the arrow goes to the main index and finishes. Otherwise a
			// guest (islogin false) is also sent to the main index, and the screen finishes.
			if (isScreenAdvert) {// 判断是否是广告开启该Activtiy
				Intent intents = new Intent(this, MainIndexActivity.class);
				intents.putExtra("address", 0);
				startActivity(intents);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				if (!islogin) {
					Intent intent = new Intent(this, MainIndexActivity.class);
					intent.putExtra("address", 0);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		}
	}
	public void init() {
		// Builds the detail URL, fetches it off the main thread and parses it into pmodel with
		// fastjson. A parse exception sends message 0. Success sends message 1 with the raw text,
		// which the handler also reads as a JSONObject.
		DetailproductId = getIntent().getStringExtra("shopid");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String apiString;
				if (tj == null) {
					apiString = MyString.APP_SERVER_PATH
							+ "product/detail2.htm?productId="
							+ DetailproductId;
				} else {
					apiString = MyString.APP_SERVER_PATH
							+ "product/detail2.htm?tj=app&productId="
							+ DetailproductId;
				}
				Logger.getLogger(getClass()).d("商品详情=%s", apiString);
				String reString = MyIo.HttpGet(apiString);
				Message msg = new Message();
				try {
					pmodel = JSON.parseObject(reString, productModel.class);
					msg.what = 1;
					msg.obj = reString;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 0;
					msg.obj = reString;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	void setHandler() {
		// Main-thread Handler that every worker thread reports to. 0 is a load failure, 1 detail
		// loaded, 2 cart add done, 3 open checkout, 4 and 5 favourite results, 6 unavailable and 7
		// chat entry reset. 10 is order info and 100 and 101 switch the service icon. 1001, 1002,
		// 10001 and 10002 are quantity checks and 1003 a local write failure. 6666 is coupons,
		// 10005 and 10006 freight, and 10007 and 10008 share results.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try {
						String jsonString = msg.obj.toString();
						// A server error redirect found anywhere after the first character becomes
						// message 6, the unavailable view.
						if (jsonString
								.indexOf("redirect:http://www.store.example//web/sys/error.htm") > 0) {
							Message msg1 = new Message();
							msg1.what = 6;
							handler.sendMessage(msg1);
						} else {

							JSONObject jsObject = new JSONObject(
									msg.obj.toString());
							sellFlag = pmodel.getSellflag();
							// Unless productMode is "2", a product whose isaduit is not "1", or
							// whose sellFlag is "0", is shown as unavailable. So isaduit "1" with
							// sellFlag "0" and mode "1" stops here, while the same with mode "2"
							// goes on.
							if ((!pmodel.getDetail().getProductDetailVO()
									.getIsaduit().equals("1") || pmodel
									.getDetail().getProductDetailVO()
									.getSellFlag().equals("0"))
									&& !pmodel.getDetail().getProductDetailVO()
											.getProductMode().equals("2")) {
								handler.sendEmptyMessage(6);
								return;
							}
							addFootPrint();
							// Shop fields are read only when a shopinfo object exists; without one
							// both phone fields are empty and the contact popup reports that no
							// contact was left.
							if (jsonString.contains("shopinfo")) {
								JSONObject shopinfo = jsObject
										.getJSONObject("shopinfo");
								JSONObject shop = shopinfo
										.getJSONObject("shop");
								bbsId = pmodel.getBbsId();
								shopId = shop.getString("shopId");
								loginId = pmodel.getLoginId();
								contact = shop.getString("contacter");
								// replace("null", "") turns a JSON null read as text into an empty
								// string, so "null" becomes "".
								mobile = shop.getString("mobile").trim()
										.replace("null", "");
								shopName = shop.getString("shopName")
										.trim().replace("null", "");
								if (shopName == null) {
									shopName = "";
								}
								// An empty market code falls back to "10".
								marketCode = shop.getString("marketCode")
										.trim().replace("null", "");
								if (marketCode == null) {
									marketCode = "10";
								}
								if (marketCode.length() == 0) {
									marketCode = "10";
								}
								fromLogin = shop.getString("userId").trim()
										.replace("null", "");
								fromnick = shopName;
								StringBuilder sbid = new StringBuilder();
								// Seller avatar URL built from bbsId after
								// StringsUtils.formatAuthorid.
								sbid.append("http://bbs.store.example/uc_server/data/avatar/");
								sbid.append(StringsUtils
										.formatAuthorid(bbsId));
								sbid.append("_avatar_middle.jpg");
								frombbsid_url = sbid.toString();
								// A JSON null phone becomes empty and an empty one stays empty. Any
								// other number not starting with "0" gets "0632" in front; for
								// example "1234567" becomes "06321234567".
								if (shop.getString("telephone").equals(
										"null")) {
									telephone = "";
								} else {
									telephone = shop
											.getString("telephone").trim();
									if (telephone.length() > 0 && !telephone.startsWith("0")) {
										telephone = "0632" + telephone;
									}
								}
								try {
									// A missing propertyList leaves an empty array, so
									// createProperty shows no property groups.
									propertyList = jsObject
											.getJSONArray("propertyList");
								} catch (Exception e) {
									propertyList = new JSONArray();
								}
							} else {
								telephone = "";
								mobile = "";
							}
							try {
								// Group-buy block. Any missing key or unreadable number jumps to
								// the catch and leaves isJuFlag at 0. "true" starts the countdown
								// at once (isJuFlag 1). Other values show the start time and a
								// disabled grey buy button (isJuFlag 2). Prices arrive in cents,
								// so a juprice of 1990 shows as ￥19.9.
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
									goods_detail_jupianyi_time.postDelayed(
											setTime, 0);

								} else {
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
								goods_detail_jupianyi_price
										.setText("￥"
												+ String.valueOf((Double
														.valueOf(juprice) / 100)));
								if (!MyString.isNumeric(juprice)) {
									isJuFlag = 0;
								}
								// A non-numeric goods count becomes 10000. A non-numeric per-user
								// limit falls back to that count and blanks the limit label. A
								// numeric limit such as 5 is shown as a per-ID limit followed by
								// the unit.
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

							// Seller user id and product id from detail. userId is compared with
							// User.userId to stop buying or offering on one's own shop.
							JSONObject jsonGoodsInfo = jsObject
									.getJSONObject("detail");

							userId = jsonGoodsInfo.getString("userId");

							goodsId = jsonGoodsInfo.getString("id");

							JSONArray priceArray = null;
							// A missing price list leaves priceArrays empty and the array empty,
							// so no tier is shown.
							try {
								priceArray = jsonGoodsInfo
										.getJSONArray("sdiProductsPriceList");
								priceArrays = priceArray.toString();
							} catch (Exception e) {
								priceArrays = "";
								priceArray = new JSONArray();
							}
							JSONObject productDetailVO = null;
							// A missing productDetailVO becomes an empty object. Its first
							// getString then throws JSONException, and the outer catch sends
							// message 0.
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
							// A null introduction hides the intro block and the forscroll text.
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
							// Stock text: "null", an empty string and non-numeric text all become
							// "1000", while "250" stays "250".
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
							// goodsDetailString feeds the pull-down web view and GoodsDetialView;
							// an empty or null value hides the detail entry.
							goodsDetailString = productDetailVO
									.getString("detaill");

							if (goodsDetailString.equals("")
									|| goodsDetailString.equals("null")) {
								goodsinfo_goods_detail
										.setVisibility(View.INVISIBLE);
							}
							// freightTemplateId defaults to 2 and freedelivery to 0 when their
							// text is not numeric. Together they choose the freight line after the
							// page is filled.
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

							// Every branch applies the same rule: a picture URL that already holds
							// the HD image host is kept, and any other goes through
							// MyString.toSelecctImagPath.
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

							// The main picture becomes the first carousel page and the first entry
							// of listPicture.
							listPicture.add(beixunLogo);
							ImageView logoView = new ImageView(
									Goods_Online_Detail_View.this);

							logoView
									.setScaleType(ImageView.ScaleType.CENTER_CROP);

							logoView.setTag("img-" + 1);
							// The picture is loaded only on Wi-Fi or when isAway is set; otherwise
							// the view stays blank.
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
							// A positive innertype shows the badge image and puts a two-character
							// prefix before the title. The prefix is coloured transparent, so the
							// visible title keeps blank room at its start.
							int innerType = productDetailVO
									.getInt("innertype");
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

							// The sell price in cents becomes yuan text: "1990" gives "19.9", and
							// "null" or an empty string gives "0.0".
							smallprice = productDetailVO.getString(
									"sellPrice").replace("null", "0");
							if (smallprice.equals("")) {
								smallprice = "0";
							}
							smallprice = String.valueOf(Double
									.valueOf(smallprice) / 100.0);
							// smallnum is read only if the word appears anywhere in the response.
							// Otherwise the minimum is "0" and its labels are hidden.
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
							// Each gallery picture gets the same URL rule as the main picture, a
							// placeholder image and a tap handler that opens the viewer at the
							// current page. It is also added to listPicture, mPageViews and
							// listPrc.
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
									map2 = new HashMap<String, Object>();
									map2.put("logo", thisPicUrl);
									listPrc.add(map2);
								}
							}
							// Now that mPageViews holds every page, the dots are built and a fresh
							// adapter is attached.
							initCirclePoint();
							adapter = new AdPageAdapter(mPageViews);
							adViewPager.setAdapter(adapter);
							title = productDetailVO.getString("title")
									.trim();
							// Tier display for priceType 1 and 2. The code treats index 0 as the
							// largest-quantity tier and the last index as the minimum order. With
							// starts 100, 50 and 10, the minimum row shows 10 with conferPrice2
							// and minNumber becomes "10". A null conferPrice falls back to
							// sellPrice, and both are cents divided by 100.
							if (priceType.equals("1")
									|| priceType.equals("2")) {
								priceNum = priceArray.length();
								if (priceNum > 0) {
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
										// Two tiers: the second is the minimum order, and the top
										// row and its divider are hidden.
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
										// One tier, or more than three where only the first is
										// read: that tier is the minimum, and the other rows and
										// dividers are hidden.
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

								// Group-buy products show the group-buy block instead of the tier
								// table.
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
							
								// For priceType "3" the price label shows smallprice and the
								// supply line shows the start quantity. Only the enabled buy
								// button remains.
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
								// Any other price type hides the payment and tier rows and leaves
								// a disabled grey buy button.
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
						goods_detail_tall_layout.setVisibility(View.VISIBLE);
						// Freight line: templates 1 and 2 show fixed texts. Otherwise a positive
						// freedelivery shows a free-shipping threshold, for example 5 followed by
						// the unit. Failing that, a usable goodsId makes setDefaultYunfei fetch a
						// default freight.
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
				case 2:
					// Message 2: a cart add finished. toUpdateShopCar flags the cart as changed,
					// and dialog2 is skipped when the activity is finishing.
					goods_detail_tall_layout.setEnabled(true);
					ProductInformationLoadingView.setVisibility(View.GONE);
					JallatixApplication.toUpdateShopCar = true;
					if (!isFinishing()) {
						dialog2.show();
					}
					break;
				case 3:
					// Message 3: opens checkout with the buy-now total and re-enables the dialog
					// buy button that was disabled on tap.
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
					// Message 6: the product is unavailable. The notice shown here also blocks
					// sharing.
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

				case 1003:
					// Message 1003 follows a failed local cart write. It closes the property
					// dialog and then the screen.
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
					// Message 6666: getCoupon found usable coupons, so the coupon row appears and
					// opens the coupon dialog on tap.
					goods_detail_youhuiquan.setVisibility(View.VISIBLE);
					goods_detail_youhuiquan
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									createCouponDialog();
								}
							});
					break;

				case 10001:// buy now
			
					// Message 10001 checks minNumber against stock and smallnum, then writes a
					// buy-now row on a worker thread with minNumber as the quantity and sends
					// message 3. For example, unit 19.9 and quantity 10 give round(19.9 x 100 x
					// 10) / 100, shown as "199.00". Rounding absorbs the floating error of 19.9 x
					// 100.
					ProductInformationLoadingView.setVisibility(View.GONE);
					if (!minNumber.equals("")) {
						int goodsNumJuge = Integer.parseInt(minNumber);
						if (minNumber.equals("null")) {
							minNumber = "0";
						}

						// returnPrice gives cents for the quantity, and dividing by 100 gives yuan
						// text, so "1800" becomes "18.0".
						sellprice = (Double
								.valueOf(returnPrice(minNumber, priceArrays)))
								/ 100 + "";

						// The start quantity must not exceed stock and must reach smallnum without
						// being zero. With stock 100 and smallnum 10, 10 passes, 5 and 0 fail on
						// the minimum, and 150 fails on stock.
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

				case 1001:
					// Message 1001 runs the same checks but only raises smallnum to minNumber;
					// nothing is written.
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

				case 1002:// setproperty shoping car

					// Message 1002 comes from the cart button after setChange(3333) accepted the
					// typed count. These checks use minNumber rather than the typed count; the
					// typed count reaches the server through map_reslut. productType "1" marks a
					// group-buy add.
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
					// Re-enables the cart button whatever the outcome.
					com_jallatix_property_layout_car.setEnabled(true);
					break;

				case 10006:
					// Message 10006 carries the default freight JSON from setDefaultYunfei;
					// unreadable text leaves the line as it was.
					try {
						JSONObject jss = new JSONObject((String) msg.obj);
						to_get_city_freight.setText("运费￥"
								+ jss.getString("freight"));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 10:
					// Message 10 shows the loader and disables the page layout. It toasts
					// order_info when type is "0" and re-enables both buy buttons.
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
					// Messages 100 and 101 switch the service icon between grey and orange.
					goods_detail_kefu_tv
							.setImageResource(R.drawable.goods_detail_kefu_huise);

					break;
				case 101:
					goods_detail_kefu_tv
							.setImageResource(R.drawable.goods_detail_kefu_orange);
					break;

				case 0:
					// Message 0: the detail could not be read or parsed.
					DefaultToast.longToast(Goods_Online_Detail_View.this,
							"获取数据失败，请稍后重试");
					break;


				case 10002:
					// The dialog buy button sends message 10002. The unit price is juprice in
					// group-buy mode, or the tier price for minNumber otherwise, and the stock and
					// minimum checks match message 10001. The row is written with map_reslut as
					// the chosen property and quantity. The total is then computed from
					// shopcar_count_buynow, and message 3 follows after 800 ms.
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

											// Group-buy total: juprice is in cents, so 1990 for 3
											// pieces gives round(5970) / 100, shown as "59.70".
											sale_price_buy_now = String
													.format("%.2f",
															Double.valueOf(Math.round(Double.valueOf(juprice)
																	* shopcar_count_buynow) / 100.0));
										} else {
											String buychange = startNumber0 + "a";
											// The tier is picked by comparing the quantity with
											// the tier start quantities. With starts 100, 50 and
											// 10, a quantity of 60 uses conferPrice1, and a
											// quantity of 100 uses conferPrice0, as returnPrice.
											if (priceNum == 3) {
												int countnumber1 = Integer
														.valueOf(startNumber0);
												int countnumber2 = Integer
														.valueOf(startNumber1);
												if (shopcar_count_buynow >= countnumber1) {
													sale_price_buy_now = String
															.format("%.2f",
																	Double.valueOf(Math.round(Double.valueOf(conferPrice0)
																			* 100
																			* shopcar_count_buynow) / 100.0));
												} else if (shopcar_count_buynow >= countnumber2) {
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
												if (shopcar_count_buynow >= countnumber2) {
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

				case 10005:
					// Message 10005 carries the freight for the city chosen in the freight dialog.
					// An empty reply hides the loader, shows a toast and returns, which skips
					// super.handleMessage. Bad JSON is only printed.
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
					// Messages 10007 and 10008 end a share attempt; only 10008 reports a failure.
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
				// Runs after every case except the early returns in messages 1 and 10005.
				super.handleMessage(msg);
			}
		};
	}
    /**
     *按购买数量从阶梯价格中取出对应单价，未找到时返回0
     */ public String returnPrice(String sl,String priceListString){
        // Walks the tiers from last to first and returns the sellPrice text, in cents, of the
        // first tier containing sl; an endNumber of "null" means no upper bound. With tiers 100
        // and up at 1500, 50-99 at 1800 and 10-49 at 2000, sl 60 returns "1800" and sl 5 returns
        // "0". Bad JSON, such as an empty priceArrays, or a non-numeric field shows a toast and
        // returns "0".
        String curPrice = "0", string;JSONObject object;String startNumber,endNumber;
        try {
            JSONArray jsArray = new JSONArray(priceListString);
            int jsArrayLen = jsArray.length();
            for (int i = jsArrayLen - 1; i>=0; i--) {
                object = (JSONObject) jsArray.get(i);
                startNumber=object.getString("startNumber");
                endNumber=object.getString("endNumber");
                string=object.getString("sellPrice");
                if (endNumber.equals("null")) {   //如_sl大于_startNumber则选定
                    if (Integer.valueOf(sl) >= Integer.valueOf(startNumber)) {
                        return string;
                    }
                } else {                        //如_sl在_startNumber、_endNumber之间则选定
                    if (Integer.valueOf(sl) >= Integer.valueOf(startNumber) &&
                            Integer.valueOf(sl) <= Integer.valueOf(endNumber)) {
                        return string;
                    }
                }
            }
        } catch (Exception e) {
            DefaultToast.shortToast(this, "获取阶梯价失败");
        }
        return  curPrice;
    }
    //弹出对话框，提示不能购买自己店铺的商品
    public void createDialog1() {
        // Builds the notice shown when the buyer is the seller: a title and one OK button that
        // closes it.
        dialog1 = new Dialog(this, R.style.dialog);
        LayoutInflater prompts = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = prompts.inflate(R.layout.alterdialog_layout, null);
        dialog1.setContentView(v);
        dialog1.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        cancelButton.setVisibility(View.GONE);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title= (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.GONE);alter_dialog_title.setText("您不能购买自己店铺里的商品");
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }

    /**
     *添加成功提示框
     *
     */
    public void createDialog2() {
        // Builds the added-to-cart dialog. Confirm opens MainIndexActivity with address 3 and
        // come_menu. Cancel also closes the property dialog, so the user stays on this page.
        dialog2 = new Dialog(this, R.style.dialog);
        LayoutInflater prompts = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = prompts.inflate(R.layout.alterdialog_layout, null);
        dialog2.setContentView(v);
        dialog2.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title= (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.GONE);alter_dialog_title.setText("商品已加入购物车");
        sureButton.setText("去购物车");
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                Intent intent = new Intent(Goods_Online_Detail_View.this, MainIndexActivity.class);
                intent.putExtra("address", 3);
                intent.putExtra("come_menu", true);
                startActivity(intent);
                overridePendingTransition(com.yunzhonggou.yiwukan.R.anim.push_left_in, com.yunzhonggou.yiwukan.R.anim.push_left_out);
            }
        });
        cancelButton.setText("再逛逛");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                if (setProperty != null && setProperty.isShowing()) {
                    setProperty.dismiss();
                }
            }
        });
    }
    /**选择器展开*/
    @SuppressLint("UseSparseArrays")
    public void createProperty(int type,boolean isJuPianYi) {
        // Builds a fresh property dialog on every call. In group-buy mode it first copies the
        // purchase limit, the start quantity and the minimum into saleNumber, smallnum and
        // minNumber, and those values stay for later checks on this screen.
        if (isJuPianYi) {
            saleNumber = jumaxNum;
            smallnum = justartNum;
            minNumber = justartNum;
        }
        // v is the dialog body and vv the count footer, which is added after the property groups
        // at the end.
        setProperty = new Dialog(this,R.style.dialog);
        LayoutInflater LayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = LayoutInflater.inflate(R.layout.alterdialog_property_layout, null);
        View vv = LayoutInflater.inflate(R.layout.alterdialog_property_layout_count, null);
        loading_view = (LinearLayout) v.findViewById(R.id.loading_view);TextView tipTextView = (TextView) v
                .findViewById(R.id.tipTextView);
        //设置消息
        tipTextView.setText("数据提交中");
	    /*To_Show_Go*/com_jallatix_property_layout_to_show_go = (LinearLayout) vv.findViewById(R.id.com_jallatix_property_layout_to_show_go);
        ImageView com_jallatix_property_layout_pro_img = (ImageView) v.findViewById(R.id.com_jallatix_property_layout_pro_img);
        //设置产品默认显示图片
        if (listPicture!=null &&listPicture.size() >0) {
            x.image().bind(com_jallatix_property_layout_pro_img, listPicture.get(0),imageOptions);
        }//设置颜色尺码大小/com_jallatix_property_layout
        com_jallatix_property_layout = (LinearLayout) v.findViewById(R.id.com_jallatix_property_layout);
        TextView property_top_big_price = (TextView) v.findViewById(R.id.property_top_big_price);
        TextView property_top_middle_price = (TextView) v.findViewById(R.id.property_top_middle_price);
        TextView property_top_min_price = (TextView) v.findViewById(R.id.property_top_min_price);
        TextView property_top_min_count = (TextView) v.findViewById(R.id.property_top_min_count);
        TextView property_top_middle_count = (TextView) v.findViewById(R.id.property_top_middle_count);
        TextView property_top_big_count = (TextView) v.findViewById(R.id.property_top_big_count);
        TextView com_jallatix_property_layout_pro_kucun = (TextView) v.findViewById(R.id.com_jallatix_property_layout_pro_kucun);
        // The price header copies whichever tier rows are visible on the page. In group-buy mode
        // only the minimum row is used, with the group-buy price in yuan and the purchase limit as
        // stock.
        if (isJuPianYi) {
            property_top_big_price.setVisibility(View.GONE);property_top_middle_price.setVisibility(View.GONE);
            property_top_middle_count.setVisibility(View.GONE);property_top_big_count.setVisibility(View.GONE);
            if (yiwujia_min.getVisibility() == View.VISIBLE) {
                property_top_min_count.setText("最小购买量 " + justartNum);
            }
            if (yiwujia_min_jiage.getVisibility() == View.VISIBLE) {
                property_top_min_price.setText("巨便宜价￥"
                        + String.valueOf(Double.valueOf(juprice) / 100));

            }
            com_jallatix_property_layout_pro_kucun.setText("限购数量" + jumaxNum);
        } else {
            if (yiwujia_min.getVisibility() == View.VISIBLE) {
                property_top_min_count.setText(yiwujia_min.getText().toString());
            }
            if (yiwujia_max_jiage.getVisibility() == View.VISIBLE) {
                property_top_big_price.setText(yiwujia_max_jiage.getText().toString());
            }
            if (yiwujia_min_jiage.getVisibility() == View.VISIBLE) {
                property_top_min_price.setText(yiwujia_min_jiage.getText().toString());
            }
            if (yiwujia_modle.getVisibility() == View.VISIBLE) {
                property_top_middle_count.setText(yiwujia_modle.getText().toString());
            }
            if (yiwujia_max.getVisibility() == View.VISIBLE) {
                property_top_big_count.setText(yiwujia_max.getText().toString());
            }
            if (yiwujia_modle_jiage.getVisibility() == View.VISIBLE) {
                property_top_middle_price.setText(yiwujia_modle_jiage.getText().toString());
            }
            com_jallatix_property_layout_pro_kucun.setText("供货量" + saleNumber);
        }
        /**选中的产品属性*/com_jallatix_property_layout_pro_select = (TextView) v.findViewById(R.id.com_jallatix_property_layout_pro_select);
        /**产品数量*/com_jallatix_property_layout_count = (EditText) vv.findViewById(R.id.com_jallatix_property_layout_count);
        // The count starts at minNumber, and the watcher reruns setChange on every edit.
        com_jallatix_property_layout_count.setText(minNumber);
        com_jallatix_property_layout_count.addTextChangedListener(Countwatcher);
        /**购物车上显示选中的数量*/com_jallatix_property_layout_shopcar_count = (TextView) vv.findViewById(R.id.com_jallatix_property_layout_shopcar_count);
        /**数量加减*/com_jallatix_property_layout_add = (Button) vv.findViewById(R.id.com_jallatix_property_layout_add);
        com_jallatix_property_layout_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plus button: an empty count becomes 1, and a count equal to saleNumber is
                // refused with a limit or stock toast; otherwise the count rises by one. With
                // saleNumber "5", 4 becomes 5 and the next tap is refused.
                if (com_jallatix_property_layout_count.getText() == null) {
                    com_jallatix_property_layout_count.setText("1");
                } else {
                    String c = com_jallatix_property_layout_count.getText().toString();
                    if (c.length() == 0) {
                        com_jallatix_property_layout_count.setText("1");
                    } else {
                        if (Integer.parseInt(com_jallatix_property_layout_count.getText().toString()) == Integer
                                .parseInt(saleNumber)) {
                            if (isJuPianYi) {
                                DefaultToast.shortToast(Goods_Online_Detail_View.this, "不允许超过限购数量");
                            }else {
                                DefaultToast.shortToast(Goods_Online_Detail_View.this, "不允许超过库存量");
                            }
                            return;
                        }
                        com_jallatix_property_layout_count.setText((Integer.parseInt(com_jallatix_property_layout_count.getText()
                                .toString()) + 1) + "");
                    }
                }
                setChange(1);
            }
        });
        com_jallatix_property_layout_del = (Button) vv.findViewById(R.id.com_jallatix_property_layout_del);
        com_jallatix_property_layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus button: stops at zero, and an empty field is left as it is.
                if (com_jallatix_property_layout_count.getText() != null) {
                    String c = com_jallatix_property_layout_count.getText().toString();
                    if (c.length() != 0) {
                        int count = Integer.parseInt(c);
                        if (count != 0) {
                            com_jallatix_property_layout_count.setText((count - 1) + "");
                            setChange(1);
                        }
                    }
                }
            }
        });
        /**提交到购物车*/com_jallatix_property_layout_car = (Button) v
                .findViewById(R.id.com_jallatix_property_layout_car);
        com_jallatix_property_layout_car.setOnClickListener(new View.OnClickListener() {
            // The cart click checks, in order, that every property has a choice, that the count is
            // neither "0" nor empty and that it is within saleNumber. It then runs
            // setChange(3333), and only if the flag is still true does it send message 1002.
            @Override
            public void onClick(View v) {
                //判断属性是否完整
                if (property_size > 0 && map.size() != property_size) {
                    DefaultToast.shortToast(Goods_Online_Detail_View.this, "请选择产品的属性");
                    return;
                }
                //判断数量是否为空，或0
                if (com_jallatix_property_layout_count.getText().toString().equals("0")
                        || com_jallatix_property_layout_count.getText().toString().equals("")) {
                    DefaultToast.shortToast(Goods_Online_Detail_View.this, "数量不能小于0");
                    return;
                }
                //判断数量是否超过库存量
                if (Integer.parseInt(com_jallatix_property_layout_count.getText().toString()) > Integer
                        .parseInt(saleNumber)) {
                    if (isJuFlag != 0) {
                        DefaultToast.shortToast(x.app(), "不允许超过限购数量");
                    }else {
                        DefaultToast.shortToast(x.app(), "不允许超过库存量");
                    }
                    return;
                }
                //先置为可提交，setChange(3333)中可能改为不可提交
                com_jallatix_property_layout_car_isCan = true;
                setChange(3333);
                //符合购物车数量及提交限制，即提交到购物车
                if(com_jallatix_property_layout_car_isCan){
                    // The cart button stays disabled until message 1002 has been handled.
                    com_jallatix_property_layout_car.setEnabled(false);
                    // A minNumber of "null" becomes "0", so message 1002 reports it as too small
                    // instead of empty.
                    if ("null".equals(minNumber)) {
                        minNumber = "0";
                    }
                    handler.sendEmptyMessage(1002);
                }
            }
        });
        /**立即购买*/com_jallatix_property_layout_buy = (Button) v
                .findViewById(R.id.com_jallatix_property_layout_buy);
        com_jallatix_property_layout_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy button stays disabled until message 3 re-enables it.
                com_jallatix_property_layout_buy.setEnabled(false);
                if ("null".equals(minNumber)) {
                    minNumber = "0";
                }
                handler.sendEmptyMessage(10002);
            }
        });
        com_jallatix_property_layout_buy.setBackgroundColor(Color.parseColor("#bbbbbb"));
        // Type 1 shows only the cart button and type 2 only the buy button.
        if (type == 1) {
            /**只显示加入购物车*/com_jallatix_property_layout_car.setVisibility(View.VISIBLE);
            com_jallatix_property_layout_buy.setVisibility(View.GONE);
        } else {
            /**只显示立即购买*/com_jallatix_property_layout_car.setVisibility(View.GONE);
            com_jallatix_property_layout_buy.setVisibility(View.VISIBLE);
        }
        // Layout for selection rows shown under the count, with a 10-pixel top margin.
        params_show = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_show.setMargins(0, 10, 0, 0);
        com_jallatix_property_layout_to_add = (Button) vv
                .findViewById(R.id.com_jallatix_property_layout_to_add);
        com_jallatix_property_layout_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChange(1);
            }
        });

        setProperty.setContentView(v);
        setProperty.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = setProperty.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and 4/6 of the stored screen height, anchored to the bottom.
        params.height = height_screen * 4 / 6;
        setProperty.getWindow().setAttributes(params);
        Window window = setProperty.getWindow();
        int anim = R.style.map_switch_anim1;
        window.setWindowAnimations(anim);
        window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);


        if(propertyList == null) {
            propertyList = new JSONArray();
        }
        property_size = propertyList.length();
        csl = ActivityCompat.getColorStateList(x.app(), R.color.property_radio_text);
        LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_btn.setMargins(20, 10, 0, 0);
        map_tv.clear();
        // Builds one label and radio group per property. The label is pvalue plus a colon, with
        // "1" before the colon when an earlier group has the same label, so map keeps both
        // choices. cvalue is split on colons, so "Red:Blue" gives two buttons. Button ids are
        // (group + 1) x 100 + index, so the third value of the second group is 202.
        for (int i = 0; i < property_size; i++) {
            JSONObject js;
            try {
                js = (JSONObject) propertyList.get(i);
                TextView tv = new TextView(this);
                tv.setLayoutParams(params_btn);
                tv.setText(js.getString("pvalue") + ":");
                if (!map_tv.isEmpty()) {
                    if (map_tv.containsValue(tv.getText().toString())) {
                        tv.setText(js.getString("pvalue")+"1" + ":");;//重复1KEY
                    }
                }
                String[] cvalue = js.getString("cvalue").split(":");
                map_tv.put(i, tv.getText().toString());
                MyViewGroup group = new MyViewGroup(this);
                group.setId(i);
                for (int c = 0; c < cvalue.length; c++) {
                    RadioButton tempButton = new RadioButton(this);
                    tempButton.setBackgroundResource(R.drawable.property_radio);
                    tempButton.setButtonDrawable(android.R.color.transparent);
                    tempButton.setText(cvalue[c]);
                    if (csl != null) {
                        tempButton.setTextColor(csl);
                    }
                    tempButton.setId((i+1) * 100 + c);
                    tempButton.setGravity(Gravity.CENTER);
                    group.addView(tempButton);
                }
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // A choice stores its text under the group's label, then rebuilds the
                        // summary as label-value pairs each followed by a comma, in HashMap order.
                        // Once every group has a choice, the count controls are enabled, and a
                        // quantity stored in map_reslut for that exact summary is restored.
                        RadioButton rb = (RadioButton) v.findViewById(checkedId);
                        String waterIn = rb.getText().toString();
                        map.put(map_tv.get(group.getId()), waterIn);
                        StringBuffer sb = new StringBuffer();
                        for (String s : map.keySet()) {
                            sb.append(s).append(map.get(s)).append(",");
                        }
                        com_jallatix_property_layout_pro_select.setText("已选择 " + sb.toString());
                        if (map.size() == property_size) {
                            com_jallatix_property_layout_to_add.setEnabled(true);
                            com_jallatix_property_layout_count.setEnabled(true);
                            com_jallatix_property_layout_del.setEnabled(true);
                            com_jallatix_property_layout_add.setEnabled(true);
                            com_jallatix_property_layout_count.setText(map_reslut.get(sb.toString())== null? com_jallatix_property_layout_count.getText().toString():map_reslut.get(sb.toString()));
                        }
                        setChange(2);
                        // 通知更新数据
                    }
                });
                com_jallatix_property_layout.addView(tv);
                com_jallatix_property_layout.addView(group);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        com_jallatix_property_layout.addView(vv);
        setProperty.show();
    }

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first. The rest mirrors the back arrow, so
		// after a splash advert or for a guest the main index is opened as well.
		super.onBackPressed();
		if (isScreenAdvert) {
		Intent intents = new Intent(this, MainIndexActivity.class);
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

	@Override
	public void onDestroy() {
		// Stops the countdown, unregisters the share app id and closes the footprint database if
		// addFootPrint opened it.
		inflater = null;
		goods_detail_jupianyi_time.removeCallbacks(setTime);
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
		// Forwards activity results to the QQ SDK so that share outcomes reach iUiListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
	}

	private void setWebView(){
		// Enables JavaScript and DOM storage and fits wide pages to the screen; the pull listener
		// loads the content later.
		webView =(WebView)findViewById(R.id.goodsDetialWebView);
		webView.setMinimumHeight(ScreenUtils.getScreenHeight(x.app()));
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setDefaultFontSize(20);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
	}

	public static String delHTMLTag(String htmlStr) {
		// Removes style attributes case-insensitively, trims, drops each exact "<br />" and widens
		// every image to the full width. For example, <p style="color:red">a<br /><img
		// src="x"></p> becomes <p >a<img  width="100%"  src="x"></p>.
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
		// Builds the bottom city picker once, with one button per entry of freightUtils.city.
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
		// Clicks are handled by each city Button's own listener in CityAdapter, so this item
		// listener has nothing to do.
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
	}

	/**
	 * Type 1 comes from count edits and buttons, type 2 from choices and general refreshes, and
	 * type 3333 from the cart click before submitting. A missing choice stops types 1 and 2. An
	 * empty or "0" count stops every type, and so does a count above saleNumber. Otherwise
	 * map_reslut is replaced by the current selection and its total is compared with smallnum.
	 * Failing branches clear com_jallatix_property_layout_car_isCan, and none of them sets it
	 * true.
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
			// Type 2 with a missing choice only clears the flag and shows a toast, and leaves the
			// button colours alone. Type 3333 skips both property checks, because the cart click
			// has already made them.
			com_jallatix_property_layout_car_isCan = false;
			DefaultToast.shortToast(x.app(), "请选择产品的属性");
		} else if (com_jallatix_property_layout_count.getText() == null) {
			// A null Editable counts as too few pieces.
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
			// A count above saleNumber greys the buy button and clears the flag. With stock 50, 60
			// is refused and 50 passes.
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
				// map_reslut holds only the current selection. Its key is the summary without the
				// four-character "已选择 " prefix, so "已选择 Color:Red," gives "Color:Red,", and its
				// value is the count text.
				map_reslut.clear();
				map_reslut.put(com_jallatix_property_layout_pro_select.getText().toString()
						.substring(4), com_jallatix_property_layout_count.getText()
						.toString());
				Iterator<String> iterator = map_reslut.keySet().iterator();
				int shopcar_count = 0;
				while (iterator.hasNext()) {

					final String s = iterator.next();

					// Only numeric counts add to the total; with a single entry the total is
					// simply the typed count.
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

				// A total of 0 greys the buy button. A total below smallnum clears the flag and
				// shows how many are missing: with smallnum 10 and a count of 6 it shows 6 bought
				// and 4 short. Any other total is kept for the buy-now price, and the buy button
				// turns red.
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
		// Opens the chat with the seller's user id and shop name and passes the product title,
		// picture and id along.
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
		// Guests without a uuid go to login. Otherwise the message is posted with the shop, the
		// related ids and the sayer's shop name, which falls back to the nickname and then the
		// user id. A true canwordflag in the reply means the daily limit on shops was reached. Any
		// other reply is judged by its success flag, and unreadable replies or errors show the
		// failure toast.
		if (User.uuid.length() == 0) {
			Intent intent1 = new Intent(this, LoginActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			String sendLeaveWordUrl = MyString.APP_SERVER_PATH
					+ "login/leaveword/ajaxInsert.htm";

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("relatedId", relatedId);

			map.put("shopUserId", userId);
			map.put("shopName", shopName);


			map.put("relatedUserId", relatedUserId);

			map.put("relatedName", relatedName);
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
    private void addCart(final String productType, final String sellerId, Map<String,String> map, final Button skuBtn) {

        // Needs a network. Each map entry with a positive numeric quantity adds one newquantity
        // and one newProperty parameter, and one special key is sent with an empty property. With
        // no such entry nothing is sent. A successful reply sends message 2 after 800 ms, and the
        // SKU path also clears its maps and closes its dialog.
        if (!MyIo.isConnect(Goods_Online_Detail_View.this)) {
            DefaultToast.shortToast(Goods_Online_Detail_View.this, "请先检查网络");
        } else {
            if (loading_view!=null){
                loading_view.setVisibility(View.VISIBLE);
            }
            String url = MyString.APP_SERVER_PATH+"login/shoppingcart/newAddToCart.htm";
            RequestParams params = new RequestParams(url);
            params.addParameter("uuid", User.uuid);
            params.addParameter("productId", DetailproductId);
            params.addParameter("productType", productType);
            params.addParameter("sellerId", sellerId);
            params.addParameter("priceType", priceType);
            boolean isRight = false;
            if (map!=null){
                // An entry such as "Color:Red," with quantity "3" adds newquantity 3 and
                // newProperty "Color:Red,"; entries with "0" or text are skipped.
                for (Map.Entry<String ,String> entry : map.entrySet()) {
                    if (MyString.isNumeric(entry.getValue())&& (Long.valueOf(entry.getValue()))>0) {
                        params.addParameter("newquantity", entry.getValue());
                        isRight =true;
                        if (entry.getKey().equals("码，颜色分类")){
                            params.addParameter("newProperty", "");
                        }else {
                            params.addParameter("newProperty", entry.getKey());
                        }
                    }
                }
            }
            if (!isRight){
                DefaultToast.shortToast(x.app(), "加入失败,请重新选择商品");
            }else{
                params.addParameter("marketCode", marketCode);
                params.addParameter("enflag", "0");
                x.http().post(params, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // A reply mentioning the sessionId parameter also opens the login screen,
                        // but the reply is still parsed below.
                        if (result.indexOf("sessionId参数")>0){
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            startActivity(intent);
                        }
                        resultInfo info = JSON.parseObject(result, resultInfo.class);
                        // resultInfo maps the reply's flag and info; a missing info text falls
                        // back to a default failure message.
                        if (info.isFlag()){
                            handler.sendEmptyMessageDelayed(2,800);
                            if (skuBtn!=null){
                                submitSkuBoMap.clear();
                                skuMap.clear();
                                setSkuProperty.dismiss();
                            }
                        }else{
                            DefaultToast.shortToast(x.app(), info.getInfo());
                        }
                        // The SKU path re-enables its join button. The property path hides the
                        // loader 700 ms later so the success state is seen briefly.
                        if (skuBtn!=null){
                            skuBtn.setEnabled(true);
                        }else {
                            if (loading_view!=null){
                                loading_view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading_view.setVisibility(View.GONE);
                                    }
                                }, 700);
                            }

                        }

                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        if (skuBtn!=null){
                            skuBtn.setEnabled(true);
                        }else {
                            if (loading_view!=null){
                                loading_view.setVisibility(View.GONE);
                            }
                        }
                        DefaultToast.shortToast(Goods_Online_Detail_View.this, "加入失败");

                    }

                });
            }

        }
    }
    /**
     * 创建多规格选择列表
     */
    private void createMoreSkuList(){
        // Builds a fresh dialog with one row per SKU from pmodel, headed by the product picture,
        // goods code, the current freight text and the start quantity. Touching the dialog
        // background hides the keyboard. skuMap links each SKU id to its quantity field once that
        // field holds a number.
        setSkuProperty = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_sku_property_layout, null);

        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
                return false;
            }
        });
        LinearLayout sku_item_layout = (LinearLayout) v.findViewById(R.id.sku_item_layout);

        ImageView sku_item_img = (ImageView) v.findViewById(R.id.sku_item_img);
        x.image().bind(sku_item_img, MyString.toSelecctImagPath(pmodel.getDetail().getProductDetailVO().getPicture()), imageOptions);

        TextView sku_item_title = (TextView) v.findViewById(R.id.sku_item_title);
        sku_item_title.setText("货号/型号:" + pmodel.getDetail().getProductDetailVO().getGoodsCode() );

        TextView sku_item_feight = (TextView) v.findViewById(R.id.sku_item_feight);
         sku_item_feight.setText("运费:" + to_get_city_freight.getText().toString() );

        TextView sku_item_smallnum = (TextView) v.findViewById(R.id.sku_item_smallnum);
        sku_item_smallnum.setText("起购量:" + pmodel.getDetail().getProductDetailVO().getStartNumber() );

        carSkuBoList = pmodel.getDetail().getProductPropertySkuBoList();
        skuMap.clear();

        final Button sku_item_join = (Button) v.findViewById(R.id.sku_item_join);
        sku_item_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adds up the numeric quantities of all rows. The total must reach the start
                // number: with a start of 10, rows of 4 and 5 make 9, which is refused and
                // highlights every row. Then each row is checked against its stock, the first row
                // over stock is highlighted and the loop stops. Valid rows go into submitSkuBoMap
                // as property text and quantity, and a non-empty map is sent with the product mode
                // as productType.
                long buyNumAll=0;
                for (Map.Entry<Long ,EditText> entry : skuMap.entrySet()) {
                    EditText ed = entry.getValue();
                    ed.setBackgroundResource(R.drawable.property_nor);
                    if (MyString.isNumeric(ed.getText().toString())){
                        buyNumAll += Long.valueOf(ed.getText().toString());
                    }
                }
                if (buyNumAll>= Long.valueOf(pmodel.getDetail().getProductDetailVO().getStartNumber())){
                    submitSkuBoMap.clear();
                    isCanSubmitSku =true;
                    int skuCount  = carSkuBoList.size();
                    for (int i = 0; i < skuCount; i++) {
                        // Rows the user never filled have no entry in skuMap and are skipped.
                        if (skuMap.get(carSkuBoList.get(i).getId())!=null){
                            EditText ed =skuMap.get(carSkuBoList.get(i).getId());
                            ed.setBackgroundResource(R.drawable.property_nor);
                            if (MyString.isNumeric(ed.getText().toString())){

                                long countN = Long.valueOf(ed.getText().toString());

                                carSkuBoList.get(i).
                                        setBuyNum(countN);

                                if (countN > carSkuBoList.get(i).getStock()) {
                                    DefaultToast.shortToast(Goods_Online_Detail_View.this, "不能超过最大数量" + carSkuBoList.get(i).getStock());
                                    ed.setBackgroundResource(R.drawable.property_sel);
                                    isCanSubmitSku = false;
                                    break;
                                }
                                else
                                {
                                    submitSkuBoMap.put(carSkuBoList.get(i).getPropertyValues(),String.valueOf(countN));
                                }
                            }else {
                                continue;
                            }
                        }
                        Logger.getLogger(getClass()).d("bean but num =%s", carSkuBoList.get(i).getBuyNum());
                    }
                    if (isCanSubmitSku){
                        if (submitSkuBoMap.size()==0){
                            DefaultToast.shortToast(Goods_Online_Detail_View.this, "请先选择购买的产品");
                            return;
                        }
                        DefaultToast.shortToast(Goods_Online_Detail_View.this, "正在提交...");
                        sku_item_join.setEnabled(false);
                        addCart(pmodel.getDetail().getProductDetailVO().getProductMode(),userId,submitSkuBoMap,sku_item_join);
                    }
                }else{
                    DefaultToast.shortToast(Goods_Online_Detail_View.this, "不能低于最小起购数量" + pmodel.getDetail().getProductDetailVO().getStartNumber());
                    for (Map.Entry<Long ,EditText> entry : skuMap.entrySet()) {
                        EditText ed = entry.getValue();
                        ed.setBackgroundResource(R.drawable.property_sel);
                    }
                    isCanSubmitSku =false;
                }


            }
        });
        setSkuProperty.setContentView(v);
        setSkuProperty.setCanceledOnTouchOutside(true); //用户可触摸取消布局
        //动态加载属性数据
        int skuCount  = carSkuBoList.size();
        for (int i = 0; i < skuCount; i++) {
            final productModel.DetailBean.ProductPropertySkuBoListBean bean = carSkuBoList.get(i);
            View vv = inflater.inflate(R.layout.alterdialog_sku_property_layout_item, null);

            TextView property = (TextView) vv.findViewById(R.id.sku_item_layout_property);
            TextView price = (TextView) vv.findViewById(R.id.sku_item_layout_price);
            TextView num = (TextView) vv.findViewById(R.id.sku_item_layout_salenum);
            final EditText count = (EditText) vv.findViewById(R.id.sku_item_layout_count);

            property.setText(bean.getPropertyValues());
            // The SKU price arrives in cents and is shown with two decimals, so "1990" becomes
            // "19.90".
            price.setText(String.format("%.2f", Double.valueOf(Double.valueOf(bean.getPrice()) / 100d)));
            num.setText(String.valueOf(bean.getStock()));

            //限制数量最大数
            count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On Done or Enter an empty field shows a toast. A value above stock loses its
                    // last digit, so 120 against a stock of 50 becomes 12. A value within stock is
                    // recorded and the keyboard closes.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        Logger.getLogger(getClass()).d("setOnEditorActionListener =%s", count.getText().toString());
                        if (count.getText().toString().length()==0){
                            DefaultToast.shortToast(Goods_Online_Detail_View.this, "输入不能为空");
                            return true;
                        }
                        long countN = Long.valueOf(count.getText().toString());
                        if (countN > bean.getStock()) {
                            DefaultToast.shortToast(Goods_Online_Detail_View.this, "不能超过最大数量" +bean.getStock());
                            count.setText(count.getText().toString().substring(0, count.getText().toString().length() - 1));
                            return true;
                        }

                        if (MyString.isNumeric(count.getText().toString())){
                            skuMap.put(bean.getId(), count);
                        }
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(count.getWindowToken(), 0); //强制隐藏键盘
                        }
                        return true;
                    }
                    return false;
                }
            });

            //记录输入的数量
            count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                     // Records the field for this SKU on every numeric edit, so the join button
                     // sees quantities typed without pressing Done.
                     if (MyString.isNumeric(count.getText().toString())){
                            skuMap.put(bean.getId(), count);
                     }
                }
            });

            sku_item_layout.addView(vv);

        }
        WindowManager.LayoutParams params = setSkuProperty.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height_screen * 4 / 6;
        setSkuProperty.getWindow().setAttributes(params);
        Window window = setSkuProperty.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.map_switch_anim1);
        setSkuProperty.show();
    }
    /**
     * 显示更多菜单
     * @param view 菜单的锚点视图
     */
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.activity_menu_more, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Share is refused while the product is unavailable; home opens the main index
                // with come_menu, and feedback opens FeedbackActivity. Unknown items just toast
                // their title. Returning false leaves further handling of the item to the
                // platform.
                switch (item.getItemId()) {
                    case R.id.action_share:
                        if (noGoodsToas.getVisibility()==View.VISIBLE){
                            DefaultToast.shortToast(Goods_Online_Detail_View.this, "该商品已下架,无法分享");
                        }else{
                            menuWindow2.showAtLocation((View) findViewById(R.id.goods_info_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }

                        break;
                    case R.id.action_index:
                        Intent intent = new Intent(Goods_Online_Detail_View.this, MainIndexActivity.class);
                        intent.putExtra("address",0);
                        intent.putExtra("come_menu",true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case R.id.action_fk:
                        Intent work = new Intent(Goods_Online_Detail_View.this, FeedbackActivity.class);
                        startActivity(work);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }
    /**
     * Target of fastjson for the add-to-cart reply: flag tells success, and info carries the
     * server's message.
     */
    private static class resultInfo{
        private String info;

        public String getInfo() {
            if (info==null){
                info = "加入购物车失败";
            }
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        private boolean flag;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }
    private void getCoupon(){
        // Posts the shop id for its coupon list. Coupons with status "1" and a positive remaining
        // quantity are added to realcouponList, and a non-empty list sends message 6666. A reply
        // with no list, or an error, leaves couponList as an empty list.
        String CouponUrl = MyString.APP_SERVER_PATH+"coupon/shop/couponList.htm";
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("shopId", shopId);
        if (JallatixApplication.isShowLog){
            Logger.getLogger(getClass()).d("获取优惠券=%s", CouponUrl);
        }
        initXutils.Post(CouponUrl, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                couponBean bean = JSON.parseObject(result,couponBean.class);
                if (bean!=null){
                    couponList = bean.getCouponList();
                    if (couponList==null){
                        couponList = new ArrayList<couponBean.CouponListBean>(0);
                    }
                    if (couponList.size()>0) {
                        for (int i = 0; i < couponList.size(); i++) {
                            if ("1".equals(couponList.get(i).getStatus()) && couponList.get(i).getLeftQuantity()>0) {
                                realcouponList.add(couponList.get(i));
                            }
                        }
                        if (realcouponList.size() > 0) {
                            handler.sendEmptyMessage(6666);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (couponList==null){
                    couponList = new ArrayList<couponBean.CouponListBean>(0);
                }
            }
        });
    }
	/**
	 * Caches the four views of a coupon row so that recycled rows skip findViewById.
	 */
	private class CouponItemHolder {
		private Button coupon_item_layout_btn;
		private TextView coupon_item_layout_time;
		private TextView coupon_item_layout_name;
		private TextView coupon_item_layout_price;
	}
	private void createCouponDialog() {
		// Uses the inflater field set in createDialog, which onCreate always runs first. The
		// dialog is full width and 3/6 of the stored screen height, anchored to the bottom.
		final Dialog setCouponDialog = new Dialog(this,R.style.dialog);
		View v = inflater.inflate(R.layout.alterdialog_coupon_layout, null);
		Button close = (Button) v.findViewById(R.id.alterdialog_coupon_layout_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCouponDialog.dismiss();
			}
		});
		ListView couponListV = (ListView) v.findViewById(R.id.alterdialog_coupon_layout_list);
		couponListAdapter = new CouponListAdapter();
		couponListV.setAdapter(couponListAdapter);
		TextView couponShopName = (TextView) v.findViewById(R.id.alterdialog_coupon_layout_name);
		couponShopName.setText(shopName);
		setCouponDialog.setContentView(v);
		setCouponDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = setCouponDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽充满全屏
		params.height = (height_screen * 3) / 6 ;//设置高为所占的父比例值
		setCouponDialog.getWindow().setAttributes(params);
		Window window = setCouponDialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.map_switch_anim1);
		setCouponDialog.show();
	}
	/**
	 * Lists realcouponList and reuses row views through CouponItemHolder.
	 */
	private class CouponListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return realcouponList.size();
		}
		@Override
		public Object getItem(int position) {
			return realcouponList.get(position);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			CouponItemHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.coupon_item_layout,parent, false);
				holder = new CouponItemHolder();
				holder.coupon_item_layout_btn = (Button) view.findViewById(R.id.coupon_item_layout_btn);
				holder.coupon_item_layout_time = (TextView) view.findViewById(R.id.coupon_item_layout_time);
				holder.coupon_item_layout_name = (TextView) view.findViewById(R.id.coupon_item_layout_name);
				holder.coupon_item_layout_price = (TextView) view.findViewById(R.id.coupon_item_layout_price);
				view.setTag(holder);
			} else {
				holder = (CouponItemHolder) view.getTag();
			}

			holder.coupon_item_layout_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			couponBean.CouponListBean cp = realcouponList.get(position);
			if (cp != null) {
				// Dates arrive as yyyyMMddHHmmss and are shown as yyyy-MM-dd.
				holder.coupon_item_layout_time.setText("使用期限:" + DateUtils.parseToStringStyle(cp.getStartDate(), "yyyyMMddHHmmss", "yyyy-MM-dd") + " - " + DateUtils.parseToStringStyle(cp.getEndDate(), "yyyyMMddHHmmss", "yyyy-MM-dd")); //优惠券有效期
				// Amounts are in cents. 10000 shows as a threshold of 100 by integer division,
				// while 50 shows as 0.5 through a double division.
				if (cp.getCondition() >= 100) {
					holder.coupon_item_layout_name.setText("满" + cp.getCondition() / 100 + "可用");
				} else {
					holder.coupon_item_layout_name.setText("满" + String.valueOf((double) cp.getCondition() / 100) + "可用");
				}
				if (cp.getConditionLimit() >= 100) {
					holder.coupon_item_layout_price.setText(String.valueOf(cp.getConditionLimit() / 100));
				} else {
					holder.coupon_item_layout_price.setText(String.valueOf((double) cp.getConditionLimit() / 100));
				}
			} else {
				holder.coupon_item_layout_btn.setEnabled(false);
			}
			return view;
		}
	}
	/**
	 * Shows one button per city in freightUtils.city; the position also indexes
	 * freightUtils.cityCode.
	 */
	class CityAdapter extends BaseAdapter {
		private Context mContext;

		public CityAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return freightUtils.city.length;
		}

		@Override
		public Object getItem(int position) {
			return freightUtils.city[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled button keeps its background; its text and listener are set again for the
			// new position.
			if (convertView == null) {
				convertView = new Button(mContext);
				((Button) convertView).setBackgroundResource(R.drawable.send_kuaidi_btn);
			}
				((Button) convertView).setText(freightUtils.city[position]);
				((Button) convertView).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes the grid, labels the city button with the choice and shows the
						// loader until message 10005 arrives.
						DialogFreight.dismiss();
						to_select_city.setText("发往 " + freightUtils.city[position]);
						ProductInformationLoadingView.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The freight request carries goodsId and the code of the chosen
								// city and runs off the main thread; the raw reply goes to message
								// 10005.
								String getFright = MyString.server("http://www.market.example/product/getFreight.html?pid=")
										+ goodsId + "&stateid="+ freightUtils.cityCode[position];
								String result_freight = MyIo.HttpGet(getFright);
								Message msg = handler.obtainMessage();
								msg.what = 10005;
								msg.obj = result_freight;
								handler.sendMessage(msg);
							}
						}).start();
					}
				});
			return convertView;

		}
	}

}

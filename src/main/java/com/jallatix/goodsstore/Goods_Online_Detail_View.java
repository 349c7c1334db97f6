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

public class Goods_Online_Detail_View extends CheckWifiActivity implements View.OnClickListener {
	
	/**
	 * Matches an inline style attribute with a double-quoted value, e.g.
	 * style="width:100px;color:red".
	 */
	private static final String regEx_style = "style=\"[^\"]+\"";
    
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
	
	ArrayList<HashMap<String, Object>> listPrc = new ArrayList<HashMap<String,Object>>();
	private HashMap<String, Object> map2 = null;
	MyIo io = new MyIo();
	String smallnum;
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
	ArrayList<String> listPicture = new ArrayList<String>();
	String priceType = "";
	DisplayMetrics dm; //取得通过分辨率计算的密度和dpi值
	String shareContent = "";
	String goodsId;
	private Tencent mTencent; //QQ
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	String appID = "YOUR_WECHAT_APP_ID"; // 微信
    private IWXAPI api;
    Dialog dialog1;
	TextView com_jallatix_property_layout_shopcar_count;
    Button com_jallatix_property_layout_add;
    Button com_jallatix_property_layout_del;
	LinearLayout com_jallatix_property_layout_to_show_go;
    EditText com_jallatix_property_layout_count;
    Button com_jallatix_property_layout_to_add;
    Button com_jallatix_property_layout_buy;
    int priceNum; //价格数量
    int property_size; //属性大小
	LinearLayout com_jallatix_property_layout; // 普通商品布局
    Dialog setSkuProperty;
    Dialog setProperty;
    ColorStateList csl;
    int shopcar_count_buynow;
	Button com_jallatix_property_layout_car;
    
    /**
     * Pages are prebuilt views. isViewFromObject compares identity, so instantiateItem must return
     * the same view it adds. destroyItem only detaches a view, so it can be added again later.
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
     * Shared between onPageSelected on the UI thread and atomicOption, which sleeps and so runs
     * elsewhere. That is why it is atomic.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    private AdPageAdapter adapter;
    private boolean com_jallatix_property_layout_car_isCan = true; 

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
    private boolean isCanSubmitSku;
    int isJuFlag;
    private boolean isLoadWebView;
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
    private String minNumber;
    private TextView minnum_goods_detail;
    private String mobile;
    private RelativeLayout noGoodsToas;
    LinearLayout.LayoutParams params_show;
    private ProgressDialog pdDialog;
    String picArray;
    private productModel pmodel;
    TextView popo_text;
    String priceArrays;
    private LinearLayout proImgLayout;
    String productID;
    JSONArray propertyList;
    LinearLayout qq_share;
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
    Map<String, String> map = new HashMap<String, String>();
    Map<Integer, String> map_tv = new HashMap<Integer, String>();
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
			// Fires after every edit, including one that empties the field. Mode 1 is used when
			// the goods have properties (property_size above zero), otherwise mode 2.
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
			String timecha = DateUtil.getTimeCha(juendTime, true);
			// An empty difference shows the generic text but still falls through to the reschedule
			// below, so the check keeps running.
			if (timecha.length() == 0) {
				goods_detail_jupianyi_time.setText("商品正参加巨便宜");
			} else {
				if (timecha.equals("over")) {
					goods_detail_jupianyi_time.setText("活动已经结束");
					isJuFlag = 0;
					goods_detail_jupianyi_top.setBackgroundColor(Color.parseColor("#cccccc"));
					goods_detail_jupianyi_bottom.setBackgroundColor(Color.parseColor("#eeeeee"));
					buyButton.setVisibility(View.VISIBLE);
					buynow.setVisibility(View.GONE);
					buyButton.setEnabled(false);
					buyButton.setBackgroundColor(Color.parseColor("#9d9d9d"));
					// This return is the only exit from the one-second chain. Without it the ended
					// state would be redrawn every second.
					return;
				}
				goods_detail_jupianyi_time.setText("活动将于 " + timecha + "后结束");
			}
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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_online_detail_view);
		// setHandler runs first so the handler exists before any background request can post to
		// it.
		setHandler();
		// Falls back to 730 when no "disHeight" value has been stored.
		height_screen = sp.getInt("disHeight", 730);
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		/**
		 * 判断是否是闪屏帖子
		 */
		isScreenAdvert = getIntent().getBooleanExtra("isScreenAdvert", false);
		// The app is registered with the WeChat API here, before any share can use it.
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
		// The product id arrives under the "shopid" extra, and addFootPrint later matches
		// productID against the "pId" column.
		productID = intent.getStringExtra("shopid");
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
	/**
	 * Each user gets a separate database file, prefixed with User.userId. A product already
	 * recorded only has its date refreshed (yyyyMMdd). A new row copies its fields from pmodel, so
	 * pmodel must already be loaded.
	 */
	private void addFootPrint(){
		ftdb = initXutils.initDB(User.userId + "footprint.db");
		try {
			// The lookup uses productID from the intent, while a new row stores the model's id.
			// Both must hold the same value, or every visit adds another row.
			footdb fdb = (footdb) ftdb.selector(footdb.class).where("pId", "=", productID).findFirst();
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
	
	/**
	 * The request runs off the UI thread. The raw response goes to handler as what 10006 with the
	 * body in obj, so handler must already exist (setHandler in onCreate). The state id is fixed
	 * at 25.
	 */
	private void setDefaultYunfei(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String getFright = "http://www.market.example/product/getFreight.html?"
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
	
	/**
	 * Advances the shared page index, pulls it back once it passes the last dot, then blocks the
	 * calling thread for 3 s. It must therefore never be called on the UI thread.
	 */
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
			pages = pos;
			// Keeps the shared index in step with manual swipes so atomicOption continues from the
			// page the user chose.
			atomicInteger.getAndSet(pos);
			// Afterwards only the selected dot is orange and every other dot is white. pos must be
			// below imageViews.length.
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
		String productStr = "http://203.0.113.12:15222/share/product.php?id=" + goodsId;
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareContent);
		params.putString("targetUrl", productStr);
		// When priceType is "0" the share summary asks the reader to contact the seller. Otherwise
		// it quotes smallprice.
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
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroupSS);
        // 广告栏点 图
        imageViews = new ImageView[mPageViews.size()];
        // One dot per page view. The first starts orange to match the initial page 0, and weight 1
        // makes the dots share the row equally.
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
		dialog = new Dialog(Goods_Online_Detail_View.this, R.style.dialog);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.lianxirendialog, null);
		dialog.setContentView(v);
		// Tapping outside closes the dialog without saving anything.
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
				// On a tap without the permission, it is only requested (request code 1) and no
				// contact is written. The dialog still closes, so the user taps again after
				// granting.
				if (ContextCompat.checkSelfPermission(Goods_Online_Detail_View.this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Goods_Online_Detail_View.this, new String[]{Manifest.permission.WRITE_CONTACTS}, 1);
                }else {               //是否已包含该电话(mobile)
                    // Duplicates are detected by the mobile number, so the same number is never
                    // inserted twice.
                    if (!queryByName(mobile)) {
						insert();
						DefaultToast.shortToast(Goods_Online_Detail_View.this, "添加联系人成功");
					}else {
						DefaultToast.shortToast(Goods_Online_Detail_View.this, "通讯录中已包含该联系人信息");
					}
                }
				// Both branches close the dialog, whether or not a contact was added.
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

}

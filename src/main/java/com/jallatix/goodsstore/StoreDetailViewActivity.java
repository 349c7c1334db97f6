/*
 * Shows one shop's detail screen. MyIo.HttpGet runs on a new thread and loads the shop record into
 * fields. A main-thread Handler then builds the header, credit icons and member badge, and starts
 * a paged product grid under that header. A ViewPager holds the product grid and a sortable goods
 * grid, and onPageSelected sets up each later page the first time it is selected. Worker threads
 * and network callbacks touch views only by posting handler messages, so every what code (literals
 * and the constants near the end) must stay distinct. Side actions include QQ and WeChat sharing,
 * copying contact handles, writing an address-book contact, favouriting, secret-goods access and a
 * password-guarded 3D view.
 */
package com.jallatix.goodsstore;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jallatix.activity.FeedbackActivity;
import com.jallatix.chat.MySelfListActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.models.leaveWord;
import com.jallatix.models.leaveWordJson;
import com.jallatix.models.shopSortBean;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.HideKeyUtil;
import com.jallatix.utils.Logger;
import com.jallatix.utils.Md5;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.yiwukan.DuijieShenqingActivity;
import com.jallatix.yiwukan.WebViewActivity;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements OnClickListener so the back arrow, the address text and the contact and sort buttons
 * share one onClick below, which dispatches on view id.
 */
public class StoreDetailViewActivity extends CheckWifiActivity implements
		android.view.View.OnClickListener {

	/********************* 最上面返回箭头、分享、弹窗 *************************/
	ImageView top_nav1_back;
	ImageView top_nav1_more;
	/**
	 * menuWindow1 is the contact popup built on the alert_dialog layout, whose rows open the
	 * leave-word screen, dial or add a contact. menuWindow2 is the share sheet. Both are built in
	 * setUI and shown at the bottom of R.id.store_detail.
	 */
	CreatePopuWindow menuWindow1;
	CreatePopuWindow menuWindow2;
	private LinearLayout qq_layout;
	private LinearLayout weixin_layout;
	private TextView qq_tv;
	private TextView weixin_tv;


	/********************* 头部信息显示 *************************/
	private ImageView shop_vip;
	private TextView shangpuhao;
	private AutoMarqueeText shangpumingcheng;
	private TextView shiyongquanren;
	private TextView shangpudizhi;
	private TextView zhuyingshangpin;
	private TextView shangpujifen;
	private LinearLayout pinglun_layout;
	private TextView shangpujieshao;
	private LinearLayout shangpujieshaolayout;
	private Button stor_fenlei;
	private Button stor_lianxiren;
	private SwitchXRecyclerView RecyclerViewRX;
	private TextView view_empty;
	TextView shop_title;

	/**
	 * QQ and WEIXIN are set by getData from the shop record and become "" when the key is JSON
	 * null. setView1 calls length() on them, so getData must assign them before it posts message
	 * 0.
	 */
	private String QQ;
	private String WEIXIN;

	/********************* 初始化信息 *************************/

	private ProgressDialog pdDialog;


	private Tencent mTencent;

	/********************* 弹窗可编辑信息 *************************/
	EditText xingmingEditText;
	EditText shoujiEditText;
	EditText guhuaEditText;
	EditText beizhuEditText;

	/********************* 页卡标题 *************************/
	private TextView textView1, textView2, textView3,textView4;
	Dialog dialog;
	Dialog dialog_secrecy;
	EditText secrecy_editext;
	Handler handler;
	String xingmingString;
	String shoujiString;
	String guhuaString;
	private List<View> views;
	private View view1, view2, view3 ,view4;
	private TextView nulldata;
	/**
	 * Index of the page the cursor image sits under. onPageSelected builds its TranslateAnimation
	 * from this old value before overwriting it, so the cursor slides from the previous tab to the
	 * new one.
	 */
	private int currIndex = 0;
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private ViewPager viewPager;// 页卡内容
	private ImageView imageView;// 动画图片

	// 店铺信息
	private String shopName;
	private String userId;
	private String loginId;
	private String shopboothId;// 档口号
	private String subfloor;// 楼层
	private String marketInfo;// 地址
	private String mainProduct;// 主营商品
	private String shop3dpassword;
	/**
	 * Starts as "" so the dial handler's equals check and the contact button's empty test work
	 * even before getData fills it. getData also sets it to "" when the server sends JSON null.
	 */
	private String telephone="";// 电话
	private String mobile;// 手机
	private String introduction;// 商铺介绍
	/**
	 * Replaced first by the "shopid" intent extra and then by the shopId in the server reply.
	 * Every later request, the share links, sort, favourite, payment and chat use this value.
	 */
	private String shopID = "";// 分享ID
	private String shopImageUrl;// 商铺首页大图
	private String contact;// 联系人
	private String shop3durl = "";
	String latitude;
	String longitude;
	/**
	 * Member level text from the shop record. Handler case 0 compares it with "1.0" to "5.0" to
	 * pick a badge image; any other value, including "", hides the badge.
	 */
	private String credit = "";
	private String picture1;
	private String storepictureURL1;

	private ImageView storeImageView;
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private IWXAPI api;
	/**
	 * Starting page index. InitTextView colours the titles from it, InitViewPager selects it, and
	 * back navigation opens MainIndexActivity when it is 1 and where is 0.
	 */
	int whichpage = 0;
	int where = 0;
	/**
	 * Integrity score parsed from integrityFraction. getData uses 10 when the field is the text
	 * "null", and handler case 0 maps the value to credit icons and a red "信用" label.
	 */
	double creditNumber = 0.0f;
	ImageView creditNum1, creditNum2, creditNum3, creditNum4, creditNum5,
			creditNum6;
	/**************************** 联席人信息 **************/

	private RelativeLayout btn_take_add_linkeman, btn_take_mes, btn_take_moble,
			btn_take_telephone;
	TextView btn_take_mes_text, btn_take_telephone_text, btn_take_moble_text;
	/**
	 * Market id read from the shared preferences sp, with the shichang_id string resource as the
	 * fallback when the key is absent.
	 */
	String shichang_id = "";
	/**
	 * Creates the SDK clients, reads the entry flags, and then runs the setup steps in a fixed
	 * order. setHandler comes before getData because the loading thread posts to handler.
	 * InitImageView comes before InitViewPager so the page listener captures the real cursor
	 * width. setUI comes before getData because getData shows notNetWorkLoadingView, which setUI
	 * looks up. The dialog builders only need to finish before the first tap that shows them;
	 * handler messages are processed only after onCreate returns.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail);
		/** 软键盘管理类 */
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 注册到微信
		api = WXAPIFactory.createWXAPI(StoreDetailViewActivity.this, appID,
				true);
		// Registers with the same appID passed to createWXAPI above, so later sendReq calls from
		// wxShare go through this registration.
		api.registerApp(appID);
		mTencent = Tencent.createInstance(APP_ID,
				getApplicationContext());
		Intent intent = this.getIntent();
		// isScreenAdvert changes back navigation. isYipinpai and isAdvert pick the endpoint in
		// getData and decide whether page 1 loads goods the first time it is selected.
		isScreenAdvert = intent.getBooleanExtra("isScreenAdvert", false);
		isYipinpai = intent.getBooleanExtra("isYipinpai", false);
		isAdvert = intent.getBooleanExtra("isAdvert", false);
		shichang_id = sp.getString("shichang_id",
				getString(R.string.shichang_id));
		// Receives QQ share results. It is passed to shareToQQ in QQShare and to
		// Tencent.onActivityResultData in onActivityResult. Completion and error each show a
		// toast; cancel is silent.
		iUiListener = new IUiListener() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onComplete(Object arg0) {
				DefaultToast.shortToastImage(x.app(),
						"操作成功！", 1);
			}

			@Override
			public void onError(UiError arg0) {
				DefaultToast.shortToastImage(x.app(),
						"操作失败！", 0);
			}

		};
		setHandler();

		createDialog1();
		InitImageView();
		InitTextView();
		InitViewPager();
		setUI();
		getData();
		createDialog();
		createDialog_secrecy();
		createDialogFor3d();
		// Asks for WRITE_CONTACTS up front with request code 1, the same code the add-contact
		// dialog uses when permission is still missing at tap time.
		if (ContextCompat.checkSelfPermission(StoreDetailViewActivity.this,
				Manifest.permission.WRITE_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							StoreDetailViewActivity.this,
							new String[] { Manifest.permission.WRITE_CONTACTS },
							1);

		}
		HideKeyUtil.init(StoreDetailViewActivity.this);
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// Only view1 and view2 go into the adapter, so the pager holds two pages.
		// MyOnPageChangeListener computes its step width when it is constructed here, so bmpW and
		// offset must already be set by InitImageView.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.storedetiallay1, null);
		view2 = inflater.inflate(R.layout.storedetiallay2, null);
		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(whichpage);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		// At startup currIndex and whichpage are both 0, so this animation moves from 0 to 0. With
		// fillAfter it only pins the cursor at its start position.
		Animation animation = new TranslateAnimation( (offset * 2 + bmpW)
				* currIndex,(offset * 2 + bmpW) * whichpage, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(100);
		imageView.startAnimation(animation);
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(com.yalantis.ucrop.R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView4 = (TextView) findViewById(R.id.text4);
		textView3.setVisibility(View.GONE);
		textView4.setVisibility(View.GONE);
		// The selected title is orange (#fb8100) and the rest are black. MyOnClickListener and
		// onPageSelected repeat the same scheme when the page changes.
		if (whichpage == 0) {
			textView1.setTextColor(Color.parseColor("#fb8100"));
			textView2.setTextColor(Color.parseColor("#000000"));
			textView3.setTextColor(Color.parseColor("#000000"));
			textView4.setTextColor(Color.parseColor("#000000"));
		} else if (whichpage == 1) {
			textView2.setTextColor(Color.parseColor("#fb8100"));
			textView1.setTextColor(Color.parseColor("#000000"));
			textView3.setTextColor(Color.parseColor("#000000"));
			textView4.setTextColor(Color.parseColor("#000000"));
		} else if (whichpage == 2) {
			textView3.setTextColor(Color.parseColor("#fb8100"));
			textView1.setTextColor(Color.parseColor("#000000"));
			textView2.setTextColor(Color.parseColor("#000000"));
			textView4.setTextColor(Color.parseColor("#000000"));
		} else if (whichpage == 3) {
			textView3.setTextColor(Color.parseColor("#000000"));
			textView1.setTextColor(Color.parseColor("#000000"));
			textView2.setTextColor(Color.parseColor("#000000"));
			textView4.setTextColor(Color.parseColor("#fb8100"));
		}
		// Each title's listener carries its page index. Tapping a title recolours the titles and
		// calls setCurrentItem with that index.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		shop_vip = (ImageView) findViewById(R.id.shop_vip);
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.orange_line_long).getWidth(); // 获取图片宽度
		int bmpH = BitmapFactory.decodeResource(getResources(),
				R.drawable.orange_line_long).getHeight();
		int screenW = ScreenUtils.getScreenWidth(x.app());
		Resources res = this.getResources();
		Drawable drawable = res.getDrawable(R.drawable.orange_line_long);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bmp = bd.getBitmap();
		// Stretches the orange line to half the screen width while keeping its height, so the
		// cursor spans one of the two tab titles.
		Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, screenW / 2, bmpH, true);// 按钮的选中地址
		imageView.setImageBitmap(mBitmap);
		// Because bmpW is screenW / 2, offset always comes out as 0. On a 1080 px screen bmpW is
		// 540 and each page step (offset * 2 + bmpW) is 540 px.
		bmpW = screenW / 2;
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// Moves the cursor image right by offset, which is 0 here, to set its resting position for
		// the first tab.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	ImageView store_detail_search_bt;

	/**
	 * Looks up the fixed header views, builds both popup windows and wires their rows. No shop
	 * data exists yet, so each click handler reads fields such as telephone, mobile, shopName and
	 * shopID when it is tapped, after getData has filled them.
	 */
	void setUI() {
		//店内找货
		store_detail_search_bt = (ImageView) findViewById(R.id.store_detail_search_bt);
		store_detail_search_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_goodsstore_search = new Intent();
				intent_goodsstore_search.setClass(x.app(),
						GoodsStoreSearchActivity.class);
				startActivity(intent_goodsstore_search);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		notNetWorkLoadingView = (RelativeLayout) findViewById(R.id.notNetWorkLoadingView);
		nulldata = (TextView) findViewById( R.id.nulldata);
		// 点击更多的弹出菜单
		top_nav1_more = (ImageView) findViewById(R.id.top_nav1_more);
		top_nav1_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu( v);
			}
		});
		creditNum1 = (ImageView) findViewById( R.id.creditNum1);
		creditNum2 = (ImageView) findViewById( R.id.creditNum2);
		creditNum3 = (ImageView) findViewById( R.id.creditNum3);
		creditNum4 = (ImageView) findViewById( R.id.creditNum4);
		creditNum5 = (ImageView) findViewById( R.id.creditNum5);
		creditNum6 = (ImageView) findViewById( R.id.creditNum6);
		top_nav1_back = (ImageView) findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(this);
		menuWindow1 = new CreatePopuWindow(
				StoreDetailViewActivity.this, R.layout.alert_dialog,
				R.id.pop_layout, R.style.AnimBottom, true);
		menuWindow2 = new CreatePopuWindow(
				StoreDetailViewActivity.this, R.layout.popo_share,
				R.id.pop_share, R.style.AnimBottom, true);
		// The two popups inflate their own layouts, so their rows must be looked up in each
		// popup's view rather than with the activity's findViewById.
		View view_share = menuWindow2.getView();
		View view = menuWindow1.getView();
		btn_take_mes = (RelativeLayout) view.findViewById(R.id.btn_take_mes);
		btn_take_telephone = (RelativeLayout) view
				.findViewById(R.id.btn_take_telephone);
		btn_take_moble = (RelativeLayout) view
				.findViewById(R.id.btn_take_moble);
		btn_take_add_linkeman = (RelativeLayout) view
				.findViewById(R.id.btn_take_add_linkeman);

		btn_take_mes_text = (TextView) view.findViewById(R.id.btn_take_mes_text);
		btn_take_telephone_text = (TextView) view.findViewById(R.id.btn_take_telephone_text);
		btn_take_moble_text = (TextView) view.findViewById(R.id.btn_take_moble_text);


		store_weixin = (LinearLayout) view_share
				.findViewById(R.id.store_weixin);
		store_pengyouquan = (LinearLayout) view_share
				.findViewById(R.id.store_pengyouquan);
		store_tengxunweibo = (LinearLayout) view_share
				.findViewById(R.id.store_tengxunweibo);
		store_xinlangweibo = (LinearLayout) view_share
				.findViewById(R.id.store_xinlangweibo);
		qq_share = (LinearLayout) view_share.findViewById(R.id.qq_share);
		Button cancel_share = (Button) view_share
				.findViewById(R.id.cancel_share);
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
		// Shares a WeChat chat message linking to the shop page. The loading view shown here is
		// hidden either by wxShare on an early return or by handler message 10007 after the worker
		// thread sends.
		store_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
				notNetWorkLoadingView.setVisibility(View.VISIBLE);
				wxShare(false, shopName, storepictureURL1, "http://203.0.113.12:15222/share/shop.php?id="+ shopID);

			}
		});
		// This entry only closes the sheet; no share is attempted for it.
		store_xinlangweibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
			}
		});
		// Same as the chat share above, except isTimelineCb is true, so wxShare sends to the
		// timeline scene.
		store_pengyouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
				notNetWorkLoadingView.setVisibility(View.VISIBLE);
				wxShare(true, shopName, storepictureURL1, "http://203.0.113.12:15222/share/shop.php?id="+ shopID);
			}
		});

		btn_take_mes.setEnabled(true);
		btn_take_mes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow1.dismiss();
				relatedUserDialog();
			}
		});

		btn_take_telephone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow1.dismiss();
				// telephone is "" until getData finds a number, so the dialer opens only when a
				// landline value exists.
				if (!telephone.equals("")) {
					Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + telephone));
					//启动
					startActivity(phoneIntent);
				}
			}
		});
		// Pre-fills the add-contact dialog from the shop fields; the note field gets the contact
		// name plus a fixed suffix. This handler leaves the popup open behind the dialog.
		btn_take_add_linkeman.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xingmingEditText.setText(shopName);
				shoujiEditText.setText(mobile);
				guhuaEditText.setText(telephone);
				beizhuEditText.setText(contact + "(示例商城)");
				dialog.show();
			}
		});
		btn_take_moble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow1.dismiss();
				// Opens the dialer only when mobile is not the empty string. Writing it as
				// "".equals means a null mobile does not throw here.
				if (!"".equals(mobile)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + mobile));
					startActivity(intent);
				}
			}
		});
		where = getIntent().getIntExtra("where", 0);
		// Shared progress dialog for the favourite action. Handler cases 10 and 11 dismiss it when
		// the request finishes.
		pdDialog = new ProgressDialog(StoreDetailViewActivity.this);
		shangpujifen = (TextView) findViewById(R.id.integrityfraction);
		shop_title = (TextView) findViewById(R.id.shop_title);

		//下拉时显示标题
		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		// Shows the compact shop title once the app bar has collapsed past 75 dp. verticalOffset
		// runs from minus the bar's scroll range up to 0. With a distance of 225 px, an offset of
		// -230 shows the title and -100 hides it.
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// verticalOffset的取值范围是[-appbar的高度,0]，而-appbar的高度我们可以通过getTotalScrollRange()获得
				int distance = DensityUtil.dip2px(x.app(),75);
				if (verticalOffset <= -distance ) {
					shop_title.setVisibility(View.VISIBLE);
				} else {
					shop_title.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Runs once, from handler case 0, after getData has filled the shop fields. It inflates the
	 * header that becomes the first header of the product grid, binds the cover image, QQ and
	 * WeChat rows and item clicks, and then fetches the first product page.
	 */
	private void setView1() {
		View viewtop = getLayoutInflater().inflate(
				R.layout.stordetail_layout1_top, null);
		qq_layout = (LinearLayout) viewtop.findViewById(R.id.qq_layout);
		weixin_layout = (LinearLayout) viewtop.findViewById(R.id.weixin_layout);
		qq_tv = (TextView) viewtop.findViewById(R.id.qq_tv);
		weixin_tv = (TextView) viewtop.findViewById(R.id.weixin_tv);


		kefu = (LinearLayout) viewtop.findViewById(R.id.chat_kefu);
		kefu.setVisibility(View.GONE);

		storeImageView = (ImageView) viewtop.findViewById(R.id.storeImageView);
		shangpuhao = (TextView) viewtop.findViewById(R.id.shangpuhao);
		shangpumingcheng = (AutoMarqueeText) findViewById(R.id.shangpumingcheng);
		shiyongquanren = (TextView) viewtop.findViewById(R.id.shiyongquanren);
		shangpudizhi = (TextView) viewtop.findViewById(R.id.shangpudizhi);
		shangpudizhi.setOnClickListener(this);
		zhuyingshangpin = (TextView) viewtop.findViewById(R.id.zhuyingshangpin);
		store_bottom = (LinearLayout) findViewById(R.id.store_bottom);
		pinglun_layout = (LinearLayout) findViewById(R.id.pinglun_layout);

		stor_lianxiren = (Button) findViewById(R.id.stor_lianxiren);
		stor_lianxiren.setOnClickListener(this);
		stor_fenlei = (Button) findViewById(R.id.stor_fenlei);
		stor_fenlei.setOnClickListener(this);
		// Stays disabled until handler case 0 finishes binding, so the contact popup cannot open
		// before contact, telephone and mobile hold server values.
		stor_lianxiren.setEnabled(false);
		shangpujieshao = (TextView) viewtop
				.findViewById(R.id.shangpujieshao);
		shangpujieshaolayout = (LinearLayout) viewtop
				.findViewById(R.id.shangpujieshaolayout);
		// The product grid lives in view1 and uses two columns. viewtop is added as its header at
		// the end of this method.
		RecyclerViewRX = (SwitchXRecyclerView) view1.findViewById(R.id.RecyclerView);

		final GridLayoutManager fm = new GridLayoutManager(x.app(), 2);
		RecyclerViewRX.setLayoutManager(fm);
		goodsListSellAdapter = new GoodsListAdapter(x.app());
		RecyclerViewRX.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Resets to page 1, which replaces listSell in getDataForTuijian. Pull refresh is
				// turned off at the end of setView1, so this path runs only if refresh is
				// re-enabled.
				pageSell = 1;
				getDataForTuijian();
			}

			@Override
			public void onLoadMore() {
				// The 1 ms postDelayed moves the end-of-data check onto a later handler turn
				// instead of running it inside the load-more callback.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Stops paging once every item the server counted is loaded. For example,
						// with countSell 25 and three pages of 10, 5 and 10 loaded, size 25 sends
						// Add_completed0, which turns load-more off.
						if (listSell == null || (listSell != null && listSell.size() >= countSell)) {
							handler.sendEmptyMessage(Add_completed0);
						} else {
							pageSell++;
							getDataForTuijian();
						}
					}
				}, 1);
			}
		});
		// not_wifi_img is a saved preference: 1 sets isAway true, 2 sets it false, and 0 (missing)
		// leaves the current value.
		int status_network = (Integer) SPUtils.get(StoreDetailViewActivity.this,
				"not_wifi_img", 0);
		if (status_network != 0) {
			if (status_network == 1) {
				isAway = true;
			} else if (status_network == 2) {
				isAway = false;
			}
		}
		// Passes 800 and 600 to ScreenUtils.getImgHeight for the header image height. Glide then
		// uses it with the screen width as the override size for both image branches.
		int heightImg = ScreenUtils.getImgHeight(
				x.app(), 800, 600);
		// With no custom shop image, the cover comes from picture1, and that branch also handles
		// the 3D view. The 3D overlay icon appears only after the image loads and only when
		// shop3durl is longer than 5 characters.
		if ("".equals(shopImageUrl)) {
			Glide.with(getApplication()).load(MyString.toSelecctImagPath(picture1,800))
					.override(ScreenUtils.getScreenWidth(x.app()), heightImg)
					.placeholder(R.drawable.default_pic_loading).centerCrop().into(new GlideDrawableImageViewTarget(storeImageView) {
						@Override
						public void onResourceReady(GlideDrawable drawable,GlideAnimation anim) {
							super.onResourceReady(drawable, anim);
							if (shop3durl != null && shop3durl.length() > 5) {
								viewtop.findViewById(R.id.storeImageViewimg).setVisibility(View.VISIBLE);
							}
						}
					});
			viewtop.findViewById(R.id.storeImageView_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the cover opens the 3D view only when a 3D URL exists. On Wi-Fi it
					// goes straight to shop3DForAPPOrNet; otherwise dialog1 asks first, and its
					// confirm button makes the same call.
					if (shop3durl != null && shop3durl.length() > 5) {
						if (isWifi) {
							shop3DForAPPOrNet();
						} else {
							dialog1.show();
						}
					}
				}
			});
		} else {
			// A custom shop image has no 3D overlay and no click handler, so the 3D view is
			// reachable only from the picture1 branch.
			Glide.with(getApplication()).load(MyString.toSelecctImagPath(shopImageUrl,800))
					.override(ScreenUtils.getScreenWidth(x.app()),heightImg)
					.placeholder(R.drawable.default_pic_loading).centerCrop().into(storeImageView);
		}
		// An empty QQ value hides its row. Otherwise the row shows the number, and tapping copies
		// it as plain text to the clipboard with a toast. The WeChat row below works the same way.
		if (QQ.length() < 1) {
			qq_layout.setVisibility(View.GONE);
		} else {
			qq_layout.setVisibility(View.VISIBLE);

			qq_tv.setText(QQ);
			qq_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData myClip = ClipData.newPlainText("text", QQ);
					cmb.setPrimaryClip(myClip);
					DefaultToast.shortToast(x.app(), "QQ号码复制成功");
				}
			});
		}

		if (WEIXIN.length() < 1) {
			weixin_layout.setVisibility(View.GONE);
		} else {
			weixin_layout.setVisibility(View.VISIBLE);
			weixin_tv.setText(WEIXIN);
			weixin_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData myClip = ClipData.newPlainText("text", WEIXIN);
					cmb.setPrimaryClip(myClip);
					DefaultToast.shortToast(x.app(), "微信号码复制成功");
				}
			});
		}

		goodsListSellAdapter.setOnItemClickListener(new GoodsListAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				// Subtracts 2 from the reported adapter position to get an index into listSell. A
				// result at or beyond the list size, such as a tap while the list is shorter, is
				// ignored.
				int p = postion - 2;
				if (listSell.size() <= p) {
					return;
				}
				Intent intent = new Intent(x.app(),Goods_Online_Detail_View.class);
				intent.putExtra("shopid", listSell.get(p).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		// The header is added before setAdapter so the grid wraps the adapter with viewtop already
		// in place.
		RecyclerViewRX.addHeaderView(viewtop);
		RecyclerViewRX.setAdapter(goodsListSellAdapter);
		// With pull refresh disabled, pages arrive only from the call below (page 1) and from
		// load-more.
		RecyclerViewRX.setPullRefreshEnabled(false);
		// Fetches the first page immediately, because pageSell starts at 1 and pull refresh cannot
		// trigger it.
		getDataForTuijian();

	}

	/**
	 * Posts page pageSell of the shop's newest products (st 1, 10 per page) and merges the reply
	 * into listSell: page 1 replaces the list, later pages append. It also keeps the secrecy hash
	 * when one is present and stores the server total in countSell, which onLoadMore compares
	 * against. pageSell decides whether the completion message ends a refresh or a load-more.
	 */
	void getDataForTuijian() {
		String apiString = MyString.APP_SERVER_PATH + "shopdetail/newproductlist_w2.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("st", 1);// 最新产品
		map.put("cpage", pageSell);
		map.put("pagesize", 10);
		map.put("shopId", shopID.toString().trim());
		XUtilsHttp.Post(apiString, map,new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				shop_product_bean bean = JSON.parseObject(result, shop_product_bean.class);
				if (bean != null) {
					// secrecy is kept only when non-empty, so a reply without it does not clear a
					// hash received from an earlier page.
					if (bean.getSecrecy() != null && bean.getSecrecy().length() > 0) {
						secrecy = bean.getSecrecy();
					}
					countSell = bean.getTotalCount();
					if (pageSell == 1) {
						listSell.clear();
						// The server list replaces the old one and may be null. The null check
						// after this block puts an empty list back so size checks elsewhere do not
						// fail.
						listSell = bean.getProductdetaillist();
					} else if (bean.getProductdetaillist() != null) {
						listSell.addAll(bean.getProductdetaillist());
					}
				}
				if (listSell == null) {
					listSell = new ArrayList<shop_product_bean.ProductdetaillistBean>();
				}
				// Size can never be negative, so the adapter is updated only when the list is not
				// larger than the server count. For example, countSell 25 with 30 merged items
				// skips the update.
				if (!(listSell.size() < 0 || listSell.size() > countSell)) {
					goodsListSellAdapter.setData(listSell);
					goodsListSellAdapter.notifyDataSetChanged();
				}

				// Refresh_completed also turns load-more back on. A page-1 reload therefore undoes
				// the disable that Add_completed0 applied when the list was full.
				if (pageSell == 1) {
					handler.sendEmptyMessage(Refresh_completed);
				} else {
					handler.sendEmptyMessage(Add_completed);
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// On failure the list is kept non-null for the onLoadMore check, and
				// Refresh_completed is sent even when the failed call was a load-more page, so the
				// grid's loading state still ends.
				if (listSell == null) {
					listSell = new ArrayList<shop_product_bean.ProductdetaillistBean>();
				}
				handler.sendEmptyMessage(Refresh_completed);

			}
		});

	}

	private TextView stDate;
	private TextView stPrice;
	/**
	 * Sort code sent as "st" by getDataForGoods: "1" newest, "4" price ascending, "3" price
	 * descending. "0" until the user taps a sort header.
	 */
	private String st = "0";

	/**
	 * Builds the goods grid page in view2 with the date and price sort headers. onPageSelected
	 * calls it once, the first time page 1 is selected, and may then load the first page.
	 */
	private void setView2() {
		xRecyclerView = (SwitchXRecyclerView) view2.findViewById(R.id.xRecyclerView);
		view_empty = (TextView) view2.findViewById(R.id.recycler_view_empty);
		GridLayoutManager fm = new GridLayoutManager(x.app(), 2);
		xRecyclerView.setLayoutManager(fm);
		stDate = (TextView) view2.findViewById(R.id.dt_date);
		stDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				stDate.setTextColor(ActivityCompat.getColor(x.app(), R.color.orangefont));
				stPrice.setTextColor(ActivityCompat.getColor(x.app(), R.color.deffont));
				stPrice.setText("价格");
				// Refreshes only when switching into date order or on the first sort tap of any
				// kind, so repeated date taps do not reload the same order.
				if (!"1".equals(st) || !isClick) {
					st = "1";	//最新产品
					xRecyclerView.refresh();
				}
				isClick = true;
			}
		});
		stPrice = (TextView) view2.findViewById(R.id.dt_price);
		stPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				stDate.setTextColor(ActivityCompat.getColor(x.app(), R.color.deffont));
				stPrice.setTextColor(ActivityCompat.getColor(x.app(), R.color.orangefont));
				// The price header cycles on each tap: "价格" becomes ascending (st 4), ascending
				// becomes descending (st 3), and descending goes back to ascending. The label text
				// is the state, so it is reset to "价格" when date sort is picked.
				if ("价格".equals(stPrice.getText().toString())) {
					stPrice.setText("价格↑");
					st = "4";	//价格升序
				} else if ("价格↑".equals(stPrice.getText().toString())) {
					stPrice.setText("价格↓");
					st = "3";	//价格降序
				} else if ("价格↓".equals(stPrice.getText().toString())) {
					stPrice.setText("价格↑");
					st = "4";	//价格升序
				}
				// Every price tap reloads, because each tap changes the order.
				xRecyclerView.refresh();
				isClick = true;
			}
		});
		xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts at page 1 with type 1, which replaces listWait.
				pageWait = 1;
				getDataForGoods(1);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Same end-of-data rule as the product grid: once listWait holds countWait
						// items, Add_completed_0 stops further load-more.
						if (listWait == null || listWait.size() >= countWait) {
							handler.sendEmptyMessage(Add_completed_0);
						} else {
							pageWait++;
							getDataForGoods(2);
						}
					}
				}, 1);
			}
		});
		// isWifi is refreshed here. The cover-image click in setView1 reads it to decide between
		// opening the 3D view and asking first.
		isWifi = MyIo.isWifi(StoreDetailViewActivity.this);
		int status_network = (Integer) SPUtils.get(StoreDetailViewActivity.this,"not_wifi_img", 0);
		if (status_network != 0) {
			if (status_network == 1) {
				isAway = true;
			} else if (status_network == 2) {
				isAway = false;
			}
		}
		goodsListAdapter = new GoodsListAdapter(x.app());
		goodsListAdapter.setOnItemClickListener(new GoodsListAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				Intent intent = new Intent(x.app(),Goods_Online_Detail_View.class);
				// Subtracts 1 from the adapter position to index listWait; this grid has no added
				// header.
				intent.putExtra("shopid", listWait.get(postion-1).getId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		xRecyclerView.setAdapter(goodsListAdapter);
	}

	/**
	 * Posts page pageWait with sort code st, without a page size, and merges the products into
	 * listWait. type 1 replaces the list and type 2 appends, so callers must set pageWait before
	 * calling. After binding, view_empty shows only when the merged list is empty.
	 */
	void getDataForGoods(int type) {
		String apiString = MyString.APP_SERVER_PATH + "shopdetail/newproductlist_w2.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("st", st);
		map.put("cpage", pageWait);
		map.put("shopId", shopID.toString().trim());
		XUtilsHttp.Post(apiString, map,new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				shop_product_bean bean = JSON.parseObject(result, shop_product_bean.class);
				if (bean != null) {
					if (bean.getSecrecy() != null && bean.getSecrecy().length() > 0) {
						secrecy = bean.getSecrecy();
					}
					countWait = bean.getTotalCount();
					if (type == 1) {
						listWait.clear();
						listWait = bean.getProductdetaillist();
					} else if (bean.getProductdetaillist() != null) {
						listWait.addAll(bean.getProductdetaillist());
					}
				}
				if (listWait == null) {
					listWait = new ArrayList<shop_product_bean.ProductdetaillistBean>();
				}
				if (!(listWait.size() < 0 || listWait.size() > countWait)) {
					goodsListAdapter.setData(listWait);
					goodsListAdapter.notifyDataSetChanged();
				}

				if (type == 1) {
					handler.sendEmptyMessage(Refresh_completed_);
				} else {
					handler.sendEmptyMessage(Add_completed_);
				}
				if (listWait != null && listWait.size() == 0) {
					view_empty.setVisibility(View.VISIBLE);
				} else {
					view_empty.setVisibility(View.GONE);
				}


			}
		});
	}

	/**
	 * Builds the QQ share bundle: title, the shop link as targetUrl, storepictureURL1 as the image
	 * and a fixed app name. The call returns through iUiListener.
	 */
	private void QQShare() {
		String webURI = "http://203.0.113.12:15222/share/shop.php?id="
				+ shopID;
		Bundle params = new Bundle();
		// req_type 1 is passed to the QQ share API together with the title, target link and image
		// URL in this bundle.
		params.putInt("req_type", 1);
		// 分享的标题
		params.putString("title", shopName);
		// 这条分享消息被好友点击后的跳转URL。
		params.putString("targetUrl", webURI);
		// 分享的图片URL
		params.putString("imageUrl", storepictureURL1);

		params.putString("appName", "示例商城APP分享");

		// 执行qq分享的接口
		mTencent.shareToQQ(StoreDetailViewActivity.this, params, iUiListener);
	}

	String appID = "YOUR_WECHAT_APP_ID";
	LinearLayout store_xinlangweibo, store_pengyouquan, store_weixin,
			store_tengxunweibo, qq_share;
	LinearLayout kefu, store_bottom;

	/**
	 * Checks the inputs and connectivity on the calling thread and hides the loading view on each
	 * early return. The message is built and sent on a new thread, which then posts handler
	 * message 10007 so the loading view is hidden on the main thread.
	 */
	public void wxShare(final boolean isTimelineCb, final String title,
                        final String imageUrl, final String googsUrl) {
		// Any null argument aborts the share. shopName and storepictureURL1 stay null until
		// getData succeeds, so sharing before the shop loads ends here.
		if (imageUrl == null || title == null || googsUrl == null) {
			DefaultToast.shortToast(x.app(), "分享失败");
			notNetWorkLoadingView.setVisibility(View.GONE);
			return;
		}
		if (!MyIo.isConnect(x.app())) {
			DefaultToast.shortToast(x.app(), "没有网络，分享失败");
			notNetWorkLoadingView.setVisibility(View.GONE);
			return;
		}
		Log.i("----imageUrl----", imageUrl);
		// 当点击分享时,构造图文混合对象发送出去
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = googsUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				// The description is a newline followed by the market address from the shop
				// record.
				msg.description = "\n" + marketInfo;
				// When no bitmap comes back for the share image URL, MyIo.returnBitMap is tried
				// again with picture1. If both give null, the message is sent without a thumbnail.
				Bitmap bitMap = MyIo.returnBitMap(imageUrl);
				if (bitMap == null) {
					bitMap = MyIo.returnBitMap(picture1);
				}
				if (bitMap != null) {
					// Scales the bitmap to a 102 x 77 thumbnail, and MyIo.bmpToByteArray turns it
					// into the message's thumbData bytes.
					Bitmap thumb = Bitmap.createScaledBitmap(bitMap,
							102, 77, true);
					if (thumb != null) {
						msg.thumbData = MyIo.bmpToByteArray(thumb,
								true);
					}
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// isTimelineCb picks the timeline scene; otherwise the message goes to a single
				// chat.
				req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				Message msg10007 = handler.obtainMessage(10007);
				handler.sendMessage(msg10007);
			}
		}).start();
	}

	/**
	 * Makes a unique request tag: type followed by the current millisecond count, such as
	 * "webpage" plus that number, or the number alone when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 获取界面一的数据
	 */
	void getData() {
		// Reads the shop id from the intent, shows the loading view, then fetches and parses the
		// shop record on a new thread. Parsed values go into fields. The thread posts what 0 on
		// success, SetNull for an empty object, or 1 on any exception, and the handler builds the
		// UI from those fields.
		shopID = getIntent().getStringExtra("shopid");
		notNetWorkLoadingView.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			// One Message per run, sent once with what 0 or 1. The empty-reply path uses
			// sendEmptyMessage instead.
			Message msg = new Message();
			@Override
			public void run() {
				String apiUrl;
				// Endpoint choice: from the advert popup, shopurl "fchl" loads shop2 by id and any
				// other shopurl loads shop3 by that value. Otherwise isYipinpai loads shop3 using
				// shopID as the shopurl, and the default loads shop2 by id.
				if (isAdvert) {// 界面弹窗过来的
					String shopurl = getIntent().getStringExtra("shopurl");
					if ("fchl".equals(shopurl)) {
						shopID = getIntent().getStringExtra("shopid");
						if (shopID == null) {
							shopID = "";
						}
						apiUrl = MyString.APP_SERVER_PATH
								+ "shopdetail/shop2.htm?shopId="
								+ shopID.toString().trim();
					} else {
						apiUrl = MyString.APP_SERVER_PATH
								+ "shopdetail/shop3.htm?shopurl=" + shopurl;
					}
				} else {
					if (shopID == null) {
						shopID = "";
					}
					if (isYipinpai) {
						apiUrl = MyString.APP_SERVER_PATH
								+ "shopdetail/shop3.htm?shopurl="
								+ shopID.toString().trim();
					} else {
						apiUrl = MyString.APP_SERVER_PATH
								+ "shopdetail/shop2.htm?shopId="
								+ shopID.toString().trim();
					}
				}
				String sb;
				try {
					sb = MyIo.HttpGet(apiUrl);
					Logger.getLogger(getClass()).d("商铺详情=%s",apiUrl);

					// The reply is parsed before the "{}" test, so an unparseable reply jumps to
					// the catch and posts 1. The literal "{}" posts SetNull.
					JSONObject json = new JSONObject(sb);
					if ("{}".equals(sb)) {
						handler.sendEmptyMessage(SetNull);
					} else {
						JSONObject shopdetail = json.getJSONObject("shopdetail");

						try {
							// The sort list is cleared only after getJSONArray succeeds. If the
							// key is missing, the exception is caught here and the list keeps its
							// earlier contents. Each entry needs typeId and typeName.
							JSONArray shopSort = shopdetail.getJSONArray("productUserSort");

							int sortSize = shopSort.length();
							shopSortList.clear();
							for(int i = 0;i < sortSize;i++){
								JSONObject obj = shopSort.getJSONObject(i);
								shopSortBean bean = new shopSortBean();
								bean.setTypeId(obj.getInt("typeId"));
								bean.setTypeName(obj.getString("typeName"));
								shopSortList.add(bean);
							}
						}catch (JSONException e){

						}

						JSONObject shop = shopdetail.getJSONObject("shop");
						JSONObject shopbooth = shopdetail.getJSONObject("shopbooth");

						// org.json returns the text "null" for a JSON null, which is why these
						// fields are compared with "null" or have "null" stripped.
						String chengxin = shop.getString("integrityFraction");

						// For example "7500" gives 7500.0 and "null" gives 10. Text that is not a
						// number throws, and the outer catch posts 1.
						if (!"null".equals(chengxin)) {
							creditNumber = Double.valueOf(chengxin);
						} else {
							creditNumber = 10;
						}
						shop3durl = shop.getString("shop3durl").replace("null", "");
						loginId = json.getString("loginId");// 需要处理null
						shopboothId = shopbooth.getString("boothno").trim();// 需要处理null
						longitude = shopbooth.getString("longitude").trim();
						latitude = shopbooth.getString("latitude").trim();
						subfloor = shopbooth.getString("subfloor").trim();
						shopName = shop.getString("shopName").trim().replace("null", "");// 需要处理null
						contact = shop.getString("contacter");
						shopID = shop.getString("shopId");
						if (!shop.isNull("credit")) {
							credit = shop.getString("credit");
						} else {
							credit = "";
						}
						mainProduct = shop.getString("mainProduct").trim();// 需要处理null
						if (mainProduct == null || "null".equals(mainProduct)) {
							mainProduct = "";
						}
						shop3dpassword = shop.getString("shop3dpassword").trim();
						mobile = shop.getString("mobile").trim().replace("null", "");
						if (shop.getString("telephone").equals("null")) {
							telephone = "";
						} else {
							telephone = shop.getString("telephone").trim();
							// A non-empty landline that does not start with 0 gets the digits 0632
							// prepended, so "5551234" becomes "06325551234".
							if (telephone.length() > 0 && !telephone.startsWith("0")) {
								telephone = "0632" + telephone;
							}
						}

						if (shop.getString("introduction").equals("null")) {
							introduction = "";
						} else {
							introduction = shop.getString("introduction").trim();
						}

						userId = shop.getString("userId").trim();
						marketInfo = shopbooth.getString("marketInfo").trim();// 需要处理null
						picture1 = shop.getString("pictureUrlA").trim();// 需要处理null
						// An empty shopImageUrl makes setView1 use picture1 for the cover, which
						// is also the branch that offers the 3D view.
						if (!shop.isNull("shopImageUrl")) {
							shopImageUrl = shop.getString("shopImageUrl").trim().replace("null", "");
						} else {
							shopImageUrl = "";
						}

						if (!shop.isNull("qq")) {
							QQ = shop.getString("qq").trim().replace("null", "");
						} else {
							QQ = "";
						}
						if (!shop.isNull("weixin")) {
							WEIXIN = shop.getString("weixin").trim().replace("null", "");
						} else {
							WEIXIN = "";
						}
						// When pictureUrlA is JSON null, pictureUrlB is used instead. The result
						// also feeds storepictureURL1, the share image.
						if ("null".equals(picture1)) {
							picture1 = shop.getString("pictureUrlB").trim();
						}
						// The share image path is built from picture1 with size 150, while the
						// cover uses size 800.
						storepictureURL1 = MyString.toSelecctImagPath(picture1,
								150);
						msg.what = 0;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					msg.what = 1;
					handler.sendMessage(msg);

				}

			}

		}).start();
	}

	/**
	 * Handler:跳转到不同界面
	 */
	private void setHandler() {
		// Created during onCreate with the no-argument constructor, so it is tied to the main
		// thread's Looper. Every worker thread and network callback in this class updates views by
		// posting here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// setView1 runs first because the bindings below use views it looks up,
						// such as shangpuhao and shangpujieshao.
						setView1();

						// Credit tiers, highest first. 10000+ shows icons 1 to 5, 8000+ shows 1 to
						// 4 plus 6, 6000+ shows 1 to 4, 4500+ shows 1 to 3 plus 6, 3000+ shows 1
						// to 3, 2000+ shows 1, 2 and 6, 1000+ shows 1 and 2, and anything lower
						// shows icon 1 alone.
						if (creditNumber >= 10000) {
							creditNum1.setVisibility(View.VISIBLE);
							creditNum2.setVisibility(View.VISIBLE);
							creditNum3.setVisibility(View.VISIBLE);
							creditNum4.setVisibility(View.VISIBLE);
							creditNum5.setVisibility(View.VISIBLE);
							creditNum6.setVisibility(View.GONE);
						} else if (creditNumber >= 8000) {
							creditNum1.setVisibility(View.VISIBLE);
							creditNum2.setVisibility(View.VISIBLE);
							creditNum3.setVisibility(View.VISIBLE);
							creditNum4.setVisibility(View.VISIBLE);
							creditNum5.setVisibility(View.GONE);
							creditNum6.setVisibility(View.VISIBLE);
						} else if (creditNumber >= 6000) {
							creditNum1.setVisibility(View.VISIBLE);
							creditNum2.setVisibility(View.VISIBLE);
							creditNum3.setVisibility(View.VISIBLE);
							creditNum4.setVisibility(View.VISIBLE);
							creditNum5.setVisibility(View.GONE);
							creditNum6.setVisibility(View.GONE);
						} else if (creditNumber >= 4500) {
							creditNum1.setVisibility(View.VISIBLE);
							creditNum2.setVisibility(View.VISIBLE);
							creditNum3.setVisibility(View.VISIBLE);
							creditNum4.setVisibility(View.GONE);
							creditNum5.setVisibility(View.GONE);
							creditNum6.setVisibility(View.VISIBLE);
						} else if (creditNumber >= 3000) {
							creditNum1.setVisibility(View.VISIBLE);
							creditNum2.setVisibility(View.VISIBLE);
							creditNum3.setVisibility(View.VISIBLE);
							creditNum4.setVisibility(View.GONE);
							creditNum5.setVisibility(View.GONE);
							creditNum6.setVisibility(View.GONE);
						} else if (creditNumber >= 2000) {
							creditNum1.setVisibility(View.VISIBLE);
							creditNum2.setVisibility(View.VISIBLE);
							creditNum3.setVisibility(View.GONE);
							creditNum4.setVisibility(View.GONE);
							creditNum5.setVisibility(View.GONE);
							creditNum6.setVisibility(View.VISIBLE);
						} else if (creditNumber >= 1000) {
							creditNum1.setVisibility(View.VISIBLE);
							creditNum2.setVisibility(View.VISIBLE);
							creditNum3.setVisibility(View.GONE);
							creditNum4.setVisibility(View.GONE);
							creditNum5.setVisibility(View.GONE);
							creditNum6.setVisibility(View.GONE);
						} else {
							creditNum1.setVisibility(View.VISIBLE);
							creditNum2.setVisibility(View.GONE);
							creditNum3.setVisibility(View.GONE);
							creditNum4.setVisibility(View.GONE);
							creditNum5.setVisibility(View.GONE);
							creditNum6.setVisibility(View.GONE);
						}
						// Maps the member level text to a badge image: "1.0" to "5.0" each pick a
						// drawable, and any other value, including "", hides the badge.
						if (credit.equals("1.0")) {
							shop_vip.setVisibility(View.VISIBLE);
							shop_vip.setImageResource(R.drawable.jiangbei_huiyuan);
						} else if (credit.equals("2.0")) {
							shop_vip.setVisibility(View.VISIBLE);
							shop_vip.setImageResource(R.drawable.gold_huiyuan);
						} else if (credit.equals("3.0")) {
							shop_vip.setVisibility(View.VISIBLE);
							shop_vip.setImageResource(R.drawable.zuanshi_huiyuan);
						} else if (credit.equals("4.0")) {
							shop_vip.setVisibility(View.VISIBLE);
							shop_vip.setImageResource(R.drawable.k_yingkahuiyuan);
						} else if (credit.equals("5.0")) {
							shop_vip.setVisibility(View.VISIBLE);
							shop_vip.setImageResource(R.drawable.k_glay_glass);
						} else {
							shop_vip.setVisibility(View.GONE);
						}
						shangpuhao.setText(shopboothId);
						shangpumingcheng.setText(shopName);
						shop_title.setText(shopName);
						shiyongquanren.setText(contact);
						shangpudizhi.setText(marketInfo);
						zhuyingshangpin.setText(mainProduct);
						// Renders the score in bold red after "信用". A double prints with a
						// decimal, so 7500 shows as "信用7500.0".
						String html = "<font color=\"#000000\"></font>"+ "<font  style=\"font-weight:bold;\"  color=\"#ff0000\">"+ "信用" + creditNumber + "</font>"+ "<font color=\"#000000\"></font>";
						final Spanned span = Html.fromHtml(html);
						shangpujifen.setText(span);
						shangpujieshao.setText(introduction);
						stor_lianxiren.setEnabled(true);
						// An empty introduction hides the whole introduction section. A non-empty
						// one leaves its current visibility unchanged.
						if (introduction.equals("")) {
							shangpujieshaolayout.setVisibility(View.GONE);
						}
						notNetWorkLoadingView.setVisibility(View.GONE);
						break;
					// An empty reply shows the no-data text; the loading view shown by getData is
					// not hidden in this case.
					case SetNull:
						nulldata.setVisibility(View.VISIBLE);
						break;
					case 1:
						notNetWorkLoadingView.setVisibility(View.GONE);
						break;
					// Results of the favourite request: 10 means saved, 11 covers every other
					// reply. Both dismiss the progress dialog.
					case 10:
						pdDialog.dismiss();
						DefaultToast.shortToast(x.app(),
								"商铺收藏成功！");
						break;
					case 11:
						pdDialog.dismiss();
						DefaultToast.shortToast(x.app(),
								"不能重复收藏");
						break;
					// Ends a product-grid refresh and turns load-more back on. Add_completed only
					// ends the current load, while Add_completed0 also toasts and disables further
					// loading.
					case Refresh_completed:
						RecyclerViewRX.refreshComplete();
						RecyclerViewRX.setLoadingMoreEnabled(true);
						break;
					case Add_completed:
						RecyclerViewRX.loadMoreComplete();
						break;
					case Add_completed0:
						RecyclerViewRX.loadMoreComplete();
						DefaultToast.longToast(x.app(),
								"数据已加载完全");
						RecyclerViewRX.setLoadingMoreEnabled(false);
						break;
					// Posted by wxShare's worker thread after sendReq, to hide the loading view on
					// the main thread.
					case 10007:
						notNetWorkLoadingView.setVisibility(View.GONE);
						break;
					case 10077:
						DefaultToast.longToast(x.app(), "分享失败");
						notNetWorkLoadingView.setVisibility(View.GONE);
						break;
					// Posted from the menu when no secret-goods hash is available.
					case 14:
						DefaultToast.shortToast(x.app(), "暂时没有保密商品");
						break;
					// The three _liuy codes drive leave_word_list and the three
					// trailing-underscore codes drive the goods grid, with the same refresh, load
					// and end-of-data meanings as the product grid.
					case Refresh_completed_liuy:
						leave_word_list.refreshComplete();
						leave_word_list.setLoadingMoreEnabled(true);
						break;
					case Add_completed_liuy:
						leave_word_list.loadMoreComplete();
						break;
					case Add_completed0_liuy:
						leave_word_list.loadMoreComplete();
						DefaultToast.longToast(x.app(), "数据已加载完全");
						leave_word_list.setLoadingMoreEnabled(false);
						break;
					case Refresh_completed_:

						xRecyclerView.refreshComplete();
						xRecyclerView.setLoadingMoreEnabled(true);
						break;
					case Add_completed_:
						xRecyclerView.loadMoreComplete();
						break;
					case Add_completed_0:
						xRecyclerView.loadMoreComplete();
						DefaultToast.longToast(x.app(), "数据已加载完全");
						xRecyclerView.setLoadingMoreEnabled(false);
						break;
				}
			}
		};
	}

	/**
	 * shop3dpassword is the text "null" when the shop has no password, so any other value means
	 * the password dialog must be passed first. Only type 0 opens WebViewActivity with the 3D
	 * page; other types just apply the transition.
	 */
	void shop3DForPassword(final int type) {
		if (!shop3dpassword.equals("null")) {// 有3D全景密码的就要弹窗
			quanjingDialog.show();

			// The confirm listener is replaced on every call, so the dialog always acts on the
			// type from the latest call.
			quanjingSureButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (quanjingEditText.getText().toString()
							.equals(shop3dpassword)) {
						// Hides the keyboard raised by the password field before leaving for the
						// 3D page.
						if (imm != null) {
							imm.hideSoftInputFromWindow(
									getWindow().getDecorView()
											.getWindowToken(),
									0);
						}
						if (type == 0) {
							Intent intent = new Intent();
							intent.setClass(x.app(),
									WebViewActivity.class);

							// shop3durl is URI-encoded because it travels as the url query
							// parameter of the 3D viewer page.
							String url = "http://app.store.example/toshow3D.htm?url="
									+ Uri.encode(shop3durl);
							intent.putExtra("url", url);
							intent.putExtra("isThreed", true);
							startActivity(intent);
						}
						quanjingDialog.dismiss();
						quanjingEditText.setText("");
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						// A wrong password clears the field and closes the dialog, so the user
						// must tap the cover again to retry.
						DefaultToast.shortToast(
								x.app(), "密码有误");
						quanjingEditText.setText("");
						quanjingDialog.dismiss();
					}
				}
			});
		} else {
			if (type == 0) {
				Intent intent = new Intent();
				intent.setClass(x.app(),
						WebViewActivity.class);

				String url = "http://app.store.example/toshow3D.htm?url=" + Uri.encode(shop3durl);
				intent.putExtra("url", url);
				intent.putExtra("isThreed", true);
				startActivity(intent);
			}
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}

	/**
	 * The only caller of shop3DForPassword, always with type 0, so both the Wi-Fi path and the
	 * dialog1 confirm open the 3D page.
	 */
	void shop3DForAPPOrNet() {
		shop3DForPassword(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides any open keyboard when the screen loses focus, and again in onResume when it
		// returns.
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		// Warns on every resume when there is no connection; the loading state is not changed.
		if (!MyIo.isConnect(x.app())) {
			DefaultToast.shortToastImage(x.app(),
					"网络连接失败", 2);
		}
	}

	/**
	 * Handles the views registered with this activity as their click listener.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.top_nav1_back:
				// Coming from the screen-advert entry, back always opens MainIndexActivity with
				// address 0 and finishes. Otherwise it finishes, first opening the main screen
				// only when whichpage is 1 and where is 0.
				if (isScreenAdvert) {// 界面弹窗过来
					Intent intent = new Intent(this, MainIndexActivity.class);
					intent.putExtra("address", 0);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else {
					if (whichpage == 1 && where == 0) {
						Intent intent = new Intent(x.app(),
								MainIndexActivity.class);
						intent.putExtra("address", 0);
						startActivity(intent);
					}
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
				break;

			case R.id.chat_kefu:// 底部聊天
				// Chat needs a logged-in user: an empty User.userId sends the user to
				// LoginActivity.
				if(User.userId.equals("")){
					Intent intent = new Intent(x.app(), LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					return;
				}
				
				// Blocks chatting when the logged-in user's shop name ends with this shop's name,
				// treating that as the user's own shop.
				if(User.shopname.endsWith(shopName)){
					DefaultToast.shortToast(x.app(), "自己不能跟自己发起通信");
					return;
				}
				
				relatedUserDialog();
				break;
			case R.id.stor_fenlei:// 底部分类
				Intent sort = new Intent(getApplicationContext(),GoodsStoreSortActivity.class);
				// Passes the categories parsed in getData as a Serializable extra together with
				// the shop id, the same as the menu's sort entry.
				sort.putExtra("sortList", (Serializable)shopSortList);
				sort.putExtra("shopid",shopID);
				startActivity(sort);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.stor_lianxiren:// 联系人
				// Shows the contact popup only when at least one phone number exists, filling its
				// three labels from the loaded fields.
				if ("".equals(telephone) && "".equals(mobile)) {
					DefaultToast.shortToast(x.app(),"该商品商家没有留下联系方式");
				} else {
					btn_take_mes_text.setText("联  系  人："+ contact);
					btn_take_telephone_text.setText("电        话："+ telephone);
					btn_take_moble_text.setText("移动电话：" + mobile);
					menuWindow1.showAtLocation((View) StoreDetailViewActivity.this.findViewById(R.id.store_detail),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			default:
				break;

		}
	}

	/**
	 * Looks up the number through the contacts phone-filter URI. It returns true as soon as at
	 * least one row matches, so any contact already holding that number counts.
	 */
	private boolean queryByName(String phone) { // 查询当前联系人是否存在
		ContentResolver resolver = this.getContentResolver();
		// 得到联系人表的Uri
		Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
				+ phone);
		// 查询
		Cursor c = resolver.query(uri, new String[] { Phone.DISPLAY_NAME },
				null, null, null);
		if (c != null && c.moveToFirst()) {
			return true;
		}
		return false;
	}

	// 将弹窗中的信息写入通讯录
	private void insert() {
		// Reads the edited name and both phone fields, then writes one raw contact followed by
		// four data rows (name, mobile, landline, note). The note is built from shopName and
		// marketInfo, not from the dialog's note field.
		shoujiString = shoujiEditText.getText().toString();
		xingmingString = xingmingEditText.getText().toString();
		guhuaString = guhuaEditText.getText().toString();
		ContentResolver resolver = this.getContentResolver();
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentValues values = new ContentValues();
		// Inserting empty values creates a raw contact. Its id, taken with ContentUris.parseId,
		// links every data row below.
		Uri insert = resolver.insert(uri, values);
		long id = ContentUris.parseId(insert);

		uri = Uri.parse("content://com.android.contacts/data");
		values.put("raw_contact_id", id);
		values.put(StructuredName.GIVEN_NAME, xingmingString);
		values.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
		resolver.insert(uri, values);

		// values is reused, so it must be cleared before each row, or the previous row's columns
		// would be written with the next mimetype.
		values.clear();
		values.put("raw_contact_id", id);
		values.put(Phone.NUMBER, shoujiString);
		// Phone.TYPE 2 marks this row as the mobile number and the next row's 1 marks the landline
		// as home.
		values.put(Phone.TYPE, "2");
		values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
		resolver.insert(uri, values);

		values.clear();
		values.put("raw_contact_id", id);
		values.put(Phone.NUMBER, guhuaString);
		values.put(Phone.TYPE, "1");
		values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
		resolver.insert(uri, values);

		values.clear();
		values.put("raw_contact_id", id);
		values.put("mimetype", Note.CONTENT_ITEM_TYPE);
		values.put("data2", "3");
		values.put(Note.NOTE, "店名：" + shopName + "\n地址：" + marketInfo);
		resolver.insert(uri, values);

	}

	/**
	 * Builds the add-contact dialog once and keeps its edit fields in fields, so the popup's add
	 * row can pre-fill them before showing it.
	 */
	public void createDialog() {
		dialog = new Dialog(StoreDetailViewActivity.this, R.style.dialog);// 创建自定义样式dialog
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.lianxirendialog, null);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.sureButton);
		xingmingEditText = (EditText) v.findViewById(R.id.xingmingEdit);
		shoujiEditText = (EditText) v.findViewById(R.id.shoujiEdit);
		guhuaEditText = (EditText) v.findViewById(R.id.guhuaEdit);
		beizhuEditText = (EditText) v.findViewById(R.id.beizhuEdit);
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ContextCompat.checkSelfPermission(
						StoreDetailViewActivity.this,
						Manifest.permission.WRITE_CONTACTS)
						== PackageManager.PERMISSION_GRANTED) {
					// Duplicates are checked by the shop's loaded mobile, not by the number in the
					// edit field, so editing the number does not change the check.
					if (!queryByName(mobile)) {
						insert();
						DefaultToast.shortToast(x.app(),
								"添加联系人成功");
					} else {
						DefaultToast.shortToast(x.app(),
								"通讯录中已包含该联系人信息");
					}
				} else {
					// Without permission this only requests it with code 1. Nothing is written, so
					// the user must tap again after granting.
					ActivityCompat
							.requestPermissions(
									StoreDetailViewActivity.this,
									new String[] { Manifest.permission.WRITE_CONTACTS },
									1);

				}
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds the secret-goods password dialog. Submitting compares a hash of the input with
	 * secrecy and opens BaoMiProduct for this shop on a match.
	 */
	public void createDialog_secrecy() {
		dialog_secrecy = new Dialog(StoreDetailViewActivity.this,
				R.style.dialog);// 创建自定义样式dialog
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.secrecy_dialog, null);
		dialog_secrecy.setContentView(v);
		dialog_secrecy.setCanceledOnTouchOutside(true);
		Button secrecy_cancel = (Button) v.findViewById(R.id.secrecy_cancel);
		Button secrecy_submit = (Button) v.findViewById(R.id.secrecy_submit);
		secrecy_editext = (EditText) v.findViewById(R.id.secrecy_password);
		secrecy_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The trimmed input is hashed with Md5 and lowercased before comparison. secrecy
				// comes from the product-list replies, so it is only set after one of them has
				// returned a value.
				String password = Md5.md5(secrecy_editext.getText().toString().trim()).toLowerCase();
				if (password.equals(secrecy)) {
					Intent intents = new Intent(x.app(), BaoMiProduct.class);
					intents.putExtra("shopid", shopID);
					startActivity(intents);
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					dialog_secrecy.dismiss();
				} else if (password.equals("")) {
					DefaultToast.shortToast(x.app(),"密码不能为空。");
				} else {
					DefaultToast.shortToast(x.app(),"密码不正确，请您重试。");
				}
			}
		});
		secrecy_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog_secrecy.dismiss();
			}
		});
	}

	Dialog quanjingDialog;
	private Button quanjingSureButton;
	EditText quanjingEditText;
	private InputMethodManager imm;

	/**
	 * Only the cancel button is wired here. shop3DForPassword wires the confirm button on each
	 * call so it can carry the requested type.
	 */
	public void createDialogFor3d() {
		quanjingDialog = new Dialog(StoreDetailViewActivity.this,
				R.style.dialog);// 创建自定义样式dialog
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.quanjingdialog, null);
		quanjingDialog.setContentView(v);
		quanjingDialog.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
		quanjingSureButton = (Button) v.findViewById(R.id.sureButton);
		quanjingEditText = (EditText) v.findViewById(R.id.mimaEdittext);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quanjingDialog.dismiss();
			}
		});
	}

	/**
	 * After the default back handling, routes like the back arrow: the screen-advert entry opens
	 * MainIndexActivity, otherwise it finishes and opens the main screen only for whichpage 1 with
	 * where 0.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isScreenAdvert) {// 界面弹窗过来
			Intent intent = new Intent(x.app(),
					MainIndexActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else {
			if (whichpage == 1 && where == 0) {
				Intent intent = new Intent(x.app(),
						MainIndexActivity.class);
				intent.putExtra("address", 0);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	IUiListener iUiListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the QQ SDK so a share started by shareToQQ reaches iUiListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
		switch (resultCode) {
			// Clears the payment amount and memo when the returned result code is 9999, the same
			// number setView4 uses as its request code.
			case 9999:
				payBeizhu_edt.setText("");
				fukuanJine.setText("");
				break;
		}
	}

	Dialog dialog1;

	/**
	 * Builds the mobile-data warning shown before the 3D view when not on Wi-Fi. Confirming closes
	 * it and calls shop3DForAPPOrNet.
	 */
	public void createDialog1() {
		dialog1 = new Dialog(StoreDetailViewActivity.this, R.style.dialog);// 创建自定义样式dialog
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog1.setContentView(v);
		dialog1.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView dialog_username_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		dialog_username_title.setText("非wifi网络下观看3D全景会消耗大量手机流量，是否继续？");
		sureButton.setText("确定");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				shop3DForAPPOrNet();
			}
		});
	}

	/**
	 * Builds the leave-word page: a paged list with delete and reply callbacks, plus a send box.
	 * onPageSelected calls it once, the first time index 2 is selected, and then calls
	 * isAccessDel, which loads the first page.
	 */
	private void setView3() {
		leave_word_list = (SwitchXRecyclerView) view3.findViewById(R.id.leave_word_list);
		leave_word_list.setLayoutManager(new LinearLayoutManager(x.app()));
		leave_word_list.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				leavePage = 1;
				getLeaveWordList(leavePage, null);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Stops paging once leavewordList holds leaveCount entries; otherwise it
						// moves to the next page number.
						if (leavewordList.size() >= leaveCount) {
							handler.sendEmptyMessage(Add_completed0_liuy);
						} else {
							leavePage++;
							getLeaveWordList(leavePage, null);
						}
					}
				}, 1);
			}
		});
		leavewordListAdapter = new LeaveWordListAdapter(this);
		leavewordListAdapter.setOnItemClickListener(new MyLiuYanItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				int position = postion - 1;
			}

			@Override
			public void onDelItemClick(View view, int postion) {
				int position = postion - 1;
				// Deleting needs server permission, already stored in isLeaveDelEnable by
				// isAccessDel, and a login. The adapter position minus 1 indexes leavewordList.
				if (isLeaveDelEnable) {
					// 删除
					if (User.uuid.length() == 0) {
						Intent intent = new Intent(x.app(),LoginActivity.class);
						intent.putExtra("start", 5);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					} else {
						DefaultToast.shortToast(x.app(), "正在删除");
						// Passes both the word id and its list position, so a successful delete
						// removes the same row locally.
						leaveWordDel(leavewordList.get(position).getId(),position);
					}
				} else {
					DefaultToast.shortToast(x.app(), "操作不允许");
				}
			}

			@Override
			public void onAddItemClick(View view, int postion) {
				int position = postion - 1;
				Logger.getLogger(this.getClass())
						.d("relatedUserDialog ====== relatedName=%s, alter_dialog_content.getText().toString().trim()=%s, relatedId=%s, relatedUserId=%s",
								leavewordList.get(position).getRelatedName(),
								leavewordList.get(position).getSayerName(),
								leavewordList.get(position).getRelatedId(),
								leavewordList.get(position).getRelatedUserId());
				// The reply callback only logs the selected word and sends the user to login when
				// no uuid is held.
				if (User.uuid.length() == 0) {
					Intent intent = new Intent(x.app(),LoginActivity.class);
					intent.putExtra("start", 5);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			}
		});
		leave_word_list.setAdapter(leavewordListAdapter);

		// The edit box and send button are looked up in the activity layout, not in view3.
		leaveWordEdit = (EditText) findViewById(R.id.leave_word_edit);
		leaveWordEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		leaveWordEdit.setGravity(Gravity.CENTER_VERTICAL);
		leaveWordEdit.setSingleLine(false);
		leaveWordEdit.setHorizontallyScrolling(false);
		Button leave_word_send = (Button) findViewById(R.id.leave_word_send);
		leave_word_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (User.uuid.length() == 0) {
					Intent intent = new Intent(x.app(),LoginActivity.class);
					intent.putExtra("start", 5);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else {
					// Trimmed length 0 asks for input, length 1 is too short, and 2 or more sends;
					// for example "a" is rejected and "ab" is sent.
					if (leaveWordEdit.getText().toString().trim().length() == 0) {
						DefaultToast.shortToast(x.app(), "请输入内容");
					} else if (leaveWordEdit.getText().toString().trim().length() < 2) {
						DefaultToast.shortToast(x.app(), "输入太短");
					} else {
						// 发送
						leaveWordSend(true, shopName,leaveWordEdit.getText().toString().trim(), "",loginId);
						DefaultToast.shortToast(x.app(), "正在发送");
					}
				}
			}
		});
	}

	/**
	 * Fetches page cpage of the shop's leave words by shopUserId and merges them into
	 * leavewordList. Page 1 clears the list first, and the completion message depends on
	 * leavePage. A failure still ends the list's refresh state.
	 */
	private void getLeaveWordList(int cpage, final PullToRefreshLayout pullToRefreshLayout) {
		String getLeaveWordUrl = MyString.APP_SERVER_PATH
				+ "hu/getShopLeaveword/" + cpage + ".htm?shopUserId="
				+ userId;
		Logger.getLogger(this.getClass()).d("getLeaveWordUrl=%s", getLeaveWordUrl);
		initXutils.Get(getLeaveWordUrl, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
					leaveWordJson json = JSON.parseObject(result, leaveWordJson.class);
					// If the list is null it is only created: no adapter update or completion
					// message follows for that reply.
					if (leavewordList == null) {
						leavewordList = new ArrayList<leaveWord>();
					} else {
						if (leavePage == 1) {
							leavewordList.clear();
						}
						if (json != null && json.getPagedata() != null) {
							leavewordList.addAll(json.getPagedata());
						}
						leaveCount = json.getLwcount();
						// The adapter is refreshed only when the merged size does not exceed the
						// server's lwcount.
						if (leavewordList.size() < 0 || leavewordList.size() > leaveCount) {
							// 数据返回有问题
						} else {
							leavewordListAdapter.setData(leavewordList);
							leavewordListAdapter.notifyDataSetChanged();
						}
						if (leavePage == 1) {
							handler.sendEmptyMessage(Refresh_completed_liuy);
						} else {
							handler.sendEmptyMessage(Add_completed_liuy);
						}
					}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				handler.sendEmptyMessage(Refresh_completed_liuy);
			}
		});
	}

	/**
	 * Without a login, deleting stays off (the default false) and the list loads directly. With a
	 * login, the delete flag is fetched first, so the adapter knows whether to show delete buttons
	 * when the first page binds.
	 */
	private void isAccessDel() {
		if (User.uuid.length() == 0) {
			getLeaveWordList(leavePage, null);
		} else {
			String isDelLeaveWordUrl = MyString.APP_SERVER_PATH
					+ "login/hu/getShopLeaveword/getAuthority.htm?shopUserId="
					+ loginId + "&uuid=" + User.uuid;
			// 日志中不输出uuid
			Logger.getLogger(this.getClass()).d("isDelLeaveWordUrl=%s", isDelLeaveWordUrl.replace(User.uuid, "***"));
			// Every path sets isLeaveDelEnable before calling getLeaveWordList: a parse error or
			// request failure sets it to false.
			initXutils.Get(isDelLeaveWordUrl, null,new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						isLeaveDelEnable = js.getBoolean("delflag");
					} catch (JSONException e) {
						e.printStackTrace();
						isLeaveDelEnable = false;
					}
					getLeaveWordList(leavePage, null);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					isLeaveDelEnable = false;
					getLeaveWordList(leavePage, null);
				}
			});
		}
	}

	/**
	 * Posts a delete for one leave word, or redirects to login when no uuid is held. On success
	 * the row at postion is removed locally instead of reloading the list.
	 */
	private void leaveWordDel(String id, final int postion) {
		if (User.uuid.length() == 0) {
			// 跳转到登录界面
			Intent intent = new Intent(x.app(),LoginActivity.class);
			intent.putExtra("start", 5);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} else {
			String delLeaveWordUrl = MyString.APP_SERVER_PATH
					+ "login/leaveword/ajaxDelete.htm";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("shopUserId", userId);
			map.put("uuid", User.uuid);
			Logger.getLogger(this.getClass()).d("delLeaveWordUrl=%s", delLeaveWordUrl);
			initXutils.Post(delLeaveWordUrl, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						// Success means "success" appears after the first character of the reply;
						// in {"success":true} it sits at index 2, while a reply without it gives
						// -1.
						if (result.indexOf("success") > 0) {
							leavewordList.remove(postion);
							leavewordListAdapter.notifyDataSetChanged();
							DefaultToast.shortToast(x.app(), "删除评论成功");
						} else {
							DefaultToast.shortToast(x.app(), "删除评论失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						DefaultToast.shortToast(x.app(), "删除评论失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.shortToast(x.app(), "删除评论失败");
				}
			});
		}
	}

	/**
	 * Posts a new leave word or reply. It checks the daily-limit flag first. On success it inserts
	 * a local copy at the top instead of reloading, and when isLiuYan is true it clears the input
	 * box and hides the keyboard.
	 */
	private void leaveWordSend(boolean isLiuYan, String relatedName,String content, String relatedId, String relatedUserId) {
		if (User.uuid.length() == 0) {
			// 跳转到登录界面
			Intent intent = new Intent(x.app(),LoginActivity.class);
			intent.putExtra("start", 5);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} else {
			String sendLeaveWordUrl = MyString.APP_SERVER_PATH + "login/leaveword/ajaxInsert.htm";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("relatedId", relatedId);
			map.put("shopUserId", userId);
			map.put("shopName", shopName);
			map.put("relatedUserId", relatedUserId);
			map.put("relatedName", relatedName);
			// The sender name is the user's shop name when set, otherwise the nickname, and the
			// user id when the nickname is "".
			if (User.shopname != null&&User.shopname.length()>0) {
				map.put("sayerName", User.shopname);
			} else {
				map.put("sayerName", "".equals(User.nick)?User.userId:User.nick);
			}
			map.put("sayerUserId", User.userId);
			map.put("context", content);
			map.put("uuid", User.uuid);
			Logger.getLogger(this.getClass()).d("sendLeaveWordUrl=%s", sendLeaveWordUrl);
			initXutils.Post(sendLeaveWordUrl, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						// A true canwordflag means the daily comment limit was reached; only the
						// toast is shown, and success is not read.
						if(result.indexOf("canwordflag")>0 && js.getBoolean("canwordflag")){
							DefaultToast.shortToast(x.app(),"每天只能评论十家商铺,请明天再试");
							return;
						}
						if (js.getBoolean("success") == true) {
							leaveWord lw = new leaveWord();
							lw.setContext(content);
							lw.setCreateTime(MyString.toDateFormat("yyyyMMddHHmmss"));
							// Flag "1" makes the adapter label this local entry "来自 手机端".
							// createTime is formatted as yyyyMMddHHmmss to match the adapter's
							// date parsing.
							lw.setFlag("1");
							lw.setRelatedId(relatedId);
							lw.setRelatedName(relatedName);
							lw.setSayerName(User.nick);

							leavewordList.add(0, lw);
							DefaultToast.shortToast(x.app(), "发送成功");
							leave_word_list.scrollTo(0, 0);
							leavewordListAdapter.notifyDataSetChanged();
							if (isLiuYan) {
								leaveWordEdit.setText("");

								InputMethodManager imm = (InputMethodManager) StoreDetailViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm.isActive()) {
									imm.hideSoftInputFromWindow(leaveWordEdit.getWindowToken(), 0);
								}
							}
						} else {
							DefaultToast.shortToast(x.app(), "发送失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						DefaultToast.shortToast(x.app(), "评论失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.shortToast(x.app(), "评论失败");
				}
			});
		}
	}

	/**
	 * Shows a reply dialog titled with the sayer's name. A valid reply (two or more trimmed
	 * characters) is sent through leaveWordSend with isLiuYan false, using sayname as the related
	 * name. The dialog is shown only while the activity is not finishing.
	 */
	public void relatedUserDialog(final String relatedName,final String sayname, final String relatedId,final String relatedUserId) {
		final Dialog dialog = new Dialog(StoreDetailViewActivity.this,R.style.dialog);// 创建自定义样式dialog
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.send_leave_word_layout, null);
		dialog.setContentView(v);
		// Touching outside does not close it, so typed text is not lost by accident.
		dialog.setCanceledOnTouchOutside(false);
		Button cancelButton = (Button) v.findViewById(R.id.send_leave_word_layout_cancel);
		Button sureButton = (Button) v.findViewById(R.id.send_leave_word_layout_send);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.send_leave_word_layout_title);
		final EditText alter_dialog_content = (EditText) v.findViewById(R.id.send_leave_word_layout_edit);
		alter_dialog_content.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		alter_dialog_content.setGravity(Gravity.TOP);
		alter_dialog_content.setSingleLine(false);
		alter_dialog_content.setHorizontallyScrolling(false);
		alter_dialog_title.setText("回复 " + sayname);
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alter_dialog_content.getText().toString().trim().length() == 0) {
					DefaultToast.shortToast(x.app(), "内容不能为空");
				} else if (alter_dialog_content.getText().toString().trim().length() < 2) {
					DefaultToast.shortToast(x.app(),"输入太短");
				} else {
					dialog.dismiss();
					Logger.getLogger(this.getClass())
							.d("relatedName=%s, alter_dialog_content.getText().toString().trim()=%s, relatedId=%s, relatedUserId=%s",
									relatedName,
									alter_dialog_content.getText().toString().trim(),
									relatedId, relatedUserId);
					leaveWordSend(false,
							sayname,
							alter_dialog_content.getText().toString().trim(),
							relatedId, relatedUserId);
					DefaultToast.shortToast(x.app(), "正在发送");
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (!this.isFinishing()) {
			dialog.show();
		}
	}
	/**
	 * Opens OtherChatListActivity for this shop, passing the shop owner's userId as otherId and
	 * shopID as shopUserId.
	 */
	public void relatedUserDialog() {//跳转留言页
		Intent intent = new Intent(x.app(),OtherChatListActivity.class);
		intent.putExtra("otherId", userId);
		intent.putExtra("relatedName",shopName);
		intent.putExtra("shopName", shopName);
		intent.putExtra("shopUserId", shopID);//SHOPID
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	/**
	 * Same request as the five-argument leaveWordSend, but success only sets
	 * MySelfListActivity.isToLoad and toasts; no local list is changed. Its login redirect sends
	 * no "start" extra.
	 */
	private void leaveWordSend(String relatedName, String content,String relatedId, String relatedUserId) {
		if (User.uuid.length() == 0) {
			// 跳转到登录界面
			Intent intent = new Intent(x.app(),LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} else {
			String sendLeaveWordUrl = MyString.APP_SERVER_PATH + "login/leaveword/ajaxInsert.htm";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("relatedId", relatedId);
			map.put("shopUserId", userId);
			map.put("shopName", shopName);
			map.put("relatedUserId", relatedUserId);
			map.put("relatedName", relatedName);
			if (User.shopname != null&&User.shopname.length()>0) {
				map.put("sayerName", User.shopname);
			} else {
				map.put("sayerName", "".equals(User.nick)?User.userId:User.nick);
			}
			map.put("sayerUserId", User.userId);
			map.put("context", content);
			map.put("uuid", User.uuid);
			Logger.getLogger(this.getClass()).d("sendLeaveWordUrl=%s", sendLeaveWordUrl);
			initXutils.Post(sendLeaveWordUrl, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						if(result.indexOf("canwordflag")>0 && js.getBoolean("canwordflag")){
							DefaultToast.shortToast(x.app(),"每天只能评论十家商铺,请明天再试");
							return;
						}
						if (js.getBoolean("success") == true) {
							MySelfListActivity.isToLoad = true;
							DefaultToast.shortToast(x.app(), "发送成功");
						} else {
							DefaultToast.shortToast(x.app(), "发送失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						DefaultToast.shortToast(x.app(), "评论失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.shortToast(x.app(), "评论失败");
				}
			});
		}
	}

	/**
	 * Binds leave words to rows: sayer, optional reply target, floor number, time, content, source
	 * label, and delete controls that follow isLeaveDelEnable.
	 */
	class LeaveWordListAdapter extends RecyclerView.Adapter<LeaveWordListAdapter.ViewHolder>{

		private static final int TYPE_COL = 0;
		private static final int TYPE_LINE = 1;
		/**
		 * Both view types inflate the same row layout, so switchMode changes only the reported
		 * view type.
		 */
		private boolean mIsLine = true;
		private Context mContext;
		private MyLiuYanItemClickListener mItemClickListener;

		public ImageOptions imageOptions;
		public List<leaveWord> datas = new ArrayList<leaveWord>();

		public LeaveWordListAdapter(Context context) {
			this.mContext = context;
		}

		public void setData(List<leaveWord> l) {
			// Keeps the caller's list reference, so later changes to leavewordList show after
			// notifyDataSetChanged without another setData call.
			this.datas = l;
		}

		public void switchMode(boolean isline) {
			mIsLine = isline;
			com.jallatix.creditpayment.Utils.Logger.getLogger(this.getClass()).d("切换 = %s", isline + "是否是单行显示：" + mIsLine);
		}

		@Override
		public int getItemViewType(int position) {
			return mIsLine ? TYPE_LINE : TYPE_COL;
		}

		@Override
		public LeaveWordListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			RecyclerView.ViewHolder vh;
			if (viewType == TYPE_LINE) {
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leave_word_list_item, viewGroup, false);
				vh = new ViewHolder(view, mItemClickListener);
			} else {
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leave_word_list_item, viewGroup, false);
				vh = new ViewHolder(view, mItemClickListener);
			}
			return (ViewHolder) vh;
		}

		public void setOnItemClickListener(MyLiuYanItemClickListener listener) {
			this.mItemClickListener = listener;
		}

		@Override
		public void onBindViewHolder(final LeaveWordListAdapter.ViewHolder holder,final int position) {
			leaveWord word = datas.get(position);
			if(word!=null){
				holder.leave_word_list_item_sayname.setText(word.getSayerName());
				// The reply target line shows only when relatedName is non-empty. INVISIBLE keeps
				// its space so rows line up.
				if (word.getRelatedName()!=null&&word.getRelatedName().length()>0) {
					holder.leave_word_list_item_relatedname.setVisibility(View.VISIBLE);
					holder.leave_word_list_item_relatedname.setText(Html.fromHtml("<font color='red'>回复</font> ") + word.getRelatedName());
				} else {
					holder.leave_word_list_item_relatedname.setVisibility(View.INVISIBLE);
				}
				// Floor numbers come from position, not from the data: the first row is "1楼" and
				// the third "3楼".
				holder.leave_word_list_item_floor.setText((position + 1) + "楼");
				holder.leave_word_list_item_time.setText(MyString.strToDatestr(word.getCreateTime()));
				holder.leave_word_list_item_content.setText(word.getContext());
				//来自 中文站、手机端、英文站
				if (word.getFlag()==null) {
					holder.leave_word_list_item_from.setVisibility(View.GONE);
				} else if (word.getFlag()!=null&&word.getFlag().equals("0")) {
					holder.leave_word_list_item_from.setVisibility(View.VISIBLE);
					holder.leave_word_list_item_from.setText("来自 中文站");
				} else if (word.getFlag()!=null&&word.getFlag().equals("1")) {
					holder.leave_word_list_item_from.setVisibility(View.VISIBLE);
					holder.leave_word_list_item_from.setText("来自 手机端");
				} else if (word.getFlag()!=null&&word.getFlag().equals("2")) {
					holder.leave_word_list_item_from.setVisibility(View.VISIBLE);
					holder.leave_word_list_item_from.setText("来自 英文站");
				} else {
					holder.leave_word_list_item_from.setVisibility(View.GONE);
				}

				// Reads the activity's delete flag at bind time, so a change to it shows only on
				// rows bound afterwards.
				if (isLeaveDelEnable) {
					holder.leave_word_list_item_del.setVisibility(View.VISIBLE);
					holder.leave_word_list_item_del_line.setVisibility(View.VISIBLE);
				} else {
					holder.leave_word_list_item_del.setVisibility(View.GONE);
					holder.leave_word_list_item_del_line.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public int getItemCount() {
			return datas.size();
		}

		/**
		 * Holds one row's views and forwards delete, reply and row clicks with getLayoutPosition
		 * to the listener captured at creation.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			public ImageView logo;
			public TextView leave_word_list_item_sayname, leave_word_list_item_relatedname, leave_word_list_item_floor, leave_word_list_item_time, leave_word_list_item_content,leave_word_list_item_del,leave_word_list_item_del_line,leave_word_list_item_add,leave_word_list_item_from;
			public MyLiuYanItemClickListener mListener;

			public ViewHolder(View view, MyLiuYanItemClickListener listener) {
				super(view);
				this.mListener = listener;
				logo = (ImageView) view.findViewById(R.id.leave_word_list_item_logo);
				leave_word_list_item_sayname = (TextView) view.findViewById(R.id.leave_word_list_item_sayname);
				leave_word_list_item_relatedname = (TextView) view.findViewById(R.id.leave_word_list_item_relatedname);
				leave_word_list_item_floor = (TextView) view.findViewById(R.id.leave_word_list_item_floor);
				leave_word_list_item_time = (TextView) view.findViewById(R.id.leave_word_list_item_time);
				leave_word_list_item_content = (TextView) view.findViewById(R.id.leave_word_list_item_content);
				leave_word_list_item_del = (TextView) view.findViewById(R.id.leave_word_list_item_del);
				leave_word_list_item_del_line = (TextView) view.findViewById(R.id.leave_word_list_item_del_line);
				leave_word_list_item_add= (TextView) view.findViewById(R.id.leave_word_list_item_add);
				leave_word_list_item_from = (TextView) view.findViewById(R.id.leave_word_list_item_from);
				leave_word_list_item_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mListener != null) {
							mListener.onDelItemClick(view, getLayoutPosition());
						}
					}
				});
				leave_word_list_item_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mListener != null) {
							mListener.onAddItemClick(view, getLayoutPosition());
						}
					}
				});
				// The row click is attached only when a listener exists at creation, which is why
				// setView3 calls setOnItemClickListener before setAdapter.
				if (mListener != null) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mListener.onItemClick(v, getLayoutPosition());
						}
					});
				}
			}
		}

	}

	/**
	 * Handler what codes. They must not collide with each other or with the literal codes 0, 1,
	 * 10, 11, 14, 10007 and 10077 that handleMessage also switches on.
	 */
	private static final int SetNull = 10001;
	private static final int Refresh_completed = 111;
	private static final int Add_completed = 222;
	private static final int Add_completed0 = 333;
	private static final int Refresh_completed_liuy = 11111;
	private static final int Add_completed_liuy = 22222;
	private static final int Add_completed0_liuy = 33333;
	private static final int Refresh_completed_ = 1111;
	private static final int Add_completed_ = 2222;
	private static final int Add_completed_0 = 3333;

	/**
	 * Moves the cursor, recolours the titles and sets bottom-bar visibility when a page is
	 * selected, and builds each later page's view the first time it is selected.
	 */
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		/**
		 * Computed once when the listener is constructed. For a 1080 px screen it is 540, so
		 * moving from page 0 to 1 slides the cursor from 0 to 540 px.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d("onPageSelected=%s", arg0);
			// The animation is built from the old currIndex before it is overwritten, so it starts
			// at the previous tab.
			Animation animation = new TranslateAnimation(one * currIndex, one* arg0, 0, 0);
			currIndex = arg0;
			if (currIndex == 0) {
				textView1.setTextColor(Color.parseColor("#fb8100"));
				textView2.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
				textView4.setTextColor(Color.parseColor("#000000"));
				if (store_bottom != null) {
					store_bottom.setVisibility(View.VISIBLE);
				}
				if (pinglun_layout != null) {
					pinglun_layout.setVisibility(View.GONE);
				}
			} else if (currIndex == 1) {
				textView2.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
				textView4.setTextColor(Color.parseColor("#000000"));
				if (store_bottom != null) {
					store_bottom.setVisibility(View.VISIBLE);
				}
				if (pinglun_layout != null) {
					pinglun_layout.setVisibility(View.GONE);
				}
			} else if (currIndex == 2) {
				textView3.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView2.setTextColor(Color.parseColor("#000000"));
				textView4.setTextColor(Color.parseColor("#000000"));
				if (store_bottom != null) {
					store_bottom.setVisibility(View.VISIBLE);
				}
				// The comment bar shows only on index 2; the bottom bar stays visible on every
				// page.
				if (pinglun_layout != null) {
					pinglun_layout.setVisibility(View.VISIBLE);
				}
			} else if (currIndex == 3) {
				textView4.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView2.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
				if (store_bottom != null) {
					store_bottom.setVisibility(View.VISIBLE);
				}
				if (pinglun_layout != null) {
					pinglun_layout.setVisibility(View.GONE);
				}
			}
			animation.setFillAfter(true);// true:图片停在动画结束位置
			animation.setDuration(100);
			imageView.startAnimation(animation);
			// isThirdView, isSecondView and isFourthView ensure each later page's setup runs once,
			// no matter how often the user returns to that page.
			if(arg0==2 && !isThirdView){//留言数据第一次加载
				setView3();
				isThirdView = true;
				isAccessDel();
			}
			if(arg0==1&&!isSecondView){
				setView2();
				isSecondView = true;
				// Advert and recommendation entries build the goods page without loading it; the
				// user's first sort tap triggers the refresh.
				if(!isYipinpai&&!isAdvert){
					pageWait = 1;
					getDataForGoods(1);
				}
			}

			if(arg0==3&&!isFourthView){
				isFourthView = true;
				setView4();
			}

		}

	}

	/**
	 * 定义适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Serves a fixed list of prebuilt views: instantiateItem adds the view for a position and
		 * destroyItem removes it, so each page keeps its state while it is off screen.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so identity comparison matches a page to its key.
			return arg0 == arg1;
		}
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this title switches to. setCurrentItem fires onPageSelected only when the
		 * page actually changes, so the colours are set here too.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (index == 0) {
				textView1.setTextColor(Color.parseColor("#fb8100"));
				textView2.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
				textView4.setTextColor(Color.parseColor("#000000"));
			} else if (index == 1) {
				textView2.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
				textView4.setTextColor(Color.parseColor("#000000"));
			} else if (index == 2) {
				textView3.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView2.setTextColor(Color.parseColor("#000000"));
				textView4.setTextColor(Color.parseColor("#000000"));
			} else if (index == 3) {
				textView4.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView2.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
			}
			viewPager.setCurrentItem(index);
		}
	}

	EditText payBeizhu_edt;
	TextView fukuanShopName;
	Button submit_pay;
	EditText fukuanJine;

	/**
	 * Builds the pay-the-shop form. A non-empty amount from a logged-in user is formatted to two
	 * decimals and passed to XiangTaFuKuanActivity with the shop name, id and memo, using request
	 * code 9999.
	 */
	private void setView4() {
		fukuanShopName = (TextView) view4.findViewById(R.id.shoukuanShopName_tv);
		fukuanJine = (EditText) view4.findViewById(R.id.payMoney_edt);

		payBeizhu_edt = (EditText) view4.findViewById(R.id.payBeizhu_edt);
		submit_pay = (Button) view4.findViewById(R.id.submit_pay);
		submit_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fukuanJine.getText().toString().trim().length() == 0) {
					DefaultToast.shortToast(x.app(), "金额不能为空");
				} else {
					if (User.uuid.length()==0) {
						Intent intent = new Intent(x.app(),LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						return;
					}
					// Normalises the amount to two decimals, so "12.5" becomes "12.50" and "3"
					// becomes "3.00".
					String jiage = String.format("%.2f",Double.valueOf(fukuanJine.getText().toString()));
					Intent intent = new Intent(x.app(),XiangTaFuKuanActivity.class);
					intent.putExtra("payprice", jiage);
					intent.putExtra("payname", shopName);
					intent.putExtra("shopid", shopID);
					intent.putExtra("memo", payBeizhu_edt.getText().toString());
					startActivityForResult(intent, 9999);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}

			}
		});
		fukuanShopName.setText(shopName);
	}

	/**
	 * Filled by getData from productUserSort and passed whole to GoodsStoreSortActivity as a
	 * Serializable extra.
	 */
	private List<shopSortBean> shopSortList = new ArrayList<>();
	/**
	 * 显示PopuMenu
	 */
	private void showPopupMenu(View view) {
		// View当前PopupMenu显示的相对View的位置
		PopupMenu popupMenu = new PopupMenu(StoreDetailViewActivity.this, view);
		// menu布局
		popupMenu.getMenuInflater().inflate(R.menu.activity_menu_store_more, popupMenu.getMenu());
		// menu的item点击事件
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Handles the more-menu entries: feedback, shop linking for merchant users, the
				// share sheet, favouriting, complaint, categories and secret goods. Each branch
				// returns false; unknown items just toast their title.
				switch (item.getItemId()) {
					case R.id.action_fk:
						Intent fk = new Intent(x.app(), FeedbackActivity.class);
						startActivity(fk);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;
					case R.id.action_duijie:
						// Only userType "1" may send a shop-link request; others get a toast.
						if(User.userType.equals("1")){
							Intent intent_shopconn = new Intent(getApplicationContext(),
									DuijieShenqingActivity.class);
							intent_shopconn.putExtra("userId", userId);// 对接商铺的UserID
							intent_shopconn.putExtra("shopName", shopName);
							intent_shopconn.putExtra("contact", contact);
							intent_shopconn.putExtra("marketInfo", marketInfo);
							intent_shopconn.putExtra("mainProduct", mainProduct);
							intent_shopconn.putExtra("isDetail", true);
							startActivity(intent_shopconn);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}else{
							DefaultToast.shortToast(x.app(), "只有商家用户才能使用该功能");
						}

						break;
					case R.id.action_share:
						menuWindow2.showAtLocation((View) StoreDetailViewActivity.this.findViewById(R.id.store_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						break;
					case R.id.action_shoucang:
						pdDialog.setMessage("操作中...");
						pdDialog.show();
						// The progress dialog is shown before the login check, so the
						// not-logged-in branch dismisses it before redirecting.
						if (!User.isLogin()) {
							pdDialog.dismiss();
							Intent shoucang = new Intent(getApplicationContext(), LoginActivity.class);
							startActivity(shoucang);
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							return false;
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Favourites the shop with type S on a new thread. A reply
									// containing the sessionId message sends the user to login,
									// "true" posts 10, and anything else posts 11.
									String apiString = MyString.APP_SERVER_PATH + "login/favoliten/json_detail/fav.htm?productId=" + shopID + "&uuid=" + User.uuid + "&favolitentype=S";
									String scRes = MyIo.HttpGet(apiString);
									if (scRes.indexOf("sessionId参数") >= 0) {
										pdDialog.dismiss();
										Intent shoucang = new Intent(getApplicationContext(),LoginActivity.class);
										startActivity(shoucang);
										overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
									} else if (scRes.equals("true")) {
										Message message = new Message();
										message.what = 10;
										handler.sendMessage(message);
									} else {
										Message message = new Message();
										message.what = 11;
										handler.sendMessage(message);
									}
								} catch (Exception e) {
								}
							}
						}).start();
						break;
					case R.id.action_tousu:
						Intent intent = new Intent(getApplicationContext(), ComplaintActivity.class);
						intent.putExtra("userId", userId);// 对接商铺的UserID
						intent.putExtra("shopName", shopName);
						intent.putExtra("marketInfo", marketInfo);
						intent.putExtra("shopID", shopID);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						break;
					case R.id.action_sort:
						Intent sort = new Intent(getApplicationContext(),GoodsStoreSortActivity.class);
						sort.putExtra("sortList", (Serializable)shopSortList);
						sort.putExtra("shopid",shopID);
						startActivity(sort);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case R.id.action_baomi:
						// The password dialog opens only when a secrecy hash has arrived and is
						// neither "" nor "null"; otherwise message 14 shows a toast.
						if (secrecy!=null&&secrecy.length()>0&&!"null".equals(secrecy)) {
							dialog_secrecy.show();
						} else {
							Message msg = new Message();
							msg.what=14;
							handler.sendMessage(msg);
						}
						break;
					default:
						Toast.makeText(getApplicationContext(), item.getTitle(),Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		// PopupMenu关闭事件
		popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
			}
		});
		popupMenu.show();
	}

	/**
	 * MD5 hash of the secret-goods password, taken from the product-list replies and compared with
	 * the hashed input in createDialog_secrecy.
	 */
	private String secrecy = "";//保密商品密码
	private SwitchXRecyclerView leave_word_list;

	EditText leaveWordEdit;
	LeaveWordListAdapter leavewordListAdapter;
	int leaveCount = 0;
	int leavePage = 1;
	List<leaveWord> leavewordList=new ArrayList<leaveWord>();
	/**
	 * Starts false, so delete buttons stay hidden until isAccessDel confirms permission.
	 */
	boolean isLeaveDelEnable;
	boolean isYipinpai;//是否是中央推荐
	boolean isAdvert;//是否是界面弹窗
	private boolean isScreenAdvert;
	/**
	 * Set once each page's lazy setup has run in onPageSelected.
	 */
	private boolean isSecondView;
	private boolean isThirdView;
	private boolean isFourthView;

	private SwitchXRecyclerView xRecyclerView;
	private boolean isClick;
	private GoodsListAdapter goodsListAdapter;
	private GoodsListAdapter goodsListSellAdapter;
	private int countWait;
	private int pageWait = 1;//默认第一页开始
	/**
	 * Merged product lists for the goods grid (listWait) and the recommended grid (listSell).
	 * Page-1 replies replace them, and the reply handlers restore an empty list when a reply sets
	 * them to null.
	 */
	private List<shop_product_bean.ProductdetaillistBean> listWait = new ArrayList<>();
	private List<shop_product_bean.ProductdetaillistBean> listSell = new ArrayList<>();
	private RelativeLayout notNetWorkLoadingView;
	private int countSell;
	private int pageSell = 1;//默认第一页开始
	/**
	 * Callbacks from LeaveWordListAdapter rows. Each receives the layout position, which includes
	 * the list's header row, so setView3 subtracts 1 before indexing leavewordList.
	 */
	public interface MyLiuYanItemClickListener {
		void onItemClick(View view, int postion);
		void onDelItemClick(View view, int postion);
		void onAddItemClick(View view, int postion);
	}

}

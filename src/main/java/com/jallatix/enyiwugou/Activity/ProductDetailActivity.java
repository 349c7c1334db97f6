/*
 * Shows one product: the id and title come from the starting intent, the views are bound, and the
 * detail JSON is fetched and parsed into jsondata. setData then fills the image carousel, an HTML
 * description in the WebView, either tiered prices or an inquiry label, and the shop's name, phone
 * and contact. jsondata is the shared state; goToShop does nothing until a successful response has
 * set it.
 */
package com.jallatix.enyiwugou.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.Fchlutils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.enyiwugou.Model.advert;
import com.jallatix.enyiwugou.Model.productDetails;
import com.jallatix.enyiwugou.Model.productJson;
import com.jallatix.enyiwugou.Model.productPrice;
import com.jallatix.enyiwugou.Model.productShop;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.enyiwugou.Utils.MyString;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.ScrollViewContainer;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ProductDetailActivity extends BaseActivity {

	String productId;//产品ID
	String title;//分类标题
	private TextView product_detail_des;//描述
	private TextView product_detail_mobile;//电话
	private TextView product_detail_user;//联系人
	private TextView product_detail_shopname;//店铺名字
	private TextView product_detail_shopaddress;//店铺地址
	private ScrollViewContainer product_detail_viewcontainer;//滚动条
	private RelativeLayout product_detail_err;//错误页
	private TextView product_detail_supply_quantity;//产品销量
	private TextView product_detail_title;//产品标题
	private TextView product_detail_not_price;//询价
	private LinearLayout product_detail_have_price;//阶梯价格
	private TextView product_detail_have_price_info;//阶梯价格计价单位
	private TextView product_detail_count_big;//截断价格里数量
	private TextView product_detail_count_middle;
	private TextView product_detail_count_small;
	private TextView product_detail_price_big;//截断价格里级别
	private TextView product_detail_price_middle;
	private TextView product_detail_price_small;
	private WebView product_detail_webview;//web详情
	//顶部广告
	private ImageCycleView mAdView;
	/**
	 * Carousel entries; onImageClick reads this list by position, so it must match the list last
	 * given to mAdView.
	 */
	private ArrayList<advert> mTopImage = new ArrayList<advert>();
	private LinearLayout layout_viewpager;
	private ImageView product_detail_top;//置顶
	/**
	 * Stays null until onSuccess parses a response, and stays null after an error.
	 */
	private productJson jsondata;//产品json数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_product_detail);
		// The extras are read before setUI because initTopView puts title in the top bar.
		productId=getIntent().getStringExtra("productId");
		title=getIntent().getStringExtra("title");
		setUI();
		// Runs after setUI so the views that the response callback fills are already bound.
		getData();
	}
	private void setUI(){
		initTopView();
		product_detail_viewcontainer=(ScrollViewContainer)findViewById(R.id.product_detail_viewcontainer);
		layout_viewpager = (LinearLayout) findViewById(R.id.product_detail_viewpage_img);
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) layout_viewpager
				.getLayoutParams();
		// LayoutParams height is in pixels, so a screen width of 1080 gives a carousel 1060 pixels
		// tall, close to square.
		params.height = ScreenUtils.getScreenWidth(this) - 20;
		layout_viewpager.setLayoutParams(params);
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		product_detail_err=(RelativeLayout)findViewById(R.id.product_detail_err);
		// Assigns product_detail_webview, which setData later loads, so setData must not run
		// before this.
		setWebView();
		product_detail_top=(ImageView)findViewById(R.id.product_detail_top);
		product_detail_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回顶部 
				
			}
		});
		product_detail_supply_quantity=(TextView)findViewById(R.id.product_detail_supply_quantity);
		product_detail_title=(TextView)findViewById(R.id.product_detail_title);
		product_detail_not_price=(TextView)findViewById(R.id.product_detail_not_price);
		product_detail_have_price=(LinearLayout)findViewById(R.id.product_detail_have_price);
		product_detail_have_price_info=(TextView)findViewById(R.id.product_detail_have_price_info);
		// setData pairs these views as count_small with price_big, count_middle with price_middle,
		// and count_big with price_small.
		product_detail_count_small=(TextView)findViewById(R.id.product_detail_count_small);
		product_detail_price_big=(TextView)findViewById(R.id.product_detail_price_big);
		product_detail_count_middle=(TextView)findViewById(R.id.product_detail_count_middle);
		product_detail_price_middle=(TextView)findViewById(R.id.product_detail_price_middle);
		product_detail_count_big=(TextView)findViewById(R.id.product_detail_count_big);
		product_detail_price_small=(TextView)findViewById(R.id.product_detail_price_small);
		 product_detail_des=(TextView)findViewById(R.id.product_detail_des);
		 product_detail_shopname=(TextView)findViewById(R.id.product_detail_shopname);
		 product_detail_shopaddress=(TextView)findViewById(R.id.product_detail_shopaddress);
		product_detail_mobile=(TextView)findViewById(R.id.product_detail_mobile);
		product_detail_user=(TextView)findViewById(R.id.product_detail_user);
	}
	/**初始化 顶部*/
	private void initTopView() {
		TextView layout_top_title = (TextView) findViewById(R.id.layout_top_title);
		layout_top_title.setText(title);
		// The first right-hand button is reused as a search button that opens SearchActivity with
		// a left slide.
		ImageButton toSearch  = (ImageButton) findViewById(R.id.layout_top_right_1);
		toSearch.setVisibility(View.VISIBLE);
		toSearch.setImageResource(R.drawable.white_search);
		toSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(x.app(), SearchActivity.class);
				toIntent(intent, false, true);
			}
		});
		ImageButton toHome = (ImageButton) findViewById(R.id.layout_top_right_2);
		// The second button is hidden, so its listener to EnglishMainActivity cannot be triggered
		// while it stays GONE.
		toHome.setVisibility(View.GONE);
		toHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(x.app(), EnglishMainActivity.class);
				toIntent(intent,false, true);
			}
		});
	}
	/**数据填充*/
	private void setData(){
		//顶部轮播
		mTopImage.clear();
		// mTopImage is cleared first so that a repeated setData does not append duplicates. Each
		// entry is a productImage; picture2 is the normal image and picture3 the large one.
		int imgcount=jsondata.getDetail().getSdiProductsPicList().size();
		for(int i=0;i<imgcount;i++){
			advert m = new advert();
			m.setUrl(jsondata.getDetail().getSdiProductsPicList().get(i).getPicture2());
			m.setBigUrl(jsondata.getDetail().getSdiProductsPicList().get(i).getPicture3());
			mTopImage.add(m);
		}
		// With no gallery pictures the carousel falls back to the product's own picture2 and
		// picture, so it always holds at least one entry.
		if(imgcount==0){//如果没有轮播图，就加载 一播
			advert m = new advert();
			m.setUrl(jsondata.getDetail().getProductForApp().getPicture2());
			m.setBigUrl(jsondata.getDetail().getProductForApp().getPicture());
			mTopImage.add(m);
		}
		// Hands over the list together with the listener whose displayImage loads each URL.
		mAdView.setImageResources(mTopImage, mAdCycleViewListener);
		
		productDetails pdetail = jsondata.getDetail().getProductForApp();
		//产品详情
		String htmldata = pdetail.getDetaill();
		// The description passes through Fchlutils.delHTMLTag and is wrapped in a div with a 30px
		// font, which overrides the WebView's default size of 20.
		String data = "<html><body><div style=\"font-size:30px;\">" +  Fchlutils.delHTMLTag(htmldata)+"</div></body></html>";
		// Loaded as data with an about:blank base URL, UTF-8 encoding and no history URL.
		product_detail_webview.loadDataWithBaseURL("about:blank", data,
				"text/html", "utf-8", null);
		//销量
		product_detail_supply_quantity.setText(pdetail.getSaleNumber());
		//标题
		product_detail_title.setText(pdetail.getTitle());
		//有价格时显示阶梯价格，否则显示询价
		if(pdetail.getPriceType().equals("1")){

			// Reached when priceType is "1"; getPriceType must be non-null here, since equals is
			// called on it.
			product_detail_not_price.setVisibility(View.GONE);
			product_detail_have_price.setVisibility(View.VISIBLE);
			product_detail_have_price_info.setVisibility(View.VISIBLE);
			
			//阶梯
			List<productPrice> pricelist = jsondata.getDetail().getSdiProductsPriceList();
			// Only lists of one to three tiers fill rows; any other size leaves all rows
			// untouched. The last tier goes to the row marked above, so tiers starting at 1, 10
			// and 100 show above 100, then 10, then 1.
			int pricecount =pricelist.size();
			if(pricecount==1){
				product_detail_count_small.setText(getString(R.string.above)+pricelist.get(0).getStartNumber()+getString(R.string.pcs));
				// Each price is converted with AmountUtils.changeF2Y, coloured #FE6C0C through
				// Html.fromHtml and followed by the yuan string; TextUtils.concat keeps that
				// colour span.
				product_detail_price_big.setText(TextUtils.concat(Html.fromHtml("<font color='#FE6C0C'>"+AmountUtils.changeF2Y(pricelist.get(0).getSellPrice())+"</font>"),getString(R.string.yuan)));
			}else if(pricecount==2){
				// With two tiers the second goes to the above row and the first to the middle row,
				// leaving the count_big row untouched.
				product_detail_count_small.setText(getString(R.string.above)+pricelist.get(1).getStartNumber()+getString(R.string.pcs));
				product_detail_price_big.setText(TextUtils.concat(Html.fromHtml("<font color='#FE6C0C'>"+AmountUtils.changeF2Y(pricelist.get(1).getSellPrice())+"</font>"),getString(R.string.yuan)));
				product_detail_count_middle.setText(pricelist.get(0).getStartNumber()+getString(R.string.pcs));
				product_detail_price_middle.setText(TextUtils.concat(Html.fromHtml("<font color='#FE6C0C'>"+AmountUtils.changeF2Y(pricelist.get(0).getSellPrice())+"</font>"),getString(R.string.yuan)));
			}else if(pricecount==3){
				product_detail_count_small.setText(getString(R.string.above)+pricelist.get(2).getStartNumber()+getString(R.string.pcs));
				product_detail_price_big.setText(TextUtils.concat(Html.fromHtml("<font color='#FE6C0C'>"+AmountUtils.changeF2Y(pricelist.get(2).getSellPrice())+"</font>"),getString(R.string.yuan)));
				product_detail_count_middle.setText(pricelist.get(1).getStartNumber()+getString(R.string.pcs));
				product_detail_price_middle.setText(TextUtils.concat(Html.fromHtml("<font color='#FE6C0C'>"+AmountUtils.changeF2Y(pricelist.get(1).getSellPrice())+"</font>"),getString(R.string.yuan)));
				// The first tier fills the count_big row together with the price_small view.
				product_detail_count_big.setText(pricelist.get(0).getStartNumber()+getString(R.string.pcs));
				product_detail_price_small.setText(TextUtils.concat(Html.fromHtml("<font color='#FE6C0C'>"+AmountUtils.changeF2Y(pricelist.get(0).getSellPrice())+"</font>"),getString(R.string.yuan)));
			}
			
		}else{
			// Without tiered pricing only the inquiry text shows and both price views are hidden.
			product_detail_not_price.setVisibility(View.VISIBLE);
			product_detail_have_price.setVisibility(View.GONE);
			product_detail_have_price_info.setVisibility(View.GONE);
		}
		//简介
		product_detail_des.setText(pdetail.getIntroduction());
		// Shop details come from the shopinfo part of the response, not from the product detail.
		productShop pshop = jsondata.getShopinfo().getShop();
		product_detail_shopname.setText(pshop.getShopName());
		// The "86 " prefix is the country code; the dial intent below adds the plus sign to it.
		product_detail_mobile.setText("86 "+pshop.getFcontactermobile());
		product_detail_mobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the number from the displayed text, "+" and prefix included; trim removes
				// only the outer spaces. ACTION_DIAL opens the dialer without placing the call.
				Intent myIntentDial = new Intent("android.intent.action.DIAL",Uri.parse("tel:+"+product_detail_mobile.getText().toString().trim()));
				startActivity(myIntentDial);
			}
		});
		
		product_detail_user.setText(pshop.getFcontacter());
	}
	/**去咨询联系人*/
	public void toShowContact(View v) {
	
	}
	/**轮播监听*/
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			advert advert = mTopImage.get(position);
		}
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Images load through xUtils with the imageOptions built in BaseActivity.onCreate,
			// after the URL is passed through MyString.toSelecctImagPath.
			x.image().bind(imageView, MyString.toSelecctImagPath(imageURL),imageOptions);
		}
	};
	/**
	 * 获取产品详情数据
	 */
	private void getData() {
		// For productId "123" this requests APP_EN_SERVER_PATH followed by
		// productdetailforapp/123.html; a missing extra puts the text null into the URL.
		String productDetailUrl =MyString.APP_EN_SERVER_PATH+"productdetailforapp/"+productId+".html";
		// No request parameters are sent; the result arrives in onSuccess or onError.
		XUtilsHttp.Get(productDetailUrl, null, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				// setData needs both detail and shopinfo in the parsed object, since it
				// dereferences them without checks.
				jsondata =JSON.parseObject(result, productJson.class);
				setData();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				   // On failure the error page and a long toast with the exception text are shown,
				   // and jsondata is not set.
				   product_detail_err.setVisibility(View.VISIBLE);
				   DefaultToast.longToast(x.app(), ex.toString());
			}
		});
	
	}
	/**去商店查看所有产品*/
	public void goToShop(View v){
		// Does nothing before data has loaded, since the shop id and name come from jsondata.
		if(jsondata==null){
			return;
		}
		Intent intent =new Intent(x.app(), ShopDetailActivity.class);
		// ShopDetailActivity receives the shop id, and the shop name as its title extra.
		intent.putExtra("shopId", jsondata.getShopinfo().getShop().getShopId());
		intent.putExtra("title", jsondata.getShopinfo().getShop().getShopName());
		toIntent(intent,false, true);
	}
	/**webview*/
	private void setWebView() {
		// webview支持  详情网页解析
		product_detail_webview = (WebView) findViewById(R.id.product_detail_webview);
		WebSettings webSettings = product_detail_webview.getSettings();
		// 让WebView能够执行javascript
		webSettings.setJavaScriptEnabled(true);
		// DOM storage is enabled along with JavaScript for the loaded detail page.
		webSettings.setDomStorageEnabled(true);
		// 不显示缩放工具
		webSettings.setBuiltInZoomControls(false);
		// 设置默认字号
		webSettings.setDefaultFontSize(20);
		// Overview mode with a wide viewport zooms the page out to fit the screen width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
	}
}

/*
 * Shows one product's detail page and lets the user change that product's quantity in the
 * server-side shopping cart. onCreate reads the "productId" extra and wires the views. It then
 * starts two independent requests: one for the product detail and one for the first page of
 * comments. When the detail arrives, the page fills the image carousel, thumbnails, price and
 * description, then draws the cart state from the static BuyVegetablesActivity.myCart. Every
 * successful add or delete replaces that shared cart, and setCart recomputes totals, switches the
 * control panels and broadcasts the item count. Comment paging reports its progress to the list
 * through mHandler messages 1, 2 and 3.
 */
package com.jallatix.vegetables.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.activity.BaseActivty;
import com.jallatix.activity.ImageDetailShow;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ObserveScrollView;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.advert;
import com.jallatix.vegetables.adapter.CommentsListAdapter;
import com.jallatix.vegetables.model.CommentsBean;
import com.jallatix.vegetables.model.MyCart;
import com.jallatix.vegetables.model.Vdetail;
import com.jallatix.vegetables.model.defRsult;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VegetablesDetailActivity extends BaseActivty{
	/**
	 * Stays null until the detail request succeeds. The add-image click checks for null and shows
	 * a toast, but the plus button and the unavailable image read detail.getData() directly, so
	 * they assume the detail has loaded.
	 */
	private Vdetail detail = null;
	
	private ImageCycleView detailImg;
	/**
	 * Product id taken from the "productId" extra. It is sent with the detail, comments and
	 * add-to-cart requests, and compared against each cart row's product id in setCart and
	 * delCart.
	 */
	private String DetailId;
	/**
	 * productCount is parsed with Long.valueOf by the plus and minus handlers, so it must always
	 * hold digits; setProData sets it to "1" and setCart sets it to the cart quantity.
	 */
	private TextView productName,productPrice,productFeight,productCount;
	private LinearLayout loadingview; 
	private Button vegetables_detail_del,vegetables_detail_add;
	private Button vegetables_detail_cart_submit;
	private ImageView totop;
	private LinearLayout vegetables_detail_set_layout;
	private ImageView vegetables_detail_add_layout,vegetables_detail_del_layout;
	private ImageView vegetables_detail_cart_add;
	private TextView vegetables_detail_cart_count;
	
	private TextView vegetables_detail_cart_price;
	private ImageOptions imageOptions;
	private ImageOptions imageOptionsCrop;
	private int screenWidth;
	private TextView vegetables_detail_layout_tv,vegetables_detail_gys_name;
	private ImageView vegetables_detail_layout_img1,vegetables_detail_layout_img2,vegetables_detail_layout_img3,vegetables_detail_layout_img4,vegetables_detail_gys_img;
	private MyCart myCart;
	/**
	 * Id of this product's cart row, captured in setCart and sent as "cartIds" by delCart. If the
	 * product is not in the cart, it keeps whatever value an earlier setCart left.
	 */
	private String cartId;
	/**
	 * Holds every row of the current cart, not only this product, rebuilt on each setCart and
	 * handed whole to the submit screen.
	 */
	private List<MyCart.DataBean> checkCart= new ArrayList<>();
	
	private CommentsBean comments;
	
	private CommentsListAdapter commentsListAdapter;
	private SwitchXRecyclerView vegetables_detail_recycler_comments;
	/**
	 * Comment page number, starting at 1. It is advanced before a load-more request and rolled
	 * back if that request fails.
	 */
	private int cpage=1;
	/**
	 * Total comment count reported by the server, compared against listData.size() to decide
	 * whether another page exists.
	 */
	private int countSize;
	private List<CommentsBean.DataBean.DatasBean> listData=new ArrayList<>();;
	private TextView vegetables_detail_layout_comments;
	/**
	 * Message codes: 1 means the first page is done, 2 means a later page is done or failed, 3
	 * means there is nothing more to load.
	 */
	private Handler mHandler;
	private ImageView back;
	private ObserveScrollView vegetables_detail_scroll;
	 float mLastY = 0;
	 /**
	  * Overlay that holds the flying cart icon, created fresh for each animation and removed when
	  * the animation ends.
	  */
	 private ViewGroup anim_mask_layout;//动画层  
	 /**
	  * ImageList and ImageStringList are filled in the same order by setProData, so a carousel
	  * position also indexes the URL list passed to the image viewer.
	  */
	 List<advert> ImageList=new ArrayList<>();
	 ArrayList<String> ImageStringList=new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vegetables_detail_layout);
		
		DetailId=getIntent().getStringExtra("productId");
		// Screen width in pixels, used as both sides of the square image size.
		screenWidth = ScreenUtils.getScreenWidth(x.app());
		// Cropped square options, used for the thumbnails and for every carousel image.
		imageOptionsCrop = new ImageOptions.Builder()  
        .setFailureDrawableId(R.drawable.default_pic_loading)  
        .setLoadingDrawableId(R.drawable.default_pic_loading)//设置默认图片
        .setSize(screenWidth, screenWidth)//设置图片大小
        .setCrop(true)//是否裁剪,true裁剪
        .setIgnoreGif(false)//是否忽略Gif
        .build();
		
		 imageOptions = new ImageOptions.Builder()  
        .setFailureDrawableId(R.drawable.default_pic_loading)  
        .setLoadingDrawableId(R.drawable.default_pic_loading)//设置默认图片
        .setImageScaleType(ImageView.ScaleType.FIT_XY)//图片显示方式
        .setSize(screenWidth, screenWidth)//设置图片大小
        .setIgnoreGif(false)//是否忽略Gif
        .build();
		// Handler and views must exist before the requests start, because their callbacks touch
		// both.
		setHandler();
		setUI();
		getProData();
		getCommentsData();
	}
	private void setHandler(){
		// The no-argument Handler binds to the looper of the thread that creates it; onCreate runs
		// on the main thread, so the list calls below run on the UI thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					vegetables_detail_recycler_comments.refreshComplete();
					// Re-enables load-more, which message 3 may have switched off.
					vegetables_detail_recycler_comments.setLoadingMoreEnabled(true);
				} else if (msg.what == 2) {
					vegetables_detail_recycler_comments.loadMoreComplete();
				} else if (msg.what == 3) {
					vegetables_detail_recycler_comments.loadMoreComplete();
					// All comments are loaded, so further pull-ups are ignored until a first page
					// arrives again.
					vegetables_detail_recycler_comments.setLoadingMoreEnabled(false);
				}
			}
		};
	}
	
	private void setUI(){
		vegetables_detail_scroll=(ObserveScrollView) findViewById(R.id.vegetables_detail_scroll);
		vegetables_detail_scroll.setScrollListener(new ObserveScrollView.ScrollListener() {
			@Override
			public void scrollOritention(int l, int y, int oldl, int oldy) {
				// The back-to-top button appears once the page has scrolled more than 500 pixels
				// vertically.
				if(y>500){
					totop.setVisibility(View.VISIBLE);
				}else{
					totop.setVisibility(View.GONE);
				}
			}
		});
		vegetables_detail_scroll.scrollTo(0,0);
		
		loadingview=(LinearLayout) findViewById(R.id.loading_view);
		loadingview.setVisibility(View.VISIBLE);
		
		detailImg=(ImageCycleView) findViewById(R.id.vegetables_detail_img);
		if (screenWidth < 721) {
			// The carousel is forced to a square as wide as the screen, for example 1080 by 1080
			// on a 1080-pixel-wide screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth);
			detailImg.setLayoutParams(lp);
		}else{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth);
			detailImg. setLayoutParams(lp);
		}
		
		back=(ImageView) findViewById(R.id.to_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish() so the exit uses the slide-right animations.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		totop=(ImageView) findViewById(R.id.to_top);
		totop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vegetables_detail_scroll.scrollToPosition(0,0);
				totop.setVisibility(View.GONE);
			}
		});
		
		productName=(TextView) findViewById(R.id.vegetables_detail_name);
		productPrice=(TextView) findViewById(R.id.vegetables_detail_price);
		productFeight=(TextView) findViewById(R.id.vegetables_detail_feight);
		productCount=(TextView) findViewById(R.id.vegetables_detail_count);
		vegetables_detail_del=(Button) findViewById(R.id.vegetables_detail_del);
		vegetables_detail_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At quantity 1 a decrement would reach 0, so a confirm dialog offers to delete
				// the cart row instead. Otherwise the new absolute quantity is sent with from=2,
				// which plays no animation.
				long sum=Long.valueOf(productCount.getText().toString());
				if(sum==1){
					createDel();
				}else{
					sum--;
					
					addCart(2,sum);
				}
			}
		});
		vegetables_detail_add=(Button) findViewById(R.id.vegetables_detail_add);
		vegetables_detail_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long sum=Long.valueOf(productCount.getText().toString());
				
				// Caps the quantity at stock. With saleNumber 5 and count 5, 6 > 5 shows a toast;
				// with count 4, it sends 5 with from=3.
				if((sum+1)>detail.getData().getSaleNumber()){
					DefaultToast.shortToast(x.app(),"不允许超过最大库存量"+detail.getData().getSaleNumber());
					return;
				}
				sum++;
				addCart(3,sum);
			}
		});
		
		vegetables_detail_set_layout=(LinearLayout) findViewById(R.id.vegetables_detail_set_layout);
		vegetables_detail_add_layout=(ImageView) findViewById(R.id.vegetables_detail_add_layout);
		vegetables_detail_add_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(detail==null){
					DefaultToast.shortToast(x.app(),"获取数据失败");
					return;
				}
				if(detail.getData().getSaleNumber()<=0){
					//库存不足
					DefaultToast.shortToast(x.app(),"断货了,无法购买");
					return;
				}
				
					// The first add sends quantity 1 with from=1, which triggers the fly-to-cart
					// animation on success.
					addCart(1,1);
			}
		});

		vegetables_detail_del_layout=(ImageView) findViewById(R.id.vegetables_detail_del_layout);
		vegetables_detail_del_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// This image is only visible when the product is not for sale or out of stock. A
				// click reports out of stock when stock is 0 or less, and otherwise reports the
				// product as taken off sale.
				if(detail.getData().getSaleNumber()<=0){
					//库存不足
					DefaultToast.shortToast(x.app(),"断货了,无法购买");
					return;
				}
				DefaultToast.shortToast(x.app(),"产品已下架,无法购买");
			}
		});
		
		vegetables_detail_cart_add=(ImageView) findViewById(R.id.vegetables_detail_cart_add);
		vegetables_detail_cart_count=(TextView) findViewById(R.id.vegetables_detail_cart_count);
		// The cart icon and the count badge below both open the cart screen with "current" set to
		// 1.
		vegetables_detail_cart_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VegetablesDetailActivity.this,BuyVegetablesActivity.class);
				intent.putExtra("current",1);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		vegetables_detail_cart_count.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(VegetablesDetailActivity.this,BuyVegetablesActivity.class);
			intent.putExtra("current",1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	});
		vegetables_detail_cart_price=(TextView) findViewById(R.id.vegetables_detail_cart_price);
		vegetables_detail_cart_submit=(Button) findViewById(R.id.vegetables_detail_cart_submit);
		vegetables_detail_cart_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Submitting needs at least one cart row. The cast works because checkCart always
				// holds an ArrayList, which is Serializable.
				if(checkCart==null||checkCart.size()==0){
					DefaultToast.shortToast(x.app(),"请先将商品加入购物车");
					return;
				}
				Intent intent =new Intent(x.app(),VegetablesSubmitActivity.class);
				intent.putExtra("checkcart", (Serializable) checkCart);
				VegetablesDetailActivity.this.startActivity(intent);
				VegetablesDetailActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		vegetables_detail_layout_tv=(TextView) findViewById(R.id.vegetables_detail_layout_tv);
		vegetables_detail_layout_img1=(ImageView) findViewById(R.id.vegetables_detail_layout_img1);
		vegetables_detail_layout_img1.setVisibility(View.GONE);
		vegetables_detail_layout_img2=(ImageView) findViewById(R.id.vegetables_detail_layout_img2);
		vegetables_detail_layout_img2.setVisibility(View.GONE);
		vegetables_detail_layout_img3=(ImageView) findViewById(R.id.vegetables_detail_layout_img3);
		vegetables_detail_layout_img3.setVisibility(View.GONE);
		vegetables_detail_layout_img4=(ImageView) findViewById(R.id.vegetables_detail_layout_img4);
		vegetables_detail_layout_img4.setVisibility(View.GONE);
		vegetables_detail_gys_img=(ImageView) findViewById(R.id.vegetables_detail_gys_img);
		vegetables_detail_gys_name=(TextView) findViewById(R.id.vegetables_detail_gys_name);
        
        commentsListAdapter = new CommentsListAdapter(this);
        vegetables_detail_recycler_comments = (SwitchXRecyclerView) findViewById(R.id.vegetables_detail_recycler_comments);
        vegetables_detail_layout_comments=(TextView) findViewById(R.id.vegetables_detail_layout_comments);
        vegetables_detail_recycler_comments.setLayoutManager(new LinearLayoutManager(x.app()));
        vegetables_detail_recycler_comments.setAdapter(commentsListAdapter);
        // Pull-to-refresh is off, so onRefresh stays empty and only load-more drives paging.
        vegetables_detail_recycler_comments.setPullRefreshEnabled(false);
        vegetables_detail_recycler_comments.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
			public void onRefresh() {
			}

            @Override
			public void onLoadMore() {
            	// Decides 1 ms later whether to fetch. With a total of 45 and a page size of 30:
            	// after page 1, 30 < 45, so page 2 is requested; after page 2, 45 is not less than
            	// 45, so message 3 stops loading.
            	mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (listData != null && listData.size() < countSize) {
							cpage++;
							getCommentsData();	
						} else {
							mHandler.sendEmptyMessage(3);
						}
					}
				}, 1);
            }
        });
	}
	private void setData() {
        // Fills the supplier avatar and contact name from the detail.
        x.image().bind(vegetables_detail_gys_img,  MyString.toSelecctImagPath(detail.getData().getPhoto()));
		vegetables_detail_gys_name.setText(detail.getData().getContactName());
	}
	private void getProData() {
		// Posts the product id. On success it parses a Vdetail and, if resultFlag is set, fills
		// the page and cart state.
		String Url=MyString.MCT_APP_SERVER+"foods/product/detail";
		Map<String,Object>map =new HashMap<>();
		map.put("productId", DetailId);
		XUtilsHttp.Post(Url,map, new XutilsCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				detail = JSON.parseObject(result,Vdetail.class);
				if(detail.isResultFlag()){
					setData();
					// setCart reads myCart.getData(), so this path depends on
					// BuyVegetablesActivity.myCart having been loaded before this screen opens.
					myCart=BuyVegetablesActivity.myCart;
					setProData();
					setCart();
				}else{
					// The server message toast is posted 100 ms later on a new main-thread
					// Handler.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							DefaultToast.shortToast(x.app(), detail.getMessage());
						}
					},100);
				}
				// The loading overlay is hidden whether or not resultFlag is set.
				loadingview.setVisibility(View.GONE);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loadingview.setVisibility(View.GONE);
				// The generic server-error toast appears one second after the overlay is hidden.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						DefaultToast.shortToast(x.app(),getString(R.string.server_error));
					}
				},1000);
			}
		});
	}
	
	/**
	 * Pictures 1 to 4 are each added to the carousel when non-empty; pictures 2 to 4 also skip a
	 * fixed blank-image URL. The carousel therefore holds zero to four images in picture order,
	 * and each kept picture is also bound into its thumbnail view.
	 */
	private void setProData() {
		//图片循环
		if(!"".equals(detail.getData().getPicture1())){
				advert advertImage =new advert();
				
				ImageStringList.add(MyString.toSelecctImagPath(detail.getData().getPicture1()));
				advertImage.setImg(MyString.toSelecctImagPath(detail.getData().getPicture1()));
				ImageList.add(advertImage);
			x.image().bind(vegetables_detail_layout_img1, advertImage.getImg(), imageOptionsCrop);
		}
		if(!"".equals(detail.getData().getPicture2())&&!"http://images.shop.example/blank.gif".equals(detail.getData().getPicture2())){
				advert advertImage =new advert();
				
				ImageStringList.add(MyString.toSelecctImagPath(detail.getData().getPicture2()));
				advertImage.setImg(MyString.toSelecctImagPath(detail.getData().getPicture2()));
				ImageList.add(advertImage);
		x.image().bind(vegetables_detail_layout_img2, advertImage.getImg(), imageOptionsCrop);
		}
		if(!"".equals(detail.getData().getPicture3())&&!"http://images.shop.example/blank.gif".equals(detail.getData().getPicture3())){
			advert advertImage =new advert();
			
			ImageStringList.add(MyString.toSelecctImagPath(detail.getData().getPicture3()));
			advertImage.setImg(MyString.toSelecctImagPath(detail.getData().getPicture3()));
			ImageList.add(advertImage);
	x.image().bind(vegetables_detail_layout_img3, advertImage.getImg(), imageOptionsCrop);
	}
	if(!"".equals(detail.getData().getPicture4())&&!"http://images.shop.example/blank.gif".equals(detail.getData().getPicture4())){
		advert advertImage =new advert();
		ImageStringList.add(MyString.toSelecctImagPath(detail.getData().getPicture4()));
		advertImage.setImg(MyString.toSelecctImagPath(detail.getData().getPicture4()));
		ImageList.add(advertImage);
	x.image().bind(vegetables_detail_layout_img4, advertImage.getImg(), imageOptionsCrop);
	}
		
		// Hands the collected images to the carousel together with the click and display listener
		// defined at the end of the class.
		detailImg.setImageResources(ImageList, mAdCycleViewListener);
		productName.setText(detail.getData().getTitle());
		// The unit price string is parsed as a long and converted by AmountUtils.changeF2Y before
		// "￥" is added; Long.valueOf throws if the string is not an integer.
		productPrice.setText("￥"+AmountUtils.changeF2Y(Long.valueOf(detail.getData().getUnitPrice())));
		// Shows freight and unit of measure joined by "/".
		productFeight.setText(detail.getData().getFreight()+"/"+detail.getData().getMetric());
		productCount.setText("1");
		// When the product is not for sale or has no stock, the quantity and add controls are
		// hidden and the unavailable image is shown. setCart runs right after this and sets these
		// visibilities again.
		if(detail.getData().getSellFlag()==0||detail.getData().getSaleNumber()<=0){
			vegetables_detail_set_layout.setVisibility(View.GONE);
			vegetables_detail_add_layout.setVisibility(View.GONE);
			vegetables_detail_del_layout.setVisibility(View.VISIBLE);
		}
		vegetables_detail_layout_tv.setText(detail.getData().getIntroduction());
	}
	@Deprecated
	private void getCart() {
		// An empty uuid means no login, so the login screen opens instead of a request.
		if("".equals(User.uuid)){
			Intent intent =new Intent(this,LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return;
		}
		// Fetches the whole cart for the logged-in user and redraws the cart state on success.
		String Url=MyString.MCT_APP_SERVER+"login/foods/mycart";
		Map<String,Object>map =new HashMap<>();
		map.put("uuid", User.uuid);
		XUtilsHttp.Post(Url,map, new XutilsCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result,VegetablesDetailActivity.this);
				myCart = JSON.parseObject(result,MyCart.class);
				if(myCart.isResultFlag()){
					setCart();
				}else{
					DefaultToast.shortToast(x.app(),myCart.getMessage());
				}
				loadingview.setVisibility(View.GONE);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loadingview.setVisibility(View.GONE);
				Logger.getLogger(getClass()).d("获取购物车数据失败=%s",ex.getMessage());
				DefaultToast.shortToast(x.app(),"获取购物车数据失败");
			}
		});
		
	}
	/**
	 * from tells the callback what caused the call: 1 is first add, 2 is minus, 3 is plus.
	 * quantity is the new target count, not a delta; pressing plus at 3 sends 4.
	 */
	private void addCart(final int from,long quantity) {
		// The overlay is shown first, so the early login branch must hide it again before
		// returning.
		loadingview.setVisibility(View.VISIBLE);
		if("".equals(User.uuid)){
			loadingview.setVisibility(View.GONE);
			Intent intent =new Intent(this,LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return;
		}
		String Url=MyString.MCT_APP_SERVER+"login/foods/newAddToCart";
		Map<String,Object>map =new HashMap<>();
		map.put("uuid", User.uuid);
		map.put("productId", DetailId);
		map.put("quantity", quantity);
		XUtilsHttp.Post(Url,map, new XutilsCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result,VegetablesDetailActivity.this);
				myCart=null;
				// The response is a full cart. On success it replaces the shared static cart so
				// the cart screen sees the same data.
				myCart = JSON.parseObject(result,MyCart.class);
				if(myCart.isResultFlag()){
					BuyVegetablesActivity.myCart=myCart;
					// Only increases (first add and plus) play the fly-to-cart animation.
					if(from==1||from==3){
						setAnim();
					}
					setCart();
				}else{
					DefaultToast.shortToast(x.app(),myCart.getMessage());
				}
				
				loadingview.setVisibility(View.GONE);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loadingview.setVisibility(View.GONE);
				DefaultToast.shortToast(x.app(),"加入购物车失败"+ex.getMessage());
			}
		});
		
	}
	/**
	 * Rebuilds checkCart from all rows and sums quantity and totalPrice. For example, rows (this
	 * product, qty 2, 600) and (other, qty 1, 300) give a counter of 2, a badge of 3 and a total
	 * of 900 passed to changeF2Y. The row matching DetailId also supplies cartId.
	 */
	private void setCart() {
		if(checkCart==null){
			checkCart=new ArrayList<>();
		}else{
			checkCart.clear();
		}
		// The default of 1 is only displayed when a matching row is found, which then overwrites
		// it.
		long productSum=1;
			long allCount=0;
			int coutCart=myCart.getData().size();
			long AllPrice=0;
			if(coutCart>0){
				boolean isAddCart=false;
				for(int i=0;i<coutCart;i++){
					if(DetailId.equals(myCart.getData().get(i).getProductId())){
						isAddCart=true;
						cartId=myCart.getData().get(i).getId();
						productSum=myCart.getData().get(i).getQuantity();
					}
					allCount+=myCart.getData().get(i).getQuantity();
					AllPrice+=myCart.getData().get(i).getTotalPrice();
					checkCart.add(myCart.getData().get(i));
				}
				// In the cart, the quantity stepper shows; not in the cart, the add image shows.
				if(isAddCart){
					vegetables_detail_set_layout.setVisibility(View.VISIBLE);
					vegetables_detail_add_layout.setVisibility(View.GONE);
					vegetables_detail_del_layout.setVisibility(View.GONE);
					productCount.setText(String.valueOf(productSum));
				}else{
					vegetables_detail_set_layout.setVisibility(View.GONE);
					vegetables_detail_add_layout.setVisibility(View.VISIBLE);
					vegetables_detail_del_layout.setVisibility(View.GONE);
				}
			}else{
				vegetables_detail_set_layout.setVisibility(View.GONE);
				vegetables_detail_add_layout.setVisibility(View.VISIBLE);
				vegetables_detail_del_layout.setVisibility(View.GONE);
			}
			// A product not for sale always ends on the unavailable image, whatever the cart
			// holds.
			if(detail.getData().getSellFlag()==0){
				vegetables_detail_set_layout.setVisibility(View.GONE);
				vegetables_detail_add_layout.setVisibility(View.GONE);
				vegetables_detail_del_layout.setVisibility(View.VISIBLE);
			}
			vegetables_detail_cart_price.setText("￥"+AmountUtils.changeF2Y(AllPrice));
			// The badge is hidden when the cart is empty.
			if(allCount>0){
				vegetables_detail_cart_count.setVisibility(View.VISIBLE);
				vegetables_detail_cart_count.setText(String.valueOf(allCount));
			}else{
				vegetables_detail_cart_count.setVisibility(View.GONE);
			}
			// Broadcasts the total item count under action "mct_cart_count". The extra is a long,
			// so receivers must read it as a long.
			Intent it = new Intent();
			it.setAction("mct_cart_count");
			it.putExtra("count",allCount);
			sendBroadcast(it);
	}
	
	/**
	 * Confirms deletion. "确定" dismisses and calls delCart; "取消" or a touch outside only dismisses.
	 */
	private void createDel() {
		final Dialog PayD = new Dialog(this,R.style.dialog);
        View v = inflate.inflate(R.layout.alterdialog_layout, null);
        PayD.setContentView(v);
        PayD.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title=(TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content=(TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确认要从购物车中删除该商品");
		cancelButton.setText("取消");
        cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayD.dismiss();
			}
		});
		sureButton.setText("确定");
        sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayD.dismiss();
				delCart();
			}
		});
        PayD.show();
		
	}
	private void delCart() {
		loadingview.setVisibility(View.VISIBLE);
		if("".equals(User.uuid)){
			loadingview.setVisibility(View.GONE);
			Intent intent =new Intent(this,LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return;
		}
		// Deletes the row by cartId. On success it edits the local cart instead of fetching it
		// again.
		String Url=MyString.MCT_APP_SERVER+"login/foods/order/deletecart";
		Map<String,Object>map =new HashMap<>();
		map.put("uuid", User.uuid);
		map.put("cartIds", cartId);
		XUtilsHttp.Post(Url,map, new XutilsCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result, VegetablesDetailActivity.this);
				defRsult defresult=JSON.parseObject(result,defRsult.class);
				if(defresult.isResultFlag()){
					int coutCart=myCart.getData().size();
					if(coutCart>0){
						for(int i=0;i<coutCart;i++){
							if(DetailId.equals(myCart.getData().get(i).getProductId())){
								// Removing inside the index loop is only sound because the loop
								// breaks straight after the first match.
								myCart.getData().remove(i);
								BuyVegetablesActivity.myCart=myCart;
								break;
							}
						}
					}
					// Recomputing after removal shows the add image again and lowers the badge and
					// total.
					setCart();
				}else{
					DefaultToast.shortToast(x.app(),defresult.getMessage());
				}
				
				loadingview.setVisibility(View.GONE);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loadingview.setVisibility(View.GONE);
				// On a network error the cart stays as it was and only a toast is shown.
				DefaultToast.shortToast(x.app(),"删除数据失败");
			}
		});
	}
	private void setAnim() {
		int[] start_location = new int[2];//一个整型数组，用来存储按钮在窗口中的X、Y坐标
		// The flight starts at the add image's window coordinates, whichever button triggered it.
		vegetables_detail_add_layout.getLocationInWindow(start_location);
		ImageView buyView = new ImageView(this);//动画的图片
		buyView.setBackgroundResource(R.mipmap.mct_list_add_cart);
		setAnim(buyView, start_location);
	}
	private ViewGroup createAnimLayout() {
        // The transparent full-size layer goes on the window's decor view, so the icon can fly
        // over any part of the layout.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
            int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins equal to the start coordinates draw the icon at the start point before it moves.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
	public int[] getEndLocation() {
		int[] start_location = new int[2];//一个整型数组，用来存储按钮在窗口中的X、Y坐标
		// The end point is the cart icon's position in the window.
		vegetables_detail_cart_add.getLocationInWindow(start_location);
		return start_location;//这是用来存储动画结束位置的X、Y坐标
	}
	/** 
     * @Description: 动画
     */ 
	private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        final ViewGroup animLayer = anim_mask_layout;
        anim_mask_layout.addView(v);//把动画图片添加到动画层
        View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = getEndLocation();//存储动画结束位置的X、Y坐标
        // Offsets are end minus start. For a start of (900,1500) and an end of (60,1700), endX =
        // 60 - 900 + 4 = -836 and endY = 200.
        int endX = end_location[0] - start_location[0]+4;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        // X moves linearly while Y accelerates, so the icon follows a curve that drops toward the
        // cart.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,endX,0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
 
        TranslateAnimation translateAnimationY = new TranslateAnimation(0,0,0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        // false means the set does not share one interpolator, so each translation keeps its own;
        // both run together for 400 ms.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(400);// 动画的执行时间
        view.startAnimation(set);
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	v.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            	v.setVisibility(View.GONE);
            	// Removal is posted rather than done inside onAnimationEnd, because changing the
            	// view tree during the draw pass that reports the end can fail.
            	mHandler.post(new Runnable() {
            		@Override
            		public void run() {
            			((ViewGroup) getWindow().getDecorView()).removeView(animLayer);
            		}
            	});
            }
        });
    }
	private void getCommentsData() {
		String Url=MyString.MCT_APP_SERVER+"foods/product/comments";
		Map<String,Object>map =new HashMap<>();
		map.put("productId", DetailId);
		// Requests page cpage of 30 comments for this product.
		map.put("currPage", cpage);
		map.put("pageSize", "30");
		XUtilsHttp.Post(Url,map, new XutilsCallBack<String>(){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				comments = JSON.parseObject(result,CommentsBean.class);
				if(comments.isResultFlag()){
					setComments();
				}else{
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							DefaultToast.shortToast(x.app(), comments.getMessage());
						}
					},100);
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// A failed later page rolls cpage back so the next pull-up retries the same page,
				// and message 2 stops the spinner. A failed first page changes nothing.
				if(cpage>1){
					cpage--;
					mHandler.sendEmptyMessage(2);
				}
			}
		});
	}
	/**
	 * The first page replaces the list with the response's list object; later pages append into
	 * it, so the null guard matters only after a first page with no data.
	 */
	private void setComments() {
		countSize=comments.getData().getTotal();
    	if(cpage==1){
    		listData.clear();
    		listData=comments.getData().getDatas();
    	}else{
    		listData.addAll(comments.getData().getDatas());
    	}
        if(listData==null){
    		listData=new ArrayList<>();
    	}
        // The adapter is refreshed only while the loaded count does not exceed the server's total.
        if((listData.size()>=0)&&(listData.size()<=countSize)){
			commentsListAdapter.setDatas(listData);
			commentsListAdapter.notifyDataSetChanged();
		}
        // The message matches the page just loaded: 1 for the first, 2 for later ones.
        if(cpage==1){
        	mHandler.sendEmptyMessageDelayed(1, 0);
        }else{
        	mHandler.sendEmptyMessageDelayed(2, 0);
        }
        // Shows the server's total comment count in parentheses.
        vegetables_detail_layout_comments.setText("("+comments.getData().getTotal()+")");
	}
	
	//监听事件的处理
	   private ImageCycleView.ImageCycleViewListener mAdCycleViewListener=new ImageCycleView.ImageCycleViewListener() {
		   
	       @Override
	       public void onImageClick(int position, View imageView) {
		        //点击切换的图片时跳转的页面逻辑
		   Intent intent = new Intent(VegetablesDetailActivity.this, ImageDetailShow.class);
		   intent.putStringArrayListExtra("thisPicUrl", ImageStringList);
		   intent.putExtra("number",position);
		   startActivity(intent);
		   overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		  }
		   //图片加载逻辑
		  @Override
		  public void displayImage(String imageURL, ImageView imageView) {
			  // Both screen-width branches bind with the cropped square options.
			  if(screenWidth < 721){
				x.image().bind(imageView,imageURL, imageOptionsCrop);
			  }else{
				  x.image().bind(imageView,imageURL,imageOptionsCrop);
			  }
			  
		  }
	   };
}

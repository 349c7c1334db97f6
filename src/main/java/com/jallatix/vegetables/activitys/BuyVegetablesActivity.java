/*
 * Hosts the vegetable-shopping screen: a bottom tab bar with a main page, a cart and an order
 * list, plus a cart-count badge, a clear-cart button and a hint about whether an order can be
 * placed. The "current" extra picks the tab. onNewIntent stores it and onResume applies it, so
 * back handling and goBuy switch tabs by starting this activity again with a new index. The cart
 * is fetched from the server into the static myCart. setCart sums it onto the badge on the cart
 * tab, and broadcasts ask for a redraw or a refetch.
 */
package com.jallatix.vegetables.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.HideKeyUtil;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.fragments.mctCartFragment;
import com.jallatix.vegetables.fragments.mctMainFragment;
import com.jallatix.vegetables.fragments.mctOrderFragment;
import com.jallatix.vegetables.model.MyCart;
import com.jallatix.vegetables.model.defRsult;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

public class BuyVegetablesActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;

	/**
	 * Parallel to iconArray and titleArray, so index i of each describes the same tab.
	 * setupTabView loops over this array's length, so the other two must be at least as long.
	 */
	private Class fragmentArray[] = { mctMainFragment.class,
			mctCartFragment.class, mctOrderFragment.class };

	private int[] iconArray = { R.drawable.mct_icon_index,
			R.drawable.mct_icon_car, R.drawable.mct_icon_order };

	private String[] titleArray = new String[] { "首页", "购物车", "订单", };

	private TextView title;
	private ImageButton back;
	/** 是否能下单 */
	public static boolean isCanBuy = true;
	private LinearLayout iscanbuy;
	private Button delCart;
	public static MyCart myCart;
	private TextView sumtTextView, iscanbuytv;
	/**
	 * Tab index to show on the next onResume. It comes from the "current" extra and defaults to 0,
	 * the main page.
	 */
	private int currentWhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vegetables_layout);
		currentWhere = getIntent().getIntExtra("current", 0);
		// Must run before setCart or setCartCount is called, because the tab views built here are
		// what assign sumtTextView.
		setupTabView();
		
		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("买菜通");
		iscanbuytv = (TextView) findViewById(R.id.iscanbuytv);
		iscanbuy = (LinearLayout) findViewById(R.id.iscanbuy);
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On any tab but the first, back returns to tab 0 instead of closing. If the new
				// intent reaches this instance through onNewIntent, onResume then switches the
				// tab.
				if (currentWhere != 0) {
				    
					 Intent it = new Intent(BuyVegetablesActivity.this, BuyVegetablesActivity.class);
					 it.putExtra("current", 0);
					 startActivity(it);
				} else {
					
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					
				}
			}
		});
		
		delCart = (Button) findViewById(R.id.top_nav1_search);
		delCart.setText("清空");
		delCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// This activity does not register for "mct_cart_clear", so the clearing is done by
				// whatever receiver listens for it.
				Intent it = new Intent();
				it.setAction("mct_cart_clear");
				sendBroadcast(it);
				
			}
		});
		
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// "mct_cart_count" only redraws the badge from the myCart already held, while
				// "mct_order_refresh" fetches the cart again. "mct_order_pay" is registered below
				// but has no branch here.
				if ("mct_cart_count".equals(action)) {
					
					setCart();
				} else if("mct_order_refresh".equals(action)){
					
					getCartCount();
					
				}

			}
		};
		// The flag pairs registration with the single unregister in onDestroy, so the receiver is
		// never registered or unregistered twice.
		if (!mReceiverTag) {
			mReceiverTag = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("mct_cart_count");
			intentFilter.addAction("mct_order_pay");
			intentFilter.addAction("mct_order_refresh");
			registerReceiver(broadcastReceiver, intentFilter);
		}
		HideKeyUtil.init(this);
		getCartCount();
	}
	/**
	 * Initialised when the object is built, so it is already false when onCreate runs even though
	 * it is declared after it.
	 */
	private boolean mReceiverTag = false;
	BroadcastReceiver broadcastReceiver;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only stores the index. onResume, which follows a new intent, is where the tab actually
		// changes.
		currentWhere = getIntent().getIntExtra("current", 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.getActivityManager().pushActivity(this);
		mTabHost.setCurrentTab(currentWhere);

	}
	/** 显示清空购物车按钮*/
	public void showDelCart() {
		delCart.setVisibility(View.VISIBLE);
		
	}
	/** 显示是否能够支付提示*/
	public void showOrHideAccessBuy() {
		if(isCanBuy){
			
			iscanbuy.setVisibility(View.GONE);
		}else{
			
			iscanbuy.setVisibility(View.VISIBLE);
		}
		
	}
	/** 隐藏是否能够支付提示*/
	public void hideAccessBuy() {
		iscanbuy.setVisibility(View.GONE);
	}
	/** 隐藏清空购物车按钮*/
	public void hideDelCart() {
		// INVISIBLE keeps the button's space in the title bar, unlike the GONE used for the hint.
		delCart.setVisibility(View.INVISIBLE);
	}
	/** 改变当前选择项*/
	public void setCurrentWhere(int currentWhere) {
		this.currentWhere = currentWhere;
	}
	/** 设置购物车中的数量*/
	public void setCartCount(long count){
		// A signed-out user, whose userId is empty, never sees a badge. A count of 0 also hides
		// it, for example after the cart is emptied.
		if (User.userId.length() > 0&&count>0) {
			sumtTextView.setText(String.valueOf(count));
			sumtTextView.setVisibility(View.VISIBLE);
		} else {
			sumtTextView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {

		if (mReceiverTag) {
			mReceiverTag = false;
			if (broadcastReceiver != null) {
				unregisterReceiver(broadcastReceiver);
			}
		}
		ActivityManager.getActivityManager().popOneStackActivity(this);
		super.onDestroy();
	}

	private void setupTabView() {
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTabHost.getTabWidget().setDividerDrawable(null);

		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	private View getTabItemView(int index) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.mct_tab_bottom_nav, null);
		if(index==1){
			// Only the cart tab (index 1) keeps its badge view. The other tabs inflate the same
			// layout but their badge is ignored.
			sumtTextView = (TextView) view.findViewById(R.id.sum);

		}

		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		
		imageView.setImageResource(iconArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.tv_icon);
		textView.setText(titleArray[index]);
		return view;
	}

	/**
	 * 拦截后退键，不在首页时返回首页
	 */
	@Override
	public void onBackPressed() {

		if (currentWhere != 0) {
			Intent it = new Intent(this, BuyVegetablesActivity.class);
			it.putExtra("current", 0);
			startActivity(it);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			super.onBackPressed();
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

	}

	/**
	 * 购物车的获取
	 */
	private void getCartCount() {

		// With no session uuid, the login screen opens instead of sending the request.
		if ("".equals(User.uuid)) {

			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			BuyVegetablesActivity.this
					.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
		} else {

			String Url = MyString.MCT_APP_SERVER + "login/foods/mycart";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uuid", User.uuid);

			XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					// A response with a null parse result becomes an empty MyCart, so setCart
					// later sees zero entries. A false resultFlag leaves the badge unchanged and
					// shows the server message.
					super.onSuccess(result, BuyVegetablesActivity.this);
					myCart = JSON.parseObject(result, MyCart.class);
					if (myCart == null) {
						myCart = new MyCart();
					}
					if (myCart.isResultFlag()) {
						setCart();
					} else {
						DefaultToast.shortToast(BuyVegetablesActivity.this
								.getApplication(), myCart.getMessage());
					}

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// On a network failure the cart is reset to empty, but the badge is not
					// redrawn until the next setCart.
					myCart = new MyCart();

				}

			});

		}
	}

	private void setCart() {
		long allCount = 0;
		// Quantities are summed, not entries counted. For example, two entries with quantities 2
		// and 3 show 5. A missing cart or data list counts as empty.
		int coutCart = (myCart == null || myCart.getData() == null) ? 0 : myCart.getData().size();
		if (coutCart > 0) {
			for (int i = 0; i < coutCart; i++) {
				allCount += myCart.getData().get(i).getQuantity();
			}

			if (User.userId.length() > 0 && allCount > 0) {
				sumtTextView.setText(String.valueOf(allCount));
				sumtTextView.setVisibility(View.VISIBLE);
			} else {
				sumtTextView.setVisibility(View.GONE);
			}
		} else {
			sumtTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 是否能够购买
	 */
	private void getAccessBuy() {

		if("".equals(User.uuid)){
			
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			BuyVegetablesActivity.this
					.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
		}else{
		
			String Url = MyString.MCT_APP_SERVER + "login/foods/hasunpayorder";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uuid", User.uuid);
	
			XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
	
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result, BuyVegetablesActivity.this);
					defRsult dr = JSON
							.parseObject(result, defRsult.class);
					// A true resultFlag means buying is allowed and the hint is hidden. Otherwise
					// the hint shows the server message and isCanBuy turns false, which
					// showOrHideAccessBuy reads later.
					if (dr.isResultFlag()) {
						
						iscanbuy.setVisibility(View.GONE);
						isCanBuy = true;
					}else{
						isCanBuy=false;
						iscanbuy.setVisibility(View.VISIBLE);
						iscanbuytv.setText(dr.getMessage());
					}
	
				}
	
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// A failed request is treated as permission to buy.
					iscanbuy.setVisibility(View.GONE);
					isCanBuy=true;
	
				}
	
			});
		}
	}
	
	public void goBuy(View v){
		// Opens tab 2, the order list, by the same restart-with-index route as the back handling.
		Intent it = new Intent(this, BuyVegetablesActivity.class);
		it.putExtra("current", 2);
		startActivity(it);
		
	}
}

/*
 * Shows a two-page wallet screen with a tab bar whose sliding underline follows the visible page:
 * the first page shows yields and the second lists the user's holdings. onCreate builds both pages
 * and binds their child views through setPage, then starts getData and getAllYbProduct, whose
 * callbacks fill those views and set level, newUser and userLessee. The click handlers NewUser,
 * HuoQi and DingQi read those flags to choose between a product screen, a risk assessment and an
 * authentication dialog. A broadcast with action refresh_yongjin reruns both requests.
 */
package com.jallatix.balance;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.DateUtil;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.MeasureListView;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.ViewHeight;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose views are bound by setPage and then filled by two independent network callbacks,
 * so the order of calls in onCreate matters.
 */
public class IndexYongJin extends BaseActivity {
	// 定义变量
	private ViewPager viewPager;
	/**
	 * The two inflated pages handed to the ViewPager adapter: index 0 is view1, index 1 is view2.
	 */
	private List<View> views;
	/**
	 * Underline image below the tabs, moved by TranslateAnimation whenever the page changes.
	 */
	private ImageView imageView;
	private TextView textView1;
	private TextView textView2;
	TextView no_buy_yongjin;

	private View view1;
	private View view2;
	LinearLayout balance_load_layout;
	private TextView index_yongjin_yihao_yield;
	private TextView index_yongjin_erhao_yield;
	/**
	 * Defaults to true, so HuoQi and DingQi skip the authentication dialog until getData reads a
	 * false value from the server.
	 */
	boolean userLessee = true;
	/**
	 * False until getData succeeds, so NewUser shows the already-purchased toast if tapped before
	 * the response arrives.
	 */
	boolean newUser;
	MeasureListView erhaoListView;
	TextView yongjin_view_new_time, yongjin_view_erhao, yongjin_view_new_shouyi,yongjin_view_new_all,
	        yongjin_view_yihao_shouyi,yongjin_view_yihao_all;
	RelativeLayout yongjin_view_new_layout, yongjin_view_yihao_layout;
	private TextView yongjin_moeny_show;
	ErhaoBaseAdapter erhaoBaseAdapter;
	// 动画图片偏移量
	private int offset = 0;
	// 当前页卡编号
	private int currIndex = 0;
	// 动画图片宽度
	private int bmpW;
	/**
	 * Page shown first; it is 0 here, which selects the first tab in InitTextView and gives
	 * InitViewPager an animation from 0 to 0.
	 */
	int whichpage = 0;
	/**
	 * Risk level from getData; the value "0" sends DingQi to RiskAssessment instead of
	 * RegularFinancial.
	 */
	String level = "0";
	/**
	 * Taken from the launching intent's "bindlist" extra and passed on unchanged to the product
	 * screens.
	 */
	private Serializable bankList;
	View yongjin_view_new_layout_sprite,yongjin_view_yihao_layout_sprite;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only triggers refreshes while
	 * this activity exists.
	 */
	MyBroadcastReceiver mBroadcastReceiver;

	/**
	 * setPage must run before getAllYbProduct, because that method shows balance_load_layout,
	 * which setPage looks up in view2.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_yongjin_layout);
		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		TextView top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("涌金钱包");
		Intent intent = getIntent();
		bankList = intent.getSerializableExtra("bindlist");
		yongjin_moeny_show = (TextView) findViewById(R.id.yongjin_moeny_show);
		// The typeface is loaded from an asset file and used only for the total amount text.
		Typeface type = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueLTPro-UltLt_0.otf");
		yongjin_moeny_show.setTypeface(type);
		yongjin_moeny_show.setTextSize(50.0f);
		// 初始化ViewPager
		setPage();
		/**
		 * 统计利率；
		 */
		getData();
		/**
		 * 获取我的涌金
		 */
		getAllYbProduct();
		/*注册广播*/
		mBroadcastReceiver = new MyBroadcastReceiver();
		// Listens only for "refresh_yongjin", the same action that MyBroadcastReceiver compares
		// against before refetching.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_yongjin");
		registerReceiver(mBroadcastReceiver, intentFilter);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Unregisters the receiver registered in onCreate, so broadcasts no longer reach callbacks
	 * that update this activity's views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/*注销广播*/
		unregisterReceiver(mBroadcastReceiver);
	}
/**
 * 获取一期 和 活期 数据
 */
	private void getAllYbProduct() {
		// The loading layout stays visible on error or parse failure, since only a successful
		// parse hides it.
		balance_load_layout.setVisibility(View.VISIBLE);

		// The user is identified only by the uuid query parameter.
		String UPContentURL = MyString.APP_SERVER_PATH + "login/finNew/allYbProduct.htm?uuid=" + User.uuid;
		initXutils.Get(UPContentURL, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// Hidden as soon as a response arrives; the catch below makes it visible again if
				// any field is missing or has the wrong type.
				balance_load_layout.setVisibility(View.GONE);
				try {
					JSONObject js = new JSONObject(result);
					JSONObject finAccount = js.getJSONObject("finAccount");
					// Both amounts come scaled by 100: for example yeInteres 1234 is shown as
					// 12.34, and a value of exactly 0 is shown as placeholder text.
					double yeInteres = finAccount.getDouble("yeInteres");
					double balance = finAccount.getDouble("balance");
					if(yeInteres==0){
						yongjin_view_yihao_shouyi.setText("暂无收益");
					}else{
						yongjin_view_yihao_shouyi.setText(String.format("%.2f",yeInteres/100));
					}
					if(balance==0){
						yongjin_view_yihao_all.setText("0");
					}else{
						yongjin_view_yihao_all.setText(String.format("%.2f",balance/100));
					}
					// Each entry overwrites the same text views, so after the loop only the last
					// entry's values are shown.
					JSONArray newFinList = js.getJSONArray("newFinList");//新手标
						for (int i = 0; i < newFinList.length(); i++) {
							JSONObject newFin =  newFinList.getJSONObject(i);
							String status = newFin.getString("status");
							String creatTime = newFin.getString("creatTime");
							double newOutcome = newFin.getDouble("newOutcome");
							double newIncome = newFin.getDouble("newIncome");
							// Status "1" shows the day count from DateUtil.getTimeCha plus one, so
							// a result of 4 shows 5; status "2" shows the redeemed text; any other
							// status leaves the previous text.
							if(status.equals("1")){
								long day = DateUtil.getTimeCha(creatTime);
								yongjin_view_new_time.setText((1+day)+"天后到期");
							}else if(status.equals("2")){
								yongjin_view_new_time.setText("已赎回");
							}
							yongjin_view_new_shouyi.setText(String.format("%.2f",newOutcome/100));
							yongjin_view_new_all.setText(String.format("%.2f",newIncome/100));
						}
					JSONArray fixList = js.getJSONArray("fixList");
					// fastjson maps each fixList element onto erhaoRecord; a null result is
					// replaced by an empty list so ErhaoBaseAdapter.getCount never sees null.
					erhaoList = JSON.parseArray(js.getJSONArray("fixList").toString(), erhaoRecord.class);
					if (erhaoList == null) {
						erhaoList = new ArrayList<erhaoRecord>();
					}
					if (erhaoList.size() > 0) {
						yongjin_view_erhao.setVisibility(View.VISIBLE);
					}
					// Recomputes the list height from its children because the list sits inside a
					// page that measures it directly.
					ViewHeight.setListViewHeightBasedOnChildren(erhaoListView);

					erhaoBaseAdapter.notifyDataSetChanged();
					// The empty hint appears only when all three sources are empty: no newFinList
					// entries, no fixList entries and a zero balance.
					if (newFinList.length()==0&&fixList.length()==0&&balance==0) {
						no_buy_yongjin.setVisibility(View.VISIBLE);
					} else {
						no_buy_yongjin.setVisibility(View.GONE);
					}
					// These sections are only ever made visible here, never hidden again, so a
					// refresh that returns empty data leaves earlier sections on screen.
					if (newFinList.length()>0) {
						yongjin_view_new_layout_sprite.setVisibility(View.VISIBLE);
						yongjin_view_new_layout.setVisibility(View.VISIBLE);
					}
					if (balance>0) {
						yongjin_view_yihao_layout.setVisibility(View.VISIBLE);
						yongjin_view_yihao_layout_sprite.setVisibility(View.VISIBLE);
					}
					if (fixList.length()>0) {
						yongjin_view_erhao.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Any JSON error in the response lands here and shows the loading layout
					// again, without a toast.
					balance_load_layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The loading layout is shown again after the toast, matching the parse-failure
				// path.
				DefaultToast.longToast(IndexYongJin.this, "网络错误");
				balance_load_layout.setVisibility(View.VISIBLE);
			}

		});

	}
/**
 * 获取年化
 */
	private void getData() {
		// Fetches the yields, risk level, user flags and total balance, all from one response.
		String UPContentURL = MyString.APP_SERVER_PATH + "login/yongjin/fix/index.htm?uuid=" + User.uuid;
		initXutils.Get(UPContentURL, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// Fchlutils.trimzero formats the yield string before the percent sign is
					// added.
					index_yongjin_yihao_yield.setText(Fchlutils.trimzero(js.getString("yield")) + "%");
					// Any literal "null" text is removed from the second yield, so a missing value
					// still renders as just "%".
					index_yongjin_erhao_yield.setText(Fchlutils.trimzero((js.getString("yield2"))).replace("null", "")
					        + "%");
					// These keys are required: if one is missing, the outer catch shows the yield
					// failure toast, and level and newUser keep their earlier values.
					level = js.getString("level");
					newUser = js.getBoolean("newUser");
					// Looks for the key in the raw response text; when it is not found, userLessee
					// is reset to true, so only an explicit false enables the authentication
					// dialog.
					if(result.indexOf("userLessee")>0){
						userLessee = js.getBoolean("userLessee");
					}else{
						userLessee = true;
					}
				
					// A separate try, so a missing or non-numeric allYbBalance shows "0" without
					// discarding the yields already set above.
					try {
						String allYbBalance = js.getString("allYbBalance");
						// The balance string is parsed and divided by 100, for example "250075"
						// becomes 2500.75.
						yongjin_moeny_show.setText(String.format("%.2f", Double.valueOf(allYbBalance) / 100));
					} catch (Exception e) {
						yongjin_moeny_show.setText("0");
					}
				} catch (Exception e) {
					DefaultToast.longToast(IndexYongJin.this, "获取收益率失败");
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(IndexYongJin.this, "网络错误");
			}

		});

	}

	// 新手标
	public void NewUser(View v) {
		// The new-user product opens only while the server says newUser is true; otherwise only a
		// toast is shown.
		if (newUser) {
			Intent target = new Intent(this, NewUserBalance.class);
			target.putExtra("bindlist", bankList);
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			DefaultToast.longToast(this, "您已购买过此产品");
		}
	}

	// 活期
	public void HuoQi(View v) {
		// An unauthenticated account (userLessee false) gets the authentication dialog instead of
		// the product screen.
		if(!userLessee){
			createDialog_Auth();
		}else{
		Intent target = new Intent(this, YiWuBao.class);
		target.putExtra("bindlist", bankList);
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	// 定期
	public void DingQi(View v) {
		if(!userLessee){
			createDialog_Auth();
		}else{
		// Level "0" opens the risk assessment first, without the bank list; any other level opens
		// the product list and passes the level and bank list.
		if (level.equals("0")) {
			Intent target = new Intent(this, RiskAssessment.class);
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			Intent target = new Intent(this, RegularFinancial.class);
			target.putExtra("level", level);
			target.putExtra("bindlist", bankList);
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		}
	}

	/*
	 * 给页面赋值
	 */
	private void setPage() {
		// InitImageView must run first because InitViewPager animates imageView and uses bmpW and
		// offset; InitViewPager must run before the lookups below because it inflates view1 and
		// view2.
		InitImageView();
		InitTextView();
		InitViewPager();

		// The yield labels live in the first page and every other view in the second, so each
		// lookup goes through the right inflated page, not the activity.
		index_yongjin_yihao_yield = (TextView) view1.findViewById(R.id.yongjin_view_tj_1);
		index_yongjin_erhao_yield = (TextView) view1.findViewById(R.id.yongjin_view_tj_2);
		no_buy_yongjin = (TextView)view2.findViewById(R.id.no_buy_yongjin);
		balance_load_layout = (LinearLayout) view2.findViewById(R.id.yongjin_wd_load_layout);
		yongjin_view_new_time = (TextView) view2.findViewById(R.id.yongjin_view_new_time);
		yongjin_view_new_layout = (RelativeLayout) view2.findViewById(R.id.yongjin_view_new_layout);
		yongjin_view_yihao_layout = (RelativeLayout) view2.findViewById(R.id.yongjin_view_yihao_layout);
		yongjin_view_new_layout_sprite = view2.findViewById(R.id.yongjin_view_new_layout_sprite);
		yongjin_view_yihao_layout_sprite = view2.findViewById(R.id.yongjin_view_yihao_layout_sprite);
		
		yongjin_view_erhao = (TextView) view2.findViewById(R.id.yongjin_view_erhao);
		yongjin_view_new_shouyi = (TextView) view2.findViewById(R.id.yongjin_view_new_shouyi);
		yongjin_view_new_all= (TextView) view2.findViewById(R.id.yongjin_view_new_all);
		yongjin_view_yihao_shouyi= (TextView) view2.findViewById(R.id.yongjin_view_yihao_shouyi);
		yongjin_view_yihao_all= (TextView) view2.findViewById(R.id.yongjin_view_yihao_all);
		erhaoListView = (MeasureListView) view2.findViewById(R.id.erao_list);

		erhaoBaseAdapter = new ErhaoBaseAdapter();
		erhaoListView.setAdapter(erhaoBaseAdapter);
	}

	/**
	 * Each page is inflated with a null parent; the adapter attaches it to the pager when it is
	 * instantiated.
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.index_yongjin_page);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.index_yongjin_view_tj, null);
		view2 = inflater.inflate(R.layout.index_yongjin_view_wd, null);

		views.add(view1);
		views.add(view2);

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// Listener and animation both start from whichpage, so the underline and selected tab
		// agree with the first page shown.
		viewPager.setCurrentItem(whichpage);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 将滑动线移到当前页
		Animation animation = new TranslateAnimation((offset * 2 + bmpW) * currIndex, (offset * 2 + bmpW) * whichpage,
		        0, 0);
		// Fill-after keeps the underline where the animation ends instead of snapping back.
		animation.setFillAfter(true);
		animation.setDuration(100);
		imageView.startAnimation(animation); // 设置动画
	}

	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.index_yongjin_tj);
		textView2 = (TextView) findViewById(R.id.index_yongjin_my);
		// The initial unselected color is black, while later tab changes use gray for the
		// unselected tab.
		if (whichpage == 0) {
			textView1.setTextColor(Color.parseColor("#fb8100"));
			textView2.setTextColor(Color.parseColor("#000000"));
		} else if (whichpage == 1) {
			textView2.setTextColor(Color.parseColor("#fb8100"));
			textView1.setTextColor(Color.parseColor("#000000"));
		}

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.recordCursor);
		// The drawable is decoded for its size, but its width is replaced below by half the screen
		// width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.orange_line_long).getWidth();// 获取图片宽度
		int bmpH = BitmapFactory.decodeResource(getResources(), R.drawable.orange_line_long).getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		Drawable drawable = getResources().getDrawable(R.drawable.orange_line_long);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bmp = bd.getBitmap();
		// The underline is stretched to half the screen width, one tab's width, keeping its
		// original height.
		Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, screenW / 2, bmpH, true);
		imageView.setImageBitmap(mBitmap);
		bmpW = screenW / 2;
		// With bmpW equal to screenW / 2, offset is (screenW / 2 - screenW / 2) / 2 = 0, so the
		// underline starts at the left edge.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Slides the underline and recolors the tabs whenever the pager settles on a new page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed when the listener is created, after InitImageView; on a 1080-pixel-wide screen
		 * bmpW is 540 and offset 0, so one is 540.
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
			// The animation is built from the old currIndex before it is updated; going from page
			// 0 to 1 on that screen slides from 0 to 540.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			if (currIndex == 0) {
				textView1.setTextColor(Color.parseColor("#fb8100"));
				textView2.setTextColor(Color.parseColor("#767676"));
			} else if (currIndex == 1) {
				textView2.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#767676"));
			}
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(100);
			imageView.startAnimation(animation);
		}
	}

	/**
	 * 定义adapter
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the activity's views list, so each position always maps to the same page view.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page view but keeps it in the list, so instantiateItem can add the same
			// view again later.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this tab selects: 0 for the first tab, 1 for the second.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (index == 0) {
				textView1.setTextColor(Color.parseColor("#fb8100"));
				textView2.setTextColor(Color.parseColor("#767676"));
			} else if (index == 1) {
				textView2.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#767676"));
			}
			// Changing the current item also calls MyOnPageChangeListener.onPageSelected, which
			// moves the underline and sets the same colors.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * Caches one list row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class DetailHolder {
		private TextView detail_head;
		private TextView detail_time;
		private TextView detail_price;
		private TextView detail_type;
		private TextView detail_cancel;
	}
	/**
	 * Builds the prompt that asks an unauthenticated user to authenticate.
	 */
	public void createDialog_Auth(){
		final Dialog dialog_Auth = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog_Auth.setContentView(v);
		// Touching outside the dialog dismisses it, the same as the cancel button.
		dialog_Auth.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("提示");
		alter_dialog_content.setText("您的账号未认证,立即认证？");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_Auth.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before BuyerAddBank starts, with request code 999.
				dialog_Auth.dismiss();
					Intent target = new Intent(IndexYongJin.this, BuyerAddBank.class);
		            startActivityForResult(target, 999);
		            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		dialog_Auth.show();
	}
	/**
	 * 二号数据
	 */
	private List<erhaoRecord> erhaoList = new ArrayList<erhaoRecord>();

	/**
	 * Reads erhaoList, the field that getAllYbProduct replaces, so notifyDataSetChanged must
	 * follow each replacement for the list to show the new data.
	 */
	private class ErhaoBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Never null, because getAllYbProduct swaps in an empty list when parsing returns
			// null.
			return erhaoList.size();
		}

	

		public Object getItem(int position) {
			return erhaoList.get(position);
		}

		public int getItemViewType(int position) {

			return super.getItemViewType(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {

			DetailHolder detailHolder;
			// A new row is inflated and its holder attached only when there is no recycled view;
			// otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.erhao_detail_item_content, null);
				detailHolder = new DetailHolder();
				detailHolder.detail_head = (TextView) convertView.findViewById(R.id.erhao_detail_item_name);
				detailHolder.detail_time = (TextView) convertView.findViewById(R.id.erhao_detail_item_time);
				detailHolder.detail_type = (TextView) convertView.findViewById(R.id.erhao_detail_item_status);
				detailHolder.detail_price = (TextView) convertView.findViewById(R.id.erhao_detail_item_price);
				detailHolder.detail_cancel = (TextView) convertView.findViewById(R.id.erhao_detail_item_cancel);
				convertView.setTag(detailHolder);
			} else {
				detailHolder = (DetailHolder) convertView.getTag();
			}
			final erhaoRecord record = erhaoList.get(position);
			// The status string picks the label and second figure: "0", "1", "3" and any unlisted
			// value show the annual rate, while "2" and "4" show total interest.
			if (record.getProStatus().equals("0")) {
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("发行中");
				// The balance string is parsed and divided by 100, for example "100000" is shown
				// as 1000.00.
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", Double.valueOf(record.getBalance()) / 100) + " \t "
				        + "年化：" + record.getExceptrate() + "%");

			} else if (record.getProStatus().equals("1")) {
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("已起息");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", Double.valueOf(record.getBalance()) / 100) + " \t "
				        + "年化：" + record.getExceptrate() + "%");
			} else if (record.getProStatus().equals("2")) {
				// Redeemed holdings show interest earned, also divided by 100, instead of the
				// annual rate.
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("已赎回");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", Double.valueOf(record.getBalance()) / 100) + " \t "
				        + "收益：" + String.format("%.2f", Double.valueOf(record.getAllInterest()) / 100));
			} else if (record.getProStatus().equals("3")) {
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("已售罄");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", Double.valueOf(record.getBalance()) / 100) + " \t "
				        + "年化：" + record.getExceptrate() + "%");
			} else if (record.getProStatus().equals("4")) {
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("已赎回");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", Double.valueOf(record.getBalance()) / 100) + " \t "
				        + "收益：" + String.format("%.2f", Double.valueOf(record.getAllInterest()) / 100));
			} else {
				// Any status other than "0" to "4" is labelled as a failed purchase.
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("购买失败");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", Double.valueOf(record.getBalance()) / 100) + " \t "
				        + "年化：" + record.getExceptrate() + "%");
			}
			// Name and date range are set for every status, after the status-dependent fields.
			detailHolder.detail_head.setText(record.getProductname());
			detailHolder.detail_time.setText("生效日期:" + record.getSelldatebegin() + "\t" + "到期:"
			        + record.getSelldateend());

			detailHolder.detail_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}
	}
	/**
	 * Lets another part of the app ask this screen to refetch both data sets by sending the
	 * refresh_yongjin broadcast.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Serves both as the log tag and as the action string this receiver reacts to.
		 */
		public final String TAG = "refresh_yongjin";

		@Override
		public void onReceive(Context context, Intent intent) {
		    Logger.getLogger(getClass()).d(TAG, "intent:"+intent);
			String action = intent.getAction();
			// Reruns both requests; their callbacks update the views in place, and the loading
			// layout appears while the holdings are fetched.
			if (TAG.equals(action)) {
				getData();
				getAllYbProduct();
			}
	    }
    }
	
}

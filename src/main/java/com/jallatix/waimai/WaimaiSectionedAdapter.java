/*
 * Binds a two-level food menu to a sectioned list: each section title comes from leftStr and each
 * row from the matching inner list of food objects in rightStr. Every row view is built once,
 * cached in shoppingCarMap by its flat position, and given add and minus handlers. Those handlers
 * change the food's count, the shared CLICK_NUM and BUY_SUM totals, the bottom summary views and
 * foodcar rows in the xUtils database. The summary views, database and handler are only set up by
 * the longer constructor, so row clicks depend on that constructor having been used.
 */
package com.jallatix.waimai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.waimai.db.foodcar;
import com.jallatix.waimai.pinnedheaderlistview.SectionedBaseAdapter;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.TreeMap;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 定义自己的类去继承SectionedBaseAdapter
 *
 */
public class WaimaiSectionedAdapter extends SectionedBaseAdapter {

	private Context mContext;

	/**
	 * Total number of items added across all rows; drives the count badge and the empty-cart
	 * branch of the minus handler.
	 */
	private int CLICK_NUM = 0;
	/**
	 * Running sum of the parsed prices of items added minus items removed; compared against a
	 * threshold to show the shortfall text.
	 */
	private double BUY_SUM = 0;
	
	private ImageView food_main_car_count_bg;
	private TextView food_main_car_count, food_main_car_sum, food_main_sale_price, food_main_go_pay;
	/**
	 * Threshold passed as price to the longer constructor; the minus handler shows how far BUY_SUM
	 * falls short of it.
	 */
	private int sale_price;
	
	Handler handler;
	
	/**
	 * Row views keyed by flat position across all sections, so each row keeps its views and
	 * listeners for the adapter's lifetime instead of being rebound.
	 */
	public TreeMap<Integer, View> shoppingCarMap = new TreeMap<Integer, View>();
	
	private ViewGroup anim_mask_layout;
	private ImageView buyImg;
	
	
	/**
	 * 左侧列表数据源
	 */
	private ArrayList<String> leftStr;
	/**
	 * 右侧列表数据源
	 */
	private ArrayList<ArrayList<food>> rightStr;

	public WaimaiSectionedAdapter(Context context, ArrayList<String> leftStr,
			ArrayList<ArrayList<food>> rightStr) {
		mContext = context;
		this.leftStr = leftStr;
		this.rightStr = rightStr;
	}
	
	/**
	 * Besides the data lists, keeps the bottom summary views for the click handlers and opens
	 * waimai.db at version 2, enabling write-ahead logging whenever it is opened; the upgrade
	 * listener leaves the schema untouched.
	 */
	public WaimaiSectionedAdapter(Context context, ArrayList<String> leftStr,
			ArrayList<ArrayList<food>> rightStr, ImageView food_main_car_count_bg, TextView food_main_car_count,
			TextView food_main_car_sum, TextView food_main_sale_price, TextView food_main_go_pay, int price) {
		mContext = context;
		this.leftStr = leftStr;
		this.rightStr = rightStr;
		this.food_main_car_count_bg = food_main_car_count_bg;
		this.food_main_car_count = food_main_car_count;
		this.food_main_car_sum = food_main_car_sum;
		this.food_main_sale_price = food_main_sale_price;
		this.food_main_go_pay = food_main_go_pay;
		this.sale_price = price;
		DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("waimai.db")
				.setDbVersion(2)
				.setDbOpenListener(new DbManager.DbOpenListener() {
					@Override
					public void onDbOpened(DbManager db) {
						// 开启WAL
						db.getDatabase().enableWriteAheadLogging();
					}
				})
				.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
					}
				});
		db= x.getDb(daoConfig);
		setHandler();
	}

	// 重载函数，根据组和组内元素位置确定列表项数据
	public Object getItem(int section, int position) {
		return rightStr.get(section).get(position);
	}

	/**
	 * Returns the position within the section, so ids repeat across sections.
	 */
	public long getItemId(int section, int position) {
		return position;
	}

    public int getSectionCount() {
		// 组数
		return leftStr.size();
	}

    public int getCountForSection(int section) {
		// 每组中元素数量
		return rightStr.get(section).size();
	}

	/**
	 * Ignores convertView and looks the row up in shoppingCarMap; only on a miss is a row
	 * inflated, filled from rightStr and given its click listeners.
	 */
	public View getItemView(final int section, final int position, View convertView,
			final ViewGroup parent) {
		View v = convertView;
		// 右侧列表初始化和复用
		int key = 0; 
		for(int i = 0; i < section; i++)
			key += getCountForSection(i);
		key += position;
		v = shoppingCarMap.get(key);
		if (v==null) {
			final ViewHolder holder = new ViewHolder();
				v = ((LayoutInflater) parent.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.food_list_item, parent, false);
				holder.name = (TextView) v.findViewById(R.id.food_list_item_name);
				holder.sale = (TextView) v.findViewById(R.id.food_list_item_sale);
				holder.add = (TextView) v.findViewById(R.id.food_list_item_add);
				holder.price = (TextView) v.findViewById(R.id.food_list_item_price);
				holder.size = (TextView) v.findViewById(R.id.food_list_item_sale_count);
				holder.minus = (FrameLayout) v.findViewById(R.id.food_list_item_del);
			holder.name.setText(rightStr.get(section).get(position).name);
			holder.sale.setText(Html.fromHtml("已售"+rightStr.get(section).get(position).salecount+"份" + "  推荐 "+rightStr.get(section).get(position).commet));
			holder.price.setText(Html.fromHtml("<font " + " color=\"#FE6C0C\">" + rightStr.get(section).get(position).price + "</font>/份"));
			// Removes one unit; the button is made unclickable for the duration of the handler and
			// re-enabled on its last line.
			holder.minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.minus.setClickable(false);
					// A count already at 0 only hides the minus button and the quantity; the count
					// and BUY_SUM stay as they are.
					if(rightStr.get(section).get(position).count==0){
						holder.minus.setVisibility(View.GONE);
						holder.size.setVisibility(View.GONE);
					}else{
						//数量减一
						int ervery_count = --rightStr.get(section).get(position).count;
						
						//价格减
						BUY_SUM -= Double.parseDouble(rightStr.get(section).get(position).price);
						
						//数据库修改
						new Thread(new Runnable(){
							@Override
							public void run() {
								try {
									foodcar car = db.selector(foodcar.class).where("foodid", "=", rightStr.get(section).get(position).id)
											.and("loginid", "=", loginid)
											.and("shopid", "=", rightStr.get(section).get(position).shopid).findFirst();
									if(car != null)
										db.delete(car);
								} catch (Exception e) {
								}
							}
						}).start();
						if(ervery_count == 0){
							holder.minus.setVisibility(View.GONE);
							holder.size.setVisibility(View.GONE);
						}else{
							//设置数量
							holder.size.setText(""+ervery_count);
						}
					}
					//最下方的统计
					if(CLICK_NUM==0){
						food_main_car_count_bg.setVisibility(View.GONE);
						food_main_car_count.setVisibility(View.GONE);
						food_main_car_sum.setText(Html.fromHtml("您的购物车是空的"));
						food_main_sale_price.setVisibility(View.VISIBLE);
						food_main_go_pay.setVisibility(View.GONE);
					}else{
						CLICK_NUM--;
						food_main_car_count_bg.setVisibility(View.VISIBLE);
						food_main_car_count.setVisibility(View.VISIBLE);
						food_main_car_count.setText(""+CLICK_NUM);
						// When the last item is removed BUY_SUM is set to exactly 0, so neither
						// total branch below runs and the empty-cart text stays.
						if(CLICK_NUM==0){
							BUY_SUM = 0;
							food_main_car_count_bg.setVisibility(View.GONE);
							food_main_car_count.setVisibility(View.GONE);
							food_main_car_sum.setText(Html.fromHtml("您的购物车是空的"));
							food_main_go_pay.setVisibility(View.GONE);
						}
						// A positive total below the threshold hides the pay button; any other
						// non-zero total only updates the total text.
						if(BUY_SUM<sale_price&&BUY_SUM>0){
							food_main_car_sum.setText(Html.fromHtml("<font "+" color=\"#FE6C0C\">￥ "+BUY_SUM+"</font>"));
							food_main_go_pay.setVisibility(View.GONE);
						}else if(BUY_SUM!=0){
							food_main_car_sum.setText(Html.fromHtml("<font "+" color=\"#FE6C0C\">￥ "+BUY_SUM+"</font>"));
						}

						// Shortfall against the constructor's threshold, e.g. 20 - 12.5 shows
						// 还差7.5元起送; at 0 or below, the shortfall text is hidden and the pay button
						// shown.
						double cha_price = sale_price - BUY_SUM;
						if(cha_price>0){
							food_main_sale_price.setVisibility(View.VISIBLE);
							food_main_sale_price.setText("还差"+cha_price+"元起送");
						}else{
							food_main_sale_price.setVisibility(View.GONE);
							food_main_go_pay.setVisibility(View.VISIBLE);
							food_main_go_pay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
						}
					}
					holder.minus.setClickable(true);
				}
			});
			// Adds one unit: bumps CLICK_NUM, the food's count and BUY_SUM, refreshes the summary,
			// then stores a foodcar row.
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.add.setClickable(false);
					CLICK_NUM++;

					// 数量修改
					holder.minus.setVisibility(View.VISIBLE);
					holder.size.setVisibility(View.VISIBLE);
					
					int ervery_count = ++rightStr.get(section).get(position).count;
					holder.size.setText(""+ervery_count);
					
					BUY_SUM += Double.parseDouble(rightStr.get(section).get(position).price);

					food_main_car_count_bg.setVisibility(View.VISIBLE);
					food_main_car_count.setVisibility(View.VISIBLE);
					food_main_car_count.setText(""+CLICK_NUM);
					food_main_car_sum.setText(Html.fromHtml("<font "+" color=\"#FE6C0C\">￥ "+BUY_SUM+"</font>"));
					
					//送货价格之差
					double ext = Double.parseDouble(rightStr.get(section).get(position).sale_price);
					double cha_price = ext - BUY_SUM;
					if(cha_price>0){
						food_main_sale_price.setVisibility(View.VISIBLE);
						food_main_sale_price.setText("还差"+cha_price+"元起送");
					}else{
						food_main_sale_price.setVisibility(View.GONE);
						food_main_go_pay.setVisibility(View.VISIBLE);
						food_main_go_pay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
					}
					//数据库添加
					foodcar car = new foodcar();
					car.foodid = rightStr.get(section).get(position).id; 
					car.foodname = rightStr.get(section).get(position).name;
					car.foodprice = rightStr.get(section).get(position).price;
					car.shopid = rightStr.get(section).get(position).shopid;
					car.loginid = loginid;
					car.foodcount = 1;
					try {
						db.saveBindingId(car);
					} catch (Exception e) {
						e.printStackTrace();
					}
					holder.add.setClickable(true);
				}
			});
			// Cached before returning, so later calls for this key get this same view.
			shoppingCarMap.put(key, v);
		}
		return v;
	}

	/**
	 * Section titles reuse convertView when given; otherwise a header layout is inflated without a
	 * parent.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// 左侧列表初始化和复用
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.food_header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		layout.setClickable(false);
		TextView txtview = ((TextView) layout.findViewById(R.id.textItem));
		txtview.setText(leftStr.get(section));
		return layout;
	}

	/**
	 * Holds the row's child views for the click listeners, which capture it directly instead of
	 * storing it as a view tag.
	 */
	class ViewHolder {
		TextView name;
		TextView sale;
		TextView add;
		TextView price;
		TextView size;
		FrameLayout minus;
	}

	/**
	 * Set only by the longer constructor; used by both row click handlers.
	 */
	DbManager db;
	/**
	 * Tags every foodcar row that this adapter writes or looks up for deletion.
	 */
	String loginid = "04888882";

	/**
	 * 将View转换成bitmap
	 * @param view
	 * @return
	 */
	public Bitmap convertViewToBitmap(View view){
		// Measuring with UNSPECIFIED specs lets the view take its preferred size; it is then laid
		// out at the origin and its drawing cache returned as the bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	/**
	 * 获取wrapper
	 * @return
	 */
	private ViewGroup createAnimLayout() {
		// Transparent LinearLayout filling its parent, used as the container the moving view is
		// added to.
		LinearLayout animLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		return animLayout;
	}

	/**
	 * 按给定位置设置动画view的布局参数
	 * @param vg
	 * @param view
	 * @param location
	 * @return
	 */
	private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
		// Positions the view by margins: location[0] becomes the left margin and location[1] the
		// top margin, with WRAP_CONTENT size.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * set animation
	 * @param v
	 * @param start_location
	 */
	private void setAnim(final View v, int[] start_location) {
		// Wraps v in a fresh mask layout placed at start_location and moves it with combined X and
		// Y translations, showing v when the animation starts and hiding it when it ends.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		// end_location is newly allocated, so both its entries are 0: a start of (300, 500) gives
		// endX -260 and endY -500, moving the view to x = 40, y = 0 in the layout.
		int endX = 0 - start_location[0] + 40;
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		// Passing false lets X keep its linear interpolator and Y its accelerating one, which
		// together curve the path; the set's 800 ms duration applies to both.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);
		view.startAnimation(set);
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

			}
		});
	}

	@SuppressLint("HandlerLeak")
	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage (Message msg) {
				switch (msg.what) {

				}
			};
		};
	}
}

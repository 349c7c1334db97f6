/*
 * Screen listing the shops the current user has collected, loaded from the server on a worker
 * thread and handed back through a main-thread Handler. Message 1 carries the list JSON and
 * message 11 carries the delete result, which on success triggers a reload. An edit mode shows
 * checkboxes whose shop ids gather in check_set, and the delete button sends those ids to the
 * server. onCreate must create the handler and find the views before the first load starts,
 * because the reply touches both.
 */
package com.jallatix.waimai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.User;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableListView;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class waimai_collect_activity extends Activity {

	/**
	 * 数据
	 */
	private Handler handler;
	/**
	 * Adapter created once in setUI; each load swaps its list and redraws rather than building a
	 * new adapter.
	 */
	private CollectListAdapter imageListAdapter;
	private ArrayList<shop> shoplist;
	/**
	 * Edit-mode flag read by getView to show or hide the row checkboxes; toggling it needs
	 * notifyDataSetChanged to take effect.
	 */
	private boolean shop_is_checked_show = false;
	/**
	 * Ids of checked shops, kept apart from the row views so choices survive row recycling and
	 * leaving edit mode.
	 */
	private Set<String> check_set;

	/**
	 * UI部分
	 */
	private PullableListView collectListView;
	private RelativeLayout waimai_collect_loading;
	private RelativeLayout waimai_collect_none;
	private Button waimai_collect_layout_back;
	private Button waimai_collect_layout_edit;
	private Button waimai_collect_layout_ok;
	private Button waimai_collect_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_collect_layout);
		setHandler();
		setUI();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 这个方法用来处理消息
	 */
	private void setHandler() {
		// Built on the main thread with no Looper argument, so handleMessage runs on the UI thread
		// and may touch views posted from the worker threads.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The spinner is hidden for every reply, both a list load and a delete result.
				waimai_collect_loading.setVisibility(View.GONE);
				super.handleMessage(msg);
				switch (msg.what) {

				case 1:
					// 数据为空的时候处理
					try {
						// The body must be an object with a "common" array; a null or malformed
						// result throws and falls into the catch, which shows the empty view.
						JSONArray shoplistjsonarr = new JSONObject(
								(String) msg.obj).getJSONArray("common");
						int count = shoplistjsonarr.length();
						if (count == 0) {
							waimai_collect_none.setVisibility(View.VISIBLE);
							waimai_collect_layout_edit.setEnabled(false);
							imageListAdapter.setShopList(new ArrayList<shop>());
							imageListAdapter.notifyDataSetChanged();
							// Returning here skips the shared setShopList below, so an empty reply
							// leaves the list cleared and editing disabled.
							return;
						} else {
							waimai_collect_none.setVisibility(View.GONE);
						}
						// If parsing fails partway, the shops added before the failure are still
						// handed to the adapter below. If it fails before this line, the previous
						// list is shown, or null, which setShopList turns into an empty list.
						shoplist = new ArrayList<shop>();
						for (int i = 0; i < count; i++) {
							shop shop = new shop();
							JSONObject shopjson = shoplistjsonarr
									.getJSONObject(i);
							shop.id = shopjson.getString("id");
							shop.shopname = shopjson.getString("shopname");
							shop.address = shopjson.getString("address");
							shop.sale_price = shopjson.getString("sale_price");
							shop.start_time = shopjson.getString("start_time");
							shop.end_time = shopjson.getString("end_time");
							shop.is_runing = shopjson.getString("is_runing");
							shop.shop_msg = shopjson.getString("shop_msg");

							shop.content = shopjson.getString("content");
							shop.sale_phone1 = shopjson
									.getString("sale_phone1");
							shop.sale_phone2 = shopjson
									.getString("sale_phone2");
							shop.sale_extra_price = shopjson
									.getString("sale_extra_price");
							shop.market_ids = shopjson.getString("market_id");
							// The logo field from the server is a relative path, joined here to
							// the base address so the image loader gets a full URL.
							shop.shop_logo = com.jallatix.utils.MyString.server("http://203.0.113.11:9999/waimai/")
									+ shopjson.getString("shop_logo");
							// Every shop in this list is by definition collected, so any non-empty
							// marker string sets the flag true.
							shop.setIscollect("shoucang");
							shoplist.add(shop);

						}
					} catch (Exception e) {
						waimai_collect_none.setVisibility(View.VISIBLE);
					}
					imageListAdapter.setShopList(shoplist);
					imageListAdapter.notifyDataSetChanged();

					break;

				case 11:
					// A reply of "1" means the delete succeeded. The selection is cleared before
					// reloading so removed ids don't stay checked; on failure the selection is
					// kept for a retry.
					if (((String) msg.obj).equals("1")) {
						DefaultToast.longToast(waimai_collect_activity.this,
								"删除成功");
						check_set.clear();
						getData();
					} else {
						DefaultToast.longToast(waimai_collect_activity.this,
								"删除失败,请重试");
					}
					break;

				}
			}
		};
	}

	/**
	 * 这个方法用来设置UI
	 */
	private void setUI() {
		waimai_collect_loading = (RelativeLayout) findViewById(R.id.waimai_collect_loading);
		waimai_collect_none = (RelativeLayout) findViewById(R.id.waimai_collect_none);

		collectListView = (PullableListView) findViewById(R.id.waimai_collect_list);
		imageListAdapter = new CollectListAdapter(this);
		collectListView.setAdapter(imageListAdapter);
		collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(waimai_collect_activity.this,
						Food_Activity.class);
				// The shop goes across as a Serializable extra, which is why the shop class
				// implements Serializable.
				intent.putExtra("shop", (shop) imageListAdapter.getItem(position));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		});

		waimai_collect_layout_back = (Button) findViewById(R.id.waimai_collect_layout_back);
		waimai_collect_layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// 设置动画
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		check_set = new HashSet<String>();
		waimai_collect_layout_edit = (Button) findViewById(R.id.waimai_collect_layout_edit);
		waimai_collect_layout_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only flips the mode and button visibility; notifyDataSetChanged makes getView
				// redraw each row with its checkbox shown.
				shop_is_checked_show = true;
				waimai_collect_layout_edit.setVisibility(View.GONE);
				waimai_collect_layout_ok.setVisibility(View.VISIBLE);
				waimai_collect_del.setVisibility(View.VISIBLE);
				imageListAdapter.notifyDataSetChanged();
			}
		});

		waimai_collect_layout_ok = (Button) findViewById(R.id.waimai_collect_layout_ok);
		waimai_collect_layout_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving edit mode hides the checkboxes but doesn't clear check_set, so earlier
				// choices reappear on the next edit.
				shop_is_checked_show = false;
				waimai_collect_layout_ok.setVisibility(View.GONE);
				waimai_collect_layout_edit.setVisibility(View.VISIBLE);
				waimai_collect_del.setVisibility(View.GONE);
				imageListAdapter.notifyDataSetChanged();
			}
		});

		waimai_collect_del = (Button) findViewById(R.id.waimai_collect_del);
		waimai_collect_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This guard also keeps the id string below non-empty, so stripping its last
				// character is valid.
				if (check_set.size() == 0) {
					DefaultToast.longToast(waimai_collect_activity.this,
							"没有商铺被选中");
					return;
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						StringBuilder sb = new StringBuilder();
						for (String shopid : check_set) {
							sb.append(shopid).append(",");
						}

						// Joins the ids and drops the trailing comma, for example {"3","7"} gives
						// "3,7," and then "3,7". HashSet order is unspecified, so the id order in
						// the request may vary.
						String shopids = sb.toString().substring(0,
								sb.toString().length() - 1);
						

						String delCollectByUser = com.jallatix.utils.MyString.server("http://203.0.113.11:9999/waimai/")
								+ "delCollect.php?" + "userid="
								+ User.userId + "&shopids=" + shopids
								+ "&verfication=YOUR_VERIFICATION_KEY";
						String result = MyIo.HttpGet(delCollectByUser);

						// Result text, possibly null, is posted to the UI thread as message 11.
						Message msg = handler.obtainMessage();
						msg.what = 11;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}).start();

			}
		});

	}

	/**
	 * 这个方法用来设置数据
	 */
	private void getData() {
		// 获得刚刷新好的数据
		waimai_collect_loading.setVisibility(View.VISIBLE);
		// Network call runs off the main thread, and its raw result is posted back as message 1
		// for parsing on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String getCollectByUser = com.jallatix.utils.MyString.server("http://203.0.113.11:9999/waimai/")
						+ "getCollectByUser.php?" + "userid=" + User.userId
						+ "&verfication=YOUR_VERIFICATION_KEY";
				String result = MyIo.HttpGet(getCollectByUser);

				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private class CollectListAdapter extends BaseAdapter {
		private ArrayList<shop> shoplist;
		private final LayoutInflater mInflater;
		private Context mContext;

		public CollectListAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			shoplist = new ArrayList<shop>();
		}

		/**
		 * A null list is replaced with an empty one so getCount never fails.
		 */
		public void setShopList(ArrayList<shop> shoplist) {
			// 数据加载失败时列表可能为null
			this.shoplist = shoplist != null ? shoplist : new ArrayList<shop>();
		}

		@Override
		public int getCount() {
			return shoplist.size();
		}

		@Override
		public Object getItem(int position) {
			return shoplist.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			CollectItemHolder holder;
			// Holder pattern: child views are looked up once per inflated row and reused through
			// the tag when the list recycles a row.
			if (view == null) {
				view = mInflater.inflate(R.layout.shop_collect_item, null);
				holder = new CollectItemHolder();
				holder.imglogo = (ImageView) view
						.findViewById(R.id.layout_shop_logo);
				holder.shopname = (TextView) view
						.findViewById(R.id.layout_shop_name);
				holder.cheap = (TextView) view
						.findViewById(R.id.layout_shop_cheap);
				holder.isruning = (TextView) view
						.findViewById(R.id.layout_shop_isruning);
				holder.gettime = (TextView) view
						.findViewById(R.id.layout_shop_time);
				holder.smallprice = (TextView) view
						.findViewById(R.id.layout_shop_sale);
				holder.ischeck = (CheckBox) view
						.findViewById(R.id.layout_shop_check);
				view.setTag(holder);
			} else {
				holder = (CollectItemHolder) view.getTag();
			}

			holder.shopname.setText(shoplist.get(position).shopname);

			try {

				// Times such as "09:30" and "21:30" become 930 and 2130 and are compared with
				// StringWaiMai.getTimeInt(), inclusive at both ends. Inside that window the shop
				// reads open only when is_runing is "1".
				if (StringWaiMai.getTimeInt() <= Integer
						.parseInt(shoplist.get(position).end_time.replaceAll(
								":", ""))
						&& StringWaiMai.getTimeInt() >= Integer
								.parseInt(shoplist.get(position).start_time
										.replaceAll(":", ""))) {
					if (!shoplist.get(position).is_runing.equals("1")) {
						holder.isruning.setTextColor(Color.parseColor("#cccccc"));
						holder.isruning.setText("餐厅休息");

					} else {
						holder.isruning.setTextColor(Color.parseColor("#FE6C0C"));
						holder.isruning.setText("正在营业");

					}
				} else {
					holder.isruning.setTextColor(Color.parseColor("#cccccc"));
					holder.isruning.setText("餐厅休息");

				}

				holder.gettime.setText("营业时间：" + shoplist.get(position).start_time
						+ "-" + shoplist.get(position).end_time);
			} catch (Exception e) {
				// Null or unparsable hours end up here, and the row is shown as open all day.
				holder.gettime.setText("营业时间：全部时间");
				holder.isruning.setTextColor(Color.parseColor("#FE6C0C"));
				holder.isruning.setText("正在营业");
			}
			holder.smallprice.setText(Html.fromHtml("起送价为"
					+ shoplist.get(position).sale_price + "元,    "
					+ "配送费" + shoplist.get(position).sale_extra_price + "元"));

			// Logo is fetched and bound asynchronously by the xUtils image loader, keyed by the
			// full URL built during parsing.
			x.image().bind(holder.imglogo, shoplist.get(position).shop_logo);

			if (shop_is_checked_show) {
				holder.ischeck.setVisibility(View.VISIBLE);
				holder.ischeck.setEnabled(true);
			} else {
				holder.ischeck.setVisibility(View.GONE);
				holder.ischeck.setEnabled(false);
			}

			// Clears the listener from the recycled row's previous shop first, otherwise
			// setChecked below would fire it and add or remove the wrong shop's id in check_set.
			holder.ischeck.setOnCheckedChangeListener(null);
			holder.ischeck.setChecked(check_set.contains(shoplist.get(position).id));
			holder.ischeck.setBackgroundResource(holder.ischeck.isChecked() ? R.drawable.sex_sel : R.drawable.sex_nor);
			// The tag carries this row's shop id, so the listener reads the id of whichever shop
			// the row currently shows.
			holder.ischeck.setTag(shoplist.get(position).id);
			holder.ischeck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (isChecked) {
								buttonView.setBackgroundResource(R.drawable.sex_sel);
								check_set.add(buttonView.getTag().toString());
							} else {
								buttonView.setBackgroundResource(R.drawable.sex_nor);
								check_set.remove(buttonView.getTag().toString());
							}
						}
					});

			return view;
		}

	}

	private class CollectItemHolder {
		private TextView isruning;
		private TextView cheap;
		private TextView gettime;
		private ImageView imglogo;
		private TextView shopname;
		private TextView smallprice;
		private CheckBox ischeck;
	}

	@Override
	public void onBackPressed() 
	{
		// Runs finish and the slide-out animation before the default back handling.
		finish();
		//设置动画
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}

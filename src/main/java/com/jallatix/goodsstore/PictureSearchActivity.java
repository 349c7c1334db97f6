/*
 * Shows a paged list of goods found by an image search for the picture URL passed in the intent,
 * and opens a goods detail page when a row is tapped. On creation it requests page one. getData
 * fetches each page on a worker thread and posts the raw text to the handler, which runs on the
 * main thread. The handler parses the items into two parallel lists and then posts itself a
 * success (what=2) or error (what=3) message that updates the adapter, the pull-to-refresh layout
 * and the progress bar. arg1 carries the load type through every step: 1 for refresh, 2 for load
 * more.
 */
package com.jallatix.goodsstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DuitangInfo;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ScaleImageView;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableGridView;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class PictureSearchActivity extends CheckWifiActivity implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener {

	private PullableGridView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	Handler handler;
	ImageButton back ;
	LinearLayout progressbarLayout;
	ImageButton goods_activity_to_top;

	Intent intent;
	String picurl;
	/**
	 * Both totals are copied from the response's "page" object as strings and stay "0" until the
	 * first successful parse; onLoadMore and the empty-page check parse them with Integer.valueOf.
	 */
	String threadSum = "0";
	String totalPage = "0";
	/**
	 * Page number of the last request, advanced before a load-more request and wound back if that
	 * request fails.
	 */
	private int currentPage = 1;
	PullToRefreshLayout pullToRefreshLayout;
	/**
	 * duitangs feeds the adapter and list holds each item's id; entries are added to both in the
	 * same loop, so index i in one matches index i in the other.
	 */
	List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_search);
		// The handler must exist before AddItemToContainer starts a request, because getData posts
		// to it.
		setHandler();
		sp = this.getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		setUi();
		// The first page is requested as type 2 (load more), so it appends to the empty lists
		// rather than clearing them.
		AddItemToContainer(currentPage, 2);

	}
	private void setUi() {
		intent = getIntent();
		picurl = intent.getStringExtra("picurl");
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		progressbarLayout = (LinearLayout) findViewById(R.id.picture_search_pb);
		TextView title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("图片搜索列表");
		goods_activity_to_top = (ImageButton) findViewById(R.id.picture_search_to_top);

		// 重新设置适配器，回到列表顶部
		goods_activity_to_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAdapterView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		});
		back.setOnClickListener(this);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.store_refreshlayout);
		pullToRefreshLayout.setOnRefreshListener(this);
		mAdapterView = (PullableGridView) findViewById(R.id.proListViewStore);

		mAdapter = new StaggeredAdapter(mAdapterView, duitangs);

		mAdapterView.setNumColumns(1);

		mAdapterView.setAdapter(mAdapter);
		mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is used directly in list, which relies on list staying in step with the
				// adapter's duitangs.
				HashMap<String, Object> hash = list.get(position);

				Intent intent = new Intent(PictureSearchActivity.this,Goods_Online_Detail_View.class);
				intent.putExtra("shopid", hash.get("id").toString());
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}
	/**
	 * Type 1 resets to page one and empties both lists before requesting; any other type requests
	 * pageindex, for example page 3 gives "&cpage=3&pageSize=10".
	 */
	private void AddItemToContainer(int pageindex, int type) {

		String url = null;
		if (type == 1) {
			currentPage = 1;
			duitangs.clear();
			list.clear();
			mAdapter.notifyDataSetChanged();
			url = MyString.server("http://img.shop.example/ajaxlist.html?url=")+picurl+"&cpage=1&pageSize=10";
		} else {
			url = MyString.server("http://img.shop.example/ajaxlist.html?url=")+picurl+"&cpage="+ pageindex + "&pageSize=10";
		}

		Log.i("url", url);
		getData(url,type);

	}
    /**
     * 从服务器取Json数据，交给handler处理
     * @param apiString 请求地址
     * @param mtype 1为下拉刷新，2为加载更多
     */
    void getData(final String apiString, final int mtype){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the HTTP fetch runs on this thread; parsing and list changes happen in
					// the handler on the thread that created it. An exception here is logged and
					// reported as a what=3 server-error message.
					String resString = MyIo.HttpGet(apiString);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = resString;
					msg.arg1 = mtype;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.d("jsonErr", e.toString());
					handler.sendMessage(handler.obtainMessage(3, mtype, 0));
				}
			}
		}).start();
    }
	/**
	 * Starts true so a load-more gesture before the first response only closes the indicator; both
	 * handler result branches set it back to false.
	 */
	boolean isLoading = true;
	private void setHandler() {
		// Created with no explicit Looper, so it binds to the thread that runs setHandler, which
		// is the UI thread from onCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Message message1 = new Message();
					message1.arg1 = msg.arg1;
					message1.what = 7;
					// Raw text containing "Server Error" becomes error code 0, and text without
					// "data" becomes code 1; both are checked before any JSON parsing.
					if (msg.obj.toString().indexOf("Server Error") >= 0) {
						message1.what = 3;
						message1.arg2 = 0;
					} else if (msg.obj.toString().indexOf("data") < 0) {
						message1.what = 3;
						message1.arg2 = 1;
					} else {
						try {
							JSONObject jsObject = null;
							if (msg.obj.toString() != null) {
								jsObject = new JSONObject(msg.obj
										.toString());
								JSONObject pageJsonObject = jsObject
										.getJSONObject("page");
								threadSum = pageJsonObject.getString(
										"totalCount").trim();

								totalPage = pageJsonObject.getString(
										"totalPage").trim();
								JSONArray dataJson = pageJsonObject
										.getJSONArray("data");

								// 判断数据是否取到
								if (dataJson.length() <= 0) {
									// 沒有取到数据

									message1.what = 3;
									// 判断是否已经加载最后一页了
									if (list.size() > 0 && currentPage >= Integer.valueOf(totalPage)) {
										message1.arg2 = 3;// 已经加载最后一页了
									} else {
										message1.arg2 = 2;// 沒有取到要要显示的商品
									}

								} else {
									for (int i = 0; i < dataJson.length(); i++) {
										JSONObject newsInfoLeftObject = dataJson
												.getJSONObject(i);
										DuitangInfo newsInfo1 = new DuitangInfo();
										JSONObject searchProductBo = newsInfoLeftObject
												.getJSONObject("searchProductBo");
										// 如果是高清图片服务器的地址,说明是高清图
										if (searchProductBo.getString("picture2").contains("hd.shop.example")){
											newsInfo1.setIsrc(searchProductBo
													.isNull("picture2") ? "" :searchProductBo
															.getString("picture2"));
										}else {
											// 把这个小图片转换成适合大小的图片
											newsInfo1.setIsrc(searchProductBo
													.isNull("picture2") ? "" :MyString.toSelecctImagPath(searchProductBo
															.getString("picture2")));
										}

										newsInfo1.setMsg(searchProductBo
												.isNull("title") ? "" :searchProductBo
														.getString("title"));
										newsInfo1.setMsgFirst(searchProductBo
												.isNull("sellPrice") ? "" :searchProductBo
														.getString("sellPrice"));
										// 设置起售数量 多少多少钱一个
										newsInfo1.setSalemin(searchProductBo
												.isNull("startNum") ? "" : searchProductBo
														.getString("startNum"));
										newsInfo1.setMetric(searchProductBo
												.isNull("metric") ? "" : searchProductBo
														.getString("metric"));

										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("id",
												searchProductBo
														.getString("id"));
										list.add(map);
										duitangs.add(newsInfo1);
									}// end for
									// Only a non-empty data array reaches the success code; the
									// new items are already in both lists at this point.
									message1.what = 2;// 有数据
								}
							}
						} catch (JSONException e) {
							message1.what = 3;
							message1.arg2 = 2;// 沒有取到要要显示的商品
							e.printStackTrace();
						}
					}
					// The result goes back through the same handler, so all list and view updates
					// happen in cases 2 and 3.
					handler.sendMessage(message1);
					break;
				case 2:
					// 添数据
					if (msg.arg1 == 1) {
						// A refresh closes the pull-down indicator, and a load-more closes the
						// bottom one; either way the adapter is notified of the items added in
						// case 1.
						mAdapter.notifyDataSetChanged();
						pullToRefreshLayout.refreshFinish(0);
					} else if (msg.arg1 == 2) {
						pullToRefreshLayout
								.loadmoreFinish(0);
						mAdapter.notifyDataSetChanged();
					}
					isLoading = false;
					if (progressbarLayout.getVisibility() == View.VISIBLE) {
						progressbarLayout.setVisibility(View.GONE);
					}
					break;
				case 3:
					if (msg.arg1 == 1) {
						pullToRefreshLayout
								.refreshFinish(0);
					} else if (msg.arg1 == 2) {
						pullToRefreshLayout
								.loadmoreFinish(0);
						// onLoadMore raised currentPage before requesting, so a failed page 3
						// drops it back to 2 and the next pull asks for page 3 again. It never
						// goes below 1.
						if (currentPage > 1) {
							currentPage--;
						}
					}
					if (msg.arg2 == 0) {
						DefaultToast.shortToast(PictureSearchActivity.this, "服务器出错，暂时无法请求，请稍后尝试");
					} else if (msg.arg2 == 1) {
						DefaultToast.shortToast(PictureSearchActivity.this, "无法从服务器获取相关数据");
					} else if (msg.arg2 == 2) {
						DefaultToast.shortToast(PictureSearchActivity.this, "此分类暂时没有商品");
					} else if (msg.arg2 == 3) {
						DefaultToast.shortToast(PictureSearchActivity.this, "商品已全部显示");
					}
					isLoading = false;
					if (progressbarLayout.getVisibility() == View.VISIBLE) {
						progressbarLayout.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

		// Pulling down only closes the indicator; no request is made and the list is kept.
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (!isLoading) {
			isLoading = true;
			// Stops once the loaded count reaches the server total; for example, with totalCount
			// "23" and 20 items loaded, page 3 is requested, and with 23 loaded a toast is shown
			// instead.
			if (list.size() >= Integer.valueOf(threadSum)) {
				DefaultToast.shortToast(PictureSearchActivity.this, "数据已加载完全");
				pullToRefreshLayout.loadmoreFinish(0);
				isLoading = false;
			} else {
				AddItemToContainer(++currentPage, 2);
			}
		} else {
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ScaleImageView imageView;
		TextView contentView, MessageFirstView, shopName, saleSmall;
	}

	/**
	 * mInfos holds the same list object as duitangs, so items the handler adds appear after
	 * notifyDataSetChanged.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private List<DuitangInfo> mInfos;
		private PullableGridView mListView;

		public StaggeredAdapter(PullableGridView xListView,
				List<DuitangInfo> infos) {
			mInfos = infos;
			mListView = xListView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DuitangInfo duitangInfo = mInfos.get(position);
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				LayoutInflater layoutInflator = LayoutInflater.from(parent
						.getContext());
				view = layoutInflator.inflate(R.layout.infos_list_line, null);
				holder = new ViewHolder();
				holder.imageView = (ScaleImageView) view
						.findViewById(R.id.news_pic);
				holder.contentView = (TextView) view
						.findViewById(R.id.news_title);
				holder.MessageFirstView = (TextView) view
						.findViewById(R.id.news_message);
				holder.saleSmall = (TextView) view
						.findViewById(R.id.news_message_sale);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.contentView.setText(duitangInfo.getMsg());
			holder.MessageFirstView.setTextColor(Color.rgb(215, 76, 33));
			holder.contentView.setVisibility(View.VISIBLE);
			holder.MessageFirstView.setVisibility(View.VISIBLE);
			// An empty price, set when sellPrice is null, shows a contact-the-seller text and
			// hides the minimum-order line.
			if (duitangInfo.getMsgFirst().equals("")) {
				holder.MessageFirstView.setText("价格请与商家联系");
				holder.saleSmall.setVisibility(View.GONE);
			} else {
				holder.saleSmall.setVisibility(View.VISIBLE);
				// The price is divided by 100, so a sellPrice of "1250" displays as ￥12.5.
				holder.MessageFirstView.setText("￥"
						+ (Double.valueOf(duitangInfo.getMsgFirst()) / 100.0));
			}
			// The xUtils image loader fills the row image from the stored address using the
			// imageOptions settings.
			x.image().bind(holder.imageView, duitangInfo.getIsrc(), imageOptions);
			// Joins the start quantity, the unit and a fixed suffix, for example "10" plus the
			// metric value; empty fields add nothing.
			holder.saleSmall.setText(duitangInfo.getSalemin()
					+ duitangInfo.getMetric() + "起购");
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the top bar back button is handled; it closes the activity with a slide-right
		// transition.
		switch (v.getId()) {
		case R.id.top_nav1_back:
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

}

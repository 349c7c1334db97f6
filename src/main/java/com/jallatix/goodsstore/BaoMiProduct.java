/*
 * Shows one shop's products in a single-column pullable grid, fetched page by page from the
 * server. onCreate reads the shop id from the intent and requests page 1. getData runs the HTTP
 * GET on a background thread and posts the response text to the handler. The handler appends the
 * parsed rows to the shared duidangs list, rebuilds the adapter and, while pages remain, requests
 * the next page. currentPage, totalPage and isLoading are shared by the handler and onLoadMore,
 * and both of them advance currentPage. Tapping a row opens the detail screen with that row's
 * product id.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ScaleImageView;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableGridView;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class BaoMiProduct extends CheckWifiActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener{
	Intent intent,adintent;	
	ImageButton back;
	PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Rows behind the grid, each a map with keys id, sellPrice, picture1, title and bitmap. Pages
	 * are only appended, and the click listener indexes this list by row position.
	 */
	ArrayList<HashMap<String, Object>> duidangs = new ArrayList<HashMap<String, Object>>();
	int firstIndex = 0, lastIndex = 0, st = 1;
	/**
	 * isLoading starts true, so onLoadMore does nothing until the first page has been handled.
	 */
	boolean isLoading = true,isshow=true,isisshow = true;
	private PullableGridView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	Handler handler;
	SharedPreferences sp;
	/**
	 * 1-based number of the last page requested.
	 */
	private int currentPage = 1;
	/**
	 * Page count reported by the server. It stays 0 until the first response is parsed, so
	 * onLoadMore cannot request more before then.
	 */
	private int totalPage = 0;
	LinearLayout progressbarLayout;
	boolean istoshow;
	RelativeLayout layout_advert;
	TextView top_nav1_title;
	String shopid;
	ArrayList<HashMap<String, Object>> mInfos = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		sp = getSharedPreferences("jallatix.xml", Activity.MODE_PRIVATE);
		// The handler must exist before AddItemToContainer runs, since the background thread posts
		// to it.
		setHandler();
		shopid=getIntent().getStringExtra("shopid");
		setUi();
		duidangs.clear();
		AddItemToContainer(currentPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1000:
					try {
						// msg.obj is the raw response text. It must contain productdetaillist and
						// productsinfo.totalPage, otherwise the catch below reports a load
						// failure.
						JSONObject object, jsonObject, jsObject = new JSONObject(
								msg.obj.toString());
						HashMap<String, Object> hashMap;
						JSONArray Res = jsObject
								.getJSONArray("productdetaillist");
						JSONObject productsinfo=jsObject.getJSONObject("productsinfo");
						totalPage=productsinfo.getInt("totalPage");
						int arr = Res.length();
						if (arr < 1)
							Toast.makeText(BaoMiProduct.this, "暂时没有数据",
									Toast.LENGTH_SHORT).show();
						for (int i = 0; i < arr; i++) {
							object = Res.getJSONObject(i);
							jsonObject = object.getJSONObject("productDetailVO");
							hashMap = new HashMap<String, Object>();
							hashMap.put("id", object.getString("id"));
							// A priceType other than "1" shows a contact-the-seller text instead
							// of a price. Otherwise sellPrice is divided by 100, so "1250" is
							// stored as "12.5".
							if(!jsonObject.getString("priceType").equals("1"))
							{
								hashMap.put("sellPrice","价格请与商家联系");
							}else{
							 String sellPrice=jsonObject.getString("sellPrice");
							 hashMap.put("sellPrice", "" + (Double.valueOf(sellPrice)/100));
							}
							String pictureString;
							// Paths that already contain that host are kept as they are; all
							// others go through toSelecctImagPath. getView passes the stored path
							// through it again.
							if (jsonObject.getString("picture1").contains("hd.jallatix.com"))
								pictureString=jsonObject.getString("picture1");
							else 
								pictureString= MyString.toSelecctImagPath(jsonObject.getString("picture1"));
							hashMap.put("picture1",pictureString);
							hashMap.put("title", jsonObject.getString("title"));
							hashMap.put("bitmap", null);
							duidangs.add(hashMap);
						}
						// A new adapter over the same list is set on every page, so the grid shows
						// all rows loaded so far.
						mAdapter = new StaggeredAdapter(duidangs);
						mAdapterView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// isLoading is cleared before the automatic next-page request below, so a
						// pull can also request a page while that one is in flight.
						isLoading = false;
						if (progressbarLayout.getVisibility() == View.VISIBLE)
							progressbarLayout.setVisibility(View.GONE);
						// The next page is requested automatically while totalPage > currentPage.
						// With totalPage 3, page 1 triggers page 2, page 2 triggers page 3, and then
						// the end toast is shown.
						if (totalPage>currentPage) {
							AddItemToContainer(++currentPage);
						} else {
							Toast.makeText(BaoMiProduct.this, "已加载完所有数据",
									Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						Log.d("jsonErr", e.toString());
						loadFailed();
					}
					break;
				case 1001:
					Toast.makeText(BaoMiProduct.this, "已加载完所有数据",
							Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void setUi() {
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		progressbarLayout = (LinearLayout) findViewById(R.id.progressbarLayout);
		top_nav1_title=(TextView)findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("保密商品列表");
		back.setOnClickListener(this);
		mAdapterView = (PullableGridView) findViewById(R.id.proListViewStore);
		mAdapter = new StaggeredAdapter(duidangs);
		mAdapterView.setNumColumns(1);
		mAdapterView.setAdapter(mAdapter);		
		mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position maps straight into duidangs because the adapter wraps that same
				// list.
				HashMap<String, Object> item = duidangs.get(position);
				Intent intent = new Intent(BaoMiProduct.this,
						Goods_Online_Detail_View.class);
				intent.putExtra("shopid", item.get("id").toString());
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_nav1_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

	/**
	 * Only a successful GET posts message 1000. A failed request is only logged and sends nothing,
	 * so isLoading keeps its value and no failure toast appears.
	 */
	void getData(final String apiString) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String resString = MyIo.HttpGet(apiString);
					Message msg = new Message();
					msg.what = 1000;
					msg.obj = resString;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.d("jsonErr", e.toString());
				}
			}
		}).start();
	}

	private void loadFailed() {
		isLoading = false;
		progressbarLayout.setVisibility(View.GONE);
		Toast.makeText(BaoMiProduct.this, "加载失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按回退键退出当前活动
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@SuppressWarnings("deprecation")
	public class StaggeredAdapter extends BaseAdapter {

		/**
		 * Set to the caller's list in the constructor, not a copy, so rows added to duidangs show
		 * after notifyDataSetChanged.
		 */
		ArrayList<HashMap<String, Object>> mInfos = new ArrayList<HashMap<String, Object>>();

		public StaggeredAdapter(ArrayList<HashMap<String, Object>> list) {
			mInfos = list;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			HashMap<String, Object> itemMap = mInfos.get(position);
			// A new row view is inflated only when none is being recycled; recycled views carry
			// their ViewHolder in the tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.infos_list_line, null);	
				LinearLayout linearLayout=(LinearLayout)convertView.findViewById(R.id.news_list);
				linearLayout.setBackgroundColor(Color.WHITE);
				holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
				holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
				holder.MessageFirstView = (TextView) convertView.findViewById(R.id.news_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.contentView.setText(itemMap.get("title").toString());	
			holder.MessageFirstView.setTextColor(Color.rgb(215, 76, 33));
			holder.contentView.setVisibility(View.VISIBLE);
			holder.MessageFirstView.setVisibility(View.VISIBLE);
			// The contact-seller text is shown unchanged, while numeric prices get the rmb string
			// as a prefix, for example the prefix followed by "12.5".
			if (itemMap.get("sellPrice").toString()
					.equals("价格请与商家联系"))
				holder.MessageFirstView.setText(itemMap.get("sellPrice")
						.toString());
			else
				holder.MessageFirstView.setText(getString(R.string.rmb)
						+ itemMap.get("sellPrice").toString());
			holder.imageView.setBackgroundResource(R.drawable.shangpu_solid);
			// imageOptions comes from CheckWifiActivity.onCreate, so its placeholder is used while
			// loading and on failure.
			x.image().bind(holder.imageView, MyString.toSelecctImagPath(itemMap.get("picture1").toString()),imageOptions);
			return convertView;
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView MessageFirstView;
			TextView contentView;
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
		public long getItemId(int arg0) {
			// Every row reports id 0; clicks use the position instead.
			return 0;
		}

	}

	/**
	 * pageindex is 1-based and is sent as cpage along with the shop id from the intent.
	 */
	private void AddItemToContainer(int pageindex) {
		String url = MyString.APP_SERVER_PATH
				+ "shopdetail/newshopproduct_j.htm?shopId=" + shopid + "&cpage="
				+ pageindex;
		getData(url);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down refresh reloads nothing and is finished at once with state 0.
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The guard stops overlapping pull requests. The handler clears it once a page has been
		// parsed.
		if (!isLoading) {
			isLoading = true;
			if (totalPage>currentPage) {
				AddItemToContainer(++currentPage);
			} else {
				// Message 1001 only shows the all-loaded toast. The load-more state is finished
				// here, but not on the path above that requests a page.
				Message msg = new Message();
				msg.what = 1001;
				handler.sendMessage(msg);
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}

	}
	

}

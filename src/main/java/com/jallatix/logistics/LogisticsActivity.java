/*
 * Shows a paged list of route listings fetched as JSON, and opens detail, courier-lookup and
 * city-picker screens from it. onCreate builds the handler, then the views, then starts the first
 * fetch. initData runs the HTTP GET on a new thread and posts the raw text to the handler, which
 * parses it on the main thread, appends rows to the shared list and attaches or refreshes the
 * adapter. The scroll listener calls initData again at the last row, using the page counter and
 * the loading layout's visibility as its guard.
 */
package com.jallatix.logistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.kuaidi100.kuaidi_Activity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.SerializableMap;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends Activity {
	/**
	 * Next page to request; it starts at 1 and is incremented on the worker thread after each
	 * request, so it is already one ahead when the handler runs.
	 */
	int page = 1;// 页码值
	int total = 0;// 总条数
	/**
	 * Set from each response and compared with page by the scroll listener, which stops loading
	 * once page passes it.
	 */
	int totalPage = 0;// 总页码
	int firstResult = 0;// 当前开始条数
	int pageSize = 0;// 每页显示多少条

	Handler handler;
	LogisticasAdapter logisticasAdapter = new LogisticasAdapter();
	/**
	 * Scratch row map, replaced with a new HashMap for each parsed item before that item is added
	 * to list.
	 */
	HashMap<String, Object> map = null;

	/**
	 * Rows from all fetched pages in arrival order; it is only appended to, and both the adapter
	 * and the item click listener read it by position.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	private ListView logistics_lv;
	private LinearLayout logistics_load_layout;
	private Button top_nav1_zhongchou;
	private Button search_city;
	Intent intent;
	/**
	 * From the isShow extra: true requests without a city filter and shows the city button; false
	 * filters by the cityName extra and hides the button.
	 */
	boolean isShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_activity);
		// The handler must exist before initData starts its thread, and initUi must set intent and
		// the loading layout that initData uses.
		setHandler();// handler
		initUi();
		initData();
	}

	public void initUi() {
		intent = getIntent();
		isShow = intent.getBooleanExtra("isShow", false);
		((TextView) findViewById(R.id.top_nav1_title)).setText("直通车");
		top_nav1_zhongchou = (Button) findViewById(R.id.top_nav1_zhongchou);
		top_nav1_zhongchou.setText("快递查询");
		top_nav1_zhongchou.setVisibility(View.VISIBLE);

		top_nav1_zhongchou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LogisticsActivity.this, kuaidi_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}
		});

		// 返回按钮
		ImageButton back_bt = (ImageButton) findViewById(R.id.top_nav1_back);
		back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		logistics_load_layout = (LinearLayout) findViewById(R.id.logistics_load_layout);
		logistics_lv = (ListView) findViewById(R.id.logistics_lv);

		logistics_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes list directly because the adapter shows list rows one to
				// one.
				HashMap<String, Object> mapTo = list.get(position);
				Intent intent = new Intent(LogisticsActivity.this,
						LogisticsDetailActivity.class);
				// The row map is wrapped in SerializableMap so it can travel as a Bundle extra
				// under the key map.
				SerializableMap myMap = new SerializableMap();
				// map是传过来的map数组
				myMap.setMap(mapTo);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", myMap);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}
		});

		// 加载更多
		logistics_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					int lastVisiblePosition = logistics_lv
							.getLastVisiblePosition();
					int lvLen = logistics_lv.getCount();
					// Loads more only when the last row is visible, page has not passed totalPage
					// and no request is in flight, which the visible loading layout signals; e.g.
					// with totalPage 3, loads run for pages 2 and 3 and stop once page reaches 4.
					if (lastVisiblePosition == lvLen - 1 && page <= totalPage
							&& logistics_load_layout.getVisibility() != View.VISIBLE) {

						initData();

					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		search_city = (Button) findViewById(R.id.search_city);

		if (isShow) {
			search_city.setVisibility(View.VISIBLE);
		} else {
			search_city.setVisibility(View.GONE);
		}

		search_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LogisticsActivity.this,
						LogisticsCityActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}
		});

	}

	String cityName = "";// 城市名称

	public void initData() {
		// Stays shown until the handler runs, which also keeps the scroll listener from starting a
		// second request meanwhile.
		logistics_load_layout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlApi;

				if (isShow) {
					// 不按城市筛选
					urlApi = MyString.server("http://che.jallatix.com/carLine/ajaxPage.html?recCity=&currPage=")
							+ page;
				} else {

					// Read on every fetch; a missing extra becomes an empty string, so the URL
					// still carries an empty recCity.
					cityName = intent.getStringExtra("cityName");
					if (cityName == null)

						cityName = "";

					urlApi = MyString.server("http://che.jallatix.com/carLine/ajaxPage.html?recCity=")
							+ URLEncoder.encode(cityName)
							+ "&currPage="
							+ page;

				}

				Logger.getLogger(getClass()).d("直通车-------urlApi-------%s", urlApi);

				// Blocking network call, which is why it runs off the main thread; its result goes
				// to the handler unparsed.
				String resout = MyIo.HttpGet(urlApi);

				// Advanced before posting, so after the first response page is 2; the handler
				// depends on this in its page > 2 check.
				page++;
				Message msg = handler.obtainMessage();
				msg.obj = resout;
				msg.what = 0;
				handler.sendMessage(msg);

			}
		}).start();
	}

	public void setHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Hidden first, whatever the outcome, so after an error response the scroll
					// listener can still try again.
					logistics_load_layout.setVisibility(View.GONE);
					try {

						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						// Only code 1 counts as success; any other code shows the server's msg
						// text as a toast.
						if (jsonObject.getString("code").equals("1")) {
							JSONObject pager = jsonObject
									.getJSONObject("pager");

							// The pager numbers arrive as strings and are parsed with
							// Integer.valueOf.
							totalPage = Integer.valueOf(pager
									.getString("totalPage"));
							total = Integer.valueOf(pager.getString("total"));
							pageSize = Integer.valueOf(pager
									.getString("pageSize"));
							firstResult = Integer.valueOf(pager
									.getString("firstResult"));
							JSONArray jsonArray = pager.getJSONArray("datas");
							int recondent = jsonArray.length();
							if (recondent > 0) {
								for (int i = 0; i < recondent; i++) {
									map = new HashMap<String, Object>();
									JSONObject item = (JSONObject) jsonArray
											.get(i);
									
									String companyEvalCount=item.getString("companyEvalCount");
									// An empty or literal null count is stored as 0, because
									// getString returns the text null for a JSON null.
									if(companyEvalCount!=null&&!companyEvalCount.equals("")&&!companyEvalCount.equals("null")){
										map.put("companyEvalCount", companyEvalCount);
									}else{
										map.put("companyEvalCount", "0");
									}
									
									
									map.put("companyName",
											item.getString("companyName"));
									map.put("conName",
											item.getString("conName"));
									map.put("conMobile",
											item.getString("conMobile"));

									map.put("companyId",
											item.getString("companyId"));

									map.put("recLocal",
											item.getString("recLocal"));
									map.put("takeLocal",
											item.getString("takeLocal"));
									map.put("takeAdd",
											item.getString("takeAdd"));
									map.put("depTime",
											item.getString("depTime"));
									map.put("arrTime",
											item.getString("arrTime"));
									map.put("priceDesc",
											item.getString("priceDesc"));
									map.put("demo", item.getString("demo"));
									map.put("recProvince",
											item.getString("recProvince"));
									map.put("recCity",
											item.getString("recCity"));
									map.put("recAdd", item.getString("recAdd"));
									map.put("userId", item.getString("userId"));
									map.put("id", item.getString("id"));
									map.put("createTime",
											item.getString("createTime"));
									map.put("updateTime",
											item.getString("updateTime"));

									list.add(map);

								}
								// page > 2 means a later page has arrived, so the adapter already
								// attached is refreshed; for the first page the adapter is
								// attached only if rows exist.
								if (page > 2) {
									logisticasAdapter.notifyDataSetChanged();
								} else {
									if (list.size() > 0) {
										logistics_lv
												.setAdapter(logisticasAdapter);
									}
								}

							}
						} else {

							String msgString = jsonObject.getString("msg");
							Toast.makeText(LogisticsActivity.this, msgString,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {

						// A malformed response or a missing key ends parsing here, and rows
						// already appended from this page stay in list.
						Log.e("json", e.toString());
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
	public void onBackPressed() {

		// Finishes with the slide-right transition, matching the back button in initUi.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	class LogisticasAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is given; otherwise the recycled
				// view's text is overwritten below.
				convertView = getLayoutInflater().inflate(
						R.layout.logisticslistview_item, null);
			}
			HashMap<String, Object> itemMap = list.get(position);
			TextView recLocal_tv = (TextView) convertView
					.findViewById(R.id.recLocal_tv);
			TextView priceDesc_tv = (TextView) convertView
					.findViewById(R.id.priceDesc_tv);
			TextView conName_tv = (TextView) convertView
					.findViewById(R.id.conName_tv);
			TextView conName_tel_tv = (TextView) convertView
					.findViewById(R.id.conName_tel_tv);

			recLocal_tv.setText(itemMap.get("recCity").toString());
			// Any null text inside the price description is replaced with a dash.
			priceDesc_tv.setText(itemMap.get("priceDesc").toString()
					.replace("null", "——"));

			if (!itemMap.get("conMobile").toString().equals("")) {
				// Only the first space-separated token is shown, e.g. 111 222 shows 111.
				String conMobile = itemMap.get("conMobile").toString()
						.split(" ")[0];
				conName_tel_tv.setText(conMobile);

			} else {
				conName_tel_tv.setText("");
			}

			// A literal null in the contact name is shown as blank.
			conName_tv.setText(itemMap.get("conName").toString()
					.replace("null", ""));

			return convertView;
		}

	}

}

/*
 * Lists the waybills of one trip. onCreate reads the trip's extras, sets up the list and its
 * adapter, and calls getData. getData fetches the page on a worker thread and hands the raw answer
 * to the main-thread handler. The handler parses it into list, whose rows the adapter and the item
 * click both read by position. Both the back button and the back key finish the screen and queue
 * the right-slide transition in AnimCommon.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The waybills carried by one through-train trip (extras id, seqNum, date from ZhiTongChe).
 * Tapping a waybill opens WuLiuDatil with its number.
 */
public class CheYunDan extends Activity {
	private String id, seqNum, date;
	private ImageButton backButton;
	private TextView title, cheyundan_info;
	private ListView cheyundan_listview;
	/**
	 * Rows with the keys "oNum" and "recTime". Only the handler adds to it, on the main thread,
	 * and nothing here clears it.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private YunDanAdapter adapter;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cheyundan);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		seqNum = intent.getStringExtra("seqNum");
		date = intent.getStringExtra("date");
		backButton = (ImageButton) findViewById(R.id.top_nav1_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheYunDan.this.finish();
				AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("车运单");
		cheyundan_info = (TextView) findViewById(R.id.cheyundan_info);
		// Shows, for example, "<date>  5号车" for seqNum "5". A missing extra prints as "null".
		cheyundan_info.setText(date + "  " + seqNum + "号车");
		cheyundan_listview = (ListView) findViewById(R.id.cheyundan_listview);
		adapter = new YunDanAdapter();
		cheyundan_listview.setAdapter(adapter);
		cheyundan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				Intent intent = new Intent(CheYunDan.this, WuLiuDatil.class);
				// The position indexes list directly, because the adapter shows list in order.
				intent.putExtra("yundanhao", list.get(position).get("oNum").toString());
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent);
			}
		});
		// The handler must exist before getData's thread posts to it, so this order matters.
		// Created here, the handler is bound to the main thread's looper.
		setHandler();
		getData();
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = MyString.server("http://logistics.example/order/ajaxPage.html?cargoId=" + id);
				Message msg = new Message();
				msg.what = 0;
				// The raw answer is sent as it is. Parsing waits for the main thread, where list
				// and the adapter may be touched.
				msg.obj = MyIo.HttpGet(url);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// Expects {"pager":{"datas":[{"oNum":…,"recTime":…},…]}}. A missing key, or an
					// answer that is not such JSON, throws, and the catch keeps any rows added
					// before the throw.
					JSONArray array = new JSONObject(msg.obj.toString()).getJSONObject("pager")
							.getJSONArray("datas");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("oNum", obj.getString("oNum"));
						map.put("recTime", obj.getString("recTime"));
						list.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success and after failure alike, so the list redraws with whatever
				// rows exist.
				adapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public void onBackPressed() {
		this.finish();
		AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
	}

	class YunDanAdapter extends BaseAdapter {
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
				convertView = getLayoutInflater().inflate(R.layout.cheyundan_item, null);
			}
			((TextView) convertView.findViewById(R.id.cheyundan_item_num))
					.setText(list.get(position).get("oNum").toString());
			((TextView) convertView.findViewById(R.id.cheyundan_item_time))
					.setText(list.get(position).get("recTime").toString());
			return convertView;
		}
	}
}

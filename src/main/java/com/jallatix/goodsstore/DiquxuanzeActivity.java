/*
 * Lets the user pick a market from a list grouped by province, then returns to the main index
 * screen. onCreate sets up the no-network dialog, compares today's date with the date stored in
 * the "jallatix.xml" preferences, creates the handler and calls init. init's worker thread loads
 * the province JSON, either from the same-day cache or over HTTP. It parses the JSON into list and
 * sends message 1. The handler then hides the progress overlay and calls creatUi, which builds one
 * header per province and one clickable row per market. A row click saves that market's id and
 * name, commits the preferences and finishes.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import com.jallatix.utils.MyString;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class DiquxuanzeActivity extends Activity {

	/**
	 * Loading overlay, kept visible until the handler receives message 1.
	 */
	RelativeLayout jallatix_prograss_bar_default;

	/**
	 * Shown from onCreate when MyIo.isConnect reports no connection; built by createDialog.
	 */
	Dialog dialog_diquxuanze;

	private Handler handler;

	/**
	 * Each entry holds a province name under "sheng" and, under "list", its markets as maps with
	 * "shichang_name", "shichang_id" and "chengshi_id". The worker thread in init fills it, and
	 * creatUi reads it only after message 1 arrives.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	MyIo io = new MyIo();

	SharedPreferences sp;
	/**
	 * Edits staged here in onCreate and init ("isToday", "todayDate", "diquJson") reach storage
	 * only when a market row's click handler calls commit.
	 */
	SharedPreferences.Editor spEditor;

	int address = 0;

	int isFirst = 0;

	boolean isFirstRun = true;

	/**
	 * True when the stored "todayDate" equals today's formatted date; init then prefers the cached
	 * "diquJson".
	 */
	boolean isToday = false;
	/**
	 * Raw province JSON text, from the cache or from MyIo.HttpGet.
	 */
	String resout = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diquxuanze);
		jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);

		TextView top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		Button top_nav1_search = (Button) findViewById(R.id.top_nav1_search);
		sp = getSharedPreferences("jallatix.xml", Activity.MODE_PRIVATE);
		spEditor = sp.edit();

		// The dialog must exist before the connectivity check further down can show it.
		createDialog();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		// Dates are compared as formatted day strings. A cache from any earlier day, or the
		// "norml" default when none is stored, gives false and forces a fresh download.
		isToday = str.equals(sp.getString("todayDate", "norml"));
		spEditor.putBoolean("isToday", isToday);
		spEditor.putString("todayDate", str);
		isFirstRun = sp.getBoolean("isFirstRun", true);

		top_nav1_back.setVisibility(View.VISIBLE);
		top_nav1_search.setVisibility(View.VISIBLE);

		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DiquxuanzeActivity.this,
						MainIndexActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		top_nav1_title.setText("选择市场");
		// The handler must exist before init starts its worker, because the worker posts to it.
		setHandler();
		init();
		// The connectivity check runs after init has already started its worker thread.
		if (!MyIo.isConnect(DiquxuanzeActivity.this)) {
			dialog_diquxuanze.show();
		}

	}

	private void setHandler() {
		// Created on the main thread, so handleMessage runs there and may touch views. Message 1
		// means list has been filled.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					jallatix_prograss_bar_default.setVisibility(View.GONE);
					creatUi();
					break;

				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Appends to action_settings, in list order, a grey province header and below it a white
	 * vertical column of that province's market rows.
	 */
	private void creatUi() {
		LinearLayout action_settings = (LinearLayout) findViewById(R.id.action_settings);
		for (int i = 0; i < list.size(); i++) {
			String shengName = list.get(i).get("sheng").toString();

			LinearLayout shengLayout = new LinearLayout(DiquxuanzeActivity.this);
			LinearLayout shiLayout = new LinearLayout(DiquxuanzeActivity.this);
			shiLayout.setGravity(Gravity.CENTER_VERTICAL);
			shiLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
			shiLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams shiWithSheng = null;
			LinearLayout.LayoutParams shiLayout_p = null;
			LinearLayout.LayoutParams shichang_p = null;
			LinearLayout.LayoutParams xiancase_p = null;
			// "disWidth" (default 720) picks the pixel sizes. Above 720, e.g. 1080, the header is
			// 110 tall, rows 150, dividers 3 and padding 20. At or below 720 they are 80, 120, 2
			// and 15.
			int width = sp.getInt("disWidth", 720);
			if (width > 720) {
				shiWithSheng = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 110);
				shiLayout_p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				xiancase_p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 3);
				shichang_p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 150);
			} else {
				shiWithSheng = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 80);
				shiLayout_p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				xiancase_p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 2);
				shichang_p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 120);
			}

			shengLayout
					.setBackgroundColor(getResources().getColor(R.color.sheng_hui));
			shengLayout.setGravity(Gravity.CENTER_VERTICAL);
			shengLayout.setOrientation(LinearLayout.VERTICAL);
			TextView provinceTv = new TextView(DiquxuanzeActivity.this);
			provinceTv.setLines(1);
			provinceTv.setGravity(Gravity.CENTER_VERTICAL);
			provinceTv.setTextSize(16);
			provinceTv.getPaint().setFakeBoldText(true);
			provinceTv.setTextColor(Color.rgb(0x45, 0x45, 0x45));
			if (width > 720) {
				provinceTv.setPadding(20, 0, 0, 0);
			} else {
				provinceTv.setPadding(15, 0, 0, 0);
			}
			provinceTv.setText(shengName);
			shengLayout.addView(provinceTv, shiWithSheng);
			action_settings.addView(shengLayout);

			ArrayList<HashMap<String, Object>> list2 = (ArrayList<HashMap<String, Object>>) list
					.get(i).get("list");

			for (int j = 0; j < list2.size(); j++) {
				final String shichangName = list2.get(j).get("shichang_name")
						.toString();
				// Commas are stripped only from the displayed text; the click handler stores the
				// unmodified shichangName.
				final String shichang_name = shichangName.replace(",", "");
				final String shichang_id = list2.get(j).get("shichang_id")
						.toString();

				TextView shichang = new TextView(DiquxuanzeActivity.this);
				shichang.setText(shichang_name);
				shichang.setTextColor(Color.rgb(0x45, 0x45, 0x45));
				shichang.setTextSize(15);
				shichang.setGravity(Gravity.CENTER_VERTICAL);
				if (width > 720) {
					shichang.setPadding(20, 0, 0, 0);
				} else {
					shichang.setPadding(15, 0, 0, 0);
				}
				shichang.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.preference_top_background));
				// Opens the main index, stores the id and original name under "shichang_id" and
				// "chichangName", and commits every staged edit. It then finishes with a slide
				// animation.
				shichang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(DiquxuanzeActivity.this,
								MainIndexActivity.class);
						startActivity(i);
						spEditor.putString("shichang_id", shichang_id);
						spEditor.putString("chichangName", shichangName);
						spEditor.commit();
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					}
				});
				View line = new View(DiquxuanzeActivity.this);
				line.setBackgroundColor(getResources().getColor(R.color.sheng_hui));
				shiLayout.addView(shichang, shichang_p);
				// Dividers go only between rows, so a province with 3 markets gets 2 dividers.
				if (j != list2.size() - 1) {
					shiLayout.addView(line, xiancase_p);
				}

			}
			action_settings.addView(shiLayout, shiLayout_p);
		}

	}

	/**
	 * 获取省份及市场列表，当天已缓存时直接读取缓存
	 */
	private void init() {
		// Download and parsing run off the main thread; views change only once the handler gets
		// message 1.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The cache is used only when the date matches and "diquJson" is non-empty.
				// Otherwise the list is fetched and the response is staged under "diquJson".
				if (isToday) {
					resout = sp.getString("diquJson", "");
					if (resout.equals("")) {
						String url = MyString.server("http://203.0.113.12:15221/toShowSheng.htm");
						resout = io.HttpGet(url);
						spEditor.putString("diquJson", resout);
					}
				} else {
					String url = MyString.server("http://203.0.113.12:15221/toShowSheng.htm");
					resout = io.HttpGet(url);
					spEditor.putString("diquJson", resout);
				}
				Log.i("－－－－－－", "http://203.0.113.12:15221/toShowSheng.htm");
				Log.i("isToday", "" + isToday);

				// getString and getJSONArray throw on missing keys or malformed text. The catch
				// only logs, so no message is sent and nothing is rendered.
				try {
					JSONArray jsonArray = new JSONArray(resout);
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {

						List<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
						HashMap<String, Object> map = new HashMap<String, Object>();

						JSONObject item = jsonArray.getJSONObject(i);
						String sheng = item.getString("sheng");

						JSONArray jArray = item.getJSONArray("shichang");
						int length1 = jArray.length();

						for (int j = 0; j < length1; j++) {
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							JSONObject jObject = jArray.getJSONObject(j);
							String shichang_name = jObject
									.getString("shichang_name");
							String shichang_id = jObject
									.getString("shichang_id");
							String chengshi_id = jObject
									.getString("chengshi_id");
							map1.put("shichang_name", shichang_name);
							map1.put("shichang_id", shichang_id);
							map1.put("chengshi_id", chengshi_id);
							list1.add(map1);
						}

						map.put("list", list1);
						map.put("sheng", sheng);
						list.add(map);
					}

					// The handler reads the list field directly; msg.obj is not consulted.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("erro", e.toString());
				}
			}

		}).start();

	}

	/**
	 * 创建没网络时等待链接对话框
	 */
	public void createDialog() {
		// Only the confirm button is shown, and it dismisses the dialog and finishes the activity.
		// Touching outside dismisses the dialog but leaves the screen open.
		dialog_diquxuanze = new Dialog(DiquxuanzeActivity.this,
				R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog_diquxuanze.setContentView(v);
		dialog_diquxuanze.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.GONE);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);

		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setText("您的设备没有连接互联网，请先连接网络");
		alter_dialog_title.setText("提示");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_diquxuanze.dismiss();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Opens the main index with a slide animation before finishing. super.onBackPressed then
		// runs on an activity that is already finishing.
		Intent intent = new Intent(DiquxuanzeActivity.this,
				MainIndexActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		super.onBackPressed();
	}
}

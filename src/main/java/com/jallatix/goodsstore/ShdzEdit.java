/*
 * Shows a form for editing one saved delivery address. It loads the address named by the "aid"
 * intent extra and a province list on worker threads, and every result returns to the main thread
 * as a Handler message (0 address, 1 provinces, 2 cities, 3 districts, 10 saved). The three
 * spinners form a cascade: picking a province fetches its cities, picking a city fetches its
 * districts, and each pick turns the shown name back into an area id through the matching list of
 * maps. Submit checks the fields and posts them with the ids; on success the screen returns result
 * code 100 and closes.
 */
package com.jallatix.goodsstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShdzEdit extends Activity {

	TextView title;
	ImageButton shdzEditBackButton;// 返回按钮
	LinearLayout shdzInfoLayout,shdzEditProgressBar;
	// 用户输入
	TextView shdzEditXm, shdzEditSj, shdzEditZj, shdzEditDz, shdzEditYb;
	Spinner shdzEditSpinner1, shdzEditSpinner2, shdzEditSpinner3;
	LinearLayout shdzEditSubmit, shdzEditQx;
	ProgressDialog pd;
	Handler handler;
	// 全局变量
	String xmString = "", sjString = "", zjString = "", dzString = "",
			ybString = "";
	// 所选省市区
	String shengId = "", shiId = "", xianId = "";
	// 默认省市区
	String defShengId = "", defShiId = "", defXianId = "";
	/**
	 * Names shown in the three spinners. Index 0 is always a prompt, so list item i sits at i + 1.
	 * They are filled on worker threads or in the handler, and the listeners read them by
	 * position.
	 */
	String[] shengStrings, shiStrings, xianStrings;
	// 默认选中态
	String defaultFlag = "0";
	
	// 省市区列表
	ArrayList<HashMap<String, Object>> shengList = new ArrayList<HashMap<String, Object>>(),
			shiList = new ArrayList<HashMap<String, Object>>(),
			xianList = new ArrayList<HashMap<String, Object>>();
	// 地址id
	String aid = "0";
	// 原有信息
	String oldString = "";
	
	/**
	 * defIndex1 to defIndex3 are spinner positions of the stored province, city and district,
	 * already offset for the prompt. shengChange counts province selection events and decides in
	 * messages 2 and 3 whether those positions are restored.
	 */
	int defIndex1 = 0,
				defIndex2 = 0,
				defIndex3 = 0,
				shengChange = 0;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shdz_edit);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		// The handler must exist before the address thread (started in setUi) and the province
		// thread start, because getInfo and getArea post to it. It is created here on the main
		// thread, so handleMessage and all adapter changes run there.
		setHandler();
		setUi();
		// 异步请求省份列表
		new Thread(new Runnable() {
			public void run() {
				// Runs independently of the address request; its reply, message 1, replaces the
				// province adapter whenever it arrives.
				getArea();
			}
		}).start();
	};
	
	// 设置ui
	void setUi(){
		// 加载菊花
		shdzEditProgressBar = (LinearLayout) findViewById(R.id.loading_view);
		// 初始化dialog
	    pd = new ProgressDialog(ShdzEdit.this);
		// 收货信息ui
	    shdzInfoLayout = (LinearLayout) findViewById(R.id.shdzInfoLayout);
		shdzEditXm = (TextView) findViewById(R.id.shdzEditXm);
		shdzEditSj = (TextView) findViewById(R.id.shdzEditSj);
		shdzEditZj = (TextView) findViewById(R.id.shdzEditZj);
		shdzEditDz = (TextView) findViewById(R.id.shdzEditDz);
		shdzEditYb = (TextView) findViewById(R.id.shdzEditYb);
		// 标题
		title = (TextView) this.findViewById(R.id.top_nav1_title);
		title.setText("修改收货地址");
		// 省市区
		shdzEditSpinner1 = (Spinner) findViewById(R.id.shdzEditSpinner1);
		shdzEditSpinner2 = (Spinner) findViewById(R.id.shdzEditSpinner2);
		shdzEditSpinner3 = (Spinner) findViewById(R.id.shdzEditSpinner3);
		// 第一个spinner改变值
		shdzEditSpinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes shengStrings, so position 0 is the prompt and matches no entry in
				// shengList. The loop keeps the id of the first entry with a matching name and
				// leaves shengId unchanged when none matches.
				String curSheng = shengStrings[arg2];
				// 获取所选省市的id
				for (int i = 0; i < shengList.size(); i++) {
					if (shengList.get(i).get("chaname").toString()
							.equals(curSheng)) {
						shengId = shengList.get(i).get("areaid").toString();
						break;
					}
				}
				// A real province fetches its cities on a worker thread, answered by message 2.
				// The prompt instead resets both lower spinners to their own prompts and clears
				// all three ids, so submit is refused until a full choice is made again.
				if(!curSheng.equals("请选择省份/直辖市")){
					// 选择下级
					Runnable o = new Runnable() {
						public void run() {
							getArea2(shengId);
						}
					};
					new Thread(o).start();
				}else{
					// 初始化第二个spinner
					shiStrings = new String[1];
					shiStrings[0] = "请选择城市";
					ShdzEdit.MyAdapter adp2 = new ShdzEdit.MyAdapter(
							ShdzEdit.this, R.layout.spinner, 
							shiStrings);
					shdzEditSpinner2.setAdapter(adp2);
					// 初始化第三个spinner
					xianStrings = new String[1];
					xianStrings[0] = "请选择区/县";
					ShdzEdit.MyAdapter adp3 = new ShdzEdit.MyAdapter(
							ShdzEdit.this, R.layout.spinner, 
							xianStrings);
					shdzEditSpinner3.setAdapter(adp3);
					// 清空id
					shengId = "";
					shiId = "";
					xianId = "";
					if(shengChange>1){
					}
				}
				// Counted on every selection, the prompt included. Once it reaches 2, messages 2
				// and 3 open the new lists at the prompt instead of the stored positions.
				shengChange++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// 第二个spinner改变值
		shdzEditSpinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same name-to-id lookup as the province spinner, against shiList. A real city
				// fetches its districts (message 3); the prompt resets the district spinner and
				// clears the city and district ids.
				String curShi = shiStrings[arg2];
				// 获取所选城市的id
				for (int i = 0; i < shiList.size(); i++) {
					if (shiList.get(i).get("chaname").toString()
							.equals(curShi)) {
						shiId = shiList.get(i).get("areaid").toString();
						break;
					}
				}
				if(!curShi.equals("请选择城市")){
					// 选择下级
					new Thread(new Runnable() {
						public void run() {
							getArea3(shiId);
						}
					}).start();
				}else{
					// 初始化第三个spinner
					xianStrings = new String[1];
					xianStrings[0] = "请选择区/县";
					ShdzEdit.MyAdapter adp3 = new ShdzEdit.MyAdapter(
							ShdzEdit.this, R.layout.spinner, 
							xianStrings);
					shdzEditSpinner3.setAdapter(adp3);
					// 清空id
					shiId = "";
					xianId = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// 第三个spinner改变值
		shdzEditSpinner3.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only the district id changes here; the prompt clears it, which blocks submit.
				String curXian = xianStrings[arg2];
				// 获取所选区县的id
				for (int i = 0; i < xianList.size(); i++) {
					if (xianList.get(i).get("chaname").toString()
							.equals(curXian)) {
						xianId = xianList.get(i).get("areaid").toString();
						break;
					}
				}
				if(curXian.equals("请选择区/县")){
					xianId = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		shdzEditSubmit = (LinearLayout) findViewById(R.id.shdzEditSubmit);
		shdzEditQx = (LinearLayout) findViewById(R.id.shdzEditQx);
		// 返回按钮
		shdzEditBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		shdzEditBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 动画效果
				finish();
				// Runs after finish so the closing screen slides out to the right; the cancel
				// button and onBackPressed use the same pair.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// 获取收货地址信息
		getInfo();
		// 提交收货地址信息
		submitInfo();
		// 取消
		shdzEditQx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
	
	// 获取收货地址信息
	private void getInfo(){
		// The loading view is hidden only by message 0, so it stays up when the request fails or
		// hits an expired session.
		shdzEditProgressBar.setVisibility(View.VISIBLE);
		// 解析传过来的信息
		aid = getIntent().getStringExtra("aid");
		// An empty aid skips the request, and no message 0 is ever sent.
		if(!"".equals(aid)){
			// 异步请求原有地址信息
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String apiString = MyString.APP_SERVER_PATH +
								"login/address/json_update.htm?oaid=" + aid +
								"&uuid=" + User.uuid;
						// Written on the worker thread and parsed by message 0 on the main thread;
						// it is set before that message is sent.
						oldString = MyIo.HttpGet(apiString);
						// 判断过期时间
						if (oldString.indexOf("sessionId参数") >= 0){
							User.autoLogin(ShdzEdit.this);
						}else{
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessageDelayed(msg, 500);
						}
					} catch (Exception e) {
						// Network and other failures are only logged; no message follows.
						Log.d("err", e.toString());
					}
				}
			}).start();
		}
	}

	// 获取省份列表
		private void getArea() {
			try {
				// Same endpoint as getArea2 and getArea3, here with a fixed areaid.
				String apiString = MyString.APP_SERVER_PATH + "common/areaList.htm?areaid=8";
				String jsString = MyIo.HttpGet(apiString);
				// Expects a JSON array of objects with areaid and chaname. Any parse or network
				// failure is logged and no message is sent, so the spinner keeps its previous
				// adapter.
				JSONArray jsaArray = new JSONArray(jsString);
				int len1 = jsaArray.length();
				// One slot larger than the reply for the prompt at index 0; for example, 34
				// provinces give 35 entries.
				shengStrings = new String[len1 + 1];
				shengStrings[0] = "请选择省份/直辖市";
				for (int i = 0; i < len1; i++) {
					JSONObject item = (JSONObject) jsaArray
							.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaid",
							item.getString("areaid"));
					map.put("chaname",
							item.getString("chaname"));
					shengStrings[i + 1] = item.getString("chaname");

					// Appended and never cleared, so the list grows with each load and name
					// lookups take the first match.
					shengList.add(map);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (Exception e) {
				Log.d("areaErr", e.toString());
			}
		}

		// 获取城市列表
		private void getArea2(String shengId) {
			try {
				// Called on a worker thread with the id picked in the province spinner; cities
				// come back as message 2.
				String apiString = MyString.APP_SERVER_PATH + "common/areaList.htm?areaid=" + shengId;
				String jsString = MyIo.HttpGet(apiString);
				JSONArray jsaArray = new JSONArray(jsString);
				int len1 = jsaArray.length();
				shiStrings = new String[len1 + 1];
				shiStrings[0] = "请选择城市";
				for (int i = 0; i < len1; i++) {
					JSONObject item = (JSONObject) jsaArray
							.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaid",
							item.getString("areaid"));
					map.put("chaname",
							item.getString("chaname"));
					shiStrings[i + 1] = item.getString("chaname");

					// shiList is not cleared, so it keeps entries from every province loaded so
					// far; lookups by name stop at the first match.
					shiList.add(map);
				}
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			} catch (Exception e) {
				Log.d("areaErr2", e.toString());
			}
		}

		// 获取区县列表
		private void getArea3(String shiId) {
			try {
				// Called with the id picked in the city spinner; districts come back as message 3.
				String apiString = MyString.APP_SERVER_PATH + "common/areaList.htm?areaid=" + shiId;
				String jsString = MyIo.HttpGet(apiString);
				JSONArray jsaArray = new JSONArray(jsString);
				int len1 = jsaArray.length();
				xianStrings = new String[len1 + 1];
				xianStrings[0] = "请选择区/县";
				for (int i = 0; i < len1; i++) {
					JSONObject item = (JSONObject) jsaArray
							.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaid",
							item.getString("areaid"));
					map.put("chaname",
							item.getString("chaname"));
					xianStrings[i + 1] = item.getString("chaname");

					xianList.add(map);
				}
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} catch (Exception e) {
				Log.d("areaErr3", e.toString());
			}
		}

	// 提交信息
	void submitInfo() {
		// Only attaches the click handler; the fields are read when the button is tapped.
		shdzEditSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xmString = shdzEditXm.getText().toString().trim();
				sjString = shdzEditSj.getText().toString().trim();
				zjString = shdzEditZj.getText().toString().trim();
				dzString = shdzEditDz.getText().toString().trim();
				ybString = shdzEditYb.getText().toString().trim();
				// 判断是否为空
				if (xmString.equals("") ||
					(sjString.equals("") && zjString.equals("")) ||
					dzString.equals("") ||
					ybString.equals("") ||
					shengId.equals("") ||
					shiId.equals("") ||
					xianId.equals("")) {
					// Reached when the name, address or zip code is empty, when both the mobile
					// and landline numbers are empty (one of them is enough), or when any of the
					// three area ids is empty, for example after choosing a prompt.
					Toast toast = Toast.makeText(ShdzEdit.this,
							"请填写各项内容", Toast.LENGTH_LONG);
					toast.show();
				} else {
					// 显示pd
					pd.setMessage("正在提交数据...");
					// Only message 10 dismisses this dialog.
					pd.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 发布地址
							String pubBlogApiString = MyString.APP_SERVER_PATH +
									"login/address/json_doUpdate.htm?uuid=" +
									User.uuid;
							// aid identifies the address being changed. defaultFlag is sent back
							// as message 0 loaded it, or "0" when no address was loaded.
							List<NameValuePair> valueList = new ArrayList<NameValuePair>();
							valueList.add(new BasicNameValuePair("uuid",
									User.uuid));
							// 提交原有的收货地址的id值
							valueList.add(new BasicNameValuePair("aid", aid));
							valueList.add(new BasicNameValuePair("receiveName",
									xmString));
							valueList.add(new BasicNameValuePair("mobile",
									sjString));
							valueList.add(new BasicNameValuePair("phone",
									zjString));
							valueList
									.add(new BasicNameValuePair("state", shengId));
							valueList.add(new BasicNameValuePair("city", shiId));
							valueList.add(new BasicNameValuePair("district",
									xianId));
							valueList.add(new BasicNameValuePair("address",
									dzString));
							valueList.add(new BasicNameValuePair("zipCode",
									ybString));
							// 是否默认
							valueList.add(new BasicNameValuePair(
									"defaultFlag", defaultFlag));
							// Checked for the same expired-session marker as getInfo; if found,
							// autoLogin runs and no message is sent.
							String s = MyIo.HttpPost(pubBlogApiString,
									valueList);
							// 判断过期时间
							if (s.indexOf("sessionId参数") >= 0)
								User.autoLogin(ShdzEdit.this);
							else
							{
								Message msg = new Message();
								msg.what = 10;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}
			}
		});
	}

	// handler控制组件
	@SuppressLint("HandlerLeak")
	private void setHandler() {
		// Created on the main thread in onCreate, so every case runs there and may touch views;
		// worker threads only fill fields and send a message number.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // 获取原有的地址信息
					try {
						// Any missing key or bad JSON jumps to the catch and leaves the form
						// filled only as far as it got; the form is still revealed afterwards.
						JSONObject jsObject = new JSONObject(oldString);
						shdzEditXm.setText(jsObject
								.getString("receiveName"));
						// replace turns a stored null, which reads back as the text "null", into
						// an empty field; the name field is not treated this way.
						shdzEditSj.setText(jsObject.getString(
								"mobile").replace("null", ""));
						shdzEditZj.setText(jsObject
								.getString("phone").replace("null", ""));
						shdzEditDz.setText(jsObject
								.getString("address").replace("null", ""));
						shdzEditYb.setText(jsObject
								.getString("zipCode").replace("null", ""));
						defShengId = jsObject.get("state").toString();
						defShiId = jsObject.get("city").toString();
						defXianId = jsObject.get("district").toString();
						// The stored ids also become the current selection, so submitting without
						// touching the spinners sends the original area.
						shengId = defShengId;
						shiId = defShiId;
						xianId = defXianId;
						defaultFlag = jsObject.getString("defaultFlag");
						JSONArray jsArray1 = jsObject
								.getJSONArray("stateList");
						// Positions start one past the prompt: if the stored state matches the
						// item at i = 2, defIndex1 becomes 3. If nothing matches it stays 0, the
						// prompt.
						defIndex1 = 0;
						int len1 = jsArray1.length();
						shengStrings = new String[len1 + 1];
						shengStrings[0] = "请选择省份/直辖市";
						for(int i=0;i<len1;i++){
							JSONObject item = (JSONObject) jsArray1
									.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("areaid",
									item.getString("areaid"));
							map.put("chaname",
									item.getString("chaname"));
							shengStrings[i+1] = item.getString("chaname");

							shengList.add(map);
							// 设置默认的state
							if (shengId.equals(item.getString("areaid"))) {
								defIndex1 = i + 1;
							}
						}
						MyAdapter adp1 = new MyAdapter(ShdzEdit.this,
								R.layout.spinner, shengStrings);
						shdzEditSpinner1.setAdapter(adp1);
						
						JSONArray jsArray2 = jsObject
								.getJSONArray("cityList");
						int len2 = jsArray2.length();
						shiStrings = new String[len2 + 1];
						shiStrings[0] = "请选择城市";
						for(int i=0;i<len2;i++){
							JSONObject item = (JSONObject) jsArray2
									.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("areaid",
									item.getString("areaid"));
							map.put("chaname",
									item.getString("chaname"));
							shiStrings[i+1] = item.getString("chaname");

							shiList.add(map);
							// 设置默认的city
							if (shiId.equals(item.getString("areaid"))) {
								defIndex2 = i + 1;
							}
						}
						
						MyAdapter adp2 = new MyAdapter(ShdzEdit.this,
								R.layout.spinner, shiStrings);
						shdzEditSpinner2.setAdapter(adp2);
						
						JSONArray jsArray3 = jsObject
								.getJSONArray("districtList");
						int len3 = jsArray3.length();
						xianStrings = new String[len3 + 1];
						xianStrings[0] = "请选择区/县";
						for(int i=0;i<len3;i++){
							JSONObject item = (JSONObject) jsArray3
									.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("areaid",
									item.getString("areaid"));
							map.put("chaname",
									item.getString("chaname"));
							xianStrings[i+1] = item.getString("chaname");

							xianList.add(map);
							// 设置默认的district
							if (xianId.equals(item.getString("areaid"))) {
								defIndex3 = i + 1;
							}
						}
						MyAdapter adp3 = new MyAdapter(ShdzEdit.this,
								R.layout.spinner, xianStrings);
						shdzEditSpinner3.setAdapter(adp3);
						
						
						// Only the province spinner is selected here. Its listener fetches the
						// cities, message 2 selects defIndex2, that city's listener fetches the
						// districts, and message 3 selects defIndex3, so the stored area is
						// restored in three round trips that replace the city and district
						// adapters set above.
						shdzEditSpinner1.setSelection(defIndex1, true);
						
					} catch (Exception e) {
						Log.d("err", e.toString());
					}
					// 数据加载完成隐藏进度条
					shdzInfoLayout.setVisibility(View.VISIBLE);
					// Placed after the try so the form appears even when parsing fails.
					shdzEditProgressBar.setVisibility(View.GONE);
					break;
				case 1: // 获取一级省份
					// Whichever of messages 0 and 1 runs last decides the province adapter; this
					// case does not reselect defIndex1.
					MyAdapter adp1 = new MyAdapter(ShdzEdit.this,
							R.layout.spinner, shengStrings);
					shdzEditSpinner1.setAdapter(adp1);
					break;
				case 2: // 获取二级城市
					MyAdapter adp2 = new MyAdapter(ShdzEdit.this,
							R.layout.spinner, shiStrings);
					shdzEditSpinner2.setAdapter(adp2);
					// For example, with shengChange still 1 and defIndex2 = 4, the fourth city in
					// the reply is selected; at 2 or more, the prompt at 0 is selected.
					if(shengChange>1){
						shdzEditSpinner2.setSelection(0, true);
					}else{
						shdzEditSpinner2.setSelection(defIndex2, true);	
					}
					break;
				case 3: // 获取三级区县
					MyAdapter adp3 = new MyAdapter(ShdzEdit.this,
							R.layout.spinner, xianStrings);
					shdzEditSpinner3.setAdapter(adp3);
					if(shengChange>1){
						shdzEditSpinner3.setSelection(0, true);
					}else{
						shdzEditSpinner3.setSelection(defIndex3, true);
					}
					break;
				case 10: // 提交数据成功
					pd.dismiss();
					// 返回数据
					Toast toast1 = Toast.makeText(ShdzEdit.this,
							"收货地址修改成功!", Toast.LENGTH_LONG);
					toast1.show();
					// After 500 ms the caller receives result code 100 and the screen closes with
					// the slide-right transition.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(ShdzEdit.this,
									Shdz.class);
							setResult(100, intent);
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}, 500);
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
		// 动画效果
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	
	/**
	 * The closed spinner uses the layout passed in, which is R.layout.spinner everywhere here;
	 * open list rows use spinner_item and its spinner_text view.
	 */
	class MyAdapter extends ArrayAdapter<String> {
		
		public MyAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);
		}
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered; a recycled row just
				// gets new text.
				convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
			}
		TextView label =(TextView) convertView.findViewById(R.id.spinner_text);
         label.setText(getItem(position));
			return convertView;
		}
	}
}

/*
 * Shows a form for adding a shipping address and posts it to the server. The three region spinners
 * cascade: province, then city, then district. Each list is fetched on a background thread with
 * `MyIo.HttpGet`. The results reach the UI thread through `handler`: messages 1, 2 and 3 build the
 * adapters for spinners 1, 2 and 3. Choosing an entry stores its `areaid` in `shengId`, `shiId` or
 * `xianId` and starts the next level's fetch. Submission needs all three ids to be non-empty, and
 * its server reply comes back as message 10.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 收货地址添加页面
 */
public class ShdzAdd extends Activity {

	/**
	 * Created in `setHandler()` before the province thread starts in `onCreate`, so `getArea()`
	 * always has a handler to send to.
	 */
	Handler handler;
	ProgressDialog pd;
	TextView title;
	Button shdzAddSubmit;

	TextView shdzAddXm, shdzAddSj, shdzAddZj, shdzAddDz, shdzAddYb;
	Spinner shdzAddSpinner1, shdzAddSpinner2, shdzAddSpinner3;

	/**
	 * Labels shown by the three spinners. Index 0 is always a placeholder label and indices 1..n
	 * are the server names, so a spinner position is used directly as an array index.
	 */
	String[] shengStrings, shiStrings, xianStrings;
	String xmString = "", sjString = "", zjString = "", dzString = "", ybString = "";
	/**
	 * Empty means no real region is chosen at that level; the submit check rejects the form while
	 * any of the three is empty.
	 */
	String shengId = "", shiId = "", xianId = "";
	/**
	 * One map per region from the server, holding the "areaid" and "chaname" strings; the
	 * selection listeners use it to look up an id from a displayed name.
	 */
	ArrayList<HashMap<String, Object>> shengList = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> shiList = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> xianList = new ArrayList<HashMap<String, Object>>();

	int requestCode = 0;

	SharedPreferences sp;
	private ImageButton shdzAddBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shdz_add);
		// `sp` is not read anywhere else in this class.
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		setUi();
		setHandler();
		// The network fetch runs off the UI thread; `getArea()` hands its result back as message
		// 1.
		new Thread(new Runnable() {
			public void run() {
				getArea();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	void setUi() {
		pd = new ProgressDialog(ShdzAdd.this);

		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("添加收货地址");

		shdzAddXm = (TextView) findViewById(R.id.shdzAddXm);
		shdzAddSj = (TextView) findViewById(R.id.shdzAddSj);
		shdzAddZj = (TextView) findViewById(R.id.shdzAddZj);
		shdzAddDz = (TextView) findViewById(R.id.shdzAddDz);
		shdzAddYb = (TextView) findViewById(R.id.shdzAddYb);

		shdzAddSpinner1 = (Spinner) findViewById(R.id.shdzAddSpinner1);
		shdzAddSpinner2 = (Spinner) findViewById(R.id.shdzAddSpinner2);
		shdzAddSpinner3 = (Spinner) findViewById(R.id.shdzAddSpinner3);

		shdzAddSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The id is found by matching the displayed name against `shengList`. The first
				// entry with that name wins, and on no match `shengId` keeps its previous value.
				String curSheng = shengStrings[position];
				for (int i = 0; i < shengList.size(); i++) {
					if (shengList.get(i).get("chaname").toString().equals(curSheng)) {
						shengId = shengList.get(i).get("areaid").toString();
						break;
					}
				}
				
				// A real province starts the city fetch. The placeholder instead resets the city
				// and district spinners to their placeholders and clears all three ids.
				if (!curSheng.equals("请选择省份/直辖市")) {
					new Thread(new Runnable() {
						public void run() {
							getArea2(shengId);
						}
					}).start();
				} else {
					shiStrings = new String[1];
					shiStrings[0] = "请选择城市";
					ArrayAdapter<String> adp2 = new ArrayAdapter<String>(ShdzAdd.this, R.layout.spinner, shiStrings) {
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							if (convertView == null) {
								convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
							}
							TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
							label.setText(getItem(position));
							return convertView;
						}
					};
					shdzAddSpinner2.setAdapter(adp2);
					xianStrings = new String[1];
					xianStrings[0] = "请选择区/县";
					ArrayAdapter<String> adp3 = new ArrayAdapter<String>(ShdzAdd.this, R.layout.spinner, xianStrings) {
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							if (convertView == null) {
								convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
							}
							TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
							label.setText(getItem(position));
							return convertView;
						}
					};
					shdzAddSpinner3.setAdapter(adp3);
					shengId = "";
					shiId = "";
					xianId = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		shdzAddSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String curShi = shiStrings[position];
				for (int i = 0; i < shiList.size(); i++) {
					if (shiList.get(i).get("chaname").toString().equals(curShi)) {
						shiId = shiList.get(i).get("areaid").toString();
						break;
					}
				}
				
				// Same cascade one level down: a real city starts the district fetch, and the
				// placeholder resets the district spinner and clears `shiId` and `xianId`.
				if (!curShi.equals("请选择城市")) {
					new Thread(new Runnable() {
						public void run() {
							getArea3(shiId);
						}
					}).start();
				} else {
					xianStrings = new String[1];
					xianStrings[0] = "请选择区/县";
					ArrayAdapter<String> adp3 = new ArrayAdapter<String>(ShdzAdd.this, R.layout.spinner, xianStrings) {
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							if (convertView == null) {
								convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
							}
							TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
							label.setText(getItem(position));
							return convertView;
						}
					};
					shdzAddSpinner3.setAdapter(adp3);
					shiId = "";
					xianId = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		shdzAddSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String curXian = xianStrings[position];
				for (int i = 0; i < xianList.size(); i++) {
					if (xianList.get(i).get("chaname").toString().equals(curXian)) {
						xianId = xianList.get(i).get("areaid").toString();
						break;
					}
				}
				// Choosing the district placeholder clears `xianId`, so submit is refused until a
				// real district is picked.
				if (curXian.equals("请选择区/县")) {
					xianId = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		shdzAddSubmit = (Button) findViewById(R.id.shdzAddSubmit);

		shdzAddBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		shdzAddBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		// Only attaches the submit click listener; nothing is sent until the button is pressed.
		submitInfo();

	}
	
	/**
	 * 获取省份信息
	 */
	private void getArea() {
		try {
			// Fetches the top-level list. The JSON array's entries are copied into `shengList`,
			// and their names into `shengStrings` after the placeholder. For example, 3 provinces
			// give a 4-slot array with names at indices 1 to 3.
			String apiString = MyString.APP_SERVER_PATH + "common/areaList.htm?areaid=8";
			String jsString = MyIo.HttpGet(apiString);
			JSONArray jsaArray = new JSONArray(jsString);
			int len1 = jsaArray.length();
			shengStrings = new String[len1 + 1];
			shengStrings[0] = "请选择省份/直辖市";
			for (int i = 0; i < len1; i++) {
				JSONObject item = (JSONObject) jsaArray.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("areaid", item.getString("areaid"));
				map.put("chaname", item.getString("chaname"));
				shengStrings[i + 1] = item.getString("chaname");
				shengList.add(map);
			}
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} catch (Exception e) {
			Log.d("areaErr", e.toString());
		}
	}
	
	/**
	 * 获取城市信息
	 */
	private void getArea2(String shengId) {
		// The requested province id is kept so the UI-thread callbacks can tell whether it is
		// still the selected province when the reply arrives.
		final String sheng = shengId;
		try {
			String apiString = MyString.APP_SERVER_PATH + "common/areaList.htm?areaid=" + shengId;
			String jsString = MyIo.HttpGet(apiString);
			JSONArray jsaArray = new JSONArray(jsString);
			int len1 = jsaArray.length();
			final String[] strs = new String[len1 + 1];
			strs[0] = "请选择城市";
			// 只保留当前省份的城市，避免与之前省份的同名城市混淆
			final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < len1; i++) {
				JSONObject item = (JSONObject) jsaArray.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("areaid", item.getString("areaid"));
				map.put("chaname", item.getString("chaname"));
				strs[i + 1] = item.getString("chaname");
				list.add(map);
			}
			// The new array and list are swapped in on the UI thread. This happens only if
			// `shengId` still equals the id that was requested, so a reply for a province the user
			// has since left is dropped.
			handler.post(new Runnable() {
				public void run() {
					if (sheng.equals(ShdzAdd.this.shengId)) {
						shiStrings = strs;
						shiList = list;
						// This runs directly instead of being sent, because the Runnable already
						// executes on the handler's thread, so the city adapter is built
						// immediately from the just-assigned `shiStrings`.
						handler.handleMessage(handler.obtainMessage(2));
					}
				}
			});
		} catch (Exception e) {
			Log.d("areaErr2", e.toString());
			// When the fetch or parse fails, the city and district ids are cleared, but only if
			// this province is still selected; `shiStrings` is left as it was.
			handler.post(new Runnable() {
				public void run() {
					if (sheng.equals(ShdzAdd.this.shengId)) {
						shiId = "";
						xianId = "";
					}
				}
			});
		}
	}
	
	/**
	 * 获取县区信息
	 */
	private void getArea3(String shiId) {
		try {
			String apiString = MyString.APP_SERVER_PATH + "common/areaList.htm?areaid=" + shiId;
			String jsString = MyIo.HttpGet(apiString);
			JSONArray jsaArray = new JSONArray(jsString);
			int len1 = jsaArray.length();
			// The new array is written straight into the field. Message 3 then builds the district
			// adapter from whatever `xianStrings` holds when the handler runs.
			xianStrings = new String[len1 + 1];
			xianStrings[0] = "请选择区/县";
			// 只保留当前城市的区县
			xianList.clear();
			for (int i = 0; i < len1; i++) {
				JSONObject item = (JSONObject) jsaArray.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("areaid", item.getString("areaid"));
				map.put("chaname", item.getString("chaname"));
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
	
	
	void submitInfo() {
		shdzAddSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				xmString = shdzAddXm.getText().toString().trim();
				sjString = shdzAddSj.getText().toString().trim();
				zjString = shdzAddZj.getText().toString().trim();
				dzString = shdzAddDz.getText().toString().trim();
				ybString = shdzAddYb.getText().toString().trim();
				// At least one of the mobile or landline fields must be filled. For example,
				// mobile empty with a landline given passes, but both empty shows the toast. Name,
				// address, zip code and all three region ids are each required.
				if (xmString.equals("") || (sjString.equals("") && zjString.equals("")) || dzString.equals("")
						|| ybString.equals("") || shengId.equals("") || shiId.equals("") || xianId.equals("")) {
					DefaultToast.shortToast(x.app(), "请填写各项内容");
				} else {
					pd.setMessage("正在提交数据...");
					pd.show();
					// Province, city and district are sent as their `areaid` values, not their
					// names, and every address added here is flagged as default with "1".
					String pubBlogApiString = MyString.APP_SERVER_PATH + "login/address/json_doInsert.htm";
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uuid", User.uuid);
					map.put("receiveName", xmString);
					map.put("mobile", sjString);
					map.put("phone", zjString);
					map.put("state", shengId);
					map.put("city", shiId);
					map.put("district", xianId);
					map.put("address", dzString);
					map.put("zipCode", ybString);
					map.put("defaultFlag", "1");
					XUtilsHttp.Post(pubBlogApiString, map, new XutilsCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							// When the response text contains the session-parameter marker, the
							// login screen is opened. The progress dialog is dismissed here
							// because message 10 is not sent on this path.
							if (result.indexOf("sessionId参数") >= 0) {
								pd.dismiss();
								Intent intent = new Intent(x.app(), LoginActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else {
								Message msg = new Message();
								msg.what = 10;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							// A failed request is turned into the result "false", so it shows the
							// same failure toast as a server refusal.
							Message msg = new Message();
							msg.what = 10;
							msg.obj = "false";
							handler.sendMessage(msg);
						}
					});
				}
				
			}
		});
	}

	/**
	 * 设置handler
	 */
	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ArrayAdapter<String> adp1 = new ArrayAdapter<String>(ShdzAdd.this, R.layout.spinner, shengStrings) {
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							if (convertView == null) {
								convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
							}
							TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
							label.setText(getItem(position));
							return convertView;
						}
					};
					shdzAddSpinner1.setAdapter(adp1);
					break;
				case 2:
					ArrayAdapter<String> adp2 = new ArrayAdapter<String>(ShdzAdd.this, R.layout.spinner, shiStrings) {
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							if (convertView == null) {
								convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
							}
							TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
							label.setText(getItem(position));
							return convertView;
						}
					};
					shdzAddSpinner2.setAdapter(adp2);
					break;
				case 3:
					ArrayAdapter<String> adp3 = new ArrayAdapter<String>(ShdzAdd.this, R.layout.spinner, xianStrings) {
						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							if (convertView == null) {
								convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
							}
							TextView label = (TextView) convertView.findViewById(R.id.spinner_text);
							label.setText(getItem(position));
							return convertView;
						}
					};
					shdzAddSpinner3.setAdapter(adp3);
					break;
				case 10:
					pd.dismiss();
					// Only a response that is exactly "true" counts as success; any other text,
					// including the "false" from `onError`, shows the failure toast.
					if ("true".equals(msg.obj.toString())) {
						DefaultToast.shortToast(x.app(), "收货地址添加成功!");
						// Finishing waits 300 ms, then returns result code 100 to the caller so it
						// can react to the new address.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(ShdzAdd.this, Shdz.class);
								setResult(100, intent);
								ShdzAdd.this.finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						}, 300);
					} else {
						DefaultToast.shortToast(x.app(), "收货地址添加失败!请您重试。");
					}
					break;
				}
				// Each case has already done its work; the superclass call runs after the switch.
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 重写手机返回键的方法，添加返回动画
	 */
	@Override
	public void onBackPressed() {
		finish();
		// The slide-out animation is set right after `finish()` so it applies to this activity's
		// exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	
}

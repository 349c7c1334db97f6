/*
 * Shows each shichang's diqu entries as expandable rows listing their louceng and fenlei entries,
 * and opens StoreGoodsTabActivity when a fenlei is tapped. onCreate reads shichang_id from shared
 * preferences and starts initShichang, whose background thread loads JSON from a daily file cache
 * or from the server, parses it into the nested shichangList and posts a what code to handler.
 * Code 6 makes handler run creatShichangUi on the main thread, which turns shichangList into
 * views, while codes 7 and 8 only hide goodsstore_shichangUi and show a toast. The static islogin
 * flag, set in onCreate, is copied into every launch intent.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.FileUtil;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShichangFenquActivity extends Activity {
	/**
	 * Raw JSON text, read from the cache file or the server by the loader thread before parsing.
	 */
	String resultsString = "";
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	LinearLayout goodsstore_shichang, goodsstore_shichangUi;
	/**
	 * Parsed tree: each shichang map holds a diquList, each diqu map a loucengList, each louceng
	 * map a fenleiList of fenlei_name/fenlei_id maps. It is filled on the loader thread and read
	 * on the main thread after message 6.
	 */
	ArrayList<HashMap<String, Object>> shichangList = new ArrayList<HashMap<String, Object>>();
	LayoutInflater inflater;
	Handler handler;
	/**
	 * Cache file path, the shichang id to load and the date string that decides whether the cache
	 * is current.
	 */
	String shichangTextAdress, shichang_id, shichang_date;
	/**
	 * Static, so all instances share the value set by the latest onCreate; it is copied into each
	 * launch intent and decides whether this screen closes after a launch.
	 */
	public static boolean islogin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shichang_fenqu);
		sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		spEditor = sp.edit();
		setHandler();
		// The stored id wins; the R.string.shichang_id resource is used only when preferences hold
		// no shichang_id.
		shichang_id = sp.getString("shichang_id", getString(R.string.shichang_id));
		goodsstore_shichangUi = (LinearLayout) findViewById(R.id.goodsstore_shichangUi);
		goodsstore_shichang = (LinearLayout) findViewById(R.id.goodsstore_shichang);
		 if(!User.isLogin()){
			islogin = false;
		}else{
			islogin = true;
		}
		inflater = LayoutInflater.from(this);
		// initShichang returns at once; its results arrive later through handler.
		initShichang();
		// Builds rows from shichangList as it stands now; handler calls this again on message 6
		// once the loader has filled the list.
		creatShichangUi();
	}

	private void setHandler() {
		// Created with no Looper argument inside onCreate, so handleMessage runs on the main
		// thread and may touch views that the loader thread cannot.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 6 means the data parsed, 7 means no shichang_id was set, 8 means the JSON could
				// not be parsed.
				switch (msg.what) {
				case 6:
					goodsstore_shichangUi.setVisibility(View.GONE);
					creatShichangUi();
					break;
				case 7:
					goodsstore_shichangUi.setVisibility(View.GONE);
					DefaultToast.shortToast(ShichangFenquActivity.this, "您没有选择市场，请您选择之后再浏览");
					break;
				case 8:
					goodsstore_shichangUi.setVisibility(View.GONE);
					DefaultToast.shortToast(ShichangFenquActivity.this, "无法从服务器获取相关数据");
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Desc: 加载市场
	 */
	private void initShichang() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty id skips both cache and network and posts message 7.
				if (!"".equals(shichang_id)) {
					shichangTextAdress = Environment.getExternalStorageDirectory() + "/yunzhonggou/ImageCache/shichang_" + shichang_id + ".json";
					shichang_date = MyString.toDateFormat();
					// The cache is used only when the saved shichang_date equals today's string
					// and this read returns non-empty text; a date saved on an earlier day, or an
					// empty file, forces a fetch.
					String s = FileUtil.readFile(new File(shichangTextAdress));
					// 当天已缓存则读取本地文件，否则从服务器获取并写入缓存
					if (sp.getString("shichang_date", "0").equals(shichang_date) && !shichang_id.equals("") && s.length() > 0) {
						resultsString = FileUtil.readFile(new File(shichangTextAdress));
					} else {
						String url = MyString.server("http://203.0.113.12:15221/toShowFenlei.htm?chengshi_id=") + shichang_id;
						resultsString = MyIo.HttpGet(url);
						// The date is saved only when the write succeeds, so a failed write keeps
						// the old date and the next visit fetches again.
						if (FileUtil.write(shichangTextAdress, resultsString)) {
							spEditor.putString("shichang_date", shichang_date);
							spEditor.commit();
						}
					}
					try {
						// If the response is not a JSON array, the JSONException is logged and
						// message 8 hides the UI and says the data could not be had.
						JSONArray shichangArray = new JSONArray(resultsString);
						int shichangSize = shichangArray.length();
						// Cleared first so that a reload replaces the previous entries instead of
						// appending to them.
						shichangList.clear();
						for (int i = 0; i < shichangSize; i++) {
							List<HashMap<String, Object>> diquList = new ArrayList<HashMap<String, Object>>();
							HashMap<String, Object> shichangMap = new HashMap<String, Object>();
							JSONObject shichangJson = shichangArray.getJSONObject(i);
							String shichang = shichangJson.getString("shichang");
							// This local shadows the field, so the field still holds the id that
							// was requested.
							String shichang_id = shichangJson.getString("shichang_id");
							String chengshi_id = shichangJson.getString("chengshi_id");
							JSONArray diquArray = shichangJson.getJSONArray("diqu");
							int diquSize = diquArray.length();
							for (int j = 0; j < diquSize; j++) {
								List<HashMap<String, Object>> loucengList = new ArrayList<HashMap<String, Object>>();
								HashMap<String, Object> diquMap = new HashMap<String, Object>();
								JSONObject diquJson = diquArray.getJSONObject(j);
								String name = diquJson.getString("name");
								String name_id = diquJson.getString("name_id");
								// Commas become spaces, e.g. "A,B" is stored as "A B".
								String info = diquJson.getString("info").replace(",", " ");
								JSONArray loucengArray = diquJson.getJSONArray("louceng");
								int loucengSize = loucengArray.length();
								for (int k = 0; k < loucengSize; k++) {
									List<HashMap<String, Object>> fenleiList = new ArrayList<HashMap<String, Object>>();
									HashMap<String, Object> loucengMap = new HashMap<String, Object>();
									JSONObject loucengJson = loucengArray.getJSONObject(k);
									String louceng = loucengJson.getString("louceng");
									JSONArray fenleiArray = loucengJson.getJSONArray("fenlei");
									int fenleiSize = fenleiArray.length();
									for (int l = 0; l < fenleiSize; l++) {
										HashMap<String, Object> fenleiMap = new HashMap<String, Object>();
										JSONObject fenleiJson = fenleiArray.getJSONObject(l);
										String fenlei_name = fenleiJson.getString("fenlei_name");
										String fenlei_id = fenleiJson.getString("fenlei_id");
										fenleiMap.put("fenlei_name", fenlei_name);
										fenleiMap.put("fenlei_id", fenlei_id);
										fenleiList.add(fenleiMap);
									}
									loucengMap.put("louceng", louceng);
									loucengMap.put("fenleiList", fenleiList);
									loucengList.add(loucengMap);
								}
								diquMap.put("name", name);
								diquMap.put("name_id", name_id);
								diquMap.put("info", info);
								diquMap.put("loucengList", loucengList);
								diquList.add(diquMap);
							}
							shichangMap.put("shichang", shichang);
							shichangMap.put("shichang_id", shichang_id);
							shichangMap.put("chengshi_id", chengshi_id);
							shichangMap.put("diquList", diquList);
							shichangList.add(shichangMap);
						}
						// Posted only after the whole tree has been parsed without error.
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("jsonErr", e.toString());
						Message msg = new Message();
						msg.what = 8;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 7;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Adds a header row and a collapsible body to goodsstore_shichang for every diqu of every
	 * shichang, in list order; the body holds one inflated loucheng layout per louceng, each
	 * filled with fenlei text views.
	 */
	private void creatShichangUi() {
		for (int i = 0; i < shichangList.size(); i++) {
			ArrayList<HashMap<String, Object>> diquList = (ArrayList<HashMap<String, Object>>) shichangList.get(i).get("diquList");
			for (int j = 0; j < diquList.size(); j++) {
				String diquNameString = diquList.get(j).get("name").toString();
				// The literal "null" is removed, so an info of "null" becomes empty and its
				// TextView is hidden below.
				String shichangInfoString = diquList.get(j).get("info").toString().replace("null", "");
				String name_id = diquList.get(j).get("name_id").toString();
				// The body is hidden unless it is the only diqu of its shichang; with one diqu (j
				// 0, size 1) it starts open, with three all start closed.
				LinearLayout daqulaLayout = new LinearLayout(this);
				daqulaLayout.setOrientation(LinearLayout.VERTICAL);
				// 只有一个地区时默认展开
				if (j != 0 || diquList.size() > 1) {
					daqulaLayout.setVisibility(View.GONE);
				}
				LinearLayout diqulayout = new LinearLayout(this);
				diqulayout.setOrientation(LinearLayout.HORIZONTAL);
				// Both start from a 50-pixel width, and weights 1 and 7 split the row's remaining
				// width between the image and the inflated info view.
				LayoutParams lpOne = new LayoutParams(50, LayoutParams.MATCH_PARENT, 1);
				LayoutParams lpTwo = new LayoutParams(50, LayoutParams.MATCH_PARENT, 7);
				LayoutParams lpMagin = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lpMagin.setMargins(0, 5, 0, 0);
				// 判断设备的分辨率
				int width = sp.getInt("disWidth", 720);
				LayoutParams lpMagin1, lpMagin2;
				if (width > 720) {
					lpMagin1 = new LayoutParams(LayoutParams.MATCH_PARENT, 120);
					lpMagin2 = new LayoutParams(LayoutParams.MATCH_PARENT, 120);
					lpMagin1.setMargins(0, 5, 0, 0);
				} else {
					lpMagin1 = new LayoutParams(LayoutParams.MATCH_PARENT, 90);
					lpMagin2 = new LayoutParams(LayoutParams.MATCH_PARENT, 90);
					lpMagin1.setMargins(0, 5, 0, 0);
				}
				final ImageView numberTv = new ImageView(this);
				LinearLayout shichangInfo = (LinearLayout) inflater.inflate(R.layout.shichang, null);
				TextView diquName = (TextView) shichangInfo.findViewById(R.id.shichangName);
				TextView shichanglei = (TextView) shichangInfo.findViewById(R.id.shichangInfo);
				diquName.setText(diquNameString);
				if (shichangInfoString.equals("")) {
					shichanglei.setVisibility(View.GONE);
				} else {
					shichanglei.setText(shichangInfoString);
				}
				numberTv.setBackgroundColor(getResources().getColor(R.color.white));
				// Only indices 0 to 9 get an image; from the eleventh diqu on, the image view
				// keeps just its white background.
				switch (j) {
				case 0:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.first));
					break;
				case 1:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.second));
					break;
				case 2:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.thirdly));
					break;
				case 3:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.fourthly));
					break;
				case 4:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.fifth));
					break;
				case 5:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.sixth));
					break;
				case 6:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.seventh));
					break;
				case 7:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.eighth));
					break;
				case 8:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.ninth));
					break;
				case 9:
					numberTv.setImageDrawable(getResources().getDrawable(R.drawable.tenth));
					break;
				default:
					break;
				}
				// Clicking the header toggles only this diqu's body; other bodies keep their
				// state.
				diqulayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (daqulaLayout.getVisibility() == View.VISIBLE) {
							daqulaLayout.setVisibility(View.GONE);
						} else {
							daqulaLayout.setVisibility(View.VISIBLE);
						}
					}
				});
				ArrayList<HashMap<String, Object>> loucengList = (ArrayList<HashMap<String, Object>>) diquList.get(j).get("loucengList");
				for (int k = 0; k < loucengList.size(); k++) {
					// 楼层
					String loucengString = loucengList.get(k).get("louceng").toString();
					// louceng must be an integer string such as "-1" or "3", because
					// Integer.valueOf throws NumberFormatException on anything else and nothing
					// here catches it.
					int loucengInt = Integer.valueOf(loucengString);
					LinearLayout loucengLayout = (LinearLayout) inflater.inflate(R.layout.loucheng, null);
					TextView loucengTv = (TextView) loucengLayout.findViewById(R.id.loucengTv);
					loucengTv.getPaint().setFakeBoldText(true);
					loucengTv.setTextSize(20);
					loucengTv.setText(loucengString + "F");// 显示地面F
					// Only -1 and 1 to 5 get a colour; any other number keeps the inflated
					// layout's default background.
					switch (loucengInt) {
					case -1:
						loucengTv.setBackgroundColor(getResources().getColor(R.color.floorbone));
						break;
					case 1:
						loucengTv.setBackgroundColor(getResources().getColor(R.color.floorone));
						break;
					case 2:
						loucengTv.setBackgroundColor(getResources().getColor(R.color.floortwo));
						break;
					case 3:
						loucengTv.setBackgroundColor(getResources().getColor(R.color.floorthree));
						break;
					case 4:
						loucengTv.setBackgroundColor(getResources().getColor(R.color.floorfour));
						break;
					case 5:
						loucengTv.setBackgroundColor(getResources().getColor(R.color.floorfive));
						break;
					} // 样式
					LinearLayout fenleiTvContainer = (LinearLayout) loucengLayout.findViewById(R.id.fenleiTvContainer);
					ArrayList<HashMap<String, Object>> fenleiList = (ArrayList<HashMap<String, Object>>) loucengList.get(k).get("fenleiList");
					for (int l = 0; l < fenleiList.size(); l++) {
						final String fenlei_name = fenleiList.get(l).get("fenlei_name").toString();
						final String fenlei_id = fenleiList.get(l).get("fenlei_id").toString();
						//文字显示框
						TextView fenleiTv = new TextView(this);
						fenleiTv.setText(fenlei_name);
						fenleiTv.setTextColor(Color.rgb(155, 155, 155));
						fenleiTv.setTextSize(16);
						fenleiTv.setGravity(Gravity.CENTER);
						fenleiTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.preference_top_background));
						fenleiTv.getPaint();
						// The first fenlei uses lpMagin2, which has no top margin; each later one
						// uses lpMagin1 with a 5-pixel gap above it.
						if (l == 0) {
							fenleiTvContainer.addView(fenleiTv, lpMagin2);
						} else {
							fenleiTvContainer.addView(fenleiTv, lpMagin1);
						}
						fenleiTv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(ShichangFenquActivity.this, StoreGoodsTabActivity.class);
								// An id of at least five "_"-separated parts gives parts 2, 3 and
								// 4 as m, f and s. For example, "a_b_12_3_45" gives
								// m=12, f=3, s=45. Any other id is sent as s, with the region's
								// name_id as m and the floor text as f.
								if (fenlei_id.split("_").length > 4) {
									intent.putExtra("n", fenlei_name);
									intent.putExtra("m", fenlei_id.split("_")[2]);
									intent.putExtra("f", fenlei_id.split("_")[3]);
									intent.putExtra("s", fenlei_id.split("_")[4]);
									intent.putExtra("whichpage", 1);
									intent.putExtra("islogin", islogin);
								} else {
									intent.putExtra("n", fenlei_name);
									intent.putExtra("m", name_id);
									intent.putExtra("f", loucengString);
									intent.putExtra("s", fenlei_id);
									intent.putExtra("whichpage", 1);
									intent.putExtra("islogin", islogin);
								}
								startActivity(intent);
								// When logged out this screen is finished, so returning from the
								// goods tab does not come back here.
								if (!islogin) {
									finish();
								}
								AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
							}
						});
					}
					daqulaLayout.addView(loucengLayout);
				}
				diqulayout.addView(numberTv, lpOne);
				diqulayout.addView(shichangInfo, lpTwo);
				// The header is added before its body, so each body sits directly under the header
				// that toggles it.
				goodsstore_shichang.addView(diqulayout, lpMagin);
				goodsstore_shichang.addView(daqulaLayout, lpMagin);
			}
		}
	}

	/* 响应系统的返回键 */
	@Override
	public void onBackPressed() {
		// The push_right transition is set right after finish so the exit animation replaces the
		// default one before the super call runs.
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}

/*
 * Shows the signed-in user's profile and a paged list of the users they follow, with a follow or
 * unfollow button on each row. Background threads do all network work and fill shared fields such
 * as userMap, dataList, listFaceUrl and dataCount, then post a numbered message. The Handler
 * applies that message to the views on the main thread. One loading overlay covers both loads and
 * is hidden only after both myInfoIsOver and listIsOver are set. Row buttons and face downloads
 * run on their own threads and name their row by its index in msg.obj.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfo extends Activity {

	/**
	 * Read once when the activity is constructed, so loadUserInfo fetches the profile of the
	 * signed-in forum id.
	 */
	String authorid = User.bbsId;

	/**
	 * Filled by the loadUserInfo worker thread and read by handler case 1 and the shop button;
	 * every value is a String except "faceBitMap", which is a Bitmap or null.
	 */
	HashMap<String, Object> userMap;

	// 用户头像集合
	HashMap<String, Object> mapFaceUrl = null;
	HashMap<String, Object> mapFaceObject = null;
	
	// 数据集合
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	// 关注列表头像集合
	ArrayList<HashMap<String, Object>> listFaceUrl = new ArrayList<HashMap<String, Object>>();
	/**
	 * Collects face bitmaps across all pages and is never cleared; it is locked because worker
	 * threads add to it while the main thread scans it.
	 */
	ArrayList<HashMap<String, Object>> listFaceObject = new ArrayList<HashMap<String, Object>>();
	// 数据条数
	int dataCount = 0;
	// 当前要加载的页码
	int page = 0;
	// 关注列表中每一个头像的下标值
	int faceIndex = 0;

	// 个人信息是否加载完毕
	boolean myInfoIsOver = false;
	// 关注列表是否加载完毕
	boolean listIsOver = false;

	TextView title;
	ImageButton myInfoBackButton;
	Button myInfoReloadButton;

	Button showMoreButton;

	ImageView myInfoUserFace;

	TextView myInfoUserName;
	TextView myInfoUserIntro;

	LinearLayout shangjiainfolinear;
	TextView guanzhutiexview;
	TextView guanzhutiexviewisnull;

	LinearLayout guanZhuListLayout;

	SharedPreferences sp;

	TextView myinfo_user_jifen;
	// setUserWidget()
	ScrollView myInfoScrollView;
	RelativeLayout myInfoShopInfoLayout;

	Button myInfoGoShopButton;

	TextView myInfoShopNameTitleName1;
	TextView myInfoShopNameTitleDress1;
	TextView myInfoShopNameTitleContacts1;
	TextView myInfoShopNameTitlePhone1;
	TextView myInfoBlogsTitle1;
	TextView myInfoBlogsFloor1;
	TextView myInfoFollowCount1;

	/**
	 * Loading overlay shared by the profile load and the list load; handler case 3 decides when it
	 * goes away.
	 */
	RelativeLayout jallatix_prograss_bar_default;

	/**
	 * Empty by default; onCreate replaces it with the "jifen" intent extra.
	 */
	String jifenString = "";

	/**
	 * setHandler must run before setUi and loadUserInfo, because both start threads that post to
	 * handler as soon as their requests finish.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);

		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		// Points value passed in by the caller; setUi shows it as a label or hides the label.
		jifenString = getIntent().getStringExtra("jifen");

		setHandler();
		setUi();

		loadUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setUi() {
		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("我的资料");
		
		myinfo_user_jifen = (TextView) findViewById(R.id.myinfo_user_jifen);
		// A non-empty value is shown after the "积分:" prefix, for example "120" becomes "积分:120";
		// an empty value removes the label from the layout.
		if(!jifenString.equals("")){
			myinfo_user_jifen.setText("积分:"+jifenString);
		}else{
			myinfo_user_jifen.setVisibility(View.GONE);
		}

		myInfoBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		myInfoReloadButton = (Button) findViewById(R.id.top_nav1_search);

		shangjiainfolinear = (LinearLayout) findViewById(R.id.shangjiainfolinear);
		// The merchant section is made visible only when the global user type is "1"; otherwise it
		// keeps its layout default.
		if ("1".equals(User.userType)) {
			shangjiainfolinear.setVisibility(View.VISIBLE);
		}
		
		guanzhutiexview = (TextView) findViewById(R.id.guanzhutiexview);
		guanzhutiexviewisnull = (TextView) findViewById(R.id.guanzhutiexviewisnull);
		showMoreButton = (Button) findViewById(R.id.showMoreGuanZhuButton);
		guanZhuListLayout = (LinearLayout) findViewById(R.id.guanZhuListLayout);

		// Disabling the button stops a second page request while one is in flight. Resetting
		// listIsOver keeps case 3 from hiding the overlay before the new page is drawn. loadData
		// advances the page number itself.
		showMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreButton.setEnabled(false);
				showMoreButton.setText("正在加载 ...");
				jallatix_prograss_bar_default.setVisibility(View.VISIBLE);

				listIsOver = false;
				new Thread(new Runnable() {

					@Override
					public void run() {
						loadData();
					}
				}).start();
			}
		});

		myInfoBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		myInfoReloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Binds the overlay and scroll view before the first list thread starts, since handler
		// cases 2 and 3 touch them.
		setUserWidget();

		// First list request; loadData raises page from 0 to 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		}).start();
	}

	/**
	 * Binds the profile and shop views. It keeps the scroll view invisible until handler case 1
	 * has filled it.
	 */
	private void setUserWidget() {

		jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);

		myInfoScrollView = (ScrollView) findViewById(R.id.myInfoScrollView);
		myInfoScrollView.setVisibility(View.INVISIBLE);

		myInfoShopInfoLayout = (RelativeLayout) findViewById(R.id.myInfoShopInfoLayout);

		myInfoUserFace = (ImageView) findViewById(R.id.myInfoUserFace);
		myInfoGoShopButton = (Button) findViewById(R.id.myInfoGoShopButton);

		myInfoUserIntro = (TextView) findViewById(R.id.myInfoUserIntro);
		myInfoUserName = (TextView) findViewById(R.id.myInfoUserName);
		myInfoShopNameTitleName1 = (TextView) findViewById(R.id.myInfoShopNameTitleName1);
		myInfoShopNameTitleDress1 = (TextView) findViewById(R.id.myInfoShopNameTitleDress1);
		myInfoShopNameTitleContacts1 = (TextView) findViewById(R.id.myInfoShopNameTitleContacts1);
		myInfoShopNameTitlePhone1 = (TextView) findViewById(R.id.myInfoShopNameTitlePhone1);

		myInfoBlogsTitle1 = (TextView) findViewById(R.id.myInfoBlogsTitle1);
		myInfoBlogsFloor1 = (TextView) findViewById(R.id.myInfoBlogsFloor1);
		myInfoFollowCount1 = (TextView) findViewById(R.id.myInfoFollowCount1);

		myInfoGoShopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfo.this, StoreDetailViewActivity.class);
				// The shop id comes from userMap. This button sits in the shop block, which is
				// shown only after case 1 has filled userMap for a user of type "1".
				intent.putExtra("shopid", userMap.get("shopId").toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * Runs on a worker thread. Each profile key is read with getString, so a missing key throws
	 * and leads to message 0. After the profile, it downloads the face bitmap and the
	 * follow-status reply, then sends message 1.
	 */
	private void loadUserInfo() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					String userInfoApi = MyString.APP_SERVER_PATH + "bbs/getUserInfo.htm?uid=" + authorid;
					String userInfoString = MyIo.HttpGet(userInfoApi);

					JSONObject jsObject = new JSONObject(userInfoString);

					userMap = new HashMap<String, Object>();

					userMap.put("userId", jsObject.getString("userId"));
					userMap.put("bbsId", jsObject.getString("bbsId"));
					userMap.put("userName", jsObject.getString("userName"));
					userMap.put("bbsName", jsObject.getString("bbsName"));
					userMap.put("shopName", jsObject.getString("shopName"));
					userMap.put("postCount", jsObject.getString("postCount"));
					userMap.put("replyCount", jsObject.getString("replyCount"));
					userMap.put("userType", jsObject.getString("userType"));
					userMap.put("followCount", jsObject.getString("followCount"));
					userMap.put("contacter", jsObject.getString("contacter"));
					userMap.put("telephone", jsObject.getString("telephone"));
					userMap.put("mobile", jsObject.getString("mobile"));
					userMap.put("address", jsObject.getString("address"));
					userMap.put("shopId", jsObject.getString("shopId"));
					// The face download may yield null; case 1 then falls back to the bundled
					// default face.
					userMap.put("faceBitMap", MyIo.returnBitMap(User.getUserFaceUrl(jsObject.getString("bbsId"))));

					// 判断是否已经关注了该用户
					String isGuanZhuApi = MyString.APP_SERVER_PATH + "bbs/follow.htm?uid=" + User.bbsId + "&fid="
							+ jsObject.getString("bbsId");
					String guanZhuString = MyIo.HttpGet(isGuanZhuApi);
					// Stored as the raw reply text without parsing.
					userMap.put("guanZhu", guanZhuString);

					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, network or JSON, ends here. myInfoIsOver stays false, so the
					// overlay is not hidden by case 3.
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	// Handler-------------------------------------------------
	Handler handler;
	
	/**
	 * Per-row message codes, used beside the literal codes: 21 means a face bitmap is ready, 31 a
	 * follow succeeded, 32 an unfollow finished. Each carries the row index as a String in
	 * msg.obj.
	 */
	final static int GUANZHU_LIST_LOAD_USER_FACE_OK = 21;
	final static int GUANZHU_LIST_GUANZHU = 31;
	final static int GUANZHU_LIST_QUXIAO_GUANZHU = 32;

	/**
	 * The Handler is created on the main thread in onCreate, so handleMessage can touch views.
	 * Codes: 1 profile ready, 0 profile failed, 2 list page ready, 3 try to hide the overlay, then
	 * 21, 31, 32, 4 and 13 for single rows.
	 */
	private void setHandler() {

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					myInfoScrollView.setVisibility(View.VISIBLE);

					// replace drops every occurrence of the text "null", so a JSON null name
					// rendered as "null" shows as empty.
					myInfoUserName.setText(userMap.get("bbsName").toString().replace("null", ""));

					Bitmap faceBitMap  = (Bitmap) userMap.get("faceBitMap");
					if(faceBitMap==null){
						BitmapDrawable bd = (BitmapDrawable)MyInfo.this.getResources().getDrawable(R.drawable.def_face);
						Bitmap bm = bd.getBitmap();

						// Both the default face and a downloaded face get the same rounding before
						// display.
						Bitmap faceBitMap1 = MyIo.toRoundCorner(bm, 90);
						myInfoUserFace.setImageBitmap(faceBitMap1);
						
					}else{
						Bitmap faceBitMap1 = MyIo.toRoundCorner(faceBitMap, 90);
						myInfoUserFace.setImageBitmap(faceBitMap1);
					}

					// Type "1" fills and shows the shop block with the "认证商家" label; any other
					// type hides it and shows "个人用户".
					if (userMap.get("userType").toString().equals("1")) {
						myInfoShopInfoLayout.setVisibility(View.VISIBLE);

						myInfoShopNameTitleName1.setText(userMap.get("shopName").toString());
						myInfoShopNameTitleDress1.setText(userMap.get("address").toString().trim());
						myInfoShopNameTitleContacts1.setText(userMap.get("contacter").toString());
						myInfoShopNameTitlePhone1.setText(userMap.get("mobile").toString());

						myInfoUserIntro.setVisibility(View.VISIBLE);
						myInfoUserIntro.setText("认证商家");
					} else {
						myInfoShopInfoLayout.setVisibility(View.GONE);
						myInfoUserIntro.setText("个人用户");
					}

					myInfoBlogsTitle1.setText(userMap.get("postCount").toString());
					myInfoBlogsFloor1.setText(userMap.get("replyCount").toString());
					myInfoFollowCount1.setText(userMap.get("followCount").toString());

					myInfoIsOver = true;

					// The overlay is not hidden here directly because the list may still be
					// loading; case 3 checks both flags.
					Message message = new Message();
					message.what = 3; // 完成对话框的隐藏
					handler.sendMessage(message);

				} else if (msg.what == 0) {
					Toast.makeText(MyInfo.this, "链接超时", Toast.LENGTH_LONG).show();
				} else if (msg.what == 2) {
					// dataCount is the size of the page loadData just parsed, not the total number
					// of rows shown.
					if (dataCount > 0) {

						// A full page of 10 keeps the button. For example, 23 follows load as 10,
						// 10 and 3, so the button hides after the third page. With exactly 20, a
						// third empty page hides it through the else branch.
						if (dataCount == 10) {
							showMoreButton.setVisibility(View.VISIBLE);
						} else {
							showMoreButton.setVisibility(View.GONE);
						}
						showMoreButton.setEnabled(true);
						showMoreButton.setText("查看更多");

						// 创建列表
						for (int i = 0; i < dataCount; i++) {
							// Rows are appended and never removed, so pages pile up in
							// guanZhuListLayout.
							View guanZhuItem = getLayoutInflater().inflate(R.layout.guanzhu_item, null);
							TextView guanZhuItemUserName = (TextView) guanZhuItem
									.findViewById(R.id.guanZhuListItemUserName);
							guanZhuItemUserName.setText(dataList.get(i).get("fusername").toString());
							guanZhuListLayout.addView(guanZhuItem);

							// itemIndex is the running faceIndex from loadData. It matches the
							// row's child position as long as rows are the layout's only children,
							// added in order.
							final String itemIndex = dataList.get(i).get("itemIndex").toString();
							// Per-row user id captured by the listeners below; it shadows the
							// authorid field.
							final String authorid = dataList.get(i).get("followuid").toString();

							// 点击用户名或头像打开主页
							guanZhuItemUserName.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(MyInfo.this, BlogUserIndex.class);
									intent.putExtra("authorid", authorid);
									startActivity(intent);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
							});

							// getChildAt uses the row's own index to find the row just added.
							ImageView faceImageView = (ImageView) guanZhuListLayout.getChildAt(
									Integer.valueOf(itemIndex)).findViewById(R.id.guanZhuListUserFace);
							faceImageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(MyInfo.this, BlogUserIndex.class);
									intent.putExtra("authorid", authorid);
									startActivity(intent);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
							});

							// guanZhuListItemButton1 点关注
							Button guanZhuListItemButton1 = (Button) guanZhuListLayout.getChildAt(
									Integer.valueOf(itemIndex)).findViewById(R.id.guanZhuListItemButton1);
							// Swaps the button for the row's progress bar while listenOthers runs.
							// A reply holding "sessionId参数" triggers User.autoLogin and sends no
							// message. A reply starting with "HTTP" sends 13. Otherwise resultFlag
							// decides between 31 and 4, and a parse failure leaves result empty,
							// which gives 4.
							guanZhuListItemButton1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setVisibility(View.GONE);
									((ProgressBar) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
											.findViewById(R.id.guanZhuListItemProgressBar)).setVisibility(View.VISIBLE);

									new Thread(new Runnable() {

										@Override
										public void run() {
											Message msg = new Message();
											String guanZhuApi = MyString.APP_SERVER_PATH
													+ "bbs/login/listenOthers.htm?uid=" + User.userId + "&fid="
													+ authorid + "&uuid=" + User.uuid;

											String guanZhuRes = MyIo.HttpGet(guanZhuApi);
											if (guanZhuRes.indexOf("sessionId参数") >= 0) {
												User.autoLogin(MyInfo.this);
											} else if (guanZhuRes.startsWith("HTTP")) {
												msg.what = 13;
												msg.obj = itemIndex;
												handler.sendMessage(msg);
											} else {
												JSONObject item;
												String result = "";
												try {
													item = new JSONObject(guanZhuRes);
													result = item.getString("resultFlag");
												} catch (JSONException e) {
													e.printStackTrace();
												}

												if (result.equals("true")) {

													msg.what = GUANZHU_LIST_GUANZHU;
													msg.obj = itemIndex;
													handler.sendMessage(msg);
												} else {
													msg.what = 4;
													msg.obj = itemIndex;
													handler.sendMessage(msg);
												}

											}
										}
									}).start();
								}
							});

							// guanZhuListItemButton2 取消关注
							Button guanZhuListItemButton2 = (Button) guanZhuListLayout.getChildAt(
									Integer.valueOf(itemIndex)).findViewById(R.id.guanZhuListItemButton2);
							// Calls listenCancel. Any reply without the session marker counts as
							// done and sends 32; the body is not parsed.
							guanZhuListItemButton2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setVisibility(View.GONE);
									((ProgressBar) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
											.findViewById(R.id.guanZhuListItemProgressBar)).setVisibility(View.VISIBLE);

									new Thread(new Runnable() {

										@Override
										public void run() {
											Message msg = new Message();
											String guanZhuApi = MyString.APP_SERVER_PATH
													+ "bbs/login/listenCancel.htm?uid=" + User.userId + "&fid="
													+ authorid + "&uuid=" + User.uuid;

											String guanZhuRes = MyIo.HttpGet(guanZhuApi);
											if (guanZhuRes.indexOf("sessionId参数") >= 0) {
												User.autoLogin(MyInfo.this);
											} else {
												msg.what = GUANZHU_LIST_QUXIAO_GUANZHU;
												msg.obj = itemIndex;
												handler.sendMessage(msg);
											}
										}
									}).start();
								}
							});
						}

						// 用户头像
						for (int i = 0; i < listFaceUrl.size(); i++) {
							// Each face downloads on its own thread. The bitmap is stored under
							// the lock before message 21, so the handler always finds its entry.
							final String itemIndex = listFaceUrl.get(i).get("faceIndex").toString();
							final String itemUrl = listFaceUrl.get(i).get("faceUrl").toString();

							new Thread(new Runnable() {

								@Override
								public void run() {
									Bitmap itemBitmap = MyIo.returnBitMap(itemUrl);

									HashMap<String, Object> mapFaceObject = new HashMap<String, Object>();

									mapFaceObject.put("faceIndex", itemIndex);
									mapFaceObject.put("faceObject", itemBitmap);

									synchronized (listFaceObject) {
										listFaceObject.add(mapFaceObject);
									}

									Message msg = new Message();
									msg.what = GUANZHU_LIST_LOAD_USER_FACE_OK;
									msg.obj = itemIndex;
									handler.sendMessage(msg);
								}
							}).start();

						}

					} else {
						// 隐藏查看更多
						if (page == 1 && dataCount == 0) {
							// Only an empty first page swaps the list header for the "none
							// followed" text. An empty later page only hides the button.
							guanzhutiexview.setVisibility(View.GONE);
							guanzhutiexviewisnull.setVisibility(View.VISIBLE);
							showMoreButton.setVisibility(View.GONE);
						}else{
							showMoreButton.setVisibility(View.GONE);
						}
					}

					// Set whether or not the page had rows, so the overlay can still close on an
					// empty list.
					listIsOver = true;

					Message message = new Message();
					message.what = 3; // 完成对话框的隐藏
					handler.sendMessage(message);

				} else if (msg.what == 3) {
					// The overlay closes only when both loads are done. For example, if the
					// profile arrives first, this case does nothing; the later list message sets
					// listIsOver, sends 3 again, and the overlay goes.
					if (listIsOver == true && myInfoIsOver == true) {
						jallatix_prograss_bar_default.setVisibility(View.GONE);
					}
				} else if (msg.what == GUANZHU_LIST_LOAD_USER_FACE_OK) {
					// The whole list is scanned because it accumulates across pages and downloads
					// finish in any order. A null bitmap leaves the row's default image.
					int faceIndex = Integer.valueOf(msg.obj.toString());

					synchronized (listFaceObject) {
					for (int g = 0; g < listFaceObject.size(); g++) {
						int faceIndex2 = Integer.valueOf(listFaceObject.get(g).get("faceIndex").toString());

						if (faceIndex == faceIndex2) {
							Bitmap faceBitmap = (Bitmap) listFaceObject.get(g).get("faceObject");
							if (faceBitmap != null) {
								ImageView imageView = (ImageView) guanZhuListLayout.getChildAt(faceIndex).findViewById(
										R.id.guanZhuListUserFace);
								imageView.setImageBitmap(faceBitmap);
							}
						}
					}
					}

				} else if (msg.what == GUANZHU_LIST_QUXIAO_GUANZHU) {
					// Unfollow finished: show the follow button again and hide the unfollow
					// button.
					int itemIndex = Integer.valueOf(msg.obj.toString());

					ProgressBar guanZhuListItemProgressBar = (ProgressBar) guanZhuListLayout.getChildAt(
							Integer.valueOf(itemIndex)).findViewById(R.id.guanZhuListItemProgressBar);
					Button guanZhuListItemButton1 = (Button) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
							.findViewById(R.id.guanZhuListItemButton1);
					Button guanZhuListItemButton2 = (Button) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
							.findViewById(R.id.guanZhuListItemButton2);

					guanZhuListItemProgressBar.setVisibility(View.GONE);
					guanZhuListItemButton1.setVisibility(View.VISIBLE);
					guanZhuListItemButton2.setVisibility(View.GONE);

					Toast.makeText(MyInfo.this, "已取消关注", Toast.LENGTH_SHORT).show();
				} else if (msg.what == GUANZHU_LIST_GUANZHU) {
					// Follow succeeded: hide the follow button and show the unfollow button.
					int itemIndex = Integer.valueOf(msg.obj.toString());

					ProgressBar guanZhuListItemProgressBar = (ProgressBar) guanZhuListLayout.getChildAt(
							Integer.valueOf(itemIndex)).findViewById(R.id.guanZhuListItemProgressBar);
					Button guanZhuListItemButton1 = (Button) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
							.findViewById(R.id.guanZhuListItemButton1);
					Button guanZhuListItemButton2 = (Button) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
							.findViewById(R.id.guanZhuListItemButton2);

					guanZhuListItemProgressBar.setVisibility(View.GONE);
					guanZhuListItemButton1.setVisibility(View.GONE);
					guanZhuListItemButton2.setVisibility(View.VISIBLE);

					Toast.makeText(MyInfo.this, "已关注", Toast.LENGTH_SHORT).show();

				} else if (msg.what == 4) {

					// Follow rejected or unparsable: restore the follow button and ask the user to
					// retry.
					int itemIndex = Integer.valueOf(msg.obj.toString());

					ProgressBar guanZhuListItemProgressBar = (ProgressBar) guanZhuListLayout.getChildAt(
							Integer.valueOf(itemIndex)).findViewById(R.id.guanZhuListItemProgressBar);
					Button guanZhuListItemButton1 = (Button) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
							.findViewById(R.id.guanZhuListItemButton1);
					Button guanZhuListItemButton2 = (Button) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
							.findViewById(R.id.guanZhuListItemButton2);

					guanZhuListItemProgressBar.setVisibility(View.GONE);
					guanZhuListItemButton1.setVisibility(View.VISIBLE);
					guanZhuListItemButton2.setVisibility(View.GONE);
					Toast.makeText(MyInfo.this, "关注失败，请您重试。", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 13) {
					// Follow request got a reply starting with "HTTP": restore the follow button
					// with a server-not-responding toast.
					int itemIndex = Integer.valueOf(msg.obj.toString());

					ProgressBar guanZhuListItemProgressBar = (ProgressBar) guanZhuListLayout.getChildAt(
							Integer.valueOf(itemIndex)).findViewById(R.id.guanZhuListItemProgressBar);
					Button guanZhuListItemButton1 = (Button) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
							.findViewById(R.id.guanZhuListItemButton1);
					Button guanZhuListItemButton2 = (Button) guanZhuListLayout.getChildAt(Integer.valueOf(itemIndex))
							.findViewById(R.id.guanZhuListItemButton2);

					guanZhuListItemProgressBar.setVisibility(View.GONE);
					guanZhuListItemButton1.setVisibility(View.VISIBLE);
					guanZhuListItemButton2.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "服务器未响应,请稍后尝试", Toast.LENGTH_LONG).show();
				}

				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Runs on a worker thread. page is raised before the request, so the first call asks for page
	 * 1. A reply with the session marker triggers User.autoLogin and sends no message. Exceptions
	 * are only logged and send no message, so the overlay and the disabled button stay as they
	 * were.
	 */
	void loadData() {
		try {
			// 加载下一页
			page++;

			String apiString = MyString.APP_SERVER_PATH + "bbs/login/followList.htm?uuid=" + User.uuid + "&page="
					+ page;
			String reString = MyIo.HttpGet(apiString);
			if (reString.indexOf("sessionId参数") >= 0) {
				User.autoLogin(MyInfo.this);
			} else {
				// An empty array leaves the previous page in dataList and listFaceUrl, but case 2
				// ignores them when dataCount is 0.
				JSONArray jsArray = new JSONArray(reString);
				dataCount = jsArray.length();
				JSONObject item;
				if (dataCount > 0) {
					dataList.clear();
					listFaceUrl.clear();

					for (int i = 0; i < dataCount; i++) {
						item = (JSONObject) jsArray.get(i);
						HashMap<String, Object> dataMap = new HashMap<String, Object>();
						final String authorid = item.getString("followuid");
						dataMap.put("followuid", authorid);
						dataMap.put("fusername", item.getString("fusername"));
						dataMap.put("dateline", item.getString("dateline"));
						// faceIndex keeps counting across pages: a first page of 10 gets indexes
						// 0–9 and a second page gets 10–19, matching the rows' positions in the
						// layout.
						dataMap.put("itemIndex", faceIndex);

						dataList.add(dataMap);

						// The face URL is built from the followed user's id; case 2 downloads it
						// later.
						String faceUrl = User.getUserFaceUrl(authorid);

						mapFaceUrl = new HashMap<String, Object>();
						mapFaceUrl.put("faceIndex", faceIndex);
						mapFaceUrl.put("faceUrl", faceUrl);
						listFaceUrl.add(mapFaceUrl);

						faceIndex++;
					}

				}

				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			Log.d("error", e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}

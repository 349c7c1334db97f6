/*
 * Shows the users who favourited one product, using the product ID passed in the launching intent
 * under "ID". Background threads fetch a page with MyIo.HttpGet and post the raw text to the
 * Handler. The Handler parses the "common" array into the shared dataList, then either builds a
 * MyAdapter (page 1) or notifies the existing one (later pages). The scroll listener calls
 * loadMore when the last row is visible and "threadSum" says pages remain, with threadFlag letting
 * only one request run at a time. Tapping a row opens a chat with that user.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallatix.chat.MySelfListActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OneGoodsClientActivity extends Activity{
	ImageButton top_nav1_back;
	TextView top_nav1_title;
	private ListView listView = null;
	/**
	 * Message code for any fetched page; the Handler uses cpage, not the message, to choose
	 * between building the adapter and appending.
	 */
	private static final int GET_ONEGOODSCLIENT_SUCCESS = 1;
	private static final int GET_ONEGOODSCLIENT_ERROR = 2;

	private Handler handler = null;
	private LinearLayout onegoodsclient_load_layout = null;

	@SuppressWarnings("unused")
	private HashMap<String, Object> map = null;
	@SuppressWarnings("unused")
	private SimpleAdapter simpleAdapter = null;
	@SuppressWarnings("unused")
	private int cpage = 1;
	@SuppressWarnings("unused")
	private int pagesize = 10;
	/**
	 * Visible row range, kept current by onScroll and re-read once by the delayed message 4.
	 */
	int firstIndex = 0;
	int lastIndex = 0;
	private MyAdapter adapter = null;
	/**
	 * Shared by the Handler, the click listener and MyAdapter, which holds this same reference, so
	 * rows appended here show after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	private String GET_ONEGOODSCLIENT_URL = "";
	int allPage = 0;
	/**
	 * Total row count reported by the server; with pagesize it sets the number of pages, e.g. 25
	 * rows gives 25 / 10 + 1 = 3.
	 */
	int threadSum = 0;
	int systemVersion = Build.VERSION.SDK_INT;
	/**
	 * Starts false, so loadMore does nothing until the first reply has arrived; it is cleared when
	 * a page request starts and set again by the Handler.
	 */
	boolean threadFlag = false;
	private boolean isUpdate = false;

	MyIo io = new MyIo();
	/**
	 * Avatars that fail to load fall back to the app icon.
	 */
	private ImageOptions imageOptions2 = new ImageOptions.Builder().setFailureDrawableId(R.drawable.icon).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_goods_client);
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("收藏该商品的客户");
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		String ID = getIntent().getStringExtra("ID");
		// Built once for page 1; loadMore builds its own URL with the incremented page number.
		GET_ONEGOODSCLIENT_URL = MyString.APP_SERVER_PATH + "login/favoliten/productuserlist.htm?uuid=" + User.uuid + "&productId=" + ID + "&page=" + cpage + "&pagesize=" + pagesize;
		// The Handler must exist before initUI, because initUI starts the first load whose reply
		// is sent to it.
		initHandler();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Every message, including the delayed message 4, hides the loading bar and
				// re-opens loadMore.
				onegoodsclient_load_layout.setVisibility(View.GONE);
				threadFlag = true;
				switch (msg.what) {
				case GET_ONEGOODSCLIENT_SUCCESS:
					// Past page 1, rows are appended to the shared dataList and the adapter
					// already set is notified. Otherwise a new MyAdapter is built below.
					if (cpage > 1) {
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							threadSum = Integer.valueOf(jsonObject.getString("threadSum"));
							JSONArray jsonArray = jsonObject.getJSONArray("common");
							for (int i = 0; i < jsonArray.length(); i++) {
								map = new HashMap<String, Object>();
								JSONObject jsonObjectSingle = jsonArray.getJSONObject(i);
								String userName = jsonObjectSingle.getString("userName");
								String mobile = jsonObjectSingle.getString("mobile");
								String registerTime = jsonObjectSingle.getString("registerTime");
								String avatar = jsonObjectSingle.getString("avatar");
								if (avatar == null) {
									avatar = "";
								}
								map.put("userName", userName);
								map.put("mobile", mobile);
								map.put("avatar", avatar);
								map.put("registerTime", registerTime);
								map.put("userId", jsonObjectSingle.getString("userId"));

								dataList.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even if parsing stopped partway, so any rows added before the error
						// still appear.
						adapter.notifyDataSetChanged();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							threadSum = Integer.valueOf(jsonObject.getString("threadSum"));
							JSONArray jsonArray = jsonObject.getJSONArray("common");
							for (int i = 0; i < jsonArray.length(); i++) {
								map = new HashMap<String, Object>();
								JSONObject jsonObjectSingle = jsonArray.getJSONObject(i);
								String userName = jsonObjectSingle.getString("userName");
								String mobile = jsonObjectSingle.getString("mobile");
								String registerTime = jsonObjectSingle.getString("registerTime");
								String avatar = jsonObjectSingle.getString("avatar");
								if (avatar == null) {
									avatar = "";
								}
								map.put("userName", userName);
								map.put("mobile", mobile);
								map.put("avatar", avatar);
								map.put("registerTime", registerTime);
								map.put("userId", jsonObjectSingle.getString("userId"));

								dataList.add(map);
							}
						} catch (Exception e) {
						}
						if (dataList == null) {
							dataList = new ArrayList<HashMap<String, Object>>();
						}
						// An empty first page leaves the list with no adapter at all.
						if (dataList.size() > 0) {
							adapter = new MyAdapter(dataList);
							listView.setAdapter(adapter);
							// After one second, message 4 reads the visible range once the list
							// has laid out its rows.
							new Thread(new Runnable() {
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what = 4;
									handler.sendMessage(msg);
								}
							}).start();
						}
					}
					break;
				case 4:
					firstIndex = listView.getFirstVisiblePosition();
					lastIndex = listView.getLastVisiblePosition();
					if (lastIndex == 10) {
					}
					break;
				}
			}

		};
	}

	private void initUI() {
		listView = (ListView) findViewById(R.id.onegoodsclient_listview);
		onegoodsclient_load_layout = (LinearLayout) findViewById(R.id.onegoodsclient_load_layout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The signed-in user's own row only shows a toast instead of opening a chat.
				if (User.userId.equals(dataList.get(position).get("userId").toString())) {
					DefaultToast.shortToast(OneGoodsClientActivity.this, "不允许对自己留言");
				} else {
					relatedUserDialog(dataList.get(position).get("userName").toString(), dataList.get(position).get("userId").toString());
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 当停止滚动时
					int lastVisiblePosition = listView.getLastVisiblePosition();
					int lvLen = listView.getCount();
					// Loads more only at the bottom row and below the page limit. With threadSum
					// 25, pages 1 and 2 trigger a load and page 3 does not.
					if ((lastVisiblePosition == lvLen - 1) && cpage < (Integer.valueOf(threadSum / pagesize + 1))) {
						// When threadSum divides evenly, e.g. 20, the formula allows a third page,
						// but after page 2 (20 / 10) every row is loaded, so no empty page is
						// requested.
						if ((threadSum % pagesize == 0) && (cpage == threadSum / pagesize)) {
							return;
						} else {
							loadMore();
						}
					} else if (lastVisiblePosition == lvLen - 1 && cpage == (Integer.valueOf(threadSum / pagesize + 1))) {
						if (lastIndex >= dataList.size()) {
							return;
						}
					} else {
						if (lastIndex < dataList.size()) {
							return;
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstIndex = firstVisibleItem;
				// Index of the last visible row, e.g. first row 3 with 8 visible gives 10.
				lastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		loadFirstPage();
	}

	// 加载第一页
	private void loadFirstPage() {
		onegoodsclient_load_layout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// Resetting cpage to 1 makes the Handler take the branch that builds a new
				// adapter.
				cpage = 1;
				Message msg = new Message();
				String getAllClientsResult = MyIo.HttpGet(GET_ONEGOODSCLIENT_URL);
				msg.obj = getAllClientsResult.toString();
				msg.what = GET_ONEGOODSCLIENT_SUCCESS;
				handler.sendMessage(msg);
			}
		}).start();

	}

	// 加载更多
	private void loadMore() {
		// Skipped while a request is pending or before the first reply, so a fast scroll cannot
		// request the same page twice.
		if (threadFlag) {
			onegoodsclient_load_layout.setVisibility(View.VISIBLE);
			threadFlag = false;
			// Incremented before the request so the Handler sees cpage > 1 and appends instead of
			// replacing the adapter.
			cpage = cpage + 1;
			final String url = MyString.APP_SERVER_PATH + "login/favoliten/productuserlist.htm?uuid=" + User.uuid + "&productId=" + getIntent().getStringExtra("ID") + "&page=" + cpage + "&pagesize=" + pagesize;
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					String getAllClientsResult = MyIo.HttpGet(url);
					msg.obj = getAllClientsResult.toString();
					msg.what = GET_ONEGOODSCLIENT_SUCCESS;
					handler.sendMessage(msg);
				}
			}).start();

		}
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * The initial list is discarded; the constructor stores the caller's list.
		 */
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

		public MyAdapter(ArrayList<HashMap<String, Object>> dataList) {
			this.dataList = dataList;
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		/**
		 * Row IDs are simply positions.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final int itemIndex = position;
			final ViewHolder holder;
			// Inflates and caches child views only for new rows; recycled views reuse their
			// ViewHolder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.clientitem, null);
				holder.allclientitemImg = (ImageView) convertView.findViewById(R.id.allclientitemImg);
				holder.allclientitemNickName = (TextView) convertView.findViewById(R.id.allclientitemNickName);
				holder.allclientitemMobile = (TextView) convertView.findViewById(R.id.allclientitemMobile);
				holder.allclientitemTime = (TextView) convertView.findViewById(R.id.allclientitemTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String userNick = dataList.get(itemIndex).get("userName").toString();
			String userPhone = dataList.get(itemIndex).get("mobile").toString();
			String collectTime = dataList.get(itemIndex).get("registerTime").toString();
			String faceImg = dataList.get(itemIndex).get("avatar").toString();
			x.image().bind(holder.allclientitemImg,faceImg, imageOptions2);
			// A JSON null reaches here as the text "null" and shows as a blank; other values are
			// formatted by MyString.strToDatestr.
			if ("null".equals(collectTime.trim())) {
				holder.allclientitemTime.setText(" ");
			} else {
				holder.allclientitemTime.setText(MyString.strToDatestr(collectTime).toString());
			}
			holder.allclientitemNickName.setText(userNick);
			holder.allclientitemMobile.setText(userPhone);
			return convertView;
		}

		public void addItem(HashMap<String, Object> itemData) {
			dataList.add(itemData);
		}

		/**
		 * Replacing the reference detaches the adapter from the activity's dataList, so later
		 * appends there would no longer reach it.
		 */
		public void setDataList1(ArrayList<HashMap<String, Object>> list1) {
			dataList = list1;
		}
	}

	/**
	 * Holds the four child views of one row so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		public TextView allclientitemTime;
		public TextView allclientitemMobile;
		public TextView allclientitemNickName;
		public ImageView allclientitemImg;
	}

	// 动态加载图片
	void loadImg(int firstIndex, int lastIndex) {
		// For each row in the range with no "bitmap", loads the image from "faceUrl" on its own
		// thread, trying the SD cache first, then the network, then the default face. Skipped
		// entirely while isUpdate is true.
		if (!isUpdate) {
			for (int i = firstIndex; i <= lastIndex; i++) {
				final HashMap<String, Object> curMap = dataList.get(i);
				if (curMap.get("bitmap") == null) {
					final int curIndex = i;
					final String imgUrlString = curMap.get("faceUrl").toString().trim();
					if (!imgUrlString.equals("")) {
						new Thread(new Runnable() {
							public void run() {
								// URL-encoding the image URL turns it into a usable file name for
								// the cache entry.
								String cachePathString = io.getSDPATH() + "yunzhonggou/ImageCache/" + URLEncoder.encode(imgUrlString) + ".cache";
								Bitmap bitmap = io.getSdBitmap(cachePathString);
								if (bitmap == null) {
									bitmap = io.returnBitMap(imgUrlString);
									if (bitmap == null) {
										bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.def_face);
									} else {
										// The cache directory is created only when a downloaded
										// bitmap is about to be written.
										if (!io.isFileExist("yunzhonggou/ImageCache")) {
											io.creatSDDir("yunzhonggou/ImageCache");
										}
										io.addImgCache(cachePathString, bitmap);
									}
								}

								curMap.put("bitmap", bitmap);
								dataList.set(curIndex, curMap);
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}).start();
					}
				}
			}
		}
	}

	// 仅保留当前屏幕上下20个图片对象
	@SuppressWarnings("unused")
	private void deleteBitmap(int firstIndex, int lastIndex) {
		// Keeps bitmaps only within 20 rows of the visible range. With 100 rows, firstIndex 30 and
		// lastIndex 40, rows 0 to 9 and 61 to 99 lose their bitmaps.
		int all = dataList.size();
		if (firstIndex - 20 > 0) {
			for (int i = 0; i < firstIndex - 20; i++) {
				HashMap<String, Object> BitmapMap = dataList.get(i);
				if (BitmapMap.get("bitmap") != null) {
					BitmapMap.put("bitmap", null);
					dataList.set(i, BitmapMap);
				}
			}
		}
		if (all - lastIndex - 1 > 20) {
			for (int i = all - 1; i > lastIndex + 20; i--) {
				HashMap<String, Object> BitmapMap = dataList.get(i);
				if (BitmapMap.get("bitmap") != null) {
					BitmapMap.put("bitmap", null);
					dataList.set(i, BitmapMap);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Closes with the same slide-out animation as the top back button.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Opens OtherChatListActivity right away with the chosen user's ID and name plus the signed-in
	 * shop's name and ID.
	 */
	public void relatedUserDialog(final String userName, final String relatedUserId) {

		// 跳转到与该用户聊天界面
		Intent intent = new Intent(x.app(), com.jallatix.chat.OtherChatListActivity.class);
		intent.putExtra("otherId", relatedUserId);
		intent.putExtra("relatedName", userName);
		intent.putExtra("shopName", User.shopname);
		intent.putExtra("shopUserId", User.userId);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	// 发送留言
	private void leaveWordSend(final boolean isLiuYan, final String relatedName, String content, String relatedId, String relatedUserId) {
		// With no session uuid the user is sent to login and nothing is posted.
		if (User.uuid.length() == 0) {
			Intent intent1 = new Intent(this, LoginActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			String sendLeaveWordUrl = MyString.APP_SERVER_PATH + "login/leaveword/ajaxInsert.htm";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("relatedId", relatedId);
			map.put("shopUserId", User.userId);
			map.put("shopName", User.shopname);
			map.put("relatedUserId", relatedUserId);
			map.put("relatedName", relatedName);
			// The sender name is the shop name when set, otherwise the nick, or the user ID when
			// the nick is empty.
			if (User.shopname != null && User.shopname.length() > 0) {
				map.put("sayerName", User.shopname);
			} else {
				map.put("sayerName", "".equals(User.nick) ? User.userId : User.nick);
			}
			map.put("sayerUserId", User.userId);
			map.put("context", content);
			map.put("uuid", User.uuid);
			Logger.getLogger(getClass()).d("sendLeaveWordUrl=%s",sendLeaveWordUrl);
			
			initXutils.Post(sendLeaveWordUrl, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) { //成功
					try {
						JSONObject js = new JSONObject(result);
						// Checking indexOf first keeps getBoolean from throwing when the key is
						// absent; a true flag means the daily limit of ten shops was reached.
						if (result.indexOf("canwordflag") > 0 && js.getBoolean("canwordflag")) {
							DefaultToast.shortToast(OneGoodsClientActivity.this, "每天只能留言十家商铺,请明天再试");
						} else {
							if (js.getBoolean("success")) {
								// Tells the message list screen to reload after a successful send.
								MySelfListActivity.isToLoad = true;
								DefaultToast.shortToast(OneGoodsClientActivity.this, "发送成功");
							} else {
								DefaultToast.shortToast(OneGoodsClientActivity.this, "发送失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						DefaultToast.shortToast(OneGoodsClientActivity.this, "留言失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) { //失败
					// Network or server errors show the same failure toast as an unreadable reply.
					DefaultToast.shortToast(OneGoodsClientActivity.this, "留言失败");
				}
				
			});
		}
	}
}

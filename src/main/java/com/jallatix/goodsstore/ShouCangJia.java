/*
 * Shows a paged list of favourited shops fetched from the server as JSON, with lazily loaded
 * thumbnails. loadData1 fetches one page on a worker thread and sends the raw text to the handler
 * as code 0. The handler parses it into list1, which ListAdapter reads directly. Scroll events and
 * code 2 call loadImg for the visible range. Each finished image sends code 3, which calls
 * deleteBitmap to drop bitmaps far from the screen. The other handler codes are 1 and 11 for
 * delete success and failure, and 4 to remove the load-more footer.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ShouCangJia extends Activity {
	ListView shouCangListView;
	ListAdapter adp = new ListAdapter();
	/**
	 * Total row count reported by the server, kept as a string and parsed with Integer.valueOf
	 * whenever it is compared with list1.size(); it stays "0" until the first response.
	 */
	String threadSum = "0";
	/**
	 * page is the next page to request. firstIndex and lastIndex hold the visible range that
	 * onScroll records and the image code reads.
	 */
	int page = 1, firstIndex = 0, lastIndex = 0;
	private ImageButton shouCangJiaBackButton;
	TextView shouCangTitleTextView;
	RelativeLayout shouCangTitleNameLayout;
	private ProgressDialog pdDialog;
	private View loadMoreView;
	ProgressBar shouCangProgressBar;
	SharedPreferences sp;
	Button showMoreButton;
	LinearLayout shouCangTopMenuLayout;
	Handler handler;
	TextView shoucangjiaTextView;
	/**
	 * One map per favourited shop, holding the copied server fields plus a "bitmap" entry that
	 * stays null until an image is loaded.
	 */
	ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
	/**
	 * loadImg does nothing while this is true; the handler resets it to false after every page
	 * response.
	 */
	private boolean isUpdate = false;
	MyIo io = new MyIo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_cang_jia);
		sp = this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		setUi();
		setHandler();
		// Runs after setHandler because the worker thread started here posts its result to
		// handler.
		loadData1();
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
		pdDialog = new ProgressDialog(this);
		// The footer is inflated once here; it is attached to the list only when the first
		// response shows more than one page.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmorebutton,
				null);
		showMoreButton = (Button) loadMoreView
				.findViewById(R.id.showMoreButton);
		shouCangTitleTextView = (TextView) findViewById(R.id.top_nav1_title);
		shouCangJiaBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		shouCangProgressBar = (ProgressBar) findViewById(R.id.shouCangProgressBar);
		shouCangListView = (ListView) findViewById(R.id.shouCangListView);
		shouCangTitleTextView.setText("商铺收藏夹");
		shoucangjiaTextView = (TextView) findViewById(R.id.shoucangjiaTextView);
		shouCangJiaBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		showMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Buttons stay disabled until the code 0 handler re-enables them.
				showMoreButton.setEnabled(false);
				shouCangJiaBackButton.setEnabled(false);
				showMoreButton.setText("正在获取数据......");
				loadData1();
			}
		});
		shouCangListView.setDivider(null);
		shouCangListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Work happens only when scrolling stops. If the last position is visible and
				// fewer rows are loaded than threadSum, the next page is fetched; e.g. total 25
				// with 10 loaded asks for page 2.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastVisiblePosition = shouCangListView
							.getLastVisiblePosition();
					int lvLen = shouCangListView.getCount();
					if ((lastVisiblePosition == lvLen - 1)
							&& (list1.size() < Integer.valueOf(threadSum))) {
						// With the footer attached, the last visible position is the footer, one
						// past the final list1 index, so the range stops one short.
						loadImg(firstIndex, lastIndex - 1);
						showMoreButton.setEnabled(true);
						shouCangJiaBackButton.setEnabled(true);
						showMoreButton.setText("加载更多");
						loadData1();
					} else if ((lastVisiblePosition == lvLen - 1)
							&& (list1.size() < Integer.valueOf(threadSum))) {
						if (lastIndex >= list1.size()) {
							loadImg(firstIndex, lastIndex - 1);
						} else {
							loadImg(firstIndex, lastIndex);

						}
						showMoreButton.setEnabled(true);
						shouCangJiaBackButton.setEnabled(true);
						loadData1();
					} else {
						// lastIndex can equal list1.size() when the footer is visible, and loadImg
						// would fail on list1.get there, so the range is clamped.
						if (lastIndex < list1.size()) {
							loadImg(firstIndex, lastIndex);
						} else {
							loadImg(firstIndex, lastIndex - 1);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstIndex = firstVisibleItem;
				// Includes any visible footer position; e.g. first 3 with 7 visible gives
				// lastIndex 9.
				lastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	private void loadData1() {

		// Shows progress and locks both buttons until the code 0 message arrives.
		shouCangProgressBar.setVisibility(View.VISIBLE);
		showMoreButton.setEnabled(false);
		shouCangJiaBackButton.setEnabled(false);
		showMoreButton.setText("正在获取数据......");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String apiString;
				try {
					apiString = MyString.APP_SERVER_PATH
							+ "login/favoliten/jsonMap_shoplist.htm?uuid="
							+ User.uuid + "&cpage=" + page;
					// The page number advances on the worker thread before the request, so the
					// handler later sees 2 after the first page.
					page++;
					String jsString = MyIo.HttpGet(apiString);
					// A response containing the session marker calls User.autoLogin instead, and
					// no code 0 message is sent for it.
					if (jsString.indexOf("sessionId参数") >= 0) {
						User.autoLogin(ShouCangJia.this);
					} else {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = jsString;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Network or parse errors are only logged.
					Log.d("err", e.toString());
				}
			}
		}).start();
	}

	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					try {
						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						// Overwritten by every page response.
						threadSum = jsonObject.getString("total");
						JSONArray jsArray = jsonObject.getJSONArray("list");
						int dataCount = jsArray.length();
						for (int i = 0; i < dataCount; i++) {
							JSONObject item = (JSONObject) jsArray.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Server keys are renamed as they are copied, e.g. pictureUrlSb to
							// picture1 and pictureUrlSa to picture2. getString throws on a missing
							// key, which ends the loop, but rows added before it stay.
							map.put("fid", item.getString("fid"));
							map.put("shopId", item.getString("shopId"));
							map.put("shopName", item.getString("shopName"));
							map.put("picture1", item.getString("pictureUrlSb"));
							map.put("picture2", item.getString("pictureUrlSa"));
							map.put("picture2a", item.getString("pictureUrlA"));
							map.put("picture1b", item.getString("pictureUrlB"));
							map.put("contacter", item.getString("contacter"));
							map.put("telephone", item.getString("telephone"));
							map.put("mobile", item.getString("mobile"));
							map.put("createTime", item.getString("createTime"));
							map.put("boothno", item.getString("boothno"));
							map.put("bitmap", null);
							list1.add(map);
						}
						// Once every row is loaded, code 4 removes the footer.
						if (list1.size() >= Integer.valueOf(threadSum)) {
							Message msg1 = new Message();
							msg1.what = 4;
							handler.sendMessage(msg1);
						}
					} catch (Exception e) {

					}
					// page above 2 means this is not the first response, so the existing adapter
					// only needs refreshing.
					if (page > 2) {
						adp.notifyDataSetChanged();
					} else {
						// The footer is needed only when the total spans more than one page of
						// ten; e.g. total 25 gives ceil(2.5) = 3. It is added before setAdapter,
						// which older Android versions require.
						if ((int) Math.ceil(Double.valueOf(threadSum) / 10) > 1) {
							shouCangListView.addFooterView(loadMoreView);
						}
						if (list1.size() > 0) {
							shouCangListView.setAdapter(adp);
							// Waits one second before sending code 2, so the list has laid out and
							// its visible positions are meaningful.
							new Thread(new Runnable() {
								@Override
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							}).start();
						} else {
							// A reply without "list" had no JSON list at all and shows the
							// network-failure text. Otherwise the favourites are simply empty.
							if (msg.obj.toString().indexOf("list") < 0) {
								shoucangjiaTextView.setText("网络连接失败");
							} else {
								shoucangjiaTextView.setText("您还没有收藏任何商铺");
							}
							shoucangjiaTextView.setVisibility(View.VISIBLE);
						}
					}
					shouCangProgressBar.setVisibility(View.GONE);
					isUpdate = false;
					shouCangJiaBackButton.setEnabled(true);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("加载更多");
				} else if (msg.what == 1) {
					// msg.obj carries the adapter position captured when the deleted row was
					// bound.
					int index2 = Integer.valueOf(msg.obj.toString());
					list1.remove(index2);
					adp.notifyDataSetChanged();
					Toast.makeText(ShouCangJia.this, "删除成功", Toast.LENGTH_SHORT)
							.show();
					pdDialog.dismiss();
				} else if (msg.what == 2) {
					firstIndex = shouCangListView.getFirstVisiblePosition();
					lastIndex = shouCangListView.getLastVisiblePosition();
					// With the footer attached after ten first-page rows, position 10 is the
					// footer, so the range is capped at index 9.
					if (lastIndex == 10) {
						loadImg(firstIndex, 9);
					} else {
						loadImg(firstIndex, lastIndex);
					}
				} else if (msg.what == 3) {
					// Sent after each image finishes loading.
					deleteBitmap(firstIndex, lastIndex);
				} else if (msg.what == 4) {
					shouCangListView.removeFooterView(loadMoreView);
				} else if (msg.what == 11) {
					pdDialog.dismiss();
					Toast.makeText(getApplicationContext(), "删除失败，请您重试。",
							Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);

			}
		};
	}

	// 删除 超出20条数据后的头尾位图
	private void deleteBitmap(int firstIndex, int lastIndex) {
		HashMap<String, Object> BitmapMap;
		int all = list1.size();
		// Clears bitmaps more than 20 rows before the first visible row; e.g. firstIndex 30 clears
		// rows 0 to 9.
		if (firstIndex - 20 > 0) {
			for (int i = 0; i < firstIndex - 20; i++) {
				BitmapMap = list1.get(i);
				if (BitmapMap.get("bitmap") != null) {
					BitmapMap.put("bitmap", null);
					list1.set(i, BitmapMap);
				}
			}
		}

		// Clears bitmaps more than 20 rows after the last visible row; e.g. 100 rows and lastIndex
		// 40 clear rows 99 down to 61.
		if (all - lastIndex - 1 > 20) {
			for (int i = all - 1; i > lastIndex + 20; i--) {
				BitmapMap = list1.get(i);
				if (BitmapMap.get("bitmap") != null) {
					BitmapMap.put("bitmap", null);
					list1.set(i, BitmapMap);
				}
			}
		}
		// Redraws, so cleared rows fall back to the loading placeholder.
		adp.notifyDataSetChanged();
	}

	// 异步加载图片
	void loadImg(int firstIndex, int lastIndex) {
		if (isUpdate) {
			return;
		}

		// The range is inclusive, and both ends must be valid list1 indexes, which is why callers
		// clamp lastIndex.
		for (int i = firstIndex; i <= lastIndex; i++) {
			// 为当前屏数据准备循环
			// curMap为当前listView滚动条需要加载的图片数据;

			HashMap<String, Object> curMap = list1.get(i);
			if (curMap.get("bitmap") == null) {
				final int curIndex = i;

				// 根据图片路径
				String imgUrlString;

				// getString returns "null" for a JSON null. In that case picture1 goes through
				// MyString.toSelecctImagPath. A picture2 containing "http" is used as it is, and
				// any other picture2 is passed through that helper.
				if (curMap.get("picture2").toString().equals("null")) {
					imgUrlString = MyString.toSelecctImagPath(curMap
							.get("picture1").toString().trim());
				} else {
					if (curMap.get("picture2").toString().indexOf("http") >= 0) {
						imgUrlString = curMap.get("picture2").toString()
								.trim().replace("null", "");
					} else {
						imgUrlString = MyString.toSelecctImagPath(curMap
								.get("picture2").toString().trim()
								.replace("null", ""));
					}
				}

				// An empty path starts no thread, so the row keeps its placeholder.
				if (!imgUrlString.equals("")) {

					// 新起线程加载Bitmap一个Map
					final String s = imgUrlString;
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The cache file is named from the URL-encoded address plus ".cache";
							// e.g. "a/b.jpg" becomes "a%2Fb.jpg.cache".
							String cachePathString = io.getSDPATH()
									+ "yunzhonggou/ImageCache/"
									+ URLEncoder.encode(s) + ".cache";
							Bitmap bitmap = io.getSdBitmap(cachePathString);
							// Lookup order is SD cache, then network, then the bundled
							// placeholder. Only network results are written to the cache, with the
							// directory created first if it is missing.
							if (bitmap == null) {
								// 加载指定位置的Bitmap
								bitmap = io.returnBitMap(s);
								if (bitmap == null) {
									bitmap = BitmapFactory.decodeResource(
											getResources(),
											R.drawable.default_pic_loading);
								} else {
									if (!io.isFileExist("yunzhonggou/ImageCache")) {
										io.creatSDDir("yunzhonggou/ImageCache");
									}
									io.addImgCache(cachePathString, bitmap);
								}
							}
							// The bitmap is stored on the main thread. The adapter sees it after
							// the code 3 message calls notifyDataSetChanged.
							final Bitmap loaded = bitmap;
							handler.post(new Runnable() {
								@Override
								public void run() {
									curMap.put("bitmap", loaded);
								}
							});
							// 释放内存
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}).start();
				}

			}
		}

	}

	@Override
	public void onBackPressed() {
		// Uses the same exit animation as the title back button.
		super.onBackPressed();
		finish();
		AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);

	}

	/**
	 * Reads list1 by position, and item ids are simply positions.
	 */
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list1.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			View v = view;
			final int itemIndex = position;
			if (position < list1.size()) {
				// Recycled views are reused, so the texts, image and listeners are bound again on
				// every call.
				if (v == null) {
					v = getLayoutInflater().inflate(
							R.layout.shoucang_item1, null);
				}
				// fid identifies the favourite for the delete request. shopId is passed to the
				// detail screen.
				final String id = list1.get(itemIndex).get("fid").toString();
				final String shopId = list1.get(position).get("shopId")
						.toString();
				final TextView shouCangItemShopName = (TextView) v
						.findViewById(R.id.shouCangItemShopName);
				TextView shouCangItemLxr = (TextView) v
						.findViewById(R.id.shouCangItemLxr);
				TextView shouCangItemJiage = (TextView) v
						.findViewById(R.id.shouCangItemJiage);
				ImageView imageView = (ImageView) v
						.findViewById(R.id.shoucang_item_image);

				imageView.setTag("iv" + position);
				Bitmap imgObject = (Bitmap) list1.get(itemIndex).get("bitmap");
				if (imgObject != null) {
					imageView.setImageBitmap(imgObject);
				} else {
					imageView.setImageResource(R.drawable.default_pic_loading);
				}
				shouCangItemShopName.setText(list1.get(itemIndex)
						.get("shopName").toString());
				shouCangItemJiage.setText("商位号：");

				shouCangItemLxr.setTextColor(getResources().getColor(
						R.color.huise));
				// The "null" text of a JSON null is removed, so a missing booth number shows as
				// blank.
				shouCangItemLxr.setText(list1.get(itemIndex).get("boothno")
						.toString().replace("null", ""));
				Button shouCangItemViewButton = (Button) v
						.findViewById(R.id.shouCangItemViewButton);
				shouCangItemViewButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Opens the shop detail screen with the "shopid" extra.
								Intent intent = new Intent(ShouCangJia.this,
										StoreDetailViewActivity.class);
								intent.putExtra("shopid", shopId);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						});
				LinearLayout shouCangItemDeleteButton = (LinearLayout) v
						.findViewById(R.id.linearlayout_btn);
				shouCangItemDeleteButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								new AlertDialog.Builder(ShouCangJia.this)
										.setTitle("确定从收藏夹中删除吗？")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The progress dialog is dismissed by handler code 1
														// or 11.
														pdDialog.show();
														new Thread(
																new Runnable() {
																	@Override
																	public void run() {
																		String apiString;
																		try {
																			// Only the exact reply "true" counts as success and
																			// sends code 1. A reply with the session marker
																			// calls User.autoLogin, and any other reply sends
																			// code 11.
																			apiString = MyString.APP_SERVER_PATH
																					+ "login/favoliten/json_favolitenalldelete.htm?fids="
																					+ id
																					+ "&uuid="
																					+ User.uuid;
																			final String resout = MyIo
																					.HttpGet(apiString);
																			if (resout
																					.indexOf(
																							"sessionId参数") >= 0) {
																				User.autoLogin(ShouCangJia.this);
																			} else if (resout
																					.equals("true")) {
																				Message msg = new Message();
																				msg.what = 1;
																				// The position captured when this row was bound is
																				// what the handler removes from list1.
																				msg.obj = itemIndex;
																				handler.sendMessage(msg);
																			} else {
																				Message msg = new Message();
																				msg.what = 11;
																				handler.sendMessage(msg);
																			}
																		} catch (Exception e) {

																		}
																	}
																}).start();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}
						});
				// Tapping anywhere on the row opens the same detail screen as the view button, but
				// uses AnimCommon for the transition.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ShouCangJia.this,
								StoreDetailViewActivity.class);
						intent.putExtra("shopid", shopId);
						startActivity(intent);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			}
			return v;
		}
	}
}

/*
 * Shows the signed-in user's favourite goods as a paged list. loadData1 fetches one page on a
 * worker thread and posts the JSON to the handler, which appends rows to list_goods and then
 * either binds or refreshes the adapter. Thumbnails are loaded lazily for the visible range by
 * loadImg, which reads an SD-card cache or the network and then posts message 3 so that
 * deleteBitmap drops bitmaps far from the screen. Deleting an item calls the server on a worker
 * thread, which reports back with message 1 or 11. The loading flag is set while a page is in
 * flight, and the scroll listener asks for another page only when it is false.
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
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.HardInfo;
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

@SuppressWarnings("deprecation")
@Deprecated
public class ShouCangJia_goods extends Activity {
	TextView shouCangTitleTextView;
	LinearLayout shouCangTopMenuLayout;
	ImageButton shouCangJiaBackButton;
	Handler handler;
	ProgressBar shouCangProgressBar;
	ListView shouCangListView;
	Button showMoreButton;
	TextView shoucangjia_goods_TextView;
	/**
	 * One map per favourite, keyed id, sellPrice, fid, picture1, title and bitmap. The bitmap is
	 * null until loadImg stores one, and deleteBitmap may set it back to null.
	 */
	ArrayList<HashMap<String, Object>> list_goods = new ArrayList<HashMap<String, Object>>();
	ListAdapter_goods adapter = new ListAdapter_goods();
	/**
	 * Total item count from the server, kept as a string and compared with list_goods.size() to
	 * decide whether more pages remain. Starting at "0" means scrolling never requests a page
	 * before the first reply arrives.
	 */
	String threadSum = "0";
	/**
	 * Next page number to request. It is incremented as soon as the URL is built, so it is already
	 * 2 when the first reply is handled.
	 */
	int page = 1;
	/**
	 * Inclusive range of visible list positions, set by onScroll and used by loadImg and
	 * deleteBitmap.
	 */
	int firstIndex = 0;
	int lastIndex = 0;
	private View loadMoreView;
	private ProgressDialog pdDialog;
	/**
	 * While true, loadImg does nothing; each page reply resets it to false.
	 */
	private boolean isUpdate = false;
	/**
	 * volatile because worker threads clear it while the UI thread reads it in the scroll
	 * listener.
	 */
	private volatile boolean loading = false;
	SharedPreferences sp;
	MyIo io = new MyIo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shou_cang_jia_goods);
		sp = getSharedPreferences("jallatix.xml", Activity.MODE_PRIVATE);
		setUi();
		// The handler must exist before loadData1 runs, because the worker thread posts to it.
		setHandler();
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
		pdDialog = new ProgressDialog(ShouCangJia_goods.this);
		// The footer is inflated on its own and added to the list only when the first reply shows
		// more than one page.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmorebutton,
				null);
		showMoreButton = (Button) loadMoreView
				.findViewById(R.id.showMoreButton);
		shoucangjia_goods_TextView = (TextView) findViewById(R.id.shoucangjia_goods_TextView);
		shouCangTitleTextView = (TextView) findViewById(R.id.top_nav1_title);
		shouCangJiaBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		shouCangProgressBar = (ProgressBar) findViewById(R.id.shouCangProgressBar_goods);
		shouCangListView = (ListView) findViewById(R.id.shouCangListView_goods);
		// 标题：收藏夹
		shouCangTitleTextView.setText("商品收藏夹");
		shouCangJiaBackButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		showMoreButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler re-enables both buttons and restores the label once the page
				// arrives.
				showMoreButton.setEnabled(false);
				shouCangJiaBackButton.setEnabled(false);
				showMoreButton.setText("正在获取数据......");
				loadData1();
			}
		});
		// 设置listview无分割线
		shouCangListView.setDivider(null);
		// 监听listview的滚动
		shouCangListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling stops. If the last row is visible, more items exist and
				// no load is running, it loads images for the visible rows and fetches the next
				// page; otherwise it only loads images.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastVisiblePosition = shouCangListView
							.getLastVisiblePosition();
					int lvLen = shouCangListView.getCount();
					if (lastVisiblePosition == lvLen - 1
							&& list_goods.size() < Integer.valueOf(threadSum) && !loading) {
						loadImg(firstIndex, lastIndex - 1);
						showMoreButton.setEnabled(true);
						shouCangJiaBackButton.setEnabled(true);
						showMoreButton.setText("加载更多");
						loadData1();
					} else if (lastVisiblePosition == lvLen - 1
							&& list_goods.size() < Integer.valueOf(threadSum) && !loading) {
						if (lastIndex >= list_goods.size()) {
							loadImg(firstIndex, lastIndex - 1);
						} else {
							loadImg(firstIndex, lastIndex);
						}
						showMoreButton.setEnabled(true);
						shouCangJiaBackButton.setEnabled(true);
						loadData1();
					} else {
						// lastIndex can equal list_goods.size() when the footer row is visible, so
						// the range is cut by one. For example, with 10 items plus the footer,
						// position 10 is the footer and images load up to 9.
						if (lastIndex < list_goods.size()) {
							loadImg(firstIndex, lastIndex);
						} else {
							loadImg(firstIndex, lastIndex - 1);
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastIndex is inclusive: a first visible row of 3 with 5 visible rows gives 3 + 5
				// - 1 = 7.
				ShouCangJia_goods.this.firstIndex = firstVisibleItem;
				ShouCangJia_goods.this.lastIndex = firstVisibleItem
						+ visibleItemCount - 1;
			}
		});
	}

	/**
	 * Marks a load in progress, shows the spinner and locks both buttons, then requests the
	 * current page on a new thread. A reply that contains the session-error text calls
	 * User.autoLogin instead of posting to the handler.
	 */
	private void loadData1() {
		// 显示进度条
		loading = true;
		shouCangProgressBar.setVisibility(View.VISIBLE);

		showMoreButton.setEnabled(false);
		shouCangJiaBackButton.setEnabled(false);
		showMoreButton.setText("正在获取数据......");

		// 加载收藏商品数据
		new Thread(new Runnable() {
			public void run() {
				try {
					String apiString = MyString.APP_SERVER_PATH
							+ "login/favoliten/jsonMap_productlist.htm?uuid="
							+ User.uuid + "&cpage=" + page;
					page++;
					String jsString = MyIo.HttpGet(apiString);
					if (jsString.indexOf("sessionId参数") >= 0) {
						loading = false;
						User.autoLogin(ShouCangJia_goods.this);
					} else {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = jsString;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					loading = false;
					Log.d("err", e.toString());
				}
			}
		}).start();
	}

	private void setHandler() {
		// Runs on the UI thread and dispatches on msg.what: 0 is page JSON, 1 is a successful
		// delete with the row index in obj, 2 reloads visible images, 3 trims distant bitmaps, 4
		// removes the footer, and 11 is a failed delete.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.what==0,进度条消失,加载listview，绑定listview视图
				if (msg.what == 0) {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						// The reply is an object holding a string "total" and an array "list".
						threadSum = jsonObject.getString("total");
						JSONArray jsArray = jsonObject.getJSONArray("list");
						int dataCount = jsArray.length();
						// 不断从JSONArray中取出JSONObject以及属性
						for (int i = 0; i < dataCount; i++) {
							JSONObject item = (JSONObject) jsArray.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", item.getString("id"));
							// The price arrives in hundredths, so "1999" becomes 19.99. A literal
							// "null" string is replaced by a contact-the-seller message.
							if (item.getString("sellPrice").equals("null")) {
								map.put("sellPrice", "价格请与商家联系");
							} else {
								map.put(
										"sellPrice",
										""
												+ Double.valueOf(item
														.getString("sellPrice")) / 100);
							}

							map.put("fid", item.getString("fid"));
							map.put("picture1", item.getString("picture1"));
							map.put("title", item.getString("title"));
							map.put("bitmap", null);
							list_goods.add(map);
						}
						// 收藏列表读取结束判断
						if (list_goods.size() >= Integer.valueOf(threadSum)) {
							Message msg1 = new Message();
							msg1.what = 4;
							handler.sendMessage(msg1);
						}

					} catch (Exception e) {
					}// 第一次进入或者点击更多跳转的
					// Because page is already 2 after the first reply, page > 2 marks a later
					// page, which only needs a refresh. The first reply decides the footer, the
					// adapter and the empty-state text.
					if (page > 2) {
						adapter.notifyDataSetChanged();
					} else {// 第一次进入判断结果
						// Ten items per page: a total of 25 gives ceil(2.5) = 3 pages, so the
						// footer is added; a total of 10 gives 1 page, so it is not.
						if ((int) Math.ceil(Double.valueOf(threadSum) / 10) > 1) {
							shouCangListView.addFooterView(loadMoreView);
						}
						if (list_goods.size() > 0) {
							shouCangListView.setAdapter(adapter);
							// 重新加载
							new Thread(new Runnable() {
								public void run() {
									SystemClock.sleep(1000);
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							}).start();
						} else {
							// With no rows, a reply that lacks the substring "list" shows a
							// network-failure message; otherwise it shows that no goods are saved
							// yet.
							if (msg.obj.toString().indexOf("list") < 0) {
								shoucangjia_goods_TextView.setText("网络连接失败");
							} else {
								shoucangjia_goods_TextView.setText("您还没有收藏任何商品");
							}
							shoucangjia_goods_TextView
									.setVisibility(View.VISIBLE);
						}
					}
					// These resets run for every page reply, even when parsing threw, so the
					// spinner hides and the buttons unlock.
					shouCangProgressBar.setVisibility(View.GONE);
					isUpdate = false;
					loading = false;
					shouCangJiaBackButton.setEnabled(true);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("加载更多");
					// msg.what==1,删除成功，删除listview的这个item
				} else if (msg.what == 1) {
					int index = Integer.valueOf(msg.obj.toString());
					Toast.makeText(ShouCangJia_goods.this, "删除成功",
							Toast.LENGTH_SHORT).show();
					// index is the adapter position captured when that row's delete button was
					// bound.
					list_goods.remove(index);
					adapter.notifyDataSetChanged();
					pdDialog.dismiss();
					// msg.what==2,重新加载图片
				} else if (msg.what == 2) {
					firstIndex = shouCangListView.getFirstVisiblePosition();
					lastIndex = shouCangListView.getLastVisiblePosition();
					// When ten rows and the footer are on screen, position 10 is the footer, so
					// images load only up to 9.
					if (lastIndex == 10) {
						loadImg(firstIndex, 9);
					} else {
						loadImg(firstIndex, lastIndex);
					}
					// msg.what==3,清空bitmap
				} else if (msg.what == 3) {
					deleteBitmap(firstIndex, lastIndex);
					// msg.what==4,去掉加载更多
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

	/**
	 * Frees bitmaps more than 20 rows outside the visible range, so getView shows the placeholder
	 * there until loadImg runs again. Example: with 100 rows and rows 50 to 55 visible, rows 0 to
	 * 29 and 76 to 99 are cleared.
	 */
	private void deleteBitmap(int firstIndex, int lastIndex) {
		int all = list_goods.size();
		if ((firstIndex - 20) > 0) {
			for (int i = 0; i < (firstIndex - 20); i++) {
				HashMap<String, Object> BitmapMap = list_goods.get(i);
				if (BitmapMap.get("bitmap") != null) {
					BitmapMap.put("bitmap", null);
					list_goods.set(i, BitmapMap);
				}
			}
		}
		if (((all - lastIndex) - 1) > 20) {
			for (int i = all - 1; i > (lastIndex + 20); i--) {
				HashMap<String, Object> BitmapMap = list_goods.get(i);
				if (BitmapMap.get("bitmap") != null) {
					BitmapMap.put("bitmap", null);
					list_goods.set(i, BitmapMap);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * For each row in the inclusive range that has no bitmap, picks the middle_ or small_ image
	 * path depending on whether HardInfo.disWidth is above 720, then loads it on its own thread.
	 * The SD cache is tried first, then the network (saving the image to the cache on success),
	 * and otherwise the default loading drawable is used. Nothing runs while isUpdate is true or
	 * the list is empty.
	 */
	void loadImg(final int firstIndex, final int lastIndex) {
		if (!isUpdate && list_goods.size() > 0) {
			for (int i = firstIndex; i <= lastIndex; i++) {
				final HashMap<String, Object> curMap = list_goods.get(i);
				if (curMap.get("bitmap") == null) {
					final int curIndex = i;
					String imgUrlString = "";
					if (HardInfo.disWidth > 720) {
						imgUrlString = MyString.toSelecctImagPath(curMap
								.get("picture1").toString().trim()
								.replace("small_", "middle_").replace("null", ""));
					} else {
						imgUrlString = MyString.toSelecctImagPath(curMap
								.get("picture1").toString().trim()
								.replace("middle_", "small_").replace("null", ""));
					}
					// An empty path after the "null" text is stripped means there is no picture,
					// so the row keeps the placeholder.
					if (!imgUrlString.equals("")) {
						final String imgUrl = imgUrlString;
						new Thread(new Runnable() {
							public void run() {
								String cachePathString = MyIo.getSDPATH() + "yunzhonggou/ImageCache/"
										+ URLEncoder.encode(imgUrl) + ".cache";
								Bitmap bitmap = io.getSdBitmap(cachePathString);
								if (bitmap == null) {
									bitmap = io.returnBitMap(imgUrl);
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
								// Written on the UI thread. Message 3 then has the UI thread
								// trim distant bitmaps and redraw.
								final Bitmap loadedBitmap = bitmap;
								handler.post(new Runnable() {
									public void run() {
										curMap.put("bitmap", loadedBitmap);
									}
								});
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Renders list_goods rows with title, price and either the stored bitmap or a placeholder.
	 * Tapping a row opens the detail screen, and the delete area asks for confirmation before
	 * removing the favourite by fid.
	 */
	class ListAdapter_goods extends BaseAdapter {
		@Override
		public int getCount() {
			return list_goods.size();
		}

		@Override
		public Object getItem(int position) {
			return list_goods.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final int itemIndex = position;

			if (position < list_goods.size()) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.shoucang_item1,
							null);
				}
				// Deletion uses fid, while opening the detail screen uses id.
				final String id = list_goods.get(itemIndex).get("fid")
						.toString();
				TextView shouCangItemShopName = (TextView) view
						.findViewById(R.id.shouCangItemShopName);
				TextView shouCangItemLxr = (TextView) view
						.findViewById(R.id.shouCangItemLxr);
				TextView shouCangItemJiage = (TextView) view
						.findViewById(R.id.shouCangItemJiage);
				final ImageView imageView = (ImageView) view
						.findViewById(R.id.shoucang_item_image);
				imageView.setTag("iv" + position);

				// 加载图片
				Bitmap imgObject = (Bitmap) list_goods.get(itemIndex).get(
						"bitmap");
				if (imgObject != null) {
					imageView.setImageBitmap(imgObject);
				} else {
					imageView
							.setImageResource(R.drawable.default_pic_loading);
				}
				shouCangItemShopName.setText(list_goods.get(itemIndex)
						.get("title").toString().replace("null", ""));
				shouCangItemJiage.setText("价格：");
				// 使用entity数据：价格
				shouCangItemLxr.setText(list_goods.get(itemIndex)
						.get("sellPrice").toString());
				LinearLayout shouCangItemDeleteButton = (LinearLayout) view
						.findViewById(R.id.linearlayout_btn);
				shouCangItemDeleteButton
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								new AlertDialog.Builder(ShouCangJia_goods.this)
										.setTitle("确定从收藏夹中删除吗？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Message 1 or 11 from the worker dismisses this
														// dialog.
														pdDialog.show();
														new Thread(
																new Runnable() {
																	public void run() {
																		try {
																			String apiString = MyString.APP_SERVER_PATH
																					+ "login/favoliten/json_favolitenalldelete.htm?fids="
																					+ id
																					+ "&uuid="
																					+ User.uuid;
																			String resout = io
																					.HttpGet(apiString);
																			if (resout
																					.indexOf(
																							"sessionId参数") >= 0) {
																				User.autoLogin(ShouCangJia_goods.this);
																			} else {
																				if (resout
																						.equals("true")) {
																					Message msg = new Message();
																					msg.what = 1;
																					// Message 1 removes this index from list_goods, so
																					// it must still match the row's position when the
																					// reply arrives.
																					msg.obj = itemIndex;
																					handler.sendMessage(msg);
																				} else {
																					Message msg = new Message();
																					msg.what = 11;
																					handler.sendMessage(msg);
																				}
																			}
																		} catch (Exception e) {
																		}
																	}
																})
																.start();
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}
						});
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ShouCangJia_goods.this,
								Goods_Online_Detail_View.class);
						// Passes the item id under the extra key shopid.
						intent.putExtra("shopid", list_goods.get(itemIndex)
								.get("id").toString());
						startActivity(intent);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			}
			return view;
		}
	}
}

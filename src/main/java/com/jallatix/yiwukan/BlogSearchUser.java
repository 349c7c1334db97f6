/*
 * Searches forum users by a keyword passed in the launching intent and lists them page by page.
 * loadData runs on a worker thread, fetches one page of JSON, fills dataList and listFaceUrl, and
 * posts message 1. The handler then runs on the main thread, appends one row per entry and starts
 * one thread per avatar. Each avatar thread stores its bitmap in listFaceObject and posts message
 * 21, and the handler then puts that bitmap into the row with the same index. setUi loads the
 * first page, and each press of the show-more button loads the next.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogSearchUser extends Activity
{
	boolean loadFlag = true;
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	int dataCount = 0;
	int page = 0;
	Handler handler;
	/**
	 * Running row counter across all pages that nothing here resets. Rows are only appended to
	 * blogSearchUserListLayout, in the same order, so it equals each row's child position: a first
	 * page of 3 rows uses 0 to 2, and the next page starts at 3.
	 */
	int faceIndex = 0;
	static final int GUANZHU_LIST_LOAD_USER_FACE_OK = 21;
	HashMap<String, Object> mapFaceUrl = null;
	HashMap<String, Object> mapFaceObject = null;
	ArrayList<HashMap<String, Object>> listFaceUrl = new ArrayList<HashMap<String, Object>>();
	/**
	 * Grows across all pages. Avatar threads write it and the handler reads it, so both sides lock
	 * on the list itself.
	 */
	ArrayList<HashMap<String, Object>> listFaceObject = new ArrayList<HashMap<String, Object>>();
	String keyString = "";

	// 顶部菜单
	ImageButton blogSearchUserBackButton;
	TextView title;

	// 其它控件
	LinearLayout blogSearchUserListLayout;
	Button blogSearchUserShowMoreButton;
	ProgressBar blogSearchUserProgressBar;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_search_user);

		setHandler();
		setUi();
	}

	private void setHandler()
	{
		// Created on the main thread in onCreate, so its messages run there and may touch views.
		// It must exist before setUi starts the first load.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					blogSearchUserProgressBar.setVisibility(View.GONE);

					loadFlag = true;
					int dataListSize = dataList.size();
					// dataCount is the raw length of the page's JSON array and includes entries
					// skipped for a "null" name. The show-more button therefore stays available
					// until a page returns no entries at all.
					if (dataCount > 0)
					{
						blogSearchUserShowMoreButton.setVisibility(View.VISIBLE);
						blogSearchUserShowMoreButton.setEnabled(true);
						blogSearchUserShowMoreButton.setText("查看更多");
						for (int i = 0; i < dataListSize; i++)
						{
							LayoutInflater inflater = getLayoutInflater();
							View userItem = inflater.inflate(R.layout.blog_search_user_item, null);
							RelativeLayout blogSearchUserItemLayout = (RelativeLayout) userItem.findViewById(R.id.blogSearchUserItemLayout);
							TextView blogSearchUserItemUserName = (TextView) userItem.findViewById(R.id.blogSearchUserItemUserName);
							blogSearchUserItemUserName.setText(dataList.get(i).get("bbsName").toString());
							blogSearchUserListLayout.addView(userItem);

							// Copied into a final local so each row's listener opens its own
							// user's profile, not the last one in the loop.
							final String authorid = dataList.get(i).get("bbsId").toString();
							blogSearchUserItemLayout.setOnClickListener(new OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent(BlogSearchUser.this, BlogUserIndex.class);
									intent.putExtra("authorid", authorid);
									startActivity(intent);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
							});
						}

						// 逐个在后台线程加载用户头像
						for (int i = 0; i < listFaceUrl.size(); i++)
						{
							final String itemIndex = listFaceUrl.get(i).get("faceIndex").toString();
							final String itemUrl = listFaceUrl.get(i).get("faceUrl").toString();

							// One thread per avatar, so downloads don't wait on each other or on
							// the main thread. Replies can arrive in any order and are matched by
							// index, not by arrival.
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									Bitmap itemBitmap = MyIo.returnBitMap(itemUrl);
									HashMap<String, Object> mapFaceObject = new HashMap<String, Object>();
									mapFaceObject.put("faceIndex", itemIndex);
									mapFaceObject.put("faceObject", itemBitmap);
									synchronized (listFaceObject)
									{
										listFaceObject.add(mapFaceObject);
									}
									Message msg = new Message();
									msg.what = GUANZHU_LIST_LOAD_USER_FACE_OK;
									msg.obj = itemIndex;
									handler.sendMessage(msg);
								}
							}).start();
						}
					}
					else
					{
						blogSearchUserShowMoreButton.setVisibility(View.GONE);
					}
				}
				else if (msg.what == GUANZHU_LIST_LOAD_USER_FACE_OK)
				{
					// msg.obj carries the index as text, such as "4". The loop scans every stored
					// bitmap for index 4, and a null bitmap from a failed download leaves that
					// row's image as it was.
					int faceIndex = Integer.valueOf(msg.obj.toString());
					synchronized (listFaceObject)
					{
					for (int i = 0; i < listFaceObject.size(); i++)
					{
						int faceIndex2 = Integer.valueOf(listFaceObject.get(i).get("faceIndex").toString());
						if (faceIndex == faceIndex2)
						{
							Bitmap faceBitmap = (Bitmap) listFaceObject.get(i).get("faceObject");
							if (faceBitmap != null)
							{
								// Relies on the row index matching the row's child position in the
								// list layout.
								ImageView faceImageView = (ImageView) blogSearchUserListLayout.getChildAt(faceIndex).findViewById(R.id.blogSearchUserItemUserFace);
								faceImageView.setImageBitmap(faceBitmap);
							}
						}
					}
					}
				}

				super.handleMessage(msg);
			}
		};
	}

	private void setUi()
	{
		keyString = getIntent().getStringExtra("keys");

		// 初始化控件
		blogSearchUserShowMoreButton = (Button) findViewById(R.id.blogSearchUserShowMoreButton);
		blogSearchUserProgressBar = (ProgressBar) findViewById(R.id.blogSearchUserProgressBar);

		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText(keyString);

		blogSearchUserBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		blogSearchUserListLayout = (LinearLayout) findViewById(R.id.blogSearchUserListLayout);

		// 按钮点击后事件处理
		blogSearchUserBackButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		blogSearchUserShowMoreButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The handler re-enables the button after message 1, so one page is appended
				// before the next can be requested.
				blogSearchUserShowMoreButton.setEnabled(false);
				blogSearchUserShowMoreButton.setText("正在加载 ...");

				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						loadData();
					}
				}).start();
			}
		});

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				loadData();
			}
		}).start();
	}

	void loadData()
	{
		try
		{
			// Incremented before the request, so the first call asks for page 1 and each later
			// call asks for the following page.
			page++;
			// Only the current page's rows are held here, so the handler appends new rows
			// without repeating earlier ones. A failed or empty page leaves them empty, and the
			// handler then adds nothing.
			dataList.clear();
			listFaceUrl.clear();
			// The keyword is URL-encoded so spaces and non-ASCII characters survive in the query
			// string.
			String apiString = MyString.APP_SERVER_PATH + "bbs/user/search/list.htm?kw=" + URLEncoder.encode(keyString) + "&page=" + page;
			String reString = MyIo.HttpGet(apiString);
			JSONObject js = new JSONObject(reString);
			JSONArray jsArray = js.getJSONArray("common");

			dataCount = jsArray.length();
			if (dataCount > 0)
			{
				for (int i = 0; i < dataCount; i++)
				{
					JSONObject item = (JSONObject) jsArray.get(i);
					// An entry whose name comes back as the text "null" gets no row and no avatar
					// index.
					if (!item.getString("bbsName").equals("null"))
					{
						HashMap<String, Object> dataMap = new HashMap<String, Object>();
						String authorid = item.getString("bbsId");
						dataMap.put("bbsId", authorid);
						dataMap.put("bbsName", item.get("bbsName"));
						dataMap.put("shopName", item.get("shopName"));
						// itemIndex and the face URL entry take the same counter value, which ties
						// the row to its avatar download.
						dataMap.put("itemIndex", faceIndex);
						dataList.add(dataMap);
						String faceUrl = User.getUserFaceUrl(authorid);
						mapFaceUrl = new HashMap<String, Object>();
						mapFaceUrl.put("faceIndex", faceIndex);
						mapFaceUrl.put("faceUrl", faceUrl);
						listFaceUrl.add(mapFaceUrl);
						faceIndex++;
					}
				}
			}

			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		catch (Exception e)
		{
			// Message 1 is still sent on failure, so the handler always hides the progress bar.
			// The button then follows whatever value dataCount holds.
			Log.d("error", e.toString());
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Uses the same right-slide exit animation as the back button in the top bar.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}

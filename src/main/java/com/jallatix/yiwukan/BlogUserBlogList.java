/*
 * Shows one user's forum posts as a list that grows page by page from the app server's JSON.
 * onCreate creates the handler, finds the views and starts a background thread for the first page;
 * the footer button starts further pages on new threads, and moreRunning keeps those to one at a
 * time. Each worker turns every entry into a row map with the author's face bitmap, appends it to
 * the shared list, advances page and posts a message. The message's what code (0 failure, 1 first
 * page, 2 further page) tells the handler how to rebuild or refresh the adapter and reset the
 * footer. The adapter always receives a copy of list made on the UI thread, and threadFlag decides
 * which messages are acted on while the activity is not in front.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.SmileyParser;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogUserBlogList extends Activity {
	/**
	 * User id taken from the "bbsId" intent extra and sent as the uid request parameter.
	 */
	String bbsId;

	ImageButton blogUserBlogListBackButton;
	LinearLayout load_Layout;

	TextView title;
	
	View readMoreLayout;
	Button showMoreButton;

	/**
	 * Assigned a fresh map for every entry before it is added to list, so each row owns its own
	 * map.
	 */
	HashMap<String, Object> map = null;
	HashMap<String, Object> threadMap = null;
	HashMap<String, Object> mapFaceUrl = null;
	HashMap<String, Object> mapFaceObject = null;

	ArrayList<HashMap<String, Object>> listFaceUrl = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> listFaceObject = new ArrayList<HashMap<String, Object>>();

	ListView blogListView1;
	/**
	 * Rows from every page read so far, in page order; workers append to it and the handler hands
	 * copies to the adapter.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	BlogListAdapter blogListAdapter;

	boolean loadFlag = true;
	/**
	 * Count of pages read successfully; requests always ask for page + 1, and reloadBlogList
	 * resets it to 0.
	 */
	int page = 0;
	/**
	 * Entry count of the most recent page; after a further page, zero makes the handler hide the
	 * "more" button.
	 */
	int recordCount = 0;
	int faceIndex = 0;
	/**
	 * Cleared when a post is opened and in onPause, and set again in onResume. While it is false,
	 * finished further-page loads send no message and handleMessage ignores any that arrive,
	 * except the first page's, so only the first list build happens after the user has left.
	 */
	boolean threadFlag = true;
	/** Set while a further page is being fetched. */
	volatile boolean moreRunning = false;

	/**
	 * Built in setupHandler on the UI thread, so handleMessage runs on that thread even though the
	 * workers send to it.
	 */
	Handler handler;

	SmileyParser smileyParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_user_blog_list);
		// the handler first: setUi starts the first page's thread, which posts its answer to it
		setupHandler();
		setUi();
	}

	/**
	 * Reads the user id, finds the header views, wires the back button, then hands over to
	 * setListView, which starts the first load.
	 */
	private void setUi() {
		bbsId = this.getIntent().getStringExtra("bbsId");
		
		smileyParser = new SmileyParser(this);

		load_Layout = (LinearLayout) findViewById(R.id.blogUserBlogListLoadLayout);

		blogUserBlogListBackButton = (ImageButton) findViewById(R.id.top_nav1_back);

		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText("帖子列表");

		// Back closes the list with the same right-slide animation as onBackPressed.
		blogUserBlogListBackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BlogUserBlogList.this.finish();
				BlogUserBlogList.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		setListView();
	}

	private void setListView() {
		readMoreLayout = this.getLayoutInflater().inflate(
				R.layout.loadmorebutton, null);
		showMoreButton = (Button) readMoreLayout
				.findViewById(R.id.showMoreButton);

		blogListView1 = (ListView) findViewById(R.id.blogUserBlogListView1);
		// The footer goes on before any adapter exists; the handler sets the adapter only once the
		// first page answers.
		blogListView1.addFooterView(readMoreLayout);

		blogListView1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Results of a further page that finishes while the opened post is showing are
				// then dropped; onResume sets the flag back.
				BlogUserBlogList.this.threadFlag = false;
				// 信息列表选中的内容
				@SuppressWarnings("unchecked")
				Map<String, Object> dataMap = (Map<String, Object>) blogListView1
						.getItemAtPosition(position);

				// The row's map comes straight from the adapter's copy, so tid and appcate match
				// what the row shows.
				String tid = dataMap.get("tid").toString();
				String appCate = dataMap.get("appcate").toString();
				Intent intent = new Intent(BlogUserBlogList.this, BlogView.class);
				intent.putExtra("tid", tid);
				intent.putExtra("appCate", appCate);
				BlogUserBlogList.this.startActivity(intent);
				BlogUserBlogList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		showMoreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});

		// The first page is read off the UI thread because the network call and face downloads
		// block.
		new Thread(new Runnable() {
			public void run() {
				loadAction();
			}
		}).start();
	}

	private void stopOnLoad() {
		
	}

	/**
	 * Reads page + 1 (page 1 on a fresh start), builds one row per entry and appends it to list,
	 * then reports 1 on success or 0 on failure.
	 */
	private void loadAction() { // first load
		loadFlag = false;
		Message msg = new Message();
		// The footer stays hidden until the handler shows it after the answer.
		showMoreButton.setVisibility(View.GONE);
		
		try {
			// The request asks for page + 1, so the first call asks for page 1. page advances only
			// once the page has been read, so the next "more" asks again for a page that failed.
			String blogListApi = MyString.APP_SERVER_PATH + "bbs/user/w/list.htm?uid=" + bbsId + "&page=" + (page + 1);
			
			String json = MyIo.HttpGet(blogListApi);
			JSONObject jsObject = new JSONObject(json);
			JSONArray jsArray = jsObject.getJSONArray("common");
			recordCount = jsArray.length();
			
			if (recordCount > 0) {
				for (int i = 0; i < recordCount; i++) {
					JSONObject item = (JSONObject) jsArray.get(i);
					String authorid = item.getString("authorid");
					String author = item.getString("author").trim();
					String message = item.getString("message").trim();
					// The raw timestamp is turned into display text here, so rows store only the
					// formatted date.
					String dateline = MyString.TimeStampToDate(item.getString("dateline"));
					String appcate = item.getString("appcate");
					String tid = item.getString("tid");
					String first = item.getString("first");

					String faceUrl = User.getUserFaceUrlSmall(authorid);

					// Faces are looked up in the shared cache by author id first; a miss downloads
					// the small face, falls back to the bundled default when that fails, and
					// caches the result, so later rows by the same author skip the download.
					Bitmap bitmap = User.getFaceItem(authorid);

					if (bitmap == null) {
						bitmap = MyIo.returnBitMap(faceUrl);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.def_face);
						}
						// 缓存人头
						HashMap<String, Object> faceMap = new HashMap<String, Object>();
						faceMap.put("authorid", authorid);
						faceMap.put("bitmap", bitmap);
						User.addFaceItem(faceMap);
					}

					map = new HashMap<String, Object>();
					map.put("bitmap", bitmap);
					map.put("authorid", authorid);
					map.put("author", author);
					map.put("message", message);
					map.put("dateline", dateline);
					map.put("appcate", appcate);
					// Placeholder only: both branches below overwrite replies.
					map.put("replies", "");
					map.put("tid", tid);
					map.put("first", first);
					
					// getString renders a JSON null as the text "null", which marks a post with no
					// related thread; such rows get empty author and message and "0" replies.
					if(!item.getString("relate").equals("null")){
						JSONObject relateJs = item.getJSONObject("relate");
						map.put("relateAuthor", relateJs.getString("author"));
						map.put("relateMessage", relateJs.getString("message"));
						map.put("replies", relateJs.getString("replies"));
					}else{
						map.put("relateAuthor", "");
						map.put("relateMessage", "");
						map.put("replies", "0");
					}
					
					
					list.add(map);
				}
			}
			// Advances even when the page was empty, so a reload that reads zero rows still counts
			// the page as read.
			page++;
			// The first page is always returned, so the list is built even if the user left meanwhile.
			msg.what = 1;
			handler.sendMessage(msg);

		} catch (Exception e) {
			// A failure is reported only while threadFlag is set; if the first page fails after
			// the user has left, no adapter is built.
			if(threadFlag){
				Log.d("loadActionErr", e.toString());
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Locks the list and the footer and shows the loading layout, then fetches the next page on a
	 * new thread; the handler undoes the locks.
	 */
	private void loadMore() {
		// a further page still being fetched is not asked for a second time
		if (moreRunning) {
			return;
		}
		moreRunning = true;
		loadFlag = false;
		blogListView1.setEnabled(false);
		load_Layout.setVisibility(View.VISIBLE);
		showMoreButton.setEnabled(false);
		showMoreButton.setText("数据加载中 ...");

		new Thread(new Runnable() {
			public void run() {
				loadMoreAction();
			}
		}).start();
	}

	/**
	 * Same parsing as loadAction, but for page + 1 after the first; success reports 2 with the new
	 * page count and that page's entry count.
	 */
	private void loadMoreAction() {
		Message msg = new Message();

		try {
			String blogListApi = MyString.APP_SERVER_PATH + "bbs/user/w/list.htm?uid=" + bbsId + "&page=" + (page + 1);
				
			String json = MyIo.HttpGet(blogListApi);
			JSONObject jsObject = new JSONObject(json);
			JSONArray jsArray = jsObject.getJSONArray("common");
			// Overwritten with this page's count only; the handler reads it to decide whether more
			// pages exist.
			recordCount = jsArray.length();
			
			if (recordCount > 0) {
				// 循环JSON取得单个人的信息
				for (int i = 0; i < recordCount; i++) {

					JSONObject item = (JSONObject) jsArray.get(i);
					String authorid = item.getString("authorid");
					String author = item.getString("author").trim();
					String message = item.getString("message").trim();
					String dateline = MyString.TimeStampToDate(item.getString("dateline"));
					String appcate = item.getString("appcate");
					String tid = item.getString("tid");
					String first = item.getString("first");
					
					String faceUrl = User.getUserFaceUrlSmall(authorid);
					Bitmap bitmap = User.getFaceItem(authorid);
					if (bitmap == null) {
						bitmap = MyIo.returnBitMap(faceUrl);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(),
									R.drawable.def_face);
						}
						// 缓存人头
						HashMap<String, Object> faceMap = new HashMap<String, Object>();
						faceMap.put("authorid", authorid);
						faceMap.put("bitmap", bitmap);
						User.addFaceItem(faceMap);
					}

					map = new HashMap<String, Object>();
					map.put("bitmap", bitmap);
					map.put("authorid", authorid);
					map.put("author", author);
					map.put("message", message);
					map.put("dateline", dateline);
					map.put("appcate", appcate);
					// Post 拥有的 Relate 的回复数
					map.put("replies", "");
					// 帖子ID
					map.put("tid", tid);
					map.put("first", first);
					
					if(!item.getString("relate").equals("null")){
						JSONObject relateJs = item.getJSONObject("relate");
						map.put("relateAuthor", relateJs.getString("author"));
						map.put("relateMessage", relateJs.getString("message"));
						map.put("replies", relateJs.getString("replies"));
					}else{
						map.put("relateAuthor", "");
						map.put("relateMessage", "");
						map.put("replies", "0");
					}
					
					list.add(map);
				}

			}
			// Only reached when the whole page parsed, so a failed page is asked for again on the
			// next tap.
			page++;

			// 只有在线程工作状态才返回数据
			if (threadFlag) {
				msg.what = 2;
				// Example: after reading the third page with 10 entries obj is "3,10"; the handler
				// uses only what and recordCount.
				msg.obj = String.valueOf(page) + "," + String.valueOf(recordCount);
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			if(threadFlag){
				Log.d("nextPageError", e.toString());
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
		// Cleared on both the success and the failure path, after any message is sent, so the
		// button can start another fetch.
		moreRunning = false;
	}

	/**
	 * Applies worker results to the views on the UI thread; every branch restores the footer text
	 * and re-enables the list.
	 */
	private void setupHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) { // process incoming
				// messages here
				if (threadFlag || msg.what == 1) {
					// 超时
					if (msg.what == 0) {
						Toast.makeText(BlogUserBlogList.this, "获取数据超时", Toast.LENGTH_LONG)
										.show();
						// the first page may have failed: an adapter is needed before "more" can be used
						if (blogListAdapter == null) {
							// A first-page failure would leave no adapter, and the "more" refresh
							// calls setDataList1 on it, so an empty or partial one is made here.
							blogListAdapter = new BlogListAdapter(new ArrayList<HashMap<String, Object>>(list));
							blogListView1.setAdapter(blogListAdapter);
						}
						showMoreButton.setVisibility(View.VISIBLE);
						load_Layout.setVisibility(View.GONE);
						// 设置查看更多的状态
						showMoreButton.setText("查看更多");
						showMoreButton.setEnabled(true);
						// 设置blogListView可用
						blogListView1.setEnabled(true);
					}
					// 首次加载执行列表
					else if (msg.what == 1) {
						stopOnLoad();
						// Replaces any adapter with a fresh copy of list, which is also how a
						// reload shows its new first page.
						blogListAdapter = new BlogListAdapter(new ArrayList<HashMap<String, Object>>(list));
						blogListView1.setAdapter(blogListAdapter);
						load_Layout.setVisibility(View.GONE);
						showMoreButton.setVisibility(View.VISIBLE);

						// 设置查看更多的状态
						showMoreButton.setText("查看更多");
						showMoreButton.setEnabled(true);
						// 设置blogListView可用
						blogListView1.setEnabled(true);
						// 设置loadFlag状态
						loadFlag = true;
					}
					// 点击 查看更多
					else if (msg.what == 2) {
						if (threadFlag) {
							// A further page with no entries means the end has been reached, so
							// the button is hidden instead of refreshing.
							if (recordCount == 0) {
								showMoreButton.setVisibility(View.GONE);
							} else {
								showMoreButton.setVisibility(View.VISIBLE);
								// 刷新列表
								blogListAdapter.setDataList1(new ArrayList<HashMap<String, Object>>(list));
								blogListAdapter.notifyDataSetChanged();
							}
							stopOnLoad();// 停止加载
							load_Layout.setVisibility(View.GONE);
							// 设置查看更多的状态
							showMoreButton.setText("查看更多");
							showMoreButton.setEnabled(true);
							// 设置blogListView可用
							blogListView1.setEnabled(true);
							// 设置loadFlag状态
							loadFlag = true;
						}
					} 
					else if (msg.what == 10) {

					}
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Wraps a copy of the activity's list, handed over on the UI thread, so rows added to list
	 * show up after setDataList1 and notifyDataSetChanged.
	 */
	class BlogListAdapter extends BaseAdapter {
		/**
		 * The adapter's own row list, replaced wholesale by setDataList1 rather than edited in
		 * place.
		 */
		ArrayList<HashMap<String, Object>> blogDataList = new ArrayList<HashMap<String, Object>>();

		public BlogListAdapter(ArrayList<HashMap<String, Object>> d) {
			blogDataList = d;
		}

		@Override
		public int getCount() {
			return blogDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return blogDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Captured so the click listeners below open the author of this position even after
			// the view is reused for another row.
			final int itemIndex = position;
			// Reuses a recycled row view when given one; every field below is set again, so
			// nothing from the previous row remains.
			if (view == null) {
				view = BlogUserBlogList.this.getLayoutInflater().inflate(
						R.layout.blog_item, null);
			}
			
			Bitmap bitmap = (Bitmap) blogDataList.get(position).get("bitmap");
			ImageView userFaceImageView = (ImageView) view
					.findViewById(R.id.blogListUserFace);
			userFaceImageView.setImageBitmap(bitmap);
			// Listeners are replaced on every bind, so a reused view never keeps a listener
			// pointing at another row's author.
			userFaceImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(BlogUserBlogList.this, BlogUserIndex.class);
					intent.putExtra("authorid", blogDataList.get(itemIndex).get("authorid").toString());
					BlogUserBlogList.this.startActivity(intent);
					BlogUserBlogList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});

			TextView blogListUserNameTextView = (TextView) view
					.findViewById(R.id.blogListUserName);
			blogListUserNameTextView.setText(blogDataList.get(position).get(
					"author").toString());
			blogListUserNameTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(BlogUserBlogList.this, BlogUserIndex.class);
					intent.putExtra("authorid", blogDataList.get(itemIndex).get("authorid").toString());
					BlogUserBlogList.this.startActivity(intent);
					BlogUserBlogList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});

			TextView blogListContentTextView = (TextView) view
					.findViewById(R.id.blogListContent);
			// Shows the related thread's author and message with smileys replaced, e.g. "alice :
			// hello..."; rows without one show " : ...".
			blogListContentTextView.setText(smileyParser
					.replace(blogDataList.get(position).get("relateAuthor").toString()
							+ " : "
							+ blogDataList.get(position).get("relateMessage").toString()
							+ "..."));

			TextView blogListPubTimeTextView = (TextView) view
					.findViewById(R.id.blogListPubTime);
			blogListPubTimeTextView.setText(blogDataList.get(position).get(
					"dateline").toString());

			TextView blogListAppCateTextView = (TextView) view
					.findViewById(R.id.blogListAppCate);
			blogListAppCateTextView.setText(User.getAppCate(blogDataList.get(position).get(
					"appcate").toString()));

			TextView blogListRepliesTextView = (TextView) view
					.findViewById(R.id.blogListReplies);

			View blogListThreadLayout = view
					.findViewById(R.id.blogListThreadLayout);
			TextView blogListThreadTextView = (TextView) view
					.findViewById(R.id.blogListThreadTextView);
			// "first" is the entry's value as text; "false" opens the extra area showing the
			// post's own message, and any other value hides it.
			String isThread = blogDataList.get(position).get("first").toString();
			
			blogListRepliesTextView.setText(blogDataList.get(position).get("replies").toString());
			
			if (isThread.equals("false")) {
				blogListThreadLayout.setVisibility(View.VISIBLE);
				
				blogListThreadTextView
				.setText(smileyParser.replace(blogDataList.get(position).get("message").toString()));
				
			} else {
				blogListThreadLayout.setVisibility(View.GONE);
			}
			return view;
		}

		public void addItem(HashMap<String, Object> d) {
			blogDataList.add(d);
		}

		/**
		 * Swaps the reference only; the caller must call notifyDataSetChanged afterwards, as the
		 * handler does.
		 */
		public void setDataList1(ArrayList<HashMap<String, Object>> blogDataList) {
			this.blogDataList = blogDataList;
		}
	}

	/**
	 * Clears the rows and page so loadAction reads page 1 again; the handler's code-1 branch then
	 * rebuilds the adapter.
	 */
	private void reloadBlogList(){
		loadFlag = false;
		blogListView1.setEnabled(false);
		load_Layout.setVisibility(View.VISIBLE);
		showMoreButton.setEnabled(false);
		
		list.clear();
		page = 0;
		
		new Thread(new Runnable() {
			public void run() {
				loadAction();
			}
		}).start();
	}
	
	@Override
	protected void onPause(){
		// Stops worker results from changing views while the activity is in the background and
		// leaves the footer usable on return.
		threadFlag = false;
		load_Layout.setVisibility(View.GONE);
		showMoreButton.setEnabled(true);
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		// Re-enables results and the list and resets the footer text, whether or not a fetch
		// finished while away.
		loadFlag = true;
		threadFlag = true;
		blogListView1.setEnabled(true);
		showMoreButton.setText("查看更多");
		super.onResume();
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Only request code 1 with result code 100 triggers a reload from page 1; other results
        // leave the list as it is.
        if (requestCode == 1 && resultCode == 100) {  
        	reloadBlogList();
        }  
    	super.onActivityResult(requestCode, resultCode, data);  
    }  
	
	@Override
	public void onBackPressed() {
		// Uses the same right-slide exit as the header back button.
		this.finish();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}

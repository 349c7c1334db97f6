/*
 * Shows the forum posts that match a search keyword passed in the launching intent, fetching them
 * one page at a time from the app server as JSON. A worker thread fetches each page and posts the
 * parsed array to a main-thread Handler. The handler turns each item into a row map and appends it
 * to the shared list that the adapter reads. It then starts one thread per row to put the author's
 * face picture into that row's map. The page counter advances only when the handler takes a page,
 * and while threadFlag is false (after a pause or a row click) the handler drops further pages.
 * Tapping a row opens the post; tapping the face or name opens the author's page.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.SmileyParser;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogSearchBlog extends Activity{
	HashMap<String, Object> map = null;
	HashMap<String, Object> threadMap = null;
	HashMap<String, Object> mapFaceUrl = null;
	HashMap<String, Object> mapFaceObject = null;
	ArrayList<HashMap<String, Object>> listFaceUrl = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> listFaceObject = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows in display order, each a map of strings plus a "bitmap". Only the handler appends, on
	 * the main thread, and the face threads write a new "bitmap" back into a row by index. The
	 * adapter holds this same list object, so new rows show after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	BlogListAdapter blogListAdapter;
	LinearLayout load_Layout;
	boolean loadFlag = true;//检查加载标记
	boolean reLoadFlag = true;//刷新时标记
	/**
	 * Count of pages taken so far; each request asks for page + 1. For example, after the first
	 * page is taken page is 1, so "more" asks for page 2.
	 */
	int page = 0; //页数
	Bitmap defFaceBitmap;//默认头像
	SmileyParser smileyParser;//表情解析器
	/**
	 * Number of items in the page the handler took last; after a further page, zero hides the
	 * "more" button.
	 */
	int recordCount = 0;
	ListView blogSearchBlogListView;
	View readMoreLayout;
	Button showMoreButton;
	Handler handler;
	/**
	 * Index the next appended row will have in list. It starts at 0 with an empty list and rises
	 * once per appended row, so it always equals the list size just before each add. For example,
	 * a first page of 3 gives rows 0, 1 and 2, and the next page starts at 3.
	 */
	int faceIndex = 0;
	/**
	 * True while the screen is in front. onPause and a row click clear it; onResume and the first
	 * page set it. While it is false the handler drops codes 2 and 10 and, once an adapter exists,
	 * code 0, and loadMoreAction posts no failure.
	 */
	boolean threadFlag = true;
	/** Set while a further page is being fetched. */
	volatile boolean moreRunning = false;
	/**
	 * Search keyword from the "keys" extra, shown as the title and sent as the kw parameter.
	 */
	String keyString = "";
	TextView title;
	ImageButton blogSearchBlogBackButton;
	RelativeLayout blogListTitleNameLayout;
	LinearLayout blogListTopMenuLayout;
	ImageView blogListTopMenuImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_search_blog);
	
		// the handler first: setUi starts the first page's thread, which posts its answer to it
		setupHandler();
		setUi();
	}
	
	/**
	 * Reads the keyword, prepares the smiley parser and the default face, and wires the title and
	 * the back button. It then calls setListView, which starts the first fetch, so the handler
	 * must already exist.
	 */
	private void setUi(){
		keyString = getIntent().getStringExtra("keys");//接收关键字
		smileyParser = new SmileyParser(BlogSearchBlog.this);
		// Decoded once; every new row starts with this bitmap until its face thread replaces it.
		defFaceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.def_face);
		
		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText(keyString);
		load_Layout = (LinearLayout)findViewById(R.id.blogSearchBlogLoadLayout);
		
		blogSearchBlogBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		blogSearchBlogBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BlogSearchBlog.this.finish();
				BlogSearchBlog.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		setListView();
	}
	
	/**
	 * The footer is added here, before any adapter is set; on older Android versions addFooterView
	 * must come before setAdapter. The adapter is only set later, by the handler.
	 */
	private void setListView(){
		readMoreLayout = getLayoutInflater().inflate(R.layout.loadmorebutton, null);
		showMoreButton = (Button)readMoreLayout.findViewById(R.id.showMoreButton);
		blogSearchBlogListView = (ListView)findViewById(R.id.blogSearchBlogListView);
		blogSearchBlogListView.addFooterView(readMoreLayout);
		blogSearchBlogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing the flag before leaving makes the handler drop a further page that
				// arrives while the post view is open; onResume sets it back.
				BlogSearchBlog.this.threadFlag = false;
				@SuppressWarnings("unchecked")
				Map<String, Object> dataMap = (Map<String, Object>) blogSearchBlogListView.getItemAtPosition(position);
                String tid = dataMap.get("tid").toString();
                String appCate = dataMap.get("appcate").toString();
                
                Intent intent = new Intent(BlogSearchBlog.this,BlogView.class);
				intent.putExtra("tid", tid);
				intent.putExtra("appCate", appCate);
				BlogSearchBlog.this.startActivity(intent);
				BlogSearchBlog.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
		
		showMoreButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				loadMore();
			}
		});
		
			// Android throws if the main thread does network I/O, so the first page is fetched on
			// its own thread and reaches the UI only through the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadAction();
				}
			}).start();
		
	}
	
	
	/**
	 * Fetches page + 1 and posts code 1 with the "common" array. Any exception posts code 0: a
	 * network failure, text that is not a JSON object, or a missing "common" key. Unlike
	 * loadMoreAction, the failure is posted whatever threadFlag is.
	 */
	private void loadAction()
    {
		loadFlag = false;
		Message msg = new Message();
		// The button stays hidden until the handler shows it again, for either code 0 or code 1.
		showMoreButton.setVisibility(View.GONE);
		try {
			// The request asks for page + 1, so the first call asks for page 1. page advances only
			// when the handler takes the page, so a failed or dropped page is asked for again.
			// The one-argument URLEncoder.encode uses the platform default charset for the
			// keyword.
			String blogListApi = MyString.APP_SERVER_PATH+"bbs/search/list.htm?kw="+URLEncoder.encode(keyString)+"&page="+(page+1);
			String json = MyIo.HttpGet(blogListApi);
			JSONObject jsBase = new JSONObject(json);
			JSONArray jsArray = jsBase.getJSONArray("common");
			// The first page is always returned, so the list is built even if the user left meanwhile.
			msg.what = 1;
			msg.obj = jsArray;
			handler.sendMessage(msg);
		} catch (Exception e) {
			// so is its failure, so the button to ask again is there when the user comes back
			Log.d("loadActionErr",e.toString());
			msg.what = 0;
			handler.sendMessage(msg);
		}
    }
    
    /**
     * Runs on the main thread from the footer button. It disables the list and the button and
     * shows the loading layout until the handler answers with code 0 or 2, or until
     * onPause/onResume reset them.
     */
    private void loadMore(){
    	// a further page still being fetched is not asked for a second time
    	if(moreRunning){
    		return;
    	}
    	// Set on the main thread and cleared by the worker at the end of loadMoreAction; the field
    	// is volatile so that the clear is seen by the next click.
    	moreRunning = true;
    	loadFlag = false;
    	blogSearchBlogListView.setEnabled(false);
    	blogSearchBlogListView.setEnabled(false);
    	load_Layout.setVisibility(View.VISIBLE);
    	showMoreButton.setEnabled(false);
    	showMoreButton.setText("数据加载中 ...");
    	new Thread(new Runnable() {
			@Override
			public void run() {
				loadMoreAction();
			}
		}).start();
    }
    /**
     * Builds the same URL as loadAction; page has not advanced since the last page was taken. Code
     * 2 is posted whatever threadFlag is, and the handler decides whether to take it. A failure is
     * posted only if threadFlag is still true when the exception is caught.
     */
    private void loadMoreAction(){
    	try {
			String blogListApi = MyString.APP_SERVER_PATH+"bbs/search/list.htm?kw="+URLEncoder.encode(BlogSearchBlog.this.keyString)+"&page="+(BlogSearchBlog.this.page+1);
			String json = MyIo.HttpGet(blogListApi);
			JSONObject jsBase = new JSONObject(json);
			JSONArray jsArray = jsBase.getJSONArray("common");
			Message msg = new Message();
			msg.what = 2;
			msg.obj = jsArray;
			handler.sendMessage(msg);
		} catch (Exception e) {
			if(threadFlag){
				Log.d("nextPageError",e.toString());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
    	// Outside the try, so it runs after success and after failure alike, once the message has
    	// already been posted.
    	moreRunning = false;
    }
    
	
	
	/**
	 * Message codes: 0 is a failed request, 1 is the first page (new adapter), 2 is a further page
	 * (appended and notified), 10 rebuilds the adapter from the current list without fetching.
	 * Nothing but the first page or its failure (no adapter yet) is handled while threadFlag is
	 * false.
	 */
	private void setupHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Code 1 always passes. While no adapter exists, any code passes this test, and
				// code 2 is then held back by its own threadFlag check. For example, when paused
				// with an adapter in place, both a late code 2 and a late code 0 are dropped.
				if(threadFlag || msg.what == 1 || blogListAdapter == null){
					if (msg.what == 0) { //超时处理
						Toast.makeText(BlogSearchBlog.this, "获取数据超时", Toast.LENGTH_LONG).show();
						// the first page may have failed: an adapter is needed before "more" can be used
						if (blogListAdapter == null) {
							blogListAdapter = new BlogListAdapter(list);
							blogSearchBlogListView.setAdapter(blogListAdapter);
						}
						showMoreButton.setVisibility(View.VISIBLE);
						BlogSearchBlog.this.load_Layout.setVisibility(View.GONE);
						showMoreButton.setText("查看更多");
						showMoreButton.setEnabled(true);
					}else if (msg.what == 1) {//首页
						// Advanced before parsing, so a page whose parsing throws still counts as
						// taken. For example, page goes from 0 to 1 here, and the next request
						// asks for page 2.
						page++;
						try {
							JSONArray jsArray = (JSONArray)msg.obj;
							recordCount = jsArray.length();
							if(recordCount>0)
							{
								for(int i=0;i<recordCount;i++)
								{
									JSONObject item = (JSONObject) jsArray.get(i);
									String authorid = item.getString("authorid");
									String author = item.getString("author").trim();
									String message = item.getString("message").trim();
									message = MyString.clearUBB(message);
									String dateline = item.getString("dateline");
									dateline = MyString.TimeStampToDate(dateline);
									String appcate = item.getString("appcate");
									String tid = item.getString("tid");
									String first = item.getString("first");
									
									// The URL is stored in the row and captured by the face thread
									// as its download source.
									String faceUrl = User.getUserFaceUrlSmall(authorid);
									final String curAuthorid = authorid;
									Bitmap bitmap = defFaceBitmap;
									
									map = new HashMap<String, Object>();
									map.put("bitmap", bitmap);
									map.put("faceUrl", faceUrl);
									map.put("authorid", authorid);
									map.put("author", author);
									map.put("message", message);
									map.put("dateline", dateline);
									map.put("appcate", appcate);
									map.put("replies", "");
									map.put("tid", tid);
									map.put("first", first);
									
									//处理回复
									String relate = item.getString("relate");
									// getString turns a JSON null into the text "null", so a post
									// with no relate gets empty relate fields and "0" replies. Any
									// other value must be an object; if it is not, getJSONObject
									// throws and the loop stops, keeping the rows already added.
									if(!relate.equals("null"))
									{
										JSONObject relateJs = item.getJSONObject("relate");
										map.put("relateAuthor", relateJs.getString("author"));
										String relateMessage = relateJs.getString("message");
										relateMessage = MyString.clearUBB(relateMessage);
										map.put("relateMessage", relateMessage);
										map.put("replies", relateJs.getString("replies"));
									}
									else
									{
										map.put("relateAuthor", "");
										map.put("relateMessage", "");
										map.put("replies", "0");
									}
									
									// The row is appended before its face thread starts, so the
									// thread's itemIndex < list.size() check holds at that point.
									list.add(map);
									
									final int itemIndex = faceIndex;
									
									
									//开始搜索收索头像
									new Thread(new Runnable() {
										@Override
										public void run() {
											//确认条目仍在当前列表中
											if(itemIndex < list.size()){
												Bitmap bitmap = User.getFaceItem(curAuthorid);
												if(bitmap == null){
													bitmap = MyIo.returnBitMap(faceUrl);
													if(bitmap == null)
														bitmap = BitmapFactory.decodeResource(BlogSearchBlog.this.getResources(), R.drawable.def_face);
												}
												
												HashMap<String, Object> faceMap = new HashMap<String, Object>();
												faceMap.put("authorid",curAuthorid);
												faceMap.put("itemIndex", itemIndex);
												faceMap.put("bitmap", bitmap);
												// Hands the bitmap to User together with the author
												// id and the row index.
												User.addFaceItem(faceMap);//加入到列表
												
												HashMap<String, Object> curMap = list.get(itemIndex);
												curMap.put("bitmap", bitmap);
												if(itemIndex < list.size())
													list.set(itemIndex, curMap);//修改当前列表
											}
										}
									}).start();
									
									faceIndex++;
								}
								//将列表写入缓存
								User.setAllBlogListCacheByApiIndex(list, User.apiIndex);
							}
							
						} catch (Exception e) {
						}
						// The new adapter wraps the same list object, so rows appended for later
						// pages appear once it is notified.
						blogListAdapter = new BlogListAdapter(list);
						BlogSearchBlog.this.blogSearchBlogListView.setAdapter(blogListAdapter);
						BlogSearchBlog.this.load_Layout.setVisibility(View.GONE);
						
						showMoreButton.setVisibility(View.VISIBLE);
						showMoreButton.setText("查看更多");
						showMoreButton.setEnabled(true);
						loadFlag = true;
						threadFlag = true;
						reLoadFlag = true;
						blogSearchBlogListView.setEnabled(true);
					}else if (msg.what == 2) {
						//下一页
						if(threadFlag){
							// Advanced only inside the threadFlag check, so a dropped page is
							// requested again by the next click.
							page++;
							try {
								//下一页数据解析
								JSONArray jsArray = (JSONArray)msg.obj;
								recordCount = jsArray.length();
								if(recordCount>0)
								{
									for(int i=0;i<recordCount;i++)
									{
										JSONObject item = (JSONObject) jsArray.get(i);
										String authorid = item.getString("authorid");
										String author = item.getString("author").trim();
										String message = item.getString("message").trim();
										message = MyString.clearUBB(message);
										String dateline = item.getString("dateline");
										dateline = MyString.TimeStampToDate(dateline);
										String appcate = item.getString("appcate");
										String tid = item.getString("tid");
										String first = item.getString("first");
										
										String faceUrl = User.getUserFaceUrlSmall(authorid);
										Bitmap bitmap = defFaceBitmap;
										final String curAuthorid = authorid;
										map = new HashMap<String, Object>();
										map.put("bitmap", bitmap);
										map.put("faceUrl", faceUrl);
										map.put("authorid", authorid);
										map.put("author", author);
										map.put("message", message);
										map.put("dateline", dateline);
										map.put("appcate", appcate);
										map.put("replies", "");
										map.put("tid", tid);
										map.put("first", first);
										
										//处理回复
										String relate = item.getString("relate");
										if(!relate.equals("null"))
										{
											JSONObject relateJs = item.getJSONObject("relate");
											map.put("relateAuthor", relateJs.getString("author"));
											String relateMessage = relateJs.getString("message");
											relateMessage = MyString.clearUBB(relateMessage);
											map.put("relateMessage", relateMessage);
											map.put("replies", relateJs.getString("replies"));
										}
										else
										{
											map.put("relateAuthor", "");
											map.put("relateMessage", "");
											map.put("replies", "0");
										}
										list.add(map);
										
										// Continues the numbering from earlier pages, so the
										// thread writes into this row's own slot.
										final int itemIndex = faceIndex;
										
										//开始查询头像
										new Thread(new Runnable() {
											@Override
											public void run() {
												//确认条目仍在当前列表中
												if(list.size() > itemIndex){
													Bitmap bitmap = User.getFaceItem(curAuthorid);
													if(bitmap == null){
														bitmap = MyIo.returnBitMap(faceUrl);
														if(bitmap == null)
															bitmap = BitmapFactory.decodeResource(BlogSearchBlog.this.getResources(), R.drawable.def_face);
													}
													// Checked again after the download, which may take
													// long.
													if(list.size() > itemIndex){
														HashMap<String, Object> faceMap = new HashMap<String, Object>();
														faceMap.put("authorid",curAuthorid);
														faceMap.put("itemIndex", itemIndex);
														faceMap.put("bitmap", bitmap);
														User.addFaceItem(faceMap);//加入到列表
														
														HashMap<String, Object> curMap = list.get(itemIndex);
														curMap.put("bitmap", bitmap);
														list.set(itemIndex, curMap);//修改当前列表
														
														User.addFaceItem(faceMap);//加入列表
													}
												}
											}
										}).start();
										
										faceIndex++;
									}
								}
							} catch (Exception e) {
							}
							BlogSearchBlog.this.load_Layout.setVisibility(View.GONE);
							showMoreButton.setText("查看更多");
							showMoreButton.setEnabled(true);
							blogSearchBlogListView.setEnabled(true);
							loadFlag = true;
							// An empty further page is taken to mean there are no more results, so
							// the button is hidden; otherwise it stays.
							if(recordCount == 0)
								showMoreButton.setVisibility(View.GONE);
							else
								showMoreButton.setVisibility(View.VISIBLE);
							
							//刷新数据适配器
							blogListAdapter.notifyDataSetChanged();
						}
					}else if (msg.what == 10) {
						blogListAdapter = new BlogListAdapter(list);
						BlogSearchBlog.this.blogSearchBlogListView.setAdapter(blogListAdapter);
						BlogSearchBlog.this.load_Layout.setVisibility(View.GONE);
						
						showMoreButton.setVisibility(View.VISIBLE);
						showMoreButton.setText("查看更多");
						loadFlag = true;
						threadFlag = true;
					}
				}
			}
		};
	}
	
	
	
	/**
	 * Binds row maps to blog_item views. It reads the list it was given, and getView bounds-checks
	 * positions against the activity's list.
	 */
	class BlogListAdapter extends BaseAdapter{

		ArrayList<HashMap<String, Object>> blogDataList = new ArrayList<HashMap<String,Object>>();
		public BlogListAdapter(ArrayList<HashMap<String, Object>> blogDataList){
			// Keeps the caller's list itself, not a copy, so appends made by the handler are
			// visible to getCount and getView.
			this.blogDataList = blogDataList;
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
			// The id is just the position.
			return position;
		}
	
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Copied so the name listener can capture it; the listener reads the author id when
			// clicked, not when bound.
			int itemIndex = position;
			View v;
			
			
			// Tested against the activity's list, which is the same object the handler passes in.
			// For any other position the view passed in is returned unchanged.
			if (position < list.size()){
				if(convertView == null)
				    v = getLayoutInflater().inflate(R.layout.blog_item, null);
			    else
			    	v = convertView;
				
				final String authorId = blogDataList.get(itemIndex).get("authorid").toString();
				Bitmap bitmap = (Bitmap)blogDataList.get(position).get("bitmap");
				ImageView userFaceImageView = (ImageView)v.findViewById(R.id.blogListUserFace);
				userFaceImageView.setImageBitmap(bitmap);
				// A new listener is set on every bind, replacing the one from the view's earlier
				// row, so a recycled view opens the author of its current row.
				userFaceImageView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						Intent intent = new Intent(BlogSearchBlog.this,BlogUserIndex.class);
						intent.putExtra("authorid", authorId);
						BlogSearchBlog.this.startActivity(intent);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				// For example, position 3 is tagged "face3".
				userFaceImageView.setTag("face"+position);
				
				
				TextView blogListUserNameTextView = (TextView)v.findViewById(R.id.blogListUserName);
				blogListUserNameTextView.setText(blogDataList.get(position).get("author").toString());
				blogListUserNameTextView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						Intent intent = new Intent(BlogSearchBlog.this,BlogUserIndex.class);
						intent.putExtra("authorid",blogDataList.get(itemIndex).get("authorid").toString());
						BlogSearchBlog.this.startActivity(intent);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				TextView blogListContentTextView = (TextView)v.findViewById(R.id.blogListContent);
				// smileyParser.replace turns the message text into the displayed text, including
				// smileys.
				blogListContentTextView.setText(smileyParser.replace(blogDataList.get(position).get("message").toString()));
				TextView blogListPubTimeTextView = (TextView)v.findViewById(R.id.blogListPubTime);
				blogListPubTimeTextView.setText(blogDataList.get(position).get("dateline").toString());
				TextView blogListAppCateTextView = (TextView)v.findViewById(R.id.blogListAppCate);
				blogListAppCateTextView.setText(User.getAppCate(blogDataList.get(position).get("appcate").toString()));
				TextView blogListRepliesTextView = (TextView)v.findViewById(R.id.blogListReplies);
				View blogListThreadLayout = v.findViewById(R.id.blogListThreadLayout);
				TextView blogListThreadTextView = (TextView)v.findViewById(R.id.blogListThreadTextView);
				String isThread = blogDataList.get(position).get("first").toString();
				blogListRepliesTextView.setText(blogDataList.get(position).get("replies").toString());
				// Only the exact text "false" marks a reply; it shows the quoted line as "author :
				// message...". Any other value hides the quote layout.
				if(isThread.equals("false"))
				{
					blogListThreadLayout.setVisibility(View.VISIBLE);
					blogListThreadTextView.setText(smileyParser.replace(blogDataList.get(position).get("relateAuthor").toString()+" : "+blogDataList.get(position).get("relateMessage").toString()+"..."));
				}
				else
				{
					blogListThreadLayout.setVisibility(View.GONE);
				}
				
			}else{
				v = convertView;
			}	    
			return v;
		}
		
		
		public void addItem(HashMap<String, Object> itemData){
			blogDataList.add(itemData);
		}
		
		public void setDataList1(ArrayList<HashMap<String, Object>> dataList){
			// Swaps in a different list reference; getView still bounds-checks against the
			// activity's list.
			blogDataList = dataList;
		}
	
	}
	
	
	@Override
	protected void onPause() {	
		// Pausing drops a further page still in flight, since threadFlag is false (page is not
		// advanced, so the button asks for it again), and clears the loading state so the button
		// is usable after resume. The first page is still taken.
		threadFlag = false;
		load_Layout.setVisibility(View.GONE);
		showMoreButton.setEnabled(true);
		super.onPause();
	}
	@Override
	protected void onResume() {
		loadFlag = true;
		threadFlag = true;
		blogSearchBlogListView.setEnabled(true);
		showMoreButton.setText("查看更多");
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}

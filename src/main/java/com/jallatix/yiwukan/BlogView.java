/*
 * Shows one forum thread and lets the user reply to it. A background thread fetches the post for
 * the intent's tid. A main-thread Handler then splits the body at [attach] markers into text views
 * and image WebViews, loads the author's face, and pages through replies, drawing each page into
 * replyListLayout. A reply dialog collects text and photos from the camera or gallery. On submit,
 * each photo is uploaded in turn (message 8 chains one upload to the next), message 9 posts the
 * reply, and message 10 clears the draft and reloads the reply list from page 1. Loader threads
 * write fields such as page, reList and listFaceUrl, and the handler reads them when their message
 * arrives.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.Logger;
import com.jallatix.utils.Md5;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.SmileyParser;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//bbs贴子查看
public class BlogView extends Activity implements OnClickListener, Serializable {
	/**
	 * Inflated once in createDialog; setUi looks up every reply widget inside it, so createDialog
	 * must run before setUi.
	 */
	View replyDialogView;
	RelativeLayout blogViewUserInfoLayout;
	ScrollView blogReplyListScrollView;
	ImageView blogViewUserFace;
	TextView blogViewUserName;
	TextView blogViewPubTime;
	TextView blogViewAppCate;
	TextView blogViewReplyCount;
	TextView blogview_title;
	LinearLayout zhengwenlayout;
	ImageButton blogViewBackButton;
	Button blogViewReplyButton;// 头部右侧按钮
	TextView title;// 头部标题
	/**
	 * Message codes for the handler; the bare numbers 7 to 17 used in setHandler, upLoadImage and
	 * the submit path are further codes handled by the same if-chain.
	 */
	static final int BLOG_LOAD_USERFACE_OK = 0;
	static final int BLOG_LOAD_OK = 1;
	static final int BLOG_LOAD_ERR = 2;
	static final int NET_ERR = 3;
	/**
	 * Set false while a reply page is loading and true again when the handler gets
	 * REPLY_LIST_LOAD_OK or REPLY_LIST_LOAD_ERR.
	 */
	boolean loadFlag = true;
	String blogAuthorid = "";
	String blogUserName = "";
	String blogContent = "";
	String blogPubTime = "";
	/**
	 * Kept as text from the JSON; the handler parses it with Integer.valueOf when deciding whether
	 * to show the more-replies button.
	 */
	String blogReplies = "0";
	/**
	 * Comma-separated image URLs drawn after the body text; empty when the response has no
	 * "picpaths" key.
	 */
	String picpaths = "";
	String appCate;
	Dialog dialog;
	Dialog dialogTip;
	Bitmap bitmap = null;
	ProgressDialog pDialog;
	MyIo io = new MyIo();
	DisplayMetrics dm;
	SmileyParser smileyParser;
	TextView textView;
	Button cameraButton;
	Button albumButton;
	Button sumbitButton;
	Button imagecancelButton;
	Button deleteButton;
	Button showMoreButton;
	EditText editText;
	Gallery gallery;
	TextView noimagetext;
	/**
	 * Holds only the replies of the most recently loaded page; the handler appends one row per
	 * entry to replyListLayout.
	 */
	ArrayList<HashMap<String, Object>> reList = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> map = null;
	InputMethodManager imm;
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	LinearLayout replyListLayout;
	RelativeLayout jallatix_prograss_bar_default;
	/**
	 * Number of the last reply page requested; loadAction increments it before the request and
	 * decrements it on failure, and every full reload resets it to 0.
	 */
	int page = 0;
	/**
	 * Running row number across all loaded pages; it matches each reply row's child position in
	 * replyListLayout, which is how late-arriving face bitmaps find their row.
	 */
	int faceIndex = 0;
	HashMap<String, Object> mapFaceUrl = null;
	HashMap<String, Object> mapFaceObject = null;
	/**
	 * Face URLs for the current page, filled by loadAction and consumed by the handler to start
	 * one download thread per face.
	 */
	ArrayList<HashMap<String, Object>> listFaceUrl = new ArrayList<HashMap<String, Object>>();
	/**
	 * Collects decoded faces from the download threads; every access is inside synchronized
	 * (listFaceObject) because threads add while the main thread reads.
	 */
	ArrayList<HashMap<String, Object>> listFaceObject = new ArrayList<HashMap<String, Object>>();
	/**
	 * Parallel to replyUriList: index i in both lists is the same attachment, so every add, remove
	 * and clear touches both together.
	 */
	ArrayList<Bitmap> replyImageList = new ArrayList<Bitmap>();
	ArrayList<String> replyUriList = new ArrayList<String>();
	/**
	 * True when replying to the thread itself; false adds a qpid field carrying the pid of the
	 * reply being answered.
	 */
	boolean isReplyMainCode = true;
	/**
	 * After the [img] rewrite in the loaders, these two strings bracket each embedded image URL in
	 * post and reply text.
	 */
	String before = "[attach]";
	String after = "[/attach]";
	String urlString = "";
	String textString = "";
	/**
	 * Index of the first [attach] in the post body; 0 means the body starts with an image, which
	 * flips the order of image and text in the rendered layout.
	 */
	int whichIsFirst = 0;
	int imagePositionbefore = -1;
	int imagePositionafter = -1;
	boolean islogin = true;
	boolean isdelete = false;
	String replyAuthor = "";
	GalleryAdapter galleryAdapter = new GalleryAdapter();
	List<String> listurl = new ArrayList<String>();
	List<String> listtext = new ArrayList<String>();
	/**
	 * Accumulates one [img]...[/img] tag per uploaded photo; it is appended to the typed text when
	 * the reply is posted.
	 */
	String detail = "";
	String authorid = "";
	String author = "";
	String message = "";
	String dateline = "";
	String replies = "0";
	/**
	 * Both are overwritten by loadAction with the values of the last reply it parses; a reply
	 * row's button sets pid again to that row's pid before the dialog opens.
	 */
	String tid = "";
	String pid = "";
	String replyString = "";
	/**
	 * 1 while the reply dialog or progress dialog is up; onRetainNonConfigurationInstance saves it
	 * so setUi can reopen the reply dialog after a configuration change.
	 */
	int dialogIsShow = 0;
	boolean isCamera = false;
	/**
	 * File name of the pending camera capture; it is also kept in SharedPreferences so
	 * onActivityResult can find it after the activity was recreated.
	 */
	String newCapturePhotoPath;
	/**
	 * Intent extra, default 1; the value 0 combined with UserInfoActivity.lasttimestate false
	 * sends the user to MainIndexActivity with address 3 on leaving.
	 */
	int where;
	String blogTitle = "";
	String[] picPathList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_blog_view);
		where = getIntent().getIntExtra("where", 1);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();
		// The handler must exist before setUi, because setUi starts the post loader thread that
		// posts to it, and both dialogs must exist because setUi binds their widgets.
		setHandler();
		createDialog();
		createDialogForTip();
		setUi();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 创建回复对话框
	 */
	public void createDialog() {
		// Built once and reused for every reply, whether to the thread or to a single reply; setUi
		// attaches the button listeners.
		this.dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.replyDialogView = inflater.inflate(R.layout.blogview_reply_window,
				null);
		this.dialog.setContentView(replyDialogView);
		this.dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 创建提示对话框
	 */
	public void createDialogForTip() {
		// Confirmation shown when the user leaves with unsent text or attachments; the sure button
		// discards the draft and closes the activity.
		this.dialogTip = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.quit_dialog, null);
		this.dialogTip.setContentView(v);
		this.dialogTip.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.cancelbutton);
		Button sureButton = (Button) v.findViewById(R.id.surebutton);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogTip.dismiss();// 关闭对话框

			}

		});
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogTip.dismiss();// 关闭对话框
				// Same exit routing as onBackPressed and the back button: a MainIndexActivity
				// target is started only for the listed where/islogin cases, otherwise the
				// activity just finishes.
				if (where == 0 && UserInfoActivity.lasttimestate == false) {
					Intent intent = new Intent(BlogView.this,
							MainIndexActivity.class);
					intent.putExtra("address", 3);
					startActivity(intent);
				} else {
					if (islogin == false) {
						Intent intent = new Intent(BlogView.this,
								MainIndexActivity.class);
						intent.putExtra("address", 0);
						startActivity(intent);
					}
				}
				// Removes the temporary folder holding compressed gallery picks and camera
				// captures, which exist only for upload.
				String path = MyIo.SDPATH + "yunzhonggou/"+ "IMAGE_RELEASE";
				File file = new File(path);
				MyIo.deleteDirectory(file);
				BlogView.this.finish();
				BlogView.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);// 从左进入
			}
		});
	}

	/**
	 * 设置UI
	 */
	private void setUi() {
		if (dialog.isShowing()) {// 隐藏oncreate的回复dialog
			dialog.dismiss();
		}
		// After a configuration change this returns the Bundle from
		// onRetainNonConfigurationInstance, restoring attachments and whether the reply dialog was
		// open; on a fresh start it is null.
		Bundle b = (Bundle) getLastNonConfigurationInstance();
		if (b != null) {
			newCapturePhotoPath = b.getString("newCapturePhotoPath");
			// The two lists are only in the bundle when imageNum is above 0, matching how
			// onRetainNonConfigurationInstance fills it.
			if (b.getInt("imageNum") > 0) {
				replyUriList = b.getStringArrayList("replyUriList");
				replyImageList = (ArrayList<Bitmap>) b
						.getSerializable("replyImageList");
			}
			if (b.getInt("dialog") > 0) {
				dialog.show();
				dialogIsShow = 1;
			}
		}
		// Resets the flag on any dismissal so a later rotation does not reopen a dialog the user
		// closed.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				dialogIsShow = 0;
			}
		});
		pDialog = new ProgressDialog(this);
		imm = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		// A false value here makes leaving start MainIndexActivity with address 0.
		islogin = getIntent().getBooleanExtra("islogin", true);
		smileyParser = new SmileyParser(this);
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取tid,根据tid查找贴子
		tid = getIntent().getStringExtra("tid");
		blogview_title = (TextView) findViewById(R.id.blogview_title);
		blogReplyListScrollView = (ScrollView) findViewById(R.id.blogReplyListScrollView);
		blogViewUserInfoLayout = (RelativeLayout) findViewById(R.id.blogViewUserInfoLayout);
		blogViewBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		blogViewReplyButton = (Button) findViewById(R.id.top_nav1_search);
		blogViewReplyButton.setBackgroundResource(R.drawable.pinglun_button);
		title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText(this.getString(R.string.blog_view_title));
		blogViewUserFace = (ImageView) findViewById(R.id.blogViewUserFace);
		blogViewUserName = (TextView) findViewById(R.id.blogViewUserName);
		blogViewPubTime = (TextView) findViewById(R.id.blogViewPubTime);
		blogViewAppCate = (TextView) findViewById(R.id.blogViewAppCate);
		blogViewReplyCount = (TextView) findViewById(R.id.blogViewReplyCount);
		zhengwenlayout = (LinearLayout) findViewById(R.id.zhengwenlayout);
		textView = (TextView) replyDialogView.findViewById(R.id.blogview_reply_to);
		gallery = (Gallery) replyDialogView.findViewById(R.id.blog_reply_gallery);
		editText = (EditText) replyDialogView.findViewById(R.id.reply_message_edittext);
		noimagetext = (TextView) replyDialogView.findViewById(R.id.noimagetext);
		cameraButton = (Button) replyDialogView.findViewById(R.id.blogview_reply_camera_button);
		albumButton = (Button) replyDialogView.findViewById(R.id.blogview_reply_album_button);
		deleteButton = (Button) replyDialogView.findViewById(R.id.blogview_reply_delete_button);
		imagecancelButton = (Button) replyDialogView.findViewById(R.id.blogview_reply_cancel_button);
		sumbitButton = (Button) replyDialogView.findViewById(R.id.blogview_reply_submit_button);
		sumbitButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		imagecancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		gallery.setAdapter(galleryAdapter);
		// Restored attachments reopen the dialog with the gallery visible; the selection stays one
		// item back from the end, e.g. 3 images select index 1 and 1 image selects index 0.
		if (replyImageList.size() > 0) {
			dialog.show();
			if (gallery.getVisibility() != View.VISIBLE) {
				this.noimagetext.setVisibility(View.GONE);
				gallery.setVisibility(View.VISIBLE);
			}
			galleryAdapter.notifyDataSetChanged();
			if (replyImageList.size() - 2 >= 0) {
				gallery.setSelection(replyImageList.size() - 2);
			} else {
				gallery.setSelection(replyImageList.size() - 1);
			}
		}
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Taps only remove images in delete mode; removing from both lists keeps their
				// indices aligned, and removing the last image leaves delete mode and shows the
				// placeholder text.
				if (isdelete) {
					replyImageList.remove(arg2);
					replyUriList.remove(arg2);
					if (replyUriList.size() <= 0) {
						isdelete = false;
						noimagetext.setVisibility(View.VISIBLE);
						gallery.setVisibility(View.INVISIBLE);
						deleteButton.setText("删除");
					}
					galleryAdapter.notifyDataSetChanged();
				}
			}
		});
		// 设置返回按钮监听器
		blogViewBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit is immediate only with no typed text and no attachments; otherwise the
				// confirm dialog asks first.
				if (editText.getText().toString().trim().equals("")
						&& replyImageList.size() <= 0
						&& replyUriList.size() <= 0) {
					if (where == 0 && UserInfoActivity.lasttimestate == false) {
						Intent intent = new Intent(BlogView.this,
								MainIndexActivity.class);
						intent.putExtra("address", 3);
						startActivity(intent);
					} else {
						if (islogin == false) {
							Intent intent = new Intent(BlogView.this,
									MainIndexActivity.class);
							intent.putExtra("address", 0);
							startActivity(intent);
						}
					}
					String path = MyIo.SDPATH + "yunzhonggou/"+ "IMAGE_RELEASE";
					File file = new File(path);
					MyIo.deleteDirectory(file);
					BlogView.this.finish();
					BlogView.this
							.overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);// 从左进入
				} else {
					dialogTip.show();
				}
			}
		});

		// 设置回复按钮监听器
		blogViewReplyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty uuid means no login session, so the login screen opens with start 33
				// instead of the reply dialog.
				if (User.uuid.equals("")) {
					Intent sendIntent = new Intent(BlogView.this,
							LoginActivity.class);
					sendIntent.putExtra("start", 33);
					startActivity(sendIntent);
					BlogView.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else {
					// Replying to the thread itself, so the submit thread sends no qpid.
					isReplyMainCode = true;
					textView.setText("回复主贴");
					dialog.show();
					dialogIsShow = 1;
				}
			}
		});
		// 设置用户信息布局监听器
		blogViewUserInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 贴子主题的用户头像跳转进入个人中心使用authorid跳转
				Intent intent = new Intent(BlogView.this, BlogUserIndex.class);
				intent.putExtra("authorid", blogAuthorid);
				startActivity(intent);
				BlogView.this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});
		// 创建并启动加载线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// All network and parsing work runs here off the main thread; the results are
				// stored in fields and then BLOG_LOAD_OK is sent, while any exception, including a
				// JSON parse error, sends NET_ERR instead.
				try {
					// 根据Tid获取贴子内容
					String blogViewApi = MyString.APP_SERVER_PATH
							+ "bbs/detailpic.htm?tid=" + tid;
					Logger.getLogger(this.getClass()).d("帖子接口=%s",
							blogViewApi);
					String blogRes = MyIo.HttpGet(blogViewApi);
					JSONObject jsObject = new JSONObject(blogRes);
					blogContent = jsObject.getString("message").trim();
					blogTitle = jsObject.getString("subject").trim();
					// Entity decoding order matters. "&amp;" is undone after "&gt;" and "&lt;", so
					// "&amp;lt;" ends as "&lt;". It is undone before "&quot;", so "&amp;quot;"
					// ends as a quote mark.
					blogTitle = blogTitle.replaceAll("&nbsp;", " ");
					blogTitle = blogTitle.replaceAll("&gt;", ">");
					blogTitle = blogTitle.replaceAll("&lt;", "<");
					blogTitle = blogTitle.replaceAll("&amp;", "&");
					blogTitle = blogTitle.replaceAll("&quot;", "\"");
					// 正文的正则表达式转换
					Pattern p = Pattern.compile("\\[img=?[0-9]{0,},?[0-9]{0,}\\]");
					Matcher m = p.matcher(blogContent);
					StringBuffer sb = new StringBuffer();
					while (m.find()) {
						m.appendReplacement(sb, "[attach]");
					}
					m.appendTail(sb);
					blogContent = sb+"";
					// Second pass closes the tags so the handler's parser sees matching
					// [attach]/[/attach] pairs.
					Pattern p1 = Pattern.compile("\\[/img\\]");
					Matcher m1 = p1.matcher(blogContent);
					StringBuffer sb1 = new StringBuffer();
					while (m1.find()) {
						m1.appendReplacement(sb1, "[/attach]");
					}
					m1.appendTail(sb1);
					blogContent = sb1+"";
					// Checks for the key in the raw response text rather than in the JSON; replace
					// removes every "null" substring from the value, wherever it occurs.
					if (!(blogRes.indexOf("picpaths")<0)){
						picpaths = jsObject.getString("picpaths")
								.trim().replace("null", "");
						if (picpaths.equals(null)) {
							picpaths = "";
						}
					}else{
						picpaths = "";
					}
					blogUserName = jsObject.getString("author").trim();
					blogReplies = jsObject.getString("replies");
					blogAuthorid = jsObject.getString("authorid").trim();
					appCate = jsObject.getString("appcate").trim();
					blogPubTime = MyString.TimeStampToDate(jsObject
							.getString("dateline"));
					Message msg = new Message();
					msg.what = BLOG_LOAD_OK;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = NET_ERR;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * 设置评论列表
	 */
	private void setReplyListView() {
		// These views are looked up here rather than in setUi because this runs from the handler
		// after the post body has been laid out.
		this.jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);
		this.showMoreButton = (Button) findViewById(R.id.showMoreReplyButton);
		this.replyListLayout = (LinearLayout) findViewById(R.id.replyListLayout);
		// Pressing more disables the button and loads the next page on a new thread; the handler
		// re-enables it or hides it when the result arrives.
		this.showMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadFlag = false;
				showMoreButton.setEnabled(false);
				showMoreButton.setText("数据加载中 ...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadAction();
					}
				}).start();
			}
		});
		// 创建并启动加载更多线程
		new Thread(new Runnable() {
			// The first reply page starts loading as soon as the list is set up.
			@Override
			public void run() {
				loadAction();
			}
		}).start();
	}

	/*
	 * 返回到Activity时 刷新Gallery适配器以更新显示
	 */
	@Override
	protected void onResume() {
		// Redraws attachment thumbnails when returning from the camera or gallery.
		galleryAdapter.notifyDataSetChanged();// 刷新Gallery
		super.onResume();
	}

	/**
	 * 加载回复帖子
	 */
	private void loadAction() {
		// 查询数据
		Message msg = new Message();
		try {
			// Incremented before building the URL, so page 0 requests page=1; the catch block
			// steps it back so a failed page is requested again next time.
			page++;
			String replyForRatesApi = MyString.APP_SERVER_PATH + "bbs/rate.htm?tid="
					+ tid + "&page=" + page + "&sort=2";
			String json = MyIo.HttpGet(replyForRatesApi);
			JSONArray jsArray = new JSONArray(json);
			int recordCount = jsArray.length();
			// reList and listFaceUrl are cleared only when the page has records; each record
			// becomes one map in reList and one face entry in listFaceUrl.
			if (recordCount > 0) {
				reList.clear();
				listFaceUrl.clear();
				for (int i = 0; i < recordCount; i++) {
					JSONObject item = (JSONObject) jsArray.get(i);
					authorid = item.getString("authorid");
					author = item.getString("author").trim();
					message = item.getString("message").trim();
					// 正文的正则表达式转换
					Pattern p = Pattern
							.compile("\\[img=?[0-9]{0,},?[0-9]{0,}\\]");
					Matcher m = p.matcher(message);
					StringBuffer sb = new StringBuffer();
					while (m.find()) {
						m.appendReplacement(sb, "[attach]");
					}
					m.appendTail(sb);
					message = sb + "";
					Pattern p1 = Pattern.compile("\\[/img\\]");
					Matcher m1 = p1.matcher(message);
					StringBuffer sb1 = new StringBuffer();
					while (m1.find()) {
						m1.appendReplacement(sb1, "[/attach]");
					}
					m1.appendTail(sb1);
					message = sb1 + "";
					// Drops that image path from the reply text wherever it appears.
					message = message.replace("static/image/common/back.gif", "");
					dateline = MyString.TimeStampToDate(item
							.getString("dateline"));
					tid = item.getString("tid");
					pid = item.getString("pid");
					map = new HashMap<String, Object>();
					map.put("authorid", authorid);
					map.put("author", author);
					map.put("message", message);
					map.put("dateline", dateline);
					map.put("tid", tid);
					map.put("pid", pid);
					// Rows are appended to replyListLayout in this same order, so itemIndex equals
					// the row's child position; the handler relies on this with getChildAt.
					map.put("itemIndex", faceIndex);
					reList.add(map);
					String faceUrl = User.getUserFaceUrlSmall(authorid);
					mapFaceUrl = new HashMap<String, Object>();
					mapFaceUrl.put("faceIndex", faceIndex);
					mapFaceUrl.put("faceUrl", faceUrl);
					listFaceUrl.add(mapFaceUrl);
					faceIndex++;
				}
			}
			msg.what = REPLY_LIST_LOAD_OK;
			// Sends "page,count", e.g. "2,10" for ten records on page 2.
			msg.obj = String.valueOf(page) + "," + String.valueOf(recordCount);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			page--;
			msg.what = REPLY_LIST_LOAD_ERR;
			handler.sendMessage(msg);
		}
	}

	/**
	 * More handler codes: reply page loaded or failed, one reply face ready, and two image-update
	 * codes.
	 */
	static final int REPLY_LIST_LOAD_OK = 11;
	static final int REPLY_LIST_LOAD_ERR = 12;
	static final int REPLY_LIST_LOAD_USER_FACE_OK = 21;
	static final int IMAGE_LOAD = 5;
	static final int PIC_LOAD = 6;

	/*****************************************************************************
	 * 事件处理器，其他UI组件类似
	 */
	private void setHandler() {
		// Created on the main thread in onCreate, so handleMessage runs on the main thread; all
		// view changes from the loader and upload threads go through here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 获取贴子成功
				if (msg.what == BLOG_LOAD_OK) {
					// 设置相关Ui为获取的内容
					blogview_title.setText(blogTitle);
					blogViewPubTime.setText(blogPubTime);
					blogViewAppCate.setText(User.getAppCate(appCate));

					// Splits the body into (text, url) segments. Each pass takes the text before
					// [attach] and the URL between the markers, then cuts blogContent down to what
					// follows [/attach]. For example "hi[attach]u[/attach]bye" yields text "hi",
					// url "u", and leaves "bye".
					imagePositionbefore = blogContent.indexOf(before);
					imagePositionafter = blogContent.indexOf(after);
					whichIsFirst = imagePositionbefore;
					if (imagePositionbefore >= 0) {
						while (imagePositionbefore >= 0) {
							urlString = "";
							textString = "";
							// A [/attach] that comes before the next [attach] makes everything up
							// to and including it one text segment with an empty URL.
							if (imagePositionbefore >= imagePositionafter) {
								imagePositionbefore = imagePositionafter;
								urlString = "";
								textString = blogContent.substring(0,
										imagePositionafter + after.length());
							} else {
								urlString = blogContent.substring(
										imagePositionbefore + before.length(),
										imagePositionafter);
								textString = blogContent.substring(0,
										imagePositionbefore);
							}
							blogContent = blogContent.substring(
									imagePositionafter + after.length(),
									blogContent.length());
							textString = MyString.clearUBB(textString);
							listtext.add(textString);
							listurl.add(urlString);
							imagePositionbefore = blogContent.indexOf(before);
							imagePositionafter = blogContent.indexOf(after);
						}
						// Body starting with text: each segment adds its text view, then its
						// image; when the body starts with an image, the else branch adds the
						// image first.
						if (whichIsFirst != 0) {
							for (int i = 0; i < listtext.size(); i++) {
								// 文字内嵌图片URL
								View zhengwenView = getLayoutInflater().inflate(
										R.layout.tiezitextview, null);
								TextView tieziTextView = (TextView) zhengwenView
										.findViewById(R.id.tieziContent);
								if (!listtext.get(i).equals("")) {
									listtext.set(i,listtext.get(i).replace("static/image/common/back.gif", ""));
									tieziTextView.setText(smileyParser
											.replace(listtext.get(i)));
								}
								zhengwenlayout.addView(zhengwenView);

								// A segment URL may be "shown,link": pic[0] is displayed and
								// pic[1], when present, is the link target. The image is a quarter
								// of the screen width, e.g. 270 px on a 1080 px wide screen.
								String[] pic = listurl.get(i).split(",");
								// 插入图片
								View tupianView = getLayoutInflater().inflate(
										R.layout.bbs_web_view, null);
								String url = null;
								if (pic.length == 1) {
									url = "<a href=\""
											+ TextUtils.htmlEncode(pic[0])
											+ "\" target=\"view_window\"><img src=\""
											+ TextUtils.htmlEncode(pic[0]) + "\" width=\""
											+ dm.widthPixels / 4 + "\" /></a>";
								} else {
									url = "<a href=\""
											+ TextUtils.htmlEncode(pic[1])
											+ "\" target=\"view_window\"><img src=\""
											+ TextUtils.htmlEncode(pic[0]) + "\" width=\""
											+ dm.widthPixels / 4 + "\" /></a>";
								}
								String data = "<html><body><script language=\"javascript\">alert(\"aaa\");</script><div>" + url + "</div></body></html>";
								LinearLayout toplaytouLayout = (LinearLayout) tupianView
										.findViewById(R.id.webviewtop);
								toplaytouLayout.setVisibility(View.GONE);
								WebView webView = (WebView) tupianView
										.findViewById(R.id.bbsWebView);
								webView.loadDataWithBaseURL("about:blank", data,
										"text/html", "utf-8", null);
								webView.getSettings().setBuiltInZoomControls(false);
								webView.getSettings().setDefaultFontSize(20);
								webView.getSettings().setLoadWithOverviewMode(true);
								webView.getSettings().setJavaScriptEnabled(false);
								webView.setTag("position" + i);
								// A tapped image link opens BbsWebView with that URL instead of
								// navigating inside the small embedded WebView.
								webView.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(
											WebView view, String url) {
										Intent intent = new Intent(BlogView.this, BbsWebView.class);
										intent.putExtra("url", url);
										startActivity(intent);
										BlogView.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
										return true;
									}
								});
								zhengwenlayout.addView(tupianView);
							}
							// Whatever follows the last [/attach] becomes the closing text block.
							if (!blogContent.equals("")) {
								View zhengwenView = getLayoutInflater().inflate(
										R.layout.tiezitextview, null);
								TextView tieziTextView = (TextView) zhengwenView
										.findViewById(R.id.tieziContent);
								blogContent = MyString.clearUBB(blogContent);
								blogContent = blogContent.replace("static/image/common/back.gif", "");
								tieziTextView.setText(smileyParser.replace(blogContent));
								zhengwenlayout.addView(zhengwenView);
							}
						} else {
							for (int i = 0; i < listtext.size(); i++) {
								String[] pic = listurl.get(i).split(",");
								// 插入图片
								View tupianView = getLayoutInflater().inflate(
										R.layout.bbs_web_view, null);
								String url = null;
								if (pic.length == 1) {
									url = "<a href=\""
											+ TextUtils.htmlEncode(pic[0])
											+ "\" target=\"view_window\"><img src=\""
											+ TextUtils.htmlEncode(pic[0]) + "\" width=\""
											+ dm.widthPixels / 4 + "\" /></a>";
								} else {
									url = "<a href=\""
											+ TextUtils.htmlEncode(pic[1])
											+ "\" target=\"view_window\"><img src=\""
											+ TextUtils.htmlEncode(pic[0]) + "\" width=\""
											+ dm.widthPixels / 4 + "\" /></a>";
								}
								String data = "<html><body><div>" + url
										+ "</div></body></html>";
								LinearLayout toplaytouLayout = (LinearLayout) tupianView
										.findViewById(R.id.webviewtop);
								toplaytouLayout.setVisibility(View.GONE);
								WebView webView = (WebView) tupianView
										.findViewById(R.id.bbsWebView);
								webView.loadDataWithBaseURL("about:blank", data,
										"text/html", "utf-8", null);
								webView.getSettings().setBuiltInZoomControls(
										false);
								webView.getSettings().setDefaultFontSize(20);
								webView.getSettings().setLoadWithOverviewMode(
										true);
								webView.getSettings().setJavaScriptEnabled(
										false);
								webView.setTag("position" + i);
								webView.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(
											WebView view, String url) {
										Intent intent = new Intent(BlogView.this, BbsWebView.class);
										intent.putExtra("url", url);
										startActivity(intent);
										BlogView.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
										return true;
									}
								});
								zhengwenlayout.addView(tupianView);
								// 文字内嵌图片URL
								View zhengwenView = getLayoutInflater().inflate(
										R.layout.tiezitextview, null);
								TextView tieziTextView = (TextView) zhengwenView
										.findViewById(R.id.tieziContent);
								if (!listtext.get(i).equals("")) {
									listtext.set(i,listtext.get(i).replace("static/image/common/back.gif", ""));
									tieziTextView.setText(smileyParser
											.replace(listtext.get(i)));
								}
								zhengwenlayout.addView(zhengwenView);
							}
							if (!blogContent.equals("")) {
								View zhengwenView = getLayoutInflater().inflate(
										R.layout.tiezitextview, null);
								TextView tieziTextView = (TextView) zhengwenView
										.findViewById(R.id.tieziContent);
								blogContent = MyString.clearUBB(blogContent);
								blogContent = blogContent.replace("static/image/common/back.gif", "");
								tieziTextView.setText(smileyParser.replace(blogContent));
								zhengwenlayout.addView(zhengwenView);
							}
						}
					} else {
						if (!blogContent.equals("")) {
							View zhengwenView = getLayoutInflater().inflate(
									R.layout.tiezitextview, null);
							TextView tieziTextView = (TextView) zhengwenView
									.findViewById(R.id.tieziContent);
							blogContent = MyString.clearUBB(blogContent);
							blogContent = blogContent.replace("static/image/common/back.gif", "");
							tieziTextView.setText(smileyParser.replace(blogContent));
							zhengwenlayout.addView(zhengwenView);
						}
					}
					// Splitting an empty string gives one empty element, which the equals("")
					// check skips, so no WebView is added.
					picPathList = picpaths.split(",");
					for (int i = 0; i < picPathList.length; i++) {
						if(!(picPathList[i].equals(""))){
						// 插入图片
						View tupianView = getLayoutInflater().inflate(
								R.layout.bbs_web_view, null);
						String url = "<a href=\""
								+ TextUtils.htmlEncode(picPathList[i])
								+ "\" target=\"view_window\"><img src=\""
								+ TextUtils.htmlEncode(picPathList[i]) + "\" width=\""
								+ dm.widthPixels / 4 + "\" /></a>";
						String data = "<html><body><div>" + url
								+ "</div></body></html>";
						LinearLayout toplaytouLayout = (LinearLayout) tupianView
								.findViewById(R.id.webviewtop);
						toplaytouLayout.setVisibility(View.GONE);
						WebView webView = (WebView) tupianView
								.findViewById(R.id.bbsWebView);
						webView.loadDataWithBaseURL("about:blank", data,
								"text/html", "utf-8", null);
						webView.getSettings().setBuiltInZoomControls(false);
						webView.getSettings().setDefaultFontSize(20);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setJavaScriptEnabled(false);
						webView.setTag("position" + i);
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								Intent intent = new Intent(BlogView.this, BbsWebView.class);
								intent.putExtra("url", url);
								startActivity(intent);
								BlogView.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								return true;
							}
						});
						zhengwenlayout.addView(tupianView);
						}
					}
					// 设置贴子作者相关Ui
					blogViewUserName.setText(blogUserName);
					// Bold is faked on the paint because the name view's typeface is left as it
					// is.
					TextPaint paint=blogViewUserName.getPaint();
					paint.setFakeBoldText(true);
					blogViewReplyCount.setText("评论：" + blogReplies);
					// 创建并启动加载线程，读取贴子作者头像
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The author face downloads on another thread into the bitmap field;
							// BLOG_LOAD_USERFACE_OK shows it, or def_face when the download
							// returned null.
							String faceUrl = User.getUserFaceUrl(blogAuthorid);
							bitmap = MyIo.returnBitMap(faceUrl);
							// 通知主线程更新UI
							Message msg = new Message();
							msg.what = BLOG_LOAD_USERFACE_OK;
							handler.sendMessage(msg);
						}
					}).start();
					// 设置评论列表
					setReplyListView();
				} else if (msg.what == BLOG_LOAD_USERFACE_OK) {
					if (bitmap == null) {
						blogViewUserFace.setImageResource(R.drawable.def_face);
					} else {
						blogViewUserFace.setImageBitmap(bitmap);
					}
				} else if (msg.what == REPLY_LIST_LOAD_OK) {
					// 解锁
					loadFlag = true;
					jallatix_prograss_bar_default.setVisibility(View.GONE);
					// 计算当前页面总共有多少条记录，按10条记录自增
					int itemCount = (page - 1) * 10;
					int curPageCount = itemCount + 8;
					if (Integer.valueOf(blogReplies) > curPageCount) {
						showMoreButton.setVisibility(View.VISIBLE);
						showMoreButton.setEnabled(true);
						showMoreButton.setText("更多内容");
					} else {
						showMoreButton.setVisibility(View.GONE);
					}
					// 加载替换动态数据
					int listSize = reList.size();
					if (listSize > 0) {
						for (int i = 0; i < listSize; i++) {
							// One inflated row per reply on this page; rows are appended, so
							// earlier pages stay in place.
							View replyItem = getLayoutInflater().inflate(R.layout.blog_reply_item, null);
							TextView replyItemUserName = (TextView) replyItem.findViewById(R.id.blogReplyListUserName);
							replyItemUserName.setText(reList.get(i).get("author").toString());
							LinearLayout replyItemContent = (LinearLayout) replyItem.findViewById(R.id.blogReplyListItemRightLayout);
							String contentString = reList.get(i).get("message").toString();
							int imagePositionbefore = contentString.indexOf(before);
							int imagePositionafter = contentString.indexOf(after);
							int whichIsFirst = imagePositionbefore;
							String urlString = "";
							String textString = "";
							List<String> listurl = new ArrayList<String>();
							List<String> listtext = new ArrayList<String>();
							if (imagePositionbefore >= 0) {
								// Stricter than the post-body loop: parsing stops when the closing
								// marker is missing or comes before the opening one, and the rest
								// is shown as plain text.
								while (imagePositionbefore != -1 && imagePositionafter > imagePositionbefore) {
									urlString = contentString.substring(
											imagePositionbefore + before.length(),
											imagePositionafter);
									textString = contentString.substring(0,
											imagePositionbefore);
									contentString = contentString.substring(
											imagePositionafter + after.length(),
											contentString.length());
									textString = MyString.clearUBB(textString);
									listtext.add(textString);
									listurl.add(urlString);
									imagePositionbefore = contentString.indexOf(before);
									imagePositionafter = contentString.indexOf(after);
								}
								if (whichIsFirst != 0) {
									for (int k = 0; k < listtext.size(); k++) {
										// 文字内嵌图片URL
										View zhengwenView = getLayoutInflater().inflate(R.layout.blog_reply_content_text_item,null);
										TextView tieziTextView = (TextView) zhengwenView.findViewById(R.id.replytieziContent);
										if (!listtext.get(k).equals("")) {
											tieziTextView.setText(smileyParser.replace(listtext.get(k)));
										}
										replyItemContent.addView(zhengwenView);
										String[] pic = listurl.get(k).split(",");
										// 插入图片
										View tupianView = getLayoutInflater().inflate(R.layout.blog_reply_content_webview, null);
										String url = null;
										if (pic.length == 1) {
											url = "<a href=\""
													+ TextUtils.htmlEncode(pic[0])
													+ "\" target=\"view_window\"><img src=\""
													+ TextUtils.htmlEncode(pic[0]) + "\" width=\""
													+ dm.widthPixels / 4
													+ "\" /></a>";
										} else {
											url = "<a href=\""
													+ TextUtils.htmlEncode(pic[1])
													+ "\" target=\"view_window\"><img src=\""
													+ TextUtils.htmlEncode(pic[0]) + "\" width=\""
													+ dm.widthPixels / 4
													+ "\" /></a>";
										}
										String data = "<html><body><div>" + url+ "</div></body></html>";
										WebView webView = (WebView) tupianView.findViewById(R.id.replybbsWebView);
										webView.loadDataWithBaseURL("about:blank",
												data, "text/html", "utf-8",null);
										webView.getSettings().setBuiltInZoomControls(false);
										webView.getSettings().setDefaultFontSize(20);
										webView.getSettings().setLoadWithOverviewMode(true);
										webView.getSettings().setJavaScriptEnabled(false);
										webView.setWebViewClient(new WebViewClient() {

											@Override
											public boolean shouldOverrideUrlLoading(
													WebView view, String url) {
												Intent intent = new Intent(BlogView.this,BbsWebView.class);
												intent.putExtra("url", url);
												startActivity(intent);
												BlogView.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
												return true;
											}
										});
										replyItemContent.addView(tupianView);
									}
									if (!contentString.equals("")) {
										View zhengwenView = getLayoutInflater().inflate(R.layout.blog_reply_content_text_item,null);
										TextView tieziTextView = (TextView) zhengwenView.findViewById(R.id.replytieziContent);
										contentString = MyString.clearUBB(contentString);
										tieziTextView.setText(smileyParser.replace(contentString));
										replyItemContent.addView(zhengwenView);
									}
								} else {
									for (int k = 0; k < listtext.size(); k++) {
										String[] pic = listurl.get(k).split(",");
										// 插入图片
										View tupianView = getLayoutInflater().inflate(R.layout.blog_reply_content_webview, null);
										String url = null;
										if (pic.length == 1) {
											url = "<a href=\""
													+ TextUtils.htmlEncode(pic[0])
													+ "\" target=\"view_window\"><img src=\""
													+ TextUtils.htmlEncode(pic[0]) + "\" width=\""
													+ dm.widthPixels / 4
													+ "\" /></a>";
										} else {
											url = "<a href=\""
													+ TextUtils.htmlEncode(pic[1])
													+ "\" target=\"view_window\"><img src=\""
													+ TextUtils.htmlEncode(pic[0]) + "\" width=\""
													+ dm.widthPixels / 4
													+ "\" /></a>";
										}
										String data = "<html><body><div>" + url + "</div></body></html>";
										WebView webView = (WebView) tupianView.findViewById(R.id.replybbsWebView);
										webView.loadDataWithBaseURL("about:blank",data, "text/html", "utf-8", null);
										webView.getSettings().setBuiltInZoomControls(false);
										webView.getSettings().setDefaultFontSize(20);
										webView.getSettings().setLoadWithOverviewMode(true);
										webView.getSettings().setJavaScriptEnabled(false);
										webView.setWebViewClient(new WebViewClient() {
											@Override
											public boolean shouldOverrideUrlLoading(WebView view, String url) {
												Intent intent = new Intent(BlogView.this, BbsWebView.class);
												intent.putExtra("url", url);
												startActivity(intent);
												BlogView.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
												return true;
											}
										});
										replyItemContent.addView(tupianView);
										// 文字内嵌图片URL
										View zhengwenView = getLayoutInflater().inflate(R.layout.blog_reply_content_text_item,null);
										TextView tieziTextView = (TextView) zhengwenView.findViewById(R.id.replytieziContent);
										if (!listtext.get(k).equals("")) {
											tieziTextView.setText(smileyParser.replace(listtext.get(k)));
										}
										replyItemContent.addView(zhengwenView);
									}
									if (!contentString.equals("")) {
										View zhengwenView = getLayoutInflater().inflate(R.layout.blog_reply_content_text_item,null);
										TextView tieziTextView = (TextView) zhengwenView.findViewById(R.id.replytieziContent);
										contentString = MyString.clearUBB(contentString);
										tieziTextView.setText(smileyParser.replace(contentString));
										replyItemContent.addView(zhengwenView);
									}
								}
							} else {
								if (!contentString.equals("")) {
									View zhengwenView = getLayoutInflater().inflate(R.layout.blog_reply_content_text_item,null);
									TextView tieziTextView = (TextView) zhengwenView.findViewById(R.id.replytieziContent);
									contentString = MyString.clearUBB(contentString);
									tieziTextView.setText(smileyParser.replace(contentString));
									replyItemContent.addView(zhengwenView);
								}
							}
							TextView replyItemPubTime = (TextView) replyItem.findViewById(R.id.blogReplyListPubTime);
							replyItemPubTime.setText(reList.get(i).get("dateline").toString());
							replyListLayout.addView(replyItem);
							String author = reList.get(i).get("author").toString();
							String itemIndex = reList.get(i).get("itemIndex").toString();
							String authorid = reList.get(i).get("authorid").toString();
							// Finds the row just added by its running index; this holds only while
							// replyListLayout contains nothing but reply rows in faceIndex order.
							ImageView faceImageView = (ImageView) replyListLayout.getChildAt(Integer.valueOf(itemIndex)).findViewById(R.id.blogReplyListUserFace);
							faceImageView.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// 贴子主题的用户头像跳转进入个人中心使用authorid跳转
											Intent intent = new Intent(BlogView.this,BlogUserIndex.class);
											intent.putExtra("authorid",authorid);
											startActivity(intent);
											BlogView.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
										}
									});
							String pidString = reList.get(i).get("pid").toString();
							Button replyButton = (Button) replyListLayout.getChildAt(Integer.valueOf(itemIndex)).findViewById(R.id.reply_button);
							replyButton.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (User.uuid.equals("")) {
												Intent sendIntent = new Intent(BlogView.this,LoginActivity.class);
												sendIntent.putExtra("start", 33);
												startActivity(sendIntent);
												BlogView.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
											} else {
												isReplyMainCode = false;
												textView.setText("回复" + author);
												// Records which reply is being answered so the
												// submit thread sends it as qpid.
												pid = pidString;
												dialog.show();
												dialogIsShow = 1;
											}
										}
									});
						}
						// 更新Ui,设置评论列表中的图像
						for (int i = 0; i < listFaceUrl.size(); i++) {
							// Starts one thread per face. Each checks an SD cache file named from
							// the URL-encoded URL plus ".cache", downloads and caches on a miss,
							// adds the result under the list lock, and reports its row index.
							final String itemIndex = listFaceUrl.get(i).get("faceIndex").toString();
							final String itemUrl = listFaceUrl.get(i).get("faceUrl").toString();
							new Thread(new Runnable() {
								@Override
								public void run() {
									String cachePathString = io.getSDPATH() + "yunzhonggou/"+ "ImageCache/"+ URLEncoder.encode(itemUrl) + ".cache";
									Bitmap bitmap = io.getSdBitmap(cachePathString);
									if (bitmap == null) {
										bitmap = MyIo.returnBitMap(itemUrl);
										if (bitmap != null) {
											String pathString = "yunzhonggou/"+ "ImageCache";
											if (!io.isFileExist(pathString))
												io.creatSDDir(pathString);
											io.addImgCache(cachePathString,bitmap);
										}
									}
									HashMap<String, Object> mapFaceObject = new HashMap<String, Object>();
									mapFaceObject.put("faceIndex", itemIndex);
									mapFaceObject.put("faceObject", bitmap);
									synchronized (listFaceObject) {
										listFaceObject.add(mapFaceObject);
									}
									Message msg = new Message();
									msg.what = REPLY_LIST_LOAD_USER_FACE_OK;
									msg.obj = itemIndex;
									handler.sendMessage(msg);
								}
							}).start();
						}
					}
				} else if (msg.what == REPLY_LIST_LOAD_USER_FACE_OK) {
					try {
						// Finds the entries for this row and sets a non-null bitmap; any
						// exception, such as a row missing after the list was cleared, is ignored.
						int faceIndex = Integer.valueOf(msg.obj.toString());
						// 设置用户头像
						synchronized (listFaceObject) {
						for (int i = 0; i < listFaceObject.size(); i++) {
							int faceIndex2 = Integer.valueOf(listFaceObject
									.get(i).get("faceIndex").toString());
							if (faceIndex == faceIndex2) {
								Bitmap faceBitmap = (Bitmap) listFaceObject
										.get(i).get("faceObject");
								if (faceBitmap != null) {
									ImageView faceImageView = (ImageView) replyListLayout
											.getChildAt(faceIndex)
											.findViewById(
													R.id.blogReplyListUserFace);
									faceImageView.setImageBitmap(faceBitmap);
								}
							}
						}
						}
					} catch (Exception e) {

					}

				} else if (msg.what == REPLY_LIST_LOAD_ERR) {
					// On a failed page the button is re-enabled so the user can retry; page has
					// already been stepped back by loadAction.
					loadFlag = true;
					jallatix_prograss_bar_default.setVisibility(View.GONE);
					showMoreButton.setEnabled(true);
					showMoreButton.setText("更多内容");
					Toast.makeText(BlogView.this, "网络服务错误", Toast.LENGTH_SHORT).show();

				} else if (msg.what == IMAGE_LOAD) {
					// These three codes find an ImageView by tag and set a bitmap; code 7 first
					// finds the row layout tagged arg2, then the image tagged arg1 inside it.
					Bitmap bitmap = (Bitmap) msg.obj;
					ImageView imageView = (ImageView) zhengwenlayout
							.findViewWithTag("position" + msg.arg1);
					imageView.setImageBitmap(bitmap);
				} else if (msg.what == PIC_LOAD) {
					Bitmap bitmap = (Bitmap) msg.obj;
					ImageView imageView = (ImageView) zhengwenlayout
							.findViewWithTag("picposition" + msg.arg1);
					imageView.setImageBitmap(bitmap);
				} else if (msg.what == 7) {
					Bitmap bitmap = (Bitmap) msg.obj;
					LinearLayout layout = (LinearLayout) replyListLayout
							.findViewWithTag(msg.arg2 + "");
					ImageView imageView = (ImageView) layout
							.findViewWithTag(msg.arg1 + "");
					imageView.setImageBitmap(bitmap);
				} else if (msg.what == 8) {
					// Drives the upload chain: arg1 is the index of the next image. With two
					// images, 0 leads to 8(1), which uploads 1 and leads to 8(2); 2 is not below
					// the size, so posting goes on to code 9 unless there is neither text nor an
					// uploaded tag.
					int i = msg.arg1;
					if (i < replyUriList.size()) {
						upLoadImage(i);
					} else {
						if (editText.getText().toString().trim().equals("")
								&& detail.equals("")) {
							pDialog.dismiss();
							Toast.makeText(BlogView.this, "请填写评论内容", Toast.LENGTH_LONG).show();
						} else {
							Message msg1 = new Message();
							msg1.what = 9;
							handler.sendMessage(msg1);
						}
					}
				} else if (msg.what == 9) {
					// The reply body is the typed text followed by the collected [img] tags.
					replyString = editText.getText().toString().trim() + detail;
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							// 访问Api
							try {
								String pubBlogApiString = MyString.APP_SERVER_PATH
										+ "bbs/login/reply.htm";
								List<NameValuePair> valueList;
								valueList = new ArrayList<NameValuePair>();
								// qpid is sent only when answering a specific reply.
								if (isReplyMainCode == false) {
									valueList.add(new BasicNameValuePair("qpid",pid));// 附加被回复的pid
								}
								valueList.add(new BasicNameValuePair("tid", tid));// 附加Tid
								valueList.add(new BasicNameValuePair("context",replyString));// 附加内容
								// The uid field is the lowercase MD5 hex of User.bbsId.
								valueList.add(new BasicNameValuePair("uid",Md5.md5(User.bbsId).toLowerCase()));// 附加用户ID
								valueList.add(new BasicNameValuePair("uuid",User.uuid));// 附加UUID
								valueList.add(new BasicNameValuePair("appcate","1"));// 附加appcate
								String pubRes = MyIo.HttpPost(pubBlogApiString,valueList);
								// 如果接口验证有误，重新自动登录
								if (pubRes.indexOf("sessionId参数") >= 0) {
									User.autoLogin(BlogView.this);
									msg.what = 17;
									handler.sendMessage(msg);
								} else {
									JSONObject js = new JSONObject(pubRes);
									// The response key is matched with its spelling as it stands;
									// the literal text "null" means success, and any other value
									// counts as failure.
									String errorCode = js.getString("errrorCode"); // 错误码
									// 区分错误
									if (errorCode.equals("null")) {
										msg.what = 10;// 发表成功
									} else {
										msg.what = 17;// 发表失败
									}
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = 16;
								handler.sendMessage(msg);
							}

						}
					}).start();
				} else if (msg.what == 10) {// 发表成功
					// After a successful post, the draft is cleared and the reply list is rebuilt
					// from page 1 so the new reply appears.
					editText.setText("");
					detail = "";
					replyImageList.clear();
					replyUriList.clear();
					pDialog.dismiss();
					isdelete = false;
					deleteButton.setText("删除");
					noimagetext.setVisibility(View.VISIBLE);
					gallery.setVisibility(View.INVISIBLE);
					galleryAdapter.notifyDataSetChanged();
					// 刷新评论列表
					loadFlag = false;
					jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
					replyListLayout.removeAllViews();
					page = 0;
					reList.clear();
					faceIndex = 0;
					listFaceObject.clear();
					new Thread(new Runnable() {
						@Override
						public void run() {
							loadAction();
						}
					}).start();
					Toast.makeText(BlogView.this, "评论发表成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 17) {
					// Codes 17, 16 and 13 close the progress dialog; 14 and 15 only report the
					// 1-based image number, and the chain continues.
					pDialog.dismiss();
					Toast.makeText(BlogView.this, "评论发表失败", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 16) {
					pDialog.dismiss();
					Toast.makeText(BlogView.this, "网络服务错误",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 13) {
					pDialog.dismiss();
					Toast.makeText(BlogView.this, "网络服务错误,请检查网络连接状态",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 14) {// 正在上传
					Toast.makeText(BlogView.this, "正在上传第" + msg.arg1 + "张图片", Toast.LENGTH_LONG)
							.show();
				} else if (msg.what == 15) {// 上传失败
					Toast.makeText(BlogView.this, "第" + msg.arg1 + "张图片上传失败", Toast.LENGTH_LONG)
							.show();
				}
				super.handleMessage(msg);
			}
		};
	}

	/*****************************************************************************
	 * 定义消息处理器，该处理器处理消息的代码实现在主线程更新UI
	 */
	Handler handler;

	/**
	 * 获取图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with result 100 rebuilds the reply list from page 1, resetting the same state
		// as a successful post.
		if (requestCode == 1) {// 更多回复更新界面
			if (resultCode == 100) {
				jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
				reList.clear();// 删除原有数据
				listFaceUrl.clear();// 删除原有数据
				listFaceObject.clear();// 删除原有数据
				replyListLayout.removeAllViewsInLayout();// 清除原有界面元素
				page = 0;
				faceIndex = 0;
				// 创建并启动加载更多线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadAction();
					}
				}).start();
			}
		} else if (requestCode == 2) { // 相册
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				// Gallery pick: if the cursor has an orientation column, it gives the rotation in
				// degrees; column 1 is read as the source file path handed to MyIo.comp.
				Cursor cursor = cr.query(uri, null, null, null, null);
				int col = 1;
				int angle = 0;
				if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex("orientation") >= 0) {
					int col2 = cursor.getColumnIndex("orientation");
					String uurl = cursor.getString(col2);// 取得照片的旋转角度
					if (uurl == null || "".equals(uurl)) {
						angle = 0;
					} else {
						angle = Integer.parseInt(uurl);
					}
				}
				// A null cursor makes getString throw here, which the catch turns into the
				// not-found toast.
				try {
					String srcpath = cursor.getString(col);
					// 保存的地址
					String pathString = MyIo.getSDPATH() + "yunzhonggou/"+ "IMAGE_RELEASE/" + URLEncoder.encode(System.currentTimeMillis() + "urilist")+ ".cache";
					String pathString2 = "yunzhonggou/"+ "IMAGE_RELEASE";
					boolean isFileExist = io.isFileExist(pathString2);
					if (!isFileExist) {
						io.creatSDDir(pathString2);
					}
					Bitmap bitmap = MyIo.comp(pathString, srcpath, angle);
					if (bitmap == null) {
						Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
						// The early return still runs the finally block, so the cursor is closed.
						return;
					}
					replyImageList.add(bitmap);
					replyUriList.add(pathString);
					if (gallery.getVisibility() != View.VISIBLE) {
						this.noimagetext.setVisibility(View.GONE);
						gallery.setVisibility(View.VISIBLE);
					}
					galleryAdapter.notifyDataSetChanged();// 刷新Gallery
					if (replyImageList.size() - 2 >= 0) {
						gallery.setSelection(replyImageList.size() - 2);
					} else {
						gallery.setSelection(replyImageList.size() - 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 3) {// 相机
			if (resultCode == RESULT_OK) {
				if(!MyIo.isFileExist("yunzhonggou/"+"IMAGE_RELEASE")){
					MyIo.creatSDDir("yunzhonggou/"+"IMAGE_RELEASE");
				}
				// The file name is read back from preferences because the activity may have been
				// recreated while the camera app was open.
				newCapturePhotoPath = sp.getString("newCapturePhotoPath", "");
				int angle = 0;
				// ExifInterface是照片的类
				try {
					// The EXIF orientation becomes degrees; any other value, or an IOException,
					// leaves the angle at 0.
					ExifInterface exifInterface = new ExifInterface(Environment.getExternalStorageDirectory()+ "/yunzhonggou/"+ "IMAGE_RELEASE/"+ newCapturePhotoPath);
					int result = exifInterface.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					switch (result) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						angle = 90;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						angle = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						angle = 270;
						break;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					File tempFile = new File(Environment.getExternalStorageDirectory()+ "/yunzhonggou/"+ "IMAGE_RELEASE/"+ newCapturePhotoPath);
					// The same capture path is passed as both arguments to MyIo.comp.
					Bitmap bitmap = MyIo.comp(Environment.getExternalStorageDirectory()+ "/yunzhonggou/"+ "IMAGE_RELEASE/"+ newCapturePhotoPath, tempFile.getAbsolutePath(),angle);
					if (bitmap != null) {
						replyImageList.add(bitmap);
						replyUriList.add(Environment.getExternalStorageDirectory()+ "/yunzhonggou/"+ "IMAGE_RELEASE/"+ newCapturePhotoPath);
						if (gallery.getVisibility() != View.VISIBLE) {
							this.noimagetext.setVisibility(View.GONE);
							gallery.setVisibility(View.VISIBLE);
						}
						galleryAdapter.notifyDataSetChanged();// 刷新Gallery
						if (replyImageList.size() - 2 >= 0) {
							gallery.setSelection(replyImageList.size() - 2);
						} else {
							gallery.setSelection(replyImageList.size() - 1);
						}
					} else {
						Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
			}
			// The stored name is cleared after every camera result, success or not, so a later
			// result cannot reuse it.
			spEditor.putString("newCapturePhotoPath", "");
			spEditor.commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*****************
	 * 返回键查看贴子直接返回到列表
	 */
	@Override
	public void onBackPressed() {
		// Same exit rule as the title-bar back button: leave at once only when there is no text
		// and no attachments.
		if (editText.getText().toString().trim().equals("")
				&& replyImageList.size() <= 0 && replyUriList.size() <= 0) {
			if (where == 0 && UserInfoActivity.lasttimestate == false) {
				Intent intent = new Intent(this, MainIndexActivity.class);
				intent.putExtra("address", 3);
				startActivity(intent);
			} else {
				if (islogin == false) {
					Intent intent = new Intent(this, MainIndexActivity.class);
					intent.putExtra("address", 0);
					startActivity(intent);
				}
			}
			String path = MyIo.SDPATH + "yunzhonggou/"+ "IMAGE_RELEASE";
			File file = new File(path);
			MyIo.deleteDirectory(file);
			BlogView.this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);// 从左进入
		} else {
			dialogTip.show();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Camera: the output name is saved to preferences before launching; when external storage
		// is not mounted, no EXTRA_OUTPUT is set.
		case R.id.blogview_reply_camera_button:
			if(!MyIo.isFileExist("yunzhonggou/"+"IMAGE_RELEASE")){
				MyIo.creatSDDir("yunzhonggou/"+"IMAGE_RELEASE");
			}
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				newCapturePhotoPath = System.currentTimeMillis()
						+ "urilist.cache";
				spEditor.putString("newCapturePhotoPath", newCapturePhotoPath);
				spEditor.commit();
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory()+ File.separator + "yunzhonggou/"+ "IMAGE_RELEASE" + File.separator,newCapturePhotoPath)));
			}
			startActivityForResult(intentFromCapture, 3);
			break;
		case R.id.blogview_reply_album_button:// 图库选择图片
			if(!MyIo.isFileExist("yunzhonggou/"+"IMAGE_RELEASE")){
				MyIo.creatSDDir("yunzhonggou/"+"IMAGE_RELEASE");
			}
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
			break;
		case R.id.blogview_reply_delete_button:// 删除模式
			// With no attachments the button only resets to the placeholder state; otherwise it
			// toggles delete mode, and the adapter refresh shows or hides the delete badges.
			if (replyUriList.size() <= 0) {
				isdelete = false;
				deleteButton.setText("删除");
				noimagetext.setVisibility(View.VISIBLE);
				gallery.setVisibility(View.INVISIBLE);
			} else {
				if (isdelete) {
					isdelete = false;
					deleteButton.setText("删除");
				} else {
					isdelete = true;
					deleteButton.setText("完成");
				}
			}
			galleryAdapter.notifyDataSetChanged();// 刷新Gallery
			break;
		case R.id.blogview_reply_submit_button:// 提交回复
			// The dialog closes before validation, so an empty submit shows the toast with the
			// dialog closed.
			dialog.dismiss();
			if (editText.getText().toString().trim().equals("")
					&& !(replyUriList.size() > 0)) {
				Toast.makeText(BlogView.this, "请填写评论内容", Toast.LENGTH_LONG).show();
			} else {
				pDialog.setMessage("正在提交回复...");
				pDialog.show();
				dialogIsShow = 1;
				// 隐藏键盘
				if (imm.isActive()) {
					InputMethodManager imm = (InputMethodManager) BlogView.this.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// With attachments, detail is reset and the upload chain starts at index 0; code 8
				// later decides whether to post.
				if (replyUriList.size() > 0) {
					detail = "";
					upLoadImage(0);
				} else {
					if (!editText.getText().toString().trim().equals("")) {
						Message msg = new Message();
						msg.what = 9;
						handler.sendMessage(msg);
					} else {
						Toast.makeText(BlogView.this, "请填写评论内容", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.blogview_reply_cancel_button:
			// Cancel discards the whole draft, including typed text, attachments and any collected
			// image tags.
			editText.setText("");
			detail = "";
			replyImageList.clear();
			replyUriList.clear();
			pDialog.dismiss();
			isdelete = false;
			deleteButton.setText("删除");
			noimagetext.setVisibility(View.VISIBLE);
			gallery.setVisibility(View.INVISIBLE);
			galleryAdapter.notifyDataSetChanged();
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Uploads attachment num on its own thread, then sends code 8 with num + 1 so the handler
	 * starts the next upload; a missing file skips straight to the next index.
	 */
	void upLoadImage(final int num) {
		final int index = num;
		File file = new File(replyUriList.get(index));
		if (!file.exists()) {
			Message msg = new Message();
			msg.what = 8;
			msg.arg1 = index + 1;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 14;
			msg.arg1 = index + 1;
			handler.sendMessage(msg);
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection con = null;
					DataOutputStream ds = null;
					FileInputStream fStream = null;
					InputStream is = null;
					try {
						// Builds a single-part multipart body by hand: boundary line, disposition
						// for field "a" with a fixed file name, blank line, file bytes, CRLF, then
						// the closing "--****--" line.
						String end = "\r\n";
						String twoHyphens = "--";
						String boundary = "****";
						URL url = new URL(MyString.server("http://upload.example/upload/UploadServlet?fourpages=1"));// 上传到服务器地址
						// 打开连接
						con = (HttpURLConnection) url.openConnection();
						// 设置请求头信息
						con.setDoInput(true);
						con.setDoOutput(true);
						con.setUseCaches(false);
						// 设置请求方式
						con.setRequestMethod("POST");
						con.setRequestProperty("Connection", "Keep-Alive");
						con.setRequestProperty("Charset", "UTF-8");
						con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
						ds = new DataOutputStream(con.getOutputStream());
						ds.writeBytes(twoHyphens + boundary + end);
						ds.writeBytes("Content-Disposition: form-data; name=\"a\";filename=\""+ "sss.jpg" + "\"" + end);
						ds.writeBytes(end);
						fStream = new FileInputStream(replyUriList.get(index));
						int bufferSize = 1024;
						byte[] buffer = new byte[bufferSize];
						int length = -1;
						while ((length = fStream.read(buffer)) != -1) {
							ds.write(buffer, 0, length);
						}
						ds.writeBytes(end);
						ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
						fStream.close();
						ds.flush();
						// 取得响应内容
						is = con.getInputStream();
						int ch;
						StringBuffer b = new StringBuffer();
						// Reads the response one byte at a time as a char, which keeps ASCII
						// intact but does not decode multi-byte text.
						while ((ch = is.read()) != -1) {
							b.append((char) ch);
						}
						ds.close();
						// Strips the script wrapper around the response so the remaining text
						// parses as JSON; the "pic4" value becomes the image path.
						String upUrl = b.toString().replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=","").replace("'</script>", "");
						JSONObject json = new JSONObject(upUrl);
						String pic4 = json.getString("pic4");
						// On a non-200 status the 15 toast is sent, but code 8 is still sent, so
						// the remaining images are uploaded.
						if (con.getResponseCode() == 200) {
							// Only one upload thread runs at a time because each starts from the
							// previous one's code 8, so detail is never appended concurrently.
							detail += "[img]"+ MyString.toSelecctImagPath(pic4)+ "[/img]";
						} else {
							Message msg = new Message();
							msg.what = 15;
							msg.arg1 = index + 1;
							handler.sendMessage(msg);
						}
						Message msg = new Message();
						msg.what = 8;
						msg.arg1 = index + 1;
						handler.sendMessage(msg);
					} catch (Exception e) {
						// Any exception sends code 13 and no code 8, so the chain stops and the
						// reply is not posted.
						Message msg = new Message();
						msg.what = 13;
						handler.sendMessage(msg);
						Log.i("Err", e.toString());
					} finally {
						// Every stream is closed again on all paths, including ones already closed
						// in the try block; closeQuietly skips nulls and ignores IOException.
						closeQuietly(fStream);
						closeQuietly(ds);
						closeQuietly(is);
						if (con != null) {
							con.disconnect();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Closes a stream if present and ignores any IOException it throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returned to setUi through getLastNonConfigurationInstance as the same object, so the
		// bitmaps are passed through as they are.
		Bundle b = new Bundle();
		if (replyUriList.size() > 0) {
			b.putStringArrayList("replyUriList", replyUriList);
			b.putSerializable("replyImageList", replyImageList);
		}
		b.putString("newCapturePhotoPath", newCapturePhotoPath);
		b.putInt("imageNum", replyUriList.size());
		b.putInt("dialog", dialogIsShow);
		// The dialog is dismissed before the old activity goes away; setUi shows it again from the
		// saved "dialog" flag.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		return b;
	}

	/**
	 * Reads replyImageList directly, so every change to that list is followed by
	 * notifyDataSetChanged; the delete badge is shown on every item while in delete mode.
	 */
	class GalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return replyImageList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return replyImageList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			if (view == null) {
				view = getLayoutInflater()
						.inflate(R.layout.reply_item_gallery, null);
			}
			ImageView imageView = (ImageView) view
					.findViewById(R.id.reply_gallery_image);
			ImageView deleteView = (ImageView) view
					.findViewById(R.id.reply_gallery_image_delete);
			if (isdelete) {
				deleteView.setVisibility(View.VISIBLE);
			} else {
				deleteView.setVisibility(View.INVISIBLE);
			}
			// A new drawable wraps the stored bitmap on each getView call.
			BitmapDrawable bd = new BitmapDrawable(replyImageList.get(arg0));
			imageView.setBackgroundDrawable(bd);
			return view;
		}
	}

	/**
	 * Keeps the list reference it is given rather than a copy; it reads author, message, dateline,
	 * authorid and a "bitmap" key from each map.
	 */
	class replyListAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

		public replyListAdapter(ArrayList<HashMap<String, Object>> reList) {
			dataList = reList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			final int itemIndex = position;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.blog_reply_item,
						null);
			}
			// A null "bitmap" entry clears the face image.
			Bitmap bitmap = (Bitmap) dataList.get(position).get("bitmap");
			ImageView userFaceImageView = (ImageView) view
					.findViewById(R.id.blogReplyListUserFace);
			userFaceImageView.setImageBitmap(bitmap);
			userFaceImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 贴子主题的用户头像跳转进入个人中心使用authorid跳转
					Intent intent = new Intent(BlogView.this, BlogUserIndex.class);
					intent.putExtra("authorid",dataList.get(itemIndex).get("authorid").toString());
					startActivity(intent);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			TextView blogReplyListUserName = (TextView) view.findViewById(R.id.blogReplyListUserName);
			blogReplyListUserName.setText(dataList.get(position).get("author").toString());
			/* 帖子内容参数 Start */
			String contentString = dataList.get(position).get("message").toString();
			// 正文的正则表达式转换
			Pattern p = Pattern.compile("\\[img=?[0-9]{0,},?[0-9]{0,}\\]");
			Matcher m = p.matcher(contentString);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, "[attach]");
			}
			m.appendTail(sb);
			contentString = sb + "";
			Pattern p1 = Pattern.compile("\\[/img\\]");
			Matcher m1 = p1.matcher(contentString);
			StringBuffer sb1 = new StringBuffer();
			while (m1.find()) {
				m1.appendReplacement(sb1, "[/attach]");
			}
			m1.appendTail(sb1);
			contentString = sb1 + "";
			int imagePositionbefore = contentString.indexOf(before);
			int imagePositionafter = contentString.indexOf(after);
			int whichIsFirst = imagePositionbefore;
			String replyurlString = "";
			String replytextString = "";
			List<String> listurl = new ArrayList<String>();
			List<String> listtext = new ArrayList<String>();
			if (imagePositionbefore >= 0) {
				// Same marker parsing as the handler, but the loop checks only the opening marker.
				while (imagePositionbefore != -1) {
					replyurlString = contentString.substring(imagePositionbefore
							+ before.length(), imagePositionafter);
					replytextString = contentString.substring(0,
							imagePositionbefore);
					contentString = contentString.substring(imagePositionafter
							+ after.length(), contentString.length());
					replytextString = MyString.clearUBB(replytextString);
					listtext.add(replytextString);
					listurl.add(replyurlString);
					imagePositionbefore = contentString.indexOf(before);
					imagePositionafter = contentString.indexOf(after);
				}
				if (whichIsFirst != 0) {
					for (int i = 0; i < listtext.size(); i++) {
						// 文字内嵌图片URL
						View zhengwenView = getLayoutInflater().inflate(
								R.layout.tiezitextview, null);
						TextView tieziTextView = (TextView) zhengwenView
								.findViewById(R.id.tieziContent);
						if (!listtext.get(i).equals("")) {
							tieziTextView.setText(smileyParser.replace(listtext
									.get(i)));
						}

						String[] pic = listurl.get(i).split(",");
						// 插入图片
						View tupianView = getLayoutInflater().inflate(
								R.layout.bbs_web_view, null);
						String url = null;
						if (pic.length == 1) {
							url = "<a href=\"" + TextUtils.htmlEncode(pic[0])
									+ "\" target=\"view_window\"><img src=\""
									+ TextUtils.htmlEncode(pic[0]) + "\" width=\"" + dm.widthPixels
									/ 4 + "\" /></a>";
						} else {
							url = "<a href=\"" + TextUtils.htmlEncode(pic[1])
									+ "\" target=\"view_window\"><img src=\""
									+ TextUtils.htmlEncode(pic[0]) + "\" width=\"" + dm.widthPixels
									/ 4 + "\" /></a>";
						}
						String data = "<html><body><div>" + url
								+ "</div></body></html>";
						LinearLayout toplaytouLayout = (LinearLayout) tupianView
								.findViewById(R.id.webviewtop);
						toplaytouLayout.setVisibility(View.GONE);
						WebView webView = (WebView) tupianView
								.findViewById(R.id.bbsWebView);
						webView.loadDataWithBaseURL("about:blank", data,
								"text/html", "utf-8", null);
						webView.getSettings().setBuiltInZoomControls(false);
						webView.getSettings().setDefaultFontSize(20);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setJavaScriptEnabled(false);
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								Intent intent = new Intent(BlogView.this,
										BbsWebView.class);
								intent.putExtra("url", url);
								startActivity(intent);
								BlogView.this.overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
								return true;
							}
						});
					}
					if (!contentString.equals("")) {
						View zhengwenView = getLayoutInflater().inflate(
								R.layout.tiezitextview, null);
						TextView tieziTextView = (TextView) zhengwenView
								.findViewById(R.id.tieziContent);
						contentString = MyString.clearUBB(contentString);
						tieziTextView.setText(smileyParser
								.replace(contentString));
					}
				} else {
					for (int i = 0; i < listtext.size(); i++) {
						String[] pic = listurl.get(i).split(",");
						// 插入图片
						View tupianView = getLayoutInflater().inflate(
								R.layout.bbs_web_view, null);
						String url = null;
						if (pic.length == 1) {
							url = "<a href=\"" + TextUtils.htmlEncode(pic[0])
									+ "\" target=\"view_window\"><img src=\""
									+ TextUtils.htmlEncode(pic[0]) + "\" width=\"" + dm.widthPixels
									/ 4 + "\" /></a>";
						} else {
							url = "<a href=\"" + TextUtils.htmlEncode(pic[1])
									+ "\" target=\"view_window\"><img src=\""
									+ TextUtils.htmlEncode(pic[0]) + "\" width=\"" + dm.widthPixels
									/ 4 + "\" /></a>";
						}
						String data = "<html><body><div>" + url
								+ "</div></body></html>";
						LinearLayout toplaytouLayout = (LinearLayout) tupianView
								.findViewById(R.id.webviewtop);
						toplaytouLayout.setVisibility(View.GONE);
						WebView webView = (WebView) tupianView
								.findViewById(R.id.bbsWebView);
						webView.loadDataWithBaseURL("about:blank", data,
								"text/html", "utf-8", null);
						webView.getSettings().setBuiltInZoomControls(false);
						webView.getSettings().setDefaultFontSize(20);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setJavaScriptEnabled(false);
						// Tags combine row and image index as text, e.g. row 3 image 1 gives "31".
						webView.setTag(itemIndex + "" + i);
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								Intent intent = new Intent(BlogView.this,
										BbsWebView.class);
								intent.putExtra("url", url);
								startActivity(intent);
								BlogView.this.overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
								return true;
							}
						});

						// 文字内嵌图片URL
						View zhengwenView = getLayoutInflater().inflate(
								R.layout.tiezitextview, null);
						TextView tieziTextView = (TextView) zhengwenView
								.findViewById(R.id.tieziContent);
						if (!listtext.get(i).equals("")) {
							tieziTextView.setText(smileyParser.replace(listtext
									.get(i)));
						}
					}
					if (!contentString.equals("")) {
						View zhengwenView = getLayoutInflater().inflate(
								R.layout.tiezitextview, null);
						TextView tieziTextView = (TextView) zhengwenView
								.findViewById(R.id.tieziContent);
						contentString = MyString.clearUBB(contentString);
						tieziTextView.setText(smileyParser
								.replace(contentString));
					}
				}
			} else {
				if (!contentString.equals("")) {
					View zhengwenView = getLayoutInflater().inflate(
							R.layout.tiezitextview, null);
					TextView tieziTextView = (TextView) zhengwenView
							.findViewById(R.id.tieziContent);
					contentString = MyString.clearUBB(contentString);
					tieziTextView.setText(smileyParser.replace(contentString));
				}
			}
			/* 帖子内容参数 END */
			TextView blogReplyListPubTime = (TextView) view
					.findViewById(R.id.blogReplyListPubTime);
			blogReplyListPubTime.setText(dataList.get(position)
					.get("dateline").toString());
			return view;
		}

		/**
		 * Replaces the list reference; callers still need notifyDataSetChanged to redraw.
		 */
		public void setDataList(ArrayList<HashMap<String, Object>> reList) {
			this.dataList = reList;
		}

	}
}

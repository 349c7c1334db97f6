/*
 * Shows one topic screen: a header image above a grid of items, fetched by the topic id passed in
 * the starting Intent. onCreate builds the views, sizes the header from cached image dimensions,
 * creates the main-thread Handler and only then starts the download, because the worker thread
 * posts into that Handler. Message 1 carries the JSON text; its handler fills the item list,
 * colours the screen and starts a second thread for the header bitmap, which reports back with
 * message 2. Message 3 means the download came back empty. The grid adapter reads the font colour
 * parsed from that JSON for every cell.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import com.jallatix.utils.MyString;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.MyGridView;
import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondTopicGridView extends Activity implements View.OnClickListener {

	MyGridView gridView;
	ImageView imageView;
	ScrollView scrollView;
	LinearLayout linearLayout;
	ImageButton backButton;
	TextView titleTextView;
	ProgressBar image_pb;
	ProgressBar gridview_pb;
	RelativeLayout layout;
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	/**
	 * Topic id from the Intent extra "id"; it is appended to the list request as the ztid query
	 * parameter.
	 */
	String id = "";
	/**
	 * Filled by the message 1 handler and then handed to the adapter, so a JSON error partway
	 * through leaves only the items parsed before it.
	 */
	List<ImageAndText> listImageAndText = new ArrayList<ImageAndText>();
	ImageAndTextListAdapter adapter;
	MyIo io = new MyIo();
	String topUrlString = "";
	Handler handler;
	/**
	 * Written by the header-image thread and read on the main thread when message 2 arrives, which
	 * is sent only after the assignment.
	 */
	Bitmap bitmap = null;
	String fontcolor = "";// rgb
	String background = "";
	/**
	 * Red, green and blue parts, in that order, split from comma-separated strings in the topic
	 * JSON.
	 */
	String[] backgrounds = new String[3];
	String[] fontcolors = new String[3];
	boolean islogin = true;
	String titleString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_topic_grid_view);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();
		id = getIntent().getStringExtra("id"); // 话题id

		setUI();
		setLayoutHeight();
		setHandler();
		getData();
	}

	void setUI() {
		// Defaults to true when the extra is absent; false makes both back paths open
		// MainIndexActivity before this screen closes.
		islogin = getIntent().getBooleanExtra("islogin", true);
		gridView = (MyGridView) findViewById(R.id.second_topic_gridview);
		imageView = (ImageView) findViewById(R.id.top_image);
		scrollView = (ScrollView) findViewById(R.id.second_topic_scroll);
		linearLayout = (LinearLayout)findViewById(R.id.scroll_linearlayout);
		gridView.setSelector(new ColorDrawable(0)); // 消除点击物品后项目变色
		backButton = (ImageButton) findViewById(R.id.top_nav1_back);
		titleTextView = (TextView) findViewById(R.id.top_nav1_title);
		image_pb = (ProgressBar) findViewById(R.id.image_pb);
		gridview_pb = (ProgressBar) findViewById(R.id.gridview_pb);
		// Moves the scroll view to the top, so the header image, not the grid, is in view when the
		// screen opens.
		scrollView.requestChildFocus(imageView, null);
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
		backButton.setOnClickListener(this);
	}

	/**
	 * Runs the HTTP GET off the main thread and passes the result through the Handler: a non-empty
	 * body becomes message 1 with the text in obj, an empty body becomes message 3.
	 */
	void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String API = MyString.server("http://203.0.113.12:15221/") + "ctlist.htm?ztid=" + id;
				String info = MyIo.HttpGet(API);
				if (!info.equals("")) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = info;
					handler.sendMessage(msg);
				} else {

					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);

				}
			}
		}).start();
	}

	@Override
	protected void onResume() {

		// Restores the offset saved in onPause, but only while it is above the stored header
		// height; y starts at 0, so the first resume scrolls to the top.
		if (y < sp.getInt("viewpageheight", 0)) {
			scrollView.scrollTo(0, y);
			scrollView.smoothScrollTo(0, y);
			scrollView.setSmoothScrollingEnabled(true);
			scrollView.setScrollbarFadingEnabled(true);
		}

		super.onResume();
	}
	
	/**
	 * Scroll offset saved in onPause; a field initialiser, so it is already 0 before onResume
	 * first reads it.
	 */
	int y = 0;
	
	@Override
	protected void onPause() {
		y = scrollView.getScrollY();
		super.onPause();
	}
	
	/**
	 * Makes the header container as tall as the reference drawable would be when stretched to the
	 * full screen width. Missing sizes are read from that drawable and written back to
	 * preferences. Example: a 720×300 image on a 1080-pixel-wide screen gives 300 × (1080 / 720) =
	 * 450 pixels.
	 */
	void setLayoutHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int imageWidth = sp.getInt("imagewidth", 0);

		if (imageWidth == 0) {
			Drawable d = getResources().getDrawable(R.drawable.guanggao3);
			imageWidth = d.getIntrinsicWidth();
			spEditor.putInt("imagewidth", imageWidth);
		}

		int imageHeight = sp.getInt("viewpageheight", 0);
		if (imageHeight == 0) {
			Drawable d = getResources().getDrawable(R.drawable.guanggao3);
			imageHeight = d.getIntrinsicHeight();
			spEditor.putInt("viewpageheight", imageHeight);
		}

		// Commits here even when both values were already stored, so any newly measured sizes
		// reach preferences before later reads, including the one in onResume.
		spEditor.commit();
		layout = (RelativeLayout) findViewById(R.id.second_topic_top_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
				.getLayoutParams();

		params.height = (int) (imageHeight * (dm.widthPixels * 1.0 / imageWidth));
		layout.setLayoutParams(params);
	}

	void setHandler() {

		// Created on the main thread inside onCreate, so handleMessage runs on the UI thread and
		// may touch views that the worker threads must not.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						topUrlString = jsonObject.getString("ztimg");
						fontcolor = jsonObject.getString("fontcolor1");
						background = jsonObject.getString("background1");
						titleString = jsonObject.getString("ztname");
						titleTextView.setText(titleString);
						fontcolors = fontcolor.split(",");
						backgrounds = background.split(",");
						
						// Opaque background from the three parts; "255,240,230" gives argb(255,
						// 255, 240, 230).
						int color = Color.argb(255,
								Integer.valueOf(backgrounds[0]),
								Integer.valueOf(backgrounds[1]),
								Integer.valueOf(backgrounds[2]));
						scrollView.setBackgroundColor(color);

						JSONArray jsonArray = jsonObject
								.getJSONArray("ctlist");
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							String nameString = jObject.getString("name");
							String urlString = jObject.getString("pimg_mid");
							String idString = jObject.getString("pid");
							String ptypeString = jObject.getString("ptype");
							ImageAndText iat = new ImageAndText(urlString,
									nameString, idString, ptypeString);
							listImageAndText.add(iat);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The header-image thread starts only when ztimg was read; otherwise image_pb
					// keeps spinning and imageView keeps its layout state.
					if (!topUrlString.equals("")) {

						new Thread(new Runnable() {

							@Override
							public void run() {
								// The disk cache file name is the URL-encoded full image address
								// plus ".cache", so each distinct image address maps to its own
								// file.
								String bpath = io.getSDPATH()
										+ "yunzhonggou/ImageCache/"
										+ URLEncoder
												.encode("http://203.0.113.12:15221/"
														+ topUrlString)
										+ ".cache";

								// Tries the disk cache first, then the network, then the bundled
								// placeholder; only a bitmap fetched from the network is written
								// to the cache, creating the folder first if needed.
								bitmap = io.getSdBitmap(bpath);
								if (bitmap == null) {
									bitmap = io.returnBitMap(MyString.server("http://203.0.113.12:15221/")
											+ topUrlString);
									if (bitmap == null) {
										bitmap = BitmapFactory
												.decodeResource(
														getResources(),
														R.drawable.default_pic_loading);
									} else {
										if (!io.isFileExist("yunzhonggou/ImageCache")) {
											io.creatSDDir("yunzhonggou/ImageCache");
										}
										io.addImgCache(bpath, bitmap);
									}
								}
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}).start();

					}

					// The grid is built even if parsing failed, using whatever items were added
					// before the exception.
					adapter = new ImageAndTextListAdapter(
							SecondTopicGridView.this, listImageAndText,
							gridView);

					gridView.setAdapter(adapter);
					gridView.setVisibility(View.VISIBLE);
					gridview_pb.setVisibility(View.GONE);
					break;

				case 2:
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
					image_pb.setVisibility(View.GONE);
					break;
					
				case 3:
					// Shown when the list request returned nothing; the screen then closes because
					// there is no content to show.
					Toast.makeText(getApplicationContext(), "网络连接不畅，请稍后尝试", Toast.LENGTH_LONG).show();
					finish();
					break;

				}
				super.handleMessage(msg);
			}

		};
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.top_nav1_back: {
			// When islogin is false, the back button first reopens the main index with address 0,
			// then closes this screen with a slide-right animation.
			if (!islogin) {
				Intent intent = new Intent(SecondTopicGridView.this,
						MainIndexActivity.class);

				intent.putExtra("address", 0);
				startActivity(intent);
			}
			finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		// Same path as the back button in onClick, before the superclass default handling.
		if (!islogin) {
			Intent intent = new Intent(SecondTopicGridView.this,
					MainIndexActivity.class);

			intent.putExtra("address", 0);
			startActivity(intent);
		}
		finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * Binds each ImageAndText to a grid cell, reusing recycled row views through ViewCache and
	 * loading images asynchronously.
	 */
	class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

		private AsyncImageLoader asyncImageLoader;
		private GridView gridView;
		/**
		 * Incremented on every getView call, so each bind of a cell gets a tag not used before.
		 */
		private int URLCOUNT = 0;

		public ImageAndTextListAdapter(Activity activity,
				List<ImageAndText> imageAndTexts, GridView gridView) {

			super(activity, 0, imageAndTexts);
			this.gridView = gridView;
			asyncImageLoader = new AsyncImageLoader();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity) getContext();

			// Inflate the views from XML
			View rowView = convertView;
			ViewCache viewCache;
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.second_topic_grid_view_item,
						null);

				viewCache = new ViewCache(rowView);
				rowView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) rowView.getTag();
			}

			final ImageAndText imageAndText = getItem(position);

			// ptype "1" opens StoreDetailViewActivity and "2" opens Goods_Online_Detail_View, both
			// with the item id as shopid; any other ptype makes a click do nothing.
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (imageAndText.getPtype().equals("1")) {
						Intent intent = new Intent(SecondTopicGridView.this,
								StoreDetailViewActivity.class);

						intent.putExtra("shopid", imageAndText.getId());
						intent.putExtra("whichpage", 1);
						intent.putExtra("where", 1);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (imageAndText.getPtype().equals("2")) {
						Intent intent = new Intent(SecondTopicGridView.this,
								Goods_Online_Detail_View.class);
						intent.putExtra("shopid", imageAndText.getId());
						intent.putExtra("islogin",islogin);
						intent.putExtra("where", 1);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			});

			// Load the image and set it on the ImageView
			String imageURL = imageAndText.getImageUrl();
			ImageView imageView = viewCache.getImageView();

			// The tag joins the URL and the counter, so a request started for an earlier bind
			// cannot match a recycled view: the callback looks the view up by the old tag, finds
			// nothing and drops the drawable.
			String Tag = imageURL + URLCOUNT;
			imageView.setTag(Tag);
			URLCOUNT++;
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageURL, Tag,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageURL, String Tag) {
							ImageView imageViewByTag = (ImageView) gridView
									.findViewWithTag(Tag);

							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}

						}
					});
			// A null return means the image is not ready yet; the placeholder shows until the
			// callback replaces it.
			if (cachedImage == null) {
				imageView.setImageResource(R.drawable.default_pic_loading);
			} else
				imageView.setImageDrawable(cachedImage);

			// Set the text on the TextView
			TextView textView = viewCache.getTextView();

			// Every cell background uses the topic's fontcolor1 value, parsed in the message 1
			// handler.
			int color = Color.argb(255,
					Integer.valueOf(fontcolors[0]),
					Integer.valueOf(fontcolors[1]),
					Integer.valueOf(fontcolors[2]));

			rowView.setBackgroundColor(color);
			textView.setText(imageAndText.getText());
			return rowView;
		}
	}

	/**
	 * Holds one row view and looks up its text and image children on first use, once per row, so
	 * recycled rows skip repeated findViewById calls.
	 */
	class ViewCache {
		private View baseView;
		private TextView textView;
		private ImageView imageView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTextView() {
			if (textView == null) {
				textView = (TextView) baseView
						.findViewById(R.id.second_topic_item_text);
			}

			return textView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView
						.findViewById(R.id.second_topic_item_imageview);
			}
			return imageView;
		}
	}

	/**
	 * One grid item from the ctlist array: image address from pimg_mid, name, item id from pid,
	 * and the ptype that decides which detail screen a click opens.
	 */
	class ImageAndText {
		private String imageUrl;
		private String text;
		private String id;
		private String ptype;

		public ImageAndText(String imageUrl, String text, String id, String ptype) {
			this.imageUrl = imageUrl;
			this.text = text;
			this.id = id;
			this.ptype = ptype;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getText() {
			return text;
		}

		public String getId() {
			return id;
		}

		public String getPtype() {
			return ptype;
		}

	}
}

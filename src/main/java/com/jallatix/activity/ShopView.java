/*
 * Shows the details of one shop. setupHandler must run before setupNav, because setupNav starts a
 * worker thread that fetches the shop named by the "shopid" intent extra, fills the string fields
 * and posts to handler. Message 0 copies those fields into the views and swaps the loading layout
 * for the content. Message 1, sent on any exception, shows a timeout toast and closes the screen.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONObject;

public class ShopView extends Activity {
	
	/**
	 * Parsed from the string extra "shopid". A missing or non-numeric extra throws in setupNav.
	 */
	int shopId = 0;
	Handler handler;
	String shopName;
	String mainProduct;
	String mobile;
	String floor;
	String marketInfo;
	/**
	 * Longitude text from the booth; the literal text "null" keeps the map marker hidden.
	 */
	String jingDu;
	String weiDu;
	/**
	 * A single Message shared by both outcomes of the worker; each fetch sends it once.
	 */
	Message msg = new Message();
	LinearLayout loadingLayout;
	RelativeLayout shopViewLayout;
	TextView textShopName;
	TextView textMainProduct;
	TextView textMobile;
	TextView textMarketInfo;
	ImageView shopview_map_mark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_view);
		
		setupWidget();
		// The handler is created before setupNav starts the thread that posts to it.
		setupHandler();
		setupNav();

	}

	private void setupWidget() {
		shopViewLayout = (RelativeLayout) findViewById(R.id.shopview_content);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		textShopName = (TextView) findViewById(R.id.shopName);
		textMainProduct = (TextView) findViewById(R.id.zhuYing);
		textMobile = (TextView) findViewById(R.id.dianHua);
		textMarketInfo = (TextView) findViewById(R.id.diZhi);
		shopview_map_mark = (ImageView) findViewById(R.id.shopview_map_mark);
		shopview_map_mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void setupHandler() {
		// For what 0, the fields read by the worker thread are shown as they are, so a comma in a
		// name or product list stays in its own view.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					textShopName.setText(shopName);				
					textMainProduct.setText(mainProduct);
					textMarketInfo.setText(marketInfo.trim());					
					textMobile.setText(mobile);
					// The marker appears only when the booth's longitude is something other than
					// the text "null".
					if(!jingDu.equals("null"))
						shopview_map_mark.setVisibility(View.VISIBLE);
					shopViewLayout.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
				}
				else if(msg.what == 1)
				{
					Toast.makeText(ShopView.this, "获取数据超时,请重试", Toast.LENGTH_LONG).show();
					finish();
				}
				super.handleMessage(msg);
			}
		};
	}

	private void setupNav() {
		Intent mintent = getIntent();
		shopId = Integer.valueOf(mintent.getStringExtra("shopid"));
		
		new Thread(new Runnable() {
            public void run() {
            	String apiUrl = MyString.APP_SERVER_PATH
    					+ "shopdetail/shop.htm?shopId=" + shopId;
    			try {
    			
    			String response=MyIo.HttpGet(apiUrl);
    				// The reply must hold a shopdetail object containing shop and shopbooth. A
    				// missing key, bad JSON or network failure lands in the catch and sends
    				// message 1.
    				JSONObject shopdetail = new JSONObject(response).getJSONObject("shopdetail");
    				JSONObject shop=shopdetail.getJSONObject("shop");
    				JSONObject shopbooth=shopdetail.getJSONObject("shopbooth");
    				
    				shopName=shop.getString("shopName").trim();
    				mainProduct=shop.getString("mainProduct").trim();
    				mobile=shop.getString("mobile").trim();
    				
    				marketInfo=shopbooth.getString("marketInfo").trim();
    				floor=shopbooth.getString("subfloor").trim();
    				jingDu=shopbooth.getString("gLongitude").trim();
    				weiDu=shopbooth.getString("gLatitude").trim();
    				
    				msg.what = 0;
					// obj joins the fields with commas, but handleMessage reads the fields
					// directly and never reads obj.
					msg.obj = shopName+","+mainProduct+","+mobile+","+marketInfo+","+floor
							+","+jingDu+","+weiDu;
					handler.sendMessage(msg);
    			} catch (Exception e) {
    				msg.what = 1;
    				handler.sendMessage(msg);
    			}
		    }
      }).start();
		
		ImageButton backButton = (ImageButton) findViewById(R.id.top_nav1_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopView.this,
						ShoplistActivity.class);
				// REORDER_TO_FRONT brings an existing ShoplistActivity forward instead of stacking
				// a new one, and this screen then finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});
		Button searchButton = (Button) findViewById(R.id.top_nav1_search);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search screen and finishes this one.
				Intent isearch = new Intent(ShopView.this, SearchActivity.class);
				startActivity(isearch);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});
		TextView top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("商铺详情");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_shop_view, menu);
		return true;
	}

}

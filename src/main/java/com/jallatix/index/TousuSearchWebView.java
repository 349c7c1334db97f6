/*
 * Shows a complaint-handling web page in a WebView and decides where each clicked link goes.
 * onCreate sets up the view and picks the start address: either the "targetid" intent extra, or a
 * server address built from the market id, the user's JSON and a timestamp. It then installs two
 * clients. One drives the progress bar. The other intercepts navigation: on the market host it
 * appends the user JSON, then sends the link to the dialer, the login screen, a store detail
 * screen, or a new copy of this same activity. After each load, injected script hides the page's
 * top bar.
 */
package com.jallatix.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.alibaba.fastjson.JSON;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.x;

public class TousuSearchWebView extends Activity{
	
		WebView advert_web_view;
		ImageButton advert_back;
		ImageButton advert_refresh;
		ProgressBar advert_loading;
	    /**
	     * Holds the start address; the refresh button reloads this value rather than the page
	     * currently on screen.
	     */
	    String url;//要加载的页面url
	    List<String> url_list = new ArrayList<String>();
	    TextView layout_top_title;
		@SuppressLint("SetJavaScriptEnabled")
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.zu_web);
			
			advert_loading=(ProgressBar) this.findViewById(R.id.advert_loading);
			advert_loading.setVisibility(View.VISIBLE);
			layout_top_title=(TextView) this.findViewById(R.id.layout_top_title);
			layout_top_title.setText("投诉处理");
			advert_web_view=(WebView) this.findViewById(R.id.advert_web_view);
			//实现webview的基本设置
		    WebSettings webSettings = advert_web_view.getSettings();
		    webSettings.setJavaScriptEnabled(true);
		    webSettings.setDomStorageEnabled(true);   
		    webSettings.setBuiltInZoomControls(true);
		    webSettings.setDefaultFontSize(14);//设置字体大小
		    webSettings.setLoadWithOverviewMode(true);//充满屏幕
		    webSettings.setUseWideViewPort(true);//充满屏幕 
		    // From API 11, settings can hide the built-in zoom buttons directly. Older releases
		    // lack setDisplayZoomControls, so setZoomControlGone does it through reflection.
		    if (android.os.Build.VERSION.SDK_INT >= 11) {
		        webSettings.setDisplayZoomControls(false);
		    } else {
			        setZoomControlGone(advert_web_view);
			    }
		    // When the link handler below starts this activity, "targetid" carries a full URL;
		    // when it is absent, the default complaint page is built instead.
		    url=this.getIntent().getStringExtra("targetid");
		    
		    if(url == null){  
		    	// Uri.encode escapes the JSON's quotes and braces so the whole object travels as
		    	// one query value. The millisecond timestamp makes each built address unique.
		    	url = com.jallatix.utils.MyString.server("http://wap.mkt.example/complain/select?marketCode=")+getString(R.string.shichang_id)+"&userData="+Uri.encode(toUserJsonString())+"&t="+new Date().getTime();
		    }
		    advert_web_view.loadUrl(url);
		    advert_web_view.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// At 100 the bar is hidden. Any lower value shows it again, so a later
					// navigation brings it back.
					if(newProgress == 100){
						advert_loading.setVisibility(View.GONE);          
					}else{
						advert_loading.setVisibility(View.VISIBLE);
						advert_loading.setProgress(newProgress);
					}
				}
		    	
		    });
		    advert_web_view.setWebViewClient(new WebViewClient(){

		        // Returning true at the end means the WebView never loads a clicked URL itself;
		        // every branch hands the URL to another screen or app.
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        	
		        	// Only links whose host matches the market host get user data. A URL that
		        	// already contains "userData" anywhere is left as is. The separator is "&"
		        	// when a query already exists and "?" otherwise.
		        	if(isMarketHost(url)){
		        		if(url.indexOf("?") >= 0){
		        			if(url.indexOf("userData") <= -1){
				        		url +="&userData="+Uri.encode(toUserJsonString());
				        	}
		        		}else{
		        			url +="?userData="+Uri.encode(toUserJsonString());
		        		}
		        	}
		        	
		        	Logger.getLogger(getClass()).d("webview shouldOverrideUrlLoading =  %s", url);

		        	//点击拨打指定电话号码
		        	if(url.indexOf("tel:")>-1){
		        		String phone ="";
		        		if(url.indexOf("?") >-1 ){
		        			phone = url.substring(0, url.indexOf("?"));
	        			}else{
	        				phone = url;
	        			}
		        		Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(phone)); 
			        	startActivity(phoneIntent);
		        	}else if(url.indexOf("http://wap.mkt.example/auth/login") > -1){
		        		DefaultToast.shortToastImage(x.app(), "还没有登录,即将跳转到登录页面",0);
		        		Handler handler = new Handler();   
		                Runnable Update = new Runnable() {   
		                    public void run() {   
		                    	Intent target = new Intent(TousuSearchWebView.this,LoginActivity.class);
		                    	startActivityForResult(target,7777);
		        				TousuSearchWebView.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		                    }   
		                };   
		                handler.postDelayed(Update, 1000); 
		        	}else if(url.indexOf("http://wap.mkt.example/shop/")>=0){
		        		String toshop = "";
		        		if(url.indexOf("?") >-1 ){
		        			toshop = url.substring(0, url.indexOf("?"));
	        			}else{
	        				toshop = url;
	        			}
		             	Intent intent = new Intent(TousuSearchWebView.this, StoreDetailViewActivity.class);
		             	intent.putExtra("shopurl", "fchl");
		             	intent.putExtra("isAdvert", true);
		             	intent.putExtra("shopid", toshop.substring(28));
		        		startActivity(intent);
		        		TousuSearchWebView.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		        	}else if(url.indexOf("http://wap.mkt.example/shops/")>=0){ 
		        		String toshop = "";
		        		if(url.indexOf("?") >-1 ){
		        			toshop = url.substring(0, url.indexOf("?"));
	        			}else{
	        				toshop = url;
	        			}
		             	Intent intent = new Intent(TousuSearchWebView.this, StoreDetailViewActivity.class);
		             	intent.putExtra("shopurl", "fchl");
		             	intent.putExtra("isAdvert", true);
		             	intent.putExtra("shopid", toshop.substring(29));
		        		startActivity(intent);
		        		TousuSearchWebView.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		        	}else{
		            	//其余链接在新的TousuSearchWebView中打开
		            	Intent adintent = new Intent(TousuSearchWebView.this, TousuSearchWebView.class);
		            	adintent.putExtra("targetid", url);
		        		startActivity(adintent);
		        		TousuSearchWebView.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		        	}
		            return true;
		        }
		        public void onPageFinished(WebView view, String url) {
		        	// On API 19 and below the script uses getElementsByClassName with index [0];
		        	// newer versions use querySelector. Both hide the first ".topbar" element and
		        	// give the first ".container" a 50px top margin. If the page lacks those
		        	// elements, the script error stays inside the page.
		        	if(Build.VERSION.SDK_INT <=19){
		        		advert_web_view.loadUrl("javascript:var divs=document.getElementsByClassName(\"topbar\");var div=divs[0];div.style.display=\"none\";var divsc=document.getElementsByClassName(\"container\");var divc=divsc[0];divc.style.marginTop='50px'");
		        	}else{
		        		advert_web_view.loadUrl("JavaScript:function setTop(){document.querySelector('.topbar').style.display=\"none\";document.querySelector('.container').style.marginTop='50px';}setTop();");
		        	}
		        	// Also calls a page-defined hideTopBar function; if the page defines none,
		        	// that call fails only within the page's JavaScript.
		        	advert_web_view.loadUrl("javascript:hideTopBar()");
		        	
		        	Logger.getLogger(getClass()).d("webview onPageFinished =  %s", url);
		        	super.onPageFinished(view, url);
		        }
		    });
		    advert_back=(ImageButton) this.findViewById(R.id.advert_back);
		    advert_back.setOnClickListener(new View.OnClickListener() 
		    {  
			    @Override  
			    public void onClick(View v)
			    {	
			    	finish();
	        		TousuSearchWebView.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			    }  
		    });
		    advert_refresh=(ImageButton) this.findViewById(R.id.advert_refresh);
		    advert_refresh.setOnClickListener(new View.OnClickListener() 
		    {  
			    @Override  
			    public void onClick(View v)
			    {	
			    	// Reloads the stored start address, so its timestamp is the one built in
			    	// onCreate, not a fresh one.
			    	advert_web_view.loadUrl(url);
			    }  
		    });

		}
		@Override 
		public boolean onKeyDown(int keyCode, KeyEvent event) { 
		    // Only the first back-key event (repeat count 0) finishes with the slide-right
		    // animation. The event is still passed on to super afterwards.
		    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
				 finish();
	        	 overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		    } 
		    return super.onKeyDown(keyCode, event); 
		}

		/**
		 * Uses reflection to replace WebView's private mZoomButtonsController field with a new
		 * controller whose zoom controls are GONE. A missing field, access failure or wrong
		 * argument is printed and ignored, which leaves the default controls in place.
		 */
		public void setZoomControlGone(View view) {  
	        Class classType;  
	        Field field;  
	        try {  
	            classType = WebView.class;  
	            field = classType.getDeclaredField("mZoomButtonsController");  
	            field.setAccessible(true);  
	            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);  
	            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);  
	            try {  
	                field.set(view, mZoomButtonsController);  
	            } catch (IllegalArgumentException e) {  
	                e.printStackTrace();  
	            } catch (IllegalAccessException e) {  
	                e.printStackTrace();  
	            }  
	        } catch (SecurityException e) {  
	            e.printStackTrace();  
	        } catch (NoSuchFieldException e) {  
	            e.printStackTrace();  
	        }  
	    }  
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Frees the WebView once the activity is torn down; none of the callbacks above should
			// touch it after this.
			advert_web_view.destroy();
		}
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
			// Applies the slide-right exit transition after the activity finishes.
			TousuSearchWebView.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}

		/**
		 * Compares only the parsed host, ignoring case. Opaque addresses such as "tel:123" have a
		 * null host and return false.
		 */
		private static boolean isMarketHost(String url){
			String host = Uri.parse(url).getHost();
			return host != null && host.equalsIgnoreCase("wap.mkt.example");
		}

		/**
		 * Fills four fields from the static User values. Their setters turn null into "", so these
		 * keys are always present in the JSON; the other six fields stay unset.
		 */
		public String toUserJsonString(){
			UserInfo u = new UserInfo();
			u.setMobile(User.mobile);
			u.setNick(User.nick);
			u.setUserId(User.userId);
			u.setUuid(User.uuid);
			
			return JSON.toJSONString(u);
		}
		
		/**
		 * Bean whose getters let fastjson serialize it. Each setter maps null to an empty string,
		 * except setUserType, which maps null to "0".
		 */
		private static class UserInfo{
			
	        private String uuid;
	        private String userId;
	        private String loginId;
	        private String nick;
	        private String email;
	        private String mobile;
	        private String shopId;
	        private String shopName;
	        private String avatar;
	        private String userType;
	        
	        
	        public UserInfo() {}
	        
	        public String getUuid() {
				return uuid;
			}
			public void setUuid(String uuid) {
				this.uuid = (uuid==null?"":uuid);
			}
			public String getUserId() {
				return userId;
			}
			public void setUserId(String userId) {
				this.userId = (userId==null?"":userId);
			}
			public String getLoginId() {
				return loginId;
			}
			public void setLoginId(String loginId) {
				this.loginId = (loginId==null?"":loginId);
			}
			public String getNick() {
				return nick;
			}
			public void setNick(String nick) {
				this.nick = (nick==null?"":nick);
			}
			public String getEmail() {
				return email;
			}
			public void setEmail(String email) {
				this.email = (email==null?"":email);
			}
			public String getMobile() {
				return mobile;
			}
			public void setMobile(String mobile) {
				this.mobile = (mobile==null?"":mobile);
			}
			public String getShopId() {
				return shopId;
			}
			public void setShopId(String shopId) {
				this.shopId = (shopId==null?"":shopId);
			}
			public String getShopName() {
				return shopName;
			}
			public void setShopName(String shopName) {
				this.shopName = (shopName==null?"":shopName);
			}
			public String getAvatar() {
				return avatar;
			}
			public void setAvatar(String avatar) {
				this.avatar = (avatar==null?"":avatar);
			}
			public String getUserType() {
				return userType;
			}
			public void setUserType(String userType) {
				this.userType = (userType==null?"0":userType);
			}
			
		}
}

package com.jallatix.js;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.alibaba.fastjson.JSON;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.jallatix.balance.BuyerAddBank;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.activitys.GlideImageLoader;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class AndroidWebJsActivity extends Activity {
	WebView js_web_view;
	LinearLayout loadingview;
	private TextView tip;
	String url;
	ProgressBar webview_progressbar;
	ImageButton advert_back, advert_close;
	private TextView titleTV;
	private String cameraPhotoPath;
	/**
	 * Request code used for both permission requests made by this screen.
	 */
	private final static int FCR = 1;
	private static final String TAG = AndroidWebJsActivity.class.getSimpleName();
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Main-thread handler that joins the upload results; setHandler creates it at the end of
	 * onCreate.
	 */
	private Handler mHandler;
	/**
	 * Paths picked in the gallery; its size is the number of results the handler waits for. It is
	 * cleared before each pick and replaced by the gallery's own list on success.
	 */
	private List<String> path = new ArrayList<>();
	/**
	 * One entry per finished upload, in the order they finish. Each entry is the uploaded address,
	 * or an empty string when the upload failed twice or its reply could not be parsed.
	 */
	private List<String> realImg = new ArrayList<>();
	/**
	 * Most photos a single pick may select. An openlocalFile address with a numeric limit changes
	 * it, and the new value then stays for later picks.
	 */
	int limit = 4;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private ValueCallback<Uri[]> uploadMessageAboveL;

	@SuppressLint({"SetJavaScriptEnabled", "CutPasteId", "InflateParams"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.js_web_android_layout);
		// On Android 6 and later, storage and camera are requested together when either one is
		// missing.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, FCR);
			}
		}
		loadingview = (LinearLayout) this.findViewById(R.id.loading_view);
		webview_progressbar = (ProgressBar) this.findViewById(R.id.webview_progressbar);
		titleTV = (TextView) this.findViewById(R.id.layout_top_title);
		tip = (TextView) this.findViewById(R.id.tipTextView);
		tip.setText("数据加载中");
		String title = this.getIntent().getStringExtra("title");
		if (title != null) {
			titleTV.setText(title);
		} else {
			titleTV.setText("上传商品");
		}
		js_web_view = (WebView) this.findViewById(R.id.advert_web_view);
		WebSettings webSettings = js_web_view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultFontSize(14);
		webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
		webSettings.setUseWideViewPort(true);
		// Pages are always fetched from the network, never from the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Hardware layers are used from API 19 up and a software layer below it.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			js_web_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= 19) {
			js_web_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT < 19) {
			js_web_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The page address arrives in the "targetid" extra.
		url = this.getIntent().getStringExtra("targetid");
		js_web_view.loadUrl(url);
		js_web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				// The bar is hidden only at exactly 100 and shown again for any lower value.
				if (newProgress == 100) {
					webview_progressbar.setVisibility(View.GONE);
				} else {
					webview_progressbar.setVisibility(View.VISIBLE);
					webview_progressbar.setProgress(newProgress);
				}
			}

			// These overloads have no @Override because they match the file-input hooks that
			// WebViews before Android 5 look up by name. Each one funnels into the two-argument
			// form.
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				openFileChooser(valueCallback, "");
			}

			// Opens the in-app gallery instead of the system chooser, so the callback gets no file
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
				openLocalPhoto();
				if (valueCallback != null) {
					valueCallback.onReceiveValue(null);
				}
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				openFileChooser(valueCallback, acceptType);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				openLocalPhoto();
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// The dialog cannot be cancelled, so only OK closes it, and OK always confirms the
				// result the page's alert is waiting on.
				AlertDialog.Builder b = new AlertDialog.Builder(AndroidWebJsActivity.this);
				b.setTitle("通知");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				b.setCancelable(false);
				b.create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// OK confirms and Cancel cancels, which the page's confirm call sees as true or
				// false.
				AlertDialog.Builder b = new AlertDialog.Builder(AndroidWebJsActivity.this);
				b.setTitle("确认");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				b.create().show();
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// Prompts keep the WebView's default handling.
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		js_web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.getLogger(getClass()).d("webview onPageFinished = %s", url);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.getLogger(getClass()).d("webview shouldOverrideUrlLoading =  %s", url);
				// "tel:" anywhere in the address opens the dialer with the number filled in;
				// ACTION_DIAL does not place the call.
				if (url.indexOf("tel:") > -1) {
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
					startActivity(phoneIntent);
				} else if (url.indexOf("goProList") > -1 && url.indexOf("jallatix://") > -1) {
					// Only a page of the app's own servers is handed the user's details
					if (isAppPage(view.getUrl())) {
						// Escape for the single-quoted JavaScript string literal
						js_web_view.loadUrl("javascript:setUserInfo('" + toUserJsonString().replace("\\", "\\\\").replace("'", "\\'") + "')");
						// Shows the page's userName variable through the onJsAlert dialog.
						js_web_view.loadUrl("javascript:alert(userName)");
					}
				} else if (url.indexOf("goShop") > -1 && url.indexOf("jallatix://") > -1) {
					Intent intent = new Intent(AndroidWebJsActivity.this, StoreDetailViewActivity.class);
					intent.putExtra("shopurl", "fchl");
					intent.putExtra("isAdvert", true);
					// Everything from index 25 onward is taken as the shop id.
					intent.putExtra("shopid", url.substring(25));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (url.indexOf("goAuth") > -1 && url.indexOf("jallatix://") > -1) {
					Intent target = new Intent(AndroidWebJsActivity.this, BuyerAddBank.class);
					startActivityForResult(target, 9999);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (url.indexOf("goBack") > -1 && url.indexOf("jallatix://") > -1) {
					// The "edit_product" broadcast goes out before goods management opens; this
					// activity stays on the stack.
					Intent it = new Intent();
					it.setAction("edit_product");
					sendBroadcast(it);
					Intent target = new Intent(AndroidWebJsActivity.this, ShopsGoodsMangmentActivity.class);
					startActivity(target);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (url.indexOf("goOn") > -1 && url.indexOf("jallatix://") > -1) {
					// Builds the upload page address from the user's uuid and shop id. The
					// millisecond timestamp makes each address differ.
					String s = MyString.server("http://app.market.example/uploadproduct/index.htm?uuid=") + User.uuid + "&shopid=" + User.shopId + "&t=" + new Date().getTime();
					js_web_view.loadUrl(s);
					titleTV.setText("上传商品");
				} else if (url.indexOf("goLogin") > -1 && url.indexOf("jallatix://") > -1) {
					com.jallatix.utils.DefaultToast.shortToastImage(x.app(), "还没有登录,即将跳转到登录页面", 0);
					// The login screen opens one second after the toast, with request code 7777.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent target = new Intent(AndroidWebJsActivity.this, LoginActivity.class);
							startActivityForResult(target, 7777);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}, 1000);
				} else if (url.indexOf("openlocalFile") > -1 && url.indexOf("jallatix://") > -1) {
					String nowlimit = url.replace("jallatix://openlocalFile?limit=", "");
					if (MyString.isNumeric(nowlimit))
						limit = Integer.valueOf(nowlimit);
					openLocalPhoto();
				} else {
					return false;
				}
				return true;
			}
		});
		// The close button always asks before leaving; the back button first steps back through
		// web history.
		advert_close = (ImageButton) this.findViewById(R.id.send_seek_imageBtn);
		advert_close.setImageResource(R.mipmap.white_close);
		advert_close.setVisibility(View.VISIBLE);
		advert_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createQuit();
			}
		});
		advert_back = (ImageButton) this.findViewById(R.id.layout_top_btn);
		advert_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (js_web_view.canGoBack()) {
					js_web_view.goBack();
				} else {
					createQuit();
				}
			}
		});
		setHandler();
	}

	private void setHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Message 100 arrives once per finished upload, whether it succeeded or not, and
				// nothing happens until the number of results equals the number of picked paths.
				// Example: three photos are picked, two upload and one fails twice. On the third
				// message realImg is [a, b, ""], the empty entry is dropped, and getArrPic
				// receives the JSON array of a and b.
				if (msg.what == 100) {
					int sssize = realImg.size();
					if (path.size() == sssize) {
						loadingview.setVisibility(View.GONE);
						/** ----合成数据--开始-- **/
						List<String> list = new ArrayList<>();
						for (int i = 0; i < sssize; i++) {
							// Entries of three characters or fewer, including the empty strings
							// left by failures, count as failed.
							if (realImg.get(i).length() > 3) {
								list.add(realImg.get(i));
							}
						}
						if (list.size() == 0) {
							DefaultToast.shortToast(AndroidWebJsActivity.this, "图片上传失败,请重试");
						} else {
							// The JSON array text is placed inside a single-quoted JavaScript
							// string.
							js_web_view.loadUrl("javascript:getArrPic('" + JSON.toJSONString(list) + "')");
						}
						/** ----合成数据--结束-- **/
					}
				}
			}
		};
	}

	/**
	 * Uses reflection to find the WebView's private zoom controller by field name and swaps in a
	 * new one whose zoom controls are hidden. Any reflection failure is printed and the view is
	 * left as it was.
	 */
	public void setZoomControlGone(View view) {
		Field field;
		try {
			field = WebView.class.getDeclaredField("mZoomButtonsController");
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
		// The WebView is destroyed after super.onDestroy has run.
		js_web_view.destroy();
		Logger.getLogger(getClass()).d("onDestroy   =%s", "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.getLogger(getClass()).d("onResume   =%s", "onResume");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/** Whether the address is on one of the app's servers whose pages this screen opens. */
	private static boolean isAppPage(String address) {
		// Only the host is compared: scheme, port and path are ignored, so any page on a listed
		// host matches. A null address, or one without a host, gives false. Each listed base goes
		// through MyString.server first, so the host compared is whatever that mapping returns.
		String host = address == null ? null : Uri.parse(address).getHost();
		for (String own : new String[]{"http://app.shop.example/", "http://app.marketplace.example/", "http://app.market.example/", "http://wx.market.example/"}) {
			if (host != null && host.equals(Uri.parse(MyString.server(own)).getHost())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the user JSON from the static User fields through UserInfo, whose setters turn null
	 * into a string value, so every key carries a string.
	 */
	public String toUserJsonString() {
		UserInfo userInfo = new UserInfo();
		userInfo.setAvatar(User.avatar);
		userInfo.setUuid(User.uuid);
		userInfo.setEmail(User.email);
		userInfo.setLoginId(User.loginid);
		userInfo.setEmail(User.email);
		userInfo.setMobile(User.mobile);
		userInfo.setNick(User.nick);
		userInfo.setShopId(User.shopId);
		userInfo.setUserId(User.userId);
		userInfo.setShopName(User.shopname);
		userInfo.setUserType(User.userType);
		return JSON.toJSONString(userInfo);
	}

	private File createImageFile() throws IOException {
		// Produces names like img_yyyyMMdd_HHmmss_ plus the random digits that createTempFile
		// appends before ".jpg". Two calls in the same second therefore still get distinct files.
		@SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "img_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return File.createTempFile(imageFileName, ".jpg", storageDir);
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		// On key down, back steps through page history or opens the quit dialog. Returning true
		// consumes the key; other keys get the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (js_web_view.canGoBack()) {
						js_web_view.goBack();
					} else {
						createQuit();
					}
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results from the bank and login screens are passed straight to the default handling;
		// nothing here reads them.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void saveSmall(String pathUri) {
		try {
			// Shrinks the picture with PictureUtil.getSmallBitmap and writes it as JPEG at quality
			// 80, under the same file name, into the album directory. Any exception, including one
			// from a null bitmap, is ignored.
			File f = new File(pathUri);
			Bitmap bm = PictureUtil.getSmallBitmap(pathUri);
			FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), f.getName()));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a two-button dialog. Cancel or a tap outside only dismisses it; confirm dismisses it
	 * and finishes the activity 200 ms later with a right-slide animation.
	 */
	private void createQuit() {
		final Dialog PayD = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		PayD.setContentView(v);
		PayD.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("提示");
		alter_dialog_content.setText("确定退出？未保存内容将被忽略");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayD.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayD.dismiss();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				}, 200);
			}
		});
		PayD.show();
	}

	/**
	 * Uploads one picked photo as multipart field "a", sending the compressed copy
	 * PictureUtil.saveSmall returns. tryAgain counts retries: a failure at 0 retries once with 1,
	 * and a second failure records "" so the handler's count still completes.
	 */
	private void upLoad(final String upath, final int tryAgain) {
		loadingview.setVisibility(View.VISIBLE);
		String localpath = PictureUtil.saveSmall(upath);
		tip.setText("图片上传中");
		Map<String, Object> map = new HashMap<>();
		map.put("a", new File(localpath));
		XUtilsHttp.UpLoadFile(MyString.server("http://upload3.market.example/upload/UploadServlet?fourpages=1"), map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// The reply is JSON wrapped in a script tag. Stripping the fixed prefix and suffix
				// leaves the JSON object, and its "pic3" address then loses the "@400w.jpg"
				// suffix. If parsing fails, uploadUrl stays "" and the handler drops it later.
				String upUrl = result.replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=", "").replace("'</script>", "");
				String uploadUrl = "";
				try {
					uploadUrl = new JSONObject(upUrl).getString("pic3").replace("@400w.jpg", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Results are appended as uploads finish, so their order follows completion time,
				// not selection order.
				realImg.add(uploadUrl);
				mHandler.sendEmptyMessage(100);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				if (tryAgain < 1) {
					upLoad(upath, 1);
				} else {
					realImg.add("");
					mHandler.sendEmptyMessage(100);
				}
			}
		});
	}

	/**
	 * Holds the user details that toUserJsonString serialises with fastjson through these getters.
	 */
	private static class UserInfo {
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

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid == null ? "" : uuid;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId == null ? "" : userId;
		}

		public String getLoginId() {
			return loginId;
		}

		public void setLoginId(String loginId) {
			this.loginId = loginId == null ? "" : loginId;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick == null ? "" : nick;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email == null ? "" : email;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile == null ? "" : mobile;
		}

		public String getShopId() {
			return shopId;
		}

		public void setShopId(String shopId) {
			this.shopId = shopId == null ? "" : shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName == null ? "" : shopName;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar == null ? "" : avatar;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			// A missing user type becomes "0", while every other missing field becomes an empty
			// string.
			this.userType = userType == null ? "0" : userType;
		}
	}

	/**
	 * 打开本地相册选择图片
	 */
	private void openLocalPhoto() {
		// Clearing both lists restarts the handler's count for the new pick. Without camera
		// permission, only the request is made and the gallery does not open, so the page must ask
		// again.
		path.clear();
		realImg.clear();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, FCR);
		} else {
			// Selection is capped at limit, cropping and the camera button are on, and photos are
			// stored under /jallatix/Pictures.
			GalleryConfig galleryConfig = new GalleryConfig.Builder()
					.imageLoader(new GlideImageLoader())    // ImageLoader 加载框架
					.iHandlerCallBack(iHandlerCallBack)     // 监听接口
					.provider(getString(R.string.provider)) // provider
					.pathList(path)                         // 记录已选的图片
					.multiSelect(false)                      // 是否多选
					.multiSelect(true, limit)           // 配置是否多选的同时 配置多选数量
					.crop(true)                             // 开启裁剪功能
					.isShowCamera(true)                     // 是否显示相机按钮
					.filePath("/jallatix/Pictures")          // 图片存放路径
					.build();
			GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
		}
	}

	IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(List<String> photoList) {
			// path takes the picked list, so its size equals the number of uploads. All uploads
			// start at once and each finishes on its own.
			path = photoList;
			if (photoList != null && photoList.size() > 0) {
				for (int iii = 0; iii < photoList.size(); iii++) {
					upLoad(photoList.get(iii), 0);
				}
			} else {
				// A null or empty result shows a toast and uploads nothing.
				DefaultToast.shortToast(AndroidWebJsActivity.this, "获取图片失败");
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onError() {
		}
	};
}

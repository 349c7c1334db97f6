/*
 * Runs the launch screen: it secures write access to external storage, records the display size
 * and restores login state into shared preferences, then after about 600 ms either opens the main
 * index activity or, when a cached full-screen advert valid today is available, shows that advert
 * with a three-second countdown. Permission requests flow through loadPermission and
 * onRequestPermissionsResult, which reach setUI only once write access is held. The main-thread
 * handler carries every delayed step. The field intent is built by the launch runnable and reused
 * by the countdown and the close button, and sa holds the advert whose click target decides which
 * activity replaces this one.
 */
package com.jallatix.yiwukan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.activity.QuitApp;
import com.jallatix.activity.TopTenStore;
import com.jallatix.balance.BuyerBalance;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.db.screen_advert;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.index.YouXuanGouProListAct;
import com.jallatix.jupianyi.JuPianYiFragmentActivity;
import com.jallatix.laobanniang.LaoBanNiangActivity;
import com.jallatix.newserach.NewGoodsSerachActivity;
import com.jallatix.recharge.RechargeMobileActivity;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.FileUtil;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.UpdateTool;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class IndexPage extends Activity implements EasyPermissions.PermissionCallbacks {

	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	/**
	 * Main-thread handler that runs the launch delay, the advert reveal and the countdown;
	 * onDestroy clears all of its pending work.
	 */
	Handler handler = new Handler();
	boolean loginFlag = false;
	boolean finishFlag = false;
	/**
	 * Read from the launching intent's "address" extra in setUI, 0 when the extra is absent.
	 */
	int address = 0;
	String resout = "0";
	Intent intent;

	DbManager db;
	ImageOptions imageOptions;

	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
	public static boolean isFront = false;
	/**
	 * Screen pixel size, written by setUI into public static fields shared across the process; 0
	 * until setUI has run.
	 */
	public static int width = 0;
	public static int height = 0;
	/**
	 * Loaded from the "viewpageheight" preference only when that value is non-zero; otherwise it
	 * keeps its previous static value.
	 */
	public static int viewpageheight = 0;
	public static String GPUType = "";

	// screen_advert
	LinearLayout show_srceen_ad_close;
	RelativeLayout show_srceen_ad_layout;
	TextView showtime;
	ImageView show_srceen_ad_img;
	/**
	 * Advert currently on screen; set by setALLADvert and read by the image click handler to
	 * choose the target activity.
	 */
	screen_advert sa;
	final String ServerUrl = MyString.server("http://203.0.113.10:15221/");

	/**
	 * Today's date string, fixed when the activity is constructed; getImgScreenFull parses it with
	 * Integer.valueOf, so a non-numeric format makes the query fail and leaves no advert.
	 */
	final String screen_date = MyString.toDateFormat();
	/**
	 * Local copy of the advert list JSON that setStartScreen writes and getStartScreen reads.
	 */
	final String screen_path = Environment.getExternalStorageDirectory() + "/yunzhonggou/uploadDir/screen/json.cache";
	List<screen_advert> screenAdList;
	List<String> screenList;

	/**
	 * Adverts valid today whose image file is already cached; filled by getImgScreenFull and
	 * sampled at random by runnable.
	 */
	List<screen_advert> NewscreenList = new ArrayList<screen_advert>();
	/**
	 * Final launch step, posted from setUI: it stores the default market id and name, then either
	 * shows a random cached advert or goes straight to the main index.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			intent = new Intent(IndexPage.this, MainIndexActivity.class);
			spEditor.putString("shichang_id",
					getString(R.string.shichang_id));
			spEditor.putString("chichangName", "云中,购");
			spEditor.commit();
			// An empty uuid means no login was restored, so the main index is told this is a first
			// visit.
			if (User.uuid.equals("")) {
				intent.putExtra("isFirst", 1);
			}
			if (NewscreenList.size() > 0) {
				//随机生成广告
				int num = (int) (Math.random() * NewscreenList.size());
				setALLADvert(NewscreenList.get(num));
			} else {
				// With no advert the splash is replaced at once, and finish removes it so back
				// navigation does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indexpage_webview);
		// The image cache folder is created here; clearFile may later delete it in the background
		// on a first run with network.
		String cachDir = Environment.getExternalStorageDirectory() + "/yunzhonggou/ImageCache";
		FileUtil.createDir(new File(cachDir));
		init();

		// Placeholder and failure images for the advert binding in setALLADvert.
		imageOptions = new ImageOptions.Builder()//
				.setLoadingDrawableId(R.drawable.index_bg)
				// 加载中默认显示图片
				.setFailureDrawableId(R.drawable.index_bg)
				// 加载失败后默认显示图片
				.build();

		// Preferences must be ready before loadPermission, because setUI reads and writes them.
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();

		// setUI runs only once write permission is held, either now or from
		// onRequestPermissionsResult.
		loadPermission();
	}

	/**
	 * Records display metrics, resets state on a version change, restores the saved user and
	 * schedules the launch runnable; sp and spEditor must already be set.
	 */
	private void setUI() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (sp.getInt("viewpageheight", 0) != 0) {
			viewpageheight = sp.getInt("viewpageheight",
					0);
		}
		width = dm.widthPixels;
		height = dm.heightPixels;
			spEditor.putInt("disWidth",
					dm.widthPixels);
			spEditor.putInt("disHeight",
					dm.heightPixels);
			
		spEditor.commit();

		boolean isFirstRun = sp.getBoolean("isFirstRun", true);
		String versionId = sp.getString("versionId", "");
		String newVersionId = UpdateTool.getVerName(IndexPage.this);
		// Any stored versionId that differs from the installed version name, including the empty
		// default, triggers QuitApp.quit with these preferences.
		if (!versionId.equals(newVersionId)) {
			QuitApp quit = new QuitApp(IndexPage.this, sp);
			quit.quit();
		}
		// The user is restored only when they did not log out and no uuid is loaded yet; because
		// logoutFlag defaults to true, nothing is restored when the key is absent.
		if (!sp.getBoolean("logoutFlag", true) && User.uuid.length() == 0) {
			User.setUserBySp(sp);
		}
		address = getIntent().getIntExtra("address", 0);
		// Cache clearing needs both a connection and the isFirstRun flag, which defaults to true
		// when the key is missing.
		if (MyIo.isConnect(IndexPage.this) && isFirstRun) {
			clearFile();
		}
		// Two nested posts delay the launch runnable by about 600 ms in total, 500 then 100.
		handler.postDelayed(new Runnable() {
			public void run() {
				handler.postDelayed(runnable, 100);
			}
		}, 500);
	}

	/**
	 * Builds NewscreenList from database adverts whose date range covers today and whose image
	 * name matches a file in the screen cache folder.
	 */
	private void getImgScreenFull() {
		// 通过广告图片保存的名称来查询保存的cach文件 进而展示，否则不展示
		screenList = Fchlutils.getImagPath(Fchlutils.SDPATH + "yunzhonggou/screenCache/",
				new ArrayList<String>());
		db = initXutils.initDB("screenimg.db");
		// 获取广告列表
		try {
			screenAdList = db
					.selector(screen_advert.class)
					.where("starttime", "<=", Integer.valueOf(screen_date))
					.and(WhereBuilder.b("endtime", ">=",
							Integer.valueOf(screen_date))).findAll();
		} catch (Exception e) {
			// Any failure, including a parse error on screen_date, leaves an empty list, so no
			// advert is shown.
			screenAdList = new ArrayList<screen_advert>();
		}
		// A null result is treated the same as no adverts.
		if (screenAdList != null) {
			for (int i = 0; i < screenAdList.size(); i++) {
				String imgurl = screenAdList.get(i).getImg();
				Logger.getLogger(getClass()).d(
						"getImgScreenFull-screenAdList-imgurl = %s", imgurl);
				for (int j = 0; j < screenList.size(); j++) {
					// Matching is by substring: an advert is kept when its image URL contains a
					// cached file name, and break stops one advert from being added twice.
					if (imgurl.contains(screenList.get(j))) {
						NewscreenList.add(screenAdList.get(i));
						break;
					}
				}
				Logger.getLogger(getClass()).d(
						"getImgScreenFull-screenAdList-imgurl = %s", imgurl);
			}
		}
	}

	@Deprecated
	private void setStartScreen() {
		try {
			boolean isok = sp.getBoolean("screen_time_ok", false);
			String Date = sp.getString("screen_time", "");

			Logger.getLogger(getClass()).d(
					"screen_date-%s",
					screen_date + ",,," + Date + "--" + isok);

			// The cached list is reused only when it was written today and not yet marked
			// processed; every other case, including an already processed cache, fetches the list
			// again.
			if (Date.equals(screen_date) && !isok) {
				// 将文件读出来
				String content = FileUtil.readFile(new File(screen_path));

				JSONArray arr = new JSONArray(content);
				for (int i = 0; i < arr.length(); i++) {
					// Each entry's img1920 becomes a path under the yunzhonggou folder with a
					// .cach suffix, and a download starts only when isInCacheDir accepts the path
					// and the file is absent.
					String img1920 = arr.getJSONObject(i).getString("img1920");

					// 文件路径
					String path = Environment
							.getExternalStorageDirectory() + "/yunzhonggou/" + img1920 + ".cach";
					// 判断文件是否存在
					if (isInCacheDir(path) && !MyIo.isFileExistByFile(path)) {
						// 异步下载该文件
						loadScreenIMG(ServerUrl + img1920, path);
					}

				}
				spEditor.putBoolean("screen_time_ok", true);
				spEditor.commit();

			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// start_screen_img_list
						final String apiString = ServerUrl
								+ "start_screen_img_list.htm";
						String resString = MyIo.HttpGet(apiString);
						try {
							// The date and the cleared flag are saved only when the file write
							// succeeds.
							if (FileUtil.write(screen_path, resString)) {
								spEditor.putString("screen_time", screen_date);
								spEditor.putBoolean("screen_time_ok", false);
								spEditor.commit();
							}

							// A response that is not a JSON array throws here and is only logged.
							JSONArray arr = new JSONArray(resString);
							for (int i = 0; i < arr.length(); i++) {
								String img1920 = arr.getJSONObject(i).getString(
										"img1920");

								// 文件路径
								String path = Environment
										.getExternalStorageDirectory() + "/yunzhonggou/" + img1920 + ".cach";
								// 判断文件是否存在
								if (isInCacheDir(path) && !MyIo.isFileExistByFile(path)) {
									// 异步下载该文件
									loadScreenIMG(ServerUrl + img1920, path);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	private void getStartScreen() {
		// 将文件读出来
		String content = FileUtil.readFile(new File(screen_path));
		if (content == null || content.length() < 1) {
			// 文件无数据，重置缓存标记
			spEditor.putString("screen_time", "");
			spEditor.putBoolean("screen_time_ok", false);
			spEditor.commit();
			return;
		}
		// 将字符传转换成json
		try {
			JSONArray arr = new JSONArray(content);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject js = arr.getJSONObject(i);
				String timeStart = js.getString("timeStart");
				String timeEnd = js.getString("timeEnd");
				String img1920 = js.getString("img1920");
				// 将日期转成long值比较
				long t1 = Long.valueOf(timeStart.replaceAll("-", ""));
				long t2 = Long.valueOf(timeEnd.replaceAll("-", ""));
				long t3 = Long.valueOf(screen_date.replaceAll("-", ""));

				// 文件路径
				String path = Environment.getExternalStorageDirectory()
						+ "/" + "yunzhonggou" + "/" + img1920 + ".cach";

				Logger.getLogger(getClass()).d("time-start-%s", t3);

				// 判断文件是否存在
				if (isInCacheDir(path) && !MyIo.isFileExistByFile(path)) {
					// 异步下载该文件
					loadScreenIMG(ServerUrl + img1920, path);
				}

				// Images are requested for each entry up to and including the first one that
				// matches today; entries after a match are not examined.
				if (t3 >= t1 && t3 <= t2) {
					Logger.getLogger(getClass()).d("path-%s", path);
					return;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Accepts a path only when its canonical form lies strictly inside the yunzhonggou folder on
	 * external storage; canonical resolution makes .. segments count, and the trailing separator
	 * rejects the folder itself and siblings such as yunzhonggou2. An IOException counts as
	 * outside.
	 */
	private static boolean isInCacheDir(String path) {
		try {
			String base = new File(Environment.getExternalStorageDirectory(), "yunzhonggou").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Starts an asynchronous download to path; every callback is empty, so neither success nor
	 * failure reaches the caller, and a failed file is requested again only when a later call
	 * finds it still missing.
	 */
	private void loadScreenIMG(final String url, final String path) {
		// 第三方异步下载
		initXutils.DownLoadFile(url, path, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File result) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	public void onDestroy() {
		finishFlag = true;
		// Removing every callback keeps the launch delay and the countdown from starting
		// activities after the splash is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * ------------------------------permission------------------------------
	 */

	public void loadPermission() {
		// Entry point of the permission flow, entered again after a grant and from the retry
		// dialog; setUI is reached only through the granted branch.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The answer arrives in onRequestPermissionsResult with request code 1.
			requestWriteMntStatePermission();
		} else {
			setUI();
		}
	}

	/**
	 * 申请权限.
	 */
	private void requestReadPhoneStatePermission() {
		// Permission is not granted
		// Should we show an explanation?
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.READ_PHONE_STATE)) {
			// Both branches send the same request, so the rationale check does not change
			// behaviour; the answer arrives with request code 0.
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_PHONE_STATE },
					MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

		} else {
			// No explanation needed, we can request the permission.
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_PHONE_STATE },
					MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
		}
	}

	/**
	 * 申请权限.
	 */

	private void requestWriteMntStatePermission() {
		// Permission is not granted
		// Should we show an explanation?
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.READ_PHONE_STATE)) {
			// Both branches send the same request for write access, answered with request code 1.
			ActivityCompat
					.requestPermissions(
							this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

		} else {
			// No explanation needed, we can request the permission.
			ActivityCompat
					.requestPermissions(
							this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Logger.getLogger(getClass()).d("onPermissionsDenied=%s%s", perms, requestCode);
		// Called by EasyPermissions: a permanently denied permission opens the system settings
		// dialog, while any other denial closes the splash.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.setTitle("必要权限")
					.setRationale("必须读写本地文件权限")
					.setNegativeButton(getString(R.string.cancel))
					.build().show();
			Logger.getLogger(getClass()).d("必需权限=%s%s", perms, requestCode);
		} else {
			finish();
		}
	}

	// 与 activity 或 fragment 的 onRequestPermissionsResult 绑定
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// A grant on either code re-enters loadPermission, which checks write access again before
		// setUI; a denial, or an empty result array, shows a dialog whose only button leaves the
		// screen.
		if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Success. Show UI.
				loadPermission();
			} else {
				// Denial. Show a dialog with explanation.
				alertAlert(getString(R.string.permissions_not_granted_read_phone_state));
			}
		}
		if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Success. Show UI.
				loadPermission();
			} else {
				// Denial. Show a dialog with explanation.
				alertAlert(getString(R.string.permissions_not_granted_write_external_state));
			}
		}
	}

	/**
	 * ----alert----
	 */
	private void createDialog_alert() {
		// Builds a retry dialog: cancel leaves through back navigation and confirm restarts the
		// permission check.
		final Dialog dialog_exit = new Dialog(IndexPage.this,
				R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog_exit.setContentView(v);
		dialog_exit.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("提示");
		alter_dialog_content.setText("获取读写本地文件权限失败？是否重新获取");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
				onBackPressed();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
				loadPermission();
			}
		});
	}

	private void alertAlert(String msg) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(IndexPage.this);
		dialog.setTitle("获取权限失败");
		dialog.setMessage(msg);
		// Not cancelable, so the only way out is the button, which calls onBackPressed.
		dialog.setCancelable(false);
		dialog.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				});
		dialog.show();
	}

	/**
	 * Shows a chosen advert: the image is loaded from the screen cache folder by its stored name,
	 * the layout appears after 300 ms and the countdown starts 1 s later. It uses the views found
	 * by setFullAD, so that method must have run first.
	 */
	private void setALLADvert(screen_advert screenad) {
		if (screenad != null) {

			// Kept in a field because the image click handler reads it later.
			sa = screenad;

			x.image().bind(show_srceen_ad_img,
					Fchlutils.SDPATH + "yunzhonggou/screenCache/" + sa.getImg(),
					imageOptions);

			handler.postDelayed(new Runnable() {
				public void run() {
					show_srceen_ad_layout.setVisibility(View.VISIBLE);
					// 每隔1秒倒一次
					handler.postDelayed(toShowTime, 1000);
					// 3秒后跳转
				}
			}, 300);
		}
	}

	private void setFullAD() {
		show_srceen_ad_close = (LinearLayout) findViewById(R.id.show_srceen_ad_close);
		show_srceen_ad_layout = (RelativeLayout) findViewById(R.id.show_srceen_ad_layout);
		show_srceen_ad_img = (ImageView) findViewById(R.id.show_srceen_ad_img);
		// Clicking the advert opens a target chosen by its type and target id instead of the main
		// index; an empty target id or an unknown type ignores the click, and the countdown keeps
		// running.
		show_srceen_ad_img.setOnClickListener(new View.OnClickListener() {
			Intent adintent;

			@Override
			public void onClick(View v) {
				if (sa.getTargetid() == null
						|| sa.getTargetid().length() < 1)
					return;
				// Type 1 opens a shop and type 2 a goods page, both receiving the target id as
				// shopid.
				if (sa.getType().equals("1")) {
					adintent = new Intent(IndexPage.this, StoreDetailViewActivity.class);
					adintent.putExtra("shopid", sa.getTargetid());
					adintent.putExtra("whichpage", 1);
					adintent.putExtra("isScreenAdvert", true); // 启动页广告
				} else if (sa.getType().equals("2")) {
					adintent = new Intent(IndexPage.this, Goods_Online_Detail_View.class);
					adintent.putExtra("shopid", sa.getTargetid());
					adintent.putExtra("isScreenAdvert", true);
				} else if (sa.getType().equals("3")) {
					// 跳转累积 + 地址跳转
					if (sa.getTargetid().indexOf("#") >= 0) {
						if (sa.getTargetid().indexOf("#shida") >= 0) {
							adintent = new Intent(IndexPage.this, TopTenStore.class);
						} else if (sa.getTargetid().indexOf("#zuimei") >= 0) {
							adintent = new Intent(IndexPage.this, LaoBanNiangActivity.class);
						} else if (sa.getTargetid().indexOf("#qianbao") >= 0) {
							// The wallet needs a logged-in user, so an empty uuid sends the user
							// to login instead.
							if ("".equals(User.uuid)) {
								adintent = new Intent(IndexPage.this, LoginActivity.class);
							} else {
								adintent = new Intent(IndexPage.this, BuyerBalance.class);
							}
						} else if (sa.getTargetid().indexOf("#huafei") >= 0) {
							adintent = new Intent(IndexPage.this, RechargeMobileActivity.class);
						} else if (sa.getTargetid().indexOf("#yxg") >= 0) {
							adintent = new Intent(IndexPage.this, YouXuanGouProListAct.class);
						} else if (sa.getTargetid().indexOf("#mct") >= 0) {
							if ("".equals(User.uuid)) {
								DefaultToast.shortToast(x.app(), "请先登录");
								adintent = new Intent(IndexPage.this, LoginActivity.class);
							} else if ("1".equals(User.userType)) {
								adintent = new Intent(IndexPage.this, BuyVegetablesActivity.class);
							} else {
								adintent = new Intent(IndexPage.this, BuyVegetablesActivity.class);
							}
						} else if (sa.getTargetid().indexOf("#search=") >= 0) {
							int end;
							if ((end = sa.getTargetid().indexOf("#search=")) == -1) {
								return;
							}
							adintent = new Intent(IndexPage.this, NewGoodsSerachActivity.class);
							// The text after the 8-character marker becomes the search keywords:
							// in x#search=tea the marker starts at 1, so substring(9) gives tea.
							adintent.putExtra("keywords", sa.getTargetid().substring(end + 8));
							adintent.putExtra("searchid", 0);
						} else if (sa.getTargetid().indexOf("#jupianyi") >= 0) {
							adintent = new Intent(IndexPage.this, JuPianYiFragmentActivity.class);
						} else {
							// Unknown # markers fall back to the web view with the whole target
							// id.
							adintent = new Intent(IndexPage.this, AdvertWebView.class);
							adintent.putExtra("targetid", sa.getTargetid());
						}
					} else {
						// 跳转到地址 targetId
						adintent = new Intent(IndexPage.this, AdvertWebView.class);
						adintent.putExtra("targetid", sa.getTargetid());
					}
					adintent.putExtra("isScreenAdvert", true);
				} else {
					return;
				}
				// 停止倒计时
				handler.removeCallbacks(toShowTime);
				// With the countdown removed just above, its timed navigation to the main index
				// cannot also fire; finish takes the splash off the stack.
				startActivity(adintent);
				finish();
			}
		});
		showtime = (TextView) findViewById(R.id.show_srceen_ad_time);
		// Shows the starting count before the first tick.
		showtime.setText(String.valueOf(showcount));
		// Closing skips the rest of the countdown and opens the main index intent built by
		// runnable.
		show_srceen_ad_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭广告
				handler.removeCallbacks(toShowTime);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Seconds left on the advert countdown; it is never reset and only decreases.
	 */
	int showcount = 3;

	/**
	 * Each tick shows the current count and then decrements it: the ticks show 3, 2 and 1, and
	 * after the third the count is 0, so the main index opens 100 ms later, about 3.1 s after the
	 * first tick.
	 */
	private Runnable toShowTime = new Runnable() {
		@Override
		public void run() {
			showtime.setText(String.valueOf(showcount));
			showcount--;
			if (showcount < 1) {
				// 直接进入
				handler.postDelayed(new Runnable() {
					public void run() {
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}, 100);

			} else {
				// 每隔1秒倒一次
				handler.postDelayed(toShowTime, 1000);
			}
		}
	};

	/**
	 * Deletes the image cache folder on a background thread; any failure is ignored, and the
	 * splash neither waits for nor learns the result.
	 */
	private void clearFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = Environment
							.getExternalStorageDirectory() + "/yunzhonggou/ImageCache";
					File file = new File(path);
					if (file.exists()) {
						MyIo.deleteDirectory(file);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

}

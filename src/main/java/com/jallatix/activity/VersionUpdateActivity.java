/*
 * On open, this activity asks a remote endpoint whether a newer build exists and shows a spinner
 * while it waits. The HTTP callback parses the JSON reply and stores the version details in static
 * fields and in Constants. It then posts code 20 (result ready) or 21 (failure) to mHandler. The
 * handler dismisses the spinner and picks a dialog on the UI thread. When an update exists, the
 * activity also binds to DownloadService. The binder arrives through conn, and the dialog's
 * confirm button calls binder.start(); update() later hands the saved package to the system
 * installer.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.services.DownloadService;
import com.jallatix.utils.Constants;
import com.jallatix.utils.MyString;
import com.jallatix.utils.UpdateTool;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VersionUpdateActivity extends Activity{
	private static final int TIMEOUT = 5;

	/**
	 * These fields are written by the update-check callback and read by the handler and dialogs.
	 * Because they are static, they keep the last fetched values across instances of this screen.
	 */
	private static String version;
	public static String download_url;
	private static String description;
	private static boolean haveNew;
	/**
	 * This spinner is shown while the download runs, and a new one is created each time a confirm
	 * button is pressed.
	 */
	public static ProgressDialog pBar = null;
	/**
	 * The handler checks this before haveNew, so when it is true the forced dialog takes priority
	 * over the optional one.
	 */
	private static boolean force = false;
	private static int version_code;
	private ImageButton head_left_back;
	private ProgressDialog pd;
	private Button top_about_search;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_versionupdate);
		setTopNav();
		
		// mHandler dismisses this spinner whatever message it receives, so every path through the
		// request must post exactly one message or the spinner stays up.
		pd = new ProgressDialog(this);
		pd.setTitle("版本更新：");
		pd.setMessage("正在检查是否有新版本...");
		pd.show();
		head_left_back = (ImageButton) findViewById(R.id.top_nav1_back);
		head_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		TextView title = (TextView) findViewById(R.id.top_nav1_title);
		title.setText(R.string.versionupdate);
		
		// setTopNav hid this same button a few lines earlier; making it visible here means the
		// later call decides its final state.
		top_about_search = (Button) findViewById(R.id.top_nav1_search);
		top_about_search.setVisibility(View.VISIBLE);
		
		// This starts the asynchronous request, and its outcome reaches the UI only through
		// mHandler.
		AutoUpdater();
	}
	
	void setTopNav() {
		Button top_search = (Button) findViewById(R.id.top_nav1_search);
		top_search.setVisibility(View.GONE);
	}
	
	/**
	 * It performs the same request and parsing as AutoUpdater, and also shows a toast when the
	 * response code is not 200.
	 */
	public void getVersion() {
		Map<String, Object> map = new HashMap<String, Object>();
		XUtilsHttp.Get(MyString.server("http://m.app-updates.example/update.js"), map, new XutilsCallBack<String>() {
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				mHandler.sendEmptyMessage(21);
			}
			
			@Override
			public void onSuccess(String result) {
				try{
					// The reply is parsed twice: once for the nested data object holding version,
					// url, description and version_code, and once for the top-level code field.
					JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
					JSONObject jsonObject1 = new JSONObject(result);
					
					version = jsonObject.getString("version");
					download_url = jsonObject.getString("url");
					description = jsonObject.getString("description");
					version_code = jsonObject.getInt("version_code");
					
					// These values are stored before the code check, so a reply with a non-200
					// code still overwrites them.
					Constants.DOWN_UPDATE_URL = download_url;
					// The installer file name is the last path segment of the URL; for example, a
					// URL ending in /app-2.apk gives app-2.apk, which update() looks for in
					// external storage.
					String[] temp = Constants.DOWN_UPDATE_URL.split("/");
					Constants.APP_NAME = temp[temp.length - 1];
					if(jsonObject1.getInt("code") == 200){
						// Both outcomes post 20, and haveNew tells the handler whether to offer
						// the update or report that the app is current.
						if (UpdateTool.isNew(version_code, UpdateTool.getVerCode(VersionUpdateActivity.this))) {
							haveNew = true;
							mHandler.sendEmptyMessage(20);
						}else {
							haveNew = false;
							mHandler.sendEmptyMessage(20);
						}
					}else{
						mHandler.sendEmptyMessage(21);
						DefaultToast.shortToastImage(VersionUpdateActivity.this, "检查更新失败", 0);
					}
				}catch(Exception e){
					mHandler.sendEmptyMessage(21);
				}
			}
		});
	}
	
	/**
	 * The handler is created during activity construction on the main thread, so the dialogs built
	 * in handleMessage run there even though the HTTP callback posts the messages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Left while the check ran: a dialog on the finished screen would crash.
			if (isFinishing()) return;
			pd.dismiss();
			switch (msg.what) {
			case 20:
				// This removes the managed dialog with id 0 from onCreateDialog, if one was
				// created.
				removeDialog(0);
				if (force) {
					doForceVersionUpdate();
					// Binding starts as the dialog appears; binder is assigned only when
					// onServiceConnected runs.
					AutoNotifUpdater();
				} else if (haveNew) {
					doNewVersionUpdate();
					AutoNotifUpdater();
				} else {
					notNewVersionShow();
				}
				break;
			case 21:// 网络出错
				removeDialog(0);
				netWrong();
				break;
			case 22:// 没接网络
				removeDialog(0);
				noNetShow();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 强制更新
	 */
	private void doForceVersionUpdate() {
		if (force) {
			StringBuffer sb = new StringBuffer();
			sb.append("当前版本太低，无法继续使用，请点击确定下载最新版本");
			sb.append(version);
			sb.append("本次主要更新内容:");
			sb.append(description);
			// The dialog is not cancellable, so the user must choose a button.
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle("升级提示")
					.setCancelable(false)
					.setMessage(sb.toString())
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									pBar = new ProgressDialog(VersionUpdateActivity.this);
									pBar.setTitle("正在下载");
									pBar.setCancelable(false);
									pBar.setMessage("请稍候...");
									pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									pBar.show();
									binder.start();
								}
							})
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
									// Cancelling a forced update ends the whole process, not just
									// this screen.
									System.exit(0);
								}
							}).create();
			dialog.show();
		}
	}

	/**
	 * 可选更新
	 */
	private void doNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本");
		sb.append(version);
		sb.append(", 是否更新?\n\n");
		sb.append("本次升级主要更新内容:\n");
		sb.append(description);
		// Unlike the forced dialog, this one can be dismissed, and its cancel button only closes
		// this screen.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("升级提示")
				.setMessage(sb.toString())
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								pBar = new ProgressDialog(VersionUpdateActivity.this);
								pBar.setTitle("正在下载");
								pBar.setMessage("请稍候...");
								pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								binder.start();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								VersionUpdateActivity.this.finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						}).create();
		dialog.show();
	}

	private void notNewVersionShow() {
		// The installed version name comes from UpdateTool, not from the server reply.
		String verName = UpdateTool.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本: ");
		sb.append(verName);
		sb.append(",");
		sb.append("已是最新版,无需更新!");
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("升级提示")
				.setMessage(sb.toString())
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								VersionUpdateActivity.this.finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						}).create();
		dialog.show();
	}

	private void netWrong() {
		// Shown for message 21, which covers request errors, non-200 codes and parse failures
		// alike; confirming closes the screen.
		Dialog wrongDia = new AlertDialog.Builder(this)
				.setTitle("网络超时")
				.setMessage("网络连接超时，请确认网络连接后重试。")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								VersionUpdateActivity.this.finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						}).create();
		wrongDia.show();
	}

	private void noNetShow() {
		// Handles message 22; confirming closes the screen with the same slide animation as the
		// other exit paths.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage("没有网络连接，请正确设置网络后重试。")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
								VersionUpdateActivity.this.finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * 后台自动更新
	 */
	private void AutoUpdater(){
		// The request is sent with an empty parameter map. On success it posts 20 whether or not
		// an update exists, and it posts 21 for a non-200 code, a request error or a parse
		// failure.
		Map<String, Object> map = new HashMap<String, Object>();
		XUtilsHttp.Get(MyString.server("http://m.app-updates.example/update.js"), map, new XutilsCallBack<String>() {
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				mHandler.sendEmptyMessage(21);
			}
			
			@Override
			public void onSuccess(String result) {
				try{
					JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
					JSONObject jsonObject1 = new JSONObject(result);
					
					version = jsonObject.getString("version");
					download_url = jsonObject.getString("url");
					description = jsonObject.getString("description");
					version_code = jsonObject.getInt("version_code");
					
					Constants.DOWN_UPDATE_URL = download_url;
					String[] temp = Constants.DOWN_UPDATE_URL.split("/");
					Constants.APP_NAME = temp[temp.length - 1];
					if(jsonObject1.getInt("code") == 200){
						if (UpdateTool.isNew(version_code, UpdateTool.getVerCode(VersionUpdateActivity.this))) {
							haveNew = true;
							mHandler.sendEmptyMessage(20);
						}else {
							haveNew = false;
							mHandler.sendEmptyMessage(20);
						}
					}else{
						mHandler.sendEmptyMessage(21);
					}
				}catch(Exception e){
					mHandler.sendEmptyMessage(21);
				}
			}
		});
	}
	
	/**
	 * This is null until DownloadService connects through conn.
	 */
	DownloadService.DownloadBinder binder;
	ProgressBar progress;
	private ServiceConnection conn = new ServiceConnection() {
		// A disconnect leaves binder holding the old reference.
		public void onServiceDisconnected(ComponentName name) {
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
		}
	};
	/**
	 * 后台自动更新
	 */
	private void AutoNotifUpdater() {
		// setClass makes the intent explicit, so the service is resolved by class rather than by
		// the action string, and BIND_AUTO_CREATE starts it if it is not running.
		Intent intent = new Intent();
		intent.setAction("com.jallatix.services.DownloadService");
		intent.setClass(this, DownloadService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);
	}
	
	/**
	 * 更新
	 */
	public void update(){
		// This opens the downloaded package, named Constants.APP_NAME in the external storage
		// root, with the system installer. FLAG_ACTIVITY_NEW_TASK starts the installer as its own
		// task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Constants.APP_NAME)),"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void cancel(View v){
		// The guard makes this a no-op before the service connects or after the download is
		// already cancelled.
		if(binder != null && !binder.isCancelled()) binder.cancel();
	}
	/**
	 * Id 0 yields a non-cancellable spinner for the update check. Any other id returns a
	 * ProgressDialog with default settings.
	 */
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		switch (id) {
		case 0:
			dialog.setTitle(null);
			dialog.setCancelable(false);
			dialog.setMessage("正在检查更新，请稍后...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			break;
		}
		return dialog;
	}
	@Override
	public void onBackPressed() {
		// This exits with the same slide-out animation used by the header back button and the
		// dialogs.
		super.onBackPressed(); 
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
	}
}

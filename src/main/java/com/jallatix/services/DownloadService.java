/*
 * Checks a remote update endpoint for a newer app version and, when one exists, downloads the
 * package to external storage while showing progress in an ongoing notification, then launches the
 * system installer. onHandleIntent with extra from=1 runs the check on its own thread, and a
 * positive result reaches the main-thread handler as message 20, which starts the DownloadBinder
 * worker thread. The worker streams the file and reports percentages back through the same
 * handler, which redraws the notification and, on completion, opens the installer. The cancelled
 * flag is shared by the worker, binder callers and onDestroy, and stops the copy loop at its next
 * check.
 */
package com.jallatix.services;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jallatix.activity.VersionUpdateActivity;
import com.jallatix.utils.Constants;
import com.jallatix.utils.MyString;
import com.jallatix.utils.UpdateTool;
import com.yunzhonggou.yiwukan.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class DownloadService extends IntentService{
	/**
	 * Seconds; createHttpParams multiplies this by 1000 for both the connect timeout and the read
	 * timeout.
	 */
	private static final int TIMEOUT = 5;
	private DownloadBinder binder = new DownloadBinder();
	/**
	 * Used as a notification id and also as the handler message code for progress updates;
	 * NOTIFY_OK_ID is likewise the message code for a finished download.
	 */
	private static final int NOTIFY_DOW_ID = 0;
	private static final int NOTIFY_OK_ID = 1;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * fileSize is the server-reported length (-1 when unknown), downSize the running byte total,
	 * and readSize the size of the most recent read, which the notification shows as its rate
	 * figure.
	 */
	private int fileSize;
	private int downSize;
	private int readSize;

	/**
	 * Set true to stop the copy loop; start() clears it, and the worker thread sets it again when
	 * startDownload returns.
	 */
	private boolean cancelled;
	/**
	 * Highest whole percentage already reported, so equal or lower values are not resent.
	 */
	private int progress;
	public static String download_url;
	private File downFile;
	private static int version_code;
	private Context mContext = this;
	static DefaultHttpClient httpClient;
	private static String version;
	private static String description;
	Dialog dialog;
	/**
	 * Static, so the check result set on the worker thread is read later in the handler; it is set
	 * only when the server response carries code 200.
	 */
	private static boolean haveNew = false;

	/**
	 * Built in a field initializer, so it is tied to the thread that constructs the service, which
	 * Android does on the main thread; worker threads post here to touch notifications and start
	 * activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 20 arrives after an update check; only a newer version starts the download,
			// and start() resets cancelled back to false.
			case 20:
				if(haveNew){
					mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					cancelled = true;
					binder.start();
				}
				break;
			case NOTIFY_DOW_ID:
				RemoteViews contentView = mNotification.contentView;
				// readSize is -1 after the stream ends, so negative values are shown as 0.
				int current_readSize=readSize<=0?0:readSize;
				contentView.setTextViewText(R.id.rate, current_readSize+"b/s"+"   "+msg.arg1 + "%");
				// At 100 percent the rate text is blanked and the bar hidden; below that the bar
				// is redrawn with a maximum of 100.
				if (msg.arg1 >= 100) {
					contentView.setTextViewText(R.id.rate, " ");
					contentView.setViewVisibility(R.id.progress, View.GONE);
				} else {
					contentView.setProgressBar(R.id.progress, 100, msg.arg1,false);
				}
				if (msg.arg1 == 100) {
					contentView.setTextViewText(R.id.fileName, "APP下载完成!");
				} else {
					contentView.setTextViewText(R.id.fileName, "APP正在下载");
				}
				// from 0 means onHandleIntent took the branch without an update check; the manager
				// is fetched again here before notify.
				if(from==0){
					mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				}
				mNotificationManager.notify(NOTIFY_DOW_ID, mNotification);
				break;
			case NOTIFY_OK_ID:
				openFile(downFile);
				createNotification(NOTIFY_OK_ID);
				break;
			// Message 2 comes from a cancelled download and removes the progress notification.
			case 2:
				mNotificationManager.cancel(NOTIFY_DOW_ID);
				break;
			}
		};
	};
	private int from;
	
	public DownloadService(){
		super("DownloadService");
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/*
	 * 检查软件更新，如果有新版本则开始下载
	 */
	private void AutoUpdater() {
		// Network work runs off the main thread; results are stored in static fields and Constants
		// before message 20 is sent.
		new Thread(new Runnable() {
			public void run() {
				String result = "";
				try {
					final HttpParams httpParams = createHttpParams();
					httpClient = new DefaultHttpClient(httpParams);
					final HttpGet request = new HttpGet(MyString.server("http://m.market.example/app_update.js"));
					HttpResponse response;
					try {
						response = httpClient.execute(request);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							final HttpEntity entity = response.getEntity();
							final InputStream is = entity.getContent();
							final InputStreamReader inputStreamReader = new InputStreamReader(is);
							final BufferedReader reader = new BufferedReader(inputStreamReader);
							String inputLine = "";
							// Lines are joined without separators, which is enough for JSON
							// parsing.
							while ((inputLine = reader.readLine()) != null) {
								result = result + inputLine;
							}
							is.close();
							inputStreamReader.close();
							reader.close();
							// Expected shape: a top-level code plus a data object with version,
							// url, description and version_code; a missing key throws and is
							// caught below, so no message is sent.
							JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
							final JSONObject result2 = new JSONObject(result);
							version = jsonObject.getString("version");
							download_url = jsonObject.getString("url");
							description = jsonObject.getString("description");
							version_code = jsonObject.getInt("version_code");
							System.out.println(version_code + "version_code-----------");
							Constants.DOWN_UPDATE_URL = download_url;
							// The local file name is the last path segment of the URL, e.g.
							// .../files/app-2.apk gives app-2.apk, and it names the file in
							// external storage.
							String[] temp = Constants.DOWN_UPDATE_URL.split("/");
					        Constants.APP_NAME = temp[temp.length-1];
							// Message 20 is sent either way; haveNew decides in the handler
							// whether anything happens.
							if (result2.getInt("code") == 200) {
								if (UpdateTool.isNew(version_code, UpdateTool.getVerCode(getApplicationContext()))) {
									haveNew = true;
									handler.sendEmptyMessage(20);
								} else {
									haveNew = false;
									handler.sendEmptyMessage(20);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
						httpClient = null;
					}
				}
			}
		}).start();
	}

	/**
	 * Disables stale-connection checks, applies TIMEOUT to both the connect and the socket reads,
	 * and sets a 40960-byte socket buffer.
	 */
	public static final HttpParams createHttpParams() {
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 40960);
		return httpParams;
	}

	/**
	 * Builds the prompt text from the version and description fetched by AutoUpdater, so that
	 * check must have run first.
	 */
	private void doNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本");
		sb.append(version);
		sb.append(", 是否更新?\n\n");
		sb.append("本次升级主要更新内容:\n");
		sb.append(description);
		dialog = new AlertDialog.Builder(this).setTitle("升级提示").setMessage(sb.toString())
		// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setNegativeButton("取消",// 设置取消按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();// 创建
		// 显示对话框
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a running copy loop at its next check, after which startDownload deletes the
		// partial file.
		cancelled = true;
	}

	/**
	 * NOTIFY_DOW_ID builds the ongoing progress notification whose RemoteViews the handler
	 * updates; NOTIFY_OK_ID builds an auto-cancel one, then stops the service and exits the
	 * process when VersionUpdateActivity's progress dialog is present.
	 */
	public void createNotification(int notifyId) {
		switch (notifyId) {
		case NOTIFY_DOW_ID:
			int icon = R.mipmap.logo;
			CharSequence tickerText = "APP正在下载...";
			long when = System.currentTimeMillis();
			mNotification = new Notification(icon, tickerText, when);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;

			RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_layout);
			mNotification.contentView = contentView;
		    Intent intent = new Intent(this,DownloadService.class);
		    // Tapping the progress notification sends an intent to this service with no from
		    // extra, so it takes the branch without an update check.
		    PendingIntent contentIntent = PendingIntent.getService(mContext,
		    		0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    mNotification.contentIntent = contentIntent;
			break;
		case NOTIFY_OK_ID:
			int icon2 = R.mipmap.logo;
			CharSequence tickerText2 = "APP下载完成!";
			long when2 = System.currentTimeMillis();
			mNotification = new Notification(icon2, tickerText2, when2);
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;

			RemoteViews contentView2 = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_layout);
			mNotification.contentView = contentView2;
			this.stopSelf();
			Toast.makeText(this, "下载完成！", Toast.LENGTH_SHORT).show();
			cancelled = true;
			if(VersionUpdateActivity.pBar!=null){
				VersionUpdateActivity.pBar.cancel();
				System.exit(0);
			}
		}
	}

	/**
	 * 下载apk
	 * 
	 * @param urlStr
	 */
	public void startDownload(final String urlStr) {
		// Runs on the binder's worker thread and blocks until the stream ends, fails or is
		// cancelled; counters are reset so each run starts its percentages from zero.
		fileSize = 0;
		readSize = 0;
		downSize = 0;
		progress = 0;
		InputStream fis = null;
		FileOutputStream fos = null;
		try {
			final URL myFileUrl = new URL(urlStr);
			final URLConnection conn = myFileUrl.openConnection();
			conn.connect();
			fileSize = conn.getContentLength();
			fis = conn.getInputStream();
			if (fis == null) {
				throw new RuntimeException("stream is null");
			}
			try {
				if (fis != null) {
					// 程序下载的文件
					downFile = new File(Environment.getExternalStorageDirectory(), Constants.APP_NAME);
					fos = new FileOutputStream(downFile);
					final byte[] buf = new byte[1024 * 1024];
					// The cancelled check runs before each read, so a cancel takes effect after at
					// most one more 1 MB chunk.
					while (!cancelled && (readSize = fis.read(buf)) > 0) {
						fos.write(buf, 0, readSize);
						downSize += readSize;
						if (cancelled) {
							this.stopSelf();
						}
						// Called for each chunk, but sendMessage only posts when the whole
						// percentage rises.
						sendMessage(DownloadService.NOTIFY_DOW_ID);
					}
				}
				// A cancelled download leaves no partial file behind and skips the installer.
				if (cancelled) {
					handler.sendEmptyMessage(2);
					downFile.delete();
					return;
				}
				handler.sendEmptyMessage(DownloadService.NOTIFY_OK_ID);
			} catch (Exception e) {
				e.printStackTrace();
				downloadFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			downloadFailed();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Posted to the handler so the toast and the notification cancel run on the main thread, since
	 * failures arise on the worker thread.
	 */
	private void downloadFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mNotificationManager != null) {
					mNotificationManager.cancel(NOTIFY_DOW_ID);
				}
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	// 更新apk
	public void down() {
		// Posting defers the installer launch to the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
	}
	/**
	 * Always points at Constants.APP_NAME in external storage; API 24 and up needs a FileProvider
	 * content URI with a read grant instead of a file URI.
	 */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri apkUri = FileProvider.getUriForFile(mContext, getString(com.yunzhonggou.yiwukan.R.string.provider),
					new File(Environment.getExternalStorageDirectory(), Constants.APP_NAME));
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Constants.APP_NAME)),
							"application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	/**
	 * 计算进度，并发送消息
	 * 
	 * @param TYPE
	 *            消息类型
	 */
	public void sendMessage(int TYPE) {
		// The percentage is downSize divided by fileSize, times 100, truncated: 524288 of 2097152
		// bytes gives 25, which is sent only if the last reported value was below 25. An unknown
		// length (-1) makes the result negative, so nothing is sent.
		final int i = (int) (((double) downSize / (double) fileSize) * 100);
		if (i > progress) {
			progress = i;
			final Message msg = handler.obtainMessage();
			msg.what = TYPE;
			msg.arg1 = progress;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 打开文件
	 * 
	 * @param f
	 */
	private void openFile(final File f) {
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		final String type = getMIMEType(f);
		// On API 24 and up the URI is built from Constants.APP_NAME rather than f; both name the
		// file written in startDownload.
		if (Build.VERSION.SDK_INT >= 24) {
			  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			  Uri apkUri =
			          FileProvider.getUriForFile(mContext,getString(R.string.provider),
			            new File(Environment.getExternalStorageDirectory(),Constants.APP_NAME));
			        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        intent.setDataAndType(apkUri,type);

		} else {
			intent.setDataAndType(Uri.fromFile(f), type);
		}
		startActivity(intent);
	}

	/**
	 * 根据文件后缀名获得对应的MIME类型。
	 * 
	 * @param file
	 */
	private String getMIMEType(final File file) {
		String type = "*";
		final String fName = file.getName();
		/* 获取文件的后缀名 */
		final String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		if (end.equals("apk")) {
			return "application/vnd.android.package-archive";
		}
		return type + "/*";
	}
	/**
	 * Handed to bound clients by onBind; its methods read and write the service's shared progress
	 * and cancelled fields.
	 */
	public class DownloadBinder extends Binder
	{
		public void start(){
			cancelled = false;
			// The worker clears cancelled before starting and sets it again after startDownload
			// returns, so isCancelled reports true once a run is over, whether it finished or not.
			new Thread(){
				public void run(){
					createNotification(DownloadService.NOTIFY_DOW_ID);	
					startDownload(Constants.DOWN_UPDATE_URL);
					cancelled = true;
				}
			}.start();
		}	
		/**
		 * Last percentage reported, 0 to 100.
		 */
		public int getProgress(){
			return progress;
		}
		public void cancel(){
			cancelled = true;
		}
		public boolean isCancelled() {
			return cancelled;
		}
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		// from=1 runs the update check; any other value, including a missing extra (default 0),
		// only fetches the NotificationManager.
		from = intent.getIntExtra("from", 0);
		if(from==1){
			AutoUpdater();
		}else{
			mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		}
	}
	
}

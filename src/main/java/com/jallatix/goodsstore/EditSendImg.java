/*
 * Displays an enlarged picture whose URL arrives as the "bitmapdetailurl" intent extra, and lets
 * the user save it to external storage. initUI starts a worker that downloads the image with
 * MyIo.returnBitMapGoodsShop and scales it fivefold with BigImg. The worker then sends message 0,
 * or message 1 on an exception. On 0, mHandler hides the loading layout, shrinks the picture once
 * if it exceeds the screen, shows it and arms the confirm button to call SaveBitmap. On 1 it shows
 * a timeout toast and finishes.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.UpdateTool;
import com.yunzhonggou.yiwukan.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@Deprecated
public class EditSendImg extends Activity {

	/**
	 * The downloaded original image, before enlargement.
	 */
	Bitmap shopBitmap;
	private ImageView img1, img2;
	private Bitmap goodsonlinedetailbm1;
	private Button confirmBtn;
	LinearLayout load_Layout;
	Handler mHandler;
	/**
	 * The fivefold enlargement, shown and saved. It stays null when no URL is given or the
	 * download yields null.
	 */
	private Bitmap goodsonlinedetailbitmap1;

	public int comeToPageState = 0;
	public String onlinedetailpic1;
	/**
	 * File name written under the pic directory, with no extension added.
	 */
	String picname = "jallatix_pic";

	private Button top_editimg_back;
	String str1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.editimage);

		setupHandler();

		initUI();
	}

	private void initUI() {

		img1 = (ImageView) findViewById(R.id.editpic1);

		if (!UpdateTool.isNetworkAble(EditSendImg.this)) {
			Toast.makeText(EditSendImg.this, "网络连接超时，请检查本地网络,或重试",
					Toast.LENGTH_LONG).show();
		}
		confirmBtn = (Button) findViewById(R.id.head_Confirm);

		load_Layout = (LinearLayout) findViewById(R.id.loading_layout);
		top_editimg_back = (Button) findViewById(R.id.top_editimg_back);
		top_editimg_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				EditSendImg.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		// Download and scaling run on this worker thread; the result reaches the UI only through
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImgAction();
			}

		}).start();

	}

	private void ImgAction() {

		str1 = getIntent().getStringExtra("bitmapdetailurl");
		Message msg = new Message();

		try {
			load_Layout.setVisibility(View.VISIBLE);
			// A missing, empty or "null" URL skips the download, yet message 0 is still sent. The
			// handler then shows nothing, and the confirm button does nothing.
			if (str1 == null || str1.equals("") || str1.equals("null")) {
			} else {
				shopBitmap = MyIo.returnBitMapGoodsShop(str1);
				if (shopBitmap == null || shopBitmap.equals("")
						|| shopBitmap.equals("null")) {
				} else {
					goodsonlinedetailbitmap1 = BigImg(shopBitmap);

				}
			}
			// Message 0 is sent whether or not a bitmap was obtained; message 1 only when an
			// exception is thrown.
			msg.what = 0;
			mHandler.sendMessage(msg);
		} catch (Exception e1) {
			e1.printStackTrace();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Handler:显示图片，或提示获取超时并关闭
	 */
	private void setupHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what == 0) {

					load_Layout.setVisibility(View.GONE);
					WindowManager manager = getWindowManager();
					int width = manager.getDefaultDisplay().getWidth();
					int height = manager.getDefaultDisplay().getHeight();

					if (goodsonlinedetailbitmap1 != null) {

						// Shrinks only once by 0.8. For example, a 200x150 image becomes 1000x750
						// after BigImg, and on a 720-wide screen it becomes 800x600, still wider
						// than the screen.
						if (goodsonlinedetailbitmap1.getWidth() > width
								|| goodsonlinedetailbitmap1.getHeight() > height) {

							goodsonlinedetailbitmap1 = smallImg(goodsonlinedetailbitmap1);

						}

						img1.setImageBitmap(goodsonlinedetailbitmap1);

						if (shopBitmap == null || shopBitmap.equals("")
								|| shopBitmap.equals("null")) {
							shopBitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.face_round_nor);
						}

					}
					confirmBtn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {

							// Without a bitmap there is nothing to save, so the click is ignored.
							if (goodsonlinedetailbitmap1 != null) {
								SaveBitmap(goodsonlinedetailbitmap1, picname);
							}

						}
					});

				} else if (msg.what == 1) {

					Toast.makeText(EditSendImg.this, "获取数据超时,检查本地网络连接，或重试",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		};

	}

	/**
	 * Writes bmp as JPEG to <storage root>/jallatix/pic/<FileStr>. It returns without writing when
	 * getSDPath finds no mounted storage.
	 */
	public void SaveBitmap(Bitmap bmp, String FileStr) {
		Bitmap bm = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mesCanv = new Canvas(bm);
		mesCanv.drawBitmap(bmp, 0, 0, null);
		mesCanv.save(Canvas.ALL_SAVE_FLAG);
		mesCanv.restore();

		String sdPath = getSDPath();
		if (sdPath == null) {
			return;
		}
		String sdcardpath = sdPath + "/jallatix/pic/";
		File myCaptureFile = null;
		File destDir = new File(sdcardpath);
		// Creates any missing parent directories before the stream is opened.
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		BufferedOutputStream bos = null;
		try {
			myCaptureFile = new File(sdcardpath + FileStr);
			bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// Quality 80 of 100; on an exception the trace is printed and a failure toast is shown.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			// Nulled after a successful close so that the finally block closes the stream only
			// when an exception interrupted the write.
			bos = null;
			Toast.makeText(EditSendImg.this, "保存成功,图片已保存到SD卡yiwugou/pic目录",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(EditSendImg.this, "保存失败", Toast.LENGTH_LONG).show();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Scales both sides by 5, so the pixel count grows 25 times (200x150 becomes 1000x750). The
	 * final true enables filtering.
	 */
	private static Bitmap BigImg(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(5, 5); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return resizeBmp;
	}

	/**
	 * Scales both sides by 0.8; used once when the enlarged image exceeds the display.
	 */
	private static Bitmap smallImg(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) 0.8, (float) 0.8); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return resizeBmp;
	}

	/**
	 * 取在SD卡中的路径
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// When storage is not mounted, a toast is shown and null is returned, which makes
		// SaveBitmap stop.
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取SD卡根目录
		} else {
			Toast.makeText(this, "SD存储卡目录不存在，请检查SD卡", Toast.LENGTH_LONG)
					.show();
		}
		return sdDir == null ? null : sdDir.toString();

	}

	@Override
	public void onBackPressed() {
		// Also finishes explicitly so that the right-slide animation matches the back button in
		// initUI.
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

}

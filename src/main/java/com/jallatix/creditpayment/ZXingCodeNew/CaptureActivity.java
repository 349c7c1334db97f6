package com.jallatix.creditpayment.ZXingCodeNew;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * The QR / bar code scanner: the camera's preview frames are decoded with ZXing until one holds
 * a code. The extra "from" says who asked and so what happens with the text:
 * <ul>
 * <li>"1", "4", "5", "6", "7", "8", "9": it goes back to the caller as the extra "result" with
 * result code 1001, 6666, 10000, 20000, 30000, 40000 and 9000;</li>
 * <li>"3" (parcel lookup): the parcel number is looked up (KuaidiSearchActivity, extra postid);</li>
 * <li>"2" (home page scan): a QR login code (a login/qr address) opens CodeLoginActivity, a shop's
 * pay code (shopId=...) opens CodePayActitity, another web address opens in AdvertWebView, and
 * any other text is shown there as the code's content.</li>
 * </ul>
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;

	private String from;
	private Camera camera;
	private SurfaceHolder holder;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean handled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getStringExtra("from");
		FrameLayout root = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		root.addView(preview);
		TextView hint = new TextView(this);
		hint.setText("将二维码/条码放入框内，即可自动扫描");
		hint.setTextColor(0xFFFFFFFF);
		hint.setGravity(Gravity.CENTER);
		root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
		holder = preview.getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (holder != null && holder.getSurface() != null && holder.getSurface().isValid() && (Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	private void openCamera() {
		if (camera != null || handled) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			handleDecode(result.getText());
		} catch (Exception e) {
			// no code in this frame
		} finally {
			reader.reset();
		}
	}

	/**
	 * What a decoded code leads to, by "from" (see the class comment). Runs once.
	 */
	public void handleDecode(String text) {
		if (handled) {
			return;
		}
		handled = true;
		closeCamera();
		int resultCode = resultCode(from);
		if (resultCode != 0) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(resultCode, data);
		} else if ("3".equals(from)) {
			Intent intent = new Intent().setClassName(this, "com.jallatix.kuaidi100.KuaidiSearchActivity");
			intent.putExtra("postid", text);
			startActivity(intent);
		} else if (text.contains("login/qr")) {
			Intent intent = new Intent().setClassName(this, "com.jallatix.activity.CodeLoginActivity");
			intent.putExtra("result", text);
			startActivity(intent);
		} else if (text.contains("shopId=")) {
			Intent intent = new Intent().setClassName(this, "com.jallatix.activity.CodePayActitity");
			intent.putExtra("shopid", text.substring(text.indexOf("shopId=") + 7).split("&")[0]);
			startActivity(intent);
		} else {
			Intent intent = new Intent().setClassName(this, "com.jallatix.goodsstore.AdvertWebView");
			intent.putExtra("targetid", text);
			if (!text.startsWith("http://") && !text.startsWith("https://")) {
				intent.putExtra("erweima", "1");
			}
			startActivity(intent);
		}
		finish();
	}

	private static int resultCode(String from) {
		if ("1".equals(from)) {
			return 1001;
		} else if ("4".equals(from)) {
			return 6666;
		} else if ("5".equals(from)) {
			return 10000;
		} else if ("6".equals(from)) {
			return 20000;
		} else if ("7".equals(from)) {
			return 30000;
		} else if ("8".equals(from)) {
			return 40000;
		} else if ("9".equals(from)) {
			return 9000;
		}
		return 0;
	}
}

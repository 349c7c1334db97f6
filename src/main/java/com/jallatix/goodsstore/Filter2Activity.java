/*
 * Lets the user adjust one of four cached face images, either through colour matrices (saturation,
 * plus two bars that scale all colour channels) or through a per-pixel fill-light offset,
 * previewing each result and writing it back on confirm. onCreate picks the file from the
 * "pic_addres" extra, decodes it into the static bitmap and wires four seek bars tagged with FLAG_
 * values. onProgressChanged routes each tag to handleImage, or, for fill light, to
 * handleImageLight on a background task. The original stays in bitmap and the latest result lives
 * in tempBitmap; both, like the picture view, are static and so shared by every instance. Saving
 * copies tempBitmap over bitmap before MyIo.saveBitmap.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;

/**
  * @description 图像处理
  * Filter2Activity
 */
@Deprecated
public class Filter2Activity extends Activity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private static final String TAG = "Filter2Activity";
	public static final int FLAG_LUM = 1;
	public static final int FLAG_STATURATION = 0;
	public static final int FLAG_HUE = 2;
	public static final int FLAG_FILL_LIGHT = 3;
	/**
	 * Slider progress is divided by this to get matrix factors, so progress 127 gives 1.0 (no
	 * change) and 254 gives 2.0.
	 */
	private static final int MIDDLE_VALUE = 127;
	private float mLumValue = 1.0f;
	private float mStaturationValue = 0.0f;
	private float mHueValue = 0.0f;
	/**
	 * Added to each of R, G and B in handleImageLight; it is set to progress minus 255, so
	 * progress 255 means no change.
	 */
	private int mLightValue = 0;// filllight value
	private static Bitmap bitmap;// 原始图像
	private static Bitmap tempBitmap;// 中间临时图像
	private String picturePath = "";
	private String pictureAddr = "";
	/**
	 * Static so that the static mHandler can reach it; onDestroy clears it only while it still
	 * belongs to the instance being destroyed.
	 */
	protected static ImageView picture;
	protected SeekBar seekBarStaturation;
	protected SeekBar seekBarLightness;
	protected SeekBar seekBarHue;
	protected SeekBar seekBarFilllight;
	protected TextView title;
	protected RadioButton radioColormix;
	protected RadioButton radioFilllight;
	protected ImageView delete;
	protected ImageView save;
	private Intent intent;
	private ProgressDialog progress = null;
	/**
	 * Guards the fill-light background task so that only one runs at a time.
	 */
	private boolean isProcessing = false;
	/**
	 * These matrices persist between handleImage calls, so each slider's last setting is kept
	 * while another slider moves.
	 */
	private ColorMatrix mLightnessMatrix;
	private ColorMatrix mStaturationMatrix;
	private ColorMatrix mHueMatrix;
	private ColorMatrix mAllMatrix;

	protected LinearLayout llColormix;
	protected LinearLayout llFilllight;
	MyIo io = new MyIo();

	// 在主线程显示原始图像
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Shows the original bitmap; the message content is ignored, so any message sent here
			// triggers this redraw.
			picture.setImageBitmap(bitmap);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter2);

		intent = getIntent();
		String picAddres = intent.getStringExtra("pic_addres");
		// Only "1" to "4" are mapped, each to its own faceImage cache file and a matching
		// pictureAddr, which later names the save target; any other value leaves both fields as
		// initialised.
		if (picAddres.equals("1")) {
			picturePath = io.getSDPATH() + "yunzhonggou/IMAGE_RELEASE/"
					+ "faceImage1.jpg.cache";
			pictureAddr = "1";
		} else if (picAddres.equals("2")) {
			picturePath = io.getSDPATH() + "yunzhonggou/IMAGE_RELEASE/"
					+ "faceImage2.jpg.cache";
			pictureAddr = "2";
		} else if (picAddres.equals("3")) {
			picturePath = io.getSDPATH() + "yunzhonggou/IMAGE_RELEASE/"
					+ "faceImage3.jpg.cache";
			pictureAddr = "3";
		} else if (picAddres.equals("4")) {
			picturePath = io.getSDPATH() + "yunzhonggou/IMAGE_RELEASE/"
					+ "faceImage4.jpg.cache";
			pictureAddr = "4";
		}

		picture = (ImageView) findViewById(R.id.image_opt);
		// Decoded on the main thread; the thread below only sends a message, so the handler puts
		// the image on the view.
		bitmap = BitmapFactory.decodeFile(picturePath);

		// 通过handler消息在主线程显示图像
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mHandler.sendMessage(msg);
			}
		}).start();

		seekBarStaturation = (SeekBar) findViewById(R.id.progress_color);
		// The tag carries the FLAG_ value that onProgressChanged switches on to know which
		// adjustment this bar controls.
		seekBarStaturation.setTag(FLAG_STATURATION);
		seekBarStaturation.setOnSeekBarChangeListener(this);

		seekBarLightness = (SeekBar) findViewById(R.id.progress_bright);
		seekBarLightness.setTag(FLAG_LUM);
		seekBarLightness.setOnSeekBarChangeListener(this);

		seekBarHue = (SeekBar) findViewById(R.id.progress_contrast);
		seekBarHue.setTag(FLAG_HUE);
		seekBarHue.setOnSeekBarChangeListener(this);

		seekBarFilllight = (SeekBar) findViewById(R.id.progress_filllight);
		seekBarFilllight.setTag(FLAG_FILL_LIGHT);
		seekBarFilllight.setOnSeekBarChangeListener(this);

		radioColormix = (RadioButton) findViewById(R.id.radio_colormix);
		radioColormix.setOnClickListener(this);

		radioFilllight = (RadioButton) findViewById(R.id.radio_filllight);
		radioFilllight.setOnClickListener(this);

		delete = (ImageView) findViewById(R.id.option_delete);
		delete.setOnClickListener(this);

		save = (ImageView) findViewById(R.id.option_ok);
		save.setOnClickListener(this);

		title = (TextView) findViewById(R.id.option_text);
		title.setText("调色");

		llColormix = (LinearLayout) findViewById(R.id.colormix);
		// The colour-mix panel is shown first, with the fill-light panel hidden until its radio
		// tab is clicked.
		llColormix.setVisibility(View.VISIBLE);
		llFilllight = (LinearLayout) findViewById(R.id.filllight);
		llFilllight.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		picture.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		// Because picture and mHandler are static, a newer instance may already own them; only the
		// owning instance drops pending messages and the view reference.
		if (picture != null && picture.getContext() == this) {
			mHandler.removeCallbacksAndMessages(null);
			picture = null;
		}
		super.onDestroy();
	}

	/**
	 * handle imageview
	 * 
	 * @param bitmap
	 * @param flag
	 * @return
	 */
	private Bitmap handleImage(Bitmap bitmap, int flag) {

		// Draws the source through the combined matrix onto a new ARGB_8888 bitmap of the same
		// size, leaving the source untouched. Only the matrix chosen by flag is rebuilt; the
		// others keep earlier values (identity if never set) and are concatenated hue, then
		// saturation, then lightness. Example: saturation 0.0 with lightness 1.5 gives a grey
		// image brightened by half, with channels clamped by the filter. Any other flag, such as
		// FLAG_FILL_LIGHT, just reapplies the existing combination.
		Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		if (null == mAllMatrix) {
			mAllMatrix = new ColorMatrix();
		}

		if (null == mLightnessMatrix) {
			mLightnessMatrix = new ColorMatrix();
		}

		if (null == mStaturationMatrix) {
			mStaturationMatrix = new ColorMatrix();
		}

		if (null == mHueMatrix) {
			mHueMatrix = new ColorMatrix();
		}

		switch (flag) {
		case FLAG_STATURATION:// 饱和度处理
			mStaturationMatrix.reset();
			// 0 gives greyscale, 1 leaves colours unchanged and values above 1 boost them.
			mStaturationMatrix.setSaturation(mStaturationValue);
			break;
		case FLAG_LUM:// 亮度
			mLightnessMatrix.reset();
			mLightnessMatrix.setScale(mLumValue, mLumValue, mLumValue, 1);
			break;
		case FLAG_HUE:// 对比度
			mHueMatrix.reset();
			// Scales R, G and B by the same factor with alpha unchanged; progress 64 gives about
			// 0.5, halving every channel.
			mHueMatrix.setScale(mHueValue, mHueValue, mHueValue, 1);
			break;
		default:
			break;
		}

		// Reset first so the combination is rebuilt from identity on each call instead of
		// compounding earlier results.
		mAllMatrix.reset();
		mAllMatrix.postConcat(mHueMatrix);
		mAllMatrix.postConcat(mStaturationMatrix);
		mAllMatrix.postConcat(mLightnessMatrix);

		paint.setColorFilter(new ColorMatrixColorFilter(mAllMatrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bmp;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int flag = (Integer) seekBar.getTag();
		switch (flag) {
		case FLAG_STATURATION:// 饱和度处理
			// Runs synchronously on the UI thread for every progress event; e.g. progress 100
			// gives 100/127, about 0.79.
			mStaturationValue = (float) progress * 1 / MIDDLE_VALUE;
			tempBitmap = handleImage(bitmap, flag);
			picture.setImageBitmap(tempBitmap);
			break;
		case FLAG_LUM:// 亮度
			mLumValue = (float) progress * 1 / MIDDLE_VALUE;
			tempBitmap = handleImage(bitmap, flag);
			picture.setImageBitmap(tempBitmap);
			break;
		case FLAG_HUE:// 对比度
			mHueValue = (float) progress * 1 / MIDDLE_VALUE;
			tempBitmap = handleImage(bitmap, flag);
			picture.setImageBitmap(tempBitmap);
			break;
		case FLAG_FILL_LIGHT:
			// While a task runs, further fill-light events are dropped along with their values, so
			// the preview reflects the position at which the last task started.
			if (!isProcessing) {
				isProcessing = true;
				// e.g. progress 300 gives +45 and progress 200 gives -55.
				mLightValue = progress - 255;
				// The field progress holds the dialog; the parameter with the same name is the
				// slider value.
				this.progress = ProgressDialog.show(this, null, "waiting...");
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						tempBitmap = handleImageLight(bitmap);
						// Pixel work stays on the background thread; only the view update, dialog
						// dismissal and flag reset are posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								picture.setImageBitmap(tempBitmap);
								Filter2Activity.this.progress.dismiss();
								isProcessing = false;
							}
						});
						return true;
					}

				}.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 增加或减少r, g, b的值，使图像变亮或变暗
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap handleImageLight(Bitmap bitmap) {
		// Reads every pixel, adds mLightValue to each colour channel with clamping to 0..255 and
		// keeps alpha, then writes into a new RGB_565 bitmap, which stores no alpha. Example: with
		// offset 45, red 230 becomes 255 and green 100 becomes 145.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int pixels[] = new int[width * height];
		int newpixels[] = new int[width * height];
		int pixel;
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int pixelA, pixelR, pixelG, pixelB;
		for (int i = 0; i < width * height; i++) {
			pixel = pixels[i];
			pixelA = Color.alpha(pixel);
			pixelR = Color.red(pixel);
			pixelG = Color.green(pixel);
			pixelB = Color.blue(pixel);
			pixelR += mLightValue;
			if (pixelR > 255) {
				pixelR = 255;
			} else if (pixelR < 0) {
				pixelR = 0;
			}
			pixelG += mLightValue;
			if (pixelG > 255) {
				pixelG = 255;
			} else if (pixelG < 0) {
				pixelG = 0;
			}

			pixelB += mLightValue;
			if (pixelB > 255) {
				pixelB = 255;
			} else if (pixelB < 0) {
				pixelB = 0;
			}
			newpixels[i] = Color.argb(pixelA, pixelR, pixelG, pixelB);
		}
		Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		newBitmap.setPixels(newpixels, 0, width, 0, 0, width, height);
		return newBitmap;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching tabs shows the untouched original, while tempBitmap keeps the last adjusted
		// result, which is what a later save uses.
		case R.id.radio_colormix:
			title.setText("调色");
			picture.setImageBitmap(bitmap);
			llColormix.setVisibility(View.VISIBLE);
			llFilllight.setVisibility(View.GONE);
			break;
		case R.id.radio_filllight:
			title.setText("亮度调节");
			picture.setImageBitmap(bitmap);
			llColormix.setVisibility(View.GONE);
			llFilllight.setVisibility(View.VISIBLE);
			break;
		case R.id.option_delete:
			// Recycles the original before leaving; nothing is saved on this path.
			if (null != bitmap) {
				bitmap.recycle();
			}
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.option_ok:
			// Saves the last adjusted result; if no slider ever moved, the original is written
			// back. Result code 100 is then returned to the caller.
			if (null != tempBitmap) {
				bitmap = tempBitmap;
			}
			MyIo.saveBitmap(bitmap, pictureAddr);
			Toast.makeText(this, "已保存…", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, ReleaseGoodsActivity.class);
			setResult(100, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 模糊化处理
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap blurImageAmeliorate(Bitmap bitmap) {
		// Applies a 3x3 kernel whose weights sum to 16 to every pixel except the outer border,
		// divides the weighted sum by delta and clamps each channel. Example: a uniform area of
		// value 20 sums to 320 and becomes 160. Results go back into the same array, so later
		// pixels read neighbours above and to the left that were already replaced; output alpha is
		// 255 in an RGB_565 bitmap.
		long start = System.currentTimeMillis();
		// 高斯矩阵
		int[] gauss = new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		int newR = 0;
		int newG = 0;
		int newB = 0;
		int delta = 2; // 值越小图片会越亮，越大则越暗
		int idx = 0;
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 1, length = height - 1; i < length; i++) {
			for (int k = 1, len = width - 1; k < len; k++) {
				idx = 0;
				for (int m = -1; m <= 1; m++) {
					for (int n = -1; n <= 1; n++) {
						// Row-major index of the neighbour at row i+m, column k+n; the loops skip
						// the first and last row and column so this stays inside the array.
						int pix = pixels[(i + m) * width + k + n];
						int pixR = Color.red(pix);
						int pixG = Color.green(pix);
						int pixB = Color.blue(pix);
						newR = newR + (pixR * gauss[idx]);
						newG = newG + (pixG * gauss[idx]);
						newB = newB + (pixB * gauss[idx]);
						idx++;
					}
				}
				newR /= delta;
				newG /= delta;
				newB /= delta;
				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));

				pixels[i * width + k] = Color.argb(255, newR, newG, newB);
				// The sums are declared outside the loops, so they must be cleared before the next
				// pixel.
				newR = 0;
				newG = 0;
				newB = 0;
			}
		}

		newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		long end = System.currentTimeMillis();
		return newBitmap;
	}

}

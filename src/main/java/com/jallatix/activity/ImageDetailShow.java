/*
 * Shows a list of image URLs passed in the Intent as full-screen pages, opens on a chosen index,
 * keeps a "current/total" counter, and saves the visible picture on request. init reads the URLs
 * and start index, and initView needs them to build one ImageView per URL and start async loading
 * through xUtils. initData then hands those views to the pager, and initListener wires back and
 * save. The page listener keeps pages in step with the visible page, and saving reads the bitmap
 * currently drawn in that page's view.
 */
package com.jallatix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.Md5;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ImageDetailShow extends BaseActivity {
	private ViewPager imageViewpager;
	private ArrayList<View> imageViewList = new ArrayList<View>();
	/**
	 * Indexed in step with imageViewList, so pager position i shows URL i and saves under that
	 * URL's hash.
	 */
	private List<String> imageUrlList = new ArrayList<String>();
	private TextView numberzhishi_tv;
	private ImageView backImage;
	private ImageView downLoadImage;
	/**
	 * Zero-based index of the visible page. It is set only by onPageSelected and picks both the
	 * view and the URL to save.
	 */
	private int pages;
	private AdPageAdapter adapter;
	private MyOnPageChangeListener myOnPageChangeListener;
	private int number;

	@Override
	protected int getLayoutId() {
		return R.layout.imagedetailshow_layout;
	}

	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The caller must pass this extra, since initView iterates the list directly.
		imageUrlList = intent.getStringArrayListExtra("thisPicUrl");
		number = intent.getIntExtra("number", 0);
	}

	@Override
	protected void initView() {
		numberzhishi_tv = (TextView) findViewById(R.id.numberzhishi_tv);
		imageViewpager = (ViewPager) findViewById(R.id.imageViewpager);
		backImage = (ImageView) findViewById(R.id.backImage);
		downLoadImage = (ImageView) findViewById(R.id.downLoadImage);
		for (int i = 0; i < imageUrlList.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setId(i);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Loading is asynchronous, so the view may hold no bitmap yet, which the save button
			// checks for.
			x.image().bind(imageView,
					MyString.toSelecctImagPath(imageUrlList.get(i)), imageOptions);
			imageViewList.add(imageView);
		}
	}

	@Override
	protected void initData() {
		// The counter is one-based: number 2 with 5 URLs shows "3/5".
		numberzhishi_tv.setText((number + 1) + "/" + imageUrlList.size());
		myOnPageChangeListener = new MyOnPageChangeListener();
		adapter = new AdPageAdapter(imageViewList);
		imageViewpager.setAdapter(adapter);
		// The listener is added before setCurrentItem so that a jump away from page 0 goes through
		// onPageSelected and updates pages.
		imageViewpager.addOnPageChangeListener(myOnPageChangeListener);
		imageViewpager.setCurrentItem(number);
	}

	@Override
	protected void initListener() {
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		downLoadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) imageViewList.get(pages);
				// Only a BitmapDrawable yields a Bitmap to write, so nothing is saved before the
				// image has loaded.
				if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
					return;
				}
				Bitmap image = ((BitmapDrawable) imageView.getDrawable())
						.getBitmap();
				saveBitmap(image);
			}
		});
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			numberzhishi_tv.setText((position + 1) + "/" + imageUrlList.size());
			pages = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Serves the prebuilt views instead of creating pages, so each page's key object is the view
	 * itself.
	 */
	private final class AdPageAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));

		}

		/**
		 * 获得当前界面数
		 */
		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The same view instance is added again on each visit, which works because destroyItem
			// detached it first.
			container.addView(views.get(position), 0);

			return views.get(position);
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {

			// An identity check suffices because instantiateItem returns the view itself.
			return (view == object);
		}

	}

	private void saveBitmap(Bitmap bitmap) {
		File saveDir = new File(Fchlutils.SDPATH + "yunzhonggou/GoodsCache"); // 定义文件夹
		// mkdir creates only the last folder, so the parent path must already exist.
		if (!saveDir.exists()) {
			saveDir.mkdir();
		}
		// The name is the MD5 of the current URL, so saving the same picture twice maps to one
		// file and only reports its path.
		String fileName = Md5.md5(imageUrlList.get(pages)) + ".png";
		File file = new File(saveDir, fileName); // 新建文件
		if (file != null && file.exists()) {
			DefaultToast.shortToast(
					x.app(),
					"您已经保存了该图片在："
							+ Fchlutils.SDPATH
							+ "yunzhonggou/GoodsCache/"
							+ Md5.md5(imageUrlList.get(pages))
							+ ".png");
		} else {
			// 打开输出流
			try {
				file.createNewFile();
				// Writes at quality 100. A failure in create, write or close deletes the partial
				// file and returns before the gallery is touched.
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				// 将bitmap写入输出流
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream); // 100是保存的质量
				fileOutputStream.flush(); // 刷新保存
				fileOutputStream.close(); // 关闭
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				return;
			}
			try {
				// Registers the file with the system gallery. A FileNotFoundException here is only
				// logged, and the success toast still shows.
				MediaStore.Images.Media.insertImage(getContentResolver(),
						file.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			DefaultToast.longToast(
					x.app(),
					"图片已经保存到：" + Fchlutils.SDPATH + "yunzhonggou/GoodsCache/"
							+ Md5.md5(imageUrlList.get(pages)) + ".png");
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.parse("file://" + Fchlutils.SDPATH)));
		}
	}
}

/*
 * Loads images by relative path, trying three sources in order: an in-memory map of soft
 * references, a file cache on external storage, then the network. Bitmaps fetched from the network
 * are written back to the file cache. loadDrawable does the disk and network work on a new thread
 * and hands the result to an ImageCallback through a Handler. loadImageFromUrl does the same disk
 * and network lookups synchronously on the calling thread. The memory map is locked on itself
 * because worker threads write to it.
 */
package com.jallatix.goodsstore;

import android.graphics.Bitmap;
import com.jallatix.utils.MyString;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.jallatix.utils.MyIo;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

@SuppressWarnings("deprecation")
@Deprecated
public class AsyncImageLoader {
	/**
	 * Keyed by the relative path passed in. Soft references let the collector reclaim drawables,
	 * so a key that is present can still yield null, which falls through to a reload.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	static MyIo io = new MyIo();
	public AsyncImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}
	public Drawable loadDrawable(final String imageUrl, final String Tag,
			final ImageCallback imageCallback) {
		synchronized (imageCache) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		}
		// The Handler is created on the calling thread, so the callback runs on that thread's
		// looper; loadDrawable therefore needs a caller that has one, such as the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl,Tag);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				String imgUrlString=MyString.server("http://203.0.113.10:15221/")+imageUrl;
				// The cache file name is the URL-encoded full URL plus ".cache", so each distinct
				// URL maps to exactly one file.
				String cachePathString=MyIo.getSDPATH()
						+ "yunzhonggou/ImageCache/" +URLEncoder.encode(imgUrlString)+ ".cache";
				Bitmap bit = MyIo.getSdBitmap(cachePathString);
				if (bit != null)
					drawable=new BitmapDrawable(bit);
				else{
					try {
						bit = MyIo.returnBitMap(imgUrlString);						
						if(!MyIo.isFileExist("yunzhonggou/ImageCache")){
							MyIo.creatSDDir("yunzhonggou/ImageCache");							
						}
						MyIo.addImgCache(cachePathString,bit);
						drawable= new BitmapDrawable(bit);
					} catch (Exception e) {
						e.printStackTrace();
						// On failure nothing is cached and no message is sent, so the callback is
						// not called.
						return;
					}
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		// Null means the image is being loaded and will arrive through the callback.
		return null;
	}
	public static Drawable loadImageFromUrl(String url) {
		Drawable d = null;
		String imgUrlString=MyString.server("http://203.0.113.10:15221/")+url;
		String cachePathString=MyIo.getSDPATH()
				+ "yunzhonggou/ImageCache/" +URLEncoder.encode(imgUrlString)+ ".cache";
		Bitmap bit = MyIo.getSdBitmap(cachePathString);
		if (bit != null)
			d=new BitmapDrawable(bit);
		else{
			try {
				InputStream is = new URL(imgUrlString).openStream();
				try {
					d = Drawable.createFromStream(is, "src");
				} finally {
					is.close();
				}
				BitmapDrawable bd=(BitmapDrawable)d;
				bit=bd.getBitmap();
				
				if(!MyIo.isFileExist("yunzhonggou/ImageCache")){
					MyIo.creatSDDir("yunzhonggou/ImageCache");							
				}
				MyIo.addImgCache(cachePathString,bit);
			} catch (Exception e) {
				// Any failure in the download, cast or cache write surfaces to the caller as a
				// RuntimeException.
				throw new RuntimeException();
			}
		}
		return d;
	}
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl,String Tag);
	}
}

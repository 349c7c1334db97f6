/*
 * Stand-in for xUtils3's image manager (what x.image() returns): bind(ImageView, url[, options])
 * hands the picture on to Glide 3.7.0 with the options' size, crop, corner radius, scale type and
 * loading/failure pictures. Runs on the main thread (posted there when called from another).
 * Glide's request is kept beside the view, not in its tag, which stays the caller's (as in xUtils).
 */
package org.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import org.xutils.image.ImageOptions;

public final class ImageManager {
    static final ImageManager INSTANCE = new ImageManager();
    private static final ImageOptions DEFAULT = new ImageOptions.Builder().build();
    private static final java.util.Map<ImageView, Request> REQUESTS = new java.util.WeakHashMap<ImageView, Request>();

    private ImageManager() {
    }

    public void bind(ImageView view, String url) {
        bind(view, url, null);
    }

    public void bind(final ImageView view, final String url, final ImageOptions options) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    bind(view, url, options);
                }
            });
            return;
        }
        ImageOptions o = options == null ? DEFAULT : options;
        Context context = view.getContext().getApplicationContext();
        view.setScaleType(o.getImageScaleType());
        // xUtils reads "assets://" as the app's assets; Glide reads them under file:///android_asset/
        String source = url != null && url.startsWith("assets://") ? "file:///android_asset/" + url.substring(9) : url;
        // With dontAnimate the picture always appears at once. xUtils does the same unless the
        // options ask it to fade in.
        DrawableRequestBuilder<String> request = Glide.with(context).load(source).dontAnimate();
        if (o.getLoadingDrawableId() != 0) {
            request = request.placeholder(o.getLoadingDrawableId());
        }
        if (o.getFailureDrawableId() != 0) {
            request = request.error(o.getFailureDrawableId());
        }
        if (o.getWidth() > 0 && o.getHeight() > 0) {
            request = request.override(o.getWidth(), o.getHeight());
        }
        BitmapTransformation fit = o.isCrop() || o.getImageScaleType() == ImageView.ScaleType.CENTER_CROP
                ? new CenterCrop(context) : new FitCenter(context);
        if (o.getRadius() > 0) {
            request = request.transform(fit, new RoundCorners(context, o.getRadius()));
        } else if (o.isCrop()) {
            request = request.transform(fit);
        }
        request.into(new GlideDrawableImageViewTarget(view) {
            @Override
            public void setRequest(Request r) {
                REQUESTS.put(view, r);
            }

            @Override
            public Request getRequest() {
                return REQUESTS.get(view);
            }
        });
    }

    /** Rounds the corners of the picture by a radius in pixels. */
    private static final class RoundCorners extends BitmapTransformation {
        private final int radius;

        RoundCorners(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return out;
        }

        @Override
        public String getId() {
            return "xutils.RoundCorners" + radius;
        }
    }
}

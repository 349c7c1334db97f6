/*
 * setImageResources copies the adverts, builds one dot per advert when there are two or more, and
 * gives the pager an adapter with a huge page count so swiping seems endless; each page maps to an
 * advert by its position modulo the advert count. A main-thread handler runs the timer task every
 * three seconds to advance one page, and the page listener recolours the dots. startImageCycle and
 * pushImageCycle start and stop that timer, and the listener both loads each picture and takes
 * taps.
 */
package com.jallatix.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * An advert banner: pictures that turn over by themselves every few seconds, with a dot for each
 * picture; a tap hands the picture's position to the listener.
 */
public class ImageCycleView extends LinearLayout {

    /**
     * Milliseconds between turns, and also before the first turn.
     */
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager mAdvPager;
    private final LinearLayout mGroup;
    private final List<advert> mAdvert = new ArrayList<advert>();
    private ImageCycleViewListener mListener;
    private boolean showAdvert;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while there are two or more adverts, so a single advert
            // stays still and the chain of posts ends.
            if (mAdvert.size() > 1) {
                mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
                mHandler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        mAdvPager = new ViewPager(context);
        frame.addView(mAdvPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGroup = new LinearLayout(context);
        mGroup.setOrientation(HORIZONTAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(6);
        frame.addView(mGroup, lp);
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdvPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /**
     * Converts dp to whole pixels with the screen density: 6 dp at density 2.0 gives 12.
     */
    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /** Shows the dots under the pictures (advert banners). */
    public void setShowAdvert() {
        showAdvert = true;
        mGroup.setVisibility(VISIBLE);
    }

    public ViewPager getMAdvPager() {
        return mAdvPager;
    }

    /** Shows these adverts (their img is the picture URL) and starts turning them over. */
    public void setImageResources(List<? extends advert> adverts, ImageCycleViewListener listener) {
        mListener = listener;
        mAdvert.clear();
        if (adverts != null) {
            mAdvert.addAll(adverts);
        }
        mGroup.removeAllViews();
        // The size check in the loop condition means one advert or none gets no dots at all.
        for (int i = 0; i < mAdvert.size() && mAdvert.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dp(7), dp(7));
            p.leftMargin = dp(3);
            p.rightMargin = dp(3);
            mGroup.addView(dot, p);
        }
        // After setShowAdvert the row stays visible even when it holds no dots.
        mGroup.setVisibility(showAdvert || mAdvert.size() > 1 ? VISIBLE : GONE);
        mAdvPager.setAdapter(new ImageCycleAdapter());
        // Starting at a multiple of the count lets the user swipe backwards from the first advert
        // and still lands on advert 0: with 3 adverts the pager opens on page 300, and 300 % 3 =
        // 0.
        int start = mAdvert.size() > 1 ? mAdvert.size() * 100 : 0;
        mAdvPager.setCurrentItem(start, false);
        markDot(start);
        startImageCycle();
    }

    private void markDot(int position) {
        int n = mGroup.getChildCount();
        if (n == 0) {
            return;
        }
        // Dots exist only with two or more adverts, so n is the advert count here: page 301 with 3
        // dots marks dot 1.
        int current = position % n;
        for (int i = 0; i < n; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? 0xFFFF5000 : 0x99FFFFFF);
            mGroup.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    /** Starts (again) turning the pictures over. */
    public void startImageCycle() {
        // Removing first keeps a single pending task, so calling this twice does not double the
        // pace.
        mHandler.removeCallbacks(mImageTimerTask);
        mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
    }

    /** Stops turning the pictures over (on pause). */
    public void pushImageCycle() {
        mHandler.removeCallbacks(mImageTimerTask);
    }

    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE / 2 pages make the cycling seem endless; with one advert there is
            // one page, and with none there are zero.
            return mAdvert.size() > 1 ? Integer.MAX_VALUE / 2 : mAdvert.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // ViewPager asks for items only when getCount is above zero, so this modulo never
            // divides by zero.
            final int index = position % mAdvert.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener gets the advert's index in the list, not the pager page
                        // number.
                        mListener.onImageClick(index, v);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String url = mAdvert.get(index).getImg();
            // Without a listener nothing loads the picture and the ImageView stays empty.
            if (mListener != null) {
                mListener.displayImage(url, imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Taps on a picture; displayImage loads a picture into its view (by default with Glide).
     */
    public static abstract class ImageCycleViewListener {

        /**
         * Default loader; a subclass can override it to load pictures another way.
         */
        public void displayImage(String imageURL, ImageView imageView) {
            Glide.with(imageView.getContext()).load(imageURL).into(imageView);
        }

        public abstract void onImageClick(int position, View imageView);
    }
}

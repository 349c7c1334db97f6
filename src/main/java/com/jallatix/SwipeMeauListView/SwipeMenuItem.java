/*
 * Describes one swipe-menu button. MenuRow turns the icon and background into an ImageView and
 * adds the width to the row's swipe distance.
 */
package com.jallatix.SwipeMeauListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, icon and width in pixels.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    private Drawable icon;
    /**
     * Width in pixels, 0 until set; a button with width 0 takes no room.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(int resId) {
        // Resolves the resource at once through the context given to the constructor.
        background = mContext.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setIcon(int resId) {
        icon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}

package com.jallatix.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The holder of an arc menu's items, which MyAnimations spreads over a quarter circle: the arc's
 * radius in dp, the quadrant (flagX, flagY: 1 or -1 each) and the state (5 folded, 6 open).
 */
public class MenuItemView extends RelativeLayout {

    private final int radius = 105;
    private final int flagX = 1;
    private final int flagY = 1;
    private int status = 5;

    public MenuItemView(Context context) {
        super(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getRadius() {
        return radius;
    }

    public int getFlagX() {
        return flagX;
    }

    public int getFlagY() {
        return flagY;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

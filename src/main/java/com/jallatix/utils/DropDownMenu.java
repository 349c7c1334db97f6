/*
 * Builds a vertical layout: a tab row above a grey frame that holds all the option views, and
 * setDropDownMenu fills both so that tab i is tied to the frame's child i. current_tab_position
 * tracks the open tab. switchMenu opens a tab or toggles it and highlights the open tab. closeMenu
 * restores the tab's colour, hides the frame and clears the position. setTabText relies on that
 * position to relabel the open tab after a choice.
 */
package com.jallatix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs; a tap on a tab opens its option list below the row (a second tap, or
 * closeMenu, closes it).
 */
public class DropDownMenu extends LinearLayout {

    private final LinearLayout tabMenuView;
    private final FrameLayout popupMenuViews;
    /**
     * -1 means no tab is open; any other value is the index of the open tab and of its option
     * view.
     */
    private int current_tab_position = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(0xFFFFFFFF);
        addView(tabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupMenuViews = new FrameLayout(context);
        popupMenuViews.setBackgroundColor(0x88888888);
        popupMenuViews.setVisibility(GONE);
        // A tap on the grey area that no option view takes closes the menu.
        popupMenuViews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        addView(popupMenuViews, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** One tab per text, paired by index with the option view it opens. */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews) {
        // Clearing both rows lets the method be called again with new tabs without leaving stale
        // views behind.
        tabMenuView.removeAllViews();
        popupMenuViews.removeAllViews();
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabTexts.size(); i++) {
            final TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(0xFF333333);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(tab);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            tabMenuView.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        // The views must come in the same order as the texts; a tab with no view at its index
        // opens an empty frame.
        for (View v : popupViews) {
            v.setVisibility(GONE);
            popupMenuViews.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void switchMenu(View target) {
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            if (tabMenuView.getChildAt(i) == target) {
                // A second tap on the open tab closes it. Otherwise this tab opens and only its
                // option view is shown: tapping tab 2 shows child 2 and hides the rest.
                if (current_tab_position == i) {
                    closeMenu();
                } else {
                    current_tab_position = i;
                    popupMenuViews.setVisibility(VISIBLE);
                    for (int j = 0; j < popupMenuViews.getChildCount(); j++) {
                        popupMenuViews.getChildAt(j).setVisibility(j == i ? VISIBLE : GONE);
                    }
                    ((TextView) tabMenuView.getChildAt(i)).setTextColor(0xFFFF5000);
                }
            } else {
                ((TextView) tabMenuView.getChildAt(i)).setTextColor(0xFF333333);
            }
        }
    }

    /** The open tab shows text; the others their header again. */
    public void setTabText(String text, List<String> headers) {
        // headers needs one entry per tab; with nothing open, every tab gets its header back.
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            ((TextView) tabMenuView.getChildAt(i)).setText(i == current_tab_position ? text : headers.get(i));
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    public void closeMenu() {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(0xFF333333);
            popupMenuViews.setVisibility(GONE);
            current_tab_position = -1;
        }
    }
}

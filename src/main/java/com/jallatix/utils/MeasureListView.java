package com.jallatix.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list inside a ScrollView whose height {@link ViewHeight} sets from its rows.
 */
public class MeasureListView extends MyListView {

    public MeasureListView(Context context) {
        super(context);
    }

    public MeasureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

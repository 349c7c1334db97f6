/*
 * Measures a ListView with an unbounded height limit, so it lays out every row and reports their
 * total height.
 */
package com.jallatix.kuaidi100.kdSearchView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows at full height, for use inside a ScrollView.
 */
public class KudiNoScrollListview extends ListView {

    public KudiNoScrollListview(Context context) {
        super(context);
    }

    public KudiNoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KudiNoScrollListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size must fit in 30 bits;
        // MAX_VALUE >> 2 is the largest such value.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

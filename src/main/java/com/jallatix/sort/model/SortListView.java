/*
 * A ListView subclass that adds no behaviour; both constructors forward to ListView, for creation
 * in code and from XML.
 */
package com.jallatix.sort.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SortListView extends ListView {
    public SortListView(Context context) {
        super(context);
    }

    public SortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

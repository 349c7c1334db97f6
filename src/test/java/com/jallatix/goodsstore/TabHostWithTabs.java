package com.jallatix.goodsstore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost keeps tab indicators off the TabWidget, where the tab screens style them;
 * this puts each added tab's indicator on the screen's TabWidget as a real TabHost does.
 */
@Implements(TabHost.class)
public class TabHostWithTabs extends ShadowTabHost {

    @Override
    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
        // The indicator keeps the layout parameters it was inflated with (its share of the bar).
        ViewGroup.LayoutParams params = indicator == null ? null : indicator.getLayoutParams();
        super.addTab(spec);
        if (indicator != null && getTabWidget() != null) {
            if (indicator.getParent() instanceof ViewGroup) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
            if (params != null) {
                indicator.setLayoutParams(params);
            }
            getTabWidget().addView(indicator);
        }
    }
}

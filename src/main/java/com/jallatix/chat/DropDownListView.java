package com.jallatix.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.yunzhonggou.yiwukan.R;

/**
 * The conversation's list: pulling it down at its top (the oldest row shown) loads older
 * messages. The header shows "loading" from the pull until the owner calls onDropDownComplete.
 */
public class DropDownListView extends ListView {

    public interface OnDropDownListener {
        void onDropDown();
    }

    private OnDropDownListener onDropDownListener;
    private View headerLayout;
    private boolean isDropDowning = false;
    private float downY = -1;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        headerLayout = LayoutInflater.from(context).inflate(R.layout.drop_down_list_header, this, false);
        headerLayout.findViewById(R.id.drop_down_list_header_progress).setVisibility(View.GONE);
        addHeaderView(headerLayout, null, false);
    }

    public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
        this.onDropDownListener = onDropDownListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A pull of more than the header's height (at least 30dp) at the top loads older rows.
                float pull = Math.max(getHeaderHeight(), 30 * getResources().getDisplayMetrics().density);
                if (downY >= 0 && ev.getY() - downY > pull && isAtTop()) {
                    onDropDown();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** The oldest row (or the header above it) is the first one shown. */
    private boolean isAtTop() {
        return getFirstVisiblePosition() <= getHeaderViewsCount();
    }

    private void onDropDown() {
        if (!isDropDowning && onDropDownListener != null) {
            isDropDowning = true;
            headerLayout.findViewById(R.id.drop_down_list_header_progress).setVisibility(View.VISIBLE);
            onDropDownListener.onDropDown();
        }
    }

    /** Ends the loading the pull started. */
    public void onDropDownComplete() {
        isDropDowning = false;
        headerLayout.findViewById(R.id.drop_down_list_header_progress).setVisibility(View.GONE);
    }

    public int getHeaderHeight() {
        return headerLayout.getHeight();
    }
}

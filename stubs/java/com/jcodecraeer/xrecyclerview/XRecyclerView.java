/*
 * Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView: a RecyclerView with pull-to-refresh
 * and load-more. Its adapter is wrapped: row 0 is the refresh header, then the added header views,
 * then the adapter's rows, then the load-more footer (when load-more is on), so positions count
 * the refresh header as in XRecyclerView. onLoadMore fires when scrolling stops at the end;
 * onRefresh on a pull down at the top, setRefreshing(true) or refresh().
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER = 10002;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headerViews = new ArrayList<View>();
    private final LinearLayout refreshHeader;
    private final ImageView arrow;
    private final TextView refreshText;
    private final TextView footer;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private View emptyView;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private float lastY = -1;
    private float pulled;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
            showEmptyView();
        }

        // Positions are passed on as given: the callers count the refresh header.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
            showEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            showEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        // The refresh header holds only an arrow image and a text, whereas XRecyclerView's own
        // header also shows a progress indicator and the last refresh time.
        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        arrow = new ImageView(context);
        refreshHeader.addView(arrow);
        refreshText = new TextView(context);
        refreshText.setPadding(pad, pad, pad, pad);
        refreshText.setText("下拉刷新");
        refreshHeader.addView(refreshText);
        // The footer is a plain text with no progress indicator, unlike XRecyclerView's
        // loading-more footer.
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.setVisibility(GONE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** The indicator style: the stand-in shows one plain indicator for all styles. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The indicator style: the stand-in shows one plain indicator for all styles. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        arrow.setImageResource(resId);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
        showEmptyView();
    }

    private void showEmptyView() {
        if (emptyView != null && wrapAdapter != null) {
            boolean empty = wrapAdapter.adapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    /** Shows the refresh header and calls onRefresh (when a listener is set and pull is on). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && pullRefreshEnabled && loadingListener != null) {
            startRefresh();
        }
    }

    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            startRefresh();
        }
    }

    private void startRefresh() {
        refreshing = true;
        refreshText.setText("正在刷新...");
        setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingListener.onRefresh();
    }

    /**
     * The header closes at once here, whereas XRecyclerView's header first shows a done state and
     * closes after a short delay.
     */
    public void refreshComplete() {
        refreshing = false;
        refreshText.setText("下拉刷新");
        setHeaderHeight(0);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        if (!noMore) {
            footer.setVisibility(GONE);
        }
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footer.setText("没有更多了");
        footer.setVisibility(noMore ? VISIBLE : GONE);
    }

    /**
     * The header height jumps straight to the given value, whereas XRecyclerView's own refresh
     * header animates its height.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(observer);
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(observer);
        showEmptyView();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || loadingListener == null || lm == null || loadingData || !loadingMoreEnabled
                || noMore || refreshing) {
            return;
        }
        int last;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else {
            last = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        if (lm.getChildCount() > 0 && last >= lm.getItemCount() - 1 && lm.getItemCount() > lm.getChildCount()) {
            loadingData = true;
            footer.setText("正在加载...");
            footer.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            boolean onTop = refreshHeader.getParent() != null;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    pulled = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY == -1) {
                        lastY = e.getRawY();
                    }
                    float dy = e.getRawY() - lastY;
                    lastY = e.getRawY();
                    if (onTop && (dy > 0 || pulled > 0)) {
                        pulled = Math.max(0, pulled + dy / 2);
                        setHeaderHeight((int) pulled);
                        if (pulled > 0) {
                            return false;
                        }
                    }
                    break;
                default:
                    lastY = -1;
                    if (onTop && pulled > refreshText.getHeight()) {
                        pulled = 0;
                        startRefresh();
                    } else if (pulled > 0) {
                        pulled = 0;
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /** A divider drawn above each of the adapter's rows after the first (vertical lists). */
    public class DividerItemDecoration extends ItemDecoration {
        private final Drawable divider;

        public DividerItemDecoration(Drawable divider) {
            this.divider = divider;
        }

        private boolean divides(View child, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(child);
            return wrapAdapter != null && wrapAdapter.isItem(position) && position > wrapAdapter.offset();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            if (divides(view, parent)) {
                outRect.top = divider.getIntrinsicHeight();
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (divides(child, parent)) {
                    int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                    divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                            parent.getWidth() - parent.getPaddingRight(), bottom);
                    divider.draw(c);
                }
            }
        }
    }

    private static final class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /** The adapter with the refresh header, header views and footer around its rows. */
    private final class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int offset() {
            return 1 + headerViews.size();
        }

        private boolean isItem(int position) {
            return position >= offset() && position < offset() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER + position - 1;
            }
            if (isItem(position)) {
                return adapter.getItemViewType(position - offset());
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? adapter.getItemId(position - offset()) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleHolder(detached(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(detached(footer));
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                return new SimpleHolder(detached(headerViews.get(viewType - TYPE_HEADER)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        private View detached(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isItem(position)) {
                adapter.onBindViewHolder(holder, position - offset());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isItem(position)) {
                adapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) lm;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isItem(position) ? 1 : grid.getSpanCount();
                    }
                });
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && !isItem(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            if (!(holder instanceof SimpleHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof SimpleHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SimpleHolder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }
}

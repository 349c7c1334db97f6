/*
 * Adds one footer row after the rows of an inner adapter, and uses the binding of that footer to
 * trigger paged loading. When the footer binds while no load is running and none has failed or run
 * out, it calls OnLoad.load with the next page index and a callback. The caller appends rows to
 * the inner adapter, then reports success or failure. Success that adds no rows marks the end, and
 * nothing in this class clears mFailed once it is set. View types, holders and binding for every
 * other row go straight to the inner adapter.
 */
package com.jallatix.third.Recylerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps an adapter and adds a "loading" row at its end: when that row comes into view, the next
 * page is asked for; the callback tells whether it came.
 */
public class LoadMoreAdapterWrapper extends BaseRAdapter<Object> {

    public interface OnLoad {
        void load(int pagePosition, int pageSize, ILoadCallback callback);
    }

    public interface ILoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Footer view type; an inner adapter that also returned Integer.MAX_VALUE would have its rows
     * built as footers.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;
    /**
     * Passed to every load call; the wrapper only checks whether a page added any rows, not how
     * many.
     */
    private static final int PAGE_SIZE = 20;

    private final BaseRAdapter mAdapter;
    private final OnLoad mOnLoad;
    /**
     * Zero-based page index, raised after each successful load, the last empty one included.
     */
    private int mPagePosition = 0;
    /**
     * Blocks a second load while one is running, because the footer can rebind several times
     * before the callback arrives.
     */
    private boolean mLoading;
    private boolean mFailed;
    private boolean mNoMore;

    public LoadMoreAdapterWrapper(BaseRAdapter adapter, OnLoad onLoad) {
        mAdapter = adapter;
        mOnLoad = onLoad;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, which is always present. With an empty inner adapter only
        // the footer shows, so page 0 is requested on the first bind.
        return mAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's position equals the inner count, so after 20 rows it sits at position 20.
        return position == mAdapter.getItemCount() ? TYPE_FOOTER : mAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        // Non-footer holders come from the inner adapter, and that same adapter binds them below.
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            mAdapter.onBindViewHolder(holder, position);
            return;
        }
        ((TextView) holder.itemView).setText(mFailed ? "加载失败" : mNoMore ? "没有更多了" : "正在加载...");
        if (mLoading || mFailed || mNoMore) {
            return;
        }
        mLoading = true;
        // Snapshot of the inner count, so onSuccess can tell whether anything was appended: 20
        // rows before and 20 after means there are no more pages.
        final int countBefore = mAdapter.getItemCount();
        // The callbacks change adapter state and notify the RecyclerView, so the caller must
        // invoke them on the main thread.
        mOnLoad.load(mPagePosition, PAGE_SIZE, new ILoadCallback() {
            @Override
            public void onSuccess() {
                mLoading = false;
                if (mAdapter.getItemCount() == countBefore) {
                    mNoMore = true;
                }
                mPagePosition++;
                // A full refresh, because both the appended rows and the footer text changed.
                // Rebinding the footer then requests the next page, unless mNoMore is set.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                mLoading = false;
                mFailed = true;
                // Only the footer row changes, at the position of the inner count, to show the
                // failure text.
                notifyItemChanged(mAdapter.getItemCount());
            }
        });
    }
}

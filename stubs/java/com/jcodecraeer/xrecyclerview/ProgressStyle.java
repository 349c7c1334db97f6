/*
 * Stand-in for XRecyclerView's ProgressStyle: the names of the refresh/load-more indicator styles
 * (the stand-in shows one plain indicator for all).
 */
package com.jcodecraeer.xrecyclerview;

public final class ProgressStyle {
    public static final int BallRotate = 7;

    private ProgressStyle() {
    }
}

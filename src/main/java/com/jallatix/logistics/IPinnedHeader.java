package com.jallatix.logistics;

import android.view.View;

/**
 * 定义列表中悬停的顶部的接口
 */
public interface IPinnedHeader {
    /** 隐藏 */
    int PINNED_HEADER_GONE = 0;
    /** 可见 */
    int PINNED_HEADER_VISIBLE = 1;
    /** 推 */
    int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * 获取标头状态。
     * @param position		当前顶行的位置
     * @return 	{@link #PINNED_HEADER_GONE}, {@link #PINNED_HEADER_VISIBLE},
     * {@link #PINNED_HEADER_PUSHED_UP}
     */
    int getPinnedHeaderState(int position);

    /**
     * 配置悬停的标头。
     * @param header	视图，应该被更新
     * @param alpha   透明度值
     */
    void configurePinnedHeader(View header, int alpha);
}

/*
 * A pull-to-refresh layout with load-more off, where content follows the finger one to one and
 * bounces back in 200 ms.
 */
package com.xxx.mipan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Describe : 预设参数的刷新布局
 */
public final class XRefreshView extends SmartRefreshLayout {

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDragRate(1.0F);
        setEnableRefresh(true);
        setEnableLoadMore(false);
        setEnableOverScrollBounce(true);
        setReboundDuration(200);
    }
}

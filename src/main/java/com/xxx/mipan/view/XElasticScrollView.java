/*
 * A pure scroll layout with refresh and load-more off, giving content a stiff elastic bounce that
 * springs back in 500 ms.
 */
package com.xxx.mipan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Describe : 弹性滚动布局
 */
public final class XElasticScrollView extends SmartRefreshLayout {

    public XElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At 0.1, content moves 10 px for every 100 px dragged.
        setDragRate(0.1F);
        setEnableRefresh(false);
        setEnableLoadMore(false);
        setEnableOverScrollBounce(true);
        setEnablePureScrollMode(true);
        setReboundDuration(500);
    }
}

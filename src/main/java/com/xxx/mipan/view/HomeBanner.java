/*
 * A banner view whose height is set from its width at a 3.5 to 1 ratio, ignoring the height the
 * parent asks for.
 */
package com.xxx.mipan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.youth.banner.Banner;

/**
 * Describe : 首页banner，自定义宽高比
 */
public final class HomeBanner extends Banner {

    public HomeBanner(Context context) {
        this(context, null);
    }

    public HomeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width of 1080 px gives (int)(1080 / 3.5) = 308 px, truncated, passed as EXACTLY
        // whatever the incoming height mode.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) * (1 / 3.5F)), View.MeasureSpec.EXACTLY));
    }
}

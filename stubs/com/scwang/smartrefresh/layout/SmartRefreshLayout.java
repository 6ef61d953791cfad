// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves; members
// the app calls only. It holds one content view. Pulling the content past its top or bottom edge
// moves it by the drag rate; let go, it springs back in the rebound duration, or, pulled down past
// the header height with refresh on, it stays open on a spinner and refreshes until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final int headerHeight;
    private final ProgressBar header;
    private float dragRate = 0.5f;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableOverScrollBounce = true;
    private boolean enablePureScrollMode;
    private int reboundDuration = 300;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        int spinner = (int) (36 * density);
        header = new ProgressBar(context);
        header.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(spinner, spinner, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (headerHeight - spinner) / 2;
        addView(header, params); // first child, so the content added from the layout is drawn over it
    }

    public void setDragRate(float rate) {
        dragRate = rate;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setEnableOverScrollBounce(boolean enabled) {
        enableOverScrollBounce = enabled;
    }

    public void setEnablePureScrollMode(boolean enabled) {
        enablePureScrollMode = enabled;
    }

    public void setReboundDuration(int duration) {
        reboundDuration = duration;
    }

    @Override
    public RefreshLayout setOnRefreshListener(@Nullable OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    /** Opens the header and calls onRefresh, unless refresh is off or already running. */
    @Override
    public boolean autoRefresh() {
        if (refreshing || !canRefresh()) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        refreshing = false;
        moveTo(0);
        return this;
    }

    private boolean canRefresh() {
        return enableRefresh && !enablePureScrollMode;
    }

    private void startRefresh() {
        refreshing = true;
        moveTo(headerHeight);
        // onRefresh runs at once, while the header is still animating open; in the library it runs
        // once the header has opened.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void moveTo(float offset) {
        View content = content();
        if (content == null) {
            return;
        }
        if (offset > 0) {
            header.setVisibility(VISIBLE);
        }
        content.animate().translationY(offset).setDuration(reboundDuration)
                .withEndAction(() -> header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE)).start();
    }

    /** A pull starts where the content cannot scroll further that way and that edge may be pulled. */
    private boolean startsPull(float dy) {
        View content = content();
        if (refreshing || content == null || Math.abs(dy) <= touchSlop) {
            return false;
        }
        boolean bounce = enableOverScrollBounce || enablePureScrollMode;
        // A pull up only bounces: nothing here loads more, whereas the library calls its load-more
        // listener when the footer is pulled open.
        return dy > 0 ? !content.canScrollVertically(-1) && (enableRefresh || bounce)
                : !content.canScrollVertically(1) && (enableLoadMore || bounce);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = startsPull(event.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging) {
                    dragging = startsPull(dy);
                }
                if (dragging && content != null) {
                    content.animate().cancel();
                    // The content follows the finger linearly with no limit; the library damps the
                    // pull so it eases toward a maximum drag height.
                    content.setTranslationY(dy * dragRate);
                    header.setVisibility(dy > 0 && canRefresh() ? VISIBLE : INVISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && content != null) {
                    dragging = false;
                    if (content.getTranslationY() >= headerHeight && canRefresh()) {
                        startRefresh();
                    } else {
                        moveTo(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
// the refresh calls the app makes.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(@Nullable OnRefreshListener listener);

    boolean autoRefresh();

    RefreshLayout finishRefresh(boolean success);
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad), which only JitPack serves:
// the view type of each item and the layout registered for each type.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import java.util.List;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    /**
     * A null item reaches getItemType here; the library gives such an item a default view type
     * instead.
     */
    public final int getDefItemViewType(List<T> data, int position) {
        return getItemType(data.get(position));
    }

    /** The layout of a type; 0 (not registered) fails to inflate. */
    public final @LayoutRes int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    public void registerItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }
}

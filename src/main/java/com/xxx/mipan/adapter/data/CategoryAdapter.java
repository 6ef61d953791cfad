/*
 * List adapter that binds each album category to one item row by writing the category title into
 * that row's text view.
 */
package com.xxx.mipan.adapter.data;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mipan.hgshequ.R;
import com.xxx.networklibrary.response.AlbumCategoryInfo;

/**
 * 分类
 */
public final class CategoryAdapter extends BaseQuickAdapter<AlbumCategoryInfo, BaseViewHolder> {
    public CategoryAdapter() {
        // Passing null as the data list starts the adapter with no items.
        super(R.layout.item_category, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AlbumCategoryInfo albumCategoryInfo) {
        TextView categoryView;
        // Binding is skipped when the holder or its text view is missing. A null item sets the
        // text to null, which clears any title left from a recycled row.
        if (!(baseViewHolder == null || (categoryView = baseViewHolder.getView(R.id.tv_category)) == null)) {
            categoryView.setText(albumCategoryInfo == null ? null : albumCategoryInfo.getCate_title());
        }
    }
}

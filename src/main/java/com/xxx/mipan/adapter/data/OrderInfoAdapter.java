/*
 * List adapter that shows each order detail as one key-value row, using the item's title as the
 * key and its value as the value.
 */
package com.xxx.mipan.adapter.data;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mipan.hgshequ.R;
import com.xxx.mipan.view.KeyValueView;
import com.xxx.networklibrary.response.KeyValueInfo;

/**
 * 订单信息
 */
public final class OrderInfoAdapter extends BaseQuickAdapter<KeyValueInfo, BaseViewHolder> {
    public OrderInfoAdapter() {
        // Passing null as the data list starts the adapter with no items.
        super(R.layout.item_order_info, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, KeyValueInfo keyValueInfo) {
        KeyValueView keyValueView;
        // Does nothing if the holder or its key-value view is absent. For a null item, both the
        // key and the value are set to null, so no stale text remains.
        if (!(baseViewHolder == null || (keyValueView = baseViewHolder.getView(R.id.key_value_view)) == null)) {
            keyValueView.setKeyText(keyValueInfo == null ? null : keyValueInfo.getTitle());
            keyValueView.setValueText(keyValueInfo == null ? null : keyValueInfo.getValue());
        }
    }
}

/*
 * List adapter for withdrawal records. Each row shows the withdrawal type, the creation time
 * formatted as a date and time, and the amount passed through AmountUtil. Each of the three views
 * is bound on its own and skipped if it cannot be found, so one missing view does not block the
 * others.
 */
package com.xxx.mipan.adapter.data;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mipan.hgshequ.R;
import com.xxx.common.util.DateFormatter;
import com.xxx.mipan.utils.AmountUtil;
import com.xxx.networklibrary.response.WithdrawCashInfo;

/**
 * 提现记录
 */
public final class WithdrawCashRecordsAdapter extends BaseQuickAdapter<WithdrawCashInfo, BaseViewHolder> {
    public WithdrawCashRecordsAdapter() {
        super(R.layout.item_withdraw_cash_records, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrawCashInfo withdrawCashInfo) {
        Long seconds;
        TextView valueView;
        TextView timeView;
        TextView typeView;
        if (!(baseViewHolder == null || (typeView = baseViewHolder.getView(R.id.tv_type)) == null)) {
            typeView.setText(withdrawCashInfo == null ? null : withdrawCashInfo.getReflect_type());
        }
        if (!(baseViewHolder == null || (timeView = baseViewHolder.getView(R.id.tv_time)) == null)) {
            if (withdrawCashInfo == null) {
                seconds = null;
            } else {
                // create_at is read as whole seconds. A missing or non-numeric value becomes null
                // instead of throwing an exception during binding.
                try {
                    String createAt = withdrawCashInfo.getCreate_at();
                    seconds = createAt == null ? null : Long.parseLong(createAt);
                } catch (Exception e) {
                    seconds = null;
                }
            }
            // Seconds are scaled to milliseconds, so 1600000000 becomes 1600000000000. A null time
            // falls back to 0, which means the formatter receives the epoch start.
            timeView.setText(DateFormatter.INSTANCE.formatDateTime(seconds == null ? 0 : seconds * 1000));
        }
        if (!(baseViewHolder == null || (valueView = baseViewHolder.getView(R.id.tv_value)) == null)) {
            // The reflect price is handed to AmountUtil unchanged, including when it is null.
            valueView.setText(AmountUtil.INSTANCE.formatAmount2(withdrawCashInfo == null ? null : withdrawCashInfo.getReflect_price()));
        }
    }
}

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
        Long l;
        TextView textView;
        TextView textView2;
        TextView textView3;
        // Each field is bound only when the holder and its own view exist, so a missing view skips
        // just that field.
        if (!(baseViewHolder == null || (textView3 = (TextView) baseViewHolder.getView(R.id.tv_type)) == null)) {
            textView3.setText(withdrawCashInfo == null ? null : withdrawCashInfo.getReflect_type());
        }
        if (!(baseViewHolder == null || (textView2 = (TextView) baseViewHolder.getView(R.id.tv_time)) == null)) {
            DateFormatter dateFormatter = DateFormatter.INSTANCE;
            if (withdrawCashInfo == null) {
                l = null;
            } else {
                // A non-numeric create_at is caught and treated like a missing one, rather than
                // failing the whole row.
                try {
                    String create_at = withdrawCashInfo.getCreate_at();
                    l = create_at == null ? null : Long.valueOf(Long.parseLong(create_at));
                } catch (Exception unused) {
                    l = null;
                }
            }
            // The parsed value is scaled by 1000, e.g. "1700000000" becomes 1700000000000. A
            // missing or unparsable time formats 0 instead.
            textView2.setText(dateFormatter.formatDateTime(l == null ? 0 : l.longValue() * 1000));
        }
        if (!(baseViewHolder == null || (textView = (TextView) baseViewHolder.getView(R.id.tv_value)) == null)) {
            textView.setText(AmountUtil.INSTANCE.formatAmount2(withdrawCashInfo == null ? null : withdrawCashInfo.getReflect_price()));
        }
    }
}

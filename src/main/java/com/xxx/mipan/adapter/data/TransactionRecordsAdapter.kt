/*
 * Binds transaction rows: title, nickname, time and a signed, colored amount. Timestamps and
 * prices arrive as strings and are parsed inside try blocks, so a value that does not parse shows
 * as zero instead of failing the bind.
 */
package com.xxx.mipan.adapter.data

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.common.util.DateFormatter
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.utils.AmountUtil
import com.xxx.networklibrary.response.TransactionInfo

/**
 * 交易记录适配器
 */
class TransactionRecordsAdapter : BaseQuickAdapter<TransactionInfo, BaseViewHolder>(R.layout.item_transaction_records, null) {

    override fun convert(helper: BaseViewHolder?, item: TransactionInfo?) {
        helper?.getView<TextView>(R.id.tv_album_title)?.apply {
            text = item?.album_title
        }

        helper?.getView<TextView>(R.id.tv_nickname)?.apply {
            text = item?.nickname
            // VIP and VIDEO orders hide the nickname but keep its space, and ALBUM shows it. Any
            // other type leaves the visibility as it was.
            item?.type.apply {
                if (this == OrderType.VIP.code || this == OrderType.VIDEO.code) visibility = View.INVISIBLE
                else if (this == OrderType.ALBUM.code) visibility = View.VISIBLE
            }
        }

        helper?.getView<TextView>(R.id.tv_time)?.apply {
            // create_at is read as seconds and scaled to milliseconds, so "60" becomes 60000. A
            // missing or unparsable value leaves 0.
            var time = 0L
            try {
                item?.apply {
                    time = create_at?.toLong()?: 0
                }
                time *= 1000
            } catch (e: Exception) {}
            text = DateFormatter.formatDateTime(time)
        }

        // The parsed price only decides the sign and the color; the text itself is formatted from
        // the raw price string.
        var amount = 0.0

        item?.apply {
            amount = try {
                price?.toDouble()?: 0.0
            } catch (e: Exception) {
                0.0
            }
        }

        helper?.getView<TextView>(R.id.tv_value)?.apply {
            // Zero and positive amounts get a leading plus and the first color. Negative amounts
            // get no added sign and the second color.
            text = String.format("%s%s", if (amount >= 0) "+" else "", AmountUtil.formatAmount2(item?.price))
            setTextColor(Color.parseColor(if (amount >= 0) "#5300FF" else "#FF006F"))
        }
    }
}

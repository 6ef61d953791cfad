/*
 * Binds SellInfo sale records into item_my_sell as text only: the album title, the buyer's
 * nickname inserted into a localized format, and the sale's date and time.
 */
package com.xxx.mipan.adapter.data

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.common.util.DateFormatter
import com.xxx.networklibrary.response.SellInfo

class MySellAdapter(private val context: Context) : BaseQuickAdapter<SellInfo, BaseViewHolder>(R.layout.item_my_sell, null) {

    override fun convert(helper: BaseViewHolder?, item: SellInfo?) {
        helper?.getView<TextView?>(R.id.tv_title)?.text = item?.album_title

        helper?.getView<TextView?>(R.id.tv_nickname)?.text = String.format(context.getString(R.string.mine_my_sell_page_buy_username), item?.buy_nickname)

        helper?.getView<TextView?>(R.id.tv_time)?.let {
            // A null or non-numeric create_at falls back to 0 before the seconds are multiplied
            // into milliseconds.
            var timeLong = 0L
            try {
                timeLong = item?.create_at?.toLong() ?: 0
            } catch (e: Exception) {
            }
            timeLong *= 1000
            it.text = DateFormatter.formatDateTime(timeLong)
        }
    }
}

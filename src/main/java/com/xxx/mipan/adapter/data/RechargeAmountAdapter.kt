/*
 * Shows recharge amounts as a single-choice list of checkboxes and reports the chosen amount
 * together with a currency symbol. The choice is kept twice: in each item's isChose flag, which
 * drives the checkbox, and in the checkedItem field. setNewData preselects the first entry, and
 * onItemChildClick moves the choice when a checkbox is tapped; both notify the registered
 * listener. The listener has to be set before setNewData, or the initial choice is never reported
 * to it.
 */
package com.xxx.mipan.adapter.data

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.networklibrary.response.RechargeAmountListInfo

class RechargeAmountAdapter(private val context: Context, private val currencyCode: String?)
    : BaseQuickAdapter<RechargeAmountListInfo.RechargeAmountInfo, BaseViewHolder>(R.layout.item_recharge_amount, null), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Last chosen item. It stays null until setNewData gets a non-empty list or a checkbox is
     * tapped, and an empty or null list does not clear it.
     */
    private var checkedItem: RechargeAmountListInfo.RechargeAmountInfo? = null
    private var checkedChangedListener: OnCheckedChangedListener? = null

    init {
        // Registers the adapter itself so that checkbox taps, registered in convert, reach
        // onItemChildClick.
        onItemChildClickListener = this
    }

    fun getCheckedItem(): RechargeAmountListInfo.RechargeAmountInfo? {
        return checkedItem
    }

    private fun getCurrencySymbol(): String? {
        // CNY and USD map to their string resources. Any other code, including null, is returned
        // unchanged, so a null code prints as "null" in convert's label.
        return when (currencyCode) {
            "CNY" -> {
                context.getString(R.string.public_symbol_cny)
            }
            "USD" -> {
                context.getString(R.string.public_symbol_usd)
            }
            else -> {
                currencyCode
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: RechargeAmountListInfo.RechargeAmountInfo?) {
        helper?.addOnClickListener(R.id.cb_amount)
        helper?.getView<AppCompatCheckBox>(R.id.cb_amount)?.apply {
            // The price comes first and the symbol after it. For example, price 30 with CNY gives
            // 30 followed by the CNY symbol resource.
            text = String.format("%s%s", item?.price, getCurrencySymbol())
            isChecked = item?.isChose ?: false
        }
    }

    fun setOnCheckedChangedListener(listener: OnCheckedChangedListener) {
        checkedChangedListener = listener
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Every flag is cleared first so that only the tapped item stays chosen, and
        // notifyDataSetChanged rebinds the rows that were unchecked.
        for (info in data) {
            info.isChose = false
        }
        notifyDataSetChanged()
        // The tapped row's item is flagged and rebound so that its checkbox shows as checked.
        val rechargeAmountInfo = adapter?.getItem(position) as RechargeAmountListInfo.RechargeAmountInfo
        rechargeAmountInfo.isChose = true
        notifyItemChanged(position)
        checkedItem = rechargeAmountInfo
        checkedChangedListener?.onCheckedChanged(rechargeAmountInfo, getCurrencySymbol())
    }

    override fun setNewData(newData: MutableList<RechargeAmountListInfo.RechargeAmountInfo>?) {
        newData?.apply {
            // Only a non-empty list gets a preselected item. The flag is set before
            // super.setNewData, so the first bind already shows it checked.
            if (isNotEmpty()) {
                first().apply {
                    isChose = true
                    checkedItem = this
                    checkedChangedListener?.onCheckedChanged(this, getCurrencySymbol())
                }
            }
        }
        super.setNewData(newData)
    }

    interface OnCheckedChangedListener {
        fun onCheckedChanged(checkedItem: RechargeAmountListInfo.RechargeAmountInfo?, symbol: String?)
    }
}

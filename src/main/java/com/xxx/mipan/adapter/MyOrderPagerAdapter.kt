/*
 * Backs a two-page pager of order records: page 0 shows unpaid orders and page 1 paid ones, each a
 * MyOrderRecordFragment built from the code of an OrderStatusEnum value.
 */
package com.xxx.mipan.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.OrderStatusEnum
import com.xxx.mipan.fragment.MyOrderRecordFragment

/**
 * 我的订单Adapter
 */
class MyOrderPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Any position other than 1, including 0, maps to NON_PAYMENT, which keeps each page
        // matching its title in getPageTitle.
        val status = when (position) {
            1 -> OrderStatusEnum.PAYMENT
            else -> OrderStatusEnum.NON_PAYMENT
        }
        return MyOrderRecordFragment.newInstance(status.code)
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.mine_my_order_page_unpaid)
            1 -> context.getString(R.string.mine_my_order_page_paid)
            else -> null
        }
    }

}

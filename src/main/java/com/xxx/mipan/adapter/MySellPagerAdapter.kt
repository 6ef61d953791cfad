/*
 * Backs the two-page pager of sell records: position 0 holds a MySellFragment for NON_PAYMENT and
 * position 1 one for PAYMENT, passing the status code to newInstance.
 */
package com.xxx.mipan.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.OrderStatusEnum
import com.xxx.mipan.fragment.MySellFragment

/**
 * 我的售卖Adapter
 */
class MySellPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // The title order in getPageTitle, unpaid then paid, depends on this mapping; swapping a
        // branch would label each page with the other status.
        val status = when (position) {
            1 -> OrderStatusEnum.PAYMENT
            else -> OrderStatusEnum.NON_PAYMENT
        }
        return MySellFragment.newInstance(status.code)
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.mine_my_sell_page_unpaid)
            1 -> context.getString(R.string.mine_my_sell_page_paid)
            else -> null
        }
    }

}

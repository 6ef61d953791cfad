/*
 * Serves the six wallet transaction tabs from fixed fields, one TransactionRecordsFragment per
 * TransactionRecordPosition. getItem hands out the field for a position, instantiateItem
 * overwrites that field with whichever fragment the framework actually attaches, and releaseAll
 * calls releaseReferences on all six fields. Because instantiateItem runs before a page is shown,
 * each field tracks the attached page once that page has been instantiated; a page never
 * instantiated keeps the instance created with the adapter.
 */
package com.xxx.mipan.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.TransactionRecordPosition
import com.xxx.mipan.fragment.TransactionRecordsFragment

class TransactionRecordsPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    /**
     * All six fragments are created eagerly with the adapter. getItem returns these same instances
     * rather than new ones; instantiateItem swaps in the pages the fragment manager restores.
     */
    private var allFragment = TransactionRecordsFragment.newInstance(TransactionRecordPosition.ALL)
    private var comeInFragment =
        TransactionRecordsFragment.newInstance(TransactionRecordPosition.COME_IN)
    private var rebateFragment =
        TransactionRecordsFragment.newInstance(TransactionRecordPosition.REBATE)
    private var rechargeFragment =
        TransactionRecordsFragment.newInstance(TransactionRecordPosition.RECHARGE)
    private var withdrawCashFragment =
        TransactionRecordsFragment.newInstance(TransactionRecordPosition.WITHDRAW_CASH)
    private var paymentFragment =
        TransactionRecordsFragment.newInstance(TransactionRecordPosition.PAYMENT)


    /**
     * Covers all six fields whether or not their fragment was ever shown, so which instances get
     * released depends on whether instantiateItem has already replaced them.
     */
    fun releaseAll() {
        allFragment.releaseReferences()
        comeInFragment.releaseReferences()
        rebateFragment.releaseReferences()
        rechargeFragment.releaseReferences()
        withdrawCashFragment.releaseReferences()
        paymentFragment.releaseReferences()
    }

    override fun getCount(): Int {
        return 6
    }

    /**
     * Position 0 and anything outside 1..5 fall to allFragment; this mapping must match
     * instantiateItem and getPageTitle, e.g. position 3 is the recharge field and the recharge
     * title.
     */
    override fun getItem(position: Int): TransactionRecordsFragment {
        return when (position) {
            1 -> comeInFragment
            2 -> rebateFragment
            3 -> rechargeFragment
            4 -> withdrawCashFragment
            5 -> paymentFragment
            else -> allFragment
        }
    }

    /**
     * After the activity is recreated the fragment manager hands back its restored pages here
     * without calling getItem, so the fields are pointed at the pages actually shown.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast holds because getItem only ever returns TransactionRecordsFragment instances
        // for the manager to store.
        val fragment = super.instantiateItem(container, position) as TransactionRecordsFragment
        when (position) {
            1 -> comeInFragment = fragment
            2 -> rebateFragment = fragment
            3 -> rechargeFragment = fragment
            4 -> withdrawCashFragment = fragment
            5 -> paymentFragment = fragment
            else -> allFragment = fragment
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.mine_wallet_page_tab_all)
            1 -> context.getString(R.string.mine_wallet_page_tab_comein)
            2 -> context.getString(R.string.mine_wallet_page_tab_rebate)
            3 -> context.getString(R.string.mine_wallet_page_tab_recharge)
            4 -> context.getString(R.string.mine_wallet_page_tab_withdraw_cash)
            5 -> context.getString(R.string.mine_wallet_page_tab_payment)
            else -> null
        }
    }
}

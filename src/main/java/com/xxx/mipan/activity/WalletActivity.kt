/*
 * Shows the wallet screen: a tab bar bound to a pager of transaction-record pages, with a header
 * showing a balance label and an amount for the selected tab. Selecting a tab sets the toolbar
 * action text, reads that page's totalAmount into the header and relabels the balance. Pages can
 * also push an amount through setHeader, which is applied only while their tab is selected. The
 * toolbar action opens withdrawal or recharge depending on the selected tab. onDestroy releases
 * the adapter and listener so later callbacks find no page.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.common.enums.LanguageEnum
import com.xxx.common.util.LocaleHelper
import com.xxx.mipan.enums.TransactionRecordPosition
import com.xxx.mipan.adapter.TransactionRecordsPagerAdapter
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.SymbolUtil
import kotlinx.android.synthetic.main.activity_wallet.*

// 钱包页
class WalletActivity : BaseActivity(), TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>, View.OnClickListener {

    // A null activity makes start a no-op.
    companion object Launcher {
        fun start(activity: BaseActivity?) {
            activity?.startActivity(Intent(activity, WalletActivity::class.java))
        }
    }

    // Created in onCreate and read by onTabSelected to find the selected page; after onDestroy
    // sets it to null, the page and amount lookups yield null.
    private var pagerAdapter: TransactionRecordsPagerAdapter? = null

    override fun requiresLogin(): Boolean = true

    private fun updateBalanceTip(position: Int) {
        // Compares the position with each TransactionRecordPosition value and appends the current
        // currency symbol in full-width parentheses; for example, the RECHARGE position gives the
        // recharge-balance string followed by （symbol）. Any other position sets the text to null,
        // which clears the label.
        tv_balance_tip.text = if (position == TransactionRecordPosition.ALL.value) {
            String.format("%s（%s）", getString(R.string.mine_my_wallet_page_account_balance), SymbolUtil.getCurrentSymbol(applicationContext))
        } else if (position == TransactionRecordPosition.RECHARGE.value) {
            String.format("%s（%s）", getString(R.string.mine_my_wallet_page_recharge_balance), SymbolUtil.getCurrentSymbol(applicationContext))
        } else if (position == TransactionRecordPosition.WITHDRAW_CASH.value) {
            String.format("%s（%s）", getString(R.string.mine_my_wallet_page_withdraw_cash_amount), SymbolUtil.getCurrentSymbol(applicationContext))
        } else if (position == TransactionRecordPosition.PAYMENT.value) {
            String.format("%s（%s）", getString(R.string.mine_my_wallet_page_total_expend_symbol), SymbolUtil.getCurrentSymbol(applicationContext))
        } else if (position == TransactionRecordPosition.COME_IN.value) {
            String.format("%s（%s）", getString(R.string.mine_my_wallet_page_total_income_symbol), SymbolUtil.getCurrentSymbol(applicationContext))
        } else if (position == TransactionRecordPosition.REBATE.value) {
            String.format("%s（%s）", getString(R.string.mine_my_wallet_page_total_rebate), SymbolUtil.getCurrentSymbol(applicationContext))
        } else {
            null
        }
    }

    fun setHeader(position: TransactionRecordPosition, amount: String?) {
        Log.i("appdev", "setHeader position = ${position.value} amount = $amount")
        // A call for a position other than the selected tab is ignored, so a hidden tab cannot
        // overwrite the header; its figure is read from the page's totalAmount when that tab is
        // selected.
        if (tab_layout.selectedTabPosition != position.value) {
            return
        }
        tv_balance.text = AmountUtil.formatAmount2(amount)
    }

    override fun onClick(v: View?) {
        if (v == tv_toolbar_right_text) {
            // The right-hand text is made visible only on these two tabs, so a click on any other
            // tab does nothing.
            when (tab_layout.selectedTabPosition) {
                TransactionRecordPosition.WITHDRAW_CASH.value -> WithdrawCashActivity.start(this)
                TransactionRecordPosition.RECHARGE.value -> AccountRechargeActivity.launch(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        StatusBarUtil.setLightMode(this)

        ib_toolbar_left_icon.setOnClickListener { finishAfterTransition() }

        tv_toolbar_right_text.setOnClickListener(this)

        // Only Chinese gets fixed, filled tabs; every other language uses scrollable tabs.
        when (LocaleHelper.getLanguage(this)) {
            LanguageEnum.ZH -> {
                tab_layout.tabGravity = TabLayout.GRAVITY_FILL
                tab_layout.tabMode = TabLayout.MODE_FIXED
            }
            else -> tab_layout.tabMode = TabLayout.MODE_SCROLLABLE

        }

        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        view_pager.offscreenPageLimit = 5
        // Binding before the adapter is set works because the TabLayout listens for the pager's
        // adapter change and builds its tabs then.
        tab_layout.setupWithViewPager(view_pager)

        pagerAdapter = TransactionRecordsPagerAdapter(applicationContext, supportFragmentManager)
        view_pager.adapter = pagerAdapter
        // Registered after the tabs exist, so it handles later selections rather than the initial
        // one.
        tab_layout.addOnTabSelectedListener(this)
    }


    override fun onDestroy() {
        // The pages drop their references, then the adapter is dropped, and this listener is removed
        // before the activity is torn down.
        pagerAdapter?.releaseAll()
        pagerAdapter = null
        tab_layout?.removeOnTabSelectedListener(this)
        super.onDestroy()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    // 一级Tab选中监听
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab leaves the header unchanged.
        if (tab == null) {
            return
        }
        val position = tab.position
        // 修改右上角显示文案
        if (position == TransactionRecordPosition.WITHDRAW_CASH.value) {
            // 提现
            tv_toolbar_right_text.text = getString(R.string.main_wallet_page_toolbar_withdraw_cash)
            // The text is hidden again by onTabUnselected when the user leaves this tab.
            tv_toolbar_right_text.visibility = View.VISIBLE
        } else if (position == TransactionRecordPosition.RECHARGE.value) {
            // 充值
            tv_toolbar_right_text.text = getString(R.string.main_wallet_page_toolbar_recharge)
            tv_toolbar_right_text.visibility = View.VISIBLE
        }
        // 修改余额数值
        val page = pagerAdapter?.getItem(position)
        val amount = page?.totalAmount
        Log.i("appdev", "amount = $amount")
        tv_balance.text = AmountUtil.formatAmount2(amount)

        // 修改余额文案
        updateBalanceTip(position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // A null tab gives a null position, which matches neither branch.
        when (tab?.position) {
            TransactionRecordPosition.WITHDRAW_CASH.value,
            TransactionRecordPosition.RECHARGE.value -> {
                tv_toolbar_right_text.visibility = View.GONE
            }
        }
    }
}

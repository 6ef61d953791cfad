/*
 * Runs the "me" tab. It inflates a layout of menu items, sends each tap to the screen that item
 * opens, and keeps two subtitles current: the wallet balance and a free count. onViewCreated makes
 * this fragment the listener for every item, and onClick tells the items apart by comparing the
 * tapped view with each child looked up by id. The balance is fetched when the fragment becomes
 * visible and on every resume, and each request joins the shared disposables, which are cleared
 * when the view or the fragment is destroyed. The free count comes from the
 * PersonalInformationView callback.
 */
package com.xxx.mipan.fragment

import app.util.logging.Logger
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.mipan.hgshequ.R
import com.xxx.mipan.activity.AccountRechargeActivity
import com.xxx.mipan.activity.BaseActivity
import com.xxx.mipan.activity.BuyVIPActivity
import com.xxx.mipan.activity.MainActivity
import com.xxx.mipan.activity.MyAlbumsActivity
import com.xxx.mipan.activity.MyOrderRecordActivity
import com.xxx.mipan.activity.MySellActivity
import com.xxx.mipan.activity.PersonalInformationActivity
import com.xxx.mipan.activity.SettingActivity
import com.xxx.mipan.activity.ShareActivity
import com.xxx.mipan.activity.WalletActivity
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.view.MyItemView
import com.xxx.mipan.view.PersonalInformationView
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class MeFragment : BaseFragment(), View.OnClickListener, PersonalInformationView.OnFreeCountChangeListener {

    /**
     * Holds the balance subscriptions. They are cleared, not disposed, so the same container still
     * accepts requests after the view is recreated.
     */
    private val disposables = CompositeDisposable()

    /**
     * Fills the wallet item's subtitle. When logged out it shows a fixed default text and makes no
     * request; when logged in it shows the formatted balance from the server.
     */
    private fun getBalance() {
        // 未登录时显示默认金额
        if (!accountManager.isLogin) {
            requireView().findViewById<MyItemView>(R.id.item_view_my_wallet).subtitleView?.let { tv ->
                tv.text = tv.context.getString(R.string.public_default_price)
                tv.setTextColor(Color.parseColor("#8B43DB"))
            }
            // Returning here keeps logged-out users from reaching the balance request below.
            return
        }

        val amountInfo = RetrofitManager.getAmountInfo(applicationContext)
        // The request is only subscribed here; any scheduling belongs to the observable that
        // getAmountInfo returns.
        amountInfo.subscribeBy(
            onError = {
                it.printStackTrace()
                ToastUtil.showToast(applicationContext, getString(R.string.toast_request_balance_fail))
            },
            onComplete = {},
            onNext = {
                if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                    ToastUtil.showToast(applicationContext, getString(R.string.toast_request_balance_fail))
                    return@subscribeBy
                }
                requireView().findViewById<MyItemView>(R.id.item_view_my_wallet).subtitleView?.let { v ->
                    v.text = AmountUtil.formatAmount2(it.content?.balance)
                    v.setTextColor(Color.parseColor("#8B43DB"))
                }
            }
        ).addTo(disposables)
    }

    /**
     * Called by PersonalInformationView. It formats the count into the invite item's subtitle with
     * the same string and colour used for the initial value of 0 in onViewCreated.
     */
    override fun onFreeCountChange(count: Int) {
        requireView().findViewById<MyItemView>(R.id.item_view_invite_friends).subtitleView?.let { v ->
            val format = v.context.getString(R.string.mine_mine_page_free_count)
            v.text = String.format(format, count)
            v.setTextColor(Color.parseColor("#8B43DB"))
        }
    }

    override fun onClick(view: View) {
        // Each branch looks up its view again and compares it with the tapped view. The first
        // match wins, and a view that matches no branch does nothing.
        when (view) {
            requireView().findViewById<TextView>(R.id.tv_toolbar_right_qr_code) -> {
                (activity as BaseActivity).safetyCodeDialog.show()
            }
            requireView().findViewById<PersonalInformationView>(R.id.personal_information_view) -> {
                // 个人信息
                PersonalInformationActivity.start(activity as MainActivity)
            }
            requireView().findViewById<MyItemView>(R.id.item_view_my_album) -> {
                // 我的相册
                MyAlbumsActivity.launch(activity as MainActivity)
            }
            requireView().findViewById<MyItemView>(R.id.item_view_my_sell) -> {
                // 我的出售
                MySellActivity.startActivity(activity as MainActivity)
            }
            requireView().findViewById<MyItemView>(R.id.item_view_my_buy) -> {
                // 我的订单
                MyOrderRecordActivity.startActivity(activity as MainActivity)
            }
            requireView().findViewById<MyItemView>(R.id.item_view_my_wallet) -> {
                // 我的钱包
                WalletActivity.start(activity as MainActivity)
            }
            requireView().findViewById<MyItemView>(R.id.item_view_account_recharge) -> {
                // 账户充值
                AccountRechargeActivity.launch(activity as MainActivity)
            }
            requireView().findViewById<MyItemView>(R.id.item_view_vip) -> {
                // 开通VIP
                BuyVIPActivity.start(activity as MainActivity, 4)
            }
            requireView().findViewById<MyItemView>(R.id.item_view_invite_friends) -> {
                // 分享
                ShareActivity.startShareActivity(activity as MainActivity, view)
            }
            requireView().findViewById<MyItemView>(R.id.item_view_setting) -> {
                // 设置
                SettingActivity.start(activity as MainActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the host activity's window, so the transparent status bar applies to the whole
        // activity, not just this fragment.
        activity?.window?.let {
            it.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    /**
     * Also cleared in onDestroyView; clearing an already empty container does nothing.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Drops pending balance requests, so a late reply does not call requireView after the view is
     * gone.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Also called by hand from onViewCreated, so it may run before the fragment has ever been
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Logger.d("hidden = ${hidden}")
        // The top bar uses system-window insets only while shown. requestApplyInsets then makes
        // the change take effect at once.
        requireView().findViewById<RelativeLayout>(R.id.tl_top).fitsSystemWindows = !hidden
        requireView().findViewById<RelativeLayout>(R.id.tl_top).requestApplyInsets()
        // Refreshes the balance each time the tab is shown again. A fragment that is only hidden
        // does not necessarily get onResume.
        if (!hidden) {
            getBalance()
        }
        super.onHiddenChanged(hidden)
    }

    /**
     * Together with onHiddenChanged, this means a new view asks for the balance twice: once from
     * onViewCreated and once here.
     */
    override fun onResume() {
        super.onResume()
        Logger.d("MeFragment onResume()")
        getBalance()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs the visible-state setup (insets and balance) for the newly created view.
        onHiddenChanged(false)
        requireView().findViewById<TextView>(R.id.tv_toolbar_right_qr_code).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_toolbar_right_qr_code).setOnClickListener(this)
        requireView().findViewById<PersonalInformationView>(R.id.personal_information_view).setOnClickListener(this)
        // Registers for free-count updates. Until the first callback, the subtitle shows the
        // placeholder set below.
        requireView().findViewById<PersonalInformationView>(R.id.personal_information_view).setOnFreeCountChangeListener(this)

        requireView().findViewById<MyItemView>(R.id.item_view_my_album).setOnClickListener(this)
        requireView().findViewById<MyItemView>(R.id.item_view_my_sell).setOnClickListener(this)
        requireView().findViewById<MyItemView>(R.id.item_view_my_buy).setOnClickListener(this)
        requireView().findViewById<MyItemView>(R.id.item_view_my_wallet).setOnClickListener(this)
        requireView().findViewById<MyItemView>(R.id.item_view_account_recharge).setOnClickListener(this)
        requireView().findViewById<MyItemView>(R.id.item_view_vip).setOnClickListener(this)
        requireView().findViewById<MyItemView>(R.id.item_view_invite_friends).setOnClickListener(this)
        requireView().findViewById<MyItemView>(R.id.item_view_setting).setOnClickListener(this)

        // Starts the invite subtitle at a count of 0, formatted the same way as in
        // onFreeCountChange.
        requireView().findViewById<MyItemView>(R.id.item_view_invite_friends).subtitleView?.let { v ->
            val format = v.context.getString(R.string.mine_mine_page_free_count)
            v.text = String.format(format, 0)
            v.setTextColor(Color.parseColor("#8B43DB"))
        }
    }
}

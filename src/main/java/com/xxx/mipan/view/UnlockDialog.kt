/*
 * Shows a centred dialog with an unlock button priced for one album or video and a button to buy
 * or upgrade VIP, configured entirely through the nested UnlockBuilder. The builder collects the
 * goods, price, visibility flags and listener, and build() hands the builder itself to the dialog,
 * which keeps the reference and reads it again on attach and on every click. Attaching the window
 * sets button visibility and labels, then requests a rate and appends a converted price to the
 * unlock label. Clicks are reported to the listener and close the dialog, and detaching disposes
 * any pending rate request.
 */
package com.xxx.mipan.view

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.mipan.hgshequ.R
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.StringUtil
import com.xxx.mipan.utils.SymbolUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.USDRateInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * The constructor inflates the layout and sizes the window at once, but labels are only filled in
 * onAttachedToWindow, so builder changes made after build() and before show() still appear.
 */
class UnlockDialog(private val builder: UnlockBuilder) : Dialog(builder.getContext(), R.style.MyDialog), View.OnClickListener {

    /**
     * Callbacks fired from onClick just before the dialog dismisses itself; onUnlock receives the
     * builder's goods type and id unchanged.
     */
    interface UnlockListener {

        fun onBuyVip()

        fun onUnlock(goodsType: GoodsType, goodsId: String?)

        fun onUpdateVip()
    }


    /**
     * Chooses the unlock label: ALBUM uses the album string, while VIDEO and SMALL_VIDEO share the
     * video string.
     */
    enum class GoodsType {
        ALBUM, VIDEO, SMALL_VIDEO
    }

    /**
     * Holds the rate request started on attach so it can be cleared on detach, which stops a late
     * response from writing into a detached button.
     */
    private val disposables = CompositeDisposable()

    init {
        setupContentView(context)
        setupWindow()
    }


    /**
     * 设置 对话框布局
     */
    private fun setupWindow() {
        // Wraps the dialog to its content size and centres it; nothing is changed when the dialog
        // has no window.
        window?.let {
            val attributes = it.attributes

            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT                      // 宽   = 默认为布局宽高
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT                     // 高
            attributes.gravity = Gravity.CENTER                       // 显示位置

            it.attributes = attributes
        }
    }

    /**
     * 设置 布局 并 设置按钮点击 事件
     *
     * @param context Context
     */
    private fun setupContentView(context: Context) {

        setContentView(View.inflate(context, R.layout.dialog_unlock, null))

        // 解锁按钮
        val btnUnlock = findViewById<Button>(R.id.btn_unlock)
        // Both buttons forward clicks to this dialog's onClick, which tells them apart by
        // comparing the clicked view with each button.
        btnUnlock.setOnClickListener(this)


        // 购买VIP按钮
        val btnBuyVip = findViewById<Button>(R.id.btn_buy_vip)
        btnBuyVip.setOnClickListener(this)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Buttons are only ever made visible here; when a flag is false the button keeps whatever
        // visibility the layout gives it.
        if (builder.isUnlockVisible()) {

            val btnUnlock = findViewById<Button>(R.id.btn_unlock)
            btnUnlock.visibility = View.VISIBLE

            // Fills the chosen format string with the current currency symbol and the builder
            // amount formatted by formatAmount2.
            findViewById<Button>(R.id.btn_unlock).text = when (builder.getGoodsType()) {
                GoodsType.ALBUM -> {

                    String.format(context.getString(R.string.dialog_unlock_unlock_album),
                            SymbolUtil.getCurrentSymbolByHtml(context),
                            AmountUtil.formatAmount2(builder.getAmount())
                    )

                }
                GoodsType.VIDEO, GoodsType.SMALL_VIDEO -> {

                    String.format(context.getString(R.string.dialog_unlock_unlock_video),
                            SymbolUtil.getCurrentSymbolByHtml(context),
                            AmountUtil.formatAmount2(builder.getAmount())
                    )

                }
            }

        }

        if (builder.isBuyVipVisible()) {

            val btnBuyVip = findViewById<Button>(R.id.btn_buy_vip)
            btnBuyVip.visibility = View.VISIBLE

            Log.i("jdoe", "2 Params.isUpdateVIP = ${builder.isUpdateVip()}")
            // The buy button's text and its click action both depend on isUpdateVip(): true shows
            // the upgrade label and calls onUpdateVip, false shows the buy label and calls
            // onBuyVip.
            findViewById<Button>(R.id.btn_buy_vip).text = context.getString(if (builder.isUpdateVip()) R.string.dialog_unlock_unlock_update_vip else R.string.dialog_unlock_buy_vip)
        }


        // 获取美元汇率
        disposables.add(
                RetrofitManager.getRate(builder.getContext()).subscribeBy(
                        onError = { },
                        onComplete = { },
                        onNext = { response: BaseResponse<USDRateInfo> ->
                            if (response.code == NetworkConfig.NET_CODE_SUCCESS) {

                                // Only a success code with a non-null price changes anything;
                                // errors, other codes and a missing price leave the label as set
                                // above, since onError is empty. The builder amount is multiplied
                                // by the returned price before formatting.
                                response.content?.price?.let { price: String ->

                                    // 相乘
                                    val unlockUsd = AmountUtil.multiply(
                                            builder.getAmount(),
                                            price
                                    )

                                    // Reads back the label written above, so this append must run
                                    // after the label is set; a null text abandons the update.
                                    val origin = findViewById<Button>(R.id.btn_unlock).text?.toString() ?: return@let

                                    // The result is the original label, a space, the almostEqual()
                                    // text, a space, then the response symbol directly followed by
                                    // the formatted converted amount.
                                    val newText = String.format("%s %s %s%s",
                                            origin,
                                            StringUtil.almostEqual(),
                                            response.content!!.symbol,
                                            AmountUtil.formatAmount2(unlockUsd)
                                    )

                                    findViewById<Button>(R.id.btn_unlock).text = newText
                                }
                            }
                        }))
    }

    /**
     * 点击事件
     *
     * @param v View
     */
    override fun onClick(v: View) {
        // Each branch compares the clicked view with a fresh lookup of a button; a view matching
        // neither still reaches dismiss().
        when (v) {
            findViewById<Button>(R.id.btn_unlock) -> {

                // 解锁单个 专辑 / 视频 / 小视频
                builder.getListener()?.onUnlock(builder.getGoodsType(), builder.getGoodsId())
            }

            findViewById<Button>(R.id.btn_buy_vip) -> {
                if (builder.isUpdateVip()) {

                    // 更新 VIP 我是VIP
                    builder.getListener()?.onUpdateVip()
                } else {

                    // 购买 VIP 不是VIP
                    builder.getListener()?.onBuyVip()
                }
            }
        }

        // Every click closes the dialog, even when no listener was set or it was cleared on
        // destroy.
        dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the rate request but keeps the container usable, so a later re-attach
        // can add a new one.
        disposables.clear()
    }

    /**
     * Fluent configuration for the dialog; each setter returns the builder through apply so calls
     * can be chained before build(). Once registered with a lifecycle, it drops the listener on
     * ON_DESTROY.
     */
    class UnlockBuilder(private val context: Context) : LifecycleObserver {

        /** 商品类型 */
        private var goodsType = GoodsType.ALBUM

        /** 商品ID */
        private var goodsId: String? = null

        /** 监听 */
        private var listener: UnlockListener? = null

        /** 金额 */
        private var amount: String? = null

        /** 解锁按钮是否显示 默认显示 */
        private var unlockVisible: Boolean = true

        /** 购买 VIP 按钮是否显示 默认显示 */
        private var buyVipVisible: Boolean = true

        /** 是否可以升级 VIP */
        private var updateVip: Boolean = false

        /**
         * 设置商品信息
         *
         * @param goodsType GoodsType 商品类型
         * @param goodsId   String?   商品ID
         * @return UnlockBuilder
         */
        fun setGoods(goodsType: GoodsType, goodsId: String?) = apply {
            // The goods type and id are passed back together through onUnlock when the unlock
            // button is clicked.
            this.goodsType = goodsType
            this.goodsId = goodsId
        }

        /**
         * 设置 点击事件
         *
         * @param listener UnlockListener
         * @return UnlockBuilder
         */
        fun setListener(listener: UnlockListener) = apply {
            this.listener = listener
        }

        /**
         * 设置 解锁价格
         *
         * @param amount String?
         * @return UnlockBuilder
         */
        fun setAmount(amount: String?) = apply {
            this.amount = amount
        }

        /**
         * Defaults to true; false only stops this dialog from forcing the unlock button visible.
         */
        fun setUnlockVisible(unlockVisible: Boolean) = apply {
            this.unlockVisible = unlockVisible
        }

        fun setBuyVipVisible(buyVipVisible: Boolean) = apply {
            this.buyVipVisible = buyVipVisible
        }

        /**
         * 设置是否可以 升级 VIP
         *
         * @param updateVip Boolean 是否可以升级 VIP
         * @return UnlockBuilder
         */
        fun setUpdateVip(updateVip: Boolean) = apply {
            this.updateVip = updateVip
            Log.i("jdoe", "Params.isUpdateVIP = ${this.updateVip}")
        }

        /**
         * 创建 对话框
         *
         * @return UnlockDialog
         */
        fun build(): UnlockDialog = UnlockDialog(this)

        // ------------------------------------------------------------------------------

        /**
         * 获取 Context
         *
         * @return Context
         */
        fun getContext(): Context = context

        /**
         * 获取 商品类型
         *
         * @return GoodsType
         */
        fun getGoodsType(): GoodsType = goodsType

        /**
         * 获取 商品ID
         *
         * @return String?
         */
        fun getGoodsId(): String? = goodsId

        /**
         * 获取 点击事件
         *
         * @return UnlockListener?
         */
        fun getListener(): UnlockListener? = listener

        /**
         * 获取 金额
         *
         * @return String?
         */
        fun getAmount(): String? = amount

        /**
         * 获取 购买 Vip 按钮是否可见
         *
         * @return Boolean
         */
        fun isBuyVipVisible(): Boolean = buyVipVisible

        /**
         * 获取 解锁 按钮是否可见
         *
         * @return Boolean
         */
        fun isUnlockVisible(): Boolean = unlockVisible

        /**
         * 是否现需要 升级 VIP
         *
         * @return Boolean
         */
        fun isUpdateVip(): Boolean = updateVip


        // 当父类 销毁时 清除回调接口
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onFatherDestroy() {
            // 父类销毁 清除回调接口
            listener = null
        }
    }
}

/*
 * Presents payment methods in a bottom dialog. When the dialog is attached, it shows a loading
 * indicator and fetches switch info. It keeps only entries with is_switch "1" whose pay_type was
 * not excluded through addExcludedPayType, fills the adapter and hides the indicator. Tapping a
 * row passes that row's PayTypeSwitchInfo to the selection listener. Detaching clears the list and
 * the pending request, so exclusions must be added before the dialog is attached.
 */
package com.xxx.mipan.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.DecodeFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xxx.mipan.ImageLoader2
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.PayTypeEnum
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.SymbolUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.PayTypeSwitchInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.dialog_payment.*

class PaymentDialog(private val activity: Activity) : BottomDialog(activity), BaseQuickAdapter.OnItemClickListener {

    private val adapter = PaymentListAdapter(activity)
    // Holds PayTypeEnum codes that are compared against each entry's pay_type string.
    private val excludedPayTypes = arrayListOf<String>()
    // Cleared on detach, so a response that arrives after the dialog has left the window is not
    // delivered.
    private val disposables = CompositeDisposable()
    private var selectListener: OnPaymentSelectedListener? = null

    init {
        recycler_view?.setHasFixedSize(true)
        recycler_view?.layoutManager = LinearLayoutManager(context.applicationContext)
        recycler_view?.adapter = adapter
        adapter.setOnItemClickListener(this)

        btn_cancel.setOnClickListener {
            dismiss()
        }
    }

    // Inflated with the application context rather than the activity.
    override fun createContentView(context: Context?): View {
        return View.inflate(getContext().applicationContext, R.layout.dialog_payment, null)
    }

    fun addExcludedPayType(payType: PayTypeEnum) {
        excludedPayTypes.add(payType.code)
    }

    // Removes entries in place through the iterator, which avoids a
    // ConcurrentModificationException and changes the caller's list. Example: entries (A, "1"),
    // (B, "0") and (BALANCE, "1") with BALANCE excluded leave only A.
    private fun filterAndShow(list: ArrayList<PayTypeSwitchInfo>) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.is_switch != "1" || excludedPayTypes.contains(item.pay_type)) {
                iterator.remove()
            }
        }

        adapter.setNewData(list)
        show()
        avi.smoothToHide()
    }

    fun setOnPaymentSelectedListener(listener: OnPaymentSelectedListener) {
        selectListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        avi.smoothToShow()
        // The request starts on every attach, so reopening the dialog fetches a fresh list.
        RetrofitManager.getPayTypeSwitchInfo(context.applicationContext)
                .subscribeBy(
                        onNext = {
                            if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                // A non-success response code shows a toast and closes the dialog
                                // without listing anything.
                                ToastUtil.showToast(context.applicationContext, activity.getString(R.string.toast_request_fail))
                                dismiss()
                                return@subscribeBy
                            }

                            val list = it.content ?: return@subscribeBy

                            filterAndShow(list)
                        },
                        onComplete = {
                        },
                        onError = {
                            it.printStackTrace()
                            dismiss()
                        }
                ).addTo(disposables)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the data on detach ensures the next attach shows only freshly fetched rows.
        adapter.setNewData(null)
        disposables.clear()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The position indexes the filtered list that was passed to setNewData, not the full
        // response.
        val info = this.adapter.getItem(position) as PayTypeSwitchInfo
        selectListener?.onPaymentSelected(info)
    }

    interface OnPaymentSelectedListener {
        fun onPaymentSelected(info: PayTypeSwitchInfo)
    }

    class PaymentListAdapter(private val activity: Activity) : BaseQuickAdapter<PayTypeSwitchInfo, BaseViewHolder>(R.layout.item_dialog_payment, null) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder?, item: PayTypeSwitchInfo?) {
            helper?.getView<ImageView>(R.id.iv_icon)?.run {
                ImageLoader2.with(activity)
                        .asDrawable()
                        .load(item?.logo)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .override(200)
                        .into(this)
            }

            helper?.getView<TextView>(R.id.title)?.text = item?.payment
            helper?.getView<TextView>(R.id.subtitle)?.run {
                // Only the balance row shows a subtitle: the currency symbol followed by the
                // formatted balance, wrapped in parentheses.
                if (item?.pay_type == PayTypeEnum.BALANCE.code) {
                    text = "(${SymbolUtil.getCurrentSymbolByHtml(activity.applicationContext)}${AmountUtil.formatAmount2(item?.balance)})"
                    visibility = View.VISIBLE
                } else {
                    // The subtitle is hidden explicitly so that a recycled row that was showing a
                    // balance does not keep it.
                    visibility = View.GONE
                }
            }
        }
    }
}

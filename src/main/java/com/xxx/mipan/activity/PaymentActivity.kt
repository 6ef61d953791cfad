/*
 * Shows a paid album or video with its cover, title, price and an approximate converted price,
 * then lets the user choose a payment method in PaymentDialog and creates an order for it. start
 * passes the item id and order type as extras, and onCreate checks them, loads the item details
 * for that type and builds the dialog. A selection stores the chosen pay type and calls
 * createOrder, and shouldPollOrder later uses that stored pay type to decide whether the order
 * should be polled. onPaymentSuccess opens the photos page for albums or reloads the video and
 * opens the player, then closes this page.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jaeger.library.StatusBarUtil
import com.xxx.mipan.ImageLoader2
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.enums.PayTypeEnum
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.StringUtil
import com.xxx.mipan.utils.SymbolUtil
import com.xxx.mipan.view.PaymentDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.VideoType
import com.xxx.networklibrary.response.PayTypeSwitchInfo
import io.reactivex.rxkotlin.subscribeBy

/**
 * 支付页面
 * 支付方式由 [com.xxx.mipan.view.PaymentDialog] 处理
 */
class PaymentActivity : BasePaymentActivity(), PaymentDialog.OnPaymentSelectedListener {
    /**
     * Assigned in onCreate only after the id extra has been checked as non-empty.
     */
    private lateinit var mId: String
    /**
     * Read from the intent extra; only ALBUM, VIDEO and SMALL_VIDEO let the page stay open.
     */
    private lateinit var mOrderType: OrderType
    /**
     * Null until the user picks a payment method; shouldPollOrder reads its pay_type.
     */
    private var payTypeSwitchInfo: PayTypeSwitchInfo? = null
    /**
     * Built at the end of onCreate, after the id and order type have been accepted.
     */
    private lateinit var mPaymentDialog: PaymentDialog

    companion object {
        /**
         * Nothing starts when activity is null, because both start calls go through a safe call.
         */
        fun start(activity: BaseActivity?, view: View?, id: String?, orderType: OrderType) {
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("EXTRA_ID", id)
            // Stored as a serializable extra; onCreate reads it back with getSerializableExtra.
            intent.putExtra("EXTRA_ORDER_TYPE", orderType)
            // The new page scales up from the bounds of the tapped view; the start point is
            // relative to the view itself.
            if (view != null) {
                val options =
                    ActivityOptionsCompat.makeScaleUpAnimation(
                        view,
                        0,
                        0,
                        view.width,
                        view.height
                    )
                activity?.startActivity(intent, options.toBundle())
            } else {
                activity?.startActivity(intent)
            }
        }
    }

    /**
     * Returns true only when an order id exists and the chosen pay type is OTHER, BALANCE,
     * WE_CHAT_OTHER or PAY_PAL. If no method was chosen, pay_type is null and the result is false.
     */
    override fun shouldPollOrder(): Boolean =
        if (orderId.isNullOrEmpty()) {
            false
        } else {
            when (payTypeSwitchInfo?.pay_type) {
                PayTypeEnum.OTHER.code,
                PayTypeEnum.BALANCE.code,
                PayTypeEnum.WE_CHAT_OTHER.code,
                PayTypeEnum.PAY_PAL.code,
                -> {
                    true
                }
                else -> {
                    false
                }
            }
        }

    /**
     * Loads the album behind a loading dialog. A success code fills the page with the cover, photo
     * count, title and price. Any other code shows the server message, and a failed request shows
     * the order error toast.
     */
    private fun getAlbumInfo() {
        loadingDialog.show()
        val disposable =
            RetrofitManager
                .getAlbumInfo(applicationContext, mId)
                .subscribeBy(
                    onError = {
                        it.printStackTrace()
                        ToastUtil.showToast(applicationContext, getString(R.string.toast_create_order_error))
                        loadingDialog.dismiss()
                    },
                    onComplete = {
                        loadingDialog.dismiss()
                    },
                    onNext = {
                        if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                            ToastUtil.showToast(applicationContext, it.message)
                        } else {
                            it.content?.let { albumInfo ->
                                initView(
                                    albumInfo.cover_url,
                                    albumInfo.nums,
                                    albumInfo.album_title,
                                    albumInfo.price
                                )
                            }
                        }
                    }
                )
        // Registered with addDisposable like every other request on this page.
        addDisposable(disposable)
    }

    /**
     * Same flow as getAlbumInfo, but passes a null count, so the count label keeps its layout
     * state.
     */
    private fun getVideoInfo() {
        loadingDialog.show()
        val disposable =
            RetrofitManager
                .getVideoInfo(
                    applicationContext,
                    mId,
                    when (mOrderType) {
                        // onCreate only calls this for VIDEO or SMALL_VIDEO, so the else branch
                        // means SMALL_VIDEO.
                        OrderType.VIDEO -> VideoType.VIDEO
                        else -> VideoType.SMALL_VIDEO
                    }
                )
                .subscribeBy(
                    onError = {
                        it.printStackTrace()
                        ToastUtil.showToast(applicationContext, getString(R.string.toast_create_order_error))
                        loadingDialog.dismiss()
                    },
                    onComplete = {
                        loadingDialog.dismiss()
                    },
                    onNext = {
                        if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                            ToastUtil.showToast(applicationContext, it.message)
                        } else {
                            it.content?.let { video ->
                                initView(
                                    video.thumb,
                                    null,
                                    video.title,
                                    video.price
                                )
                            }
                        }
                    }
                )
        addDisposable(disposable)
    }

    /**
     * Fills the header views and then asks for an exchange rate to show a second, approximate
     * price.
     */
    private fun initView(
        coverUrl: String?,
        count: String?,
        title: String?,
        price: String?
    ) {
        // Skips the memory cache and stores the decoded resource on disk. RGB_565 uses 2 bytes per
        // pixel instead of 4.
        ImageLoader2
            .with(this)
            .asBitmap()
            .load(coverUrl)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.placeholder)
            .dontAnimate()
            .into(findViewById<ImageView>(R.id.tv_cover))
        // The count label is only filled and made visible for albums, since video callers pass
        // null.
        if (count != null) {
            findViewById<TextView>(R.id.tv_count).let {
                it.text = String.format(getString(R.string.mine_my_order_page_count), count)
                it.visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.tv_title).text = title
        // The price is the current currency symbol from SymbolUtil followed by the amount
        // formatted by AmountUtil.formatAmount2.
        findViewById<TextView>(R.id.tv_price).text =
            String.format(
                "%s%s",
                SymbolUtil.getCurrentSymbolByHtml(applicationContext),
                AmountUtil.formatAmount2(price)
            )
        // Errors are ignored, so the approximate price label keeps its previous text if the rate
        // cannot be loaded.
        addDisposable(
            RetrofitManager
                .getRate(applicationContext)
                .subscribeBy(
                    onError = {},
                    onComplete = {},
                    onNext = {
                        if (it.code == NetworkConfig.NET_CODE_SUCCESS) {
                            // Shown only when the response has content with a non-null price. The
                            // text is the almost-equal mark, the rate symbol, then the item price
                            // multiplied by that rate value.
                            it.content?.let { rate ->
                                rate.price?.let { rateValue ->
                                    findViewById<TextView>(R.id.tv_about_price).text =
                                        String.format(
                                            " %s %s%s",
                                            StringUtil.almostEqual(),
                                            rate.symbol,
                                            AmountUtil.formatAmount2(
                                                AmountUtil.multiply(price, rateValue)
                                            )
                                        )
                                }
                            }
                        }
                    }
                )
        )
    }

    /**
     * The selection is stored before createOrder so that shouldPollOrder can see its pay type.
     */
    override fun onPaymentSelected(payTypeSwitchInfo: PayTypeSwitchInfo) {
        this.payTypeSwitchInfo = payTypeSwitchInfo
        mPaymentDialog.dismiss()
        createOrder(mId, mOrderType, payTypeSwitchInfo.pay_type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        StatusBarUtil.setLightMode(this)
        findViewById<ImageButton>(R.id.ib_toolbar_left_icon).setOnClickListener {
            finishAfterTransition()
        }
        // The listener reads mPaymentDialog only when tapped, after onCreate has assigned it.
        findViewById<AppCompatButton>(R.id.btn_payment).setOnClickListener {
            mPaymentDialog.show()
        }
        val id = intent.getStringExtra("EXTRA_ID")
        // An empty or missing id logs an error and closes the page before any request is made.
        if (id.isNullOrEmpty()) {
            Log.e("PaymentActivity", "id 不能为空")
            finishAfterTransition()
            return
        } else {
            mId = id
        }
        // The non-null cast needs the extra that start always puts.
        mOrderType = intent.getSerializableExtra("EXTRA_ORDER_TYPE") as OrderType
        // The order type decides which details request runs. Any other type logs an error and
        // closes the page.
        when (mOrderType) {
            OrderType.ALBUM -> getAlbumInfo()
            OrderType.VIDEO, OrderType.SMALL_VIDEO -> getVideoInfo()
            else -> {
                Log.e(
                    "PaymentActivity",
                    "mOrderType 只能为 OrderType.ALBUM | OrderType.VIDEO | OrderType.SMALL_VIDEO"
                )
                finishAfterTransition()
                return
            }
        }
        mPaymentDialog = PaymentDialog(this)
        // Google Pay is removed from the choices offered on this page.
        mPaymentDialog.addExcludedPayType(PayTypeEnum.GOOGLE_PAY)
        mPaymentDialog.setOnPaymentSelectedListener(this)
    }

    /**
     * Tells the base class that this page is only for logged-in users.
     */
    override fun requiresLogin(): Boolean {
        return true
    }

    /**
     * For albums, opens PhotosActivity for the same id. For videos, fetches the video again so the
     * player can be launched with its content.
     */
    override fun onPaymentSuccess() {
        when (mOrderType) {
            OrderType.ALBUM -> {
                PhotosActivity.start(this, mId, true, null)
            }

            OrderType.VIDEO, OrderType.SMALL_VIDEO -> {
                // Both the error and the complete callbacks dismiss the loading dialog and close
                // the page.
                loadingDialog.show()
                addDisposable(
                    RetrofitManager
                        .getVideoInfo(
                            applicationContext,
                            mId,
                            if (mOrderType == OrderType.VIDEO) VideoType.VIDEO else VideoType.SMALL_VIDEO
                        ).subscribeBy(
                            onError = {
                                it.printStackTrace()
                                loadingDialog.dismiss()
                                finishAfterTransition()
                            },
                            onComplete = {
                                loadingDialog.dismiss()
                                finishAfterTransition()
                            },
                            onNext = {
                                if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                    ToastUtil.showToast(applicationContext, it.message)
                                } else {
                                    // The player gets the content of the fresh response. A
                                    // non-success code only shows the server message.
                                    BaseVideoPlayerActivity.launch(this, null, it.content)
                                }
                            }
                        )
                )
            }

            else -> {}
        }
        // Runs after every branch, including the one that starts the video request.
        finishAfterTransition()
    }
}

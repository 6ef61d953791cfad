/*
 * Shows a recharge order as a scannable payment code: the price, a QR bitmap encoding the order's
 * buy_String, and the order number. The order comes in as a serialized intent extra, and the page
 * closes at once without one. Save asks for storage permission with request code 1. When it is
 * granted, the save view is drawn into a bitmap and stored in the gallery. A confirm dialog then
 * refreshes the gallery and closes the page, and any failure shows a toast.
 */
package com.xxx.mipan.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.zxing.client.result.ParsedResultType
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.mylhyl.zxing.scanner.encode.QREncode
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.BitmapUtil
import com.xxx.mipan.utils.SymbolUtil
import com.xxx.mipan.view.ToastUtil
import com.xxx.mipan.web.GalleryRefresher
import com.xxx.networklibrary.response.OrderInfo
import kotlinx.android.synthetic.main.activity_we_chat_qrcode_payment.*

/**
 * 微信二维码支付页
 *
 */
class WeChatQRCodePaymentActivity : BaseActivity(), View.OnClickListener {
    override fun requiresLogin(): Boolean = true

    companion object Launcher {

        /**
         * Passed to requestPermissions when the save button is clicked.
         */
        private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /**
         * 跳转至微信二维码支付页
         *
         * @param activity
         */
        fun start(activity: BaseActivity?, orderInfo: OrderInfo) {
            val intent = Intent(activity, WeChatQRCodePaymentActivity::class.java)
            // Read back with getSerializableExtra under the same key, so OrderInfo has to be
            // Serializable.
            intent.putExtra("EXTRA_ORDER_INFO", orderInfo)
            // If activity is null, the intent is built but never started.
            activity?.startActivity(intent)
        }
    }

    private var orderInfo: OrderInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_we_chat_qrcode_payment)
        StatusBarUtil.setLightMode(this)

        // 获取intent中的订单数据
        val orderInfo = intent.getSerializableExtra("EXTRA_ORDER_INFO") as OrderInfo?
        if (null == orderInfo) {
            // Closes before any listener or view is set up, so no later method runs with a null
            // order.
            finishAfterTransition()
            return
        }
        this.orderInfo = orderInfo

        ib_toolbar_left_icon.setOnClickListener(this)
        btn_save_qr_code.setOnClickListener(this)

        // 填充充值订单信息
        populateOrderView()
    }

    /**
     * 填充订单信息
     */
    private fun populateOrderView() {
        // The price is shown after the current currency symbol, separated by a space.
        order_price.text = String.format("%s %s", SymbolUtil.getCurrentSymbolByHtml(applicationContext), AmountUtil.formatAmount2(orderInfo?.price))

        // Encodes buy_String as plain text in black with zero margin, so the code fills its image
        // view.
        val generator = QREncode.Builder(applicationContext)
                .setColor(Color.BLACK)
                .setParsedResultType(ParsedResultType.TEXT)
                .setContents(orderInfo?.buy_String)
                .setMargin(0)

        val qrCode = generator.build().encodeAsBitmap()

        iv_payment_qr_code.setImageBitmap(qrCode)

        tv_order_number.text = String.format("订单：%s", orderInfo?.order_id)
    }


    override fun onClick(v: View?) {
        // The request code 1 used for saving must match the check in onPermissionsGranted.
        if (v == ib_toolbar_left_icon) {
            // 左上角返回键
            finishAfterTransition()
        } else if (v == btn_save_qr_code) {
            // 保存二维码图片
            requestPermissions(1, storagePermissions)
        }
    }

    // 权限申请
    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        // Only the save request is handled here.
        if (requestCode == 1) {
            // The saved image is whatever sl_save_view currently shows, not just the QR bitmap.
            val bitmap = BitmapUtil.viewToBitmap(sl_save_view)
            if (bitmap != null) {
                val strUri = BitmapUtil.saveBitmapToGallery(applicationContext, bitmap)
                // A null or empty URI is treated as a failed save.
                if (strUri != null && !strUri.isEmpty()) {
                    // The gallery refresh and page close run only after the user confirms.
                    AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("支付二维码已保存到相册，即将跳转至微信扫一扫，点击右上角相册，选择付款二维码，完成扫码支付，即可解锁。")
                            .setPositiveButton("确定") { _, _ ->
                                GalleryRefresher.refresh(applicationContext)
                                // 关闭页面
                                finishAfterTransition()
                            }
                            .create()
                            .show()
                    // Returning skips the failure toast below.
                    return
                }
            }
            // Reached when the view could not be drawn or the gallery save returned no URI.
            ToastUtil.showToast(applicationContext, "付款码保存失败")
        }
    }


}

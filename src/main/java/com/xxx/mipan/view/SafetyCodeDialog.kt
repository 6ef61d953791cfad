/*
 * Shows the account's UID and a QR code of its safety code, with a button that renders the whole
 * dialog content to a bitmap. Subclasses decide what happens when no one is logged in and what to
 * do with the bitmap. The login check and the QR contents are redone on every show(), so they
 * follow the current account.
 */
package com.xxx.mipan.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.client.result.ParsedResultType
import com.mylhyl.zxing.scanner.encode.QREncode
import com.mipan.hgshequ.R
import com.xxx.mipan.utils.BitmapUtil
import com.xxx.networklibrary.utils.AccountManager
import me.grantland.widget.AutofitTextView

/**
 * 安全码（二维码）界面
 */
abstract class SafetyCodeDialog(context: Context) :
    Dialog(context, R.style.MyDialog) {

    /**
     * Declared above the init block, so its null initializer runs first and the AccountManager
     * created in init is kept; show() relies on that with !!.
     */
    private var accountManager: AccountManager? = null
    abstract fun onNotLoggedIn()
    abstract fun onBitmapReady(bitmap: Bitmap?)

    override fun show() {
        if (accountManager!!.isLogin) {
            this.findViewById<AutofitTextView>(R.id.tv_uid).setText(String.format("UID:%s", accountManager!!.uid))

            val bd = QREncode.Builder(context)
            bd.setColor(Color.BLACK)
            bd.setParsedResultType(ParsedResultType.TEXT)
            bd.setContents(accountManager!!.safetyCode)
            bd.setMargin(0)
            val bitmap: Bitmap? = bd.build().encodeAsBitmap()
            findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
            super.show()
        } else {
            // Without a login the dialog is not shown, and the subclass decides what follows.
            onNotLoggedIn()
        }
    }

    private fun initViews() {
        val contentView = View.inflate(context, R.layout.dialog_safety_code, null)
        setContentView(contentView)

        val dialogTitle: String = context.getString(R.string.dialog_safe_code_title)
        val tvTip = findViewById<TextView>(R.id.tv_tip)
        tvTip.text = dialogTitle

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // The whole content view, UID and QR code included, is converted, and the result may
            // be null.
            onBitmapReady(BitmapUtil.viewToBitmap(contentView))
        }
    }

    init {
        accountManager = AccountManager(context)
        initViews()

        //得到窗口
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT //宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT //高度
            lp.gravity = Gravity.CENTER //居中
            //设置窗口位置
            dialogWindow.attributes = lp
        }
    }
}

/*
 * Centered dialog for entering a price next to a currency symbol label. Confirm passes the
 * CNYEditText's price to the CancelableProgressListener's onProgress, while the cancel button, and
 * cancelling the dialog itself, report onCancel. Every button tap closes the dialog first, and
 * dismissing hides the soft keyboard.
 */
package com.xxx.mipan.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.xxx.common.util.KeyboardUtil
import com.mipan.hgshequ.R
import com.xxx.mipan.listener.CancelableProgressListener
import com.xxx.mipan.utils.SymbolUtil

class PriceEditDialog(context: Context) : Dialog(context, R.style.EditDialog), View.OnClickListener {

    private var listener: CancelableProgressListener? = null

    private fun initViews(context: Context) {
        setContentView(View.inflate(context, R.layout.dialog_set_price, null))

        // With ?., a button missing from the layout is left without a listener instead of
        // throwing.
        findViewById<Button>(R.id.btn_cancel)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_confirm)?.setOnClickListener(this)
    }

    fun setListener(listener: CancelableProgressListener): PriceEditDialog {
        this.listener = listener
        return this
    }

    init {
        initViews(context)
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

        // Dialog.dismiss() does not fire this listener, so onClick calls onCancel itself for the
        // cancel button, while this covers cancel() paths such as the back press.
        setOnCancelListener {
            listener?.onCancel()
        }

        findViewById<TextView>(R.id.tv_symbol).text = SymbolUtil.getCurrentSymbol(context)
    }

    override fun dismiss() {
        //不是直接dismiss，而是先让系统键盘隐藏。

        //获取当前获得焦点的View
        val view = currentFocus
        if (null != view) {
            KeyboardUtil.hideKeyboard(view)
        }

        super.dismiss()
    }

    override fun onClick(v: View?) {
        // The dialog is dismissed before the listener runs, so the price is read from the view
        // after the window has closed.
        dismiss()
        when(v) {
            findViewById<Button>(R.id.btn_cancel) -> {
                listener?.onCancel()
            }
            findViewById<Button>(R.id.btn_confirm) -> {
                listener?.onProgress(findViewById<CNYEditText>(R.id.et_price).getPrice())
            }
            else -> {
                dismiss()
            }
        }
    }
}

/*
 * Centered, content-sized dialog showing an animated loading indicator, which starts after the
 * window is shown and fades out when the dialog is dismissed.
 */
package com.xxx.mipan.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.wang.avi.AVLoadingIndicatorView
import com.mipan.hgshequ.R

class LoadingDialog(context: Context) : Dialog(context, R.style.Loading) {
    init {
        setContentView(R.layout.dialog_loading)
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

    override fun dismiss() {
        // The hide animation is started, but super.dismiss() follows at once without waiting for
        // it.
        findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
        super.dismiss()
    }

    override fun show() {
        super.show()
        // The animation starts after super.show(), so it runs on a window that is already showing.
        findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
    }
}

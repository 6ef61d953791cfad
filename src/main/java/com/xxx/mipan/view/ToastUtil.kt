/*
 * Shows a short, full-screen custom toast from the view_toast layout and keeps the last one, so a
 * new message first cancels the one still on screen.
 */
package com.xxx.mipan.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.mipan.hgshequ.R as AppR

object ToastUtil {
    /**
     * 控制toast 同一时间内只显示一次
     */
    private var currentToast: Toast? = null

    /**
     * 自定义的toast
     * @param context
     * @param text
     */
    fun showToast(context: Context?, text: String?) {
        // A null context, or null or empty text, shows nothing and leaves the previous toast as it
        // is.
        if (context == null) {
            return
        }
        if (TextUtils.isEmpty(text)) {
            return
        }
        // A new view is inflated on every call, so toasts never share a view.
        val view: View = LayoutInflater.from(context).inflate(AppR.layout.view_toast, null)
        val messageTv: TextView = view.findViewById<TextView>(AppR.id.et_message)
        // Both branches build the same toast; the only difference is that an existing one is
        // cancelled first.
        if (currentToast != null) {
            currentToast!!.cancel()
            currentToast = null
            currentToast = Toast(context)
            currentToast!!.setGravity(Gravity.FILL, 0, 0)
            currentToast!!.setDuration(Toast.LENGTH_SHORT)
            currentToast!!.setView(view)
            messageTv.text = text
        } else {
            currentToast = Toast(context)
            currentToast!!.setGravity(Gravity.FILL, 0, 0)
            currentToast!!.setDuration(Toast.LENGTH_SHORT)
            currentToast!!.setView(view)
            messageTv.text = text
        }
        currentToast!!.show()
    }

}

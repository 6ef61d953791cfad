/*
 * Base for dialogs pinned to the bottom edge at full width: the constructor asks the subclass for
 * its content view, then lays out the window, and dismissing hides the soft keyboard first.
 */
package com.xxx.mipan.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.mipan.hgshequ.R as AppR
import com.xxx.common.util.KeyboardUtil

/**
 * @description: 底部对话框，子类只要实现 createContentView 方法即可
 */
abstract class BottomDialog @JvmOverloads constructor(context: Context, themeResId: Int = AppR.style.BottomDialog) :
    Dialog(context, themeResId) {

    /**
     * Called from the base constructor, before any subclass property or init block has run, so
     * implementations must not read their own fields.
     */
    abstract fun createContentView(context: Context?):View

    init {
        setupContentView(context)

        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM //底部
            dialogWindow.attributes = lp
        }
    }

    private fun setupContentView(context: Context) {
        val view = createContentView(context)
        setContentView(view)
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
}

/*
 * Shows a centred dialog with a title and two buttons, configured through BasicDialogBuilder.
 * create() hands the builder to the constructor. Its init block inflates the layout, copies the
 * title and button texts, wires the clicks and sizes the window. The texts are read once at
 * construction, but the listeners are looked up from the builder on each click. A listener set on
 * the builder after create() therefore still takes effect.
 */
package com.xxx.mipan.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.mipan.hgshequ.R

class BasicDialog(val builder: BasicDialogBuilder) :
        Dialog(builder.getContext(), R.style.MyDialog) {

    init {
        setupViews(context)
        configureWindow()
        // A tap outside the dialog does not close it. Only the buttons, or whatever the cancelable
        // setting allows, can close it.
        setCanceledOnTouchOutside(false)
    }

    private fun setupViews(context: Context) {
        val rootView = View.inflate(context, R.layout.dialog_basic, null)
        setContentView(rootView)
        findViewById<TextView>(R.id.tv_title).text = builder.getTitle()
        findViewById<Button>(R.id.btn_left).text = builder.getLeftText()
        findViewById<Button>(R.id.btn_right).text = builder.getRightText()
        findViewById<Button>(R.id.btn_left).setOnClickListener {
            // The listener runs before dismiss, so it can still use the dialog. The dialog closes
            // even when no listener was set.
            builder.getLeftListener()?.invoke(this, ClickButton.LEFT_BUTTON)
            dismiss()
        }
        findViewById<Button>(R.id.btn_right).setOnClickListener {
            builder.getRightListener()?.invoke(this, ClickButton.RIGHT_BUTTON)
            dismiss()
        }
    }

    private fun configureWindow() {
        // The window may be null, and the changed attributes only apply once they are assigned
        // back on the last line.
        window?.run {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            attributes = layoutParams
        }
    }

    enum class ClickButton {
        LEFT_BUTTON, RIGHT_BUTTON
    }

    /**
     * Starts with no title and with both button texts taken from string resources. Each setter
     * returns the builder so calls can be chained.
     */
    open class BasicDialogBuilder(private val context: Context) {

        private var title: String? = null
        private var leftText: String = context.getString(R.string.dialog_view_left_btn)
        private var rightText: String = context.getString(R.string.dialog_view_right_btn)
        private var leftListener: ((BasicDialog, ClickButton) -> Unit)? = null
        private var rightListener: ((BasicDialog, ClickButton) -> Unit)? = null

        fun setTitle(title: String?): BasicDialogBuilder {
            this.title = title
            return this
        }

        fun setLeftButton(text: String, listener: (BasicDialog, ClickButton) -> Unit): BasicDialogBuilder {
            this.leftText = text
            this.leftListener = listener
            return this
        }

        /**
         * This overload puts back the default resource text, replacing any text set earlier for
         * the left button.
         */
        fun setLeftButton(listener: (BasicDialog, ClickButton) -> Unit): BasicDialogBuilder {
            setLeftButton(context.getString(R.string.dialog_view_left_btn), listener)
            return this
        }

        fun setRightButton(text: String, listener: (BasicDialog, ClickButton) -> Unit): BasicDialogBuilder {
            this.rightText = text
            this.rightListener = listener
            return this
        }

        fun setRightButton(listener: (BasicDialog, ClickButton) -> Unit): BasicDialogBuilder {
            setRightButton(context.getString(R.string.dialog_view_right_btn), listener)
            return this
        }

        fun create(): BasicDialog = BasicDialog(this)

        fun getContext() = context
        fun getLeftText() = leftText
        fun getRightText() = rightText
        fun getLeftListener() = leftListener
        fun getRightListener() = rightListener
        fun getTitle() = title
    }
}

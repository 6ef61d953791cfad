/*
 * Shows a bottom-sheet menu for an album with set-price, delete and cancel entries, and turns taps
 * into CompletionListener calls: set price reports onError, delete reports onComplete, and cancel
 * reports nothing. Every tap closes the sheet, and with no listener set a tap only closes it.
 */
package com.xxx.mipan.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mipan.hgshequ.R
import com.xxx.mipan.listener.CompletionListener

class AlbumMenuDialog(context: Context, hasPrice: Boolean) : BottomDialog(context), View.OnClickListener {

    private var listener: CompletionListener? = null

    init {

        // The set-price entry is offered only when hasPrice is false.
        findViewById<TextView>(R.id.tv_set_price).visibility = if (hasPrice) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.tv_set_price).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_album).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun createContentView(context: Context?): View {
        return View.inflate(this.context.applicationContext, R.layout.dialog_set_album, null)
    }
    /**
     * Returns this so the call can be chained after the constructor.
     */
    fun setListener(listener: CompletionListener): AlbumMenuDialog {
        this.listener = listener
        return this
    }

    override fun onClick(v: View?) {
        when(v) {
            findViewById<TextView>(R.id.tv_set_price) -> {
                listener?.onError()
            }
            findViewById<TextView>(R.id.tv_delete_album) -> {
                listener?.onComplete()
            }
        }
        dismiss()
    }
}

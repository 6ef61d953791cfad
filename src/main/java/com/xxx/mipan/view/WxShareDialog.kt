/*
 * Bottom-sheet share card with a QR code for a URL, a nickname and a code, plus buttons to share
 * to friends, share to the timeline, or save to the gallery. Unlike the invite dialog, the values
 * travel in a WxShareBuilder instance: build() passes the builder itself, the card fields are read
 * from it once in init, and the listener is read from it on each tap. Every tap ends by dismissing
 * the sheet.
 */
package com.xxx.mipan.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.client.result.ParsedResultType
import com.mylhyl.zxing.scanner.encode.QREncode
import com.mipan.hgshequ.R

class WxShareDialog(builder: WxShareBuilder) : BottomDialog(builder.context),
    View.OnClickListener {

    /**
     * Assigned in init, which runs after BottomDialog's constructor, so createContentView must not
     * use it.
     */
    private val builder:WxShareBuilder

    init {
        this.builder = builder
        findViewById<Button>(R.id.btn_share_to_wx_friends).setOnClickListener(this)
        findViewById<Button>(R.id.btn_share_to_wx_discover).setOnClickListener(this)
        findViewById<Button>(R.id.btn_save_to_gallery).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_cancel).setOnClickListener(this)

        Log.i("devlog","uri = ${Uri.decode(builder.url)}")
        val bd = QREncode.Builder(context)
        bd.setColor(Color.BLACK)
        bd.setParsedResultType(ParsedResultType.URI)
        bd.setContents(Uri.decode(builder.url))
        // The margin is 1 here, against 0 in the invite card.
        bd.setMargin(1)
        val bitmap: Bitmap? = bd.build().encodeAsBitmap()
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
        }

        findViewById<TextView>(R.id.tv_nickname).apply {
            text = builder.nickname
        }
        findViewById<TextView>(R.id.tv_code).apply {
            text = builder.code
        }
    }

    fun getShareView(): View {
        // This uses the same id as the invite dialog, but here the container is looked up as a
        // LinearLayout.
        return findViewById<LinearLayout>(R.id.fl_share_view)
    }

    override fun createContentView(context: Context?): View =
        View.inflate(this.context.applicationContext, R.layout.dialog_abroad_share, null)

    override fun onClick(v: View?) {
        when (v) {
            findViewById<Button>(R.id.btn_share_to_wx_friends) -> {
                // builder.listener is read at tap time, so a listener set on the builder after
                // build() is still used.
                builder.listener?.onShareToFriends()
            }
            findViewById<Button>(R.id.btn_share_to_wx_discover) -> {
                builder.listener?.onShareToTimeline()
            }
            findViewById<Button>(R.id.btn_save_to_gallery) -> {
                builder.listener?.onSaveToGallery()
            }
            findViewById<ImageButton>(R.id.btn_cancel) -> {
                dismiss()
            }
        }
        dismiss()
    }

    /**
     * The setters are private, so values change only through the chainable set methods, each of
     * which returns the builder.
     */
    open class WxShareBuilder(context: Context) {
        val context: Context
        var url: String? = null
            private set
        var nickname: String? = null
            private set
        var code: String? = null
            private set
        var listener: WxShareListener? = null
            private set

        init {
            this.context = context
        }

        fun setUrl(url: String?): WxShareBuilder {
            this.url = url
            return this
        }

        fun setNickname(nickname: String?): WxShareBuilder {
            this.nickname = nickname
            return this
        }

        fun setCode(code: String?): WxShareBuilder {
            this.code = code
            return this
        }

        fun setListener(listener: WxShareListener): WxShareBuilder {
            this.listener = listener
            return this
        }

        fun build(): WxShareDialog {
            return WxShareDialog(this)
        }

    }

    /**
     * Callbacks for the three share buttons; cancel has no callback.
     */
    interface WxShareListener {
        fun onShareToFriends()
        fun onShareToTimeline()
        fun onSaveToGallery()
    }
}

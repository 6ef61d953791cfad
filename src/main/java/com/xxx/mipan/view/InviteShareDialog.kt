/*
 * Builds an invitation card (QR code for a URL, inviter nickname, invite code) in a bottom sheet
 * with share and save buttons. InviteShareBuilder writes its values into the ShareInfo singleton,
 * and build() creates the dialog, whose init reads them once, so the setters must be called before
 * build(). The values stay in ShareInfo for every later dialog. Button taps go to a
 * WxShareListener attached with setListener, and every tap dismisses the sheet.
 */
package com.xxx.mipan.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.google.zxing.client.result.ParsedResultType
import com.mylhyl.zxing.scanner.encode.QREncode
import com.mipan.hgshequ.R
import com.xxx.mipan.view.WxShareDialog.WxShareListener
import me.grantland.widget.AutofitTextView

class InviteShareDialog(context: Context) : BottomDialog(context),
    View.OnClickListener {

    init {
        findViewById<Button>(R.id.btn_share_to_wx_friends).setOnClickListener(this)
        findViewById<Button>(R.id.btn_share_to_wx_discover).setOnClickListener(this)
        findViewById<Button>(R.id.btn_save_to_gallery).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_cancel).setOnClickListener(this)

        val bd = QREncode.Builder(context)
        bd.setColor(Color.BLACK)
        bd.setParsedResultType(ParsedResultType.URI)
        // The stored URL is percent-decoded before encoding, and margin 0 leaves no border around
        // the code.
        bd.setContents(Uri.decode(ShareInfo.url))
        bd.setMargin(0)
        val bitmap: Bitmap? = bd.build().encodeAsBitmap()
        // If encoding yields no bitmap, the image view is left as it is.
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
        }

        findViewById<AutofitTextView>(R.id.tv_nickname).apply {
            // The nickname is substituted into the invited-to-join string resource.
            text = String.format(context.getString(R.string.mine_share_page_invited_to_join),
                ShareInfo.nickname)
        }
        findViewById<AutofitTextView>(R.id.tv_code).apply {
            text = ShareInfo.code
        }
    }

    fun getShareView(): View {
        return findViewById<FrameLayout>(R.id.fl_share_view)
    }

    override fun createContentView(context: Context?): View =
        View.inflate(this.context.applicationContext, R.layout.dialog_share, null)

    /**
     * This is process-wide state shared by all builders and dialogs, so setting one builder's
     * values changes them for every dialog built later.
     */
    object ShareInfo {
        var nickname: String? = null
        var code: String? = null
        var url: String? = null
    }

    open class InviteShareBuilder(context: Context) {
        private val context: Context

        init {
            this.context = context
        }

        fun setUrl(url: String?): InviteShareBuilder {
            ShareInfo.url = url
            return this
        }

        fun setNickname(nickname: String?): InviteShareBuilder {
            ShareInfo.nickname = nickname
            return this
        }

        fun setCode(code: String?): InviteShareBuilder {
            ShareInfo.code = code
            return this
        }

        fun build(): InviteShareDialog {
            return InviteShareDialog(context)
        }

    }

    /**
     * The listener is optional; without it, share and save taps only dismiss the sheet.
     */
    private var listener: WxShareListener? = null

    fun setListener(listener: WxShareListener): InviteShareDialog {
        this.listener = listener
        return this
    }

    override fun onClick(v: View?) {
        // Views are matched by identity against fresh lookups of each id, and the dismiss after
        // the when runs for every tap.
        when (v) {
            findViewById<Button>(R.id.btn_share_to_wx_friends) -> {
                listener?.onShareToFriends()
            }
            findViewById<Button>(R.id.btn_share_to_wx_discover) -> {
                listener?.onShareToTimeline()
            }
            findViewById<Button>(R.id.btn_save_to_gallery) -> {
                listener?.onSaveToGallery()
            }
            findViewById<ImageButton>(R.id.btn_cancel) -> {
                dismiss()
            }
        }
        dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}

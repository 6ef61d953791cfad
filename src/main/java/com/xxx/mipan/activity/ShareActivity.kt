/*
 * Shows the logged-in user's invite page. One server request fills in the earnings, the share
 * count, the promo text, a QR code for the download link, and tap-to-copy link and invite-code
 * text, and builds two share dialogs from the same response. The toolbar's right button opens the
 * invite dialog on domestic channels and the WeChat dialog otherwise. The same channel check picks
 * whose share view is rendered when a save or share callback arrives. Saving waits for a storage
 * permission request with code 1 and finishes in onPermissionsGranted, while sharing renders the
 * bitmap at once and hands it to WXUtil; bitmaps kept in fields are recycled in onDestroy.
 */
package com.xxx.mipan.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import com.google.zxing.client.result.ParsedResultType
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.common.util.ChannelResolver
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.BitmapUtil
import com.xxx.mipan.utils.StringUtil
import com.xxx.mipan.utils.SymbolUtil
import com.xxx.mipan.utils.WXUtil
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.InviteShareDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.mipan.view.WxShareDialog
import com.xxx.networklibrary.RetrofitManager

import io.reactivex.rxkotlin.subscribeBy

/**
 *ShareActivity
 *Brief 邀请分享页面
 */
class ShareActivity : BaseActivity(), View.OnClickListener, WxShareDialog.WxShareListener {

    /**
     * Request code 1 passed with these permissions in onSaveToGallery is the code that
     * onPermissionsGranted handles to save the share picture.
     */
    companion object {
        /**
         * Write access to external storage is the only permission requested before the share
         * picture is saved.
         */
        private val storagePermissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /**
         * With a null view the page opens with the default transition; with a null activity
         * nothing is started. The scale-up starts from the view's own bounds.
         */
        fun startShareActivity(activity: BaseActivity?, view: View?) {
            // The elvis return leaves before any intent is built when activity is null, so the
            // later safe calls on activity never actually see null.
            val intent = Intent(activity ?: return, ShareActivity::class.java)
            if (view == null) {
                activity?.startActivity(intent)
            } else {
                // The zoom starts at the view's own top-left corner (0,0 relative to the view) and
                // spans its measured size. For example, a 200x80 button grows the new page out of
                // that 200x80 rectangle.
                val options = ActivityOptionsCompat.makeScaleUpAnimation(
                        view,
                        0,
                        0,
                        view.width,
                        view.height
                )
                activity?.startActivity(intent, options.toBundle())
            }
        }
    }

    /**
     * Holds the latest QR image made by showQrCode and shown in iv_qr_code; recycled in onDestroy.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Last bitmap rendered from a dialog's share view by a save or share action, stored even when
     * the conversion returned null; recycled in onDestroy.
     */
    private var pictureBitmap: Bitmap? = null
    /**
     * Both dialogs stay null until requestShareInfo gets a response with content. The null-safe
     * calls in onClick and in the save and share callbacks turn those actions into no-ops until
     * then.
     */
    private var inviteShareDialog: InviteShareDialog? = null
    private var wxShareDialog: WxShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        StatusBarUtil.setLightMode(this)
        findViewById<ImageButton>(R.id.ib_toolbar_left_icon).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ib_toolbar_right_icon).setOnClickListener(this)
        // Placeholders, a zero amount and a zero count, show until the request returns; onNext
        // replaces each one only when the response carries that field.
        findViewById<TextView>(R.id.tv_amount).text = AmountUtil.formatAmount2("0")
        findViewById<TextView>(R.id.tv_share_count).text = String.format(
                getString(R.string.mine_share_page_share_count),
                0)
        // Builds the label followed by the currency symbol in parentheses, e.g. label "Total" and
        // symbol "¥" give "Total(¥)".
        findViewById<TextView>(R.id.tv_tip).text = String.format(
                "%s(%s)",
                getString(R.string.mine_share_page_total_income_symbol),
                SymbolUtil.getCurrentSymbol(applicationContext)
        )
        // The load starts last, after every view it writes to already holds a placeholder.
        requestShareInfo()
    }

    override fun onDestroy() {
        // Once recycled, neither bitmap may be drawn again, including the QR image still set on
        // the ImageView.
        qrBitmap?.recycle()
        pictureBitmap?.recycle()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // Each view is compared by identity against a fresh lookup of a toolbar button, so clicks
        // from any other view match neither branch and are ignored.
        if (v == findViewById<ImageButton>(R.id.ib_toolbar_left_icon)) {
            finishAfterTransition()
        } else if (v == findViewById<ImageButton>(R.id.ib_toolbar_right_icon)) {
            if (ChannelResolver.isDomesticChannel(applicationContext)) {
                inviteShareDialog?.let {
                    // The listener is attached at each show, not at build time. The WeChat dialog
                    // instead receives its listener through its builder.
                    it.setListener(this)
                    it.show()
                }
            } else {
                wxShareDialog?.show()
            }
        }
    }

    override fun requiresLogin(): Boolean {
        return true
    }

    /**
     * 获取分享信息相关数据
     */
    private fun requestShareInfo() {
        // The loading dialog is closed in onComplete or onError, not in onNext, so it stays up
        // until the stream ends.
        loadingDialog.show()
        val disposable = RetrofitManager.getShareInfo(applicationContext)
                .subscribeBy(
                        onNext = { response ->
                            response.content?.let {
                                // Runs only when the response has content. Each optional field is
                                // applied only when non-null, both to the page views and to the
                                // builder, so a missing code leaves the dialog without one and the
                                // page text keeps its placeholder.
                                inviteShareDialog = InviteShareDialog.InviteShareBuilder(this).let { builder ->
                                    builder.setNickname(accountManager?.nickname)
                                    it.download?.let { download ->
                                        // 显示二维码
                                        showQrCode(download)
                                        // 设置下载链接文本
                                        setDownloadLinkText(download)
                                        builder.setUrl(download)
                                    }
                                    it.code?.let { code ->
                                        // 设置邀请码文本
                                        setInviteCodeText(code)
                                        builder.setCode(code)
                                    }
                                    it.price?.let { price ->
                                        // 显示分享总收益
                                        findViewById<TextView>(R.id.tv_amount).apply {
                                            text = AmountUtil.formatAmount2(price)
                                        }
                                    }
                                    it.count?.let { count ->
                                        // 显示分享次数
                                        findViewById<TextView>(R.id.tv_share_count).apply {
                                            text = String.format(
                                                    getString(R.string.mine_share_page_share_count),
                                                    count
                                            )
                                        }
                                    }
                                    it.document?.let { document ->
                                        // 显示文案
                                        findViewById<TextView>(R.id.tv_document).apply {
                                            text = document
                                        }
                                    }
                                    builder.build()
                                }

                                // Repeats the page updates of the block above while feeding the
                                // WeChat builder, which also gets this activity as its listener;
                                // both passes write the same values, so the page looks the same
                                // after either one.
                                wxShareDialog = WxShareDialog.WxShareBuilder(this).let { builder ->
                                    builder.setListener(this)
                                    builder.setNickname(accountManager?.nickname)
                                    it.download?.let { download ->
                                        // 显示二维码
                                        showQrCode(download)
                                        // 设置下载链接文本
                                        setDownloadLinkText(download)
                                        builder.setUrl(download)
                                    }
                                    it.code?.let { code ->
                                        // 设置邀请码文本
                                        setInviteCodeText(code)
                                        builder.setCode(code)
                                    }
                                    it.price?.let { price ->
                                        // 显示分享总收益
                                        findViewById<TextView>(R.id.tv_amount).apply {
                                            text = AmountUtil.formatAmount2(price)
                                        }
                                    }
                                    it.count?.let { count ->
                                        // 显示分享次数
                                        findViewById<TextView>(R.id.tv_share_count).apply {
                                            text = String.format(
                                                    getString(R.string.mine_share_page_share_count),
                                                    count
                                            )
                                        }
                                    }
                                    it.document?.let { document ->
                                        // 显示文案
                                        findViewById<TextView>(R.id.tv_document).apply {
                                            text = document
                                        }
                                    }
                                    builder.build()
                                }
                            }
                        },
                        onError = {
                            it.printStackTrace()
                            loadingDialog.dismiss()
                            BasicDialog.BasicDialogBuilder(this).let { builder ->
                                builder.setTitle(getString(R.string.mine_share_page_get_share_info_error_tip))
                                // The left button closes the page. The right one retries through
                                // requestShareInfo, which shows the loading dialog again and
                                // registers a new subscription.
                                builder.setLeftButton { _, _ ->
                                    finish()
                                }
                                builder.setRightButton { _, _ ->
                                    requestShareInfo()
                                }
                                builder.create().show()
                            }
                        },
                        onComplete = {
                            loadingDialog.dismiss()
                        }
                )
        addDisposable(disposable)
    }

    /**
     * 显示二维码
     */
    private fun showQrCode(url: String) {
        // Encodes the link as a black URI-type QR code.
        val generator = com.mylhyl.zxing.scanner.encode.QREncode.Builder(this)
        generator.setColor(Color.BLACK)
        generator.setParsedResultType(ParsedResultType.URI)
        // Uri.decode turns percent escapes back into characters before encoding, e.g. "a%20b"
        // becomes "a b".
        generator.setContents(Uri.decode(url))
        // Color.TRANSPARENT is the int 0, so the margin passed here is 0.
        generator.setMargin(Color.TRANSPARENT)
        qrBitmap = generator.build().encodeAsBitmap()
        // Only a non-null encoding result replaces the ImageView's image.
        qrBitmap?.let {
            findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(it)
        }
    }

    /**
     * 设置下载链接文本
     */
    private fun setDownloadLinkText(downloadLink: String) {
        val tip = getString(R.string.mine_share_page_or_copy_share_link)
        val tip2 = getString(R.string.mine_share_page_copy_share_link)
        // Finds the copy phrase inside the full sentence. For example, the sentence "or copy link"
        // with phrase "copy link" gives start 3 and end 12, so only the phrase is tappable and
        // coloured. The sentence resource must contain the phrase, or start is -1 and setSpan
        // rejects the range.
        val start = tip.indexOf(tip2)
        val end = start + tip2.length
        val sb = SpannableString(tip)
        sb.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Copies the whole download link, not the visible phrase, then confirms
                        // with a toast.
                        StringUtil.putTextIntoClip(applicationContext, downloadLink)
                        ToastUtil.showToast(
                                applicationContext,
                                getString(R.string.mine_share_page_copy_success_tip)
                        )
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Colours exactly the same range as the clickable span, so the tappable part is the
        // highlighted part.
        sb.setSpan(
                ForegroundColorSpan(
                        Color.parseColor("#5300FF")
                ),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tv = findViewById<TextView>(R.id.tv_tip2)
        tv.text = sb
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the span
        // is drawn but never receives clicks.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 设置邀请码文本
     */
    private fun setInviteCodeText(inviteCode: String) {
        val tip = getString(R.string.mine_share_page_my_invite_code)
        // The code is formatted into the template and then located again. For example, template
        // "My code: %s" with code "AB12" gives start 9 and end 13. indexOf takes the first match,
        // so if the code's characters also occur earlier in the template text, the span lands
        // there.
        val tip2 = String.format(tip, inviteCode)
        val start = tip2.indexOf(inviteCode)
        val end = start + inviteCode.length
        val sb = SpannableString(tip2)
        sb.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Copies the invite code itself, which is the same text the span covers.
                        StringUtil.putTextIntoClip(applicationContext, inviteCode)
                        ToastUtil.showToast(
                                applicationContext,
                                getString(R.string.mine_share_page_copy_success_tip)
                        )
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
                ForegroundColorSpan(
                        Color.parseColor("#5300FF")
                ),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tv = findViewById<TextView>(R.id.tv_tip3)
        tv.text = sb
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 请求码为1时，保存分享图片到相册
     */
    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        when (requestCode) {
            // Renders whichever dialog the toolbar would show on this channel. If that dialog was
            // never built or the view cannot be converted, nothing is saved and no toast appears.
            1 -> {
                // 获取到Bitmap
                val view = if (ChannelResolver.isDomesticChannel(applicationContext)) {
                    inviteShareDialog?.getShareView()
                } else {
                    wxShareDialog?.getShareView()
                }
                view?.let {
                    val bitmap = BitmapUtil.viewToBitmap(it)
                    bitmap?.let {
                        BitmapUtil.saveBitmapToGallery(applicationContext, bitmap)
                        ToastUtil.showToast(
                                applicationContext,
                                getString(R.string.mine_share_page_save_share_picture)
                        )
                    }
                    // Set after every conversion of a non-null view, so the field tracks the
                    // latest attempt, null or not.
                    pictureBitmap = bitmap
                }
            }
        }
    }

    override fun onSaveToGallery() {
        // Saving happens in onPermissionsGranted once the permission request for code 1 is handled, not
        // here.
        requestPermissions(1, storagePermissions)
    }

    /**
     * 分享图片给朋友
     */
    override fun onShareToFriends() {
        // Picks the view the same way saving does, but no permission is needed; the bitmap goes
        // straight to WXUtil.shareToFriends.
        val view = if (ChannelResolver.isDomesticChannel(applicationContext)) {
            inviteShareDialog?.getShareView()
        } else {
            wxShareDialog?.getShareView()
        }
        view?.let {
            val bitmap = BitmapUtil.viewToBitmap(it)
            bitmap?.let {
                WXUtil(applicationContext).shareToFriends(bitmap)
            }
            // Replaces the previously kept picture with this attempt's result, which may be null.
            pictureBitmap = bitmap
        }
    }

    /**
     * 分享图片朋友圈
     */
    override fun onShareToTimeline() {
        // Same steps as onShareToFriends, except the bitmap is passed to shareToDiscover.
        val view = if (ChannelResolver.isDomesticChannel(applicationContext)) {
            inviteShareDialog?.getShareView()
        } else {
            wxShareDialog?.getShareView()
        }
        view?.let {
            val bitmap = BitmapUtil.viewToBitmap(it)
            bitmap?.let {
                WXUtil(applicationContext).shareToDiscover(bitmap)
            }
            pictureBitmap = bitmap
        }
    }

}

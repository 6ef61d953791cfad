/*
 * Runs a QR scanning screen that returns the decoded text to the activity that launched it for a
 * result. The result is set to cancelled in onCreate, so any exit before a decode reports cancel
 * to the caller. A successful decode replaces it with OK and a "result" extra. The toolbar's right
 * text first requests read-storage permission under code 2. Once that is granted, a gallery pick
 * runs under code 12. The picked image's file path is then decoded with this activity as the
 * listener, so gallery and camera decodes both end in onScannerCompletion.
 */
package com.xxx.mipan.activity

import app.util.logging.Logger
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult
import com.mipan.hgshequ.R
import com.mylhyl.zxing.scanner.OnScannerCompletionListener
import com.mylhyl.zxing.scanner.ScannerOptions
import com.xxx.mipan.view.BasicDialog
import kotlinx.android.synthetic.main.activity_scan.*

/**
 * 扫码界面
 */
class ScanActivity : BaseActivity(), OnScannerCompletionListener {
    companion object {
        fun launch(activity: BaseActivity, requestCode: Int) {
            // The caller gets the decoded text from the "result" extra in its own onActivityResult
            // for this requestCode.
            activity.startActivityForResult(Intent(activity, ScanActivity::class.java), requestCode)
        }
    }

    // A null or empty text shows a dialog. Its left button still finishes with OK but adds no
    // "result" extra, so callers must check for the extra, not only for RESULT_OK. The data bundle
    // stays empty on both paths.
    override fun onScannerCompletion(rawResult: Result?, parsedResult: ParsedResult?, bitmap: Bitmap?) {
        val intent = Intent()
        val data = Bundle()

        val qrCode = rawResult?.text
        Logger.log("qrCode = $qrCode")

        if (qrCode == null || qrCode.isEmpty()) {
            val builder = BasicDialog.BasicDialogBuilder(this)
            builder.setTitle(getString(R.string.mine_scan_page_no_search_qr_code))
            builder.setLeftButton { _, _ ->
                intent.putExtras(data)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            val dialog = builder.create()

            dialog.show()
        } else {
            intent.putExtra("result", qrCode)
            intent.putExtras(data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun requiresLogin(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        com.jaeger.library.StatusBarUtil.setDarkMode(this)

        // This is the default result until a decode overrides it. The back icon and system back
        // therefore report cancel.
        setResult(Activity.RESULT_CANCELED, Intent())

        ib_toolbar_left_icon.setOnClickListener {
            finish()
        }

        tv_toolbar_right_text.setOnClickListener {
            // Request code 2 must match the branch in onPermissionsGranted, which then opens the gallery
            // picker.
            requestReadStoragePermission(2)
        }

        view_toolbar_underline.visibility = View.GONE


        val builder = ScannerOptions.Builder()
        builder.setFrameStrokeColor(Color.WHITE)
        builder.setFrameCornerColor(Color.WHITE)
        builder.setLaserLineColor(Color.WHITE)
        builder.setFrameCornerWidth(5)
        builder.setTipText(getString(R.string.mine_scan_page_tip2))
        builder.setTipTextColor(Color.WHITE)
        val options = builder.build()
        scanner_view.setScannerOptions(options)
        scanner_view.setOnScannerCompletionListener(this)
    }

    // The scanner view is paused before the activity's own onPause runs.
    override fun onPause() {
        scanner_view.onPause()
        super.onPause()
    }

    override fun onResume() {
        // The scanner view resumes before super.onResume, the mirror of onPause.
        scanner_view.onResume()
        super.onResume()
    }

    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        when (requestCode) {
            // Only code 2, the toolbar gallery request, acts here. Other granted codes are
            // ignored.
            2 -> {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(intent, 12)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick does nothing, so the earlier cancelled result stays. Only OK results
        // for code 12 are handled.
        if (resultCode == Activity.RESULT_CANCELED) {

        } else if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                12 -> {
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            // The query asks only for the DATA column, read from the first row, to
                            // get a file path for the decoder.
                            val proj = arrayOf(MediaStore.Images.Media.DATA)
                            val cursor = contentResolver.query(
                                    uri,
                                    proj, null, null, null)!!
                            // The cursor is closed right after the path is read, before decoding
                            // starts.
                            val hasRow = cursor.moveToFirst()
                            val columnIndex = cursor.getColumnIndex(proj[0])

                            // No row or no path column gives no file, which decodes to no code.
                            val file = if (hasRow && columnIndex >= 0) cursor.getString(columnIndex) else null

                            cursor.close()

                            // 解析二维码
                            com.mylhyl.zxing.scanner.decode.QRDecode.decodeQR(file, this)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
}

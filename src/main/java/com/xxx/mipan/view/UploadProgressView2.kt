/*
 * Shows one of six panels from view_upload_progress to report an upload's state, starting with the
 * waiting panel. setStatus hides every panel and reveals the one matching the given ProgressType.
 * setProgress always switches to the uploading panel and passes its value to the CompletedView
 * inside it. Panels are looked up again on each call rather than cached, so the layout's ids are
 * the only state the methods share.
 */
package com.xxx.mipan.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mipan.hgshequ.R

class UploadProgressView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Each value maps to one panel in setStatus; UPLOADING shows the same panel that setProgress
     * uses.
     */
    enum class ProgressType {
        WAITING, LOADING, ENCRYPTING, UPLOADING, COMPLETE, ERROR
    }


    init {
        // Attaching to this FrameLayout makes the inflated panels its children, so findViewById on
        // this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_upload_progress, this, true)

        // 等待上传 view
        val waitingView = findViewById<TextView>(R.id.view_waiting)

        // 加密中 view
        val encryptingView = findViewById<RelativeLayout>(R.id.view_encrypting)

        // 上传进度 view
        val uploadingView = findViewById<RelativeLayout>(R.id.view_uploading)

        // 上传完成 view
        val completeView = findViewById<RelativeLayout>(R.id.view_complete)

        // 上传失败 view
        val errorView = findViewById<RelativeLayout>(R.id.view_error)

        // 加载中 view
        val loadingView = findViewById<RelativeLayout>(R.id.view_loading)

        // The initial state matches setStatus(WAITING).
        waitingView.visibility = View.VISIBLE

        encryptingView.visibility = View.GONE

        uploadingView.visibility = View.GONE

        completeView.visibility = View.GONE

        errorView.visibility = View.GONE

        loadingView.visibility = View.GONE
    }


    /**
     * 设置上传进度
     *
     * @param progress Int
     */
    fun setProgress(progress: Int) {

        val waitingView = findViewById<TextView>(R.id.view_waiting)
        val encryptingView = findViewById<RelativeLayout>(R.id.view_encrypting)
        val uploadingView = findViewById<RelativeLayout>(R.id.view_uploading)
        val completeView = findViewById<RelativeLayout>(R.id.view_complete)
        val errorView = findViewById<RelativeLayout>(R.id.view_error)
        val loadingView = findViewById<RelativeLayout>(R.id.view_loading)

        // Calling setProgress after setStatus(COMPLETE) or setStatus(ERROR) switches the view back
        // to the uploading panel.
        waitingView.visibility = View.GONE
        encryptingView.visibility = View.GONE
        uploadingView.visibility = View.VISIBLE
        completeView.visibility = View.GONE
        errorView.visibility = View.GONE
        loadingView.visibility = View.GONE

        // The integer is forwarded unchanged, so its valid range is whatever CompletedView
        // accepts.
        findViewById<CompletedView>(R.id.progress_view).setProgress(progress)
    }

    /**
     * 设置当前状态
     *
     * @param progressType ProgressType
     */
    fun setStatus(progressType: ProgressType) {

        val waitingView = findViewById<TextView>(R.id.view_waiting)
        val encryptingView = findViewById<RelativeLayout>(R.id.view_encrypting)
        val uploadingView = findViewById<RelativeLayout>(R.id.view_uploading)
        val completeView = findViewById<RelativeLayout>(R.id.view_complete)
        val errorView = findViewById<RelativeLayout>(R.id.view_error)
        val loadingView = findViewById<RelativeLayout>(R.id.view_loading)

        // Hiding everything first leaves at most one panel visible, whatever the previous state
        // was.
        waitingView.visibility = View.GONE
        encryptingView.visibility = View.GONE
        uploadingView.visibility = View.GONE
        completeView.visibility = View.GONE
        errorView.visibility = View.GONE
        loadingView.visibility = View.GONE

        when (progressType) {
            ProgressType.WAITING -> {
                waitingView.visibility = View.VISIBLE
            }

            ProgressType.ENCRYPTING -> {
                encryptingView.visibility = View.VISIBLE
            }

            ProgressType.UPLOADING -> {
                uploadingView.visibility = View.VISIBLE
            }

            ProgressType.COMPLETE -> {
                completeView.visibility = View.VISIBLE
            }

            ProgressType.ERROR -> {
                errorView.visibility = View.VISIBLE
            }

            ProgressType.LOADING -> {
                loadingView.visibility = View.VISIBLE
            }

        }
    }
}

/*
 * Binds upload queue rows: a preview of the local photo and an UploadProgressView2 whose state
 * comes from the item's isUpload flag and its progress code. Negative progress values act as
 * status codes, while 0..100 is a percentage that is shown directly.
 */
package com.xxx.mipan.adapter.data

import app.util.logging.Logger
import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.room.UploadPhotoInfo
import com.xxx.mipan.view.UploadProgressView2

class XUploadAdapter(private val activity: Activity) : BaseQuickAdapter<UploadPhotoInfo, BaseViewHolder>(R.layout.item_new_upload, null) {

    override fun convert(helper: BaseViewHolder?, item: UploadPhotoInfo?) {
        helper?.getView<ImageView>(R.id.iv_photo)?.apply {
            // The preview loads from the local file path, keeps the memory cache on and is limited
            // to 200 px.
            ImageLoader2.with(activity).asBitmap().load(item?.localFilePath).placeholder(R.mipmap.picture_load_error).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_RGB_565).override(200).dontAnimate().into(this)
        }

        helper?.getView<UploadProgressView2>(R.id.upload_progress_view)?.apply status@{
            // A finished upload shows COMPLETE whatever the progress value is.
            val type = if (item?.isUpload == true) UploadProgressView2.ProgressType.COMPLETE
            else {
                Logger.d("progress = ${item?.progress}")
                // -2 means waiting, -1 encrypting, -3 error and 0..100 uploading. Anything else,
                // including a null progress, falls back to WAITING. For example, progress 42 shows
                // UPLOADING at 42.
                when (item?.progress) {
                    -2 -> UploadProgressView2.ProgressType.WAITING
                    -1 -> UploadProgressView2.ProgressType.ENCRYPTING
                    -3 -> UploadProgressView2.ProgressType.ERROR
                    in 0..100 -> {
                        // The uploading case sets the status and then the progress itself, and
                        // returns from the labeled block so that the final setStatus does not run.
                        this@status.setStatus(UploadProgressView2.ProgressType.UPLOADING)
                        this@status.setProgress(item?.progress ?: 0)
                        return@status
                    }
                    else -> UploadProgressView2.ProgressType.WAITING
                }
            }
            this@status.setStatus(type)
        }
    }
}

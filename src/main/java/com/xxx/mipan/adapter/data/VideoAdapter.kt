/*
 * Binds video list rows with a thumbnail and a title. The thumbnail is loaded against the host
 * fragment rather than an activity.
 */
package com.xxx.mipan.adapter.data

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.mipan.ImageLoader2
import com.xxx.networklibrary.response.VideoInfo

/**
 * 视频列表适配器
 */
class VideoAdapter(private val fragment: Fragment) : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video, null) {

    override fun convert(helper: BaseViewHolder?, item: VideoInfo?) {
        // Any exception while binding is printed and dropped, leaving the row partly bound.
        try {
            helper?.getView<ImageView>(R.id.iv_picture)?.apply {
                // The thumbnail skips the memory cache, keeps only the decoded resource on disk,
                // is decoded as RGB_565 and is center-cropped. The placeholder shows while it
                // loads.
                ImageLoader2.with(fragment).asBitmap().load(item?.thumb).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transition(BitmapTransitionOptions.withCrossFade()).centerCrop().dontAnimate().
                format(DecodeFormat.PREFER_RGB_565).placeholder(R.mipmap.picture_load_error).into(this)
            }

            helper?.getView<TextView>(R.id.tv_title)?.apply {
                text = item?.title
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

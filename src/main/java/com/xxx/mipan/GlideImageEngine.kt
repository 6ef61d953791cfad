/*
 * Adapts PictureSelector's ImageEngine to Glide by sending every load through ImageLoader2. Each
 * request is a RequestManager chain from the given context that ends in the given ImageView.
 */
package com.xxx.mipan

import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * The image engine PictureSelector loads its pictures with, through Glide: grid cells at 200x200 and
 * folder covers at 180x180, both centre-cropped.
 */
object GlideImageEngine : ImageEngine {
    /**
     * With no size override, Glide sizes the request from the target ImageView.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        ImageLoader2.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        ImageLoader2.with(context).load(url).into(imageView)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // override makes Glide decode at these pixel sizes instead of measuring the view, and
        // centerCrop fills the square by trimming the longer side.
        ImageLoader2.with(context).load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        ImageLoader2.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }
}

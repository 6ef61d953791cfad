/*
 * Loads an image into this resizable image view with Glide and reports start, success and failure
 * to an optional OnLoadListener. loadImage picks one of three paths from isWatermark and which
 * URLs are empty. With isWatermark and an empty oriUrl, watermarkUrl loads with this view as the
 * RequestListener, whose onResourceReady shows a blurred copy instead of the plain image. With
 * isWatermark and an oriUrl, that image shows unblurred. Without isWatermark, watermarkUrl shows
 * unblurred in ARGB_8888 with no transformation.
 */
package com.xxx.mipan.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.mipan.hgshequ.R
import com.xxx.encryption.blurry.Blurry
import com.xxx.mipan.ImageLoader2

open class PhotoPreviewView : XResizableImageView, RequestListener<Drawable> {
    /**
     * Every call on it is null-safe, so loads also run with no listener set.
     */
    protected var mOnLoadListener: OnLoadListener? = null

    fun loadImage(activity: Activity, isWatermark: Boolean, oriUrl: String?, watermarkUrl: String?) {
        if (isWatermark) {
            (if (oriUrl.isNullOrEmpty()) {
                if (watermarkUrl.isNullOrEmpty()) {
                    return
                }

                mOnLoadListener?.onLoadStart()
                ImageLoader2.with(activity)
                        .asDrawable().load(watermarkUrl)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .error(R.mipmap.picture_load_error)
                        .listener(this)
            } else {
                mOnLoadListener?.onLoadStart()
                ImageLoader2.with(activity)
                        .asDrawable().load(oriUrl)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .error(R.mipmap.picture_load_error)
                        .listener(object : RequestListener<Drawable> {
                            // Returning false in both callbacks lets Glide apply the loaded image
                            // or the error drawable to the view as usual.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                mOnLoadListener?.onLoadError()
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                mOnLoadListener?.onLoadSuccess()
                                return false
                            }
                        })
            }).into(this)
        } else {
            // An empty watermarkUrl here returns silently, with no onLoadStart or onLoadError.
            if (watermarkUrl.isNullOrEmpty()) {
                return
            }

            mOnLoadListener?.onLoadStart()
            ImageLoader2.with(activity)
                    .asDrawable().load(watermarkUrl)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .error(R.mipmap.picture_load_error)
                    .dontTransform()
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            mOnLoadListener?.onLoadError()
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            mOnLoadListener?.onLoadSuccess()
                            return false
                        }
                    })
                    .into(this)
        }
    }

    constructor(context: Context, attributeset: AttributeSet?) : super(context, attributeset)

    // Shows a blurred version of the loaded image; returning true keeps Glide from setting the resource itself
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // A bitmap is passed to Blurry with radius 20 and sampling 8, and the async listener puts
        // the resulting drawable into this view once it is ready.
        if (resource is BitmapDrawable) {
            Blurry.with(context).run {
                radius(20)
                async(object : Blurry.ImageComposerListener {
                    override fun onImageReady(drawable: BitmapDrawable?) {
                        setImageDrawable(drawable)
                    }
                })
                sampling(8)
                from(resource.bitmap).into(this@PhotoPreviewView)
            }
        } else if (resource is GifDrawable && parent is ViewGroup) {
            Blurry.with(context).run {
                radius(25)
                async(object : Blurry.ImageComposerListener {
                    override fun onImageReady(drawable: BitmapDrawable?) {
                        setImageDrawable(drawable)
                    }
                })
                sampling(2)
                onto(parent as ViewGroup)
            }
        }

        // Success is reported as soon as the blur is started, before the async result arrives.
        mOnLoadListener?.onLoadSuccess()
        return true
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        mOnLoadListener?.onLoadError()
        // Returning true marks the failure as handled, so on this path Glide does not apply the
        // error drawable set in loadImage.
        return true
    }

    /**
     * onLoadStart is sent just before a request is built; onLoadError and onLoadSuccess come from
     * the Glide listener attached to that request.
     */
    interface OnLoadListener {
        fun onLoadStart()
        fun onLoadError()
        fun onLoadSuccess()
    }

    fun setOnLoadListener(listener: OnLoadListener) {
        this.mOnLoadListener = listener
    }
}

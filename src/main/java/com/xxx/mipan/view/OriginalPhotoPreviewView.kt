/*
 * Shows one picture in a zoomable PhotoView, loads it through ImageLoader2 and reports start,
 * success and failure to one optional OnLoadListener. loadImage chooses between three request
 * shapes: a transparent photo with no path loads the original and routes the result through this
 * view's own RequestListener methods, which blur it before showing it; a transparent photo with a
 * path shows that path as is; any other photo loads the original as ARGB_8888, fitted to center.
 * loadEncryptedPhoto decrypts a file on an io thread and hands the bytes to the loader on the main
 * thread. The listener must be set before a load starts, or that load's events are dropped.
 */
package com.xxx.mipan.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.xxx.encryption.EncryptionTools
import com.xxx.encryption.blurry.Blurry
import com.xxx.encryption.utils.SafeCodeUtil
import com.xxx.mipan.ImageLoader2
import com.mipan.hgshequ.R
import com.xxx.mipan.exception.FileFormatIsNotSupportedException
import com.xxx.mipan.exception.OutOfMemoryException
import com.xxx.mipan.exception.PermissionException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.io.File

class OriginalPhotoPreviewView(context: Context?, attrs: AttributeSet?) : PhotoView(context, attrs), RequestListener<Drawable> {

    /**
     * The only receiver of load events; while it is null, every event is dropped.
     */
    private var loadListener: OnLoadListener? = null

    init {
        setZoomable(true)
    }

    fun loadImage(activity: Activity, isTransparentPhoto: Boolean, path: String?, originalPhotoPath: String?) {
        if (isTransparentPhoto) {
            // Zoom is turned off for transparent photos, so pinch gestures do nothing on the
            // blurred or substituted image.
            setZoomable(false)
            // An empty path falls back to blurring the original; if both are empty the method
            // returns without calling onLoadStarted, so the listener sees no events at all.
            if (path.isNullOrEmpty()) {
                if (originalPhotoPath.isNullOrEmpty())
                    return
                loadListener?.onLoadStarted()
                // this view blurs the loaded resource itself
                ImageLoader2.with(activity).asDrawable().load(originalPhotoPath).skipMemoryCache(true)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .error(R.mipmap.picture_load_error)
                        .listener(this)
                        .into(this)
            } else {
                loadListener?.onLoadStarted()
                // Returning false from this listener lets the loader put the drawable and the
                // error image into the view itself; no blur is applied on this branch.
                ImageLoader2.with(activity).asDrawable().load(path).skipMemoryCache(true)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .error(R.mipmap.picture_load_error)
                        .listener(object :RequestListener<Drawable>{
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                loadListener?.onLoadSucceeded()
                                return false
                            }
                            override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                loadListener?.onLoadFailed()
                                return false
                            }
                        })
                        .into(this)
            }
        } else {
            // Non-transparent photos need the original path; when it is empty nothing loads and no
            // event fires.
            if (originalPhotoPath.isNullOrEmpty())
                return
            loadListener?.onLoadStarted()
            ImageLoader2.with(activity).asDrawable().load(originalPhotoPath).skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .error(R.mipmap.picture_load_error)
                    .fitCenter()
                    .listener(object :RequestListener<Drawable>{
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            loadListener?.onLoadSucceeded()
                            return false
                        }
                        override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            loadListener?.onLoadFailed()
                            return false
                        }
                    })
                    .into(this)
        }
    }

    /**
     * The safety code is decoded with the private key; a null result aborts before onLoadStarted,
     * so the listener sees no events.
     */
    fun loadEncryptedPhoto(fragment: Fragment, password: String, safetyCode: String, originalPhotoFile: File) {
        val safeCode = SafeCodeUtil.decodeSafeCode(safetyCode, SafeCodeUtil.KeyType.PRIVATE_KEY) ?: return
        loadListener?.onLoadStarted()
        // Decryption runs on the io scheduler and results are observed on the main thread. An
        // error reports failure, shows a toast only for the three known exception types and
        // deletes the file. onComplete reports success once the decrypted bytes have been handed
        // to the loader, not once the image is displayed.
        Observable.just(originalPhotoFile).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map { EncryptionTools.decrypt(context, originalPhotoFile, password, safeCode) }.observeOn(AndroidSchedulers.mainThread()).subscribeBy(onError = { e ->
            loadListener?.onLoadFailed()
            e.printStackTrace()
            when (e) {
                is FileFormatIsNotSupportedException -> ToastUtil.showToast(context, context.getString(R.string.toast_photo_format_is_not_supported))
                is PermissionException -> ToastUtil.showToast(context, context.getString(R.string.toast_download_permission_denied))
                is OutOfMemoryException -> ToastUtil.showToast(context, context.getString(R.string.toast_out_of_memory))
            }
            originalPhotoFile.delete()

        }, onComplete = {
            loadListener?.onLoadSucceeded()
        }, onNext = { originalPhotoByteArray ->
            ImageLoader2.with(fragment).asDrawable().load(originalPhotoByteArray).skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .dontAnimate()
                    .into(this)
        }
    )
    }

    /**
     * Returning true stops the loader from setting the unblurred resource on this view, so the
     * image appears only through the blur callbacks. Bitmaps are blurred with radius 20 and
     * sampling 8. GIFs blur the parent ViewGroup with radius 25 and sampling 2. Any other drawable
     * type leaves the view unchanged.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

        if (resource is BitmapDrawable) {
            val composer = Blurry.with(context)
            composer.radius(20)
            composer.async(object :Blurry.ImageComposerListener{
                override fun onImageReady(drawable: BitmapDrawable?) {
                    setImageDrawable(drawable)
                }
            })
            composer.sampling(8)
            composer.from(resource.bitmap).into(this)
        } else if (resource is GifDrawable) {
            (parent as? ViewGroup)?.let {
                val composer = Blurry.with(context)
                composer.radius(25)
                composer.async(object :Blurry.ImageComposerListener{
                    override fun onImageReady(drawable: BitmapDrawable?) {
                        setImageDrawable(drawable)
                    }
                })
                composer.sampling(2)
                composer.onto(it)
            }
        }

        // Success is reported at once, before the asynchronous blur calls onImageReady.
        loadListener?.onLoadSucceeded()
        return true
    }

    /**
     * Returning true keeps the loader from passing the failure to the target, so the error
     * placeholder set in loadImage is not shown on this path.
     */
    override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        loadListener?.onLoadFailed()
        return true
    }

    fun setOnLoadListener(listener: OnLoadListener) {
        loadListener = listener
    }

    /**
     * Each load that passes its early-return checks calls onLoadStarted first; in loadImage, one
     * of the other two callbacks follows.
     */
    interface OnLoadListener {
        fun onLoadFailed()
        fun onLoadSucceeded()
        fun onLoadStarted()
    }

}

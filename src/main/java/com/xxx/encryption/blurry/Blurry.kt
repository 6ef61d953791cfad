/*
 * Composer gathers the settings and then either snapshots a ViewGroup through onto or passes a
 * bitmap to a BitmapComposer through from. Both paths meet in compose, which calls blur inline or
 * on a new thread and delivers the result on the main looper. blur shrinks the image, then runs
 * boxBlur over the rows and after that over the columns.
 */
package com.xxx.encryption.blurry

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Blurs a bitmap or what a view group shows: downsamples by `sampling`, then box-blurs with `radius`.
 * The result goes into a view, to a listener, or into a JPEG file.
 */
object Blurry {

    fun with(context: Context): Composer = Composer(context)

    class Composer(val context: Context) {
        // With the defaults, radius 25 at sampling 1, each pass averages 51 pixels of the
        // full-size image.
        private var radius = 25
        private var sampling = 1
        private var async = false
        private var listener: ImageComposerListener? = null

        fun radius(radius: Int): Composer {
            this.radius = radius
            return this
        }

        fun sampling(sampling: Int): Composer {
            this.sampling = sampling
            return this
        }

        // Blur off the main thread; the result goes to the listener (if any) instead of the view.
        fun async(listener: ImageComposerListener?): Composer {
            this.async = true
            this.listener = listener
            return this
        }

        // Settings are copied as values here, so later Composer changes do not reach the returned
        // BitmapComposer.
        fun from(bitmap: Bitmap): BitmapComposer = BitmapComposer(bitmap, radius, sampling, async, listener)

        // Blurs what the group shows now and lays it over the group (or hands it to the listener).
        fun onto(target: ViewGroup) {
            // A group that has not been laid out has zero size, which createBitmap would reject,
            // so nothing happens.
            if (target.width <= 0 || target.height <= 0) return
            val shot = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
            target.draw(Canvas(shot))
            // The blurred bitmap may be smaller than the group because of sampling; the overlay
            // fills the group and FIT_XY stretches the bitmap back over it.
            compose(target, shot, radius, sampling, async, listener) { drawable ->
                target.addView(ImageView(target.context).apply {
                    scaleType = ImageView.ScaleType.FIT_XY
                    setImageDrawable(drawable)
                }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    interface ImageComposerListener {
        fun onImageReady(drawable: BitmapDrawable?)
    }

    class BitmapComposer(private val bitmap: Bitmap, private val radius: Int, private val sampling: Int,
                         private val async: Boolean = false, private val listener: ImageComposerListener? = null) {

        fun into(target: ImageView) {
            compose(target, bitmap, radius, sampling, async, listener) { target.setImageDrawable(it) }
        }

        @Throws(IOException::class)
        fun saveToFile(path: String) {
            // This always runs on the calling thread, and the listener is not called, whatever
            // async says.
            val blurred = blur(bitmap, radius, sampling)
            val file = File(path)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use {
                if (!blurred.compress(Bitmap.CompressFormat.JPEG, 80, it)) {
                    throw IOException("Cannot write $path")
                }
            }
            blurred.recycle()
        }
    }

    private fun compose(view: android.view.View, source: Bitmap, radius: Int, sampling: Int, async: Boolean,
                        listener: ImageComposerListener?, show: (BitmapDrawable) -> Unit) {
        // When a listener is set it receives the result in place of show, so onto adds no overlay
        // and into sets no image.
        val deliver = { drawable: BitmapDrawable -> if (listener != null) listener.onImageReady(drawable) else show(drawable) }
        if (!async) {
            deliver(BitmapDrawable(view.resources, blur(source, radius, sampling)))
            return
        }
        // The Handler is bound to the main looper, so the posted delivery runs on the UI thread,
        // where show can touch views.
        val main = Handler(Looper.getMainLooper())
        Thread {
            val drawable = BitmapDrawable(view.resources, blur(source, radius, sampling))
            main.post { deliver(drawable) }
        }.start()
    }

    private fun blur(source: Bitmap, radius: Int, sampling: Int): Bitmap {
        // A sampling below 1 counts as 1, so the division never hits zero; a 1080x1920 source at
        // sampling 4 is blurred at 270x480.
        val step = Math.max(1, sampling)
        val width = Math.max(1, source.width / step)
        val height = Math.max(1, source.height / step)
        // At the same size createScaledBitmap can return source itself, so small is recycled only
        // when it is a copy.
        val small = Bitmap.createScaledBitmap(source, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        if (small !== source) {
            small.recycle()
        }
        // A negative radius becomes 0, which makes the window size 1 and the blur a plain copy.
        val r = Math.max(0, radius)
        val temp = IntArray(pixels.size)
        // For rows, line y starts at y*width and its pixels sit 1 apart; for columns, line x
        // starts at x and its pixels sit width apart.
        boxBlur(pixels, temp, height, width, width, 1, r)   // rows
        boxBlur(temp, pixels, width, height, 1, width, r)   // columns
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    // Moving average over 2r+1 pixels of each line, edges repeated.
    private fun boxBlur(src: IntArray, dst: IntArray, lines: Int, length: Int, lineStep: Int, step: Int, r: Int) {
        val n = 2 * r + 1
        for (line in 0 until lines) {
            val base = line * lineStep
            var a = 0
            var red = 0
            var green = 0
            var blue = 0
            // These are the starting sums for the window centred on index 0. Indices outside the
            // line clamp to its ends, so with r = 2 the first pixel counts three times.
            for (k in -r..r) {
                val p = src[base + Math.min(Math.max(k, 0), length - 1) * step]
                // ushr yields alpha as 0–255 even when a pixel whose alpha is 128 or more makes
                // the int negative.
                a += p ushr 24
                red += (p shr 16) and 0xFF
                green += (p shr 8) and 0xFF
                blue += p and 0xFF
            }
            for (i in 0 until length) {
                // Each average is at most 255, so the truncated quotients pack back into one ARGB
                // int without masking.
                dst[base + i * step] = ((a / n) shl 24) or ((red / n) shl 16) or ((green / n) shl 8) or (blue / n)
                // The window slides from i to i+1 by dropping pixel i−r and adding pixel i+r+1,
                // both clamped, so each output costs the same whatever r is.
                val out = src[base + Math.max(i - r, 0) * step]
                val next = src[base + Math.min(i + r + 1, length - 1) * step]
                a += (next ushr 24) - (out ushr 24)
                red += ((next shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                green += ((next shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                blue += (next and 0xFF) - (out and 0xFF)
            }
        }
    }
}

/*
 * Turns one local image into four outputs, each at a path set through Builder: a compressed JPEG
 * copy, an encrypted copy, a JPEG thumbnail, and a blurred preview. Builder's setters fill
 * lateinit fields, and compress() reads them in a fixed order: compress, encrypt, thumbnail, then
 * shrink to a small bitmap, blur it and save it. All six setters must be called before compress(),
 * because reading an unset lateinit field throws UninitializedPropertyAccessException. Both
 * lifecycle hooks have empty bodies.
 */
package com.xxx.encryption

import app.util.logging.Logger

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.xxx.encryption.blurry.Blurry

import java.io.File
import java.io.IOException

@SuppressLint("CheckResult")
class EncryptionEngine(builder: Builder) : LifecycleObserver {

    /**
     * Pixel bounds and JPEG quality for each output; quality uses the 0–100 scale of
     * Bitmap.compress.
     */
    companion object {
        private const val ORIGINAL_MAX_WIDTH = 720
        private const val ORIGINAL_MAX_HEIGHT = 1080
        private const val ORIGINAL_QUALITY = 100

        private const val THUMBNAIL_MAX_WIDTH = 480
        private const val THUMBNAIL_MAX_HEIGHT = 800
        private const val THUMBNAIL_QUALITY = 80

        private const val BLURRY_QUALITY = 50
        private const val BLURRY_MAX_HEIGHT = 150
        private const val BLURRY_MAX_WIDTH = 120
    }

    @Suppress("MemberVisibilityCanBePrivate")
    val builder: Builder = builder

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    @Suppress("UNUSED_PARAMETER")
    fun onFatherDestroy() {
    }

    /**
     * Every setter returns this, so calls can be chained and end in create().
     */
    class Builder(val context: Context) : LifecycleObserver {

        lateinit var readyEncryptedFile: File
        lateinit var readyThumbnailFile: File
        lateinit var readyBlurryFile: File
        lateinit var compressOriginalFile: File
        /**
         * EncryptionTools hashes this id to get the header id, key and IV, so the same id is
         * needed to reproduce them.
         */
        lateinit var albumId: String
        lateinit var localFile: File

        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
        @Suppress("UNUSED_PARAMETER")
        fun onFatherDestroy() {
        }

        fun setReadyEncryptedFile(readyEncryptedFile: File): Builder {
            this.readyEncryptedFile = readyEncryptedFile
            return this
        }

        fun setReadyThumbnailFile(readyThumbnailFile: File): Builder {
            this.readyThumbnailFile = readyThumbnailFile
            return this
        }

        fun setReadyBlurryFile(readyBlurryFile: File): Builder {
            this.readyBlurryFile = readyBlurryFile
            return this
        }

        fun setCompressOriginalFile(compressOriginalFile: File): Builder {
            this.compressOriginalFile = compressOriginalFile
            return this
        }

        fun setAlbumId(albumId: String): Builder {
            this.albumId = albumId
            return this
        }

        fun setLocalFile(localFile: File): Builder {
            this.localFile = localFile
            return this
        }

        /**
         * The engine keeps this same Builder instance, so later changes to the builder's fields
         * are seen by compress().
         */
        fun create(): EncryptionEngine {
            return EncryptionEngine(this)
        }
    }

    /**
     * Returns the width and height of the downscaled bitmap that gets blurred, not the size of the
     * source image.
     */
    @Throws(IOException::class)
    fun compress(): Array<Int> {
        val retSize = Array<Int>(2) { 0 }
        //压缩原图
        val compressorOrigin: Compressor = Compressor(builder.context)
        Logger.log("正在压缩原图...")
        // The output goes into compressOriginalFile's parent directory under its name, so that
        // file's path alone decides where the copy is written.
        compressorOrigin
            .setMaxWidth(ORIGINAL_MAX_WIDTH)
            .setMaxHeight(ORIGINAL_MAX_HEIGHT)
            .setQuality(ORIGINAL_QUALITY)
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            .setDestinationDirectoryPath(builder.compressOriginalFile.parent)
            .compressToFile(builder.localFile, builder.compressOriginalFile.name)

        //加密原图
        if (!EncryptionTools.encryptFile(builder.localFile, builder.readyEncryptedFile, builder.albumId)) {
            // encryptFile reports failure by returning false rather than throwing, so the failure
            // is raised here and the thumbnail and blur steps are skipped.
            throw IOException("Encrypting ${builder.localFile.path} failed")
        }

        //压缩缩略图
        val compressorThumbnail: Compressor = Compressor(builder.context)
        Logger.log("正在压缩缩略图...")
        compressorThumbnail
            .setMaxWidth(THUMBNAIL_MAX_WIDTH)
            .setMaxHeight(THUMBNAIL_MAX_HEIGHT)
            .setQuality(THUMBNAIL_QUALITY)
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            .setDestinationDirectoryPath(builder.readyThumbnailFile.parent)
            .compressToFile(builder.localFile, builder.readyThumbnailFile.name)

        // The result is kept as a bitmap rather than a file, so it can be blurred before anything
        // is written.
        val compressorBlurry: Compressor = Compressor(builder.context)
        Logger.log("正在压缩磨砂图...")
        val blurryBitmap = compressorBlurry
            .setMaxWidth(BLURRY_MAX_WIDTH)
            .setMaxHeight(BLURRY_MAX_HEIGHT)
            .setQuality(BLURRY_QUALITY)
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            .setDestinationDirectoryPath(builder.readyBlurryFile.parent)
            .compressToBitmap(builder.localFile)

        retSize[0] = blurryBitmap.width
        retSize[1] = blurryBitmap.height

        // The radius grows by one per 100 pixels of width, with a floor of 8; for example, width
        // 120 gives 120 / 100 = 1, so 8 is used.
        val blurRadius = if (blurryBitmap.width / 100 < 8) {
            8
        } else {
            blurryBitmap.width / 100
        }
        // Sampling grows by one per 120 pixels of height, with a floor of 6; for example, height
        // 150 gives 1, so 6 is used.
        val blurSampling = if (blurryBitmap.height / 120 < 6) {
            6
        } else {
            blurryBitmap.height / 120
        }

        // Only this call writes readyBlurryFile; the directory set on the compressor above is not
        // what places it.
        Blurry.with(builder.context)
            .radius(blurRadius)
            .sampling(blurSampling)
            .from(blurryBitmap)
            .saveToFile(builder.readyBlurryFile.path)

        return retSize
    }

}

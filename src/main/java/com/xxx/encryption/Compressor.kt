/*
 * Decodes an image file into a bitmap that fits the configured bounds, and can write that bitmap
 * out compressed. Chaining setters change plain fields, so set them before calling compressToFile
 * or compressToBitmap. compressToFile relies on compressToBitmap, which decodes twice: first for
 * the size only, to pick a power-of-two sample size, then for the pixels, before an exact
 * scale-down that keeps the aspect ratio.
 */
package com.xxx.encryption

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Scales a picture down to fit a maximum width and height (612x816 unless set) and writes it as a
 * compressed file (JPEG at quality 80 unless set) into the destination directory.
 */
class Compressor(context: Context) {

    private var maxWidth = 612
    private var maxHeight = 816
    private var compressFormat = Bitmap.CompressFormat.JPEG
    private var quality = 80
    /**
     * By default output goes to an "images" folder under the app cache directory, and
     * compressToFile creates it when missing.
     */
    private var destinationDirectoryPath = context.cacheDir.path + File.separator + "images"

    fun setMaxWidth(maxWidth: Int): Compressor {
        this.maxWidth = maxWidth
        return this
    }

    fun setMaxHeight(maxHeight: Int): Compressor {
        this.maxHeight = maxHeight
        return this
    }

    fun setCompressFormat(compressFormat: Bitmap.CompressFormat): Compressor {
        this.compressFormat = compressFormat
        return this
    }

    fun setQuality(quality: Int): Compressor {
        this.quality = quality
        return this
    }

    fun setDestinationDirectoryPath(destinationDirectoryPath: String): Compressor {
        this.destinationDirectoryPath = destinationDirectoryPath
        return this
    }

    @Throws(IOException::class)
    fun compressToFile(imageFile: File, compressedFileName: String): File {
        val bitmap = compressToBitmap(imageFile)
        val directory = File(destinationDirectoryPath)
        directory.mkdirs()
        val compressedFile = File(directory, compressedFileName)
        FileOutputStream(compressedFile).use {
            if (!bitmap.compress(compressFormat, quality, it)) {
                throw IOException("Cannot write ${compressedFile.path}")
            }
        }
        bitmap.recycle()
        return compressedFile
    }

    @Throws(IOException::class)
    fun compressToBitmap(imageFile: File): Bitmap {
        val options = BitmapFactory.Options()
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageFile.path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw IOException("Cannot decode ${imageFile.path}")
        }
        // Sample by powers of two while both sides stay at least the maximum, then scale the rest exactly.
        var sampleSize = 1
        // Example: a 4000x3000 source with bounds 612x816 passes at 2 (2000x1500), then fails at 4
        // because 750 < 816, so sampleSize stays 2.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val decoded = BitmapFactory.decodeFile(imageFile.path, options) ?: throw IOException("Cannot decode ${imageFile.path}")
        // Continuing: min(612/2000, 816/1500) = 0.306, so the 2000x1500 decode becomes 612x459,
        // which fits both bounds.
        val scale = Math.min(maxWidth.toFloat() / decoded.width, maxHeight.toFloat() / decoded.height)
        if (scale >= 1f) {
            return decoded
        }
        // max(1, …) keeps a very thin image from rounding one side to zero, which
        // createScaledBitmap rejects.
        val width = Math.max(1, Math.round(decoded.width * scale))
        val height = Math.max(1, Math.round(decoded.height * scale))
        val scaled = Bitmap.createScaledBitmap(decoded, width, height, true)
        // createScaledBitmap may hand back its input unchanged, so decoded is recycled only when
        // it is a separate object.
        if (scaled !== decoded) {
            decoded.recycle()
        }
        return scaled
    }
}

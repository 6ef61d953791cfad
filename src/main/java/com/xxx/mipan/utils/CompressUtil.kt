/*
 * Writes a downsampled, upright JPEG thumbnail of an image file. compressThumbnail decodes the
 * file at a width-based sample size and applies the EXIF rotation from BitmapUtil. It then
 * re-encodes the bitmap at falling JPEG quality until the bytes fit a size limit or quality hits a
 * floor. createThumbnailFile copies the final bytes to the output path, and a failed copy surfaces
 * as an IOException.
 */
package com.xxx.mipan.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object CompressUtil {

    /**
     * This is a byte limit, compared against the size of the encoded JPEG.
     */
    private val THUMBNAIL_SIZE = 300000
    private val ORIGINAL_PICTURE_SIZE = 3072000

    /**
     * 生成图片的缩略图
     *
     * @param inputStream        文件源流
     * @param thumbnailFilePath 生成文件路径
     * @return 生成缩略成功返回true，失败返回false
     */
    @Synchronized
    @Throws(IOException::class)
    private fun createThumbnailFile(inputStream: InputStream, thumbnailFilePath: String): Boolean {
        val file = File(thumbnailFilePath)
        // Missing parent directories and the file are created first. An existing file is truncated
        // when FileOutputStream opens it.
        if (!file.exists()) {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            file.createNewFile()
        }
        var os: FileOutputStream? = null
        var result = false
        try {
            os = FileOutputStream(file)
            var i = 0
            val b = ByteArray(10240)
            // The stream is copied in 10,240-byte chunks, and copyOfRange trims each chunk to the
            // i bytes actually read. Any failure leaves result false, and both streams are closed
            // in finally.
            while (inputStream.read(b).apply { i = this } != -1) {
                val copy = b.copyOfRange(0, i)
                if (copy.isNotEmpty()) {
                    os.write(copy)
                    os.flush()
                }
            }
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
                os?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * 生成图片的缩略图,若内存不足，则抛异常，由调用方捕捉
     *
     * @param inputFilePath     源文件路径
     * @param outputFilePath 生成文件路径
     * @throws IOException 执行各种操作时发生错误
     */
    @Throws(IOException::class)
    fun compressThumbnail(inputFilePath: String, outputFilePath: String) {
        var inSampleSize = 0
        /** 得到源文件的长宽  */
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        var bitmap = BitmapFactory.decodeFile(inputFilePath, options)
        val thumbnailMaxWidth = 960.0
        /** 设置缩略图缩放比例  */
        inSampleSize = Math.round((options.outWidth / thumbnailMaxWidth)).toInt()
        /** 设置缩略图参数  */
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        /** 得到缩略图数据  */
        bitmap = BitmapFactory.decodeFile(inputFilePath, options)
        /** 旋转缩略图  */
        val orientation = BitmapUtil.getImageOrientationRotate(inputFilePath)
        if (orientation == 90f || orientation == 180f || orientation == 270f) {
            val m = Matrix()
            m.postRotate(orientation)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        }
        /**
         * 对缩略图质量进行处理，尽量不大于THUMBNAIL_SIZE，两步处理，先确保缩放尺寸是合适的，再结合压缩操作尽可能使压缩图片小
         */
        var quality = 100
        val baos = ByteArrayOutputStream()
        // Quality drops by one after each encode. The loop stops once the output is at most
        // 300,000 bytes, or after the encode at quality 81, so the result can still exceed the
        // limit.
        do {
            baos.reset()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            val arrSize = baos.size()
            Log.i("CompressUtil", "quality = $quality   size = $arrSize")
            quality--
        } while (baos.size() > THUMBNAIL_SIZE && quality > 80)
        // The bitmap is recycled only after the last encode, since its bytes already sit in baos.
        bitmap!!.recycle()
        if (!createThumbnailFile(ByteArrayInputStream(baos.toByteArray()), outputFilePath)) {
            throw IOException("thumbnail not written: $outputFilePath")
        }
    }
}

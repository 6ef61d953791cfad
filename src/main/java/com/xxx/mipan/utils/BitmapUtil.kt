/*
 * Decodes, rotates and exports Android bitmaps. The public loadPicture and loadThumbnail overloads
 * turn a file's byte length into an inSampleSize and pass it to the private loader. That loader
 * decodes the file, and when it runs out of memory it retries with the sample size raised by one.
 * Because inSampleSize shrinks each side, the pixel count falls with its square, so the size ratio
 * goes through a square root. The loading methods and bitmapRotate are @Synchronized on the
 * object, so only one of them runs at a time.
 */
package com.xxx.mipan.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.provider.MediaStore
import android.view.View
import androidx.exifinterface.media.ExifInterface
import com.wang.avi.R
import com.xxx.mipan.exception.OutOfMemoryException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

/**
 * 图片相关处理类
 *
 */
object BitmapUtil {

    /**
     * 加载本地图片,内存溢出时增大采样率重新加载
     *
     * @param inputFilePath 图片文件路径
     * @param inSampleSize     采样率
     */
    private fun loadPicture(inputFilePath: String, options: BitmapFactory.Options, inSampleSize: Int): Bitmap? {
        try {
            // 不为图片申请内存，只得到尺寸
            options.inJustDecodeBounds = true
            // The bounds pass only fills the out fields of options. The sample size set below
            // comes from the caller, not from these bounds.
            BitmapFactory.decodeFile(inputFilePath, options)
            // 缩放了inSampleSize倍
            options.inSampleSize = inSampleSize
            // 使用上面得到的图片尺寸去申请内存
            options.inJustDecodeBounds = false
            // A file that cannot be decoded returns null here without a retry. Only out-of-memory
            // failures reach the recursion below.
            return BitmapFactory.decodeFile(inputFilePath, options)
        } catch (e: OutOfMemoryException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        // The same options object is reused. Each out-of-memory failure recurses with the sample
        // one larger, and inJustDecodeBounds is set again at the start.
        return loadPicture(inputFilePath, options, inSampleSize + 1)

    }


    /**
     * 根据图片方向旋转bitmap
     *
     * @param inputFilePath 图片文件路径
     * @return 旋转后的bitmap
     * @throws IOException 执行各种操作时发生错误
     */
    @Synchronized
    @Throws(IOException::class)
    fun bitmapRotate(inputFilePath: String, bitmap: Bitmap): Bitmap {
        val orientation = getImageOrientationRotate(inputFilePath)
        // Flipped or missing orientations come back as 0, and the same bitmap instance is returned
        // unchanged.
        if (orientation == 90.0f || orientation == 180.0f || orientation == 270.0f) {
            val m = Matrix()
            m.postRotate(orientation)
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        }
        return bitmap
    }


    /**
     * 获取图片方向
     *
     * @param inputFilePath 图片文件路径
     * @return 图片方向
     * @throws IOException 执行各种操作时发生错误
     */
    @Throws(IOException::class)
    fun getImageOrientationRotate(inputFilePath: String): Float {
        var rotate = 0f
        val exifInterface = ExifInterface(inputFilePath)
        // A missing orientation tag reads as -1, falls to else, and gives 0.
        val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, -1)

        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90F
            ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180F
            ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270F
            else -> {
            }
        }

        return rotate
    }

    /**
     * 压缩加载大图片
     *
     * @param inputFilePath 图片路径
     * @return 解析完成的bitmap
     */
    @Synchronized
    fun loadPicture(inputFilePath: String): Bitmap? {
        val inSampleSize: Int
        // 根据图片大小选择压缩比例
        val originalPicture = File(inputFilePath)
        // 按照约3000KB大小的倍数来对图片进行处理
        inSampleSize = Math.sqrt(originalPicture.length().toDouble() / 1024000 / 3).toInt()
        val options = BitmapFactory.Options()
        return loadPicture(inputFilePath, options, inSampleSize)
    }

    /**
     * 压缩加载大图片
     *
     * @param inputFilePath 图片文件路径
     * @param size          压缩后的大小，单位为B
     * @return 解析完成的bitmap
     */
    @Synchronized
    fun loadPicture(inputFilePath: String, size: Int): Bitmap? {
        val inSampleSize: Int
        val originalPicture = File(inputFilePath)
        // 按照要求大小的倍数来对图片进行处理
        inSampleSize = Math.round(Math.sqrt(originalPicture.length().toDouble() / size.toDouble())).toInt()
        val options = BitmapFactory.Options()
        return loadPicture(inputFilePath, options, if (inSampleSize < 1) 1 else inSampleSize)
    }

    /**
     * 缩略图加载
     *
     * @param inputFilePath 图片文件源路径
     * @return 缩略图的Bitmap
     */
    @Synchronized
    fun loadThumbnail(inputFilePath: String): Bitmap? {
        val inSampleSize: Int
        // 得到源文件的大小
        val originalPicture = File(inputFilePath)
        val thumbnailMaxLength = 300000
        // 按照300KB大小的倍数来对图片进行处理
        inSampleSize = Math.sqrt(originalPicture.length().toDouble() / thumbnailMaxLength)
                .toInt()

        val options = BitmapFactory.Options()
        return loadPicture(inputFilePath, options, inSampleSize)
    }

    //保存图片到相册
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap): String? {
        var url: String? = null
        try {
            // The title is the app_name string and the description is the current time in
            // milliseconds. A failure leaves url as null.
            url = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, context.getString(R.string.app_name), System.currentTimeMillis().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return url
    }

    /**
     * Open and read failures are caught and give null. An IOException from close in the finally
     * block propagates.
     */
    @Throws(IOException::class)
    fun urlToBitmap(url: String): Bitmap? {
        var inputStream: InputStream? = null
        var httpUrl: URL? = null
        try {
            httpUrl = URL(url)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return null
        }
        try {
            val conn = httpUrl?.openConnection() as HttpURLConnection
            conn.doInput = true
            conn.connect()
            inputStream = conn.inputStream
            // This returns null when the response body is not a decodable image.
            return BitmapFactory.decodeStream(inputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
        return null

    }

    /**
     * view转Bitmap
     */
    fun viewToBitmap(v: View): Bitmap? {
        var bp: Bitmap? = null
        try {
            // A view that has not been measured has zero width or height. createBitmap then
            // throws, and the catch returns null.
            bp = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bp!!)
            // The white fill means transparent parts of the view come out white in the bitmap.
            canvas.drawColor(Color.WHITE)
            v.draw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
            bp = null
        }

        return bp
    }
}

/*
 * Manages on-device file storage: choosing the MiPan root folder, measuring free space and folder
 * sizes, deleting file trees, and reading and writing cached album files at
 * filesDir/albums/<albumId>/<fileName>. getCacheFile, getCacheFileSize and saveFile all build that
 * album path the same way. initDir creates filesDir/albums and saveFile creates each album folder,
 * which is what lets the other two find files later. The size helpers feed formatFileSize, which
 * turns byte counts into short unit strings for display. Most errors are caught and printed, so
 * callers get 0, null or false rather than exceptions; saveFile's format check is the exception to
 * this.
 */
package com.xxx.mipan.utils

import app.util.logging.Logger
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.os.StatFs
import android.util.Log
import com.xxx.mipan.exception.FileFormatIsNotSupportedException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat

object StorageUtil {
    /**
     * Uses external storage when it is mounted and falls back to the app's private filesDir
     * otherwise. The directory is only named here, not created.
     */
    fun takePicRootDir(context: Context): String {
        return if (checkSDCardAvailable()) {
            Environment.getExternalStorageDirectory().absolutePath + "/MiPan"
        } else {
            context.filesDir.absolutePath + "/MiPan"
        }
    }

    /**
     * True only for MEDIA_MOUNTED; read-only mounts and every other state count as unavailable.
     */
    private fun checkSDCardAvailable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Returns the free bytes usable by the app as block size times available blocks. For example,
     * 4096-byte blocks with 1000 free give 4,096,000.
     */
    private fun getStorageSize(rootPath: String): Long {
        val statFs = StatFs(rootPath)
        val blockSize = statFs.blockSizeLong
        val availableBlocks = statFs.availableBlocksLong
        return (blockSize * availableBlocks)
    }

    /**
     * Walks the tree depth-first and adds up file lengths. An exception stops the walk at that
     * level, and the total gathered so far is still returned.
     */
    private fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            for (fileEntry in fileList) {
                // Recursive call if it's a directory
                size += if (fileEntry.isDirectory) {
                    getFolderSize(fileEntry)
                } else {
                    // Sum the file size in bytes
                    fileEntry.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * Yields 0 when external storage is not mounted, so callers need not check the storage state
     * first.
     */
    fun getExternalStorageAvailableSize(): Long {
        return if (checkSDCardAvailable()) getStorageSize(Environment.getExternalStorageDirectory().path) else 0
    }

    fun getInternalStorageAvailableSize(): Long {
        return getStorageSize(Environment.getDataDirectory().path)
    }

    /**
     * Takes the same measure as above, but at this app's filesDir.
     */
    fun getInternalStorageAvailableSize(context: Context): Long {
        return getStorageSize(context.filesDir.absolutePath)
    }

    /**
     * Null or missing paths count as already deleted and return true. A directory is emptied
     * depth-first before it is deleted itself. The results for its children are ignored, so the
     * return value only shows whether the top directory itself was removed.
     */
    fun delete(file: File?): Boolean {
        if (file == null) {
            return true
        }
        if (!file.exists()) {
            return true
        }
        if (file.isFile) {
            return file.delete()
        }
        file.listFiles().forEach {
            delete(it)
        }
        return file.delete()
    }

    /**
     * Removes only subdirectories and their contents; plain files at the top level are kept.
     * Errors are printed and swallowed.
     */
    fun deletePictureCache(file: File) {
        try {
            val innerFileArray = file.listFiles()
            for (innerFile in innerFileArray) {
                if (innerFile.isDirectory) {
                    innerFile.deleteRecursively()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPictureCacheSize(file: File): Long {
        return getFolderSize(file)
    }

    fun getFormatPictureCacheSize(file: File): String {
        return formatFileSize(getPictureCacheSize(file))
    }

    /**
     * Picks the largest unit the size reaches, dividing by 1024 per step, and prints two decimals.
     * For example, 1536 gives 1.50KB, 3221225472 gives 3.00GB and 512 gives 512.00B. Zero is
     * special-cased to 0B, and negative values fall through to the byte branch.
     */
    fun formatFileSize(fileSize: Long): String {
        val resultString: String
        val df = DecimalFormat("#.00")
        if (fileSize == 0L) {
            return "0B"
        } else if (fileSize >= 1024 * 1024 * 1024) {
            resultString = df.format((fileSize.toDouble() / 1024 / 1024 / 1024)) + "GB"
        } else if (fileSize >= 1024 * 1024) {
            resultString = df.format((fileSize.toDouble() / 1024 / 1024)) + "MB"
        } else if (fileSize >= 1024) {
            resultString = df.format((fileSize / 1024.0)) + "KB"
        } else {
            resultString = df.format(fileSize.toDouble()) + "B"
        }
        return resultString
    }

    /**
     * Creates filesDir/albums if it is absent; saveFile creates its album folders under this root.
     */
    fun initDir(context: Context) {
        val dir = File(context.filesDir.absolutePath + "/albums")
        Logger.log("file.exists() = " + dir.exists())
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * Returns the cached file only if it already exists on disk, and null otherwise.
     */
    fun getCacheFile(context: Context, albumId: String, fileName: String): File? {
        val file = File(context.filesDir.absolutePath + "/albums/" + albumId + "/" + fileName)
        return if (file.exists()) file else null
    }

    /**
     * Reports the byte count FileInputStream.available gives for the cached file. A missing file
     * or any exception yields 0, and the finally block closes the stream even after the early
     * return.
     */
    fun getCacheFileSize(context: Context, albumId: String, fileName: String): Int {
        val file = File(context.filesDir.absolutePath + "/albums/" + albumId + "/" + fileName)
        var fis: FileInputStream? = null
        try {
            fis = if (!file.exists()) {
                return 0
            } else {
                FileInputStream(file)
            }
            return fis.available()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 0
    }

    /**
     * Takes ownership of inputStream, which is closed on every path. An IOException returns false
     * and deletes the partly written file.
     */
    @Throws(FileFormatIsNotSupportedException::class)
    fun saveFile(context: Context, albumId: String, fileName: String, inputStream: InputStream): Boolean {
        // The album folder must exist before FileOutputStream can create the file inside it.
        val dir = File(context.filesDir.absolutePath + "/albums/" + albumId)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(context.filesDir.absolutePath + "/albums/" + albumId + "/" + fileName)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            // The first read, of up to 80 bytes, serves both as the header check and as the first
            // chunk written out, so no bytes are lost.
            val firstData = ByteArray(80)
            val len = inputStream.read(firstData)
            // When the stream is empty, the header check and the format exception are skipped.
            if (-1 != len) {
                val bytes = firstData.copyOfRange(0, len)
                // Only files starting with the "jpge1" header are accepted
                var isValid = true
                if (firstData[0] != 'j'.toByte()
                        || firstData[1] != 'p'.toByte()
                        || firstData[2] != 'g'.toByte()
                        || firstData[3] != 'e'.toByte()
                        || firstData[4] != '1'.toByte()) {
                    isValid = false
                }
                // FileFormatIsNotSupportedException is not an IOException, so it escapes the catch
                // below and reaches the caller; the finally block still runs.
                if (!isValid) {
                    if (file.exists()) {
                        file.delete()
                    }
                    throw FileFormatIsNotSupportedException()
                }
                fos.write(bytes)
                fos.flush()
                Log.d("saveFile", "文件写入 " + bytes.size)
            }
            // Copies the rest of the stream in 1 KB chunks, writing only the readLength bytes
            // actually read.
            while (true) {
                val buffer = ByteArray(1024)
                val readLength = inputStream.read(buffer)
                if (-1 == readLength) {
                    break
                }
                val bytes = buffer.copyOfRange(0, readLength)
                fos.write(bytes)
                fos.flush()
                Log.d("saveFile", "文件写入 " + bytes.size)
            }
            Log.d("saveFile", "文件写入完成")
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            file.delete()
            return false
        } finally {
            // This runs on success, on IOException and on the format exception alike.
            try {
                inputStream.close()
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes the bitmap as PNG to a fixed share_picture.png in the external MiPan folder,
     * replacing any earlier copy, and returns its absolute path. A failed compress, an exception
     * or a false createNewFile gives null. PNG is lossless, so the quality value of 100 has no
     * effect.
     */
    fun saveSharePicture(bitmap: Bitmap): String? {
        val sharePicturePath = Environment.getExternalStorageDirectory().absolutePath + "/MiPan"
        val dir = File(sharePicturePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val filePath = dir.path + "/share_picture.png"
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
        return if (file.createNewFile()) {
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                val success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                if (success) file.absolutePath else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                try {
                    fos?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            Logger.log("file.createNewFile() = false")
            null
        }
    }
}

/*
 * Reads and writes a file format made of an 80-byte header that starts with the bytes "jpge1",
 * followed by a body processed in chunks of up to 10240 bytes through RequestSigner. Key material
 * is the SHA-256 hex of a secret, either an album id or a password, cut into three parts by
 * splitCredentials. encryptFile writes the header from pp1, then pp2 output per chunk, and finally
 * calls pp3. decrypt checks the header, hands it to qq1, feeds each chunk to qq2, and calls qq3 in
 * finally. The file methods are @Synchronized on this object, so only one of them runs at a time.
 */
package com.xxx.encryption

import app.util.logging.Logger

import android.content.Context
import android.util.Log

import com.xxx.mipan.exception.FileFormatIsNotSupportedException
import com.xxx.mipan.exception.OutOfMemoryException
import com.xxx.mipan.exception.PermissionException

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest

import me.api.lib.crypto.RequestSigner

object EncryptionTools {

    /**
     * Uses index 1 of the split hash, the 16 middle hex characters. An empty password makes sha256
     * return "", which gives an empty list, so credentials[1] throws; that exception and any other
     * end up in the catch, which returns "".
     */
    fun createEcek(passwd: String, serverPublicKey: String): String {
        return try {
            val credentials = splitCredentials(sha256(passwd))
            val cek = credentials[1]
            RequestSigner().encryptKey(cek, serverPublicKey)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @Synchronized
    @Throws(
        FileFormatIsNotSupportedException::class,
        PermissionException::class,
        OutOfMemoryError::class,
        IOException::class
    )
    /**
     * The whole plaintext is collected in a List<Byte> before being turned into an array. An
     * OutOfMemoryError during this is rethrown as OutOfMemoryException.
     */
    fun decrypt(context: Context, cacheFile: File, ecek: String, privateKey: String): ByteArray {
        Log.i("EncryptionTools", "decrypt: ecek and privateKey received")
        val buildData = mutableListOf<Byte>()
        val nc = RequestSigner()
        nc.initialize(context, "1.0.35")
        // Checked before opening, so a missing or unreadable file gives this IOException instead
        // of an error from the stream constructor.
        if (!cacheFile.exists() || !cacheFile.canRead()) {
            Log.e("EncryptionTools", "file not exists or can not read")
            throw IOException("file not exists or can not read")
        }
        var fileInputStream: FileInputStream? = null

        try {
            fileInputStream = FileInputStream(cacheFile)
            //检查文件头
            val headerByteArray = ByteArray(80)
            // Only one read is made, so a file shorter than 80 bytes fails here as the wrong
            // format.
            val headerLength = fileInputStream.read(headerByteArray)
            if (headerLength != 80) {
                Log.e("EncryptionTools", "Wrong file format.")
                throw FileFormatIsNotSupportedException("Wrong file format.")
            } else
                if (
                    headerByteArray[0] != 'j'.toByte() ||
                    headerByteArray[1] != 'p'.toByte() ||
                    headerByteArray[2] != 'g'.toByte() ||
                    headerByteArray[3] != 'e'.toByte() ||
                    headerByteArray[4] != '1'.toByte()
                ) {
                    Log.e("EncryptionTools", "Wrong file format（jpge1）.")
                    throw FileFormatIsNotSupportedException("Wrong file format（jpge1）.")
                }

            // The full header, privateKey and ecek go to qq1. Any non-zero result becomes a
            // PermissionException, raised before any body bytes are read.
            val xferBytesN3 = nc.qq1(privateKey, ecek, headerByteArray)
            if (xferBytesN3 != 0) {
                Log.e("EncryptionTools", "Create decryption session failed.")
                throw PermissionException()
            }

            var len: Int
            val byteArray = ByteArray(10240 * 1)

            // A read can return fewer bytes than the buffer holds, so only the first len bytes are
            // passed on. For example, a 25000-byte body is read as 10240, 10240 and 4520 bytes.
            while (-1 != fileInputStream.read(byteArray).also { len = it } ) {
                val encryptedChunk = byteArray.copyOfRange(0, len)
                val decryptedData = nc.qq2(encryptedChunk)
                buildData.addAll(decryptedData.toList())
            }

            return buildData.toByteArray()
        }catch (e:OutOfMemoryError){
            e.printStackTrace()
            throw OutOfMemoryException(e.message)
        } finally {
            try {
                nc.qq3()
                fileInputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.e("EncryptionTools", "decrypt end")
        }
    }

    /**
     * Masking with 0xFF maps signed bytes to 0..255, and single digits get a leading zero. For
     * example, byte 10 becomes "0a" and byte -1 becomes "ff".
     */
    private fun byte2Hex(bytes: ByteArray): String {
        val sb = StringBuffer()
        var tmp: String
        for (aByte in bytes) {
            tmp = Integer.toHexString(0xFF and aByte.toInt())
            if (tmp.length == 1) {
                sb.append("0")
            }
            sb.append(tmp)
        }
        return sb.toString()
    }

    /**
     * For non-empty input the result is 64 lowercase hex characters, which is the only length
     * splitCredentials accepts.
     */
    private fun sha256(str: String?): String {
        if (str.isNullOrEmpty()) {
            return ""
        }
        // 返回对指定字符串计算 sha256 的16进制字符串
        var sha256 = ""
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(str.toByteArray())
            sha256 = byte2Hex(digest.digest())

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return sha256
    }

    @Synchronized
    fun checkFile(cacheFile: File): Boolean {
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(cacheFile)
            //检查文件头
            val headerByteArray = ByteArray(80)
            val headerLength = fileInputStream.read(headerByteArray)
            return if (headerLength != 80) {
                false
            } else !(headerByteArray[0] != 'j'.toByte() ||
                    headerByteArray[1] != 'p'.toByte() ||
                    headerByteArray[2] != 'g'.toByte() ||
                    headerByteArray[3] != 'e'.toByte() ||
                    headerByteArray[4] != '1'.toByte())
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                fileInputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only a 64-character string is split: characters 0–32 become cid, 32–48 cek, and 48–64 iv.
     * Any other length returns an empty list, so callers that index 0 to 2 throw
     * IndexOutOfBoundsException.
     */
    fun splitCredentials(credentials: String) : ArrayList<String> {
        val ret = ArrayList<String>()
        if (64 == credentials.length) {
            val cid = credentials.substring(0, 32)
            val cek = credentials.substring(32, 48)
            val iv = credentials.substring(48, 64)
            Logger.log("cid = $cid")

            ret.add(cid)
            ret.add(cek)
            ret.add(iv)
        }

        return ret
    }

    @Synchronized
    fun encryptFile(inputFile: File, outputFile: File, albumId: String) : Boolean {
        Log.d("EncryptionTools", "outputFile.path = ${outputFile.path}")
        Log.d("EncryptionTools", "outputFile.parentFile = ${outputFile.parentFile}")
        // Parent directories are made only when the output file is missing. createNewFile leaves
        // an existing file in place, and FileOutputStream then truncates it.
        if (!outputFile.exists()) {
            outputFile.parentFile.mkdirs()
        }
        outputFile.createNewFile()
        val fileInputStream = FileInputStream(inputFile.path)
        val fileOutputStream = FileOutputStream(outputFile.path)
        Log.d("EncryptionTools", "Start to create encryption session...")

        // The header comes from pp1, which gets the cid, the "jpge1" tag that decrypt and
        // checkFile test for, a mode string, the cek and the iv.
        val credentials = splitCredentials(sha256(albumId))
        val nc = RequestSigner()
        val header = nc.pp1(credentials[0], "jpge1", "aes1ctr1",
            credentials[1], credentials[2])

        return try {
            fileOutputStream.write(header)
            fileOutputStream.flush()

            var len: Int
            val byteArray = ByteArray(10240 * 1)
            while (-1 != fileInputStream.read(byteArray).also { len = it }) {
                val encryptedChunkBuf = nc.pp2(byteArray.copyOfRange(0, len))
                // Chunks for which pp2 returns no bytes add nothing to the output.
                if (encryptedChunkBuf.isNotEmpty()) {
                    fileOutputStream.write(encryptedChunkBuf)
                    fileOutputStream.flush()
                }
            }
            // Any exception while writing turns into false; EncryptionEngine then raises it as an
            // IOException.
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // pp3 runs before the streams are closed, on both success and failure.
            try {
                nc.pp3()
                fileInputStream.close()
                fileOutputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

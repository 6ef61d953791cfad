/*
 * Builds a device identifier by joining OS version, board, model, build ID, product and Android ID
 * with "|". It hashes that text with MD5 into lowercase hex. Each getter returns an empty string
 * if reading throws, so a failing field still yields a hash.
 */
package com.xxx.common.util

import android.content.Context
import android.os.Build
import java.security.MessageDigest

object DeviceFingerprint {
    fun getDeviceFingerprint(context: Context): String {
        val stringBuffer = StringBuffer()
        // Every field is followed by "|", including the last, so the hashed text ends in "|".
        stringBuffer.append(getOsVersion()).append("|")
            .append(getBoard()).append("|")
            .append(getModel()).append("|")
            .append(getBuildId()).append("|")
            .append(getProduct()).append("|")
            .append(getAndroidId(context)).append("|")
        return md5(stringBuffer.toString())
    }

    private fun md5(string: String): String {
        try {
            val instance = MessageDigest.getInstance("md5")
            val stringBuffer = StringBuffer()
            val digest = instance.digest(string.toByteArray())
            for (b in digest) {
                // Masking with 255 turns a signed byte into 0..255. For example, byte -1 becomes
                // 255, giving "ff".
                val hexString = Integer.toHexString(b.toInt() and 255)
                if (2 > hexString.length) {//小于两位的二级制左边补零
                    // For example, byte 10 gives "a" and is padded to "0a", keeping two characters
                    // per byte across the 16 digest bytes.
                    stringBuffer.append(0)
                }
                stringBuffer.append(hexString)
            }
            return stringBuffer.toString()//32位的字符串
        } catch (e: Exception) {
            // If the digest cannot be computed, the joined text is returned unhashed.
            return string
        }
    }

    /**
     *   系统版本号
     */
    private fun getOsVersion(): String = try {
        Build.VERSION.RELEASE
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    /**
     *   主板名称
     */
    private fun getBoard(): String = try {
        Build.BOARD
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    private fun getModel(): String = try {
        Build.MODEL
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    /**
     *  android.os.Build 构建的 id
     */
    private fun getBuildId(): String = try {
        Build.ID
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    private fun getAndroidId(context: Context): String = try {
        android.provider.Settings.System.getString(
            context.contentResolver, android.provider.Settings.Secure.ANDROID_ID
        )
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    private fun getProduct(): String = try {
        Build.PRODUCT
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

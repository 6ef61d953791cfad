/*
 * Generates an RSA key pair and packs both encoded keys into one colon-separated string, and takes
 * either key back out of such a string after checking its shape.
 */
package com.xxx.encryption.utils

import android.util.Base64

import java.security.KeyPairGenerator

/**
 * The safety code is the user's RSA key pair: "MP1:" + B64(X.509 public key) + ":" + B64(PKCS#8 private key).
 */
object SafeCodeUtil {

    private const val PREFIX = "MP1"

    enum class KeyType { PUBLIC_KEY, PRIVATE_KEY }

    fun createSafetyCode(): String? {
        return try {
            val generator = KeyPairGenerator.getInstance("RSA")
            generator.initialize(1024)
            val pair = generator.generateKeyPair()
            // The Base64 alphabet has no colon, and NO_WRAP adds no line breaks, so a generated
            // code always splits into exactly three parts.
            PREFIX + ":" + Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP) +
                    ":" + Base64.encodeToString(pair.private.encoded, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** The key of [keyType] in [code], or null for a malformed code. */
    fun decodeSafeCode(code: String, keyType: KeyType): String? {
        // A code with a part missing, such as "MP1:abc", gives two parts and returns null.
        val parts = code.trim().split(":")
        if (parts.size != 3 || parts[0] != PREFIX) {
            return null
        }
        val key = if (keyType == KeyType.PUBLIC_KEY) parts[1] else parts[2]
        return try {
            // The key is returned still Base64-encoded; decoding it only checks that the text
            // parses.
            if (Base64.decode(key, Base64.NO_WRAP).isEmpty()) null else key
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}

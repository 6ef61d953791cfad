// Stand-in for the app's native crypto library, called as me.api.lib.crypto.RequestSigner and
// me.api.security.sign.RequestSigner: request signing, RSA key wrapping and the AES-CTR "jpge1"
// photo file; stubs/server/com/xxx/stubserver/Crypto.java reads the same formats.
package me.api.lib.crypto

import android.content.Context
import android.util.Base64

import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class RequestSigner {

    companion object {
        private const val SIGN_KEY = "mipan-request-signer-v1"
        private const val WRAP = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding"
        private const val AES = "AES/CTR/NoPadding"
        private const val MAGIC = "jpge1"
        private const val ALGORITHM = "aes1ctr1"
        private const val HEADER_SIZE = 80
        private const val IV_OFFSET = 45
        private const val IV_SIZE = 16
    }

    private var encryptCipher: Cipher? = null
    private var decryptCipher: Cipher? = null

    /** flag + "." + B64(payload) + "." + B64(HMAC-SHA256(payload)). */
    fun sign(context: Context?, payload: String, flag: Int): String? {
        val data = payload.toByteArray(Charsets.UTF_8)
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(SIGN_KEY.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return "$flag." + b64(data) + "." + b64(mac.doFinal(data))
    }

    /** Wraps a content key for the holder of [publicKey] (B64 X.509); result B64. */
    fun encryptKey(cek: String, publicKey: String): String {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance(WRAP)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return b64(cipher.doFinal(cek.toByteArray(Charsets.UTF_8)))
    }

    /** Starts afresh: drops any open session. */
    fun initialize(context: Context?, version: String) {
        encryptCipher = null
        decryptCipher = null
    }

    /** Opens a decryption session for a file with [header]: 0 = ok, 1 = key refused, 2 = bad header. */
    fun qq1(privateKey: String, ecek: String, header: ByteArray): Int {
        val cek: ByteArray
        try {
            val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)))
            val cipher = Cipher.getInstance(WRAP)
            cipher.init(Cipher.DECRYPT_MODE, key)
            cek = cipher.doFinal(Base64.decode(ecek, Base64.NO_WRAP))
        } catch (e: Exception) {
            return 1
        }
        if (header.size < HEADER_SIZE || cek.size != 16 ||
            String(header, 0, MAGIC.length, Charsets.US_ASCII) != MAGIC ||
            String(header, MAGIC.length, ALGORITHM.length, Charsets.US_ASCII) != ALGORITHM) {
            return 2
        }
        val cipher = Cipher.getInstance(AES)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(cek, "AES"), IvParameterSpec(header.copyOfRange(IV_OFFSET, IV_OFFSET + IV_SIZE)))
        decryptCipher = cipher
        return 0
    }

    fun qq2(data: ByteArray): ByteArray {
        val cipher = decryptCipher ?: throw IllegalStateException("No decryption session")
        return cipher.update(data) ?: ByteArray(0)
    }

    fun qq3() {
        decryptCipher = null
    }

    /** Opens an encryption session and returns the 80-byte file header. */
    fun pp1(cid: String, magic: String, algorithm: String, cek: String, iv: String): ByteArray {
        require(magic == MAGIC && algorithm == ALGORITHM) { "Unsupported format $magic/$algorithm" }
        val head = (magic + algorithm + cid + iv).toByteArray(Charsets.US_ASCII)
        require(head.size == IV_OFFSET + IV_SIZE && iv.length == IV_SIZE && cek.length == 16) { "Bad cid, cek or iv" }
        val cipher = Cipher.getInstance(AES)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(cek.toByteArray(Charsets.US_ASCII), "AES"),
            IvParameterSpec(iv.toByteArray(Charsets.US_ASCII)))
        encryptCipher = cipher
        return head.copyOf(HEADER_SIZE)
    }

    fun pp2(data: ByteArray): ByteArray {
        val cipher = encryptCipher ?: throw IllegalStateException("No encryption session")
        return cipher.update(data) ?: ByteArray(0)
    }

    fun pp3() {
        encryptCipher = null
    }

    private fun b64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}

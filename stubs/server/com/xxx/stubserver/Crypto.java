// Stands in for the crypto of the app's REST server: checks RequestSigner signatures, holds the server's
// RSA key pair, re-wraps photo content keys for buyers and writes seed photos in the jpge1 file format.
package com.xxx.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens messages of the form "1.<B64 payload>.<B64 HMAC-SHA256>" by checking the MAC under a fixed
 * key and splitting the payload into name=value pairs, wraps and unwraps content keys with
 * RSA-OAEP, signs and checks data with SHA1withRSA, and writes jpge1 photo files. albumCek and
 * encryptPhoto take the same slice, hex chars 32..48 of SHA-256(albumId), as the AES key, so a key
 * wrapped from albumCek(id) opens the body written by encryptPhoto(id, ...). That body's CTR IV is
 * hex chars 48..64, which also ends the header. Every method is static and keeps no state;
 * failures give null or false, or are rethrown as IllegalStateException.
 */
final class Crypto {
    private static final byte[] SIGN_KEY = "mipan-request-signer-v1".getBytes(StandardCharsets.UTF_8);
    private static final String WRAP = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

    private Crypto() { }

    /** The k=v pairs of a signed message, or null when the message is malformed or its HMAC is wrong. */
    static Map<String, String> open(String message) {
        if (message == null) return null;
        String[] parts = message.split("\\.", -1);
        if (parts.length != 3 || !"1".equals(parts[0])) return null;
        try {
            byte[] payload = Base64.getDecoder().decode(parts[1]);
            if (!MessageDigest.isEqual(hmac(SIGN_KEY, payload), Base64.getDecoder().decode(parts[2]))) return null;
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : new String(payload, StandardCharsets.UTF_8).split("&(?=\\w+=)")) { // an "&" inside a value (not followed by name=) stays in it
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            return params;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static KeyPair newKeyPair() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            return gen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** A public key string (B64 of X.509), or null when it is not one. */
    static PublicKey publicKey(String b64) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(b64)));
        } catch (Exception e) {
            return null;
        }
    }

    static String wrap(String cek, PublicKey key) {
        try {
            Cipher c = Cipher.getInstance(WRAP);
            c.init(Cipher.ENCRYPT_MODE, key);
            return b64(c.doFinal(cek.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** SHA1withRSA of data in B64, as Google Play signs purchase data. */
    static String playSign(PrivateKey key, String data) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(key);
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return b64(sig.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether sigB64 is Google Play's signature of data. */
    static boolean playVerify(PublicKey key, String data, String sigB64) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.getDecoder().decode(sigB64));
        } catch (Exception e) {
            return false;
        }
    }

    /** The content key inside a wrapped key, or null when the private key does not open it. */
    static String unwrap(String ecek, PrivateKey key) {
        try {
            Cipher c = Cipher.getInstance(WRAP);
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getDecoder().decode(ecek)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String sha256Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The album's content key, as the app derives it: chars 32..48 of SHA-256(albumId) in hex. */
    static String albumCek(String albumId) {
        return sha256Hex(albumId).substring(32, 48);
    }

    /** A jpge1 file (80-byte header, AES-128/CTR body) of the given bytes under the album's key. */
    static byte[] encryptPhoto(String albumId, byte[] plain) {
        String h = sha256Hex(albumId);
        byte[] out = new byte[80 + plain.length];
        byte[] head = ("jpge1" + "aes1ctr1" + h.substring(0, 32) + h.substring(48, 64)).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, out, 0, head.length);
        try {
            Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(h.substring(32, 48).getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(h.substring(48, 64).getBytes(StandardCharsets.US_ASCII)));
            c.doFinal(plain, 0, plain.length, out, 80);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isPhotoFile(byte[] data) {
        return data != null && data.length >= 80
                && new String(data, 0, 13, StandardCharsets.US_ASCII).equals("jpge1aes1ctr1");
    }
}

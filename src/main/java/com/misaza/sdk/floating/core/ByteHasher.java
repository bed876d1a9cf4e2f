/*
 * Computes MD5 digests of strings or byte arrays and returns them as hex text.
 */
package com.misaza.sdk.floating.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as lower-case hex, for the signing certificate and the device fingerprint.
 */
public class ByteHasher {

    public static String hash(String text) {
        // The string is hashed as its UTF-8 bytes.
        return hash(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hash(byte[] bytes) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Masking with 0xff keeps negative bytes positive, so -1 becomes "ff". Each of the
                // 16 digest bytes gives two digits, 32 characters in all.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the result is an empty string rather than an exception.
            return "";
        }
    }
}

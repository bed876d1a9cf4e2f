/*
 * Gives MD5 hex digests of URLs and files, the name pieces of cloud-client classes, and stub key
 * and decrypt methods.
 */
package com.ralsatec.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hashes for file names and downloads. The encrypted addresses and class names of
 * com.ralsatec.compat stay hidden: this build holds no key for them, so decrypt gives "" and the
 * plain settings (ChannelNameResolver) are what point the app at its servers.
 */
public class CryptoUtils {
    private static final String TAG = "ralsatec.crypto";

    public static String getKey() {
        return "";
    }

    public static String decrypt(String cipher, String key) {
        // Ignores both arguments and logs on every call.
        Log.d(TAG, "no key to decrypt with");
        return "";
    }

    /** Cloud clients are named com.ralsatec.cloudgame.CHANNEL.CloudClient. */
    public static String getPrefix() {
        // For example, channel "uc" with getSuffix makes com.ralsatec.cloudgame.uc.CloudClient.
        return "com.ralsatec.cloudgame.";
    }

    public static String getSuffix() {
        return ".CloudClient";
    }

    public static String toFileKey(String url) {
        // MD5 of the URL's UTF-8 bytes as 32 hex characters, so one URL always maps to one key.
        return hex(digest().digest(url.getBytes(StandardCharsets.UTF_8)));
    }

    /** The MD5 of the file in lowercase hex, or "" when it can't be read. */
    public static String fileMd5(String path) {
        MessageDigest md5 = digest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // Stops at end of file, where read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            return hex(md5.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A fresh digest per call, since a MessageDigest carries state between updates; MD5 is
     * required of every Java platform, so the checked failure is wrapped unchecked.
     */
    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            // Two lowercase hex digits per byte, negative bytes taken unsigned: 0x05 gives "05",
            // (byte) 0xAB gives "ab".
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}

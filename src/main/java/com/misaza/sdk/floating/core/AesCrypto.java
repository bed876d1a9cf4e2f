/*
 * Encrypts and decrypts with AES in CBC mode and carries the ciphertext as Base64 with no line
 * breaks. The password's UTF-8 bytes are the key, and their first 16 bytes are the IV. The public
 * helpers only turn strings into bytes and back, then call encrypt or decrypt, which pad or unpad
 * through Pkcs7Padding around the raw cipher call. The password must encode to 16, 24 or 32 bytes,
 * since any other length fails in cipher init and surfaces as a RuntimeException.
 */
package com.misaza.sdk.floating.core;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private static final int KEY_SIZE = 32;
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private AesCrypto() {
    }

    public static String decryptToString(byte[] encrypted, String password, String outputCharsetName) {
        return new String(decrypt(encrypted, password.getBytes(UTF8_CHARSET)), Charset.forName(outputCharsetName));
    }

    public static byte[] decryptString(String encrypted, String password) {
        return decrypt(encrypted.getBytes(UTF8_CHARSET), password.getBytes(UTF8_CHARSET));
    }

    public static byte[] encryptWithCharset(String data, String charsetName, String password) {
        return encrypt(data.getBytes(Charset.forName(charsetName)), password.getBytes(UTF8_CHARSET));
    }

    public static byte[] decryptBytes(byte[] encrypted, String password) {
        return decrypt(encrypted, password.getBytes(UTF8_CHARSET));
    }

    /**
     * Decodes the Base64 input, decrypts it in mode 2 (Cipher.DECRYPT_MODE) with the same
     * key-derived IV that encrypt uses, then strips the pad. Every checked failure, such as a
     * decoded size that is not a multiple of 16, is rethrown unchecked.
     */
    public static byte[] decrypt(byte[] encrypted, byte[] password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(2, new SecretKeySpec(password, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(password, 0, 16)));
            // Flag 2 is Base64.NO_WRAP. An empty input decrypts to an empty array, which unpad
            // cannot index, so it too ends in the RuntimeException.
            return Pkcs7Padding.unpad(cipher.doFinal(Base64.decode(encrypted, 2)));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String decryptToUtf8String(byte[] encrypted, String password) {
        return new String(decrypt(encrypted, password.getBytes(UTF8_CHARSET)), UTF8_CHARSET);
    }

    public static byte[] encryptString(String data, String password) {
        return encrypt(data.getBytes(UTF8_CHARSET), password.getBytes(UTF8_CHARSET));
    }

    /**
     * Pads, encrypts in mode 1 (Cipher.ENCRYPT_MODE) and returns Base64 bytes with no line breaks,
     * the exact form that decrypt reads back.
     */
    public static byte[] encrypt(byte[] dataBytes, byte[] password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(1, new SecretKeySpec(password, "AES"),
                    new IvParameterSpec(password, 0, 16));
            return Base64.encode(cipher.doFinal(Pkcs7Padding.pad(dataBytes)), 2);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String encryptToString(String data, String password) {
        return new String(encrypt(data.getBytes(UTF8_CHARSET), password.getBytes(UTF8_CHARSET)), UTF8_CHARSET);
    }

    public static byte[] encryptBytes(byte[] dataBytes, String password) {
        return encrypt(dataBytes, password.getBytes(UTF8_CHARSET));
    }

    /**
     * The block is KEY_SIZE, 32 bytes, which is two AES blocks, so padded data always has a length
     * the NoPadding cipher accepts.
     */
    static class Pkcs7Padding {
        static int BLOCK_SIZE = KEY_SIZE;

        static byte[] unpad(byte[] paddedData) {
            // The byte is signed, so values from 0x80 up read as negative. Those, 0, and anything
            // over 32 are taken as no padding, and the whole array is returned.
            int paddingValue = paddedData[paddedData.length - 1];
            if (paddingValue < 1 || paddingValue > BLOCK_SIZE) {
                paddingValue = 0;
            }
            return paddingValue > 0 ? Arrays.copyOfRange(paddedData, 0, paddedData.length - paddingValue) : paddedData;
        }

        static byte[] pad(byte[] dataBytes) {
            // Always yields 1 to 32. For 5 bytes, 32 - 5 = 27 pad bytes of value 27; for 64 bytes,
            // 32 - 0 = 32, a full extra block. Either way the last byte holds the count.
            int paddingSize = BLOCK_SIZE - dataBytes.length % BLOCK_SIZE;
            if (paddingSize == 0) {
                paddingSize = BLOCK_SIZE;
            }
            byte paddingByte = (byte) (paddingSize & 0xff);
            byte[] paddingData = new byte[paddingSize];
            for (int i = 0; i < paddingData.length; i++) {
                paddingData[i] = paddingByte;
            }
            byte[] result = new byte[(dataBytes.length + paddingData.length)];
            System.arraycopy(dataBytes, 0, result, 0, dataBytes.length);
            System.arraycopy(paddingData, 0, result, dataBytes.length, paddingData.length);
            return result;
        }
    }
}

/*
 * Offers an AES decryption call whose body throws GeneralSecurityException for every input, so
 * callers always take their failure path and never receive a string.
 */
package com.zenlemex.hero;

import java.security.GeneralSecurityException;

public class DigestUtil {
    /**
     * The emulator path list (raw/emu) is hidden data, and the key at its call is a placeholder
     * that this build doesn't hold: nothing is decrypted. The call always fails, so the caller
     * counts no listed emulator paths.
     */
    public static String decryptAES(String data, String key, boolean flag) throws GeneralSecurityException {
        throw new GeneralSecurityException("no key for the hidden data");
    }
}

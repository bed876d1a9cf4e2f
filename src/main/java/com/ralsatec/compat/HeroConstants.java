/*
 * Channel IDs and encrypted server strings for packages whose business flag is false.
 * CompatHelper.applyChannelConfig copies each field of this set into ChannelConstants.
 * getDataServerUrl decrypts DATA_SERVER_URL with the CryptoUtils key when ChannelNameResolver
 * supplies no address.
 */
package com.ralsatec.compat;

public class HeroConstants {

    /**
     * Four IDs differ from UltraConstants: MOTHER 0, MAINLAND 18, GLOBAL 160 and
     * GLOBAL_HMS_CHANNEL_IMG_ID 181; the rest are equal.
     */
    public final static int MOTHER_CHANNEL_ID = 0;
    public final static int MAINLAND_CHANNEL_ID = 18;
    public final static int HMS_CHANNEL_ID = 11;
    public final static int ZY_CHANNEL_ID = 75;
    public final static int ZY_TWO_CHANNEL_ID = 100;
    public final static int WHB_CHANNEL_ID = 95;
    public final static int YXZY_CHANNEL_ID = 96;
    public final static int YSDK_CHANNEL_ID = 35;
    public final static int BILIBILI_CHANNEL_ID = 46;
    public final static int GLOBAL_CHANNEL_ID = 160;
    public final static int GLOBAL_HMS_CHANNEL_IMG_ID = 181;
    public final static int QK_CHANNEL_ID = 67;
    public final static int YOUWAN_CHANNEL_ID = 85;
    public final static int YOUWAN_CHANNEL_ID_TWO = 116;
    public final static int LY233_CHANNEL_ID = 193;

    /* 服务端地址 */
    public static final String SERVER_ADDRESS_ALL_ROUTE = "Cyxo4iYyeE0Na9s8RBnvwtrPzQLy6ZjGRuiwfcTOdVqaKhMoh2e1EjUuFBy7sO5v";
    public static final String SERVER_ADDRESS_EUROPE_ROUTE = "nN0IgeZjqRDrrK1N1HQ+8BPeoHWQZaC/E+DceW5rwtKf36WuA+3eqmRkJsGYr6Qw";
    public static final String SERVER_ADDRESS_NORTH_AMERICA_ROUTE = "nN0IgeZjqRDrrK1N1HQ+8Ofjil6qXDe1OIU/ihoRjj+f36WuA+3eqmRkJsGYr6Qw";

    /**
     * These strings are copied into ChannelConstants as ciphertext; applyChannelConfig does not
     * decrypt them.
     */
    public static final String SERVER_ADDRESS = "oNx1c0mcCL27pgBYYj8M0FYYbhJW17PED+M1cKtehET7JKO+UV14BPrzL2Oho226";
    public static final String SERVER_ADDRESS_GLOBAL = "mzJgNtYwRAmFFtvMfdbOW2GT7n+r6CGYDC5XDGH1f+TeR1MdU2NYl4CZTzC1Kklp";

    public static final String NOT_FOUND_SERVER_REPORT_ADDRESS = "cuSSObOhwrSpP5VgZW0SZn5dNPtwWWKm2BiU9VFBZgY=";
    public static final String FRAMEWORK_BACKUP_HOST = "9yewGsA5u8uR9GWyHNDL0LnwqzoVpL7BJJfrIiycjks=";
    /**
     * Not final, unlike its neighbours, so applyChannelConfig copies whatever value it holds at
     * the moment of the call.
     */
    public static String FRAMEWORK_BACKUP_HOST_TWO = "";

    /**
     * Initialised from FRAMEWORK_BACKUP_HOST, so both hold the same string.
     */
    public final static String FRAMEWORK_BACKUP_HOST_VALUE = FRAMEWORK_BACKUP_HOST;

    public static final String DATA_SERVER_URL = "3DsDUKK+QramOKHngYJYfbEjQNvbT+puQUyhiQfBReF4cT6rTWN07fWp3bT1bSkoFYqJkwVkXqM3hJJ40d9vSg==";
}

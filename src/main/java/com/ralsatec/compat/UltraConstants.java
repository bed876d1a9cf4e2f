/*
 * Channel IDs and server strings for business packages, copied into ChannelConstants by
 * CompatHelper.applyChannelConfig when the business flag is true. getDataServerUrl decrypts
 * DATA_SERVER_URL for these packages without consulting ChannelNameResolver.
 */
package com.ralsatec.compat;

public class UltraConstants {

    /**
     * Differs from HeroConstants only in MOTHER 6, MAINLAND 7, GLOBAL 4 and
     * GLOBAL_HMS_CHANNEL_IMG_ID 9999. The remaining IDs are shared, so comparisons against them
     * behave the same in both package types.
     */
    public final static int MOTHER_CHANNEL_ID = 6;
    public final static int MAINLAND_CHANNEL_ID = 7;
    public final static int HMS_CHANNEL_ID = 11;
    public final static int ZY_CHANNEL_ID = 75;
    public final static int ZY_TWO_CHANNEL_ID = 100;
    public final static int WHB_CHANNEL_ID = 95;
    public final static int YXZY_CHANNEL_ID = 96;
    public final static int YSDK_CHANNEL_ID = 35;
    public final static int BILIBILI_CHANNEL_ID = 46;
    public final static int GLOBAL_CHANNEL_ID = 4;
    public final static int GLOBAL_HMS_CHANNEL_IMG_ID = 9999;
    public final static int QK_CHANNEL_ID = 67;
    public final static int YOUWAN_CHANNEL_ID = 85;
    public final static int YOUWAN_CHANNEL_ID_TWO = 116;
    public final static int LY233_CHANNEL_ID = 193;

    /* 服务端地址 */
    public static final String SERVER_ADDRESS_ALL_ROUTE = "";
    public static final String SERVER_ADDRESS_EUROPE_ROUTE = "";
    public static final String SERVER_ADDRESS_NORTH_AMERICA_ROUTE = "";

    public static final String SERVER_ADDRESS = "";
    public static final String SERVER_ADDRESS_GLOBAL = "";

    public static final String NOT_FOUND_SERVER_REPORT_ADDRESS = "";
    public static final String FRAMEWORK_BACKUP_HOST = "";
    public static final String FRAMEWORK_BACKUP_HOST_TWO = "";

    /**
     * Initialised from FRAMEWORK_BACKUP_HOST, so the two are equal.
     */
    public final static String FRAMEWORK_BACKUP_HOST_VALUE = FRAMEWORK_BACKUP_HOST;

    public static final String TEMP_HOST = "Cyxo4iYyeE0Na9s8RBnvwtSUIVb/5OVnAMeFiEd3GBI=";
    /**
     * Ciphertext for the CryptoUtils key, which getDataServerUrl decrypts on every call for
     * business packages.
     */
    public static final String DATA_SERVER_URL = "/TMXNQiMStsn/6hcfpH32XpKm2ho2qkep+iVU4Bos7Uy7O8efbMukMprXQKD7kje";
}

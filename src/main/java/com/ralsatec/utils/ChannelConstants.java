/*
 * Global, writable table of channel ids and server addresses that the rest of the framework reads
 * once it is filled.
 */
package com.ralsatec.utils;

/**
 * The channel table in force, written by CompatHelper.applyChannelConfig from HeroConstants or
 * UltraConstants. The addresses stay as those tables hold them (encrypted).
 */
public class ChannelConstants {
    /**
     * All fields are public static and non-final: before the table is written the ids read 0 and
     * the addresses null.
     */
    public static int MOTHER_CHANNEL_ID;
    public static int MAINLAND_CHANNEL_ID;
    public static int ZY_CHANNEL_ID;
    public static int ZY_TWO_CHANNEL_ID;
    public static int WHB_CHANNEL_ID;
    public static int YXZY_CHANNEL_ID;
    public static int GLOBAL_CHANNEL_ID;
    public static int GLOBAL_HMS_CHANNEL_IMG_ID;
    public static int HMS_CHANNEL_ID;
    public static int YSDK_CHANNEL_ID;
    public static int BILIBILI_CHANNEL_ID;
    public static int QK_CHANNEL_ID;
    public static int YOUWAN_CHANNEL_ID;
    public static int YOUWAN_CHANNEL_ID_TWO;
    public static int LY233_CHANNEL_ID;

    /**
     * Addresses are kept exactly as written; nothing here decodes them, so readers get the stored
     * text.
     */
    public static String SERVER_ADDRESS_ALL_ROUTE;
    public static String SERVER_ADDRESS_EUROPE_ROUTE;
    public static String SERVER_ADDRESS_NORTH_AMERICA_ROUTE;
    public static String SERVER_ADDRESS;
    public static String SERVER_ADDRESS_GLOBAL;
    public static String NOT_FOUND_SERVER_REPORT_ADDRESS;
    public static String FRAMEWORK_BACKUP_HOST;
    public static String FRAMEWORK_BACKUP_HOST_TWO;
    public static String FRAMEWORK_BACKUP_HOST_VALUE;
}

/*
 * Chooses between two fixed sets of channel IDs and encrypted server strings: UltraConstants for
 * business packages and HeroConstants for the rest. It copies the chosen set into the shared
 * mutable static fields of ChannelConstants. The choice comes either from the integer manifest
 * meta-data entry read by init or from setIsBusiness. Each of these paths stores the flag and then
 * calls applyChannelConfig, so code that reads ChannelConstants sees the right values only after
 * one of them has run. The same flag picks the data server address that getDataServerUrl returns,
 * and forName loads a class from one of two encrypted names.
 */
package com.ralsatec.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ChannelNameResolver;
import com.ralsatec.utils.ChannelConstants;
import com.ralsatec.utils.CryptoUtils;

/**
 * 渠道标示
 */
public class CompatHelper {
    /**
     * Tag for the debug line written when forName finds neither class.
     */
    public static final String LOG_TAG = "frameLib.cmp";
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static CompatHelper instance = null;
    /**
     * Business-package flag; it stays false until init or setIsBusiness sets it. Assigning it
     * directly skips applyChannelConfig, so ChannelConstants would keep the previously copied set.
     */
    public boolean business = false;

    /**
     * Decrypts rawRootClass with the CryptoUtils key and loads that class. Only if this throws
     * ClassNotFoundException does it decrypt and load rawSubClass. If both fail, it logs once and
     * rethrows the second exception, so a caller never receives null.
     */
    public static Class<?> forName(String rawRootClass, String rawSubClass) throws ClassNotFoundException {
        try {
            String rootClass = CryptoUtils.decrypt(rawRootClass, CryptoUtils.getKey());
            return Class.forName(rootClass);
        } catch (ClassNotFoundException e) {
            try {
                String subClass = CryptoUtils.decrypt(rawSubClass, CryptoUtils.getKey());
                return Class.forName(subClass);
            } catch (ClassNotFoundException ex) {
                Log.d(LOG_TAG, "nt fd cls");
                throw ex;
            }
        }
    }

    /**
     * The unlocked test skips the lock once the instance exists, and the second test inside the
     * lock keeps two racing threads from each constructing one.
     */
    public static CompatHelper getInstance() {
        if (instance == null) {
            synchronized (CompatHelper.class) {
                if (instance == null) {
                    instance = new CompatHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 是否商务包
     */
    public boolean isBusiness() {
        return business;
    }

    public void setIsBusiness(boolean business) {
        // The field is set first so that isBusiness and getDataServerUrl agree with the constants
        // that applyChannelConfig copies next.
        this.business = business;
        applyChannelConfig(business);
    }


    /**
     * 获取数据服务器地址
     */
    public String getDataServerUrl() {
        String host;
        // Business packages always use the fixed UltraConstants value and never consult the
        // resolver.
        if (isBusiness()) {
            host = UltraConstants.DATA_SERVER_URL;
        } else {
            String rHost = ChannelNameResolver.getInstance().getDataServerUrl();
            // A non-empty address from ChannelNameResolver is returned as is, without the decrypt
            // step below; only an empty or null one falls back to the HeroConstants value.
            if (!TextUtils.isEmpty(rHost)) {
                return rHost;
            } else {
                host = HeroConstants.DATA_SERVER_URL;
            }
        }
        // Both constant branches end here, so each stored value must be ciphertext for the
        // CryptoUtils key.
        return CryptoUtils.decrypt(host, CryptoUtils.getKey());
    }

    public boolean isPureVersion() {
        // True only when the custom parameter equals exactly the lowercase text "true"; values
        // such as "True" or "1" give false.
        return RalsaTec.getInstance().getCustomParams("_hu_pure_version_").equals("true");
    }

    /**
     * Reads the boolean meta-data entry under the key below. A missing entry, missing meta-data, a
     * value that is not a Boolean (which fails the cast) or any lookup error all end in false, and
     * the error is printed.
     */
    public boolean isSampleDemo(Context context) {

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String key = "com.misaza.sample.demo";
            if (bundle.containsKey(key)) {
                return (boolean) bundle.get(key);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    /**
     * Must run before anything reads ChannelConstants or isBusiness; it reads the manifest flag
     * and applies the matching constant set.
     */
    public void init(Context context) {
        business = readBusinessFlag(context);
        applyChannelConfig(business);
    }

    /**
     * Overwrites the same 24 ChannelConstants fields in both branches, so a later call with the
     * other flag fully replaces the earlier set. A field added to one branch must also be added to
     * the other, or it keeps whatever the last call left. Example: true sets MAINLAND_CHANNEL_ID
     * to 7; false sets it to 18.
     */
    public final void applyChannelConfig(boolean isBusiness) {
        if (isBusiness) {
            ChannelConstants.MOTHER_CHANNEL_ID = UltraConstants.MOTHER_CHANNEL_ID;
            ChannelConstants.MAINLAND_CHANNEL_ID = UltraConstants.MAINLAND_CHANNEL_ID;
            ChannelConstants.ZY_CHANNEL_ID = UltraConstants.ZY_CHANNEL_ID;
            ChannelConstants.ZY_TWO_CHANNEL_ID = UltraConstants.ZY_TWO_CHANNEL_ID;
            ChannelConstants.WHB_CHANNEL_ID = UltraConstants.WHB_CHANNEL_ID;
            ChannelConstants.YXZY_CHANNEL_ID = UltraConstants.YXZY_CHANNEL_ID;

            ChannelConstants.GLOBAL_CHANNEL_ID = UltraConstants.GLOBAL_CHANNEL_ID;
            ChannelConstants.GLOBAL_HMS_CHANNEL_IMG_ID = UltraConstants.GLOBAL_HMS_CHANNEL_IMG_ID;
            ChannelConstants.HMS_CHANNEL_ID = UltraConstants.HMS_CHANNEL_ID;
            ChannelConstants.YSDK_CHANNEL_ID = UltraConstants.YSDK_CHANNEL_ID;
            ChannelConstants.BILIBILI_CHANNEL_ID = UltraConstants.BILIBILI_CHANNEL_ID;
            ChannelConstants.QK_CHANNEL_ID = UltraConstants.QK_CHANNEL_ID;
            ChannelConstants.YOUWAN_CHANNEL_ID = UltraConstants.YOUWAN_CHANNEL_ID;
            ChannelConstants.YOUWAN_CHANNEL_ID_TWO = UltraConstants.YOUWAN_CHANNEL_ID_TWO;
            ChannelConstants.LY233_CHANNEL_ID = UltraConstants.LY233_CHANNEL_ID;

            ChannelConstants.SERVER_ADDRESS_ALL_ROUTE = UltraConstants.SERVER_ADDRESS_ALL_ROUTE;
            ChannelConstants.SERVER_ADDRESS_EUROPE_ROUTE = UltraConstants.SERVER_ADDRESS_EUROPE_ROUTE;
            ChannelConstants.SERVER_ADDRESS_NORTH_AMERICA_ROUTE = UltraConstants.SERVER_ADDRESS_NORTH_AMERICA_ROUTE;
            ChannelConstants.SERVER_ADDRESS = UltraConstants.SERVER_ADDRESS;
            ChannelConstants.SERVER_ADDRESS_GLOBAL = UltraConstants.SERVER_ADDRESS_GLOBAL;
            ChannelConstants.NOT_FOUND_SERVER_REPORT_ADDRESS = UltraConstants.NOT_FOUND_SERVER_REPORT_ADDRESS;
            ChannelConstants.FRAMEWORK_BACKUP_HOST =UltraConstants.FRAMEWORK_BACKUP_HOST;
            ChannelConstants.FRAMEWORK_BACKUP_HOST_TWO =UltraConstants.FRAMEWORK_BACKUP_HOST_TWO;
            ChannelConstants.FRAMEWORK_BACKUP_HOST_VALUE = UltraConstants.FRAMEWORK_BACKUP_HOST_VALUE;
        } else {
            ChannelConstants.MOTHER_CHANNEL_ID = HeroConstants.MOTHER_CHANNEL_ID;
            ChannelConstants.MAINLAND_CHANNEL_ID = HeroConstants.MAINLAND_CHANNEL_ID;
            ChannelConstants.ZY_CHANNEL_ID = HeroConstants.ZY_CHANNEL_ID;
            ChannelConstants.ZY_TWO_CHANNEL_ID = HeroConstants.ZY_TWO_CHANNEL_ID;
            ChannelConstants.WHB_CHANNEL_ID = HeroConstants.WHB_CHANNEL_ID;
            ChannelConstants.YXZY_CHANNEL_ID = HeroConstants.YXZY_CHANNEL_ID;

            ChannelConstants.GLOBAL_CHANNEL_ID = HeroConstants.GLOBAL_CHANNEL_ID;
            ChannelConstants.GLOBAL_HMS_CHANNEL_IMG_ID = HeroConstants.GLOBAL_HMS_CHANNEL_IMG_ID;
            ChannelConstants.HMS_CHANNEL_ID = HeroConstants.HMS_CHANNEL_ID;
            ChannelConstants.YSDK_CHANNEL_ID = HeroConstants.YSDK_CHANNEL_ID;
            ChannelConstants.BILIBILI_CHANNEL_ID = HeroConstants.BILIBILI_CHANNEL_ID;
            ChannelConstants.QK_CHANNEL_ID = HeroConstants.QK_CHANNEL_ID;
            ChannelConstants.YOUWAN_CHANNEL_ID = HeroConstants.YOUWAN_CHANNEL_ID;
            ChannelConstants.YOUWAN_CHANNEL_ID_TWO = HeroConstants.YOUWAN_CHANNEL_ID_TWO;
            ChannelConstants.LY233_CHANNEL_ID = HeroConstants.LY233_CHANNEL_ID;

            ChannelConstants.SERVER_ADDRESS_ALL_ROUTE = HeroConstants.SERVER_ADDRESS_ALL_ROUTE;
            ChannelConstants.SERVER_ADDRESS_EUROPE_ROUTE = HeroConstants.SERVER_ADDRESS_EUROPE_ROUTE;
            ChannelConstants.SERVER_ADDRESS_NORTH_AMERICA_ROUTE = HeroConstants.SERVER_ADDRESS_NORTH_AMERICA_ROUTE;
            ChannelConstants.SERVER_ADDRESS = HeroConstants.SERVER_ADDRESS;
            ChannelConstants.SERVER_ADDRESS_GLOBAL = HeroConstants.SERVER_ADDRESS_GLOBAL;
            ChannelConstants.NOT_FOUND_SERVER_REPORT_ADDRESS = HeroConstants.NOT_FOUND_SERVER_REPORT_ADDRESS;
            ChannelConstants.FRAMEWORK_BACKUP_HOST =HeroConstants.FRAMEWORK_BACKUP_HOST;
            ChannelConstants.FRAMEWORK_BACKUP_HOST_TWO =HeroConstants.FRAMEWORK_BACKUP_HOST_TWO;
            ChannelConstants.FRAMEWORK_BACKUP_HOST_VALUE = HeroConstants.FRAMEWORK_BACKUP_HOST_VALUE;
        }
    }

    /**
     * Returns true only when the manifest meta-data entry is the integer 1. Values such as 0 or 2,
     * an absent entry, absent meta-data, a non-Integer value (which fails the cast) or any lookup
     * error give false, with the error printed.
     */
    public final boolean readBusinessFlag(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String key = "com.ralsatec.business";
            if (bundle.containsKey(key)) {
                Integer business = (Integer) bundle.get(key);
                return business == 1;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }
}

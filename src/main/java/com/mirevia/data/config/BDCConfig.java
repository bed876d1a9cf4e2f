/*
 * Collects device, app and network attributes for the tracking SDK through one shared instance,
 * caching many values after the first successful read. init must run first, because it stores the
 * Context and PackageManager that most getters read; before that they throw or fall into their
 * catch blocks and return fallbacks such as null or "exception". Identifiers persist through
 * SaveData so they survive restarts. The device ID falls back from a stored value to the Android
 * ID and then to a generated key. The GAID is fetched once on a background thread, which reports
 * through BDCConfigCallBack when it is done.
 */
package com.mirevia.data.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mirevia.data.callback.BDCConfigCallBack;
import com.mirevia.data.util.MLog;
import com.mirevia.data.util.SaveData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.secure.android.id.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("MissingPermission")
public class BDCConfig {

    /**
     * Shared by every getter. The screen-size methods cast it to Activity, so an Application
     * context makes them return null.
     */
    private static Context mContext;
    /**
     * Notified only from the GAID background thread, and only when a non-empty ID was obtained.
     */
    private static BDCConfigCallBack mBDCConfigCallBack;
    private static PackageManager packageManager;

    /**
     * 是否需要初始化安卓的ID
     */
    private boolean isGetAndroidID = true;
    /**
     * Result of the single Android ID lookup. It stays null until that lookup runs, and also if
     * the lookup failed.
     */
    private String androidId = null;

    @SuppressLint("StaticFieldLeak")
    private static volatile BDCConfig mInstance;

    /**
     * The lock is taken on every call, and the same instance is returned for the life of the
     * process.
     */
    public static BDCConfig getInstance() {
        synchronized (BDCConfig.class) {
            if (mInstance == null) {
                synchronized (BDCConfig.class) {
                    if (mInstance == null) {
                        mInstance = new BDCConfig();
                    }
                }
            }
            return mInstance;
        }
    }

    /**
     * Empty until getSessionId first runs. Because the class is a singleton, this gives one
     * session ID per process.
     */
    private String sessionId = "";
    private String ads_json = null;
    /**
     * Static, so at most one background GAID fetch is started per process, even after clearGaid.
     */
    private static boolean isGetBDCGAID = true;

    /**
     * Must run before any getter that touches the Context. Calling it again replaces the Context
     * and PackageManager for all later calls.
     */
    public void init(Context context) {
        BDCConfig.mContext = context;
        packageManager = mContext.getPackageManager();
    }

    public void setBDCConfigCallBack(BDCConfigCallBack bdcConfigCallBack) {
        mBDCConfigCallBack = bdcConfigCallBack;
    }

    /**
     * The literal string "null" means the ID has not been loaded yet. getDeviceId replaces it
     * after the first successful lookup.
     */
    private static String deviceId = "null";

    /**
     * Lookup order is: in-memory value, then the persisted ID, then the Android ID, then the
     * persisted random device key. The chosen value is saved so later launches return the same ID.
     */
    public String getDeviceId() {
        try {
            if (deviceId.equals("null")) {
                String device_id = SaveData.getInstance().getData("hero_bdc_device_id");
                if (TextUtils.isEmpty(device_id)) {
                    device_id = getAndroidId();
                    // An Android ID that is empty or made only of zeros is rejected in favour of
                    // the generated device key.
                    if (TextUtils.isEmpty(device_id) || com.mirevia.data.util.Utils.isAllZeros(device_id)) {
                        device_id = getDeviceKey();
                    }
                    SaveData.getInstance().saveData("hero_bdc_device_id", device_id);
                }
                deviceId = device_id;
                MLog.log("新埋点BDCSDK首次获取到的device_id为：", deviceId);
            }
        } catch (Exception e) {
            MLog.info("应用获取DeviceId时发生异常", "不应出现该情况，请联系BDC相关负责人协助处理。");
            e.printStackTrace();
            // On failure the static field keeps "null", so the next call tries the whole chain
            // again.
            return "exception";
        }
        return deviceId;
    }

    private String userAgent = null;

    /**
     * The user agent is cached only when the property is non-null. A null property is looked up
     * again on the next call.
     */
    public String getUA() {
        try {
            if (userAgent == null) {

                userAgent = System.getProperty("http.agent");
            }
            return userAgent;
        } catch (Exception e) {
            return "exception";
        } catch (Error e) {
            return "error";
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset into lowercase hex. Example: "abc"
     * becomes 32 hex characters. A null argument hits the catch block and returns "exception".
     */
    public String md5(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            byte[] digestBytes = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte digestByte : digestBytes) {
                // Masking with 0xFF turns negative bytes into 0–255. The padding keeps two digits
                // per byte; for example, byte 0x0A gives "a", which becomes "0a".
                String str = Integer.toHexString(digestByte & 0xFF);
                while (str.length() < 2) {
                    str = "0" + str;
                }
                builder.append(str);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "exception";
        } catch (Error e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Creates a random UUID once and persists it, so the same key comes back on later launches. If
     * SaveData throws, it returns whatever was read, possibly null.
     */
    public String getDeviceKey() {
        String deviceKey = null;
        try {
            deviceKey = SaveData.getInstance().getData("hero_bdc_device_key");
            if (TextUtils.isEmpty(deviceKey)) {
                deviceKey = java.util.UUID.randomUUID().toString();
                SaveData.getInstance().saveData("hero_bdc_device_key", deviceKey);
            }
        } catch (Exception e) {
            MLog.info("应用获取DeviceKey时发生异常", "不应出现该情况，请联系BDC相关负责人协助处理。");
            return deviceKey;
        }
        return deviceKey;
    }

    public String getAndroidId() {
        try {
            // The flag is cleared before the lookup, so a lookup that throws is never retried and
            // androidId stays null.
            if (isGetAndroidID) {
                isGetAndroidID = false;
                androidId = Utils.getSecureAndroidID(mContext);
            }
        } catch (Exception e) {
            MLog.error("应用获取AndroidId时发生异常", "不应出现该情况，请联系BDC相关负责人协助处理。");
            e.printStackTrace();
        }
        return androidId;
    }

    public String getLogUuid() {
        // Returns a fresh random UUID on every call, unlike the cached session ID.
        return java.util.UUID.randomUUID().toString();
    }

    public String getClientVersion() {
        PackageInfo packageInfo = null;
        try {
            // Only NameNotFoundException is caught here, so a null Context, meaning init was never
            // called, throws out of this method.
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            MLog.info("获取APP版本号失败", e.getMessage());
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionName : null;
    }

    public String getSessionId() {
        // Created lazily once and reused afterwards.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = java.util.UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /**
     * app的idfv，仅iOS才有，Android端返回null
     */
    public String getIDFV() {
        return null;
    }

    /**
     * 广告标识idfa，仅iOS才有，Android端返回null
     */
    public String getIDFA() {
        return null;
    }

    /**
     * 获取应用包名
     */
    public String getBundleId() {
        try {
            return mContext.getPackageName();
        } catch (Exception e) {
            MLog.info("获取APP包名失败", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private static String ram;

    public String getRam() {
        // A failed read leaves ram null, so the next call tries again.
        if (ram == null) {
            try {
                ActivityManager systemService = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                systemService.getMemoryInfo(memoryInfo);
                // 可用/总共
                long totalMemorySize = memoryInfo.totalMem;
                long availableSize = memoryInfo.availMem;
                // Shifting by 10 gives KiB, and dividing by 1,000,000 gives rough whole units,
                // truncated. Example: totalMem 8,000,000,000 → 7,812,500 → 7; availMem
                // 3,000,000,000 → 2,929,687 → 2; the result is "2/7".
                ram = (availableSize >> 10) / 1000000 + "/" + (totalMemorySize >> 10) / 1000000;
            } catch (Exception e) {
                MLog.info("应用获取当前设备运行内存时发生异常", e.getMessage());
                e.printStackTrace();
            }
        }
        return ram;
    }

    /**
     * 获取应用当前设备存储空间：
     * 可用/总共
     */
    private static String disk;

    public String getDisk() {
        if (disk == null) {
            try {
                File dataDirectory = Environment.getDataDirectory();
                StatFs dataStatFs = new StatFs(dataDirectory.getPath());
                long blockSize = dataStatFs.getBlockSize();
                // Free and total space on the data partition, in units of 10^9 bytes, truncated.
                // Example: block size 4096 with 10,000,000 free blocks gives 40,960,000,000 /
                // 1,000,000,000 = 40.
                disk = dataStatFs.getAvailableBlocks() * blockSize / 1000000000L + "/" + dataStatFs.getBlockCount() * blockSize / 1000000000L;
            } catch (Exception e) {
                MLog.info("应用获取当前设备存储空间时发生异常", e.getMessage());
                e.printStackTrace();
            }
        }
        return disk;
    }

    /**
     * Clears only the in-memory value. The next getGAID reloads the persisted copy and does not
     * start a new fetch, because isGetBDCGAID is already false.
     */
    public void clearGaid() {
        BDCGAID = null;
    }

    private static String BDCGAID;

    /**
     * Looks in memory first, then the persisted copy, and only then starts a background fetch.
     */
    public String getGAID() {
        if (!TextUtils.isEmpty(BDCGAID)) {
            return BDCGAID;
        }
        try {
            //获取本地文件缓存
            BDCGAID = SaveData.getInstance().getData(SaveData.getInstance().gaid);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("获取本地GAID缓存失败", e.getMessage());
        }
        if (!TextUtils.isEmpty(BDCGAID)) {
            return BDCGAID;
        }
        // On the first call with nothing cached, this returns null immediately. The thread fills
        // BDCGAID later and calls gaidComplete, so callers must wait for the callback to get the
        // value.
        if (isGetBDCGAID) {
            isGetBDCGAID = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                        BDCGAID = idInfo.getId();
                        // Only a non-empty ID is persisted and announced. An empty result leaves
                        // nothing stored, and no retry happens in this process.
                        if (!TextUtils.isEmpty(BDCGAID)) {
                            MLog.success("BDCSDK获取到的谷歌广告id(gaid)为：", BDCGAID);
                            SaveData.getInstance().saveData(SaveData.getInstance().gaid, BDCGAID);
                            if (mBDCConfigCallBack != null) {
                                mBDCConfigCallBack.gaidComplete();
                            }
                        } else {
                            MLog.success("BDCSDK获取到的谷歌广告id(gaid)为空，不向本地进行存储", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MLog.error("该设备没有安装谷歌服务或没有谷歌广告ID，国内游戏请忽略该提示!", e.getMessage());
                    } catch (Error e) {
                        e.printStackTrace();
                        MLog.error("获取gaid出错！！！如果是国内游戏请忽略该提示。如果是海外游戏，需添加依赖：", "implementation 'com.google.android.gms:play-services-ads-identifier:17.0.0'");
                    }
                }
            }).start();
        }
        return BDCGAID;
    }

    public String getSDKVersion() {
        return "1.3.1";
    }

    public void setAdsJson(String ads_json) {
        this.ads_json = ads_json;
    }

    public String getAds_json() {
        return ads_json;
    }

    /**
     * 获取移动设备OAID
     */
    public String getOAID() {
        // Never fetches an OAID itself. It only returns a value stored earlier through SaveData,
        // or null if none was stored.
        String oaid = null;
        try {
            //获取本地已保存下来的OAID。
            oaid = SaveData.getInstance().getData(SaveData.getInstance().oaid);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("获取本地OAID缓存失败", e.getMessage());
        }
        if (oaid == null) {
            MLog.info("OAID获取错误", "当前本地没有传入过合法的OAID");
        }
        return oaid;
    }

    /**
     * 数据源
     * 参考值: native_sdk
     */
    public String getDataSource() {
        return "native_sdk";
    }

    /**
     * 获取设备平台: CLIENT
     */
    public String getPlatform() {
        return "CLIENT";
    }

    /**
     * 获取应用的首次安装时间（毫秒级时间戳）
     */
    public Long getInstallTime() {
        try {
            // Reads the static PackageManager set by init. Any failure, including a missing init,
            // returns null.
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (Exception e) {
            MLog.info("应用获取当前App首次安装时间时发生异常", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    //获取设备系统: ANDROID
    public String getOS() {
        return "ANDROID";
    }

    //获取设备系统版本: Android + 版本号
    public String getSystemVersion() {
        try {
            return "Android " + android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            MLog.info("应用获取当前设备系统版本时发生异常", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public String getDeviceModel() {
        try {
            //获取硬件型号 : 制造商-型号
            return android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
        } catch (Exception e) {
            MLog.info("应用获取当前设备型号时发生异常", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    //获取手机设备制造商名称
    public String getManufacturer() {
        try {
            return android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            MLog.info("应用获取当前设备制造商名称时发生异常", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取当前设备网络情况，现已支持WiFi、4G、3G、2G、无网络情况检测
     */
    public String getNetworkType() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); //获取网络服务
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo == null) {
                return "无网络";
            } else {
                String netType = "未知";
                // Results are "WIFI", "4G", "3G" or "2G". Any other type, such as Ethernet, or any
                // unlisted mobile subtype, such as HSPA, stays "未知".
                int nType = activeInfo.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    int nSubType = activeInfo.getSubtype();
                    TelephonyManager mTelephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    // 4G, 3G and 2G count only when not roaming; roaming ends as "未知".
                    if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()) {
                        netType = "4G";
                    } else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0) && !mTelephony.isNetworkRoaming()) {
                        netType = "3G";
                    } else if ((nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) && !mTelephony.isNetworkRoaming()) {
                        netType = "2G";
                    }
                }
                return netType;
            }
        } catch (Exception e) {
            MLog.info("应用获取当前设备网络类型时发生异常", e.getMessage());
            e.printStackTrace();
            return "error";
        }
    }

    //获取设备当前分辨率宽高 :750*1543
    public Integer getScreenHeight() {
        // getRealMetrics reports the full display size, including system bars. A Context that is
        // not an Activity throws ClassCastException here, and the method returns null.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        } catch (Exception e) {
            MLog.info("应用获取当前设备屏幕高度时发生异常", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public Integer getScreenWidth() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels;
        } catch (Exception e) {
            MLog.info("应用获取当前设备屏幕宽度时发生异常", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取设备当前系统语言
     */
    public String getSystemLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            MLog.info("应用获取当前设备系统语言时发生异常", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    // 获取SIM卡的网络供应商：
    public String getNetWorkCarrier() {
        // Built anew on each call. It translates the SIM operator codes listed below into carrier
        // names.
        Map<String, String> networkConvertor = new HashMap<String, String>() {
            {
                put("46000", "中国移动");
                put("46002", "中国移动");
                put("46007", "中国移动");
                put("46008", "中国移动");
                put("46001", "中国联通");
                put("46006", "中国联通");
                put("46009", "中国联通");
                put("46003", "中国电信");
                put("46005", "中国电信");
                put("46011", "中国电信");
                put("46004", "中国卫通");
                put("46020", "中国铁通");
            }
        };
        try {
            TelephonyManager phoneManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = phoneManager.getSimOperator();
            // A known code wins. Otherwise the SIM operator name is returned, and null if that is
            // empty too.
            if (!TextUtils.isEmpty(simOperator) && networkConvertor.containsKey(simOperator)) {
                return networkConvertor.get(simOperator);
            }

            String networkOperatorName = phoneManager.getSimOperatorName();
            if (!TextUtils.isEmpty(networkOperatorName)) {
                return networkOperatorName;
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断用户是否打开了“自动获取时间”的功能
     */
    public void getUserSettingAutoTime() {
        try {
            // Only prints a message. Values other than 0 or 1 print nothing, and the method
            // returns nothing.
            int autoTime = Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME);
            if (autoTime == 1) {
                System.out.println("用户打开了<系统设置/日期与时间/自动获取时间>功能");
            }
            if (autoTime == 0) {
                System.out.println("用户没有打开<系统设置/日期与时间/自动获取时间>功能");
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting only prints the stack trace.
            e.printStackTrace();
        }
    }

    public String getUsdkDeviceID() {
        String device_id = "null";
        try {
            // Calls the static getAndroidID(Context) of another SDK by reflection, which is why
            // invoke gets a null target. If the class or method is absent, the catch block runs.
            Class<?> clazz = Class.forName("com.ultra.analytics.android.sdk.util.DataUtils");
            Method getAndroidId = clazz.getDeclaredMethod("getAndroidID", Context.class);
            device_id = (String) getAndroidId.invoke(null, mContext);
            MLog.success("从USDK获取到的设备号为：", device_id);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure it returns the literal string "null", the same marker the deviceId field
            // starts with, not a real null.
            return "null";
        }
        return device_id;
    }
}

/*
 * Exposes a singleton facade in which nearly every method forwards its arguments unchanged to the
 * SdkManager singleton. That singleton holds the state behind these calls, such as debug mode,
 * server urls and float settings. The club, pray and shop availability checks are the exceptions:
 * they log their name and return true without asking SdkManager. Their show methods log and then
 * forward. Version name and code are constants in code.
 */
package com.torsato;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torsato.utils.SdkManager;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.listener.IShareListener;

public class BlocSdk {
    public static final String TAG = "frameLib.BlocSdk";
    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully constructed. The
     * field is public, so outside code can read or assign it directly.
     */
    public volatile static BlocSdk instance = null;

    private BlocSdk() {
    }

    /**
     * Double-checked locking. The unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static BlocSdk getInstance() {
        if (instance == null) {
            synchronized (BlocSdk.class) {
                if (instance == null) {
                    instance = new BlocSdk();
                }
            }
        }
        return instance;
    }

    public boolean getBlocDebugMode() {
        return SdkManager.getInstance().getBlocDebugMode();
    }

    /**
     * Returns whatever array SdkManager holds; setServerUrl below stores a new one through the
     * same manager.
     */
    public String[] getServerUrl() {
        return SdkManager.getInstance().getServerUrl();
    }

    public int getVersionCode() {
        // A constant in code, not read from the package or the build config.
        return 50011;
    }

    /** The version name, code and build stamp joined by '_'. */
    public String getVersionDesc() {
        return getVersionName() + "_" + getVersionCode() + "_20250724_1143";
    }

    public String getVersionName() {
        return "5.0.0.11";
    }

    public void hideBindPhoneFloat(Activity activity) {
        SdkManager.getInstance().hideBindPhoneFloat(activity);
    }

    public void hideFloatView(Activity activity) {
        SdkManager.getInstance().hideFloatView(activity);
    }

    public void initBlocSdk(Activity activity) {
        SdkManager.getInstance().initBlocSdk(activity);
    }

    public void initFloatView(Activity activity, int location, int offsetX, int offsetY) {
        // This overload fixes the float type to "phone". The other overload passes the caller's
        // type through, with the same location and offsets.
        SdkManager.getInstance().initFloatView(activity, "phone", location, offsetX, offsetY);
    }

    public void initFloatView(Activity activity, String type, int location, int offsetX, int offsetY) {
        SdkManager.getInstance().initFloatView(activity, type, location, offsetX, offsetY);
    }

    public boolean isActivityAvailable(Activity activity) {
        return SdkManager.getInstance().isActivityAvailable(activity);
    }

    /**
     * Returns true for any activity, including null, without consulting SdkManager. Only the call
     * itself is logged.
     */
    public boolean isClubAvailable(Activity activity) {
        Log.d(TAG, "isClubAvailable");
        return true;
    }

    public boolean isMatchAvailable(Activity activity) {
        return SdkManager.getInstance().isMatchAvailable(activity);
    }

    public boolean isMinGameAvailable(Activity activity) {
        return SdkManager.getInstance().isMinGameAvailable(activity);
    }

    public boolean isPrayAvailable(Activity activity) {
        Log.d(TAG, "isPrayAvailable");
        return true;
    }

    public boolean isProduceAwardAvailable(Activity activity) {
        return SdkManager.getInstance().isProduceAwardAvailable(activity);
    }

    public boolean isProduceForumAvailable(Activity activity) {
        return SdkManager.getInstance().isProduceForumAvailable(activity);
    }

    public boolean isProduceZoneAvailable(Activity activity) {
        return SdkManager.getInstance().isProduceZoneAvailable(activity);
    }

    public boolean isPullNewAvailable(Activity activity) {
        return SdkManager.getInstance().isPullNewAvailable(activity);
    }

    public boolean isShopAvailable(Activity activity) {
        Log.d(TAG, "isShopAvailable");
        return true;
    }

    /**
     * Entrance checks take a Context rather than an Activity and pass the entrance name through
     * for SdkManager to resolve.
     */
    public boolean isShowEntrance(Context context, String entrance) {
        return SdkManager.getInstance().isShowEntrance(context, entrance);
    }

    public boolean isShowRedPot(Context context, String entrance) {
        return SdkManager.getInstance().isShowRedPot(context, entrance);
    }

    public boolean isStrategyAvailable(Activity activity) {
        return SdkManager.getInstance().isStrategyAvailable(activity);
    }

    public void setBlocDebugMode(boolean debugMode) {
        SdkManager.getInstance().setBlocDebugMode(debugMode);
    }

    public void setIsForbidFloat(boolean isForbidFloat) {
        // Only forwards the flag; what it does to floats already on screen is decided inside
        // SdkManager.
        SdkManager.getInstance().setIsForbidFloat(isForbidFloat);
    }

    public void setServerUrl(String[] urls) {
        SdkManager.getInstance().setServerUrl(urls);
    }

    /**
     * Marked deprecated, but it still forwards all five arguments unchanged.
     */
    @Deprecated
    public void share(Activity activity, ShareInfo shareInfo, boolean showPanel, int platform, IShareListener listener) {
        SdkManager.getInstance().share(activity, shareInfo, showPanel, platform, listener);
    }

    public void showActivity(Activity activity) {
        SdkManager.getInstance().showActivity(activity);
    }

    public void showBindPhoneFloat(Activity activity) {
        SdkManager.getInstance().showBindPhoneFloat(activity);
    }

    public void showClub(Activity activity) {
        // Like the other club, pray and shop methods, it logs before forwarding, so these calls
        // can be traced in logcat under TAG.
        Log.d(TAG, "showClub");
        SdkManager.getInstance().showClub(activity);
    }

    public void showEntrance(Activity activity, String entrance) {
        SdkManager.getInstance().showEntrance(activity, entrance);
    }

    public void showEntrance(Activity activity, String entrance, String extra) {
        // The three-argument form adds an extra string that is passed through unchanged.
        SdkManager.getInstance().showEntrance(activity, entrance, extra);
    }

    public void showFloatView(Activity activity) {
        SdkManager.getInstance().showFloatView(activity);
    }

    public void showMatch(Activity activity) {
        SdkManager.getInstance().showMatch(activity);
    }

    public void showMinGame(Activity activity) {
        SdkManager.getInstance().showMinGame(activity);
    }

    public void showPray(Activity activity) {
        Log.d(TAG, "showPray");
        SdkManager.getInstance().showPray(activity);
    }

    public void showProduceAward(Activity activity) {
        SdkManager.getInstance().showProduceAward(activity);
    }

    public void showProduceForum(Activity activity) {
        SdkManager.getInstance().showProduceForum(activity);
    }

    public void showProduceZone(Activity activity) {
        SdkManager.getInstance().showProduceZone(activity);
    }

    public void showPullNew(Activity activity) {
        SdkManager.getInstance().showPullNew(activity);
    }

    public void showShop(Activity activity) {
        Log.d(TAG, "showShop");
        SdkManager.getInstance().showShop(activity);
    }

    public void showStrategy(Activity activity) {
        SdkManager.getInstance().showStrategy(activity);
    }
}

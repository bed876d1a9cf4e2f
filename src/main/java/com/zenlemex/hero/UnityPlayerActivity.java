/*
 * Runs the Unity player as the game's activity and connects it to the login, payment, analytics,
 * ad, push and sharing SDKs. onCreate works out the storage paths, hashes libil2cpp.so, runs the
 * device checks (root, emulator, debugger, memory map, native library list) and picks a channel id
 * from the package-name suffix. It then registers the TorsaTo listeners, starts HeroBDC and calls
 * TorsaTo.onCreate. HDCCenter, RPVerify, TorsaTo.init and push registration wait until
 * OnAgreePermisson, and RecordSDK plus the crash handler wait for TorsaTo's init success. Unity
 * drives the public methods here, and results go back as UnitySendMessage calls to the
 * "SdkMessager" object. Fields filled during onCreate, such as certMd5, apkSize and the check
 * flags, are read later when login succeeds.
 */
package com.zenlemex.hero;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.mirevia.data.HeroBDC;
import com.mirevia.data.callback.InitCallBack;
import com.symelor.DynamicMono;
import com.misaza.bdc.crash.CrashHandler;
import com.misaza.bdc.crash.CrashPluginCallBack;
import com.misaza.sdk.floating.PassCardManager;
import com.torsato.AdSdk;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.ShareInfo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IAdBannerListener;
import com.torsato.listener.IAdVideoListener;
import com.torsato.listener.IBrowserCallback;
import com.torsato.listener.ICommonListener;
import com.torsato.listener.IEventListener;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.IKickListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.IProtocolListener;
import com.torsato.listener.IShareListener;
import com.torsato.listener.ISwitchAccountListener;
import com.netease.uu.sdk.UUBooster;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;
import com.wechat.utils.Util;
import com.wechat.utils.WeChatUtils;
import com.zenlemex.bean.ServerBean;
import com.zenlemex.common.ConfigSDK;
import com.zenlemex.recordsdk.RecordSDK;
import com.zenlemex.until.getreflex.BdcsdkReflex;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cyritra.hdc.HDCCenter;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * SetPlatformId sends this value to Unity unchanged, and nothing else in the class reads it.
     */
    private final String PLATFORMID = "10";
    /**
     * Set in onCreate before the UnityPlayer is built, so code outside the activity can reach the
     * running instance through this static field.
     */
    public static UnityPlayerActivity Instance;
    public static String TAG = "Unity";
    protected UnityPlayer mUnityPlayer;
    /**
     * Ends with "/". It is the external files directory when one exists, and otherwise the same
     * value as strApkDataPath; the "res/" folder passed to DynamicMono sits under it.
     */
    protected String strStreamAssetsPath;
    /**
     * Internal files directory plus "/". It is the root that verifyNativeLibrary searches, and
     * GetApkDataPath returns it.
     */
    protected String strApkDataPath;
    /**
     * Whatever DynamicMono.SetDataPath returns; it is logged in onCreate and returned by
     * GetCpuPath.
     */
    protected String strabiPath;
    /**
     * Stays "0" unless one of the package suffixes in onCreate matches. initHdcSdk passes it to
     * HDCCenter and getChannelId returns it; SetPlatformId does not use it.
     */
    private String channelId = "0";
    private static String PRODUCT_CODE = "YOUR_PRODUCT_CODE";
    private static String PRODUCT_KEY = "YOUR_PRODUCT_KEY";
    private static final int THUMB_SIZE = 100;
    private IWXAPI api;
    private int level = -1;
    /**
     * Holds -1 until the first Cj-style OnLoginRole call, which then stores the role level. That
     * first call enters the game; later calls report a level-up instead.
     */
    private int cjLevel = -1;
    /**
     * Copied once from DynamicMono.getIsResetRes in onCreate and returned unchanged by
     * IsOverInstall.
     */
    private boolean bOverInstall = false;
    /**
     * Seconds since the epoch, truncated to int, written each time OnLogout runs.
     */
    private int lastLogoutTime = 0;
    /**
     * Starts at 2 and is overwritten by SetTimeoutInteval.
     */
    public  int LOGOUT_INTERVAL = 2;
    private boolean IsInitRecord;
    private DynamicMono dynamicMono;
    /**
     * True when the package name contains "gwtyf". In this class it only chooses which log line
     * OnAgreePermisson prints.
     */
    private boolean isTiyanfu;
    /**
     * Filled in by the asynchronous callback started in getApkSize, so it can still be 0 when
     * OnLoginSuccess sends it to Unity.
     */
    private long apkSize = 0;
    private boolean isLeidianSimulator = false;
    /**
     * Static and empty until verifyNativeLibrary finds the library. ReportToNewBDCLibInfo reports
     * nothing while it is empty, and a failed hash leaves "-1" here.
     */
    private static String libMd5 = "";
    /**
     * Comes from DynamicMono.getMD5 in onCreate and is the first field of the OnGetInfo message.
     */
    private String certMd5 = "";
    /**
     * Keeps "Fail" until checkCertMd5 gets a value from DynamicMono.getCert; OnGetInfo sends it
     * either way.
     */
    private String certFileMd5 = "Fail";
    /**
     * These five flags are each set once during onCreate and are sent, with the other check
     * results, in the OnGetInfo message after login.
     */
    private boolean isRoot = false;
    private boolean isEmulator = false;
    private boolean isMagistExist = false;
    private boolean isFridaHook = false;
    private boolean isDebugret = false;
    private File[] soFiles = new File[0];
    /**
     * Filled by getSoList only for the one package name tested in onCreate; all other builds send
     * an empty field in OnGetInfo.
     */
    private String soFilesString = "";


    /**
     * Reads the file through a 1 KB buffer into an MD5 digest and returns 32 lowercase hex
     * characters. Every exception, including a missing or unreadable file, is caught and logged
     * and turns into the result "-1", so the declared exceptions never reach the caller.
     */
    private String CalculateMD5(File file) throws NoSuchAlgorithmException, IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (FileInputStream inputStream = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                int bytesRead;

                // read returns -1 at end of stream, and only bytesRead bytes go into the digest
                // because the last chunk is usually shorter than the buffer.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, bytesRead);
                }
            }
            // The MD5 digest is always 16 bytes, so the hex string is 32 characters long.
            return byteArray2Hex(digest.digest());
        } catch (Exception e) {
            Log.e("md5TAG", "CalculateMD5 Error: " + e.toString());
        }
        return "-1";
    }

    /**
     * Each byte becomes two hex digits, and "%02x" formats a negative byte as its unsigned value:
     * byte -1 becomes "ff" and byte 10 becomes "0a".
     */
    private static String byteArray2Hex(byte[] byteArray) {
        StringBuilder hexStringBuilder = new StringBuilder();
        for (byte b : byteArray) {
            hexStringBuilder.append(String.format("%02x", b));
        }
        return hexStringBuilder.toString();
    }

    /**
     * Walks the tree depth first and returns only regular files, with directories expanded in
     * place. A missing path or a path that isn't a directory prints a message and returns an empty
     * list.
     */
    private List<File> ListAllFiles(String directoryPath) {
        List<File> fileList = new ArrayList<>();
        File directory = new File(directoryPath);

        if (!directory.exists()) {
            System.out.println("Directory does not exist: " + directoryPath);
            return fileList;
        }

        if (!directory.isDirectory()) {
            System.out.println("Not a directory: " + directoryPath);
            return fileList;
        }

        // listFiles returns null when the directory can't be read; such a directory adds nothing
        // and the walk goes on with its siblings.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    fileList.add(file);
                } else if (file.isDirectory()) {
                    // Recursively add files from subdirectories
                    fileList.addAll(ListAllFiles(file.getAbsolutePath()));
                }
            }
        }

        return fileList;
    }

    /**
     * Searches everything under soPath and hashes the first file whose name ends in
     * "libil2cpp.so", in traversal order. If none is found, libMd5 keeps its earlier value.
     */
    private void verifyNativeLibrary(String soPath) throws Exception {
        Log.i("Unity", "verifyNativeLibrary path is : " + soPath);

        List<File> files = ListAllFiles(soPath);
        for (File file : files) {
            // endsWith also matches names that only end with this text, and the break means only
            // one match is ever hashed.
            if (file.getName().endsWith("libil2cpp.so")) {
                libMd5 = CalculateMD5(file);
                break;
            }
        }
    }

    /**
     * Returns the library hash from verifyNativeLibrary, which is empty when nothing was found.
     */
    public String GetCheckInfo() {
        return libMd5;
    }

    /**
     * Wraps the hash as {"md5": value} and sends it as event "libfileinfo". ReportToNewBDC parses
     * the JSON text back into a map before uploading it. It is called from the HeroBDC init
     * success callback.
     */
    private void ReportToNewBDCLibInfo() throws JSONException {
        if (libMd5.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("md5", libMd5);
            ReportToNewBDC("libfileinfo", jsonObject.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set. The Unity view itself is
        // only attached later, in the protocol listener's onAgree.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        Instance = this;
        // The activity is both the context and the lifecycle listener, so onUnityPlayerUnloaded
        // and onUnityPlayerQuitted below receive Unity's callbacks.
        mUnityPlayer = new UnityPlayer(Instance, Instance);

        // The "unity" extra is run through the overridable hook and written back into the intent,
        // so the player reads the adjusted command line.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        strApkDataPath = getFilesDir().getAbsolutePath() + "/";
        // getExternalFilesDir returns null when shared storage isn't available; in that case the
        // internal directory is used instead.
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null && externalFilesDir.exists()) {
            strStreamAssetsPath = externalFilesDir.getAbsolutePath() + "/";
        } else {
            strStreamAssetsPath = strApkDataPath;
        }
        System.out.println("set mono path:"+strStreamAssetsPath);

        System.out.println("getfiledir:"+strApkDataPath);
        System.out.println("apkpath getPackageCodePath:"+getPackageCodePath());
        dynamicMono = new DynamicMono();
        // res will decompress to strStreamAssetsPath + res/
        strabiPath = dynamicMono.SetDataPath(strApkDataPath, strStreamAssetsPath+"res/",getPackageCodePath());
        certMd5 = dynamicMono.getMD5(); 
        Log.d("md5TAG", certMd5);

        // A failure here is rethrown as a RuntimeException, which ends onCreate. CalculateMD5
        // catches its own errors, so in practice only a failure in the directory walk gets this
        // far.
        try {
            verifyNativeLibrary(strApkDataPath);
        } catch (Exception e) {
            Log.i("Unity", "verifyNativeLibrary Exception: "+ e.toString());
            throw new RuntimeException(e);
        }
        System.out.println("get_arch_abi from so:"+strabiPath);

        Log.d("bootTAG", "isRoot return "+ String.valueOf(isRoot));
        
        // Read once here; IsOverInstall returns this stored value later.
        bOverInstall = dynamicMono.getIsResetRes();

        String packageName = getPackageName();
        // The comparison ignores case. For every other package soFilesString stays empty.
        if(packageName.equalsIgnoreCase("com.zenlemex.gw.Android.hero")){
            soFilesString = getSoList(packageName);
        }
        // Each check writes its own field before the debugger checks run. The values are sent to
        // Unity only after login, in OnGetInfo.
        isFridaHook = isFridaHook();
        isLeidianSimulator = isLeidianSimulator();
        isMagistExist = isMagistExist();
        isRoot = isRoot();
        Log.d("rootTAG", "isRoot return "+ String.valueOf(isRoot));
        isEmulator = isEmulator();
        Log.d("emuTAG", "isEmulator return "+ String.valueOf(isEmulator));
        // Only starts an asynchronous query, so apkSize may still be 0 when this method returns.
        getApkSize();
        // check debug
        boolean isDebug = Debug.isDebuggerConnected();
        Log.d("isDebugTAG", "isDebuggerConnected() return "+ isDebug);

        // Runs "netstat -apn" and reads its output in 100-byte chunks. checkPort is true when the
        // text contains "23946". If the command can't start or be read, checkPort stays false.
        boolean checkPort = false;
        String[] cmds={"netstat","-apn"};
        try {
            java.lang.Process ps = new ProcessBuilder(cmds).start();
            InputStream is = ps.getInputStream();
            byte[] buffer = new byte[100];
            String netstatOutput = "";
            while(is.read(buffer) != -1){
                netstatOutput+=new String(buffer);
            }
            Log.d("netTAG", netstatOutput);
            checkPort = netstatOutput.contains("23946");
        } catch (Exception e) {
            Log.d("netTAG", e.toString());
        }
        Log.d("isDebugTAG", "check port 23946 "+ checkPort);

        boolean isDebugTracePid = false;
        int TracerPid = -1;

        // Reads this process's status file line by line until the "TracerPid" line. For example,
        // "TracerPid:\t0" gives 0, and any positive value means another process is tracing this
        // one. If that line is never parsed, TracerPid stays -1.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/status"))) {

            String line;
            while (true)
            {
                line = br.readLine();
                if(line.contains("TracerPid")){
                    Log.d("TracerPidTAG", line);
                    // The value is the text after the colon and tab. Input in any other format
                    // throws, lands in the catch block below, and leaves -1.
                    TracerPid = Integer.parseInt(line.split(":\t")[1]);

                    Log.d("isDebugTAG","TracerPid: "+ TracerPid);
                    break;
                }
                if(line == null){
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("isDebugTAG", "get TracerPid False "+e.toString());
        }

        // Only a positive tracer pid counts as being traced; 0 and the default -1 do not.
        if(TracerPid>0){
            isDebugTracePid = true;
        }

        // Uses non-short-circuit ORs over three values that are already computed, so any single
        // positive check makes isDebugret true.
        isDebugret = isDebug | checkPort | isDebugTracePid ;
        Log.d("isDebugTAG", "is debug check return :"+ String.valueOf(isDebugret));

        // The first matching suffix wins. For example, a package ending in ".mi" gives "15" and
        // one ending in ".gw.Android.hero" gives "85"; a name with none of these suffixes keeps
        // "0".
        if (packageName.endsWith(".qihoo360")) {
            channelId = "12";
        } else if (packageName.endsWith(".baidu")) {
            channelId = "14";
        } else if (packageName.endsWith(".mi")) {
            channelId = "15";
        } else if (packageName.endsWith(".aligames")) {
            channelId = "9";
        } else if(packageName.endsWith(".f399")) {
            channelId = "27";
        } else if(packageName.endsWith(".lenovo")) {
            channelId = "29";
        } else if(packageName.endsWith(".coolpad")){
            channelId = "43";
        } else if(packageName.endsWith(".am")){
            channelId = "26";
        } else if(packageName.endsWith(".kuaikan")){
            channelId = "369";
        } else if(packageName.endsWith(".papa")){
            channelId = "140";
        } else if(packageName.endsWith(".bilibili")){
            channelId = "114";
        } else if(packageName.endsWith(".yyh")){
            channelId = "6";
        } else if(packageName.endsWith(".anzhi")){
            channelId = "10";
        } else if(packageName.endsWith(".mzw")){
            channelId = "16";
        } else if(packageName.endsWith(".ewan")){
            channelId = "22";
        } else if(packageName.endsWith(".sougou")){
            channelId = "28";
        } else if(packageName.endsWith(".guopan")){
            channelId = "52";
        } else if (packageName.endsWith(".gw.Android.hero")) {
            channelId = "85";
        } else if (packageName.endsWith(".kuaikan")) {
            channelId = "369";
        } else if (packageName.endsWith(".samsung")){
            channelId = "445";
        }else if (packageName.endsWith(".leshi")){
            channelId = "75";
        } else if (packageName.endsWith(".guaimao")){
            channelId = "213";
        } else if (packageName.endsWith(".tap")){
            channelId = "100001";
        } else if (packageName.endsWith(".haoyou")){
            channelId = "100002";
        }

        Log.d(TAG, "channelId=" + channelId);
        // Substring test, so the marker can appear anywhere in the package name.
        isTiyanfu = packageName.contains("gwtyf");

        // The TorsaTo listeners are set before TorsaTo.onCreate and before TorsaTo.init in
        // OnAgreePermisson.
        initHeroUSdk();
        // init
        TorsaTo.getInstance().onCreate(this);

        // Runs after TorsaTo.onCreate, so Unity hears of the start once the listeners are in
        // place.
        onGameStart();
        // The receiver stays registered until onDestroy removes it.
        registerBatteryChangeReceiver();
        // If creating or registering the IWXAPI fails, the error is logged and onCreate continues;
        // the share methods then use whatever value api holds.
        try {
            api = WeChatUtils.createIWXAPI(this);
            api.registerApp(WeChatUtils.getWeChatAppId(this));
        }catch(Exception e) {
            Log.e(TAG, "onCreate: ", e);
        }

        // Also called from onWindowFocusChanged, so full screen is set again whenever focus
        // returns.
        Utils.fullScreen(this);
    }

    // When Unity player unloaded move task to background
    @Override
    public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    // Callback before Unity player process is killed
    @Override
    public void onUnityPlayerQuitted()
    {
        // Ends the whole process at once, without finishing any other activities.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        if (mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        }
        // TorsaTo receives the same new intent after Unity does.
        TorsaTo.getInstance().onNewIntent(this,intent);
    }

    @Override
    protected void onDestroy() {
        // One try block covers all four steps, so an exception in one step skips the steps after
        // it and is only logged.
        try {
            if (mUnityPlayer != null) {
                mUnityPlayer.destroy();
            }
            if (batteryChangedReceiver != null) {
                unregisterReceiver(batteryChangedReceiver);
            }
            super.onDestroy();

            TorsaTo.getInstance().onDestroy(this);
        }catch(Exception e) {
            Log.e(TAG, "onDestroy: ", e);
        }
    }

    @Override
    protected void onStop() {
        // Unlike onPause, this always pauses Unity whatever m_enableUnityPause says; onStart
        // resumes it.
        super.onStop();
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
        TorsaTo.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if( mUnityPlayer != null)
            mUnityPlayer.resume();
        TorsaTo.getInstance().onStart(this);
    }

    @Override
    protected void onRestart(){
        super.onRestart();

        TorsaTo.getInstance().onRestart(this);
    }

    /**
     * False by default, so onPause leaves Unity running and only onStop pauses it. Unity can
     * change this through setEnableUnityPause.
     */
    private boolean m_enableUnityPause = false;
    public void setEnableUnityPause(boolean isenable){
        this.m_enableUnityPause = isenable;
    }

    public String getStrStreamAssetsPath() {
        return strStreamAssetsPath;
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        MultiWindowSupport.saveMultiWindowMode(this);
        if(m_enableUnityPause) {
            if (mUnityPlayer != null) {
                mUnityPlayer.pause();
            }
        }

        TorsaTo.getInstance().onPause(this);
        // RecordSDK receives pause and resume only after TorsaTo init succeeded and InitRecord
        // ran.
        if(IsInitRecord){
            RecordSDK.getInstance().onPause();
        }
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        if( mUnityPlayer != null){
            mUnityPlayer.resume();
        }

        TorsaTo.getInstance().onResume(this);
        if(IsInitRecord){
            RecordSDK.getInstance().onResume();
        }
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded to Unity; every other trim level is
        // ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        }
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }

        // Restores full screen after focus changes, for example when a dialog or another app
        // returns focus.
        Utils.fullScreen(this);
    }

    // For some reason the multiple keyevent type is not supported by the ndk.
    // Force event injection by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer == null ? false : mUnityPlayer.injectEvent(event); }
    /**
     * A back press first sends OnClickback to Unity, then goes through the normal injection;
     * whether back is consumed depends on what injectEvent returns.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Log.d(TAG, "Send OnClickEvent");
            UnityPlayer.UnitySendMessage("SdkMessager", "OnClickback", "");
        }

        return mUnityPlayer == null ? false : mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer == null ? false : mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer == null ? false : mUnityPlayer.injectEvent(event); }

    /**
     * Called from onCreate after TorsaTo.onCreate; it sends Unity the same empty OnGameStart
     * message each time.
     */
    public void onGameStart() {
        UnityPlayer.UnitySendMessage("SdkMessager", "OnGameStart", "");
    }

    /**
     * Order matters here. HDCCenter is set up before the protocol message, and TorsaTo.init comes
     * next. Its init listener then starts RecordSDK and the crash handler.
     */
    public void OnAgreePermisson() {
        Log.d("TEST2021", "AS.OnAgreePermisson");

        if (isTiyanfu) {
            Log.d(TAG, "TD using TYF config");
        } else {
            Log.d(TAG, "TD using Online config");
        }

        initHdcSdk();
        // Face verification with StartFaceAuth relies on this init having run, so it has to happen
        // before Unity asks for it.
        RPVerify.init(this);
        UnityPlayer.UnitySendMessage("SdkMessager", "OnAgreeProtocol", "");
        TorsaTo.getInstance().init(this, PRODUCT_CODE, PRODUCT_KEY);
        // Push registration runs last, after TorsaTo.init has been called; its result is only
        // logged.
        initTpns();
    }

    /**
     * Request code used to tell this permission's result apart in onRequestPermissionsResult.
     */
    private int GET_INSTALLED_APPS_REQUEST_CODE = 20230620;
    /**
     * Has three outcomes. A granted permission sends Granted to Unity at once. If a rationale
     * should be shown, it sends Denied at once without asking. Otherwise it asks the system, and
     * the answer arrives in onRequestPermissionsResult. An exception, such as an unknown
     * permission on some devices, is only logged.
     */
    public void RequestPermissionGetInstalledApps() {

        try {
            int permission = checkSelfPermission("com.android.permission.GET_INSTALLED_APPS");
            if (permission == PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnRequestGetInstalledAppsGranted", "");
            } else if (shouldShowRequestPermissionRationale("com.android.permission.GET_INSTALLED_APPS")) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnRequestGetInstalledAppsDenied", "");
            } else {
                requestPermissions(new String[]{"com.android.permission.GET_INSTALLED_APPS"}, GET_INSTALLED_APPS_REQUEST_CODE);
            }
        } catch (Exception e) {
            Log.d("PermissionTAG", "PERMISSION_GET_INSTALLED_APPS Error: " + e.toString());
        }
    }

    /**
     * The secure setting equal to 1 is enough. Otherwise the permission counts as supported only
     * when its protection is PROTECTION_DANGEROUS. A device that doesn't define the permission
     * gives false.
     */
    public boolean isSupportGetInstalledAppsPermission() {
        try {
            // Reads the secure setting with default 0, so a missing setting counts as off and the
            // code falls through to the permission lookup.
            int isOpenPermission = Settings.Secure.getInt(getContentResolver(), "oem_installed_apps_runtime_permission_enable", 0);
            if(isOpenPermission == 1) {
                return true;
            }

            PermissionInfo permissionInfo = getPackageManager().getPermissionInfo("com.android.permission.GET_INSTALLED_APPS",0);
            return permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e)
        {
        }

        return false;
    }

    /**
     * Registers every TorsaTo listener and starts HeroBDC. onCreate calls it before
     * TorsaTo.onCreate, so callbacks raised during create or the later init find their listeners
     * in place.
     */
    private void initHeroUSdk() {

        TorsaTo.getInstance().setProtocolListener(new IProtocolListener() {
            @Override
            public void onAgree() {
                // The Unity view only becomes the content view once the protocol is agreed; until
                // then nothing from the player is on screen. Unity is then told to show its
                // permission step.
                setContentView(mUnityPlayer);
                mUnityPlayer.requestFocus();
                UnityPlayer.UnitySendMessage("SdkMessager", "OnShowPermission", "");
                Log.d("TEST2021", "Send2Unity:SdkMessager.OnShowPermission");
            }
        });

        // Success starts RecordSDK through InitRecord and then the crash handler, in that order;
        // failure is only logged.
        TorsaTo.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "HeroUSdkInitSuccess");

                // IsInitRecord turns true only after TorsaTo init succeeds. Until then, onPause
                // and onResume don't forward to RecordSDK.
                InitRecord(UnityPlayerActivity.this);
                IsInitRecord = true;
                // The crash handler is started only after TorsaTo succeeds, and always with the
                // application context.
                CrashHandler.getInstance().init(UnityPlayerActivity.this.getApplication(), true);
            }

            @Override
            public void onFailed(String message) {
                Log.d(TAG, "HeroUSdkInitFailed");
                /* 初始化失败 */
            }
        });

        // Runs during onCreate, so the channel values passed on are whatever TorsaTo reports
        // before its init call.
        InitNewBdc(this);

        // A failed login and a cancelled login both become the same OnLoginFail message, so Unity
        // can't tell them apart.
        TorsaTo.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UnityPlayerActivity.this.OnLoginSuccess(userInfo);
            }

            @Override
            public void onFailed(String message) {
                UnityPlayerActivity.this.OnLoginFail();
            }

            @Override
            public void onCancel() {
                UnityPlayerActivity.this.OnLoginFail();
            }
        });

        // A successful switch is reported as a logout followed by a login, so Unity sees OnLogout
        // before OnLogin; a failed or cancelled switch sends nothing.
        TorsaTo.getInstance().setSwitchAccountListener(new ISwitchAccountListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UnityPlayerActivity.this.OnLogout();
                UnityPlayerActivity.this.OnLoginSuccess(userInfo);
            }

            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onCancel() {
            }
        });

       // Only a successful logout reaches Unity; failures are dropped.
       TorsaTo.getInstance().setLogoutListener(new ILogoutListener() {
           @Override
           public void onSuccess() {
               UnityPlayerActivity.this.OnLogout();
           }

           @Override
           public void onFailed(String message) {
           }
       });

        // Finishes the activity and then ends the JVM with System.exit(0), so nothing after this
        // callback runs in the process.
        TorsaTo.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                finish();
                System.exit(0);
            }
            @Override
            public void onFailed(String message) {

            }
        });

        // Failure and cancel each record the order with HDCCenter and send OnBuyFailed; onSuccess
        // does neither here.
        TorsaTo.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onFailed(String cpOrderId, String message) {
                UnityPlayerActivity.this.OnPayFail(cpOrderId);
            }

            @Override
            public void onCancel(String cpOrderId) {
                UnityPlayerActivity.this.OnPayCancel(cpOrderId);
            }

            @Override
            public void onSuccess(String cpOrderId, String tradeSn, String amount) {
            }
        });

        // Each banner event becomes one fixed OnWatchAd string, for example a failed show sends
        // "ShowBannerFail"; ad unit ids and error messages are not passed on.
        TorsaTo.getInstance().setAdBannerListener(new IAdBannerListener() {
            @Override
            public void onShowSuccess(String adUnitId) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnWatchAd", "ShowBannerSuccess");
            }

            @Override
            public void onShowFailed(String message) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnWatchAd", "ShowBannerFail");
            }

            @Override
            public void onClicked() {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnWatchAd", "ClickBannerAd");
            }

            @Override
            public void onClosed() {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnWatchAd", "CloseBanner");
            }
        });

        // Video events use the same OnWatchAd message as banners, so Unity tells the two apart
        // only by the payload strings.
        TorsaTo.getInstance().setAdVideoListener(new IAdVideoListener() {
            @Override
            public void onPlayComplete() {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnWatchAd", "PlayVideoComplete");
            }

            @Override
            public void onPlayFailed(String message) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnWatchAd", "PlayVideoFailed");
            }

            @Override
            public void onClicked() {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnWatchAd", "ClickVideo");
            }

            @Override
            public void onClosed() {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnWatchAd", "CloseVideo");
            }
        });

        // Any entrance change sends all three entrance states, each as "true" or "false", in three
        // separate messages.
        TorsaTo.getInstance().setEventListener(new IEventListener() {
            @Override
            public void onEntranceChange() {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnTacticEntranceChange",
                    String.valueOf(TorsaTo.getInstance().isShowEntrance(UnityPlayerActivity.this, "tactic")));
                UnityPlayer.UnitySendMessage("SdkMessager", "OnSpreadEntranceChange",
                    String.valueOf(TorsaTo.getInstance().isShowEntrance(UnityPlayerActivity.this, "spread")));
                UnityPlayer.UnitySendMessage("SdkMessager", "OnActivityEntranceChange",
                    String.valueOf(TorsaTo.getInstance().isShowEntrance(UnityPlayerActivity.this, "activity")));
            }

            @Override
            public void onReceiveMessage(String eventType) {
                // Only these three event types are forwarded, each with its current red-dot state
                // as "true" or "false"; any other type is ignored.
                if (eventType.equals("gonglvspot")) {
                    UnityPlayer.UnitySendMessage("SdkMessager", "ShowTacticRedPot",
                        String.valueOf(TorsaTo.getInstance().isShowRedPot(UnityPlayerActivity.this, "gonglvspot")));
                }
                if (eventType.equals("pot")) {
                    UnityPlayer.UnitySendMessage("SdkMessager", "ShowPotRedPot",
                        String.valueOf(TorsaTo.getInstance().isShowRedPot(UnityPlayerActivity.this, "pot")));
                }
                if(eventType.equals("activitypot")) {
                    UnityPlayer.UnitySendMessage("SdkMessager", "ShowActivityRedPot",
                        String.valueOf(TorsaTo.getInstance().isShowRedPot(UnityPlayerActivity.this, "activitypot")));
                }
            }
        });

        // The callback's msg goes to Unity as it is, as OnGetUserAge on success and
        // OnUserAuthRealNameFail on failure; actionCode is only logged.
        TorsaTo.getInstance().setCommonListener(new ICommonListener() {
            @Override
            public void onSuccess(int actionCode, String msg) {
                Log.d("RealNameAuth","success code="+actionCode+",msg="+msg);
                UnityPlayer.UnitySendMessage("SdkMessager", "OnGetUserAge", msg);
            }

            @Override
            public void onFailed(int actionCode, String msg) {
                Log.d("RealNameAuth","fail code="+actionCode+",msg="+msg);
                UnityPlayer.UnitySendMessage("SdkMessager", "OnUserAuthRealNameFail", msg);
            }
        });
        // Unity answers a kick through OnKickSuccess or OnKickFail.
        TorsaTo.getInstance().setKickListener(new IKickListener() {
            @Override
            public void onKick(int type, String msg) {
                // Only kick type 0 reaches Unity; other types are ignored.
                if(type == 0) {
                    UnityPlayer.UnitySendMessage("SdkMessager", "OnPlayedToolong", "");
                }
            }
        });
    }

    /**
     * The init listener is set before init, as the log text says, so the result callback isn't
     * missed. Success also hooks ServerBean changes and sends OnSdkInitSuccess; failure sends
     * OnSdkInitFail.
     */
    private void InitRecord(Activity activity) {
        RecordSDK.getInstance().setOnInitListener(new RecordSDK.OnInitListener() {
            @Override
            public void onSuccess() {
                System.out.println("bdcsdk初始化成功回调,要放在初始化sdk前");
                Log.i(TAG, "bdcSuccess: " + channelId);
                //可以监听ServerBean的变化
                RecordSDK.getInstance().setOnServerBeanListener(new RecordSDK.OnServerBeanListener() {
                    @Override
                    public void onChange(ServerBean serverbean) {
                        UnityPlayer.UnitySendMessage("SdkMessager", "OnServerBeanChange", serverbean.toString());
                    }
                });

                UnityPlayer.UnitySendMessage("SdkMessager", "OnSdkInitSuccess", "");
            }

            @Override
            public void onFail(String message) {
                System.out.println("bdcsdk初始化失败回调,要放在初始化sdk前");
                UnityPlayer.UnitySendMessage("SdkMessager", "OnSdkInitFail", "");
            }
        });

        // All three channel values come from BdcsdkReflex; the int channel id is turned into a
        // string for init.
        String channelName = BdcsdkReflex.getInstance().getUsdkChannelName();
        int usdkChannelId = BdcsdkReflex.getInstance().getUsdkChannelId();
        String appChannelId = BdcsdkReflex.getInstance().getUsdkAppChannelId(activity);
        // Called from the TorsaTo init success callback, so RecordSDK only starts after TorsaTo is
        // ready.
        RecordSDK.getInstance().init(activity, channelName, usdkChannelId + "", appChannelId);
    }

    /**
     * Channel info and the crash plugin are registered before init. Debug mode is enabled only for
     * packages ending in "com.zenlemex.hero". On success, the library hash is reported before
     * crash files are sent. A JSONException is rethrown on the callback's thread, and bdcFail does
     * nothing.
     */
    private void InitNewBdc(Activity activity) {
        HeroBDC.getInstance().setChannelInfo(String.valueOf(TorsaTo.getInstance().getChannelId()),
                String.valueOf(TorsaTo.getInstance().getProjectId(activity)),
                String.valueOf(TorsaTo.getInstance().getCii()));
        //开启日志堆栈信息
        HeroBDC.getInstance().registerPluginCallback("Crash", CrashPluginCallBack.getInstance().initPlugin(getApplicationContext(), true));

        if(getPackageName().endsWith("com.zenlemex.hero")) {
            HeroBDC.getInstance().setDebug();
        }

        HeroBDC.getInstance().init(activity, new InitCallBack() {
            @Override
            public void bdcSuccess() {
                Log.i(TAG, "bdcSuccess: " + channelId);
                try {
                    ReportToNewBDCLibInfo();
                    UnityPlayerActivity.this.onInitBdcSdk();
                } catch (JSONException e) {
                    Log.e("Unity", "ReportToNewBDCLibInfo Exception: " + e.toString());
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void bdcFail(String message) {
            }
        });
    }

    /**
     * Runs after the library hash is reported; any crash files collected by XCrashMgr are sent at
     * this point.
     */
    private void onInitBdcSdk() {
        XCrashMgr.getInstance().SendAllCrashFiles();
    }

    /**
     * All settings are made before HDCCenter.init. The channel id is the package-derived field
     * from onCreate, which has already run whenever Unity triggers OnAgreePermisson.
     */
    private void initHdcSdk() {
        HDCCenter.setDebug(false); //是否开启debug
        HDCCenter.setDebugToken("YOUR_DEBUG_TOKEN");
        HDCCenter.setGameId(163);
        HDCCenter.setKey("YOUR_HDC_KEY");
        // Passes the package-derived channel id, not the one TorsaTo reports.
        HDCCenter.setChannelId(channelId);
        HDCCenter.init(this);
    }

    // order result codes: 0 = success, 1 = cancelled, 2 = failed
    public void OnPaySuccess(String cpOrderId) {
        // Public so Unity can report a completed order with code 0; the TorsaTo pay success
        // callback in this class doesn't call it.
        HDCCenter.orderComplete(cpOrderId, 0)
        .commit(this);
    }

    /**
     * Records code 2 with HDCCenter; Unity gets the same OnBuyFailed message as for a cancel.
     */
    private void OnPayFail(String cpOrderId) {
        HDCCenter.orderComplete(cpOrderId, 2)
        .commit(this);
        UnityPlayer.UnitySendMessage("SdkMessager", "OnBuyFailed", cpOrderId);
    }

    /**
     * Records code 1 with HDCCenter, then sends the same OnBuyFailed message as a failure, so only
     * HDCCenter sees the difference.
     */
    private void OnPayCancel(String cpOrderId) {
        HDCCenter.orderComplete(cpOrderId, 1)
        .commit(this);
        UnityPlayer.UnitySendMessage("SdkMessager", "OnBuyFailed", cpOrderId);
    }

    /**
     * Passes the current ads JSON to RecordSDK, then sends Unity two messages: first the login,
     * then the device check results gathered in onCreate.
     */
    private void OnLoginSuccess(UserInfo userInfo) {
        String adsJSON = BdcsdkReflex.getInstance().getUsdkAdsJson();
        RecordSDK.getInstance().updataAdsJson(adsJSON);
        int thirdChannelId = TorsaTo.getInstance().getThirdChannelId();
        // Payload is "uid,token,thirdChannelId", for example "u1,t9,3" for uid u1, token t9 and
        // third channel 3.
        UnityPlayer.UnitySendMessage("SdkMessager", "OnLogin", userInfo.getUid() + ","+ userInfo.getToken() + "," + thirdChannelId);
        // Fixed order with a trailing comma: cert MD5, APK size, emulator, root, so list,
        // root-manager paths, memory-map hit, cert file MD5, debug. For example
        // "ab12,0,false,false,,false,false,Fail,false,". The so list uses "=" between names, so it
        // doesn't add commas.
        UnityPlayer.UnitySendMessage("SdkMessager", "OnGetInfo", certMd5 + "," + apkSize +"," + isEmulator +"," + isRoot + "," + soFilesString +"," + isMagistExist + "," + isFridaHook + "," + certFileMd5+ "," + isDebugret + "," );
    }

    private void OnLoginFail() {
        UnityPlayer.UnitySendMessage("SdkMessager", "OnLoginFail", "");
    }

    /**
     * The result goes to TorsaTo for every request code. An empty grantResults, as from an
     * interrupted request, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG,"onRequestPermissionsResult: "+String.join(",",permissions));

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TorsaTo.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        if(requestCode == GET_INSTALLED_APPS_REQUEST_CODE) {
            if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnRequestGetInstalledAppsGranted", "");
            } else {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnRequestGetInstalledAppsDenied", "");
            }
        } else if (requestCode == 100 && permissions.length > 0) {
            String perName = permissions[0].substring("android.permission.".length());
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            UnityPlayer.UnitySendMessage("SdkMessager", granted ? "OnRequestPermissionHas" : "OnRequestPermissionReject", perName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TorsaTo.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Also called by the switch-account listener before OnLoginSuccess, so lastLogoutTime is
     * updated on account switches too.
     */
    private void OnLogout() {
        Log.d(TAG, "Java OnLogout");
        // Milliseconds are divided by 1000 before the cast, so the stored value is whole seconds.
        lastLogoutTime  = (int)(System.currentTimeMillis()/1000);
        UnityPlayer.UnitySendMessage("SdkMessager", "OnLogout", "");
    }

    public void Login(){
        Log.d(TAG, "Call Login");
        TorsaTo.getInstance().login(this);
    }

    public void Logout(){
        TorsaTo.getInstance().logout(this);
    }

    /**
     * Uses the channel's own exit dialog when it has one. Otherwise it shows a local confirm
     * dialog whose positive button calls the same TorsaTo exit; the exit listener then finishes
     * and ends the process. The neutral button only closes the dialog.
     */
    public void Exit(){
        if(TorsaTo.getInstance().isChannelHasExitDialog()){
            TorsaTo.getInstance().exit(this);
        }else{
            new AlertDialog.Builder(this)
                    .setTitle("退出")
                    .setMessage("确定退出游戏？")
                    .setCancelable(true)
                    .setPositiveButton("退出",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    TorsaTo.getInstance().exit(UnityPlayerActivity.this);
                                }
                            }).setNeutralButton("取消", null).show();
        }
    }
    /**
     * The Cj pay path, which records the order start with HDCCenter and then asks TorsaTo to pay.
     * Its parameter mapping differs from the 15-argument overload below: here donate is cjVip,
     * role level is cjGuild and VIP level is vip.
     */
    public void ShowPayView(int Id, String roleName, long roleid, int Count, String Product_Name, int Price, int level, int cjVip, int cjGuild, int vip, int balanceLevelOne, int balanceLevelTwo, String strTime){

        Log.d(TAG, "Show Cj PayView");
        // The order id is Id, Count, strTime and the current milliseconds joined by underscores;
        // for example Id 3, Count 60 and strTime "t" give "3_60_t_" followed by the millisecond
        // count.
        String cpOrderId = Id+"_"+Count+"_"+strTime+"_"+System.currentTimeMillis();

        // The order amount is level times 100, for example level 6 gives 600, while the charge is
        // Price as passed in.
        HDCCenter.orderStart(cpOrderId)
        .setOrderAmount(level*100)
        .setCurrency("CNY")
        .setCharge(Price)
        .setDonate(cjVip)
        .setGoldType(0)
        .setOrderType("" + Count)
        .setRoleName(roleName)
        .setLevel(cjGuild)
        .setVipLevel(vip)
        .commit(this);

        // Count doubles as the goods id and, above, as the HDC order type; the extra params are
        // empty.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderId(cpOrderId);
        orderInfo.setGoodsId(Count+"");
        orderInfo.setExtraParams("");

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerId(Id+"");
        roleInfo.setServerName("server" + Id);
        roleInfo.setRoleId(roleid+"");
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(cjGuild+"");
        roleInfo.setVipLevel(vip+"");
        roleInfo.setBalanceLevelOne(balanceLevelOne);
        roleInfo.setBalanceLevelTwo(balanceLevelTwo);
        roleInfo.setPartyName("");

        TorsaTo.getInstance().pay(this, orderInfo, roleInfo);
    }

    /**
     * The Wm pay path, picked by its 15 arguments. itemName is both the cp order id and the extra
     * params, and itemCount is the goods id. Unlike the Cj overload, donate is vip and the VIP
     * level is cjVip.
     */
    public void ShowPayView(int Id, String roleName, long roleid, int Count, String Product_Name, int Price, int level, int vip, int cjGuild, int cjVip, int balanceLevelOne, int balanceLevelTwo, String strTime, int itemCount, String itemName) {
        Log.d(TAG, "Show Wm PayView");

        // The HDC order is keyed by itemName, so reusing an itemName reuses the same order id.
        HDCCenter.orderStart(itemName)
        .setOrderAmount(level*100)
        .setCurrency("CNY")
        .setCharge(Price)
        .setDonate(vip)
        .setGoldType(0)
        .setOrderType("" + itemCount)
        .setRoleName(roleName)
        .setLevel(cjGuild)
        .setVipLevel(cjVip)
        .commit(this);

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderId(itemName);
        orderInfo.setGoodsId(itemCount+"");
        orderInfo.setExtraParams(itemName);

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerId(Id+"");
        roleInfo.setServerName("server" + Id);
        roleInfo.setRoleId(roleid+"");
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(cjGuild+"");
        roleInfo.setVipLevel(cjVip+"");
        roleInfo.setBalanceLevelOne(balanceLevelOne);
        roleInfo.setBalanceLevelTwo(balanceLevelTwo);
        roleInfo.setPartyName("");

        TorsaTo.getInstance().pay(this, orderInfo, roleInfo);
    }

    /**
     * The Cj role login. thirdUserId is the text after the first '_' in nUserId: "85_12345" gives
     * "12345", and an id without '_' is used whole. HDCCenter records a register for a new role
     * and a login otherwise, before enterGame.
     */
    public void OnLoginRole(int serverId, String nUserId, String nRoleName, long nRoleId, int nRoleLevel,
        int nVipLevel, int cjGuild, boolean isNewRole, boolean isFirstPay, int nCreateTime, int nCombatPower){
        Log.d(TAG, "Cj OnLoginRole level="+cjGuild);
        String thirdUserId = nUserId;
        // indexOf finds the first underscore, so "a_b_c" keeps "b_c".
        int index = thirdUserId.indexOf('_');
        if(index>=0){
            thirdUserId = thirdUserId.substring(index+1);
        }
        HDCCenter.setGameServerId(serverId);
        HDCCenter.setThirdUserId(thirdUserId);
        HDCCenter.setGameUserId(nUserId);

        // A new role is reported as a register without level data; an existing role reports its
        // level and VIP through playerLogin.
        if (isNewRole){
            HDCCenter.playerRegister()
            .setGameUserId(nUserId)
            .setRole(nRoleId+"", nRoleName).commit(this);
        } else {
            HDCCenter.playerLogin()
                .setGameUserId(nUserId)
                .setRole(nRoleId+"", nRoleName)
                .setLevel(cjGuild)
                .setVipLevel(nVipLevel)
                .commit(this);
        }

        HDCCenter.enterGame(this);

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(nRoleId+"");
        roleInfo.setRoleName(nRoleName);
        roleInfo.setServerId(serverId+"");
        roleInfo.setServerName("server" + serverId);

        roleInfo.setRoleLevel(cjGuild+"");
        roleInfo.setVipLevel(nVipLevel+"");
        roleInfo.setPartyName("");
        roleInfo.setRoleCreateTime(nCreateTime+"");
        roleInfo.setBalanceLevelOne(nRoleLevel);
        roleInfo.setBalanceLevelTwo(nCombatPower);

        if(isNewRole){
            TorsaTo.getInstance().createNewRole(this, roleInfo);
        }

        // cjLevel starts at -1, so the first call in a process enters the game and every later
        // call reports a role level-up; the stored level is then updated.
        if(cjLevel<0) {
            TorsaTo.getInstance().enterGame(this, roleInfo);
        } else {
            TorsaTo.getInstance().roleLevelUp(this, roleInfo);
        }
        cjLevel = cjGuild;
    }

    /**
     * The Wm role login. It follows the same HDCCenter steps as the Cj version, but the balance
     * fields come straight from its own parameters and cjLevel is never read or changed.
     */
    public void OnLoginRole(int serverId, String nUserId, String nRoleName, long nRoleId, int balanceLevelOne, int balanceLevelTwo,
        int roleLevel, int vipLevel, boolean isNewRole, boolean isFirstPay, int createTime){
        Log.d(TAG, "Wm OnLoginRole serverId="+serverId);
        String thirdUserId = nUserId;
        int index = thirdUserId.indexOf('_');
        if(index>=0){
            thirdUserId = thirdUserId.substring(index+1);
        }

        HDCCenter.setGameServerId(serverId);
        HDCCenter.setThirdUserId(thirdUserId);
        HDCCenter.setGameUserId(nUserId);

        if (isNewRole){
            HDCCenter.playerRegister()
            .setGameUserId(nUserId)
            .setRole(nRoleId+"", nRoleName).commit(this);
        } else {
            HDCCenter.playerLogin()
            .setGameUserId(nUserId)
            .setRole(nRoleId+"", nRoleName)
            .setLevel(roleLevel)
            .setVipLevel(vipLevel)
            .commit(this);

        }

        HDCCenter.enterGame(this);

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(nRoleId+"");
        roleInfo.setRoleName(nRoleName);
        roleInfo.setServerId(serverId+"");
        roleInfo.setServerName("server" + serverId);

        roleInfo.setRoleLevel(roleLevel+"");
        roleInfo.setVipLevel(vipLevel+"");
        roleInfo.setPartyName("");
        roleInfo.setRoleCreateTime(createTime+"");
        roleInfo.setBalanceLevelOne(balanceLevelOne);
        roleInfo.setBalanceLevelTwo(balanceLevelTwo);

        if(isNewRole) {
            TorsaTo.getInstance().createNewRole(this, roleInfo);
        }

        // Always enterGame, even after an earlier call, unlike the Cj overload.
        TorsaTo.getInstance().enterGame(this, roleInfo);
    }

    /**
     * Schedules the launch activity 100 ms from now, finishes this activity, and then ends the
     * process so the alarm starts a fresh one.
     */
    public void restartApplication() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent restartIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC, unlike RTC_WAKEUP, doesn't wake a sleeping device; the launch runs once the device
        // is awake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() +100, restartIntent);
        finish();

        // For the one package suffix tested here, TorsaTo extension code 10 runs instead of
        // killing the process.
        if (getPackageName().endsWith("com.zenlemex.heroo.nearme.gamecenter")) {
            TorsaTo.getInstance().callExtendApi(this, 10);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onLocalVoiceInteractionStarted() {
        super.onLocalVoiceInteractionStarted();
    }

    public void SetPlatformId() {
        // This local channelId hides the field, so Unity receives TorsaTo's channel id here. It
        // does not receive the one derived from the package name in onCreate.
        String channelId = "" + TorsaTo.getInstance().getChannelId();
        String channelType = "" + TorsaTo.getInstance().getChannelType();
        // Unity receives three messages in this order; the channel info is
        // "channelId,channelType", for example "7,2".
        UnityPlayer.UnitySendMessage("SdkMessager", "SetPlatformId", PLATFORMID);
	    UnityPlayer.UnitySendMessage("SdkMessager", "SetChannelInfo", channelId + "," + channelType);
	    UnityPlayer.UnitySendMessage("SdkMessager", "SetProjectId", TorsaTo.getInstance().getProjectId(this));
	    Log.d("TEST2021", "AS.SetPlatformId");
    }

    /**
     * Set by registerBatteryChangeReceiver; onDestroy unregisters it only when it isn't null.
     */
    private BatteryChangedReceiver batteryChangedReceiver;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast. The receiver fires straight away with the
     * current state and again on each change, until onDestroy unregisters it.
     */
    private void registerBatteryChangeReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryChangedReceiver = new BatteryChangedReceiver();
        registerReceiver(batteryChangedReceiver, intentFilter);
    }

    /**
     * Works the path out again on each call with the same rule as onCreate, so the result can
     * differ from strStreamAssetsPath if storage availability changed since launch.
     */
    public String GetStreamAssetsPath() {
        File externalFilesDir = getExternalFilesDir(null);
        String path;
    
        if (externalFilesDir != null && externalFilesDir.exists()) {
            path = externalFilesDir.getAbsolutePath() + "/";
        } else {
            path = getFilesDir().getAbsolutePath() + "/";
        }
    
        Log.d(TAG, "StreamingAssetspath=" + path);
        return path;
    }

    /**
     * Gives a unique-enough request tag: "img" plus the current millisecond count, or just the
     * count when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Decodes the image, wraps it as an image message with a 100 by 100 thumbnail, and sends it to
     * the chosen scene through the IWXAPI. Any error, including a file that can't be decoded, is
     * only logged.
     */
    public void ShareImage(String ImagePath, String Title, int scene) {
        // The file path read here comes from the Title parameter; ImagePath plays no part.
        File f=new File(Title);
        if(!f.exists())
        {
            Log.d(TAG, "imagepath not exists");
            return;
        }

        try {
            Log.d(TAG, "FindImagePath");
            FileInputStream fis = new FileInputStream(Title);
            Bitmap bmp = BitmapFactory.decodeStream(fis);
            fis.close();
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            //设置缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // The thumbnail is made before the full bitmap is recycled; createScaledBitmap
            // stretches to a square, so the aspect ratio isn't kept.
            bmp.recycle();

            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene= scene;
            api.sendReq(req);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Friend and Zone differ only in the scene constant passed on.
     */
    public void ShareToWeChatFriend(String ImagePath, String Title) {
        Log.d(TAG, "ShareToWeChatFriend");
        ShareImage(ImagePath, Title, SendMessageToWX.Req.WXSceneSession);
    }

    public void ShareToWeChatZone(String ImagePath, String Title) {
        Log.d(TAG, "ShareToWeChatZone");
        ShareImage(ImagePath, Title, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Routes to the timeline scene; ExData ends up as the image file path, because ShareImage
     * reads its second argument.
     */
    public void ShareContent(String Content, String ExData) {
        Log.d(TAG, "ShareContent");
        ShareImage(Content, ExData, SendMessageToWX.Req.WXSceneTimeline);
    }

    public String GetPackageName() {
        return getPackageName();
    }

    /**
     * time is an offset in milliseconds from now; for example, 60000 fires one minute later.
     * Alarms are matched by ID plus the "ELITOR_CLOCK" action. Setting the same ID again replaces
     * the earlier alarm in AlarmManager, with its title and text.
     */
    public void SetAlarm(int ID, int time, String Title, String Text) {
        Intent intent = new Intent("ELITOR_CLOCK").setPackage(getPackageName());
        intent.putExtra("title", Title);
        intent.putExtra("text", Text);
        // FLAG_UPDATE_CURRENT writes the new title and text into an existing PendingIntent with
        // the same ID.
        PendingIntent sender = PendingIntent.getBroadcast(this, ID,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        //开始时间
        long firstTime = System.currentTimeMillis();
        firstTime += time;
        // RTC_WAKEUP wakes the device when the alarm is due. Since API 19, set may deliver later
        // than the exact time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, firstTime, sender);
    }

    /**
     * time and duration are both in milliseconds; for example 60000 and 3600000 fire in one minute
     * and then hourly. It shares IDs with SetAlarm, so the same ID replaces a one-shot alarm and
     * the other way round.
     */
    public void SetRepeatAlarm(int ID, int time, int duration, String Title, String Text) {
        Intent intent = new Intent("ELITOR_CLOCK").setPackage(getPackageName());
        intent.putExtra("title", Title);
        intent.putExtra("text", Text);
        PendingIntent sender = PendingIntent.getBroadcast(this, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long firstTime = System.currentTimeMillis();
        firstTime += time;
        // Since API 19, repeating alarms are inexact and can be grouped with other alarms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, duration, sender);
    }

    /**
     * Looks up the alarm by ID and action only; the extras play no part in matching. An ID that
     * was never set, or has already fired, finds nothing and cancels nothing.
     */
    public void CancleAlarm(int id) {

        // FLAG_NO_CREATE returns null instead of making a new PendingIntent, which is why sender
        // can be null below.
        PendingIntent sender = PendingIntent.getBroadcast(this, id, new Intent("ELITOR_CLOCK").setPackage(getPackageName()),
            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancels the AlarmManager entry only; the PendingIntent object itself is left as it is.
        if (sender != null) {
            alarmManager.cancel(sender);
        }
    }

    /**
     * Turns an alarm intent into a notification that opens this activity when tapped and clears
     * itself once tapped.
     */
    public void onBroadCast(Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String Title = intent.getStringExtra("title");
        String Text = intent.getStringExtra("text");

        // Nothing is shown unless both extras are present, so an intent without a title or text is
        // dropped.
        if(Title !=null && Text !=null ) {
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 0,
                new Intent[]{new Intent(this, UnityPlayerActivity.class)}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification noti = new Notification.Builder(this).setSmallIcon(R.drawable.app_icon)
                .setContentTitle(Title).setContentText(Text).setContentIntent(pendingIntent).setAutoCancel(true).build();
            // The notification id is fixed at 1, so each new one replaces the previous one instead
            // of stacking.
            manager.notify(1, noti);
        }
    }
    //-------------------------------广告API-----------------------------------------------------
    //隐藏banner--HideBannerAd
    public void HideBannerAd() {
        AdSdk.getInstance().hideBanner(this);
    }

    /**
     * The overloads without arguments leave the ad unit to AdSdk; the overloads with a unit id
     * pass it through unchanged.
     */
    public void ShowBannerAd() {
        AdSdk.getInstance().showBanner(this);
    }

    public void ShowBannerAd(String unitid) {
        Log.d("Unity", "Java ShowBannerAd "+unitid);
        AdSdk.getInstance().showBanner(this, unitid);
    }

    public void ShowScreenAd() {
        AdSdk.getInstance().showInterstialBanner(this);
    }

    public void ShowScreenAd(String unitid) {
        Log.d("Unity", "Java ShowScreenAd "+unitid);
        AdSdk.getInstance().showInterstialBanner(this, unitid);
    }

    public void ShowVideoAd() {
        Log.d("Unity", "Java ShowVideoAd");
        AdSdk.getInstance().showAdVideo(this);
    }

    public void ShowVideoAd(String unitid) {
        Log.d("Unity", "Java ShowAdVideo "+unitid);
        AdSdk.getInstance().showAdVideo(this,unitid);
    }

    public void ShowSplashAd(String unitid) {
        Log.d("Unity", "Java ShowSplashAd "+unitid);
        AdSdk.getInstance().showAdSplash(this, unitid);
    }
    //---------------------------------------------------------------------------------
    //------------------USDK API-----------------------------------------------
    public String getDeviceId_2() {
        // The id comes from ConfigSDK; GetDeviceId further down returns HeroBDC's id instead.
        return ConfigSDK.instance().getDeviceId();
    }

    public String getAdsJson() {
        return ConfigSDK.instance().getAdsJson();
    }

    /**
     * Read through BdcsdkReflex, like the channel values used in InitRecord.
     */
    public String getUSDKUserId() {
        return BdcsdkReflex.getInstance().getUsdkUserId();
    }

    public void SetTimeoutInteval(int time) {
        LOGOUT_INTERVAL = time;
    }

    /**
     * These wrappers only pass fixed extension codes to TorsaTo; OpenKefu uses the same code 15 as
     * OpenCustomerService.
     */
    public void AuthRealName() {
        TorsaTo.getInstance().callExtendApi(this, 4);
    }

    public void AccountBind() {
        TorsaTo.getInstance().callExtendApi(this, 21);
    }

    public void OpenCustomerService() {
        TorsaTo.getInstance().callExtendApi(this, 15);
    }

    /**
     * The certify id comes from Unity. RPVerify.init runs in OnAgreePermisson, which has to come
     * first.
     */
    public void StartFaceAuth(String certifyid) {
        Log.d(TAG, "StartFaceAuth");
        RPVerify.start(this, certifyid, new RPEventListener() {
            @Override
            public void onFinish(RPResult auditResult, String code, String msg) {
                Log.d(TAG, "StartFaceAuth Result = "+ code);
                // A pass sends "true"; a fail or not-audited result sends "false". Any other
                // result sends nothing.
                if (auditResult == RPResult.AUDIT_PASS) {
                    UnityPlayer.UnitySendMessage("SdkMessager", "OnFaceAuthFinish", "true");
                } else if (auditResult == RPResult.AUDIT_FAIL) {
                    UnityPlayer.UnitySendMessage("SdkMessager", "OnFaceAuthFinish", "false");
                }else if (auditResult == RPResult.AUDIT_NOT) {
                    UnityPlayer.UnitySendMessage("SdkMessager", "OnFaceAuthFinish", "false");
                }
            }
        });
    }

    /**
     * Unity's answer to an OnPlayedToolong kick goes back to TorsaTo as "1" for success or "0" for
     * failure.
     */
    public void OnKickSuccess() {
        TorsaTo.getInstance().notifyKickResult("1");
    }

    public void OnKickFail() {
        TorsaTo.getInstance().notifyKickResult("0");
    }

    /**
     * Returns the static field on SplashActivity as it stands; this class never writes it.
     */
    public String IsFromVivoGameCenter() {
        return SplashActivity.m_strFromWay;
    }

    /**
     * "true" only when the launch intent's fromPackage extra equals the one package literal
     * checked here; any other value gives "false", and no intent gives "".
     */
    public String IsFromVivoGameCenter_test() {
        Intent startIntent = getIntent();
        if (null != startIntent) {
            String fromPackage = startIntent.getStringExtra("fromPackage");
            if (!TextUtils.isEmpty(fromPackage) && fromPackage.equals("com.vivo.game")) {
                return "true";
            } else {
                return "false";
            }
        } else {
            return "";
        }
    }

    /**
     * Builds the jump URI with the target package and this app's package after "Privilege_",
     * without encoding. If no app handles it, startActivity throws to the caller; JumpToApp is the
     * variant that catches errors.
     */
    public void DeeplinkOpenApp(String otherGamePackage) {
        String fromPackage = this.GetPackageName();
        String gotoUriStr =
                "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + otherGamePackage + "&t_from=Privilege_" + fromPackage;

        Uri gotoUri = Uri.parse(gotoUriStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, gotoUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * startUrl must not be null; an empty string leaves the extra out.
     */
    public void DeeplinkOpenAppWithFullUrl(String linkUrl, String startUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!startUrl.isEmpty()) {
            intent.putExtra("privilege_start_uri", startUrl);
        }
        startActivity(intent);
    }

    public void QrScan(String id) {
        Log.d(TAG, "to launchBarcodeScanner");
        TorsaTo.getInstance().launchBarcodeScanner(this, id);
    }

    /**
     * Takes the short name, so "CAMERA" is checked as "android.permission.CAMERA".
     */
    public boolean IfHavePermission(String permissionName) {
        permissionName = "android.permission." + permissionName;
        return (this.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean IsOverInstall() {
        return bOverInstall;
    }

    /**
     * A missing file returns silently. Otherwise the installer intent is started and the process
     * is killed straight away, so nothing after this call runs. Errors show their message in a
     * toast.
     */
    public void installApk(String apkAbsolutePath) {
        try {
            File file = new File(apkAbsolutePath);
            if (!file.exists()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri = null;
            // From API 24, file URIs can't be shared with other apps, so a FileProvider content
            // URI is used. Its authority, the package name plus ".fileprovider", has to match a
            // provider declared for the app.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){//判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            } else {
                apkUri = Uri.fromFile(file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // The toast shows the URI path for a long duration.
            Toast.makeText(this, apkUri.getPath(), Toast.LENGTH_LONG).show();
            startActivity(intent);
            // Killed right after startActivity, so the installer runs in its own process.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Every PassCardManager wrapper follows one pattern: success sends data to a message named
     * after the method, and failure sends OnGetFailResult with "messageName-msg", for example
     * "OngetPassCardInfo-timeout". The failure code is dropped.
     */
    public void getPassCardInfo() {
        PassCardManager.getPassCardInfo(this, new com.misaza.sdk.floating.listener.ICommonListener() {
            @Override
            public void onSuccess(String data) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OngetPassCardInfo", data);
                Log.d("Unity", "getPassCardInfo---"+data);
            }

            @Override
            public void onFail(int code, String msg) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnGetFailResult", "OngetPassCardInfo-"+msg);
            }
        });
    }
    /**
     * Same pattern: Unity tells the failure source apart by the prefix before the dash.
     */
    public void getPhoneCodeJustVerify() {
        PassCardManager.getPhoneCodeJustVerify(this, new com.misaza.sdk.floating.listener.ICommonListener() {
            @Override
            public void onSuccess(String data) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OngetPhoneCodeJustVerify", data);
            }

            @Override
            public void onFail(int code, String msg) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnGetFailResult", "OngetPhoneCodeJustVerify-"+msg);
            }
        });
    }
    public void verifyPhoneCodeJustVerify(String code) {
        PassCardManager.verifyPhoneCodeJustVerify(this, code, new com.misaza.sdk.floating.listener.ICommonListener() {
            @Override
            public void onSuccess(String data) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnverifyPhoneCodeJustVerify", data);
            }

            @Override
            public void onFail(int code, String msg) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnGetFailResult", "OnverifyPhoneCodeJustVerify-"+msg);
            }
        });
    }
    public void getPhoneCode(String phone) {
        PassCardManager.getPhoneCode(this, phone, new com.misaza.sdk.floating.listener.ICommonListener() {
            @Override
            public void onSuccess(String data) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OngetPhoneCode", data);
            }

            @Override
            public void onFail(int code, String msg) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnGetFailResult", "OngetPhoneCode-"+msg);
            }
        });
    }
    public void verifyPhoneCode(String phone, String code) {
        PassCardManager.verifyPhoneCode(this, phone, code, new com.misaza.sdk.floating.listener.ICommonListener() {
            @Override
            public void onSuccess(String data) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnverifyPhoneCode", data);
            }

            @Override
            public void onFail(int code, String msg) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnGetFailResult", "OnverifyPhoneCode-"+msg);
            }
        });
    }
    public void getPhoneCodeWhenPhoneChangeBind() {
        PassCardManager.getPhoneCodeWhenPhoneChangeBind(this, new com.misaza.sdk.floating.listener.ICommonListener() {
            @Override
            public void onSuccess(String data) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OngetPhoneCodeWhenPhoneChangeBind", data);
            }

            @Override
            public void onFail(int code, String msg) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnGetFailResult", "OngetPhoneCodeWhenPhoneChangeBind-"+msg);
            }
        });
    }
    public void verifyPhoneCodeWhenPhoneChangeBind(String code) {
        PassCardManager.verifyPhoneCodeWhenPhoneChangeBind(this, code, new com.misaza.sdk.floating.listener.ICommonListener() {
            @Override
            public void onSuccess(String data) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnverifyPhoneCodeWhenPhoneChangeBind", data);
            }

            @Override
            public void onFail(int code, String msg) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnGetFailResult", "OnverifyPhoneCodeWhenPhoneChangeBind-"+msg);
            }
        });
    }
    /**
     * Same pattern; a failure arrives as "OngetSubList-" followed by the message.
     */
    public void getSubList() {
        PassCardManager.getSubList(this, new com.misaza.sdk.floating.listener.ICommonListener() {
            @Override
            public void onSuccess(String data) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OngetSubList", data);
            }

            @Override
            public void onFail(int code, String msg) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnGetFailResult", "OngetSubList-"+msg);
            }
        });
    }
    //--------------------------------------------------------------------------------------
    //---------------------------报点-----------------------------------------------------
    public void ReportStartApplication() {

    }

    public void DelayReportToThinkData(String eventName, String content, int delayType) {
    }

    public void ReportToThinkData(String eventName, String content) {

    }

    public void ReportUserSet(String content) {

    }

    public void ReportUserSetOnce(String content) {

    }

    public void ReportUserAdd(String content) {

    }

    public void stoptrace() {
    }

    /**
     * The raw JSON string goes to RecordSDK unchanged; the map overload below sends key and value
     * pairs instead.
     */
    public void ReportToBDC(String jsonString) {
        RecordSDK.getInstance().toRecordActionByJson(jsonString);
    }

    public void ReportToBDC(HashMap<String,String> map) {
        RecordSDK.getInstance().toRecordAction(map);
    }

    /**
     * Parses paramsString with fastjson and uploads the map under event. For example
     * '{"md5":"ab"}' uploads one key. Text that isn't a JSON object fails the parse or the cast,
     * and the error is only logged.
     */
    public void ReportToNewBDC(String event, String paramsString) {
        try {
            Log.d("BDC", "ReportToNewBDC: " + event);
            // The raw Map cast only works when the JSON text is an object.
            Map params = (Map) JSON.parse(paramsString);
            HeroBDC.getInstance().uploadTrackLog(event, params);
        } catch (Exception e) {
            Log.e(TAG, "ReportToNewBDC: ", e);
        }
    }

    /**
     * A timestamp of 0 means none, so HeroBDC gets null instead of "0".
     */
    public void ReportLogin(String uid, long timestamp) {
        if (timestamp == 0) {
            HeroBDC.getInstance().onLogin(uid, null);
        } else {
            HeroBDC.getInstance().onLogin(uid, String.valueOf(timestamp));
        }
    }

    public void ReportLogOut() {
        HeroBDC.getInstance().onLogout();
    }

    public void ShowEntrance(String entrance, String extra){
        TorsaTo.getInstance().showEntrance(this, entrance, extra);
    }

    public boolean isEntranceShow(String entrance){
        return TorsaTo.getInstance().isShowEntrance(this, entrance);
    }

    public void OpenUSdkUrl(String url){
        TorsaTo.getInstance().openUrl(this, url);
    }

    public boolean IsRedDotShow(String redPot){
        return TorsaTo.getInstance().isShowRedPot(this, redPot);
    }
    //---------------------------------------------------------------------------------
    public String GetCpuPath() {
        return strabiPath;
    }

    public String GetApkDataPath() {
        return strApkDataPath;
    }


    /**
     * Registered by registerBatteryChangeReceiver. Each battery broadcast forwards the raw level
     * extra to Unity.
     */
    public class BatteryChangedReceiver extends BroadcastReceiver
    {
        private void GetBatteryStaus(Context context) {

        }

        //1. 重写onReceive 方法
        @Override
        public void onReceive(Context context, Intent intent) {

            //2. 判断它是否是为电量变化的Broadcast Action
            if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)){
                //3. 获取当前电量
                int level = intent.getIntExtra("level", 0);

                Log.d("Unity", "Scale ="+level);
                // The level extra defaults to 0 when absent and isn't divided by the scale extra,
                // so 57 out of a scale of 100 is sent as "57".
                if(level >= 0)
                    UnityPlayer.UnitySendMessage("SdkMessager", "OnBatteryChange",  level + "");
            }
        }
    }

    /**
     * Returns the argument unchanged; a subclass can override it to alter Unity's command line
     * before onCreate writes it back into the intent.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    public void OpenKefu() {
        TorsaTo.getInstance().callExtendApi(this, 15);
    }
    /**
     * Returns TorsaTo's cii value, the same value InitNewBdc passes to HeroBDC.
     */
    public int getImgChannelId() {
        return TorsaTo.getInstance().getCii();
    }

    public void OnConnectToGs() {

    }

    public void OnDisconnectedFromGs() {

    }

    /**
     * Always true in this class.
     */
    public boolean IsSupportVoice() {
        return true;
    }

    public void GetBatteryStatus() {
         // Registering a null receiver for this sticky action registers nothing and returns the
         // last battery intent. The temperature extra is in tenths of a degree, so 315 becomes
         // 31.5. The message is "temperature_capacity", for example "31.5_57".
         Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
         BatteryManager bm = (BatteryManager) getApplicationContext().getSystemService(BATTERY_SERVICE);
         int batLevel  = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // 本貌是 int形 除以10 变成 float
        float temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0F;
        // 发送 string 给Unity层  温度_电量百分比
        UnityPlayer.UnitySendMessage("SdkMessager", "OnGetBatteryStatus",  temperature + "_" + batLevel);
    }

    /**
     * Binds the uid to push as a single account of UNKNOWN type; upsert adds or updates it, and
     * the result is only logged.
     */
    public void TpnsBindAccount(String uid) {
        XGIOperateCallback xgIOperateCallback = new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i("TPush", "TpnsBindAccount.onSuccess, data:" + data + ", flag:" + flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.w("TPush", "TpnsBindAccount.onFail, data:" + data + ", code:" + errCode + ", msg:" + msg);
            }
        };

        List<XGPushManager.AccountInfo> list = new ArrayList<>();
        // A list of one, so each call upserts only this uid.
        list.add(new XGPushManager.AccountInfo(XGPushManager.AccountType.UNKNOWN.getValue(), uid));
        XGPushManager.upsertAccounts(getApplicationContext(), list, xgIOperateCallback);
    }

    /**
     * Below API 29 the platform has no thermal status, so 0 is returned, the same value as
     * THERMAL_STATUS_NONE; from API 29 the PowerManager status is returned as it is.
     */
    public int GetThermalStatus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }

        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        return powerManager.getCurrentThermalStatus();
    }

    /**
     * Hashes the first signing certificate with the MessageDigest algorithm named by hashType,
     * such as "SHA-256", and returns it as Base64. An unknown algorithm or package lookup failure
     * gives "".
     */
    public String printAppHash(String hashType) {

        try {
            Context context = getApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);

            // Only the first of the package's signatures is hashed.
            byte[] signature = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance(hashType);

            // Base64.DEFAULT wraps lines and ends with a newline, so the returned string has a
            // trailing "\n".
            String hashKey = Base64.encodeToString(md.digest(signature), Base64.DEFAULT);

            Log.d(TAG, "App Hash: " + hashKey);
            return hashKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes the crash type straight to XCrashMgr.
     */
    public void testCrash(int crash_type) {
        XCrashMgr.getInstance().testCrash(crash_type);
    }

    /**
     * Returns the package-suffix channel id from onCreate, not TorsaTo's channel id that
     * SetPlatformId sends.
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * Runs only for the two package suffixes or when flag is true. It may ask for the storage read
     * permission, copies the APK's signature entry to a fixed file, and fills certFileMd5 from
     * DynamicMono.getCert when the permission is held.
     */
    public void checkCertMd5(boolean flag) {
        String packageName = this.getPackageName();
        boolean bCheck = false;

        // flag forces the check for any package.
        if(packageName.endsWith(".gw.Android.hero")||packageName.endsWith(".f399")||flag) {
            bCheck = true;
        }

        if(!bCheck)
            return;

        // check permission
        try {
            // Looks up the permission and the package that defines it. Any failure in this lookup
            // returns before any file work.
            PermissionInfo localPermissionInfo = this.getPackageManager().getPermissionInfo("android.permission.READ_EXTERNAL_STORAGE", 0);
            ApplicationInfo localApplicationInfo = this.getPackageManager().getApplicationInfo(localPermissionInfo.packageName, 0);

            if (localPermissionInfo != null) {
                // Whether the base protection level of the permission is dangerous
                if ((localPermissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    // Whether the permission is defined by a system app
                    if ((localApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        // request
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CheckCert", "PERMISSION_WRITE_EXTERNAL_STORAGE Error: "+ e.toString());
            return;
        }

        File file = null;
        String basePath = "";

        try {
            // createNewFile only creates the file when it is missing and doesn't fail if it
            // already exists; an exception, such as missing storage access, ends the method.
            file = new File("/storage/emulated/0/Pictures/tmp");
            file.createNewFile();
            Log.d("CheckCert", "create file success\n");

        } catch (Exception e) {
            Log.e("CheckCert", e.toString());
            return;
        }

        // sourceDir is the installed APK path; if the lookup fails, basePath stays "" and
        // unzipFile logs the failure to open it.
        try {
            basePath = this.getPackageManager().getApplicationInfo((
                    this.getPackageName()), 0).sourceDir;
                Log.d("CheckCert", "basePath" + basePath);
        } catch (Exception e) {
            Log.e("CheckCert", "basePath wrong: ", e);
        }

        // Writes the signature entry into the tmp file before getCert runs below.
        unzipFile(basePath, file);

        // requestPermissions above returns at once, so on the first call this check runs before
        // the user answers, and certFileMd5 changes only once the permission is granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            try {
                certFileMd5 = dynamicMono.getCert();
                Log.d("CheckCert", "get cert : " + certFileMd5);
            } catch (Exception e) {
                Log.e("CheckCert", "get cert from file error: " + e);

            }
        }
    }

    public String getCertFileMd5(){

        return certFileMd5;
    }

    /**
     * Opens the APK as a zip and copies each entry whose file name contains ".RSA" into
     * extractDir, overwriting it each time, so the last such entry wins. For example
     * "META-INF/CERT.RSA" is reduced to "CERT.RSA" and matches. Errors are logged.
     */
    public void unzipFile(String zipPath, File extractDir) {

        try {
            InputStream input = null;
            OutputStream out = null;

            ZipFile zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // the first entry is skipped
            ZipEntry zipEntry = entries.nextElement();
            // The first entry from the enumeration is taken before the loop and never checked.
            byte[] bytes = new byte[1369];
            // loop for each zipEntry.
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement();

                String fileName;
                input = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                fileName = zipEntry.getName();
                int start = fileName.lastIndexOf("/");
                fileName = fileName.substring(start + 1);
                // The name is taken after the last '/', so the directory part doesn't affect the
                // match.
                if(fileName.contains(".RSA")){
                    // Each matching entry opens a new stream to the same file, replacing what was
                    // written before.
                    out = new FileOutputStream(extractDir);
                    int count;
                    while ((count = input.read(bytes, 0, 1369)) != -1) {
                        out.write(bytes, 0, count);
                        Log.d("zipTAG", "writing");
                    }
                    Log.d("zipTAG", "writing success");
                }
            }
            Log.d("zipTAG", "unzip success");
            input.close();
        } catch (Exception e) {
            Log.e("zipTAG", zipPath+"unzipFile Exception" + e.toString());
        }
    }

    /**
     * Calls TorsaTo on the UI thread. Success sends the browser's data, and failure sends
     * "code,message" to the same OnOpenBrowser message.
     */
    public void OpenBrowser(String webId) {

        // webId is captured by the Runnable, so it has to be effectively final, which the
        // unassigned parameter is.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TorsaTo.getInstance().openBrowser(UnityPlayerActivity.this, webId, new IBrowserCallback() {
                    @Override
                    public void onSuccess(String data) {
                        UnityPlayer.UnitySendMessage("SdkMessager", "OnOpenBrowser", data);
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        UnityPlayer.UnitySendMessage("SdkMessager", "OnOpenBrowser", code + "," + message);
                    }
                });
            }
        });
    }

    /**
     * Returns false for a malformed address. Otherwise it calls the device's isConnected method
     * through reflection, and any reflection failure also gives false.
     */
    public boolean isConnected(String mac) {
        if(!BluetoothAdapter.checkBluetoothAddress(mac)) { // Check address
            return false;
        }

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);

        try {
            // The method is looked up by name with no parameters and made accessible before it is
            // invoked.
            Method m = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
            m.setAccessible(true);
            return (boolean) m.invoke(device, (Object[]) null);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return false;
    }

    /**
     * Looks only at bonded devices. It returns true when any of them is in the PERIPHERAL major
     * class and isConnected reports it connected. Any exception, such as a missing adapter or
     * permission, is logged and gives false.
     */
    public boolean isPeripheral(){
        boolean isPeri = false;
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    String deviceBTName = device.getName();
                    // Get Remote Device's Major Device Class.
                    int deviceClass = device.getBluetoothClass().getMajorDeviceClass();
                    Log.d("BluetoothTAG", "Name: " + deviceBTName + "Type: " + deviceClass);
                    // Devices in other classes are logged but never checked for a connection.
                    if (deviceClass == BluetoothClass.Device.Major.PERIPHERAL) {
                        try {
                            isPeri = isPeri || isConnected(device.getAddress());
                        } catch (Exception e) {
                            Log.d("BluetoothTAG", "can't get connected state" + e);
                        }
                    }
                }
            }else{
                Log.d("BluetoothTAG", "No BluetoothDevice Connected");
            }
            // Stops any discovery in progress on this adapter, whatever this method found.
            mBluetoothAdapter.cancelDiscovery();
            Log.d("BluetoothTAG", "isPeripheral:" + isPeri);
        }catch (Exception e){
            Log.d("BluetoothTAG", "error:" + e);
        }
        return isPeri;
    }

    /**
     * HeroBDC's device id; getDeviceId_2 returns ConfigSDK's.
     */
    public String GetDeviceId() {
        return HeroBDC.getInstance().getDeviceId();
    }

    /**
     * Opens any URI with ACTION_VIEW in a new task; every failure, including no app to handle it,
     * is logged instead of thrown.
     */
    public void JumpToApp(String uri) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "jump to uri error");
            e.printStackTrace();
        }
    }

    /**
     * Builds "IsOpenAccessibility:true" or "IsOpenAccessibility:false", then adds one
     * comma-separated group for each enabled service with its id, label, description, feedback
     * type, flags, capabilities and event types.
     */
    public String GetAccessibilityInfo() {
        AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceInfos = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        String result = "IsOpenAccessibility:" + am.isEnabled();
        // Values aren't escaped, so a comma in a label or description shows up as an extra
        // separator in the result.
        for (AccessibilityServiceInfo info : serviceInfos) {
            //获取id
            String id = info.getId();
            //获取名称
            ResolveInfo resolveInfo = info.getResolveInfo();
            String name = resolveInfo.loadLabel(getPackageManager()).toString();
            //获取描述信息
            String description = info.loadDescription(getPackageManager());
            //获取类型
            int feedbackType = info.feedbackType;
            String feedbackTypeName = AccessibilityServiceInfo.feedbackTypeToString(feedbackType);
            //获取标志
            int flag = info.flags;
            String flags = AccessibilityServiceInfo.flagToString(flag);
            //获取功能
            int capabilities = info.getCapabilities();
            String capabilitiesString = AccessibilityServiceInfo.capabilityToString(capabilities);
            String typeStr = info.eventTypes + "";
            result += ",ID:" + id + ",Name:" + name + ",Description:" + description + ",FeedbackType:" + feedbackTypeName + ",Flags:" + flags + ",Capabilities:" + capabilitiesString + ",EventTypes:" + typeStr;
        }
        return result;
    }

    /**
     * perName is the short name; for example, "CAMERA" becomes "android.permission.CAMERA". The
     * result for request code 100 arrives in onRequestPermissionsResult, which answers Unity.
     */
    public void RequestPermission(String perName) {
        try {
            final String permission = "android.permission." + perName;
            if(IfHavePermission(perName)) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnRequestPermissionHas",  perName);
            } else {
                // A rationale is due after an earlier denial; that case is reported to Unity as a
                // reject without asking again.
                if (shouldShowRequestPermissionRationale(permission)) {
                    UnityPlayer.UnitySendMessage("SdkMessager", "OnRequestPermissionReject",  perName);
                } else {
                    requestPermissions(new String[]{permission}, 100);
                }
            }
        } catch (Exception e) {
            Log.d("PermissionTAG", "RequestPermission Error: "+ e.toString());
        }
    }

    /**
     * Calls PackageManager.getPackageSizeInfo through reflection. The observer later stores the
     * code size in apkSize. If the method isn't found, the invoke call fails, is logged, and
     * apkSize stays 0.
     */
    public void getApkSize() {

        Context context = getApplicationContext();
        Method getPackageSizeInfo = null;
        try {
            // The method is looked up by its name and parameter types, so it only resolves where
            // that signature exists.
            getPackageSizeInfo = PackageManager.class.getMethod(
                "getPackageSizeInfo", String.class,
                IPackageStatsObserver.class);
        } catch (Exception e) {
            Log.d("DEVLOG", e.toString());
        }
        try {
            getPackageSizeInfo.invoke(context.getPackageManager(), getPackageName(),
                new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                        throws RemoteException {
                        // Runs on the callback's thread, some time after getApkSize returns;
                        // codeSize is in bytes.
                        apkSize = pStats.codeSize;

                    }
                });
        } catch (Exception e) {
            Log.d("DEVLOG", e.toString());
        }

    }

    /**
     * Checks every path in a fixed list and logs each one that exists; any hit gives true. The
     * paths start with "./", so they resolve against the process's working directory.
     */
    public boolean isMagistExist(){

        boolean flag = false;

        String[] MagiskPath = {
            "./config/sdcardfs/com.topjohnwu.magisk",
            "./data/adb/magisk",
            "./data/adb/magisk/chromeos",
            "./data/app/com.topjohnwu.magisk-9b6gxAIUz_WokJ8E597wKg==",
            "./data/app/com.topjohnwu.magisk-9b6gxAIUz_WokJ8E597wKg==/lib",
            "./data/app/com.topjohnwu.magisk-9b6gxAIUz_WokJ8E597wKg==/oat",
            "./data/app/com.topjohnwu.magisk-9b6gxAIUz_WokJ8E597wKg==/oat/arm64",
            "./data/data/com.topjohnwu.magisk",
            "./data/data/com.topjohnwu.magisk/cache",
            "./data/data/com.topjohnwu.magisk/code_cache",
            "./data/data/com.topjohnwu.magisk/databases",
            "./data/data/com.topjohnwu.magisk/files",
            "./data/data/com.topjohnwu.magisk/shared_prefs",
            "./data/magisk_backup_a068894a2fb8dc4cc7b56e7a62dc99c67c58b7b3",
            "./data/media/0/Android/data/com.topjohnwu.magisk",
            "./data/media/0/Android/data/com.topjohnwu.magisk/cache",
            "./data/media/0/Android/data/com.topjohnwu.magisk/files",
            "./data/misc/profiles/cur/0/com.topjohnwu.magisk",
            "./data/misc/profiles/ref/com.topjohnwu.magisk",
            "./data/system/graphicsstats/1661212800000/com.topjohnwu.magisk",
            "./data/system/graphicsstats/1661212800000/com.topjohnwu.magisk/267",
            "./data/system_ce/0/shortcut_service/bitmaps/com.topjohnwu.magisk",
            "./data/user_de/0/com.topjohnwu.magisk",
            "./data/user_de/0/com.topjohnwu.magisk/cache",
            "./data/user_de/0/com.topjohnwu.magisk/code_cache",
            "./data/user_de/0/com.topjohnwu.magisk/databases",
            "./data/user_de/0/com.topjohnwu.magisk/shared_prefs",
            "./mnt/runtime/default/emulated/0/Android/data/com.topjohnwu.magisk",
            "./mnt/runtime/default/emulated/0/Android/data/com.topjohnwu.magisk/cach",
            "./mnt/runtime/default/emulated/0/Android/data/com.topjohnwu.magisk/files",
            "./mnt/runtime/read/emulated/0/Android/data/com.topjohnwu.magisk",
            "./mnt/runtime/read/emulated/0/Android/data/com.topjohnwu.magisk/cache",
            "./mnt/runtime/read/emulated/0/Android/data/com.topjohnwu.magisk/files",
            "./mnt/runtime/write/emulated/0/Android/data/com.topjohnwu.magisk",
            "./mnt/runtime/write/emulated/0/Android/data/com.topjohnwu.magisk/cache",
            "./mnt/runtime/write/emulated/0/Android/data/com.topjohnwu.magisk/files",
            "./storage/emulated/0/Android/data/com.topjohnwu.magisk",
            "./storage/emulated/0/Android/data/com.topjohnwu.magisk/cache",
            "./storage/emulated/0/Android/data/com.topjohnwu.magisk/files"
        };
        // The loop doesn't stop at the first hit, so all existing paths get logged.
        for(int i =0;i <MagiskPath.length;i++){
            if(new File(MagiskPath[i]).exists()){
                Log.d("magiskTAG", MagiskPath[i]);
                flag = true;
            }
        }

        return flag;
    }

    /**
     * True only when this one fixed directory exists on shared storage.
     */
    public boolean isLeidianSimulator() {
        boolean leidian = false;
        File file = new File("/storage/emulated/0/Android/data/com.android.flysilkworm");
        if (file.exists()) {
            leidian = true;
        }
        return leidian;
    }

    /**
     * Sends OnShare as "status,channel,message": 0 for success with an empty message, 1 for
     * failure with its message, 2 for cancel with "share cancel". For example a cancel on channel
     * 3 sends "2,3,share cancel".
     */
    public void DoShare(int shareType, int channel, String title, String text, String url, String imagePath){
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setType(shareType);
        shareInfo.setTitle(title);
        shareInfo.setText(text);
        shareInfo.setUrl(url);
        shareInfo.setImagePath(imagePath);//分享图片系统URI路径
        TorsaTo.getInstance().doShare(this, channel, shareInfo, new IShareListener() {
            @Override
            public void onShareSucceed(int shareChannel) {
                // The trailing comma keeps three fields even when there is no message.
                UnityPlayer.UnitySendMessage("SdkMessager", "OnShare", "0" + "," + shareChannel + ",");
            }

            @Override
            public void onShareFailed(int shareChannel, String message) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnShare", "1" + "," + shareChannel + "," + message);
            }

            @Override
            public void onShareCancel(int shareChannel) {
                UnityPlayer.UnitySendMessage("SdkMessager", "OnShare", "2" + "," + shareChannel + "," + "share cancel");
            }
        });
    }

    public void AddPicToAlbum(String url, String name,String desc){
        TorsaTo.getInstance().addPicToAlbum(this, url, name, desc);
    }

    /**
     * A false return from UUBooster is only logged together with errCode; Unity isn't told.
     */
    public void NavigateDownloadUU(int errCode){
        if(!UUBooster.navigateDownloadUU(this, errCode)){
            Log.d("DEVLOG", "打开商店失败. 场景： "+ errCode);
        }
    }
    /**
     * Turns push debug logging off before registering; the device token is only logged.
     */
    private void initTpns() {
        XGPushConfig.enableDebug(this, false);
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush","注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush","注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    /**
     * Reads this process's memory map into one string and checks for a fixed library-name
     * substring. Any read error is logged and gives false.
     */
    public boolean isFridaHook(){

        StringBuilder line = new StringBuilder();
        boolean isFridaHook;
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/maps"))) {
            String temp;
            while (true)
            {
                temp = br.readLine();
                // The null that ends the file is appended as "null" before the loop stops, which
                // doesn't affect the substring search.
                line.append(temp).append("\n");
                if(temp == null){
                    break;
                }
            }
            // A plain substring test over the whole map, so a match anywhere counts.
            isFridaHook = line.toString().contains("frida-agent");
        } catch (Exception e) {
            Log.d("FridaHookTAG", e.toString());
            isFridaHook = false;
        }

        return isFridaHook;
    }

    /**
     * Throws and catches its own exception only to get the current call stack, then logs each
     * frame's class name, innermost first.
     */
    public void checkStack(){

        try {
            throw new Exception("check stackTrace\n");
        } catch (Exception e) {
            StackTraceElement[] elements =e.getStackTrace();
            for(int i=0;i<elements.length;i++){
                Log.d("hookTAG", elements[i].getClassName());
            }
        }
    }

    /**
     * Two signals. More than one of the listed paths must exist, or "which su" output must contain
     * "/su"; either one makes the result true.
     */
    public boolean isRoot(){
        boolean isRoot = false,ExecuteSu = false;

        //path check
        String[] pathCheck={
            "/su", "/su/bin/su", "/sbin/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/system/xbin/su", "/system/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck", "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr", "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd", "/system/bin/conbb",
            "/system/xbin/conbb"};
        int rootpathNum=0;

        for(int i=0;i<pathCheck.length;i++){
            if(new File(pathCheck[i]).exists()){
                rootpathNum+=1;
                Log.d("rootTAG", "rootpath:"+pathCheck[i]);
            }
        }

        // A single matching path isn't enough: one hit leaves isRoot false, two set it.
        if(rootpathNum>1){
            isRoot=true;
        }

        //cmd check
        String suOutput = "";
        try {
            // Output is read in 15-byte chunks. If the command can't start, suOutput stays empty
            // and this signal is false.
            java.lang.Process ps = new ProcessBuilder(
                "which", "su").start();

            InputStream is = ps.getInputStream();

            byte[] buffer = new byte[15];
            while(is.read(buffer) != -1){
                suOutput+=new String(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Matches "/su" anywhere in the output, for example "/system/bin/su".
        if(suOutput.contains("/su")){
            ExecuteSu=true;
            Log.d("rootTAG", "whichsu return true");
        }

        isRoot = isRoot|ExecuteSu;

        return isRoot;
    }

    /**
     * ORs three checks: the resource path list, the CPU info scan and the CPU architecture. Any
     * true result makes the device count as an emulator.
     */
    public boolean isEmulator(){
        boolean emuPath,emuCpuName,emuCpuArch, isEmu;

        emuPath = this.readFile();
        emuCpuName = this.getCpuName();
        emuCpuArch = this.getcpuarch();
        Log.d("emuTAG", "emuFilepath: "+emuPath + " cpuName: "+emuCpuName + " cpuArch: "+ emuCpuArch);
        isEmu = emuPath|emuCpuName|emuCpuArch;

        return isEmu;
    }

    public boolean isEmulatorPath(String emupath){
        boolean isEmulatorPath;
        if(new File(emupath).exists()){
            Log.d("emuTAG", "emufeatures"+emupath);
            isEmulatorPath=true;
        }else{
            isEmulatorPath=false;
        }

        return isEmulatorPath;
    }

    /**
     * Reads the first line of the emu raw resource, decrypts it with DigestUtil into
     * newline-separated paths, and counts how many exist. Three or more give true; two give false.
     */
    public boolean readFile() {
        List<String> featureFilepath = new ArrayList();
        int errorNum=0;
        InputStream inputStream = null;
        try {
            // Only the first line of the resource is read, so the whole encrypted list has to fit
            // on one line.
            inputStream = this.getResources().openRawResource(R.raw.emu);
            if (inputStream != null) {
                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader buffreader = new BufferedReader(reader);
                String text = buffreader.readLine();
                text= DigestUtil.decryptAES(text,"YOUR_EMU_AES_KEY",false);
                // Each line of the decrypted text is checked as a file path by isEmulatorPath.
                String[] tmp = text.split("\n");
                featureFilepath=Arrays.asList(tmp);

            }
            for(String tmp:featureFilepath){
                boolean flag = isEmulatorPath(tmp);
                if(flag){
                    errorNum++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("emuTAG", e.toString());

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.d("emuTAG", e.toString());
                }
            }
        }

        // The threshold is 3, so one or two existing paths don't count.
        if(errorNum>=3){
            return true;
        }
        return false;}



    public boolean getCpuName() {
        boolean isEmul = false;
        String cpupath = "/proc/cpuinfo";
        try {
            FileReader fr = new FileReader(cpupath);
            BufferedReader bReader = new BufferedReader(fr);
            String textLine = "";
            while ((textLine = bReader.readLine())!= null) {
                String[] pairs = textLine.split(":\\s+", 2);
            }
        } catch(Exception e) {
            e.printStackTrace();
            Log.d("emuTAG", e.toString());
        }
        return isEmul;
    }

    /**
     * Takes three sources: getprop's ro.product.cpu.abi output, the os.arch property and the first
     * supported ABI. Any one containing "x86", including "x86_64", gives true.
     */
    public boolean getcpuarch() {
        String cmdpath = "getprop";
        String arg = "ro.product.cpu.abi";
        String abiOutput = "";
        try {
            // Output is read in 6-byte chunks; a failed start leaves abiOutput empty, and that
            // source is then false.
            java.lang.Process ps = new ProcessBuilder(cmdpath,arg).start();
            InputStream is = ps.getInputStream();
            byte[] buffer = new byte[6];
            while(is.read(buffer) != -1){
                abiOutput+=new String(buffer);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("emuTAG", e.toString());
        }
        boolean abiIsX86=this.containsX86(abiOutput);

        boolean arch1=false,arch2=false;
        try {
            // System.getProperty can return null; containsX86 turns that into false.
            arch1 = this.containsX86(System.getProperty("os.arch"));
        } catch (Exception e) {
            Log.e("emuTAG", "getcpuarch: ",e);
        }

        try {
            // SUPPORTED_ABIS lists the preferred ABI first, so only that entry is checked.
            arch2 = this.containsX86(Build.SUPPORTED_ABIS[0]);
        } catch (Exception e) {
            Log.e("emuTAG", "getcpuarch: ",e);
        }
        return abiIsX86|arch1|arch2;
    }

    /**
     * A null string ends up in the catch block and gives false; otherwise it is a plain substring
     * test for "x86".
     */
    private boolean containsX86(String cpuarch){
        boolean ifexistsx86 =false;
        try {
            if (cpuarch.indexOf("x86")!=-1) {
                ifexistsx86=true;
                return ifexistsx86;
            }

        } catch (Exception e) {
            Log.e("emuTAG", "getcpuarch: ",e);
        }

        return ifexistsx86;
    }

    /**
     * Joins the file names in nativeLibraryDir, each followed by "="; for example,
     * "liba.so=libb.so=". An empty directory, or one that cannot be listed, gives "".
     */
    public String getSoList(String packageName){

        String nativeLibraryDir = "";
        PackageManager pm = this.getPackageManager();
        ApplicationInfo ai = null;
        try {
            // A lookup failure leaves nativeLibraryDir empty; a File with an empty path lists as
            // null, so the result is "".
            ai = pm.getApplicationInfo(packageName, 0);
            nativeLibraryDir = ai.nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("soTAG", String.valueOf(e));
        }
        Log.d("soTAG", nativeLibraryDir);

        File file = new File(nativeLibraryDir);
        File[] files = file.listFiles();

        if (files == null || files.length == 0) {
            return "";
        }
        String soList = "";

        // Names come in listFiles order, which isn't guaranteed to be sorted.
        for(int i = 0;i < files.length;++i){
            String soName = files[i].getName();
            soList += soName + "=";
            Log.d("soTAG", soName+"\n");
        }

        Log.d("soTAG", soList);


        return soList;

    }

}

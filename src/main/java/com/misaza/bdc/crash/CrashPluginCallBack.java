/*
 * Uploads a crash record saved by CrashHandler once the analytics SDK reports that its first log
 * upload succeeded, which is taken to mean the network works. initPlugin stores the Context and
 * must run first. logUploadSuccess then reads the whole file from the files directory, sends it as
 * the crash_info event through HeroBDC, and deletes the file. Only logUploadSuccess does real
 * work; the other PluginCallBack methods have empty bodies.
 */
package com.misaza.bdc.crash;

import android.content.Context;

import com.mirevia.data.HeroBDC;
import com.mirevia.data.callback.PluginCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CrashPluginCallBack implements PluginCallBack {
    private static volatile CrashPluginCallBack mInstance = null;
    /**
     * The same name CrashHandler writes to; both resolve it against the app's files directory.
     */
    private static final String fileName = "crash_hero_bdc.log";
    private boolean isInit = false;
    private boolean isDebug = false;
    private Context mContext;

    public static CrashPluginCallBack getInstance() {
        synchronized (CrashPluginCallBack.class) {
            if (mInstance == null) {
                synchronized (CrashPluginCallBack.class) {
                    if (mInstance == null) {
                        mInstance = new CrashPluginCallBack();
                    }
                }
            }
            return mInstance;
        }
    }

    /**
     * A null context returns null and leaves isInit false, so logUploadSuccess does nothing
     * afterwards.
     */
    public PluginCallBack initPlugin(Context context, boolean debug) {
        if (context == null) {
            log("initPlugin时传入的Context为null", false);
            return null;
        }
        mContext = context;
        isInit = true;
        log("当前设置Debug模式：" + debug, false);
        isDebug = debug;
        // Returns the static shared instance, which stays null unless getInstance has already run;
        // this method does not create it.
        return mInstance;
    }

    @Override
    public void extend(String msg, Map<String, Object> result_map) {
    }

    @Override
    public void init(boolean isInit) {
    }

    @Override
    public void logUploadSuccess(boolean isFirst) {
        if (!isInit) {
            log("请先调用initPlugin接口", false);
            return;
        }
        try {
            // Only a success with isFirst set reads the file; every other success only logs, so a
            // record written later is not read by this callback until isFirst is true again.
            if (isFirst) {
                log("首条BDC日志上报成功，当前已确认网络通畅，开始检索本地是否存在崩溃日志", false);
                String crashLog = readFromFile();
                if (crashLog != null) {
                    log("本地存在崩溃日志，即将开始上报崩溃事件(crash_info)", false);
                    Map<String, Object> requiredInfo = new HashMap<>();
                    //设置"必填"事件参数
                    requiredInfo.put("#crash_log", crashLog);
                    // The whole file content is sent as the single required #crash_log field.
                    HeroBDC.getInstance().uploadTrackLog("crash_info", requiredInfo);
                    log("崩溃事件(crash_info)已传入BDC日志上报接口，即将删除本地崩溃日志", false);
                    // Deletion follows as soon as uploadTrackLog returns, and nothing here
                    // confirms delivery; if that call throws, the file is kept for the next first
                    // success.
                    File bdcFile = new File(mContext.getFilesDir(), fileName);
                    if (bdcFile.exists()) {
                        boolean flag = bdcFile.delete();
                        if (flag) {
                            log("本地崩溃日志删除成功", false);
                        } else {
                            log("本地崩溃日志删除失败", false);
                        }
                    }
                } else {
                    log("本地不存在崩溃日志或崩溃日志读取失败", false);
                }
            } else {
                log("非首条BDC日志上报成功", false);
            }
        } catch (Exception e) {
            // Any exception from reading, uploading or deleting is printed and not rethrown to the
            // analytics SDK.
            e.printStackTrace();
            log("本地崩溃事件日志上报发生异常", false);
        }
    }

    @Override
    public void setGaid(String gaid) {
    }

    @Override
    public void setOAID(String oaid) {
    }

    @Override
    public void onLogin(String account, String extra) {

    }

    @Override
    public void onUsed(String eventName, String page) {

    }

    @Override
    public void onTrack(String eventName) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * 读崩溃日志文件
     *
     * @return 读到的崩溃日志信息，空代表没有或者发生了异常
     */
    private String readFromFile() {
        // Rejoins lines with a newline after each one, so a single-line JSON record comes back
        // with one trailing newline.
        StringBuilder builder = new StringBuilder();
        try {
            File bdcFile = new File(mContext.getFilesDir(), fileName);
            // null covers both a missing file and a read error, and logUploadSuccess handles the
            // two cases the same way.
            if (!bdcFile.exists()) {
                return null;
            }
            FileInputStream fileInputStream = new FileInputStream(bdcFile);
            // InputStreamReader without a charset decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            reader.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        // In debug mode the text is parsed as JSON and printed in chunks of 2000 characters.
        log(builder.toString(), true);
        return builder.toString();
    }

    /**
     * 打印日志
     *
     * @param msg 需要打印的字符串
     */
    private void log(String msg, boolean format) {
        // Stays silent unless initPlugin turned debug on.
        if (!isDebug)
            return;
        if (format) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                msg = jsonObject.toString();
            } catch (Exception jsonException) {
                jsonException.printStackTrace();
            }
            String tag = "HeroBDCCrash-----------------CrashPluginCallBack-read:";
            int segmentSize = 2000;
            int length = msg.length();
            int i = 0;
            while (i < length) {
                int end = Math.min(i + segmentSize, length);
                String segment = msg.substring(i, end);
                System.out.println(tag + segment);
                i += segmentSize;
            }
        } else {
            System.out.println("HeroBDCCrash-----------------CrashPluginCallBack:" + msg);
        }
    }
}

/*
 * Records uncaught Java exceptions as one JSON object in a file under the app's private files
 * directory, then passes each exception on to the default handler that was installed before. init
 * installs the shared instance as the process-wide default handler, gives the package name to the
 * native library loaded in the static block, and asks that library to register signal handlers.
 * uncaughtException does nothing until init has succeeded. The file is overwritten on every crash,
 * so it keeps only the latest one, and CrashPluginCallBack later reads it under the same file name
 * and uploads it.
 */
package com.misaza.bdc.crash;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Must match the file name CrashPluginCallBack reads, or saved crashes are never found and
     * uploaded.
     */
    private static final String fileName = "crash_hero_bdc.log";
    private static final String VERSION = "1.1";
    private static volatile CrashHandler mInstance = null;
    /**
     * Static so that writeToFile can resolve the files directory; only a successful init sets it.
     */
    private static Application mApplication;

    static {
        // Runs once when the class is first used, before any native method below can be called; if
        // the library cannot be loaded, the class fails to initialize.
        System.loadLibrary("HeroBDCCrash");
    }

    /**
     * 异常捕获是否完成初始化
     */
    private boolean isInit = false;
    /**
     * 调试模式
     */
    private boolean isDebug = false;

    /**
     * 历史异常处理器
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 获取实例，单例模式
     *
     * @return 单例对象
     */
    public static CrashHandler getInstance() {
        synchronized (CrashHandler.class) {
            if (mInstance == null) {
                synchronized (CrashHandler.class) {
                    if (mInstance == null) {
                        mInstance = new CrashHandler();
                    }
                }
            }
            return mInstance;
        }
    }

    /**
     * 初始化函数
     *
     * @param application 全局Application
     * @param isDebug     是否是调试模式
     */
    public void init(Application application, boolean isDebug) {
        // A null application leaves the handler uninstalled and isInit false, so later crashes are
        // not recorded.
        if (application == null) {
            log("init时传入的Application为null", false);
            return;
        }
        mApplication = application;
        mApplication.getApplicationContext().getFilesDir();
        //设置异常捕获器
        // The previous default handler is saved first so that uncaughtException can chain to it;
        // a second init (the activity created again) must not save this handler itself, or it recurses.
        if (Thread.getDefaultUncaughtExceptionHandler() != CrashHandler.getInstance()) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

        //设置包名
        setPackageName(mApplication.getPackageName());
        //注册信号异常捕获器
        registerSignalHandlers();
        isInit = true;
        log("当前设置Debug模式：" + isDebug, false);
        this.isDebug = isDebug;
        log("register-complete", false);
    }

    /**
     * 设置包名
     *
     * @param packageName 包名
     */
    public static native void setPackageName(String packageName);

    /**
     * 捕获信号异常函数
     */
    public static native void registerSignalHandlers();

    /**
     * 捕获java异常函数
     *
     * @param t 发生异常的线程
     * @param e 异常
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Before init the exception is neither written nor forwarded to the earlier handler.
        if (!isInit) {
            log("请先调用init接口", false);
            return;
        }
        // The record is written before chaining because the earlier handler may end the process.
        writeCrashInfoToLocal(e);

        //调用历史异常处理
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    public void writeCrashInfoToLocal(Throwable e) {
        try {
            JSONObject crashInfoJson = new JSONObject();
            //崩溃类型：java
            crashInfoJson.put("#crash_type", "Java");
            //崩溃时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            crashInfoJson.put("#crash_time", simpleDateFormat.format(new Date()));

            //异常类型，是哪一个异常类型造成的崩溃
            Class<?> errorClass = e.getClass();
            crashInfoJson.put("#error_type", errorClass.getName());
            //顺便把详细堆栈获取了
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // printStackTrace also prints the cause chain, so this text can grow large, which is
            // why writeToFile caps its size.
            e.printStackTrace(printWriter);
            String stackInfo = writer.toString();
            crashInfoJson.put("#stack_info", stackInfo);

            //线程信息
            crashInfoJson.put("#thread_id", Thread.currentThread().getId());
            crashInfoJson.put("#thread_name", Thread.currentThread().getName());
            // The thread fields describe the calling thread; when called from uncaughtException,
            // that is the thread that threw.
            crashInfoJson.put("#is_main_thread", Thread.currentThread() == Looper.getMainLooper().getThread());

            //写入本地
            writeToFile(crashInfoJson.toString());
        } catch (Exception exception) {
            // Any failure while building the JSON is printed and swallowed, so uncaughtException
            // still goes on to the earlier handler.
            exception.printStackTrace();
        }
    }

    /**
     * 写文件
     *
     * @param message 崩溃日志字符串
     */
    private void writeToFile(String message) {
        try {
            // A record over 64000 UTF-8 bytes is replaced by a short marker object whose
            // log_length is java_max; for example, a 70000-byte stack trace is saved only as that
            // marker, which is still valid JSON for the reader.
            if (message.getBytes("UTF-8").length > 64000) {
                message = "{\"log_length\":\"java_max\"}";
            }
            File detailCacheFile = new File(mApplication.getApplicationContext().getFilesDir(), fileName);
            // false opens the file in overwrite mode, so each crash replaces the previous record.
            FileOutputStream bdcFileOutputStream = new FileOutputStream(detailCacheFile, false);
            bdcFileOutputStream.write(message.getBytes());
            bdcFileOutputStream.close();
            log(message, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印日志
     *
     * @param msg 需要打印的字符串
     */
    private void log(String msg, boolean format) {
        // Stays silent unless isDebug is set; init assigns the flag from its argument only after
        // its first two log calls.
        if (!isDebug)
            return;
        if (format) {
            try {
                // Reparses the JSON so that it prints in compact form; if parsing fails, the
                // original text is printed unchanged.
                JSONObject jsonObject = new JSONObject(msg);
                msg = jsonObject.toString();
            } catch (Exception jsonException) {
                jsonException.printStackTrace();
            }
            String tag = "HeroBDCCrash-----------------CrashHandler-save:";
            int segmentSize = 2000;
            int length = msg.length();
            int i = 0;
            // Splits long text into chunks of 2000 characters, each printed with the tag; a
            // 4500-character message prints three lines of 2000, 2000 and 500 characters.
            while (i < length) {
                int end = Math.min(i + segmentSize, length);
                String segment = msg.substring(i, end);
                System.out.println(tag + segment);
                i += segmentSize;
            }
        } else {
            System.out.println("HeroBDCCrash-----------------CrashHandler:" + msg);
        }
    }
}

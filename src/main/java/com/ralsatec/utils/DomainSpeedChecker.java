/*
 * Times HTTPS GET requests to a set of addresses and reports the first one to answer successfully.
 * measureSpeed makes one blocking request and returns the elapsed milliseconds or FAILED_SPEED,
 * reporting each outcome to Analytics. measureAll runs one measureSpeed per address on
 * TaskExecutor, hands the first success to the callback, and waits for all of them before
 * reporting a total failure. The domains list is separate storage that neither measuring method
 * reads.
 */
package com.ralsatec.utils;

import android.util.Log;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.error.ErrorUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class DomainSpeedChecker {
    public final static String LOG_TAG = "frameLib.nsu";
    /**
     * Returned in place of a time for any status other than 200 and for any exception.
     */
    public final static int FAILED_SPEED = 999999;
    public static volatile DomainSpeedChecker instance;
    public final List<String> domains = new ArrayList<>();
    public static DomainSpeedChecker getInstance(){
        if(instance == null){
            synchronized (DomainSpeedChecker.class){
                if(instance == null){
                    instance = new DomainSpeedChecker();
                }
            }
        }
        return instance;
    }
    /***
     * 请求链接，并返回请求时间
     * @return 请求耗时，失败时返回 FAILED_SPEED
     */
    public final long measureSpeed(final String domain){
        long timeDelta = 0;
        try{
            Log.d(LOG_TAG, "checkSpeed domain: " + domain);
            // The clock starts before SSL setup, so the time covers context creation, connecting
            // and waiting for the response status.
            long timeStart = System.currentTimeMillis();
            SSLContext context = SSLContext.getInstance("SSL");
            context.init(null,null,null);
            HttpsURLConnection conn = (HttpsURLConnection)(new URL(domain)).openConnection();
            conn.setSSLSocketFactory(context.getSocketFactory());
            conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            conn.setConnectTimeout(8 * 1000);
            conn.setReadTimeout(12 * 1000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            int status = conn.getResponseCode();
            // Only 200 counts as success; every other code becomes FAILED_SPEED.
            if(status == 200){
                timeDelta = System.currentTimeMillis() - timeStart;
                Log.d(LOG_TAG, "checkSpeed success domain: " + domain + ", timeDelta: " + timeDelta);
            }else{
                timeDelta = FAILED_SPEED;
                Log.d(LOG_TAG, "checkSpeed fail, code:" + status);
            }
            conn.disconnect();

            Analytics.report(domain, timeDelta, conn.getResponseCode(), "");
        }catch (Exception e){
            timeDelta = FAILED_SPEED;
            ErrorUtils.printExceptionInfo(e);
            Analytics.report(domain, timeDelta, -1, "exception:" + e.getMessage());
        }
        return timeDelta;
    }

    // 外部提供域名，并发测速；首个测速成功时回调结果，全部失败时回调 null
    public void measureAll(ArrayList<String> addrList, final SpeedCallback callback) {
        try {
            // One count per address. With an empty list the latch starts at zero, await returns at
            // once, and the callback gets null.
            final CountDownLatch countDownLatch = new CountDownLatch(addrList.size());
            final List<Long> speeds = new ArrayList<>();
            final Map<String, Long> results = new HashMap<>();
            for (final String domain : addrList) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long speed = 0;
                        // The first success's results, copied under the lock that each add takes.
                        Map<String, Long> first = null;
                        try {
                            speed = measureSpeed(domain);
                            // A result of 0 ms fails this test and is treated like a failure, not
                            // a success.
                            if(speed > 0) {
                                if(speed != FAILED_SPEED) {
                                    synchronized (results) {
                                        speeds.add(speed);
                                        results.put(domain, speed);
                                        // Only the task whose add makes the list size 1 takes a
                                        // copy, so at most one thread reports a success. The copy
                                        // holds just that domain, for example {a: 120}.
                                        first = speeds.size() == 1 ? new HashMap<>(results) : null;
                                    }
                                }
                            }
                        } finally {
                            if (speed > 0 && speed != FAILED_SPEED) {
                                if (first != null) {
                                    // Called on a pool thread, outside the lock.
                                    callback.callback(first);
                                }
                            }
                            countDownLatch.countDown();
                        }
                    }
                });
            }

            // Blocks the calling thread until every task has counted down. The latch also makes
            // the tasks' writes to results visible here.
            countDownLatch.await();
            if (results.size() == 0) {
                callback.callback(null);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    // 测速结果回调接口
    public interface SpeedCallback {
        void callback(Map<String, Long> speeds);
    }

    /**
     * Returns the live list, not a copy; addDomains appends without removing duplicates.
     */
    public List<String> getDomains(){
        return domains;
    }
    public void addDomains(List<String> domains){
        this.domains.addAll(domains);
    }
}

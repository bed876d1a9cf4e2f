/*
 * Calls the framework SDK's download, speed-check, channel-message and pay-compat entry points
 * against the StandIn server and prints what each answers. One DownloadListener, registered once,
 * prints events for every download; the download helper starts a task and pumps the main looper
 * until the task is gone, since the events arrive there. The stopThenRelease field ties the
 * listener to the second scenario, so the two download calls with the same address show a stop
 * followed by a resume. Nothing is asserted; the printed lines are the result.
 */
package com.ralsatec;

import android.app.Activity;

import com.ralsatec.compat.PayCompat;
import com.ralsatec.http.download.DownloadInfo;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.utils.ChannelMsgUtils;
import com.ralsatec.utils.DomainSpeedChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

/**
 * The README's example of the framework SDK's calls that the app itself doesn't make, against the
 * stand-in, printing what each answers. Not a test (surefire runs it only when named):
 * mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * The instance from getInstance on which the listener in run is registered once for all three
     * downloads.
     */
    private final DownloadManager downloads = DownloadManager.getInstance();
    /** Where set, the first progress stops the download and then lets the stand-in send the rest. */
    private String stopThenRelease;
    /**
     * Last event printed; cleared at the start of each download so that download's first event
     * always prints.
     */
    private String lastEvent = "";

    @Test
    public void run() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        downloads.registerDownloadListener(new DownloadListener() {
            public void onStart(DownloadInfo info) {
                print("start", "");
            }

            public void onDownloading(DownloadInfo info) {
                print("downloading", "");
                // The release fetch blocks the looper thread until it returns and comes only after
                // stopTask; the field is cleared so the second download of the same address runs
                // through.
                if (stopThenRelease != null) {
                    downloads.stopTask(info.getUrl());
                    fetch(stopThenRelease);
                    stopThenRelease = null;
                }
            }

            public void onDownloadFailed(DownloadInfo info) {
                print("failed", "error code " + info.getErrCode());
            }

            public void onDownloadSuccess(DownloadInfo info) {
                print("success", info.getFile().getName() + ", " + info.getFile().length() + " bytes");
            }

            public void onDownloadCancel(DownloadInfo info) {
                // getFileTem is the partial file, and its length shows what had been written
                // before the stop.
                print("cancel", "kept " + info.getFileTem().length() + " bytes on disk");
            }
        });

        System.out.println("-- a download with its MD5");
        // size asks the server for that many bytes; md5 fetches the same address first to know
        // what to expect.
        String whole = StandIn.url("/download/whole.apk?size=300000");
        download(activity, whole, md5(whole));
        System.out.println("-- a download stopped on the way (the stand-in holds the bytes from 100000 on), then resumed");
        String stopped = StandIn.url("/download/resumed.apk?size=300000&hold=100000");
        String stoppedMd5 = md5(stopped);
        stopThenRelease = StandIn.url("/download/resumed.apk?release");
        // Called twice with the same address and MD5: the first is stopped at its first progress,
        // the second picks the task up again.
        download(activity, stopped, stoppedMd5);
        download(activity, stopped, stoppedMd5);
        System.out.println("-- a download with a wrong MD5");
        // An MD5 unrelated to the served bytes, to show what the listener hears when the check
        // does not match.
        download(activity, StandIn.url("/download/other.apk?size=300000"), "0123456789abcdef0123456789abcdef");

        System.out.println("-- the speed of each address, fastest first");
        // The HTTPS listener is two ports above standin.port, 18082 with the default 18080; the
        // address named dead is three above, 18083.
        String https = "https://127.0.0.1:" + (Integer.getInteger("standin.port", 18080) + 2);
        String dead = "https://127.0.0.1:" + (Integer.getInteger("standin.port", 18080) + 3) + "/speed";
        List<String> addresses = Arrays.asList(https + "/speed?delay=300", https + "/speed?delay=0", dead);
        DomainSpeedChecker checker = DomainSpeedChecker.getInstance();
        // measureAll answers through a callback that prints whenever it arrives; the loop below
        // measures each address on its own so the full list can be sorted.
        checker.measureAll(new ArrayList<>(addresses), speeds -> System.out.println("measureAll's first answer: " + speeds.keySet()));
        List<Object[]> measured = new ArrayList<>();
        for (String address : addresses) {
            measured.add(new Object[] {address, checker.measureSpeed(address)});
        }
        // Ascending by measured value, so fastest first; the unreachable address sorts wherever
        // its returned number puts it.
        measured.sort((a, b) -> Long.compare((Long) a[1], (Long) b[1]));
        measured.forEach(one -> System.out.println(one[0] + ": " + one[1] + " ms"));

        System.out.println("-- the channel message");
        // One listener is added before startFetch and one after, to show whether a late listener
        // still hears the message.
        ChannelMsgUtils.getInstance().addListener(msg -> System.out.println("added before, heard: " + msg));
        ChannelMsgUtils.getInstance().startFetch("channel message 1");
        ChannelMsgUtils.getInstance().addListener(msg -> System.out.println("added after, heard: " + msg));

        System.out.println("-- the channel supports a delay order: " + PayCompat.supportDelayOrder(activity));
    }

    /** Starts the download and runs the main looper, where its events come, until it has ended. */
    private void download(Activity activity, String url, String md5) throws InterruptedException {
        lastEvent = "";
        downloads.startTask(activity, url, md5);
        // At most 3000 rounds of 10 ms, about 30 s; taskExists turning false means the task ended,
        // whichever way.
        for (int i = 0; i < 3000 && downloads.taskExists(url); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Prints an event, a run of progress events once (the info they carry is the task's, changing meanwhile). */
    private void print(String event, String what) {
        // Repeated events print once, so a run of downloading events collapses to a single line.
        if (!event.equals(lastEvent)) {
            System.out.println(event + (what.isEmpty() ? "" : ": " + what));
        }
        lastEvent = event;
    }

    /** The MD5 the download's publisher gives with it, here of the bytes that the address serves. */
    private static String md5(String url) throws Exception {
        // The hold parameter is dropped so the whole file is served at once for hashing; %032x
        // keeps the leading zeros that BigInteger drops, giving 32 lowercase hex digits.
        byte[] bytes = fetch(url.replaceFirst("&hold=\\d+", ""));
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            // Wrapped as unchecked so fetch can be called from the listener, whose methods declare
            // no checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}

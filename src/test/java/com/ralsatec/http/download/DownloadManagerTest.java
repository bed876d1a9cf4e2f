/*
 * Runs DownloadManager end to end under Robolectric against the StandIn HTTP server. Each test
 * starts a task, then awaitEnd runs the main looper until taskExists turns false and returns the
 * last event the shared listener wrote down. The expected bytes are always fetched straight from
 * the server and hashed with md5 first, so the manager's own digest check decides pass or fail.
 * The listener is registered in setUp and removed in tearDown because every test shares the one
 * DownloadManager instance.
 */
package com.ralsatec.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsatec.utils.CryptoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DownloadManager manager = DownloadManager.getInstance();
    /** The events the listener got, in order, by name. */
    private final List<String> events = new ArrayList<>();
    /**
     * The DownloadInfo of the most recent event; the file checks after awaitEnd read the finished
     * and temporary files through it.
     */
    private DownloadInfo last;
    /** Where set, the first progress stops the task, then this address lets the stand-in send the rest. */
    private String stopThenRelease;
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onStart(DownloadInfo info) {
            note("start", info);
        }

        @Override
        public void onDownloading(DownloadInfo info) {
            note("downloading", info);
            // Stopping inside the first progress callback lands the stop while the server still
            // holds everything past the hold offset, so only the first part is on disk. Releasing
            // afterwards lets the held connection finish. Clearing the field makes this happen
            // once, so the resumed download's progress events do not stop it again.
            if (stopThenRelease != null) {
                manager.stopTask(info.getUrl());
                try {
                    fetch(stopThenRelease);
                } catch (Exception e) {
                    // Listener methods cannot throw checked exceptions, so a failed release is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                stopThenRelease = null;
            }
        }

        @Override
        public void onDownloadFailed(DownloadInfo info) {
            note("failed", info);
        }

        @Override
        public void onDownloadSuccess(DownloadInfo info) {
            note("success", info);
        }

        @Override
        public void onDownloadCancel(DownloadInfo info) {
            note("cancel", info);
        }
    };

    private void note(String event, DownloadInfo info) {
        // Only a change of event is appended, so repeated progress callbacks collapse: start,
        // downloading many times, then success is recorded as [start, downloading, success].
        if (events.isEmpty() || !events.get(events.size() - 1).equals(event)) {
            events.add(event);
        }
        last = info;
    }

    @Before
    public void setUp() {
        StandIn.start();
        manager.registerDownloadListener(listener);
    }

    @After
    public void tearDown() {
        manager.unRegisterDownloadListener(listener);
    }

    @Test
    public void downloadCompletesAndPassesItsMd5() throws Exception {
        String url = StandIn.url("/download/whole.bin?size=300000");
        byte[] served = fetch(url);
        // The three-argument startTask gives the finished file an .apk name, which the assertion
        // below checks.
        manager.startTask(context, url, md5(served));
        assertEquals("success", awaitEnd(url));
        assertEquals(List.of("start", "downloading", "success"), events);
        assertArrayEquals(served, Files.readAllBytes(last.getFile().toPath()));
        assertTrue(last.getFile().getName().endsWith(".apk"));
        // After success only the finished file remains; the temporary file is gone.
        assertFalse(last.getFileTem().exists());
    }

    @Test
    public void aStoppedDownloadResumesFromTheBytesOnDisk() throws Exception {
        // The stand-in holds the bytes from 100000 on until the test, having stopped the task, releases them.
        String url = StandIn.url("/download/stop.bin?size=300000&hold=100000");
        // The same path without the hold parameter, so this fetch of the expected bytes is not
        // held back.
        byte[] served = fetch(StandIn.url("/download/stop.bin?size=300000"));
        stopThenRelease = StandIn.url("/download/stop.bin?release");
        manager.startTask(context, url, md5(served), ".bin");
        // A stopped task ends with cancel and is no longer registered, so awaitEnd returns.
        assertEquals("cancel", awaitEnd(url));
        File temp = last.getFileTem();
        int kept = (int) temp.length();
        // The partial bytes stay in the temporary file, strictly between empty and complete, and
        // no finished file exists yet.
        assertTrue(kept > 0 && kept < served.length && !last.getFile().exists());

        // The kept bytes are made zeros here: a resumed download keeps them and fetches only the rest.
        byte[] expected = served.clone();
        Arrays.fill(expected, 0, kept, (byte) 0);
        // The temporary file keeps its length but now holds zeros. Only a resume from that length
        // yields zeros followed by the server's tail; with kept = 100000, bytes 0 to 99999 are
        // zero and 100000 to 299999 come from the server. A restart from zero would match
        // md5(served) instead and fail the check.
        Files.write(temp.toPath(), new byte[kept]);
        manager.startTask(context, url, md5(expected), ".bin");
        assertEquals("success", awaitEnd(url));
        // getLength reports the whole size, not just the part fetched on resume.
        assertEquals(served.length, last.getLength());
        assertArrayEquals(expected, Files.readAllBytes(last.getFile().toPath()));
    }

    @Test
    public void aServerSendingTheWholeFileOrGzipOnAskStillGivesTheFilesBytes() throws Exception {
        String url = StandIn.url("/download/whole200.bin?size=50000&whole"); // 200 with Accept-Ranges, to any Range
        byte[] served = fetch(url);
        // The temporary file is seeded with 1000 bytes so the manager asks to resume. The server
        // answers 200 with the whole body, so appending would give 51000 bytes and fail the
        // digest; success shows the manager starts over. The empty md5 is passed only to find the
        // path.
        Files.write(manager.getDownloadInfo(context, url, "").getFileTem().toPath(), new byte[1000]);
        manager.startTask(context, url, md5(served));
        assertEquals("success", awaitEnd(url));
        assertArrayEquals(served, Files.readAllBytes(last.getFile().toPath()));

        url = StandIn.url("/download/zipped.bin?size=50000&gzip"); // gzipped to a request that accepts gzip
        served = fetch(url);
        // Success with the same bytes as served shows the saved file holds the decoded body, not
        // the gzip stream.
        manager.startTask(context, url, md5(served));
        assertEquals("success", awaitEnd(url));
        assertArrayEquals(served, Files.readAllBytes(last.getFile().toPath()));
    }

    @Test
    public void aFileFailingItsMd5IsDeletedAndReported() throws Exception {
        String url = StandIn.url("/download/check.bin?size=50000");
        String md5 = md5(fetch(url));
        // A digest that cannot match the served bytes ends with FILE_ERR and the downloaded file
        // removed.
        manager.startTask(context, url, "0123456789abcdef0123456789abcdef");
        assertEquals("failed", awaitEnd(url));
        assertEquals(DownloadErrCode.FILE_ERR, last.getErrCode());
        assertFalse(last.getFile().exists());

        // A finished file from before that no longer matches: reported, deleted, the task let go.
        File stale = manager.getDownloadInfo(context, url, md5).getFile();
        Files.write(stale.toPath(), new byte[] {1, 2, 3});
        // A finished file already on disk is checked too: its wrong digest is reported as failed,
        // the file is deleted and the task is unregistered.
        manager.startTask(context, url, md5);
        assertEquals("failed", awaitEnd(url));
        assertEquals(DownloadErrCode.FILE_ERR, last.getErrCode());
        assertFalse(stale.exists());

        // With nothing left on disk, the third start downloads again and the result matches.
        manager.startTask(context, url, md5);
        assertEquals("success", awaitEnd(url));
        assertEquals(md5, CryptoUtils.fileMd5(stale.getPath()));
    }

    @Test
    public void clearCacheDeletesTheDownloadsLeftFromBeforeTheUpdate() throws Exception {
        long updated = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        File left = manager.getDownloadInfo(context, StandIn.url("/download/old.bin"), "").getFile();
        File kept = new File(left.getParentFile(), "Update-after.apk");
        Files.write(left.toPath(), new byte[] {1});
        Files.write(kept.toPath(), new byte[] {2});
        // One file is stamped exactly at the package's last update time, the other a minute later.
        // clearCache removes the first and keeps the second.
        assertTrue(left.setLastModified(updated) && kept.setLastModified(updated + 60000));
        DBCache.clearCache(context);
        // Polls up to about five seconds (500 × 10 ms), so the deletion need not finish before
        // clearCache returns.
        for (int i = 0; i < 500 && left.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(left.exists());
        assertTrue(kept.exists());
    }

    /** Runs the main looper until the task for url has ended; answers its last event. */
    private String awaitEnd(String url) throws InterruptedException {
        // Delivered events need the main looper to be idled. The loop gives up after about 3000 ×
        // 10 ms = 30 s.
        for (int i = 0; i < 3000 && manager.taskExists(url); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Failing here keeps a task that never ended from being read as its last recorded event.
        assertFalse("the task is still registered", manager.taskExists(url));
        return events.get(events.size() - 1);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Lowercase hex with two digits per byte gives 32 characters, the form CryptoUtils.fileMd5 is
     * compared with. Formatter treats a negative byte as unsigned, so (byte) -1 becomes "ff".
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

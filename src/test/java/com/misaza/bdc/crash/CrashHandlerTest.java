/*
 * Follows one crash from capture to upload. A recording default handler is installed first and
 * CrashHandler is initialised over it. An exception thrown on a named background thread must then
 * be passed on exactly once and written as JSON to crash_hero_bdc.log in the app's files dir. The
 * SDK is then reset as a new process would be, with the crash plugin registered. Init must post a
 * crash_info event holding the log, after which the file is gone.
 */
package com.misaza.bdc.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirevia.data.BdcTestSupport;
import com.mirevia.data.HeroBDC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsWrittenPassedOnThenUploadedAsCrashInfoAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File crashFile = new File(app.getFilesDir(), "crash_hero_bdc.log");
        // The default handler is JVM-wide, so it is saved here and put back in finally.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // The handler CrashHandler finds at init and must pass each crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            CrashHandler.getInstance().init(app, false);
            // Again, as from a re-created screen: the crash still reaches the first handler once.
            CrashHandler.getInstance().init(app, false);
            Thread game = new Thread(() -> {
                throw new IllegalStateException("boss fight crashed");
            }, "game-thread");
            game.start();
            // join returns only after the thread has died, and its uncaught handler has run,
            // before it dies.
            game.join();

            // Exactly one, though init ran twice.
            assertEquals(1, passedOn.size());
            JSONObject crash = JSON.parseObject(new String(Files.readAllBytes(crashFile.toPath()), "UTF-8"));
            assertEquals("java.lang.IllegalStateException", crash.getString("#error_type"));
            assertEquals("game-thread", crash.getString("#thread_name"));
            assertFalse(crash.getBooleanValue("#is_main_thread"));

            BdcTestSupport.reset();
            // The plugin is registered before init, so the crash file is picked up and posted
            // during init.
            HeroBDC.getInstance().registerPluginCallback("Crash", CrashPluginCallBack.getInstance().initPlugin(app, false));
            int mark = BdcTestSupport.mark();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            assertEquals("success", BdcTestSupport.init(activity));

            JSONObject info = BdcTestSupport.awaitEvents(mark, "crash_info").get("crash_info");
            assertTrue(info.getJSONObject("properties").getString("#crash_log").contains("boss fight crashed"));
            assertFalse(crashFile.exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
            // Removed even on failure, so the plugin callback isn't left on the HeroBDC singleton.
            HeroBDC.getInstance().removePluginCallback("Crash");
        }
    }
}

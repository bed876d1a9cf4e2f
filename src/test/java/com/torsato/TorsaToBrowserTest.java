/*
 * Checks that TorsaTo.openUrl, called from a game activity, opens the URL in BrowserActivity.
 * loadedUrl waits for the started intent and builds BrowserActivity from it by hand, because
 * Robolectric only records the start. It then reads the last URL loaded into the first BlocWebView
 * under Browser.instance.webHelper. tearDown closes the browser and clears
 * CommonUtils.progressDialog so neither carries into later tests.
 */
package com.torsato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.ralsatec.browser.BlocWebView;
import com.ralsatec.browser.Browser;
import com.ralsatec.browser.BrowserActivity;
import com.ralsatec.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import standin.StandIn;

/** The activity's OpenUSdkUrl call on TorsaTo opens the given url in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class TorsaToBrowserTest {
    private Activity game;
    private BrowserActivity browser;

    @Before
    public void setUp() {
        StandIn.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Browser.closeBrowser();
        CommonUtils.progressDialog = null;
    }

    private String loadedUrl() throws InterruptedException {
        // Waits up to about ten seconds (500 × 20 ms) for the start request.
        for (int i = 0; i < 500 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Intent intent = shadowOf(game).getNextStartedActivity();
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The first child of webHelper holds the pages; its first child is the web view that
        // loaded the URL.
        ViewGroup pages = (ViewGroup) Browser.instance.webHelper.getChildAt(0);
        return shadowOf((BlocWebView) pages.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    @Config(qualifiers = "port")
    public void openUrlShowsTheUrlTurnedAsTheGame() throws Exception {
        String url = StandIn.url("/ralsatec/web/page/service?from=game");
        TorsaTo.getInstance().openUrl(game, url);
        assertEquals(url, loadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, browser.getRequestedOrientation());
        assertTrue(Browser.instance.isShowing());
    }
}

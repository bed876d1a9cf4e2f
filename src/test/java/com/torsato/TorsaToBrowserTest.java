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
import com.torsato.listener.IBrowserCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/** The activity's OpenBrowser/OpenUSdkUrl calls on TorsaTo open the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class TorsaToBrowserTest {
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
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
        for (int i = 0; i < 200 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Intent intent = shadowOf(game).getNextStartedActivity();
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup pages = (ViewGroup) Browser.instance.webHelper.getChildAt(0);
        return shadowOf((BlocWebView) pages.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void openBrowserShowsTheWebIdsPageAndAnswersSuccess() throws Exception {
        TorsaTo.getInstance().openBrowser(game, "notice", new IBrowserCallback() {
            public void onSuccess(String data) {
                heard.add("OnOpenBrowser " + data);
            }

            public void onFailed(String code, String message) {
                heard.add("OnOpenBrowser " + code + "," + message);
            }
        });
        assertEquals(StandIn.url("/ralsatec/web/page/notice"), loadedUrl());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("OnOpenBrowser notice"), heard);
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

/*
 * Opens the in-app browser through the Browser entry points from a plain game activity, then
 * builds the BrowserActivity the game started and inspects the page view tree under
 * Browser.instance.webHelper. Each test covers one path: the web-info lookup on the server that
 * picks the URL, toolbar and orientation; the callback the game hears; links, back navigation and
 * file choosers; and a start with bad JSON. Callbacks are recorded as strings in heard, and the
 * helpers pump the main looper because the lookup answers asynchronously. tearDown closes the
 * browser and clears the static progress dialog and role so no state crosses tests.
 */
package com.ralsatec.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.uc.RoleInfoUtil;
import com.ralsatec.dialog.LoadingDialog;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/** The in-app browser opened as the game opens it (Browser.openBrowser*), against the stand-in's web info. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Every callback lands here as one string, so a test can compare the whole list in a single
     * assertion; the list is synchronized for access from more than one thread.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records onClosed as well as success and failure, for the entry points that take an
     * IBrowserNewCallback.
     */
    private final IBrowserNewCallback callback = new IBrowserNewCallback() {
        public void onSuccess(String data) {
            heard.add("success " + data);
        }

        public void onFailed(String code, String msg) {
            heard.add("failed " + code + " " + msg);
        }

        public void onClosed(String webId) {
            heard.add("closed " + webId);
        }
    };
    private Activity game;
    /**
     * Controller of the BrowserActivity built from the started intent, kept so a test can read its
     * orientation or run it through pause, stop and destroy.
     */
    private ActivityController<BrowserActivity> browser;

    @Before
    public void setUp() {
        StandIn.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Browser.closeBrowser();
        // Static state the browser reads: the shared progress dialog and the current role are
        // cleared so the next test starts without them.
        CommonUtils.progressDialog = null;
        RoleInfoUtil.setRoleInfo(null);
    }

    /** Waits for the activity that the game activity started and runs it (the browser's host). */
    private Intent startedBrowser() {
        // Up to 500 rounds of about 20 ms, roughly 10 s, waiting for the game to start the
        // browser; peek leaves the intent in place for the get below.
        for (int i = 0; i < 500 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            pause();
        }
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the activity is built from the intent here;
        // idling the looper lets the page load it posts run.
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return intent;
    }

    /** Runs the main looper, its clock a second ahead each time, until a callback is heard (10 s at most). */
    private void awaitHeard() {
        // The wait ends at the first entry, so a test expecting two callbacks cannot rely on it to
        // see the second.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            pause();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth first, parent before children; a view that is not a ViewGroup ends the recursion.
     */
    private static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    private static List<View> views(Class<?> type) {
        List<View> found = new ArrayList<>();
        collect(Browser.instance.webHelper, type, found);
        return found;
    }

    /**
     * The last BlocWebView in tree order is taken as the page on top, which the link test relies
     * on when a second page is stacked after the first.
     */
    private static WebView page() {
        List<View> pages = views(BlocWebView.class);
        return (WebView) pages.get(pages.size() - 1);
    }

    private static String loaded() {
        return shadowOf(page()).getLastLoadedUrl();
    }

    /**
     * Toolbar buttons are found by their text; null means no TextView under the browser carries
     * that word.
     */
    private static View button(String word) {
        for (View view : views(TextView.class)) {
            if (word.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void knownWebIdOpensItsPageWithItsToolbarAndAnswersSuccess() {
        Browser.openBrowser(game, "notice", new IBrowserCallback() {
            public void onSuccess(String data) {
                heard.add("success " + data);
            }

            public void onFailed(String code, String msg) {
                heard.add("failed " + code + " " + msg);
            }
        });
        // The loading dialog shows while the web info is fetched.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        Intent intent = startedBrowser();
        assertEquals("notice", intent.getStringExtra("webId"));
        // Once the browser has started, that dialog must be gone or no longer showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Browser.instance.isShowing());
        // The server maps notice to this page URL with no query; its toolbar has close and refresh
        // but no share, and it opens in sensor landscape.
        assertEquals(StandIn.url("/ralsatec/web/page/notice"), loaded());
        assertNotNull(button("关闭"));
        assertNotNull(button("刷新"));
        assertNull(button("分享"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, browser.get().getRequestedOrientation());
        awaitHeard();
        // The success data is the web id itself.
        assertEquals(Collections.singletonList("success notice"), heard);
        // The server's record of web/info requests; the last one must carry the web id as web_id.
        JSONArray asked = StandIn.recorded("/ralsatec/web/info");
        assertEquals("notice", asked.getJSONObject(asked.size() - 1).getJSONObject("params").getString("web_id"));
    }

    @Test
    public void unknownWebIdFailsAndCloses() {
        // An id the server does not know: the failure carries the web id as its code and a message
        // naming it, no activity starts and the dialog is dismissed.
        Browser.openBrowserWithNewCallback(game, "no.such.page", callback);
        awaitHeard();
        assertEquals(Collections.singletonList("failed no.such.page no web page no.such.page"), heard);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** uStat 1 gives the page the player's data; portrait; closing from the toolbar ends in onClosed. */
    @Test
    public void closeButtonClosesTheBrowserWithOnClosed() {
        Browser.openBrowserWithNewCallback(game, "service", callback);
        startedBrowser();
        Uri url = Uri.parse(loaded());
        assertEquals("/ralsatec/web/page/service", url.getPath());
        assertFalse(url.getQueryParameter("data").isEmpty());
        // Portrait here against landscape for notice, so orientation is chosen per page, as is the
        // share button.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, browser.get().getRequestedOrientation());
        assertNotNull(button("分享"));
        // Clicking close clears Browser.instance at once and finishes the activity, but onClosed
        // is checked only after the activity has been destroyed.
        button("关闭").performClick();
        assertNull(Browser.instance);
        assertTrue(browser.get().isFinishing());
        browser.pause().stop().destroy();
        assertTrue(heard.contains("closed service"));
    }

    @Test
    public void blocPageGetsTheRoleAndSignTime() {
        RoleInfo role = new RoleInfo();
        role.setServerId("s7");
        role.setServerName("Seven");
        role.setRoleId("r42");
        role.setRoleName("Bob");
        role.setRoleLevel("30");
        role.setVipLevel("2");
        // The page query takes sid, uid, actor name and level from the role set here; server name
        // and vip level are set but not checked.
        RoleInfoUtil.setRoleInfo(role);
        Browser.openBrowser(game, "bloc.community", null);
        startedBrowser();
        Uri url = Uri.parse(loaded());
        assertEquals("/ralsatec/web/page/bloc.community", url.getPath());
        // partner is 9 for this page; sign_time and data vary per run, so they are only required
        // to be non-empty.
        assertEquals("9", url.getQueryParameter("partner"));
        assertEquals("s7", url.getQueryParameter("sid"));
        assertEquals("r42", url.getQueryParameter("uid"));
        assertEquals("Bob", url.getQueryParameter("actor_name"));
        assertEquals("30", url.getQueryParameter("actor_level"));
        assertFalse(url.getQueryParameter("sign_time").isEmpty());
        assertFalse(url.getQueryParameter("data").isEmpty());
    }

    @Test
    public void byJsonOpensTheGivenUrl() {
        String url = StandIn.url("/ralsatec/web/page/notice?from=json");
        // The JSON gives the URL to load as it is; orientation 1 is expected to give sensor
        // portrait.
        Browser.openBrowserByJsonWithNewCallback(game, "{\"url\":\"" + url + "\",\"orientation\":1}", callback);
        startedBrowser();
        assertEquals(url, loaded());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, browser.get().getRequestedOrientation());
    }

    /** A second-page link stacks a page that back leaves; other schemes go to the system. */
    @Test
    public void linksOpenTheSecondPageOrTheSystem() {
        Browser.openBrowser(game, "notice", null);
        startedBrowser();
        WebView first = page();
        String second = StandIn.url("/ralsatec/web/page/notice/second?typeHero=secondPage");
        // The link marked typeHero=secondPage is taken over by the client, which adds a second
        // BlocWebView that loads it.
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, request(second)));
        assertEquals(2, views(BlocWebView.class).size());
        assertEquals(second, loaded());
        // A non-http scheme is handed to the system as an ACTION_VIEW intent started from the
        // browser activity.
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, request("weixin://dl/chat")));
        Intent view = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/chat", view.getDataString());
        // The first back removes the stacked page; the second, with one page left, finishes the
        // activity.
        Browser.instance.onBackPressed();
        assertEquals(1, views(BlocWebView.class).size());
        Browser.instance.onBackPressed();
        assertTrue(browser.get().isFinishing());
    }

    @Test
    public void fileInputWithSeveralTypesAsksForEachOfThem() {
        Browser.openBrowser(game, "notice", null);
        startedBrowser();
        // FileChooserParams built inline for an input accepting images and videos; the callback
        // ignores whatever is picked.
        shadowOf(page()).getWebChromeClient().onShowFileChooser(page(), uris -> { }, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*", "video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Intent pick = shadowOf(Browser.getCurrentActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", pick.getType());
        assertArrayEquals(new String[] {"image/*", "video/*"}, pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    }

    @Test
    public void badJsonFinishesWithoutABrowser() {
        // jsonStr without a url: the activity finishes during setup and leaves no Browser
        // instance.
        Intent intent = new Intent(game, BrowserActivity.class).putExtra("jsonStr", "{no url}");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(Browser.instance);
    }

    /**
     * A main-frame GET with a gesture and no redirect, enough for shouldOverrideUrlLoading to
     * decide by URL alone.
     */
    private static android.webkit.WebResourceRequest request(final String url) {
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}

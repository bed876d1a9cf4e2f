/*
 * Robolectric tests that drive the SDK through the TorsaTo instance and BlocSdk, with the StandIn
 * server answering its requests. setUp clears SdkManager's static instance and installs an event
 * listener. For every event, the listener asks TorsaTo for the current state and stores the name
 * and answer as one string in heard. A test pushes switch values with operator, starts the config
 * load by running the AFTER_INIT plugin node, and then polls heard with await until the expected
 * string arrives. The share tests record listener callbacks as short coded strings in shared.
 * Static state left by the in-app browser is cleared at the end of the test that opens it.
 */
package com.torsato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsatec.browser.BlocWebView;
import com.ralsatec.browser.Browser;
import com.ralsatec.browser.BrowserActivity;
import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torsato.TorsaTo;
import com.torsato.bean.ShareInfo;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginUtils;
import com.torsato.listener.IEventListener;
import com.torsato.listener.IShareListener;

import org.cyritra.bloc.BlocManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

/** The assistant as the game reaches it through TorsaTo, with the bloc plugin started at init. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    /**
     * Events the listener reported, each as a name and the true/false answer it got, such as
     * "tactic true". await and the assertions search for these exact strings.
     */
    private final List<String> heard = new ArrayList<>();
    private final TorsaTo torsaTo = TorsaTo.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Clears SdkManager's private static field named instance by reflection, so that nothing
        // an earlier test left there carries into this one.
        Field instance = SdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // setup() takes the activity through create, start and resume, so the SDK is handed a
        // resumed activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // What the activity's event listener asks on each event, as it sends it to Unity.
        torsaTo.setEventListener(new IEventListener() {
            // On an entrance change both entrances are asked again, so one change always appends
            // two strings: the tactic answer first, then the spread answer.
            public void onEntranceChange() {
                heard.add("tactic " + torsaTo.isShowEntrance(activity, "tactic"));
                heard.add("spread " + torsaTo.isShowEntrance(activity, "spread"));
            }

            // A red-dot event is stored as its type plus isShowRedPot for that same type, for
            // example "pot true".
            public void onReceiveMessage(String eventType) {
                heard.add(eventType + " " + torsaTo.isShowRedPot(activity, eventType));
            }
        });
    }

    /**
     * Waits for one exact string for up to 500 rounds. Each round runs the due main-looper tasks
     * and sleeps 10 ms, which is about five seconds of real time and lets work on other threads
     * post back. On failure, the message lists everything that was heard.
     */
    private void await(String what) {
        for (int i = 0; i < 500 && !heard.contains(what); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(heard + " lacks " + what, heard.contains(what));
    }

    private static void operator(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", "1001");
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        HttpApi.send(StandIn.url("/bloc/_switch"), params);
    }

    /** After init the config loads; the server's next answer (on its poll interval) changes an entrance and a red dot. */
    @Test
    public void entranceConfigAndItsChangesReachTheGame() {
        // tactic open, spread closed, gonglvspot dot on, pot dot off, repeat 30: the assertions
        // below expect exactly these states once the config has loaded.
        operator("tactic", "1", "spread", "0", "gonglvspot", "1", "pot", "0", "repeat", "30");
        // Nothing is heard before the AFTER_INIT node runs; running it is what the first await
        // depends on.
        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity);
        await("tactic true");
        // Needs no wait of its own, because the same onEntranceChange call that added "tactic
        // true" appended the spread answer right after it.
        assertTrue(heard.contains("spread false"));
        assertTrue(heard.contains("gonglvspot true"));
        assertFalse(torsaTo.isShowRedPot(activity, "pot"));
        assertTrue(com.torsato.BlocSdk.getInstance().isStrategyAvailable(activity));

        // Cleared so that the checks below see only the events caused by the second answer.
        heard.clear();
        operator("tactic", "0", "pot", "1", "repeat", "0");
        // Moves the main looper's clock 30 seconds forward, matching the repeat of 30 sent first,
        // so the next poll falls due without waiting in real time.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        await("tactic false");
        await("pot true");
        // gonglvspot was not switched again, so it must not reappear among the events since the
        // clear.
        assertFalse(heard.contains("gonglvspot true"));
        // At least two requests reached /bloc/module: the first load and the poll after it.
        assertTrue(StandIn.recorded("/bloc/module").size() >= 2);
        // Restores tactic open and pot off, because the floating-entrance test awaits "tactic
        // true" without setting any switches itself.
        operator("tactic", "1", "pot", "0");
    }

    /**
     * Share callbacks as codes: "0,channel" for success, "1,channel,message" for failure,
     * "2,channel" for cancel.
     */
    private final List<String> shared = new ArrayList<>();
    private final IShareListener shareListener = new IShareListener() {
        public void onShareSucceed(int channel) {
            shared.add("0," + channel);
        }

        public void onShareFailed(int channel, String msg) {
            shared.add("1," + channel + "," + msg);
        }

        public void onShareCancel(int channel) {
            shared.add("2," + channel);
        }
    };

    /**
     * A page share (type 1). The share-sheet test expects its text and url joined by one space.
     */
    private static ShareInfo page() {
        ShareInfo info = new ShareInfo();
        info.setType(1);
        info.setTitle("Hero");
        info.setText("Come and play");
        info.setUrl("https://example.invalid/hero");
        return info;
    }

    @Test
    public void shareToWeChatSucceeds() {
        // Emptied so that index 0 below is this test's request.
        WXAPIFactory.SENT.clear();
        torsaTo.doShare(activity, SdkManager.CHANNEL_WECHAT_MOMENTS, page(), shareListener);
        // Success is reported with the channel passed in, so "[0,2]" means CHANNEL_WECHAT_MOMENTS
        // is 2 and that no failure or cancel followed.
        assertEquals("[0,2]", shared.toString());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        // The moments channel maps to the timeline scene, and the url travels in a
        // WXWebpageObject.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://example.invalid/hero", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void shareSheetOpensOrFailsWhenNothingTakesIt() {
        // Channel 5 opens the system chooser, with the real send intent wrapped inside it as
        // EXTRA_INTENT.
        torsaTo.doShare(activity, 5, page(), shareListener);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come and play https://example.invalid/hero", send.getStringExtra(Intent.EXTRA_TEXT));

        // From here on, Robolectric checks that each started activity resolves. Nothing is
        // registered for the chooser, so the second share's start throws
        // ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        torsaTo.doShare(activity, 5, page(), shareListener);
        // The first share was reported as a success when its chooser opened. The second one
        // failed, with the error's message after "1,5,".
        assertEquals("0,5", shared.get(0));
        assertTrue(shared.toString(), shared.get(1).startsWith("1,5,"));
    }

    /** The assistant's floating entrance shows where it was placed, a forbidden float stays hidden, and a click opens the home page. */
    @Test
    public void floatingEntranceShowsUnlessForbiddenAndOpensHome() throws Exception {
        // The config must have arrived ("tactic true") before the float is set up and shown.
        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity);
        await("tactic true");
        com.torsato.BlocSdk bloc = com.torsato.BlocSdk.getInstance();
        bloc.initFloatView(activity, Gravity.END | Gravity.TOP, 10, 20);
        bloc.showFloatView(activity);
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The entrance is the decor view's last child, a TextView whose label, gravity and
        // visibility are checked.
        TextView entrance = (TextView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("助手", entrance.getText().toString());
        assertEquals(Gravity.END | Gravity.TOP, ((FrameLayout.LayoutParams) entrance.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, entrance.getVisibility());

        // Forbidden, the float is hidden. After the flag is cleared, the next show brings it back,
        // so the flag is read on every show call.
        bloc.setIsForbidFloat(true);
        bloc.showFloatView(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, entrance.getVisibility());
        bloc.setIsForbidFloat(false);
        bloc.showFloatView(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, entrance.getVisibility());
        entrance.performClick();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(StandIn.url("/bloc/page/home"), new JSONObject(page.getStringExtra("jsonStr")).getString("url"));
        // hideFloatView takes effect without the looper being idled.
        bloc.hideFloatView(activity);
        assertEquals(View.GONE, entrance.getVisibility());
    }

    /** The assistant's builders chain their setters. */
    @Test
    public void buildersChainTheirSetters() {
        // Only checks that each setter returns a non-null builder so calls can chain; the stored
        // values are not read back.
        assertTrue(BlocManager.userBase(activity).setServerId(1).setRoleId("r1") != null);
        assertTrue(BlocManager.userData(activity).setLevel(3).setGold1(5L) != null);
        assertTrue(BlocManager.fight(activity).setScene(1).setMode(2) != null);
        assertTrue(BlocManager.createFighter(activity).setKill(1).setDead(0) != null);
        assertTrue(BlocManager.createItemCompose(activity).setCid("c").setName("n") != null);
    }

    /** ShowEntrance opens the entrance's page (with the extra) in the in-app browser; a closed entrance opens nothing. */
    @Test
    public void showEntranceOpensThePageInTheBrowser() throws Exception {
        operator("tactic", "1", "spread", "0");
        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity);
        await("tactic true");
        // A closed entrance starts no activity, even after the looper has run.
        torsaTo.showEntrance(activity, "spread", "");
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The extra "guide 3" reaches the page url URL-encoded, with its space as %20.
        torsaTo.showEntrance(activity, "tactic", "guide 3");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is given to a BrowserActivity built here, because Robolectric only
        // records starts and launches nothing.
        Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // The web helper's first child holds the pages; its first page is a BlocWebView whose last
        // loaded url is checked.
        ViewGroup pages = (ViewGroup) Browser.instance.webHelper.getChildAt(0);
        assertEquals(StandIn.url("/bloc/page/tactic?extra=guide%203"),
                shadowOf((BlocWebView) pages.getChildAt(0)).getLastLoadedUrl());
        // Closes the browser and clears CommonUtils.progressDialog, static state that would
        // otherwise reach later tests.
        Browser.closeBrowser();
        CommonUtils.progressDialog = null;
    }
}

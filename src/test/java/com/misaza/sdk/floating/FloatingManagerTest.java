/*
 * Tests the floating menu SDK under Robolectric. Each test starts a screen, gets a fresh token,
 * and ends with FloatingManager.destroy. init waits for SdkConstants.loggedIn, and show waits
 * until a view holding gv_menu is added to the activity's window manager. Tests then inspect that
 * view: menu titles and red dots from the server's answers, drag and outside-touch behaviour, and
 * the screens that menu items open. Others cover the FloatingMenuView singleton across activities,
 * plus MenuAdapter row recycling and ApiClient header storage on their own.
 */
package com.misaza.sdk.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConfig;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.http.ApiClient;
import com.misaza.sdk.floating.http.ParamEncoder;
import com.misaza.sdk.floating.menu.MenuAdapter;
import com.misaza.sdk.floating.menu.MenuItem;
import com.misaza.sdk.floating.menu.FloatingMenuView;
import com.misaza.sdk.floating.network.NetworkChangeReceiver;
import com.misaza.sdk.floating.view.activity.GeneralWebActivity;
import com.misaza.sdk.floating.view.activity.GiftActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FloatingManagerTest {
    private Activity activity;
    private String token;

    @Before
    public void setUp() throws Exception {
        // The menu view is a process-wide singleton bound to its first activity; each test starts afresh.
        activity = Screens.start();
        // nanoTime makes each test's token distinct, so the token check after show can't pass on
        // one left from an earlier test.
        token = "token-" + System.nanoTime();
    }

    @After
    public void tearDown() {
        // Takes down the menu and the network receiver; hideAndDestroy shows destroy unregistering
        // the receiver.
        FloatingManager.destroy(activity);
    }

    /** As AfterInitPlugin calls it with TorsaTo's values. */
    private void init() {
        Map<String, String> importantData = new HashMap<>();
        // These values go into the buoy conf request; the first test decodes that request and
        // checks the product id.
        importantData.put(ParamConstant.U_PRODUCT_ID, "1001");
        importantData.put(ParamConstant.CHANNEL_ID, "6");
        importantData.put(ParamConstant.CHANNEL_NAME, "uc");
        importantData.put(ParamConstant.U_DEVICE_ID, "device-1");
        FloatingManager.init(activity, importantData);
        // await polls the condition until it holds.
        PassCardManagerTest.await(() -> SdkConstants.loggedIn);
    }

    /** As SubmitRoleInfoPlugin calls it after a role report; returns the menu once in the window. */
    private View show() {
        Map<String, String> globalSettings = new HashMap<>();
        globalSettings.put(ParamConstant.ACCESS_TOKEN, token);
        globalSettings.put(ParamConstant.ROLE_ID, "r1");
        globalSettings.put(ParamConstant.ROLE_NAME, "Bob");
        FloatingManager.show(activity, globalSettings);
        PassCardManagerTest.await(() -> menuView() != null);
        return menuView();
    }

    private View menuView() {
        // The shadow window manager lists the views added to the window; the menu is the one
        // holding gv_menu, and null means none is shown.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (View view : views) {
            if (view.findViewById(id("gv_menu")) != null) {
                return view;
            }
        }
        return null;
    }

    private int id(String name) {
        return ResourceUtil.getViewId(activity, name);
    }

    private int redDot(GridView grid, int position) {
        // Builds a new row for the position through the adapter instead of reading an on-screen
        // child, and returns its red dot's visibility (VISIBLE or GONE).
        return grid.getAdapter().getView(position, null, grid).findViewById(id("menu_red_dot")).getVisibility();
    }

    private boolean hasNetworkReceiver() {
        // Scans the application's registered receivers for a NetworkChangeReceiver.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof NetworkChangeReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initThenShowPutsTheServersMenuInTheWindowAndPollingMarksIt() throws Exception {
        init();
        assertTrue(hasNetworkReceiver());
        JSONArray sent = StandIn.recorded("/hu/v1/buoy/conf.lg");
        String data = sent.getJSONObject(sent.size() - 1).getJSONObject("params").getString("data");
        // The data param is encoded; ParamEncoder.decode turns it back into the JSON sent.
        assertEquals("1001", JSON.parseObject(ParamEncoder.decode(data)).getString(ParamConstant.U_PRODUCT_ID));

        View menu = show();
        // show stores the passed token in SdkConfig.
        assertEquals(token, SdkConfig.getInstance().getAccessToken());
        GridView grid = menu.findViewById(id("gv_menu"));
        String[] names = {"个人中心", "礼包", "客服", "攻略"};
        // The server's four titles, in this order.
        assertEquals(names.length, grid.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((MenuItem) grid.getItemAtPosition(i)).getTitle());
        }
        // The first poll: two gifts to claim and an unread customer service message.
        TextView news = menu.findViewById(id("txt_news"));
        // Waits for the first poll: the hint and the gift dot at position 1 visible, then the
        // customer dot at 2 visible and position 3's dot gone.
        PassCardManagerTest.await(() -> news.getVisibility() == View.VISIBLE && redDot(grid, 1) == View.VISIBLE);
        assertEquals(View.VISIBLE, redDot(grid, 2));
        assertEquals(View.GONE, redDot(grid, 3));

        // Dragged right past 30 dp the menu opens.
        long now = System.currentTimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 10, 0));
        // The move covers 100 px and the up event lands at 200 px; after it the fl_menu panel
        // shows and the news hint is hidden.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 10, 0));
        assertEquals(View.VISIBLE, menu.findViewById(id("fl_menu")).getVisibility());
        assertEquals(View.GONE, news.getVisibility());
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        init();
        SdkConfig.getInstance().setAccessToken(token);
        // The token is set and a pass card bound before show; sdkInitialized is expected to be
        // true afterwards.
        PassCardManagerTest.bindPassCard(activity, "139" + String.valueOf(System.nanoTime()).substring(0, 8));
        GridView grid = show().findViewById(id("gv_menu"));
        assertTrue(SdkConstants.sdkInitialized);

        // Waiting for the customer dot first lets the click below be seen clearing it.
        PassCardManagerTest.await(() -> redDot(grid, 2) == View.VISIBLE);
        // Kept to be passed back as a convertView after the click.
        View row = grid.getAdapter().getView(2, null, grid);

        // A tap on position 2 with a null view; the click starts an activity on the host screen.
        grid.performItemClick(null, 2, 2);
        // Pops the intent the click started, so the next pop sees only later starts.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("客服", web.getStringExtra(SdkConstants.WEB_VIEW_TITLE_FLAG));
        String url = web.getStringExtra(SdkConstants.WEB_VIEW_URL_FLAG);
        assertEquals(standin.StandIn.url("/hu/page/customer"), url);
        // The opened item's red dot goes, also on a recycled row.
        assertEquals(View.GONE, grid.getAdapter().getView(2, row, grid).findViewById(id("menu_red_dot")).getVisibility());

        // Starting the web screen with that intent must show the title and load the URL in its
        // WebView.
        GeneralWebActivity page = Robolectric.buildActivity(GeneralWebActivity.class, web).setup().get();
        assertEquals("客服", ((TextView) page.findViewById(id("u_float_web_title"))).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(id("u_float_web_view"))).getLastLoadedUrl());

        // Position 1 opens GiftActivity instead of a web page.
        grid.performItemClick(null, 1, 1);
        assertEquals(GiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hideAndDestroyTakeTheMenuDown() {
        init();
        View menu = show();
        // A configuration change passes through first; hide after it must still take the view out
        // of the window while the menu object stays.
        FloatingManager.onConfigurationChanged(activity, new Configuration(activity.getResources().getConfiguration()));
        FloatingManager.hide(activity);
        assertNotNull(menu);
        assertEquals(null, menuView());
        FloatingManager.destroy(activity);
        // destroy unregisters the network receiver that init registered.
        assertFalse(hasNetworkReceiver());
    }

    private MotionEvent touch(int action, float x) {
        long now = System.currentTimeMillis();
        // Same y for every event, so only x changes over a drag.
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }

    @Test
    @Config(qualifiers = "w3000dp-h600dp")
    public void theMenuSlidesOnTheMainThreadAndATouchOutsideMidSlideClosesIt() throws Exception {
        init();
        View menu = show();
        View panel = menu.findViewById(id("fl_menu"));
        List<Thread> scrolledOn = new CopyOnWriteArrayList<>();
        // Records the thread of every scroll change, so the loop below can require the main thread
        // for each one.
        panel.setOnScrollChangeListener((v, x, y, oldX, oldY) -> scrolledOn.add(Thread.currentThread()));
        // The same singleton that show put up; onTouch is called on it directly instead of
        // dispatching through the view.
        FloatingMenuView view = FloatingMenuView.getInstance(activity);
        view.onTouch(menu, touch(MotionEvent.ACTION_DOWN, 0));
        view.onTouch(menu, touch(MotionEvent.ACTION_MOVE, 40));
        // Runs what the move posted to the main looper.
        ShadowLooper.idleMainLooper();
        // The drag opens the 3000 px wide menu, and a touch outside comes while it still slides open.
        view.onTouch(menu, touch(MotionEvent.ACTION_UP, 40));
        Thread.sleep(150);
        // After 150 ms of sliding, runs whatever was posted to the main looper meanwhile, before
        // the outside touch.
        ShadowLooper.idleMainLooper();
        view.onTouch(menu, touch(MotionEvent.ACTION_OUTSIDE, 0));
        // The outside touch mid-slide must end with the panel gone.
        PassCardManagerTest.await(() -> panel.getVisibility() == View.GONE);
        // At least one scroll change must have happened, or the loop below would prove nothing.
        assertFalse(scrolledOn.isEmpty());
        for (Thread thread : scrolledOn) {
            assertSame(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void destroyTakesTheMenuOutOfTheWindowAndTheNextActivityGetsItsOwn() {
        init();
        FloatingMenuView old = FloatingMenuView.getInstance(activity);
        old.show();
        FloatingManager.destroy(activity);
        // destroy removes the menu that show had put in the window.
        assertNull(menuView());
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
        FloatingMenuView fresh = FloatingMenuView.getInstance(next.get());
        // After destroy, asking from another activity yields a new object, shown in that
        // activity's window.
        assertNotSame(old, fresh);
        fresh.show();
        assertSame(next.get(), menuView().getContext());
        // One made again for an activity that is then destroyed (an answer came in after the release).
        fresh.hide();
        next.destroy();
        // Asked again for the first activity, getInstance must not return the object bound to the
        // destroyed one.
        assertNotSame(fresh, FloatingMenuView.getInstance(activity));
    }

    @Test
    public void theHintTappedBeforeTheMenuLoadedOrForATypeNoItemHasJustGoes() {
        // Set by hand, without init, so the menu shows with no items loaded; tapping the hint then
        // only hides it.
        SdkConstants.sdkInitialized = true;
        FloatingMenuView early = FloatingMenuView.getInstance(activity);
        early.show();
        TextView news = menuView().findViewById(id("txt_news"));
        early.showNews("customer");
        assertTrue(news.performClick());
        assertEquals(View.GONE, news.getVisibility());
        FloatingManager.destroy(activity);

        // The same tap after a real init and load, for "coupon", a type no item has: the hint goes
        // and no screen is started.
        init();
        TextView hint = show().findViewById(id("txt_news"));
        PassCardManagerTest.await(() -> hint.getVisibility() == View.VISIBLE);
        SdkConstants.sdkInitialized = true;
        FloatingMenuView.getInstance(activity).showNews("coupon");
        assertTrue(hint.performClick());
        assertEquals(View.GONE, hint.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRecycledMenuRowDropsTheIconOfItsLastItem() {
        MenuItem web = new MenuItem();
        web.setType("customer");
        web.setIconUrl(StandIn.url("/hu/page/customer"));
        MenuItem gift = new MenuItem();
        gift.setType("gift");
        MenuAdapter adapter = new MenuAdapter(activity, Arrays.asList(web, gift));
        // Row 0's icon loads from its URL in the background, hence the wait before recycling.
        View row = adapter.getView(0, null, null);
        ImageView icon = row.findViewById(id("menu_icon"));
        PassCardManagerTest.await(() -> icon.getDrawable() != null);
        // Reusing the row for an item with no icon URL must clear the old drawable.
        adapter.getView(1, row, null);
        assertNull(icon.getDrawable());
    }

    @Test
    public void headersAddedOneByOneAreAllKept() throws Exception {
        ApiClient client = new ApiClient();
        client.addHeader("X-Game", "1001");
        client.addHeader("X-Lang", "zh");
        client.addHeader("X-Lang", "en");
        Field headers = ApiClient.class.getDeclaredField("headers");
        headers.setAccessible(true);
        // A repeated name adds to its list rather than replacing it; Map and List equality compare
        // contents, whatever the map class.
        assertEquals(Map.of("X-Game", List.of("1001"), "X-Lang", List.of("zh", "en")), headers.get(client));
    }
}

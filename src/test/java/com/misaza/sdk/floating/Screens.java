/*
 * Shared helpers for the dialog tests. start waits for leftover background work and clears static
 * SDK state, so that one test's server answers and menu do not reach the next test. openMenu runs
 * init and then show, waiting after each for the state it sets and finally for the menu grid to
 * fill. The remaining helpers find views by name, click them and wait through
 * PassCardManagerTest.await, which idles the main looper. Tests call start first, then openMenu or
 * bindPassCard, then top to reach the dialog they act on.
 */
package com.misaza.sdk.floating;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConfig;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.dialog.BaseFloatDialog;
import com.misaza.sdk.floating.dialog.DialogManager;
import com.misaza.sdk.floating.menu.FloatingMenuView;
import com.ralsatec.utils.TaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Drives the floating screens as a player meets them: the menu that FloatingManager shows after
 * init and a role report, the dialog on top, the toasts.
 */
public final class Screens {
    private Screens() {
    }

    /** A fresh activity, menu and SDK state, with the server stand-in running. */
    public static Activity start() throws Exception {
        StandIn.start();
        // What an earlier test's menu asked its server for comes back now, not into this test's menu.
        ThreadPoolExecutor pool = TaskExecutor.getInstance().executor;
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // The looper is idled after the pool drains so that callbacks those tasks posted run now,
        // before the menu and flags are cleared below.
        ShadowLooper.idleMainLooper();
        // Clears FloatingMenuView's static instance by reflection, so the next show builds a new
        // menu instead of reusing the previous test's.
        Field instance = FloatingMenuView.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // openMenu waits on these three values, so they must start false and null for its waits to
        // prove anything.
        SdkConstants.loggedIn = false;
        SdkConstants.sdkInitialized = false;
        SdkConstants.floatingInfo = null;
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static String phone() {
        // 139 followed by eight digits cut from nanoTime, giving 11 digits that differ between
        // calls; for example, a nanoTime of 1234567890123 gives 13934567890.
        return "139" + String.valueOf(System.nanoTime()).substring(2, 10);
    }

    /** init and show as the floatview plugins call them; binds the phone's pass card first unless null. */
    public static GridView openMenu(Activity activity, String channelId, String token, String phone) throws Exception {
        // Channel name uc and third channel 3 are what UserCenterDialogTest expects the channel
        // listener to be handed back.
        Map<String, String> importantData = new HashMap<>();
        importantData.put(ParamConstant.U_PRODUCT_ID, "1001");
        importantData.put(ParamConstant.CHANNEL_ID, channelId);
        importantData.put(ParamConstant.CHANNEL_NAME, "uc");
        importantData.put(ParamConstant.THIRD_CHANNEL_ID, "3");
        FloatingManager.init(activity, importantData);
        // init logs in asynchronously, and binding and show both wait until it has.
        await(() -> SdkConstants.loggedIn);
        if (phone != null) {
            // Binding comes before show, so the menu that show loads already finds the card; with
            // a null phone every menu item leads to the bind prompt.
            bindPassCard(activity, token, phone);
        }
        Map<String, String> globalSettings = new HashMap<>();
        globalSettings.put(ParamConstant.ACCESS_TOKEN, token);
        globalSettings.put(ParamConstant.ROLE_NAME, "Bob");
        FloatingManager.show(activity, globalSettings);
        // show fills floatingInfo from the server. The one-element array below lets the lambda
        // keep the grid it found.
        await(() -> SdkConstants.floatingInfo != null);
        GridView[] grid = new GridView[1];
        await(() -> (grid[0] = menuGrid(activity)) != null && grid[0].getCount() > 0);
        return grid[0];
    }

    private static GridView menuGrid(Activity activity) {
        // Searches every view that Robolectric's window manager holds for this activity, because
        // the menu grid is found among the window views rather than in the activity layout.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View grid = view.findViewById(ResourceUtil.getViewId(activity, "gv_menu"));
            if (grid != null) {
                return (GridView) grid;
            }
        }
        return null;
    }

    /** Binds the phone's pass card to the account of the token. */
    public static void bindPassCard(Activity activity, String token, String phone) throws Exception {
        // The PassCardManager calls send whichever token SdkConfig holds, so it is set before
        // binding.
        SdkConfig.getInstance().setAccessToken(token);
        PassCardManagerTest.bindPassCard(activity, phone);
    }

    /**
     * Builds a fresh item view from the adapter and returns the visibility of its red dot, one of
     * View.VISIBLE, INVISIBLE or GONE.
     */
    public static int redDot(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid)
                .findViewById(ResourceUtil.getViewId(grid.getContext(), "menu_red_dot")).getVisibility();
    }

    public static void await(BooleanSupplier done) {
        PassCardManagerTest.await(done);
    }

    public static String sentCode(String phone) throws Exception {
        return PassCardManagerTest.sentCode(phone);
    }

    /** The dialog on top, once it is the given kind and showing. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseFloatDialog> T top(Activity activity, Class<T> kind) {
        // Waits until the top dialog is both of the requested class and showing; the isInstance
        // check is what makes the unchecked cast below hold.
        await(() -> kind.isInstance(DialogManager.topDialog(activity)) && ((BaseFloatDialog) DialogManager.topDialog(activity)).isShowing());
        return (T) DialogManager.topDialog(activity);
    }

    public static <T extends View> T view(BaseFloatDialog dialog, String name) {
        T view = dialog.findViewByName(name);
        // The assertion message is the view name, so a missing view is easy to find in the
        // failure.
        assertTrue(name, view != null);
        return view;
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static void click(View view) {
        // performClick returns false when no click listener ran, so clicking an inert view fails
        // the test.
        assertTrue(view.performClick());
    }

    /** The text of the last toast AppUtils.showToast put up, or "" before any. */
    public static String toast() {
        // Reads the first child of the toast's view group as its text, which matches the toast
        // layout these tests expect.
        return ShadowToast.getLatestToast() == null ? ""
                : text(((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0));
    }

    /** Waits for a toast with this text, then forgets the toasts so far. */
    public static void awaitToast(String text) {
        await(() -> toast().equals(text));
        // After the reset, a later awaitToast with the same text waits for a new toast instead of
        // matching this one.
        ShadowToast.reset();
    }
}

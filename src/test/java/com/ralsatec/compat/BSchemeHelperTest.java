package com.ralsatec.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsatec.browser.Browser;
import com.ralsatec.browser.BrowserActivity;
import com.ralsatec.channel.uc.RoleInfoUtil;
import com.ralsatec.dialog.AuthLoginTipDialog;
import com.ralsatec.dialog.AuthRoleDialog;
import com.ralsatec.utils.CommonUtils;
import com.ralsatec.utils.RoleCache;
import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.zenlemex.hero.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** Deep links as the game's activity hands them to TorsaTo (on create, on new intent). */
@RunWith(RobolectricTestRunner.class)
public class BSchemeHelperTest {
    /**
     * Target on the StandIn host; in the outside-host test, a link with the same path on another
     * host is dropped.
     */
    private static final String MALL = StandIn.url("/mall/auth?from=link");
    private final TorsaTo torsaTo = TorsaTo.getInstance();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        reset(BSchemeHelper.class, "instance", null);
        ((List<?>) field(RoleCache.class, "roles").get(RoleCache.getInstance())).clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        reset(BSchemeHelper.class, "instance", null);
        RoleInfoUtil.setRoleInfo(null);
        Browser.closeBrowser();
        CommonUtils.progressDialog = null;
    }

    /**
     * Returns the declared field made accessible, so tests can read or write private state such as
     * RoleCache.roles.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Sets a static field: the receiver passed is null, so this works only on static fields.
     */
    static void reset(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /**
     * Polls up to 500 times with a 20 ms sleep and a main-looper idle between checks, about 10 s
     * at most, so work posted from background threads gets to run; the final assert fails the test
     * if the condition never held.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a role whose server name comes from the id, so s1 gives "server s1", with a fixed
     * level of 7.
     */
    static RoleInfo role(String serverId, String roleId, String name) {
        RoleInfo role = new RoleInfo();
        role.setServerId(serverId);
        role.setServerName("server " + serverId);
        role.setRoleId(roleId);
        role.setRoleName(name);
        role.setRoleLevel("7");
        return role;
    }

    private static Intent link(String host, String target) {
        String baseUrl = Base64.encodeToString(target.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("hero").authority(host)
                .appendQueryParameter("baseUrl", baseUrl).build());
    }

    /**
     * Waits for an activity start, requires an ACTION_VIEW intent and returns its data, which is
     * the URL that was opened.
     */
    private String openedUrl() {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void roleAuthLinkWithoutReportedRolesAsksToSignInFirst() {
        // No role has been reported yet, so the sign-in tip appears instead of the role dialog.
        torsaTo.onNewIntent(game, link("cnmall", MALL));
        await(() -> ShadowDialog.getLatestDialog() instanceof AuthLoginTipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.hu_btn_confirm).performClick();
        assertFalse(tip.isShowing());
        // A role reported after the tip is confirmed does not open the link; the pending link was
        // dropped together with the tip.
        torsaTo.enterGame(game, role("s1", "r42", "Bob"));
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void roleAuthLinkOffersTheReportedRolesNewestFirstAndOpensWithTheChosenOne() {
        torsaTo.enterGame(game, role("s1", "r42", "Bob"));
        torsaTo.enterGame(game, role("s2", "r7", "Ann"));
        ShadowLooper.idleMainLooper();
        torsaTo.onNewIntent(game, link("cnmall", MALL));
        await(() -> ShadowDialog.getLatestDialog() instanceof AuthRoleDialog);
        AuthRoleDialog dialog = (AuthRoleDialog) ShadowDialog.getLatestDialog();
        assertEquals("选择授权角色", ((TextView) dialog.findViewById(R.id.hu_auth_title)).getText().toString());
        GridView grid = dialog.findViewById(R.id.gv_auth_role_list);
        assertEquals(2, grid.getAdapter().getCount());
        // Ann, reported second, is row 0, so rows run newest first; row 1 below is Bob with r42 on
        // s1.
        assertTrue(((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString().startsWith("Ann"));
        dialog.findViewById(R.id.hu_btn_confirm).performClick(); // nothing chosen yet: stays open
        assertTrue(dialog.isShowing());
        grid.getAdapter().getView(1, null, grid).performClick();
        dialog.findViewById(R.id.hu_btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The chosen role is appended after the target's own query, giving
        // from=link&roleId=r42&serverId=s1.
        assertEquals(MALL + "&roleId=r42&serverId=s1", openedUrl());
    }

    @Test
    public void roleAuthLinkAtStartOpensOnceTheGameEntersWithARole() {
        // The link arrives in the starting intent; with no role yet the open is held back, and
        // enterGame with Cid releases it.
        Activity started = Robolectric.buildActivity(Activity.class, link("cnmall", MALL)).setup().get();
        game = started;
        torsaTo.onCreate(started);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(game).peekNextStartedActivity());
        torsaTo.enterGame(started, role("s3", "r9", "Cid"));
        assertEquals(MALL + "&roleId=r9&serverId=s3", openedUrl());
    }

    @Test
    public void roleAuthLinkToAHostNotTheAppsOwnIsDropped() throws InterruptedException {
        Activity started = Robolectric.buildActivity(Activity.class, link("cnmall", "https://mall.example/auth?from=link")).setup().get();
        game = started;
        torsaTo.onCreate(started);
        // The outside host is rejected at onCreate, so no role-auth request is pending and
        // entering the game opens nothing, even after a wait.
        assertFalse(BSchemeHelper.getInstance().isOpenRoleAuthIntent());
        torsaTo.enterGame(started, role("s3", "r9", "Cid"));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void innerWebLinkOpensTheInAppBrowserOnItsWebId() {
        torsaTo.onNewIntent(game, link("openInnerWebImm", "notice"));
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // For openInnerWebImm, the baseUrl text is passed as the webId extra rather than opened as
        // a URL.
        assertEquals("notice", intent.getStringExtra("webId"));
    }
}

/*
 * Exercises clipboard-driven role binding: each test puts text on the clipboard and calls
 * TorsaTo.onResume, after which rolebind links, in-app web clips and h5 bind clips are expected to
 * be recognised. setUp starts StandIn, clears the BClipperHelper singleton and RoleCache, then
 * reports three roles through enterGame so the role dialog has entries. A binding goes through the
 * bind tip, then the AuthRoleDialog grid and its confirm button. Results are read from toasts and
 * from requests StandIn recorded. The await, field, reset and role helpers come from
 * BSchemeHelperTest.
 */
package com.ralsatec.compat;

import static com.ralsatec.compat.BSchemeHelperTest.await;
import static com.ralsatec.compat.BSchemeHelperTest.field;
import static com.ralsatec.compat.BSchemeHelperTest.reset;
import static com.ralsatec.compat.BSchemeHelperTest.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralsatec.browser.BrowserActivity;
import com.ralsatec.channel.uc.RoleInfoUtil;
import com.ralsatec.dialog.AuthRoleDialog;
import com.ralsatec.dialog.BindRoleTipDialog;
import com.ralsatec.utils.CommonUtils;
import com.ralsatec.utils.RoleCache;
import com.torsato.TorsaTo;
import com.zenlemex.hero.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/** Customer-service role binding from the clipboard, read when the game comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class BClipperHelperTest {
    /**
     * In these tests, a clip that starts with this prefix and is followed by a //command?query
     * part is the format used by the h5bind and openInnerWebImm clips.
     */
    private static final String PREFIX = "usdk-3d4f25a6c633a2122dc6aed0565ac0d0:";
    private final TorsaTo torsaTo = TorsaTo.getInstance();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Nulling the private static instance keeps state from one test's clips from carrying into
        // the next.
        reset(BClipperHelper.class, "instance", null);
        ((List<?>) field(RoleCache.class, "roles").get(RoleCache.getInstance())).clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Roles are reported in this order, and the role dialog lists later reports first: Ann,
        // then Bob.
        torsaTo.enterGame(game, role("s1", "r42", "Bob"));
        torsaTo.enterGame(game, role("s2", "r7", "Ann"));
        torsaTo.enterGame(game, role("s3", "r9", "Cid"));
        // Runs posted main-thread work so the role reports are settled before a test copies
        // anything.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        reset(BClipperHelper.class, "instance", null);
        // RoleInfoUtil holds the current role statically; clearing it and the clipboard keeps the
        // next test from starting inside a game or reading an old clip.
        RoleInfoUtil.setRoleInfo(null);
        ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
    }

    /**
     * Sets the clip, then simulates the game coming back to the front, which is when the clipboard
     * is read.
     */
    private void copyAndResume(String text) {
        ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        torsaTo.onResume(game);
    }

    /** Takes the bind tip, then chooses the role on the given row of the role dialog. */
    private AuthRoleDialog sureThenChoose(int row) {
        // The tip is shown asynchronously, so it is awaited before its sure button is clicked.
        await(() -> ShadowDialog.getLatestDialog() instanceof BindRoleTipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.hu_btn_sure).performClick();
        ShadowLooper.idleMainLooper();
        AuthRoleDialog dialog = (AuthRoleDialog) ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gv_auth_role_list);
        // Clicking the row's view selects that role, and confirm then acts on the selection.
        grid.getAdapter().getView(row, null, grid).performClick();
        dialog.findViewById(R.id.hu_btn_confirm).performClick();
        return dialog;
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void roleBindLinkChecksItsCodeThenBindsTheChosenRoleAndToastsTheServerMessage() {
        // Baseline count of code checks, so the assertion below can show exactly one new check
        // even after earlier tests in the run.
        int checks = StandIn.recorded("/ralsatec/kf/bind_code").size();
        copyAndResume(StandIn.url("/kf/rolebind?game_id=42&code=RB7001")); // another game's link: not checked

        copyAndResume(StandIn.url("/kf/rolebind?game_id=1001&code=RB7001"));
        await(() -> ShadowDialog.getLatestDialog() instanceof BindRoleTipDialog);
        BindRoleTipDialog tip = (BindRoleTipDialog) ShadowDialog.getLatestDialog();
        assertEquals("工单 7001 绑定角色", ((TextView) tip.findViewById(R.id.hu_auth_title)).getText().toString());
        AuthRoleDialog dialog = sureThenChoose(0);
        GridView grid = dialog.findViewById(R.id.gv_auth_role_list);
        assertEquals(2, grid.getAdapter().getCount()); // the ticket's limit: the first two reported, shown Ann, Bob
        // Row 0 is Ann, so the toast names her, and the event sent carries her role id r7 with the
        // ticket data kft-7001.
        awaitToast("已绑定角色 Ann");
        JSONArray events = StandIn.recorded("/ralsatec/kf/event");
        JSONObject sent = events.getJSONObject(events.size() - 1).getJSONObject("params");
        assertEquals("kf_ticket_role", sent.getString("event"));
        assertEquals("kft-7001", sent.getString("data"));
        assertEquals("r7", sent.getString("role_id"));
        assertEquals(checks + 1, StandIn.recorded("/ralsatec/kf/bind_code").size());
        // Lets delayed main-thread work run so the dialog's timed close happens.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void innerWebClipOpensItsPageOnceAndNotAgainOnALaterResume() throws InterruptedException {
        copyAndResume(PREFIX + "//openInnerWebImm?data=notice");
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(BrowserActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // A second clip, here a plain StandIn url on a later resume, must start nothing; the sleep
        // plus idle gives any background read time to post an activity start.
        copyAndResume(StandIn.url("/news"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(game).peekNextStartedActivity());
        // Resets the shared progress dialog reference left behind by opening the page, so later
        // tests do not reuse it.
        CommonUtils.progressDialog = null;
    }

    @Test
    public void h5BindClipBindsItsTokenOnceAndTheServerRefusesAnotherRole() {
        copyAndResume(PREFIX + "//h5bind?data=kft-h5-01&game_id=1001&game_name=Hero");
        await(() -> ShadowDialog.getLatestDialog() instanceof BindRoleTipDialog);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hu_bind_content)).getText().toString().contains("《Hero》"));
        // Row 2 of the three reported roles is Bob, the oldest report.
        sureThenChoose(2);
        awaitToast("已绑定角色 Bob");

        // The same token is clipped again: the tip and role dialog appear again, but choosing Ann
        // is refused with a toast and the role dialog stays open.
        copyAndResume(PREFIX + "//h5bind?data=kft-h5-01&game_id=1001&game_name=Hero");
        AuthRoleDialog dialog = sureThenChoose(0);
        awaitToast("工单已绑定其他角色");
        assertTrue(dialog.isShowing());
    }
}

/*
 * Walks through the consent dialogs shown by RalsaTec and AgreementHelper: the privacy protocol,
 * the permission list and the network tip, plus the loading spinner that CommonUtils keeps in a
 * static field. Each step clicks a view by id and idles the main looper, so the next dialog is
 * showing before ShadowDialog.getLatestDialog reads it. Outcomes are checked through versions and
 * flags written to PrefsUtils, and through the protocol, splash-stop and result listeners, which
 * log into heard.
 */
package com.ralsatec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.utils.CommonUtils;
import com.ralsatec.utils.PrefsUtils;
import com.zenlemex.hero.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ConsentDialogsTest {
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The protocol listener fires when the whole consent flow finishes; the tests expect heard
        // to be still empty after the privacy step.
        RalsaTec.getInstance().setProtocolListener(() -> heard.add("agree"));
    }

    /**
     * Idles first because dialogs are shown through posted work; returns the most recent dialog,
     * which may already be dismissed.
     */
    private Dialog top() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsConsentThenPermissionListAndAgreeingLetsTheGameStart() {
        RalsaTec.getInstance().onCreate(activity);
        Dialog privacy = top();
        assertTrue(privacy instanceof PrivacyProtocolDialog && privacy.isShowing());
        String statement = ((TextView) privacy.findViewById(R.id.hu_agreement_statement)).getText().toString();
        assertTrue(statement, statement.contains("《用户协议》、《隐私政策》"));

        // Agreeing stores protocol_version 1 and moves on to the permission list instead of ending
        // the consent.
        click(privacy, R.id.hu_btn_agree);
        assertFalse(privacy.isShowing());
        assertEquals("1", PrefsUtils.get(activity, "protocol_version", ""));
        Dialog permission = top();
        assertTrue(permission instanceof PermissionDialog);
        assertTrue(heard.isEmpty());
        ListView list = permission.findViewById(R.id.hu_list_view);
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        // Starts past the header rows; each row holds two cells, so three permissions fill two
        // rows and the last cell is blank, giving four labels.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            for (int id : new int[]{R.id.hu_perm_layout_first, R.id.hu_perm_layout_second}) {
                ViewGroup cell = row.findViewById(id);
                shown.add(((TextView) cell.getChildAt(0)).getText().toString());
            }
        }
        assertEquals(List.of("存储", "网络", "设备信息", ""), shown);

        click(permission, R.id.hu_btn_agree);
        assertFalse(permission.isShowing());
        assertEquals(List.of("agree"), heard);
        assertEquals("1", PrefsUtils.get(activity, "permission_version", ""));
        // protocol_agreed is expected to be true once the permission list has been agreed as well.
        assertEquals(true, PrefsUtils.get(activity, "protocol_agreed", false));
    }

    @Test
    public void withoutPermissionSwitchAgreeEndsTheConsentAndLinksOpenTheirPage() {
        // With perm_switch false, the privacy dialog alone is the consent, and the splash-stop
        // listener is told when it ends.
        AgreementHelper.showDialog(activity, PrivacyProtocolDialog.class, AgreementHelper.newParamBuilder()
                .add("pdg_activity", activity).add("perm_switch", false)
                .add("spls_listener", (com.ralsatec.listener.ISplashStopListener) () -> heard.add("stop")));
        Dialog privacy = top();
        TextView statement = privacy.findViewById(R.id.hu_agreement_statement);
        // Finds the link span for the privacy page among the statement's clickable spans and
        // clicks it directly.
        for (PrivacyProtocolDialog.ProtocolLinkSpan link : ((Spanned) statement.getText())
                .getSpans(0, statement.length(), PrivacyProtocolDialog.ProtocolLinkSpan.class)) {
            if (link.url.endsWith("/privacy")) {
                link.onClick(statement);
            }
        }
        Dialog page = top();
        assertTrue(page instanceof ProtocolWebDialog);
        // The page URL is the StandIn host plus /ralsatec/protocol/privacy.
        assertEquals(StandIn.url("/ralsatec/protocol/privacy"),
                org.robolectric.Shadows.shadowOf((WebView) page.findViewById(R.id.hu_protocol_web)).getLastLoadedUrl());
        ((ProtocolWebDialog) page).dismissDialog();
        // Closing the page returns to the privacy dialog, which is still showing.
        assertTrue(privacy.isShowing());

        click(privacy, R.id.hu_btn_agree);
        assertFalse(privacy.isShowing());
        assertEquals(List.of("stop"), heard);
        assertEquals("1", PrefsUtils.get(activity, "protocol_version", ""));
    }

    @Test
    public void refusingClearsTheAgreedFlagAndAsksFirstAndContinueReadingKeepsTheConsent() {
        // Set beforehand to show that refusing writes false back.
        PrefsUtils.put(activity, "protocol_agreed", true);
        RalsaTec.getInstance().showProtocolDialog(activity);
        Dialog privacy = top();
        click(privacy, R.id.hu_btn_refuse);
        assertEquals(false, PrefsUtils.get(activity, "protocol_agreed", true));
        AlertDialog ask = (AlertDialog) top();
        assertTrue(ask.isShowing());
        // The positive button continues reading: the ask closes, the privacy dialog stays and no
        // listener fires.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertTrue(privacy.isShowing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void networkTipAgreeTellsTheChannelAndTheResultListener() {
        AgreementHelper.showDialog(activity, NetworkTipDialog.class, AgreementHelper.newParamBuilder()
                .add("result_listener", (IResultListener) result -> heard.add("ret:" + result)));
        Dialog tip = top();
        assertEquals("点击“同意”允许游戏连接网络。\n点击“拒绝”将退出游戏。",
                ((TextView) tip.findViewById(R.id.hu_text_content_four)).getText().toString());
        click(tip, R.id.hu_btn_agree);
        assertFalse(tip.isShowing());
        // On agree, the result listener receives an empty string.
        assertEquals(List.of("ret:"), heard);
        assertEquals(true, PrefsUtils.get(activity, "network_tip_agreed", false));
    }

    @Test
    public void spinnerShowsSpinsAndGoes() {
        CommonUtils.showDialog(activity);
        LoadingDialog loading = CommonUtils.progressDialog;
        assertTrue(loading.isShowing());
        // Lets the delayed start of the spin animation run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(loading.loadingIcon.getAnimation());
        CommonUtils.dismissDialog();
        assertFalse(loading.isShowing());
        // Dismissing also clears the icon's animation.
        assertEquals(null, loading.loadingIcon.getAnimation());
    }

    @Test
    public void spinnerAfterItsActivityIsGoneShowsOnTheNextOne() {
        // Clears any spinner left over from another test, so the first show creates one on the
        // first activity.
        CommonUtils.progressDialog = null;
        org.robolectric.android.controller.ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        CommonUtils.showDialog(first.get());
        CommonUtils.dismissDialog();
        // The first activity is destroyed while the spinner still refers to it; the next show is
        // expected to build one on the live activity, as the context check shows.
        first.pause().stop().destroy();
        CommonUtils.showDialog(activity);
        assertEquals(activity, CommonUtils.progressDialog.context);
        assertTrue(CommonUtils.progressDialog.isShowing());
        CommonUtils.dismissDialog();
    }
}

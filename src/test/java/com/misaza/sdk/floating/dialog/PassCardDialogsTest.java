/*
 * Drives the pass card dialogs end to end against the StandIn server. Each test starts from
 * Screens.start with its own token and opens a dialog the way the SDK, the login hand-off or the
 * menu would. It then types into fields and clicks buttons, and checks which dialog is on top,
 * what it shows, and which toasts, clipboard text and browser intents follow. requestCode and
 * enterCode play the user filling the bind form, reading the texted code back from the server.
 * tearDown closes every dialog and destroys the floating manager so that nothing carries into the
 * next test.
 */
package com.misaza.sdk.floating.dialog;

import static com.misaza.sdk.floating.Screens.await;
import static com.misaza.sdk.floating.Screens.awaitToast;
import static com.misaza.sdk.floating.Screens.click;
import static com.misaza.sdk.floating.Screens.sentCode;
import static com.misaza.sdk.floating.Screens.text;
import static com.misaza.sdk.floating.Screens.top;
import static com.misaza.sdk.floating.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.misaza.sdk.floating.FloatingManager;
import com.misaza.sdk.floating.Screens;
import com.misaza.sdk.floating.core.SdkConfig;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.http.FloatingApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PassCardDialogsTest {
    /**
     * The same URL is handed to loginSucceed and must come back as the data of the browser intent.
     */
    private static final String DOWNLOAD_URL = standin.StandIn.url("/hu/page/download");
    private Activity activity;
    private String token;

    @Before
    public void setUp() throws Exception {
        activity = Screens.start();
        // A unique token gives each test an account with no card bound.
        token = "token-" + System.nanoTime();
    }

    @After
    public void tearDown() {
        DialogManager.closeAllIfPresent(activity);
        FloatingManager.destroy(activity);
    }

    /** Asks for a code for the phone typed in the bind dialog and returns the code texted. */
    private String requestCode(BindPassCardDialog bind, String phone) throws Exception {
        // A null phone leaves the field as the dialog filled it, which the verify step needs
        // because there the field is locked to the bound phone.
        if (phone != null) {
            ((EditText) view(bind, "u_float_phone_number_et")).setText(phone);
        }
        click(view(bind, "u_float_get_verification_code_btn"));
        awaitToast("验证码已发送");
        // The resend countdown runs.
        await(() -> text(view(bind, "u_float_get_verification_code_btn")).matches("5\\d秒后重试"));
        // The code is fetched for whatever number the field holds, so a prefilled phone works as
        // well as a typed one.
        return sentCode(text(view(bind, "u_float_phone_number_et")));
    }

    private void enterCode(BindPassCardDialog bind, String code) {
        ((EditText) view(bind, "u_float_verification_code_et")).setText(code);
        // Only submits; the caller checks what follows, because the next dialog depends on the
        // server's answer.
        click(view(bind, "u_float_bind_pass_card_next_btn"));
    }

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void postLoginPromptCountsDownToTheBindDialogAndBindsThePassCard() throws Exception {
        // As AfterLoginPlugin hands on the login answer.
        FloatingManager.loginSucceed(activity, "账号升级", "请绑定通行证", true, "com.zenlemex.hero.official",
                DOWNLOAD_URL, "Bob", token);
        TipsDialog tips = top(activity, TipsDialog.class);
        assertEquals("请绑定通行证", text(view(tips, "u_float_tips_txt")));
        assertEquals("下载官方版", text(view(tips, "u_float_tips_right_btn")));
        click(view(tips, "u_float_tips_right_btn"));
        // The download button both puts text on the clipboard and opens the download URL in a
        // browser.
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().isEmpty());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(DOWNLOAD_URL, browser.getDataString());

        // The left button leads on to the detail dialog, whose confirm button starts disabled and
        // enables itself when its countdown ends.
        click(view(tips, "u_float_tips_left_btn"));
        PassCardDetailDialog detail = top(activity, PassCardDetailDialog.class);
        assertEquals("Bob", text(view(detail, "u_float_role_info")));
        Button sure = view(detail, "u_float_sure_with_time");
        assertFalse(sure.isEnabled());
        await(sure::isEnabled);
        assertEquals("确定", text(sure));
        click(sure);

        BindPassCardDialog bind = top(activity, BindPassCardDialog.class);
        assertEquals("绑定通行证", text(view(bind, "u_float_toolbar_title")));
        String phone = Screens.phone();
        String code = requestCode(bind, phone);
        // A wrong code: the server's refusal is shown and the form stays.
        enterCode(bind, code.equals("0000") ? "1111" : "0000");
        awaitToast("verification code is wrong");
        // An identity check, so a new bind dialog on top would also fail here.
        assertTrue(DialogManager.topDialog(activity) == bind);
        enterCode(bind, code);

        BindSuccessPage success = top(activity, BindSuccessPage.class);
        assertEquals("Bob", text(view(success, "u_float_success_role_info")));
        // Masked as the first three digits, four stars and the last four; for example, 13934567890
        // shows as 139****7890.
        assertEquals("手机号：" + phone.substring(0, 3) + "****" + phone.substring(7), text(view(success, "u_float_success_phone_number")));
        // A successful bind leaves the SDK marked initialized, with the new phone in floatingInfo.
        assertTrue(SdkConstants.sdkInitialized);
        assertEquals(phone, SdkConstants.floatingInfo.getTel());
        click(view(success, "u_float_success_i_know_btn"));
        assertNull(DialogManager.topDialog(activity));
        assertFalse(bind.isShowing());
        // Closing the bind dialog stops its resend countdown.
        assertNull(field(bind, "countdownTimer"));
    }

    @Test
    public void theDetailCountdownEndsThoughTheMainThreadWasBusyPastItsEnd() throws Exception {
        DialogManager.showDialogWithParams(activity, PassCardDetailDialog.class, DialogManager.newParams().with("role_info", "Bob"));
        Button sure = view(top(activity, PassCardDetailDialog.class), "u_float_sure_with_time");
        // The sleep holds the test thread, so the main looper is not idled for seven seconds,
        // which is past the countdown's end; the button must still finish enabled once the looper
        // runs.
        Thread.sleep(7000);
        await(sure::isEnabled);
        assertEquals("确定", text(sure));
    }

    @Test
    public void menuPromptBindsThenUserCenterRebindsThePassCardToANewPhone() throws Exception {
        // Without a pass card every menu item leads to the bind prompt.
        Screens.openMenu(activity, "6", token, null).performItemClick(null, 0, 0);
        // With no card bound, the first menu item opens this prompt, and its right button opens
        // the bind form.
        TipsDialog prompt = top(activity, TipsDialog.class);
        assertEquals("未绑定通行证", text(view(prompt, "u_float_toolbar_title")));
        click(view(prompt, "u_float_tips_right_btn"));
        BindPassCardDialog bind = top(activity, BindPassCardDialog.class);
        String phone = Screens.phone();
        enterCode(bind, requestCode(bind, phone));

        // Bound from the menu, the result is RebindSuccessPage, not the BindSuccessPage of the
        // login path.
        RebindSuccessPage bound = top(activity, RebindSuccessPage.class);
        assertEquals("通行证绑定成功", text(view(bound, "u_float_re_bind_success")));
        assertEquals("手机号：" + phone, text(view(bound, "u_float_phone_number_txt")));
        click(view(bound, "u_float_rebind_phone_next_btn"));

        UserCenterDialog center = top(activity, UserCenterDialog.class);
        // Waits for the center to show the rebind label before the card number is read from
        // floatingInfo.
        await(() -> text(view(center, "u_float_rebind_pass_card")).equals("换绑通行证"));
        String card = SdkConstants.floatingInfo.getPassNo();
        assertTrue(text(view(center, "u_float_pass_card_id_txt")).endsWith(card));
        assertEquals("登录方式：手机号", text(view(center, "u_float_login_type_txt")));

        // Rebind: the bound phone's code first, then a new phone with its own code.
        click(view(center, "u_float_rebind_pass_card"));
        BindPassCardDialog verify = top(activity, BindPassCardDialog.class);
        assertEquals("验证通行证", text(view(verify, "u_float_toolbar_title")));
        // The verify form is locked to the phone already bound.
        assertFalse(view(verify, "u_float_phone_number_et").isEnabled());
        assertEquals(phone, text(view(verify, "u_float_phone_number_et")));
        enterCode(verify, requestCode(verify, null));

        // Without this wait, top would match the verify form itself, since it is also a
        // BindPassCardDialog.
        await(() -> DialogManager.topDialog(activity) != verify);
        BindPassCardDialog rebind = top(activity, BindPassCardDialog.class);
        assertEquals("换绑通行证", text(view(rebind, "u_float_toolbar_title")));
        String newPhone = Screens.phone();
        enterCode(rebind, requestCode(rebind, newPhone));
        click(view(top(activity, RebindSuccessPage.class), "u_float_rebind_phone_next_btn"));
        top(activity, UserCenterDialog.class);
        await(() -> newPhone.equals(SdkConstants.floatingInfo.getTel()));
        // Rebinding changes only the phone; the card number stays the same.
        assertEquals(card, SdkConstants.floatingInfo.getPassNo());
    }

    @Test
    public void aPhoneWithAPassCardIsConfirmedFirstAndALostServerIsReported() throws Exception {
        String phone = Screens.phone();
        // Binding the phone under another token first means the phone already has a card when this
        // account tries it; the token is then switched back.
        Screens.bindPassCard(activity, "other-" + token, phone);
        SdkConfig.getInstance().setAccessToken(token);
        // As the menu's bind prompt opens it.
        DialogManager.showDialogWithParams(activity, BindPassCardDialog.class, DialogManager.newParams()
                .with("key_dialog_title", "绑定通行证").with("phone_number", ""));
        BindPassCardDialog bind = top(activity, BindPassCardDialog.class);
        enterCode(bind, requestCode(bind, phone));

        // A phone that already has a card leads to a confirmation before this account joins that
        // card.
        TipsDialog exists = top(activity, TipsDialog.class);
        assertEquals("该手机号已有通行证，确定后当前账号将绑定到该通行证", text(view(exists, "u_float_tips_txt")));
        // The server goes away before the confirmation: the failure is shown and the form is back.
        Object client = field(FloatingApi.getInstance(), "requester");
        // Points the requester's serverUrl at port 1 on localhost, where the connection fails, so
        // the confirm request fails and the toast shows the exception text.
        Field url = client.getClass().getDeclaredField("serverUrl");
        url.setAccessible(true);
        url.set(client, "http://127.0.0.1:1/hu");
        try {
            click(view(exists, "u_float_tips_left_btn"));
            await(() -> Screens.toast().contains("Exception"));
        } finally {
            // Runs even if the wait fails, so the unreachable address is not left in place for
            // later tests.
            url.set(client, null);
        }
        // After the failure, the same bind form is back on top.
        assertTrue(top(activity, BindPassCardDialog.class) == bind);
    }
}

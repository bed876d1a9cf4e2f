/*
 * Walks the user center's sub-account and game record pages against the StandIn server.
 * openUserCenter opens the menu for a new token with the test's phone bound on the given channel,
 * clicks the first item, and waits until the center shows the rebind label. Tests then click
 * through pages by view name and inspect the rows each page builds into a LinearLayout. tearDown
 * closes the dialogs, destroys the manager and clears the static channel and switch listeners, so
 * a listener set here never fires in another test.
 */
package com.misaza.sdk.floating.dialog;

import static com.misaza.sdk.floating.Screens.await;
import static com.misaza.sdk.floating.Screens.awaitToast;
import static com.misaza.sdk.floating.Screens.click;
import static com.misaza.sdk.floating.Screens.text;
import static com.misaza.sdk.floating.Screens.top;
import static com.misaza.sdk.floating.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.misaza.sdk.floating.FloatingManager;
import com.misaza.sdk.floating.Screens;
import com.misaza.sdk.floating.core.SdkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogTest {
    private Activity activity;
    private String phone;

    @Before
    public void setUp() throws Exception {
        activity = Screens.start();
        // A phone of its own per test, so no earlier bind already owns it.
        phone = Screens.phone();
    }

    @After
    public void tearDown() {
        DialogManager.closeAllIfPresent(activity);
        FloatingManager.destroy(activity);
        FloatingManager.setChannelInfoListener(null);
        FloatingManager.setSwitchSubAccountListener(null);
    }

    /** The menu's "pcenter" item, for an account with a pass card on the channel. */
    private UserCenterDialog openUserCenter(String channelId) throws Exception {
        // With a card bound, the first menu item opens the user center directly instead of the
        // bind prompt.
        Screens.openMenu(activity, channelId, "token-" + System.nanoTime(), phone).performItemClick(null, 0, 0);
        UserCenterDialog center = top(activity, UserCenterDialog.class);
        await(() -> text(view(center, "u_float_rebind_pass_card")).equals("换绑通行证"));
        return center;
    }

    /** The account rows that the dialog built under the container (spacers and buttons left out). */
    private static List<LinearLayout> rows(LinearLayout container) {
        // Only LinearLayout children count as rows; children of any other type are skipped.
        List<LinearLayout> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof LinearLayout) {
                rows.add((LinearLayout) container.getChildAt(i));
            }
        }
        return rows;
    }

    @Test
    public void subAccountsAreCreatedAndTheSwitchGoesToTheChannelListener() throws Exception {
        // Holds what the listener receives, in order: the target flag as text, then channel id,
        // channel name and third channel id.
        String[] switched = new String[4];
        FloatingManager.setChannelInfoListener((target, channelId, channelName, thirdChannelId) -> {
            switched[0] = String.valueOf(target);
            switched[1] = channelId;
            switched[2] = channelName;
            switched[3] = thirdChannelId;
        });
        UserCenterDialog center = openUserCenter("18");
        String card = SdkConstants.floatingInfo.getPassNo();

        click(view(center, "u_float_sub_account_layout"));
        SubAccountManagePage manage = top(activity, SubAccountManagePage.class);
        LinearLayout list = view(manage, "u_float_sub_account_ll");
        // With no sub-accounts yet, the list loads a single row.
        await(() -> rows(list).size() == 1);
        // The account itself, marked as logged in.
        assertEquals(card, text(rows(list).get(0).getChildAt(1)));
        assertEquals(3, rows(list).get(0).getChildCount());

        click(view(manage, "u_float_create_sub_account"));
        CreateSubAccountPage create = top(activity, CreateSubAccountPage.class);
        EditText name = view(create, "u_float_input_account_et");
        name.setText("abc");
        click(view(create, "u_float_input_account_sure_btn"));
        // A three-letter name is refused with the length toast, while the eight-letter player02 is
        // accepted.
        awaitToast("请输入6-16位小号名称");
        name.setText("player02");
        click(view(create, "u_float_input_account_sure_btn"));
        awaitToast("小号创建成功");
        // Back on the list, which loads again.
        assertTrue(top(activity, SubAccountManagePage.class) == manage);
        // The list reloads after creation and places the new sub-account second.
        await(() -> rows(list).size() == 2);
        assertEquals("player02", text(rows(list).get(1).getChildAt(1)));

        click(view(manage, "u_float_toolbar_back"));
        assertTrue(top(activity, UserCenterDialog.class) == center);
        click(view(center, "u_float_account_layout"));
        SwitchAccountDialog switcher = top(activity, SwitchAccountDialog.class);
        LinearLayout accounts = view(switcher, "u_float_role_list");
        await(() -> rows(accounts).size() == 2);
        // Confirming without choosing another row targets the account currently logged in, which
        // is refused.
        click(view(switcher, "u_float_sure_btn"));
        awaitToast("不能切换当前登录的小号");

        click(rows(accounts).get(1));
        // Selection is single: the clicked row's fourth child becomes visible and the other row's
        // is gone.
        assertEquals(View.VISIBLE, rows(accounts).get(1).getChildAt(3).getVisibility());
        assertEquals(View.GONE, rows(accounts).get(0).getChildAt(3).getVisibility());
        click(view(switcher, "u_float_sure_btn"));
        await(() -> switched[0] != null);
        // The sub-account was made on this channel, so the plugin logs in again on it.
        assertEquals("true", switched[0]);
        // The channel values are those openMenu passed to init: channel 18, name uc and third
        // channel 3.
        assertEquals("18", switched[1]);
        assertEquals("uc", switched[2]);
        assertEquals("3", switched[3]);
        // A successful switch closes every dialog.
        assertNull(DialogManager.topDialog(activity));
    }

    @Test
    public void gameRecordsListTheGamesPlayedAndOpenThem() throws Exception {
        UserCenterDialog center = openUserCenter("6");
        click(view(center, "u_float_game_record_layout"));
        GameRecordListPage records = top(activity, GameRecordListPage.class);
        LinearLayout list = view(records, "u_float_game_record");
        // One record is expected, for product 1001, which openMenu passed to init.
        await(() -> list.getChildCount() == 1);
        LinearLayout row = (LinearLayout) list.getChildAt(0);
        // In a record row, child 1 holds the game name and then the play time, child 2 opens the
        // game page, and child 3 opens the detail page.
        LinearLayout names = (LinearLayout) row.getChildAt(1);
        assertEquals("游戏1001", text(names.getChildAt(0)));
        String gameUrl = standin.StandIn.url("/hu/page/game/1001");
        click(row.getChildAt(2));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(gameUrl, browser.getDataString());

        click(row.getChildAt(3));
        GameRecordDetailPage detail = top(activity, GameRecordDetailPage.class);
        assertEquals("游戏1001", text(view(detail, "u_float_game_record_detail_game_name")));
        // The detail page shows the same time text as the list row.
        assertEquals(text(names.getChildAt(1)), text(view(detail, "u_float_game_record_detail_game_time")));
        LinearLayout subs = view(detail, "u_float_game_record_detail_sub_account_list");
        // The detail page loads its sub-account list on its own, after it opens.
        await(() -> subs.getChildCount() == 1);
        click(view(detail, "u_float_game_record_detail_open_game"));
        assertEquals(gameUrl, shadowOf(activity).getNextStartedActivity().getDataString());

        // Opened without a record, the page still lists the sub-accounts.
        DialogManager.showDialog(activity, GameRecordDetailPage.class);
        GameRecordDetailPage bare = top(activity, GameRecordDetailPage.class);
        LinearLayout bareSubs = view(bare, "u_float_game_record_detail_sub_account_list");
        await(() -> bareSubs.getChildCount() == 1);
    }
}

/*
 * Drives the gift screens end to end under Robolectric. The floating menu from Screens.openMenu
 * shows a red dot on its gift item while gifts remain to claim. A click on that item starts
 * GiftActivity, whose claim list and my-gift list fill asynchronously, and a claim row starts
 * GiftDetailActivity for a result. The test claims the first gift on the detail screen and feeds
 * RESULT_OK back so both lists reload, then checks row reuse, the my-gift tab and clipboard copy.
 * Finally it claims the second gift from its row and waits for the menu dot to go.
 */
package com.misaza.sdk.floating.view.activity;

import static com.misaza.sdk.floating.Screens.await;
import static com.misaza.sdk.floating.Screens.awaitToast;
import static com.misaza.sdk.floating.Screens.click;
import static com.misaza.sdk.floating.Screens.redDot;
import static com.misaza.sdk.floating.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.misaza.sdk.floating.FloatingManager;
import com.misaza.sdk.floating.Screens;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.model.GiftCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {
    /**
     * Host activity from Screens.start, rebuilt before each test; tearDown hands it to
     * FloatingManager.destroy so floating state does not carry into the next test.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Screens.start();
    }

    @After
    public void tearDown() {
        FloatingManager.destroy(activity);
    }

    /**
     * Looks a view up by its resource name through ResourceUtil.getViewId, so no generated R ids
     * are needed; the result is cast to whatever view type the caller assigns it to.
     */
    private static <T extends View> T find(Activity screen, String name) {
        return screen.findViewById(ResourceUtil.getViewId(screen, name));
    }

    /**
     * Builds a fresh row from the adapter with no view to recycle, so it reflects the adapter's
     * current data rather than what is laid out on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void giftsAreClaimedTheirCodesCopiedAndTheMenuDotGoes() throws Exception {
        GridView menu = Screens.openMenu(activity, "6", "token-" + System.nanoTime(), Screens.phone());
        // The pass number is read once the menu is open, and the detail screen must show it after
        // its account label.
        String card = SdkConstants.floatingInfo.getPassNo();
        // Two gifts to claim: the gift item carries a red dot.
        await(() -> redDot(menu, 1) == View.VISIBLE);
        // Position 1 is the gift item whose dot was just checked; Robolectric only records the
        // start, so the next started intent is built into a GiftActivity by hand.
        menu.performItemClick(null, 1, 1);
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView giftList = find(gifts, "u_float_lv_get_gift");
        ListView myGiftList = find(gifts, "u_float_lv_my_gift");
        // My-gift list starts empty, which is why its no-gift view is the one visible while the
        // claim list holds two gifts with enabled claim buttons.
        await(() -> giftList.getCount() == 2 && myGiftList.getAdapter() != null);
        assertEquals(View.VISIBLE, find(gifts, "u_float_ll_my_gift_no_gift").getVisibility());
        assertTrue(row(giftList, 0).findViewById(ResourceUtil.getViewId(gifts, "u_float_get_gift_item_btn")).isEnabled());

        // The first gift through its detail screen.
        giftList.performItemClick(null, 0, 0);
        // The detail screen is started for a result, and its intent carries the GiftCode under
        // gift_info.
        Intent detailIntent = shadowOf(gifts).getNextStartedActivityForResult().intent;
        assertEquals("g1", ((GiftCode) detailIntent.getSerializableExtra("gift_info")).getGiftId());
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, detailIntent).setup().get();
        assertEquals("账号ID：" + card, text(find(detail, "u_float_account")));
        click(find(detail, "u_float_btn_gift_detail_copy_activation_code"));
        awaitToast("领取成功");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The code follows a fixed label, stripped by the label's length; for gift g1 the bare
        // code must start with G1-.
        String code = text(find(detail, "u_float_txt_gift_detail_activation_code")).substring("激活码：".length());
        assertTrue(code.startsWith("G1-"));
        // The second click comes at once after the claim: its time is brought to now, however busy the machine.
        Field claimed = GiftDetailActivity.class.getDeclaredField("lastCopyTime");
        claimed.setAccessible(true);
        assertTrue(claimed.getLong(detail) > 0);
        claimed.setLong(detail, System.currentTimeMillis());
        click(find(detail, "u_float_btn_gift_detail_copy_activation_code"));
        awaitToast("操作过于频繁，请稍后再试");
        // The back button finishes the detail screen itself; the claim had already set its result
        // to RESULT_OK.
        click(find(detail, "u_float_gift_detail_back"));
        assertTrue(detail.isFinishing());

        // Back with RESULT_OK, both lists load again: the code is among my gifts and copies.
        shadowOf(gifts).receiveResult(detailIntent, Activity.RESULT_OK, null);
        await(() -> myGiftList.getCount() == 1);
        // The claimed gift on a row that last showed one still to claim: its button is off.
        await(() -> ((GiftCode) giftList.getItemAtPosition(0)).getMyClaimed() == 1);
        // Row 1 was built for the still-unclaimed second gift; passing it as the convert view for
        // position 0 checks that the adapter resets the button's enabled state instead of keeping
        // the old row's.
        View reused = giftList.getAdapter().getView(0, row(giftList, 1), giftList);
        assertFalse(reused.findViewById(ResourceUtil.getViewId(gifts, "u_float_get_gift_item_btn")).isEnabled());
        ((RadioButton) find(gifts, "u_float_rb_my_gift")).setChecked(true);
        assertEquals(View.VISIBLE, find(gifts, "u_float_ll_my_gift").getVisibility());
        assertEquals(View.GONE, find(gifts, "u_float_ll_get_gift").getVisibility());
        View mine = row(myGiftList, 0);
        assertEquals(code, text(mine.findViewById(ResourceUtil.getViewId(gifts, "u_float_txt_activation_code"))));
        click(mine.findViewById(ResourceUtil.getViewId(gifts, "u_float_my_gift_copy_activation_code")));
        awaitToast("激活码已复制");
        // The clipboard must hold exactly the code, with no label.
        assertEquals(code, ((ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // The second gift from its row: none is left to claim and the menu's dot goes.
        click(row(giftList, 1).findViewById(ResourceUtil.getViewId(gifts, "u_float_get_gift_item_btn")));
        awaitToast("领取成功");
        await(() -> myGiftList.getCount() == 2 && redDot(menu, 1) == View.GONE);
    }
}

/*
 * Drives OaidUtils and ChannelMsgUtils through fresh singletons. start clears OaidUtils.instance,
 * adds the listeners, then builds an activity and calls RalsaTec init, which fetches the OAID. The
 * device OAID is set through MdidSdkHelper per test and cleared in tearDown. await runs the main
 * looper until heard reaches the expected count, then requires exactly that count, so a repeated
 * delivery also fails.
 */
package com.ralsatec.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.ralsatec.RalsaTec;
import com.ralsatec.listener.IChannelMsgListener;
import com.ralsatec.listener.IOaidListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** The OAID from RalsaTec's start through the oaid plugin and the MSA stand-in, and the channel message fan-out. */
@RunWith(RobolectricTestRunner.class)
public class OaidUtilsTest {
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        MdidSdkHelper.setDeviceOaid(null);
    }

    private void await(int count) {
        for (int i = 0; i < 1000 && heard.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The message shows what was heard when the count is wrong.
        assertEquals(heard.toString(), count, heard.size());
    }

    /** A fresh start of the app: RalsaTec's init fetches the OAID for the listeners added before. */
    private void start(IOaidListener... listeners) {
        // Dropping the instance makes each start act as a fresh launch, but the shared-preferences
        // cache stays across starts within the test.
        OaidUtils.instance = null;
        for (IOaidListener listener : listeners) {
            OaidUtils.getInstance().addListener(listener);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RalsaTec.getInstance().init(activity, "pc-1", "pk-1");
    }

    @Test
    public void theOaidReachesEachListenerOnceAndComesFromTheCacheAfter() {
        StandIn.start();
        IOaidListener first = oaid -> heard.add("first " + oaid);
        MdidSdkHelper.setDeviceOaid("5e1d2c3b-aaaa-4bbb-8ccc-0123456789ab");
        // The same listener added twice is called only once.
        start(first, first);
        await(1);
        assertEquals("first 5e1d2c3b-aaaa-4bbb-8ccc-0123456789ab", heard.get(0));
        // The fetched value is cached in the g_hu_sp preferences under hu_oaid.
        assertEquals("5e1d2c3b-aaaa-4bbb-8ccc-0123456789ab", RuntimeEnvironment.getApplication()
                .getSharedPreferences("g_hu_sp", Context.MODE_PRIVATE).getString("hu_oaid", null));
        // A listener added after the fetch still receives the known value.
        OaidUtils.getInstance().addListener(oaid -> heard.add("late " + oaid));
        await(2);
        assertEquals("late 5e1d2c3b-aaaa-4bbb-8ccc-0123456789ab", heard.get(1));

        // The device now reports a different OAID, yet the next start delivers the cached one.
        MdidSdkHelper.setDeviceOaid("77777777-0000-4000-8000-000000000001");
        start(oaid -> heard.add("next start " + oaid));
        await(3);
        assertEquals("next start 5e1d2c3b-aaaa-4bbb-8ccc-0123456789ab", heard.get(2));
    }

    @Test
    public void theChannelMessageReachesEachListenerOnce() {
        ChannelMsgUtils.instance = null;
        ChannelMsgUtils utils = ChannelMsgUtils.getInstance();
        IChannelMsgListener first = msg -> heard.add("first " + msg);
        utils.addListener(first);
        utils.addListener(first);
        // The second startFetch delivers nothing, and the listener added later receives the first
        // message. The assertion runs immediately, so delivery here does not wait on the looper.
        utils.startFetch("welcome");
        utils.startFetch("again");
        utils.addListener(msg -> heard.add("late " + msg));
        assertEquals("[first welcome, late welcome]", heard.toString());
    }
}

package com.ralsatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsatec.RalsaTecApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {

    @Test
    public void theAppStartRunsTheOaidPluginRegisteredByItsManager() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RalsaTecApplication);
        boolean ran = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("plugin.oaid25")) {
            ran |= item.msg.startsWith("call ApplicationCreatePlugin, context = ");
        }
        assertTrue(ran);
    }

    @Test
    public void aFailingPluginDoesNotStopTheOthers() {
        final List<Object> got = new ArrayList<>();
        PluginUtils utils = PluginUtils.getInstance();
        utils.addPlugin(PluginNode.BEFORE_CHANNEL_PAY, args -> {
            throw new IllegalStateException("broken");
        });
        utils.addPlugin(PluginNode.BEFORE_CHANNEL_PAY, args -> got.add(args[1]));
        utils.invokePlugin(PluginNode.BEFORE_CHANNEL_PAY, "activity", "order");
        assertEquals(1, got.size());
        assertEquals("order", got.get(0));
    }
}

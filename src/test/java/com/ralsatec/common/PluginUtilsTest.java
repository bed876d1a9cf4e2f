/*
 * Checks that the Robolectric test application is a RalsaTecApplication and that its start ran the
 * plugin logging under the tag plugin.oaid25, by scanning the captured log for the
 * ApplicationCreatePlugin call message.
 */
package com.ralsatec.common;

import static org.junit.Assert.assertTrue;

import com.ralsatec.RalsaTecApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {

    @Test
    public void theAppStartRunsTheOaidPluginRegisteredByItsManager() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RalsaTecApplication);
        boolean ran = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("plugin.oaid25")) {
            // The context in the message varies, so only the prefix is matched, and one matching
            // entry is enough.
            ran |= item.msg.startsWith("call ApplicationCreatePlugin, context = ");
        }
        assertTrue(ran);
    }
}

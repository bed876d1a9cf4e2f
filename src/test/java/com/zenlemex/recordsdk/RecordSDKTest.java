/*
 * Checks that RecordSDK reports a refused session as a failed init. The listener writes "success"
 * or "fail <message>" into heard, along with any server bean changes.
 */
package com.zenlemex.recordsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenlemex.bean.ServerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RecordSDKTest {
    /**
     * A new list for every test; the listener and waitForAnswer share it.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).get();
        RecordSDK.getInstance().setOnInitListener(new RecordSDK.OnInitListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
                // The server bean listener is attached only after a successful init, so failed
                // inits record only their failure.
                RecordSDK.getInstance().setOnServerBeanListener(new RecordSDK.OnServerBeanListener() {
                    @Override
                    public void onChange(ServerBean serverBean) {
                        heard.add(serverBean.toString());
                    }
                });
            }

            @Override
            public void onFail(String message) {
                heard.add("fail " + message);
            }
        });
    }

    private void waitForAnswer(int count) throws InterruptedException {
        // Tries up to 100 times at 50 ms each (about 5 s), idling the main looper so callbacks
        // posted there run.
        for (int i = 0; i < 100 && heard.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aRefusedSessionIsAFailedInit() throws Exception {
        RecordSDK.getInstance().init(activity, "uc", "", "100");
        waitForAnswer(1);

        // Exactly one entry: the failure, with no "success" before it.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("fail channelId"));
    }
}

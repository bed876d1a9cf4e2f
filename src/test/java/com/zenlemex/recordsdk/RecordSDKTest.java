package com.zenlemex.recordsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
        for (int i = 0; i < 100 && heard.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void initOpensASessionHandsOnItsServerBeanAndRecordsActionsInIt() throws Exception {
        RecordSDK.getInstance().init(activity, "uc", "9", "100");
        waitForAnswer(2);

        assertEquals("success", heard.get(0));
        String sessionId = JSON.parseObject(heard.get(1)).getString("sessionId");
        assertNotNull(sessionId);

        RecordSDK.getInstance().updataAdsJson("{\"ad\":\"x\"}");
        RecordSDK.getInstance().toRecordActionByJson("{\"event\":\"level_up\",\"level\":\"12\"}");
        JSONObject taken = null;
        for (int i = 0; i < 100 && taken == null; i++) {
            for (Object one : StandIn.recorded("/record/action")) {
                JSONObject body = JSON.parseObject(((JSONObject) one).getString("body"));
                if (sessionId.equals(body.getString("sessionId")) && "level_up".equals(body.getJSONObject("action").getString("event"))) {
                    taken = body;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(taken);
        assertEquals("{\"ad\":\"x\"}", taken.getString("adsJson"));
        assertEquals("9", taken.getJSONObject("client").getString("channelId"));
    }

    @Test
    public void aRefusedSessionIsAFailedInit() throws Exception {
        RecordSDK.getInstance().init(activity, "uc", "", "100");
        waitForAnswer(1);

        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("fail channelId"));
    }
}

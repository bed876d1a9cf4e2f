package com.ralsatec.analyze;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsGoToTheDataServerSetting() throws InterruptedException {
        StandIn.start();
        int before = StandIn.recorded("/data/event").size();
        Analytics.trackProtocolChoice(RuntimeEnvironment.getApplication(), "1");
        JSONArray sent = StandIn.recorded("/data/event");
        for (int i = 0; i < 200 && sent.size() == before; i++) {
            Thread.sleep(20);
            sent = StandIn.recorded("/data/event");
        }
        JSONObject params = sent.getJSONObject(sent.size() - 1).getJSONObject("params");
        assertEquals("protocol_choice", params.getString("event"));
        assertEquals("1", params.getString("choice"));
        assertEquals("9", params.getString("channel_id"));
    }
}

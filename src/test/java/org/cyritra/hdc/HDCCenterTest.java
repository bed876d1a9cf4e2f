package org.cyritra.hdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HDCCenterTest {

    @Test
    public void playerLoginIsCommittedWithThePlayersIdsToTheEventServer() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        HDCCenter.setGameId(163);
        HDCCenter.setKey("k");
        HDCCenter.setChannelId("85");
        HDCCenter.init(app);
        HDCCenter.setGameServerId(7);
        HDCCenter.setThirdUserId("abc");
        HDCCenter.setGameUserId("7_abc");

        HDCCenter.playerLogin().setGameUserId("7_abc").setRole("4242", "Bob").setLevel(3).setVipLevel(1).commit(app);

        JSONObject taken = null;
        for (int i = 0; i < 100 && taken == null; i++) {
            for (Object one : StandIn.recorded("/hdc/event")) {
                JSONObject request = (JSONObject) one;
                if (request.getString("body").contains("\"4242\"")) {
                    taken = request;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(taken);
        JSONObject event = JSON.parseObject(taken.getString("body"));
        assertEquals("playerLogin", event.getString("event"));
        assertEquals("Bob", event.getString("roleName"));
        assertEquals(163, event.getIntValue("gameId"));
        assertEquals("85", event.getString("channelId"));
        assertEquals(7, event.getIntValue("gameServerId"));
        assertEquals("abc", event.getString("thirdUserId"));
        assertEquals("7_abc", event.getString("gameUserId"));
        assertFalse(taken.getJSONObject("params").getString("sign").isEmpty());
    }
}

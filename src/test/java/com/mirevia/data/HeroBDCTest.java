/*
 * Tests HeroBDC's event reporting end to end. Each test resets the SDK, builds an activity and
 * inits, then takes a mark, calls the API and reads back the posted events with awaitEvents. The
 * checks cover the self events sent on init and how event properties merge with public attributes.
 * They also cover which names and keys are dropped, and the account fields around login and
 * logout.
 */
package com.mirevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HeroBDCTest {
    private Activity activity;
    private HeroBDC bdc;

    @Before
    public void setUp() throws Exception {
        // The reset must come before getInstance so that bdc is the new instance.
        BdcTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bdc = HeroBDC.getInstance();
    }

    @Test
    public void initSendsSelfEventsToTheEndpoint() throws Exception {
        // The mark is taken before init, so the events init itself posts are counted.
        int mark = BdcTestSupport.mark();
        bdc.setChannelInfo("ch7", "app7", "img7");
        assertEquals("success", BdcTestSupport.init(activity));

        Map<String, JSONObject> events = BdcTestSupport.awaitEvents(mark, "channel_info", "sdk_init_success", "device_info", "app_install");
        assertTrue(events.keySet().toString(), events.keySet().containsAll(List.of("channel_info", "sdk_init_success", "device_info", "app_install")));
        JSONObject init = events.get("sdk_init_success");
        assertEquals("hero", init.getString("#appkey"));
        // The device id in the event is the one the instance reports.
        assertEquals(bdc.getDeviceId(), init.getString("#device_id"));
        assertEquals("ch7", init.getJSONObject("properties").getString("#channel_id"));
        // The post at index mark is the first one after the mark; its path names the hero_client
        // logstore, and its project param is "hero".
        JSONObject post = StandIn.recorded("/bdc/").getJSONObject(mark);
        assertEquals("/bdc/logstores/hero_client/track", post.getString("path"));
        assertEquals("hero", post.getJSONObject("params").getString("project"));
    }

    @Test
    public void trackedEventCarriesItsPropertiesAndThePublicAttributes() throws Exception {
        assertEquals("success", BdcTestSupport.init(activity));
        // The event's own "item" must win over this attribute's "shadowed", while vip_level 3 is
        // merged in.
        bdc.setPublicAttributeValue("{\"vip_level\":3,\"item\":\"shadowed\"}");
        int mark = BdcTestSupport.mark();
        Map<String, Object> properties = new HashMap<>();
        properties.put("item", "sword");
        properties.put("#amount", 6);
        properties.put("#unit", "CNY");
        bdc.uploadTrackLog("shop_buy", properties);
        // Cleared before the wait, yet the assertions below still expect vip_level, so the
        // attributes are taken when uploadTrackLog is called.
        bdc.clearPublicAttribute();

        JSONObject props = BdcTestSupport.awaitEvents(mark, "shop_buy").get("shop_buy").getJSONObject("properties");
        assertEquals("sword", props.getString("item"));
        assertEquals(6, props.getIntValue("#amount"));
        assertEquals("CNY", props.getString("#unit"));
        assertEquals(3, props.getIntValue("vip_level"));
        // #sdk_type is added by the SDK, not by the caller.
        assertEquals("android", props.getString("#sdk_type"));
    }

    @Test
    public void badEventNamesAndEmptyKeysAreDropped() throws Exception {
        assertEquals("success", BdcTestSupport.init(activity));
        Map<String, Object> attribute = new HashMap<>();
        attribute.put("", "lost");
        attribute.put("server_id", 12);
        bdc.setPublicAttribute(attribute);
        int mark = BdcTestSupport.mark();
        // The test expects neither "Level-Up" nor the one-letter "l" to be posted, while
        // "level_up" is.
        bdc.uploadTrackLog("Level-Up", null);
        bdc.uploadTrackLog("l", null);
        Map<String, Object> properties = new HashMap<>();
        // The empty key is expected to be gone, both here and in the public attribute, while
        // server_id 12 from the attribute arrives.
        properties.put("", 1);
        properties.put("level", 2);
        bdc.uploadTrackLog("level_up", properties);
        bdc.clearPublicAttribute();

        // The two refused names are checked only against the posts seen by the time level_up
        // arrived.
        Map<String, JSONObject> events = BdcTestSupport.awaitEvents(mark, "level_up");
        assertFalse(events.containsKey("Level-Up"));
        assertFalse(events.containsKey("l"));
        JSONObject props = events.get("level_up").getJSONObject("properties");
        assertEquals(2, props.getIntValue("level"));
        assertEquals(12, props.getIntValue("server_id"));
        assertFalse(props.containsKey(""));
    }

    @Test
    public void aBadAmountOrUnitDropsOnlyThatKey() throws Exception {
        assertEquals("success", BdcTestSupport.init(activity));
        int mark = BdcTestSupport.mark();
        Map<String, Object> properties = new LinkedHashMap<>();
        // A non-numeric amount and the unit "XYZ" are each expected to be dropped, while "item" in
        // the same map survives.
        properties.put("#amount", "six");
        properties.put("#unit", "XYZ");
        properties.put("item", "sword");
        bdc.uploadTrackLog("shop_buy", properties);

        JSONObject props = BdcTestSupport.awaitEvents(mark, "shop_buy").get("shop_buy").getJSONObject("properties");
        assertEquals("sword", props.getString("item"));
        assertFalse(props.containsKey("#amount"));
        assertFalse(props.containsKey("#unit"));
    }

    @Test
    public void loginAndLogoutEventsCarryTheAccount() throws Exception {
        assertEquals("success", BdcTestSupport.init(activity));
        int mark = BdcTestSupport.mark();
        bdc.onLogin("u1001", "r7");
        // The logout event still carries the account, and an event sent after it has no
        // #account_id.
        bdc.onLogout();
        bdc.uploadTrackLog("after_logout", null);

        Map<String, JSONObject> events = BdcTestSupport.awaitEvents(mark, "login", "logout", "after_logout");
        assertEquals("u1001", events.get("login").getString("#account_id"));
        assertEquals("r7", events.get("login").getString("#role_key"));
        assertEquals("u1001", events.get("logout").getString("#account_id"));
        assertNull(events.get("after_logout").getString("#account_id"));
    }
}

/*
 * Drives RalsaTec through Robolectric activities whose launch intents carry a player's uid, token,
 * name, first-login flag and extend_params JSON. The CloudClient singleton is switched to
 * cloud-device mode, so the channel manager hands out CloudClient as its factory. Listeners
 * registered in setUp record every login and logout callback as a string in heard, and the
 * assertions read that list in order. The second test round-trips a UserInfo through
 * CloudClientSdk's JSON helpers.
 */
package com.ralsatec.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.uc.Factory;
import com.ralsatec.cloudgame.uc.CloudClient;
import com.ralsatec.http.HttpParamUtils;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.utils.ChannelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A cloud-game launch as the app's start hands it to RalsaTec, with the cloud client stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudClientSdkTest {
    /**
     * Callback log shared by both listeners; each test instance gets a fresh list, so sizes and
     * indices count from zero in every test.
     */
    private final List<String> heard = new ArrayList<>();
    private final RalsaTec tec = RalsaTec.getInstance();

    @Before
    public void setUp() {
        // Turned on before any launch so getFactoryBase resolves to CloudClient; tearDown turns it
        // off again because the singleton outlives the test.
        CloudClient.getInstance().setCloudDevice(true);
        // Clears any user a previous test left on the shared RalsaTec singleton, so the first
        // launch behaves as a fresh start.
        tec.setUserInfo(null);
        tec.setLoginListener(new ILoginListener() {
            public void onSuccess(UserInfo userInfo) {
                heard.add("login " + userInfo.getUid() + " " + userInfo.getToken());
            }

            public void onFailed(String msg) {
                heard.add("login failed: " + msg);
            }

            public void onCancel() {
            }
        });
        tec.setLogoutListener(new ILogoutListener() {
            public void onSuccess() {
                heard.add("logout");
            }

            public void onFailed(String msg) {
                heard.add("logout failed: " + msg);
            }
        });
    }

    @After
    public void tearDown() {
        CloudClient.getInstance().setCloudDevice(false);
        // Also drops any mini pre-login result, so later tests in the same process start with an
        // empty CloudClient.
        CloudClient.getInstance().setMiniPreLoginResult(null);
    }

    /**
     * Builds and resumes an activity whose intent carries the launch extras, then passes it to
     * RalsaTec.onCreate, where the test expects the launch user to be read.
     */
    private Activity launch(String uid, String token) {
        Intent intent = new Intent().putExtra("uid", uid).putExtra("u_token", token)
                .putExtra("user_name", "player " + uid).putExtra("first_login", "true")
                .putExtra("extend_params", "{\"region\":\"cn\"}");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        tec.onCreate(activity);
        return activity;
    }

    @Test
    public void aLaunchWithTheSameUidKeepsThePlayerAndAnotherSignsOut() {
        assertTrue(ChannelManager.getInstance().getFactoryBase() instanceof CloudClient);
        Activity activity = launch("u1", "t1");
        tec.login(activity);
        // The login callback reports the uid and token from the launch intent, and the same token
        // is expected in HttpParamUtils' static token.
        assertEquals("[login u1 t1]", heard.toString());
        assertEquals("t1", HttpParamUtils.token);

        // Same uid with a new token: the stored user and request token are expected to refresh in
        // place, with extend_params parsed into a map and no new callback, so heard keeps one
        // entry.
        launch("u1", "t2");
        assertEquals("t2", tec.getUserInfo().getToken());
        assertEquals("cn", tec.getUserInfo().getExtendParams().get("region"));
        assertEquals("t2", HttpParamUtils.token);
        assertEquals(1, heard.size());

        // A different uid ends the old session: a logout callback arrives and the user is cleared,
        // so the next login reports u2 with its own token t3.
        activity = launch("u2", "t3");
        assertEquals("logout", heard.get(1));
        assertNull(tec.getUserInfo());
        tec.login(activity);
        assertEquals("login u2 t3", heard.get(2));

        // Once the flag is off, getFactoryBase is expected to return the uc Factory again.
        CloudClient.getInstance().setCloudDevice(false);
        assertTrue(ChannelManager.getInstance().getFactoryBase() instanceof Factory);
    }

    @Test
    public void theUserInfoJsonComesBackWhole() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid("u9");
        userInfo.setToken("t9");
        userInfo.setUsername("nine");
        userInfo.setChannelToken("ucsid_9");
        userInfo.setIsFirstLogin(true);
        userInfo.setServerMessage("{\"vip\":1}");
        HashMap<String, String> extend = new HashMap<>();
        extend.put("region", "cn");
        userInfo.setExtendParams(extend);
        UserInfo back = CloudClientSdk.jsonToUserInfo(CloudClientSdk.toUserInfoJson(userInfo));
        // Compares serialized forms rather than objects, so every field set above, including the
        // extend map and server message, must survive the round trip.
        assertEquals(CloudClientSdk.toUserInfoJson(userInfo), CloudClientSdk.toUserInfoJson(back));
        // JSON holding only a uid is expected to give null rather than a partly filled UserInfo.
        assertNull(CloudClientSdk.jsonToUserInfo("{\"uid\":\"u9\"}"));
    }
}

/*
 * Runs the UC channel through the RalsaTec facade. setUp registers listeners that write each
 * outcome to heard, creates and inits the SDK, waits for the init answer and clears it, so each
 * test starts from an initialised channel with an empty record. UCGameSdk.defaultSdk is scripted
 * per call with failNext, nextSid and switchAccount, and reports the last params each of its
 * methods was given, while StandIn.recorded shows what reached the server. await pumps the main
 * looper until heard reaches a count and then asserts exactly that count, so an extra callback
 * fails the test too.
 */
package com.ralsatec.channel.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alibaba.fastjson.JSONArray;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.utils.ChannelConstants;
import com.ralsatec.utils.ChannelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The UC channel's jobs through RalsaTec, as the app joins them, against the UC and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UcChannelTest {
    /**
     * Outcomes in arrival order; tests index into it by position.
     */
    private final List<String> heard = new ArrayList<>();
    private final RalsaTec tec = RalsaTec.getInstance();
    /**
     * Set by the login listener so the user the game was given can be compared with the server
     * request.
     */
    private UserInfo signedIn;
    private Activity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tec.setInitListener(new IInitListener() {
            public void onSuccess() {
                heard.add("init");
            }

            public void onFailed(String msg) {
                heard.add("init failed: " + msg);
            }
        });
        tec.setLoginListener(new ILoginListener() {
            public void onSuccess(UserInfo userInfo) {
                signedIn = userInfo;
                heard.add("login");
            }

            public void onFailed(String msg) {
                heard.add("login failed: " + msg);
            }

            public void onCancel() {
                heard.add("login cancelled");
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
        tec.setSwitchAccountListener(new ISwitchAccountListener() {
            public void onSuccess(UserInfo userInfo) {
                heard.add("switched");
            }

            public void onFailed(String msg) {
                heard.add("switch failed: " + msg);
            }

            public void onCancel() {
                heard.add("switch cancelled");
            }
        });
        tec.setExitListener(new IExitListener() {
            public void onSuccess() {
                heard.add("exit");
            }

            public void onFailed(String msg) {
                heard.add("exit failed: " + msg);
            }
        });
        tec.onCreate(activity);
        tec.init(activity, "pc-1", "pk-1");
        // Waits for the init answer, then clears it so every test counts from zero.
        await(1);
        heard.clear();
    }

    /**
     * Up to 500 rounds of about 10 ms, roughly 5 s; the sleep is skipped once the count is
     * reached.
     */
    private void await(int count) {
        for (int i = 0; i < 500 && heard.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            if (heard.size() < count) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Fails with the whole record as its message when fewer or more outcomes arrived.
        assertEquals(heard.toString(), count, heard.size());
    }

    /**
     * Removes the login entry so the rest of the test counts from zero again.
     */
    private void login() {
        tec.login(activity);
        await(1);
        assertEquals("login", heard.remove(0));
    }

    @Test
    public void startsTheChannelNamedInTheSettings() {
        assertTrue(ChannelManager.getInstance().getFactoryBase() instanceof Factory);
        assertEquals(18, ChannelConstants.MAINLAND_CHANNEL_ID);
        tec.init(activity, "pc-1", "pk-1");
        await(1);
        assertEquals("init", heard.get(0));
        // initSdk's last params carry the game id 1234567 under gameParams.
        SDKParams params = UCGameSdk.defaultSdk().lastParams("initSdk");
        assertEquals(1234567, ((cn.gundam.sdk.shell.open.ParamInfo) params.get("gameParams")).getGameId());

        // failNext makes the next UC call fail with the given message, which reaches the game
        // unchanged as the init failure.
        UCGameSdk.defaultSdk().failNext("no network");
        tec.init(activity, "pc-1", "pk-1");
        await(2);
        assertEquals("init failed: no network", heard.get(1));
    }

    @Test
    public void loginVerifiesTheSidWithTheServer() {
        login();
        // The UC sid is kept as the channel token and sent to the server as channel_token with pid
        // 20001; the server answers a uid and a token of its own.
        String sid = signedIn.getChannelToken();
        assertTrue(sid, sid.startsWith("ucsid_"));
        assertFalse(signedIn.getUid().isEmpty());
        assertNotEquals(sid, signedIn.getToken());
        assertSame(signedIn, tec.getUserInfo());
        JSONArray asked = StandIn.recorded("/ralsatec/user/login");
        assertEquals(sid, asked.getJSONObject(asked.size() - 1).getJSONObject("params").getString("channel_token"));
        assertEquals("20001", asked.getJSONObject(asked.size() - 1).getJSONObject("params").getString("pid"));
    }

    @Test
    public void loginFailuresReachTheGame() {
        UCGameSdk.defaultSdk().failNext("user closed");
        tec.login(activity);
        await(1);
        assertEquals("login failed: user closed", heard.get(0));

        // UC answers a sid the server rejects, so the UC login succeeds but verification fails and
        // the game hears a login failure.
        UCGameSdk.defaultSdk().nextSid("forged");
        tec.login(activity);
        await(2);
        assertEquals("login failed: channel session not valid", heard.get(1));
    }

    @Test
    public void logoutAndSwitchReachTheGameAsLogout() {
        login();
        String firstUid = signedIn.getUid();
        // A UC account switch that verifies reaches the game as a logout, and UC is told of the
        // success with the new account id, which differs from the first.
        UCGameSdk.defaultSdk().switchAccount();
        await(1);
        assertEquals("logout", heard.get(0));
        SDKParams report = UCGameSdk.defaultSdk().lastParams("switchAccountCallback");
        assertEquals(true, report.get("success"));
        assertEquals(tec.getUserInfo().getUid(), report.get("account_id"));
        assertNotEquals(firstUid, report.get("account_id"));

        tec.logout(activity);
        await(2);
        assertEquals("logout", heard.get(1));
        // A second logout in a row is answered as a failure with the channel's message.
        tec.logout(activity);
        await(3);
        assertEquals("logout failed: 登出失败", heard.get(2));
    }

    @Test
    public void refusedSwitchGoesToTheSwitchListenerAndUc() {
        login();
        // With a rejected sid the switch fails: the switch listener hears it, and UC is told
        // success false along with the sid it gave.
        UCGameSdk.defaultSdk().nextSid("forged");
        UCGameSdk.defaultSdk().switchAccount();
        await(1);
        assertEquals("switch failed: channel session not valid", heard.get(0));
        SDKParams report = UCGameSdk.defaultSdk().lastParams("switchAccountCallback");
        assertEquals(false, report.get("success"));
        assertEquals("forged", report.get("sid"));
    }

    @Test
    public void roleReportGoesToUcAndBecomesTheCurrentRole() {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setServerName("Alpha");
        role.setRoleId("r42");
        role.setRoleName("Bob");
        // 7x is not a number and is sent as level 0; the millisecond creation time is sent cut to
        // whole seconds, 1734220800.
        role.setRoleLevel("7x");
        role.setRoleCreateTime("1734220800123");
        tec.submitRoleInfo(activity, role, 1);
        SDKParams sent = UCGameSdk.defaultSdk().lastParams("submitRoleData");
        assertEquals("r42", sent.get("roleId"));
        assertEquals("s1", sent.get("zoneId"));
        assertEquals(0L, sent.get("roleLevel"));
        assertEquals(1734220800L, sent.get("roleCTime"));
        // The reported role becomes the current role as the very same object.
        assertSame(role, ChannelManager.getInstance().getCurrentRole());
    }

    @Test
    public void exitConfirmedCancelledOrDroppedAfterAFailedLogin() {
        // The channel has its own exit dialog; exit's outcome is UC's answer, so failNext turns it
        // into exit failed.
        assertTrue(tec.isChannelHasExitDialog());
        tec.exit(activity);
        await(1);
        assertEquals("exit", heard.get(0));
        UCGameSdk.defaultSdk().failNext("stay");
        tec.exit(activity);
        await(2);
        assertEquals("exit failed: stay", heard.get(1));

        UCGameSdk.defaultSdk().failNext("closed");
        tec.login(activity);
        await(3);
        // The exit comes at once after the failure: its time is brought to now, however busy the machine.
        assertTrue(User.sLoginFailedTime > 0);
        User.sLoginFailedTime = System.currentTimeMillis();
        // Right after the failed login the exit is dropped, and nothing is heard after one looper
        // pass; the next exit goes through.
        tec.exit(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(3, heard.size());
        tec.exit(activity);
        await(4);
        assertEquals("exit", heard.get(3));
    }

    @Test
    public void extendCallsGoToTheChannel() {
        // Extend API 16 through the facade and 27 on the channel's SDK object both answer false.
        assertFalse(tec.callExtendApi(activity, 16));
        assertFalse(ChannelManager.getInstance().getFactoryBase().getSdk().callExtendApiNew(27, activity, StandIn.url("/x")));
    }
}

/*
 * Tests the TorsaTo entry points as a game activity would call them. setUp registers listeners
 * that write to heard and adds, at every PluginNode, a plugin that records the node name in heard
 * and its arguments in plugged, then calls onCreate. Because plugins and listeners share heard,
 * the order of entries shows whether a plugin node ran before the listener. await runs the main
 * looper up to a count; startAndLogin reaches the logged-in state and clears both lists, so later
 * assertions see only the steps that follow.
 */
package com.torsato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.ralsatec.RalsaTec;
import com.ralsatec.utils.ChannelManager;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginStatus;
import com.torsato.common.PluginUtils;
import com.torsato.listener.ICommonListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IProtocolListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** TorsaTo's jobs as the activity calls them, over the UC channel and the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TorsaToTest {
    private final List<String> heard = new ArrayList<>();
    private final List<Object[]> plugged = new ArrayList<>();
    private final TorsaTo torsaTo = TorsaTo.getInstance();
    private UserInfo signedIn;
    private Activity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        torsaTo.setProtocolListener((IProtocolListener) () -> heard.add("agree"));
        torsaTo.setInitListener(new IInitListener() {
            public void onSuccess() {
                heard.add("init");
            }

            public void onFailed(String msg) {
                heard.add("init failed: " + msg);
            }
        });
        torsaTo.setLoginListener(new ILoginListener() {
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
        torsaTo.setLogoutListener(new ILogoutListener() {
            public void onSuccess() {
                heard.add("logout");
            }

            public void onFailed(String msg) {
                heard.add("logout failed: " + msg);
            }
        });
        // One recording plugin per node, so any node that runs leaves its name and arguments.
        for (PluginNode node : PluginNode.values()) {
            PluginUtils.getInstance().addPlugin(node, args -> {
                heard.add(node.name());
                plugged.add(args);
            });
        }
        torsaTo.onCreate(activity);
    }

    private void await(int count) {
        for (int i = 0; i < 500 && heard.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            // The sleep is skipped once the count is reached.
            if (heard.size() < count) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        assertEquals(heard.toString(), count, heard.size());
    }

    private void startAndLogin() {
        torsaTo.init(activity, "pc", "pk");
        torsaTo.login(activity);
        // Init and login give four entries: AFTER_INIT, init, AFTER_LOGIN, login.
        await(4);
        heard.clear();
        plugged.clear();
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setServerName("Alpha");
        role.setRoleId("r42");
        role.setRoleName("Bob");
        role.setRoleLevel("7");
        return role;
    }

    @Test
    public void startAgreeThenInitRunsTheAfterInitPluginsBeforeTheListener() {
        // TorsaTo's instance is the same object as RalsaTec's.
        assertSame(torsaTo, RalsaTec.getInstance());
        for (int dialog = 0; dialog < 2; dialog++) { // the privacy consent, then the permission list
            ShadowLooper.idleMainLooper();
            // Idling first lets each dialog appear before its agree button is clicked.
            ShadowDialog.getLatestDialog().findViewById(com.zenlemex.hero.R.id.hu_btn_agree).performClick();
        }
        torsaTo.init(activity, "pc", "pk");
        await(3);
        // The consent callback comes first, and the AFTER_INIT plugin runs before the init
        // listener.
        assertEquals("[agree, AFTER_INIT, init]", heard.toString());
        assertSame(activity, plugged.get(0)[0]);
    }

    @Test
    public void loginGivesTheGameATorsatoUserAndTheAfterLoginPluginTheServerAnswer() throws Exception {
        torsaTo.init(activity, "pc", "pk");
        torsaTo.login(activity);
        await(4);
        assertEquals("[AFTER_INIT, init, AFTER_LOGIN, login]", heard.toString());
        assertTrue(signedIn.getChannelToken().startsWith("ucsid_"));
        assertSame(signedIn, torsaTo.getUserInfo());
        // The login plugin's arguments: status at 1, the game's user at 2, and the server answer,
        // carrying the same uid, at 3.
        Object[] args = plugged.get(1);
        assertSame(PluginStatus.LOGIN_SUCCESS, args[1]);
        assertSame(signedIn, args[2]);
        assertEquals(signedIn.getUid(), ((JSONObject) args[3]).getString("uid"));

        torsaTo.logout(activity);
        // Logout adds two entries, its plugin node before its listener.
        await(6);
        assertEquals("[AFTER_LOGOUT, logout]", heard.subList(4, 6).toString());
    }

    @Test
    public void roleReportsReachTheChannelAndThePluginWithTheirType() {
        startAndLogin();
        torsaTo.createNewRole(activity, role());
        torsaTo.enterGame(activity, role());
        // The role reaches the channel SDK with the level string "7" turned into the long 7.
        SDKParams sent = UCGameSdk.defaultSdk().lastParams("submitRoleData");
        assertEquals("r42", sent.get("roleId"));
        assertEquals(7L, sent.get("roleLevel"));
        assertEquals("[SUBMIT_ROLE_INFO, SUBMIT_ROLE_INFO]", heard.toString());
        // Argument 3 holds the report type: 2 for the created role, 1 for entering the game.
        assertEquals(2, plugged.get(0)[3]);
        assertEquals(1, plugged.get(1)[3]);
        assertEquals("Bob", ((RoleInfo) plugged.get(1)[1]).getRoleName());
        assertSame(signedIn, plugged.get(1)[2]);
        assertEquals("r42", ChannelManager.getInstance().getCurrentRole().getRoleId());
    }

    @Test
    public void theFloatViewPluginsRunAtTheirSixNodes() {
        startAndLogin();
        torsaTo.enterGame(activity, role());
        torsaTo.logout(activity);
        // Three entries follow: SUBMIT_ROLE_INFO, AFTER_LOGOUT and logout.
        await(3);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.getApplication().onConfigurationChanged(turned);
        torsaTo.onDestroy(activity);
        RuntimeEnvironment.getApplication().onConfigurationChanged(turned);
        // In order, plugged holds the role report, logout, configuration change and destroy. The
        // change after onDestroy reaches no plugin, so the size stays 4.
        assertSame(turned, plugged.get(2)[1]);
        assertEquals(4, plugged.size());
        List<String> ran = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("plugin.floatview")) {
            if (item.msg.startsWith("call ")) {
                // Log lines read "call <name>, ..."; characters from 5 up to the comma give the
                // plugin name, for example AfterInitPlugin. The log is not cleared, so the nodes
                // from startAndLogin appear too.
                ran.add(item.msg.substring(5, item.msg.indexOf(',')));
            }
        }
        assertEquals("[AfterInitPlugin, AfterLoginPlugin, SubmitRoleInfoPlugin, AfterLogoutPlugin,"
                + " OnConfigurationChangedPlugin, OnDestroyPlugin]", ran.toString());
    }

    @Test
    public void channelGettersAgreeAndSociTakesEffectAtTheNextStart() {
        // Each short getter agrees with its long form and with the configured channel values.
        assertEquals(torsaTo.getChannelId(), torsaTo.getCi());
        assertEquals(9, torsaTo.getCi());
        assertEquals(torsaTo.getThirdChannelId(), torsaTo.getTci());
        assertEquals(5, torsaTo.getTci());
        assertEquals(90, torsaTo.getCii());
        assertEquals("uc", torsaTo.getCcn());
        assertEquals("301", torsaTo.getProjectId(activity));
        assertEquals("90001", torsaTo.getCustomParams("channel_product_id"));
        assertEquals("9.7.12.0", torsaTo.getChannelSdkVersionName());

        // soci leaves the current id unchanged; the new values apply only after
        // onApplicationCreate.
        torsaTo.soci(12, "uc", 7);
        assertEquals(9, torsaTo.getCi());
        torsaTo.onApplicationCreate(RuntimeEnvironment.getApplication());
        assertEquals(12, torsaTo.getChannelId());
        assertEquals(12, torsaTo.getCi());
        assertEquals(7, torsaTo.getThirdChannelId());
        assertEquals(7, torsaTo.getTci());
    }

    /**
     * A channel shipped in torsato types: HotfixSdk puts it in place through HeroFactoryAdapter; its
     * extend call answers through the common listener and its user part takes torsato roles.
     */
    @Test
    public void aTorsatoChannelStandsInForARalsatecOne() throws Exception {
        // The factory field is replaced by reflection and put back in the finally block.
        Field factoryField = ChannelManager.class.getDeclaredField("factory");
        factoryField.setAccessible(true);
        Object ucFactory = ChannelManager.getInstance().getFactory();
        List<Object> reported = new ArrayList<>();
        // The proxy implements the factory and every channel part. Getters return the proxy
        // itself, so each part it hands out is the same object; other calls return null.
        Object channel = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            com.torsato.base.IFactoryBase.class, com.torsato.base.ISdkBase.class, com.torsato.base.IUserBase.class,
            com.torsato.base.ILifecycleBase.class, com.torsato.base.IPayBase.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "callExtendApi":
                        // Answers through the common listener with the code it was given, showing
                        // that the extend call reached the proxy.
                        TorsaTo.getInstance().getCommonListener().onSuccess((Integer) args[1], "18");
                        return true;
                    case "submitRoleInfo":
                        reported.add(args[1]);
                        return null;
                    default:
                        return method.getName().startsWith("get") ? proxy : null;
                }
            });
        factoryField.set(ChannelManager.getInstance(), channel);
        // Reset after each swap, here and in the finally block, so calls go through the factory
        // currently in the field.
        ChannelManager.getInstance().setChannelApi(null);
        try {
            torsaTo.setCommonListener(new ICommonListener() {
                public void onSuccess(int code, String msg) {
                    heard.add(code + " " + msg);
                }

                public void onFailed(int code, String msg) {
                    heard.add(code + " failed " + msg);
                }
            });
            assertTrue(torsaTo.callExtendApi(activity, 4));
            assertEquals("[4 18]", heard.toString());
            RoleInfo role = role();
            torsaTo.enterGame(activity, role);
            // The very RoleInfo object passed to enterGame reaches the channel's submitRoleInfo.
            assertSame(role, reported.get(0));
        } finally {
            factoryField.set(ChannelManager.getInstance(), ucFactory);
            ChannelManager.getInstance().setChannelApi(null);
        }
    }
}

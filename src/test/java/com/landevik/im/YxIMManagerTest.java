/*
 * Tests YxIMManager against the StandIn server through ImEvents clients. The first and other
 * helpers record every client they make, so the After hook can log them all out. Most tests call a
 * manager method and then expect the callback line it should produce, checking the code and error
 * fields by prefix. pending() equal to "[]" asserts that nothing else arrived. The heartbeat test
 * drives HeartbeatThread by hand through tick and a reflected flag. The network tests set up
 * Robolectric's ConnectivityManager shadow before broadcasting.
 */
package com.landevik.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONArray;
import com.landevik.nio.client.HeartbeatThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class YxIMManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ImEvents> clients = new ArrayList<>();

    @Before
    public void startStandIn() {
        StandIn.start();
    }

    @After
    public void logoutAll() {
        for (ImEvents client : clients) {
            // Runs even after a failed test, so a link opened in one test is closed before the
            // next one starts.
            client.manager.logout();
        }
    }

    private ImEvents first(String name) throws Exception {
        ImEvents client = ImEvents.first(context, name, false);
        clients.add(client);
        return client;
    }

    private ImEvents other(String name) throws Exception {
        ImEvents client = ImEvents.other(context, name, false);
        clients.add(client);
        return client;
    }

    @Test
    public void initAuthenticatesThenLoginOpensTheSocket() throws Exception {
        ImEvents alice = first("alice");
        alice.manager.init("hero", "user-alice", ImEvents.AUTH_URL);
        alice.expect("onInit true 0 ok");
        JSONArray auth = StandIn.recorded("/im/auth");
        // The auth request's token param is init's second argument; the last recorded auth call
        // belongs to this init.
        assertEquals("user-alice", auth.getJSONObject(auth.size() - 1).getJSONObject("params").getString("token"));
        alice.manager.login();
        alice.expect("onLogin true 0");
        assertTrue(alice.manager.client.isConnected());
    }

    @Test
    public void anImHostThatDoesNotResolveFailsTheLogin() throws Exception {
        ImEvents alice = first("alice");
        alice.manager.init("hero", "user-alice", ImEvents.AUTH_URL);
        alice.expect("onInit true 0 ok");
        // ip is changed after init, so auth still succeeds, but login then connects to a name
        // under the reserved .invalid domain, which never resolves.
        alice.manager.ip = "im.invalid";
        alice.manager.login();
        alice.expect("onLogin false -1 Socket connect fail");
    }

    @Test
    public void joinedMemberSendsAndGetsTheSendState() throws Exception {
        ImEvents alice = first("alice").loggedIn();
        alice.manager.sendTextMessage(1, null, "too early", "room-a");
        // Reads as success false, serial -1, code "404", error "not in group", time not positive:
        // a send before joining is refused.
        alice.expect("onSendMessageState false -1 404 not in group false");
        alice.manager.joinChatRoom("room-a");
        alice.expect("onJoinRoom true 0");
        alice.manager.sendTextMessage(1, null, "hi", "room-a");
        // Serial 1, code 0, an empty error (hence the two spaces) and a positive time; the refused
        // send before this one did not use up serial 1, and the next send gets 2.
        alice.expect("onSendMessageState true 1 0  true");
        alice.manager.sendTextMessage(1, null, "again", "room-a");
        alice.expect("onSendMessageState true 2 0");
    }

    /** A message too long for one write keeps its place ahead of the one sent after it. */
    @Test
    public void aLongMessageAndTheNextArriveWholeAndInOrder() throws Exception {
        ImEvents alice = first("alice").loggedIn();
        alice.manager.joinChatRoom("room-l");
        alice.expect("onJoinRoom true");
        // A 300000-char string of 'x', made by replacing the NULs of a new char array. Both
        // messages are sent before any expect, so the second is queued behind the first's
        // unfinished write, and the states must come as 1 then 2.
        alice.manager.sendTextMessage(1, null, new String(new char[300000]).replace('\0', 'x'), "room-l");
        alice.manager.sendTextMessage(1, null, "short", "room-l");
        alice.expect("onSendMessageState true 1 0");
        alice.expect("onSendMessageState true 2 0");
    }

    @Test
    public void twoClientsInOneGroupReceiveEachOthersMessages() throws Exception {
        ImEvents alice = first("alice").loggedIn();
        ImEvents bob = other("bob").loggedIn();
        alice.manager.joinChatRoom("room-b");
        alice.expect("onJoinRoom true");
        bob.manager.joinChatRoom("room-b");
        bob.expect("onJoinRoom true");
        alice.manager.sendTextMessage(1, null, "hello bob", "room-b");
        alice.expect("onSendMessageState true 1");
        // Only the group is checked; the sender uid and serial follow it in the line.
        bob.expect("onRecMessage room-b ");
        bob.manager.sendTextMessage(1, null, "hello alice", "room-b");
        bob.expect("onSendMessageState true 1");
        // The second client's own serials also start at 1, so the first client receives serial 1
        // with the text.
        assertTrue(alice.expect("onRecMessage room-b ").endsWith(" 1 hello alice"));
        // Nothing is left over, which also means the sender got no onRecMessage for its own "hello
        // bob".
        assertEquals("[]", alice.pending());
    }

    @Test
    public void exitLeavesTheGroupAndLogoutClosesTheLink() throws Exception {
        ImEvents alice = first("alice").loggedIn();
        alice.manager.joinChatRoom("room-c");
        alice.expect("onJoinRoom true");
        alice.manager.exitChatRoom("room-c");
        alice.expect("onExitRoom");
        alice.manager.sendTextMessage(1, null, "gone", "room-c");
        // After exiting, a send is refused with 404 just as it is before joining.
        alice.expect("onSendMessageState false -1 404");
        alice.manager.logout();
        alice.expect("onLogout");
        assertFalse(alice.manager.client.isConnected());
        // 200 ms after logout, still no further callback, such as onUnexpectedError from the
        // closed socket.
        Thread.sleep(200);
        assertEquals("[]", alice.pending());
    }

    @Test
    public void failedAuthReachesOnInitFalse() throws Exception {
        ImEvents alice = first("alice");
        alice.manager.init("hero", "user-alice", standin.StandIn.url("/im/no-such-auth"));
        // An auth path the server doesn't serve makes init report false with code -1.
        alice.expect("onInit false -1");
        alice.manager.login();
        Thread.sleep(200);
        // After a failed init, login raises no callback at all within the pause.
        assertEquals("[]", alice.pending());
    }

    @Test
    public void answeredHeartbeatsKeepTheLinkAndAMissedAnswerClosesIt() throws Exception {
        ImEvents alice = first("alice").loggedIn();
        // Each tick is one round of the heartbeat thread: a heartbeat goes out on every third.
        for (int i = 0; i < 20; i++) {
            tick(alice.manager, true);
        }
        // 20 answered ticks send about six heartbeats, and they must leave no event and the link
        // still open.
        assertEquals("[]", alice.pending());
        assertTrue(alice.manager.client.isConnected());
        // Loaded through the system class loader, so the static field written is on the class as
        // loaded outside Robolectric's sandbox loader.
        java.lang.reflect.Field answers = ClassLoader.getSystemClassLoader().loadClass("standin.ImServer").getField("answerHeartbeats");
        answers.setBoolean(null, false);
        try {
            // At most 60 unanswered ticks, stopping as soon as any event shows up; that event must
            // then be onUnexpectedError with the link closed.
            for (int i = 0; i < 60 && alice.pending().equals("[]"); i++) {
                tick(alice.manager, false);
            }
            alice.expect("onUnexpectedError");
            assertFalse(alice.manager.client.isConnected());
        } finally {
            // The flag is static and outlives this test, so it is set back even when the test
            // fails.
            answers.setBoolean(null, true);
        }
    }

    /**
     * Ends the heartbeat thread's current 10 s wait at once; where the server answers, waits (5 s at
     * most) until a heartbeat sent has its answer, as it has long before the next on a device.
     */
    private static void tick(YxIMManager manager, boolean answered) throws Exception {
        // heartbeat is null while no heartbeat thread exists; the tick then only sleeps.
        HeartbeatThread heartbeat = manager.heartbeat;
        if (heartbeat != null) {
            heartbeat.wake();
        }
        // Gives the woken thread time to run its round, and possibly send, before the flag is
        // read.
        Thread.sleep(100);
        java.lang.reflect.Field canSend = HeartbeatThread.class.getDeclaredField("canSend");
        canSend.setAccessible(true);
        // Polls the private canSend flag every 10 ms, at most 500 times (5 s), and takes its
        // turning true as the answer having come back; with answered false the loop never runs.
        for (int i = 0; i < 500 && answered && heartbeat != null && !canSend.getBoolean(heartbeat); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void connectivityBroadcastReachesTheNetworkCallback() throws Exception {
        ImEvents alice = first("alice");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both Wi-Fi and mobile down, the broadcast must report onNetworkOff; bringing only
        // mobile up then reports onNetworkOn.
        network(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        network(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric queues the broadcast on the main looper; idling it runs the receiver before
        // expect waits.
        ShadowLooper.idleMainLooper();
        alice.expect("onNetworkOff");
        network(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        alice.expect("onNetworkOn");
    }

    @Test
    public void aMobileOnlyNetworkCountsAsConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        network(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        network(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        List<String> heard = new ArrayList<>();
        // onReceive is called directly, with no registration; only the two overridden hooks record
        // anything, and "[mobile]" shows the mobile hook fired and the disconnect hook did not.
        new com.landevik.nio.client.NetStateReceiver() {
            @Override
            protected void onMobileConnected() {
                heard.add("mobile");
            }

            @Override
            protected void onNetDisconnected() {
                heard.add("off");
            }
        }.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("[mobile]", heard.toString());
    }

    private static void network(ConnectivityManager connectivity, int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Arguments: detailed state, network type, subtype 0, available true, then the coarse
        // state.
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }
}

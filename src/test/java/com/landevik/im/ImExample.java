/*
 * Runs the whole client flow once with printing on. Two clients log in and both join "lobby". The
 * first sends a text that the second receives, then the second exits and both log out. Each expect
 * waits for its callback before the next call, so the printed lines come out in step order.
 */
package com.landevik.im;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * The README's example: drives YxIMManager's calls against the IM stand-in and prints every
 * callback. Not a test (surefire runs it only when named): mvn -q test -Dtest=ImExample
 */
@RunWith(RobolectricTestRunner.class)
public class ImExample {
    @Test
    public void run() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        ImEvents alice = ImEvents.first(context, "alice", true);
        ImEvents bob = ImEvents.other(context, "bob", true);
        alice.loggedIn();
        bob.loggedIn();
        alice.manager.joinChatRoom("lobby");
        alice.expect("onJoinRoom");
        bob.manager.joinChatRoom("lobby");
        bob.expect("onJoinRoom");
        alice.manager.sendTextMessage(1, null, "hello from alice", "lobby");
        alice.expect("onSendMessageState");
        bob.expect("onRecMessage");
        bob.manager.exitChatRoom("lobby");
        bob.expect("onExitRoom");
        alice.manager.logout();
        bob.manager.logout();
        // No callback is awaited after logout; the pause gives the onLogout lines time to be
        // printed before the method returns.
        Thread.sleep(200);
    }
}

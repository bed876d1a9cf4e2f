/*
 * Turns one YxIMManager into a test client. The constructor registers the wrapper for all four
 * callback kinds, and each callback becomes one space-separated text line added to a blocking
 * queue. Tests take those lines in arrival order with expect, which matches only the start of each
 * line. first clears the manager's static instance field before calling getInstance, so every test
 * gets a new singleton. other calls the private constructor directly to make a second, separate
 * manager that acts as another member. loggedIn chains init and login and waits for each one's
 * success before going on.
 */
package com.landevik.im;

import android.content.Context;

import com.landevik.callback.LoginCallback;
import com.landevik.callback.MessageCallback;
import com.landevik.callback.NetworkCallback;
import com.landevik.callback.RoomCallback;

import java.lang.reflect.Constructor;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test side: one IM client with every callback registered, its events kept as lines in order. */
final class ImEvents implements LoginCallback, RoomCallback, MessageCallback, NetworkCallback {
    static final String AUTH_URL = standin.StandIn.url("/im/auth");

    final YxIMManager manager;
    final String name;
    private final boolean print;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** The app's client through getInstance(); the singleton is made anew for each test. */
    static ImEvents first(Context context, String name, boolean print) throws Exception {
        // Nulling the static field makes getInstance build a new manager rather than return one
        // made in an earlier test.
        java.lang.reflect.Field instance = YxIMManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return new ImEvents(YxIMManager.getInstance(context), name, print);
    }

    /** Another member's client, as on a second device. */
    static ImEvents other(Context context, String name, boolean print) throws Exception {
        // Going around getInstance yields a second manager object next to the singleton that first
        // returns.
        Constructor<YxIMManager> constructor = YxIMManager.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        return new ImEvents(constructor.newInstance(context), name, print);
    }

    private ImEvents(YxIMManager manager, String name, boolean print) {
        this.manager = manager;
        this.name = name;
        this.print = print;
        // Registering here, before any manager call, means every event the manager raises reaches
        // this queue.
        manager.registerLoginCallback(this);
        manager.registerRoomCallback(this);
        manager.registerMessageCallback(this);
        manager.registerNetworkCallback(this);
    }

    /** init then login; returns once logged in. */
    ImEvents loggedIn() throws InterruptedException {
        manager.init("hero", "user-" + name, AUTH_URL);
        // A prefix match: the full line also carries the error text, such as "onInit true 0 ok",
        // and any error text passes here.
        expect("onInit true 0");
        manager.login();
        expect("onLogin true 0");
        return this;
    }

    /** Waits up to 10 s for the next event and checks that it starts with the given text. */
    String expect(String start) throws InterruptedException {
        // poll returns null after 10 s without an event; the message then reads "got null" and
        // also lists what is still queued.
        String event = events.poll(10, TimeUnit.SECONDS);
        // For example, expect("onLogin true 0") passes on "onLogin true 0 null" and fails on
        // "onLogin false -1 Socket connect fail". The polled event is removed from the queue
        // either way.
        if (event == null || !event.startsWith(start)) {
            throw new AssertionError(name + ": expected " + start + ", got " + event + " " + events);
        }
        return event;
    }

    /** The events not taken yet, as a list: "[]" when there are none. */
    String pending() {
        // LinkedBlockingQueue.toString gives "[a, b]" in queue order, so tests compare against
        // "[]" to assert that no further callback came.
        return events.toString();
    }

    private void add(String event) {
        // Only ImExample turns printing on, to echo each event as it arrives.
        if (print) {
            System.out.println(name + ": " + event);
        }
        // Callbacks may run on the manager's own threads; the blocking queue lets the test thread
        // wait for events added from any thread.
        events.add(event);
    }

    @Override
    public void onInit(boolean success, String code, String error) {
        add("onInit " + success + " " + code + " " + error);
    }

    @Override
    public void onLogin(boolean success, String code, String error) {
        add("onLogin " + success + " " + code + " " + error);
    }

    @Override
    public void onLogout() {
        add("onLogout");
    }

    @Override
    public void onUnexpectedError() {
        add("onUnexpectedError");
    }

    @Override
    public void onJoinRoom(boolean success, String code, String error) {
        add("onJoinRoom " + success + " " + code + " " + error);
    }

    @Override
    public void onExitRoom() {
        add("onExitRoom");
    }

    @Override
    public void onRecMessage(YxMessage m) {
        // Fields: group, sender uid, serial number, text. Tests match "onRecMessage room-b " and
        // check the end with endsWith(" 1 hello alice").
        add("onRecMessage " + m.getGroupNum() + " " + m.getSenderUid() + " " + m.getSerialNumber() + " " + m.getMsg());
    }

    @Override
    public void onSendMessageState(boolean success, int serialNumber, long time, String code, String error) {
        // time is reduced to a boolean so expected lines don't depend on the clock; code "0", an
        // empty error and a positive time give "onSendMessageState true 1 0  true".
        add("onSendMessageState " + success + " " + serialNumber + " " + code + " " + error + " " + (time > 0));
    }

    @Override
    public void onNetworkOn() {
        add("onNetworkOn");
    }

    @Override
    public void onNetworkOff() {
        add("onNetworkOff");
    }
}

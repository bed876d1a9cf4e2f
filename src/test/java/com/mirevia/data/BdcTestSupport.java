/*
 * Helpers shared by the HeroBDC and crash tests. reset clears the SDK singletons and starts the
 * server. init runs HeroBDC.init with a callback that captures its answer. mark and awaitEvents
 * let a test look only at log posts made after a given point. awaitEvents unpacks each post's body
 * into its __logs__ entries and keys each parsed data object by #event_name.
 */
package com.mirevia.data;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirevia.data.callback.InitCallBack;
import com.mirevia.data.impl.HeroBDCimpl;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

/** Starts HeroBDC afresh against the server stand-in and reads the events its producer posted. */
public final class BdcTestSupport {
    private BdcTestSupport() {
    }

    /** Drops the SDK's singletons, as a new process starts without them. */
    public static void reset() throws ReflectiveOperationException {
        StandIn.start();
        for (Class<?> type : new Class<?>[]{HeroBDC.class, HeroBDCimpl.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // Both the facade and its impl keep a static mInstance; both are cleared so the next
            // getInstance builds new ones.
            instance.set(null, null);
        }
    }

    /** Inits HeroBDC and returns its callback's answer: "success" or the failure message. */
    public static String init(Activity activity) {
        String[] answer = {null};
        HeroBDC.getInstance().init(activity, new InitCallBack() {
            @Override
            public void bdcFail(String reason) {
                answer[0] = reason;
            }

            @Override
            public void bdcSuccess() {
                answer[0] = "success";
            }
        });
        // Read as soon as init returns, so it is null unless the callback ran before then; the
        // tests' "success" checks hold only in that case.
        return answer[0];
    }

    /** How many posts the log endpoint has taken so far. */
    public static int mark() {
        // The count of recorded posts under "/bdc/"; awaitEvents uses it as the index to start
        // reading from.
        return StandIn.recorded("/bdc/").size();
    }

    /** Waits (at most 10 s) until the posts after mark hold every named event; each event's data by name. */
    public static Map<String, JSONObject> awaitEvents(int mark, String... names) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        Map<String, JSONObject> events = new HashMap<>();
        // Stops once every name is found or 10 s pass; on timeout the partial map is returned, and
        // callers' assertions report what is missing.
        while (!events.keySet().containsAll(Arrays.asList(names)) && System.currentTimeMillis() < end) {
            // Runs work the SDK posted to the main looper between checks.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            JSONArray posts = StandIn.recorded("/bdc/");
            // Every round re-reads all posts from mark on; a name seen twice keeps the later data.
            for (int i = mark; i < posts.size(); i++) {
                JSONObject body = JSON.parseObject(posts.getJSONObject(i).getString("body"));
                for (Object log : body.getJSONArray("__logs__")) {
                    // data is a JSON string nested inside the body's JSON, so it is parsed a
                    // second time.
                    JSONObject data = JSON.parseObject(((JSONObject) log).getString("data"));
                    events.put(data.getString("#event_name"), data);
                }
            }
        }
        return events;
    }
}

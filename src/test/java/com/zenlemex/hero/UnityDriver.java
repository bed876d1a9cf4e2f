package com.zenlemex.hero;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIn;

/**
 * Unity's part for the start command (README "Starting the app"): starts the server stand-in and
 * UnityPlayerActivity, then reads lines from the file that -Dunity.script names, else from
 * standard input. "Method arg ..." calls the activity's public method as Unity's AndroidJavaObject
 * does, each argument converted to its parameter's type ("quoted text" keeps its spaces);
 * "click id_name" clicks that view in the window on top. After each line the main looper runs
 * until things are quiet, and what followed is printed: the messages to Unity, toasts, dialogs
 * and started activities. The app's own output goes to standard error.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityDriver {
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private final PrintStream out = System.out;
    private int messages;
    private int toasts;
    private int dialogs;
    private final Set<Notification> notes = new HashSet<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(UnityDriver.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        System.setOut(System.err);
        StandIn.start();
        device();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        settle();
        String script = System.getProperty("unity.script");
        BufferedReader in = new BufferedReader(script == null ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            List<String> words = new ArrayList<>();
            for (Matcher m = TOKEN.matcher(line); m.find(); ) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            try {
                if (words.get(0).equals("click")) {
                    click(words.get(1));
                } else {
                    call(activity, words.get(0), words.subList(1, words.size()));
                }
            } catch (InvocationTargetException e) {
                out.println("threw " + e.getCause());
            } catch (Exception e) {
                out.println("not done: " + e.getMessage());
            }
            settle();
        }
    }

    /**
     * What a device has and Robolectric lacks: the battery's sticky state (80 %, 32.5 °C), the
     * app's signing certificate, and its native library folder (the host-built stand-ins).
     */
    static void device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100).putExtra("temperature", 325));
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("standin certificate".getBytes("UTF-8"))};
        info.applicationInfo.nativeLibraryDir = new File(System.getProperty("java.library.path")).getAbsolutePath();
    }

    /** Calls the first public method of that name whose parameters the words convert to. */
    private void call(UnityPlayerActivity activity, String name, List<String> words) throws Exception {
        for (Method method : activity.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != words.size()) {
                continue;
            }
            Object[] args = new Object[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(words.get(i), types[i]);
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            Object result = method.invoke(activity, args);
            if (method.getReturnType() != void.class) {
                out.println("= " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no public " + name + " taking " + words);
    }

    private static Object convert(String word, Class<?> type) {
        if (type == String.class) {
            return word;
        } else if (type == int.class) {
            return Integer.valueOf(word);
        } else if (type == long.class) {
            return Long.valueOf(word);
        } else if (type == float.class) {
            return Float.valueOf(word);
        } else if (type == double.class) {
            return Double.valueOf(word);
        } else if (type == boolean.class && (word.equals("true") || word.equals("false"))) {
            return Boolean.valueOf(word);
        }
        throw new IllegalArgumentException(type.getName());
    }

    /** Clicks the shown view with that id in the topmost window that has one. */
    private void click(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = id == 0 ? null : windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " shown");
    }

    /**
     * Runs the main looper (its clock moving with real time), and the alarms that fall due, until
     * nothing new comes for half a second.
     */
    private void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        long quiet = start;
        while (System.currentTimeMillis() - quiet < 500 && System.currentTimeMillis() - start < 15000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
            if (report()) {
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    private boolean report() {
        boolean any = false;
        List<String> sent = UnityPlayer.messages();
        for (; messages < sent.size(); messages++, any = true) {
            out.println(sent.get(messages));
        }
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
            any = true;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++, any = true) {
            Dialog dialog = shown.get(dialogs);
            StringBuilder text = new StringBuilder();
            texts(dialog.getWindow().getDecorView(), text);
            out.println("dialog: " + dialog.getClass().getName() + " " + text);
        }
        for (StatusBarNotification note : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (notes.add(note.getNotification())) {
                out.println("notification: " + note.getNotification().extras.get(Notification.EXTRA_TITLE) + " / " + note.getNotification().extras.get(Notification.EXTRA_TEXT));
                any = true;
            }
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; any = true) {
            out.println("activity: " + intent);
        }
        return any;
    }

    /** The texts a dialog shows, its buttons' words among them. */
    private static void texts(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            String shown = ((TextView) view).getText().toString().replace('\n', ' ');
            text.append(" [").append(shown.length() > 60 ? shown.substring(0, 60) + "…" : shown).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

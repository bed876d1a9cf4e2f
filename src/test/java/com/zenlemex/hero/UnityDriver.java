/*
 * Runs as a Robolectric JUnit test, either through main or a test runner, and turns a text script
 * into actions on a live UnityPlayerActivity. play splits each line with TOKEN and dispatches it
 * to a device helper or to a reflected method call. settle then runs the looper until quiet, and
 * report, printWindows and the SMS poll print what changed. All these steps share screens, above,
 * the printed counters and inbox: open and closeFinished keep the front activity last in screens,
 * and windows uses above to order the windows. device runs before the first activity is built.
 */
package com.zenlemex.hero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIn;

/**
 * Unity's part for the start command (README "Starting the app"): starts the server stand-in and
 * UnityPlayerActivity, then reads lines from the file that -Dunity.script names, else from
 * standard input. "Method arg ..." calls the activity's public method as Unity's AndroidJavaObject
 * does, each argument converted to its parameter's type ("quoted text" keeps its spaces);
 * "click id_name" clicks that view in the window on top; the device's lines (tap, drag, type,
 * back, allow, deny, link, copy) are a player's touches, keys and answers and what comes from
 * outside. After each line the main looper runs until things are quiet, and what followed is
 * printed: the messages to Unity, toasts, dialogs, windows, screens, web pages, the SMS codes that
 * reach the phone and started activities; an activity of this app opens as on a device. The
 * app's own output goes to standard error.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityDriver {
    /**
     * Matches a quoted run without its quotes, else a run of non-space characters. Example: say
     * "two words" 3 gives say, two words and 3, and "" gives an empty word.
     */
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    /**
     * Captured when the object is built, before play redirects System.out, so the driver's own
     * lines still go to standard output.
     */
    private final PrintStream out = System.out;
    /**
     * The counts of Unity messages, toasts and shown dialogs that report has already printed; each
     * pass prints only what lies beyond them.
     */
    private int messages;
    private int toasts;
    private int dialogs;
    /**
     * Notifications already printed, compared by object.
     */
    private final Set<Notification> notes = new HashSet<>();
    /** The app's activities, the one in front last. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The texts each window showed when last printed. */
    private final Map<View, String> printedTexts = new IdentityHashMap<>();
    /**
     * The last url printed for each web view, compared by identity.
     */
    private final Map<WebView, String> pages = new IdentityHashMap<>();
    /** Each screen that showed windows while it was created, and the first of them. */
    private final Map<View, View> above = new IdentityHashMap<>();
    /** The phone's inbox: the last code each number got; sms is the newest. */
    private final Map<String, String> inbox = new LinkedHashMap<>();
    private String sms;
    /**
     * The last request answered with allow or deny; answer refuses to answer it twice.
     */
    private ShadowActivity.PermissionsRequest asked;
    /**
     * The last request announced by report, so that each request is printed only once.
     */
    private ShadowActivity.PermissionsRequest printed;

    /**
     * Runs this class through JUnitCore, prints every failure's stack trace to standard output,
     * and exits with 0 on success or 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(UnityDriver.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // From here on, the app's own prints go to standard error.
        System.setOut(System.err);
        StandIn.start();
        device();
        // The first screen. closeFinished never removes it, so top always has a screen to return.
        screens.add(Robolectric.buildActivity(UnityPlayerActivity.class).setup());
        UnityPlayerActivity activity = (UnityPlayerActivity) screens.get(0).get();
        settle();
        String script = System.getProperty("unity.script");
        BufferedReader in = new BufferedReader(script == null ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            List<String> words = new ArrayList<>();
            // @sms is replaced before splitting, so a script can type the newest code once it has
            // reached the phone.
            for (Matcher m = TOKEN.matcher(line.replace("@sms", String.valueOf(sms))); m.find(); ) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
                // A word of 1 followed by ten digits is taken as a phone number and enters the
                // inbox with "null" so settle polls its code. putIfAbsent keeps a code that is
                // already known.
                if (words.get(words.size() - 1).matches("1\\d{10}")) {
                    inbox.putIfAbsent(words.get(words.size() - 1), "null");
                }
            }
            try {
                if (words.get(0).equals("click")) {
                    click(words.get(1));
                } else if (words.get(0).equals("tap") || words.get(0).equals("drag")) {
                    // tap has no amount and sends no move. "drag name 300" moves the finger 300
                    // pixels right before lifting.
                    touch(find(words.get(1)), words.size() > 2 ? Float.parseFloat(words.get(2)) : 0);
                } else if (words.get(0).equals("type")) {
                    ((TextView) find(words.get(1))).setText(words.get(2));
                } else if (words.get(0).equals("back")) {
                    back();
                } else if (words.get(0).equals("allow") || words.get(0).equals("deny")) {
                    answer(words.get(0).equals("allow"));
                } else if (words.get(0).equals("link")) {
                    // Fails when the link resolves to no activity or to another app's.
                    if (!open(new Intent(Intent.ACTION_VIEW, Uri.parse(words.get(1))).addCategory(Intent.CATEGORY_BROWSABLE))) {
                        throw new IllegalArgumentException("no activity of this app for " + words.get(1));
                    }
                } else if (words.get(0).equals("copy")) {
                    Application app = RuntimeEnvironment.getApplication();
                    ((ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", words.get(1)));
                    // After the clip is set, the front screen is paused, stopped, restarted and
                    // resumed, as when a player copies elsewhere and comes back, so code that
                    // reads the clipboard on resume sees it.
                    top().pause().stop().restart().resume();
                } else {
                    call(activity, words.get(0), words.subList(1, words.size()));
                }
            } catch (InvocationTargetException e) {
                // The called method itself threw; its cause is printed and the script goes on.
                out.println("threw " + e.getCause());
            } catch (Exception e) {
                // A line that could not be done (unknown method, no such view, bad number, missing
                // word) is reported and skipped.
                out.println("not done: " + e.getMessage());
            }
            // Settles even after a failed line, so whatever it started is still printed.
            settle();
        }
    }

    /**
     * What a device has and Robolectric lacks: the battery's sticky state (80 %, 32.5 °C), the
     * app's signing certificate, its native library folder (the host-built stand-ins), and a
     * decoder that gives no picture for a missing file or bytes that are no image.
     */
    static void device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // level over scale gives 80/100, and temperature is given in tenths of a degree.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100).putExtra("temperature", 325));
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // The package info is edited in place rather than replaced.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("standin certificate".getBytes("UTF-8"))};
        info.applicationInfo.nativeLibraryDir = new File(System.getProperty("java.library.path")).getAbsolutePath();
        // A fixed ANDROID_ID, so every run reports the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3e9a1c2b7d4e60");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; standin Build/AP3A)");
        // With invalid data disallowed, decoding bytes that are no image yields null instead of a
        // placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    /** Calls the first public method of that name whose parameters the words convert to. */
    private void call(UnityPlayerActivity activity, String name, List<String> words) throws Exception {
        // getMethods includes inherited public methods. When several overloads take this many
        // words, the first whose conversion succeeds wins, in the order reflection returns them.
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
                // NumberFormatException is an IllegalArgumentException, so a word that is not a
                // number moves on to the next overload. Example: "f abc" skips f(int) and can
                // still match f(String).
                continue;
            }
            // The method's own exception leaves here wrapped in InvocationTargetException, which
            // play unwraps.
            Object result = method.invoke(activity, args);
            // Non-void results are printed after "= ", with null printed as "null".
            if (method.getReturnType() != void.class) {
                out.println("= " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no public " + name + " taking " + words);
    }

    /**
     * boolean accepts only the exact words true and false. Any type other than String, int, long,
     * float, double and boolean always throws, so methods taking one cannot be called from a
     * script.
     */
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
        // Only the app's ids are looked up. An unknown name gives 0, and then no window can match.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Walks WindowManagerGlobal's list from the last window down, without the reordering that
        // windows applies.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = id == 0 ? null : windows.get(i).findViewById(id);
            // A match that is not shown, whether hidden itself or under a hidden parent, is passed
            // over in favour of lower windows.
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " shown");
    }

    /** The shown view with that id name (the app's, else Android's) or that text, in the topmost window that has one. */
    private View find(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // Falls back to Android's ids, such as button1. If neither knows the name the id is 0, and
        // only text can match.
        id = id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), id, name);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name + " shown");
    }

    /**
     * Depth first, and a view that is not VISIBLE hides its whole subtree. A view matches by id,
     * or as a TextView whose text, with newlines turned to spaces, equals the name. && binds
     * before ||, so an id of 0 never matches, and "tap OK" finds a button labelled OK.
     */
    private static View find(View view, int id, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (id != 0 && view.getId() == id || view instanceof TextView && ((TextView) view).getText().toString().replace('\n', ' ').equals(name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger down at the view's centre, moved dx pixels right, and up, through its window's root as a touch screen delivers it. */
    private static void touch(View view, float dx) {
        // Scrolled into sight first, as the player does.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Window coordinates plus half the size give the centre. Example: a view at (100, 200)
        // that is 80 by 40 is touched at (140, 220), and a drag of 300 lifts at (440, 220).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // All events share one down time, with the move 50 ms and the up 100 ms after it; the
        // looper clock is not advanced.
        long now = SystemClock.uptimeMillis();
        // Sent to the root view, so parent views can intercept it as they would a real touch.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** The back key, down and up, to the topmost window that takes keys. */
    private void back() {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            // Windows flagged FLAG_NOT_FOCUSABLE take no keys and are skipped. If every window is
            // flagged, the key goes nowhere and nothing is printed.
            if ((((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                windows.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                windows.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
    }

    private ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    /**
     * The system's permission dialog answered: granted or denied, then the asking activity hears it
     * as the dialog's result, which ends its open request.
     */
    private void answer(boolean allow) {
        // Only the front screen's last request counts.
        ShadowActivity.PermissionsRequest request = shadowOf(top().get()).getLastRequestedPermission();
        // A null request, or one already answered, means no permission dialog is open.
        if (request == null || request == asked) {
            throw new IllegalArgumentException("no permission request on screen");
        }
        asked = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // The grant is also recorded on the application, so later permission checks see it; a
            // denial changes nothing there.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // This who string makes Activity route the result to its permission-result callback, with
        // the names and codes set above.
        shadowOf(top().get()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    /**
     * Opens an intent as the system does for an activity of this app: a running one that is not
     * of the standard launch mode gets it as a new intent, else a new one is created, started and
     * resumed in front, and the one it covers is paused and stopped. Others are not opened here.
     */
    private boolean open(Intent intent) throws Exception {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Another app's activity is left to the caller: report only prints it, and link throws.
        if (target == null || !target.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return false;
        }
        for (ActivityController<? extends Activity> screen : screens) {
            // A running instance of a non-standard launch mode receives the intent through
            // newIntent. A standard-mode target always gets a new instance.
            if (screen.get().getClass().getName().equals(target.activityInfo.name) && target.activityInfo.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                screen.newIntent(intent);
                return true;
            }
        }
        // The front screen is paused before the new one is built and stopped only after the new
        // one is resumed, the order the system uses.
        ActivityController<? extends Activity> below = top().pause();
        // The window count before setup marks where the first window added during setup appears in
        // the list.
        int count = WindowManagerGlobal.getInstance().getWindowViews().size();
        screens.add(Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup());
        List<View> now = WindowManagerGlobal.getInstance().getWindowViews();
        // If that first new window is not the new screen's decor, the screen showed it (a dialog,
        // for instance) before its own window was added, and above records the pair.
        if (now.size() > count && now.get(count) != top().get().getWindow().getDecorView()) {
            above.put(top().get().getWindow().getDecorView(), now.get(count));
        }
        below.stop();
        return true;
    }

    /** The windows, bottom to top: a screen lies under the windows that it showed while it was created. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Each recorded screen is moved to just below its first window while both are still open.
        // Example: [A, D, B] with D recorded for B becomes [A, B, D].
        above.forEach((screen, first) -> {
            if (windows.contains(first) && windows.remove(screen)) {
                windows.add(windows.indexOf(first), screen);
            }
        });
        return windows;
    }

    /** Activities that finished are closed as the system does; the one then in front comes back. */
    private boolean closeFinished() {
        boolean any = false;
        // Goes from the top down and stops above index 0, so the first UnityPlayerActivity is
        // never closed.
        for (int i = screens.size() - 1; i > 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> gone = screens.remove(i);
                out.println("closed: " + gone.get().getClass().getName());
                // After the removal, i equal to the size means the closed screen was in front. It
                // is paused, the new front is restarted and resumed, and then the closed one is
                // stopped.
                if (i == screens.size()) {
                    gone.pause();
                    top().restart().resume();
                    gone.stop();
                }
                // Every closed screen is destroyed, whether it was in front or not.
                gone.destroy();
                any = true;
            }
        }
        return any;
    }

    /**
     * Runs the main looper (its clock moving with real time), and the alarms that fall due, until
     * nothing new comes for half a second.
     */
    private void settle() throws Exception {
        long start = System.currentTimeMillis();
        long quiet = start;
        // Stops after 500 ms with nothing new, or after 15 s in all even if output keeps coming.
        while (System.currentTimeMillis() - quiet < 500 && System.currentTimeMillis() - start < 15000) {
            // Advances the looper clock 20 ms and runs what fell due; together with the 20 ms
            // sleep below, this keeps the looper clock near real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // Alarm trigger times are compared with the wall clock, and every due alarm is
                // fired.
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
            // The non-short-circuit | runs closeFinished even when report already found news;
            // either result restarts the quiet period.
            if (report() | closeFinished()) {
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        // Windows are printed only once everything is quiet, so each shows its settled texts.
        printWindows();
        for (Map.Entry<String, String> phone : inbox.entrySet()) {
            try (InputStream in = new URL(StandIn.url("/hu/_sms?phone=" + phone.getKey())).openStream()) {
                String code = new String(in.readAllBytes(), "UTF-8");
                if (!code.equals(phone.setValue(code))) {
                    out.println("sms: " + phone.getKey() + " " + (sms = code));
                }
            }
        }
    }

    /** Each window, screen and dialog whose texts changed since it was last printed. */
    private void printWindows() {
        List<View> windows = windows();
        // Windows that are no longer open are forgotten, so a reopened window prints again.
        printedTexts.keySet().retainAll(windows);
        for (View window : windows) {
            StringBuilder text = new StringBuilder();
            texts(window, text);
            String before = printedTexts.put(window, text.toString());
            // Unchanged texts are skipped, and so is a window that went empty after being printed.
            // A new empty window still prints its name.
            if (text.toString().equals(before) || text.length() == 0 && before != null) {
                continue;
            }
            String name = "window:";
            // The window is named after the screen or shown dialog whose decor view it is, else it
            // stays a plain "window:".
            for (ActivityController<? extends Activity> screen : screens) {
                name = screen.get().getWindow().getDecorView() == window ? "screen: " + screen.get().getClass().getName() : name;
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                name = dialog.getWindow().getDecorView() == window ? "dialog: " + dialog.getClass().getName() + " " : name;
            }
            out.println(name + text);
        }
    }

    private boolean report() throws Exception {
        boolean any = false;
        List<String> sent = UnityPlayer.messages();
        // Prints each Unity message past those already printed, in order.
        for (; messages < sent.size(); messages++, any = true) {
            out.println(sent.get(messages));
        }
        // Only the newest toast is printed, even if several came since the last pass.
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            StringBuilder text = new StringBuilder();
            // A toast without text has a custom view. Its texts are gathered, and substring(1)
            // drops the leading space.
            if (ShadowToast.getTextOfLatestToast() == null) {
                texts(ShadowToast.getLatestToast().getView(), text);
            }
            out.println("toast: " + (text.length() > 0 ? text.substring(1) : ShadowToast.getTextOfLatestToast()));
            any = true;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++, any = true) {
            Dialog dialog = shown.get(dialogs);
            // A dialog listed twice in a row, shown again, is printed only once.
            if (dialogs > 0 && shown.get(dialogs - 1) == dialog) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            texts(dialog.getWindow().getDecorView(), text);
            out.println("dialog: " + dialog.getClass().getName() + " " + text);
            // The dialog's texts are stored so that printWindows does not print the same dialog
            // again.
            printedTexts.put(dialog.getWindow().getDecorView(), text.toString());
        }
        for (StatusBarNotification note : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
            // Set.add returns false for a notification that was already printed.
            if (notes.add(note.getNotification())) {
                out.println("notification: " + note.getNotification().extras.get(Notification.EXTRA_TITLE) + " / " + note.getNotification().extras.get(Notification.EXTRA_TEXT));
                any = true;
            }
        }
        // Drains every started intent, prints it with its data, and opens it when it belongs to
        // this app.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; any = true) {
            out.println("activity: " + intent + (intent.getData() == null ? "" : " " + intent.getData()));
            open(intent);
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The |= visits every window even after one of them reports news.
            any |= web(window);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top().get()).getLastRequestedPermission();
        // A request that has been neither answered nor announced is announced once, naming the
        // words that answer it.
        if (request != null && request != asked && request != printed) {
            printed = request;
            out.println("permission: " + Arrays.toString(request.requestedPermissions) + " (allow or deny)");
            any = true;
        }
        return any;
    }

    /** Prints the address each web view under the view loaded, once a new one is loaded. */
    private boolean web(View view) {
        boolean any = false;
        String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        // Map.put returns the previous url, so a view that loads the same url again prints
        // nothing.
        if (url != null && !url.equals(pages.put((WebView) view, url))) {
            out.println("web: " + url);
            any = true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            any |= web(((ViewGroup) view).getChildAt(i));
        }
        return any;
    }

    /** The texts a window shows, its buttons' words among them. */
    private static void texts(View view, StringBuilder text) {
        // A hidden view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String shown = ((TextView) view).getText().toString().replace('\n', ' ');
            // Each non-empty text goes in brackets with newlines turned to spaces, cut at 60
            // characters plus an ellipsis: a 75-character text shows its first 60 characters and
            // then "…".
            text.append(" [").append(shown.length() > 60 ? shown.substring(0, 60) + "…" : shown).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

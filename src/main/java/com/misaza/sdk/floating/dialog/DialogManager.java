/*
 * Tracks the floating dialogs of each Activity in a static map of stacks and routes lifecycle
 * events to them. showDialogInternal builds a dialog by reflection, either hides the current top
 * or schedules its destruction, then shows the new dialog and pushes it. dismissTopAndShowNext and
 * closeAll take dialogs off again. Activity callbacks for resume, pause, configuration change,
 * result and new intent reach only the top live dialog. The autoShow flag, set on resume and
 * cleared on pause, decides whether a new dialog is resumed while it is built. Exceptions are
 * caught and printed rather than thrown to callers.
 */
package com.misaza.sdk.floating.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.misaza.sdk.floating.view.contract.FloatingController;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * Keeps one dialog stack per Activity. An entry whose isFinished() is true counts as finished. The
 * walks below drop finished entries from the top until they reach a live dialog, and act only on
 * that one. A null entry ends a walk.
 */
public class DialogManager {
    /**
     * Keyed by the Activity object. pushDialog creates an entry, and only closeAllAndFinish
     * removes one from the map, so the other paths leave an empty stack in place.
     */
    private static Map<Activity, Stack<FloatingController>> stacksByActivity = new HashMap<>();
    /**
     * Shared by all activities. It is true between onActivityResumed and onActivityPaused, and
     * while it is true showDialogInternal resumes each new dialog as it is built.
     */
    private static boolean autoShow = false;
    /**
     * closeAll passes this to closeAllAndFinish as its finish flag.
     */
    private static boolean backClosable = true;
    private static boolean keepAlive = false;

    /**
     * Example with [A live, B finished, C live], top last: dismissTop pops and destroys C, then
     * showTop drops B and resumes and shows A.
     */
    public static void dismissTopAndShowNext(Activity activity) {
        try {
            dismissTop(activity);
            showTop(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the activity has no stack, so unlike closeAll it never reaches
     * finishActivity.
     */
    public static void closeAllIfPresent(Activity activity) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            closeAll(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialog(Activity activity, Class<? extends BaseFloatDialog> clazz) {
        showDialogReplacing(activity, clazz, false);
    }

    public static void showDialogReplacing(final Activity activity, final Class<? extends BaseFloatDialog> clazz, boolean replace) {
        showDialogInternal(activity, clazz, null, replace);
    }

    public static ParamBuilder<String, Object> newParams() {
        return new ParamBuilder<>();
    }

    public static void showDialogWithParams(final Activity activity, final Class<? extends BaseFloatDialog> clazz, Map<String, Object> params) {
        showDialogInternal(activity, clazz, params, false);
    }

    /**
     * Hidden dialogs stay on the stack, so onActivityResumed can resume them later.
     */
    private static void hideTop(Activity activity) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            while (true) {
                FloatingController dialog;
                if (stack.empty()) {
                    return;
                }
                dialog = stack.peek();
                if (dialog == null) {
                    return;
                }
                if (!dialog.isFinished()) {
                    dialog.hideDialog();
                    return;
                }
                stack.remove(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resume() shows the dialog if it is hidden. show() then always runs as well, reapplying the
     * window size.
     */
    private static void showTop(Activity activity) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            while (true) {
                FloatingController dialog;
                if (stack.empty()) {
                    return;
                }
                dialog = stack.peek();
                if (dialog == null) {
                    return;
                }
                if (!dialog.isFinished()) {
                    dialog.resume();
                    dialog.show();
                    return;
                }
                stack.remove(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only resume() is called, so a dialog that is already showing is left as it is.
     */
    public static void onActivityResumed(Activity activity) {
        try {
            // Set before the stack lookup, so it turns on even when the activity has no dialogs
            // yet.
            autoShow = true;
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            while (true) {
                FloatingController dialog;
                if (stack.empty()) {
                    return;
                }
                dialog = stack.peek();
                if (dialog == null) {
                    return;
                }
                if (!dialog.isFinished()) {
                    dialog.resume();
                    return;
                }
                stack.remove(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts every entry, including finished, hidden and null ones.
     */
    public static int getStackSize(Activity activity) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return 0;
            }
            return stack.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void showDialogInternal(final Activity activity, Class<? extends BaseFloatDialog> clazz, Map<String, Object> params, boolean replace) {
        try {
            // Removing finished entries first means topDialog below returns a live dialog or a
            // null entry, not one that was already closed.
            removeFinished(activity);
            // The class needs a public constructor that takes one Activity. Without one,
            // getConstructor throws, the exception is printed and nothing is shown.
            Constructor<? extends BaseFloatDialog> constructor = clazz.getConstructor(new Class[]{Activity.class});
            final BaseFloatDialog pop = constructor.newInstance(activity);
            pop.setParams(params);
            pop.initDialog();
            if (autoShow) {
                // This shows the dialog now, and the show() call below runs again. firstShow keeps
                // the fade-in from repeating.
                pop.resume();
            }
            // Read before the push, so this is the previous top.
            final FloatingController dialog = topDialog(activity);
            if (dialog != null) {
                // Replace mode leaves the old dialog in place for 500 ms under the new one, then
                // destroys it on the new dialog's handler. It stays on the stack until a later
                // walk drops it as finished. Otherwise the old dialog is only hidden, and it comes
                // back when the new one is dismissed.
                if (replace) {
                    pop.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            destroyDialog(activity, dialog);
                        }
                    }, 500);
                } else {
                    dialog.hideDialog();
                }
            }
            // show() runs while the stack does not yet hold the new dialog, which is what lets an
            // activity's first dialog fade in.
            pop.show();
            pushDialog(activity, pop);
            // destroy() runs right after the push on every new dialog. The base version is empty.
            pop.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityPaused(Activity activity) {
        // Cleared before hiding, so showDialogInternal skips its resume step until the activity
        // resumes again.
        autoShow = false;
        hideTop(activity);
    }

    /**
     * Empties the stack but keeps its map entry. It does not finish or hide the dialogs.
     */
    protected static synchronized void clearStack(Activity activity) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            stack.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void closeAll(Activity activity) {
        closeAllAndFinish(activity, backClosable);
    }

    public static synchronized void finishActivity(Activity activity, boolean finished) {
        try {
            // onBackPressed leaves closing to the activity's own back handling, and
            // overridePendingTransition(0, 0) turns off the exit animation. Nothing happens if the
            // activity is already finishing.
            if (finished && !activity.isFinishing()) {
                activity.onBackPressed();
                activity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The finish flag reaches finishActivity only when the activity has no stack. With a stack,
     * the iterator walks from bottom to top, destroys each live dialog, removes every entry
     * including finished and null ones, and then drops the map entry.
     */
    public static synchronized void closeAllAndFinish(final Activity activity, boolean finished) {
        try {
            final Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                finishActivity(activity, finished);
                return;
            }
            Iterator<FloatingController> iterator = stack.iterator();
            while (iterator.hasNext()) {
                FloatingController dialog = iterator.next();
                if (dialog != null && !dialog.isFinished()) {
                    destroyDialog(activity, dialog);
                }
                iterator.remove();
            }
            stacksByActivity.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches only the top live dialog, so dialogs hidden below it do not see the change and are
     * not resized.
     */
    public static void dispatchConfigurationChanged(Activity activity, Configuration newConfig) {
        try {
            final Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            while (true) {
                final FloatingController dialog;
                if (stack.empty()) {
                    return;
                }
                dialog = stack.peek();
                if (dialog == null) {
                    return;
                }
                if (!dialog.isFinished()) {
                    dialog.onConfigurationChanged(newConfig);
                    return;
                }
                stack.remove(dialog);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A dialog that started an activity for a result receives it only if it is still the top live
     * dialog.
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            final Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            while (true) {
                final FloatingController dialog;
                if (stack.empty()) {
                    return;
                }
                dialog = stack.peek();
                if (dialog == null) {
                    return;
                }
                if (!dialog.isFinished()) {
                    dialog.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                stack.remove(dialog);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        try {
            final Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            while (true) {
                final FloatingController dialog;
                if (stack.empty()) {
                    return;
                }
                dialog = stack.peek();
                if (dialog == null) {
                    return;
                }
                if (!dialog.isFinished()) {
                    dialog.onNewIntent(intent);
                    return;
                }
                stack.remove(dialog);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setKeepAlive(boolean keepAlive) {
        DialogManager.keepAlive = keepAlive;
    }

    /**
     * Takes the entry off the stack without finishing, hiding or releasing it.
     */
    public static synchronized void removeDialog(Activity activity, FloatingController dialog) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            if (dialog != null && stack.contains(dialog)) {
                stack.remove(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the walks, this scans the whole stack, and it keeps null entries.
     */
    public static void removeFinished(Activity activity) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            if (stack.empty()) {
                return;
            }
            Iterator<FloatingController> iterator = stack.iterator();
            while (iterator.hasNext()) {
                FloatingController cur = iterator.next();
                if (cur != null && cur.isFinished()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The iterator must have just returned dialog, because iterator.remove deletes the last
     * returned entry. A live dialog of a different exact class is kept. A matching live dialog is
     * destroyed and then removed. Null or finished entries are removed without being destroyed.
     */
    private static synchronized void removeMatching(final Context context, final Iterator<FloatingController> iterator, final FloatingController dialog, final Class<? extends FloatingController> clazz) {
        try {
            if (dialog != null && !dialog.isFinished()) {
                final String dialogName = dialog.getClass().getName();
                if (!dialogName.equals(clazz.getName())) {
                    return;
                }
                destroyDialog(context, dialog);
            }
            iterator.remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the activity's stack on first use. A null dialog, or one already on the stack, is
     * not pushed, so pushing again cannot reorder the stack.
     */
    public static synchronized void pushDialog(Activity activity, FloatingController dialog) {
        try {
            Stack<FloatingController> stack = getOrCreateStack(activity, true);
            if (stack == null) {
                return;
            }
            if (dialog != null && !stack.contains(dialog)) {
                stack.push(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares exact class names, so a subclass instance does not match its parent class. A live
     * dialog that is hidden under another still counts.
     */
    public static synchronized boolean isDialogShowing(Activity activity, Class<? extends FloatingController> clazz) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return false;
            }
            for (FloatingController popup : stack) {
                if (popup != null && !popup.isFinished() && popup.getClass().getName().equals(clazz.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Stack<FloatingController> getOrCreateStack(Activity activity, boolean create) {
        try {
            Stack<FloatingController> stack = stacksByActivity.get(activity);
            if (stack == null && create) {
                stack = new Stack<>();
                stacksByActivity.put(activity, stack);
            }
            return stack;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw top, which may be finished or null unless removeFinished ran first.
     */
    public static FloatingController topDialog(Activity activity) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return null;
            }
            if (stack.empty()) {
                return null;
            }
            return stack.peek();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setBackClosable(boolean backClosable) {
        DialogManager.backClosable = backClosable;
    }

    public static boolean isKeepAlive() {
        return keepAlive;
    }

    private static Stack<FloatingController> findStack(Activity activity) {
        return getOrCreateStack(activity, false);
    }

    /**
     * Pops instead of peeking, so finished entries are discarded and the live one found leaves the
     * stack before destroyDialog runs. A null entry is popped and ends the walk.
     */
    public static void dismissTop(Activity activity) {
        try {
            Stack<FloatingController> stack = findStack(activity);
            if (stack == null) {
                return;
            }
            while (true) {
                FloatingController popup;
                if (stack.empty()) {
                    return;
                }
                popup = stack.pop();
                if (popup == null) {
                    return;
                }
                if (!popup.isFinished()) {
                    destroyDialog(activity, popup);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isBackClosable() {
        return backClosable;
    }

    /**
     * finish marks the dialog finished first, so every later walk drops it even if hiding fails.
     * release then stops the dialog's own timers. The context is not used.
     */
    public static void destroyDialog(Context context, FloatingController dialog) {
        try {
            dialog.finish();
            dialog.hideDialog();
            dialog.onHidden();
            dialog.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A HashMap whose with() returns itself for chaining. For example,
     * newParams().with("key_dialog_title", "Login").with("key_show_back", false) can be passed to
     * showDialogWithParams, and BaseFloatDialog reads those keys in setParams.
     */
    public static class ParamBuilder<K, V> extends HashMap<K, V> {
        public ParamBuilder<K, V> with(K key, V value) {
            super.put(key, value);
            return this;
        }
    }
}

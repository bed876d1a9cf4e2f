/*
 * Builds a dialog by reflection from its class, hands it the builder's map and records it in a
 * static list before showing it. BaseDialog.dismiss removes it again through forget, so the list
 * holds the dialogs shown and not yet dismissed, and closeDialog searches it from newest to
 * oldest.
 */
package com.ralsatec.dialog;

import android.app.Activity;

import com.ralsatec.error.ErrorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the framework's dialogs over an activity and closes them again: the last one shown over
 * an activity is the one closeDialog closes.
 */
public class AgreementHelper {
    private static final List<BaseDialog> SHOWN = new ArrayList<>();

    /** A dialog's arguments. */
    public static class ParamBuilder {
        private final Map<String, Object> params = new HashMap<>();

        public ParamBuilder add(String key, Object value) {
            params.put(key, value);
            return this;
        }
    }

    public static ParamBuilder newParamBuilder() {
        return new ParamBuilder();
    }

    public static void showDialog(Activity activity, Class<? extends BaseDialog> dialogClass, ParamBuilder params) {
        try {
            // The dialog class needs a public constructor that takes only an Activity; a failure
            // before the add is logged, and nothing is recorded or shown.
            BaseDialog dialog = dialogClass.getConstructor(Activity.class).newInstance(activity);
            // The builder's own map is handed over, not a copy, so dialogs shown from one reused
            // builder share their arguments.
            dialog.setArguments(params.params);
            SHOWN.add(dialog);
            dialog.show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static void closeDialog(Activity activity) {
        // Example: with dialogs A and then B shown over one activity, the first call closes B and
        // the next one closes A.
        for (int i = SHOWN.size() - 1; i >= 0; i--) {
            if (SHOWN.get(i).hostActivity == activity) {
                SHOWN.get(i).dismiss();
                // Returns at once, because dismiss calls forget, which shrinks the list being
                // walked.
                return;
            }
        }
    }

    static void forget(BaseDialog dialog) {
        SHOWN.remove(dialog);
    }
}

/*
 * Finishes the held BlocActivity once a ShareManager operation reports success, skipping the call
 * if the activity is already finishing.
 */
package org.cyritra.bloc;

import org.cyritra.bloc.utils.ShareManager;

class ActivityFinishListener implements ShareManager.OnFinishListener {
    final BlocActivity activity;

    ActivityFinishListener(BlocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(boolean success) {
        if (success && !activity.isFinishing()) {
            activity.finish();
        }
    }
}

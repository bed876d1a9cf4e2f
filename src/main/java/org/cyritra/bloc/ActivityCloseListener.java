package org.cyritra.bloc;

import org.cyritra.bloc.utils.ShareManager;

class ActivityCloseListener implements ShareManager.OnFinishListener {
    final BlocActivity activity;

    ActivityCloseListener(BlocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(boolean success) {
        // Close only on success, and skip an activity that is already finishing.
        if (success && !activity.isFinishing()) {
            activity.finish();
        }
    }
}

/*
 * Holds only a nested listener interface for share completion.
 */
package org.cyritra.bloc.utils;

/** The assistant's share. */
public class ShareManager {
    /** Told whether a share finished well. */
    public interface OnFinishListener {
        void onFinish(boolean success);
    }
}

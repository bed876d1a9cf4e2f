/*
 * A listener with one method; the int tells the two entrance events apart.
 */
package org.cyritra.bloc.interfaces;

/** The assistant's entrance module was opened (type 0) or closed (type 1). */
public interface OnEntranceListener {
    void onEntranceStatus(int type);
}

/*
 * A generic callback with one method, so a lambda can implement it.
 */
package org.cyritra.bloc.interfaces;

/** An answer handed back to the caller. */
public interface CallBack<T> {
    void onCall(T result);
}

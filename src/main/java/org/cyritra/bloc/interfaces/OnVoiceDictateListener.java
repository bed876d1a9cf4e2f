package org.cyritra.bloc.interfaces;

/** A listener BlocManager takes as a parameter; the assistant calls none of its members here. */
public interface OnVoiceDictateListener {
}

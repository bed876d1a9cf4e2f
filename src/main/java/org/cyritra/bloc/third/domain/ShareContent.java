package org.cyritra.bloc.third.domain;

/** What BlocManager.share takes; BlocManager reads none of it. */
public class ShareContent {
}

package org.cyritra.bloc.usercenter.entry;

/** A server answer with the base fields only. */
public class VLiveAnchorResult extends BaseResponse {
}

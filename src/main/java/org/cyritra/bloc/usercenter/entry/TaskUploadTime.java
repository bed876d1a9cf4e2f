/*
 * Has no fields or methods of its own; the inherited r_code, r_msg and r_ts carry the whole reply.
 */
package org.cyritra.bloc.usercenter.entry;

public class TaskUploadTime extends BaseResponse {
}

/*
 * Counts as successful when built with true, or when the parsed r_code is 0.
 */
package org.cyritra.bloc.usercenter.entry;

public class TaskRoleAttr extends BaseResponse {
  private boolean isSucceed = false;

  public TaskRoleAttr() { }

  public TaskRoleAttr(boolean isSucceed) {
    this.isSucceed = isSucceed;
  }

  @Override public boolean isSuccess() {
    return isSucceed || super.isSuccess();
  }
}

package com.hu.scan.permission;

import java.util.List;

/**
 * 权限申请后的回调意图。
 */
public interface Action {
    /**
     * 权限申请返回的结果。
     *
     * @param permission 申请的权限：允许的，或是拒绝的。
     */
    void onAction(List<String> permission);
}

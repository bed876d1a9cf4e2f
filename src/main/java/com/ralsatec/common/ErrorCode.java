/*
 * Pairs each error with a numeric code and a fixed message; getCodeAndMessage joins them, so
 * NET_ERROR gives "[1001]" followed by its message.
 */
package com.ralsatec.common;

import android.content.Context;

/**
 * Errors shown to the player as "[code]message".
 */
public enum ErrorCode {
    NET_ERROR(1001, "网络连接失败，请检查网络后重试");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCodeAndMessage(Context context) {
        return "[" + code + "]" + message;
    }
}

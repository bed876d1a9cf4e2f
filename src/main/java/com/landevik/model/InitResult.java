/*
 * Holds the result of the auth request. A code of 0 means success. The ip, port and token fields
 * are public and are filled in after construction.
 */
package com.landevik.model;

/**
 * The auth server's answer: the IM server's address and the token to log in with.
 */
public class InitResult {
    /**
     * These stay null or 0 until the caller, AuthRequest here, assigns them from the reply.
     */
    public String ip;
    public int port;
    public String token;
    private int code;
    private String message;

    public InitResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        // Only code 0 counts as success; AuthRequest uses -1 when the reply has no code.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

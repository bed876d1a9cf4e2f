/*
 * Stand-in for the real-person verification SDK (com.alibaba.security.realidentity), not the
 * SDK: the outcome of a verification.
 */
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
}

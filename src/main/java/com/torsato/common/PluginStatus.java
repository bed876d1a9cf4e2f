/*
 * Holds a single status value, the one for a successful login.
 */
package com.torsato.common;

/**
 * The outcome an AFTER_LOGIN plugin is told.
 */
public enum PluginStatus {
    LOGIN_SUCCESS
}

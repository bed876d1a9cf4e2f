/*
 * Lists the plugin nodes; each is the key under which addPlugin stores listeners and invokePlugin
 * runs them.
 */
package com.torsato.common;

/**
 * The points at which TorsaTo runs the registered plugins.
 */
public enum PluginNode {
    AFTER_INIT,
    AFTER_LOGIN,
    SUBMIT_ROLE_INFO,
    AFTER_LOGOUT,
    ON_CONFIGURATION_CHANGED,
    ON_DESTROY
}

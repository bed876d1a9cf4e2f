/*
 * Keys under which PluginUtils stores plugin listeners and later runs them.
 */
package com.ralsatec.common;

/**
 * The points at which registered plugins run.
 */
public enum PluginNode {
    ON_APPLICATION_CREATE,
    BEFORE_CHANNEL_PAY
}

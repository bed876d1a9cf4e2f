/*
 * Plugin entry point, invoked with a variable list of untyped arguments.
 */
package com.ralsatec.listener;

public interface IPluginListener {
    void invokePlugin(Object... objects);
}

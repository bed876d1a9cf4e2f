/*
 * Gives the framework's plugin listener a torsato name, adding no methods.
 */
package com.torsato.listener;

public interface IPluginListener extends com.ralsatec.listener.IPluginListener {
}

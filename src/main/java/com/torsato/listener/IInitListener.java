/*
 * Gives the framework's init listener a torsato name, adding no methods.
 */
package com.torsato.listener;

public interface IInitListener extends com.ralsatec.listener.IInitListener {
}

/*
 * Gives the framework's exit listener a torsato name, adding no methods.
 */
package com.torsato.listener;

public interface IExitListener extends com.ralsatec.listener.IExitListener {
}

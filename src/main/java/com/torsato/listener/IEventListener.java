/*
 * Gives the framework's event listener a torsato name, adding no methods.
 */
package com.torsato.listener;

public interface IEventListener extends com.ralsatec.listener.IEventListener {
}

/*
 * Gives the framework's browser callback a torsato name, adding no methods.
 */
package com.torsato.listener;

public interface IBrowserCallback extends com.ralsatec.listener.IBrowserCallback {
}

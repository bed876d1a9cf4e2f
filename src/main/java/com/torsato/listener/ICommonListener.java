/*
 * Gives the framework's common listener a torsato name, adding no methods.
 */
package com.torsato.listener;

public interface ICommonListener extends com.ralsatec.listener.ICommonListener {
}

/*
 * Gives the framework's share listener a torsato name, adding no methods.
 */
package com.torsato.listener;

public interface IShareListener extends com.ralsatec.listener.IShareListener {
}

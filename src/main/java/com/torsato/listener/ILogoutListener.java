/*
 * Gives the framework's logout listener a torsato name, adding no methods.
 */
package com.torsato.listener;

public interface ILogoutListener extends com.ralsatec.listener.ILogoutListener {
}

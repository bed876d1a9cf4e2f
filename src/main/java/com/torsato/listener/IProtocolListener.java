/*
 * Gives the framework's protocol listener a torsato name, adding no methods.
 */
package com.torsato.listener;

public interface IProtocolListener extends com.ralsatec.listener.IProtocolListener {
}

/*
 * Gives the framework's lifecycle interface a torsato name, adding no methods.
 */
package com.torsato.base;

public interface ILifecycleBase extends com.ralsatec.base.ILifecycleBase {
}

/*
 * Gives the framework's SDK interface a torsato name, adding no methods.
 */
package com.torsato.base;

public interface ISdkBase extends com.ralsatec.base.ISdkBase {
}

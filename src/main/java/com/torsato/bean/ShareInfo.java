/*
 * Gives the framework's share data a torsato name, adding nothing to it.
 */
package com.torsato.bean;

public class ShareInfo extends com.ralsatec.bean.ShareInfo {
}

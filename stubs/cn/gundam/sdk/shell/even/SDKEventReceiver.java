/* Stand-in for the UC (9game) channel SDK's event receiver base (cn.gundam.sdk.shell.even.SDKEventReceiver). */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}

/* Stand-in for the UC (9game) channel SDK's "not initialised" error. */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}

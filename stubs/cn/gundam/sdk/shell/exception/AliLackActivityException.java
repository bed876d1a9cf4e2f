/* Stand-in for the UC (9game) channel SDK's "no activity given" error. */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}

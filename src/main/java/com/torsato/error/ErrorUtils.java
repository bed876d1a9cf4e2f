package com.torsato.error;

/**
 * 异常信息输出 (the framework's ErrorUtils under the torsato name).
 */
public class ErrorUtils extends com.ralsatec.error.ErrorUtils {
}

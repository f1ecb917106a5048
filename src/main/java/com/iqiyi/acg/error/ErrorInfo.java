/*
 * Mutable pair of error code and message, filled by ErrorConverter.
 */
package com.iqiyi.acg.error;

public class ErrorInfo {
    public String errorCode;
    public String message;
}

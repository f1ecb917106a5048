/*
 * A checked exception that extends Exception directly, so a catch of AcgHttpException does not
 * catch it.
 */
package com.iqiyi.acg.runtime.baseutils.http;

public class ApiNoDataException extends Exception {
    public ApiNoDataException(String msg) {
        super(msg);
    }
}

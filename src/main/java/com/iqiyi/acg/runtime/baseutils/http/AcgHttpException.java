/*
 * A checked base exception that carries a message; AcgAcgHttpClientException and
 * AcgHttpServerException both extend it.
 */
package com.iqiyi.acg.runtime.baseutils.http;

public class AcgHttpException extends Exception {
    public AcgHttpException(String msg) {
        super(msg);
    }
}

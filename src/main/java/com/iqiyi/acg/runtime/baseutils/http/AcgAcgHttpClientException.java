/*
 * A checked subtype of AcgHttpException that carries only a message, so any catch of the parent
 * also catches it.
 */
package com.iqiyi.acg.runtime.baseutils.http;

public class AcgAcgHttpClientException extends AcgHttpException {
    public AcgAcgHttpClientException(String msg) {
        super(msg);
    }
}

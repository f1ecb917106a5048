/*
 * A sibling of AcgAcgHttpClientException under AcgHttpException that also carries only a message.
 */
package com.iqiyi.acg.runtime.baseutils.http;

public class AcgHttpServerException extends AcgHttpException {
    public AcgHttpServerException(String msg) {
        super(msg);
    }
}

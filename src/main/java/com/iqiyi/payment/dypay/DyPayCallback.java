/*
 * Receives one payment outcome from DyPayHelper as a numeric code, a message and extra parameters.
 */
package com.iqiyi.payment.dypay;

public interface DyPayCallback{

    public void onResult(int resultCode, String resultMsg, String extraParams);
}

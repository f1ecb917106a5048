/*
 * Callback receiving an integer pay result code and a channel code string.
 */
package com.velreren.financesdk.forpay.callback;

public interface PayResultCallback {
    void onResult(int resultCode, String channelCode);
}

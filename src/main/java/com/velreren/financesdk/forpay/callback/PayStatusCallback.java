/*
 * Callback receiving an integer status code and a status message string.
 */
package com.velreren.financesdk.forpay.callback;

public interface PayStatusCallback {
    void onStatus(int statusCode, String statusMessage);
}

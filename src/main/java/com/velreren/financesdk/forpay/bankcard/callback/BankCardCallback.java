package com.velreren.financesdk.forpay.bankcard.callback;

/**
 * What the card flow learns of the device's fingerprint pay: first whether the device supports
 * it, then the server's status of it (0 not open, 1 open, -1 unknown).
 */
public interface BankCardCallback {
    void onResult(boolean success);

    void onCodeResult(int code);
}

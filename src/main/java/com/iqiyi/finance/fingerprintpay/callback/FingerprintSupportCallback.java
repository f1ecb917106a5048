package com.iqiyi.finance.fingerprintpay.callback;

/**
 * The passport's answer whether this device can pay by fingerprint, with the kind of fingerprint
 * it keeps (the auth type that the wallet server asks about).
 */
public interface FingerprintSupportCallback {
    void onResult(boolean isSupport, int fingerType);
}

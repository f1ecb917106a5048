package com.iqiyi.finance.fingerprintpay.api;

import com.iqiyi.finance.fingerprintpay.callback.FingerprintSupportCallback;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerLoginHelper2;
import com.iqiyi.passportsdk.utils.FingerprintPrefs;

/**
 * The fingerprint pay's questions to the passport, which keeps the device's fingerprint state.
 */
public class FingerprintPayPassportUtils {

    /**
     * Answers whether the phone has fingerprint hardware, an enrolled finger and a lock screen,
     * and which kind of fingerprint the passport keeps for this user.
     */
    public static void checkFingerprintSupport(FingerprintSupportCallback callback) {
        if (callback == null) {
            return;
        }
        boolean support = FingerLoginHelper2.isPhoneSupportFinger();
        callback.onResult(support, support ? FingerprintPrefs.getFingerType() : 0);
    }
}

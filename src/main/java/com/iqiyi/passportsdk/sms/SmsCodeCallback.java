package com.iqiyi.passportsdk.sms;

/**
 * The answer to a request for an SMS code: sent, refused (the server's code and message) or the
 * network's failure, and the answers that ask for another step first (an image code, the slide
 * check, an up-SMS, too many codes today). A screen handles the steps its flow can take.
 */
public interface SmsCodeCallback {
    void onSuccess();

    void onFailed(String code, String message);

    void onNetworkError();

    /** An image code is needed first (P00223 with a tip). */
    default void onNeedVcode(String tips) {
        onFailed("P00223", tips);
    }

    /** The slide check is needed first. */
    default void onSlideVerification() {
        onFailed("P00180", null);
    }

    /** The user is to send an SMS instead (up-SMS). */
    default void onVerifyUpSMS() {
        onFailed("P00174", null);
    }

    /** Too many codes were asked for today. */
    default void onSmsOverLimit() {
        onFailed("P00107", null);
    }

    /** Any other answer, with its code and message. */
    default void onResult(String code, String message) {
        onFailed(code, message);
    }
}

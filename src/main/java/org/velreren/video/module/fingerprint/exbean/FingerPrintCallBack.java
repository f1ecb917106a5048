package org.velreren.video.module.fingerprint.exbean;

/**
 * Answer of the fingerprint module to a fetch (action 104).
 */
public interface FingerPrintCallBack {
    void onSuccess(String fingerPrint);

    void onFailed(String message);
}

/*
 * Receives either the loaded accounts or an error code, message and extra JSON.
 */
package com.iqiyi.passportsdk.multiaccount;

public interface MultiAccountCallback {
    void onAccountsLoaded(MultiAccountResponse response);
    void onError(String code, String message, String extJson);
}

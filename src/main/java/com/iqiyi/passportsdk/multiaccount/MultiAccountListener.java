/*
 * Same two results as MultiAccountCallback; the manager's proxy implements this to forward them.
 */
package com.iqiyi.passportsdk.multiaccount;

public interface MultiAccountListener {
    void onAccountsLoaded(MultiAccountResponse response);
    void onError(String code, String message, String extJson);
}

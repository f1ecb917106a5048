/*
 * Carries the multi-account check result and the outcome of a switch back to the caller.
 */
package com.iqiyi.passportsdk.multiaccount;

public interface IMultiAccountContract$MultiAccountCallback {

    void onSatisfyMultiAccount(MultiAccountResponse result);

    /**
     * 切换账号登录时的回调。
     */
    void onSwitchLogin(String oldID, String newID, String errMsg);
}

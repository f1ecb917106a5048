/*
 * Receives the account choice to show and the outcome of an account switch.
 */
package com.iqiyi.passportsdk.multiaccount;

public interface IMultiAccountContract$IView {

    void popSelectBox(MultiAccountResponse result);

    void onSwitchLogin(String oldID, String newID, String errMsg);
}

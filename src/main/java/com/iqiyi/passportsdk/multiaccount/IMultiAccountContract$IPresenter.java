/*
 * Actions a view can ask for: disable the tip, check for multiple accounts, sign in with an auth
 * cookie, or switch to a uid.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.register.RequestCallback;

public interface IMultiAccountContract$IPresenter {

    void disableTip();

    void isMultiAccount();

    void loginbyAuth(String authCookie,RequestCallback requestCallback);

   void switchAccount(String uid);
}

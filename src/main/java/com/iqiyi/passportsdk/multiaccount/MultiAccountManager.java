/*
 * A thin front for multi-account actions that hands each call to LoginManager or
 * PassportSdkFacade. Results of loading and switching travel back through a proxy that holds the
 * caller's callback by soft reference. Because of that, the manager does not keep the callback
 * alive on its own.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PassportSdkFacade;

import java.lang.ref.SoftReference;

public class MultiAccountManager implements MultiAccountOperations {
    /**
     * Set only by the callback constructor; the no-argument constructor leaves it null.
     */
    private SoftCallbackProxy proxy;

    public MultiAccountManager(MultiAccountCallback callback) {
        this.proxy = new SoftCallbackProxy(callback);
    }

    public MultiAccountManager() {
    }

    @Override
    public void loadAccounts() {
        LoginManager.getInstance().loadMultiAccounts(proxy);
    }

    @Override
    public void switchAccount(String name) {
        LoginManager.getInstance().switchMultiAccount(name, proxy);
    }

    @Override
    public void logout() {
        LoginManager.getInstance().multiAccountLogout();
    }

    @Override
    public void verifyAccount(String areaCode, LoginCallback callback) {
        // Calls logout(2) and then starts a login for the area code; the result callback is passed
        // only to the login.
        PassportSdkFacade.logout(2);
        PassportSdkFacade.login(areaCode, callback);
    }

    @Override
    public void loginWithCredentials(String phone, String token, String info, String areaCode, ICallback callback) {
        LoginManager.getInstance().loginMultiAccount(phone, token, info, areaCode, callback);
    }

    public static class SoftCallbackProxy implements MultiAccountListener {
        SoftReference<MultiAccountCallback> callbackRef;

        private SoftCallbackProxy(MultiAccountCallback callback) {
            this.callbackRef = new SoftReference<>(callback);
        }

        @Override
        public void onAccountsLoaded(MultiAccountResponse response) {
            // If the callback has been collected, the result is dropped without notice, and
            // onError behaves the same way.
            MultiAccountCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onAccountsLoaded(response);
            }
        }

        @Override
        public void onError(String code, String message, String extJson) {
            MultiAccountCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onError(code, message, extJson);
            }
        }
    }
}

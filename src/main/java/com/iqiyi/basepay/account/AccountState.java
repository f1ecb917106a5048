/*
 * Static facade over ApiConfig and DeviceIdProvider for the current user's id, token, name, phone,
 * platform and login and VIP state. The getters read through on each call and keep nothing; the
 * two public flags are written only by the refresh methods and the PayCallbacks they pass to
 * DeviceIdProvider.
 */
package com.iqiyi.basepay.account;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.psdk.base.utils.StringUtils2;
/**
 * 账号/用户状态
 */
public class AccountState {

    /**
     * Becomes true only when a login sync reports success, and is cleared at the start of each
     * refreshLoginState.
     */
    public static boolean isLoginSynced;
    public static boolean isVipSynced;

    public static String sUserId() {
        return ApiConfig.getUserId();
    }
    public static String sUserToken() {
        return ApiConfig.getUserToken();
    }

    // The names that the newer cashier's callers use.
    public static String getUserId() {
        return sUserId();
    }

    public static String getUserToken() {
        return sUserToken();
    }

    /** The auth cookie that requests send as P00001: the user token. */
    public static String getUserAuthCookie() {
        return sUserToken();
    }

    public static boolean isLoggedIn() {
        return isLoginState();
    }
    /**
     * Masks the phone number: 12345678901 becomes 123****8901 and the 10-digit 1234567890 becomes
     * 123****890; empty input or any other length gives an empty string.
     */
    public static String sPhoneNum() {
        String phoneStr = sPhoneNumber();
        if (StringUtils2.isEmpty(phoneStr) || (phoneStr.length() != 11 && phoneStr.length() != 10)) {
            return "";
        }
        String encriptPh = phoneStr.substring(0, 3)+"****"+phoneStr.substring(7);
        return encriptPh;
    }

    public static String sPlatform() {
        return DeviceIdProvider.getPlatform();
    }

    /**
     * Reads PayManager's instance context on every call, so PayManager must be set up before any
     * login check.
     */
    public static boolean isLoginState()
    {
        return ApiConfig.isLoggedIn(PayManager.getInstance().context);
    }

    public static String sUserNickName() {
        return ApiConfig.getUserName();
    }

    public static String sPhoneNumber() {
        return ApiConfig.getUserPhone();
    }
    /**
     * Returns only the last four digits, e.g. 8901 for 12345678901, under the same length rule as
     * sPhoneNum.
     */
    public static String encriptPh() {
        String phoneStr = sPhoneNumber();
        if (StringUtils2.isEmpty(phoneStr) || (phoneStr.length() != 11 && phoneStr.length() != 10)) {
            return "";
        }
        String encriptPh = phoneStr.substring(phoneStr.length() - 4);
        return encriptPh;
    }
    public static boolean isValidUser() {
        return DeviceIdProvider.isValidUser();
    }

    public static void refreshLoginState() {
        // Cleared first, so while the user is logged in no sync runs and the flag stays false.
        isLoginSynced = false;
        if (!isLoginState()) {
            DeviceIdProvider.syncLoginState(new PayCallback() {
                @Override
                public void onSuccess(Object result) {
                    isLoginSynced = true;
                }

                @Override
                public void onFail(Object err) {
                    isLoginSynced = false;
                }
            });
        }
    }

    /**
     * Syncs only when the user is not logged in; when logged in, the flag is set false at once.
     */
    public static void refreshVipState() {
        if (!isLoginState()) {
            DeviceIdProvider.syncVipState(new PayCallback() {
                @Override
                public void onSuccess(Object result) {
                    isVipSynced = true;
                }

                @Override
                public void onFail(Object err) {
                    isVipSynced = false;
                }
            });
        } else {
            isVipSynced = false;
        }
    }

    public static void refreshSession() {
        DeviceIdProvider.refreshSession();
    }
}

package com.iqiyi.basepay.api.infoAux;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.PayManager;
import com.velreren.baselib.privacy.ctx.PrivacyContext;

/**
 * The device and account values the pay requests carry: the platform (from the host's info
 * provider, as ApiConfig reads it), the location (qylct, qybdlct, qyctxv, from the privacy context
 * as the web container's location plugin reads it) and the login and VIP state, answered from the
 * host's info provider.
 */
public class DeviceIdProvider {

    public static String getPlatform() {
        return ApiConfig.getPlatform();
    }

    /** A signed-in user with a user id. */
    public static boolean isValidUser() {
        return ApiConfig.isLoggedIn(PayManager.getInstance().context) && !TextUtils.isEmpty(ApiConfig.getUserId());
    }

    /** Succeeds with the user id when the host reports a login, fails otherwise. */
    public static void syncLoginState(PayCallback callback) {
        if (callback == null) {
            return;
        }
        if (isValidUser()) {
            callback.onSuccess(ApiConfig.getUserId());
        } else {
            callback.onFail(null);
        }
    }

    /** Succeeds with the VIP flag when the host reports a login, fails otherwise. */
    public static void syncVipState(PayCallback callback) {
        if (callback == null) {
            return;
        }
        if (isValidUser()) {
            callback.onSuccess(ApiConfig.isVip());
        } else {
            callback.onFail(null);
        }
    }

    /** Syncs the login and the VIP state again. */
    public static void refreshSession() {
        AccountState.refreshLoginState();
        AccountState.refreshVipState();
    }

    public static String getQylct(Context context) {
        return PrivacyContext.getLocation(context);
    }

    public static String getQybdlct(Context context) {
        return PrivacyContext.getBaiduLocation(context);
    }

    /** The privacy context's version, sent only with a known location. */
    public static String getQyctxv() {
        Context context = PayManager.getInstance().context;
        if (TextUtils.isEmpty(getQylct(context)) && TextUtils.isEmpty(getQybdlct(context))) {
            return "";
        }
        return String.valueOf(PrivacyContext.getVersion());
    }
}

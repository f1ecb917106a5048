package com.iqiyi.basepay.api.infoAux;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.PayManager;
import com.velreren.baselib.privacy.ctx.PrivacyContext;

import org.velreren.android.video.pay.order.constants.VipPlatformCode;

/**
 * The device and account values the pay requests carry: the platform (from the host's info
 * provider, as ApiConfig reads it), the location (qylct, qybdlct, qyctxv, from the privacy context
 * as the web container's location plugin reads it) and the login and VIP state, answered from the
 * host's info provider. The boss platform code, the device id and the pay and web pages that
 * the host opens come from the same places.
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

    /** The pay platform code that the VIP requests send as "platform" (pad or phone, by package). */
    public static String getBossPlatform() {
        return VipPlatformCode.getBossPlatform(PayManager.getInstance().context);
    }

    public static String getPlatformCode() {
        return getBossPlatform();
    }

    /** The device id (the host's QYID). */
    public static String getDeviceId() {
        return ApiConfig.getQiyiId();
    }

    private static final String[] GATEWAY_GROUPS = {"gatewayGroupA", "gatewayGroupB", "vipGroupC", "vipGroupD"};

    /**
     * The device's own gateway group when the cashier uses the local one: the device id picks one of
     * the four groups that VipStoreRequests knows, the same group each time; no id gives none.
     */
    public static String getLocalGateway(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        return GATEWAY_GROUPS[(deviceId.hashCode() & 0x7fffffff) % GATEWAY_GROUPS.length];
    }

    /** Has the host open its pay page for the given source. */
    public static void openPayPage(Activity activity, String source) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().openPayPage(activity, source);
        }
    }

    /**
     * The host gives no hook that closes its pay page (its providers have no such member): the
     * call is dropped and a debug log records it.
     */
    public static void closePayPage() {
        com.iqiyi.basepay.log.Log2.logDebug("DeviceIdProvider", "closePayPage: no host hook");
    }

    public static void openPayPage(Activity activity) {
        openPayPage(activity, "");
    }

    /** Has the host open a page (a url) in its web view. */
    public static void openPage(Activity activity, String url) {
        ApiConfig.openPage(activity, url);
    }

    public static void openUrl(Activity activity, String url) {
        ApiConfig.openPage(activity, url);
    }

    /**
     * The host gives no hook for a user who is already VIP (its providers have no such member):
     * the call is dropped and a debug log records it.
     */
    public static void handleVipUser() {
        com.iqiyi.basepay.log.Log2.logDebug("DeviceIdProvider", "handleVipUser: no host hook");
    }

    /**
     * Has the host sign in again with its auth cookie (the token the mini program answered is not
     * passed: the host's hook takes none); the callback hears the login state after it.
     */
    public static void loginByAuth(String token, PayCallback callback) {
        if (PayManager.getInstance().getVipProvider() != null) {
            PayManager.getInstance().getVipProvider().loginByAuth();
        }
        if (callback == null) {
            return;
        }
        if (AccountState.isLoggedIn()) {
            callback.onSuccess(ApiConfig.getUserId());
        } else {
            callback.onFail(null);
        }
    }

    /**
     * The host's QR login token and its polling (VipInfoUtils.payByQrCode, payQrWithOrder) give no
     * hook to stop: the call is dropped and a debug log records it.
     */
    public static void stopPolling() {
        com.iqiyi.basepay.log.Log2.logDebug("DeviceIdProvider", "stopPolling: no host hook");
    }
}

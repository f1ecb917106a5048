package com.iqiyi.pui.login.helper;

import android.content.Context;

import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.Callback;

/**
 * The sign-in way as the pages outside passport see it (the module's calls for the welcome page
 * and the one-tap sign-in): the way the user signed in with last, and the SIM's masked number that
 * the one-tap (mobile) sign-in offers.
 */
public class PassportLoginTypeOuterHelper {
    private static final String TAG = "PassportLoginTypeOuterHelper-->";

    /** The one-tap sign-in's login type (PassportHelper names it "once login"). */
    public static final int LOGIN_TYPE_MOBILE = 15;

    /** The sign-in page's action for the one-tap sign-in (PassportLoginUI.handleLoginAction). */
    private static final int ACTION_MOBILE_LOGIN = 40;

    /** The sign-in page's action that picks the first page by itself (the login guide). */
    private static final int ACTION_LOGIN_GUIDE = 56;

    private static final PassportLoginTypeOuterHelper INSTANCE = new PassportLoginTypeOuterHelper();

    public static PassportLoginTypeOuterHelper getInstance() {
        return INSTANCE;
    }

    private PassportLoginTypeOuterHelper() {
    }

    /**
     * The last sign-in way as a login type: the third party's type as it was stored, 15 for the
     * one-tap sign-in, -1 for the app's own pages (SMS, password, QR, finger) or none.
     */
    public int getLastLoginType(Context context) {
        String lastWay = LoginWayUtil.getLastLoginWay();
        if ("login_last_by_mobile".equals(lastWay)) {
            return LOGIN_TYPE_MOBILE;
        }
        if (LoginWayUtil.isSupportedLoginWay()) {
            return StringUtils2.toInt((Object) lastWay, -1);
        }
        return -1;
    }

    /**
     * The last way and what the welcome page shows for it: {"loginType": type}, with "phone" (the
     * SIM's masked number) for the one-tap sign-in. The one-tap way fails when the number cannot be
     * had now.
     */
    public void judgeLastLoginType(Context context, final Callback<JSONObject> callback) {
        final int loginType = getLastLoginType(context);
        if (loginType != LOGIN_TYPE_MOBILE) {
            callback.onSuccess(typeJson(loginType, null));
            return;
        }
        if (!MobileLoginHelper.isMobileLoginEnabled(context)) {
            callback.onFail(null);
            return;
        }
        MobileLoginHelper.prefetchPhoneNumber(context, new Callback<String>() {
            @Override
            public void onSuccess(String phone) {
                callback.onSuccess(typeJson(loginType, phone));
            }

            @Override
            public void onFail(Object error) {
                callback.onFail(error);
            }
        }, false);
    }

    /** The way of the current (or last) sign-in as it is stored, e.g. "LoginBySMSUI" or "29". */
    public void getCurrentLoginWay(Context context, Callback callback) {
        String way = LoginWayUtil.getLastLoginWay();
        if (StringUtils2.isEmpty(way)) {
            callback.onFail(null);
        } else {
            callback.onSuccess(way);
        }
    }

    /** The SIM's masked number for the one-tap sign-in, fetched from its carrier. */
    public void obtainSimRealPhonePreMsg(Callback<String> callback) {
        Context context = PassportSdkFacade.getAppContext();
        if (!MobileLoginHelper.isMobileLoginEnabled(context)) {
            callback.onFail(null);
            return;
        }
        MobileLoginHelper.prefetchPhoneNumber(context, callback, false);
    }

    /**
     * What the one-tap sign-in needs to be offered: {"loginType": 15, "phone": masked number}, or
     * a failure when the SIM's carrier cannot give the number.
     */
    public void getMobileLoginInfo(Context context, final Callback callback) {
        if (!MobileLoginHelper.isMobileLoginEnabled(context)) {
            PassportLog.logPassport(TAG, "mobile login is not enabled");
            callback.onFail(null);
            return;
        }
        MobileLoginHelper.prefetchPhoneNumber(context, new Callback<String>() {
            @Override
            public void onSuccess(String phone) {
                callback.onSuccess(typeJson(LOGIN_TYPE_MOBILE, phone));
            }

            @Override
            public void onFail(Object error) {
                callback.onFail(error);
            }
        }, false);
    }

    /** The one-tap sign-in with the SIM's number (the half-screen sign-in page). */
    public void showMobileLoginDialog(Context context) {
        LiteAccountActivity.show(context, ACTION_MOBILE_LOGIN);
    }

    /** The half-screen sign-in page, which picks its first way itself. */
    public void showLoginPage(Context context) {
        LiteAccountActivity.show(context, ACTION_LOGIN_GUIDE);
    }

    private static JSONObject typeJson(int loginType, String phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("loginType", loginType);
            if (phone != null) {
                json.put("phone", phone);
            }
        } catch (JSONException e) {
            PassportLog.d(TAG, e.getMessage());
        }
        return json;
    }
}

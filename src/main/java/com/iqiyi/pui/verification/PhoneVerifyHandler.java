package com.iqiyi.pui.verification;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pui.dialog.PassportDialogs;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * The phone checks of the verify pages: a typed phone through the verify center, then its SMS
 * page; the account's secure phone; the carrier's one-tap check (masked number, token, the
 * environment check of the token) and the carrier's protocol text.
 */
public class PhoneVerifyHandler {
    private static final String CODE_SUCCESS = "A00000";
    /** The page action of the SMS page that a phone check leads to. */
    private static final int PAGE_ACTION_VERIFY = 9;

    private String secureToken;

    /** Forgets the token of an earlier secure-phone check. */
    public void init() {
        secureToken = null;
    }

    /** Whether a secure-phone check of this handler has passed (its token is held). */
    public boolean isSecureVerified() {
        return secureToken != null && secureToken.length() > 0;
    }

    /** Checks a typed phone with the verify center; success gives the center's token. */
    public void checkPhone(String areaCode, String phoneNumber, final VerifyCallback callback) {
        PassportApi.initVerifyCenter(phoneNumber, areaCode, new ICallback<VerifyCenterInitResult>() {
            @Override
            public void onSuccess(VerifyCenterInitResult result) {
                if (result != null && CODE_SUCCESS.equals(result.getCode())) {
                    callback.onSuccess(result.getToken());
                } else {
                    callback.onFailed(result == null ? null : result.getCode(), result == null ? null : result.getMsg());
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(null, error == null ? null : String.valueOf(error));
            }
        });
    }

    /** Opens the SMS page for a checked phone on the screen that asked. */
    public void openVerifyPage(Activity activity, String areaCode, String phoneNumber) {
        openVerifyPage(activity, areaCode, phoneNumber, null);
    }

    public void openVerifyPage(Activity activity, String areaCode, String phoneNumber, String authToken) {
        if (!(activity instanceof PBActivity)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("authToken", authToken);
        ((PBActivity) activity).jumpToSmsVerifyPage(activity, PAGE_ACTION_VERIFY, true, bundle);
    }

    /**
     * The step after a typed code passed: the phone is verified with that code; success closes the
     * screen, a refusal is told in a dialog, a network failure in a toast.
     */
    public void verifyPhone(final Activity activity, String areaCode, String phoneNumber, String authCode) {
        PassportSession.getInstance().verifyPhone(areaCode, phoneNumber, authCode, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                dismissLoading(activity);
                activity.finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                dismissLoading(activity);
                PassportDialogs.showMessageDialog(activity, msg, null);
            }

            @Override
            public void onNetworkError() {
                dismissLoading(activity);
                ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private static void dismissLoading(Activity activity) {
        if (activity instanceof PBActivity) {
            ((PBActivity) activity).dismissLoadingBar();
        }
    }

    /** Checks the account's secure phone (or the token of a one-tap check) with the environment check. */
    public void checkSecurePhone(String phoneOrToken, final VerifyCallback callback) {
        PassportApi.checkEnv("", phoneOrToken, "", PAGE_ACTION_VERIFY, new ICallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult result) {
                if (result != null && CODE_SUCCESS.equals(result.code)) {
                    secureToken = result.token;
                    callback.onSuccess(result.token);
                } else {
                    callback.onFailed(result == null ? null : result.code, result == null ? null : result.msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(null, error == null ? null : String.valueOf(error));
            }
        });
    }

    /** Opens the SMS page of the secure phone. */
    public void openSecureVerifyPage(Activity activity, String phoneOrToken) {
        openVerifyPage(activity, "", phoneOrToken, secureToken);
    }

    /** The carrier's masked phone number of this SIM (one-tap check). */
    public void prefetchMobilePhone(Activity activity, final VerifyCallback callback) {
        MobileLoginHelper.prefetchPhoneNumber(activity, toCallback(callback), false);
    }

    /** The carrier's token of this SIM for the action (one-tap check). */
    public void requestOneKeyToken(Activity activity, int action, VerifyCallback callback) {
        MobileLoginHelper.fetchLoginToken(activity, toCallback(callback));
    }

    /** The environment check of a one-tap token for the page's action. */
    public void checkVerifyEnv(Activity activity, String token, int action, ICallback<CheckEnvResult> callback) {
        PassportApi.checkEnv("", token, "", action, callback);
    }

    /** The carrier's protocol text, with its links, on the page. */
    public void initProtocolView(Activity activity, TextView protocolView) {
        PassportHelper.buildMobileLinkedProtocolText(activity, protocolView);
    }

    private static Callback<String> toCallback(final VerifyCallback callback) {
        return new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(Object error) {
                callback.onFailed(null, error == null ? null : String.valueOf(error));
            }
        };
    }
}

package com.iqiyi.pui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;

import psdk.otherway.PCheckBox;
import psdk.v.PDV;

/**
 * Sign-in by QR code: the page asks the server for a sign-in token, shows it as a QR code for the
 * signed-in app to scan, and asks every two seconds whether the scan was confirmed. A confirmed
 * scan answers with an authcookie, which signs this device in. The code is renewed after a minute.
 * The device check page (PhoneVerifyQRCodeUI) is this page with the account it checks.
 */
public class LoginByQRCodeUI extends AccountBaseUIPage implements View.OnClickListener {
    private static final long POLL_INTERVAL_MS = 2000;
    private static final long REFRESH_PERIOD_MS = 60 * 1000;

    /** The account (phone) of a device check; empty for a plain sign-in. */
    protected String toVerifyAccount;
    /** The user a device check is for; empty for a plain sign-in. */
    protected String userId;
    /** Whether the page was opened from the feed; the check page clears it. */
    protected boolean fromFeedPage;

    private PDV qrImage;
    private PCheckBox protocolCheckBox;
    private Handler handler;
    private String qrToken;
    /** True after the token or its image failed: a tap on the code asks again. */
    private boolean qrLoadFail;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadQrCode();
        }
    };

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            checkQrLogin(qrToken);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_login_qr;
    }

    @Override
    protected String computeRpage() {
        return "LoginByQRCodeUI";
    }

    @Override
    public String getRpage() {
        return "qr_login";
    }

    protected String getLogTag() {
        return "LoginByQRCodeUI";
    }

    /** 1: plain sign-in; a device check answers 2 and sends its account with the token request. */
    protected int getPageType() {
        return 1;
    }

    /** The second scan of a main-device check (page from 61). */
    protected boolean isSecondQrLogin() {
        return false;
    }

    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    public void initView() {
        qrImage = (PDV) contentView.findViewById(R.id.iv_qrlogin);
        if (qrImage != null) {
            qrImage.setOnClickListener(this);
        }
        protocolCheckBox = (PCheckBox) contentView.findViewById(R.id.psdk_cb_protocol_info);
        if (protocolCheckBox != null) {
            protocolCheckBox.setRPage(getRpage());
            if (activity instanceof PhoneAccountActivity) {
                protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) activity).onCheckedChangeListener);
                ((PhoneAccountActivity) activity).initSelectIcon(protocolCheckBox);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        initView();
        loadQrCode();
        reportPageShow();
    }

    /** Asks for a new token (stopping the old one's polling) and shows it as a QR code. */
    public void loadQrCode() {
        qrLoadFail = false;
        stopPolling();
        if (qrImage != null) {
            qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
        }
        boolean deviceCheck = getPageType() == 2;
        PassportApi.getQrcodeToken(deviceCheck ? "1" : "", deviceCheck ? emptyIfNull(toVerifyAccount) : "",
                deviceCheck ? emptyIfNull(userId) : "", new ICallback<String>() {
            @Override
            public void onSuccess(String token) {
                if (!isAdded()) {
                    return;
                }
                if (StringUtils2.isEmpty(token)) {
                    onQrCodeFailed(null);
                    return;
                }
                qrToken = token;
                if (qrImage != null) {
                    qrImage.setImageURI(PassportUtil.getLoginQrcodeURI("240", token, isSecondQrLogin() ? 2 : 0));
                }
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(refreshTask, REFRESH_PERIOD_MS);
                handler.postDelayed(pollTask, POLL_INTERVAL_MS);
                PingbackSender.sendHuPingback("psprt_qrcode");
            }

            @Override
            public void onFailed(Object data) {
                if (!isAdded()) {
                    return;
                }
                onQrCodeFailed(data);
            }
        });
    }

    private void onQrCodeFailed(Object data) {
        qrLoadFail = true;
        if (qrImage != null) {
            qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
        }
        if (data instanceof String && !StringUtils2.isEmpty((String) data)) {
            ToastHelper.showToast(activity, (String) data);
        } else {
            ToastHelper.showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
        }
    }

    private void checkQrLogin(final String token) {
        if (StringUtils2.isEmpty(token)) {
            return;
        }
        PassportApi.checkQrcodeLogin(token, new ICallback<String>() {
            @Override
            public void onSuccess(String authcookie) {
                stopPolling();
                if (!isAdded() || !token.equals(qrToken)) {
                    return;
                }
                loginByAuthcookie(authcookie);
            }

            @Override
            public void onFailed(Object data) {
                if (!isAdded() || handler == null || !token.equals(qrToken)) {
                    return;
                }
                // not scanned or not confirmed yet: ask again
                handler.postDelayed(pollTask, POLL_INTERVAL_MS);
            }
        });
    }

    /** A confirmed scan: the device signs in with the authcookie it was given. */
    private void loginByAuthcookie(String authcookie) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        PBLoginMgr.getInstance().loginByAuthCookie(authcookie, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                Logger.log(getLogTag(), "qr login success");
                LoginWayUtil.saveLastLoginWay("LoginByQRCodeUI");
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_login_success));
                FingerLoginHelper.showFingerGuideDialog(activity);
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                LoginStatistics.reportLoginFailure(getRpage());
                ToastHelper.showToast(activity, StringUtils2.isEmpty(message)
                        ? activity.getString(R.string.psdk_tips_network_fail_and_try) : message);
                loadQrCode();
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
                loadQrCode();
            }
        });
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private void stopPolling() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_qrlogin && qrLoadFail) {
            loadQrCode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPolling();
    }
}

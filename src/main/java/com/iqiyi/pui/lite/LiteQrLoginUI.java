package com.iqiyi.pui.lite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PCheckBox;
import psdk.v.PDV;
import psdk.v.PLL;

/**
 * The sign-in panel's QR code page: as LoginByQRCodeUI, a sign-in token from the server shown as a
 * QR code, asked about every two seconds until the signed-in app confirms the scan, then the
 * sign-in with the authcookie it answers; the code is renewed after a minute.
 */
public class LiteQrLoginUI extends LiteBaseFragment implements View.OnClickListener {
    private static final long POLL_INTERVAL_MS = 2000;
    private static final long REFRESH_PERIOD_MS = 60 * 1000;

    private View contentView;
    private PDV qrImage;
    private PCheckBox protocolCheckBox;
    private PLL protocolLayout;
    private Handler handler;
    private String qrToken;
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

    public static void show(LiteAccountActivity activity) {
        new LiteQrLoginUI().show(activity, "LoginByQRCodeUI");
    }

    protected String getRpage() {
        return "qr_login";
    }

    @Override
    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    @Override
    public PLL getProtocolLayout() {
        return protocolLayout;
    }

    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        contentView = View.inflate(mActivity, R.layout.psdk_lite_login_qr, null);
        qrImage = (PDV) contentView.findViewById(R.id.iv_qrlogin);
        qrImage.setOnClickListener(this);
        protocolCheckBox = (PCheckBox) contentView.findViewById(R.id.psdk_cb_protocol_info);
        protocolCheckBox.setRPage(getRpage());
        protocolCheckBox.setChecked(LoginManager2.getInstance().isSmsVerify());
        protocolLayout = (PLL) contentView.findViewById(R.id.psdk_select_protocol_layout_pll);
        LiteOtherLoginView otherLoginView = (LiteOtherLoginView) contentView.findViewById(R.id.lite_other_login_way_view);
        otherLoginView.setType(this, mPresenter, getRpage());
        PingbackSender.sendPingbackDefault(getRpage());
        loadQrCode();
        return createContentView(contentView);
    }

    private void loadQrCode() {
        qrLoadFail = false;
        stopPolling();
        qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
        PassportApi.getQrcodeToken("", "", "", new ICallback<String>() {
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
                qrImage.setImageURI(PassportUtil.getLoginQrcodeURI("240", token, 0));
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(refreshTask, REFRESH_PERIOD_MS);
                handler.postDelayed(pollTask, POLL_INTERVAL_MS);
            }

            @Override
            public void onFailed(Object data) {
                if (isAdded()) {
                    onQrCodeFailed(data);
                }
            }
        });
    }

    private void onQrCodeFailed(Object data) {
        qrLoadFail = true;
        qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
        if (data instanceof String && !StringUtils2.isEmpty((String) data)) {
            ToastHelper.showToast(mActivity, (String) data);
        } else {
            ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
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
                if (isAdded() && token.equals(qrToken)) {
                    loginByAuthcookie(authcookie);
                }
            }

            @Override
            public void onFailed(Object data) {
                if (isAdded() && handler != null && token.equals(qrToken)) {
                    handler.postDelayed(pollTask, POLL_INTERVAL_MS);
                }
            }
        });
    }

    private void loginByAuthcookie(String authcookie) {
        showLoading();
        PBLoginMgr.getInstance().loginByAuthCookie(authcookie, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                LoginWayUtil.saveLastLoginWay("LoginByQRCodeUI");
                ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_login_success));
                doLogicAfterLoginSuccess();
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                LoginStatistics.reportLoginFailure(getRpage());
                ToastHelper.showToast(mActivity, StringUtils2.isEmpty(message)
                        ? mActivity.getString(R.string.psdk_tips_network_fail_and_try) : message);
                loadQrCode();
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
                loadQrCode();
            }
        });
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
    protected void showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    protected void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onBackKeyEvent() {
        LoginStatistics.reportLoginCancel(getRpage());
        finishActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPolling();
    }
}

/*
 * Runs an SSO login through a Handler. startXiaomiLogin asks the session to start the SSO with
 * this handler as the reply target, and the reply arrives as a Message whose what field marks
 * success or failure. On success the message carries an access token, which requestOpenId sends in
 * an HTTP request. The returned data and the token then go to ThirdpartyApi.getXiaomiLoginUrl with
 * a callback that routes each login outcome to a toast, dialog or page. The handler also serves as
 * a MultiAccountCallback that shows a multi-account dialog when linked accounts load.
 */
package com.iqiyi.pui.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.multiaccount.MultiAccountCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountOperations;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceMiXiaoOpenID;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.NetErrorHandler;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import com.iqiyi.pui.multiAccount.MultiAccountHandler;

import java.lang.ref.SoftReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class XiaomiHandler extends Handler implements MultiAccountCallback {
    /**
     * A soft reference, so the handler does not keep the activity alive; get() can return null,
     * which requestOpenId and the failure branch of handleMessage check for.
     */
    private SoftReference<PBActivity> activityRef;
    //注册小米账号的miniAppId
    private final Long miniAppId = 2882303761517310776L;

    private MultiAccountDialog multiAccountDialog;
    private MultiAccountHandler multiAccountPresenter;
    private MultiAccountOperations multiAccountConfig;

    public XiaomiHandler(PBActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    private void reportXmError() {
        // Used when the openId response body is null, reporting the failure under a fixed label.
        LoginStatistics.reportLoginFailure("XmError");
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // A success message carries the access token in msg.obj as a String; a null activity
            // or an empty token makes requestOpenId return without sending anything.
            case 123:
                RequestTracer.getInstance().recordRequest("XM0000", "token success", "xiaomiSSo");
                requestOpenId(activityRef.get(), (String) msg.obj);
                break;
            case 321:
                PBActivity mActivity = activityRef.get();
                // When the activity is gone or finishing, the failure is shown as a toast on the
                // application context instead of as a dialog.
                if (mActivity == null || mActivity.isFinishing()) {
                    ToastHelper.showToast(PassportSdkFacade.getAppContext(), "登录授权失败");
                } else {
                    AuthDialogs.showErrorGuide(mActivity, "登录授权失败", "");
                }
                RequestTracer.getInstance().recordRequest("XM0001", "token erroe", "xiaomiSSo");
                LoginStatistics.reportLoginFailure("XmMsgFail");
                break;
            // Any other what value is recorded and reported as a failure without showing anything
            // to the user.
            default:
                RequestTracer.getInstance().recordRequest("XM0001", "token erroe", "xiaomiSSo");
                LoginStatistics.reportLoginFailure("XmMsgDefault");
                break;
        }
    }

    private void backToLogin() {
        // Request code -2 returns to the under-login page, which needs the activity to be a
        // PUIPageActivity; any other code finishes the activity.
        int requestCode = LoginSession.getInstance().getRequestCode();
        if (requestCode == -2) {
            ((PUIPageActivity) activityRef.get()).openUIPage(UiId.UNDERLOGIN.ordinal());
        } else {
            activityRef.get().finish();
        }
    }

    public void startXiaomiLogin() {
        LoginStatistics.reportLoginBegin("XmDoLogin", "pxiaomi");
        // Passes this handler as the reply target, so the SSO result comes back through
        // handleMessage.
        PassportSdkFacade.getConfig().getSession().startXiaomiSso(miniAppId, "https://passport.example/apis/thirdparty/callback.action", activityRef.get(), this);
    }

    private void requestOpenId(final PBActivity mActivity, final String accessToken) {
        if (mActivity == null || TextUtils.isEmpty(accessToken)) {
            return;
        }

        final IfaceMiXiaoOpenID iface = new IfaceMiXiaoOpenID();
        // The error path and most login callbacks dismiss the loading bar shown here; beforeLogin
        // leaves it in place.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        // The URL is built from the app id and the token, the response is parsed by
        // IfaceMiXiaoOpenID, and the client's usual extra parameters are not added.
        HttpRequest qqOpenIdGet = HttpRequest.create(String.class).parser(iface)
                .url(iface.getUrl(Long.toString(miniAppId), accessToken)).method(0)
                .disableAddOtherParams().callback(new ICallback<String>() {

                    @Override
                    public void onFailed(Object object) {
                        RequestTracer.getInstance().recordRequest("XM0002", "openid fail", "openidV2");
                        showLoginError("");
                        Logger.log("XiaoMi", "get xiaomi openID  onNetWorkException");
                        NetErrorHandler.handleNetError("", object, "openidV2");
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Only a non-null response continues to the login; null is traced and
                        // reported as an openId failure.
                        if (data != null) {
                            ThirdpartyLoginCallback thirdpartyLoginCallback = new ThirdpartyLoginCallback() {
                                @Override
                                @SuppressLint("StringFormatInvalid")
                                public void onSuccess() {
                                    // Records login type 30 as both the SNS login type and the
                                    // saved last login way, before the success toast and the
                                    // activity's after-login logic.
                                    PBLoginMgr.getInstance().setSnsLoginType(30);
                                    LoginWayUtil.saveLastLoginWay(String.valueOf(30));
                                    PingbackSender.sendHuPingback("mba3rdlgnok_xm");
                                    PingbackSender.sendHuPingback("pssdkhf-otxmscs");
                                    mActivity.dismissLoadingBar();
                                    ToastHelper.showToast(mActivity,
                                            mActivity.getString(R.string.psdk_sns_login_success, mActivity.getString(R.string.psdk_sns_title_xiaomi)));
                                    mActivity.doLogicAfterLoginSuccess();
                                }

                                @Override
                                public void onFailed(String code, String message) {
                                    // A failure message from the server is shown as a toast; an
                                    // empty one falls back to the default retry text in an error
                                    // guide dialog.
                                    showLoginError(message);
                                }

                                @Override
                                public void onRemoteSwitchOff(String code, String message) {
                                    mActivity.dismissLoadingBar();
                                    AuthDialogs.showSignInFailed(mActivity, message, null);
                                }

                                @Override
                                public void onMustVerifyPhone() {
                                    mActivity.dismissLoadingBar();
                                    LoginSession.getInstance().setOneKeyLogin(true);
                                    LoginSession.getInstance().setLibraryFlag(false);
                                    mActivity.jumpToPageId(6000, false, false, null);
                                }

                                @Override
                                public void onShowRegisterDialog(String code, String message) {
                                    mActivity.dismissLoadingBar();
                                    ConfirmDialog.showRegisterDialog(mActivity);
                                }

                                @Override
                                public void beforeLogin() {
                                }

                                @Override
                                public void onLoginSecondVerify(String token, String maskedPhone) {
                                    mActivity.dismissLoadingBar();
                                    new SecondVerifyHandler(mActivity).handleVerifyCode(token, maskedPhone);
                                }

                                @Override
                                public void onNewDevice() {
                                    mActivity.dismissLoadingBar();
                                    // The new-device and protect pages receive a fixed rpage here
                                    // rather than one from a page.
                                    PassportHelper.showLoginNewDevicePage(mActivity, "accguard_unprodevlogin");
                                }

                                @Override
                                public void onNewDeviceH5() {
                                    mActivity.dismissLoadingBar();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isSetPrimaryDevice", false);
                                    mActivity.jumpToPageId(6101, false, true, bundle);
                                }

                                @Override
                                public void onProtect(String timeStamp) {
                                    mActivity.dismissLoadingBar();
                                    PassportHelper.showLoginProtectPage(mActivity, timeStamp, "accguard_unprodevlogin");
                                }
                            };
                            RequestTracer.getInstance().recordRequest("A00000", "openid success", "openidV2");
                            ThirdpartyApi.getXiaomiLoginUrl(data, accessToken, thirdpartyLoginCallback);
                        } else {
                            RequestTracer.getInstance().recordRequest("XM0002", "openid fail", "openidV2");
                            showLoginError("");
                            reportXmError();
                        }
                    }

                    private void showLoginError(String error) {
                        // Does nothing, not even dismissing the loading bar, once the activity is
                        // finishing.
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        boolean isShowDefaultText = false;
                        if (StringUtils2.isEmpty(error)) {
                            error = mActivity.getString(R.string.psdk_login_failed_retry);
                            isShowDefaultText = true;
                        }
                        mActivity.dismissLoadingBar();
                        if (isShowDefaultText) {
                            AuthDialogs.showErrorGuide(mActivity, error, "");
                        } else {
                            ToastHelper.showToast(PassportSdkFacade.getAppContext(), error);
                        }
                    }
                });
        // The request is sent through the SDK's shared HTTP client, and the callbacks above run
        // when it completes.
        PassportSdkFacade.getHttpClient().request(qqOpenIdGet);
    }

    @Override
    public void onAccountsLoaded(MultiAccountResponse response) {
        // Every load result first dismisses the loading bar; a missing or unsuccessful response
        // goes straight back to login.
        activityRef.get().dismissLoadingBar();
        if (response != null && response.success) {
            multiAccountDialog = new MultiAccountDialog();
            // Closing the dialog also goes back to login, either to the under-login page or by
            // finishing the activity.
            multiAccountDialog.setDismissListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backToLogin();
                }
            });
            multiAccountDialog.setAccountData(multiAccountConfig, response);
            multiAccountDialog.show(activityRef.get().getSupportFragmentManager(), "multiAccount");
            // The presenter is created only after a successful load, and onError forwards to it,
            // so onError expects a successful onAccountsLoaded to have run first.
            multiAccountPresenter = new MultiAccountHandler(activityRef.get(), multiAccountConfig, "");
        } else {
            backToLogin();
        }
    }

    @Override
    public void onError(String type, String error, String data) {
        multiAccountPresenter.onSwitchReturn(type, error, data);
    }
}

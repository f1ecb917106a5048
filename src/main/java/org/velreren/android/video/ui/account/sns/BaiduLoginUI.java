/*
 * Runs Baidu login as a page inside the multi-account login flow. setupViews loads the Baidu web
 * login. When that authorizes, bdussExchangeAtoken shows a loading bar and trades the session's
 * bduss for an OAuth access token, which ThirdpartyLogin submits as a third-party token.
 * mThirdpartyLoginCallback then routes the outcome: a success toast followed by phone binding or
 * leaving the page, or one of the device, protection, phone-verification and dialog pages.
 */
package org.velreren.android.video.ui.account.sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.SapiUtils;
import com.iqiyi.acg.R;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLogin;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PBUtils;
import org.velreren.android.video.ui.account.login.AbsMultiAccountUI;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;
import com.iqiyi.pui.dialog.PassportDialogs;

public class BaiduLoginUI extends AbsMultiAccountUI {

    private SapiWebView sapiWebView;
    /**
     * Session captured when the exchange starts; the OAuth success callback reads uid and username
     * from this same object.
     */
    private SapiAccount mSapiAccout;
    /**
     * Latest OAuth result, whose access token and expiry are saved together with the session ids.
     */
    private OAuthResult mOauthResult;

    /**
     * Empty page tag and rpage; getRpage is also passed on to the new-device and protect pages.
     */
    @Override
    protected String getPageTag() {
        return "";
    }

    @Override
    protected String getRpage() {
        return "";
    }

    /**
     * When login ends, the fingerprint-login guide dialog is offered.
     */
    @Override
    protected void endLogin() {
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassportManager.getInstance().getConfig().refresh();
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // includeView must be set before setupViews, which finds the web view inside it.
        includeView = contentView;
        setupViews();
        PViewConfig.apply(mActivity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.baidu_login_layout;
    }

    protected void setupViews() {
        sapiWebView = (SapiWebView) includeView.findViewById(R.id.sapi_webview);
        addCustomView();

        // When the web page finishes, a back key is sent to the hosting activity to leave this
        // page.
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                mActivity.sendBackKey();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);
        // The page-show pingback is sent before the login page starts loading.
        PassportPingback.sendPageShow("pbaidu");
        sapiWebView.loadLogin(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on sapiWebView having been set in onViewCreated; results of activities started
        // during authorization are forwarded to it.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
    }

    /**
     * Web authorization success only starts the token exchange; the success toast waits for the
     * passport login. A failure shows Baidu's own message, or the fallback text when that message
     * is empty.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            bdussExchangeAtoken();
        }

        @Override
        public void onFailed(int ecode, String emsg) {
            showFailToast(emsg);
        }
    };

    /**
     * Same retry views and progress bar as BaiduBaseActivity, built from the hosting activity. If
     * attaching the bar throws a RuntimeException, the exception is dropped without logging.
     */
    private void addCustomView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View noNetworkView = inflater.inflate(R.layout.baidu_no_network_view, null);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        noNetworkView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setNoNetworkView(noNetworkView);
        final View timeoutView = inflater.inflate(R.layout.baidu_timeout_view, null);
        timeoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        timeoutView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setTimeoutView(timeoutView);
        try {
            ProgressBar progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, SapiUtils.dip2px(mActivity, 2), 0, 0));
            sapiWebView.setProgressBar(progressBar);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Shows the loading bar that showSuccessToast, showFailToast and the routing callbacks later
     * dismiss.
     */
    private void bdussExchangeAtoken() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.login_loading));
        // The current SAPI session supplies the bduss sent for the exchange, and the uid and
        // username saved afterwards.
        mSapiAccout = SapiAccountManager.getInstance().getSession();
        SapiAccountManager.getInstance().getAccountService().oauth(new SapiCallback<OAuthResult>() {
            @Override
            public void onSuccess(OAuthResult oAuthResult) {
                mOauthResult = oAuthResult;
                PBUIHelper.hideSoftkeyboard(mActivity);
                // Type 1 is the same value later recorded as the login type and last login way.
                // expiresIn becomes a string by concatenation, and the result arrives in
                // mThirdpartyLoginCallback.
                ThirdpartyLogin.saveThirdpartyAuthToken(
                        1,
                        mSapiAccout.uid,
                        mSapiAccout.username,
                        mOauthResult.accessToken,
                        "" + mOauthResult.expiresIn,
                        "",
                        mThirdpartyLoginCallback
                );
            }

            @Override
            public void onStart() {

            }

            // OAuth failure passes null, so showFailToast falls back to the generic Baidu failure
            // text.
            @Override
            public void onFailure(OAuthResult oAuthResult) {
                showFailToast(null);
            }

            @Override
            public void onFinish() {

            }
        }, mSapiAccout.bduss);
    }

    /**
     * A null or empty emsg is replaced by sns_login_fail formatted with the Baidu name, and the
     * toast then formats sns_login_fail with that text. The loading bar is dismissed here too,
     * making this the shared exit for failures.
     */
    @SuppressLint("StringFormatInvalid")
    private void showFailToast(String emsg) {
        if (PBUtils.isEmpty(emsg)) {
            String baidulogin = mActivity.getString(R.string.sns_name_baidu);
            emsg = getString(R.string.sns_login_fail, baidulogin);
        }
        ToastHelper.showToast(mActivity, mActivity.getString(R.string.sns_login_fail, emsg));
        mActivity.dismissLoadingBar();
    }

    @SuppressLint("StringFormatInvalid")
    private void showSuccessToast() {
        String baidulogin = mActivity.getString(R.string.sns_name_baidu);
        ToastHelper.showToast(mActivity, mActivity.getString(R.string.sns_login_success, baidulogin));
        mActivity.dismissLoadingBar();
    }

    /**
     * Each handler except beforeLogin returns early once the fragment is no longer added. In that
     * case no toast, page or dialog is shown, and the loading bar is left as it is.
     */
    private ThirdpartyLoginCallback mThirdpartyLoginCallback =
            new ThirdpartyLoginCallback() {
                @Override
                public void onSuccess() {
                    if (!isAdded()) {
                        return;
                    }
                    // Records type 1 as both the login type and the last login way, matching the
                    // value used when the token was saved.
                    PassportUtil.setLoginType(1);
                    LoginWayUtil.saveLastLoginWay(String.valueOf(1));

                    PassportPingback.sendClick("mba3rdlgnok_bd");
                    showSuccessToast();

                    // A phone-binding page replaces this one, unless bind-phone mode is 1 or the
                    // helper reports that no binding is needed. Otherwise the page is left and the
                    // multi-account check runs.
                    if (PassportUtil.getBindPhoneMode() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
                        mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                    } else {
                        mActivity.sendBackKey();
                        isSatisfyMultiAccount();
                    }
                }

                @Override
                public void beforeLogin() {

                }

                @Override
                public void onFailed(String errorCode, String failMessage) {
                    if (!isAdded()) {
                        return;
                    }
                    showFailToast(failMessage);
                }

                // The new-device and protection cases close the loading bar and open a
                // verification page, passing this page's empty rpage.
                @Override
                public void onNewDevice() {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    PassportHelper.showLoginNewDevicePage(mActivity, getRpage());
                }

                @Override
                public void onNewDeviceH5() {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
                }

                @Override
                public void onProtect(String token) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    PassportHelper.showLoginProtectPage(mActivity, token, getRpage());
                }

                @Override
                public void onMustVerifyPhone() {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    // Marks phone verification as required and not skippable in the shared
                    // LoginFlow before opening the verification entrance.
                    LoginFlow.getInstance().setMustVerifyPhone(true);
                    LoginFlow.getInstance().setVerifyPhoneSkippable(false);

                    mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                }

                // The remote switch-off and register cases close the loading bar and show a dialog
                // instead of a toast.
                @Override
                public void onRemoteSwitchOff(String errorCode, String failMessage) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    PassportDialogs.showRemoteSwitchOffDialog(mActivity, failMessage, null);
                }

                @Override
                public void onShowRegisterDialog(String errorCode, String failMessage) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    PassportDialogs.showRegisterDialog(mActivity);
                }

            };
}

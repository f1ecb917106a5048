/*
 * Signs the user in by borrowing the session of another installed app that shares the same account
 * service, and falls back to the lite login page when that is not possible. onCreate reads the
 * launch extras and stops early if the user is already logged in or the interflow service is
 * unavailable. It then either builds a visible authorization page or, when no page is wanted,
 * quietly asks the other app for its user info. That reply picks one of two routes: a direct token
 * bind (getInterflowToken), or launching the other app's own auth screen (toAuthAppLogin), whose
 * encrypted token comes back through onNewIntent and is decrypted with authLoginKey. Both routes
 * end in tokenLogin; the flags isFirst, hasToOther and doOnNewIntent let onResume tell these round
 * trips apart, and the protocol-agreement flag lives in the shared LoginManager2 singleton.
 */
package org.velreren.android.video.ui.account.interflow;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import com.iqiyi.pbui.PassportLoginUI;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.authcallback.TokenCallback;
import com.iqiyi.passportsdk.interflow.authcallback.UserInfoCallback;
import com.iqiyi.passportsdk.interflow.api.HttpAuthRequest;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.interflow.util.InterflowTokenCodec;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.ImmersionBarUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.JobUtils;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.icommunication.Callback;

import psdk.otherway.PCheckBox;
import psdk.v.PDV;
import psdk.v.PLL;

/**
 * 其他app授权爱奇艺登录页
 */
public class InterflowActivity extends AccountBaseActivity {
    /**
     * Log tag; the trailing space is part of the value, and onCreate also passes it to
     * setPageSource.
     */
    public static final String PAG_TAG = "InterflowActivity ";
    /**
     * Put on every intent to LiteAccountActivity from this page, in both jump methods.
     */
    public static final String KEY_SKIPINTERFLOW = "key_skip_iqiyi_auth";

    /**
     * When true, onResume queries the other app for user info again. It is cleared while a token
     * bind is pending or once the logged-in view is shown, and set back to true on each bind or
     * login outcome.
     */
    private boolean shouldGetUserInfo = true;
    /**
     * Read from KEY_SHOW_AUTH_PAGE, defaulting to true. When false no view is built and failed
     * attempts finish the activity instead of waiting for a retry.
     */
    private boolean isShowPage = true;

    private boolean isLandSpace;
    /**
     * True until the end of the first onResume, so later resumes are known to be returns, for
     * example from the other app's auth screen.
     */
    private boolean isFirst = true;
    /**
     * Key made by each toAuthAppLogin call and needed to decrypt the returned token. It is kept in
     * the saved state, and onNewIntent accepts a token only while it is above zero, its starting
     * value.
     */
    private long authLoginKey;

    /**
     * Set when the other app's auth screen is launched and cleared when a token arrives in
     * onNewIntent. When no page is shown, goToOtherLogin reads it to detect a return without a
     * token.
     */
    private boolean hasToOther = false;
    private TextView authLoginButton;
    private TextView authLoginNameTv;
    private PDV authLogoView;
    private PCheckBox checkBox;
    private PLL protocolPllLayout;
    /**
     * Cleared only by otherLogin, so the agreement flag survives onDestroy when the user moves on
     * to the lite login page.
     */
    private boolean needClearProtocol = true;

    /**
     * sendlogin_cancel onNewIntent里面调用后,onresume不做处理
     */
    private boolean doOnNewIntent = false;

    /**
     * Copies the visible checkbox state into the shared flag, so the isSelectProtocol check that
     * follows a click sees what the user sees.
     */
    private void checkAndSetProtocolInfo() {
        if (checkBox != null) {
            LoginManager2.getInstance().setSmsVerify(checkBox.isChecked());
        }

    }

    /**
     * The callback holds the activity weakly, so a slow reply from the service cannot keep a
     * destroyed activity alive. A reply goes to initAuthAppLoginInfo; a failure goes to
     * toAuthAppLogin or initDefaultAction.
     */
    private void getAuthAppLoginInfo() {
        PassportLog.logPassport(PAG_TAG, "try to getappLoginInfo");
        InterflowSdk.bindForUserInfo(new WeakGetIqiyiUserInfoCallback(this));
    }

    private void getInterflowToken() {
        // Stops onResume from starting a user-info query while this bind is running.
        setShouldGetUserInfo(false);
        PassportLog.logPassport(PAG_TAG, "getInterflowToken without iqiyi auth");
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        InterflowSdk.bindForToken(new TokenCallback() {
            @Override
            public void onFail() {
                PassportLog.logPassport(PAG_TAG, "getInterflowToken onGetInterflowToken failed");
                dismissLoadingBar();
                sendLoginFailed();
                ToastHelper.showToast(InterflowActivity.this, getString(R.string.psdk_auth_err));
                // Lets the next onResume query the user info again, so the page can be retried.
                setShouldGetUserInfo(true);
                // With no page there is nothing left to retry, so the activity closes.
                if (!isShowPage) {
                    finish(0, 0);
                }
            }

            @Override
            public void onGetToken(String token) {
                PassportLog.logPassport(PAG_TAG, "getInterflowToken onGetInterflowToken success");
                // Passes false because no auth page of the other app was shown, so no server
                // status update follows a success.
                tokenLogin(token, false);
            }

        });

    }


    /**
     * Runs only when no page is shown, after the first resume, while the activity is not
     * finishing, and after the other app was launched. onNewIntent clears hasToOther when a token
     * arrives, so this branch means the user came back without one; the code then opens the lite
     * page and reports a cancel.
     */
    private void goToOtherLogin() {
        if (!isFirst && !isShowPage &&!isFinishing() && hasToOther) {
            otherLogin();
            sendLoginCancel();
        }
    }

    /**
     * Chooses the action from the other app's reply. On a visible page with a logged-in account it
     * shows the name and icon, and a click goes to the auth screen or the direct bind according to
     * needIqiyiAuth. Logged out, it shows the default icon, and a click always goes to the auth
     * screen. With no page, a logged-in account that needs no auth is bound directly; every other
     * case launches the auth screen.
     */
    private void initAuthAppLoginInfo(boolean isLogin, final String uname, final String icon, final boolean needIqiyiAuth) {

        if (isShowPage) {
            if (isLogin) {
                if (!StringUtils2.isBlank(icon)) {
                    setHeaderIcon(authLogoView, icon);
                }
                // After the logged-in view is set, later resumes do not query again and overwrite
                // it.
                setShouldGetUserInfo(false);

                authLoginNameTv.setVisibility(View.VISIBLE);
                authLoginNameTv.setText(uname);
                authLoginButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        checkAndSetProtocolInfo();
                        if (isSelectProtocol()) {
                            LoginStatistics.reportLoginBegin(QOS_RPAGE, "appauth");
                            PingbackSender.sendPagePingback("iqauth_req", "iqauth_req_op", "iqauth_req");
                            if (needIqiyiAuth) {
                                toAuthAppLogin(true);
                            } else {
                                getInterflowToken();
                            }
                        } else {
                            // The dialog's agree action follows the same route this click would
                            // have taken, chosen by needIqiyiAuth.
                            showLoginProtocolDialog(needIqiyiAuth);
                        }
                    }
                });
            } else {
                setViewIcon();
                authLoginNameTv.setVisibility(View.GONE);
                authLoginButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        checkAndSetProtocolInfo();
                        if (isSelectProtocol()) {
                            LoginStatistics.reportLoginBegin(QOS_RPAGE, "appauth");
                            PingbackSender.sendPagePingback("iqauth_req", "iqauth_req_op", "iqauth_req");
                            toAuthAppLogin(true);
                        } else {
                            // Passes true because a logged-out account can only go through the
                            // other app's auth screen.
                            showLoginProtocolDialog(true);
                        }
                    }
                });
            }
        } else {
            if (isLogin && !needIqiyiAuth) {
                getInterflowToken();
            } else {
                toAuthAppLogin(true);
            }
        }
    }

    /**
     * Shows the shared flag, which may still hold an agreement from another page, because
     * otherLogin keeps it when it hands off.
     */
    private void initCheckBoxInfo(PCheckBox checkbox) {
        if (checkbox == null) {
            return;
        }
        checkbox.setChecked(isSelectProtocol());
    }

    /**
     * Logged-out layout. It is used while the first query is pending and again when that query
     * fails on a visible page.
     */
    private void initDefaultAction() {
        initAuthAppLoginInfo(false, null, null, true);
    }

    private void initTitle() {
        String title = StringUtils2.getStringExtra(getIntent(), "title");
        TextView titleView = (TextView) findViewById(R.id.tv_tip);

        if (!StringUtils2.isBlank(title) && titleView != null) {
            titleView.setText(title);
        }
    }

    private void initView() {
        // Landscape uses a fixed layout; portrait takes its layout id from PassportLoginUI.sImpl.
        setContentView(
                isLandSpace()
                        ? R.layout.psdk_interflow_landspace
                        : PassportLoginUI.sImpl.getInterflowLayoutId()
        );
        setDimAmount();
        authLoginNameTv = (TextView) findViewById(R.id.tv_interflow_name);
        authLoginButton = (TextView) findViewById(R.id.tv_btn1);
        authLogoView = (PDV) findViewById(R.id.iv_icon_logo);

        checkBox = (PCheckBox) findViewById(R.id.psdk_cb_protocol_info);
        protocolPllLayout = (PLL) findViewById(R.id.psdk_protocl_layout);
        // Runs before the change listener at the checkbox block below is attached, so restoring
        // the state here does not write the flag back.
        initCheckBoxInfo(checkBox);
        initTitle();
        PBUIHelper.buildDefaultProtocolText(this, (TextView) findViewById(R.id.psdk_tv_protocol));

        // finish here is this class's override, so closing uses the base finish(0, 0).
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
                PingbackSender.sendPagePingback("iqauth_req_cancel", "iqauth_req_op", "iqauth_req");
            }
        });

        findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                otherLogin();
                PingbackSender.sendPagePingback("iqauth_req_change", "iqauth_req_op", "iqauth_req");
            }
        });

        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LoginManager2.getInstance().setSmsVerify(isChecked);

                }
            });
        }
        setClickIconName();

        // The button text is set first; then the logged-out action is installed until the
        // user-info reply arrives.
        initDefaultAction();
    }

    /**
     * The agreement flag is stored in LoginManager2 through setSmsVerify and read back here; both
     * the checkbox and the dialog write it.
     */
    private boolean isSelectProtocol() {
        return LoginManager2.getInstance().isSmsVerify();
    }


    /**
     * 登录成功后，去通知服务端已展示
     */
    private void notifyAppAuthStatus() {
        JobUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PBAPI.updateUserAppAuthStatus(PBUtil.getCookieQencry(), PassportSdkFacade.getPassportProfile().getAgentType(), 1);
            }
        });
    }

    /**
     * Opens the lite page with this page's extras and closes this one. needClearProtocol is
     * cleared first so onDestroy keeps the user's agreement.
     */
    private void otherLogin() {
        JumpToOtherLoginLite(this);
        needClearProtocol = false;
        finish(0, 0);
    }



    /**
     * Routes every plain finish call, including those from listeners and callbacks, through the
     * base two-argument finish with zeros.
     */
    @Override
    public void finish() {
        super.finish(0, 0);
    }

    public boolean isLandSpace() {
        return isLandSpace;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The intent's rpage, block and rseat are handed to setAreaCode, setNickname and
        // setAvatarUrl as they are. JumpToOtherLoginLite forwards the same keys later.
        isLandSpace = StringUtils2.getBooleanExtraSafe(intent, "key_landscape", false);
        String rpage = StringUtils2.getStringExtra(intent, "rpage");
        String block = StringUtils2.getStringExtra(intent, "block");
        String rseat = StringUtils2.getStringExtra(intent, "rseat");
        isShowPage = StringUtils2.getBooleanExtraSafe(intent, "KEY_SHOW_AUTH_PAGE", true);

        LoginManager2 loginManager = LoginManager2.getInstance();
        loginManager.setAreaCode(rpage);
        loginManager.setNickname(block);
        loginManager.setAvatarUrl(rseat);

        // Already logged in and not coming from account switching: there is nothing to do, so the
        // page closes at once.
        if (PassportSdkFacade.isLogin() && !PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            finish();
            return;
        }

        // The other app's service cannot be reached, so the user goes straight to the lite page
        // and no view is built.
        if (!InterflowSdk.isInterflowServiceAvailable(this, LoginManager2.getInstance().getPackageName())) {
            otherLogin();
            return;
        }

        // The theme is set here, before initView calls setContentView, so it applies to the chosen
        // layout.
        if (isLandSpace()) {
            StringUtils2.startVerifyForResult(this);
            setTheme(R.style.psdk_lite_fullscreen);
        } else {
            StringUtils2.startLoginForResult(this);
            ImmersionBarUtils.initImmersion(this);
        }

        LoginManager2.getInstance().setPageSource(PAG_TAG);
        // Restores the key after recreation, so a token that arrives in onNewIntent can still be
        // decrypted.
        if (savedInstanceState != null) {
            authLoginKey = savedInstanceState.getLong("iqiyiLoginKey");
        }
        if (isShowPage) {
            initView();
        } else {
            // With no page, the user-info query starts at once and the login begin is reported
            // here instead of on a button click.
            getAuthAppLoginInfo();
            LoginStatistics.reportLoginBegin(QOS_RPAGE, "appauth");
        }
        PingbackSender.sendHuPingback(getRpage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //未跳转其他登录方式时，清除协议勾选状态
        if (needClearProtocol) {
            LoginManager2.getInstance().setSmsVerify(false);
        }
        ImmersionBarUtils.destroyImmersion(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel and then keeps the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackSender.sendPassportPingback("psprt_back", getRpage());
            sendLoginCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the other app's result. doOnNewIntent tells the following onResume not to count the
     * return as a cancel.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doOnNewIntent = true;
        if (authLoginKey > 0) {
            InterflowObj interflowObj = (InterflowObj) StringUtils2.getParcelableExtra(intent, "EXTRA_INTERFLOW_OBJ");

            // A missing object or empty token leaves hasToOther set. When no page is shown, the
            // following onResume then falls back through goToOtherLogin.
            if (interflowObj != null && !TextUtils.isEmpty(interflowObj.interflowToken)) {
                String token = InterflowTokenCodec.decryptToken(interflowObj.interflowToken, authLoginKey);
                // The codec returns this fixed string when decryption fails; the code treats it as
                // a failed login and leaves for the lite page.
                if ("TOKEN_FAILED".equals(token)) {
                    RequestTracer.getInstance().recordRequest("SQ00001", "error token", "other.app");
                    PassportLog.logPassport(PAG_TAG, "InterflowTransferActivity.TOKEN_FAILED");
                    sendLoginFailed();
                    otherLogin();
                } else {
                    showLoginLoadingBar(getString(R.string.psdk_loading_wait));
                    // Passes true so a success also tells the server the auth page was shown.
                    tokenLogin(token, true);
                }
                hasToOther = false;
            }

        } else {
            // No key was made by this instance, so the token cannot be decrypted and only a
            // failure is reported.
            RequestTracer.getInstance().recordRequest("SQ00001", "error key", "other.app");
            sendLoginFailed();
        }

    }


    /**
     * The order matters: the cancel check reads doOnNewIntent before it is reset, and
     * goToOtherLogin reads isFirst before it is cleared. For example, with no page, the first
     * resume does nothing. After the user returns from the other app without a token, isFirst is
     * false and hasToOther is true, so goToOtherLogin opens the lite page. On a visible page the
     * same return reports a cancel instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PassportLog.logPassport(PAG_TAG, "auth app name:" + LoginManager2.getInstance().getPackageName());
        if (isShowPage) {
            if (shouldGetUserInfo()) {
                getAuthAppLoginInfo();
            }
        }

        if (isFirst) {
            PingbackSender.sendPingbackDefault("iqauth_req");
        }

        if (!isFirst && !doOnNewIntent) {
            if (isShowPage) {
                sendLoginCancel();
            }
        }
        doOnNewIntent = false;
        goToOtherLogin();
        isFirst = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the key so onCreate can restore it after recreation.
        outState.putLong("iqiyiLoginKey", authLoginKey);
    }

    public void setShouldGetUserInfo(boolean shouldGetUserInfo) {
        this.shouldGetUserInfo = shouldGetUserInfo;
    }

    public boolean shouldGetUserInfo() {
        return shouldGetUserInfo;
    }

    /**
     * 跳转爱奇艺登录页
     */
    private void toAuthAppLogin(boolean showAuthPage) {
        PassportLog.logPassport(PAG_TAG, "toIqiyiLogin for iqiyi Auth");
        hasToOther = true;
        final long key = authLoginKey = InterflowTokenCodec.generateKey();

        try {
            if (!InterflowSdk.startIqiyiLoginActivity(this, key, showAuthPage)) {
                otherLogin();
                sendLoginCancel();
            }

        } catch (Exception e) {
            // A thrown exception is handled the same way as a refused launch.
            PassportLog.logPassport(PAG_TAG, "iqiyi version < 9.6.5");
            otherLogin();
            sendLoginCancel();
        }

    }

    /**
     * 执行登录操作
     */
    private void tokenLogin(String token, final boolean fromIqiyiShowAuth) {

        HttpAuthRequest.loginLastByAuth(token, new LoginCallback() {
            @Override
            public void onFailed(String c, String t) {
                dismissLoadingBar();
                ToastHelper.showToastRes(InterflowActivity.this, R.string.psdk_login_failure);
                setShouldGetUserInfo(true);
                sendLoginFailed();
                if (!isShowPage) {
                    finish(0, 0);
                }
            }

            @Override
            public void onNetworkError() {
                dismissLoadingBar();
                ToastHelper.showToastRes(InterflowActivity.this, R.string.psdk_net_err);
                setShouldGetUserInfo(true);
                sendLoginCancel();
                if (!isShowPage) {
                    finish(0, 0);
                }
            }

            @Override
            public void onSuccess() {
                PingbackSender.sendVipPingback("pssdkhf-iqauthscs");
                dismissLoadingBar();

                ToastHelper.showToastRes(InterflowActivity.this, R.string.psdk_login_success);
                // Broadcast only inside this process, through LocalBroadcastManager, so other
                // parts of the app can react to the login.
                Intent intent = new Intent("BRORDCAST_INTERFLOW_LOGIN_SUCCESS");
                LocalBroadcastManager.getInstance(InterflowActivity.this).sendBroadcast(intent);

                // 保存本次登录方式
                LoginWayUtil.saveLastLoginWay("login_last_by_auth");
                // 保存本次登录授权的app
                LoginWayUtil.saveLastLoginAuthApp(LoginManager2.getInstance().getPackageName());
                // Looks up the calling package in the caller registry. Unregistered packages skip
                // the recorded-package step.
                CallerInfo callerInfo = (CallerInfo) InterflowCallerRegistry.getCallers().get(LoginManager2.getInstance().getPackageName());
                if (callerInfo != null) {
                    PassportSpHelper.addRecordedPackage(callerInfo.hasPackageKey, 2);
                }
                /**
                 * 来自爱奇艺授权页的返回,才需要通知服务端
                 */
                if (fromIqiyiShowAuth) {
                    notifyAppAuthStatus();
                }
                setShouldGetUserInfo(true);
                finish();
            }
        });

    }

    /**
     * Static, so it holds no hidden reference to the activity. Each callback returns early once
     * the activity has been collected.
     */
    private static class WeakGetIqiyiUserInfoCallback implements UserInfoCallback {
        private WeakReference<InterflowActivity> activity;

        WeakGetIqiyiUserInfoCallback(InterflowActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onFail() {
            PassportLog.logPassport(PAG_TAG, "getIqiyiLoginInfo onFail");
            InterflowActivity activity = this.activity.get();
            if (activity == null) {
                PassportLog.logPassport(PAG_TAG, "onFail interflowActivity is null, so return");
                return;
            }
            // With no page, the auth screen is launched, and it shows its own page only when
            // isCallerAllowed is false. On a visible page, the logged-out layout is kept.
            if (!activity.isShowPage) {
                activity.toAuthAppLogin(
                        !StringUtils2.isCallerAllowed()
                );
            } else {
                activity.initDefaultAction();
            }
        }

        @Override
        public void onGetUserInfo(Bundle bundle) {
            PassportLog.logPassport(PAG_TAG, "onGetIqiyiUserInfo success");
            boolean isLogin = bundle.getBoolean("KEY_INFO_ISLOGIN");
            String uname = bundle.getString("KEY_INFO_UNAME");
            String uicon = bundle.getString("KEY_INFO_UICON");
            // Read with getBooleanSafe, unlike isLogin, which uses bundle.getBoolean directly.
            boolean needIqiyiAuth = StringUtils2.getBooleanSafe(bundle, "KEY_NEED_IQIYI_AUTH");

            InterflowActivity activity = this.activity.get();
            if (activity == null) {
                PassportLog.logPassport(PAG_TAG, "onGetIqiyiUserInfo interflowActivity is null, so return");
                return;
            }

            activity.initAuthAppLoginInfo(isLogin, uname, uicon, needIqiyiAuth);
        }
    }

    /**
     * Names the registered calling app on the button. If the package is blank, unregistered or has
     * no app name, the button keeps its text from the layout.
     */
    private void setClickIconName() {
        String packageName = LoginManager2.getInstance().getPackageName();
        if (!StringUtils2.isBlank(packageName)) {
            CallerInfo info = (CallerInfo) InterflowCallerRegistry.getCallers().get(LoginManager2.getInstance().getPackageName());
            if (info != null && !StringUtils2.isBlank(info.appName)) {
                if (authLoginButton != null) {
                    authLoginButton.setText(getString(R.string.psdk_interflow_applogin, info.appName));
                }
            }
        }
    }

    private void setDimAmount() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Dims the content behind this window to 20 percent.
            params.dimAmount = 0.2f;
            window.setAttributes(params);
        }
    }

    /**
     * Loads the avatar only while the activity is not finishing. A load error falls back to the
     * bundled icon, and a loaded bitmap is rounded before it is shown.
     */
    private void setHeaderIcon(final QiyiDraweeView headerIcon, String url) {
        if (headerIcon != null && !StringUtils2.isBlank(url) && !isFinishing()) {
            ImageLoader.loadImage(this, url, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int i) {
                    setViewIcon();
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    if (null != bitmap) {
                        headerIcon.setImageBitmap(StringUtils2.toRoundBitmap(bitmap));
                    }
                }
            });

        }
    }


    /**
     * Maps the calling package to a bundled drawable, with a generic icon for any other package.
     * Nothing happens when the package is blank or the logo view is missing.
     */
    private void setViewIcon() {
        String packageName = LoginManager2.getInstance().getPackageName();

        if (!StringUtils2.isBlank(packageName) && authLogoView != null) {
            switch (packageName) {
                case "tv.pps.mobile":
                    authLogoView.setImageResource(R.drawable.psdk_icon_suike);
                    break;
                case "com.iqiyi.acg":
                    authLogoView.setImageResource(R.drawable.psdk_icon_bada);
                    break;
                case "com.iqiyi.ivrcinema.cb":
                    authLogoView.setImageResource(R.drawable.psdk_icon_vr);
                    break;
                case "com.velreren.video.lite":
                    authLogoView.setImageResource(R.drawable.psdk_icon_fast_iqiyi);
                    break;
                case "com.velreren.video.pad":
                    authLogoView.setImageResource(R.drawable.psdk_icon_qiyi_pad);
                    break;
                case "com.iqiyi.paopao":
                    authLogoView.setImageResource(R.drawable.psdk_icon_paopao);
                    break;
                case "com.velreren.game.live":
                    authLogoView.setImageResource(R.drawable.psdk_icon_boboji);
                    break;
                case "com.iqiyi.mall.fanfan":
                    authLogoView.setImageResource(R.drawable.psdk_icon_fanfan);
                    break;
                case "com.iqiyi.comic":
                    authLogoView.setImageResource(R.drawable.psdk_icon_manhua);
                    break;
                case "com.velreren.video.child":
                    authLogoView.setImageResource(R.drawable.psdk_icon_qibabu);
                    break;
                case "com.velreren.video.reader":
                    authLogoView.setImageResource(R.drawable.psdk_icon_yuedu);
                    break;
                case "tv.tvguo.androidphone":
                    authLogoView.setImageResource(R.drawable.psdk_icon_dianshiguo);
                    break;
                case "com.iqiyi.qixiu":
                    authLogoView.setImageResource(R.drawable.psdk_icon_qixiu);
                    break;
                case "com.iqiyi.jiandan":
                    authLogoView.setImageResource(R.drawable.psdk_icon_suikechaungzuo);
                    break;
                default:
                    authLogoView.setImageResource(R.drawable.psdk_icon_interflow);
                    break;
            }
        }
    }

    /**
     * One listener points at the checkbox with a tip, sends a pingback and shakes the protocol
     * layout. The other sets the agreement flag, checks the box and continues the login, choosing
     * the route from needAuth.
     */
    private void showLoginProtocolDialog(final boolean needAuth) {

        ConfirmDialog.showAgreementDialog(this, getString(R.string.psdk_default_protocol), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showBubbleTips(InterflowActivity.this
                        , checkBox
                        , R.string.psdk_not_select_protocol_info);
                PingbackSender.sendPingback21(getRpage(), "pssdkhf-xy");
                PBUIHelper.protocolShakeAnimator(protocolPllLayout);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager2.getInstance().setSmsVerify(true);
                checkBox.setChecked(true);

                LoginStatistics.reportLoginBegin(QOS_RPAGE, "appauth");
                if (needAuth) {
                    toAuthAppLogin(true);
                } else {
                    getInterflowToken();
                }
            }
        }, getRpage(), R.string.psdk_lite_login_protocol_dialog_agree);
    }

    /**
     * 发送登录失败的pingback
     */
    private void sendLoginFailed() {
        if (QOS_RPAGE.equals(RequestTracer.getInstance().getFullTrace())) {
            LoginStatistics.reportLoginFailure(QOS_RPAGE);
        }
    }

    /**
     * 发送登录取消的pingback
     */
    private void sendLoginCancel() {
        if (QOS_RPAGE.equals(RequestTracer.getInstance().getFullTrace())) {
            LoginStatistics.reportLoginCancel(QOS_RPAGE);
        }
    }

    @Override public String getRpage() {
        return "sso_login";
    }



    @Deprecated
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void silentLogin(Activity activity) {
        silentLogin(activity, false);
    }

    /**
     * Logs silent-login failures only. On success it opens this page, unless the user is already
     * logged in by then.
     */
    @Deprecated
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void silentLogin(final Activity activity, final boolean needShowUI) {
        if (activity == null) {
            PassportLog.logPassport(PAG_TAG, "silentLogin activity null");
            return;
        }
        InterflowSdk.loginSilently(activity, needShowUI, new ICallback<String>() {
            @Override
            public void onFailed(Object o) {
                PassportLog.logPassport(PAG_TAG, String.valueOf(o));
            }

            @Override
            public void onSuccess(String s) {
                if (PassportSdkFacade.isLogin()) {
                    return;
                }
                InterflowActivity.start(activity);
            }
        });

    }

    /**
     *@deprecated Use {@link #start(Context, String, String, String, boolean, Callback)}
     */
    @Deprecated
    public static void start(Activity activity) {
        start(activity, false);
    }

    @Deprecated
    public static void start(Activity activity, boolean isLand) {
        // Empty rpage, block and rseat values, no callback and the auth page shown.
        start(activity, "", "", "", isLand, null);
    }

    /**
     * extra keys
     * rpage                      String
     * block                      String
     * rseat                      String
     * title                      String
     * KEY_SHOW_AUTH_PAGE         boolean
     * key_landscape              boolean
     * KEY_NO_SEARCH_ACCREDIT_APP boolean
     */
    public static void start(Context context, Bundle bundle, @Nullable Callback<String> callback) {
        String rpage = StringUtils2.getStringSafe(bundle, "rpage");
        String block = StringUtils2.getStringSafe(bundle, "block");
        String rseat = StringUtils2.getStringSafe(bundle, "rseat");
        boolean showAuthPage = StringUtils2.getBooleanSafe(bundle, "KEY_SHOW_AUTH_PAGE");
        boolean isLand = StringUtils2.getBooleanSafe(bundle, "key_landscape");
        boolean noSearchAccredit = StringUtils2.getBooleanSafe(bundle, "KEY_NO_SEARCH_ACCREDIT_APP");
        String title = StringUtils2.getStringSafe(bundle, "title");
        if (!noSearchAccredit && context instanceof Activity) {
            InterflowSdk.selectInterflowPackage((Activity) context);
        }
        start(context, title, rpage, block, rseat, isLand, showAuthPage, callback);
    }

    public static void start(Context context, String rpage, String block, String rseat, boolean isLand, @Nullable Callback<String> callback) {
        // Shows the auth page by default.
        start(context, rpage, block, rseat, isLand, true,  callback);
    }

    public static void start(Context context, String rpage, String block, String rseat, boolean isLand, boolean showAuthPage, @Nullable Callback<String> callback) {
        start(context, "", rpage, block, rseat, isLand, showAuthPage, callback);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void start(Context context, String title, String rpage, String block, String rseat, boolean isLand, boolean showAuthPage, @Nullable Callback<String> callback) {
        if (context == null) {
            PassportLog.logPassport(PAG_TAG, "activity is null ,so return");
            return;
        }

        Intent intent = new Intent(context, InterflowActivity.class);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                intent.putExtras(activity.getIntent().getExtras());
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_landscape", isLand);
        intent.putExtra("rpage", rpage);
        intent.putExtra("rseat", rseat);
        intent.putExtra("block", block);
        intent.putExtra("KEY_SHOW_AUTH_PAGE", showAuthPage);

        if (!StringUtils2.isBlank(title)) {
            intent.putExtra("title", title);
        }
        if (callback != null) {
            // Wraps the callback as the LoginManager2 success listener; both outcomes pass null to
            // it.
            LoginManager2.getInstance().setLoginSuccessListener(new OnLoginSuccessListener<Object>() {
                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }

                @Override
                public void onLoginSuccess() {
                    callback.onSuccess(null);
                }
            });
        }
        // True only when LoginManager2 has no success listener at this moment. A listener set by
        // an earlier start can still be present.
        intent.putExtra("CLEAR_CALLBACK",LoginManager2.getInstance().getLoginSuccessListener() == null);
        context.startActivity(intent);
    }



    /**
     * Extra key that startFromOWV sets to 1.
     */
    public static final String OTHER_LOGIN_FINISH = "otherLoginFinish";

    /**
     * Trace value used when reporting the login begin, failure and cancel.
     */
    public static final String QOS_RPAGE = "appAuthInner";

    /**
     * Opens the lite page with action 1. It passes on the landscape mode, the four display extras
     * from this page's intent, and whether a success listener is registered.
     */
    public void JumpToOtherLoginLite(Activity activity) {
        Intent intent = activity.getIntent();
        Intent starIntent = new Intent(activity, LiteAccountActivity.class);
        starIntent.putExtra("actionid", 1);
        starIntent.putExtra(KEY_SKIPINTERFLOW, true);
        starIntent.putExtra("key_landscape", isLandSpace());

        if (intent != null) {
            starIntent.putExtra("rpage", StringUtils2.getStringExtra(intent, "rpage"));
            starIntent.putExtra("block", StringUtils2.getStringExtra(intent, "block"));
            starIntent.putExtra("rseat", StringUtils2.getStringExtra(intent, "rseat"));
            starIntent.putExtra("title", StringUtils2.getStringExtra(intent, "title"));
        }
        starIntent.putExtra("CLEAR_CALLBACK",LoginManager2.getInstance().getLoginSuccessListener() == null);
        activity.startActivity(starIntent);
    }

    /** Leaves the shared sign-in for the lite sign-in page of the action (its "actionid"). */
    public void jumpToPage(int pageAction, Bundle bundle) {
        // The bundle's extras go in first, so actionid, the skip flag and landscape replace any
        // keys of the same name.
        Intent starIntent = new Intent(this, LiteAccountActivity.class);
        if (bundle != null) {
            starIntent.putExtras(bundle);
        }
        starIntent.putExtra("actionid", pageAction);
        starIntent.putExtra(KEY_SKIPINTERFLOW, true);
        starIntent.putExtra("key_landscape", isLandSpace());
        startActivity(starIntent);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void startFromOWV(PBActivity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, InterflowActivity.class);
            if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                intent.putExtras(activity.getIntent().getExtras());
            }
            intent.putExtra(OTHER_LOGIN_FINISH, 1);
            activity.startActivity(intent);
        }
    }

}

/*
 * Shows a confirmation screen for a login or token request that arrives as an AuthorizationCall
 * parcel in the launching intent, then carries out or rejects it depending on the user's choice.
 * onCreate copies the call's action code into callAction once. That code then picks the page
 * contents, the pingbacks, what the OK and cancel buttons do, and how both back paths leave. Codes
 * 0, 1 and 2 confirm through the passport module in two steps (authNotifyLogin, then optLogin),
 * code 3 hands a token to another app through QYInterflow, code 4 returns an access token as the
 * activity result, and codes 5 and 6 go through ScanOpt.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.passportsdk.interflow.QYInterflow;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.interflow.api.HttpAuthRequest;
import com.iqiyi.passportsdk.interflow.authcallback.TokenCallback;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.ScanOpt;
import com.iqiyi.passportsdk.login.ScannerParser;
import com.iqiyi.passportsdk.mdevice.MdeviceInfoHolder;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.register.IAuthCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.ImmersionBarUtils;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import psdk.v.PDV;
import psdk.otherway.PTB;
import psdk.v.PTV;

public class AuthorizationActivity extends AccountBaseActivity implements View.OnClickListener {
    /**
     * Action string of the broadcast sent by sendCloseScanBroadcast after a successful confirm, so
     * that a receiver listening for it can close the scan screen.
     */
    public static final String BROADCAST_SEND_ACTION = "com.iqiyi.android.ar.base.action";
    public static final String INTENT_LOGINCALL = "INTENT_LOGINCALL";
    /**
     * token holds the call's token, which for action 3 is the calling app's package name.
     * jumpCheckReg stays empty unless queryLoginScanReg receives non-blank data, and
     * jumpToCheckTable does nothing while it is blank.
     */
    private String token, jumpCheckReg = "";
    private PDV ivIconAuthorization;
    private TextView tvAuthorizationName;
    private PTV tvAuthInfo;
    /**
     * Action code copied from the AuthorizationCall in onCreate; every later branch in this class
     * reads it instead of the parcel.
     */
    private int callAction;
    private AuthorizationCall mAuthorizationCall;
    /**
     * Agent type of an action-3 caller; it is stored in the recorded-package list when the user
     * confirms and checked against that list on the next launch.
     */
    private String mCallAgentType;
    /**
     * Terminal recorded together with jumpCheckReg; -1 means no registration data arrived, and it
     * never matches a positive terminal.
     */
    private int scanTerminal = -1;

    @Override
    public String getRpage() {
        if (callAction == 0) return "qr_login_confirm";
        if (callAction == 3) return "sso_login";
        if (callAction == 4) return "lottery_accredit";
        return "authorization_login";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringUtils2.startLoginForResult(this);
        Parcelable p = StringUtils2.getParcelableExtra(getIntent(), INTENT_LOGINCALL);
        Logger.log("AccountBaseActivity", "AuthorizationActivity : onCreate()");
        if (p instanceof AuthorizationCall) {
            mAuthorizationCall = (AuthorizationCall) p;
            callAction = mAuthorizationCall.action;
            token = mAuthorizationCall.token;
            Logger.log("AccountBaseActivity", "AuthorizationActivity : callAction is " + callAction);
            // initView must run before any use of ivIconAuthorization or tvAuthorizationName,
            // because those fields stay null until the layout is inflated.
            if (callAction == 1) {
                initView();
                ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                tvAuthorizationName.setText(R.string.psdk_login_authorization_phoneweb);
                return;
            } else if (callAction == 2 || callAction == 0) {
                initView();
                ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                tvAuthorizationName.setText(R.string.psdk_login_authorization_newdevice);
                String message = mAuthorizationCall.tipMessage;
                // A non-empty tip message is shown in a dialog whose dismissal finishes the
                // activity, so the user cannot confirm in that case; action 0 still starts its
                // scan registration query below.
                if (message != null && message.length() > 0) {
                    com.iqiyi.pui.dialog.ConfirmDialog.showTitledDialog(this, getString(R.string.psdk_frequent_operation_tip),
                            message, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                }
                if (callAction == 0) queryLoginScanReg();
                return;
            } else if (callAction == 3) {
                String pkgName = mAuthorizationCall.token;
                mCallAgentType = mAuthorizationCall.agentType;
                // Example: recorded packages "a,b" and agent type "b" skip the confirm page and
                // request the token at once. With needShowPage true, a failed request still falls
                // back to showing the page.
                if (mAuthorizationCall.needAuthConfirm) {
                    // The background colour is set before any layout exists, because for action 3
                    // the content view is inflated only later, by onQueryAuthFinished.
                    setBackGroundColor();
                    String hasPackage = PassportSpHelper.getRecordedPackages(1);
                    if (!StringUtils2.isBlank(hasPackage) && StringUtils2.isInCommaList(hasPackage, mCallAgentType)) {
                        generateOpt(true, pkgName);
                    } else onQueryAuthFinished(pkgName);
                } else generateOpt(true, pkgName);
                return;
            } else if (callAction == 4) {
                // Action 4 uses the call's own title and icon URL when they are present and
                // otherwise keeps the default name and the phone drawable.
                initView();
                PingbackSender.sendHuPingback(getRpage());
                String title = mAuthorizationCall.title;
                String iconUrl = mAuthorizationCall.iconUrl;
                if (!TextUtils.isEmpty(title)) tvAuthorizationName.setText(title);
                if (!TextUtils.isEmpty(iconUrl))
                    ivIconAuthorization.setImageURI(Uri.parse(iconUrl));
                else
                    ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                return;
            } else if (callAction == 5) {
                initView();
                PingbackSender.sendHuPingback(getRpage());
                tvAuthorizationName.setText(getString(R.string.psdk_login_authorization_newdevice));
                ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                return;
            } else if(callAction == 6){
                initView();
                tvAuthorizationName.setText(R.string.psdk_login_authorization_newdevice);
                // Action 6 notifies the server of the scan as soon as the page opens; the actual
                // authorization waits for the OK button, which calls authForOutsideQrCode.
                notifyDomainScanSuccess(token);
                return;
            }
        }
        finish();
    }

    private void queryLoginScanReg() {
        // Works only when a scanned terminal with a positive id is held. The result arrives
        // asynchronously and is used by jumpToCheckTable only if it came back before the confirm
        // succeeded.
        final ScannerParser.ScannedTerminal scannedTerminal = MdeviceInfoHolder.getInstance().getScanCallback();
        if (scannedTerminal != null && scannedTerminal.terminal > 0) {
            PassportExtraApi.queryScanReg(scannedTerminal.terminal + "", new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (!StringUtils2.isBlank(data)) {
                        // Both fields are set together, so a non-blank jumpCheckReg always comes
                        // with the terminal it was queried for.
                        jumpCheckReg = data;
                        scanTerminal = scannedTerminal.terminal;
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only actions 0 and 3 send their page pingback here, on every start; actions 4 and 5 send
        // theirs once in onCreate.
        if (callAction == 0 || 3 == callAction)
            PingbackSender.sendHuPingback(getRpage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("AccountBaseActivity", " onDestroy");
        // Clears the call that onClick stores in LoginSession when OK is pressed, so the session
        // does not keep it after this screen is gone.
        LoginSession.getInstance().setAuthorizationCall((AuthorizationCall) null);
        ImmersionBarUtils.destroyImmersion(this);
    }

    private void setBackGroundColor() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(
                    ContextCompat.getColor(this, R.color.psdk_auth_bg))
            );
        }
    }

    private void initView() {
        // Binds both buttons to onClick and routes the title-bar back icon to onBackPress, which
        // differs from the hardware back handled in onKeyDown.
        setContentView(R.layout.psdk_authorization);
        PTB ptb = findViewById(R.id.phoneTitleLayout);
        ptb.getLeftBackImgView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        findViewById(R.id.tv_authorization_ok).setOnClickListener(this);
        findViewById(R.id.tv_authorization_cancel).setOnClickListener(this);
        ivIconAuthorization = findViewById(R.id.iv_icon_authorization);
        tvAuthorizationName = findViewById(R.id.tv_authorization_name);
        tvAuthInfo = findViewById(R.id.tv_authorization_text);

        setInfo();
        initStatusBar();
    }

    private void initStatusBar() {
        ImmersionBarUtils.setStatusBarView(this, R.id.status_bar_mask);
    }
    /**
     * 设置应用信息
     */
    private void setInfo() {
        String appName = StringUtils2.getAppName((Context) this);
        // The explanatory text is filled only when an app name is found; otherwise the layout's
        // own text stays.
        if (!StringUtils2.isBlank(appName)) {
            if (tvAuthInfo != null) {
                tvAuthInfo.setText(getString(R.string.psdk_app_login_authorization_text, appName));
            }
        }
    }

    /**
     * 授权动作取消
     */
    private void sendCancelRequest() {
        // Sent on every cancel and back path, whatever the action, with the current token carried
        // as authcookie in a request bean with code 317.
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(317);
        passportExBean.authcookie = token;
        communication.sendDataToModule(passportExBean);
    }

    /**
     * 应用授权登录
     */
    private void optLogin(String token) {
        // Second step of the confirm flow: the token from authNotifyLogin goes to the passport
        // module in a bean with code 216. Both callbacks return early if the activity is already
        // finishing.
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        Bundle authBundle = new Bundle();
        authBundle.putString("token", token);
        ICommunication optLoginCall = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(216);
        passportExBean.bundle = authBundle;
        optLoginCall.sendDataToModule(passportExBean, new Callback<Void>() {
            @Override
            public void onFail(Object data) {
                if (isFinishing()) return;
                dismissLoadingBar();
                // A String failure is shown as the server message in a dialog; any other failure
                // object gives the generic network toast. The page stays open in both cases.
                if (data instanceof String) {
                    ((AbstractAlertDialog.Builder) new AlertDialog1.Builder(AuthorizationActivity.this).setMessage((String) data).setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false)).show();
                } else {
                    ToastHelper.defaultToast(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(Void data) {
                if (isFinishing()) return;
                dismissLoadingBar();
                ToastHelper.defaultToast(AuthorizationActivity.this, R.string.psdk_auth_ok);
                // The order matters: the result is set and the scan screen told to close before
                // jumpToCheckTable uses this activity as the context to launch a page, and finish
                // comes last.
                setResult(Activity.RESULT_OK);
                sendCloseScanBroadcast();
                jumpToCheckTable();
                finish();
            }
        });
    }

    private void authForOutsideQrCode(String qrCode) {
        // On success the activity goes to the main page or finishes. On failure it shows an error
        // dialog and stays open, using an empty message when the failure is not a String.
        showLoginLoadingBar("");
        ScanOpt.authOutsideQrCode(qrCode, new Callback() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingBar();
                ToastHelper.defaultToast(PassportSdkFacade.getAppContext(), R.string.psdk_auth_ok);
                jumpToMainPageOrFinish();
            }

            @Override
            public void onFail(Object data) {
                dismissLoadingBar();
                if (data instanceof String) {
                    showDefaultErrorDialog((String) data);
                } else {
                    showDefaultErrorDialog("");
                }
            }
        });
    }

    private void showErrorDialogAndJumpToMainPage(String message) {
        // The dialog leaves the screen only when it is dismissed, by sending the user to the main
        // page or finishing.
        com.iqiyi.pui.dialog.ConfirmDialog.showTitledDialog(this,
                getString(R.string.psdk_frequent_operation_tip),
                message, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        jumpToMainPageOrFinish();
                    }
                }
        );
    }

    private void jumpToMainPageOrFinish() {
        // When no other activity sits under this one, the welcome page is started first so that
        // finishing does not close the whole task.
        if (!PsdkUtils.hasAnotherActivity(this)) {
            QYIntent intent = new QYIntent("iqiyi://router/welcome");
            ActivityRouter.getInstance().start(this, intent);
        }
        finish();
    }

    private void showDefaultErrorDialog(String message) {
        AuthDialogs.showSignInFailedLogged(this,
                message,
                null);
    }

    private void jumpToCheckTable() {
        // Launches the registration page only when all three hold. Example: terminal 7 queried and
        // stored, and the current scan callback still reports 7, gives launchPage(this, "7",
        // jumpCheckReg).
        if (StringUtils2.isBlank(jumpCheckReg)) return;
        if (callAction != 0) return;
        if (MdeviceInfoHolder.getInstance().getScanCallback().terminal != scanTerminal) return;
        PassportSdkFacade.getConfig()
                .getSession().launchPage(this, scanTerminal + "", jumpCheckReg);
    }

    private void sendResultAndFinish() {
        // Used for actions 0, 1 and 2 and any other code not handled in onClick; despite the name,
        // finishing happens later, in optLogin's success callback.
        authNotifyLogin(Activity.RESULT_OK);
    }

    private void authNotifyLogin(int resultCode) {
        // First step of the confirm flow: reports the result code through a bean with code 219 and
        // treats the callback data as the token passed to optLogin. Only the success path is
        // handled.
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        ICommunication optLoginCall = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(219);
        passportExBean.bundle = bundle;
        optLoginCall.sendDataToModule(passportExBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                String token = (String) data;
                optLogin(token);
            }
        });
    }

    private void onQueryAuthFinished(String pkgName) {
        ApplicationInfo applicationInfo = null;
        try {
            // A package that is not installed leaves applicationInfo null, and the method then
            // returns without building any page.
            applicationInfo = getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logFormat("AccountBaseActivity", "getPackageManager().getApplicationInfo:%s", e.getMessage());
        }
        if (applicationInfo != null) {
            CharSequence charSequence = applicationInfo.loadLabel(getPackageManager());
            // A cached registry entry is used first. When none is cached, queryCallerInfo is
            // asked, and a missing or empty icon URL in either case leads to the default drawable.
            CallerInfo info = (CallerInfo) InterflowCallerRegistry.getInstance().get(pkgName);
            Uri uri = TextUtils.isEmpty(info == null ? null : info.iconUrl) ? null : Uri.parse(info.iconUrl);
            if (info == null) {
                info = InterflowCallerRegistry.queryCallerInfo(pkgName);
                uri = (null != info && !TextUtils.isEmpty(info.iconUrl)) ? Uri.parse(info.iconUrl) : null;
            }
            PassportLog.logPassport("AccountBaseActivity", "call app name: " + charSequence + " icon is : " + uri);
            initView();
            if (null != uri) {
                ivIconAuthorization.setImageURI(uri);
            } else {
                ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
            }

            tvAuthorizationName.setText(charSequence);

            PingbackSender.sendPingbackDefault("iqauth_popup");
        }
    }

    private void generateOpt(final boolean needShowPage, final String pkgName) {
        // needShowPage is true on the automatic path from onCreate, where a failure shows the
        // confirm page, and false after an OK click, where a failure only shows a toast and the
        // page stays open.
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        HttpAuthRequest.requestOptKey(new TokenCallback() {
            @Override
            public void onFail() {
                dismissLoadingBar();
                if (needShowPage) {
                    onQueryAuthFinished(pkgName);
                } else {
                    ToastHelper.showToast(AuthorizationActivity.this, getString(R.string.psdk_auth_err));
                }
            }

            @Override
            public void onGetToken(String token) {
                dismissLoadingBar();
                // The obtained token goes back to the calling app before finishing; the cancel and
                // back paths send null through the same call instead.
                QYInterflow.sendInterflowToken(AuthorizationActivity.this, token);
                finish();
            }
        });
    }

    private void doCarAuthLogin(String token) {
        // On network error only a toast is shown and the page stays open, so OK can be pressed
        // again; a reported failure shows a dialog that finishes the activity when dismissed.
        ScanOpt.carAuthLogin(token, new LoginCallback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailed(String code, String failReason) {
                AuthDialogs.showSignInFailedLogged(AuthorizationActivity.this, failReason, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                ToastHelper.defaultToast(PassportSdkFacade.getAppContext(), R.string.psdk_net_err);
            }
        });
    }

    private void notifyDomainScanSuccess(String token) {
        showLoginLoadingBar("");
        ScanOpt.notifyDomainScan(token,
                new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Blank success data keeps the page open for the user to confirm, while
                        // non-blank data is treated as a message that ends the flow through the
                        // dialog.
                        dismissLoadingBar();
                        ivIconAuthorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                        if (!StringUtils2.isBlank(data)) {
                            showErrorDialogAndJumpToMainPage(data);
                        }
                    }

                    @Override
                    public void onFail(Object data) {
                        dismissLoadingBar();
                        // Any failure ends the flow through the same dialog, with a null message
                        // when the data is not a String.
                        showErrorDialogAndJumpToMainPage(data instanceof String ? (String) data : null);
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_authorization_ok) {
            // Stores the call in LoginSession before dispatching the action; onDestroy clears it
            // again.
            if (mAuthorizationCall != null)
                LoginSession.getInstance().setAuthorizationCall(mAuthorizationCall);
            PassportLog.logPassport("AccountBaseActivity", "onClick : click ok");
            if (callAction == 0) {
                PingbackSender.sendPassportPingback("qr_login_confirm", getRpage());
            }
            // Action 3 records the agent type before requesting the token, so later launches from
            // the same agent type skip the confirm page.
            if (callAction == 3) {
                //保存是否已经点击授权过该应用
                PassportSpHelper.addRecordedPackage(mCallAgentType, 1);
                PingbackSender.sendStatPingback("iqauth_confirm", "iqauth_op", "iqauth_popup_op");
                generateOpt(false, "");
            } else if (callAction == 4) {
                PingbackSender.sendPassportPingback("lottery_yes", getRpage());
                obtainTokenForLotteryH5();
            } else if (callAction == 5) {
                doCarAuthLogin(token);
            } else if (callAction == 6) {
                authForOutsideQrCode(token);
            } else {
                sendResultAndFinish();
            }
        } else if (id == R.id.tv_authorization_cancel) {
            // The cancel request goes out for every action, and the activity always finishes at
            // the end, whatever the action-specific steps.
            sendCancelRequest();
            PassportLog.logPassport("AccountBaseActivity", "onClick : click cancel");
            if (callAction == 3) {
                QYInterflow.sendInterflowToken(AuthorizationActivity.this, null);
                PingbackSender.sendStatPingback("iqauth_deny", "iqauth_op", "iqauth_popup_op");
            } else if (callAction == 0) {
                PingbackSender.sendPassportPingback("psprt_cncl", getRpage());
            } else if (callAction == 4) {
                PingbackSender.sendPassportPingback("lottery_no", getRpage());
            }
            finish();
        }
    }


    private void obtainTokenForLotteryH5() {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        // Chooses the token source from what is stored: if expired and a refresh token exists,
        // refresh it; if expired and none exists, request a new one; if not expired, return the
        // stored access token, or request a new one when it is empty.
        String rt = SharedPrefs.get("passport_refresh_token", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        if (isTimeExpires()) {//access_token 已经超时
            if (!TextUtils.isEmpty(rt)) {//refresh_token有效
                Logger.log("AccountBaseActivity", "refreshToken  is useful ,so refresh it");
                refreshTokenForLottery(rt);
            } else {//refresh_token无效
                Logger.log("AccountBaseActivity", "request token default");
                requestTokenForLottery();
            }
        } else {//access_token未超时
            String at = SharedPrefs.get("passport_access_token", "",
                    "com.iqiyi.passportsdk.SharedPreferences");
            if (!TextUtils.isEmpty(at)) {//access_token有效
                Logger.log("AccountBaseActivity", "accessToken is useful ,so return now");
                returnAccessTokenAndFinish(at);
            } else {//access_token无效
                Logger.log("AccountBaseActivity", "accessToken is no use ,so request it");
                requestTokenForLottery();
            }
        }
    }

    /**
     * Inner class so that each callback can dismiss the loading bar and show its result on this
     * activity; success dismisses it inside returnAccessTokenAndFinish.
     */
    class LotteryAuthCallback implements IAuthCallback<String> {
        @Override
        public void onSuccess(String data) {
            returnAccessTokenAndFinish(data);
        }

        @Override
        public void onFailed(String errCode, String message) {
            dismissLoadingBar();
            AuthDialogs.showSignInFailedLogged(AuthorizationActivity.this, message,
                    null);
        }

        @Override
        public void onNetworkError() {
            dismissLoadingBar();
            ToastHelper.defaultToast(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
        }
    }

    //access_token 超时
    private boolean isTimeExpires() {
        //access_token过期时间（单位是秒）
        long expiredIn = SharedPrefs.get("passport_expires_in", 0,
                "com.iqiyi.passportsdk.SharedPreferences");
        //获取access_token保存时间
        long saveTime = SharedPrefs.get("passport_save_time", 0,
                "com.iqiyi.passportsdk.SharedPreferences");
        //判断是否已经超过超时时间
        boolean value = (System.currentTimeMillis() - saveTime) > (expiredIn * 1000);
        // The expiry time is in seconds and the save time in milliseconds, so expiredIn is scaled
        // by 1000. When nothing is stored both read 0, and any positive clock reading then counts
        // as expired.
        Logger.log("AccountBaseActivity", "value is : " + value);
        return value;
    }

    //请求accessToken
    private void requestTokenForLottery() {
        // Both network paths share LotteryAuthCallback, so a fresh and a refreshed token end in
        // the same result handling.
        PassportExtraApi.authForLotteryH5Page(new LotteryAuthCallback());
    }

    //刷新accessToken
    private void refreshTokenForLottery(String rt) {
        PassportExtraApi.refreshAuthForLotteryH5Page(rt, new LotteryAuthCallback());
    }

    //返回accessToken
    private void returnAccessTokenAndFinish(String at) {
        dismissLoadingBar();
        ToastHelper.defaultToast(this, R.string.psdk_auth_ok);
        Intent intent = new Intent();
        intent.putExtra("token", at);
        // The caller receives the access token in the "token" extra together with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 关闭扫描界面
     */
    private void sendCloseScanBroadcast() {
        // The action_type extra tells the receiver which event this is; the broadcast carries
        // nothing else.
        Intent intent = new Intent(BROADCAST_SEND_ACTION);
        intent.putExtra("action_type", "action_type_will_close");
        sendBroadcast(intent);
    }

    private void onBackPress() {
        sendCancelRequest();
        // Action 6 leaves through jumpToMainPageOrFinish so the user is not left without a screen;
        // every other action simply finishes after its pingbacks.
        if (callAction == 6) {
            jumpToMainPageOrFinish();
            return;
        }
        // For action 3 the calling app receives a null token, meaning no authorization, before the
        // back pingbacks are sent.
        if (callAction == 3) {
            QYInterflow.sendInterflowToken(AuthorizationActivity.this, null);
            PingbackSender.sendStatPingback("iqauth_back", "iqauth_op", "iqauth_popup_op");
        }
        if (callAction == 0 || 3 == callAction) {
            PingbackSender.sendPassportPingback("psprt_back", getRpage());
        } else if (callAction == 4) {
            PingbackSender.sendPassportPingback("lottery_back", getRpage());
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back also sends the cancel request. For action 3 it returns a null token
        // and finishes here, without the iqauth_back stat pingback that the title-bar back sends;
        // other actions fall through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendCancelRequest();
            if (callAction == 6) {
                jumpToMainPageOrFinish();
                return true;
            }
            if (callAction == 0 || 3 == callAction) {
                PingbackSender.sendPassportPingback("psprt_back", getRpage());
            }
            if (callAction == 3) {
                QYInterflow.sendInterflowToken(AuthorizationActivity.this, null);
                finish();
                return true;
            } else if (callAction == 4) {
                PingbackSender.sendPassportPingback("lottery_back", getRpage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}

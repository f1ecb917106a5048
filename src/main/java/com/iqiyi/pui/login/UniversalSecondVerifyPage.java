/*
 * A second-verification screen that offers the options listed by the server and submits whichever
 * one the user completes. onViewCreated reads its parameters from the transform bundle or saved
 * state, then initView calls fetchVerifyInfo, and showVerifyItems shows up to mustItemNumber
 * items: QR scan by the master device, upstream SMS, downstream SMS code, WeChat or QQ
 * authorization. Every path ends in submitVerify. In playing mode (sourceType other than 1) the
 * result goes to LoginManager's second-verify callback and the activity finishes; otherwise the
 * returned auth token is verified and used to log in. QR checks run on refreshHandler, guarded by
 * pollToken, with a refresh after 60 s. Upstream-SMS checks run on a Timer, and their outcome
 * reaches the main thread through SecondVerifyHandler.
 */
package com.iqiyi.pui.login;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.PassportExtraModule;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.DownSmsVerifyDialog;

import com.iqiyi.passportsdk.login.LoginFlow;

import dm.VerifyBean;

import com.iqiyi.passportsdk.external.http.ICallback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import com.iqiyi.pbui.auxdialog.LoadingDialog2;
import com.iqiyi.pui.dialog.CountdownDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.dialog.GuideThirdLoginDialog;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.v.PB;
import psdk.v.PDV;
import psdk.v.PLL;
import psdk.v.PTV;

import auth.ThirdAuthApi;

import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.pui.dialog.PassportDialogs;
import com.iqiyi.psdk.base.PBUtil;

public class UniversalSecondVerifyPage extends AccountBaseUIPage implements View.OnClickListener {
    /**
     * Mode codes for the verification items; the server's authTypes array carries these values,
     * and they select the layout, title, success rpage, error text and retry action.
     */
    public static final int MODE_DOWN_SMS = 1;
    public static final int MODE_MASTER = 3;
    public static final int MODE_SMS = 2;
    public static final int MODE_THIRD_QQ = 7;
    public static final int MODE_THIRD_WECHAT = 6;

    /**
     * Encrypted uid sent in review-login requests; it can be replaced by a non-empty value from
     * the verify-types response.
     */
    private String uidEnc;

    /**
     * Sent only in playing mode; submitVerify fills it from PBUtil when it is still empty.
     */
    private String authCookie;

    /**
     * Value 1 marks the review-login flow; any other value, including the default -1, makes
     * isPlaying() true.
     */
    private int sourceType;
    private int reasonType = -1;
    /**
     * In playing mode it is used as the request type only when positive; otherwise 44 is sent.
     */
    private int requestType = -1;
    /**
     * Caps how many server-listed items are shown; onViewCreated turns a zero or negative value
     * into 2.
     */
    private int mustItemNumber = 2;

    private String phoneNumber;

    /**
     * serviceNum, content and upToken come from the upstream-SMS content request; the message is
     * shown only when all three are non-empty, and upToken is sent with every poll.
     */
    private String serviceNum;

    private String content;

    private String upToken;

    /**
     * Count of timer runs since the last startPolling; it is written on the Timer thread.
     */
    private int pollCount = 0;

    /**
     * Set when the SMS app was launched, so that the next onResume starts polling for the sent
     * message.
     */
    private boolean smsAppOpened = false;

    /**
     * True while the SMS TimerTask is active; it lets startPolling ignore repeat calls and lets
     * only one of success or timeout be posted to the handler.
     */
    private boolean polling = false;

    /**
     * Token from the first successful upstream-SMS check; it is written off the main thread and
     * read by onCheckMessageTimeout after the handler message arrives.
     */
    private String checkToken;

    /**
     * True after the upstream-SMS content failed to load; both send actions are ignored and a tap
     * on the message text retries the request.
     */
    private boolean smsFailed;

    /**
     * Recreated on every startPolling, because a TimerTask that has been cancelled cannot be
     * scheduled again.
     */
    private TimerTask pollTask;

    private SecondVerifyHandler handler;

    /**
     * Created only when the SMS item is shown, and cancelled and purged in onDestroy.
     */
    private Timer pollTimer;

    private PLL containerLayout;

    private PTV itemText;
    private PLL firstLayout;
    private PTV firstTitle;
    private PDV qrImage;

    private LoadingDialog2 loadingDialog;

    private CountdownDialog countdownDialog;

    private ImageView qrRefresh;

    /**
     * Exists only while a QR code is live; stopPolling nulls it, which turns laterRefreshQrcode
     * and laterIsQrcodeLogin into no-ops.
     */
    private Handler refreshHandler;

    /** The code being polled (by identity); a late answer for an earlier code is dropped. */
    String pollToken;

    /**
     * Set when fetching or rendering a QR code fails; only then does a tap on the image request a
     * new code.
     */
    private boolean qrExpired;

    private PLL secondLayout;
    private PTV secondTitle;
    private PTV smsMessage;

    private PB sendSmsButton;

    private PLL wechatLayout;
    private PTV thirdNumberTitle;
    private PTV thirdTitle;
    private QiyiDraweeView thirdIcon;
    private PTV wechatNickname;
    private PTV wechatInfo;
    private PB wechatAuthButton;

    /**
     * Taken from the verify-types response and sent with submitVerify and verifyThirdAccount;
     * playing-mode success data gets it appended.
     */
    private String traceId = "";

    private PLL downSmsLayout;

    private PTV downSmsTitle;

    /**
     * Verify data for the review-login flow; on back it is moved to PsdkLoginSecVerifyManager's
     * temp store so the next screen can pick it up.
     */
    private VerifyBean verifyBean;

    private View loadingView;

    /**
     * Serves both as the delay before each QR status check and as the period of the SMS timer.
     */
    private static final int POLL_INTERVAL_MS = 2000;

    /**
     * At 2000 ms per run, the first run comes at 0 s and the 15th at 28 s; the 16th, at 30 s, sees
     * a count of 16 and posts the failure. This matches the 30-second countdown dialog.
     */
    private static final int POLL_MAX_COUNT = 15;

    /**
     * Keeps the first onResume from requesting a QR code; showMasterItem requests one when the
     * item is shown.
     */
    private boolean skipFirstResume = true;

    private boolean guideByTransPage = false;

    private int guideBgRes = -1;

    private String guideBgUrl = "";

    private PTV downSmsInfo;

    private PB downSmsButton;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in review-login mode reopens lite page 67 and passes on the guide background and
        // the source rpage/block. It keeps verifyBean for later and finishes. Back in playing mode
        // reports "cancel" to the waiting caller instead. Both branches return false after
        // finishing.
        if(keyCode == KeyEvent.KEYCODE_BACK && !isPlaying()){
            LoginFlow.getInstance().setBackFromSecondVerify(true);
            Bundle data=new Bundle();
            data.putBoolean("CLEAR_CALLBACK",false);
            data.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", guideByTransPage);
            data.putInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", guideBgRes);
            data.putString("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG_URL", guideBgUrl);
            data.putString("rpage", LoginFlow.getInstance().getSourceRpage());
            data.putString("block", LoginFlow.getInstance().getSourceBlock());
            LiteAccountActivity.show(mActivity, 67, data);

            // 检测风险验证码 数据保存
            if (verifyBean != null) {
                PsdkLoginSecVerifyManager.INSTANCE.setVerifyTempData(verifyBean);
                verifyBean = null;
            }
            mActivity.finish();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            org.velreren.video.module.icommunication.Callback<String> cb = LoginManager.getInstance().getSecondVerifyCallback();
            if (cb != null) {
                cb.onFail("cancel");
                // Clearing the callback right after onFail lets the caller be notified at most
                // once.
                LoginManager.getInstance().setSecondVerifyCallback(null);
            }
            mActivity.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.universal_second_verify_page;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 9482 reopens the downstream-SMS dialog; the token is null
        // when no intent came back.
        if (requestCode == 9482 && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            showDownSmsDialog(token);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vip_login_second_verify_send_sms_by_phone) {
            // The button's selected state marks a launch in progress; onResume clears it, so a
            // second tap before returning to the page does nothing.
            if (smsFailed || sendSmsButton.isSelected()) {
                return;
            }
            sendPingback("20", getRpage(), "sms_reviewLogin", "sms_own_empower");
            sendSmsButton.setSelected(true);
            Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + serviceNum));
            intent.putExtra("sms_body", content);
            try {
                // Checking for a handler first avoids ActivityNotFoundException on devices without
                // an SMS app; the toast tells the user instead.
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    startActivity(intent);
                    // The flag makes onResume start polling once the user comes back from the SMS
                    // app.
                    smsAppOpened = true;
                } else {
                    DebugLog2.log("passport", "can not send message");
                    ToastHelper.toast(PassportSdkFacade.getAppContext(), "本机无法发送信息");
                }
            } catch (Throwable e) {
                ExceptionUtils.printStackTrace(e);
            }
        } else if (id == R.id.vip_login_second_verify_send_sms_other) {
            if (smsFailed) {
                return;
            }
            sendPingback("20", getRpage(), "sms_reviewLogin", "sms_other_empower");
            // Only the confirm button starts polling; cancel sends a click pingback and nothing
            // else.
            PassportDialogs.showTwoButton(mActivity, getString(R.string.psdk_sms_confirm_tips),
                    getString(R.string.psdk_btn_cancel),
                    view -> {
                        // 仅上报埋点 不做任何操作
                        PingbackSender.sendClick("", "duanxin_qtsx");
                    },
                    getString(R.string.psdk_btn_OK),
                    view -> startPolling());
        } else if (id == R.id.vip_login_second_verify_sms_message) {
            // 重试：获取上行短信
            if (smsFailed && (
                    StringUtils2.isEmpty(serviceNum)
                    || StringUtils2.isEmpty(content)
                    || StringUtils2.isEmpty(upToken)
            )) {
                // Retry happens only after a failed load with a missing field; a tap on the shown
                // message with valid content does nothing here, because copying is done by the
                // span.
                loadVerifyData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the screenshot block, stops the SMS timer and closes the countdown and loading
        // dialogs. It clears the phone-verify flag and stops QR polling so that no delayed
        // callback runs after destroy.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        dismissLoading();
        LoginManager.getInstance().setVerifyPhoneShown(false);
        stopPolling();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reacts only while the phone-verify page opened by onAuthTokenResponse is or was on top;
        // other hide/show changes are ignored.
        if (!LoginManager.getInstance().isVerifyPhoneShown()) {
            return;
        }
        if (hidden) {
            // While hidden, the QR code is neither polled nor screen-protected; when shown again
            // the flag is reset and a fresh code is fetched, because the old one may have been
            // refreshed or expired meanwhile.
            if (firstLayout.getVisibility() == View.VISIBLE) {
                // 二维码登录
                stopPolling();
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            LoginManager.getInstance().setVerifyPhoneShown(false);
            if (firstLayout.getVisibility() == View.VISIBLE) {
                // 二维码登录
                getQrcode();
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only QR polling stops on pause; the SMS Timer keeps running while the user is in the SMS
        // app.
        stopPolling();
        if (firstLayout.getVisibility() == View.VISIBLE) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLayout.getVisibility() == View.VISIBLE && !skipFirstResume) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // 二维码登录
            if (!PassportSdkFacade.isLogin() || PsdkSwitchLoginHelper.Companion.isFromSwitchStuff() || isPlaying()) {
                getQrcode();
            }
        }
        skipFirstResume = false;
        // Re-enables the send button after returning from the SMS app.
        sendSmsButton.setSelected(false);
        if (smsAppOpened) {
            smsAppOpened = false;
            startPolling();
        }
    }

    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror those read in onViewCreated, so a recreated page gets back the same
        // flow parameters.
        outState.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", guideByTransPage);
        outState.putInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", guideBgRes);
        outState.putString("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG_URL", guideBgUrl);

        // data
        outState.putString("SECOND_VERIFY_UID_ENC", uidEnc);
        outState.putString("SECOND_VERIFY_AUTH_COOKIE", authCookie);

        outState.putInt("SECOND_VERIFY_SOURCE_TYPE", sourceType);
        outState.putInt("SECOND_VERIFY_REQUEST_TYPE", requestType);
        outState.putInt("PSDK_MUST_VERIFY_ITEM_NUMBER", mustItemNumber);
        outState.putInt("SECOND_VERIFY_REASON_TYPE", reasonType);

        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // On first creation the values come from the activity's transform bundle; after recreation
        // the saved state is used. Missing keys fall back to the same defaults in both branches.
        if (savedInstanceState == null) {
            Object transParams = mActivity.getTransformData();
            if (transParams instanceof Bundle) {
                Bundle params = (Bundle) transParams;
                guideByTransPage = params.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
                guideBgRes = params.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
                guideBgUrl = params.getString("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG_URL", "");

                uidEnc = params.getString("SECOND_VERIFY_UID_ENC", "");
                authCookie = params.getString("SECOND_VERIFY_AUTH_COOKIE", "");
                sourceType = params.getInt("SECOND_VERIFY_SOURCE_TYPE", -1);
                requestType = params.getInt("SECOND_VERIFY_REQUEST_TYPE", -1);
                mustItemNumber = params.getInt("PSDK_MUST_VERIFY_ITEM_NUMBER", 2);
                reasonType = params.getInt("SECOND_VERIFY_REASON_TYPE", -1);

                phoneNumber = params.getString("phoneNumber", "");
            }
        } else {
            guideByTransPage = savedInstanceState.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            guideBgRes = savedInstanceState.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
            guideBgUrl = savedInstanceState.getString("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG_URL", "");

            uidEnc = savedInstanceState.getString("SECOND_VERIFY_UID_ENC", "");
            authCookie = savedInstanceState.getString("SECOND_VERIFY_AUTH_COOKIE", "");
            sourceType = savedInstanceState.getInt("SECOND_VERIFY_SOURCE_TYPE", -1);
            requestType = savedInstanceState.getInt("SECOND_VERIFY_REQUEST_TYPE", -1);
            mustItemNumber = savedInstanceState.getInt("PSDK_MUST_VERIFY_ITEM_NUMBER", 2);
            reasonType = savedInstanceState.getInt("SECOND_VERIFY_REASON_TYPE", -1);

            phoneNumber = savedInstanceState.getString("phoneNumber", "");
        }

        // For example, a passed value of 0 or -1 becomes 2.
        mustItemNumber = mustItemNumber > 0 ? mustItemNumber : 2;

        this.contentView = rootView;
        // initView must run after the fields are set, since fetchVerifyInfo sends uidEnc,
        // authCookie and the request type derived from sourceType.
        initView();

        sendPingback("22", getRpage(), "", "");
    }

    protected String getTagName() {
        return "UniversalSecondVerifyPage";
    }

    @Override
    protected String computeRpage() {
        return getTagName();
    }

    @Override
    protected String getRpage() {
        return "start_reviewLogin";
    }

    private boolean isPlaying() {
        return sourceType != 1;
    }

    private void initView() {
        itemText = contentView.findViewById(R.id.vip_login_second_verify_item_tv);

        firstLayout = contentView.findViewById(R.id.vip_login_second_verify_first_layout);
        firstTitle = contentView.findViewById(R.id.vip_login_second_verify_first_title);
        qrImage = contentView.findViewById(R.id.vip_login_second_verify_qrlogin);
        qrRefresh = contentView.findViewById(R.id.vip_login_second_verify_qr_refresh);

        secondLayout = contentView.findViewById(R.id.vip_login_second_verify_second_layout);
        secondTitle = contentView.findViewById(R.id.vip_login_second_verify_second_title);
        smsMessage = contentView.findViewById(R.id.vip_login_second_verify_sms_message);
        sendSmsButton = contentView.findViewById(R.id.vip_login_second_verify_send_sms_by_phone);
        FontSizeHelper.initButton(sendSmsButton);
        sendSmsButton.setOnClickListener(this);
        smsMessage.setOnClickListener(this);
        PTV sendSmsOther = contentView.findViewById(R.id.vip_login_second_verify_send_sms_other);
        sendSmsOther.setOnClickListener(this);

        wechatAuthButton = contentView.findViewById(R.id.vip_login_second_verify_wechat_auth_pb);
        FontSizeHelper.initButton(wechatAuthButton);
        wechatLayout = contentView.findViewById(R.id.vip_login_second_verify_wechat_layout);
        thirdNumberTitle = contentView.findViewById(R.id.vip_login_second_verify_third_number_title);
        thirdTitle = contentView.findViewById(R.id.vip_login_second_verify_third_title);
        thirdIcon = contentView.findViewById(R.id.vip_login_second_verify_third_icon);
        wechatNickname = contentView.findViewById(R.id.vip_login_second_verify_wechat_nickname);
        wechatInfo = contentView.findViewById(R.id.vip_login_second_verify_wechat_info);

        containerLayout = contentView.findViewById(R.id.second_verify_ll_container);

        loadingView = contentView.findViewById(R.id.psdk_verify_loading_view);

        downSmsLayout = contentView.findViewById(R.id.vip_login_second_verify_down_sms);
        downSmsTitle = contentView.findViewById(R.id.vip_login_second_verify_down_sms_number_title);
        downSmsInfo = contentView.findViewById(R.id.vip_login_second_down_sms_info);
        downSmsButton = contentView.findViewById(R.id.vip_login_second_verify_down_sms_pb);
        FontSizeHelper.initButton(downSmsButton);

        PTV problemTv = contentView.findViewById(R.id.vip_login_second_verify_problem_tv);
        // The problem entry is shown only in the main, VIP-resource lite and pad app variants.
        if ((StringUtils2.isMainApp(mActivity) ||
                StringUtils2.isVipResourceLiteApp(mActivity) ||
                StringUtils2.isPadApp(mActivity))) {
            problemTv.setVisibility(View.VISIBLE);
            problemTv.setOnClickListener(v -> onProblemClick(v));
        }
        qrImage.setOnClickListener(v -> onQrRefreshClick(v));

        // fetchVerifyInfo only starts the request; the items are built later in its callback.
        fetchVerifyInfo();
        if (sourceType == 1) {
            // Only review login uses verifyBean; it prefers the current bean and falls back to the
            // temp bean that onKeyDown saved.
            verifyBean = PsdkLoginSecVerifyManager.INSTANCE.getVerifyBean();
            if (verifyBean == null) {
                verifyBean = PsdkLoginSecVerifyManager.INSTANCE.getVerifyTempBean();
            }
        }
    }

    private String getPageStatus() {
        if (isPlaying()) {
            return "playing";
        }
        return "review_login";
    }

    /**
     * Requires the QQ package to be installed, and otherwise only toasts. It parses uid and
     * access_token from the auth result and passes them as platform 4, which becomes a QQ submit
     * with uid as the type. Empty data or bad JSON goes to onFail, which shows the error dialog
     * without the retry suffix.
     */
    private void authQq() {
        sendPingback("20", getRpage(), "qq_reviewLogin", "qq_empower");
        boolean hasQQ = StringUtils2.isAppInstalled(mActivity, "com.tencent.mobileqq");
        if (hasQQ) {
            showLoading();
            PassportExtraModule.get().obtainQqAuthInfo(new org.velreren.video.module.icommunication.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    PassportLog.debug("UniversalSecondVerifyPage", "auth result received");
                    if (StringUtils2.isEmpty(data)) {
                        onFail(null);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String uid = JsonUtil2.readString(jsonObject, "uid");
                        String accessToken = JsonUtil2.readString(jsonObject, "access_token");
                        onThirdAuthResult(accessToken, 4, uid);
                    } catch (JSONException e) {
                        ExceptionUtils.printStackTrace(e);
                        onFail(null);
                    }
                }

                @Override
                public void onFail(Object data) {
                    dismissLoading();
                    showErrorDialog(MODE_THIRD_QQ, "第三方授权失败", false);
                }
            });
        } else {
            ToastHelper.toast(mActivity, "手机内未安装QQ");
        }
    }

    /**
     * The WeChat result counts only if wx_error_code is "0" and code is non-empty; every other
     * outcome goes to onFail and the error dialog. A valid code is submitted as platform 29, the
     * WeChat mode.
     */
    private void authWechat() {
        sendPingback("20", getRpage(), "wx_reviewLogin", "wx_empower");
        boolean hasWeChat = StringUtils2.isWechatInstalled(mActivity);

        if (hasWeChat) {
            showLoading();
            PassportExtraModule.get().obtainWxAuthInfo(new org.velreren.video.module.icommunication.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    PassportLog.debug("UniversalSecondVerifyPage", "auth result received");
                    if (StringUtils2.isEmpty(data)) {
                        onFail(null);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String errorCode = JsonUtil2.readString(jsonObject, "wx_error_code");
                        if (!"0".equals(errorCode)) {
                            onFail(null);
                            return;
                        }
                        String authToken = JsonUtil2.readString(jsonObject, "code");
                        if (StringUtils2.isEmpty(authToken)) {
                            onFail(null);
                            return;
                        }
                        onThirdAuthResult(authToken, 29, "");
                    } catch (JSONException e) {
                        onFail(null);
                    }
                }

                @Override
                public void onFail(Object data) {
                    dismissLoading();
                    showErrorDialog(MODE_THIRD_WECHAT, "第三方授权失败", false);
                }
            });
        } else {
            ToastHelper.toast(mActivity, "手机内未安装微信");
        }
    }

    /**
     * Example: sourceType 1 always gives 43; sourceType -1 with requestType 0 gives 44; with
     * requestType 7 it gives 7.
     */
    private int getRequestType() {
        if (isPlaying()) {
            if (requestType > 0) {
                return requestType;
            } else {
                return 44;
            }
        } else {
            return 43;
        }
    }

    /**
     * Modes with no entry fall back to the page rpage.
     */
    private String getSuccessRpage(int mode) {
        switch (mode) {
            case MODE_MASTER:
                return "master_reviewLogin_succ";
            case MODE_SMS:
                return "sms_reviewLogin_succ";
            case MODE_DOWN_SMS:
                return "xms_reviewLogin_succ";
            case MODE_THIRD_WECHAT:
                return "wx_reviewLogin_succ";
            case MODE_THIRD_QQ:
                return "qq_reviewLogin_succ";
            default:
                return getRpage();
        }
    }

    /**
     * Only review login with reasonType 1 overrides the flow's source rpage and block, just before
     * doAfterLoginSuccessWithLoading reads them.
     */
    private void resetSourceParams() {
        DebugLog2.log("UniversalSecondVerifyPage", "resetSourceParams before");
        if (reasonType == 1
                && sourceType == 1) {
            DebugLog2.log("UniversalSecondVerifyPage", "resetSourceParams start");
            LoginFlow.getInstance().setSourceRpage("start_reviewLogin");
            LoginFlow.getInstance().setSourceBlock("scan_reviewLogin");
        }
    }

    private void onThirdAuthResult(String authToken, int platform, String uid) {
        // Platform 4 maps to QQ and passes uid as the type; 29 maps to WeChat; any other platform
        // is ignored.
        if (platform == 4) {
            submitVerify(MODE_THIRD_QQ, authToken, uid, false, null);
        } else if (platform == 29) {
            submitVerify(MODE_THIRD_WECHAT, authToken, "", false, null);
        }
    }

    private void sendPingback(String t, String rpage, String block, String rseat) {
        PingbackSender.send(t, rpage, block, rseat, getPageStatus(), "", "", "");
    }

    private String getItemText(int position, boolean is1Item) {
        String text = "";
        if (is1Item) {
            return text;
        } else {
            switch (position) {
                case 0:
                    text = "";
                    break;
                case 1:
                    text = "";
                    break;
                case 2:
                    text = "";
                    break;
                case 3:
                    text = "";
                    break;
                case 4:
                    text = "";
                    break;
            }
        }
        return text;
    }

    private void setItemText(int position, int mode, boolean is1Item) {
        // getTitleByType returns null for unknown modes, so their text is skipped.
        PTV textView = getTitleByType(mode);
        if (textView != null) {
            textView.setText(getItemText(position, is1Item));
        }
    }

    /**
     * WeChat and QQ share one title view and, in getItemViewByType, one layout, since only one
     * third-party item is filled at a time.
     */
    private PTV getTitleByType(int mode) {
        PTV textView = null;
        switch (mode) {
            case MODE_MASTER:
                textView = firstTitle;
                break;
            case MODE_SMS:
                textView = secondTitle;
                break;
            case MODE_THIRD_WECHAT:
            case MODE_THIRD_QQ:
                textView = thirdNumberTitle;
                break;
            case MODE_DOWN_SMS:
                textView = downSmsTitle;
                break;
        }
        return textView;
    }

    private View getItemViewByType(int mode) {
        View view = null;
        switch (mode) {
            case MODE_MASTER:
                view = firstLayout;
                break;
            case MODE_SMS:
                view = secondLayout;
                break;
            case MODE_THIRD_WECHAT:
            case MODE_THIRD_QQ:
                view = wechatLayout;
                break;
            case MODE_DOWN_SMS:
                view = downSmsLayout;
                break;
        }
        return view;
    }

    private void loadVerifyData() {
        // smsFailed is cleared before the request so that repeated taps do not queue more retries
        // while it is pending.
        if (!isAdded()) return;
        smsFailed = false;
        PassportApi.getUpSmsContent(getRequestType(), "", "",
                isPlaying() && PassportSdkFacade.isLogin() ? "" : uidEnc, dataCallback);
    }

    /**
     * Shared by every upstream-SMS content request. Only a response whose code matches reads data
     * and takes serviceNum, content and upToken; any other code goes to onFailed. Fields are not
     * cleared when data is missing, so values from an earlier load remain.
     */
    private final ICallback<JSONObject> dataCallback = new ICallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject data) {
            if (!isAdded()) return;
            String code = JsonUtil2.readString(data, "code");
            String msg = JsonUtil2.readString(data, "msg");
            if (!isPlaying()) {
                RequestTracer.getInstance().recordRequest(code, msg, "ubi.action-get");
            }
            if ("".equals(code)) {
                JSONObject response = JsonUtil2.readObject(data, "data");
                if (response != null) {
                    serviceNum = response.optString("serviceNum");
                    content = response.optString("content");
                    upToken = response.optString("upToken");
                }
                // Missing any one of the three values makes both send actions fail, so the error
                // text and retry state are shown instead.
                if (StringUtils2.isEmpty(serviceNum) || StringUtils2.isEmpty(content) || StringUtils2.isEmpty(upToken)) {
                    showSmsError();
                } else {
                    showSmsContent();
                }
            } else {
                onFailed(null);
            }
        }

        @Override
        public void onFailed(Object data) {
            if (!isAdded()) return;
            showSmsError();
        }
    };

    /**
     * Must run before startPolling, which uses countdownDialog, pollTimer and handler; showSmsItem
     * calls it right after loadVerifyData.
     */
    private void initPolling() {
        handler = new SecondVerifyHandler(this);
        pollTimer = new Timer();

        initCountdownDialog();
    }

    private void startPolling() {
        // Repeat calls while polling do nothing, so the OK button and onResume cannot start a
        // second task.
        if(!polling) {
            countdownDialog.show();

            pollCount = 0;

            createPollTask();

            polling = true;
            // Delay 0 sends the first check at once, then every 2000 ms on the Timer thread.
            pollTimer.schedule(pollTask, 0, POLL_INTERVAL_MS);
        }
    }

    private void createPollTask() {
        // Runs on the Timer thread. Each run sends one check until the count passes
        // POLL_MAX_COUNT. The first run beyond it posts message 1 (failure) to the handler and
        // cancels itself, but only if no success has arrived first.
        pollTask = new TimerTask() {
            @Override
            public void run() {
                pollCount++;
                if(pollCount > POLL_MAX_COUNT) {
                    if(polling) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);

                        cancel();
                        polling = false;
                        PassportLog.debug("UniversalSecondVerifyPage", "check message finish");
                    }
                    return;
                }

                PassportLog.debug("UniversalSecondVerifyPage", "check message");
                // Checks are asynchronous; an answer that arrives after the timeout is ignored by
                // onCheckMessageSuccess, because polling is then false.
                pollCheckMessage();
            }
        };
    }

    private void pollCheckMessage() {
        // The request type is sent as a string, along with the upToken from the last content load;
        // a failed check is only logged, so the next run simply tries again.
        PassportApi.checkUpSms(getRequestType() + "", "", "", "1",
                upToken,
                new ICallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        onCheckMessageSuccess(data);
                    }

                    @Override
                    public void onFailed(Object data) {
                        PassportLog.debug("UniversalSecondVerifyPage", "check message fail");
                    }
                });
    }

    private void onCheckMessageSuccess(String token) {
        // Only the first successful answer is used: it stores the token, posts message -1 to the
        // handler and cancels the task, and clearing polling drops any later answers.
        if (polling) {
            checkToken = token;
            Message msg = new Message();
            msg.what = -1;
            handler.sendMessage(msg);
            pollTask.cancel();
            pollTask = null;
            polling = false;
            PassportLog.debug("UniversalSecondVerifyPage", "check message success");
        }
    }

    private void onCheckMessageFail(String code, String msg) {
        // The handler passes null for both code and msg, so the first branch is taken: a confirm
        // dialog whose button reloads the upstream-SMS content, which also gives a new upToken.
        sendSmsButton.setSelected(false);
        dismissCountdown();
        sendPingback("22", "fail_reviewLogin", "", "");
        if (!"".equals(code) && !"".equals(code)) {
            PassportDialogs.showConfirm(mActivity, getString(R.string.psdk_sms_check_fail_tips),
                    getString(R.string.psdk_multieditinfo_exit_y), dialog -> onCheckFailConfirm(dialog));
            return;
        }
        PassportDialogs.showConfirm(mActivity, msg, getString(R.string.psdk_multieditinfo_exit_y),
                dialog -> onDialogDismissNoop(dialog));
    }

    private void onCheckFailConfirm(DialogInterface dialog) {
        loadVerifyData();
    }

    // the up sms was received by the server: submit it with the token returned by the check
    private void onCheckMessageTimeout() {
        // Runs on the handler's thread for message -1; isLogin true shows the loading dialog while
        // the token is submitted in SMS mode.
        dismissCountdown();
        sendSmsButton.setSelected(false);
        submitVerify(MODE_SMS, checkToken, "", true, null);
    }

    private void onProblemClick(View v) {
        Bundle mBundle = new Bundle();
        mBundle.putString("loginType", "second_verify_page");
        PassportManager.getClient().openProblems(mActivity);
    }

    private void onLoadingDismiss(DialogInterface dialog) {
        // Dropping the reference makes showLoading build a new dialog next time.
        loadingDialog = null;
    }

    private void onQrRefreshClick(View v) {
        // A tap on a live code is ignored; only an expired or failed code is replaced.
        if (qrExpired) {
            getQrcode();
        }
    }

    final void getQrcode() {
        // stopPolling first cancels the pending refresh and checks and clears pollToken, so
        // answers for the old code are dropped. The spinner and placeholder then show until the
        // new image renders.
        qrExpired = false;
        stopPolling();
        showRefresh();
        if (qrImage != null) {
            qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
        }
        String from = "";
        // Playing mode passes the request type (or 44) as the source; review login passes nothing.
        if (isPlaying()) {
            from = requestType > 0 ? String.valueOf(requestType) : "44";
        }
        PassportApi.getQrcodeToken(from, "",
                StringUtils2.isEmpty(uidEnc) ? "" : uidEnc, new ICallback<String>() {
            @Override
            public void onSuccess(String qrcodeUrl) {
                if (!isAdded()) return;
                loadQrImage(qrcodeUrl);
            }

            @Override
            public void onFailed(Object data) {
                // qrExpired is set before the attach check, so a tap on the image can recover even
                // after a failure that happened while detached.
                qrExpired = true;
                if (!isAdded()) return;
                if (qrImage != null) {
                    qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
                }
                dismissRefresh();
                if (data instanceof String) {
                    PassportDialogs.showTip(mActivity, (String) data, null, "");
                } else {
                    ToastHelper.toastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void loadQrImage(String qrcodeUrl) {
        // Polling starts only from onFinalImageSet; a code that never rendered is marked expired
        // and never polled.
        qrImage.setImageURI(PassportUtil.getLoginQrcodeURI("240", qrcodeUrl, 2), new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (!isAdded()) return;
                PassportLog.debug("UniversalSecondVerifyPage", "onFinalImageSet success ,id is :" + id);
                dismissRefresh();
                onQrcodeSet(qrcodeUrl);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                qrExpired = true;
                if (!isAdded()) return;
                PassportLog.debug("UniversalSecondVerifyPage", "onFinalImageSet failed : " + throwable);
                if (qrImage != null) {
                    qrImage.setImageResource(R.drawable.psdk_qrlogin_bg);
                }
                dismissRefresh();

                PassportLog.logTrace(throwable != null ? throwable.toString() : "");
            }
        });
    }

    private void dismissRefresh() {
        if (qrRefresh != null) {
            qrRefresh.clearAnimation();
            qrRefresh.setVisibility(View.GONE);
        }
    }

    private void onQrcodeSet(String qrcodeUrl) {
        // A new handler per code; pollToken holds this url by reference, so QrLoginCallback can
        // tell its answer is for the current code. Example: rendered at t=0, the first check runs
        // at 2 s. Each failed answer schedules the next check 2 s later, and at 60 s getQrcode
        // replaces the code.
        refreshHandler = new Handler();
        pollToken = qrcodeUrl;
        laterRefreshQrcode();
        laterIsQrcodeLogin(qrcodeUrl);
    }

    private void laterRefreshQrcode() {
        if (refreshHandler != null) {
            // getQrcode starts with stopPolling, which removes this refresh and any pending check
            // in one call.
            refreshHandler.postDelayed(this::getQrcode, 60 * 1000);
        }
    }

    final void laterIsQrcodeLogin(String qrcodeUrl) {
        // Also called by QrLoginCallback after each non-cancel failure; once stopPolling has
        // nulled the handler, nothing more is scheduled.
        if (refreshHandler != null) {
            refreshHandler.postDelayed(new QrLoginPollTask(this, qrcodeUrl), POLL_INTERVAL_MS);
        }
    }

    final void stopPolling() {
        if (refreshHandler != null) {
            // Removing every callback cancels both the 60-second refresh and the next status
            // check; the null token makes late failures for the old code return early.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
        pollToken = null;
    }

    // to find item position for numbers
    private void showVerifyItems(JSONArray authTypes, JSONArray thirdAccounts) {
        // At most min(authTypes.length, mustItemNumber) items are shown. For example, [3, 2, 6]
        // with mustItemNumber 2 shows only QR and upstream SMS. Each shown view is removed and
        // re-added to the container, so they appear in server order. Unknown modes show nothing
        // and have no view.
        if (authTypes != null && authTypes.length() > 0) {
            boolean is1Item = mustItemNumber == 1 || authTypes.length() == 1;// has1Item
            JSONObject thirdInfo;
            for (int i = 0; i < authTypes.length() && i < mustItemNumber; i++) {
                int mode = authTypes.optInt(i);
                thirdInfo = buildThirdInfo(mode, thirdAccounts);
                showItemByType(mode, thirdInfo);// views show
                View view = getItemViewByType(mode);
                if (view != null) {
                    containerLayout.removeView(view);
                    containerLayout.addView(view);
                }
                setItemText(i, mode, is1Item); // ①②③
            }
            if (is1Item) {
                itemText.setVisibility(View.GONE); // ①②③ 只有一项时隐藏
            } else {
                itemText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showItemByType(int mode, JSONObject data) {
        switch (mode) {
            case MODE_MASTER:
                showMasterItem();
                break;
            case MODE_SMS:
                showSmsItem();
                break;
            case MODE_THIRD_WECHAT:
                showThirdItem(MODE_THIRD_WECHAT, data);
                break;
            case MODE_THIRD_QQ:
                showThirdItem(MODE_THIRD_QQ, data);
                break;
            case MODE_DOWN_SMS:
                showDownSmsItem();
                break;
        }
    }

    private void showMasterItem() {
        sendPingback("21", getRpage(), "master_reviewLogin", "");
        firstLayout.setVisibility(View.VISIBLE);
        // FLAG_SECURE blocks screenshots and screen recording while the QR code is on screen.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getQrcode();
    }

    private void showSmsItem() {
        sendPingback("21", getRpage(), "sms_reviewLogin", "");
        secondLayout.setVisibility(View.VISIBLE);
        // The content load and polling setup start here, but polling itself waits for the user to
        // send the message.
        loadVerifyData();
        initPolling();
    }

    private void initCountdownDialog() {
        try {
            countdownDialog = new CountdownDialog(mActivity);
            // 30 seconds matches the 15 checks at 2 s that the timer makes before it times out.
            countdownDialog.setTotalSeconds(30);
            countdownDialog.setTipsPrefix(getString(R.string.psdk_sms_checking_message_countdown));
        } catch (Exception e) {
            // ignore
        }
    }

    private void fetchVerifyInfo() {
        // The spinner covers the page until the verify-types request answers. A response with no
        // authTypes is passed to onFailed as "noverify", and a JSON error as an empty reason.
        // Phone and uid from the response replace the stored values only when non-empty.
        loadingView.setVisibility(View.VISIBLE);
        PassportApi.getVerifyTypes(uidEnc, authCookie, getRequestType(), new ICallback<String>() {
            @Override
            public void onSuccess(String data) {
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray authTypes = JsonUtil2.readArray(jsonObject, "authTypes");
                    traceId = JsonUtil2.optString(jsonObject, "trace_id", "");

                    String phone = JsonUtil2.readString(jsonObject, "phone");
                    if (!StringUtils2.isEmpty(phone)) {
                        phoneNumber = phone;// 补充项
                    }
                    String uid_enc = JsonUtil2.readString(jsonObject, "");
                    if (!StringUtils2.isEmpty(uid_enc)) {
                        uidEnc = uid_enc;// 补充项
                    }

                    JSONArray thirdAccounts = JsonUtil2.readArray(jsonObject, "third_account");
                    if (authTypes != null && authTypes.length() >= 1) {
                        showVerifyItems(authTypes, thirdAccounts);
                    } else {
                        onFailed("noverify");
                    }
                } catch (JSONException e) {
                    onFailed("");
                }
            }

            @Override
            public void onFailed(Object data) {
                loadingView.setVisibility(View.GONE);
                // With "noverify", or with no phone number known, the page cannot verify. Playing
                // mode reports "noverify" to the caller and finishes; review login sends a back
                // key. Any other failure falls back to upstream SMS alone, without item numbering.
                if ("noverify".equals(data) || StringUtils2.isEmpty(phoneNumber)) {
                    sendPingback("22", "fail_reviewLogin", "","");
                    if (isPlaying()) {
                        PassportDialogs.showConfirm(mActivity, "当前账号未绑定手机号，暂时无法进行验证，请先绑定手机号。", getString(R.string.psdk_multieditinfo_exit_y),
                                dialog -> {
                                    org.velreren.video.module.icommunication.Callback<String> cb = LoginManager.getInstance().getSecondVerifyCallback();
                                    if (cb != null) {
                                        cb.onFail("noverify");
                                        LoginManager.getInstance().setSecondVerifyCallback(null);
                                    }
                                    mActivity.finish();
                                });
                    } else {
                        PassportDialogs.showConfirm(mActivity, "当前账号未绑定手机号，暂时无法进行验证，请先绑定手机号。", getString(R.string.psdk_multieditinfo_exit_y), dialog -> mActivity.sendBackKey());
                    }
                } else {
                    showSmsItem();
                    itemText.setVisibility(View.GONE); // ①②③ 只有一项时隐藏
                    secondTitle.setText("");
                }
            }
        });
    }

    private void showDownSmsItem() {
        sendPingback("21", getRpage(), "xms_reviewLogin", "");
        downSmsLayout.setVisibility(View.VISIBLE);
        downSmsInfo.setText("短信验证码将发送至手机号：" + phoneNumber);
        // The button opens the dialog with an empty token; onActivityResult reopens it with the
        // token from request 9482.
        downSmsButton.setOnClickListener(v -> onDownSmsClick(v));
    }

    private void onDownSmsClick(View v) {
        showDownSmsDialog("");
    }

    private void showDownSmsDialog(String token) {
        DownSmsVerifyDialog dialog = new DownSmsVerifyDialog();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneNumber);
        // The dialog receives the phone and request type; passing it to submitVerify lets a
        // failure be shown inside the dialog instead of in a separate error dialog.
        bundle.putInt("requestType", getRequestType());
        dialog.setArguments(bundle);
        dialog.setCallback(new org.velreren.video.module.icommunication.Callback<String>() {
            @Override
            public void onSuccess(String verifyCode) {
                // Only 6-character codes are submitted; for example, "12345" or an empty string is
                // ignored.
                if (StringUtils2.isEmpty(verifyCode) || verifyCode.length() != 6) return;
                submitVerify(MODE_DOWN_SMS, verifyCode, "", true, dialog);
            }
        });
        dialog.startVerify(getRequestType(), phoneNumber, mActivity, this, token);
        sendPingback("20", getRpage(), "xms_reviewLogin", "xms_empower");
    }

    private void showSmsError() {
        PassportLog.debug("UniversalSecondVerifyPage", "get sms code error");
        smsMessage.setText("获取上行短信失败，请点击重试。");
        // This flag is what lets a tap on the message text retry the load.
        smsFailed = true;
    }

    private void showSmsContent() {
        String info = "" + phoneNumber + "" +
                "" + content + "" +
                "" + serviceNum + "" +
                "";

        SpannableString itemTitle = new SpannableString(info);
        Drawable nav_up = mActivity.getResources().getDrawable(R.drawable.psdk_copy_24);
        int px = StringUtils2.dipToPx(13f);
        nav_up.setBounds(0, 0, px, px);
        ImageSpan span = new ImageSpan(nav_up);
        ClickableSpan copyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!StringUtils2.isEmpty(serviceNum)) {
                    copyText(mActivity, serviceNum);
                }
            }
        };

        // position of the copy icon, counted from the end of the text
        int start = info.length() - 21;
        itemTitle.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemTitle.setSpan(copyClick, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        smsMessage.setText(itemTitle);
        // A transparent highlight hides the press colour, and LinkMovementMethod is needed for a
        // ClickableSpan to receive taps.
        smsMessage.setHighlightColor(0x00000000);
        smsMessage.setMovementMethod(LinkMovementMethod.getInstance());
        smsFailed = false;
    }

    private void copyText(final Context context, final String text) {
        // The clipboard is written on the main thread; a call from another thread is posted with
        // runOnUiThread.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            copyToClipboard(context, text);
        } else {
            mActivity.runOnUiThread(() -> copyTextNow(context, text));
        }
    }

    private void copyTextNow(Context context, String text) {
        copyToClipboard(context, text);
    }

    private void copyToClipboard(Context context, String text) {
        // hasPrimaryClip confirms the write before the success toast; a missing clipboard or a
        // SecurityException ends in the fallback toast.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                if(clipboard.hasPrimaryClip()) {
                    ToastHelper.toast(mActivity, "");
                    return;
                }
            }
            ToastHelper.toast(mActivity, "");
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
            ToastHelper.toast(mActivity, "");
        }
    }

    private JSONObject buildThirdInfo(int mode, JSONArray thirdAccounts) {
        // Returns null for non-third-party modes. For WeChat (29) or QQ (4) it takes nickname and
        // icon from the first bound account of that type. If none is found it still returns an
        // object, with empty nickname and icon.
        JSONObject response = null;
        String nickname = "";
        String icon = "";
        int thirdType = 0;
        if (mode == MODE_THIRD_WECHAT || mode == MODE_THIRD_QQ) {
            thirdType = mode == MODE_THIRD_WECHAT ?
                    29 : 4;
            if (thirdAccounts != null && thirdAccounts.length() > 0) {
                for (int i = 0; i < thirdAccounts.length(); i++) {
                    JSONObject accountInfo = JsonUtil2.getObjectAt(thirdAccounts, i);
                    int thirdAccountType = JsonUtil2.readInt(accountInfo, "");
                    if (thirdAccountType == thirdType) {
                        nickname = JsonUtil2.readString(accountInfo, "nickname");// bind nickname
                        icon = JsonUtil2.readString(accountInfo, "icon");// bind icon
                        break;
                    }
                }
            }
            response = new JSONObject();
            JsonUtil2.put(response, "nickname", nickname);
            JsonUtil2.put(response, "icon", icon);
            JsonUtil2.put(response, "", thirdType);
        }
        return response;
    }

    private void showThirdItem(int mode, JSONObject response) {
        // WeChat and QQ share one layout; the mode picks the info text and which auth method the
        // button calls.
        wechatLayout.setVisibility(View.VISIBLE);
        String nickname = JsonUtil2.readString(response, "nickname");// bind nickname
        String icon = JsonUtil2.readString(response, "icon");// bind icon
        if (mode == MODE_THIRD_WECHAT) {
            thirdTitle.setText("");
            wechatInfo.setText("请使用此微信号进行授权");
            wechatAuthButton.setText("");
            wechatAuthButton.setOnClickListener(this::onWechatAuthClick);
            sendPingback("21", getRpage(), "wx_reviewLogin", "");
        } else {
            thirdTitle.setText("");
            wechatInfo.setText("请使用此QQ号进行授权");
            wechatAuthButton.setText("");
            wechatAuthButton.setOnClickListener(this::onQqAuthClick);
            sendPingback("21", getRpage(), "qq_reviewLogin", "");
        }
        // An empty icon leaves the current image unchanged.
        if (!StringUtils2.isEmpty(icon)) {
            thirdIcon.setImageURI(Uri.parse(icon));
        }

        wechatNickname.setText(nickname);
    }

    private void onWechatAuthClick(View v) {
        authWechat();
    }

    private void onQqAuthClick(View v) {
        authQq();
    }

    private void showThirdLoginGuide(int mode, JSONObject data) {
        // Shows a guide dialog built from the failure data; only a "confirm" answer verifies the
        // auth token as a third-party login with thirdRegToken, and any other answer does nothing.
        if (data != null) {
            String icon = JsonUtil2.readString(data, "icon");
            String authToken = JsonUtil2.readString(data, "auth_token");
            int accessTokenType = JsonUtil2.readInt(data, "");
            String nickname = JsonUtil2.readString(data, "nickname");
            String guideToken = JsonUtil2.readString(data, "code");
            String thirdRegToken = JsonUtil2.readString(data, "thirdRegToken");
            GuideThirdLoginDialog dialog = new GuideThirdLoginDialog(mActivity, R.style.psdk_Theme_dialog, icon,
                    accessTokenType, nickname, guideToken, new ICallback<String>() {
                @Override
                public void onSuccess(String data) {
                    if ("confirm".equals(data)) {
                        verifyThirdAccount(authToken, mode, true, thirdRegToken);
                    }
                }

                @Override
                public void onFailed(Object data) {
                }
            });
            dialog.show();
        }
    }

    private void loginByAuthToken(String authToken, int mode, boolean isThird) {
        // The last login way is saved before the attach check, so it is recorded even if the page
        // has gone. A third-party login sends its own pingbacks. Other logins send the success
        // rpage for the mode, plus one based on the stored login way. resetSourceParams then runs
        // before the activity's post-login step.
        PassportSdkFacade.loginWithSource(authToken, true, "", new LoginCallback() {

            @Override
            public void onSuccess() {
                dismissLoading();
                LoginWayUtil.saveLastLoginWay(getTagName());

                if (!isAdded()) return;

                if (isThird) {
                    ToastHelper.toastSuccess(mActivity, "");
                    if (mode == MODE_THIRD_WECHAT) {
                        sendPingback("22", "", "","");
                    } else if (mode == MODE_THIRD_QQ) {
                        sendPingback("22", "","","");
                    }
                } else {
                    ToastHelper.toastSuccess(mActivity, "");
                    sendPingback("22", getSuccessRpage(mode), "", "");
                    String pnoverify = LoginManager.getInstance().getLoginWay();
                    if ("".equals(pnoverify)) {
                        sendPingback("22", "","","");
                    } else if ("".equals(pnoverify)) {
                        sendPingback("22", "","","");
                    } else if ("pnoverify".equals(pnoverify)) {
                        sendPingback("22", "quick_login_suc", "","");
                    }
                }
                resetSourceParams();
                mActivity.doAfterLoginSuccessWithLoading(false);
            }

            @Override
            public void onFailed(String code, String msg) {
                dismissLoading();

                if (!isAdded()) return;

                // isLogin true adds the refresh note for master and SMS, and the dialog's button
                // then fetches a new code or SMS content.
                showErrorDialog(mode, msg, true);
                if (!isPlaying()) {
                    RequestTracer.getInstance().recordRequest(code, msg, "loginByAuthReal_qr");
                    DebugLog2.recordFail(getRpage());
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                dismissLoading();
                ToastHelper.toastRes(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void showLoading() {
        // A dialog that is already showing is reused; the dismiss listener clears the field so the
        // next call builds a fresh one.
        if (loadingDialog != null && loadingDialog.isShowing()) return;

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(mActivity);
            loadingDialog.setOnDismissListener(this::onLoadingDismiss);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private void dismissCountdown() {
        if (countdownDialog != null) countdownDialog.dismiss();
    }

    private void showRefresh() {
        if (qrRefresh != null) {
            qrRefresh.setVisibility(View.VISIBLE);
            Animation rotate = AnimationUtils.loadAnimation(mActivity, R.anim.psdk_phone_account_vcode_refresh_anim);
            qrRefresh.setAnimation(rotate);
            qrRefresh.startAnimation(rotate);
        }
    }

    /**
     * Carries SMS polling results from the Timer thread to the looper of the thread that ran
     * initPolling. The weak reference lets the page be collected while messages are still pending.
     * Message -1 submits the checked token, and any other value shows the failure dialog.
     */
    private static class SecondVerifyHandler extends Handler {
        private final WeakReference<UniversalSecondVerifyPage> mModule;

        SecondVerifyHandler(UniversalSecondVerifyPage module) {
            mModule = new WeakReference<>(module);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            UniversalSecondVerifyPage module = mModule.get();
            if (module == null) return;
            if (msg.what == -1) {
                module.onCheckMessageTimeout();
            } else {
                module.onCheckMessageFail(null, null);
            }
        }
    }

    private static void onDialogDismissNoop(DialogInterface dialog) {
    }

    private void showErrorDialog(int mode, String msg, boolean isLogin) {
        // An empty message gets a default for the mode. With isLogin true, master and SMS add a
        // note that the code or SMS content has been renewed. The button then fetches a new QR
        // code or new SMS content; other modes only close the dialog.
        if (StringUtils2.isEmpty(msg)) {
            if (mode == MODE_THIRD_WECHAT) {
                msg = "";
            } else if (mode == MODE_THIRD_QQ) {
                msg = "";
            } else {
                msg = "";
            }
        }
        if (mode == MODE_MASTER && isLogin) {
            msg = msg + "，已更新二维码，请确认后重新扫码";
        } else if (mode == MODE_SMS && isLogin) {
            msg = msg + "，已更换新的短信内容，请确认后重新发送";
        }
        sendPingback("22", "fail_reviewLogin", "","");
        PassportDialogs.showConfirm(mActivity, msg, mActivity.getString(R.string.psdk_multieditinfo_exit_y),
                dialog -> onErrorDialogClick(mode, dialog));
    }

    private void onErrorDialogClick(int mode, DialogInterface dialog) {
        if (mode == MODE_MASTER) {
            getQrcode();
        } else if (mode == MODE_SMS) {
            loadVerifyData();// 短信重新发送另一条
        }
    }

    private void onAuthTokenResponse(JSONObject response, int mode) {
        // A matching code with a non-empty data.token stores the token and marks the flow as
        // coming from second verify. It sets the phone-shown flag that onHiddenChanged checks,
        // then opens the phone-verify page. Every other response ends in an error dialog without
        // the retry suffix.
        if (response == null) return;
        String code = JsonUtil2.readString(response, "code");
        JSONObject data = JsonUtil2.readObject(response, "data");
        String msg = JsonUtil2.readString(response, "msg");
        if ("".equals(code)) {
            String token = JsonUtil2.optString(data, "token", "");
            if (!StringUtils2.isEmpty(token)) {
                LoginManager.getInstance().setVerifyToken(token);
                LoginManager.getInstance().setFromSecondVerify(true);
                LoginManager.getInstance().setFromChangePhone(false);
                LoginManager.getInstance().setVerifyPhoneShown(true);
                mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                return;
            }
        }
        showErrorDialog(mode, msg, false);
    }

    private void verifyThirdAccount(String authCode, final int mode, final boolean isThird, final String thirdRegToken) {
        // Exchanges the auth code for a login token, using traceId and mode. A non-empty token
        // logs in; an empty one goes to onFailed with an empty message, which shows the mode's
        // default error.
        ThirdAuthApi.verifyAuthCode(authCode, traceId, new ICallback<String>() {
            @Override
            public void onSuccess(String authToken) {
                if (!StringUtils2.isEmpty(authToken)) {
                    loginByAuthToken(authToken, mode, isThird);
                } else {
                    onFailed("");
                }
            }

            @Override
            public void onFailed(Object data) {
                dismissLoading();

                // A JSON failure may carry a phone-verify token, so it goes to onAuthTokenResponse
                // instead of the plain error dialog.
                if (data instanceof JSONObject) {
                    onAuthTokenResponse((JSONObject) data, mode);
                    return;
                }

                String msg = "";
                if (data instanceof String) {
                    msg = (String) data;
                }

                showErrorDialog(mode, msg, true);
            }
        }, mode, thirdRegToken);
    }

    final void submitVerify(final int mode, String token, String type, final boolean isLogin,
                              DownSmsVerifyDialog dialog) {
        // Only login paths show the loading dialog here; third-party paths already showed it in
        // authQq or authWechat.
        if (isLogin) {
            showLoading();
        }
        // In playing mode a missing auth cookie is read from PBUtil just before use.
        if (StringUtils2.isEmpty(authCookie) && isPlaying()) {
            authCookie = PBUtil.getAuthcookie();
        }
        // Only WeChat and QQ submits carry the agent type.
        String from = (mode == MODE_THIRD_WECHAT || mode == MODE_THIRD_QQ) ?
                PassportSdkFacade.getPassportProfile().getAgentType() : "";
        // Playing mode identifies the user by auth cookie; review login uses uidEnc. The other
        // field is sent empty.
        PassportApi.submitSecondVerify(isPlaying() ? "" : uidEnc,
                isPlaying() ? authCookie : "", getRequestType(), mode,
                token, traceId, type, from, new ICallback<String>() {
            @Override
            public void onSuccess(String data) {
                // In playing mode the result goes straight to the waiting caller, with trace_id
                // added, and the activity finishes. In review login the returned auth_token is
                // verified and then used to log in, and a missing token or bad JSON goes to
                // onFailed.
                if (isPlaying()) {
                    dismissLoading();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    org.velreren.video.module.icommunication.Callback<String> cb = LoginManager.getInstance().getSecondVerifyCallback();
                    if (cb != null) {
                        cb.onSuccess(appendTraceId(data));
                        LoginManager.getInstance().setSecondVerifyCallback(null);
                    }
                    sendPingback("22", getSuccessRpage(mode), "", "");
                    mActivity.finish();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String authToken = JsonUtil2.optString(jsonObject, "auth_token", "");
                        if (!StringUtils2.isEmpty(authToken)) {
                            verifyThirdAccount(authToken, mode, false, "");
                        } else {
                            onFailed(null);
                        }
                    } catch (JSONException e) {
                        onFailed(null);
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                dismissLoading();

                String msg = "";

                // A JSON failure first gets a message saying the third-party account does not
                // match, naming QQ for QQ mode and the returned nickname. In review login with the
                // guide switch on, a matching code with an auth or registration token opens the
                // guide dialog instead.
                if (data instanceof JSONObject) {
                    JSONObject jsonData = (JSONObject) data;
                    String code = JsonUtil2.readString(jsonData, "code");
                    String authToken = JsonUtil2.readString(jsonData, "auth_token");
                    String thirdRegToken = JsonUtil2.readString(jsonData, "thirdRegToken");

                    msg = mActivity.getString(R.string.psdk_verify_third_not_match_play_info,
                            mode == MODE_THIRD_QQ ? "QQ" : "",
                            JsonUtil2.optString(jsonData, "nickname", ""));

                    if (StringUtils2.isThirdLoginGuideEnabled() && sourceType == 1) {
                        if (("".equals(code) &&
                                !StringUtils2.isEmpty(authToken)) ||
                                ("".equals(code) &&
                                        !StringUtils2.isEmpty(thirdRegToken))) {
                            showThirdLoginGuide(mode, jsonData);
                            return;
                        }
                    }
                }

                // A String failure replaces the message built above.
                if (data instanceof String) {
                    msg = (String) data;
                }

                if (StringUtils2.isEmpty(msg)) {
                    if (mode == MODE_THIRD_WECHAT) {
                        msg = "";
                    } else if (mode == MODE_THIRD_QQ) {
                        msg = "";
                    } else {
                        msg = "";
                    }
                }
                // With a downstream-SMS dialog open, the error is shown inside it and the dialog
                // stays open for another code.
                if (dialog != null) {
                    dialog.showError(msg);
                } else {
                    showErrorDialog(mode, msg, true);
                }
            }
        });
    }

    private String appendTraceId(String data) {
        // Adds trace_id to the submit result. Empty or non-JSON data is returned unchanged,
        // because the parse exception is swallowed.
        if (!StringUtils2.isEmpty(data)) {
            try {
                JSONObject otherAccount = new JSONObject(data);
                JsonUtil2.put(otherAccount, "trace_id", traceId);
                data = otherAccount.toString();
            } catch (JSONException e) {

            }
        }
        return data;
    }
}

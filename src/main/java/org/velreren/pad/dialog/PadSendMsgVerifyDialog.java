/*
 * Shows a fixed-size dialog that the user cannot cancel, asking them to send an uplink SMS, then
 * checks that the SMS arrived and either logs the user in or finishes an inspect check. The
 * constructor inflates the layout, reads the Bundle, wires the views and at once fetches the
 * service number and message text, from initVerifyCenter in the inspect flow or from
 * getUpSmsContent otherwise. Tapping the send button shows a 30-second countdown and starts a
 * Timer that polls the server every two seconds. A poll success or the timeout is posted to
 * SMSHandler, which calls the success or failure path on its own looper; success leads to a phone
 * check (inspect flow) or to loginOrRegisterBySms followed by cookie login. Every dismissal
 * cancels the timer and countdown, and most async callbacks do nothing once the dialog is no
 * longer showing.
 */
package org.velreren.pad.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.LoginOrRegisterCallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.crypto.EncryptUtils;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.sign.PBPhoneEncryptor;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;
import com.iqiyi.pui.dialog.CountdownDialog;
import com.iqiyi.pui.dialog.PassportDialogs;

import dm.VerifyBean;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.pad.PadLoginUtils;

import psdk.v.PB;
import psdk.v.PLL;
import psdk.v.PTV;

import com.iqiyi.passportsdk.register.LoginCallback;

import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.VerifyCallback;

public class PadSendMsgVerifyDialog {
    private static final String TAG = "PadSendMsgVerifyDialog";
    /**
     * Error panel with a refresh button, hidden at first and shown by showErrorPage and
     * onSendMessageFail with different texts.
     */
    private PLL msgTimeOutPll;
    /**
     * Send button; disabled while content loads or a polling round runs, and enabled again by
     * showLoading(false) or resetBtnSelectStatus.
     */
    private PB verifyButton;

    private String mAreaCode;
    private String mPhoneNumber;
    private CountdownDialog mCountdownDialog;
    /**
     * Created in initView and cancelled and set to null by onDestroy, so this instance does not
     * poll after it is dismissed.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private PTV mReceivePhoneNumber;
    private PTV verifyCodeNumber;
    private SMSHandler mHandler;
    /**
     * mServiceNum, mContent and mUpToken come from whichever content request ran; all three must
     * be non-empty before the message info is shown.
     */
    private String mServiceNum;
    private String mContent;
    private Dialog mDialog;
    private int mPageNumFrom;
    private int pageAction;
    /**
     * Set by onCheckStatusSuccess (empty in the inspect flow) and sent to loginOrRegisterBySms.
     */
    private String mAuthCode;
    /**
     * Token from the content request, sent with every checkUpSms poll.
     */
    private String mUpToken;
    private boolean isInspectFlow;
    private PBActivity mActivity;
    private View mRootView;

    /**
     * Read and cleared under this object's monitor in the timer task and onCheckStatusSuccess, so
     * each polling round posts at most one SUCCESS or FAIL.
     */
    private boolean mIsTimerTaskRunning = false;
    /**
     * Number of timer ticks in the current round; reset to 0 each time a round starts.
     */
    private int mCountNum = 0;
    /**
     * Copy of the cached uid enc taken in getSmsCode, used by onSendMessageSuccess when the cached
     * bean is gone in the switch-login flow; cleared after use and in onDestroy.
     */
    private String uiEncdTemp = "";
    /**
     * Set when getSmsCode dismisses the dialog before show() has run, so show() does not open a
     * dialog that has already been closed.
     */
    private boolean mClosedBeforeShow = false;

    /**
     * A null Bundle leaves every field at its Java default; missing keys give 0, the empty string
     * or false.
     */
    private void initData(Bundle arguments) {
        if (arguments != null) {
            mPageNumFrom = arguments.getInt("psdk_key_page_from");
            mAreaCode = arguments.getString("areaCode", "");
            mPhoneNumber = arguments.getString("phoneNumber", "");
            pageAction = arguments.getInt("page_action_vcode");
            isInspectFlow = arguments.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * Polling and content fetching pass false, so on the second-verify path they use type 43;
     * login passes true and always goes through RequestTypeMapper with pageAction. For example,
     * page-from 61 with isNeedReset false returns 43.
     */
    private int getRequestType(boolean isNeedReset) {
        if (isFromSecondVerifyPage() && !isNeedReset) {
            return 43;
        } else {
            return RequestTypeMapper.getRequestType(pageAction);
        }
    }

    // Polls for the uplink SMS result; gives up after 15 checks
    private void initTimerTask() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs at 0 ms and then every 2000 ms; runs 1 to 15 poll, and run 16 at
                // about 30 s sees 16 > 15 and posts FAIL, which lines up with the 30-second
                // countdown.
                mCountNum++;
                if (mCountNum > 15) {
                    // Locks the outer instance, as onCheckStatusSuccess does; checking the flag
                    // under the lock stops a late success and the timeout from both being posted.
                    synchronized (PadSendMsgVerifyDialog.this) {
                        if (mIsTimerTaskRunning) {
                            Message fail = new Message();
                            fail.what = SMSHandler.FAIL;
                            mHandler.sendMessage(fail);
                            // Cancels only this task; the Timer itself stays usable for another
                            // round.
                            this.cancel();
                            mIsTimerTaskRunning = false;
                            PassportLog.debug(TAG, "check message finish");
                        }
                    }
                } else {
                    PassportLog.debug(TAG, "check message");
                    requestAuthCode();
                }
            }
        };
    }

    /**
     * Runs on the Timer thread; a success goes to onCheckStatusSuccess, while a failure is only
     * logged, so the next tick simply tries again.
     */
    private void requestAuthCode() {
        if (isInspectFlow) {
            doInitpageAction();
        } else {
            // Sends the request type as a decimal string, the encrypted phone, the fixed value "1"
            // and the token from the content request.
            PassportApi.checkUpSms(getRequestType(false) + "", PBPhoneEncryptor.encrypt(mPhoneNumber), mAreaCode, "1", mUpToken, new ICallback<String>() {
                @Override
                public void onSuccess(String code) {
                    onCheckStatusSuccess(code);
                }

                @Override
                public void onFailed(Object data) {
                    PassportLog.debug(TAG, "check message fail");
                }
            });
        }
    }

    /**
     * Skips the poll once the dialog is no longer showing; a success carries an empty auth code
     * because this flow needs none.
     */
    private void doInitpageAction() {
        if (!isDialogShowing()) {
            return;
        }

        PassportApi.checkInspectUpSms(PBPhoneEncryptor.encrypt(mPhoneNumber), new LoginCallback() {
            @Override
            public void onSuccess() {
                onCheckStatusSuccess("");
            }

            @Override
            public void onNetworkError() {
                PassportLog.debug(TAG, "doInitpageAction onNetworkError");
            }

            @Override
            public void onFailed(String code, String error) {
                PassportLog.debug(TAG, "doInitpageAction onNetworkError");
            }
        });
    }

    /**
     * Only the first success while a round is running counts: it stores the code, posts SUCCESS,
     * cancels and drops the task and clears the flag, so later successes from requests already in
     * flight are ignored.
     */
    private synchronized void onCheckStatusSuccess(String authcode) {
        if (mIsTimerTaskRunning) {
            mAuthCode = authcode;
            Message success = new Message();
            success.what = SMSHandler.SUCCESS;
            // Posting through the handler moves the UI work off the network or timer thread onto
            // the handler's looper.
            mHandler.sendMessage(success);
            mTimerTask.cancel();
            mTimerTask = null;
            mIsTimerTaskRunning = false;
            PassportLog.debug(TAG, "check message success");
        }
    }

    /**
     * Has to run before getSmsCode, because that method and its callbacks use verifyButton,
     * msgTimeOutPll, the text views and the handler assigned here.
     */
    private void initView() {
        DebugLog2.log(TAG, "initView");

        View btnClose = mRootView.findViewById(R.id.send_msg_verify_close);
        final PTV verifyGuideMsg = (PTV) mRootView.findViewById(R.id.send_msg_verify_hint);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        View btnBack = mRootView.findViewById(R.id.send_msg_verify_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // From the second-verify path, going back reopens that dialog; otherwise back only
                // closes this one.
                if (isFromSecondVerifyPage()) {
                    PadSecondVerifyDialog.show(mActivity);
                }
            }
        });
        // The entry page decides whether the back button shows and which hint text is used.
        if (isFromSecondVerifyPage()) {
            btnBack.setVisibility(View.VISIBLE);
            verifyGuideMsg.setText("为了您的账户安全\n请发送短信验证");
        } else {
            btnBack.setVisibility(View.GONE);
            verifyGuideMsg.setText("您接受的短信验证码次数已达上限\n为了您的账户安全，请发送短信验证");
        }
        PTV areaCodeAndPhone = (PTV) mRootView.findViewById(R.id.send_msg_verify_phone_number);
        mReceivePhoneNumber = (PTV) mRootView.findViewById(R.id.send_msg_verify_msg_number_content);
        verifyCodeNumber = (PTV) mRootView.findViewById(R.id.send_msg_verify_msg_content);
        areaCodeAndPhone.setText(getFormatPhone());

        PB sendVerifyMessageButton = (PB) mRootView.findViewById(R.id.send_msg_verify_bt);
        verifyButton = sendVerifyMessageButton;
        sendVerifyMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySmsFromService();
            }
        });

        // The no-argument Handler constructor binds to the looper of the constructing thread, so
        // the dialog must be built on a thread that has one, normally the main thread.
        mHandler = new SMSHandler(this);
        mTimer = new Timer();
        mCountdownDialog = new CountdownDialog(mActivity);
        // Thirty seconds matches the 16 timer ticks two seconds apart.
        mCountdownDialog.setTotalSeconds(30);
        mCountdownDialog.setTipsPrefix(mActivity.getString(R.string.psdk_sms_checking_message_countdown));
        msgTimeOutPll = (PLL) mRootView.findViewById(R.id.msg_error_refresh_layout);
        PB refreshButton = (PB) mRootView.findViewById(R.id.pad_sms_click_refresh_pb);
        msgTimeOutPll.setVisibility(View.GONE);
        // Refresh fetches the content again and hides the error panel straight away; a failed
        // fetch shows it again.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
                msgTimeOutPll.setVisibility(View.GONE);
            }
        });
        ImageView lv_imv = (ImageView) mRootView.findViewById(R.id.send_msg_verify_error_close);
        // The error panel's close button follows the same navigation as the back button.
        lv_imv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isDialogShowing()) {
                    return;
                }
                if (isFromSecondVerifyPage()) {
                    mDialog.dismiss();
                    PadSecondVerifyDialog.show(mActivity);
                } else {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Page-from value 61 selects the second-verify path, which changes the request type, texts,
     * back navigation and how the user is identified.
     */
    private boolean isFromSecondVerifyPage() {
        return mPageNumFrom == 61;
    }

    /**
     * On the second-verify path the cached bean's preformatted phone is preferred; without it,
     * area code and number are formatted here.
     */
    private String getFormatPhone() {
        if (isFromSecondVerifyPage()) {
            VerifyBean cachedBean = PsdkLoginSecVerifyManager.INSTANCE.getVerifyBean();
            if (cachedBean != null) {
                return cachedBean.getFormatPhone();
            }
        }
        return FormatStringUtils.getFormatNumber(mAreaCode, mPhoneNumber);

    }

    public int getCurrentPageAction() {
        return pageAction;
    }

    private void getSmsCode() {
        // The empty-phone check is skipped on the second-verify path because that path identifies
        // the user by the cached uid enc.
        if (!isFromSecondVerifyPage() && (StringUtils2.isEmpty(mAreaCode) || StringUtils2.isEmpty(mPhoneNumber))) {
            DebugLog2.log(TAG, "area code is null or phone is null");
            showErrorToast();
            // When called from the constructor the dialog is not yet showing, so the flag becomes
            // true and the later show() is skipped; from the refresh button it stays false.
            mClosedBeforeShow = !isDialogShowing();
            mDialog.dismiss();
            return;
        }
        // Disables the send button and shows the loading bar until a callback calls
        // showLoading(false).
        showLoading(true);
        if (isInspectFlow) {
            DebugLog2.log(TAG, "is verify");
            PassportApi.initVerifyCenter(mPhoneNumber, mAreaCode, new ICallback<VerifyCenterInitResult>() {
                @Override
                public void onSuccess(VerifyCenterInitResult verifyCenterInitResult) {
                    if (!isDialogShowing()) {
                        return;
                    }
                    showLoading(false);
                    mServiceNum = verifyCenterInitResult.serviceNum;
                    mContent = verifyCenterInitResult.content;
                    mUpToken = verifyCenterInitResult.getToken();
                    // The service number and content are shown to the user and the token is needed
                    // for polling, so a missing value counts as a failure.
                    if (StringUtils2.isEmpty(mServiceNum) || StringUtils2.isEmpty(mContent) || StringUtils2.isEmpty(mUpToken)) {
                        showErrorPage();
                    } else {
                        showMessageInfo(mServiceNum, mContent);
                    }
                }

                @Override
                public void onFailed(Object data) {
                    if (!isDialogShowing()) {
                        return;
                    }
                    showLoading(false);
                    showErrorPage();
                }
            });
        } else {
            DebugLog2.log(TAG, "is login");
            String uidEncTemp = "";
            // On the second-verify path the phone is cleared and the uid enc from the cached bean
            // is sent instead; uiEncdTemp keeps a copy for the login step.
            if (isFromSecondVerifyPage()) {
                VerifyBean cachedBean = PsdkLoginSecVerifyManager.INSTANCE.getVerifyBean();
                mPhoneNumber = "";
                if (cachedBean != null) {
                    uidEncTemp = cachedBean.getUidEnc();
                    uiEncdTemp = uidEncTemp;
                }
            }
            PassportApi.getUpSmsContent(getRequestType(false), mPhoneNumber, mAreaCode, uidEncTemp, requestCallback);
        }
    }

    /**
     * Shared callback for getUpSmsContent, used by the first fetch and by every refresh.
     */
    private final ICallback<JSONObject> requestCallback = new ICallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject response) {
            if (!isDialogShowing()) {
                return;
            }
            showLoading(false);
            String code = JsonUtil2.getStringValue(response, "code");
            String message = JsonUtil2.getStringValue(response, "msg");

            // Reports the raw code and message before the result is acted on, so failures are
            // reported too.
            LoginStatistics.reportSmsQuality("ubi.action-get", code, message);

            // Only code A00000 is accepted; any other code goes through onFailed(null) to the
            // error panel.
            if ("A00000".equals(code)) {
                JSONObject data = JsonUtil2.getJsonObject(response, "data");
                // Without a data object the three fields keep what they held before; on the first
                // fetch they are still null, so the check below shows the error panel.
                if (data != null) {
                    mServiceNum = data.optString("serviceNum");
                    mContent = data.optString("content");
                    mUpToken = data.optString("upToken");
                }
                if (StringUtils2.isEmpty(mServiceNum) || StringUtils2.isEmpty(mContent) || StringUtils2.isEmpty(mUpToken)) {
                    showErrorPage();
                } else {
                    showMessageInfo(mServiceNum, mContent);
                }
            } else {
                onFailed(null);
            }
        }

        @Override
        public void onFailed(Object data) {
            if (!isDialogShowing()) {
                return;
            }
            showLoading(false);
            showErrorPage();
        }


    };

    private void showErrorPage() {
        msgTimeOutPll.setVisibility(View.VISIBLE);
        // The error text view is looked up inside the panel each time rather than held in a field.
        PTV errorText = (PTV) msgTimeOutPll.findViewById(R.id.send_msg_verify_error_info);
        errorText.setText("上行短信获取失败，请刷新");
    }

    private void showMessageInfo(String serviceNumber, String verifyContent) {
        mReceivePhoneNumber.setText(serviceNumber);
        verifyCodeNumber.setText(verifyContent);
    }

    private void showErrorToast() {
        Toast.makeText(mActivity, "验证失败", Toast.LENGTH_SHORT).show();
    }

    private void verifySmsFromService() {
        // Disabling the button stops repeated taps; resetBtnSelectStatus enables it again once the
        // handler delivers a result.
        verifyButton.setClickable(false);
        showCountDownDialogAndCheckResult();
    }

    private void showCountDownDialogAndCheckResult() {
        // The flag stops a second round from overlapping a running one; a new TimerTask is built
        // each round because a cancelled TimerTask cannot be scheduled again.
        if (!mIsTimerTaskRunning) {
            mCountdownDialog.show();
            mCountNum = 0;
            initTimerTask();
            mIsTimerTaskRunning = true;
            mTimer.schedule(mTimerTask, 0, 2000);
        }

    }

    /**
     * Runs on the handler's looper after a poll success; closes the countdown and enables the
     * button before logging in.
     */
    private void onSendMessageSuccess() {
        dismissLoading();
        resetBtnSelectStatus();

        if (isInspectFlow) {
            handleSuccessInspectVerify();
        } else {
            String uidEncTemp = "";
            // Second-verify path: prefer the cached bean's uid enc and clear phone and area code
            // so the login goes by uid; if the bean is gone during a switch-login flow, fall back
            // to the copy saved in getSmsCode; the copy is cleared in both cases.
            if (isFromSecondVerifyPage()) {
                VerifyBean cachedBean = PsdkLoginSecVerifyManager.INSTANCE.getVerifyBean();
                if (cachedBean != null) {
                    uidEncTemp = cachedBean.getUidEnc();
                    mPhoneNumber = "";
                    mAreaCode = "";
                } else if (PsdkSwitchLoginHelper.Companion.isFromSwitchStuff() && !StringUtils2.isEmpty(uiEncdTemp)) {
                    uidEncTemp = uiEncdTemp;
                }
                uiEncdTemp = "";
            }
            // A non-empty uidEncTemp is later treated as the secondary-verification case, which
            // decides which pingbacks are sent.
            loginOrRegisterBySms(uidEncTemp);
        }
    }

    private void handleSuccessInspectVerify() {
        final PhoneVerifyHandler inspectHanlder = new PhoneVerifyHandler();
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // Checks the verified phone; success opens the verify page for the same area code and
        // number.
        inspectHanlder.checkPhone(mAreaCode, mPhoneNumber, new VerifyCallback() {

            @Override
            public void onSuccess(String registerToken) {
                if (!isDialogShowing()) {
                    return;
                }
                inspectHanlder.openVerifyPage(mActivity, mAreaCode, mPhoneNumber);
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isDialogShowing()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // G00000 reopens the security verify dialog, any other non-empty code shows a tips
                // dialog whose dismissal closes this dialog, and an empty code is treated as a
                // network failure.
                if ("G00000".equals(code)) {
                    reOpenVerifyPhonePage();
                } else if (!TextUtils.isEmpty(code)) {
                    PassportDialogs.showTipsDialog(mActivity, message, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mDialog.dismiss();
                        }
                    });
                } else {
                    toastOnUiThread(mActivity.getString(R.string.psdk_tips_network_fail_and_try));
                    mDialog.dismiss();
                }

            }

        });

    }

    /**
     * Closes this dialog and opens the security verify dialog with from_second_inspect set and the
     * same phone.
     */
    private void reOpenVerifyPhonePage() {
        DebugLog2.log(TAG, "reOpenVerifyPhonePage");
        mDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putString("areaCode", mAreaCode);
        bundle.putString("phoneNumber", mPhoneNumber);
        PadSecurityVerifyDialog.show(mActivity, bundle);
    }


    /**
     * Logs in by cookie with the uid from loginOrRegisterBySms; isFromConSecVerify picks the
     * pingbacks, and isNewUser is stored and chooses the toast.
     */
    private void smsLoginByAuth(String uidReg, final boolean isNewUser, final boolean isFromConSecVerify) {
        PBLoginMgr.getInstance().loginWithCookie(uidReg, new LoginCallback() {

            @Override
            public void onSuccess() {
                if (!isDialogShowing()) {
                    return;
                }
                if (isFromConSecVerify) {
                    PassportPingback.show("viplgctrl_upsmssuc");
                }

                LoginManager2.getInstance().setNewUser(isNewUser);
                // Page actions 4 and 5 record SMS as the last login way and send a pad pingback;
                // action 1 only records the login way.
                if (getCurrentPageAction() == 4 ||
                        getCurrentPageAction() == 5) {
                    LoginWayUtil.saveLastLoginWay("LoginBySMSUI");
                    PadLoginUtils.INSTANCE.sendPadShowPingBack("mbaupsmslgnok");
                }
                if (getCurrentPageAction() == 1) {
                    LoginWayUtil.saveLastLoginWay("LoginBySMSUI");
                }
                if (!isDialogShowing()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // The encrypted phone and the area code are stored in prefs named after the uid,
                // each only when both it and the uid are non-empty; on the second-verify path both
                // were cleared in onSendMessageSuccess, so nothing is stored.
                if (com.iqiyi.psdk.base.PB.isLogin()) {
                    String uid = com.iqiyi.psdk.base.PB.user().getLoginResponse().getUserId();
                    if (!StringUtils2.isEmpty(mPhoneNumber) && !StringUtils2.isEmpty(uid)) {
                        SharedPrefs.put("SUCCESS_LOGIN_USER_PHONE", EncryptUtils.encrypt(mPhoneNumber), PassportSpHelper.buildSpName(uid));
                    }
                    if (!StringUtils2.isEmpty(mAreaCode) && !StringUtils2.isEmpty(uid)) {
                        SharedPrefs.put("SUCCESS_LOGIN_USER_AREA", mAreaCode, PassportSpHelper.buildSpName(uid));
                    }
                }
                // A new user on page action 1 gets the registration toast, and every other case
                // gets the login-success toast.
                if (getCurrentPageAction() == 1 && isNewUser) {
                    toastOnUiThread(mActivity.getString(R.string.psdk_phone_my_account_reg_success));
                } else {
                    toastOnUiThread(mActivity.getString(R.string.psdk_login_success));
                }
                mActivity.doLogicAfterLoginSuccess();
            }

            @Override
            public void onNetworkError() {
                if (!isDialogShowing()) {
                    return;
                }

                if (!isFromConSecVerify) {
                    PassportPingback.show("sl_upsms");
                }
                mActivity.dismissLoadingBar();
                toastOnUiThread(mActivity.getString(R.string.psdk_tips_network_fail_and_try));
            }

            @Override
            public void onFailed(String url, String code) {
                if (!isDialogShowing()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                // The second callback argument is shown as the toast text; when it is empty,
                // toastOnUiThread uses the generic failure message instead.
                toastOnUiThread(code);
                if (!isFromConSecVerify) {
                    PassportPingback.show("sl_upsms");
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Uses getRequestType(true), so the mapper always sets the type here, and mAuthCode is the
     * code captured by the poll.
     */
    private void loginOrRegisterBySms(final String uidReg) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        final LoginOrRegisterCallback loginCallback = new LoginOrRegisterCallback() {

            @Override
            public void onLoginSuccess(String uid, boolean isNewUser) {
                if (!isDialogShowing()) {
                    return;
                }
                // On page action 1 an existing user sends the already-registered pingback before
                // the cookie login.
                if (getCurrentPageAction() == 1 && !isNewUser) {
                    PassportPingback.show("ar_alreadyreg");
                }
                smsLoginByAuth(uid, isNewUser, !StringUtils2.isEmpty(uidReg));
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!isDialogShowing()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                if (StringUtils2.isEmpty(uidReg)) {
                    PassportPingback.show("sl_upsms");
                }

                // Codes P00180 and P00182 show the remote switch-off dialog, and this dialog
                // closes when that one is dismissed.
                if ("P00180".equals(code) || "P00182".equals(code)) {
                    PassportDialogs.showRemoteSwitchOffDialog(mActivity, reason, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mDialog.dismiss();
                        }
                    });
                } else {
                    // The login-protect code gets its own dialog (as the lite SMS page handles it);
                    // this dialog then stays open and no toast is shown.
                    if ("P00803".equals(code)) {
                        PassportDialogs.showLoginProtect(mActivity, reason, mActivity.getRpage());
                        return;
                    }
                    toastOnUiThread(reason);
                    mDialog.dismiss();
                }
            }

            @Override
            public void onNetworkError() {
                if (!isDialogShowing()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                toastOnUiThread(mActivity.getString(R.string.psdk_tips_network_fail_and_try));
                // A network error leaves this dialog open, so the user can tap send again.
                if (StringUtils2.isEmpty(uidReg)) {
                    PassportPingback.show("sl_upsms");
                }
            }

        };
        PBLoginMgr.getInstance().loginOrRegisterBySms(getRequestType(true), mPhoneNumber, mAuthCode, mAreaCode, uidReg, loginCallback);
    }

    /**
     * Posts to the main handler so it can be called from any thread; an empty message is replaced
     * by the generic login-failure text.
     */
    private void toastOnUiThread(String showMsg) {

        if (StringUtils2.isEmpty(showMsg)) {
            showMsg = mActivity.getString(R.string.psdk_login_failure);
        }
        final String tempTips = showMsg;
        StringUtils2.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(mActivity, tempTips);
            }
        });
    }


    private void dismissLoading() {
        // The countdown dialog exists only after initView, hence the null check.
        if (mCountdownDialog != null) {
            mCountdownDialog.dismiss();
        }
    }

    /**
     * Timeout path: shows the error panel with the timeout text, and the user's refresh fetches
     * new content.
     */
    private void onSendMessageFail() {
        resetBtnSelectStatus();
        dismissLoading();
        msgTimeOutPll.setVisibility(View.VISIBLE);

        PTV errorText = (PTV) msgTimeOutPll.findViewById(R.id.send_msg_verify_error_info);
        errorText.setText("已超时，请刷新");
    }

    /**
     * Skips showing when getSmsCode already closed the dialog during construction.
     */
    public void show() {
        if (mClosedBeforeShow) {
            return;
        }
        mDialog.show();
    }

    /**
     * Runs from the dismiss listener; cancel stops further ticks and purge drops cancelled tasks
     * from the queue.
     */
    private void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mCountdownDialog != null && mCountdownDialog.isShowing()) {
            mCountdownDialog.dismiss();
        }
        uiEncdTemp = "";
    }

    private void resetBtnSelectStatus() {
        verifyButton.setClickable(true);
    }

    /**
     * Shows or hides the activity's loading bar and sets the send button's clickability to match.
     */
    private void showLoading(boolean showloading) {
        if (showloading) {
            verifyButton.setClickable(false);
            mActivity.showLoginLoadingBar("加载中...");
        } else {
            verifyButton.setClickable(true);
            mActivity.dismissLoadingBar();
        }
    }

    /**
     * Used as a guard by async callbacks, so results that arrive after dismissal are dropped.
     */
    private boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the dialog object
     * reachable; a message is dropped if the dialog has already been collected.
     */
    private static class SMSHandler extends Handler {
        /**
         * SUCCESS is -1 and FAIL is 1; any value other than SUCCESS goes to the failure path.
         */
        static final int SUCCESS = -1;
        static final int FAIL = 1;
        private WeakReference<PadSendMsgVerifyDialog> smsUiWeakReference;

        SMSHandler(PadSendMsgVerifyDialog instance) {
            smsUiWeakReference = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PadSendMsgVerifyDialog ui = smsUiWeakReference.get();
            if (ui == null) {
                return;
            }

            if (msg.what == SMSHandler.SUCCESS) {
                DebugLog2.log(TAG, "handleMessage success");
                ui.onSendMessageSuccess();
            } else {
                ui.onSendMessageFail();
            }
        }
    }

    /**
     * Leaves every field unset; working instances come from the two-argument constructor.
     */
    private PadSendMsgVerifyDialog() {

    }

    /**
     * Builds the dialog, which starts the content fetch, and shows it unless construction already
     * closed it.
     */
    public static void show(PBActivity activity, Bundle bundle){
        PadSendMsgVerifyDialog dialog = new PadSendMsgVerifyDialog(activity, bundle);
        dialog.show();
    }
    /**
     * Order matters: the Dialog must exist before initView wires listeners that use it, initData
     * must run before initView because the texts depend on the page-from value, and getSmsCode
     * comes last because it needs the views and may dismiss the dialog.
     */
    public PadSendMsgVerifyDialog(final PBActivity activity, Bundle bundle){
        mActivity = activity;
        mRootView = LayoutInflater.from(activity).inflate(R.layout.pad_dialog_send_msg_verify, null);
        PBUIHelper.setLiteBgWithAllRound(mRootView, StringUtils2.dip2px(12));
        mDialog = new Dialog(activity, R.style.psdk_Theme_dialog) ;
        mDialog.setContentView(mRootView);
        // The back key and outside touches do not close the dialog; only its buttons or a flow
        // outcome do.
        mDialog.setCancelable(false);
        // Ties cleanup to every dismissal path, whether from a button or from a callback.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDestroy();
            }
        });
        Window window = mDialog.getWindow();
        if(window!=null) {
            WindowManager.LayoutParams layoutParams= window.getAttributes();
            layoutParams.gravity= Gravity.CENTER;
            // Fixes the window at 270 × 375 dp, centred, on a transparent background so the
            // rounded corners show.
            layoutParams.width= StringUtils2.dip2px(270);
            layoutParams.height= StringUtils2.dip2px(375);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initData(bundle);
        initView();
        getSmsCode();
    }
}

/*
 * Runs an upstream-SMS verification in which the user sends a server-supplied text from the
 * phone's own messaging app and this activity then polls the server until it sees that text.
 * onCreate reads the phone, area code and page action, loadVerifyInfo fetches the service number,
 * body and upToken, and sendSmsIntent opens the messaging app. onStop and onResume together detect
 * the return from that app and start polling. A Timer thread checks every 2 seconds and hands
 * outcomes to the main thread through SmsHandler. On success the token goes to
 * PsdkSmsCodePresenter, whose login and navigation callbacks this activity forwards to the
 * activity held by LoginManager2 before finishing itself.
 */
package com.iqiyi.pui.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.ImmersionBarUtils;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.auxdialog.LoadingDialog2;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.secondverify.SecondVerifyBean;
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager;
import com.iqiyi.psdk.base.sign.PBPhoneEncryptor;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.CountdownDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verify.mvp.PsdkSmsCodePresenter;
import com.iqiyi.pui.verify.mvp.SmsCodeView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

public class PhoneUpSmsDirectActivity extends PUIPageActivity implements SmsCodeView {

    /**
     * Drives several choices: the type code from getVcodeType, the page name in getRpage, and
     * which failures get reported (4 and 5 in reportSmsFailure; 1, 4 and 5 in handleSmsError).
     */
    private int pageAction;

    /**
     * areaCode
     */
    private String areaCode;

    /**
     * phoneNumber
     */
    private String phoneNumber;

    /**
     * 短信校验成功后返回的token，用于提交验证
     */
    private String verifyToken;

    /**
     * serviceNumber
     */
    private String serviceNumber;

    /**
     * content
     */
    private String smsContent;

    /**
     * upToken
     */
    private String upToken;

    /**
     * 轮询结果的handler
     */
    private SmsHandler handler;
    /**
     * 异步轮询的timer
     */
    private Timer timer;

    /**
     * 异步轮询的pollTask
     */
    private TimerTask pollTask;

    /**
     * 倒计时dialog
     */
    private CountdownDialog countdownDialog;

    /**
     * 当前轮询的次数
     */
    private int pollCount = 0;

    /**
     * 已发送短信，onResume 时开始轮询
     */
    private boolean haveSentMessage = false;

    /**
     * sys message app launched, reset `haveSentMessage` to `true` when activity onstop
     */
    private boolean smsAppLaunched = false;

    /**
     * True while a poll round is live. It is read from the timer thread, network callbacks and the
     * main thread, and is turned off by whichever comes first of the task's timeout or
     * onCheckSuccess, both of which hold the activity's lock.
     */
    private volatile boolean polling = false;

    private String email;

    /**
     * Returned by getKeyToDeleteId and kept across recreation by onSaveInstanceState.
     */
    private String deleteId;

    /**
     * Selects the inspect flow: initInspectUpSms, checkInspectUpSms and handleSecondaryAction
     * instead of getUpSmsContent, checkUpSms and handleAction.
     */
    private boolean inspectFlag;

    private boolean fromSecondInspect;

    private boolean isMdeviceChangePhone;

    /**
     * When it equals 61 (see isPageFromVerify), the flow identifies the user by the encrypted uid
     * from SecondVerifyManager instead of by phone number.
     */
    private int pageFrom;

    /**
     * Assigned only when onCreate restores saved state and never read from the intent, so
     * getHiddenPhone returns null on a first launch.
     */
    private String hiddenPhoneNum;

    /**
     * Created at the end of initData, after loadVerifyInfo has already sent its request; this
     * activity acts as its SmsCodeView.
     */
    private PsdkSmsCodePresenter presenter;

    /**
     * Built by createDialogs; dismissLoading and onDestroy close it.
     */
    private LoadingDialog2 checkingDialog;

    /**
     * Handles the getUpSmsContent reply for the non-inspect flow. A reply counts only when code is
     * A00000 and data gives non-blank serviceNum, content and upToken; anything else ends the
     * page.
     */
    private final ICallback<JSONObject> initCallback = new ICallback<JSONObject>() {
        @Override
        public void onFailed(Object error) {
            // The page may have finished while the request was in flight, so all UI work is
            // skipped.
            if (isFinishing()) {
                return;
            }
            reportSmsFailure(error, "ubi.action-get");
            dismissLoadingBar();
            finish();
        }

        @Override
        public void onSuccess(final JSONObject response) {
            if (isFinishing()) {
                return;
            }
            dismissLoadingBar();

            String code = JsonUtil2.getStringValue(response, "code");
            String msg = JsonUtil2.getStringValue(response, "msg");
            // The server's code and message are recorded before branching, so success and failure
            // are both traced.
            RequestTracer.getInstance().recordRequest(code, msg, "ubi.action-get");
            if ("A00000".equals(code)) {
                JSONObject data = JsonUtil2.getJsonObject(response, "data");
                if (data != null) {
                    serviceNumber = data.optString("serviceNum");
                    smsContent = data.optString("content");
                    upToken = data.optString("upToken");
                }
                // All three are required: the number and body build the SMS, and upToken goes with
                // every poll. Missing data ends the page without a failure report.
                if (StringUtils2.isBlank(serviceNumber) || StringUtils2.isBlank(smsContent) || StringUtils2.isBlank(upToken)) {
                    finish();
                    return;
                }
                sendSmsIntent();
            } else {
                // Routes any non-A00000 code into the failure path; with a null error,
                // reportSmsFailure logs it as networkError.
                onFailed(null);
            }
        }
    };

    /**
     * Closes both poll dialogs; handleSmsError calls it before showing the toast or error dialog.
     */
    private void dismissLoading() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (checkingDialog != null) {
            checkingDialog.dismiss();
        }
    }

    /**
     * Called from onResume once the return from the messaging app has been detected.
     */
    private void resumeSmsCheck() {
        startPolling();
    }

    /**
     * Inspect-flow check, run once per poll tick. While polling is still on, a failure is ignored
     * so the next tick retries; after the round has ended, it toasts and finishes. Success always
     * passes an empty token to onCheckSuccess.
     */
    private void queryVerifyStatus() {
        if (this.isFinishing()) {
            return;
        }
        // The phone number is RSA-encrypted before it is sent.
        PassportApi.checkInspectUpSms(PBPhoneEncryptor.encryptRsa(phoneNumber),
                new LoginCallback() {
                    @Override
                    public void onFailed(String code, String obj) {
                        Logger.log("PhoneUpSmsDirectActivity", "doInitpageAction onNetworkError");
                        if (!polling) {
                            showVerifyFailToast();
                            finish();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        Logger.log("PhoneUpSmsDirectActivity", "doInitpageAction onNetworkError");
                        if (!polling) {
                            showVerifyFailToast();
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        onCheckSuccess("");
                    }
                });
    }

    /**
     * First-launch read of key_bundle, with empty-string defaults for area code and phone number;
     * initData later re-reads several of the same keys.
     */
    private void initArguments() {
        Bundle bundle = StringUtils2.getBundleExtraSafe(getIntent(), "key_bundle");
        areaCode = bundle.getString("areaCode", "");
        phoneNumber = bundle.getString("phoneNumber", "");
        inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
        pageAction = bundle.getInt("page_action_vcode");
        email = bundle.getString("email");
        fromSecondInspect = bundle.getBoolean("from_second_inspect");
        isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
        deleteId = bundle.getString("key_to_delete_id");
        pageFrom = bundle.getInt("psdk_key_page_from");
    }

    /**
     * Converts pageAction into the type code sent with getUpSmsContent and checkUpSms.
     */
    private int getVcodeType() {
        return ResultCodeMapper.mapResultCode(pageAction);
    }

    /**
     * Fetches what the user must text. A blank phone or area code fails the page unless it came
     * from the verify page, where the uid is used instead. The inspect flow reads the fields from
     * a VerifyCenterInitResult, and the other flow uses initCallback. In both, a complete reply
     * leads to sendSmsIntent.
     */
    private void loadVerifyInfo() {
        if (!isPageFromVerify() && (StringUtils2.isBlank(this.areaCode) || StringUtils2.isBlank(this.phoneNumber))) {
            showVerifyFailToast();
            finish();
            return;
        }
        // The loading bar stays up until one of the callbacks dismisses it.
        this.showLoginLoadingBar(getString(R.string.psdk_loading_wait));

        if (inspectFlag) {
            PassportApi.initInspectUpSms(this.phoneNumber, this.areaCode, new ICallback<VerifyCenterInitResult>() {
                @Override
                public void onFailed(Object obj) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingBar();
                    finish();
                }

                @Override
                public void onSuccess(final VerifyCenterInitResult response) {
                    if (isFinishing()) {
                        return;
                    }
                    serviceNumber = response.getServiceNum();
                    smsContent = response.getContent();
                    upToken = response.getToken();

                    if (StringUtils2.isBlank(serviceNumber) || StringUtils2.isBlank(smsContent) || StringUtils2.isBlank(upToken)) {
                        dismissLoadingBar();
                        finish();
                        return;
                    }
                    dismissLoadingBar();
                    sendSmsIntent();
                }
            });
        } else {
            // This local shadows the field. It stays empty unless the page came from verify, where
            // it holds the uid from SecondVerifyBean as the fourth argument; the field areaCode
            // still goes in third.
            String areaCode = "";
            if (isPageFromVerify()) {
                SecondVerifyBean secondVerifyBean = SecondVerifyManager.INSTANCE.getVerifyBean();
                // Cleared even when no bean exists, so the request carries no phone number on this
                // path.
                phoneNumber = "";
                if (secondVerifyBean != null) {
                    areaCode = secondVerifyBean.getUidEnc();
                }
            }
            PassportApi.getUpSmsContent(getVcodeType(), this.phoneNumber, this.areaCode, areaCode, initCallback);
        }
    }

    /**
     * Inspect-flow submission; only pageAction is passed to the presenter.
     */
    private void requestSmsVerify() {
        presenter.handleSecondaryAction(pageAction);
    }

    /**
     * Runs in onCreate after initData. Because SmsHandler is built on the main thread here, its
     * messages are handled on that thread.
     */
    private void setupWorkers() {
        handler = new SmsHandler(this);
        timer = new Timer();

        createDialogs();
    }

    private void createDialogs() {
        checkingDialog = new LoadingDialog2(this);
        Window window = checkingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        checkingDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        checkingDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        checkingDialog.setIndeterminate(true);
        checkingDialog.setCancelable(false);
        checkingDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including back, so keys cannot dismiss this spinner.
        checkingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return true;
            }
        });
        checkingDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        countdownDialog = new CountdownDialog(this);
        // 30 seconds matches the poll window: the task runs every 2 seconds and gives up on its
        // 16th run, at 30 s.
        countdownDialog.setTotalSeconds(30);
        countdownDialog.setTipsPrefix(this.getString(R.string.psdk_sms_checking_message_countdown));
    }

    /**
     * Each round gets a new task because a cancelled TimerTask cannot be scheduled again. It runs
     * on the Timer's thread: runs 1 to 15 (0 s to 28 s) each send one check, and run 16 ends the
     * round as a timeout.
     */
    private void createPollTask() {
        pollTask = new TimerTask() {
            @Override
            public void run() {
                pollCount++;
                // The timeout locks the same monitor as onCheckSuccess, so only one of them acts
                // on a round. If a success has already cleared polling, nothing is sent.
                if (pollCount > 15) {
                    synchronized (PhoneUpSmsDirectActivity.this) {
                        if (polling) {
                            Message msg = new Message();
                            // A what of 1 makes SmsHandler call handleSmsError; only -1 submits.
                            msg.what = 1;
                            handler.sendMessage(msg);
                            // pollTask is left non-null here, which is how onCheckSuccess tells a
                            // late success after timeout from a repeated success.
                            cancel();
                            polling = false;
                            Logger.log("PhoneUpSmsDirectActivity", "check message finish");
                        }
                    }
                } else {
                    Logger.log("PhoneUpSmsDirectActivity", "check message");
                    checkSmsReceived();
                }

            }
        };
    }

    /**
     * Used by loadVerifyInfo and submitVerifyCode to switch to uid-based identification.
     */
    private boolean isPageFromVerify() {
        return pageFrom == 61;
    }

    /**
     * Called from onKeyDown for any key; only pageAction 130 tells FingerLoginHelper that SMS
     * verification was cancelled.
     */
    private void handleFingerprintKey(int action) {

        if (action == 130) {
            FingerLoginHelper.onSmsVerifyCancel("", "");
        }
    }

    /**
     * Opens the messaging app addressed to serviceNumber with the body filled in, and the user
     * still has to send it. smsAppLaunched is set only after a successful start, and onStop turns
     * it into haveSentMessage.
     */
    private void sendSmsIntent() {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + serviceNumber));
        smsIntent.putExtra("sms_body", smsContent);

        try {
            // A null resolveActivity means no app handles the smsto: intent, so the page toasts
            // and finishes instead of starting it.
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
                smsAppLaunched = true;
            } else {
                // 本机无法发送信息
                PassportLog.logPassport("PhoneUpSmsDirectActivity", "can not send message");
                reportSmsFailure("deviceSmsError", "jump_sys_sms");
                ToastHelper.showToast(PassportSdkFacade.getAppContext(), "本机无法发送信息");
                finish();
            }
        } catch (Throwable e) {
            PassportLog.logPassport("PhoneUpSmsDirectActivity", "can not send message");
            reportSmsFailure(e, "jump_sys_sms");
            ExceptionLogger.printStackTrace(e);
            finish();
        }
    }

    /**
     * Runs on the main thread through SmsHandler after a successful check. The inspect flow goes
     * through requestSmsVerify, and the other flow submits the stored verifyToken with
     * handleAction.
     */
    private void submitVerifyCode() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }

        if (inspectFlag) {
            requestSmsVerify();
        } else {
            String areaCode = "";
            // Unlike loadVerifyInfo, phone number and area code are cleared only when a bean
            // exists. The uid becomes handleAction's third argument, which is otherwise an empty
            // string.
            if (isPageFromVerify()) {
                SecondVerifyBean secondVerifyBean = SecondVerifyManager.INSTANCE.getVerifyBean();
                if (secondVerifyBean != null) {
                    areaCode = secondVerifyBean.getUidEnc();
                    this.phoneNumber = "";
                    this.areaCode = "";
                }
            }

            presenter.handleAction(
                    pageAction,
                    this.verifyToken,
                    areaCode);
        }
    }

    /**
     * Moves poll outcomes from the Timer thread and network callbacks to the main thread. It holds
     * the activity weakly so queued messages do not keep a destroyed page, and it drops messages
     * once the page is finishing.
     */
    private static class SmsHandler extends Handler {
        private WeakReference<PhoneUpSmsDirectActivity> activityRef;

        SmsHandler(PhoneUpSmsDirectActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneUpSmsDirectActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // -1 is sent only by onCheckSuccess. Any other value, here 1 from the timeout, counts
            // as a failure with a null code, so handleSmsError takes its toast branch.
            if (msg.what != -1) {
                activity.handleSmsError(null, null);
            } else {
                activity.submitVerifyCode();
            }
        }
    }

    /**
     * One check per poll tick. In the non-inspect flow it calls checkUpSms with the type code,
     * encrypted phone, area code and upToken. Unlike queryVerifyStatus, any failure ends the page
     * at once, even mid-round, and success passes the server's token on.
     */
    private void checkSmsReceived() {
        if (isInspectFlag()) {
            queryVerifyStatus();
        } else {
            PassportApi.checkUpSms("" + this.getVcodeType(),
                    PBPhoneEncryptor.encryptRsa(this.phoneNumber), this.areaCode, "1", this.upToken, new ICallback<String>() {
                        @Override
                        public void onFailed(Object objResponse) {
                            Logger.log("PhoneUpSmsDirectActivity", "check message fail");
                            showVerifyFailToast();
                            reportSmsFailure(objResponse, "ubi.action-check");
                            finish();
                        }

                        @Override
                        public void onSuccess(String token) {
                            onCheckSuccess(token);
                        }
                    });
        }
    }

    /**
     * The polling guard makes repeat calls do nothing while a round is live. The task is created
     * and polling is set before scheduling, because with zero delay the first run starts at once
     * on the timer thread and reads both.
     */
    private void startPolling() {
        if (!polling) {
            countdownDialog.show();
            pollCount = 0;
            createPollTask();
            polling = true;
            this.timer.schedule(this.pollTask, 0,
                    2000);
        }
    }

    private void showVerifyFailToast() {
        Toast.makeText(this, "验证失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getPageAction() {
        return pageAction;
    }

    @Override
    public String getKeyToDeleteId() {
        return deleteId;
    }

    @Override
    public String getPingbackRpage() {
        return getRpage();
    }

    @Override
    public String getHiddenPhone() {
        return hiddenPhoneNum;
    }

    @Override
    public String getVerifyCode() {
        return verifyToken;
    }

    @Override
    public boolean isInspectFlag() {
        return inspectFlag;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Reached through onLoginSuccess. It delegates to the activity LoginManager2 holds when that
     * is a PBActivity, otherwise to the base class, and then closes this page; finish then reports
     * success because login is in place.
     */
    @Override
    public void doLogicAfterLoginSuccess() {
        Activity activity = LoginManager2.getInstance().getActivity();
        if (activity instanceof PBActivity) {
            ((PBActivity) activity).doLogicAfterLoginSuccess();
        } else {
            super.doLogicAfterLoginSuccess();
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Every exit passes through here. When login is in place the caller gets RESULT_OK with
     * up_sms_result=success; otherwise no result is set and the caller sees the default canceled
     * result.
     */
    @Override
    public void finish() {
        if (PassportSdkFacade.isLogin()) {
            Intent extra = new Intent();
            extra.putExtra("up_sms_result", "success");
            setResult(Activity.RESULT_OK, extra);
        }

        super.finish();
    }

    /**
     * Page name for pingbacks and failure reports. pageAction 10, 4, 9 and 3 each get their own
     * name, and 9 is split further by LoginFlow's mode; for example 9 with isOlVerification true
     * gives ol_verification_upsms. All other values give upsms.
     */
    @Override
    public String getRpage() {
        if (pageAction == 10) {
            return "al_hriskupsms";
        } else if (pageAction == 4) {
            return "sl_upsms";
        } else if (pageAction == 9) {
            if (LoginFlow.getInstance().isOlVerification()) {
                return "ol_verification_upsms";
            } else if (LoginFlow.getInstance().isAlVerification()) {
                return "al_verification_upsms";
            } else {
                return "verification_upsms";
            }
        } else if (pageAction == 3) {
            return "psprt_xsbupsms";
        }
        return "upsms";
    }

    /**
     * The activity held by LoginManager2 performs the jump when it is a PBActivity; this page
     * closes afterwards either way.
     */
    @Override
    public void jumpToPageId(int uiId, boolean isFromSwitch, boolean isFromLite, @Nullable Bundle bundle) {
        Activity activity = LoginManager2.getInstance().getActivity();
        if (activity instanceof PBActivity) {
            ((PBActivity) activity).jumpToPageId(uiId, isFromSwitch, isFromLite, bundle);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void jumpToPrimaryDevicePage(boolean needRequestVerify, boolean launchFindDevice, Bundle bundle) {
        Activity activity = LoginManager2.getInstance().getActivity();
        if (activity instanceof PBActivity) {
            ((PBActivity) activity).jumpToPrimaryDevicePage(needRequestVerify, launchFindDevice, bundle);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean isFromSecondInspect() {
        return fromSecondInspect;
    }

    /**
     * The presenter's check that the page is still alive maps to not finishing.
     */
    @Override
    public boolean isPageAdded() {
        return !isFinishing();
    }

    /**
     * Forwards results so the presenter can handle activities it started from this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Restored values for areaCode, phoneNumber, pageAction, inspectFlag and fromSecondInspect are
     * overwritten by initData whenever the intent carries key_bundle. setupWorkers runs last,
     * after loadVerifyInfo has sent its request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        if (savedInstanceState == null) {
            initArguments();
        } else {
            areaCode = savedInstanceState.getString("areaCode", "");
            phoneNumber = savedInstanceState.getString("phoneNumber", "");
            this.inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            deleteId = savedInstanceState.getString("key_to_delete_id");
            pageFrom = savedInstanceState.getInt("psdk_key_page_from");
        }
        initData();
        setupWorkers();
    }

    /**
     * Re-reads five keys from the intent when key_bundle is present. It then finishes on a blank
     * phone or area code, or otherwise starts loadVerifyInfo. The presenter is created in both
     * cases.
     */
    private void initData() {
        Bundle bundle = StringUtils2.getBundleExtraSafe(getIntent(), "key_bundle");
        if (bundle != null) {
            this.areaCode = bundle.getString("areaCode");
            this.phoneNumber = bundle.getString("phoneNumber");
            this.pageAction = bundle.getInt("page_action_vcode");
            this.inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            this.fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
        if (StringUtils2.isBlank(this.phoneNumber) || StringUtils2.isBlank(this.areaCode)) {
            finish();
        } else {
            loadVerifyInfo();
        }
        presenter = new PsdkSmsCodePresenter(this);
    }

    private void initView() {
        ImmersionBarUtils.initImmersion(this);
    }

    protected boolean initUiBean() {
        return false;
    }

    /**
     * Cancelling the Timer stops any pending poll runs, and purge removes them from its queue.
     * Dialogs are closed only if they are showing.
     */
    @Override
    protected void onDestroy() {
        PassportLog.logPassport("PhoneUpSmsDirectActivity", "onDestory");
        super.onDestroy();
        ImmersionBarUtils.destroyImmersion(this);
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }

        if (checkingDialog != null && checkingDialog.isShowing()) {
            checkingDialog.dismiss();
        }

        if (null != this.presenter) {
            this.presenter.detachView();
        }
        this.haveSentMessage = false;
        this.smsAppLaunched = false;
    }

    /**
     * Fires for every key press, not only back, before the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        handleFingerprintKey(pageAction);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only after onStop has seen the messaging app launched, that is, when the user is coming
     * back from it. Both flags are cleared first, so a later resume does not start a second round.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PassportLog.logPassport("PhoneUpSmsDirectActivity", "do onresume mHaveSentMessage " + haveSentMessage);
        if (haveSentMessage) {
            haveSentMessage = false;
            smsAppLaunched = false;
            resumeSmsCheck();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", pageAction);
        outState.putString("email", email);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putString("key_to_delete_id", deleteId);
        outState.putInt("psdk_key_page_from", pageFrom);
    }

    /**
     * Leaving for the messaging app stops this activity, and that stop turns smsAppLaunched into
     * haveSentMessage for the next onResume. A stop without a launch leaves haveSentMessage as it
     * was.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PassportLog.logPassport("PhoneUpSmsDirectActivity", "do onStop mHaveSentMessage " + haveSentMessage);
        if (this.smsAppLaunched) {
            this.haveSentMessage = true;
            this.smsAppLaunched = false;
        }
    }

    @Override
    public void onLoginSuccess() {
        doLogicAfterLoginSuccess();
    }

    @Override
    public void replaceUIPage(int index, boolean addToBackStack, Object bundle) {
        Activity activity = LoginManager2.getInstance().getActivity();
        if (activity instanceof PUIPageActivity) {
            ((PUIPageActivity) activity).replaceUIPage(index, addToBackStack, bundle);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean isMdeviceChange() {
        return isMdeviceChangePhone;
    }

    /**
     * An abort reported by the presenter ends the page as a failure.
     */
    @Override
    public void onVerifyAbort() {
        showVerifyFailToast();
        finish();
    }

    @Override
    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public PUIPageActivity getPageActivity() {
        return PhoneUpSmsDirectActivity.this;
    }

    /**
     * This activity has no UI page or countdown handler of its own, so this and
     * getCountdownHandler return null.
     */
    @Override
    public AccountBaseUIPage getBaseUIPage() {
        return null;
    }

    @Override
    public CountdownHandler getCountdownHandler() {
        return null;
    }

    /**
     * A success that arrives after the round has ended by timeout closes the page as a failure;
     * one that follows an earlier success is ignored. Inside a round, it stores the token, hands submission to the
     * main thread and cancels the task so no more checks run.
     */
    private synchronized void onCheckSuccess(String token) {
        // synchronized locks the activity, the same monitor the task's timeout block uses, so
        // success and timeout cannot both act on one round.
        if (polling) {
            PhoneUpSmsDirectActivity.this.verifyToken = token;
            Message msg = new Message();
            msg.what = -1;
            handler.sendMessage(msg);
            pollTask.cancel();
            // A null pollTask marks this round as succeeded, so a later success from a check still
            // in flight is ignored.
            pollTask = null;
            polling = false;
            Logger.log("PhoneUpSmsDirectActivity", "check message success");
        } else if (pollTask != null) {
            showVerifyFailToast();
            finish();
        }
    }

    /**
     * The text argument is ignored; the standard wait message is always shown.
     */
    @Override
    public void showLoadingBar(String text) {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
    }

    /**
     * Failure end of a round. After pingbacks and closing the poll dialogs, codes P00180 and
     * P00182 show the sign-in-failed dialog and finish when it is dismissed; any other code toasts
     * and finishes. For pageAction 1, 4 or 5 that second path reports a login failure under the
     * fixed name sl_upsms, not getRpage.
     */
    private void handleSmsError(String code, String errorMsg) {
        PingbackSender.sendHuPingback("sxdx_yzsb");
        if (this.getPageAction() == 4 || this.getPageAction() == 5) {
            PingbackSender.sendHuPingback("duanxin_sxfail1");
        }

        this.dismissLoading();
        if ("P00180".equals(code) || "P00182".equals(code)) {
            AuthDialogs.showSignInFailed(this, errorMsg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PingbackSender.sendPassportPingback("sxdx_yzsb", "sxdx_yzsb_qr");
                    finish();
                }
            });
        } else {
            showVerifyFailToast();
            int action = this.pageAction;
            if (action == 1 || action == 4 || action == 5) {
                LoginStatistics.reportLoginFailure("sl_upsms");
            }
            finish();
        }
    }

    /**
     * Records a failure only for a user who is not logged in and only for pageAction 4 or 5. The
     * message is the string itself, the class name of a Throwable, or networkError for anything
     * else including null; for example, initCallback's onFailed(null) gives networkError under
     * ubi.action-get.
     */
    private void reportSmsFailure(Object objResponse, String action) {
        if (!PassportSdkFacade.isLogin()) {
            if (pageAction == 4 || pageAction == 5) {
                String msg;
                if (objResponse instanceof String) {
                    msg = (String) objResponse;
                } else if (objResponse instanceof Throwable) {
                    msg = StringUtils2.getClassName(objResponse);
                } else {
                    msg = "networkError";
                }

                RequestTracer.getInstance().recordRequest("-1", msg, action);
                LoginStatistics.reportLoginFailure(getRpage());
            }
        }
    }
}

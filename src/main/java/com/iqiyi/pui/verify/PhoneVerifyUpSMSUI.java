/*
 * Runs an upstream-SMS verification page: the user sends a given text from their own phone to a
 * service number, and the page then polls the server until it confirms the message arrived.
 * initData gets the service number, message content and token, through getVerifyCenterInit when
 * the inspect flag is set or otherwise through getSmsVerifyInfo and sendSmsCallback, and shows
 * either them or an error layout. Tapping check, or coming back after the SMS app was launched,
 * starts a Timer task that polls every 2 seconds up to 15 times. Results reach the main thread
 * through SmsHandler, which calls onSmsVerifySuccess or onCheckFailed. Both outcome paths test and
 * clear checkingMessage while holding the page's lock, so each polling run posts at most one
 * result, and success is handed to PsdkSmsCodePresenter.
 */
package com.iqiyi.pui.verify;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.auxdialog.LoadingDialog2;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.sign.PBPhoneEncryptor;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.secondverify.SecondVerifyBean;
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.dialog.CountdownDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verify.mvp.PsdkSmsCodePresenter;
import com.iqiyi.pui.verify.mvp.SmsCodeView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.context.elder.ElderUtils;

import psdk.v.PB;
import psdk.v.PTV;

public class PhoneVerifyUpSMSUI extends AccountBaseUIPage implements View.OnClickListener, SmsCodeView {

    /**
     * Built on the first showShareDialog call and reused after that, so the app choices it shows
     * are fixed when it is first built.
     */
    public Dialog shareDialog;
    /**
     * Created last in onViewCreated, after initData has run; it performs the page action once a
     * check succeeds and also receives forwarded activity results.
     */
    private PsdkSmsCodePresenter presenter;
    /**
     * Moves polling outcomes from the Timer thread to the main thread: what = -1 means success and
     * any other value means failure.
     */
    private SmsHandler handler;
    /**
     * One Timer serves the whole page and is reused for each polling run; onDestroy cancels it and
     * sets it to null.
     */
    private Timer checkTimer;
    /**
     * The current polling task; startCheckTimer creates a new one for each run because
     * java.util.Timer will not schedule a TimerTask that was already scheduled or cancelled.
     */
    private TimerTask checkTask;

    private RelativeLayout mainLayout;
    private RelativeLayout errorLayout;
    private TextView bindPhoneNumber;
    private TextView bindPhoneNumber2;
    private TextView bindPhoneNumber3;
    private TextView sendButton;
    private TextView checkButton;
    private View clipPhoneNumberView;
    private PB shareMessageButton;
    private PB sendByOtherButton;
    private LoadingDialog2 progressDialog;
    private CountdownDialog countdownDialog;

    private String areaCode;
    private String phoneNumber;
    private String email;
    private String hiddenPhoneNum;
    /**
     * Picks the request type through ResultCodeMapper and the rpage; values 4 and 5 also select
     * the SMS-only pingbacks and failure reporting.
     */
    private int pageAction;
    /**
     * When set, the page initialises through getVerifyCenterInit, polls with checkInspectUpSms,
     * and on success calls handleSecondaryAction instead of handleAction.
     */
    private boolean inspectFlag;
    private boolean fromSecondInspect;
    private boolean mdeviceChangePhone;
    private String keyToDeleteId;
    /**
     * Value 66 selects the lite layout and the back navigation to LiteAccountActivity; value 61
     * takes the phone and uid from SecondVerifyManager's bean.
     */
    private int pageFrom;

    /**
     * Number of ticks in the current polling run; startCheckTimer resets it to 0 and the timer
     * thread increments it.
     */
    private int checkCount = 0;
    /**
     * Holds the encrypted uid that initData takes from the second-verify bean. onSmsVerifySuccess
     * uses it as a fallback when the bean is gone during a switch flow. It is saved in instance
     * state and cleared after use and in onDestroy.
     */
    private String switchUserEncd = "";

    private boolean guideLoginByTrans = false;
    private int guideLoginByTransBg = -1;

    /**
     * upToken, smsContent and serviceNum all come from the init response, and the SMS info is
     * shown only when all three are non-empty.
     */
    private String upToken;
    private String smsContent;
    private String serviceNum;
    /**
     * Set by onCheckSuccess from the check response, or to empty in inspect mode, and passed to
     * the presenter through getVerifyCode.
     */
    private String verifyCode;

    /**
     * Set only after an SMS app was actually started; onResume clears it and starts polling, so
     * returning from that app begins the check without another tap.
     */
    private boolean waitingSmsReturn = false;
    /**
     * True while a polling run is active; startCheckTimer uses it to refuse a second run, and the
     * lock-guarded outcome paths clear it.
     */
    private boolean checkingMessage = false;

    private boolean isLiteFromPage() {
        return this.pageFrom == 66;
    }

    /**
     * For page 61 with a bean, the bean's phone is shown as it is, because initData clears
     * phoneNumber on that path; otherwise the number is formatted from the area code and phone
     * number.
     */
    private String getFormattedPhone() {
        if (isFromPage61()) {
            SecondVerifyBean bean = SecondVerifyManager.INSTANCE.getVerifyBean();
            if (bean != null) {
                return bean.getPhone();
            }
        }
        return PBUIHelper.getFormatNumber(this.areaCode, this.phoneNumber);
    }

    private String getShareMessage() {
        // Both values come from the init response, so this text is complete only after initData
        // has succeeded.
        return this.activity.getString(R.string.psdk_up_share_message_format, this.smsContent, this.serviceNum);
    }

    /**
     * Used on a first launch only; missing strings default to empty and missing ints to 0, except
     * the background value, which defaults to -1. Unlike the saved-state path, this path does not
     * read hiddenPhoneNum or switchUserEncd.
     */
    private void readTransformData() {
        Object data = this.activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            this.areaCode = bundle.getString("areaCode", "");
            this.phoneNumber = bundle.getString("phoneNumber", "");
            this.inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
            this.pageAction = bundle.getInt("page_action_vcode");
            this.email = bundle.getString("email");
            this.fromSecondInspect = bundle.getBoolean("from_second_inspect");
            this.mdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
            this.keyToDeleteId = bundle.getString("key_to_delete_id");
            this.pageFrom = bundle.getInt("psdk_key_page_from");
            this.guideLoginByTrans = bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            this.guideLoginByTransBg = bundle.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
        }
    }

    private void fetchSmsVerify() {
        // Inspect-mode success path: the presenter runs the secondary action for the current page
        // action and does not use a verify code.
        this.presenter.handleSecondaryAction(getPageAction());
    }

    /**
     * Must run before any polling starts, because startCheckTimer uses countdownDialog and
     * checkTimer. The handler is built here, on the main thread, so it posts to the main looper.
     */
    private void initHandlers() {
        this.handler = new SmsHandler(this);
        this.checkTimer = new Timer();
        initDialogs();
    }

    private void initDialogs() {
        this.progressDialog = new LoadingDialog2(this.activity);
        Window window = this.progressDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        this.progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
        this.progressDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including back, so this non-cancelable dialog closes
        // only through dismissLoading or onDestroy.
        this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        this.progressDialog.setMessage(getString(R.string.psdk_sms_checking_message));

        this.countdownDialog = new CountdownDialog(this.activity);
        // 30 seconds matches the polling window: ticks fire at 0, 2, …, 28 s for polls 1 to 15,
        // and the 16th tick at 30 s reports the timeout.
        this.countdownDialog.setTotalSeconds(30);
        this.countdownDialog.setTipsPrefix(getString(R.string.psdk_sms_checking_message_countdown));
    }

    private void createCheckTask() {
        // Runs on the Timer's background thread. Ticks 1 to 15 each start one check request. The
        // first tick after that, if the run is still active, posts failure (what = 1) and cancels
        // the task.
        this.checkTask = new TimerTask() {
            @Override
            public void run() {
                PhoneVerifyUpSMSUI.this.checkCount++;
                // Example: the tick at 28 s makes checkCount 15 and still polls; the tick at 30 s
                // makes it 16 and falls through to the timeout branch.
                if (PhoneVerifyUpSMSUI.this.checkCount <= 15) {
                    Logger.log("PhoneVerifyUpSMSUI", "check message");
                    PhoneVerifyUpSMSUI.this.checkMessage();
                } else {
                    // Shares the page lock with onCheckSuccess, so a late success and the timeout
                    // cannot both post an outcome for the same run.
                    synchronized (PhoneVerifyUpSMSUI.this) {
                        if (PhoneVerifyUpSMSUI.this.checkingMessage) {
                            Message message = new Message();
                            message.what = 1;
                            PhoneVerifyUpSMSUI.this.handler.sendMessage(message);
                            // Cancels only this TimerTask; the Timer itself stays usable for later
                            // runs.
                            cancel();
                            PhoneVerifyUpSMSUI.this.checkingMessage = false;
                            Logger.log("PhoneVerifyUpSMSUI", "check message finish");
                        }
                    }
                }
            }
        };
    }

    private boolean isFromPage61() {
        return this.pageFrom == 61;
    }

    private boolean isSmsOnlyMode() {
        return this.pageAction == 4 || this.pageAction == 5;
    }

    private void dismissLoading() {
        CountdownDialog countdownDialog = this.countdownDialog;
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        LoadingDialog2 loadingDialog2 = this.progressDialog;
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
    }

    private boolean isLoginUser() {
        // Reads the secondary-login flag held by LoginManager2; onDestroy resets it to false.
        return LoginManager2.getInstance().isSecondaryLogin();
    }

    private int getRequestType() {
        return ResultCodeMapper.mapResultCode(this.pageAction);
    }

    /**
     * Runs on the main thread through SmsHandler. In non-inspect mode, page 61 sends the bean's
     * uidEnc and clears the phone and area code, so the action relies on the uid. If the bean is
     * gone during a switch flow, the saved switchUserEncd is sent instead. Other pages send an
     * empty uid.
     */
    private void onSmsVerifySuccess() {
        CountdownDialog countdownDialog = this.countdownDialog;
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        resetButtons();
        if (isInspectFlag()) {
            fetchSmsVerify();
        } else {
            String uidEnc = "";
            if (isFromPage61()) {
                SecondVerifyBean bean = SecondVerifyManager.INSTANCE.getVerifyBean();
                if (bean != null) {
                    uidEnc = bean.getUidEnc();
                    this.phoneNumber = "";
                    this.areaCode = "";
                } else if (PsdkSwitchLoginHelper.Companion.isFromSwitchStuff() && !StringUtils2.isEmpty(this.switchUserEncd)) {
                    uidEnc = this.switchUserEncd;
                }
                // Cleared on every page-61 success so that a stale uid is not reused by a later
                // run.
                this.switchUserEncd = "";
            }
            this.presenter.handleAction(getPageAction(), getVerifyCode(), uidEnc);
        }
    }

    /**
     * Called on the Timer thread once per tick. A failed request is only reported; polling goes on
     * until a later tick succeeds or the run times out.
     */
    private void checkMessage() {
        if (isInspectFlag()) {
            doInitPageAction();
        } else {
            // The int request type is turned into a string by concatenation, and the phone is
            // encrypted before sending. A successful response string is used as the verify code.
            PassportApi.checkUpSms("" + getRequestType(), PBPhoneEncryptor.encrypt(this.phoneNumber), this.areaCode, "1", this.upToken, new ICallback<String>() {
                @Override
                public void onFailed(Object object) {
                    Logger.log("PhoneVerifyUpSMSUI", "check message fail");
                    PhoneVerifyUpSMSUI.this.reportFailure(object, "ubi.action-check");
                }

                @Override
                public void onSuccess(String data) {
                    PhoneVerifyUpSMSUI.this.onCheckSuccess(data);
                }
            });
        }
    }

    /**
     * Called from onViewCreated, when the error layout is tapped, and from the OK button of the
     * check-failure dialog. Whenever a transform bundle is present, its values replace those set
     * before; getString has no default here, so missing strings become null.
     */
    private void initData() {
        Bundle bundle = (Bundle) this.activity.getTransformData();
        if (bundle != null) {
            this.areaCode = bundle.getString("areaCode");
            this.phoneNumber = bundle.getString("phoneNumber");
            this.pageAction = bundle.getInt("page_action_vcode");
            this.inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            this.fromSecondInspect = bundle.getBoolean("from_second_inspect");
            this.guideLoginByTrans = bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            this.guideLoginByTransBg = bundle.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
        }
        // initLayoutMode works on views, so it depends on onViewCreated having bound them before
        // calling initData.
        if (isLoginUser()) {
            initLayoutMode();
        }

        if (!isAdded()) {
            return;
        }

        // Page 61 goes on without a phone number; every other page needs both the area code and
        // the phone number, or it shows the error layout.
        if (isFromPage61()
                || (!StringUtils2.isEmpty(this.areaCode)
                && !StringUtils2.isEmpty(this.phoneNumber))) {
            this.activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            if (this.inspectFlag) {
                // Both callbacks check isAdded first, because the fragment may already be detached
                // when the response comes back.
                PassportApi.getVerifyCenterInit(this.phoneNumber, this.areaCode, new ICallback<VerifyCenterInitResult>() {
                    @Override
                    public void onFailed(Object object) {
                        if (!PhoneVerifyUpSMSUI.this.isAdded()) {
                            return;
                        }
                        PhoneVerifyUpSMSUI.this.showErrorLayout();
                        PhoneVerifyUpSMSUI.this.activity.dismissLoadingBar();
                    }

                    @Override
                    public void onSuccess(VerifyCenterInitResult data) {
                        if (!PhoneVerifyUpSMSUI.this.isAdded()) {
                            return;
                        }

                        PhoneVerifyUpSMSUI.this.serviceNum = data.getServiceNum();
                        PhoneVerifyUpSMSUI.this.smsContent = data.getContent();
                        PhoneVerifyUpSMSUI.this.upToken = data.getToken();
                        // A missing service number, content or token counts as a failed init and
                        // shows the retryable error layout.
                        if (StringUtils2.isEmpty(PhoneVerifyUpSMSUI.this.serviceNum)
                                || StringUtils2.isEmpty(PhoneVerifyUpSMSUI.this.smsContent)
                                || StringUtils2.isEmpty(PhoneVerifyUpSMSUI.this.upToken)) {
                            PhoneVerifyUpSMSUI.this.showErrorLayout();
                        } else {
                            PhoneVerifyUpSMSUI.this.showSmsInfo();
                        }
                        PhoneVerifyUpSMSUI.this.activity.dismissLoadingBar();
                    }
                });
            } else {
                String uidEnc = "";
                // Page 61 sends no phone number, only the bean's uid, and keeps that uid in
                // switchUserEncd for onSmsVerifySuccess.
                if (isFromPage61()) {
                    SecondVerifyBean bean = SecondVerifyManager.INSTANCE.getVerifyBean();
                    this.phoneNumber = "";
                    if (bean != null) {
                        uidEnc = bean.getUidEnc();
                        this.switchUserEncd = uidEnc;
                    }
                }
                PassportApi.getSmsVerifyInfo(getRequestType(), this.phoneNumber, this.areaCode, uidEnc, this.sendSmsCallback);
            }
        } else {
            showErrorLayout();
        }
    }

    /**
     * Clearing the selected state reopens the isSelected guards in onClick, so send and check can
     * be tapped again.
     */
    private void resetButtons() {
        this.sendButton.setSelected(false);
        this.checkButton.setSelected(false);
    }

    /**
     * Applies to secondary-login users: the send button is hidden, and on the lite page 66 without
     * large fonts the share and send-by-other buttons replace check and copy. The main layout is
     * then pushed 75 dp down.
     */
    private void initLayoutMode() {
        if (this.sendButton != null) {
            this.sendButton.setVisibility(View.GONE);
        }
        if (!FontSizeHelper.isLargeFontMode() && isLiteFromPage()) {
            this.shareMessageButton.setVisibility(View.VISIBLE);
            this.sendByOtherButton.setVisibility(View.VISIBLE);
            this.checkButton.setVisibility(View.GONE);
            this.clipPhoneNumberView.setVisibility(View.GONE);
        }
        updateTopTitle();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, StringUtils2.dpToPx(75.0F), 0, 0);
        this.mainLayout.setLayoutParams(params);
    }

    /**
     * Does nothing while a run is active, so repeated taps or resumes cannot stack runs. Otherwise
     * it resets the counter and schedules a new task with no delay and a 2000 ms period.
     */
    private void startCheckTimer() {
        if (!this.checkingMessage) {
            this.countdownDialog.show();
            this.checkCount = 0;
            createCheckTask();
            this.checkingMessage = true;
            this.checkTimer.schedule(this.checkTask, 0, 2000);

        }
    }

    /**
     * The error layout has a click listener, and tapping it hides the layout and reruns initData.
     */
    private void showErrorLayout() {
        this.errorLayout.setVisibility(View.VISIBLE);
        this.mainLayout.setVisibility(View.GONE);
    }

    private void showShareDialog() {
        // The share text is always copied first. A toast is shown only when neither
        // isWechatInstalled nor isQqLoginAvailable is true, because copying is then the only
        // result.
        boolean isWechat = StringUtils2.isWechatInstalled(this.activity);
        boolean isShare = PassportSdkFacade.getConfig().getSession().isQqLoginAvailable(this.activity);
        copyOnUiThread(this.activity, getShareMessage(), !isWechat && !isShare);
        if (isShare || isWechat) {
            if (this.shareDialog == null) {
                this.shareDialog = new Dialog(this.activity, R.style.psdk_Theme_dialog);
                View view = LayoutInflater.from(this.activity).inflate(R.layout.psdk_up_sms_share_layout, null);
                this.shareDialog.setContentView(view);

                Window dialogWindow = this.shareDialog.getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // The dialog is anchored at the bottom and centred horizontally.
                    lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // The bottom sheet spans the full width.
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                if (isWechat) {
                    view.findViewById(R.id.share_popup_menu_choice_wechat).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.share_popup_menu_choice_wechat).setOnClickListener(this);
                }

                if (isShare) {
                    view.findViewById(R.id.share_popup_menu_choice_qq).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.share_popup_menu_choice_qq).setOnClickListener(this);
                }

                view.findViewById(R.id.share_popup_cancel).setOnClickListener(this);
                this.shareDialog.setCanceledOnTouchOutside(false);
            }
            this.shareDialog.show();
        }
    }

    private void showSmsInfo() {
        // For font type index -1 or 0, the phone is wrapped in the first template and the content
        // goes into the third template; for other indexes the phone is shown plainly and the
        // content uses the second template.
        String company = getFormattedPhone();
        String bindPhone2 = getString(R.string.psdk_sms_bind_phone_number2, new Object[]{this.smsContent});
        String bindPhone3 = getString(R.string.psdk_sms_bind_phone_number3, new Object[]{this.serviceNum});
        int index = FontSizeHelper.getFontTypeIndex();
        if (index == -1 || index == 0) {
            bindPhone2 = getString(R.string.psdk_sms_bind_phone_number3, new Object[]{this.smsContent});
            company = getString(R.string.psdk_sms_bind_phone_number, new Object[]{company});
        }
        this.bindPhoneNumber.setText(company);
        this.bindPhoneNumber2.setText(bindPhone2);
        this.bindPhoneNumber3.setText(bindPhone3);
        this.mainLayout.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
        // In elder mode, an accessibility description is built from the phone number, the SMS
        // content and the service number.
        if (ElderUtils.isElderMode()) {
            PTV descriptionView = contentView.findViewById(R.id.psdk_sms_layout);
            if (descriptionView != null) {
                descriptionView.setContentDescription("请使用手机" + this.phoneNumber + "编辑短信" + this.smsContent + "发送至" + this.serviceNum);
            }
        }
    }

    private void startCheckFlow() {
        startCheckTimer();
    }

    private void updateTopTitle() {
        // Only a PhoneAccountActivity host gets a title: the lite page 66 without large fonts uses
        // a literal string, and all other cases use the resource title.
        if (this.activity instanceof PhoneAccountActivity) {
            if (!FontSizeHelper.isLargeFontMode() && isLiteFromPage()) {
                ((PhoneAccountActivity) this.activity).setTopTitle("发短信验证");
            } else {
                ((PhoneAccountActivity) this.activity).setTopTitle(R.string.psdk_title_not_current_phone);
            }
        }
    }

    private void dismissShareDialog() {
        if (this.shareDialog != null) {
            this.shareDialog.dismiss();
        }
    }

    /**
     * Inspect-mode poll for one tick: success passes an empty verify code to onCheckSuccess, while
     * a network error or failure is only logged and polling continues.
     */
    private void doInitPageAction() {
        if (!isAdded()) {
            return;
        }

        PassportApi.checkInspectUpSms(PBPhoneEncryptor.encrypt(this.phoneNumber), new LoginCallback() {
            @Override
            public void onNetworkError() {
                Logger.log("PhoneVerifyUpSMSUI", "doInitpageAction onNetworkError");
            }

            @Override
            public void onFailed(String code, String message) {
                Logger.log("PhoneVerifyUpSMSUI", "doInitpageAction onNetworkError");
            }

            @Override
            public void onSuccess() {
                PhoneVerifyUpSMSUI.this.onCheckSuccess("");
            }
        });
    }

    /**
     * Handles the getSmsVerifyInfo response. Any code other than A00000 is sent to onFailed(null),
     * and reportFailure then records networkError, because null is neither a String nor a
     * Throwable.
     */
    private final ICallback<JSONObject> sendSmsCallback = new ICallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonData) {
            if (!PhoneVerifyUpSMSUI.this.isAdded()) {
                return;
            }
            PhoneVerifyUpSMSUI.this.activity.dismissLoadingBar();
            String errorCode = JsonUtil2.getStringValue(jsonData, "code");
            String message = JsonUtil2.getStringValue(jsonData, "msg");
            RequestTracer.getInstance().recordRequest(errorCode, message, "ubi.action-get");
            if (!"A00000".equals(errorCode)) {
                onFailed(null);
            } else {
                // If the response has no data object, the three fields keep any values an earlier
                // response set, and the emptiness check below decides what is shown.
                JSONObject data = JsonUtil2.getJsonObject(jsonData, "data");
                if (data != null) {
                    PhoneVerifyUpSMSUI.this.serviceNum = data.optString("serviceNum");
                    PhoneVerifyUpSMSUI.this.smsContent = data.optString("content");
                    PhoneVerifyUpSMSUI.this.upToken = data.optString("upToken");
                }
                if (StringUtils2.isEmpty(PhoneVerifyUpSMSUI.this.serviceNum)
                        || StringUtils2.isEmpty(PhoneVerifyUpSMSUI.this.smsContent)
                        || StringUtils2.isEmpty(PhoneVerifyUpSMSUI.this.upToken)) {
                    PhoneVerifyUpSMSUI.this.showErrorLayout();
                    // The literal tokenIsEmpty becomes the recorded error message, because
                    // reportFailure uses String arguments as they are.
                    PhoneVerifyUpSMSUI.this.reportFailure("tokenIsEmpty", "ubi.action-get");
                    PhoneVerifyUpSMSUI.this.activity.dismissLoadingBar();
                } else {
                    PhoneVerifyUpSMSUI.this.showSmsInfo();
                }
            }
        }

        @Override
        public void onFailed(Object object) {
            if (!PhoneVerifyUpSMSUI.this.isAdded()) {
                return;
            }
            PhoneVerifyUpSMSUI.this.reportFailure(object, "ubi.action-get");
            PhoneVerifyUpSMSUI.this.showErrorLayout();
            PhoneVerifyUpSMSUI.this.activity.dismissLoadingBar();
        }
    };

    @Override
    protected int getLayoutId() {
        return FontSizeHelper.isLargeFontMode() ? R.layout.psdk_sms_send_message_elder : R.layout.psdk_sms_send_message;
    }

    @Override
    public PUIPageActivity getPageActivity() {
        return this.activity;
    }

    @Override
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public int getPageAction() {
        return this.pageAction;
    }

    @Override
    public boolean isInspectFlag() {
        return this.inspectFlag;
    }

    @Override
    protected String getRpage() {
        if (this.pageAction == 10) {
            return "al_hriskupsms";
        }
        if (this.pageAction == 4) {
            return "sl_upsms";
        }
        if (this.pageAction == 9) {
            if (LoginSession.getInstance().isOneKeyLogin()) {
                return "ol_verification_upsms";
            }
            return LoginSession.getInstance().isLibraryRemembered() ? "al_verification_upsms" : "verification_upsms";
        }
        return this.pageAction == 3 ? "psprt_xsbupsms" : "upsms";
    }

    @Override
    public boolean isFromSecondInspect() {
        return this.fromSecondInspect;
    }

    @Override
    public void dismissLoadingBar() {
        this.activity.dismissLoadingBar();
    }

    @Override
    public boolean isPageAdded() {
        return isAdded();
    }

    @Override
    public String getPingbackRpage() {
        return getRpage();
    }

    @Override
    public String getHiddenPhone() {
        return this.hiddenPhoneNum;
    }

    @Override
    public String getKeyToDeleteId() {
        return this.keyToDeleteId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The presenter receives every activity result after the fragment's default handling.
        this.presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.sms_error_layout) {
            this.errorLayout.setVisibility(View.GONE);
            initData();
        } else if (id == R.id.sms_bind_phone_send) {
            // The selected state blocks a second launch until resetButtons runs, which onResume
            // does when the user comes back.
            if (!this.sendButton.isSelected()) {
                PingbackSender.sendPassportPingback("sxdx_fsdx_ksfs", "sxdx_fsdx");
                this.sendButton.setSelected(true);
                // SENDTO with an smsto URI opens the SMS app addressed to the service number with
                // the body filled in; waitingSmsReturn is set only when some activity can handle
                // it.
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + this.serviceNum));
                intent.putExtra("sms_body", this.smsContent);
                try {
                    if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                        startActivity(intent);
                        this.waitingSmsReturn = true;
                    } else {
                        PassportLog.logPassport("passport", "can not send message");
                        ToastHelper.showToast(PassportSdkFacade.getAppContext(), "本机无法发送信息");
                    }
                } catch (Throwable e) {
                    ExceptionLogger.printStackTrace(e);
                }
                // This pingback is sent whether or not an SMS app was started.
                PingbackSender.sendPassportPingback("send_immediat", getRpage());
            }
        } else if (id == R.id.sms_bind_phone_check
                || id == R.id.sms_up_send_by_other_bt) {
            // Secondary-login users start polling at once with no confirmation; startCheckTimer
            // ignores taps while a run is already active.
            if (isLoginUser()) {
                PingbackSender.sendPassportPingback("duanxin_qtsx_yfs", "duanxin_qtsx");
                this.checkButton.setSelected(true);
                startCheckFlow();
            } else if (!this.checkButton.isSelected()) {
                String checkMsg = getString(R.string.psdk_sms_confirm_tips);
                ConfirmDialog.buildTwoButtonAlert(this.activity, checkMsg,
                        getString(R.string.psdk_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingbackSender.sendPassportPingback("sxdx_fbjts_qx", "duanxin_qtsx");
                            }
                        },
                        getString(R.string.psdk_btn_OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhoneVerifyUpSMSUI.this.checkButton.setSelected(true);
                                PhoneVerifyUpSMSUI.this.startCheckFlow();
                                PingbackSender.sendPassportPingback("duanxin_qtsx_yfs", "duanxin_qtsx");
                            }
                        });
            }
        } else if (id == R.id.sms_clip_phone_number) {
            PingbackSender.sendPagePingback("duanxin_qtsx_fzfx", "Passport", "duanxin_qtsx");
            // Copies only the service number, with a toast showing the result.
            copyOnUiThread(this.activity, this.serviceNum, true);
        } else if (id == R.id.sms_up_share_message_bt) {
            PingbackSender.sendPagePingback("duanxin_qtsx_fzfx", "Passport", "duanxin_qtsx");
            showShareDialog();
        } else if (id == R.id.share_popup_cancel) {
            dismissShareDialog();
        } else if (id == R.id.share_popup_menu_choice_qq) {
            dismissShareDialog();
            // The qq choice shares with type 2 and the wechat choice below with type 1, both using
            // the same share message.
            shareToApp(2);
        } else if (id == R.id.share_popup_menu_choice_wechat) {
            dismissShareDialog();
            shareToApp(1);
        }
    }

    @Override
    public AccountBaseUIPage getBaseUIPage() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager2.getInstance().setSecondaryLogin(false);
        if (this.checkTimer != null) {
            this.checkTimer.cancel();
            // A cancelled Timer cannot be rescheduled, so the reference is set to null instead of
            // being kept.
            this.checkTimer.purge();
            this.checkTimer = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.activityRef.clear();
        }
        if (this.countdownDialog != null && this.countdownDialog.isShowing()) {
            this.countdownDialog.dismiss();
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        this.switchUserEncd = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        resetButtons();
        if (this.waitingSmsReturn) {
            this.waitingSmsReturn = false;
            startCheckFlow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", this.areaCode);
        outState.putString("phoneNumber", this.phoneNumber);
        outState.putBoolean("KEY_INSPECT_FLAG", this.inspectFlag);
        outState.putInt("page_action_vcode", this.pageAction);
        outState.putString("email", this.email);
        outState.putBoolean("from_second_inspect", this.fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", this.hiddenPhoneNum);
        outState.putBoolean("isMdeviceChangePhone", this.mdeviceChangePhone);
        outState.putString("key_to_delete_id", this.keyToDeleteId);
        outState.putInt("psdk_key_page_from", this.pageFrom);
        outState.putString("switch_user_second_verify_ui_encd", this.switchUserEncd);
        outState.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", this.guideLoginByTrans);
        outState.putInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", this.guideLoginByTransBg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mainLayout = view.findViewById(R.id.sms_main_layout);
        this.errorLayout = view.findViewById(R.id.sms_error_layout);

        this.bindPhoneNumber = view.findViewById(R.id.sms_bind_phone_number);
        this.bindPhoneNumber2 = view.findViewById(R.id.sms_bind_phone_number2);
        this.bindPhoneNumber3 = view.findViewById(R.id.sms_bind_phone_number3);

        this.sendButton = view.findViewById(R.id.sms_bind_phone_send);
        this.checkButton = view.findViewById(R.id.sms_bind_phone_check);

        this.clipPhoneNumberView = view.findViewById(R.id.sms_clip_phone_number);
        this.shareMessageButton = view.findViewById(R.id.sms_up_share_message_bt);
        this.shareMessageButton.setOnClickListener(this);
        this.sendByOtherButton = view.findViewById(R.id.sms_up_send_by_other_bt);
        this.sendByOtherButton.setOnClickListener(this);

        this.errorLayout.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.checkButton.setOnClickListener(this);
        this.clipPhoneNumberView.setOnClickListener(this);

        // A null saved state means a first launch, so values come from the transform data;
        // otherwise the fields are restored from the saved keys.
        if (savedInstanceState == null) {
            readTransformData();
        } else {

            this.areaCode = savedInstanceState.getString("areaCode", "");
            this.phoneNumber = savedInstanceState.getString("phoneNumber", "");
            this.inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            this.pageAction = savedInstanceState.getInt("page_action_vcode");
            this.email = savedInstanceState.getString("email");
            this.fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            this.hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            this.mdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            this.keyToDeleteId = savedInstanceState.getString("key_to_delete_id");
            this.pageFrom = savedInstanceState.getInt("psdk_key_page_from");
            this.switchUserEncd = savedInstanceState.getString("switch_user_second_verify_ui_encd");
            this.guideLoginByTrans = savedInstanceState.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            this.guideLoginByTransBg = savedInstanceState.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
        }

        initData();
        initHandlers();
        reportPageShow();
        // A secondary-login user in SMS-only mode (action 4 or 5) gets the other-phone pingback;
        // every other case gets the send-SMS pingback.
        if (isLoginUser() && isSmsOnlyMode()) {
            PingbackSender.sendHuPingback("duanxin_qtsx");
        } else {
            PingbackSender.sendHuPingback("sxdx_fsdx");
        }
        this.presenter = new PsdkSmsCodePresenter(this);
    }

    @Override
    protected String computeRpage() {
        return "PhoneVerifyUpSMSUI";
    }

    @Override
    public void onLoginSuccess() {
        this.activity.doLogicAfterLoginSuccess();
    }

    @Override
    public boolean isMdeviceChange() {
        return this.mdeviceChangePhone;
    }

    @Override
    public void onPageReady() {
        // do nothing
    }

    @Override
    public String getVerifyCode() {
        return this.verifyCode;
    }

    @Override
    public String getAreaCode() {
        return this.areaCode;
    }

    private void handleFingerLogin(int pageAction) {
        // Only page action 130 notifies FingerLoginHelper of a cancelled SMS verify, with empty
        // arguments.
        if (pageAction == 130) {
            FingerLoginHelper.onSmsVerifyCancel("", "");
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Runs for back only. It acts only when page action is 130.
            handleFingerLogin(pageAction);
            // A back press by a user who is not logged in counts as a login cancel only for
            // actions 4 and 5.
            if (!PassportSdkFacade.isLogin()) {
                if (4 == this.pageAction
                        || this.pageAction == 5) {
                    LoginStatistics.reportLoginCancel(getRpage());
                }
            }
            // On the lite page 66, the current phone and area code are handed to LoginManager2 and
            // LiteAccountActivity is opened with page 66. This activity then finishes, and false
            // is returned without calling the superclass handler.
            if (isLiteFromPage()) {
                PingbackSender.sendPassportPingback("psprt_back", getRpage());
                Bundle bundle = new Bundle();
                LoginManager2.getInstance().setPassportId(this.phoneNumber);
                LoginManager2.getInstance().setLoginAccount(this.areaCode);
                LoginManager2.getInstance().setRememberLogin(true);
                bundle.putBoolean("CLEAR_CALLBACK", false);

                bundle.putBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", guideLoginByTrans);
                bundle.putInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", guideLoginByTransBg);
                bundle.putString("rpage", LoginManager2.getInstance().getAreaCode());
                bundle.putString("block", LoginManager2.getInstance().getNickname());
                LiteAccountActivity.show(this.activity, 66, bundle);
                this.activity.finish();
                return false;
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void showLoadingBar(String msg) {
        this.activity.showLoginLoadingBar(msg);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed page
     * alive; a cleared reference turns any message into a no-op.
     */
    private static class SmsHandler extends Handler {

        private WeakReference<PhoneVerifyUpSMSUI> activityRef;

        SmsHandler(PhoneVerifyUpSMSUI page) {
            activityRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneVerifyUpSMSUI ui = activityRef.get();
            if (ui == null) {
                return;
            }

            // Only -1, posted by onCheckSuccess, means success; the timeout's what = 1 reaches
            // onCheckFailed with null code and message.
            if (msg.what != -1) {
                // failed
                ui.onCheckFailed(null, null);
            } else {
                // success
                ui.onSmsVerifySuccess();
            }
        }
    }


    /**
     * Acts only while a run is active, so any success arriving after the first one, or after the
     * timeout, is ignored. It stores the code, posts success, and stops the task.
     */
    private synchronized void onCheckSuccess(String verifyCode) {
        if (this.checkingMessage) {
            this.verifyCode = verifyCode;
            Message message = new Message();
            message.what = -1;
            this.handler.sendMessage(message);
            this.checkTask.cancel();
            this.checkTask = null;
            this.checkingMessage = false;
            Logger.log("PhoneVerifyUpSMSUI", "check message success");
        }
    }

    /**
     * The share type and the fixed rpage go to the session's share method together with the same
     * text that is copied to the clipboard.
     */
    private void shareToApp(int ptype) {
        Bundle bundle = new Bundle();
        bundle.putInt("PSDK_SHARE_TYPE", ptype);
        bundle.putString("PSDK_SHARE_RPAGE", "duanxin_sx");
        bundle.putString("PSDK_SHARE_MESSAGE", getShareMessage());
        PassportSdkFacade.getConfig().getSession().share(bundle);
    }

    /**
     * The success toast is shown only when the clipboard reports a primary clip after setting it.
     * A null manager or a missing clip gives the failure toast, and a SecurityException gives the
     * no-permission toast, all subject to showToast.
     */
    private void copyToClipboard(Context context, String content, boolean showToast) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", content);

            if (cmb != null) {
                cmb.setPrimaryClip(clip);
                if (cmb.hasPrimaryClip()) {
                    showToast("复制成功", showToast);
                    return;
                }
            }

            showToast("复制失败", showToast);
        } catch (SecurityException se) {
            ExceptionLogger.printStackTrace(se);
            showToast("无复制权限", showToast);
        }
    }

    private void showToast(String msg, boolean showToast) {
        if (showToast) {
            ToastHelper.showToast(this.activity, msg);
        }
    }

    private void onCheckFailed(String errorCode, String errorMsg) {
        // Runs on the main thread through SmsHandler. Codes P00180 and P00182 open the
        // sign-in-failed dialog. Any other code goes first to SecondVerifyHandler, and if it does
        // not handle the code, a simple alert follows.
        resetButtons();
        dismissLoading();
        PingbackSender.sendHuPingback("sxdx_yzsb");
        if (getPageAction() == 4 || getPageAction() == 5) {
            PingbackSender.sendHuPingback("duanxin_sxfail2");
        }
        if ("P00180".equals(errorCode) || "P00182".equals(errorCode)) {
            AuthDialogs.showSignInFailed(this.activity, errorMsg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PingbackSender.sendPassportPingback("sxdx_yzsb", "sxdx_yzsb_qr");
                }
            });
        } else {
            SecondVerifyHandler secondVerifyHandler = new SecondVerifyHandler(this.activity);
            if (!secondVerifyHandler.handleVerifyCode(errorCode, errorMsg)) {
                ConfirmDialog.buildSimpleAlert(this.activity,
                        getString(R.string.psdk_sms_check_fail_tips),
                        getString(R.string.psdk_btn_OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (errorCode != null) {
                                    // Skipped on the timeout path, because the timeout passes a
                                    // null errorCode.
                                    PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{errorCode, "1/1"});
                                    PingbackSender.sendPassportPingback("sxdx_yzsb", "sxdx_yzsb_qr");
                                }
                                // OK reruns initData, which fetches a fresh token and content
                                // before the user tries again.
                                PhoneVerifyUpSMSUI.this.initData();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consumes back, so the alert can be closed only with OK.
                                return keyCode == KeyEvent.KEYCODE_BACK;
                            }
                        });
            }
        }
    }

    private void reportFailure(Object object, String value) {
        // Reports only for users who are not logged in, on actions 4 and 5. A String argument is
        // used as the message, a Throwable gives its message, and anything else, including null,
        // gives networkError; the request is recorded under code -1.
        if (!PassportSdkFacade.isLogin()) {
            if (4 == this.pageAction
                    || this.pageAction == 5) {
                String errorMsg;
                if (object instanceof String) {
                    errorMsg = (String) object;
                } else {
                    if (object instanceof Throwable) {
                        errorMsg = StringUtils2.getThrowableMessage(object);
                    } else {
                        errorMsg = "networkError";
                    }
                }
                RequestTracer.getInstance().recordRequest("-1", errorMsg, value);
                LoginStatistics.reportLoginFailure(getRpage());
            }
        }
    }

    /**
     * 如果不在主线程，切换到UI线程复制
     */
    private void copyOnUiThread(final Context context, final String content, final boolean showToast) {
        // On the main looper the copy runs at once; otherwise it is posted to the activity and
        // runs after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            copyToClipboard(context, content, showToast);
        } else {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(context, content, showToast);
                }
            });
        }
    }

    @Override
    public CountdownHandler getCountdownHandler() {
        return null;
    }
}

/*
 * Runs a security environment check before an account change and then shows a result screen or
 * moves on to the page that makes the change. onViewCreated reads the page action and the phone
 * and email data, then checkNetworkAndInspect starts a spinner. It runs requestCheckEnv either at
 * once or after prefetching a masked phone number, alongside a three-second timer. Both the timer
 * and the end of the check call shouldProceed, whose counter lets proceedWithResult run once both
 * have reported. handleCheckResult picks a layout by the returned level and auth type.
 * Slide-verification results come back through onActivityResult, and onHiddenChanged runs a second
 * dispatch when the page is shown again.
 */
package com.iqiyi.pui.inspection;

import com.iqiyi.pui.verification.PsdkSecurityCommonHanlder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.callback.ActionCallback;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.util.ResultCodeMapper;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.VerifyCallback;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

public class PhoneSafetyInspectionUI extends AccountBaseUIPage {

    /**
     * Operation code read from the arguments under "page_action_vcode"; every switch in this class
     * branches on it (2, 6, 7, 8, 11, 12), and 0 closes the page in onViewCreated.
     */
    private int pageAction;
    /**
     * Read under "UI_ACTION"; values 200 to 204 make onHiddenChanged redo the dispatch from the
     * stored check result, and 2051 makes it rerun the whole inspection.
     */
    private int uiAction;

    private String phoneNumber;
    private String areaCode;
    private String email;
    // 掩码后的安全手机号
    private String hiddenPhoneNum;

    /**
     * Created in onViewCreated only after the early returns, so the -300 and 0 paths never create
     * it; it prefetches the masked phone, builds the protocol view and requests the one-key token.
     */
    private PhoneVerifyHandler verifyHandler;
    //控件
    private RelativeLayout inspectingLayout, noNetworkLayout, inspectLayout;
    /**
     * inspectImage stays null until bindViews runs, and several show methods test it to decide
     * whether to bind lazily.
     */
    private ImageView inspectingImage, inspectImage;
    private TextView  inspectButton, inspectText;
    private TextView securePhoneText, protocolText, changeLimitText;
    private ValueAnimator rotateAnimator;

    /**
     * Set only when a check returns "A00000"; handleCheckResult picks the layout from it and
     * sendBackAnalytics picks the back event from it.
     */
    private CheckEnvResult checkEnvResult;
    // 是否绑定的安全手机号与手机号相同
    private boolean bindPhoneEqualsMobile = false;

    /**
     * 当二次安全校验时，会触发多个回调 ，需要做个计数的
     */
    private final AtomicInteger callCounter = new AtomicInteger();
    /**
     * Turned on by dispatchCheckResult and sent to later pages as "from_second_inspect"; after a
     * slide result it also decides whether a loading bar is shown and whether biz inspection asks
     * for SMS.
     */
    private boolean secondInspect = false;
    // 是否回调两次才执行下一步，针对安全校验
    private boolean gateEnabled = true;

    private void openModifyPwdApplyPage() {
        replaceWithModifyPwdApply();
    }

    /**
     * Hides the limit text first, so only actions 2, 7 and 12 show it again; action 6 picks its
     * texts from the main-device flag, "1" giving the change texts and anything else the set
     * texts.
     */
    private void setLevel1Texts() {
        if (changeLimitText != null)
            changeLimitText.setVisibility(View.GONE);
        switch (pageAction) {
            case 8:
            case 11:
                inspectText.setText(R.string.psdk_inspect_pwd_level0);
                inspectButton.setText(R.string.psdk_modify_pwd_title);
                PingbackSender.sendShow("modpsd_noverify");
                break;
            case 2:
                inspectText.setText(R.string.psdk_inspect_bind_phone_level1);
                inspectButton.setText(R.string.psdk_inspect_bind_phone);
                showChangeLimitText();
                break;
            case 6:
                if ("1".equals(RegisterManager.getInstance().getMainDeviceFlag())) {
                    inspectText.setText(R.string.psdk_inspect_change_main_device_level1);
                    inspectButton.setText(R.string.psdk_inspect_change_main_device);
                } else {
                    inspectText.setText(R.string.psdk_inspect_set_main_device_level1);
                    inspectButton.setText(R.string.psdk_inspect_set_main_device);
                }
                break;
            case 7:
            case 12:
                inspectText.setText(R.string.psdk_inspect_change_phone_level1);
                inspectButton.setText(R.string.psdk_inspect_change_phone);
                showChangeLimitText();
                break;
        }
    }

    /**
     * Starts the check and a three-second timer together; whichever reports second gets the second
     * shouldProceed hit and shows the result, so the spinner lasts at least three seconds even
     * when the network answers at once.
     */
    private void verifyAfterDelay() {
        requestCheckEnv();
        // The Handler is bound to the calling thread's looper, here the UI thread, so the runnable
        // may touch views.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been removed or its view destroyed during the three
                // seconds; views must not be touched then.
                if (!isAdded() || getView() == null) {
                    return;
                }
                if (shouldProceed()) {
                    proceedWithResult();
                }
            }
        }, 3000);
    }

    /**
     * Can run straight from onViewCreated for action -300, before handleCheckResult has bound the
     * views, so it binds them itself; the button only sends a back key.
     */
    private void showLevel3Block() {
        if (inspectImage == null) {
            bindViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectImage.setImageResource(R.drawable.psdk_icon_inspect_level3);
        inspectText.setText(R.string.psdk_inspect_pwd_level3);
        inspectButton.setText(R.string.psdk_iknown);
        inspectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("modpsd_hiskblock_button", "modpsd_noverify");
                activity.sendBackKey();
            }
        });
    }

    /**
     * A linear 0 to 360 degree rotation over 600 ms, repeated without end, turns the image once
     * every 0.6 seconds. Any earlier animator is cancelled first so two never drive the same view.
     */
    private void showLoadingAnimation() {
        if (!isAdded()) {
            return;
        }
        inspectingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        // Without this, a restart would leave the old infinite animator running beside the new
        // one.
        cancelRotateAnimation();
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                inspectingImage.setRotation(value);
            }
        });
        rotateAnimator.start();
    }

    /**
     * A tap on the no-network layout reruns the network check and, when online, the whole
     * inspection.
     */
    private void showNoNetworkView() {
        inspectingLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkAndInspect();
            }
        });
    }

    /**
     * Takes only the values that are present. Negative ints, including the -1 default for a
     * missing key, and empty strings leave the fields as they were, so reading again in
     * onHiddenChanged does not wipe data from the first entry.
     */
    private void readTransformData() {
        Bundle b;
        Object transformData = activity.getTransformData();
        if (transformData instanceof Bundle) {
            b = (Bundle) transformData;
            int action = b.getInt("page_action_vcode", -1);
            if (action >= 0) {
                pageAction = action;
            }

            int uiAction = b.getInt("UI_ACTION", -1);
            if (uiAction >= 0) {
                this.uiAction = uiAction;
            }
            if (!StringUtils2.isEmpty(b.getString("phoneNumber")))
                phoneNumber = b.getString("phoneNumber");
            if (!StringUtils2.isEmpty(b.getString("areaCode")))
                areaCode = b.getString("areaCode");
            if (!StringUtils2.isEmpty(b.getString("email")))
                email = b.getString("email");
        }
    }

    /**
     * Reached after the failure dialog of one-key verification. It drops the masked phone and
     * reruns only the check, with no timer, and does not reset callCounter; the counter passed 2
     * on the earlier pass, so the next completion proceeds at once.
     */
    private void restartInspection() {
        clearHiddenPhone();
        showLoadingAnimation();
        requestCheckEnv();
    }

    // 先获取安全手机号，再进行环境检测
    private void verifyWithHandler() {
        // Success or failure, the check still runs. On failure hiddenPhoneNum keeps its current
        // value and is sent to checkEnv as is.
        verifyHandler.prefetchMobilePhone(activity, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                verifyAfterDelay();
            }

            @Override
            public void onSuccess(String token) {
                hiddenPhoneNum = token;
                verifyAfterDelay();
            }
        });
    }

    /**
     * Second-pass dispatch, reached from onHiddenChanged or when biz inspection completes. It
     * reads the result kept by LoginSession, not the checkEnvResult field, and acts at once
     * without showing an entrance layout. When no result is stored, it only sets secondInspect.
     */
    private void dispatchCheckResult() {
        secondInspect = true;
        CheckEnvResult result = LoginSession.getInstance().getCheckEnvResult();
        if (result == null) {
            return;
        }
        int level = result.getLevel();

        // Level 1 goes to the page chosen by uiAction, level 2 to the action for its auth type,
        // and level 3 blocks; other levels do nothing.
        switch (level) {
            case 1:
                dispatchUiAction();
                break;
            case 2:
                dispatchAuthType(result.getAuthType());
                break;
            case 3:
                showLevel3Block();
                break;
        }
    }

    /**
     * Only the image and the message change here; each caller sets the button text and listener
     * itself. The limit text is hidden first and shown again only for actions 2, 7 and 12, as in
     * setLevel1Texts.
     */
    private void showLevel2Layout() {
        inspectImage.setImageResource(R.drawable.psdk_icon_inspect_level2);
        if (changeLimitText != null)
            changeLimitText.setVisibility(View.GONE);
        switch (pageAction) {
            case 8:
            case 11:
                inspectText.setText(R.string.psdk_inspect_pwd_level12);
                break;
            case 2:
                inspectText.setText(R.string.psdk_inspect_bind_phone_level2);
                showChangeLimitText();
                break;
            case 6:
                if ("1".equals(RegisterManager.getInstance().getMainDeviceFlag())) {
                    inspectText.setText(R.string.psdk_inspect_change_main_device_level2);
                } else {
                    inspectText.setText(R.string.psdk_inspect_set_main_device_level2);
                }
                break;
            case 7:
            case 12:
                inspectText.setText(R.string.psdk_inspect_change_phone_level2);
                showChangeLimitText();
                break;
        }
    }

    /**
     * Swaps the spinner for the result container and hides the phone and protocol texts. Callers
     * that need those texts make them visible after this call.
     */
    private void bindViews() {
        contentView.findViewById(R.id.tv_problems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdkFacade.getClient().openHelpPage(activity);
            }
        });
        inspectingLayout.setVisibility(View.GONE);
        contentView.findViewById(R.id.rl_inspect).setVisibility(View.VISIBLE);

        inspectImage = (ImageView) contentView.findViewById(R.id.iv_inspect);
        inspectButton = (TextView) contentView.findViewById(R.id.tv_inspect_btn1);
        inspectText = (TextView) contentView.findViewById(R.id.tv_inspect);
        securePhoneText = (TextView) contentView.findViewById(R.id.psdk_tv_secure_phonenum);
        protocolText = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        changeLimitText = (TextView) contentView.findViewById(R.id.psdk_tv_phone_change_limit);

        securePhoneText.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
    }

    /**
     * Opens bind-phone with action 2 whatever the current action is, and passes the masked phone
     * under "psdk_hidden_phoneNum".
     */
    private void openBindPhone() {
        Bundle b = new Bundle();
        b.putInt("page_action_vcode", 2);
        b.putBoolean("KEY_INSPECT_FLAG", true);
        b.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        activity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), b);
    }

    /**
     * The password-apply page gets both phone and email data and the masked phone, so it can offer
     * either way of verifying.
     */
    private void replaceWithModifyPwdApply() {
        Bundle b = new Bundle();
        b.putBoolean("KEY_INSPECT_FLAG", true);
        b.putInt("page_action_vcode", pageAction);
        b.putString("email", email);
        b.putString("phoneNumber", phoneNumber);
        b.putString("areaCode", areaCode);
        b.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), b);
    }


    private void openVerifyEmailCode() {
        Bundle b = new Bundle();
        b.putBoolean("KEY_INSPECT_FLAG", true);
        b.putString("phoneNumber", phoneNumber);
        b.putString("areaCode", areaCode);
        b.putString("email", email);
        b.putInt("page_action_vcode", pageAction);
        // Tells the email-code page whether this came from the second dispatch in
        // dispatchCheckResult.
        b.putBoolean("from_second_inspect", secondInspect);
        activity.replaceUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), b);
    }

    private void openModifyPwdEntrance() {
        Bundle b = new Bundle();
        b.putBoolean("KEY_INSPECT_FLAG", true);
        b.putInt("page_action_vcode", pageAction);
        activity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), b);
    }

    private void openVerifyUpSms() {
        Bundle b = new Bundle();
        b.putString("phoneNumber", phoneNumber);
        b.putString("areaCode", areaCode);
        b.putBoolean("KEY_INSPECT_FLAG", true);
        b.putBoolean("from_second_inspect", secondInspect);
        b.putInt("page_action_vcode", getPageAction());
        b.putString("securityphone", hiddenPhoneNum);
        // Turns off one-key login before uplink SMS verification.
        LoginSession.getInstance().setOneKeyLogin(false);
        activity.replaceUIPage(UiId.VERIFY_UP_SMS.ordinal(), b);
    }


    /**
     * Opened only from phoneVerifyCallback.onSuccess, after the inspection SMS has been sent.
     */
    private void openVerifySmsCode() {
        Bundle b = new Bundle();
        b.putString("phoneNumber", phoneNumber);
        b.putString("areaCode", areaCode);
        b.putBoolean("KEY_INSPECT_FLAG", true);
        b.putBoolean("from_second_inspect", secondInspect);
        b.putInt("page_action_vcode", getPageAction());
        b.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        activity.replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), b);
    }

    /**
     * Actions 6, 11 and 12 first prefetch the masked phone through verifyHandler so checkEnv can
     * send it; the other actions check at once with whatever hiddenPhoneNum holds.
     */
    private void startInspectFlow() {
        showLoadingAnimation();
        if (pageAction != 6
                && pageAction != 11
                && pageAction != 12) {
            verifyAfterDelay();
        } else {
            verifyWithHandler();
        }
    }

    /**
     * Resets the gate counter so a new pass again needs two reports. When offline, nothing is
     * requested and the no-network view waits for a tap.
     */
    private void checkNetworkAndInspect() {
        callCounter.set(0);
        if (!StringUtils2.isNetworkAvailable(activity)) {
            showNoNetworkView();
        } else {
            startInspectFlow();
        }
    }

    /**
     * Passing true shows the loading bar, as this is a user tap on the email entrance.
     */
    private void retryEmailInspect() {
        verifyTokens(true);
    }

    private void retryPhoneInspect() {
        startPhoneInspect(true);
    }

    /**
     * Runs after a slide verification with request code 100 succeeds. Action 6 asks for SMS in biz
     * inspection only on the first pass, since the second pass has already verified.
     */
    private void handleAfterSlide() {
        switch (pageAction) {
            case 8:
            case 11:
                replaceWithModifyPwdApply();
                break;
            case 2:
                openBindPhone();
                break;
            case 6:
                startBizInspect(!secondInspect);
                break;
            case 7:
            case 12:
                openChangePhone(pageAction);
                break;
        }
    }

    /**
     * The button goes on to the target page without further verification.
     */
    private void showLevel1Layout() {
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectImage.setImageResource(R.drawable.psdk_icon_inspect_level1);
        setLevel1Texts();
        inspectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("modpsd_noverify_button", "modpsd_noverify");
                continueToTargetPage();
            }
        });
    }

    /**
     * Counts reports from the timer and from the check or verify-center callbacks. Example: the
     * timer fires at 3 s and makes the count 1, so it returns false; the check finishes at 4 s and
     * makes it 2, so it returns true. Later calls also return true.
     */
    private boolean shouldProceed() {
        if (!gateEnabled) {
            return true;
        }
        return callCounter.incrementAndGet() >= 2;
    }

    /**
     * Used when there is no usable check result or no slide token; it skips the safety screens and
     * opens the page the action asks for. Action 8 opens the modify-password entrance, while 11
     * replaces this page with the apply page.
     */
    private void fallbackToDefaultPage() {
        switch (pageAction) {
            case 8:
                openModifyPwdEntrance();
                break;
            case 11:
                openModifyPwdApplyPage();
                break;
            case 2:
                openBindPhone();
                break;
            case 6:
                startBizInspect(false);
                break;
            case 7:
            case 12:
                openChangePhone(pageAction);
                break;
        }
    }

    /**
     * The loading bar is dismissed before each page switch except for action 6, where
     * startBizInspect takes over the flow and its own UI.
     */
    private void continueToTargetPage() {
        switch (pageAction) {
            case 8:
            case 11:
                activity.dismissLoadingBar();
                replaceWithModifyPwdApply();
                break;
            case 2:
                activity.dismissLoadingBar();
                openBindPhone();
                break;
            case 6:
                startBizInspect(true);
                break;
            case 7:
            case 12:
                activity.dismissLoadingBar();
                openChangePhone(pageAction);
                break;
        }
    }

    /**
     * Auth type 10: one-key verification of the prefetched masked phone. The number is always
     * shown with a "+86 " prefix, and the protocol text is filled in by verifyHandler.
     */
    private void showSmsVerifyLayout() {
        if (inspectImage == null) {
            bindViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        protocolText.setVisibility(View.VISIBLE);
        securePhoneText.setVisibility(View.VISIBLE);
        showLevel2Layout();

        securePhoneText.setText("+86 " + hiddenPhoneNum);

        verifyHandler.initProtocolView(activity, protocolText);

        inspectButton.setText(R.string.psdk_one_key_verify_phone);
        inspectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("modpsd_smsverify_button", "modpsd_noverify");
                verifySmsThenContinue();
            }
        });
    }

    /**
     * Auth type 3 on the first pass: with a slide token the slide page opens with request code
     * 100, which leads to handleAfterSlide; with no token it falls back at once to the default
     * page.
     */
    private void tryOpenSlideVerify() {
        String token = RegisterManager.getInstance().getSlideToken();
        if (!TextUtils.isEmpty(token)) {
            int type = ResultCodeMapper.mapResultCode(pageAction);
            startSlideInspection(activity, type, 100, this, token);
        } else {
            fallbackToDefaultPage();
            Logger.log("PhoneSafetyInspectionUI", "no slide token ,so jumpTo default page");
        }
    }

    /**
     * Every listed action shows the block; only actions 8 and 11 also send the block show event.
     */
    private void showBlockLayoutForLevel() {
        switch (pageAction) {
            case 8:
            case 11:
                showLevel3Block();
                PingbackSender.sendShow("modpsd_hiskblock");
                break;
            case 2:
            case 6:
            case 7:
            case 12:
                showLevel3Block();
                break;
        }
    }

    /**
     * The loading bar stays up on success because continueToTargetPage dismisses it, or, for
     * action 6, hands off to biz inspection. On failure the dialog's dismissal restarts the
     * inspection.
     */
    private void verifySmsThenContinue() {
        activity.showLoginLoadingBar(null);
        int action = ResultCodeMapper.mapResultCode(getPageAction());
        verifyHandler.requestOneKeyToken(activity, action, new VerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showFailureDialog(msg);
            }

            @Override
            public void onSuccess(String token) {
                // For action 12 a successful one-key check means the verified number is the
                // account's phone; openChangePhone passes this flag on.
                if (pageAction == 12) {
                    bindPhoneEqualsMobile = true;
                }
                continueToTargetPage();
            }
        });
    }

    /**
     * A result other than "A00000", or no result, skips the safety screens and opens the default
     * page. Levels outside 1 to 3 are only logged and leave the screen as it was.
     */
    private void handleCheckResult() {
        if (checkEnvResult != null && "A00000".equals(checkEnvResult.getCode())) {
            bindViews();
            int level = checkEnvResult.getLevel();
            switch (level) {
                case 1:
                    showLevel1Layout();
                    break;
                case 2:
                    showEntranceForAuth(checkEnvResult.getAuthType());
                    break;
                case 3:
                    showBlockLayoutForLevel();
                    break;
                default:
                    Logger.log("PhoneSafetyInspectionUI", checkEnvResult.toString());
                    break;
            }
        } else {
            fallbackToDefaultPage();
        }
    }

    /**
     * Second pass at level 1 uses uiAction, not pageAction, to pick the page; 204 always opens
     * change-phone with action 7.
     */
    private void dispatchUiAction() {
        switch (uiAction) {
            case 200:
            case 201:
                replaceWithModifyPwdApply();
                break;
            case 202:
                startBizInspect(false);
                break;
            case 203:
                openBindPhone();
                break;
            case 204:
                openChangePhone(7);
                break;
        }
    }

    /**
     * Tokens and the stored result are cleared first so the values used later are the ones from
     * this check. When the result has a token, the gate report is left to initVerifyCenter's
     * callbacks; otherwise this callback reports directly.
     */
    private void requestCheckEnv() {
        // reset token
        RegisterManager.getInstance().setEnvToken(null);
        RegisterManager.getInstance().setVerifyToken(null);
        RegisterManager.getInstance().setSlideResultToken(null);
        RegisterManager.getInstance().setExtraToken(null);
        LoginSession.getInstance().setCheckEnvResult((CheckEnvResult) null);

        int action = ResultCodeMapper.mapResultCode(pageAction);
        PassportApi.checkEnv(hiddenPhoneNum, phoneNumber, areaCode, action,
                new ICallback<CheckEnvResult>() {
                    @Override
                    public void onFailed(Object error) {
                        // A String error is shown as is; anything else shows the generic inspect
                        // error. Closing the dialog leaves the page.
                        String errMsg = error instanceof String ? (String) error : activity.getString(R.string.psdk_security_inspect_error);
                        cancelRotateAnimation();
                        AuthDialogs.showSignInFailedLogged(activity, errMsg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activity.sendBackKey();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(CheckEnvResult data) {
                        if ("A00000".equals(data.getCode())) {
                            checkEnvResult = data;
                            if (!StringUtils2.isEmpty(data.getToken())) {
                                RegisterManager.getInstance().setEnvToken(data.getToken());
                                initVerifyCenter(data);
                            } else if (shouldProceed()) {
                                proceedWithResult();
                            }
                        } else {
                            // An auth-error code logs the user out before the same failure dialog
                            // is shown.
                            if (AuthChecker.isAuthErrorCode(data.getCode())) {
                                PassportSdkFacade.logoutWithFlag(true, 1);
                                onFailed(data.getMsg());
                            } else {
                                onFailed(data.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Stops the spinner first; only the listed actions go on to pick a layout, and any other
     * action leaves an empty screen.
     */
    private void proceedWithResult() {
        cancelRotateAnimation();
        switch (pageAction) {
            case 2:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
                handleCheckResult();
                break;
        }
    }

    /**
     * Sends one back-press event matching the level shown; before any check has succeeded, nothing
     * is sent.
     */
    private void sendBackAnalytics() {
        if (checkEnvResult == null) {
            return;
        }
        int level = checkEnvResult.getLevel();
        switch (level) {
            case 1:
                PingbackSender.sendClick("modpsd_noverify_back", "modpsd_noverify");
                break;
            case 2:
                PingbackSender.sendClick("modpsd_smsverify_back", "modpsd_noverify");
                break;
            case 3:
                PingbackSender.sendClick("modpsd_hiskblock_back", "modpsd_noverify");
                break;
        }
    }

    private void clearHiddenPhone() {
        hiddenPhoneNum = "";
    }

    /**
     * Listeners are removed before cancel so no late update rotates the image; nulling the field
     * lets showLoadingAnimation build a new animator.
     */
    private void cancelRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Shows the limit message saved in the passport shared preferences, or a built-in default
     * message when none is saved.
     */
    private void showChangeLimitText() {
        if (changeLimitText == null)
            return;
        changeLimitText.setVisibility(View.VISIBLE);
        String limitInfo = SharedPrefs.getString("change_phone_number_limit_info", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        if (StringUtils2.isEmpty(limitInfo)) {
            limitInfo = "每30天允许更换手机号1次";
        }
        changeLimitText.setText(limitInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_safety_inspection;
    }

    public int getPageAction() {
        return pageAction;
    }

    /**
     * Only successful results with data are handled. The returned slide token is saved first for
     * all three codes: 100 follows auth type 3, 101 auth type 2 and 102 auth type 9. On the first
     * pass, 101 and 102 show the loading bar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            saveTokenFromIntent(data);
            if (requestCode == 100) {
                handleAfterSlide();
            } else if (requestCode == 101) {
                startPhoneInspect(!secondInspect);
            } else if (requestCode == 102) {
                verifyTokens(!secondInspect);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats without end, so it must be stopped when the view goes away or it
        // would keep rotating a detached image.
        cancelRotateAnimation();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            readTransformData();
            switch (uiAction) {
                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                    showLoadingAnimation();
                    dispatchCheckResult();
                    break;
                case 2051:
                    checkNetworkAndInspect();
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", pageAction);
        outState.putInt("UI_ACTION", uiAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("email", email);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the root view; bindViews and the other lookups search within it.
        contentView = view;
        if (savedInstanceState == null) {
            readTransformData();
        } else {
            pageAction = savedInstanceState.getInt("page_action_vcode");
            uiAction = savedInstanceState.getInt("UI_ACTION");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }

        inspectingLayout = (RelativeLayout) contentView.findViewById(R.id.rl_inspecting);
        noNetworkLayout = (RelativeLayout) contentView.findViewById(R.id.rl_no_network);
        inspectLayout = (RelativeLayout) contentView.findViewById(R.id.rl_inspect);
        inspectingImage = (ImageView) contentView.findViewById(R.id.iv_inspecting_outer);

        // 0 is the field default, left when no non-negative action arrived, so there is nothing to
        // inspect and the page closes.
        if (pageAction == 0) {
            activity.sendBackKey();
            return;
        } else if (pageAction == -300) {
            showLevel3Block();
            return;
        }

        verifyHandler = new PhoneVerifyHandler();
        verifyHandler.init();
        checkNetworkAndInspect();
    }


    // 获取一键登录的提示语，进入绑定手机后提示
    private String getBindPhoneHint(int pageAction) {
        // Only action 2 has a fallback message for a failed one-key check; every other action
        // gives null.
        if (pageAction == 2) {
            return activity.getString(R.string.psdk_mobile_verify_failed_and_enter_bind_phone);
        } else {
            return null;
        }
    }

    private void openChangePhone(int pageAction) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageAction);
        // True only after a successful one-key check under action 12.
        bundle.putBoolean("is_bind_phoneNum_equals_mobile_num", bindPhoneEqualsMobile);
        activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * needSmsVerify tells biz inspection whether to verify by SMS. When it calls back, the stored
     * result goes through the second dispatch, so level and auth type are read again.
     */
    private void startBizInspect(boolean needSmsVerify) {
        InspectBizUtils.setMainDevice(activity, hiddenPhoneNum, getPageAction(),
                phoneNumber, areaCode, email, needSmsVerify, getRpage(), new PsdkSecurityCommonHanlder.VerifyResultCallback() {
                    @Override
                    public void onComplete() {
                        dispatchCheckResult();
                    }
                });
    }

    /**
     * Phone entrance for auth types 1, 2 and 4. The button is set and wired only when both phone
     * and area code are present; otherwise it keeps its earlier text and listener.
     */
    private void showSmsEntrance(final int authType) {
        if (inspectImage == null) {
            bindViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
        securePhoneText.setVisibility(View.GONE);
        showLevel2Layout();

        // 设置手机号信息
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(areaCode)) {
            String maskPhoneNumber = PBUIHelper.getFormatNumber(areaCode, phoneNumber);
            // getFormatNumber may finish after the fragment has been detached, and
            // activity.getString would then fail.
            if (!isAdded())
                return;
            inspectButton.setText(String.format(activity.getString(R.string.psdk_modify_pwd_entrance_phone_full), maskPhoneNumber));
            inspectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackSender.sendClick("modpsd_smsverify_button", "modpsd_noverify");
                    onSmsAuthSelected(authType);
                }
            });
        }
    }

    /**
     * First-pass handling of a tap. Type 1 sends the inspection SMS with a loading bar. Type 2
     * first needs a slide check with code 101 if a slide token exists, and type 4 opens uplink
     * SMS.
     */
    private void onSmsAuthSelected(int authType) {
        switch (authType) {
            case 1:
                retryPhoneInspect();
                break;
            case 2:
                String token = RegisterManager.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    int type = ResultCodeMapper.mapResultCode(pageAction);
                    startSlideInspection(activity, type, 101, this, token);
                } else {
                    retryPhoneInspect();
                }
                break;
            case 4:
                openVerifyUpSms();
                break;
        }
    }

    /**
     * Second-pass mapping, run without showing an entrance. Types 1, 6 and 7 send the inspection
     * SMS; 2, 3 and 9 open the slide page with codes 101, 100 and 102 when a slide token exists,
     * and otherwise send the SMS. Types 4, 5 and 8 open uplink SMS, send the email code and block;
     * 10 does nothing.
     */
    private void dispatchAuthType(int authType) {
        switch (authType) {
            case 1:
                startPhoneInspect(false);
                break;
            case 2: {
                String token = RegisterManager.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    int type = ResultCodeMapper.mapResultCode(pageAction);
                    startSlideInspection(activity, type, 101, this, token);
                } else {
                    startPhoneInspect(false);
                }
                break;
            }
            case 3: {
                String token = RegisterManager.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    int type = ResultCodeMapper.mapResultCode(pageAction);
                    startSlideInspection(activity, type, 100, this, token);
                } else {
                    startPhoneInspect(false);
                }
                break;
            }
            case 4:
                openVerifyUpSms();
                break;
            case 5:
                verifyTokens(false);
                break;
            case 6:
                startPhoneInspect(false);
                break;
            case 7:
                startPhoneInspect(false);
                break;
            case 8:
                showLevel3Block();
                break;
            case 9: {
                String token = RegisterManager.getInstance().getSlideToken();
                if (!TextUtils.isEmpty(token)) {
                    int type = ResultCodeMapper.mapResultCode(pageAction);
                    startSlideInspection(activity, type, 102, this, token);
                } else {
                    startPhoneInspect(false);
                }
                break;
            }
            case 10:
                break;
            default:
                Logger.log("PhoneSafetyInspectionUI", "authType is Not in");
                break;
        }
    }

    /**
     * Email entrance for auth types 5 and 9, shown only when an email is known; type 9 needs a
     * slide check with code 102 first if a slide token exists.
     */
    private void showEmailEntrance(final int authType) {
        if (inspectImage == null) {
            bindViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        securePhoneText.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
        showLevel2Layout();
        if (!TextUtils.isEmpty(email)) {
            String maskEmail = EmailMasker.maskEmail(email);
            inspectButton.setVisibility(View.VISIBLE);
            inspectButton.setText(String.format(activity.getString(R.string.psdk_modify_pwd_entrance_email_full), maskEmail));
            inspectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackSender.sendClick("modpsd_emailverify_button", "modpsd_noverify");
                    if (authType == 5) {
                        retryEmailInspect();
                    } else if (authType == 9) {
                        String token = RegisterManager.getInstance().getSlideToken();
                        if (!TextUtils.isEmpty(token)) {
                            int type = ResultCodeMapper.mapResultCode(pageAction);
                            startSlideInspection(activity, type, 102, PhoneSafetyInspectionUI.this, token);
                        } else {
                            retryEmailInspect();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the email code using the verify token from initVerifyCenter and the env token from the
     * check; verifyCallback opens the email-code page on success.
     */
    private void verifyTokens(boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendEmailCode(RegisterManager.getInstance().getVerifyToken(), RegisterManager.getInstance().getEnvToken(), verifyCallback);
    }

    /**
     * Every callback returns early once the fragment is detached, as the activity and resources
     * must not be used then.
     */
    private LoginCallback verifyCallback = new LoginCallback() {
        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            // Qos统计
            PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code});
            ConfirmDialog.showInfoDialog(activity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_timeout", getRpage());
            ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            openVerifyEmailCode();
        }
    };

    /**
     * 发送短信验证码的回调
     */
    private final ActionCallback phoneVerifyCallback = new ActionCallback() {
        @Override
        public void onResult(String code, String msg) {
            // Sent when the SMS request ends with a limit code: the base page's limit dialog gets
            // the current pass, contact data and action so it can offer other ways.
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_P00174", getRpage());
            showSmsLimitDialogWithOptions(true, secondInspect, false, hiddenPhoneNum,
                    phoneNumber, areaCode, getPageAction(), msg);
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            // Qos统计
            PassportPingbackUtils.sendPsprtStat(getRpage(), new String[]{code});
            // For B00003 with a non-empty message, a hint to go back and retry is added to the end
            // of the message.
            if ("B00003".equals(code) && !StringUtils2.isEmpty(msg)) {
                msg += ",请返回重试";
            }
            ConfirmDialog.showInfoDialog(activity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_timeout", getRpage());
            ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            ToastHelper.showToastRes(activity, R.string.psdk_phone_email_register_vcodesuccess);
            PBUIHelper.hideSoftkeyboard(activity);
            openVerifySmsCode();
        }
    };


    /**
     * Runs only when the check returned an env token and makes the second gate report. Level 2
     * with auth type 3 stores the primary token, and every other case stores the second token. A
     * failed init still reports, so the layout shows without a verify token.
     */
    private void initVerifyCenter(final CheckEnvResult data) {
        PassportApi.initVerifyCenter(phoneNumber, areaCode, new ICallback<VerifyCenterInitResult>() {
            @Override
            public void onFailed(Object error) {
                if (shouldProceed()) {
                    proceedWithResult();
                }
            }

            @Override
            public void onSuccess(VerifyCenterInitResult data2) {
                if ("A00000".equals(data2.getCode())) {
                    if (data.getLevel() == 2
                            && data.getAuthType() == 3) {
                        RegisterManager.getInstance().setVerifyToken(data2.getToken());
                    } else {
                        RegisterManager.getInstance().setVerifyToken(data2.getSecondToken());
                    }
                    if (shouldProceed()) {
                        proceedWithResult();
                    }
                } else {
                    // Goes through this callback's own onFailed, which makes the gate report.
                    onFailed(data2.getMsg());
                }
            }
        });
    }

    /**
     * First-pass mapping from auth type to screen. Types 6 and 7 reach the default branch and only
     * log, leaving the screen unchanged.
     */
    private void showEntranceForAuth(int authType) {
        switch (authType) {
            case 1:
            case 2:
            case 4:
                showSmsEntrance(authType);
                break;
            case 3:
                tryOpenSlideVerify();
                break;
            case 5:
            case 9:
                showEmailEntrance(authType);
                break;
            case 8:
                showLevel3Block();
                break;
            case 10:
                showSmsVerifyLayout();
                break;
            default:
                Logger.log("PhoneSafetyInspectionUI", "not in switch case : " + authType);
                break;
        }
    }

    /**
     * Resends the inspection SMS with the verify and env tokens; phoneVerifyCallback handles every
     * outcome.
     */
    private void startPhoneInspect(boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.resendInspectSms(phoneNumber, RegisterManager.getInstance().getVerifyToken(),
                RegisterManager.getInstance().getEnvToken(), areaCode, phoneVerifyCallback);
    }

    /**
     * Opens this page with action -300, which onViewCreated maps to the block layout.
     */
    public static void openInspectPage(PUIPageActivity pageActivity) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", -300);
        pageActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * An empty message is swapped for the action's hint before the dialog is shown; dismissing the
     * dialog reruns the check.
     */
    private void showFailureDialog(String errMsg) {
        if (StringUtils2.isEmpty(errMsg)) {
            errMsg = getBindPhoneHint(pageAction);
        }

        AuthDialogs.showSignInFailedLogged(activity, errMsg,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        restartInspection();
                    }
                });
    }

    /**
     * This fragment is passed so the slide result comes back to onActivityResult with the given
     * request code; the phone number is always taken from the field.
     */
    private void startSlideInspection(PUIPageActivity activity, int type, int requestCode, Fragment fragment, String token) {
        PBUIHelper.toSlideInspection(activity, fragment, requestCode, token, type, phoneNumber);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The back event is sent before the base class handles the key, while checkEnvResult still
        // holds the level that was shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBackAnalytics();
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * Stored even when the extra is missing.
     */
    private void saveTokenFromIntent(Intent data) {
        String token = data.getStringExtra("token");
        RegisterManager.getInstance().setSlideResultToken(token);
    }

    @Override
    protected String getRpage() {
        return "";
    }

    @Override
    protected String computeRpage() {
        return null;
    }
}

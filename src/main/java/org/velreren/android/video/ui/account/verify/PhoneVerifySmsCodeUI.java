/*
 * Runs the page where the user types an SMS code sent to a phone number, then sends that code to
 * one of many account actions chosen by page_action_vcode: SMS login or registration, device
 * verification, binding or changing a phone, primary-device and device-list changes, password
 * change, finger login and logout. onViewCreated loads the phone, area code and flags from the
 * activity's transform bundle on a fresh start or from saved state on recreation, then builds the
 * views and starts the handler with message 1. onSmsCodeFill joins the typed digits into authCode,
 * and handleSmsCodeFill picks the request. When verifySmsCode succeeds, handlePageAction makes a
 * second routing choice on the same action code. Most failure paths dismiss the loading bar, post
 * message 2 to the handler and reset the input through onVcodeError or onVcodeErrorToast. Resends
 * go through getVerifyCodeRetry, which may need an image code from VcodeEnterDialog or a slide
 * check whose token comes back through onActivityResult.
 */
package org.velreren.android.video.ui.account.verify;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.InspectManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.login.LoginPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.api.ChangePhoneCallback;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.interflow.InterflowHelper;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.mdevice.DeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pui.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.dialog.VcodeEnterDialog;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import com.iqiyi.pui.lite.ISmsCodeUI;
import org.velreren.android.video.ui.account.lite.SmsCodeViewHolder;
import org.velreren.android.video.ui.account.login.AbsMultiAccountUI;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import com.iqiyi.pbui.helper.KeyboardUtils;

/**
 * The three interfaces bring in the image-code callback onVcodeGet, the input callbacks from
 * SmsCodeViewHolder such as onSmsCodeFill, onClickRetry and onPasteSms, and the countDown and
 * reCount overrides that update the resend button. All request callbacks in this class run against
 * the shared fields below, so they read whatever phoneNumber, areaCode and authCode hold when the
 * response arrives.
 */
public class PhoneVerifySmsCodeUI extends AbsMultiAccountUI implements VcodeEnterDialog.IVcodeGetter, ISmsCodeUI, ReceiveSmsHandler.IUI {
    /**
     * Serves both as getPageTag's result and as the fragment tag under which VcodeEnterDialog is
     * shown. The log tag in onKeyDown reuses the same text.
     */
    public static final String PAGE_TAG = "PhoneVerifyCodeUI";

    /**
     * Passed to toSlideVerification when changePhone asks for a slide check; onActivityResult
     * matches it and then calls checkCaptcha with the returned token.
     */
    public static final int REQUEST_CODE_REPLACE_PHONE_NUM = 1;
    /**
     * Passed to toSlideVerification when a code request asks for a slide check; onActivityResult
     * matches it and then resends the code with the returned token.
     */
    public static final int REQUEST_CODE_TO_SLIDE_VERIFICTION = 2;

    /**
     * Kept so that onDestroyView can detach the same listener that findViews attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private SmsCodeViewHolder smsView;
    /**
     * Starts as "" but can become null when it is restored from a saved state that lacks the key,
     * because Bundle.getString without a default returns null.
     */
    private String areaCode = "";
    private String areaName = "";
    private TextView tv_problems;
    /**
     * Becomes true only after the user picks the leave option in the back dialog. From then on
     * onKeyDown returns false, so the next back key goes through.
     */
    private boolean isBackTipShowed;
    /**
     * Built once, on first use. Its item list is fixed by the page_action_vcode value at that
     * moment.
     */
    private ProblemsDialog problemsDialog;
    /**
     * Selects the flow on this page. When the incoming bundle has no such key, getInt gives 0.
     * With 0, handleSmsCodeFill takes its default branch to verifySmsCode, and on success
     * handlePageAction's default branch binds the phone with isDevice false.
     */
    private int page_action_vcode;
    private boolean isBaseLine = false;
    private boolean isMdeviceChangePhone;
    /**
     * Set from "from_second_inspect". In the inspect branch of handlePageAction it chooses between
     * the InspectBizUtils call and opening the change or bind page.
     */
    private boolean isFromSeconInspect;

    private boolean isInspectFlow;
    private String phoneNumber;

    /**
     * Built with this page as its UI. Message 1 is sent each time a code request starts, and
     * message 2 after most failed requests and after a successful verifySmsCode or
     * verifyDeviceAndLogin.
     */
    private ReceiveSmsHandler handler = new ReceiveSmsHandler(this);
    /**
     * Stays null until the first onNeedVcode. After that, getVerifyCodeRetry shows this dialog
     * again instead of sending a request.
     */
    private VcodeEnterDialog vcodeEnterDialog;
    /**
     * Rebuilt from the input boxes on each onSmsCodeFill and sent with every verify, login, bind
     * or device request on this page.
     */
    private String authCode; //短信验证码

    @Override
    public void onDestroyView() {
        // Detaching the keyboard listener and removing pending message 1 stop later layout and
        // handler callbacks from reaching views that no longer exist.
        super.onDestroyView();
        KeyboardUtils.detach(mActivity, layoutListener);
        handler.removeMessages(1);
    }

    @Override
    public void countDown(int remainSeconds) {
        // Shows the seconds left on the resend button and disables it, so a new code cannot be
        // requested during the countdown.
        smsView.tv_verify_code.setText(mActivity.getString(R.string.psdk_bind_phone_number_remain_counter, remainSeconds));
        smsView.tv_verify_code.setEnabled(false);
    }

    @Override
    public void reCount() {
        // Puts back the "get code" text and enables the button again, so onClickRetry can be
        // reached.
        smsView.tv_verify_code.setText(R.string.psdk_bind_phone_number_get_verify_code);
        smsView.tv_verify_code.setEnabled(true);
    }

    private void findViews() {
        // SmsCodeViewHolder reads its views from includeView, so onViewCreated must assign
        // includeView before it calls this method.
        smsView = new SmsCodeViewHolder(includeView, this);
        tv_problems = (TextView) includeView.findViewById(R.id.tv_problems);
        tv_problems.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When neither package check matches, the user gets one confirm tip with a dismiss
                // listener that does nothing. Otherwise the problems dialog opens.
                if (!InterflowHelper.isQiyiPackage(mActivity) && !ScreenCapture.isPpsPackage(mActivity)) {
                    ConfirmDialog.show(mActivity, getString(R.string.psdk_phone_my_account_no_sms_tip), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
                } else {
                    showProblemsDialog();
                }
            }
        });

        //键盘弹出时，将问题入口移到键盘上方
        layoutListener = KeyboardUtils.attach(mActivity, new KeyboardUtils.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // New params are built on each call, so when the keyboard hides, the bottom margin
                // goes back to zero and the entry returns to the bottom of the layout.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (isShowing) {
                    int keyboardHeight = KeyboardUtils.getKeyboardHeight(mActivity);
                    // The margin is the keyboard height minus 20. For example, a 600-pixel
                    // keyboard gives a 580-pixel bottom margin.
                    lp.bottomMargin = keyboardHeight - 20;
                }
                tv_problems.setLayoutParams(lp);
            }

            @Override
            public void onKeyboardHeightChanged(int height) {
            }
        });
    }

    /**
     * 显示问题列表弹窗
     */
    private void showProblemsDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(mActivity);
            // Actions 1 and 2 use the verify3 item list and all other actions use verify2. The
            // switch below maps item positions to handlers according to the same split.
            if (page_action_vcode == 2 || page_action_vcode == 1) {
                problemsDialog.setItems(mActivity.getResources().getStringArray(R.array.psdk_account_problems_verify3));
            } else {
                problemsDialog.setItems(mActivity.getResources().getStringArray(R.array.psdk_account_problems_verify2));
            }
            problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemsDialog.dismiss();
                    // For actions 1 and 2, position 0 means no SMS received and position 1 means
                    // more problems. For other actions, position 0 opens the change-phone appeal,
                    // 1 means no SMS received and 2 means more problems.
                    switch (position) {
                        case 0:
                            if (page_action_vcode == 2 || page_action_vcode == 1) {
                                onNotGetSmsCode();
                            } else {
                                onNotGetSmsCodeWhenChangePhoneNum();
                            }
                            break;
                        case 1:
                            if (page_action_vcode == 2 || page_action_vcode == 1) {
                                onMoreProblem();
                            } else {
                                onNotGetSmsCode();
                            }
                            break;
                        // This case is reached only when the chosen string array has at least
                        // three items.
                        case 2:
                            onMoreProblem();
                            break;
                    }
                }
            });
        }
        problemsDialog.show();
        // A help pingback is sent on each display, including when the dialog is reused.
        PassportPingback.click("psprt_help", getRpage());
    }

    /**
     * 更换手机号时未收到短信验证码
     */
    private void onNotGetSmsCodeWhenChangePhoneNum() {
        PassportPingback.click("psprt_appeal", getRpage());
        // The appeal page opens when PassportHelper reports the appeal system as open; otherwise
        // the client's help page opens.
        if (PassportHelper.isOpenAppealSys()) {
            PassportHelper.jump2Appeal();
        } else {
            PassportManager.getClientHelper().openHelpPage(mActivity);
        }
    }

    /**
     * 未收到短信验证码
     */
    private void onNotGetSmsCode() {
        PassportPingback.click("psprt_smsdelay", getRpage());

        // The guard is needed because getString and the dialogs below need the fragment to be
        // attached.
        if (isAdded()) {
            // For actions 2 to 5 a confirm dialog offers a cancel button. For other actions only a
            // toast appears: action 1 gets the registration tip text and the rest get the limit
            // tip text.
            if(canVerifyUpSMS()){
                ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_reg_tips),
                        getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.click("sxdx_ydwt_qx", "sxdx_ydwt");
                            }
                        });
            }else {
                if (page_action_vcode == 1) {
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_sms_over_reg_tips);
                } else {
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_sms_over_limit_tips);
                }
            }
        }
    }


    /**
     * 更多问题多窗口部分的点击事件
     */
    private void onMoreProblem() {
        PassportPingback.click("psprt_help", getRpage());
        PassportManager.getClientHelper().openHelpPage(mActivity);
    }

    /**
     * 输入验证码失败,显示提示对话框
     */
    public void onVcodeError(String msg, final String errorCode) {
        // The reset here waits until the user taps OK in the dialog. onVcodeErrorToast does the
        // same reset at once.
        smsView.mPasteCode = null;
        // Each underline is enabled and selected so that the boxes show the error look until
        // clearRunnable runs.
        for (View vLine : smsView.vcode_lines) {
            vLine.setEnabled(true);
            vLine.setSelected(true);
        }
        ConfirmDialog.show(mActivity, msg, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorCode != null) {
                    PassportPingback.sendErrorClick(getRpage(), errorCode, "1/1");
                }
                // Moves input back to the first box, focuses it and empties every box.
                // isErrorPending is set, then clearRunnable is queued for 650 ms later on the
                // holder's handler.
                smsView.currentInput = 0;
                smsView.getFocus().requestFocus();
                for (TextView textView : smsView.editTexts) {
                    textView.setText(null);
                }
                smsView.isErrorPending = true;
                smsView.clearHandler.postDelayed(smsView.clearRunnable, 650);
            }
        });
    }

    /**
     * 输入验证码失败，Toast提示
     */
    public void onVcodeErrorToast(String msg, final String errorCode) {
        // Same reset as onVcodeError, but the message is a toast and the pingback and clearing
        // happen at once, without waiting for a tap.
        smsView.mPasteCode = null;
        for (View vLine : smsView.vcode_lines) {
            vLine.setEnabled(true);
            vLine.setSelected(true);
        }
        PassportManager.getToastHelper().showToastMessage(mActivity, msg);
        if (errorCode != null) {
            PassportPingback.sendErrorClick(getRpage(), errorCode, "1/1");
        }
        smsView.currentInput = 0;
        smsView.getFocus().requestFocus();
        for (TextView textView : smsView.editTexts) {
            textView.setText(null);
        }
        smsView.isErrorPending = true;
        smsView.clearHandler.postDelayed(smsView.clearRunnable, 650);
    }


    @Override
    public void showKeyboard(View focusView) {
        PassportHelper.showSoftKeyboard(focusView, mActivity);
    }

    @Override
    public void onSmsCodeFill() {
        // Dropping the pasted code here means a later paste starts from nothing rather than
        // reusing this one.
        smsView.mPasteCode = null;
        PassportPingback.click("iv_sent", getRpage());

        // The loading bar is shown before routing. Each branch's callbacks are then responsible
        // for dismissing it.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        authCode = "";
        // Joins the boxes in order. For example, boxes holding 1, 2, 3, 4, 5, 6 give "123456", and
        // an empty box adds nothing to the string.
        for (EditText et : smsView.editTexts) {
            authCode += et.getText().toString();
        }

        handleSmsCodeFill(page_action_vcode);
    }

    @Override
    public void onClickRetry() {
        PassportPingback.click("iv_resent", getRpage());
        // Retry goes through getVerifyCodeRetry, which either shows the image-code dialog again or
        // requests a new code.
        getVerifyCodeRetry();
    }

    private void handleSmsCodeFill(int pageActionVcode) {

        // Routing table: 1, 4 and 5 log in or register by SMS; 3 verifies the device and logs in;
        // 6 and 7 verify the code in the inspect flow, and otherwise set the primary device (6) or
        // change the phone (7); 9 chooses by the cached device operation; 13 and 14 are finger
        // flows; any other value verifies the code and then goes on to handlePageAction.
        switch (pageActionVcode) {
            case 1:
            case 4:
            case 5:
                loginOrRegisterBySms();
                break;
            case 3:
                verifyDeviceAndLogin();
                break;
            case 6:
            case 7:
                if (isInspectFlow) {
                    verifySmsCode();
                } else {
                    if (pageActionVcode == 6) {
                        setPrimaryDevice();
                    } else {
                        changePhone();
                    }
                }
                break;
            case 9:
                // Operation 1 sets the primary device and goes to the account-protect page, 5 does
                // the same but goes to the trust-device page, 2 takes the selected device offline,
                // 3 deletes it and 4 verifies a login. Any other value, for example 0, verifies
                // the code, which leads to handleVerifyPhone through handlePageAction.
                int operate = MdeviceCache.getInstance().getOperation();
                if (operate == 1) {
                    setPrimaryDeviceFromDM(false);
                } else if (operate == 5) {
                    setPrimaryDeviceFromDM(true);
                } else if (operate == 2) {
                    offlineDevice();
                } else if (operate == 3) {
                    deleteDevice();
                } else if (operate == 4) {
                    verifyLogin();
                } else {
                    verifySmsCode();
                }
                break;
            case 13:
                FingerLoginHelper.guideSetLoginFinger(mActivity, authCode);
                break;
            case 14:
                // The finger token is read from the session at the moment the code is filled in,
                // not when the page opens.
                String token = PassportSession.getInstance().getFingerToken();
                FingerLoginHelper.confirmLoginByFinger(mActivity, token, authCode);
                break;
            default:
                verifySmsCode();
                break;
        }
    }

    private void initViews(Bundle savedInstanceState) {
        // onViewCreated has already restored phoneNumber from saved state. This check only reads
        // it again when the restored value is still empty.
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        smsView.tv_sms_phone.setText(getFormatPhone());

        // Message 1 is sent when the page opens, the same message sent before each code request.
        handler.sendEmptyMessage(1);
        smsView.mPasteCode = null;
    }

    private String getFormatPhone() {
        return FormatStringUtils.getFormatNumber(areaCode, phoneNumber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putBoolean("isBaseLine", isBaseLine);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putInt("page_action_vcode", page_action_vcode);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
        outState.putBoolean("from_second_inspect", isFromSeconInspect);
    }


    private void openLogoutPage(int pageActionVcode) {
        // The logout page gets from_second_inspect set to true and the action code, so it can tell
        // which of actions 15 to 17 led there.
        Bundle deletebundle = new Bundle();
        deletebundle.putBoolean("from_second_inspect", true);
        deletebundle.putInt("from_second_inspect_action", pageActionVcode);
        mActivity.replaceUIPage(UiId.ACCOUNT_LOGOUT_PAGE.ordinal(), true, deletebundle);
    }

    private void handleVerifyPhone() {
        // Chooses the next step from the two status fields. Verify 0 with account 1 binds the
        // phone; 0 with 0 verifies the phone; 1 with 0 opens a choice dialog; 1 with 1 logs in
        // with the verified phone. Any other pair makes no call here.
        VerifyPhoneResult result = LoginInfoManager.getInstance().getVerifyPhoneResult();
        if (result.verifyStatus == 0 && result.accountStatus == 1) {
            // isDevice is true on this path; handlePageAction passes false for its bind.
            requestBindPhoneTask(true);
        } else if (result.verifyStatus == 0 && result.accountStatus == 0) {
            PassportSession.getInstance().verifyPhone(areaCode, phoneNumber, authCode, new VerificationRequsetCb() {
                @Override
                public void onSuccess() {
                    if (isAdded()) {
                        PassportHelper.hideSoftkeyboard(mActivity);
                        mActivity.dismissLoadingBar();
                        // The verify-phone flag is cleared before the dialog appears. The page
                        // chosen on dismiss follows the same order as jumpUnderLoginOrFinish.
                        LoginInfoManager.getInstance().setVerifyPhoneFlag(false);
                        ConfirmDialog.showKnow(mActivity,
                                getString(R.string.psdk_verification_phone_comple_text1),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        //显示资料页面
                                        if (LoginInfoManager.getInstance().getEditInfoStatus() == 2) {
                                            mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
                                        } else if (LoginInfoManager.getInstance().getLoginStatus() == 0) {
                                            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                                        } else {
                                            mActivity.finish();
                                        }
                                    }
                                });
                    }
                }
            });
        } else if (result.verifyStatus == 1 && result.accountStatus == 0) {
            showVerifyPhoneChoice();
        } else if (result.verifyStatus == 1 && result.accountStatus == 1) {
            // The login state is saved before the request, because a successful
            // loginByVerifiedPhone can change it. It then decides between a bind toast followed by
            // finish, and a set-password page for users who were not logged in.
            final boolean cacheLoginState = PassportManager.isLogin();
            PassportSession.getInstance().loginByVerifiedPhone(areaCode, phoneNumber, authCode, new VerificationRequsetCb() {
                @Override
                public void onSuccess() {
                    if (isAdded()) {
                        PassportHelper.hideSoftkeyboard(mActivity);
                        mActivity.dismissLoadingBar();
                        if (cacheLoginState) {
                            PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_phone_my_account_bind_success);
                            mActivity.finish();
                        } else {
                            //未登录，跳转设置新密码页
                            Bundle bundle = new Bundle();
                            bundle.putString("areaCode", areaCode);
                            bundle.putString("phoneNumber", phoneNumber);
                            bundle.putString("authCode", authCode);
                            mActivity.replaceUIPage(UiId.VERIFICATION_PHONE_SETPWD.ordinal(), true, bundle);
                        }
                    }
                }
            });
        }


    }

    /**
     * 显示选择验证弹出框
     */
    private void showVerifyPhoneChoice() {
        // The loading bar is dismissed first, because this dialog waits for the user. Each login
        // or rebind button shows the bar again before its own request.
        mActivity.dismissLoadingBar();
        final String accountType = LoginInfoManager.getInstance().getVerifyPhoneResult().accountType;
        final String name = LoginInfoManager.getInstance().getVerifyPhoneResult().name;
        // Buttons in order: log in with the account already tied to the phone, log in with the
        // current account, rebind the phone, and cancel. The isIshowOrGame flag is passed to the
        // dialog along with the last button.
        ConfirmDialog.showVerificationChoice(mActivity,
                String.format(getString(R.string.psdk_verification_phone_choice_text), name),
                String.format(getString(R.string.psdk_verification_phone_choice_btn1), accountType, name), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
                        PassportSession.getInstance().loginByVerifiedPhone(areaCode, phoneNumber, authCode, new VerificationRequsetCb() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    mActivity.dismissLoadingBar();
                                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_login_success);
                                    mActivity.finish();
                                }
                            }
                        });

                    }
                }, String.format(getString(R.string.psdk_verification_phone_choice_btn2), name),

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
                        PassportSession.getInstance().loginByCurrentAccount(areaCode, phoneNumber, authCode, new VerificationRequsetCb() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    mActivity.dismissLoadingBar();
                                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_login_success);
                                    mActivity.finish();
                                }
                            }
                        });
                    }
                }, getString(R.string.psdk_verification_phone_choice_btn3), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
                        // A successful rebind opens a confirm dialog. Only its OK button clears
                        // the verify-phone flag and shows the completion notice, whose dismiss
                        // picks the next page.
                        PassportSession.getInstance().rebindPhone(areaCode, phoneNumber, authCode, new VerificationRequsetCb() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    PassportHelper.hideSoftkeyboard(mActivity);
                                    mActivity.dismissLoadingBar();
                                    ConfirmDialog.show(mActivity, String.format(
                                            getString(R.string.psdk_verification_phone_choice_confirm),
                                            accountType), getString(R.string.psdk_btn_cancel), null,
                                            getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LoginInfoManager.getInstance().setVerifyPhoneFlag(false);
                                            ConfirmDialog.showKnow(mActivity, getString(R.string.psdk_verification_phone_comple_text1), new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    if (LoginInfoManager.getInstance().getEditInfoStatus() == 2) {
                                                        //显示资料页面
                                                        mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
                                                    } else if (LoginInfoManager.getInstance().getLoginStatus() == 0) {
                                                        mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                                                    } else {
                                                        mActivity.finish();
                                                    }
                                                }
                                            });

                                        }
                                    });
                                }
                            }
                        });

                    }
                }, isIshowOrGame(), getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.finish();
                    }
                });
    }

    /**
     * Compares the agent type with two fixed ids. A null agent type gives false, because equals is
     * called on the literal.
     */
    private boolean isIshowOrGame() {
        String productId = LoginInfoManager.getInstance().getAgentType();
        return "208".equals(productId) || "218".equals(productId);
    }


    /**
     * 隐藏软键盘，跳转设置密码界面
     */
    private void jumpToSettingpwdUI() {
        // The set-password page receives the phone, area code and code, with this page's action
        // passed on as page_action_setpwd.
        PassportHelper.hideSoftkeyboard(mActivity);
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("authCode", authCode);
        bundle.putInt("page_action_setpwd", page_action_vcode);
        bundle.putBoolean("isBaseLine", isBaseLine);
        mActivity.replaceUIPage(UiId.SETTING_PWD.ordinal(), true, bundle);
    }

    /**
     * 隐藏软件盘，跳转到完全资料编辑页面
     */
    private void jumpToMultiEditInfo() {
        // The edit-info activity is started first, then the host activity finishes, so back does
        // not return to this page.
        PassportHelper.hideSoftkeyboard(mActivity);
        startActivity(new Intent(mActivity, MultiEditInfoActivity.class));
        mActivity.finish();
    }


    private void verifyDeviceAndLogin() {
        // On success, the last login way and login type 0 are recorded before the isAdded check,
        // so they are saved even when the page has gone.
        PassportPingback.click("xsb_sryzm_wcbd", "xsb_sryzm");
        PassportSession.getInstance().verifyDeviceAndLogin(areaCode, phoneNumber, authCode, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                UserBehavior.setLastLoginWay("LoginByPhoneUI");

                PassportUserInfo.setLoginType(0);
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    jumpUnderLoginOrFinish();
                    PassportPingback.show("xsb_dlcg");
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendErrorCode(getRpage(), code);
                    // A server failure leads to the toast reset. A network failure instead uses
                    // the dialog reset, which waits for the user's tap.
                    onVcodeErrorToast(error, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.click("psprt_timeout", getRpage());
                    onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Returns true only for action 9 with cached operations 1 to 5, which are the operations that
     * handleSmsCodeFill sends to device requests instead of to verifySmsCode.
     */
    private boolean judgeVerifyPhone(int pageActionVcode) {
        if (pageActionVcode == 9) {
            int operation = MdeviceCache.getInstance().getOperation();
            if (operation == 1 ||
                    operation == 2 ||
                    operation == 3 ||
                    operation == 4 ||
                    operation == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * 短信验证
     */
    private void verifySmsCode() {
        // One callback serves both endpoints below. On success it does not dismiss the loading
        // bar; each branch of handlePageAction dismisses it where it needs to.
        PassportActionCallback callback = new PassportActionCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    handler.sendEmptyMessage(2);
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_phone_my_account_vcode_success);
                    handlePageAction(page_action_vcode);
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.sendErrorCode(getRpage(), code);
                    handler.sendEmptyMessage(2);
                    // A server failure uses the dialog reset, while the network failure below uses
                    // the toast reset.
                    onVcodeError(error, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.click("psprt_timeout", getRpage());
                    handler.sendEmptyMessage(2);
                    onVcodeErrorToast(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        };

        // The inspect flow sends only the code to InspectManager. The normal flow sends area code,
        // code, phone and the mapped request type.
        if (isInspectFlow) {
            InspectManager.verifySmsCode(authCode, callback);
        } else {
            PassportSession.getInstance().verifySmsCode(areaCode, authCode, phoneNumber, getRequestType(), callback);
        }
    }


    /**
     * The switch uses fall-through. Case 6 outside the inspect flow falls into the 2/7 block;
     * outside the inspect flow that block falls into default, which binds the phone. For example,
     * action 7 with isInspectFlow false binds the phone with isDevice false. Values without a
     * case, such as 0 or 10, also reach default, even though default is written above case 8.
     */
    private void handlePageAction(int pageActionVcode) {
        switch (pageActionVcode) {
            case 6:
                if (isInspectFlow) {
                    InspectBizUtils.setOrChangeMainDevice(mActivity, page_action_vcode, phoneNumber, areaCode, PassportUserInfo.getAuthCookie(), false, getRpage());
                    break;
                }
                // 非二级检修时继续走下方分支
            case 2:
            case 7:
                if (isInspectFlow) {
                    // In the second-inspect flow, InspectBizUtils finishes the bind or change.
                    // Otherwise the loading bar is dismissed and the matching page opens; other
                    // codes open nothing here.
                    if (isFromSeconInspect) {
                        InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, phoneNumber, areaCode, page_action_vcode, false, getRpage());
                    } else {
                        mActivity.dismissLoadingBar();
                        if (page_action_vcode == 7) {
                            jumpToChangePhoneNumPage();
                        } else if (page_action_vcode == 2) {
                            jumpToBindPhoneNumPage();
                        }
                    }
                    break;
                }
                // 非二级检修时绑定手机号
            default:
                requestBindPhoneTask(false);
                break;
            case 8:
            case 11: {
                mActivity.dismissLoadingBar();

                // The inspect flow passes its context on to the password page. The normal flow
                // clears the modify-password flag and opens the page without a bundle.
                if (isInspectFlow) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_INSPECT_FLAG", true);
                    bundle.putInt("page_action_vcode", page_action_vcode);
                    bundle.putString("phoneNumber", phoneNumber);
                    bundle.putString("areaCode", areaCode);
                    mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, bundle);
                } else {
                    LoginInfoManager.getInstance().setModifyPwdFlag(false);
                    mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, null);
                }
                break;
            }

            case 9:
                handleVerifyPhone();
                break;
            case 12: {
                mActivity.dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
                bundle.putBoolean("isMdeviceChangePhone", false);
                // This replace call passes no boolean argument, unlike most replaceUIPage calls
                // here. The target page gets the inspect flag and isMdeviceChangePhone set to
                // false.
                mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                break;
            }
            case 15:
            case 16:
            case 17: {
                mActivity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(mActivity);
                // Actions 15 to 17 hide the keyboard and go to the logout page, carrying the
                // action code with them.
                openLogoutPage(pageActionVcode);
                break;
            }
        }
    }

    private void jumpToChangePhoneNumPage() {
        // The change page is opened with a fixed action 7 and the inspect flag set, replacing this
        // page.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    private void jumpToBindPhoneNumPage() {
        // The bind page is opened with a fixed action 2 and the inspect flag set. It uses
        // openUIPage, whereas the change page above uses replaceUIPage.
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }


    /**
     * 设置为主设备
     */
    private void setPrimaryDeviceFromDM(final boolean isLoginProtect) {
        // Resetting the cached operation to 0 on success means a later action-9 fill goes to
        // verifySmsCode instead of repeating this request. Both target pages get isNeedRefreshData
        // set to true.
        DeviceApi.setPrimaryDevice(authCode, areaCode, phoneNumber, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void object) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportHelper.hideSoftkeyboard(mActivity);
                    MdeviceCache.getInstance().setOperation(0);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNeedRefreshData", true);
                    if (isLoginProtect) {
                        mActivity.replaceUIPage(UiId.TRUST_DEVICE.ordinal(), true, bundle);
                    } else {
                        mActivity.replaceUIPage(UiId.ACCOUNT_PROTECT.ordinal(), true, bundle);
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);

                    // Only a String failure value is treated as a server message and shown in a
                    // toast. Any other value, including null, is handled as a network failure with
                    // the dialog reset.
                    if (data instanceof String) {
                        onVcodeErrorToast((String) data, null);
                    } else {
                        PassportPingback.click("psprt_timeout", getRpage());
                        onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                    }
                }
            }
        });
    }

    private void setPrimaryDevice() {
        // Same API as setPrimaryDeviceFromDM, but success leads to a confirmation dialog and then
        // the primary-device page, and the cached operation is not reset.
        DeviceApi.setPrimaryDevice(authCode, areaCode, phoneNumber, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void object) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    jumpToMainDevicePage();
                }
            }

            @Override
            public void onFailed(Object data) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    if (data != null && data instanceof String) {
                        onVcodeErrorToast((String) data, null);
                    } else {
                        PassportPingback.click("psprt_timeout", getRpage());
                        onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                    }
                }
            }
        });
    }

    private void jumpToMainDevicePage() {
        String title, message;
        // Device login status "1" picks the edit texts here and page_action_primary 11 on dismiss;
        // any other status picks 14. The status is read again when the dialog is dismissed.
        if ("1".equals(MdeviceCache.getInstance().getDeviceLoginStatus())) {
            title = getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            message = getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = getString(R.string.psdk_account_primarydevice_setsuccuss);
            message = getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        ConfirmDialog.showWithTitle(mActivity, title, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", areaCode);
                bundle.putString("phoneNumber", phoneNumber);
                if ("1".equals(MdeviceCache.getInstance().getDeviceLoginStatus())) {
                    bundle.putInt("page_action_primary", 11);
                } else {
                    bundle.putInt("page_action_primary", 14);
                }
                mActivity.replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), true, bundle);
            }
        });
    }

    private void changePhone() {

        // On success the page goes to UNDERLOGIN with page_action_vcode 1 when the change came
        // from device management and 2 otherwise, together with the new phone and area code.
        PassportSession.getInstance().changePhone(isMdeviceChangePhone, authCode, areaCode, phoneNumber, new ChangePhoneCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportManager.getToastHelper().showToastMessage(mActivity, getString(R.string.psdk_account_changephone_setsuccuss));

                    Bundle bundle = new Bundle();
                    bundle.putString("areaCode", areaCode);
                    bundle.putString("phoneNumber", phoneNumber);
                    if (isMdeviceChangePhone) {
                        bundle.putInt("page_action_vcode", 1);
                    } else {
                        bundle.putInt("page_action_vcode", 2);
                    }

                    mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, bundle);
                }

            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendErrorCode(getRpage(), code);
                    // For P00159 the error dialog leads on dismiss to the web change-phone flow,
                    // and the host activity then finishes.
                    if ("P00159".equals(code)) {
                        ConfirmDialog.show(mActivity, error, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                PassportPingback.click("psprt_P00159_1/1", getRpage());
                                PassportHelper.toH5ChangePhone(mActivity);
                                mActivity.finish();
                            }
                        });
                    } else if ("P00183".equals(code)) {//the switch of the remote control is off
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, error, null);
                    } else {
                        onVcodeErrorToast(error, code);
                    }

                }

            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.click("psprt_timeout", getRpage());
                    handler.sendEmptyMessage(2);
                    onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onSlideVerification() {
                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_P00913", getRpage());
                PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_REPLACE_PHONE_NUM);
            }
        });

    }

    private void checkCaptcha(String token) {
        // Success, failure and network error all open UNDERLOGIN and differ only in the toast. The
        // loading bar shown here is dismissed in each of the three paths.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        PassportSession.getInstance().changePhoneByCaptcha(areaCode, phoneNumber, token, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_account_changephone_setsuccuss);
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.sendErrorCode(getRpage(), code);
                    mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                    PassportManager.getToastHelper().showToastMessage(mActivity, error);
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.click("psprt_timeout", getRpage());
                    mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * 短信登录/快速注册请求
     */
    private void loginOrRegisterBySms() {
        // On success, the info string is passed to smsLoginByAuth as its auth code; the pingback
        // only marks users who were already registered when the action is 1.
        PassportManager.requestSmsLogin(getRequestType(), areaCode, phoneNumber, authCode, new LoginCallback() {
            @Override
            public void onSuccess(String info, boolean newReg) {
                if (page_action_vcode == 1 && !newReg) {
                    PassportPingback.show("ar_alreadyreg");
                }
                smsLoginByAuth(info, newReg);
            }

            @Override
            public void onFailed(String error) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    // The text after the first '#' is shown. For example, "P00182#xyz" shows
                    // "xyz". Without a '#', indexOf gives -1 and substring(0) shows the whole
                    // string.
                    if (!TextUtils.isEmpty(error) && error.startsWith("P00182")) {
                        int index = error.indexOf("#");
                        String content = error.substring(index + 1);
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, content, null);
                    } else {
                        onVcodeErrorToast(error, null);
                    }

                }
            }

            @Override
            public void onLoginProtect(String token) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    // The login-protect token goes to a tips dialog rather than continuing the
                    // login on this page.
                    ConfirmDialog.showLoginProtectTipsDialog(mActivity, token, getRpage());
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.click("psprt_timeout", getRpage());
                    onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * The parameter authCode hides the field of the same name; here it carries the info string
     * from requestSmsLogin, not the typed code.
     */
    private void smsLoginByAuth(String authCode, final boolean newRegUser) {
        PassportManager.loginByAuth(areaCode, phoneNumber, authCode, new PassportActionCallback() {
            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.sendErrorCode(getRpage(), code);
                    onVcodeError(error, code);
                }
            }

            @Override
            public void onSuccess() {
                // The last login way is recorded for actions 1, 4 and 5 before the isAdded check,
                // so it is saved even when the page has been detached.
                if (page_action_vcode == 4 || page_action_vcode == 5) {
                    UserBehavior.setLastLoginWay("LoginBySMSUI");
                    PassportPingback.show("mbasmslgnok");
                }
                if (page_action_vcode == 1) {
                    UserBehavior.setLastLoginWay("LoginBySMSUI");
                }
                if (isAdded()) {
                    mActivity.dismissLoadingBar();

                    // The success toast is shown only to existing users in actions 1 and 4. New
                    // users in action 1 take the registration branch below.
                    if (!newRegUser && (page_action_vcode == 1 || page_action_vcode == 4)) {
                        PassportManager.getToastHelper().showToastMessage(mActivity, getString(R.string.psdk_login_success));
                    }

                    // New users in action 1 go to the multi-field edit-info page when
                    // EditInfoUtils allows it; otherwise they see a registration toast and the
                    // activity finishes. Every other case goes to the base class's multi-account
                    // check.
                    if (page_action_vcode == 1 && newRegUser) {
                        PassportPingback.show("set_pwd");
                        if (EditInfoUtils.isGotoMultiEditInfo()) {
                            jumpToMultiEditInfo();
                        } else {
                            PassportHelper.hideSoftkeyboard(mActivity);
                            PassportManager.getToastHelper().showToastMessage(mActivity, getString(R.string.psdk_phone_my_account_reg_success));
                            mActivity.finish();
                        }
                    } else {
                        PassportHelper.hideSoftkeyboard(mActivity);
                        isSatisfyMultiAccount();
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    PassportPingback.click("psprt_timeout", getRpage());
                    onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    @Override
    protected void endLogin() {
        // Overrides the base class's end-of-login step so that it shows the finger-login guide.
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    private void requestBindPhoneTask(final boolean isDevice) {
        // isDevice is true only when this is called from handleVerifyPhone. The fifth argument is
        // always an empty string here.
        PassportSession.getInstance().bindPhone(isDevice, areaCode, phoneNumber, authCode, "", new PassportActionCallback() {
            @Override
            public void onSuccess() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportHelper.hideSoftkeyboard(mActivity);
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_phone_my_account_bind_success);
                    jumpUnderLoginOrFinish();
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.sendErrorCode(getRpage(), code);//埋点
                    PassportHelper.hideSoftkeyboard(mActivity);
                    handler.sendEmptyMessage(2);

                    if ("P00183".equals(code)) {//the switch of the remote control is off
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, error, null);
                    } else {
                        // P00183 gets its own dialog; every other failure code goes to the dialog
                        // reset with the code.
                        onVcodeError(error, code);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportHelper.hideSoftkeyboard(mActivity);
                    handler.sendEmptyMessage(2);
                    PassportPingback.click("psprt_timeout", getRpage());
                    onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * 根据状态跳转到相应的页面
     */
    private void jumpUnderLoginOrFinish() {
        // Edit-info status 2 opens the personal-info page on top of this page; login status 0
        // replaces this page with UNDERLOGIN; in any other case the activity finishes.
        PassportHelper.hideSoftkeyboard(mActivity);
        if (LoginInfoManager.getInstance().getEditInfoStatus() == 2) {
            // 显示资料页面
            mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginInfoManager.getInstance().getLoginStatus() == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            mActivity.finish();
        }
    }

    private void getVerifyCodeRetry() {
        // Once an image-code dialog exists, a retry only shows it again; the new request is sent
        // from onVcodeGet. The inspect flow resends with the session's resend token and key into
        // sendSmsCallback; the normal flow requests into needVcodeCallback.
        if (vcodeEnterDialog != null) {
            vcodeEnterDialog.show(mActivity.getSupportFragmentManager(), PAGE_TAG);
        } else {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            handler.sendEmptyMessage(1);
            if (isInspectFlow) {
                InspectManager.resendSmsCode(phoneNumber, PassportSession.getInstance().getResendToken(),
                        PassportSession.getInstance().getResendKey(), areaCode, sendSmsCallback);
            } else {
                PassportSession.getInstance().requestSmsCode(getRequestType(), phoneNumber, areaCode, needVcodeCallback);
            }

        }
    }

    /**
     * Handles inspect-flow resends. Each outcome dismisses any image-code dialog and the loading
     * bar. Success clears all boxes and shows the keyboard on the focus box.
     */
    private final SmsCodeCallback sendSmsCallback = new SmsCodeCallback() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                if (vcodeEnterDialog != null) {
                    vcodeEnterDialog.dismiss();
                }
                mActivity.dismissLoadingBar();
                PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
                smsView.currentInput = 0;
                for (TextView textView : smsView.editTexts) {
                    textView.setText(null);
                }
                PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
            }
        }

        @Override
        public void onFailed(String code, String error) {
            if (isAdded()) {
                if (vcodeEnterDialog != null) {
                    vcodeEnterDialog.dismiss();
                }
                mActivity.dismissLoadingBar();
                PassportPingback.sendErrorCode(getRpage(), code);
                handler.sendEmptyMessage(2);
                // The failure dialog receives both the error text and the code; the handler gets
                // message 2 before the dialog is shown.
                ConfirmDialog.show(mActivity, error, code, getRpage());
            }
        }

        @Override
        public void onVerifyUpSMS() {
            if (isAdded()) {
                if (vcodeEnterDialog != null) {
                    vcodeEnterDialog.dismiss();
                }
                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_P00174", getRpage());

                // The left button finishes the activity only in the inspect flow; the right button
                // opens the upstream-SMS page.
                ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips),
                        "退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.click("psprt_P00174_1/2", getRpage());
                                if (isInspectFlow) {
                                    mActivity.finish();
                                }
                            }
                        }, getString(R.string.psdk_sms_btn_use_up),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("phoneNumber", phoneNumber);
                                bundle.putString("areaCode", areaCode);
                                bundle.putString("areaName", areaName);
                                bundle.putInt("page_action_vcode", page_action_vcode);
                                // Unlike the similar bundle in needVcodeCallback, this one carries
                                // KEY_INSPECT_FLAG. Both clear the verify-phone flag before
                                // opening the page.
                                bundle.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
                                LoginInfoManager.getInstance().setVerifyPhoneFlag(false);
                                mActivity.openUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
                                PassportPingback.click("psprt_P00174_2/2", getRpage());
                            }
                        });
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                if (vcodeEnterDialog != null) {
                    vcodeEnterDialog.dismiss();
                }
                mActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                PassportPingback.click("psprt_timeout", getRpage());
                PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        }
    };

    /**
     * Receives the results of the normal code request, of onVcodeGet and of the slide-token resend
     * in onActivityResult, so any change here affects all three.
     */
    private SmsCodeCallback needVcodeCallback = new SmsCodeCallback() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                if (vcodeEnterDialog != null) {
                    vcodeEnterDialog.dismiss();
                }
                mActivity.dismissLoadingBar();
                PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
                smsView.currentInput = 0;
                for (TextView textView : smsView.editTexts) {
                    textView.setText(null);
                }
                PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
            }
        }

        // The first call creates and shows the image-code dialog. Later calls keep the same dialog
        // and pass the message to it as an error. Entering an image code leads back to onVcodeGet.
        @Override
        public void onNeedVcode(String msg) {
            if (isAdded()) {
                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_P00107", getRpage());

                if (vcodeEnterDialog != null) {
                    vcodeEnterDialog.onVcodeError(msg);
                } else {
                    vcodeEnterDialog = VcodeEnterDialog.newInstance(PAGE_TAG, getRpage());
                    vcodeEnterDialog.show(mActivity.getSupportFragmentManager(), PAGE_TAG);
                }
            }
        }


        // The slide check reports back through onActivityResult under
        // REQUEST_CODE_TO_SLIDE_VERIFICTION. This path has no isAdded guard.
        @Override
        public void onSlideVerification() {
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00107", getRpage());
            PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_TO_SLIDE_VERIFICTION);
        }

        @Override
        public void onVerifyUpSMS() {
            if (isAdded()) {
                if (vcodeEnterDialog != null) {
                    vcodeEnterDialog.dismiss();
                }
                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_P00174", getRpage());

                // Outside the inspect flow, actions other than 2 to 5 only get a toast. The
                // inspect flow, and actions 2 to 5, get the two-button dialog; its left label is
                // the literal text in the inspect flow and the cancel string otherwise.
                if (!isInspectFlow && !canVerifyUpSMS()) {
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_sms_over_limit_tips);
                } else {
                    String txt_left = isInspectFlow ? "退出" : getString(R.string.psdk_btn_cancel);
                    ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips),
                            txt_left, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("psprt_P00174_1/2", getRpage());
                                    if (isInspectFlow) {
                                        mActivity.finish();
                                    }
                                }
                            }, getString(R.string.psdk_sms_btn_use_up),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", phoneNumber);
                                    bundle.putString("areaCode", areaCode);
                                    bundle.putString("areaName", areaName);
                                    bundle.putInt("page_action_vcode", page_action_vcode);
                                    LoginInfoManager.getInstance().setVerifyPhoneFlag(false);
                                    mActivity.openUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
                                    PassportPingback.click("psprt_P00174_2/2", getRpage());
                                }
                            });
                    // The show pingback for action 9 differs from the one used for every other
                    // action.
                    if (page_action_vcode == 9) {
                        PassportPingback.show("ver_smstop");
                    } else {
                        PassportPingback.show("sxdx_dxsx");
                    }
                }
            }
        }

        @Override
        public void onFailed(String code, final String error) {
            if (isAdded()) {
                if (vcodeEnterDialog != null) {
                    vcodeEnterDialog.dismiss();
                }
                mActivity.dismissLoadingBar();
                PassportPingback.sendErrorCode(getRpage(), code);
                handler.sendEmptyMessage(2);
                // For action 9, codes P00421 and P00422 each get an OK dialog with their own click
                // pingback plus a show pingback. Every other code, and every other action, uses
                // the generic dialog with the code.
                if (page_action_vcode == 9) {
                    if ("P00421".equals(code)) {
                        ConfirmDialog.show(mActivity, error, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.click("psprt_P00421_1/1", getRpage());
                            }
                        });
                        PassportPingback.show("ver_versmstop");
                    } else if ("P00422".equals(code)) {
                        ConfirmDialog.show(mActivity, error, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.click("psprt_P00422_1/1", getRpage());
                            }
                        });
                        PassportPingback.show("ver_vercounttop");
                    } else {
                        ConfirmDialog.show(mActivity, error, code, getRpage());
                    }
                } else {
                    ConfirmDialog.show(mActivity, error, code, getRpage());
                }
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                if (vcodeEnterDialog != null) {
                    vcodeEnterDialog.dismiss();
                }
                mActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                PassportPingback.click("psprt_timeout", getRpage());
                PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        }
    };


    @Override
    public void onVcodeGet(String vcode) {

        // Shows the loading bar, starts the handler with message 1 and sends the request again
        // with the entered image code. The result goes to needVcodeCallback, which dismisses the
        // dialog on success or failure and calls onNeedVcode again for a wrong code.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        handler.sendEmptyMessage(1);
        PassportSession.getInstance().requestSmsCodeWithVcode(getRequestType(), phoneNumber, areaCode, vcode, null, needVcodeCallback);

    }

    private int getRequestType() {
        // Code requests, verification and device calls all derive their type from the same action
        // code, so they agree as long as page_action_vcode does not change.
        return RequestTypeMapper.getRequestType(page_action_vcode);
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected String getRpage() {
        // Maps the action to a page name. For example, 5 gives "resl_input_verification", 8 gives
        // "al_findpwd_input_verification" and 2 gives the final fallback. For action 9 the
        // online-verify check comes before the account-verify check.
        return page_action_vcode == 5 ? "resl_input_verification" :
                page_action_vcode == 4 ? "sl_input_verification" :
                        page_action_vcode == 1 ? "input_verification" :
                                page_action_vcode == 3 ? "xsb_sryzm" :
                                        page_action_vcode == 9 ?
                                                LoginInfoManager.getInstance().isOnlineVerify() ? "ol_verification_sms" :
                                                        LoginInfoManager.getInstance().isAccountVerify() ? "al_verification_sms" : "input_verification_phone" :
                                                page_action_vcode == 8 ? "al_findpwd_input_verification" : "bn_input_verification";
    }

    private void offlineDevice() {
        // On success the selected device is removed from the cached online list and the
        // account-protect page is told not to refresh. Without a cached list it is told to
        // refresh. The cached operation is reset to 0 in both cases.
        DeviceApi.offlineDevice(new PassportActionCallback() {
                    @Override
                    public void onSuccess() {
                        mActivity.dismissLoadingBar();
                        PassportHelper.hideSoftkeyboard(mActivity);
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_offline_device_success);
                        MdeviceCache.getInstance().setOperation(0);
                        Bundle bundle = new Bundle();
                        OnlineDeviceInfo deviceInfo = MdeviceCache.getInstance().getOnlineDeviceInfo();
                        if (deviceInfo != null) {
                            deviceInfo.device_list.remove(MdeviceCache.getInstance().getSelectedDevice());
                            bundle.putBoolean("isNeedRefreshData", false);
                        } else {
                            bundle.putBoolean("isNeedRefreshData", true);
                        }
                        mActivity.replaceUIPage(UiId.ACCOUNT_PROTECT.ordinal(), true, bundle);
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        if (isAdded()) {
                            mActivity.dismissLoadingBar();
                            handler.sendEmptyMessage(2);

                            onVcodeErrorToast(error, code);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        mActivity.dismissLoadingBar();
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }, MdeviceCache.getInstance().getSelectedDevice(), phoneNumber, authCode, "1",
                String.valueOf(RequestTypeMapper.getRequestType(page_action_vcode)));
    }

    private void deleteDevice() {
        // Mirrors offlineDevice but works on the cached trust-device list and returns to the
        // trust-device page with the matching refresh flag.
        DeviceApi.deleteDevice(new PassportActionCallback() {
                    @Override
                    public void onSuccess() {
                        mActivity.dismissLoadingBar();
                        PassportHelper.hideSoftkeyboard(mActivity);
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_delete_device_success);
                        MdeviceCache.getInstance().setOperation(0);
                        Bundle bundle = new Bundle();
                        OnlineDeviceInfo deviceInfo = MdeviceCache.getInstance().getTrustDeviceInfo();
                        if (deviceInfo != null) {
                            deviceInfo.device_list.remove(MdeviceCache.getInstance().getSelectedDevice());
                            bundle.putBoolean("isNeedRefreshData", false);
                        } else {
                            bundle.putBoolean("isNeedRefreshData", true);
                        }
                        mActivity.replaceUIPage(UiId.TRUST_DEVICE.ordinal(), true, bundle);
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        if (isAdded()) {
                            mActivity.dismissLoadingBar();
                            handler.sendEmptyMessage(2);

                            onVcodeErrorToast(error, code);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        mActivity.dismissLoadingBar();
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }, MdeviceCache.getInstance().getSelectedDevice(), phoneNumber, authCode, "1",
                String.valueOf(RequestTypeMapper.getRequestType(page_action_vcode)));
    }

    private void verifyLogin() {
        // Works in two steps: verifySmsLogin with the cached login account's token returns a new
        // token string, then loginByToken logs in with it. The cached operation is reset to 0 once
        // the first step succeeds, before the second step starts.
        final LoginPresenter presenter = new LoginPresenter();
        presenter.verifySmsLogin(LoginInfoManager.getInstance().getLoginAccount().token, authCode, areaCode, phoneNumber, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                MdeviceCache.getInstance().setOperation(0);
                final String token = (String) object;
                presenter.loginByToken(token, new PassportActionCallback() {
                    @Override
                    public void onSuccess() {
                        mActivity.dismissLoadingBar();
                        MultiAccountResponse.AccountItem account = LoginInfoManager.getInstance().getLoginAccount();
                        // When there is no cached login account, the nickname is empty, so the
                        // formatted toast gets "".
                        String nickname = account != null ? account.name : "";
                        PassportManager.getToastHelper().showToastMessage(mActivity, String.format(getString(R.string.psdk_use_account_login), nickname));
                        mActivity.finish();
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        mActivity.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        onVcodeError(error, code);
                    }

                    @Override
                    public void onNetworkError() {
                        mActivity.dismissLoadingBar();
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
            }

            @Override
            public void onFailed(Object object) {
                // A non-null failure value is cast to String and shown with the toast reset; a
                // null value is treated as a network failure.
                if (object != null) {
                    if (isAdded()) {
                        mActivity.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        onVcodeErrorToast((String) object, null);
                    }
                } else {
                    mActivity.dismissLoadingBar();
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private boolean canVerifyUpSMS(){
        // Actions 2 to 5 may use upstream SMS. This decides between a dialog and a toast in
        // onNotGetSmsCode and in needVcodeCallback.onVerifyUpSMS.
        return page_action_vcode == 4 ||
                page_action_vcode == 5 ||
                page_action_vcode == 3 ||
                page_action_vcode == 2;
    }

    private void getTransformData() {
        Object data = mActivity.getTransformData();
        // When the transform data is missing or not a Bundle, every field keeps its default:
        // phoneNumber null, areaCode "", action 0 and all flags false.
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            // areaName is read without a default, so a missing key leaves it null, while phone and
            // area code fall back to "".
            areaName = bundle.getString("areaName");
            isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG", false);
            isBaseLine = bundle.getBoolean("isBaseLine", false);
            isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone", false);
            page_action_vcode = bundle.getInt("page_action_vcode");
            isFromSeconInspect = bundle.getBoolean("from_second_inspect");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_code;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // includeView is assigned before findViews because SmsCodeViewHolder reads its views from
        // it. State then comes from the transform bundle on a fresh start, or from the keys
        // written in onSaveInstanceState on recreation.
        this.includeView = view;
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            isBaseLine = savedInstanceState.getBoolean("isBaseLine");
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            page_action_vcode = savedInstanceState.getInt("page_action_vcode");
            isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            isFromSeconInspect = savedInstanceState.getBoolean("from_second_inspect");
        }
        // Order matters here: the views must exist before initViews fills the phone text and
        // before setSoftInputMode asks for the focus box.
        findViews();
        initViews(savedInstanceState);
        setSoftInputMode();
        onUICreated();
    }

    private void setSoftInputMode() {
        // Waiting 100 ms before opening the keyboard gives the focus box time to be laid out after
        // the view is created.
        smsView.getFocus().postDelayed(new Runnable() {
            @Override
            public void run() {
                PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
            }
        }, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back pingback is sent on every back press, including the one that follows the user's
        // choice to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.click("psprt_back", getRpage());
        }

        // The first back press shows the wait-or-leave dialog and consumes the key, even when the
        // fragment is not added. Choosing to leave sets isBackTipShowed and sends a new back key,
        // which this method then lets through by returning false. Choosing to wait only sends a
        // pingback.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackTipShowed) {
            if (isAdded()) {
                ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_get_verify_code_back_tip),
                        getString(R.string.psdk_no_wait), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.click("psprt_cncl", getRpage());
                                isBackTipShowed = true;
                                try {
                                    // Any exception from sending the back key is only logged, so
                                    // the page stays open.
                                    mActivity.sendBackKey();
                                } catch (Exception e) {
                                    PassportLog.d("PhoneVerifyCodeUI", "sendBackKey:%s", e.getMessage());
                                }
                            }
                        }, getString(R.string.psdk_wait_again),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.click("psprt_ok", getRpage());
                            }
                        });
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with OK calls checkCaptcha with the token, which is null when the intent is
        // missing. Request 1 with any other result opens UNDERLOGIN and shows a failure toast.
        // Request 2 with OK resends the code with the token into needVcodeCallback. Request 2 with
        // any other result does nothing.
        if (requestCode == REQUEST_CODE_REPLACE_PHONE_NUM && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            checkCaptcha(token);
        } else if (requestCode == REQUEST_CODE_REPLACE_PHONE_NUM) {
            mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
            PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_account_changephone_setfail);
        } else if (requestCode == REQUEST_CODE_TO_SLIDE_VERIFICTION && resultCode == Activity.RESULT_OK) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            handler.sendEmptyMessage(1);
            String token = data != null ? data.getStringExtra("token") : null;
            PassportSession.getInstance().requestSmsCodeWithToken(getRequestType(), phoneNumber, areaCode, token, needVcodeCallback);
        }
    }

    @Override
    public void onPasteSms(String message) {
        // Pasted SMS text goes straight to the view holder, which owns the input boxes.
        smsView.onPasteSms(message);
    }

    /**
     * Holds the failure handling shared by the verify-phone requests in handleVerifyPhone and
     * showVerifyPhoneChoice, so each of those only writes onSuccess. Both failure paths hide the
     * keyboard, post message 2 and use the dialog reset.
     */
    private abstract class VerificationRequsetCb implements PassportActionCallback {

        @Override
        public void onFailed(String code, String error) {
            if (isAdded()) {
                mActivity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(mActivity);
                PassportPingback.sendErrorCode(getRpage(), code);
                handler.sendEmptyMessage(2);
                onVcodeError(error, code);
            }
        }

        @Override
        public void onNetworkError() {
            if (isAdded()) {
                mActivity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(mActivity);
                handler.sendEmptyMessage(2);
                PassportPingback.click("psprt_timeout", getRpage());
                onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        }
    }
}

/*
 * Runs a fixed-size, non-cancelable phone verification dialog: the user picks a region, enters a
 * phone number, asks for an SMS code and then submits the six-digit code. The constructor inflates
 * the views, fills the area code and number from the bundle or saved preferences, and resumes a
 * running resend countdown from the static lastSendTime. Sending goes through validation and then
 * either straight to PBLoginMgr or first through a phone check and the environment level in
 * handleSecondVerify. Network callbacks touch views only while the dialog is showing. A run ends
 * in PhoneVerifyHandler's verify page, a slide or secondary check that returns through
 * onActivityResult, or a failure toast that closes the dialog.
 */
package org.velreren.pad.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.register.TipCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.PassportDialogs;

import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.PsdkSecurityCommonHanlder.VerifyResultCallback;
import com.iqiyi.pui.verification.VerifyCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.pad.SecondVerifyInterface;
import org.velreren.pad.popup.AreaCodePopupWindow;
import org.velreren.pad.verify.PadPsdkSecurityCommonHanlder;

import psdk.v.PE;
import psdk.v.PRL;
import psdk.v.SimpleTextWatcher;


public class PadSecurityVerifyDialog implements CountdownHandler.CountdownListener, SecondVerifyInterface
{
    /**
     * Pingback seat sent when code verification hits a network error.
     */
    private static final String PSPRT_TIMEOUT = "psprt_timeout";
    private static final String TAG = "PadSecurityVerifyDialog";
    /**
     * Page action passed to RequestTypeMapper, canVerifyUpSMS, the secondary verify handler and
     * the up-SMS dialog bundle, so every request from this dialog shares one request type.
     */
    private static final int PAGE_ACTION = 9;
    /**
     * Request code handed to PBUIHelper.toSlideInspection; onActivityResult matches it to resend
     * the SMS with the returned token.
     */
    public static final int REQUEST_CODE_TO_SLIDE_VERIFICTION = 2;
    public static final int MAX_AREA_CODE_NUM = 6;
    /**
     * Time of the last successful SMS send in milliseconds, shared by every instance because it is
     * static; 0 means none recorded, which makes getSendInterval huge and skips the countdown.
     */
    public static long lastSendTime = 0L;
    private PBActivity mActivity;
    private Dialog mDialog;
    private PadPsdkSecurityCommonHanlder mSecureHandler;
    private PhoneVerifyHandler mVerifyHandler;
    public String areaCode;
    private String phoneNumber;
    private ImageView mClearIv;
    private ImageView mClearCodeIv;
    public EditText mEtPhone;
    private PE mAuthCodeEt;
    public TextView tvRegion;
    public TextView tvSubmit;
    public TextView tvLoginSms;
    private PRL editPhoneLayout;
    private PRL editCodeLayout;
    private View mRootView;
    /**
     * When false, the phone field's focus listener returns early and leaves the clear icon and
     * background untouched.
     */
    private boolean canHidePhoneDeleteIcon = true;
    private AreaCodePopupWindow popupWindow;
    /**
     * Calls back onCountdownTick and onCountdownFinished on this object, which relabel and enable
     * or disable the send button.
     */
    private final CountdownHandler mHandler = new CountdownHandler(this);
    /**
     * Set from the bundle in initData; when true the constructor shows a loading bar and runs
     * handleSecondVerify immediately.
     */
    private boolean isFromSecondVerify = false;

    /**
     * Shared result handler for every SMS send, whether with or without a token. Each branch
     * checks that the dialog is still showing, so a reply that arrives after dismissal leaves the
     * views alone.
     */
    private final TipCallback needVcodeCallback = new TipCallback() {
        @Override
        public void onSuccess() {
            // On success the code field is cleared and focused and the resend countdown starts
            // through requestNewFocus.
            if (mDialog != null && mDialog.isShowing()) {
                mActivity.dismissLoadingBar();
                tvSubmit.setEnabled(true);
                setSubmitColor(2);
                ToastHelper.showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
                DebugLog2.log("sms_send", "0");
                PBUIHelper.hideSoftkeyboard(mActivity);
                requestNewFocus();
            }
        }

        @Override
        public void onFailed(String code, String message) {
            if (mDialog != null && mDialog.isShowing()) {
                mActivity.dismissLoadingBar();
                tvSubmit.setEnabled(true);
                setSubmitColor(2);
                PBUIHelper.hideSoftkeyboard(mActivity);
                PassportPingback.sendErrorPingback(getRpage(), code);
                // Message 2 goes to the countdown handler on failure; success instead sends
                // message 1 through requestNewFocus.
                mHandler.sendEmptyMessage(2);
                CheckEnvResult result = LoginManager2.getInstance().getCheckEnvResult();
                // This code opens slide inspection unless the environment level is 3; the request
                // code 2 returned there is handled in onActivityResult.
                if ("P00223".equals(code) && result.getLevel() != 3) {
                    PBUIHelper.toSlideInspection(mActivity, null, 2, result.getToken(), getRequestType(), phoneNumber);
                } else if ("P00421".equals(code)) {
                    PassportDialogs.showConfirmDialog(mActivity, message, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendClickPingback("psprt_P00421_1/1", getRpage());
                        }
                    });
                    PassportPingback.show("ver_versmstop");
                } else if ("P00422".equals(code)) {
                    PassportDialogs.showConfirmDialog(mActivity, message, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendClickPingback("psprt_P00422_1/1", getRpage());
                        }
                    });
                    PassportPingback.show("ver_vercounttop");
                } else {
                    // Any other code, including a null one, gets the generic error dialog.
                    PassportDialogs.showErrorDialog(mActivity, message, code, getRpage());
                }
            }
        }

        @Override
        public void onNetworkError(Object data) {
            if (mDialog != null && mDialog.isShowing()) {
                mActivity.dismissLoadingBar();
                tvSubmit.setEnabled(true);
                setSubmitColor(2);
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        }

        @Override
        public void onTip(String code, String message) {
            if (mDialog != null && mDialog.isShowing()) {
                mActivity.dismissLoadingBar();
                setSubmitColor(2);
                // With up-SMS allowed for page action 9, the flow moves to PadSendMsgVerifyDialog;
                // otherwise a tip dialog shows, falling back to the over-limit string when the
                // server message is empty.
                if (canVerifyUpSMS(PAGE_ACTION)) {
                    jumpToUpSmsVerifyPage();
                } else {
                    String tips = StringUtils2.isEmpty(message) ?
                            mActivity.getString(R.string.psdk_sms_over_limit_tips) : message;
                    PassportDialogs.showErrorDialog(mActivity, tips, code, getRpage());
                }
            }
        }
    };

    /**
     * Keeps callers from building an instance without an activity and bundle, since every view
     * field would stay null.
     */
    private PadSecurityVerifyDialog() {}

    protected boolean canVerifyUpSMS(int pageAction) {
        return mActivity.canVerifyUpSMS(pageAction);
    }

    /**
     * Builds and shows the dialog in one call; the instance stays reachable through the listeners
     * and the activity registration.
     */
    public static void show(PBActivity activity, Bundle bundle){
        PadSecurityVerifyDialog dialog = new PadSecurityVerifyDialog(activity, bundle);
        dialog.show();
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Order matters: initView must create mEtPhone and tvRegion before initData writes to them,
     * and initData must reset lastSendTime for second verify before checkCountdown reads it.
     */
    public PadSecurityVerifyDialog(PBActivity activity, Bundle bundle) {
        mActivity = activity;
        mRootView = LayoutInflater.from(activity).inflate(R.layout.pad_dialog_security_verify_msg, null);
        // Rounds the root background with an 8dp corner radius.
        PBUIHelper.setLiteBgWithAllRound(mRootView, StringUtils2.dpToPx(8));
        mDialog = new Dialog(mActivity, R.style.psdk_Theme_dialog);
        mDialog.setContentView(mRootView);
        // Back and outside taps do not dismiss; only the close icon, jumpToUpSmsVerifyPage or a
        // failure path does.
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = StringUtils2.dpToPx(270);
            layoutParams.height = StringUtils2.dpToPx(375);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mSecureHandler = new PadPsdkSecurityCommonHanlder(mActivity, this);
        PassportHelper.clearAllTokens();
        mVerifyHandler = new PhoneVerifyHandler();
        initView();
        initData(bundle);
        checkCountdown();
        // Registers this object with the activity as its SecondVerifyInterface listener.
        mActivity.setSecondVerifyListener(this);
        if (isFromSecondVerify) {
            mActivity.showLoginLoadingBar(null);
            handleSecondVerify();
        }
    }

    /**
     * Resumes a countdown started by an earlier instance. Example: a code sent 15 seconds ago
     * gives interval 15, so the handler is set to 45 seconds; at 60 or more, nothing starts.
     */
    private void checkCountdown() {
        long interval = getSendInterval();
        if (interval < 60) {
            mHandler.setCountdownSeconds(60 - (int) interval);
            mHandler.sendEmptyMessage(1);
        }
    }

    private void initView() {
        PassportLog.log(TAG, "initView");
        // Closing only dismisses; no result is reported.
        mRootView.findViewById(R.id.security_verify_close).setOnClickListener(view -> mDialog.dismiss());
        editCodeLayout = mRootView.findViewById(R.id.security_msg_verify_code_layout);
        editPhoneLayout = mRootView.findViewById(R.id.security_msg_verify_layout);
        mClearIv = mRootView.findViewById(R.id.security_msg_verify_sms_phone_clear);
        mClearCodeIv = mRootView.findViewById(R.id.security_msg_verify_code_clear);
        // Clearing the phone also clears the number kept in LoginFlow, so getPhoneNum no longer
        // swaps a masked entry for it.
        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPhone.setText("");
                mEtPhone.setEnabled(true);
                setCanHidePhoneDeleteIcon(true);
                LoginFlow.get().setPhoneNumber("");
                LoginFlow.get().setNeedRefreshPhone(false);
            }
        });
        tvSubmit = mRootView.findViewById(R.id.security_msg_verify_submit);
        tvLoginSms = mRootView.findViewById(R.id.security_msg_verify_login);
        tvRegion = mRootView.findViewById(R.id.security_msg_verify_region_choice);
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PBUIHelper.hideSoftkeyboard(mActivity);
                setRegionDrawable(tvRegion, false);
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_AREA_TYPE", 2);
                // The popup is created anew on each tap, replacing the field.
                popupWindow = new AreaCodePopupWindow(mActivity, new AreaCodePopupWindow.RecycleViewItemClickInterface() {
                    @Override
                    public void onItemClick(Region region) {
                        // A null region or one with an empty code is ignored and the popup stays
                        // open.
                        if (region != null && !StringUtils2.isEmpty(region.regionCode)) {
                            popupWindow.dismiss();
                            updateAfterSelectRegion(region);
                        }
                    }
                }, bundle);
                // The arrow switches to its unfolded form while the popup is open and back when it
                // is dismissed.
                popupWindow.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setRegionDrawable(tvRegion, true);
                    }
                });
            }
        });
        setRegionDrawable(tvRegion, true);
        mAuthCodeEt = mRootView.findViewById(R.id.security_msg_verify_areacode);
        // The clear icon shows only while the code field is focused and holds text.
        mAuthCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mClearCodeIv.setVisibility(View.INVISIBLE);
                } else {
                    if (!StringUtils2.isEmpty(mAuthCodeEt.getText().toString())) {
                        mClearCodeIv.setVisibility(View.VISIBLE);
                    }
                }
                PBUIHelper.showPadEditViewBg(mActivity, editCodeLayout, hasFocus);
            }
        });
        mClearCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAuthCodeEt.setText("");
                mAuthCodeEt.setEnabled(true);
            }
        });
        mAuthCodeEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean status = StringUtils2.isEmpty(String.valueOf(s));
                mClearCodeIv.setVisibility(status ? View.GONE : View.VISIBLE);
                // Login needs exactly six code characters and a phone length that fits the current
                // area code.
                tvLoginSms.setEnabled((s.length() == 6 && isPhoneLengthValid()));
            }
        });

        mEtPhone = mRootView.findViewById(R.id.security_msg_verify_phone);

        mEtPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                changeStatus(String.valueOf(s));
                // masked numbers are not stored
                if (!String.valueOf(s).contains("*")) {
                    LoginFlow.get().setPhoneNumber(String.valueOf(s));
                    LoginFlow.get().setNeedRefreshPhone(false);
                }
            }
        });

        // Mirrors the code field's clear-icon rule for the phone field, unless
        // canHidePhoneDeleteIcon is false.
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!canHidePhoneDeleteIcon()) {
                    return;
                }
                if (!hasFocus) {
                    mClearIv.setVisibility(View.INVISIBLE);
                } else {
                    if (!StringUtils2.isEmpty(mEtPhone.getText().toString())) {
                        mClearIv.setVisibility(View.VISIBLE);
                    }
                }
                PBUIHelper.showPadEditViewBg(mActivity, editPhoneLayout, hasFocus);
            }
        });

        // setSubmitColor also sets the enabled flag, so type 2 below re-enables the button after
        // this line.
        tvSubmit.setEnabled(false);
        if (isPhoneLengthValid()) {
            setSubmitColor(2);
        } else {
            setSubmitColor(1);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhoneLengthValid()) {
                    ToastHelper.showToast(mActivity, R.string.psdk_enter_correct_phonenum);
                } else {
                    checkPhoneNumberValidAndSendVerifyCode();
                    // The pingback is sent after the check whether or not a code was actually
                    // requested.
                    PingbackSender.sendPingbackWithSeat("PIN_code", "Passport", getRpage());
                }
            }
        });
        tvLoginSms.setEnabled(false);
        tvLoginSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySmsCode();
            }
        });
    }

    /**
     * Area code precedence: bundle value, then the last saved region, then 886 in Taiwan mode or
     * 86 otherwise. Setting the phone text fires the phone watcher, which stores the number in
     * LoginFlow unless it is masked.
     */
    public void initData(Bundle bundle) {
        if (bundle != null) {
            isFromSecondVerify = bundle.getBoolean("from_second_inspect", false);
            areaCode = bundle.getString("areaCode", "");
            phoneNumber = bundle.getString("phoneNumber", "");
        }
        String savedCode = PassportSpHelper.getLastRegionCode();
        if (!TextUtils.isEmpty(areaCode)) {
            tvRegion.setText("+" + areaCode);
            changeMaxInputPhoneLength();
        } else if (!TextUtils.isEmpty(savedCode)) {
            areaCode = savedCode;
            tvRegion.setText("+" + areaCode);
            changeMaxInputPhoneLength();
        } else {
            areaCode = PassportSdkFacade.getConfig().isTaiwanMode() ? "886" : "86";
            tvRegion.setText("+" + areaCode);
            changeMaxInputPhoneLength();
        }

        if (!StringUtils2.isEmpty(phoneNumber)) {
            mEtPhone.setText(phoneNumber);
        }

        if (isFromSecondVerify) {
            // A second-verify entry clears the static send time, so checkCountdown starts no
            // countdown and sending is allowed at once.
            lastSendTime = 0L;
        }
    }

    /**
     * Example: area 86 caps input at 11 characters; 886 and every other code cap at 50. The null
     * check covers calls made before initView.
     */
    protected void changeMaxInputPhoneLength() {
        if ("86".equals(areaCode) && mEtPhone != null) {
            mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (mEtPhone != null) {
            mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
    }

    /**
     * Example: with area 86, 11 characters is valid and 10 is not; 886 needs exactly 10; any other
     * area code accepts any non-empty entry. Only length is checked here;
     * checkPhoneNumberValidAndSendVerifyCode applies StringUtils2.isValidPhone.
     */
    public boolean isPhoneLengthValid() {
        if ("86".equals(areaCode)) {
            return !(mEtPhone.length() != 11);
        } else if ("886".equals(areaCode)) {
            return !(mEtPhone.length() != 10);
        } else {
            return !(mEtPhone.length() == 0);
        }
    }

    /**
     * Button colour follows the phone length only after more than 60 seconds since the last send,
     * so edits during a countdown do not re-enable sending.
     */
    private void changeStatus(String s) {
        boolean status = StringUtils2.isEmpty(String.valueOf(s));
        mClearIv.setVisibility(status ? View.GONE : View.VISIBLE);
        if (getSendInterval() > 60) {
            if (isPhoneLengthValid()) {
                setSubmitColor(2);
            } else {
                setSubmitColor(1);
            }
        }
        setLoginButtonEnable();
    }

    /**
     * Acts only when the code already has six characters; shorter codes are left to the code
     * field's watcher.
     */
    private void setLoginButtonEnable() {
        if (mAuthCodeEt != null && mAuthCodeEt.getText() != null && mAuthCodeEt.getText().length() == 6) {
            tvLoginSms.setEnabled(isPhoneLengthValid());
        }
    }

    /**
     * Requires a network connection, then stores the resolved number in phoneNumber before the
     * full format check for the area code.
     */
    private void checkPhoneNumberValidAndSendVerifyCode() {
        if (!StringUtils2.isNetworkAvailable(mActivity)) {
            ToastHelper.showToast(mActivity, R.string.psdk_net_err);
            return;
        }
        phoneNumber = getPhoneNum();
        if (StringUtils2.isValidPhone(areaCode, phoneNumber)) {
            onClickNormalVerify();
        } else {
            ToastHelper.showToast(mActivity, R.string.psdk_enter_correct_phonenum);
        }
    }

    public String getPhoneNum() {
        String phone = mEtPhone.getText().toString();
        String tempPhone = LoginFlow.get().getPhoneNumber();
        // a masked number that matches the stored one stands for the full stored number
        if (!StringUtils2.isEmpty(phone) && phone.contains("*")) {
            // If the masked text differs from the formatted stored number, the masked text is
            // returned as typed.
            String formatPhone = FormatStringUtils.getFormatNumber("", tempPhone);
            if (formatPhone.equals(phone)) {
                phone = tempPhone;
            }
        }
        return phone;
    }

    /**
     * Page name for pingbacks, chosen from the LoginFlow verification flags, with the ol flag
     * checked first.
     */
    protected String getRpage() {
        if (LoginFlow.get().isOlVerification()) {
            return "ol_verification_phone";
        } else if (LoginFlow.get().isAlVerification()) {
            return "al_verification_phone";
        }
        return "verification_phone";
    }

    /**
     * Refreshes phoneNumber from the field and picks the token-bearing send when a temporary token
     * exists; both send paths report to needVcodeCallback.
     */
    protected void getVerifyCodeNew(boolean hasTempToken, String tempToken) {
        PBUIHelper.hideSoftkeyboard(mActivity);
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        phoneNumber = getPhoneNum();
        if (hasTempToken) {
            PBLoginMgr.getInstance().sendSmsCodeWithToken(getRequestType(), phoneNumber,
                    areaCode, tempToken, needVcodeCallback);
        } else {
            PBLoginMgr.getInstance().sendSmsCode(getRequestType(), phoneNumber,
                    areaCode, needVcodeCallback);
        }
    }

    /**
     * Restores the send label, enabling the button only when the phone length fits the area code.
     */
    @Override
    public void onCountdownFinished() {
        if (mDialog != null && mDialog.isShowing()) {
            if (isPhoneLengthValid()) {
                tvSubmit.setEnabled(true);
            }
            if (isPhoneLengthValid()) {
                setSubmitColor(2);
            } else {
                setSubmitColor(1);
            }
            tvSubmit.setText(mActivity.getString(R.string.psdk_bind_phone_number_get_msg_text));
        }
    }

    /**
     * Keeps the button disabled with the disabled theme colour and shows the remaining seconds
     * each tick.
     */
    @Override
    public void onCountdownTick(int seconds) {
        if (mDialog != null && mDialog.isShowing()) {
            tvSubmit.setEnabled(false);
            setSubmitColor(0);
            tvSubmit.setText(mActivity.getString(R.string.psdk_send_count_authcode, seconds));
        }
    }

    protected void setCanHidePhoneDeleteIcon(boolean canHide) {
        canHidePhoneDeleteIcon = canHide;
    }

    private boolean canHidePhoneDeleteIcon() {
        return canHidePhoneDeleteIcon;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setRegionDrawable(TextView textView, boolean isFlow) {
        if (textView == null) {
            return;
        }
        Drawable drawable;
        if (isFlow) {
            if (StringUtils2.isDarkMode()) {
                drawable = mActivity.getResources().getDrawable(R.drawable.pad_fold_dark);
            } else {
                drawable = mActivity.getResources().getDrawable(R.drawable.pad_fold_light);
            }

        } else {
            if (StringUtils2.isDarkMode()) {
                drawable = mActivity.getResources().getDrawable(R.drawable.pad_unfold_dark);
            } else {
                drawable = mActivity.getResources().getDrawable(R.drawable.pad_unfold_light);
            }
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Saves the chosen code and name so the next dialog's initData starts from this region, then
     * re-applies the length cap and button state for it.
     */
    private void updateAfterSelectRegion(Region region) {
        areaCode = region.regionCode;
        tvRegion.setText("+" + areaCode);
        changeMaxInputPhoneLength();
        tvSubmit.setEnabled(isPhoneLengthValid());
        if (isPhoneLengthValid()) {
            setSubmitColor(2);
        } else {
            setSubmitColor(1);
        }
        PassportSpHelper.setLastRegionCode(areaCode);
        PassportSpHelper.setLastRegionName(region.regionName);
        StringUtils2.showKeyboard(mEtPhone);
    }

    /**
     * When verify type is not 0, the SMS is sent directly. When it is 0, the number is checked
     * first: success opens the verify page, G00000 goes to the environment level branch, any other
     * non-empty code shows its message, and an empty code is treated as a network failure.
     */
    private void onClickNormalVerify() {
        if (!checkNeedMobileVerify()) {
            PassportPingback.sendClickPingback("get_sms", getRpage());
            getVerifyCodeNew(false, "");
        } else {
            mActivity.showLoginLoadingBar(null);
            phoneNumber = getPhoneNum();
            mVerifyHandler.checkPhone(areaCode, phoneNumber, new VerifyCallback() {
                @Override
                public void onSuccess(String msg) {
                    mVerifyHandler.openVerifyPage(mActivity, areaCode, getPhoneNum());
                }

                @Override
                public void onFailed(String code, String msg) {
                    if ("G00000".equals(code)) {
                        handleSecondVerify();
                    } else if (!TextUtils.isEmpty(code)) {
                        mActivity.dismissLoadingBar();
                        PassportDialogs.showMessageDialog(mActivity, msg, null);
                    } else {
                        mActivity.dismissLoadingBar();
                        ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            });
        }
    }

    /**
     * Type 0 disables with the theme's disabled colour, type 1 disables with a fixed colour that
     * has a dark-mode variant, and type 2 enables with the theme's enabled colour. Any other value
     * changes nothing.
     */
    public void setSubmitColor(int type) {
        if (tvSubmit == null) {
            return;
        }
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();
        switch (type) {
            case 0:
                tvSubmit.setEnabled(false);
                tvSubmit.setTextColor(StringUtils2.parseColor(themeConfig.disabledTextColor));
                break;
            case 1:
                tvSubmit.setEnabled(false);
                int color = StringUtils2.parseColor("#6600B32D");
                if (StringUtils2.isDarkMode()) {
                    color = StringUtils2.parseColor("#6619A63E");
                }
                tvSubmit.setTextColor(color);
                break;
            case 2:
                tvSubmit.setEnabled(true);
                tvSubmit.setTextColor(StringUtils2.parseColor(themeConfig.enabledTextColor));
                break;
        }
    }

    /**
     * With verify type 0 only the code goes to PassportApi; otherwise the area code, the
     * phoneNumber field as last assigned and the page request type go to PassportSession. Both
     * report to the callback built here.
     */
    private void verifySmsCode() {
        PassportActionCallback networkCallback = new PassportActionCallback() {
            @Override
            public void onSuccess() {
                if (mDialog != null && mDialog.isShowing()) {
                    mActivity.dismissLoadingBar();
                    ToastHelper.showToast(PassportSdkFacade.getAppContext(), R.string.psdk_phone_my_account_vcode_success);
                    handleVerifyPhone();
                }
            }

            @Override
            public void onFailed(String code, String message) {
                if (mDialog != null && mDialog.isShowing()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.sendErrorPingback(getRpage(), code);
                    onVcodeError(message, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (mDialog != null && mDialog.isShowing()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.sendClickPingback(PSPRT_TIMEOUT, getRpage());
                    // The network path passes a non-empty message with a null code, so
                    // onVcodeErrorToast only toasts and the dialog stays open.
                    onVcodeErrorToast(mActivity.getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        };
        mActivity.showLoginLoadingBar(null);
        if (checkNeedMobileVerify()) {
            PassportApi.verifyVcode(String.valueOf(mAuthCodeEt.getText()), networkCallback);
        } else {
            PassportSession.getInstance().verifySmsCode(areaCode, String.valueOf(mAuthCodeEt.getText()),
                    phoneNumber, getRequestType(), networkCallback);
        }
    }

    /**
     * Runs after the code is accepted. When verify type is not 0, PhoneVerifyHandler verifies
     * number and code. When it is 0, the number is checked again; on a non-G00000 error with a
     * code the message dialog closes this dialog when dismissed.
     */
    private void handleVerifyPhone() {
        if (!checkNeedMobileVerify()) {
            mVerifyHandler.verifyPhone(mActivity, areaCode, getPhoneNum(),
                    String.valueOf(mAuthCodeEt.getText()));
        } else {
            mVerifyHandler.checkPhone(areaCode, getPhoneNum(), new VerifyCallback() {
                @Override
                public void onSuccess(String msg) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mVerifyHandler.openVerifyPage(mActivity, areaCode, getPhoneNum());
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mActivity.dismissLoadingBar();
                        if ("G00000".equals(code)) {
                            // handleSecondVerify expects a loading bar, which the line above has
                            // just dismissed.
                            mActivity.showLoginLoadingBar(null);
                            handleSecondVerify();
                        } else if (!TextUtils.isEmpty(code)) {
                            PassportDialogs.showMessageDialog(mActivity, msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface d) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }
                }
            });
        }
    }

    /**
     * The confirm dialog stays open for another try; the error pingback is sent only when the user
     * taps OK and a code exists.
     */
    public void onVcodeError(String message, final String code) {
        PassportDialogs.showConfirmDialog(mActivity, message, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code != null) {
                    PassportPingback.sendErrorCodeWithStep(getRpage(), code, "1/1");
                }
            }
        });
    }

    /**
     * A non-empty message only toasts; an empty one shows the failure toast and closes the dialog.
     */
    public void onVcodeErrorToast(String message, String code) {
        if (!StringUtils2.isEmpty(code)) {
            PassportPingback.sendErrorCodeWithStep(getRpage(), code, "1/1");
        }
        if (!StringUtils2.isEmpty(message)) {
            ToastHelper.showToast(PassportSdkFacade.getAppContext(), message);
        } else {
            bindFailedTipsAndCloseDialog();
        }
    }

    /**
     * Branches on the level from the last environment check: 1 retries the normal send flow, 2
     * depends on the auth type, and 3 fails and closes. Other levels take no action here.
     */
    private void handleSecondVerify() {
        CheckEnvResult result = LoginManager2.getInstance().getCheckEnvResult();
        switch (result.getLevel()) {
            case 1:
                onClickNormalVerify();
                break;
            case 2:
                handleAuthTypeWhenLevel2(result.getAuthType());
                break;
            case 3:
                mActivity.dismissLoadingBar();
                bindFailedTipsAndCloseDialog();
                break;
        }
    }

    /**
     * Auth type 8 fails at once; any other type goes to the pad security handler, and when its
     * flow completes the dialog shows the failure toast and closes.
     */
    private void handleAuthTypeWhenLevel2(int authType) {
        if (authType == 8) {
            mActivity.dismissLoadingBar();
            bindFailedTipsAndCloseDialog();
        } else {
            phoneNumber = getPhoneNum();
            mSecureHandler.handleSecondVerify(areaCode, phoneNumber, "",
                    PAGE_ACTION, new VerifyResultCallback() {
                        @Override
                        public void onComplete() {
                            mActivity.dismissLoadingBar();
                            bindFailedTipsAndCloseDialog();
                        }
                    });
        }
    }

    /**
     * A successful slide check sends message 1 to the countdown handler and resends the SMS with
     * the returned token, or a null token when no intent came back. Other successful results go to
     * the security handler; cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TO_SLIDE_VERIFICTION && resultCode == Activity.RESULT_OK) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            mHandler.sendEmptyMessage(1);
            String token = data != null ? data.getStringExtra("token") : null;
            PBLoginMgr.getInstance().sendSmsCodeWithToken(getRequestType(), phoneNumber, areaCode, token, needVcodeCallback);
        } else if (resultCode == Activity.RESULT_OK) {
            mSecureHandler.onHandleActivityResult(data, requestCode, new VerifyResultCallback() {
                @Override
                public void onComplete() {
                    bindFailedTipsAndCloseDialog();
                }
            });
        }
    }

    /**
     * Verify type 0 from RegisterManager selects the path that checks the number with
     * PhoneVerifyHandler before any code is sent.
     */
    private boolean checkNeedMobileVerify() {
        return RegisterManager.getInstance().getVerifyType() == 0;
    }

    private void bindFailedTipsAndCloseDialog() {
        ToastHelper.showToast(mActivity.getApplicationContext(), R.string.pad_bind_phone_fail);
        closeDialog();
    }

    private void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Called after a successful send: clears and focuses the code field, records the send time
     * shared by all instances, and sends message 1 to the countdown handler.
     */
    public void requestNewFocus() {
        if (mAuthCodeEt != null) {
            mAuthCodeEt.setText("");
            mAuthCodeEt.requestFocus();
        }
        lastSendTime = System.currentTimeMillis();
        mHandler.sendEmptyMessage(1);
    }

    private int getRequestType() {
        return RequestTypeMapper.getRequestType(PAGE_ACTION);
    }

    /**
     * Whole seconds since the last send; the absolute value keeps a clock set backwards from
     * yielding a negative interval.
     */
    private long getSendInterval() {
        return Math.abs(System.currentTimeMillis() - lastSendTime) / 1000;
    }

    /**
     * Hands the same number, area code and page action to PadSendMsgVerifyDialog with the inspect
     * flag set, then dismisses this dialog.
     */
    public void jumpToUpSmsVerifyPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", PAGE_ACTION);
        bundle.putString("phoneNumber", getPhoneNum());
        bundle.putString("areaCode", areaCode);
        PadSendMsgVerifyDialog.show(mActivity, bundle);
        mDialog.dismiss();
    }
}

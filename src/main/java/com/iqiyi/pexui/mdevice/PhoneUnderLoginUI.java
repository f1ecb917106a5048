/*
 * Shows the signed-in account page (name and avatar, bound phone and email, password, device
 * management, fingerprint login, WeChat and QQ binding, an ad switch and account management) and
 * sends taps on each row to verification pages, web pages or bind flows. onViewCreated finds the
 * views, reads whether profile editing is hidden, attaches the SelectAdInfoViewModel observers and
 * then calls refreshUserInfo, which re-reads session data and refills every row. The same refresh
 * runs when the page is unhidden and when the tracked user changes. Network results arrive through
 * callbacks that update views, guarded by isAdded where the page may already be gone. Local
 * broadcast receivers for fingerprint results and WeChat auth codes are released in onDestroyView,
 * and the user tracker is also stopped when the page is hidden.
 */
package com.iqiyi.pexui.mdevice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportBootstrap;
import com.iqiyi.passportsdk.PassportLoginHelper;
import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.bean.BindInfo;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.hostapi.PassportHost;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerLoginHelper2;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pexui.PageNavigator;
import com.iqiyi.pexui.info.helper.ThirdBindHelper;
import com.iqiyi.pexui.viewmodel.SelectAdInfoViewModel;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.LoginChecker;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import psdk.v.PB;
import psdk.v.PDV;
import psdk.otherway.PItemRow;
import psdk.v.PLL;
import psdk.v.PTV;

/**
 * The page of phone account
 */

public class PhoneUnderLoginUI extends AccountBaseUIPage implements View.OnClickListener {

    /**
     * Container rows for the QQ and WeChat bindings; showSnsButtons toggles them from the
     * app-availability checks made in loadSnsBindInfo.
     */
    private View qqLayout;
    private View wxLayout;
    private PTV qqNameText;
    private PTV wxNameText;
    /**
     * Whole third-party binding section; hidden by each early exit in loadSnsBindInfo and shown
     * only after a non-empty bind list arrives.
     */
    private View bindInfoLayout;
    //用户名（手机号码）
    private TextView usernameText;
    //头像
    private PDV avatarView;
    /**
     * Created lazily on first registration and reused afterwards; onDestroyView unregisters it
     * only if it was ever created.
     */
    private FingerReceiver fingerReceiver;
    /**
     * Replaced by a new instance on every registerUserTracker call and set back to null by
     * unregisterUserTracker.
     */
    private UserTracker userTracker;
    /**
     * Built once on the first WeChat bind attempt; it unregisters itself on each broadcast, so
     * loginWithWechat registers it again for every attempt.
     */
    private BroadcastReceiver wxCodeReceiver;

    /**
     * Phone row; its click target and right icon depend on hideUserInfoEdit, on whether a phone is
     * bound and on PassportVipHelper.canUseDeviceFeature.
     */
    private PItemRow bindPhoneRow;
    private View userPwdLayout;
    private PLL deviceManageLayout;
    private PItemRow emailRow;
    private PLL otherInfoLayout;
    /**
     * Its selected state mirrors whether fingerprint login is registered; onFingerLoginToggled
     * reads it to choose between turning it off and turning it on.
     */
    private TextView fingerLoginText;
    private PB qqBindButton;
    private PB wxBindButton;
    /**
     * Ad switch whose selected state is set only from the view model's ad-status observer, after
     * requestAdInfo has shown a loading bar.
     */
    private PTV adSwitchText;
    private PItemRow accountManageRow;
    /**
     * Set from PBUtil.isPtidValid in onViewCreated; must be set before updateEditInfoVisibility
     * and refreshUserInfo, because both the edit row and updatePhoneRow read it.
     */
    private boolean hideUserInfoEdit;
    /**
     * Scoped to the host activity through ViewModelProvider, so it stays null until initViewModel
     * runs; the methods that use it skip their work while it is null.
     */
    private SelectAdInfoViewModel selectAdInfoViewModel;

    /**
     * Consumes only the back key: it sends a pingback, finishes the host activity and returns
     * true, while every other key returns false so the caller can handle it.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackSender.sendPassportPingback("settings_account_back", getRpage());
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean shouldSetLoginBackground() {
        return false;
    }

    @Override
    protected String getRpage() {
        return "safety";
    }

    @Override
    protected String computeRpage() {
        return "TAG_PHONEUNDLERLOGIN";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_under_login_new;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.edit_info_layout) {
            PingbackSender.sendPassportPingback("setting_account_info", getRpage());
            activity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), 0);
        } else if (id == R.id.phone_my_setting_exit_login) {
            PingbackSender.sendPassportPingback("settings_logout", "settings");
            logout();
        } else if (id == R.id.info_other_layout) {
            onFingerLoginToggled();
        } else if (id == R.id.ll_account_manage) {
            PageNavigator.openAccountManagement(activity);
        } else if (id == R.id.phone_my_setting_security_center_layout) {
            PageNavigator.openPage(activity, UiId.SECURITY_CENTER.ordinal());
        } else if (id == R.id.phone_my_setting_get_ad_switch) {
            requestAdInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterUserTracker();
        unregisterFingerReceiver();
        if (wxCodeReceiver != null) {
            LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).unregisterReceiver(wxCodeReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            setupBackButton();
            refreshUserInfo();
            registerUserTracker();
        } else {
            unregisterUserTracker();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Leaves at once if the session is no longer logged in, before any view lookups, so none
        // of the rows are filled for a signed-out user.
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        if (!PassportSdkFacade.isLogin()) {
            activity.finish();
            return;
        }
        initView();
        // if ptidvalid, hide change avatar/nickname
        hideUserInfoEdit = PBUtil.isPtidValid();
        // When editing is hidden, the edit row gets no click listener, so the profile editor
        // cannot be opened from this page.
        updateEditInfoVisibility();
        setupBackButton();
        // The view model must exist before refreshUserInfo, because refreshAccountManage and
        // refreshAdInfoIfVisible skip their queries while it is null.
        initViewModel();
        refreshUserInfo();
        registerUserTracker();
        PingbackSender.sendHuPingback(getRpage());
        registerFingerReceiver();
    }

    /**
     * Applies hideUserInfoEdit to the profile and phone rows, then shows the logout button only
     * when the session module allows it; otherwise the button and the divider above it are both
     * hidden.
     */
    public void updateEditInfoVisibility() {
        if (hideUserInfoEdit) {
            contentView.findViewById(R.id.arrow_userinfo).setVisibility(View.GONE);
            bindPhoneRow.setRightIconVisibility(View.GONE);
        } else {
            bindPhoneRow.setEnabled(true);
            contentView.findViewById(R.id.edit_info_layout).setOnClickListener(this);
        }
        TextView mLogoutButton = contentView.findViewById(R.id.phone_my_setting_exit_login);
        if (PassportSdkFacade.getSessionModule().isShowLogout()) {
            mLogoutButton.setOnClickListener(this);
            PBUIHelper.showWithPress(mLogoutButton);
        } else {
            mLogoutButton.setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_line).setVisibility(View.GONE);
        }
    }

    /**
     * Casts the host to PhoneAccountActivity, so this page must be hosted by that activity; the
     * toolbar back button is made visible and its taps go to the activity's sendBackKey.
     */
    private void setupBackButton() {
        final PhoneAccountActivity accountActivity = (PhoneAccountActivity) activity;
        ImageView topLeftBackBtn = accountActivity.getTopLeftBackBtn();
        topLeftBackBtn.setVisibility(View.VISIBLE);
        topLeftBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountActivity.sendBackKey();
            }
        });
    }

    /**
     * Starts a WeChat bind: it registers the receiver for the auth-code broadcast and then
     * launches WeChat auth. The receiver first unregisters itself, then either reports an auth
     * error (missing intent or empty code) or hands the code to ThirdBindHelper.bindSns29.
     * Registration must come before the auth call so that a quick reply is not missed.
     */
    private void loginWithWechat() {
        if (wxCodeReceiver == null) {
            wxCodeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).unregisterReceiver(this);
                    if (intent == null || StringUtils2.isEmpty(intent.getStringExtra("code"))) {
                        Logger.log("PhoneUnderLoginUI: ", "intent is null or wxCode is null");
                        if (activity != null) {
                            // The loading bar was shown by the WeChat bind button's click, so
                            // every failure path has to dismiss it here.
                            activity.dismissLoadingBar();
                            ToastHelper.showToastRes(activity, R.string.psdk_auth_err);
                        }
                        return;
                    }
                    String wxCode = intent.getStringExtra("code");
                    ThirdBindHelper.bindSns29(wxCode, activity, PhoneUnderLoginUI.this);
                }
            };
        }
        LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).registerReceiver(wxCodeReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        PassportHelper.authFromWechat();
    }

    /**
     * Looks up every row once and stores it in the fields that the refresh methods use later; the
     * icon sizing and ad-row visibility run here, before the views are first laid out.
     */
    private void initView() {
        accountManageRow = contentView.findViewById(R.id.ll_account_manage);
        accountManageRow.setOnClickListener(this);
        usernameText = contentView.findViewById(R.id.tv_username);
        avatarView = contentView.findViewById(R.id.iv_phone_avatar);

        bindPhoneRow = contentView.findViewById(R.id.bind_phone_layout);
        userPwdLayout = contentView.findViewById(R.id.ll_user_pwd);
        deviceManageLayout = contentView.findViewById(R.id.ll_device_manage);
        emailRow = contentView.findViewById(R.id.ll_user_email);
        otherInfoLayout = contentView.findViewById(R.id.info_other_layout);
        fingerLoginText = contentView.findViewById(R.id.ll_login_finger_text);
        PBUIHelper.setUnderLoginBg(contentView.findViewById(R.id.psdk_bind_tv));

        bindInfoLayout = contentView.findViewById(R.id.info_bind_layout);
        wxLayout = contentView.findViewById(R.id.ll_wx);
        qqLayout = contentView.findViewById(R.id.ll_qq);
        wxBindButton = contentView.findViewById(R.id.tv_wx_bind);
        qqBindButton = contentView.findViewById(R.id.tv_qq_bind);
        wxNameText = contentView.findViewById(R.id.tv_wx_name);
        qqNameText = contentView.findViewById(R.id.tv_qq_name);
        wxLine = contentView.findViewById(R.id.line_wx);
        // wxLine must be assigned above this point because showSnsButtons toggles it together with
        // wxLayout.
        updateThirdPartyIconSize();

        adSwitchText = contentView.findViewById(R.id.phone_my_setting_get_ad_switch);
        adSwitchText.setOnClickListener(this);

        adLayout = contentView.findViewById(R.id.phone_my_setting_get_ad_layout);
        // adLayout must be assigned first; updateAdLayoutVisibility skips the work when it is
        // null.
        updateAdLayoutVisibility();
        View securityLayout = contentView.findViewById(R.id.phone_my_setting_security_center_layout);
        securityLayout.setVisibility(PassportSpHelper.isShowSecurityEnter() ? View.VISIBLE : View.GONE);
        securityLayout.setOnClickListener(this);
    }

    /**
     * Registers two observers with this page as lifecycle owner. Ad status drives the switch's
     * selected state, and account info either shows the account-management row with its
     * linked-account count as subtitle or hides the row when isOpen is false.
     */
    private void initViewModel() {
        ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
        selectAdInfoViewModel = new ViewModelProvider(activity, factory).get(SelectAdInfoViewModel.class);
        selectAdInfoViewModel.observeAdStatus(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean open) {
                setAdSwitchSelected(open);
            }
        });
        selectAdInfoViewModel.observeAccountInfo(this, new Observer<SelectAdInfoViewModel.AdInfo>() {
            @Override
            public void onChanged(SelectAdInfoViewModel.AdInfo accountInfo) {
                if (accountInfo.isOpen) {
                    setAccountManageSubtitle(accountInfo.linkAccNum);
                } else {
                    setAccountManageVisible(false);
                }
            }
        });
    }

    /**
     * Opens the inspect page with the current email and action code 2; it is reached from the
     * phone row when no phone is bound. The modify-password call is set before the page opens.
     */
    private void openEmailVerify() {
        startModifyPwdCall();
        Bundle bundle = new Bundle();
        bundle.putString("email", PBUtil.getEmail());
        bundle.putInt("page_action_vcode", 2);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Same inspect page for changing a bound phone, with phone, area code, email and action code
     * 12; it runs only after checkPhoneBindLimit lets the change through.
     */
    private void openPhoneChangeVerify() {
        startModifyPwdCall();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PBUtil.getPhone());
        bundle.putString("areaCode", PBUtil.getAreaCode());
        bundle.putString("email", PBUtil.getEmail());
        bundle.putInt("page_action_vcode", 12);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Used by the password row: it opens the inspect page with phone, email, area code and action
     * code 11.
     */
    private void openPhoneVerify() {
        startModifyPwdCall();
        Bundle args = new Bundle();
        args.putString("phoneNumber", PBUtil.getPhone());
        args.putString("email", PBUtil.getEmail());
        args.putString("areaCode", PBUtil.getAreaCode());
        args.putInt("page_action_vcode", 11);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), args);
    }

    /**
     * Refills every row from the current session. If the user has logged out it finishes the
     * activity instead, which also protects the user tracker's callback and the unhide path.
     */
    private void refreshUserInfo() {
        PBUIHelper.hideSoftkeyboard(activity);
        if (!PassportSdkFacade.isLogin()) {
            activity.finish();
            return;
        }
        updateUserNameAndAvatar();
        fetchBindInfo();
        updateSecurityCenterTitle();
        setupUserPwdClick();
        updateDeviceManageVisibility();
        updatePhoneRow();
        updateEmailRow();

        // The fingerprint row is shown only when the feature is allowed; registerFingerCallback
        // then sets its selected state asynchronously, and a network error in that query hides the
        // row again.
        if (FingerLoginHelper2.isFingerLoginAllowed()) {
            otherInfoLayout.setVisibility(View.VISIBLE);
            registerFingerCallback();
            otherInfoLayout.setOnClickListener(this);
        } else {
            otherInfoLayout.setVisibility(View.GONE);
        }

        // These three run last; the account and ad queries report back through the view-model
        // observers that initViewModel attached.
        loadSnsBindInfo();
        refreshAccountManage();
        refreshAdInfoIfVisible();
    }

    /**
     * Registers on the activity's LocalBroadcastManager, so the result of fingerprint setup
     * reaches FingerReceiver while this view exists.
     */
    private void registerFingerReceiver(){
        if (fingerReceiver == null) {
            fingerReceiver = new FingerReceiver();
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(fingerReceiver, new IntentFilter("IPassport.BroadCast.Finger.Register"));
    }


    /**
     * Copies the server's bind type into the current user's login response; a failure is ignored
     * and leaves the stored value unchanged.
     */
    private void fetchBindInfo() {
        PassportApi.getUserBindInfo(new ICallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo bindInfo) {
                PassportSdkFacade.getCurrentUser().getLoginResponse().bind_type = bindInfo.bindType;
            }

            @Override public void onFailed(Object data) {

            }
        });
    }

    /**
     * Selects the fingerprint label when the query reports the fingerprint as registered and
     * deselects it on failure; a network error hides the whole row instead.
     */
    private void registerFingerCallback() {
        RegisterManager.getInstance().queryFingerRegistered(new LoginCallback() {
            @Override
            public void onFailed(String code, String e) {
                fingerLoginText.setSelected(false);
            }

            @Override
            public void onSuccess() {
                fingerLoginText.setSelected(true);
            }

            @Override
            public void onNetworkError() {
                otherInfoLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Selects the fingerprint label when a setup-result broadcast carries
     * FINGER_SET_RESULT_SUCCESS; any other result, a missing intent or a detached page leaves the
     * state unchanged.
     */
    private class FingerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isAdded()){
                return;
            }
            if (activity == null || intent == null) {
                return;
            }
            if ("FINGER_SET_RESULT_SUCCESS".equals(intent.getStringExtra("KEY_FINGER_RESULT"))) {
                fingerLoginText.setSelected(true);
            }
        }
    }

    /**
     * Stores a ModifyPwdCall of type 4 in RegisterManager before each inspect page opens, so the
     * verification flow that follows can read it.
     */
    private void startModifyPwdCall() {
        RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(4));
    }

    /**
     * Shows device management only for capable accounts; its click sends a pingback and opens the
     * primary-device page.
     */
    private void updateDeviceManageVisibility() {
        if (PassportVipHelper.isDeviceCapable()) {
            deviceManageLayout.setVisibility(View.VISIBLE);
            deviceManageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackSender.sendPagePingback("safe-devmng", "Passport", getRpage());
                    activity.openUIPage(UiId.PRIMARYDEVICE.ordinal());
                }
            });
        } else {
            deviceManageLayout.setVisibility(View.GONE);
        }
    }

    private void updateEmailRow() {
        // The email row appears only when email binding is enabled and the config is in Taiwan
        // mode; both flags must be true.
        if (PassportSdkFacade.getSessionModule().isEmailBindEnabled() && PassportSdkFacade.getConfig().isTaiwanMode()) {
            contentView.findViewById(R.id.ll_user_email).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line_email).setVisibility(View.VISIBLE);
            String email = PBUtil.getEmail();
            String emailPage;
            // With an email bound, the row shows the masked address and opens the change-email web
            // page; without one, it shows the "set" text and opens the bind-email page.
            if (!StringUtils2.isEmpty(email)) {
                emailPage = "https://m.iqiyi.com/m5/security/verifyMode.html?isHideNav=1&f=CHANGEMAIL";
                emailRow.setSubTitleTv(EmailMasker.maskEmail(email));
            } else {
                emailPage = "https://m.iqiyi.com/m5/security/verifyMode.html?isHideNav=1&f=BINDMAIL";
                emailRow.setSubTitleTv(getString(R.string.psdk_phone_my_account_user_set));
            }

            emailRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackSender.sendPassportPingback("setting_account_mail", getRpage());
                    PWebViewActivity.start(activity, emailPage);
                }
            });
        } else {
            contentView.findViewById(R.id.ll_user_email).setVisibility(View.GONE);
            contentView.findViewById(R.id.line_email).setVisibility(View.GONE);
        }

    }

    /**
     * Re-attached on each refresh; tapping the password row runs openPhoneVerify.
     */
    private void setupUserPwdClick() {
        userPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoneVerify();
            }
        });
    }

    /**
     * Picks one of four states for the phone row. No phone and editing allowed opens email
     * verification; no phone and editing hidden makes the row inert; a bound phone with the device
     * feature goes through the bind-limit check; a bound phone without it makes the row inert.
     */
    private void updatePhoneRow() {
        String phone = PBUtil.getPhone();
        String areaCode = PBUtil.getAreaCode();
        if (StringUtils2.isEmpty(phone)) {
            bindPhoneRow.setSubTitleTv(activity.getString(R.string.psdk_phone_my_account_user_not_bind));
            if (!hideUserInfoEdit) {
                bindPhoneRow.setRightIconVisibility(View.VISIBLE);
                bindPhoneRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendPassportPingback("setting_account_phone", getRpage());
                        openEmailVerify();
                    }
                });
            } else {
                bindPhoneRow.setClickable(false);
                bindPhoneRow.setRightIconVisibility(View.GONE);
            }
        } else {
            bindPhoneRow.setSubTitleTv(formatPhoneNumber(areaCode, phone));
            if (PassportVipHelper.canUseDeviceFeature()) {
                bindPhoneRow.setRightIconVisibility(View.VISIBLE);
                bindPhoneRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables the row for 1000 ms so a double tap cannot start two limit
                        // checks; re-enabling comes from the delayed post, not from the check's
                        // outcome.
                        bindPhoneRow.setClickable(false);
                        PingbackSender.sendPassportPingback("setting_account_phone", getRpage());
                        // Opens the change flow only if the limit check calls back; when the
                        // server reports the limit, a dialog is shown instead and the callback is
                        // not called.
                        checkPhoneBindLimit(activity, new Callback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean t) {
                                openPhoneChangeVerify();
                            }
                        });
                        bindPhoneRow.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bindPhoneRow.setClickable(true);
                            }
                        }, 1000L);
                    }
                });
            } else {
                bindPhoneRow.setClickable(false);
                bindPhoneRow.setRightIconVisibility(View.GONE);
            }

        }
    }

    /**
     * Replaces the security-center title only when a non-empty title is stored; otherwise the
     * layout's default title stays.
     */
    private void updateSecurityCenterTitle() {
        String securityTitle = PassportSpHelper.getSecurityTitle();
        PItemRow mSecurityEntryLayout = contentView.findViewById(R.id.phone_my_setting_security_center_layout);
        if (!StringUtils2.isEmpty(securityTitle) && mSecurityEntryLayout != null) {
            mSecurityEntryLayout.setTitle(securityTitle);
        }
    }

    /**
     * Username uses uname first and the account name second; if both are empty, the text view
     * keeps whatever it showed before. The avatar falls back to the default drawable when no icon
     * URL is stored.
     */
    private void updateUserNameAndAvatar() {
        String uname = PBUtil.getUname();
        if (!StringUtils2.isEmpty(uname)) {
            usernameText.setText(uname);
        } else if (!StringUtils2.isEmpty(PassportSdkFacade.getCurrentUser().getUserAccount())) {
            usernameText.setText(PassportSdkFacade.getCurrentUser().getUserAccount());
        }
        String icon = PBUtil.getIcon();
        if (!StringUtils2.isEmpty(icon)) {
            avatarView.setImageURI(Uri.parse(icon));
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
    }

    /**
     * The tracker finishes the activity once no user is logged in, and refills the page on any
     * other user change.
     */
    private void registerUserTracker() {
        userTracker = new UserTracker() {
            @Override protected void onCurrentUserChanged(UserInfo oldUser, UserInfo currentUser) {
                if (!PassportSdkFacade.isLogin()) {
                    activity.finish();
                } else {
                    refreshUserInfo();
                }
            }
        };
    }

    private void unregisterUserTracker() {
        if (userTracker != null) {
            userTracker.stopTracking();
            userTracker = null;
        }
    }

    /**
     * Leaves the field set after unregistering, so a later registerFingerReceiver reuses the same
     * instance.
     */
    private void unregisterFingerReceiver(){
        if (fingerReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(fingerReceiver);
    }

    /**
     * Sends request 214 with the activity as context to the passport module. On success it
     * finishes the page, records the logout source in LoginSession and then sends request 201.
     * Nothing happens here on failure.
     */
    private void logout() {
        final ICommunication<PassportExBean> passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(214);
        passportExBean.context = activity;
        passportModule.sendDataToModule(passportExBean, new org.velreren.video.module.icommunication.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                activity.finish();
                LoginSession.getInstance().setLibraryToken("wd_settings");
                LoginSession.getInstance().setLibraryUser("settings_logout");
                passportModule.sendDataToModule(PassportExBean.obtain(201));
            }

        });
    }

    /**
     * With font scaling enabled, the WeChat and QQ icons get a square size chosen by
     * FontSizeHelper from 48, 53 and 57 dp, converted to pixels; otherwise the layout's sizes
     * stay.
     */
    private void updateThirdPartyIconSize() {
        ImageView connectWeChat = contentView.findViewById(R.id.iv_wechat);
        ImageView connectQQ = contentView.findViewById(R.id.iv_qq);
        if (FontSizeHelper.isFontSizeEnabled()) {
            int size = StringUtils2.dip2px(FontSizeHelper.getDpFontSizeByValue(48f, 53f, 57f));
            connectQQ.getLayoutParams().width = size;
            connectQQ.getLayoutParams().height = size;
            connectWeChat.getLayoutParams().width = size;
            connectWeChat.getLayoutParams().height = size;
        }
    }

    /**
     * Ignores taps once the page is detached, because both branches need the activity.
     */
    private void onFingerLoginToggled() {
        if(!isAdded()){
            return;
        }
        if (fingerLoginText.isSelected()) {
            showLogoutFingerDialog();
        } else {
            openFingerLogin();
        }
    }

    /**
     * Turns off fingerprint login. Success, failure and network error all end in
     * onFingerLogoutSuccess, so the label is always cleared and the local registered flag reset,
     * whatever the server replied.
     */
    private void logoutFinger() {
        FingerLoginHelper2.startFingerLogin(new LoginCallback() {

            @Override
            public void onSuccess() {
                if(!isAdded()){
                    return;
                }
                onFingerLogoutSuccess(activity, fingerLoginText);
            }

            @Override
            public void onFailed(String code, String e) {
                if(!isAdded()){
                    return;
                }
                onFingerLogoutSuccess(activity, fingerLoginText);
            }

            @Override
            public void onNetworkError() {
                if(!isAdded()){
                    return;
                }
                activity.dismissLoadingBar();
                onFingerLogoutSuccess(activity, fingerLoginText);
            }
        });

    }

    /**
     * The parameters are passed in explicitly from the callbacks. The UI change is posted to the
     * label's message queue, so it runs on the main thread even if the callback does not.
     */
    private void onFingerLogoutSuccess(final AccountBaseActivity activity, final TextView fingerLoginText) {
        activity.dismissLoadingBar();
        fingerLoginText.post(new Runnable() {
            @Override public void run() {
                fingerLoginText.setSelected(false);
                ToastHelper.showToast(PassportSdkFacade.getAppContext(), activity.getString(R.string.psdk_logout_finger_success));
                FingerLoginHelper2.setFingerAlreadyRegistered(false);
            }
        });
    }

    /**
     * The cancel button does nothing beyond closing the dialog; OK shows the loading bar, which
     * every logoutFinger outcome dismisses.
     */
    private void showLogoutFingerDialog() {
        if(!isAdded()){
            return;
        }
        ConfirmDialog.buildAlert2(activity, "", activity.getString(R.string.psdk_confirm_logout_finger),
                activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                },
                activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showLoginLoadingBar(null);
                        logoutFinger();
                    }
                }
        );
    }

    /**
     * Hides the binding section in Taiwan mode, when no phone is bound, or when neither WeChat nor
     * QQ is available. Otherwise it fetches the bind list and stores it in the static
     * BindInfo.sBindInfos, which updateSnsBindViews then reads. An empty or failed response leaves
     * the section as it was.
     */
    private void loadSnsBindInfo() {
        if (PassportSdkFacade.getConfig().isTaiwanMode()) {
            PassportLog.logPassport("PhoneUnderLoginUI: ", "getSnsBindInfo isTaiwanMode");
            bindInfoLayout.setVisibility(View.GONE);
            return;
        }
        if (StringUtils2.isEmpty(PBUtil.getPhone())) {
            PassportLog.logPassport("PhoneUnderLoginUI: ", "getSnsBindInfo phone null");
            bindInfoLayout.setVisibility(View.GONE);
            return;
        }
        // Availability is computed before the request and captured, so showSnsButtons uses the
        // values from when the request began.
        final boolean wxShow = LoginChecker.isWeixinAvailable(activity, true);
        final boolean qqShow = LoginChecker.isQqAvailable(activity);
        if (!wxShow && !qqShow) {
            PassportLog.logPassport("PhoneUnderLoginUI: ", "getSnsBindInfo all uninst");
            bindInfoLayout.setVisibility(View.GONE);
            return;
        }

        PassportExtraApi.getSnsBindInfo(new ICallback<List<BindInfo>>() {
            @Override public void onSuccess(List<BindInfo> data) {
                if(!isAdded()){
                    return;
                }
                if (data == null || data.isEmpty()) {
                    return;
                }
                BindInfo.sBindInfos = data;
                showSnsButtons(wxShow, qqShow);
                updateSnsBindViews();
            }

            @Override public void onFailed(Object data) {

            }
        });
    }

    /**
     * Fills the rows from BindInfo.sBindInfos: type 29 drives the WeChat row, type 4 the QQ row,
     * and other types are skipped. Each button's listener captures its BindInfo, so a tap unbinds
     * or binds based on isBind at the time of the last fill. Bound rows use style 9, unbound rows
     * style 8.
     */
    public void updateSnsBindViews() {
        for (final BindInfo bindInfo : BindInfo.sBindInfos) {
            if (bindInfo.type == 29) {
                if (bindInfo.isBind) {
                    if (!StringUtils2.isEmpty(bindInfo.nickname)) {
                        wxNameText.setText(bindInfo.nickname);
                    } else {
                        wxNameText.setText(R.string.psdk_phone_my_account_bind_wx);
                    }

                } else {
                    wxNameText.setText(R.string.psdk_phone_my_account_not_bind_wx);
                }
                wxBindButton.setText(bindInfo.isBind ? R.string.psdk_phone_my_account_unbind : R.string.psdk_phone_my_account_bind);
                wxBindButton.buildBgAndTextColor(bindInfo.isBind ? 9 : 8);
                wxBindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading bar shown here is dismissed by the bind or unbind helper, or
                        // by the WeChat receiver or BindCallback on failure.
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        if (bindInfo.isBind) {
                            ThirdBindHelper.unbindSns29(activity, PhoneUnderLoginUI.this);
                        } else {
                            loginWithWechat();
                        }
                    }
                });
            } else if (bindInfo.type == 4) {
                if (bindInfo.isBind) {
                    if (!StringUtils2.isEmpty(bindInfo.nickname)) {
                        qqNameText.setText(bindInfo.nickname);
                    } else {
                        qqNameText.setText(R.string.psdk_phone_my_account_bind_qq);
                    }
                } else {
                    qqNameText.setText(R.string.psdk_phone_my_account_not_bind_qq);
                }
                qqBindButton.setText(bindInfo.isBind ? R.string.psdk_phone_my_account_unbind : R.string.psdk_phone_my_account_bind);
                qqBindButton.buildBgAndTextColor(bindInfo.isBind ? 9 : 8);
                qqBindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        if (bindInfo.isBind) {
                            ThirdBindHelper.unbindSns4(activity, PhoneUnderLoginUI.this);
                        } else {
                            PassportLoginHelper.obtainQqAuthInfo2(new BindCallback(activity, PhoneUnderLoginUI.this));
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds the activity and page through soft references, so a pending QQ auth callback does not
     * keep them alive; if the activity is gone, both outcomes do nothing.
     */
    private static class BindCallback extends Callback<String> {
        SoftReference<PhoneUnderLoginUI> underLoginRef;
        SoftReference<PUIPageActivity> activityRef;

        BindCallback(PUIPageActivity activity, PhoneUnderLoginUI underLoginUI) {
            activityRef = new SoftReference<>(activity);
            underLoginRef = new SoftReference<>(underLoginUI);
        }

        @Override public void onFail(Object data) {
            if (activityRef.get() != null) {
                PUIPageActivity pageActivity = activityRef.get();
                pageActivity.dismissLoadingBar();
                ToastHelper.showToastRes(pageActivity, R.string.psdk_auth_err);
            }
        }

        /**
         * An empty code or one that does not parse as JSON goes through onFail, which dismisses
         * the loading bar and shows the auth-error toast. The page reference may be null when it
         * is passed to bindSns4.
         */
        @Override public void onSuccess(String code) {
            if (StringUtils2.isEmpty(code)) {
                onFail(null);
                return;
            }
            try {
                if (activityRef.get() != null) {
                    PUIPageActivity pageActivity = activityRef.get();
                    pageActivity.dismissLoadingBar();
                    ThirdBindHelper.bindSns4(new JSONObject(code), pageActivity, underLoginRef.get());
                }
            } catch (JSONException ignored) {
                onFail(null);
            }
        }
    }

    /**
     * Also makes the whole section visible, which earlier steps may have hidden.
     */
    private void showSnsButtons(boolean wxShow, boolean qqShow) {
        wxLayout.setVisibility(wxShow ? View.VISIBLE : View.GONE);
        wxLine.setVisibility(wxShow ? View.VISIBLE : View.GONE);
        qqLayout.setVisibility(qqShow ? View.VISIBLE : View.GONE);
        bindInfoLayout.setVisibility(View.VISIBLE);
    }

    private String formatPhoneNumber(String areaCode, String phoneNumber) {
        return PBUIHelper.getFormatNumber(areaCode, phoneNumber);
    }

    /**
     * Posted to the switch's queue so the loading bar from requestAdInfo is dismissed and the
     * state applied on the main thread; it is skipped once the page is detached.
     */
    private void setAdSwitchSelected(final boolean selected) {
        if (!isAdded()) return;
        if (adSwitchText != null) {
            adSwitchText.post(new Runnable() {
                @Override
                public void run() {
                    activity.dismissLoadingBar();
                    adSwitchText.setSelected(selected);
                }
            });
        }
    }

    private void openFingerLogin() {
        PassportFingerLoginActivity.start(activity, 1003, true);
    }

    private void setAccountManageVisible(boolean visible) {
        if (accountManageRow != null) {
            accountManageRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the row before setting its subtitle, so the linked-account count is never written to a
     * hidden row.
     */
    private void setAccountManageSubtitle(String linkCount) {
        setAccountManageVisible(true);
        if (accountManageRow != null) {
            accountManageRow.setSubTitleTv(linkCount);
        }
    }

    /**
     * A false account-manage preference hides the row without asking the view model; otherwise the
     * view model's account-info observer decides visibility.
     */
    private void refreshAccountManage() {
        if (!PassportSpHelper.isAccountManage()) {
            Logger.log("PhoneUnderLoginUI: ", "isOpenAccountManage false, so not show");
            setAccountManageVisible(false);
            return;
        }
        if (selectAdInfoViewModel != null) {
            selectAdInfoViewModel.checkAccountManage();
        }
    }

    private PLL adLayout;
    private View wxLine;

    /**
     * Hides the ad row only when a host session exists and reports QR login disabled; a null
     * session leaves the row as inflated.
     */
    private void updateAdLayoutVisibility() {
        PassportHost.HostSession session = PassportSdkFacade.getConfig().getSession();
        if (session != null && !session.isQrLoginEnabled() && adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Queries ad status only while the ad row is visible, so no request is made when
     * updateAdLayoutVisibility has hidden it.
     */
    private void refreshAdInfoIfVisible() {
        if (selectAdInfoViewModel != null && adLayout != null && adLayout.getVisibility() != View.GONE) {
            selectAdInfoViewModel.queryAdOpen();
        }
    }

    /**
     * Checks that the page is attached, the switch exists and the view model is ready, then checks
     * connectivity. Only then does it show the loading bar and toggle; the status observer
     * dismisses the bar through setAdSwitchSelected.
     */
    private void requestAdInfo() {
        if (!isAdded() || adSwitchText == null || selectAdInfoViewModel == null) return;
        if (!StringUtils2.isNetAvailable(activity)) {
            ToastHelper.showToastRes(activity, R.string.psdk_pulltorefresh_fail_network_down);
            return;
        }
        activity.showLoginLoadingBar(activity.getString(org.velreren.android.video.ui.account.R.string.psdk_loading_wait));
        selectAdInfoViewModel.toggleAdOpen();
    }

    /**
     * Asks the server whether the phone-bind limit is reached, with a 3000 ms timeout. Code P02058
     * shows the limit dialog with the message, interval, expiry and limit fields and does not call
     * back. Any other code, or a failed request, calls unbindCallback.onSuccess(false), so the
     * caller proceeds; the boolean is false in both paths.
     */
    public void checkPhoneBindLimit(final Activity activity, final Callback<Boolean> unbindCallback) {
        HttpRequest<JSONObject> checkPhoneBindLimitHttp =
            PassportBootstrap.warnNonMainProcessCall().chargePhoneBindLimit(PBUtil.getCookieQencry());
        checkPhoneBindLimitHttp.timeout(3000);
        checkPhoneBindLimitHttp.callback(new ICallback<JSONObject>() {
            @Override public void onSuccess(org.json.JSONObject data) {
                if ("P02058".equals(JsonUtil2.getStringValue(data, "code"))) {
                    String msg = JsonUtil2.getStringValue(data, "msg");
                    JSONObject dataJsonObj = JsonUtil2.getJsonObject(data, "data");
                    String intervalDays = JsonUtil2.getStringValue(dataJsonObj, "intervalDays");
                    String expireDays = JsonUtil2.getStringValue(dataJsonObj, "expireDays");
                    String limit = JsonUtil2.getStringValue(dataJsonObj, "limit");

                    PingbackSender.sendShowPingback(getRpage(), "toplimit");
                    AuthDialogs.showBindLimitDialog(activity, msg, intervalDays, expireDays, limit, null);
                } else {
                    if (unbindCallback != null) {
                        unbindCallback.onSuccess(false);
                    }
                }
            }

            @Override public void onFailed(Object data) {
                if (unbindCallback != null) {
                    unbindCallback.onSuccess(false);
                }
            }
        });

        // The request only runs once it is handed to the HTTP client here, after the timeout and
        // callback are configured.
        PassportSdkFacade.getHttpClient().request(checkPhoneBindLimitHttp);
    }
}

package com.iqiyi.pui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUser;
import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenterImpl;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.multiaccount.MultiAccountView;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.IThirdLoginPresenter;
import com.iqiyi.passportsdk.thirdparty.IThirdLoginView;
import com.iqiyi.passportsdk.thirdparty.config.ThirdLoginSwitch;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PhoneNumUtils;
import com.iqiyi.pui.login.SnsLoginUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.LiteSmsVerifyUI;
import com.iqiyi.pbui.lite.LiteVerifyPhoneUI;
import com.iqiyi.pbui.metro.LiteMotroSmsVerifyUI;
import com.iqiyi.psdk.base.PsdkAccount;
import com.iqiyi.psdk.base.PsdkUser;
import com.iqiyi.psdk.base.codec.PhoneCodec;
import com.iqiyi.psdk.base.db.PsdkSpStore;
import com.iqiyi.psdk.base.login.LoginStatus;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.psdk.base.utils.LoginWayStore;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PBUtils;
import com.iqiyi.psdk.base.utils.SpNameUtils;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.lite.LiteMobileLoginUI;
import com.iqiyi.pui.lite.LiteNoValidateLoginUI;
import com.iqiyi.pui.lite.LiteOwvView;
import com.iqiyi.pui.lite.LitePhonePwdLoginUI;
import org.velreren.android.video.ui.account.lite.LiteReSmsLoginUI;
import com.iqiyi.pui.lite.LiteReSnsLoginUI;
import com.iqiyi.pui.lite.LiteThirdLoginContractView;
import com.iqiyi.pui.lite.multiaccount.LiteMultiAccountView;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.helper.RegisterTokenHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.pui.multiAccount.MultiAccountSmsVerifyDialog;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verification.VerifyCallback;
import com.iqiyi.pui.verify.LiteVerifyPhonePresenter;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.video.module.icommunication.Callback;

import passport.ui.api.PassportLoginUI;
import passport.ui.api.mobile.MobileAuthResult;
import passport.ui.api.util.PassportUIUtils;
import passport.ui.api.verify.VerifyPhonePresenter;
import psdk.otherway.PCheckBox;
import com.iqiyi.pui.dialog.PassportDialogs;

public class PassportLoginUIImpl implements PassportLoginUI {
    /**
     * This is set to true only after registerReceiver returns without throwing. onLiteDestroy
     * checks it, so no unregister is attempted for a receiver that was never registered.
     */
    private boolean receiverRegistered;
    private BroadcastReceiver simStateReceiver;

    /**
     * Clears the flag and the reference together so the two never disagree.
     */
    private void resetSimReceiver() {
        receiverRegistered = false;
        simStateReceiver = null;
    }

    /**
     * This returns true only when all of these hold: the global "no_verify_login" switch is "1";
     * the last logged-out uid's store has saved user info; its checked flag is "1"; and that info
     * parses as JSON with a non-empty user_token. Malformed JSON is logged and treated as false.
     */
    private boolean canSkipVerifyLogin() {
        String fatuz = PsdkSpStore.getString("no_verify_login", "0", "com.iqiyi.passportsdk.SharedPreferences");
        if ("1".equals(fatuz)) {
            String lastSaveUid = PsdkSpStore.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
            String userSavedInfo = PsdkSpStore.getString("LOGOUT_USER_INFO_LAST_SAVE", "", SpNameUtils.getUserSpName(lastSaveUid));
            String lastSaveChecked = PsdkSpStore.getString("LOGOUT_LAST_SAVE_CHECKED", "0", SpNameUtils.getUserSpName(lastSaveUid));
            if (!PBUtils.isEmpty(userSavedInfo) && "1".equals(lastSaveChecked)) {
                try {
                    JSONObject saveInfoJson = new JSONObject(userSavedInfo);
                    String token = JsonUtil2.readString(saveInfoJson, "user_token");
                    if (!PBUtils.isEmpty(token)) {
                        return true;
                    }

                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        return false;
    }

    /**
     * The finger-login flag is set before choosing a path, so either branch sees it. If finger
     * login is impossible, it falls back to the default login with the last-phone check and the
     * loading view.
     */
    private void startFingerOrMobileLogin(LiteAccountActivity liteAccountActivity) {
        LoginFlow.get().setShowFingerLogin(true);
        //检查所有的登录方式哪种可用
        if (FingerLoginHelper.canFingerLogin(liteAccountActivity)) {
            FingerLoginHelper.startFingerLogin(liteAccountActivity, true);
        } else {
            loginIfNotLoggedIn(liteAccountActivity, true, true);
        }
    }


    /**
     * 展示上次登录方式
     */
    private void showLastLoginPage(LiteAccountActivity liteAccountActivity) {
        // A last login by finger reopens the same re-SMS page as a last login by SMS. SNS is
        // checked before email and password. Any other or empty value shows the re-SMS page when
        // finger is supported, else the plain SMS page.
        String lastLoginType = LoginWayStore.getLastLoginWay();
        if ("login_last_by_finger".equals(lastLoginType)) {
            LiteReSmsLoginUI.show(liteAccountActivity);
        } else if ("LoginBySMSUI".equals(lastLoginType)) {
            LiteReSmsLoginUI.show(liteAccountActivity);
        } else if (SnsLoginUtils.isLastLoginBySns()) {
            LiteReSnsLoginUI.show(liteAccountActivity);
        } else if ("login_last_by_email".equals(lastLoginType)
                || "login_last_by_pwd".equals(lastLoginType)) {
            LitePhonePwdLoginUI.showLastAccount(liteAccountActivity);
        } else {
            if (FingerLoginHelper.isFingerSupported(liteAccountActivity)) {
                LiteReSmsLoginUI.show(liteAccountActivity);
            } else {
                LiteSmsLoginUI.show(liteAccountActivity);
            }
        }
    }

    /**
     * The SIM receiver is registered only when READ_PHONE_STATE is granted. If registration throws
     * SecurityException, both fields are reset, so destroy skips the unregister.
     */
    private void registerSimStateReceiver(final LiteAccountActivity liteAccountActivity) {
        if (null == liteAccountActivity) {
            return;
        }
        resetSimReceiver();
        if (ContextCompat.checkSelfPermission(liteAccountActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            simStateReceiver = new SimStateReceiver();
            try {
                liteAccountActivity.registerReceiver(simStateReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
                receiverRegistered = true;
            } catch (SecurityException e) {
                ExceptionUtils.printStackTrace(e);
                resetSimReceiver();
            }
        } else {
            resetSimReceiver();
        }
    }

    @Override
    public void showSmsLogin(LiteAccountActivity activity) {
        // The stored phone is encoded, so it is decoded before being validated. The re-SMS page is
        // shown only when all of these hold: an area code is stored, the last login way was SMS,
        // and the decoded number is non-empty and valid. Anything else shows the plain SMS page.
        String lastUid = PsdkSpStore.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
        String lastPhoneNum = PsdkSpStore.getString("SUCCESS_LOGIN_USER_PHONE", "", SpNameUtils.getUserSpName(lastUid));
        if (!StringUtils.isEmpty(lastPhoneNum)) {
            lastPhoneNum = PhoneCodec.decode(lastPhoneNum);
        }
        String currentScene = LoginWayStore.getLastLoginWay();
        String lastAreaCode = PsdkSpStore.getString("SUCCESS_LOGIN_USER_AREA", "", SpNameUtils.getUserSpName(lastUid));
        if (PBUtils.isEmpty(lastAreaCode) || (!"LoginBySMSUI".equals(currentScene))
                || PBUtils.isEmpty(lastPhoneNum)
                || PBUtils.isInvalidPhoneNum(lastPhoneNum)) {
            LiteSmsLoginUI.show(activity);
        } else {
            LiteReSmsLoginUI.show(activity);
        }
    }

    @Override
    public int getSmsLoginLayout(LiteAccountActivity activity) {
        int layoutId;
        // Center view uses the landscape layout.
        if (activity.isCenterView()) {
            layoutId = R.layout.psdk_lite_login_sms_land;
        } else {
            layoutId = R.layout.psdk_lite_login_sms;
        }
        return layoutId;
    }

    /**
     * Returns true only when the self-info page was actually shown.
     */
    @Override
    public boolean showSelfInfoIfNeeded(LiteAccountActivity activity) {
        boolean mobileNumFetch = false;
        if (SelfInfoHelper.getInstance().needImproveSelfInfo()) {
            mobileNumFetch = true;
            SelfInfoHelper.getInstance().showSelfInfoPage(activity);
        }
        return mobileNumFetch;
    }

    @Override
    public void showDefaultLogin(LiteAccountActivity liteAccountActivity) {
        loginIfNotLoggedIn(liteAccountActivity, true, false);
    }

    /**
     * There are three paths. If mobile login is unavailable, it is treated as a failed prefetch.
     * If a number is already prefetched, it counts as success without waiting. Otherwise an async
     * prefetch runs with a 2000 ms timeout. The loading view is shown only when
     * useFingerCheckToast is true; onPhonePrefetchResult always dismisses it, so either callback
     * hides it.
     */
    private void prefetchPhoneThenLogin(final LiteAccountActivity liteAccountActivity, final boolean isCheckLastPhoneNum, final boolean useFingerCheckToast) {
        if (!MobileLoginHelper.isMobileLoginAvailable(liteAccountActivity)) {
            onPhonePrefetchResult(false, liteAccountActivity, isCheckLastPhoneNum);
        } else if (MobileLoginHelper.hasPrefetchedPhone()) {
            onPhonePrefetchResult(true, liteAccountActivity, isCheckLastPhoneNum);
        } else {
            if (useFingerCheckToast) {
                liteAccountActivity.showLoadingView();
            }
            //检测完成再决定展现一键登录还是短信登录界面
            final long startTime = System.currentTimeMillis();
            MobileLoginHelper.prefetchPhone(liteAccountActivity, 2000L, new Callback<String>() {
                @Override
                public void onFail(Object result) {
                    PassportLog.d("PassportLoginUIImpl", "prefetch phone fail time is %d", System.currentTimeMillis() - startTime);
                    onPhonePrefetchResult(false, liteAccountActivity, isCheckLastPhoneNum);
                    PBPingback.sendClick("quick_getphoneex");
                }

                @Override
                public void onSuccess(String s) {
                    PassportLog.d("PassportLoginUIImpl", "prefetch phone success time is %d", System.currentTimeMillis() - startTime);
                    onPhonePrefetchResult(true, liteAccountActivity, isCheckLastPhoneNum);
                }
            });
        }
    }

    @Override
    public void openPhoneAccountPage(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PhoneAccountActivity.class);
        // This also sets the flag that skips the one-tap authorization.
        intent.putExtra("actionid", 1);
        //跳过一键授权
        intent.putExtra("key_skip_iqiyi_auth", true);
        activity.startActivity(intent);
    }


    /**
     * Order matters here. The third-party login switch is re-enabled and the SIM receiver
     * registered before any page is shown. The tracking extras and the login action are stored in
     * LoginFlow before the switch, so whichever page opens can read them. key_improve_selfinfo
     * defaults to true when absent.
     */
    @Override
    public void initLoginPage(LiteAccountActivity liteAccountActivity, View rootView, int loginType) {
        ThirdLoginSwitch.setEnabled(true);
        registerSimStateReceiver(liteAccountActivity);
        Intent intent = liteAccountActivity.getIntent();
        boolean improveUserInfo = PBUtils.getBooleanExtra(intent, "key_improve_selfinfo", true);
        SelfInfoHelper.getInstance().setNeedImproveSelfInfo(improveUserInfo);//设置是否需要完善用户信息
        PassportLog.d("PassportLoginUIImpl", "user check Support finger result is : " + false);

        LoginFlow.get().setRpage(PBUtils.getStringExtra(intent, "rpage"));
        LoginFlow.get().setBlock(PBUtils.getStringExtra(intent, "block"));
        LoginFlow.get().setRseat(PBUtils.getStringExtra(intent, "rseat"));
        LoginFlow.get().setPlug(PBUtils.getStringExtra(intent, "plug"));

        if (loginType != 34) {
            //非半屏完善页主动清除回调
            LoginFlow.get().setSelfInfoGuide(false);
            LoginFlow.get().setSelfInfoGuideListener((IOnSelfInfoGuideListener) null);
        }
        PBPingback.sendShow("pssdkhalf");
        // Each entry resets the default-checked state and the finger-login display flag. Branches
        // such as 35 and 27 then set the flag again as needed.
        LoginStatus.get().setDefaultChecked(true);//其他登录方式登录默认选中
        LoginFlow.get().setShowFingerLogin(false);//初始化指纹登录展示状态
        LoginFlow.get().setLoginAction(loginType);
        switch (loginType) {
            case 10:
                liteAccountActivity.jumpToSMSLoginPage();
                break;
            case 16:
                LoginFlow.get().setVerifyPhone(false);
                LoginFlow.get().setRelogin(false);
                // This hands off to the full account activity and finishes the lite one, so
                // nothing more runs on this page.
                PassportUIUtils.toAccountActivity(liteAccountActivity, 16);
                liteAccountActivity.finish();
                break;
            case 54:
                SelfInfoHelper.getInstance().showLitePage(liteAccountActivity);
                break;
            case 56:
                loginIfNotLoggedIn(liteAccountActivity, false, true);
                break;
            case 55:
                LiteSmsLoginUI.showWithBundle(liteAccountActivity, PBUtils.getBundleExtra(liteAccountActivity.getIntent(), "extra_lite_bundle"));
                break;
            case 35:
                // The root view is hidden and third-party login disabled before the
                // finger-or-mobile flow starts.
                rootView.setVisibility(View.INVISIBLE);
                ThirdLoginSwitch.setEnabled(false);
                startFingerOrMobileLogin(liteAccountActivity);
                break;
            case 60:
                LiteSmsLoginUI.show(liteAccountActivity);
                break;
            case 24:
                LitePhonePwdLoginUI.show(liteAccountActivity);
                break;
            case 32:
                SelfInfoHelper.getInstance().showSelfInfoPage(liteAccountActivity);
                break;
            case 34:
                SelfInfoHelper.getInstance().showSelfInfoGuide(liteAccountActivity);
                break;
            case 27:
                rootView.setVisibility(View.INVISIBLE);
                LoginFlow.get().setShowFingerLogin(true);
                IThirdLoginPresenter qyThirdLoginPresenter = liteAccountActivity.getThirdLoginPresenter();
                if (qyThirdLoginPresenter != null) {
                    qyThirdLoginPresenter.doWeixinLogin(liteAccountActivity);
                }
                break;
            case 28:
                rootView.setVisibility(View.INVISIBLE);
                LoginFlow.get().setShowFingerLogin(true);
                IThirdLoginPresenter qqThirdLoginPresenter = liteAccountActivity.getThirdLoginPresenter();
                if (qqThirdLoginPresenter != null) {
                    qqThirdLoginPresenter.doQQSdkLogin(liteAccountActivity);
                }

                break;
            case 40:
                rootView.setVisibility(View.INVISIBLE);
                LoginFlow.get().setShowFingerLogin(true);
                IThirdLoginPresenter qyThirdLoginPresenter1 = liteAccountActivity.getThirdLoginPresenter();
                if (qyThirdLoginPresenter1 != null) {
                    qyThirdLoginPresenter1.mobileAuthorize(liteAccountActivity);
                }
                break;
            case 59://地铁登录
                LiteMotroSmsVerifyUI.show(liteAccountActivity);
                break;
            default:
                // With no explicit type, the skip-verify page is used when canSkipVerifyLogin
                // allows it. Otherwise the normal path runs with the last-phone check and the
                // loading view.
                if (canSkipVerifyLogin()) {
                    LiteNoValidateLoginUI.show(liteAccountActivity);
                } else {
                    loginIfNotLoggedIn(liteAccountActivity, true, true);
                }
                break;
        }
    }

    @Override
    public void openRegisterPage(LiteAccountActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);//是否需要设置到主设备
        PassportUIUtils.toAccountActivity(activity, 9);
        activity.finish();
    }

    @Override
    public IThirdLoginView createThirdLoginView(LiteAccountActivity liteAccountActivity) {
        return new LiteThirdLoginContractView(liteAccountActivity);
    }

    private void startFingerVerify(PBActivity pbActivity) {
        FingerLoginHelper.requestFingerVerify(pbActivity);
    }

    @Override
    public PCheckBox findProtocolCheckBox(View otherLiteWayView) {
        if (null != otherLiteWayView) {
            return (PCheckBox) otherLiteWayView.findViewById(R.id.psdk_cb_protocol_info);
        }
        return null;
    }

    /**
     * When already logged in, the activity is finished and no page is shown.
     */
    private void loginIfNotLoggedIn(LiteAccountActivity liteAccountActivity, boolean isCheckLastPhoneNum, boolean useFingerCheckToast) {
        if (PsdkAccount.isLogin()) {
            liteAccountActivity.finish();
            PassportLog.d("PassportLoginUIImpl", "current is login ,so return");
            return;
        }
        prefetchPhoneThenLogin(liteAccountActivity, isCheckLastPhoneNum, useFingerCheckToast);
    }

    /**
     * The loading view is dismissed first on every path. After a successful prefetch, the one-tap
     * mobile page is shown when the last-phone check is off or the current user has no phone.
     * Otherwise the two formatted numbers are compared, and a mismatch falls back to the last
     * login way. A failed prefetch always falls back to the last login way.
     */
    private void onPhonePrefetchResult(boolean isSuccess, LiteAccountActivity liteAccountActivity, boolean isCheckLastPhoneNum) {
        liteAccountActivity.dismissLoadingView();
        //首先判定本机上次登录手机号，没有上次登录手机号用本机号码直接一键登录
        if (isSuccess) {
            UserInfo userInfo = PsdkAccount.getCurrentUser();
            String userInfoPhoneNum = userInfo.getUserPhoneNum();
            if (!isCheckLastPhoneNum || PhoneNumUtils.isEmpty(userInfoPhoneNum)) {
                LiteMobileLoginUI.show(liteAccountActivity);
            } else {
                String formatNumberShow = PassportUIUtils.getFormatNumber(userInfo.getAreaCode(), userInfoPhoneNum);
                String formatLastPhoneNum = LoginFlow.get().getFormattedLastPhone();
                // A matching formatted number, or a stored value containing "@", still leads to
                // one-tap login. Only a real mismatch sends the result pingback and shows the last
                // login way.
                if (formatNumberShow.equals(formatLastPhoneNum) || userInfoPhoneNum.contains("@")) {
                    LiteMobileLoginUI.show(liteAccountActivity);
                } else {
                    PBPingback.sendResult(
                            LoginFlow.get().getRpage(),
                            2,
                            7,
                            "");
                    showLastLoginPage(liteAccountActivity);
                }
            }
        } else {//获取手机号失败时展示上次登录方式
            showLastLoginPage(liteAccountActivity);
        }
    }


    @Override
    public void openPhoneLoginPage(LiteAccountActivity liteAccountActivity, Bundle bundle) {
        // Unlike login type 16, this marks the flow as phone verification. It closes any showing
        // dialog before finishing the lite activity.
        LoginFlow.get().setVerifyPhone(true);
        LoginFlow.get().setRelogin(false);
        liteAccountActivity.finishShowingDialog();
        PassportUIUtils.toAccountActivity(liteAccountActivity, 16);
        liteAccountActivity.finish();
    }


    /**
     * Runs when the lite page is destroyed. It resets the register-OTP flag and the pending token,
     * and reports success to a waiting self-info guide listener. It unregisters the SIM receiver
     * only if registration actually succeeded, then clears the showing flag and the receiver
     * fields.
     */
    @Override
    public void onLiteDestroy(LiteAccountActivity activity) {
        LoginFlow.get().setRegisterSendOtp(true);
        LoginFlow.get().setPendingToken("");
        if (LoginFlow.get().isSelfInfoGuide()) {
            IOnSelfInfoGuideListener completeUserInfoCallBack = LoginFlow.get().getSelfInfoGuideListener();
            if (null != completeUserInfoCallBack) {
                completeUserInfoCallBack.onSuccess("P94F");
            }
        }
        // Android throws IllegalArgumentException when unregistering a receiver it does not hold.
        // That exception is caught and logged so destroy always reaches the final resets.
        if (receiverRegistered && null != activity && null != simStateReceiver) {//注销广播
            try {
                activity.unregisterReceiver(simStateReceiver);
            } catch (IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        LoginFlow.get().setLiteShowing(false);
        resetSimReceiver();
    }

    /**
     * Only the system paste id is handled; every other id returns false so default handling runs.
     * The target is the SMS code page of the current full-screen page, or the lite fragment tagged
     * "LiteSmsVerifyUI".
     */
    @Override
    public boolean handlePaste(int id, Context contextInstance) {
        if (id != android.R.id.paste) {
            return false;
        }

        PhoneVerifySmsCodeUI mPhoneVerifySmsCodeUI = null;
        LiteSmsVerifyUI mLiteSmsVerifyUIusi = null;
        if (contextInstance instanceof PUIPageActivity) {
            PUIPage currentUIPageInstance = ((PUIPageActivity) contextInstance).getCurrentUIPage();

            if (currentUIPageInstance instanceof PhoneVerifySmsCodeUI) {
                mPhoneVerifySmsCodeUI = (PhoneVerifySmsCodeUI) currentUIPageInstance;
            }
        } else if (contextInstance instanceof LiteAccountActivity) {
            FragmentManager fragmentManager = ((LiteAccountActivity) contextInstance).getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("LiteSmsVerifyUI");

            if (fragment instanceof LiteSmsVerifyUI) {
                mLiteSmsVerifyUIusi = (LiteSmsVerifyUI) fragment;
            }
        }
        ClipboardManager clipboard = (ClipboardManager) contextInstance.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!(clipboard != null && clipboard.hasPrimaryClip())) {
            return false;
        }
        try {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                String data = clip.getItemAt(0).coerceToText(contextInstance).toString();
                PassportLog.d("SMSEditText", data);
                // Only the first clip item is used, and only if it is all digits. For example,
                // "123456" is filled in, while "12 34" returns false. An empty string matches the
                // pattern but fails the length check, so it also returns false.
                if (!data.matches("[0-9]*")) {
                    return false;
                }
                if (data.length() > 0) {
                    if (null != mPhoneVerifySmsCodeUI) {
                        mPhoneVerifySmsCodeUI.fillSmsCode(data);
                    }
                    if (null != mLiteSmsVerifyUIusi) {
                        mLiteSmsVerifyUIusi.fillSmsCode(data);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * A key_from of "pay" turns the self-info step off; any other value turns it on. The password
     * entry is always wired. The mobile entry appears only when mobile login is available, and the
     * finger entry only when finger is supported. Every click syncs the protocol checkbox first.
     */
    @Override
    public void initOtherLoginWays(final LiteAccountActivity liteAccountActivity, View rootView, IThirdLoginPresenter thirdPresenter, final LiteSmsLoginUI liteSmsLoginUI) {
        Intent intent = liteAccountActivity.getIntent();
        String rpage = PBUtils.getStringExtra(intent, "key_from");
        SelfInfoHelper.getInstance().setNeedImproveSelfInfo("pay".equals(rpage) ? false : true);
        final LiteOwvView otherLwVew = (LiteOwvView) rootView.findViewById(R.id.other_lite_way_view);
        otherLwVew.setInitDatas(liteSmsLoginUI, thirdPresenter, liteSmsLoginUI.getRpage());
        TextView tv = (TextView) rootView.findViewById(R.id.psdk_change_left_tv);
        tv.setText(liteAccountActivity.getString(R.string.psdk_login_by_pwd));
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                syncProtocolCheckbox(liteSmsLoginUI);
                liteSmsLoginUI.onPwdLoginClick();
                LitePhonePwdLoginUI.show(liteAccountActivity);
                liteSmsLoginUI.dismiss();//关闭当前界面
            }
        });
        //本机号码登录
        if (MobileLoginHelper.isMobileLoginAvailable(liteAccountActivity)) {
            final TextView phoneTv = (TextView) rootView.findViewById(R.id.psdk_change_middle_tv);
            rootView.findViewById(R.id.psdk_change_middle_line).setVisibility(View.VISIBLE);
            phoneTv.setVisibility(View.VISIBLE);
            phoneTv.setText(liteAccountActivity.getString(R.string.psdk_login_by_mobile));
            phoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    syncProtocolCheckbox(liteSmsLoginUI);
                    liteSmsLoginUI.onMobileLoginClick();
                    MobileLoginHelper.showMobileLogin(liteAccountActivity, liteSmsLoginUI);
                }
            });
        }

        //指纹登录
        if (FingerLoginHelper.isFingerSupported(liteAccountActivity)) {
            TextView rightTv = (TextView) rootView.findViewById(R.id.psdk_change_right_tv);
            rightTv.setText(liteAccountActivity.getString(R.string.psdk_login_by_finger));
            View rightLineView = rootView.findViewById(R.id.psdk_change_right_line);
            rightTv.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    syncProtocolCheckbox(liteSmsLoginUI);
                    // Finger login requires the protocol to be accepted. Otherwise a toast is
                    // shown near the checkbox and nothing starts.
                    if (!LoginStatus.get().isProtocolChecked()) {
                        ToastHelper.showNearView(liteAccountActivity, liteSmsLoginUI.getCheckBox(), com.iqiyi.psdk.baseui.R.string.psdk_not_select_protocol_info);
                        return;
                    }
                    liteSmsLoginUI.onFingerLoginClick();
                    FingerLoginHelper.loginByFinger(liteAccountActivity, true, true);
                }
            });

            // The finger prompt opens by itself only on the re-SMS page and only while the
            // activity is alive.
            if (liteSmsLoginUI instanceof LiteReSmsLoginUI && PBUtils.isActivityAlive(liteAccountActivity)) {
                FingerLoginHelper.autoShowFingerLogin(liteAccountActivity, true);
            }
        }
    }

    /**
     * 同步用户对协议的选择
     */
    private void syncProtocolCheckbox(LiteSmsLoginUI liteSmsLoginUI) {
        if (null != liteSmsLoginUI && !LoginStatus.get().isProtocolChecked()) {
            CheckBox protocolCheckbox = liteSmsLoginUI.getCheckBox();
            if (null == protocolCheckbox) {
                return;
            }
            if (protocolCheckbox.isChecked()) {
                LoginStatus.get().setProtocolChecked(true);
            } else {
                LoginStatus.get().setProtocolChecked(false);
            }
        }
    }

    @Override
    public IThirdLoginPresenter createThirdLoginPresenter(IThirdLoginView contractView) {
        return new ThirdLoginPresenter(contractView);
    }

    @Override
    public VerifyPhonePresenter createVerifyPhonePresenter(LiteAccountActivity liteAccountActivity, LiteVerifyPhoneUI liteVerifyPhoneUI) {
        return new LiteVerifyPhonePresenter(liteAccountActivity, liteVerifyPhoneUI);
    }


    @Override
    public void onVerifyPhone(final LiteAccountActivity liteAccountActivity, int checkMode, final String inputPhoneNum, final String areaCode) {
        // Only check mode 9 is handled; other modes do nothing.
        if (checkMode == 9) {
            verifyPhoneNumber(liteAccountActivity, inputPhoneNum, areaCode);
        }
    }

    @Override
    public void handleQrcode(String qrcodeUrl, final RequestCallback callback) {
        PassportApi.requestQrcode(qrcodeUrl, callback);
    }

    /**
     * On success the verify page is shown. On failure the loading bar is dismissed; a non-empty
     * token means the server answered, so its message goes in a dialog, while an empty token gets
     * the network-failure toast.
     */
    private void verifyPhoneNumber(final LiteAccountActivity liteAccountActivity, final String inputPhoneNum, final String areaCode) {
        final PhoneVerifyHandler handler = new PhoneVerifyHandler();
        handler.checkPhone(areaCode, inputPhoneNum, new VerifyCallback() {
            @Override
            public void onSuccess(String token) {
                handler.openVerifyPage(liteAccountActivity, areaCode, inputPhoneNum);
            }

            @Override
            public void onFailed(String token, String message) {
                liteAccountActivity.dismissLoadingBar();
                if (!TextUtils.isEmpty(token)) {
                    PassportDialogs.showMessage(liteAccountActivity, message, null);
                } else {
                    ToastHelper.show(liteAccountActivity, com.iqiyi.psdk.baseui.R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * When replacing the activity, the self-info page is shown only if there is no carried request
     * info, self-info is needed, and it is not skipped. Otherwise the success toast is followed by
     * the finger prompt. This always returns true.
     */
    @Override
    public boolean onRegisterVerified(boolean isReplaceAct, LiteAccountActivity liteAccountActivity, LiteSmsVerifyUI liteSmsVerifyUI) {
        if (isReplaceAct) {
            boolean isCarryRequestIdogn = LoginStatus.get().getRequestInfo() != null;
            if (!isCarryRequestIdogn && SelfInfoHelper.getInstance().needImproveSelfInfo() && !LoginStatus.get().isSkipSelfInfo()) {
                liteSmsVerifyUI.dismiss();
                SelfInfoHelper.getInstance().showSelfInfoPage(liteAccountActivity);
            } else {
                ToastHelper.show(liteAccountActivity, liteAccountActivity.getString(R.string.psdk_phone_my_account_reg_success));
                //这里调起指纹获取页面
                startFingerVerify((PBActivity) liteAccountActivity);
            }
        } else {
            startFingerVerify((PBActivity) liteAccountActivity);
        }
        return true;
    }

    @Override
    public void handleSmsVerifyBusiness(LiteAccountActivity liteAccountActivity, int businessType, LiteSmsVerifyUI liteSmsVerifyUI) {
        switch (businessType) {
            case 1:
                liteSmsVerifyUI.verifySmsCode();
                break;
            case 141://指纹绑定
                FingerLoginHelper.bindFinger(liteAccountActivity, liteSmsVerifyUI.authcookie, null, liteSmsVerifyUI.rpage);
                break;
            case 13:
                if (LoginFlow.get().isLegacyFingerVerify()) {
                    FingerLoginHelper.verifyFingerLegacy(liteAccountActivity, liteSmsVerifyUI.authcookie, null, liteSmsVerifyUI.rpage);
                } else {
                    FingerLoginHelper.verifyFinger(liteAccountActivity, liteSmsVerifyUI.authcookie, null, liteSmsVerifyUI.rpage);
                }
                break;
            case 14:
                FingerLoginHelper.loginAfterSmsVerify(liteAccountActivity, RegisterManager.getInstance().getPhone(), liteSmsVerifyUI.authcookie);
                break;
            default:
                liteSmsVerifyUI.onVerifyFinish();
                break;
        }
    }

    /**
     * A result counts as success only with RESULT_OK and non-null data. The token is saved before
     * SelfInfoHelper gets the first chance to consume the result. If SelfInfoHelper consumes it,
     * the request-code switch is skipped.
     */
    @Override
    public void onActivityResult(PBActivity pbActivity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // getStringExtra returns null when the extra is absent, and that value is passed on as
            // is.
            String token = data.getStringExtra("token");
            PBLoginMgr.getInstance().saveToken(token);
            boolean isLiteFingerLogin = SelfInfoHelper.getInstance().handleResult(pbActivity, requestCode, token);
            if (isLiteFingerLogin) {
                return;
            }
            switch (requestCode) {
                case 7000:
                    // serviceId 1 is added to the data only when the selected way is mobile,
                    // before MobileAuthResult reads it.
                    if ("login_last_by_mobile".equals(LoginWayStore.getSelectedLoginWay())) {
                        data.putExtra("serviceId", 1);
                    }
                    MobileAuthResult.handle(pbActivity, resultCode, data);
                    break;
                case 30003:
                    RegisterTokenHelper.getInstance().onRegisterToken(pbActivity);
                    break;
                case 29999:
                    FingerLoginHelper.bindFinger(pbActivity, PsdkUser.getAuthcookie(), token, "rpage");
                    break;
                case 30001:
                    FingerLoginHelper.bindFingerWithType(pbActivity, PassportUser.getAuthcookie(), token, 33, "rpage");
                    break;
                case 30005:
                    FingerLoginHelper.finishFingerLogin(pbActivity, token);
                    break;
                case 30006:
                    FingerLoginHelper.bindFingerOnToggle(pbActivity, PsdkUser.getAuthcookie(), token, 32, "rpage");
                    break;
                case 30000:
                    if (LoginFlow.get().isLegacyFingerVerify()) {
                        FingerLoginHelper.switchFingerLegacy(pbActivity, token);
                    } else {
                        FingerLoginHelper.switchFinger(pbActivity, token);
                    }
                    break;
                case 30007:
                    //调起短信验证
                    MultiAccountSmsVerifyDialog dialog = new MultiAccountSmsVerifyDialog();
                    RegisterManager.getInstance().setVerifyScene(4);
                    // With no multi-account info, empty phone and area strings are passed to the
                    // dialog.
                    MultiAccountResponse.AccountItem p = LoginFlow.get().getMultiAccountInfo();
                    String serveriId = "";
                    String serveriArea = "";
                    if (p != null) {
                        serveriId = p.phoneNum;
                        serveriArea = p.areaCode;
                    }
                    dialog.showForVerify(30, serveriId, serveriArea, pbActivity, token);
                    break;
                default:
                    break;
            }
        } else {
            // Cancel or missing data tells the pending login callback it failed with "cancel". The
            // activity is then finished only for finger-login activities or when the flow asks for
            // it.
            LoginSession.LoginCallback loginCallBack = LoginSession.getInstance().getLoginCallback();
            if (null != loginCallBack) {
                loginCallBack.onFailed("cancel", "cancel");
            }
            //取消时销毁页面
            if (pbActivity instanceof PassportFingerLoginActivity || LoginFlow.get().shouldFinishOnCancel()) {
                pbActivity.finish();
            }
        }
    }

    @Override
    public boolean needImproveSelfInfo() {
        return SelfInfoHelper.getInstance().needImproveSelfInfo();
    }

    @Override
    public MultiAccountView createMultiAccountView(PBActivity pbActivity) {
        return new LiteMultiAccountView(pbActivity);
    }

    @Override
    public MultiAccountPresenter createMultiAccountPresenter(MultiAccountView view) {
        return new MultiAccountPresenterImpl(view);
    }

    @Override
    public View findOtherLoginWayView(View rootView) {
        View liteWayView = null;
        if (null != rootView) {
            liteWayView = rootView.findViewById(R.id.other_lite_way_view);
        }
        return liteWayView;
    }

    /**
     * A SIM change can make the prefetched local number wrong, so the prefetch is cleared. The
     * next prefetchPhoneThenLogin call then fetches again. The class is static and holds no
     * reference to the outer instance.
     */
    private static class SimStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
                PassportLog.d("PassportLoginUIImpl", "SimStateReceiver receiver");
                MobileLoginHelper.clearPrefetch();
            }
        }
    }
}

/*
 * Runs the passport account flow in one activity. It turns an intent's action id into the first
 * page to show, opens that page in its main container and keeps the title bar matched to the
 * current page. onCreate prepares the window and passes the launch intent to onNewIntent.
 * onNewIntent builds the views on first use, copies routing and statistics extras into the
 * LoginSession singleton, lets a pluggable ComicVideoListener stop or rewrite the action, and then
 * dispatches to handleActionWhenLogin or handleActionWhenLogout depending on login state. The
 * public jumpTo methods map a target to a UiId ordinal and open it through openUIPage or
 * replaceUIPage. When logged out with no specific target, the prePhone chain chooses between
 * one-tap mobile, SMS, relogin and password pages.
 */
package org.velreren.android.video.ui.account;

import passport.ext.impl.ComicVideoListener;
import passport.ext.impl.PcmListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.IOnLoginForBaiduListener;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerLoginHelper2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.VerifyUtils;
import com.iqiyi.passportsdk.utils.WordInputUtils;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pui.inspection.PhoneSafetyInspectionUI;
import com.iqiyi.pui.login.LoginByMobileUI;
import com.iqiyi.pui.login.LoginByPhoneUI;
import com.iqiyi.pui.login.LoginByQRCodeUI;
import com.iqiyi.pui.login.LoginByResmsUI;
import com.iqiyi.pui.login.LoginByResnsUI;
import com.iqiyi.pui.login.LoginBySMSUI;
import com.iqiyi.pui.login.LoginBySecondVerifyPage;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.pui.modifypwd.ModifyPwdApplyUI;
import com.iqiyi.pui.modifypwd.ModifyPwdEmailUI;
import com.iqiyi.pui.modifypwd.ModifyPwdEntranceUI;
import com.iqiyi.pui.modifypwd.ModifyPwdPhoneUI;
import com.iqiyi.pui.modifypwd.ModifyPwdSentUI;
import org.velreren.android.video.ui.account.register.BindPhoneH5UI;
import org.velreren.android.video.ui.account.register.PhoneBindPhoneNumberUI;
import com.iqiyi.pui.register.PhoneSettingPwdUI;
import com.iqiyi.pui.sns.PhoneSNSLogin;
import com.iqiyi.pui.util.LoginErrorMapper;
import com.iqiyi.pui.util.XiaomiHandler;
import com.iqiyi.pui.verification.VerificationPhoneEntranceUI;
import com.iqiyi.pui.verification.VerificationPhoneSetpwdUI;
import com.iqiyi.pui.verify.PhoneVerifyDeviceH5UI;
import com.iqiyi.pui.verify.PhoneVerifyDeviceUI;
import com.iqiyi.pui.verify.PhoneVerifyEmailCodeUI;
import com.iqiyi.pui.verify.PhoneVerifyQRCodeUI;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;
import com.iqiyi.pui.verify.PhoneVerifyUpSMSUI;
import com.velreren.baselib.immersion.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.MsgDialogActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.helper.PassportIdTransfer;
import org.velreren.android.video.ui.account.login.logout.PassportLogoutUI;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.registry.RegistryJsonBuilder;

import org.velreren.android.video.ui.account.login.OtherWayView;
import psdk.otherway.PCheckBox;
import psdk.v.PRL;
import psdk.otherway.PSTB;

/**
 * Router entry for one scheme and the listed registry ids. The class extends PUIPageActivity and
 * drives its registerUIPage, openUIPage, replaceUIPage and changeState with UiId ordinals.
 */
@RouterMap(value = "iqiyi://router/passport", registry = {"103_69", "103_100", "103_101", "103_115", "103_121", "103_126", "103_125", "103_129", "100_408", "100_409", "103_132", "103_133", "103_119", "103_145", "103_134", "103_158", "103_159", "103_160", "103_161", "103_87"})
public class PhoneAccountActivity extends PUIPageActivity {
    // Right-hand text button taken from the title bar in findViews. It stays null when the layout
    // has no title bar, so changeState and initTopRightTv check it before use.
    private TextView btn_top_right;
    // Rebuilt on every onNewIntent before dispatch, because logout actions 27, 28 and 39 start
    // third-party logins through it. It is released in onDestroy.
    private OtherWayView mOtherWayView;
    private PSTB mSkinTitleBar;
    // Extras from "key_bundle", passed unchanged to several verification pages such as
    // VERIFY_SMS_CODE, VERIFY_UP_SMS and LOGIN_RESMS.
    private Bundle mTransBundle;
    // Loading overlay shown only while prePhone2 waits for the phone-number prefetch.
    private PRL pr_on_loading;
    // Main page container. Null means onNewIntent has not yet set the layout, so the view setup
    // there runs only once per activity.
    ViewGroup vg;
    // Starts from the "actionid" extra (default 1). It can then be changed to 7 by the ExImpl
    // checks, by handleBizSubId, and to 65 by the elder-mode remap before dispatch.
    private int mActionId = 1;
    // Login type from the intent. It is used only to name the failed method in the toast in
    // isLoginAfterFailed.
    private int mLoginWay = -1;
    // When true, a logout dispatch that reaches jumpToDefaultPageWhenLogout shows the failure
    // toast and goes to judgePage instead of its normal choice.
    private boolean mToastLoginFailed = false;
    // Page id restored from saved state; -1 means none. Only the logged-in default branch reopens
    // it, and actions 2 and EDIT_PERSONAL_INFO use it to hide the title bar.
    private int mSavedCurrentPageId = -1;
    // Created on first use by getExImpl and kept for the life of the activity.
    private ComicVideoListener mExImpl;
    // Nested biz_params string from the reg_key extra. It is parsed as a query string for action
    // 57 (token) and action 62 (edit info type).
    private String mBizParams;

    // Mirrors a checkbox into the manager's SMS double-check flag. initSelectIcon reads the same
    // flag back, and onDestroy resets it to false.
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton arg0, boolean isDoubleCheck) {
            LoginManager2.getInstance().setSmsVerify(isDoubleCheck);
        }
    };

    protected int getProcessStrategy() {
        return 2;
    }

    // Fills the page table with every page class, including the extension's extra pages, so the
    // ordinals used in this class can be opened.
    public void onUIPageControllerCreate() {
        initIUiAutoMap();
    }

    // The saved page id must be read before onCreateNext, because onCreateNext runs onNewIntent
    // and the logged-in default branch there reopens that id.
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StringUtils2.setupActivity(this);
        VerifyUtils.initVerifyOnCreate(this);
        LoginManager2.getInstance().setNewUser(false);
        StringUtils2.checkSdkInit();
        // The bundle is non-null only when the activity is recreated from saved state. On a fresh
        // launch the id stays -1.
        if (bundle != null) {
            this.mSavedCurrentPageId = bundle.getInt("current_page_id", -1);
        }
        onCreateNext();
    }

    // Shows the failure toast and then picks a page through judgePage, only when the intent asked
    // for it. jumpToDefaultPageWhenLogout tests the same flag so it does not open a second page.
    private void isLoginAfterFailed() {
        if (this.mToastLoginFailed) {
            ToastHelper.showToast(this, getString(R.string.psdk_sns_login_fail, new Object[]{getString(PassportHelper.getNameByLoginType(this.mLoginWay))}));
            judgePage();
        }
    }

    // Also called directly from onCreateNext with the launch intent, so every entry point goes
    // through the same parsing and dispatch.
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        recoreScheme(intent);
        // The first call sets the layout, finds the views, registers the container and colours the
        // status bar and top-right button. Later calls reuse them.
        if (this.vg == null) {
            setContentView(R.layout.psdk_main_phone_user_root);
            findViews();
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mainContainer);
            this.vg = viewGroup;
            setMainContainer(viewGroup);
            registerStatusBarSkin("AccountBaseActivity");
            initTopRightTv();
        }
        // Cleared on each intent. Only third-party login actions 27, 28 and 39 set it back to
        // true.
        LoginSession.getInstance().setRememberLogin(false);
        this.mActionId = StringUtils2.getIntExtra(intent, "actionid", 1);
        this.mLoginWay = StringUtils2.getIntExtra(intent, "loginType", -1);
        this.mToastLoginFailed = StringUtils2.getBooleanExtra(intent, "toastLoginFailed", false);
        // The fingerprint check runs unless the caller passes false under "key_check_finger".
        boolean checkFinger = StringUtils2.getBooleanExtra(intent, "key_check_finger", true);
        PassportLog.logPassport("AccountBaseActivity", "user check Support finger result is : " + checkFinger);
        if (checkFinger) {
            FingerLoginHelper.checkIfMatchFingerLogin();
        }
        this.mTransBundle = StringUtils2.getBundleExtra(intent, "key_bundle");
        // Both hooks run in order. RESULT_STOP returns before any session field, page or
        // OtherWayView is touched. RESULT_SET_ACTION forces action 7, which has no case of its
        // own: a logged-out user reaches jumpToDefaultPageWhenLogout, and a logged-in user reaches
        // the restored page or UNDERLOGIN.
        int preResult = getExImpl().preCheckIntent(intent);
        if (preResult == ComicVideoListener.RESULT_STOP) {
            return;
        }
        if (preResult == ComicVideoListener.RESULT_SET_ACTION) {
            this.mActionId = 7;
        }
        int checkResult = getExImpl().checkIntent(intent);
        if (checkResult == ComicVideoListener.RESULT_STOP) {
            return;
        }
        if (checkResult == ComicVideoListener.RESULT_SET_ACTION) {
            this.mActionId = 7;
        }
        // Each of rpage, block and rseat is written to the session only when non-empty, so an
        // empty extra leaves any earlier session value in place.
        String rpage = StringUtils2.getStringExtra(intent, "rpage");
        String block = StringUtils2.getStringExtra(intent, "block");
        String rseat = StringUtils2.getStringExtra(intent, "rseat");
        if (!StringUtils2.isEmpty(rpage)) {
            LoginSession.getInstance().setLibraryToken(rpage);
        }
        if (!StringUtils2.isEmpty(block)) {
            LoginSession.getInstance().setLibraryCode(block);
        }
        if (!StringUtils2.isEmpty(rseat)) {
            LoginSession.getInstance().setLibraryUser(rseat);
        }
        LoginSession.getInstance().setLoginFrom(StringUtils2.getStringExtra(intent, "plug"));
        LoginSession.getInstance().setLoginChannel(StringUtils2.getIntExtra(intent, "requestCode", 0));
        // handleBizSubId may replace the action, so it runs before the request code is recorded.
        // The elder-mode remap below happens after, so the session keeps the pre-remap action.
        handleBizSubId(intent);
        LoginSession.getInstance().setRequestCode(this.mActionId);
        this.mOtherWayView = new OtherWayView(this);
        // The logout dispatch is also used by a logged-in user who arrives from the account-switch
        // flow.
        if (!PassportSdkFacade.isLogin() || PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            this.mActionId = initActionWhenElderModel(this.mActionId);
            handleActionWhenLogout(intent, this.mActionId);
            return;
        }
        handleActionWhenLogin(this.mActionId);
    }

    // Stores the visible page so onCreate can restore it after recreation.
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("current_page_id", getCurrentPageId());
    }

    // Runs on every start, not only the first one, so the privacy check is repeated when the user
    // returns to the screen.
    protected void onStart() {
        super.onStart();
        showPrivateDialog();
    }

    // Order matters here: the window is prepared first, then onNewIntent opens the first page, and
    // only after that is the config lifecycle told the activity was created.
    private void onCreateNext() {
        FingerLoginHelper2.isFingerLoginEnabled();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Gated to API 24 (Android 7.0) and later. It lets the window draw the system bar
        // backgrounds behind the immersive status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        FingerPrintUtils.requestFingerPrint();
        onNewIntent(getIntent());
        PassportSdkFacade.getConfig().getLifecycle().onActivityCreate(this);
    }

    private void recoreScheme(Intent intent) {
        StringUtils2.recordScheme(intent);
    }

    // Reads the optional reg_key JSON. For
    // {"biz_params":{"biz_sub_id":"x","biz_params":"token=t"}} it keeps "token=t" in mBizParams
    // and, because biz_sub_id is non-empty, lets LoginErrorMapper choose a new action from it.
    // Malformed JSON is only logged, and a missing biz_params object changes nothing.
    private void handleBizSubId(Intent intent) {
        JSONObject bizParams;
        JSONObject regKeyJson = null;
        String regKey = StringUtils2.getStringExtra(intent, "reg_key");
        if (TextUtils.isEmpty(regKey)) {
            return;
        }
        Logger.log("AccountBaseActivity", "regKey is: " + regKey);
        try {
            regKeyJson = new JSONObject(regKey);
        } catch (JSONException e) {
            Logger.logFormat("AccountBaseActivity", "new JSONObject(reg_key):%s", e.getMessage());
        }
        if (regKeyJson != null && (bizParams = regKeyJson.optJSONObject("biz_params")) != null) {
            String bizSubId = bizParams.optString("biz_sub_id");
            this.mBizParams = JsonUtil2.getStringValue(bizParams, "biz_params");
            // An empty biz_sub_id keeps the current action even though mBizParams was already
            // stored.
            if (!TextUtils.isEmpty(bizSubId)) {
                this.mActionId = LoginErrorMapper.mapErrorCodeToType(bizParams, bizSubId, this.mActionId);
            }
        }
    }

    // In elder mode these login actions are redirected to the elder SMS login (action 65).
    private int initActionWhenElderModel(int actionId) {
        // The remap is called only on the logout path. For example, action 10 becomes 65 in
        // large-font mode, while action 2, or any action when the font mode is off, passes through
        // unchanged.
        if (FontSizeHelper.isLargeFontMode() && (actionId == 10 || actionId == 6 || actionId == 23 || actionId == 33 || actionId == 24 || actionId == 1 || actionId == 25)) {
            return 65;
        }
        return actionId;
    }

    // Dispatches a logged-in user by action id. Action 1 shows an "already logged in" toast and
    // finishes. Actions 14 and 31 both fall through the chain to PRIMARYDEVICE with
    // isNeedRefreshData. Actions 15 and 22 open the password-change safety page. Ids with no case
    // reopen the restored page or show UNDERLOGIN.
    private void handleActionWhenLogin(int actionId) {
        if (actionId != -2) {
            if (actionId == 6) {
                // When this preference is on, the provider is shown through the generic SNS login
                // page with login_type 1; otherwise its dedicated page opens.
                if (PassportSpHelper.isAlwaysEnabled()) {
                    SNSType snsType = new SNSType();
                    snsType.config_name = "baidu";
                    snsType.login_type = 1;
                    openUIPage(UiId.SNSLOGIN.ordinal(), snsType);
                    return;
                }
                openUIPage(UiId.BAIDU_LOGIN.ordinal());
            } else if (actionId != 8) {
                if (actionId != 22) {
                    if (actionId != 26) {
                        if (actionId != 31) {
                            if (actionId == 41) {
                                replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                                return;
                            } else if (actionId == 43) {
                                getExImpl().openCustomPage();
                                return;
                            } else if (actionId == 57) {
                                jumpToAuthPageForScanLogin(true);
                                return;
                            } else if (actionId == 62) {
                                Bundle bundle = new Bundle();
                                // A QYSeparateEditInfoType of 1 in mBizParams opens the nickname
                                // page with edit type 1. Any other parsed value opens the
                                // self-intro page with edit type 2.
                                if (1 == StringUtils2.parseInt((String) JsonUtil2.parseQueryString(this.mBizParams).get("QYSeparateEditInfoType"))) {
                                    bundle.putInt("KEY_EDIT_REAL_INFO_TYPE", 1);
                                    openUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), bundle);
                                    return;
                                }
                                bundle.putInt("KEY_EDIT_REAL_INFO_TYPE", 2);
                                openUIPage(UiId.EDIT_SELFINTRO_PAGE.ordinal(), bundle);
                                return;
                            } else if (actionId == 1) {
                                ToastHelper.showToast(this, getString(R.string.psdk_phone_my_account_has_login));
                                finish();
                                return;
                            } else if (actionId == 2) {
                                // After recreation the edit-info page is shown without the title
                                // bar.
                                if (this.mSavedCurrentPageId != -1) {
                                    this.mSkinTitleBar.setVisibility(View.GONE);
                                }
                                openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), Integer.valueOf(this.mActionId));
                                return;
                            } else if (actionId == 3) {
                                jumpToSaftyPageToBindPhone();
                                return;
                            } else if (actionId == 50) {
                                openUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), this.mTransBundle);
                                return;
                            } else if (actionId == 51) {
                                openUIPage(UiId.YOUTH_VERIFY_PAGE.ordinal(), this.mTransBundle);
                                return;
                            } else if (actionId != 301) {
                                if (actionId != 302) {
                                    switch (actionId) {
                                        case 14:
                                            // Breaks out of the switch and falls through to the
                                            // PRIMARYDEVICE refresh below, the same as action 31.
                                            break;
                                        case 15:
                                            jumpToSaftyPageToChangePwd(0);
                                            return;
                                        case 16:
                                            LoginSession.getInstance().setOneKeyLogin(false);
                                            LoginSession.getInstance().setLibraryFlag(false);
                                            openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                                            return;
                                        default:
                                            switch (actionId) {
                                                case 18:
                                                    jumpToSaftyPageToChangePhone();
                                                    return;
                                                case 19:
                                                    chargeBindTimes(19);
                                                    return;
                                                case 20:
                                                    chargeBindTimes(20);
                                                    return;
                                                default:
                                                    switch (actionId) {
                                                        case 36:
                                                            openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), this.mTransBundle);
                                                            return;
                                                        case 37:
                                                            doLoginLogout();
                                                            return;
                                                        case 38:
                                                            doLogoutCheck();
                                                            return;
                                                        default:
                                                            // Restoring the saved id keeps the user on the page
                                                            // that was visible before recreation, instead of
                                                            // going back to the account management page.
                                                            int savedPageId = this.mSavedCurrentPageId;
                                                            if (savedPageId != -1) {
                                                                openUIPage(savedPageId);
                                                                if (this.mSavedCurrentPageId == UiId.EDIT_PERSONAL_INFO.ordinal()) {
                                                                    this.mSkinTitleBar.setVisibility(View.GONE);
                                                                    return;
                                                                }
                                                                return;
                                                            }
                                                            openUIPage(UiId.UNDERLOGIN.ordinal());
                                                            return;
                                                    }
                                            }
                                    }
                                } else {
                                    Bundle changePhoneBundle = new Bundle();
                                    changePhoneBundle.putBoolean("isMdeviceChangePhone", true);
                                    openUIPage(UiId.CHANGE_PHONE.ordinal(), changePhoneBundle);
                                    return;
                                }
                            } else {
                                getExImpl().openDevicePage();
                                return;
                            }
                        }
                        // Reached by actions 14 and 31. The flag asks the device page to reload
                        // its data.
                        Bundle refreshDataBundle = new Bundle();
                        refreshDataBundle.putBoolean("isNeedRefreshData", true);
                        openUIPage(UiId.PRIMARYDEVICE.ordinal(), refreshDataBundle);
                        return;
                    }
                    jumpToUpSmsPage(false, false, this.mTransBundle);
                } else {
                    jumpToSaftyPageToChangePwd(0);
                }
            } else {
                openUIPage(UiId.BIND_PHONE_H5.ordinal());
            }
        } else {
            openUIPage(UiId.UNDERLOGIN.ordinal());
        }
    }

    // Dispatches a logged-out user by action id. Actions 23, 24, 30 and 41 all fall through to
    // replacing the page with LOGIN_PHONE. Actions 11, 12 and 13 open the same QR page but record
    // different login types. Action -2 hands off to the lite login activity. Unmatched ids go to
    // jumpToDefaultPageWhenLogout.
    private void handleActionWhenLogout(Intent intent, int actionId) {
        if (actionId != -2) {
            if (actionId == 6) {
                if (PassportSpHelper.isAlwaysEnabled()) {
                    SNSType snsType = new SNSType();
                    snsType.config_name = "baidu";
                    snsType.login_type = 1;
                    openUIPage(UiId.SNSLOGIN.ordinal(), snsType);
                    return;
                }
                openUIPage(UiId.BAIDU_LOGIN.ordinal());
            } else if (actionId != 33) {
                if (actionId != 36) {
                    if (actionId != 41) {
                        if (actionId == 44) {
                            jumpToQrVerifyPage(false, false, this.mTransBundle);
                            return;
                        } else if (actionId == 61) {
                            jumpToLoginSecVerifyPage(false, false, this.mTransBundle);
                            return;
                        } else if (actionId == 65) {
                            Logger.log("AccountBaseActivity", "ELDER_LOGIN");
                            openUIPage(UiId.LOGIN_SMS.ordinal());
                            return;
                        } else if (actionId == 3) {
                            replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                            return;
                        } else if (actionId == 4) {
                            // Sets the session retry count to 3, then starts the prefetch chain in
                            // register mode, which goes to LOGIN_MOBILE or REGISTER.
                            LoginSession.getInstance().setRetryCount(3);
                            prePhone(true, false);
                            return;
                        } else if (actionId == 15) {
                            // Actions 15 and 48 both open the password entrance page; they differ
                            // only in the ModifyPwdCall type stored first (0 or 6).
                            RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(0));
                            openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                            return;
                        } else {
                            if (actionId == 16) {
                                jumpToVerifyPhoneEnterance(intent);
                                return;
                            } else if (actionId != 23 && actionId != 24) {
                                if (actionId == 38) {
                                    doLogoutCheck();
                                    return;
                                } else if (actionId == 39) {
                                    // Remember-login is set before the third-party login starts,
                                    // as in actions 27 and 28.
                                    LoginSession.getInstance().setRememberLogin(true);
                                    this.mOtherWayView.doWeiboLogin(this);
                                    return;
                                } else if (actionId == 48) {
                                    RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(6));
                                    openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                                    return;
                                } else if (actionId == 49) {
                                    Bundle bundle = new Bundle();
                                    // The QR verify page gets the manager's passport id as its
                                    // phone number. The encrypt flag follows whether the last
                                    // login was one-key.
                                    bundle.putString("phoneNumber", LoginManager2.getInstance().getPassportId());
                                    bundle.putBoolean("phoneEncrypt", LoginManager2.getInstance().isOneKey());
                                    openUIPage(UiId.VERIFY_QR_CODE.ordinal(), bundle);
                                    return;
                                } else if (actionId == 52) {
                                    // SNS login page for login_type 38. It has no dedicated page.
                                    SNSType snsType = new SNSType();
                                    snsType.config_name = "apple";
                                    snsType.login_type = 38;
                                    openUIPage(UiId.SNSLOGIN.ordinal(), snsType);
                                    return;
                                } else if (actionId == 53) {
                                    new XiaomiHandler(this).startXiaomiLogin();
                                    return;
                                } else {
                                    switch (actionId) {
                                        case 9:
                                            openUIPage(UiId.VERIFY_DEVICE.ordinal());
                                            return;
                                        case 10:
                                            Logger.log("AccountBaseActivity", "SMS_LOGIN");
                                            openUIPage(UiId.LOGIN_SMS.ordinal());
                                            return;
                                        case 11:
                                            // The recorded login type is the only difference
                                            // between actions 11, 12 and 13.
                                            LoginSession.getInstance().setLoginType("qr_login");
                                            openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                                            return;
                                        case 12:
                                            LoginSession.getInstance().setLoginType("accguard_unprodevlogin_QR");
                                            openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                                            return;
                                        case 13:
                                            LoginSession.getInstance().setLoginType("accguard_loggedout_QR");
                                            openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                                            return;
                                        default:
                                            switch (actionId) {
                                                case 26:
                                                    jumpToUpSmsPage(false, false, this.mTransBundle);
                                                    return;
                                                case 27:
                                                    LoginSession.getInstance().setRememberLogin(true);
                                                    this.mOtherWayView.doWeixinLogin(this, false);
                                                    return;
                                                case 28:
                                                    LoginSession.getInstance().setRememberLogin(true);
                                                    this.mOtherWayView.doQQSDkLogin(this);
                                                    return;
                                                case 29:
                                                    openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
                                                    return;
                                                case 30:
                                                    // Breaks out and falls through to the LOGIN_PHONE
                                                    // replacement at the end of the chain, like actions
                                                    // 23, 24 and 41.
                                                    break;
                                                default:
                                                    switch (actionId) {
                                                        case 56:
                                                            prePhone(false, false);
                                                            return;
                                                        case 57:
                                                            jumpToAuthPageForScanLogin(false);
                                                            return;
                                                        case 58:
                                                            // Uses the SNS page in QR-scan mode for login_type
                                                            // 29 instead of an in-app login.
                                                            SNSType snsType = new SNSType();
                                                            snsType.config_name = "wechat";
                                                            snsType.login_type = 29;
                                                            snsType.isQrScanType = true;
                                                            openUIPage(UiId.SNSLOGIN.ordinal(), snsType);
                                                            return;
                                                        default:
                                                            jumpToDefaultPageWhenLogout();
                                                            return;
                                                    }
                                            }
                                    }
                                }
                            }
                        }
                    }
                    // Shared target for actions 23, 24, 30 and 41. In large-font mode, 23 and 24
                    // have already become 65 and never reach here.
                    replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                } else {
                    openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), this.mTransBundle);
                }
            } else {
                Logger.log("AccountBaseActivity", "LOGIN_MOBILE");
                openUIPage(UiId.LOGIN_MOBILE.ordinal());
            }
        } else {
            // Action -2 opens the lite login activity and finishes this one.
            jumpToDefaultLiteLoginPage(1);
        }
    }

    // Both one-key and library flags are cleared first. One-key is turned back on only when the
    // intent carries true under "AccountBaseActivity".
    private void jumpToVerifyPhoneEnterance(Intent intent) {
        LoginSession.getInstance().setOneKeyLogin(false);
        LoginSession.getInstance().setLibraryFlag(false);
        if (intent.getBooleanExtra("AccountBaseActivity", false)) {
            LoginSession.getInstance().setOneKeyLogin(true);
        }
        openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    // Opens the safety inspection page with page_action_vcode 12 and the stored phone, area code
    // and email. Binding uses code 2 and password change uses code 11.
    private void jumpToSaftyPageToChangePhone() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PBUtil.getPhone());
        bundle.putString("areaCode", PBUtil.getAreaCode());
        bundle.putString("email", PBUtil.getEmail());
        bundle.putInt("page_action_vcode", 12);
        LoginSession.getInstance().setPhoneBound(true);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    // Opens the query-and-cancel web page in the traditional or simplified language variant, then
    // finishes. No page opens in this activity.
    private void doLogoutCheck() {
        String url;
        if (isSystemLangTw()) {
            url = "https://m.videoportal.example/m/security/queryAndCancel?lang=tw&fc=baselineandroid&isHideNav=1";
        } else {
            url = "https://m.videoportal.example/m/security/queryAndCancel?lang=cn&fc=baselineandroid&isHideNav=1";
        }
        openH5LogoutPage(url);
        finish();
    }

    // Same pattern as doLogoutCheck, but for the account deletion web page.
    private void doLoginLogout() {
        String url;
        if (isSystemLangTw()) {
            url = "https://m.videoportal.example/m/security/deleteAccount?redirect=&lang=tw&fc=baselineandroid&isHideNav=1";
        } else {
            url = "https://m.videoportal.example/m/security/deleteAccount?redirect=&lang=cn&fc=baselineandroid&isHideNav=1";
        }
        openH5LogoutPage(url);
        finish();
    }

    // Hands a webview request to the SDK config's bundle handler; the title is left null.
    private void openH5LogoutPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        PassportSdkFacade.getConfig().handleBundle(bundle);
    }

    // Only the exact profile language "zh_TW" picks the traditional variant. Every other value
    // gets the simplified one.
    private boolean isSystemLangTw() {
        return "zh_TW".equals(PassportSdkFacade.getPassportProfile().getLang());
    }

    // Marks the phone as bound in the session before opening the safety page with code 2, so that
    // page runs the bind flow with only the email prefilled.
    private void jumpToSaftyPageToBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putString("email", PBUtil.getEmail());
        bundle.putInt("page_action_vcode", 2);
        LoginSession.getInstance().setPhoneBound(true);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    // The ModifyPwdCall type is stored in RegisterManager before the page opens, so the safety
    // page can read it.
    private void jumpToSaftyPageToChangePwd(int modifyPwdType) {
        RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(modifyPwdType));
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PBUtil.getPhone());
        bundle.putString("email", PBUtil.getEmail());
        bundle.putString("areaCode", PBUtil.getAreaCode());
        bundle.putInt("page_action_vcode", 11);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    private void jumpToAuthPageForScanLogin(boolean isLoggedIn) {
        // When logged out, the default login page is opened here. The listener calls back with
        // true after a successful login, or finishes the activity if login fails.
        if (!isLoggedIn) {
            LoginSession.getInstance().setLoginSuccessListener(new AuthLoginCallback(this));
            jumpToDefaultPageWhenLogout();
            return;
        }
        // Needs a token in mBizParams. Without one the activity finishes and no authorization
        // screen opens.
        String token = (String) JsonUtil2.parseQueryString(this.mBizParams).get("token");
        if (StringUtils2.isEmpty(token)) {
            Logger.log("AccountBaseActivity", "token for auth is empty, so finish");
            finish();
            return;
        }
        // The call is stored in the session and also passed as an extra to the authorization
        // activity, named by class, and this activity then finishes.
        AuthorizationCall authorizationCall = new AuthorizationCall();
        authorizationCall.action = 6;
        authorizationCall.token = token;
        LoginSession.getInstance().setAuthorizationCall(authorizationCall);
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", authorizationCall);
        startActivity(intent);
        finish();
    }

    // Holds the activity weakly, so the session-held listener does not keep a destroyed activity
    // alive. Each callback does nothing once the activity is gone.
    private static class AuthLoginCallback extends OnLoginSuccessListener {
        WeakReference<PhoneAccountActivity> accountActivityRef;

        public AuthLoginCallback(PhoneAccountActivity phoneAccountActivity) {
            this.accountActivityRef = new WeakReference<>(phoneAccountActivity);
        }

        public void onLoginSuccess() {
            if (this.accountActivityRef.get() != null) {
                this.accountActivityRef.get().jumpToAuthPageForScanLogin(true);
            }
        }

        public void onLoginFailed() {
            if (this.accountActivityRef.get() != null) {
                this.accountActivityRef.get().finish();
            }
        }
    }

    // Picks SMS or password login according to PassportHelper's default-login setting.
    private void jumpToDefaultPage() {
        if (PassportHelper.isSmsLoginDefault()) {
            openUIPage(UiId.LOGIN_SMS.ordinal());
        } else {
            openUIPage(UiId.LOGIN_PHONE.ordinal());
        }
    }

    // Builds the lite login extras from session values. For example, an empty user icon with a
    // name "n" gives rpage from getRpage() and block "n". A non-empty photo adds rseat. The
    // activity finishes after the handoff.
    private void jumpToDefaultLiteLoginPage(int actionId) {
        Bundle bundle = new Bundle();
        if (StringUtils2.isEmpty(LoginSession.getInstance().getUserIcon())) {
            bundle.putString("rpage", getRpage());
        } else {
            bundle.putString("rpage", LoginSession.getInstance().getUserIcon());
            bundle.putString("block", LoginSession.getInstance().getUserName());
        }
        if (!StringUtils2.isEmpty(LoginSession.getInstance().getUserName())) {
            bundle.putString("block", LoginSession.getInstance().getUserName());
        }
        if (!StringUtils2.isEmpty(LoginSession.getInstance().getUserPhoto())) {
            bundle.putString("rseat", LoginSession.getInstance().getUserPhoto());
        }
        LiteAccountActivity.show(this, actionId, bundle);
        finish();
    }

    // When the failure toast flag is set, isLoginAfterFailed has already shown it and run
    // judgePage, so nothing else opens. Otherwise the last QR login reopens QR, a known login type
    // opens relogin, and everything else starts the prefetch chain with the stored-number check.
    private void jumpToDefaultPageWhenLogout() {
        isLoginAfterFailed();
        if (!this.mToastLoginFailed) {
            if ("LoginByQRCodeUI".equals(LoginWayUtil.getLastLoginWay())) {
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
            } else if (WordInputUtils.isKnownLoginType()) {
                openUIPage(UiId.LOGIN_RESNS.ordinal());
            } else {
                prePhone(false, true);
            }
        }
    }

    // Shows a dialog activity built from registry (1, 192) with the action id as a biz param, then
    // finishes this activity.
    private void chargeBindTimes(int actionId) {
        RegistryJsonBuilder registryJsonBuilder = new RegistryJsonBuilder(1, 192);
        registryJsonBuilder.addBizParams("actionid", actionId + "");
        MsgDialogActivity.show(this, registryJsonBuilder.build());
        finish();
    }

    // Colour states are matched in order: pressed (16842919), enabled (16842910), not enabled
    // (-16842910), then the empty fallback. So a pressed, enabled button takes the pressed colour
    // because the first match wins.
    private void initTopRightTv() {
        ThemeConfig themeConfig = ThemeManager.getInstance().getThemeConfig();
        int normalColor = StringUtils2.parseColor(themeConfig.topRightNormalColor);
        int disabledColor = StringUtils2.parseColor(themeConfig.topRightDisabledColor);
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{16842919}, new int[]{16842910}, new int[]{-16842910}, new int[0]}, new int[]{StringUtils2.parseColor(themeConfig.topRightPressedColor), normalColor, disabledColor, normalColor});
        if (getTopRightButton() != null) {
            getTopRightButton().setTextColor(colorStateList);
        }
    }

    // The status bar is coloured through the mask view. Its dark-icon setting is switched off in
    // dark mode.
    protected void registerStatusBarSkin(String id) {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_mask).init();
        ImmersionBar.with(this).toggleStatusBar(!StringUtils2.isDarkMode());
    }

    protected void unRegisterStatusBarSkin(String id) {
        ImmersionBar.with(this).destroy();
    }

    // Syncs a checkbox with the shared SMS double-check flag; a null box is ignored.
    public void initSelectIcon(PCheckBox pCheckBox) {
        if (pCheckBox != null) {
            pCheckBox.setChecked(LoginManager2.getInstance().isSmsVerify());
        }
    }

    public ImageView getTopLeftBackBtn() {
        return this.mSkinTitleBar.getLogoView();
    }

    public TextView getTopRightButton() {
        return this.btn_top_right;
    }

    /** The title bar's help icon on the right (hidden until a page shows it). */
    public ImageView getTopRightImg() {
        return this.mSkinTitleBar.getRightImg();
    }

    // Title id 0 clears and hides the title bar, and any other id shows it. All calls do nothing
    // when the layout has no title bar.
    public void setTopTitle(int titleId) {
        PSTB pstb = this.mSkinTitleBar;
        if (pstb != null) {
            if (titleId == 0) {
                pstb.setTitle(null);
                this.mSkinTitleBar.setVisibility(View.GONE);
                return;
            }
            pstb.setTitle(titleId);
            this.mSkinTitleBar.setVisibility(View.VISIBLE);
        }
    }

    // Always shows the title bar, unlike the int overload, which hides it for 0.
    public void setTopTitle(String title) {
        this.mSkinTitleBar.setTitle(title);
        this.mSkinTitleBar.setVisibility(View.VISIBLE);
    }

    // Resets the session and manager state that the flows here rely on, so the next launch starts
    // clean.
    protected void onDestroy() {
        super.onDestroy();
        unRegisterStatusBarSkin("AccountBaseActivity");
        LoginSession.getInstance().setRequestCode(-1);
        LoginManager2.getInstance().setSmsVerify(false);
        LoginManager2.getInstance().setDebugMode(false);
        // Result -1 is RESULT_OK. It is reported only when the pending listener is of that type
        // and the user is now logged in, and the listener is dropped.
        if ((LoginSession.getInstance().getLoginListener() instanceof IOnLoginForBaiduListener) && PassportSdkFacade.isLogin()) {
            LoginSession.getInstance().setLoginSuccessListener(null);
            setResult(-1);
        }
        // Both fields are cleared before the callback runs, so the pending result is reported as
        // "cancel" only once.
        if (LoginManager2.getInstance().isLogoutByUser() && LoginManager2.getInstance().getResultCallback() != null) {
            Callback<String> resultCallback = LoginManager2.getInstance().getResultCallback();
            LoginManager2.getInstance().setLogoutByUser(false);
            LoginManager2.getInstance().setResultCallback(null);
            if (resultCallback != null) {
                resultCallback.onFail("cancel");
            }
        }
        PassportHelper.sendLoginFailedCallback();
        OtherWayView otherWayView = this.mOtherWayView;
        if (otherWayView != null) {
            otherWayView.release();
        }
        RegisterManager.getInstance().setPageAction(0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        getExImpl().onActivityResult(requestCode, resultCode, intent);
    }

    // Uses the statically installed factory when present; otherwise it falls back to PcmListener.
    // The instance is built once and reused for every hook in this activity.
    private ComicVideoListener getExImpl() {
        if (this.mExImpl == null) {
            ComicVideoListener.ExImplFactory exImplFactory = ComicVideoListener.factory;
            if (exImplFactory == null) {
                this.mExImpl = new PcmListener(this);
            } else {
                this.mExImpl = exImplFactory.create(this);
            }
        }
        return this.mExImpl;
    }

    // Every finish call in this class, including those from the dispatch methods, runs the
    // extension's onFinish hook first.
    public void finish() {
        getExImpl().onFinish();
        super.finish();
    }

    private void findViews() {
        PSTB pstb = (PSTB) findViewById(R.id.skin_title_bar);
        this.mSkinTitleBar = pstb;
        if (pstb != null) {
            this.btn_top_right = pstb.getRightTv();
            // The logo acts as back: the keyboard is hidden first, so it does not stay open over
            // the previous page.
            this.mSkinTitleBar.setOnLogoClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PBUIHelper.hideSoftkeyboard(PhoneAccountActivity.this);
                    PhoneAccountActivity.this.sendBackKey();
                }
            });
        }
        this.pr_on_loading = (PRL) findViewById(R.id.pr_on_loading);
        // The loading circle takes its colour from the current theme config.
        CircleLoadingView circleLoadingView = (CircleLoadingView) findViewById(R.id.loading_view);
        ThemeConfig themeConfig = ThemeManager.getInstance().getThemeConfig();
        if (circleLoadingView != null) {
            circleLoadingView.setLoadingColor(StringUtils2.parseColor(themeConfig.loadingCircleColor));
        }
    }

    // Runs only inside the host app's own package. A failure in the client module call is logged
    // and swallowed, so the screen keeps working.
    private void showPrivateDialog() {
        if (!StringUtils2.isHostAppPackage(this)) {
            Logger.log("AccountBaseActivity", "not videoportal package ,so not check");
            return;
        }
        try {
            ModuleManager.getModule("qiyi_client", IClientApi.class).onVerifyPrivatePermission(this);
        } catch (Throwable throwable) {
            ExceptionLogger.printStackTrace(throwable);
        }
    }

    // In this and the other public jumpTo methods, replace=true swaps the page via replaceUIPage
    // and honours addToBackStack. replace=false opens it via openUIPage and ignores
    // addToBackStack.
    public void jumpToUnderLoginPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.UNDERLOGIN.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToSaftyInspectPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.INSPECT_SAFE_PAGE.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToQrLoginPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.LOGIN_QR_CODE.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToPageId(int pageId, boolean replace, boolean addToBackStack, Bundle bundle) {
        // Page id 6001 is handled here as new-device verification that does not set a primary
        // device. All other ids open the page that PassportIdTransfer names, on this screen.
        if (pageId == 6001) {
            jumpToVerifyNewDevicePage();
        } else if (PassportIdTransfer.getPassportID(pageId) >= 0) {
            openFullPageById(PassportIdTransfer.getPassportID(pageId), replace, addToBackStack, bundle);
        }
    }

    // The H5 flag chooses the web variant of the device verification page.
    public void jumpToNewDevicePage(boolean isH5, boolean replace, boolean addToBackStack, Bundle bundle) {
        int ordinal = UiId.VERIFY_DEVICE.ordinal();
        if (isH5) {
            ordinal = UiId.VERIFY_DEVICE_H5.ordinal();
        }
        openFullPageById(ordinal, replace, addToBackStack, bundle);
    }

    public void jumpToPrimaryDevicePage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.PRIMARYDEVICE.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToSmsVerifyUIPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.VERIFY_SMS_CODE.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToLoginSecVerifyPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.LOGIN_SECOND_VERIFY.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToQrVerifyPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.VERIFY_QR_CODE.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToUpSmsPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.VERIFY_UP_SMS.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToSetPwdPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.SETTING_PWD.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToVerifyPhonePage(int pageAction, boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), replace, addToBackStack, bundle);
    }

    public void jumpToEditInfoPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openFullPageById(UiId.EDIT_PERSONAL_INFO.ordinal(), replace, addToBackStack, bundle);
    }

    // addToBackStack matters only when replacing.
    private void openFullPageById(int ordinal, boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(ordinal, addToBackStack, bundle);
        } else {
            openUIPage(ordinal, bundle);
        }
    }

    // Replaces the current page no matter what the arguments are.
    public void jumpToSmsVerifyPage(Context context, int pageAction, boolean addToBackStack, Bundle bundle) {
        replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), addToBackStack, bundle);
    }

    public void jumpToElderLoginPage(Context context, boolean addToBackStack, Bundle bundle) {
        replaceUIPage(UiId.LOGIN_SMS.ordinal(), addToBackStack, bundle);
    }

    // Opens device verification with isSetPrimaryDevice false. Reached only through page id 6001
    // in jumpToPageId.
    private void jumpToVerifyNewDevicePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
    }

    // The right text button is hidden and made unclickable on every page change, so a page that
    // needs it must show it again. Unlisted pages keep the previous title. Large-font mode swaps
    // some titles for the plain login title, and pages given 0 hide the bar.
    public void changeState(int pageId) {
        TextView textView = this.btn_top_right;
        if (textView != null) {
            textView.setVisibility(View.GONE);
            this.btn_top_right.setClickable(false);
        }
        if (pageId == UiId.LOGIN_PHONE.ordinal() || pageId == UiId.LOGIN_MAIL.ordinal()) {
            setTopTitle(R.string.psdk_phonelogintitle);
        } else if (pageId == UiId.LOGIN_SMS.ordinal() || pageId == UiId.REGISTER.ordinal()) {
            if (FontSizeHelper.isLargeFontMode()) {
                setTopTitle(R.string.psdk_phonelogintitle);
            } else {
                setTopTitle(R.string.psdk_login_or_register);
            }
        } else if (pageId == UiId.LOGIN_RESMS.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_login_sms);
        } else if (pageId == UiId.LOGIN_RESNS.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_relogin);
        } else if (pageId == UiId.LOGIN_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_scan_login);
        } else if (pageId == UiId.LOGIN_MOBILE.ordinal() || pageId == UiId.LOGIN_REPWD.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_mobile_login);
        } else if (pageId == UiId.VERIFY_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_authorization);
        } else if (pageId == UiId.UNDERLOGIN.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_setting_account_management);
        } else if (pageId == UiId.SNSLOGIN.ordinal()) {
            setTopTitle(0);
        } else if (pageId == UiId.BAIDU_LOGIN.ordinal()) {
            setTopTitle(0);
        } else if (pageId == UiId.VERIFY_DEVICE_H5.ordinal()) {
            setTopTitle(0);
        } else if (pageId == UiId.BIND_PHONE_H5.ordinal()) {
            setTopTitle(0);
        } else if (pageId == UiId.BIND_PHONE_NUMBER.ordinal()) {
            setTopTitle(R.string.psdk_title_bind_phone_number);
        } else if (pageId == UiId.VERIFY_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_device_grant);
        } else if (pageId == UiId.PRIMARYDEVICE.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_user_device);
        } else if (pageId == UiId.ONLINE_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_onlie_device);
        } else if (pageId == UiId.PHONENUMBER.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_primarydevice_phone);
        } else if (pageId == UiId.EDIT_PERSONAL_INFO.ordinal()) {
            setTopTitle(R.string.psdk_personal_edit_info);
        } else if (pageId == UiId.EDIT_NICKNAME_INFO_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_editinfo_set_nickname);
        } else if (pageId == UiId.EDIT_SELFINTRO_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_editinfo_set_intro);
        } else if (pageId == UiId.VERIFY_SMS_CODE.ordinal() || pageId == UiId.VERIFY_SMS_CODE2.ordinal()) {
            if (FontSizeHelper.isLargeFontMode()) {
                setTopTitle(R.string.psdk_phonelogintitle);
            } else {
                setTopTitle(R.string.psdk_title_verify_phone);
            }
        } else if (pageId == UiId.SETTING_PWD.ordinal()) {
            setTopTitle(R.string.psdk_title_setting_pwd);
        } else if (pageId == UiId.CHANGE_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_title_change_phone);
        } else if (pageId == UiId.MODIFY_PWD_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageId == UiId.MODIFY_PWD_APPLY.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageId == UiId.MODIFY_PWD_EMAIL.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageId == UiId.MODIFY_PWD_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageId == UiId.MODIFY_PWD_SENT.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageId == UiId.VERIFICATION_PHONE_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_verification_phone_entrance_title);
        } else if (pageId == UiId.VERIFICATION_PHONE_SETPWD.ordinal()) {
            setTopTitle(R.string.psdk_login_success);
        } else if (pageId == UiId.VERIFY_PHONE_NUM.ordinal()) {
            setTopTitle(R.string.psdk_modify_phone_num_title);
        } else if (pageId == UiId.INSPECT_SAFE_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_safety_inspection);
        } else if (pageId == UiId.VERIFY_EMAIL_CODE.ordinal()) {
            setTopTitle(R.string.psdk_inspect_enter_email_code);
        } else if (pageId == UiId.YOUTH_APPEAL_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_youth_appeal_title);
        } else if (pageId == UiId.YOUTH_VERIFY_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_youth_identity_verify_title);
        } else if (pageId == UiId.VERIFY_UP_SMS.ordinal()) {
            setTopTitle(R.string.psdk_sms_btn_use_up);
        } else if (pageId == UiId.SECURITY_CENTER.ordinal()) {
            setTopTitle(R.string.psdk_security_center);
        } else if (pageId == UiId.LOGIN_SECOND_VERIFY.ordinal()) {
            setTopTitle("安全校验");
        } else if (pageId == UiId.CHANGE_BIND_PHONE_PAGE.ordinal()) {
            setTopTitle("修改手机号");
        }
        super.changeState(pageId);
    }

    // Several ids share one class: LOGIN_PHONE, LOGIN_MAIL and LOGIN_REPWD use the phone page;
    // LOGIN_SMS and REGISTER use the SMS page; both SMS verify ids use one page.
    private void initIUiAutoMap() {
        registerUIPage(UiId.LOGIN_PHONE.ordinal(), LoginByPhoneUI.class);
        registerUIPage(UiId.LOGIN_MAIL.ordinal(), LoginByPhoneUI.class);
        registerUIPage(UiId.LOGIN_SMS.ordinal(), LoginBySMSUI.class);
        registerUIPage(UiId.LOGIN_REPWD.ordinal(), LoginByPhoneUI.class);
        registerUIPage(UiId.LOGIN_RESMS.ordinal(), LoginByResmsUI.class);
        registerUIPage(UiId.LOGIN_RESNS.ordinal(), LoginByResnsUI.class);
        registerUIPage(UiId.LOGIN_QR_CODE.ordinal(), LoginByQRCodeUI.class);
        registerUIPage(UiId.LOGIN_MOBILE.ordinal(), LoginByMobileUI.class);
        registerUIPage(UiId.VERIFY_QR_CODE.ordinal(), PhoneVerifyQRCodeUI.class);
        registerUIPage(UiId.SNSLOGIN.ordinal(), PhoneSNSLogin.class);
        registerUIPage(UiId.REGISTER.ordinal(), LoginBySMSUI.class);
        registerUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), PhoneBindPhoneNumberUI.class);
        registerUIPage(UiId.VERIFY_DEVICE.ordinal(), PhoneVerifyDeviceUI.class);
        registerUIPage(UiId.VERIFY_SMS_CODE.ordinal(), PhoneVerifySmsCodeUI.class);
        registerUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), PhoneVerifySmsCodeUI.class);
        registerUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), PhoneVerifyDeviceH5UI.class);
        registerUIPage(UiId.BIND_PHONE_H5.ordinal(), BindPhoneH5UI.class);
        registerUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), VerificationPhoneEntranceUI.class);
        registerUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), PhoneSafetyInspectionUI.class);
        registerUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), PhoneVerifyEmailCodeUI.class);
        registerUIPage(UiId.SETTING_PWD.ordinal(), PhoneSettingPwdUI.class);
        registerUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), ModifyPwdEntranceUI.class);
        registerUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), ModifyPwdApplyUI.class);
        registerUIPage(UiId.MODIFY_PWD_EMAIL.ordinal(), ModifyPwdEmailUI.class);
        registerUIPage(UiId.MODIFY_PWD_PHONE.ordinal(), ModifyPwdPhoneUI.class);
        registerUIPage(UiId.MODIFY_PWD_SENT.ordinal(), ModifyPwdSentUI.class);
        registerUIPage(UiId.VERIFICATION_PHONE_SETPWD.ordinal(), VerificationPhoneSetpwdUI.class);
        registerUIPage(UiId.VERIFY_UP_SMS.ordinal(), PhoneVerifyUpSMSUI.class);
        registerUIPage(UiId.LOGIN_SECOND_VERIFY.ordinal(), LoginBySecondVerifyPage.class);
        // The account cancellation page (applying, or querying and unfreezing an application), which
        // the email verify page opens after its check.
        registerUIPage(UiId.ACCOUNT_LOGOUT_PAGE.ordinal(), PassportLogoutUI.class);
        // Extension pages are registered last, so an id the extension also registers is mapped to
        // the extension's class.
        getExImpl().registerExtraPages();
    }

    // Sends the pingback on each call. Without mobile login, register mode goes to REGISTER and
    // login mode goes to judgePage.
    public void prePhone(boolean isRegister, boolean checkLastUserPhone) {
        PingbackSender.sendHuPingback("psprt_thirdbtn");
        if (MobileLoginHelper.isMobileLoginEnabled(this)) {
            prePhone2(isRegister, checkLastUserPhone);
        } else if (isRegister) {
            openUIPage(UiId.REGISTER.ordinal());
        } else {
            judgePage();
        }
    }

    private void prePhone2(final boolean isRegister, final boolean checkLastUserPhone) {
        // A usable prefetched result skips the network wait and spinner and goes straight to the
        // result check.
        if (MobileLoginHelper.canUsePrefetch()) {
            onPrefetchMobileSuccess(isRegister, checkLastUserPhone);
            return;
        }
        this.pr_on_loading.setVisibility(View.VISIBLE);
        final long currentTimeMillis = System.currentTimeMillis();
        // Waits with a 3600 value (one hour in seconds). Both callbacks hide the spinner and log
        // the elapsed milliseconds. A failure falls back the same way prePhone does when mobile
        // login is off.
        MobileLoginHelper.prefetchPhoneNumberWithTimeout(this, TimeUnit.HOURS.toSeconds(1), new Callback<String>() {
            @Override
            public void onFail(Object error) {
                Logger.logFormat("AccountBaseActivity", "prefetch phone fail time is %d", Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
                PhoneAccountActivity.this.pr_on_loading.setVisibility(View.GONE);
                if (isRegister) {
                    PhoneAccountActivity.this.openUIPage(UiId.REGISTER.ordinal());
                } else {
                    PhoneAccountActivity.this.judgePage();
                }
            }

            public void onSuccess(String phoneNumber) {
                Logger.logFormat("AccountBaseActivity", "prefetch phone success time is %d", Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
                PhoneAccountActivity.this.pr_on_loading.setVisibility(View.GONE);
                PhoneAccountActivity.this.onPrefetchMobileSuccess(isRegister, checkLastUserPhone);
            }
        }, false, false);
    }

    private void onPrefetchMobileSuccess(boolean isRegister, boolean checkLastUserPhone) {
        String userPhoneNum = PassportSdkFacade.getCurrentUser().getUserPhoneNum();
        // For example, register mode from action 4, prePhone(true, false), opens LOGIN_MOBILE
        // right away. So does a blank stored number.
        if (isRegister || !checkLastUserPhone || StringUtils2.isBlank(userPhoneNum)) {
            openUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
            return;
        }
        String formatNumber = PBUIHelper.getFormatNumber("", userPhoneNum);
        // Otherwise mobile login opens only when the formatted stored number equals the prefetched
        // number, or when the stored value contains @. Any other stored number is reported as
        // a mobile login failure and routed through judgePage.
        if (formatNumber.equals(LoginSession.getInstance().getCaptchaToken()) || (!TextUtils.isEmpty(userPhoneNum) && userPhoneNum.contains("@"))) {
            openUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
            return;
        }
        PingbackSender.sendMobileLoginFailPingback(LoginSession.getInstance().getVerifyStep(), 2, 7, "");
        judgePage();
    }

    // A stored phone number and area code are both required for SMS pages. A last login by SMS or
    // fingerprint reopens the relogin SMS page with mTransBundle; otherwise plain SMS login opens.
    // Without both values the default page opens.
    private void judgePage() {
        UserInfo currentUser = PassportSdkFacade.getCurrentUser();
        if (!StringUtils2.isEmpty(currentUser.getUserPhoneNum()) && !StringUtils2.isEmpty(currentUser.getAreaCode())) {
            String lastLoginWay = LoginWayUtil.getLastLoginWay();
            if ("LoginBySMSUI".equals(lastLoginWay) || "login_last_by_finger".equals(lastLoginWay)) {
                openUIPage(UiId.LOGIN_RESMS.ordinal(), this.mTransBundle);
            } else {
                openUIPage(UiId.LOGIN_SMS.ordinal());
            }
        } else {
            jumpToDefaultPage();
        }
    }
}

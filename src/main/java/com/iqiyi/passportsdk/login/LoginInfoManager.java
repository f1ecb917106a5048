package com.iqiyi.passportsdk.login;

import android.os.Bundle;

import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The state of one sign-in flow as the account screens read and write it: which page and action
 * the flow is at, what must still be verified (phone, device, real name), the account chosen for
 * the flow and the answers the server gave on the way. Values that {@link LoginFlow} keeps too are
 * read and written there, so both views of the flow agree.
 */
public class LoginInfoManager {

    /** How the user signs in: 0 password/SMS, 1 finger. */
    public static class LoginWay {
        public final int value;

        private LoginWay(int value) {
            this.value = value;
        }

        public static LoginWay fromValue(int value) {
            return new LoginWay(value);
        }

        public static LoginWay create(int value) {
            return new LoginWay(value);
        }
    }

    /** The third-party account (by its login type) whose profile fills the edit pages. */
    public static class ThirdLoginInfo {
        public final int type;

        private ThirdLoginInfo(int type) {
            this.type = type;
        }

        public static ThirdLoginInfo ofType(int type) {
            return new ThirdLoginInfo(type);
        }
    }

    /** Where the third-party profile came from (1 QQ, 2 WeChat). */
    public static class ThirdLoginSource {
        public final int source;

        private ThirdLoginSource(int source) {
            this.source = source;
        }

        public static ThirdLoginSource of(int source) {
            return new ThirdLoginSource(source);
        }
    }

    private static final LoginInfoManager INSTANCE = new LoginInfoManager();

    private AccountInfo accountInfo;
    private JSONObject accountRights;
    private JSONObject logoutApplyResult;
    private JSONArray logoutProcess;
    private int afterVerifyAction;
    private String agentType;
    private String currentChannel;
    private int editInfoStatus;
    private int entryType;
    private int fromPage;
    private int insecureStatus;
    private MultiAccountResponse.AccountItem loginAccount;
    private MultiAccountResponse.AccountItem switchAccount;
    private LoginCallback loginCallback;
    private Bundle loginParams;
    private int loginStatus;
    private int mobileLoginType;
    private String mobileNumber;
    private String mobilePhoneText;
    private int operationType;
    private String registerUid;
    private String userId;
    private int sourceType;
    private int verifyFromType;
    private int verifyLoginState;
    private boolean accountLogin;
    private boolean otherLogin;
    private boolean mobileLoginAvailable;
    private boolean mobileLoginEnabled;
    private boolean permitOnceLogin;
    private boolean callbackAfterEdit;
    private boolean prePhone;
    private boolean finishWithCallback;
    private boolean onlineVerify;
    private boolean accountVerify;
    private String accountGuardSource;
    private String areaName;
    private boolean authRealNameFinished;
    private boolean needAuthRealName;
    private boolean loginFlag;
    private int loginPageType;
    private boolean mdeviceModifyPwd;
    private int mobileLoginSource;
    private boolean modifyPwdFlag;
    private boolean mustVerifyPhone;
    private boolean needBindPhone;
    private boolean skipBindPhone;
    private boolean needVerifyPhone;
    private boolean phoneVerified;
    private boolean paopaoEntry;
    private String rseat;
    private boolean upSmsFlag;
    private boolean upSmsPending;
    private boolean verifyFlag;
    private boolean verifyFromLogin;
    private boolean verifyFromRegister;
    private boolean verifyOperation;
    private boolean verifyPhoneEntry;
    private boolean verifyPhoneFlag;
    private boolean verifyPhoneOptional;
    private boolean verifyPhoneSecondary;
    private LoginWay loginWay = LoginWay.fromValue(0);
    private ThirdLoginInfo thirdLoginInfo;
    private ThirdLoginSource thirdLoginSource;

    private LoginInfoManager() {
    }

    public static LoginInfoManager getInstance() {
        return INSTANCE;
    }

    // The values LoginFlow keeps.

    public String getPageTag() {
        return LoginFlow.get().getPageTag();
    }

    public void setCurrentPageTag(String pageTag) {
        LoginFlow.get().setPageTag(pageTag);
    }

    public int getLoginAction() {
        return LoginFlow.get().getLoginAction();
    }

    public void setLoginAction(int action) {
        LoginFlow.get().setLoginAction(action);
    }

    public VerifyPhoneResult getVerifyPhoneResult() {
        return LoginFlow.get().getVerifyPhoneResult();
    }

    public boolean isInsecureAccount() {
        return LoginFlow.get().isInsecure_account();
    }

    public boolean isQrLoginOk() {
        return LoginFlow.get().isQrCodeSuccess();
    }

    public boolean isNeedQrVerify() {
        return LoginFlow.get().isRecommend_qrcode();
    }

    public boolean isMasterDevice() {
        return "1".equals(LoginFlow.get().getMaster_device());
    }

    public void setLastRpage(String rpage) {
        LoginFlow.get().setQrloginRpage(rpage);
    }

    public void setS2(String s2) {
        LoginFlow.get().setS2(s2);
    }

    /** The answer of the last sign-in that still waits for a step (verify, bind), if any. */
    public UserInfo.LoginResponse getLoginResponse() {
        return LoginFlow.get().getThirdLoginResponse();
    }

    public UserInfo.LoginResponse getLastLoginUser() {
        return getLoginResponse();
    }

    public MultiAccountResponse.AccountItem getMultiAccountInfo() {
        return LoginFlow.get().getMultiAccount();
    }

    public MultiAccountResponse.AccountItem getMultiAccountItem() {
        return LoginFlow.get().getMultiAccount();
    }

    // The flow's own values.

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public AccountInfo getCurrentAccount() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public JSONObject getAccountRights() {
        return accountRights;
    }

    public void setAccountRights(JSONObject accountRights) {
        this.accountRights = accountRights;
    }

    public JSONObject getLogoutApplyResult() {
        return logoutApplyResult;
    }

    public void setLogoutApplyResult(JSONObject logoutApplyResult) {
        this.logoutApplyResult = logoutApplyResult;
    }

    public JSONArray getLogoutProcess() {
        return logoutProcess;
    }

    public void setLogoutProcess(JSONArray logoutProcess) {
        this.logoutProcess = logoutProcess;
    }

    public int getAfterVerifyAction() {
        return afterVerifyAction;
    }

    public void setAfterVerifyAction(int afterVerifyAction) {
        this.afterVerifyAction = afterVerifyAction;
    }

    public String getAgentType() {
        return agentType;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(String currentChannel) {
        this.currentChannel = currentChannel;
    }

    public int getEditInfoStatus() {
        return editInfoStatus;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public int getFromPage() {
        return fromPage;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public int getInsecureStatus() {
        return insecureStatus;
    }

    public void setInsecureStatus(int insecureStatus) {
        this.insecureStatus = insecureStatus;
    }

    public MultiAccountResponse.AccountItem getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(MultiAccountResponse.AccountItem loginAccount) {
        this.loginAccount = loginAccount;
    }

    public MultiAccountResponse.AccountItem getSwitchAccountInfo() {
        return switchAccount;
    }

    public void setSwitchAccountInfo(MultiAccountResponse.AccountItem switchAccount) {
        this.switchAccount = switchAccount;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public Bundle getLoginParams() {
        return loginParams;
    }

    public void setLoginParams(Bundle loginParams) {
        this.loginParams = loginParams;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getMobileLoginType() {
        return mobileLoginType;
    }

    public void setMobileLoginType(int mobileLoginType) {
        this.mobileLoginType = mobileLoginType;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMobilePhoneText() {
        return mobilePhoneText;
    }

    public void setMobilePhoneText(String mobilePhoneText) {
        this.mobilePhoneText = mobilePhoneText;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getRegisterUid() {
        return registerUid;
    }

    public void setRegisterUid(String registerUid) {
        this.registerUid = registerUid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getVerifyFromType() {
        return verifyFromType;
    }

    public void setVerifyFromType(int verifyFromType) {
        this.verifyFromType = verifyFromType;
    }

    public int getVerifyLoginState() {
        return verifyLoginState;
    }

    public void setVerifyLoginState(int verifyLoginState) {
        this.verifyLoginState = verifyLoginState;
    }

    public boolean isAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(boolean accountLogin) {
        this.accountLogin = accountLogin;
    }

    public boolean isOtherLogin() {
        return otherLogin;
    }

    public void setOtherLogin(boolean otherLogin) {
        this.otherLogin = otherLogin;
    }

    /** Verification from the online-devices page ("ol"). */
    public boolean isOlVerification() {
        return onlineVerify;
    }

    public boolean isOnlineVerify() {
        return onlineVerify;
    }

    public void setOnlineVerify(boolean onlineVerify) {
        this.onlineVerify = onlineVerify;
    }

    /** Verification from the account-login page ("al"). */
    public boolean isAlVerification() {
        return accountVerify;
    }

    public boolean isAccountVerify() {
        return accountVerify;
    }

    public void setAccountVerify(boolean accountVerify) {
        this.accountVerify = accountVerify;
    }

    public boolean isMobileLoginAvailable() {
        return mobileLoginAvailable;
    }

    public void setMobileLoginAvailable(boolean mobileLoginAvailable) {
        this.mobileLoginAvailable = mobileLoginAvailable;
    }

    public boolean isMobileLoginEnabled() {
        return mobileLoginEnabled;
    }

    public void setMobileLoginEnabled(boolean mobileLoginEnabled) {
        this.mobileLoginEnabled = mobileLoginEnabled;
    }

    /** True while the page was opened for the one-tap (carrier) sign-in. */
    public boolean isMobileLoginMode() {
        return loginPageType == 2;
    }

    public boolean isPermitOnceLogin() {
        return permitOnceLogin;
    }

    public void setPermitOnceLogin(boolean permitOnceLogin) {
        this.permitOnceLogin = permitOnceLogin;
    }

    public boolean needCallbackAfterEdit() {
        return callbackAfterEdit || paopaoEntry;
    }

    public void setNeedCallbackAfterEdit(boolean callbackAfterEdit) {
        this.callbackAfterEdit = callbackAfterEdit;
    }

    public boolean needPrePhone() {
        return prePhone;
    }

    public void setNeedPrePhone(boolean prePhone) {
        this.prePhone = prePhone;
    }

    public boolean shouldFinishWithCallback() {
        return finishWithCallback || paopaoEntry;
    }

    public void setFinishWithCallback(boolean finishWithCallback) {
        this.finishWithCallback = finishWithCallback;
    }

    public String getAccountGuardSource() {
        return accountGuardSource;
    }

    public void setAccountGuardSource(String accountGuardSource) {
        this.accountGuardSource = accountGuardSource;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public boolean isAuthRealNameFinished() {
        return authRealNameFinished;
    }

    public void setAuthRealNameFinished(boolean authRealNameFinished) {
        this.authRealNameFinished = authRealNameFinished;
    }

    public boolean isNeedAuthRealName() {
        return needAuthRealName;
    }

    public void setNeedAuthRealName(boolean needAuthRealName) {
        this.needAuthRealName = needAuthRealName;
    }

    public boolean getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public int getLoginPageType() {
        return loginPageType;
    }

    public void setLoginPageType(int loginPageType) {
        this.loginPageType = loginPageType;
    }

    public boolean isMdeviceModifyPwd() {
        return mdeviceModifyPwd;
    }

    public void setMdeviceModifyPwd(boolean mdeviceModifyPwd) {
        this.mdeviceModifyPwd = mdeviceModifyPwd;
    }

    public int getMobileLoginSource() {
        return mobileLoginSource;
    }

    public void setMobileLoginSource(int mobileLoginSource) {
        this.mobileLoginSource = mobileLoginSource;
    }

    public boolean getModifyPwdFlag() {
        return modifyPwdFlag;
    }

    public void setModifyPwdFlag(boolean modifyPwdFlag) {
        this.modifyPwdFlag = modifyPwdFlag;
    }

    public boolean isMustVerifyPhone() {
        return mustVerifyPhone;
    }

    public void setMustVerifyPhone(boolean mustVerifyPhone) {
        this.mustVerifyPhone = mustVerifyPhone;
    }

    public boolean isNeedBindPhone() {
        return needBindPhone && !skipBindPhone;
    }

    public void setNeedBindPhone(boolean needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    public void setSkipBindPhone(boolean skipBindPhone) {
        this.skipBindPhone = skipBindPhone;
    }

    public boolean isNeedVerifyPhone() {
        return needVerifyPhone && !phoneVerified;
    }

    public void setNeedVerifyPhone(boolean needVerifyPhone) {
        this.needVerifyPhone = needVerifyPhone;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public boolean isPaopaoEntry() {
        return paopaoEntry;
    }

    public void setPaopaoEntry(boolean paopaoEntry) {
        this.paopaoEntry = paopaoEntry;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public boolean getUpSmsFlag() {
        return upSmsFlag;
    }

    public void setUpSmsFlag(boolean upSmsFlag) {
        this.upSmsFlag = upSmsFlag;
    }

    public boolean isUpSmsPending() {
        return upSmsPending;
    }

    public void setUpSmsPending(boolean upSmsPending) {
        this.upSmsPending = upSmsPending;
    }

    public boolean getVerifyFlag() {
        return verifyFlag;
    }

    public void setVerifyFlag(boolean verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    public void setVerifyFromLogin(boolean verifyFromLogin) {
        this.verifyFromLogin = verifyFromLogin;
    }

    public void setVerifyFromRegister(boolean verifyFromRegister) {
        this.verifyFromRegister = verifyFromRegister;
    }

    /**
     * Marks whether the phone verification belongs to an edit of the profile, and which edit
     * (2: the profile page); getEditInfoStatus and getOperationType read it back.
     */
    public void setVerifyOperation(boolean verifyOperation, int editInfoStatus) {
        this.verifyOperation = verifyOperation;
        this.editInfoStatus = verifyOperation ? editInfoStatus : 0;
        this.operationType = verifyOperation ? editInfoStatus : 0;
    }

    public boolean isVerifyOperation() {
        return verifyOperation;
    }

    public boolean isVerifyFromLogin() {
        return verifyFromLogin;
    }

    public boolean isVerifyFromRegister() {
        return verifyFromRegister;
    }

    public void setVerifyPhoneEntryFlag(boolean verifyPhoneEntry) {
        this.verifyPhoneEntry = verifyPhoneEntry;
    }

    public boolean getVerifyPhoneEntryFlag() {
        return verifyPhoneEntry;
    }

    public boolean getVerifyPhoneFlag() {
        return verifyPhoneFlag;
    }

    public void setVerifyPhoneFlag(boolean verifyPhoneFlag) {
        this.verifyPhoneFlag = verifyPhoneFlag;
    }

    public boolean isVerifyPhoneOptional() {
        return verifyPhoneOptional;
    }

    public void setVerifyPhoneOptional(boolean verifyPhoneOptional) {
        this.verifyPhoneOptional = verifyPhoneOptional;
    }

    public boolean isVerifyPhoneSecondary() {
        return verifyPhoneSecondary;
    }

    public void setVerifyPhoneSecondary(boolean verifyPhoneSecondary) {
        this.verifyPhoneSecondary = verifyPhoneSecondary;
    }

    public LoginWay getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(LoginWay loginWay) {
        this.loginWay = loginWay;
    }

    public ThirdLoginInfo getThirdLoginInfo() {
        return thirdLoginInfo;
    }

    public void setThirdLoginInfo(ThirdLoginInfo thirdLoginInfo) {
        this.thirdLoginInfo = thirdLoginInfo;
    }

    public ThirdLoginSource getThirdLoginSource() {
        return thirdLoginSource;
    }

    public void setThirdLoginSource(ThirdLoginSource thirdLoginSource) {
        this.thirdLoginSource = thirdLoginSource;
    }
}

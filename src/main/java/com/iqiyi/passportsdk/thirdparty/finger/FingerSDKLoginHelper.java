/*
 * Static helpers that gate and route fingerprint login and fingerprint payment setup. The check
 * methods combine login state, the stored user id and phone, base-class device support checks and
 * stored switches. checkSupportFingerType sends a pingback with its own code for each disabling
 * case it reports. The action methods pick type 1 when RegisterManager reports FIDO enabled and
 * type 2 otherwise, then delegate to RegisterManager. A separate keystore path, for registration
 * type 3 with a stored private key, relies on FingerSelfKeytoreHelper and sets a flag on
 * LoginFlow.
 */
package com.iqiyi.passportsdk.thirdparty.finger;

import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.db.PBSP;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.PBFingerSDKLoginHelper;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PBUtils;

public class FingerSDKLoginHelper extends PBFingerSDKLoginHelper {
    private final static String TAG = "FingerSDKLoginHelper-->";

    /**
     * Time in ms of the last background check scheduled by checkFingerSupportPay; it starts at 0,
     * so the first unsupported call schedules one.
     */
    private static long lastCheckTime;

    /**
     * 直接检查用户是否支持指纹支付
     * 如果支持，则返回
     * 如果不支持，则放子线程里面异步提交一下查询
     */
    public static boolean checkFingerSupportPay() {
        if (!PB.isLogin()) {
            PassportLog.d(TAG, " user is logout, so return");
            return false;
        }

        if (PBUtils.isEmpty(PBUtil.getUserId())) {
            PassportLog.d(TAG, "user uerId is empty, so return");
            return false;
        }

        if (PBUtils.isEmpty(PBUtil.getUserPhone())) {
            PassportLog.d(TAG, "user phone is empty , so return");
            return false;
        }

        // Calls the base-class check with false; the background task uses the no-argument variant,
        // and runs checkSupportFingerType only if that also fails.
        boolean supportFido = checkSupportFidoOrKeystore(false);
        if (!supportFido) {
            final long currentTime = System.currentTimeMillis();
            // Allows one background check per minute. With lastCheckTime 0 the first call
            // schedules one; a call 30 s later (30,000 ms, not above 60,000) schedules none. The
            // value returned is still the synchronous result.
            if (currentTime - lastCheckTime > 1 * 60 * 1000) {
                lastCheckTime = currentTime;
                PB.basecore().asyncPost(new Runnable() {
                    @Override
                    public void run() {
                        if (!checkSupportFidoOrKeystore()) {
                            checkSupportFingerType();
                        }
                    }
                });

            }

        }

        PassportLog.d(TAG, "user support fido result : " + supportFido);
        return supportFido;

    }


    /**
     * 支付前预设指纹，不支持FIDO时直接回调失败
     */
    public static void preFingerForPay(String phoneNumber, final RequestCallback callback) {
        // Without FIDO the callback fails with an empty code and message; callbackForFailed
        // tolerates a null callback.
        if (!RegisterManager.getInstance().isFidoEnable()) {
            callbackForFailed(callback, "", "");
            return;
        }
        RegisterManager.getInstance().preSetFinger(phoneNumber, 1, 2, callback);
    }

    private static void callbackForFailed(RequestCallback callback, String code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    /**
     * True only when the no-argument support check passes and the current user has a phone number.
     */
    public static boolean checkCanGuideRegisterFigner() {
        boolean result = checkSupportFidoOrKeystore();
        boolean isPhoneNumberEmpty = PBUtils.isEmpty(PBUtil.getUserPhone());

        return result && !isPhoneNumberEmpty;
    }

    /**
     * 检查用户是否支持指纹支付
     */
    public static void checkSupportFingerType() {
        //先检测手机是否支持指纹
        if (!checkPhoneSupportFinger()) {
            PassportLog.d(TAG, "phone not support finger");
            return;
        }

        // Without the passport plugin, the first call stores the current time. Each later call
        // past 7 days (604,800,000 ms) from that time sends pingback "2". Every such call resets
        // finger login and stops here.
        if(!PB.client().sdkLogin().isPassportPluginEnable()){
            long lastCheckPassportPluginTime = PassportSpUtils.getLastCheckPassportPluginTime();
            if (lastCheckPassportPluginTime == 0) {
                PassportSpUtils.setLastCheckPassportPluginInstalledTime(System.currentTimeMillis());
            } else {
                long nowTime = System.currentTimeMillis();
                long distance = nowTime - lastCheckPassportPluginTime;
                //离超过一定时间未安装登录组件，则上送pingback
                if (distance > 7 * 24 * 60 * 60 * 1000) //7天未安装登录插件
                {
                    PBPingback.sendFingerPingback("2");
                }
            }

            resetFingerLogin();
            //未安装登录组件
            PassportLog.d(TAG,"finger_login_disable bacause of passport plugin not installed");

            return;
        }


        // The root check comes before the switch check, so a rooted device with the switch off
        // resets finger login and sends only pingback "4".
        if (PsdkUtils.isRooted()) {
            resetFingerLogin();
            PBPingback.sendFingerPingback("4");
            PassportLog.d(TAG, "root device cant open finger login");
            return;
        }

        //先检测是否打开了这个开关
        if (!PassportSpUtils.isFingerLoginEnable()) {
            resetFingerLogin();
            PBPingback.sendFingerPingback("6");
            PassportLog.d(TAG, "finger_login_enable switch off");
            return;
        }

        // Limits the server query to once per 7 days: a check 3 days ago gives 259,200,000 ms,
        // under 604,800,000, so it returns early. This method only reads the stored time.
        long lastTime = PassportSpUtils.getLastCheckFingerTime();
        long currentTime = System.currentTimeMillis();

        long timeDistance = currentTime - lastTime;

        if (timeDistance < 7 * 24 * 60 * 60 * 1000) //7天
        {
            PassportLog.d(TAG, "check time is in 7 * 24 hours, so not check again");
            return;
        }


        RegisterManager.getInstance().queryServerAndLocalFingerVerifyType();
    }

    /**
     * True only when both the user id and the phone saved at logout are non-empty.
     */
    public static boolean checkLastuserUidAndPhoneNum() {
        String uid = PassportUtil.getLastUserIdWhenLogout();
        if (TextUtils.isEmpty(uid)) {
            PassportLog.d(TAG, "uid is null , so return");
            return false;
        }

        String lastUserPhoneNum = PassportUtil.getUserPhoneWhenLogout();
        if (TextUtils.isEmpty(lastUserPhoneNum)) {
            PassportLog.d(TAG, "lastUserPhoneNum is null , so return");
            return false;
        }

        PassportLog.d(TAG, "lastUser uid and phoneNum is valiable");
        return true;
    }


    /**
     * 处理指纹登录的流程
     */
    public static void guideRegisterLoginFinger(final String phoneNumber, final RequestCallback callback) {


        // Type 1 selects FIDO and 2 the device's own fingerprint, depending on
        // RegisterManager.isFidoEnable().
        int fidoType = 1;//FIDO 认证

        if (!RegisterManager.getInstance().isFidoEnable()) {//不支持FIDO 则走自身指纹
            fidoType = 2;
        }

        RegisterManager.getInstance().preSetFinger(phoneNumber, fidoType, callback);

    }


    /**
     * 设置指纹登录
     */
    public static void setLoginFinger(final String fidoData, int localAuthType, final RequestCallback callback) {
        int fidoType = 1;//FIDO 认证

        if (!RegisterManager.getInstance().isFidoEnable()) {//不支持FIDO 则走自身指纹
            fidoType = 2;
        }

        // A localAuthType of 2 forces type 1 regardless of FIDO support; with FIDO off and
        // localAuthType 2, type 1 is still sent.
        if (localAuthType == 2) {
            fidoType = 1;
        }

        RegisterManager.getInstance().setLoginFinger(fidoType, fidoData, localAuthType, callback);
    }


    /**
     * 获取FIDO的权限是否可用
     */
    public static void requestFingerLogin(final String phoneNumber, final String deviceId, final RequestCallback callback) {
        // Cleared first, so the flag is true only when the keystore path below sets it.
        LoginFlow.get().setIqiyiFingerFlow(false);

        boolean enable = RegisterManager.getInstance().isFidoEnable();
        // Without FIDO, a type-3 user with a keystore key takes the keystore pre-login; everyone
        // else requests with type 1 or 2.
        if (!enable && isIqiyiFingerLoginAvailable()) {
            preIqiyiFingerLogin(phoneNumber, callback);
            return;
        }
        int type = enable ? 1 : 2;//FIDO 认证  自身指纹 2

        RegisterManager.getInstance().requestFingerLogin(phoneNumber, deviceId, type, callback);
    }

    private static boolean isIqiyiFingerLoginAvailable() {
        int type = PassportSpUtils.getUserRegFingerType();
        // Needs both registration type 3 from stored preferences and a private key entry under the
        // last logged-out user's alias.
        boolean result = FingerSelfKeytoreHelper.hasUserPrivateKey();
        return type == 3 && result;
    }

    /**
     * 用户确认指纹登录
     */
    public static void confirmFingerLogin(final String deviceId, final String phoneNumber, final RequestCallback callback) {
        int type = RegisterManager.getInstance().isFidoEnable() ? 1 : 2;//FIDO 认证  自身指纹 2
        // The uid is the value saved when the last user logged out, not the current session's.
        String uid = PassportUtil.getLastUserIdWhenLogout();
        RegisterManager.getInstance().confirmFingerLogin(deviceId, uid, type, phoneNumber, callback);
    }

    private static void preIqiyiFingerLogin(final String phoneNumber, final RequestCallback callback) {
        LoginFlow.get().setIqiyiFingerFlow(true);
        RegisterManager.getInstance().preIqiyiFingerLogin(phoneNumber, callback);
    }

    public static void confirmLoginByIqiyiFinger(String accessToken, String phoneNumber, final RequestCallback callback) {
        String uid = PassportUtil.getLastUserIdWhenLogout();
        RegisterManager.getInstance().confirmLoginByIqiyiFinger(uid, phoneNumber, accessToken, callback);
    }


    /**
     * FIDO登出
     */
    public static void logoutFinger(final RequestCallback callback) {

        // With the keystore switch on, keystore login is turned off instead of performing a FIDO
        // or own-fingerprint logout.
        if (PassportSpUtils.isIqiyiKeystoreFingerLoginOpen()) {
            RegisterManager.getInstance().turnOffFingerLogin(callback);
        } else {
            int type = RegisterManager.getInstance().isFidoEnable() ? 1 : 2;//FIDO 认证  自身指纹 2
            RegisterManager.getInstance().logoutFinger(type, callback);
        }
    }

    public static void turnOnFingerLogin(String userPhoneNum, final RequestCallback callback) {
        String cookie = PBUtil.getAuthcookie();
        RegisterManager.getInstance().turnOnFingerLogin(cookie, userPhoneNum, callback);
    }

    public static void preRegIqiyiKeystore(String userPhoneNum, final RequestCallback callback) {
        RegisterManager.getInstance().preRegIqiyiKeystore(userPhoneNum, callback);
    }

    public static void regIqiyiKeystore(String userPhoneNum, String publicKey, final RequestCallback callback) {
        RegisterManager.getInstance().regIqiyiKeystore(userPhoneNum, publicKey, callback);
    }


    /**
     * Checks the base-class availability sign, then device support. A type-3 user without FIDO is
     * then decided only by the keystore switch and key presence, skipping the uid and phone
     * checks. Everyone else needs the uid and phone saved at logout.
     */
    public static boolean matchFingerLogin() {

        boolean isFingerLoginAvailableSign = getFingerLoginAvailableSign();

        if (!isFingerLoginAvailableSign) {
            PassportLog.d(TAG, "current finger is not useful, cant login by finger");
            return false;
        }

        boolean enable = checkSupportFidoOrKeystore();
        if (!enable) {
            PassportLog.d(TAG, "requestFingerLogin not enable ");
            return false;
        }

        if (!PBLoginMgr.getInstance().isFidoEnable() && PassportSpUtils.getUserRegFingerType() == 3) {
            boolean enableKeyStore = checkIqiyiKeyStoreSwitch();
            boolean hasUserPrivateKey = FingerSelfKeytoreHelper.hasUserPrivateKey();
            return enableKeyStore && hasUserPrivateKey;
        }

        String uid = PassportUtil.getLastUserIdWhenLogout();
        if (TextUtils.isEmpty(uid)) {
            PassportLog.d(TAG, "uid is null , so return");
            return false;
        }

        String lastUserPhoneNum = PassportUtil.getUserPhoneWhenLogout();
        if (TextUtils.isEmpty(lastUserPhoneNum)) {
            PassportLog.d(TAG, "lastUserPhoneNum is null , so return");
            return false;
        }

        return true;

    }

    public static boolean checkIqiyiKeyStoreSwitch() {
        // The keystore switch counts as off below API 24 (N), the level generateKey requires.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            return false;
        }
        return PassportSpUtils.isIqiyiKeystoreFingerLoginOpen();
    }

    public static void saveShowFingerDialogAlready(boolean show) {
        // Stored under FINGER_AUTO_SHOW_DIALOG in the passport SharedPreferences file and read
        // back by isShowFingerDialogAlready.
        PBSP.saveKeyValue("FINGER_AUTO_SHOW_DIALOG", show, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 判断是否已经弹窗
     *
     * @return true：已经弹出窗口，false：未弹框窗口
     */
    public static boolean isShowFingerDialogAlready() {
        // With no saved value this defaults to true, reporting the dialog as already shown.
        return PBSP.getValue("FINGER_AUTO_SHOW_DIALOG", true, "com.iqiyi.passportsdk.SharedPreferences");
    }
}

/*
 * Decides whether fingerprint login or fingerprint payment can be offered by combining the
 * session's privacy-policy and login-plugin state, stored switches and the device's fingerprint
 * capability. When a device check fails, the stored fido/keystore flags are cleared and the reason
 * is reported once per reason code. Request methods pass a uid_decide of 1 when isGuoMinEnabled is
 * true, or 2 otherwise, to RegisterManager. canUseFingerLogin writes PBLoginMgr's loggingIn flag,
 * which canLoginByFinger reads afterwards, so the enable check must run before that read.
 */
package com.iqiyi.passportsdk.thirdparty.fingerauth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.FingerprintPrefs;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.JobUtils;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class FingerLoginHelper2 {
    private static final String TAG = "FingerSDKLoginHelper-->";

    /**
     * Wall-clock milliseconds of the last scheduled background recheck. It is held only in memory
     * and starts at 0, so the first unsupported result in a process always schedules a recheck.
     */
    private static long lastFingerCheckTime;

    /**
     * @return 当前手机环境是否可以开启指纹登录
     * @des 1. 隐私协议是否打开
     * 2. 是否安装登录插件
     * 3. 指纹登录（或指纹支付）开关是否打开
     * 4. 设备是否存在指纹硬件、是否录入指纹
     * 5. 是否支持 fido，登录时还可以使用私有 keystore
     */
    private static boolean canUseFingerLogin(boolean isLogin) {

        /*
            判断隐私协议开关是否打开
         */
        boolean privacyPolicyEnable = PassportSdkFacade.getConfig().getSession().isPrivacyPolicyEnabled();
        // The checks run in this order, and the first failure returns false. isPhoneSupportFinger
        // has side effects, because it clears stored flags and reports a reason.
        if (!privacyPolicyEnable) {
            PassportLog.logPassport(TAG, "figner login enable is false");
            return false;
        }
        /*
            检测是否安装帐号插件
         */
        if (!PassportSdkFacade.getConfig().getSession().isLoginPluginInstalled()) {
            // Pingback 0 marks a missing login plugin, the same code that
            // checkFingerLoginPeriodically sends.
            PingbackSender.sendPingbackInt(0, "");
            PassportLog.logPassport(TAG, "login plugin is not installed");
            return false;
        }
        /*
            判断是否打开过指纹登录开关
         */
        if (isLogin) {
            // The login path needs the finger login switch, and the payment path needs the fido
            // pay switch instead.
            if (!PassportSpHelper.isFingerLoginSwitchOn()) {
                PassportLog.logPassport(TAG, "finger login switch is off");
                return false;
            }
        } else {
            if (!PassportSpHelper.isFidoPaySwitch()) {
                PassportLog.logPassport(TAG, " finger pay switch is off");
                return false;
            }
        }
        /*
            设备是否存在指纹硬件、设备是否录入指纹
         */
        if (!isPhoneSupportFinger()) {
            PassportLog.logPassport(TAG, "phone not support finger");
            return false;
        }
        /*
            是否支持 fido
         */
        boolean canLoginByFido = PassportSpHelper.isFidoLogin();
        /*
            非登录场景只看 fido 的支持情况
         */
        if (!isLogin) {
            // The non-login path ignores keystore support entirely, and loggingIn records only the
            // fido result.
            PBLoginMgr.getInstance().setLoggingIn(canLoginByFido);
            Logger.log(TAG, "support fido result : " + canLoginByFido);
            return canLoginByFido;
        }

        // This value is read before the fido check but only matters when fido is unsupported.
        boolean canUserPrivateKeystore = PassportSpHelper.isKeystoreLogin();
        if (canLoginByFido) {
            Logger.log(TAG, "support fido");
            PBLoginMgr.getInstance().setLoggingIn(true);
            return true;
        }
        // With fido off and keystore on, loggingIn becomes false and the method returns true.
        // canLoginByFinger then takes the keystore branch, which needs a local key.
        PBLoginMgr.getInstance().setLoggingIn(false);

        Logger.log(TAG, "is support keystore : " + canUserPrivateKeystore);
        return canUserPrivateKeystore;
    }

    public static void setFingerAlreadyRegistered(boolean isRegistered) {
        // Storing true also turns the uid-bound check flag on, whereas storing false leaves it
        // unchanged here.
        SharedPrefs.putBoolean("KEY_FINGER_ALREADY_REGISTER", isRegistered, "com.iqiyi.passportsdk.SharedPreferences");
        if (isRegistered) {
            saveFingerSwitch(true);
        }
    }

    public static boolean checkUserFingerSupport() {
        /**
         判断是否登录，判断是否获取过uid
         */
        if (!PassportSdkFacade.isLogin()) {
            Logger.log(TAG, " user is logout, so return");
            return false;
        }
        if (StringUtils2.isEmpty(PBUtil.getUserId2())) {
            Logger.log(TAG, "user uerId is empty, so return");
            return false;
        }
        /**
         判断是否有手机号
         */
        if (StringUtils2.isEmpty(PBUtil.getPhone())) {
            Logger.log(TAG, "user phone is empty , so return");
            return false;
        }
        // This is the payment-side check (isLogin false), so the fido pay switch and fido support
        // decide the result.
        boolean result = canUseFingerLogin(false);
        if (!result) {
            long checkFingerNow = System.currentTimeMillis();
            // 不支持时，最多每分钟检查一次
            if ((checkFingerNow - lastFingerCheckTime) > 60000L) {
                lastFingerCheckTime = checkFingerNow;
                JobUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The background job checks the login side and only runs the periodic
                        // check when login is not enabled.
                        if (!isFingerLoginEnabled()) {
                            checkFingerLoginPeriodically();
                        }
                    }
                });
            }
        }
        Logger.log(TAG, "user support fido result : " + result);
        return result;
    }

    private static void saveFingerSwitch(boolean open) {
        PassportSpHelper.setFingerAvailedWithUid(open);
    }


    /**
     * @return true: 设备有指纹硬件、已录入指纹并设置了锁屏密码
     * false：其他情况
     */
    @SuppressLint("MissingPermission")
    public static boolean isPhoneSupportFinger() {
        // Below API 23 there is no FingerprintManager, so reason "0" is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            disableFingerLogin();
            reportFingerFail("0");
            PassportLog.logPassport(TAG, "finger_login_disable because of version < 6.0");
            return false;
        }
        Context context = PassportSdkFacade.getAppContext();
        // A missing USE_FINGERPRINT permission is reported as reason "5".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            disableFingerLogin();
            reportFingerFail("5");
            PassportLog.logPassport(TAG, "finger_login_disable because of no permission");
            return false;
        }

        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        boolean isHardwareDetected = false;

        /* 是否存在指纹硬件 */
        try {
            // A RuntimeException from the fingerprint service is counted as no hardware, and the
            // enrollment check below is handled the same way.
            isHardwareDetected = fingerprintManager != null && fingerprintManager.isHardwareDetected();
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }
        boolean enrolledFp = false;
        /* 是否录入了指纹 */
        try {
            enrolledFp = fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }

        /* 记录禁用原因，用于定位 */
        if (!isHardwareDetected) {
            // Reasons "3" and "7" are only reported here; the flags are cleared in the else branch
            // below.
            reportFingerFail("3");
        } else {
            // 用户未录入指纹
            if (!enrolledFp) {
                reportFingerFail("7");
            }
        }

        // 设备支持指纹硬件且手机用户已经录入指纹。
        if (isHardwareDetected && enrolledFp) {

            // isLockScreenSecure needs API 23, which the version check above already guarantees.
            if (!FingerKeystoreHelper.isLockScreenSecure()) {// 用户没有设置锁屏密码
                reportFingerFail("111");
                PassportLog.logPassport(TAG,
                        "device is not secure because of don't has lock screen secret code");
                disableFingerLogin();
                return false;
            }
            return true;
        } else {
            disableFingerLogin();
            PassportLog.logPassport(TAG,
                    "finger_login_disable because of phone not has finger hardware or not has a finger");
            return false;
        }
    }

    /**
     * 指纹登录是否可用
     */
    public static boolean isFingerLoginEnabled() {
        // This path updates PBLoginMgr's loggingIn flag as a side effect.
        return canUseFingerLogin(true);
    }


    /**
     * 周期检查指纹登录是否可用
     * 1. 检查设备是否支持指纹
     * 2. 如果登录插件未安装，禁用指纹登录并上报
     * 3. 如果rooted，上报并禁用该功能
     * 4. 如果指纹登录开关关闭，上报并禁用该功能
     * 5. 超过检查间隔后重新检查指纹状态
     */
    public static void checkFingerLoginPeriodically() {
        /**
         * 是否有指纹硬件
         */
        if (!isPhoneSupportFinger()) {
            // isPhoneSupportFinger has already cleared the flags and reported the reason.
            Logger.log(TAG, "phone not support finger");
            return;
        }
        if (!PassportSdkFacade.getConfig().getSession().isLoginPluginInstalled()) {// 登录插件是否安装
            // The value is compared as a millisecond timestamp, and 0 means none is stored yet.
            // The first miss stores the current time without reporting. Reason "2" is sent only
            // once more than 604800000 ms (7 days) have passed, for example at day 8 after a
            // record at day 0.
            long checkLimitDays = FingerprintPrefs.isBirthdayLimitedInSp();
            if (checkLimitDays == 0) {
                FingerprintPrefs.setFingerLastInstalledTime(System.currentTimeMillis());
            } else if (System.currentTimeMillis() - checkLimitDays > 604800000L) {// 超过一周才上报
                reportFingerFail("2");
            }
            PingbackSender.sendPingbackInt(0, "");
            disableFingerLogin();
            Logger.log(TAG, "finger_login_disable bacause of passport plugin not installed");
            return;
        }
        if (PsdkUtils.isRooted()) {
            disableFingerLogin();
            reportFingerFail("4");
            Logger.log(TAG, "root device cant open finger login");
            return;
        }
        if (!PassportSpHelper.isFingerLoginSwitchOn()) {
            disableFingerLogin();
            reportFingerFail("6");
            Logger.log(TAG, "finger_login_enable switch off");
            return;
        }
        // The interval is stored in days; 7 becomes 7 * 86400000 = 604800000 ms. Because
        // disableFingerLogin sets the check time to 0, the next pass after a disable reaches
        // checkFingerStatus at once.
        long distanceTime = System.currentTimeMillis() - PassportSpHelper.getCheckFingerTime();
        if (distanceTime < PassportSpHelper.getCheckFingerIntervalTime() * 24 * 60 * 60 * 1000L) {
            Logger.log(TAG, "check time is in 7 * 24 hours, so not check again");
            return;// 检查间隔（天）内不重复检查
        }
        RegisterManager.getInstance().checkFingerStatus();
    }


    // 私有 keystore 方案的禁用指纹
    public static void resetFingerLogin() {
        // Clears the registered info, then both local flags; setFingerAlreadyRegistered(false)
        // does not touch the uid-bound flag, so saveFingerSwitch(false) is still needed.
        RegisterManager.getInstance().clearFingerInfo();
        setFingerAlreadyRegistered(false);
        saveFingerSwitch(false);
    }


    /**
     * @return 本地是否已注册过指纹
     */
    private static boolean isFingerSwitchOn() {
        return PassportSpHelper.isFingerAlreadyRegister();
    }

    // 本地是否有指纹数据，指纹登录是否允许
    private static boolean isFingerPreLoginAllowed() {
        int fingerType = FingerprintPrefs.getFingerType();
        boolean hasFingerKey = FingerKeystoreHelper.hasFingerKey();
        // Local pre-login needs finger type 3 and a key in the Android keystore.
        return (fingerType == 3) && hasFingerKey;

    }

    /**
     * @return 当前用户指纹校验是否通过
     */
    public static boolean isFingerCheckPassed() {
        return PassportSpHelper.isFingerAvailedWithUid();
    }

    /**
     * @return true: 弹出指纹支付小窗
     * false:不弹出指纹支付小窗
     */
    public static boolean isFingerPayEnabled() {
        return PassportSpHelper.isFingerAutoShowDialog();
    }

    /**
     * @return 当前是否可以使用指纹登录
     */
    public static boolean canLoginByFinger() {
        // isFingerLoginEnabled below also sets the loggingIn flag that the later branch reads.
        if (!isFingerCheckPassed()) {
            Logger.log(TAG, "user already checked finger failed, so cant login by finger");
            return false;
        }
        if (!isFingerSwitchOn()) {
            Logger.log(TAG, "current finger is not useful, cant login by finger");
            return false;
        }
        if (!isFingerLoginEnabled()) {
            Logger.log(TAG, "requestFingerLogin not enable ");
            return false;
        }
        String uid = PassportVipHelper.getAuthCookie();
        if (TextUtils.isEmpty(uid)) {
            Logger.log(TAG, "uid is null , so return");
            return false;
        }
        // When the fido path was not chosen and the type is 3, this needs API 24 or higher, the
        // self-keystore setting and a local key. Any other type falls through to true.
        if (!PBLoginMgr.getInstance().isLoggingIn()) {
            if (FingerprintPrefs.getFingerType() == 3) {
                // 需要判断私有 keystore 的相关数据是否存在
                boolean sdkAvailable = isFingerSdkAvailable();
                boolean hasFingerKey = FingerKeystoreHelper.hasFingerKey();
                return sdkAvailable && hasFingerKey;
            }
        }
        return true;
    }

    private static void disableFingerLogin() {
        // Setting the check time to 0 makes the next periodic check pass the interval test at
        // once.
        PassportSpHelper.setFidoLogin(false);
        PassportSpHelper.setKeystoreLogin(false);
        PassportSpHelper.setCheckFingerTime(0);
    }

    // 指纹登录
    public static void loginByFingerprint(String deviceToken, String uniqueId, LoginCallback loginCallback) {
        // This resets to false, and only the keystore pre-login path sets it back to true.
        LoginSession.getInstance().setNeedPasswordSet(false);
        boolean guominEnable = RegisterManager.getInstance().isGuoMinEnabled();// 国民人证是否开通

        // Local pre-login runs only when isGuoMinEnabled is false and a type-3 key exists.
        // Otherwise the server request gets uid_decide 1 when GuoMin is enabled, or 2 when it is
        // not.
        if (!guominEnable && isFingerPreLoginAllowed()) {
            Logger.log(TAG, "preIqiyiFingerLogin");
            // The device token is passed as preLoginByFinger's userCookie argument.
            preLoginByFinger(deviceToken, loginCallback);
        } else {
            Logger.log(TAG, "requestFingerLogin by guoMinRenZheng");
            int uid_decide = guominEnable ? 1 : 2;
            RegisterManager.getInstance().requestFingerLogin(deviceToken, uniqueId, uid_decide, loginCallback);
        }
    }


    public static void requestFingerLoginFallback(String userCookie, LoginCallback loginCallback) {
        // Without GuoMin there is no cookie fallback, so the callback fails with empty type and
        // message.
        if (!RegisterManager.getInstance().isGuoMinEnabled()) {
            notifyFingerFailed(loginCallback, "", "");
            return;
        }
        RegisterManager.getInstance().requestLoginByCookie(userCookie, 1, 2, loginCallback);
    }


    public static boolean isFingerLoginAllowed() {
        return isFingerLoginUsable();
    }

    public static void registerFinger(String pwd, String qycode, LoginCallback loginCallback) {
        String userCookie = PassportVipHelper.getAuthCookie();
        RegisterManager.getInstance().registerFinger(userCookie, qycode, pwd, loginCallback);
    }

    public static void verifyFinger(String pwd, LoginCallback loginCallback) {
        RegisterManager.getInstance().verifyFinger(pwd, loginCallback);
    }


    /**
     * 是否可以使用自有的指纹功能
     *
     * @return true 可以使用，false 不可以使用
     */
    public static boolean isFingerSdkAvailable() {
        // The self-keystore path needs API 24 or higher, matching generateFingerKey's requirement.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {// 最低指纹登录版本
            return false;
        }
        return PassportSpHelper.isUseSelfFingerKeystore();
    }


    /**
     * 使用私有 keystore 进行指纹登录
     */
    private static void preLoginByFinger(String userCookie, LoginCallback loginCallback) {
        LoginSession.getInstance().setNeedPasswordSet(true);
        RegisterManager.getInstance().preFingerLogin(userCookie, loginCallback);
    }


    /**
     * 指纹绑定给另外用户
     */
    public static void bindFingerWithCode(String salt, String vcode, LoginCallback loginCallback) {
        RegisterManager.getInstance().bindFingerWithCode(salt, vcode, loginCallback);
    }


    public static void setFingerLoginEnabled(boolean enabled) {
        // Writes the same auto-show-dialog preference that isFingerPayEnabled reads.
        PassportSpHelper.setFingerAutoShowDialog(enabled);
    }


    private static void notifyFingerFailed(LoginCallback loginCallback, String errType, String errMsg) {
        // A null callback is ignored, so failures go unreported in that case.
        if (loginCallback != null) {
            loginCallback.onFailed(errType, errMsg);
        }
    }

    public static boolean isFingerLoginUsable() {
        boolean fingerLoginEnabled = isFingerLoginEnabled();// 指纹登录是否开启，开关是否打开
        // Runs the login enable check, with its loggingIn side effect, before checking the phone
        // number.
        boolean hasNoPhoneNumber = StringUtils2.isEmpty(PBUtil.getPhone());// 是否有手机号
        return fingerLoginEnabled && !hasNoPhoneNumber;
    }


    /**
     * 设备注册信任
     */
    public static void requestFingerRegister(String deviceToken, LoginCallback loginCallback) {
        int uid_decide = RegisterManager.getInstance().isGuoMinEnabled() ? 1 : 2;
        RegisterManager.getInstance().requestFingerRegister(deviceToken, uid_decide, loginCallback);
    }

    /**
     * 信任设备_发短信接口
     */
    public static void requestFingerCode(String uid, LoginCallback loginCallback) {
        String userCookie = PBUtil.getCookieQencry();
        RegisterManager.getInstance().requestFingerCode(userCookie, uid, loginCallback);
    }


    /**
     * 开始指纹流程
     *
     * @param userPhone  用户手机号
     * @param uid_decide 为 2 时固定使用 1 作为 uid 来源
     */
    public static void startFingerFlow(String userPhone, int uid_decide, LoginCallback loginCallback) {
        // Example: with GuoMin enabled and uid_decide 2, uid_source is first 1 and stays 1. With
        // GuoMin off and uid_decide 1, it is 2. uid_decide 2 always forces 1.
        boolean guominEnable = RegisterManager.getInstance().isGuoMinEnabled();
        int uid_source = guominEnable ? 1 : 2;
        if (uid_decide == 2) uid_source = 1;
        RegisterManager.getInstance().startFingerFlow(uid_source, userPhone, uid_decide, loginCallback);
    }

    // 使用验证码开始绑定
    public static void startFingerBind(String code, String salt, LoginCallback loginCallback) {
        int uid_decide = RegisterManager.getInstance().isGuoMinEnabled() ? 1 : 2;
        String authCookie = PassportVipHelper.getAuthCookie();
        RegisterManager.getInstance().startFingerBind(code, authCookie, uid_decide, salt, loginCallback);
    }


    // 免密登录
    public static void startFingerLogin(LoginCallback loginCallback) {
        // The self-keystore setting picks the keystore login path, and no uid_decide is passed on
        // that path.
        if (PassportSpHelper.isUseSelfFingerKeystore()) {
            RegisterManager.getInstance().startKeystoreFingerLogin(loginCallback);
        } else {
            int uid_decide = RegisterManager.getInstance().isGuoMinEnabled() ? 1 : 2;
            RegisterManager.getInstance().startFingerLogin(uid_decide, loginCallback);
        }
    }


    /**
     * 上报指纹不可用的原因
     */
    public static void reportFingerFail(String fail_reason) {
        // Reports the reason with the trusted-device code "0".
        sendFingerFailReport(fail_reason, "0");
    }

    /**
     * 上报客户端指纹不可用原因
     *
     * @param freason 失败原因说明 0：系统版本低于6.0 2：登录插件上次安装时间大于一周 3：指纹硬件不可用 4：ROOT 5：无指纹权限 6:指纹开关关闭 7:设备上无可匹配指纹 111:没有设置锁屏密码
     * @param usc     用户信任设备码
     */
    public static void sendFingerFailReport(String freason, String usc) {
        // An empty or null reason sends nothing at all.
        if (TextUtils.isEmpty(freason)) return;
        // Pingback 3 goes out on every call except reason "2", even when this reason's report was
        // already sent.
        if (!"2".equals(freason)) PingbackSender.sendPingbackInt(3, "");
        // One persistent flag per reason means each reason is reported at most once. The flag is
        // stored before sending, so a failed send is not retried.
        String reason_key = "psdk_finger_has_send_" + freason;// 每个原因只上报一次
        if (SharedPrefs.getBoolean(reason_key, false, "com.iqiyi.passportsdk.SharedPreferences")) return;
        SharedPrefs.putBoolean(reason_key, true, "com.iqiyi.passportsdk.SharedPreferences");
        StringBuilder urlBuilder = new StringBuilder().append("http://msg.report.example/v5/yhy/ffail").append("?").append("pu=").append(PBUtil.getUserId2()).append("&os=").append(StringUtils2.getOsVersion()).append("&agenttype=").append(PassportSdkFacade.getPassportProfile().getAgentType()).append("&appver=").append(StringUtils2.getVersionName(PassportSdkFacade.getAppContext())).append("&qyid=").append(StringUtils2.getQyid()).append("&device_type=").append(StringUtils2.getDeviceType()).append("&freason=").append(freason).append("&usc=").append(usc);
        PassportSdkFacade.getConfig().sendPingback(String.valueOf(urlBuilder));
    }
}

/*
 * Static helpers that answer questions about the signed-in user from the cached login response
 * returned by PB.user(), and build the URLs that the login screens open. Entitlement checks first
 * gate on isLogin and then compare string codes on one of four membership records (vip, tennisVip,
 * funVip, sportVip). Validity needs code "A00000", status "1" and a surplus that is positive or
 * empty, while other status values separate the suspended and expired states. Each public check
 * fetches the user again, so two calls in a row may see different snapshots. The URL builders read
 * state kept by LoginFlow, PB and SharedPreferences, and the security switches combine a device
 * fingerprint with stored flags.
 */
package com.iqiyi.passportsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.db.PBSP;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * PSDK新增的辅助方法类
 *
 * 下文中部分函数返回0/false/null，一般有两种情况，一是未登录，二是未查到相关的权益信息
 *
 */
public class PassportUtil extends PBUtil {

    // -----------------------  以下是用户已有权益查询方法，可用于显示当前登录用户的权益信息 -----------------------

    /**
     * 判断登录用户是否黄金vip
     * @return true 黄金vip, false 非黄金vip
     */
    public static boolean isHuangjinVip() {
        // Accepts a valid main record whose v_type is "1" or "6". Because isTaiwanVip also accepts
        // "6", a user with v_type "6" gets true from both methods.
        UserInfo userInfo = PB.user();
        return isVipValid(userInfo) && ("1".equals(userInfo.getLoginResponse().vip.v_type) || "6".equals(userInfo.getLoginResponse().vip.v_type));
    }

    /**
     * 判断登录用户是否台湾vip
     * @return true 台湾vip, false 非台湾vip
     */
    public static boolean isTaiwanVip() {
        UserInfo userInfo = PB.user();
        // Same validity gate as isHuangjinVip, but only v_type "6" passes.
        return isVipValid(userInfo) && "6".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 判断登录用户是否大陆vip  （黄金vip，白金vip）
     * @return true 大陆vip ， false 非大陆vip
     */
    public static boolean isMainlandVip() {
        UserInfo userInfo = PB.user();
        // Any valid v_type except "6" passes, so "3" and "16" count here as well as "1" and "4".
        return isVipValid(userInfo) && !"6".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 判断登录用户是否白银vip
     * @return true 白银vip, false 非白银vip
     */
    public static boolean isBaiyinVip() {
        UserInfo userInfo = PB.user();
        // Like the other main-record checks, this compares only vip.v_type; code, status and
        // surplus were already checked inside isVipValid.
        return isVipValid(userInfo) && "3".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 判断登录用户是否白金vip
     * @return true 白金vip, false 非白金vip
     */
    public static boolean isBaijinVip() {
        UserInfo userInfo = PB.user();
        return isVipValid(userInfo) && "4".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 判断登录用户是否学生vip
     * @return true 学生vip, false 非学生vip
     */
    public static boolean isStudentVip() {
        UserInfo userInfo = PB.user();
        return isVipValid(userInfo) && "16".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 判断登录用户是否网球vip
     * @return true 网球vip, false 非网球vip
     */
    public static boolean isTennisVip() {
        UserInfo userInfo = PB.user();
        // Validity is judged on the tennisVip.type field, which must be "1". The kind is then
        // taken from the separate tennisVip.v_type field, which must be "7", so both fields have
        // to match.
        return isTennisVipValid(userInfo) && "7".equals(userInfo.getLoginResponse().tennisVip.v_type);
    }

    /**
     * 判断登录用户是否泛二次元vip
     * @return true 泛二次元vip, false 非泛二次元vip
     */
    public static boolean isFunVip() {
        UserInfo userInfo = PB.user();
        // Same two-field pattern: funVip.type must be "1" in isFunVipValid, and funVip.v_type must
        // be "13" here.
        return isFunVipValid(userInfo) && "13".equals(userInfo.getLoginResponse().funVip.v_type);
    }

    /**
     * 判断登录用户是否运动vip
     * @return true 运动vip ， false 非运动vip
     */
    public static boolean isSportVip() {
        UserInfo userInfo = PB.user();
        // Same two-field pattern: sportVip.type must be "1" and sportVip.v_type must be "14".
        return isSportVipValid(userInfo) && "14".equals(userInfo.getLoginResponse().sportVip.v_type);
    }

    /**
     * 判断用户是否所有类型（大陆VIP，网球VIP，泛二次元VIP, 运动VIP）的权益
     * @return 返回该用户所有权益，并用逗号分隔，如1,2,3
     */
    public static String getAllVipTypes() {
        // Codes are collected in a fixed order: the main v_type, then "7", "13" and "14". Each one
        // is followed by a comma that the return step strips.
        StringBuilder stringBuilder=new StringBuilder();
        UserInfo userInfo = PB.user();
        // 先看看大陆vip(黄金vip 、 白金vip)
        if(isVipValid(userInfo)){
            // The main record adds its own v_type string, whatever it is, rather than a fixed
            // code.
            stringBuilder.append(userInfo.getLoginResponse().vip.v_type).append(",");
        }
        // 看看网球
        if (isTennisVip()) {
            stringBuilder.append("7").append(",");
        }
        // 看看泛二次元
        if (isFunVip()) {
            stringBuilder.append("13").append(",");
        }
        // 看看运动
        if (isSportVip()) {
            stringBuilder.append("14").append(",");
        }
        // Drops the final comma: a main "4" plus sport builds "4,14,", which is returned as
        // "4,14". With nothing appended the result is "", so substring is never called on an empty
        // builder.
        return TextUtils.isEmpty(stringBuilder.toString()) ? "" : stringBuilder.substring(0,stringBuilder.length()-1);
    }

    /**
     * 当前登录用户的SA黄金/白/白金/学生vip（密码账号/微信/微博）权益是否中止
     * @return true 已中止, false 未中止
     */
    public static boolean isVipSuspended() {
        UserInfo userInfo = PB.user();
        // Status "0" and "2" both count as suspended here. isVipSuspendedNow and
        // isVipSuspendedForever each test one of them alone, so this result equals their OR; the
        // tennis, fun and sport variants below follow the same split.
        return isLogin(userInfo) && (userInfo.getLoginResponse().vip != null && ("0".equals(userInfo.getLoginResponse().vip.status) || "2".equals(userInfo.getLoginResponse().vip.status)));
    }

    /**
     * 当前登录用户的网球vip权益是否中止
     * @return true 已中止, false 未中止
     */
    public static boolean isTennisVipSuspended() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().tennisVip != null && ("0".equals(userInfo.getLoginResponse().tennisVip.status) || "2".equals(userInfo.getLoginResponse().tennisVip.status)));
    }

    /**
     * 当前登录用户的泛二次元vip权益是否中止
     * @return true 已中止, false 未中止
     */
    public static boolean isFunVipSuspended() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().funVip != null && ("0".equals(userInfo.getLoginResponse().funVip.status) || "2".equals(userInfo.getLoginResponse().funVip.status)));
    }

    /**
     * 当前登录用户的运动vip权益是否中止
     * @return true 已中止, false 未中止
     */
    public static boolean isSportVipSuspended() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().sportVip != null && ("0".equals(userInfo.getLoginResponse().sportVip.status) || "2".equals(userInfo.getLoginResponse().sportVip.status)));
    }

    /**
     * 判断登录用户的SA黄金/白/白金/学生VIP权益是否被临时中止
     * @return true 临时中止, false 未中止
     */
    public static boolean isVipSuspendedNow() {
        UserInfo userInfo = PB.user();
        // Only status "0" passes. setVipSuspendNormal relies on this check before it clears the
        // suspension.
        return isLogin(userInfo) && userInfo.getLoginResponse().vip != null && "0".equals(userInfo.getLoginResponse().vip.status);
    }

    /**
     * 判断当前登录用户的网球VIP是否临时中止
     * @return true 临时中止, false 未中止
     */
    public static boolean isTennisVIPSuspendedTem() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().tennisVip != null && "0".equals(userInfo.getLoginResponse().tennisVip.status));
    }

    /**
     * 判断当前登录用户的泛二次元VIP是否临时中止
     * @return true 临时中止, false 未中止
     */
    public static boolean isFunVIPSuspendedTem() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().funVip != null && "0".equals(userInfo.getLoginResponse().funVip.status));
    }

    /**
     * 判断当前登录用户的运动VIP是否临时中止
     * @return true 临时中止, false 未中止
     */
    public static boolean isSportVIPSuspendedTem() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().sportVip != null && "0".equals(userInfo.getLoginResponse().sportVip.status));
    }

    /**
     * 判断当前登录用户的SA黄金/白/白金/学生权益是否永久中止
     * @return true 永久中止, false 未中止
     */
    public static boolean isVipSuspendedForever() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().vip != null && "2".equals(userInfo.getLoginResponse().vip.status));
    }

    /**
     * 判断当前登录用户的网球VIP是否永久中止
     * @return true 永久中止, false 未中止
     */
    public static boolean isTennisVipSuspendedForever() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().tennisVip != null && "2".equals(userInfo.getLoginResponse().tennisVip.status));
    }

    /**
     * 判断当前登录用户的泛二次元VIP是否永久中止
     * @return true 永久中止, false 未中止
     */
    public static boolean isFunVipSuspendedForever() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().funVip != null && "2".equals(userInfo.getLoginResponse().funVip.status));
    }

    /**
     * 判断当前登录用户的运动VIP是否永久中止
     * @return true 永久中止, false 未中止
     */
    public static boolean isSportVipSuspendedForever() {
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && (userInfo.getLoginResponse().sportVip != null && "2".equals(userInfo.getLoginResponse().sportVip.status));
    }

    /**
     * 获取当前登录用户运动VIP的剩余时间
     * @return surplus 剩余时间
     */
    public static String getSportVipSurplus() {
        UserInfo userInfo = PB.user();
        // Returns null both when signed out and when there is no sport record, so a null result
        // does not tell those cases apart. The surplus string is passed through without parsing.
        return (isLogin(userInfo) && userInfo.getLoginResponse().sportVip != null) ? userInfo.getLoginResponse().sportVip.surplus : null;
    }

    /**
     * 判断当前登录用户运动VIP权益是否自动续费开通
     * @return true 自动续费开通, false 未开通自动续费
     */
    public static boolean isSportVipAutoRenew() {
        UserInfo userInfo = PB.user();
        // autoRenew must be exactly "1"; any other value, including null, reads as not renewing.
        return isLogin(userInfo) && (userInfo.getLoginResponse().sportVip != null && "1".equals(userInfo.getLoginResponse().sportVip.autoRenew));
    }

    /**
     * 判断当前登录用户的SA黄金/白/白金/学生VIP权益是否过期
     * @return true 过期，false 未过期
     */
    public static boolean isVipExpired(){
        UserInfo userInfo = PB.user();
        // Status "3" is the expired state. Such a record also fails isVipValid, which needs status
        // "1".
        return isLogin(userInfo) && (userInfo.getLoginResponse().vip != null && "3".equals(userInfo.getLoginResponse().vip.status));
    }

    /**
     * 判断当前登录用户的网球VIP权益是否过期
     * @return true 过期，false 未过期
     */
    public static boolean isTennisVipExpired(){
        UserInfo userInfo = PB.user();
        // Unlike the main-record check, these three methods also test getLoginResponse() for null
        // after isLogin.
        return isLogin(userInfo) && userInfo.getLoginResponse() != null && (userInfo.getLoginResponse().tennisVip != null && "3".equals(userInfo.getLoginResponse().tennisVip.status));
    }

    /**
     * 判断当前登录用户的泛二次元VIP权益是否过期
     * @return true 过期，false 未过期
     */
    public static boolean isFunVipExpired(){
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && userInfo.getLoginResponse() != null && (userInfo.getLoginResponse().funVip != null && "3".equals(userInfo.getLoginResponse().funVip.status));
    }

    /**
     * 判断当前登录用户的运动VIP权益是否过期
     * @return true 过期，false 未过期
     */
    public static boolean isSportVipExpired(){
        UserInfo userInfo = PB.user();
        return isLogin(userInfo) && userInfo.getLoginResponse() != null && (userInfo.getLoginResponse().sportVip != null && "3".equals(userInfo.getLoginResponse().sportVip.status));
    }

    /**
     * 获取当前用户的SA黄金/白/白金/学生VIP的到期日
     * @return deadline 到期日
     */
    public static String getVipDeadline() {
        UserInfo userInfo = PB.user();
        // The deadline is returned as the raw response string, with no parsing or formatting.
        return (isLogin(userInfo) && userInfo.getLoginResponse().vip != null) ? userInfo.getLoginResponse().vip.deadline : null;
    }

    /**
     * 获取当前用户的网球VIP的到期日
     * @return deadline 到期日
     */
    public static String getTennisVipDeadline() {
        UserInfo userInfo = PB.user();
        return (isLogin(userInfo) && userInfo.getLoginResponse().tennisVip != null) ? userInfo.getLoginResponse().tennisVip.deadline : null;
    }

    /**
     * 获取当前用户的泛二次元VIP的到期日
     * @return deadline 到期日
     */
    public static String getFunVipDeadline() {
        UserInfo userInfo = PB.user();
        return (isLogin(userInfo) && userInfo.getLoginResponse().funVip != null) ? userInfo.getLoginResponse().funVip.deadline : null;
    }

    /**
     * 获取当前用户的运动VIP的到期日
     * @return deadline 到期日
     */
    public static String getSportVipDeadline() {
        UserInfo userInfo = PB.user();
        return (isLogin(userInfo) && userInfo.getLoginResponse().sportVip != null) ? userInfo.getLoginResponse().sportVip.deadline : null;
    }

    /**
     * 临时中止的VIP权益恢复为正常状态，并保存当前用户
     */
    public static void setVipSuspendNormal() {
        // The user is fetched here, and isVipSuspendedNow then fetches it again. The status change
        // is written to this first reference.
        UserInfo userInfo = PB.user();
        if (isVipSuspendedNow()) {
            // Only the temporary state "0" is cleared. A permanent "2" stays, because
            // isVipSuspendedNow rejects it.
            userInfo.getLoginResponse().vip.status = "1";
            // Saving through PB.setCurrentUser makes the changed record the current user, so later
            // checks such as isVipValid see status "1".
            PB.setCurrentUser(userInfo);
        }
    }

    /**
     * 判断网球VIP是否有效
     * @return true 有效 ， false 无效
     */
    private static boolean isTennisVipValid(UserInfo userInfo) {
        // The UserManager read lock guards only the copying of the four fields. The comparisons
        // after unlock run on the local copies.
        ReentrantReadWriteLock.ReadLock lock = UserManager.getInstance().readLock();
        // The locals stay null when there is no login response or no tennis record.
        // "A00000".equals(null) then makes the result false.
        String code = null, v_type = null, status = null, surplus = null;

        lock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null) {
                code = userInfo.getLoginResponse().tennisVip.code;
                v_type = userInfo.getLoginResponse().tennisVip.type;
                status = userInfo.getLoginResponse().tennisVip.status;
                surplus = userInfo.getLoginResponse().tennisVip.surplus;
            }
        } finally {
            lock.unlock();
        }

        // Surplus goes through isSurplusValid: an empty value passes and "0" fails.
        return "A00000".equals(code) && "1".equals(v_type) && "1".equals(status) && isSurplusValid(surplus);
    }

    /**
     * 判断泛二次元VIP是否有效
     * @return true 有效 ， false 无效
     */
    private static boolean isFunVipValid(UserInfo userInfo) {
        // Same locked-copy pattern as isTennisVipValid, applied to the funVip record.
        ReentrantReadWriteLock.ReadLock lock = UserManager.getInstance().readLock();
        String code = null, v_type = null, status = null, surplus = null;

        lock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().funVip != null) {
                code = userInfo.getLoginResponse().funVip.code;
                v_type = userInfo.getLoginResponse().funVip.type;
                status = userInfo.getLoginResponse().funVip.status;
                surplus = userInfo.getLoginResponse().funVip.surplus;
            }
        } finally {
            lock.unlock();
        }

        return "A00000".equals(code) && "1".equals(v_type) && "1".equals(status) && isSurplusValid(surplus);
    }

    /**
     * 判断运动VIP是否有效
     * @return true 有效 ， false 无效
     */
    private static boolean isSportVipValid(UserInfo userInfo) {
        // Same locked-copy pattern as isTennisVipValid, applied to the sportVip record.
        ReentrantReadWriteLock.ReadLock lock = UserManager.getInstance().readLock();
        String code = null, v_type = null, status = null, surplus = null;

        lock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().sportVip != null) {
                code = userInfo.getLoginResponse().sportVip.code;
                v_type = userInfo.getLoginResponse().sportVip.type;
                status = userInfo.getLoginResponse().sportVip.status;
                surplus = userInfo.getLoginResponse().sportVip.surplus;
            }
        } finally {
            lock.unlock();
        }

        return "A00000".equals(code) && "1".equals(v_type) && "1".equals(status) && isSurplusValid(surplus);
    }

    // -----------------------  以下是登录/注册方法  -----------------------

    /**
     * 获取密码登录短信验证码（非语音）时需要先获取图形验证码
     *
     * @param refresh 是否刷新验证码，true-刷新验证码，false-不刷新验证码（用于切换短信/语音时）
     * @return url 对应的URL
     */
    public static String getPwdLoginVcodeUrl(boolean refresh) {
        // All four image-code URL getters call the same PsdkEncrypt method, so they return the
        // same URL for the same refresh flag.
        return PsdkEncrypt.getImgVcodeUrl(refresh);
    }

    /**
     * 发送短信验证码前，需要先获取图形验证码。
     *
     * @param refresh 是否刷新验证码，true-刷新验证码，false-不刷新验证码）
     * @return url 对应的URL
     */
    public static String getSendSmsVcodeUrl(boolean refresh) {
        return PsdkEncrypt.getImgVcodeUrl(refresh);
    }

    /**
     * 获取手机号码注册/登录时的图形验证码
     * 注：此API不区分登录和注册。
     *
     * @param refresh 是否刷新验证码，true-刷新验证码，false-不刷新验证码（用于切换短信/语音时）
     * @return url 对应的URL
     */
    @Deprecated
    public static String getLoginVcodeUrl(boolean refresh) {
        return PsdkEncrypt.getImgVcodeUrl(refresh);
    }

    /**
     * 获取邮箱注册时的图形验证码
     *
     * @param refresh 是否刷新验证码，true-刷新验证码，false-不刷新验证码
     * @return url 对应的URL
     */
    @Deprecated
    public static String getRegisterVcodeUrl(boolean refresh) {
        return PsdkEncrypt.getImgVcodeUrl(refresh);
    }

    /**
     * 获取邮箱二次验证重定向URL的函数，当账号需要执行邮箱二次验证时，可得到相应的二次验证H5的URL
     * 可以由调用方的WebView直接打开
     *
     * @return url 二次验证H5的URL
     */
    public static String getNewDeviceH5Url() {
        // The token and email are read from the LoginFlow singleton when this is called, so the
        // URL carries whatever the new-device step last stored there.
        StringBuilder builder = new StringBuilder("https://m.videoportal.example/m5/security/verifyMail.html?isHideNav=1&f=NEWDEVICE_VIAMAIL&token=");
        // The token and email pass through PBUtils.encoding. The device ID is appended as
        // it is.
        builder.append(PBUtils.encoding(LoginFlow.get().getNewdevice_token()));
        builder.append("&deviceID=");
        // The device ID comes from the host's getter, reached through PB.getter().
        builder.append(PB.getter().getDeviceId());
        builder.append("&email=");
        builder.append(PBUtils.encoding(LoginFlow.get().getNewdevice_email()));
        return builder.toString();
    }

    /**
     * 获取未激活邮箱用户重定向URL的函数，账号需要绑定手机时，可得到相应绑定手机H5的URL
     * 可以由调用方的WebView直接打开
     *
     * @return url 绑定手机H5的URL
     */
    public static String getBindPhoneH5Url() {
        StringBuilder builder;
        // An activated email selects the verify-mail page; otherwise the set-phone page is used.
        // Outside the main process isEmailActivite returns false, so there the set-phone page is
        // always chosen.
        if (isEmailActivite()) {
            builder = new StringBuilder("https://m.videoportal.example/m5/security/verifyMail.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=");
        } else {
            builder = new StringBuilder("https://m.videoportal.example/m5/security/setPhone.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=");
        }
        // The authcookie is appended without encoding, unlike the token and email in
        // getNewDeviceH5Url.
        builder.append(PBUtil.getAuthcookie());
        return builder.toString();
    }

    /**
     * 获取邮箱是否已被激活，可用于邮箱用户手机验证前显示对应的文案
     *
     * @return true 邮箱已激活, false 邮箱未激活或非邮箱用户
     */
    public static boolean isEmailActivite() {
        // The stored flag is read only in the main process; other processes log a message and get
        // false.
        if(!PB.isMainProcess()){
            PassportLog.d("isEmailActivite","this IPassportAction can only access in main process");
            return false;
        }
        // The default of false covers a flag that was never written.
        return PBSP.getValue("LOGIN_MAIL_ACTIVATED", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 通过此接口获取用户在人机校验中所处的验证阶段.
     * @return int 验证阶段
     */
    public static int getVerificationState() {
        // Delegates to LoginManager; getBindPhoneMode returns this same value.
        return LoginManager.getInstance().getVerificationState();
    }

    /**
     * 二维码地址获取接口
     * @param token 二维码token
     * @param action 无密码登录功能类型，为0时不附加到地址中
     * @param logoUrl logo的url地址
     * @return url 二维码地址，可转换为二维码显示
     */
    public static Uri getLoginQrcodeURI(String logoUrl, String token, int action) {
        // With token "t" and action 2 the query becomes
        // "?agenttype=<agent>&Code_type=0&token=t&action=2". With action 0 the final pair is left
        // out.
        StringBuilder url = new StringBuilder("http://passport.example/apis/qrcode/token_login.action");
        url.append("?agenttype=");
        url.append(PB.getter().getAgentType());
        url.append("&Code_type=0");
        url.append("&token=");
        // The token is appended as given, with no encoding.
        url.append(token);
        if (action != 0) {
            url.append("&action=");
            url.append(action);
        }
        // The built URL and the logo URL are passed to PsdkEncrypt.getQrcodeURI, which produces
        // the returned Uri.
        return PsdkEncrypt.getQrcodeURI(url.toString(), logoUrl);
    }

    // -----------------------  以下是其它辅助方法  -----------------------

    /**
     * 获取当前登录用户权益web功能失败提示
     * @return false web功能未失败，true web功能失败
     */
    public static boolean isGetVipFailed(){
        UserInfo userInfo = PB.user();
        // A signed-out user gets false, the same answer as a successful fetch.
        if(!isLogin(userInfo)){
            return false;
        }
        UserInfo.Vip vip = userInfo.getLoginResponse().vip;
        UserInfo.TennisVip tennisVip = userInfo.getLoginResponse().tennisVip;

        // Code "A00301" on the main or tennis record counts as a failed fetch. The fun and sport
        // records are not examined.
        if (vip != null && "A00301".equals(vip.code))
            return true;

        if (tennisVip != null && "A00301".equals(tennisVip.code))
            return true;

        return false;
    }

    /**
     * 返回用户在“基础信息”中填写的性别
     * @return 性别, "" - 未填写或者未登录
     */
    public static String getGender() {
        UserInfo user = PB.user();
        // A null user, a signed-out user, a missing response or a missing gender all produce "".
        if (user != null && isLogin(user)) {
            UserInfo.LoginResponse loginResponse = user.getLoginResponse();
            if (loginResponse == null) {
                return "";
            } else {
                String gender = loginResponse.gender;
                if (gender != null) {
                    return gender;
                }
            }
        }
        return "";
    }

    /**
     * 返回用户在“基础信息”中填写的生日
     * @return 字符串描述的生日, "" - 未填写或者未登录
     */
    public static String getBirthday() {
        UserInfo user = PB.user();
        // Same fallbacks as getGender: any missing piece along the way gives "".
        if (user != null && isLogin(user)) {
            UserInfo.LoginResponse loginResponse = user.getLoginResponse();
            if (loginResponse == null) {
                return "";
            } else {
                String birthday = loginResponse.birthday;
                if (birthday != null) {
                    return birthday;
                }
            }
        }
        return "";
    }

    /**
     * 返回退出登陆之前用户的uid
     * @return 退出登陆之前用户的uid
     */
    public static String getLastUserIdWhenLogout() {
        return PassportSpUtils.getLastUserIdWhenLogout();
    }

    /**
     * 返回退出登陆之前绑定的手机
     * @return 退出登陆之前绑定的手机
     */
    public static String getUserPhoneWhenLogout() {
        return PassportSpUtils.getUserPhoneWhenLogout();
    }

    /**
     * 是否开启设备锁
     * @return 是否开启设备锁
     */
    public static boolean isOpenMasterDevice() {
        // An empty fingerprint from FingerPrintUtils.getDfp2 yields false even when the stored
        // flag is on.
        String dfp = FingerPrintUtils.getDfp2();
        return !TextUtils.isEmpty(dfp) && PassportSpUtils.isOpenMasterDevice(PB.app());
    }

    /**
     * 是否开启防盗保护
     * @return 是否开启防盗保护
     */
    public static boolean isOpenAccountProtect() {
        // Each security switch below first requires isOpenMasterDevice. All of them are therefore
        // false when the device lock is off or no fingerprint exists.
        return isOpenMasterDevice() && PassportSpUtils.isOpenAccountProtect(PB.app());
    }

    /**
     * SDK是否拦截修改手机号相关接口
     *
     * @return 开启设备锁之后返回值才是有用的
     */
    public static boolean isOpenEditPhone() {
        return isOpenMasterDevice() && PassportSpUtils.isOpenEditPhone(PB.app());
    }

    /**
     * SDK是否拦截修改密码相关接口
     *
     * @return 开启设备锁之后返回值才是有用的
     */
    public static boolean isOpenEditPwd() {
        return isOpenMasterDevice() && PassportSpUtils.isModPwdSwitch(PB.app());
    }

    /**
     * Delegates to isLoggedIn, inherited from PBUtil. Every entitlement check in this class gates
     * on it before it reads the login response.
     */
    public static boolean isLogin(UserInfo userInfo) {
        return isLoggedIn(userInfo);
    }

    /** Signed in and the main membership answer is valid: code A00000, status 1, days left. */
    public static boolean isVipValid(UserInfo userInfo) {
        // Returns false when the user is signed out or the response has no main record.
        if (!isLogin(userInfo) || userInfo.getLoginResponse().vip == null) {
            return false;
        }
        UserInfo.Vip vip = userInfo.getLoginResponse().vip;
        // Unlike the tennis, fun and sport checks, this reads the record without the UserManager
        // lock and does not test a type field.
        return "A00000".equals(vip.code) && "1".equals(vip.status) && isSurplusValid(vip.surplus);
    }

    /** Days left: a number above 0 (an empty value counts as no limit). */
    public static boolean isSurplusValid(String surplus) {
        if (TextUtils.isEmpty(surplus)) {
            return true;
        }
        try {
            // Spaces are trimmed first: " 30 " passes and "0" and "-5" fail. "abc" throws
            // NumberFormatException, which is caught below and gives false.
            return Long.parseLong(surplus.trim()) > 0L;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static int getIntExtra(android.content.Intent intent, String key, int defaultValue) {
        try {
            // A null Intent, or any RuntimeException thrown while reading the extra, yields
            // defaultValue.
            return intent == null ? defaultValue : intent.getIntExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static android.net.NetworkInfo getAvailableNetWorkInfo(android.content.Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null manager from getSystemService is handled here rather than dereferenced.
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns null when the manager, the active network or its availability is missing, so a
        // non-null result always reports itself available.
        return info != null && info.isAvailable() ? info : null;
    }

    public static String getUserPhone() {
        // Both contact getters delegate to getters inherited from PBUtil.
        return getPhone();
    }

    public static String getUserEmail() {
        return getEmail();
    }

    /** The phone-bind (verification) state of the account: 1 when a phone is bound. */
    public static int getBindPhoneMode() {
        // Same value as getVerificationState, read from LoginManager.
        return getVerificationState();
    }

    /** Records the third-party (sns) way the user signed in with. */
    public static void setLoginType(int snsLoginType) {
        // Forwards the value to the PBLoginMgr singleton; this class keeps no copy of it.
        com.iqiyi.psdk.base.login.PBLoginMgr.getInstance().setSnsLoginType(snsLoginType);
    }

    public static boolean isOnlineDeviceEnabled() {
        // These three methods are aliases. Each returns the matching isOpen check above, including
        // its device-lock requirement.
        return isOpenAccountProtect();
    }

    public static boolean isChangePhoneEnabled() {
        return isOpenEditPhone();
    }

    public static boolean isModifyPwdEnabled() {
        return isOpenEditPwd();
    }
}

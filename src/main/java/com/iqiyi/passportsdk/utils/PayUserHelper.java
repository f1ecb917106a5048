/*
 * Decides whether to show the nickname and avatar reminder for paying video users, refreshes the
 * login state after payment, and forwards abnormal pingbacks with fixed defaults. The reminder
 * checks combine the user-info guide switch either with the nickname and icon limits or with a
 * day-based expiry read from shared preferences.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;

/**
 * 视频用户支付流程用户信息获取逻辑
 */
public class PayUserHelper {

    /**
     * 获取登录用户的名字头像信息弹窗提醒
     */
    public static boolean isLoggedInWithAccountFlag() {
    	boolean isLogin = PassportSpHelper.isOpenUserInfoGuide();
    	 boolean isNickModifyLimited = PassportSpHelper.isNickModifyLimited();
    	 boolean isIconModifyLimited = PassportSpHelper.isIconModifyLimited();
        // True only when the guide switch is on and at least one of the nickname or icon limits is
        // set.
        return isLogin && (isNickModifyLimited || isIconModifyLimited);
    }

    /**
     * 获取是否过期
     *
     * @return false 未过期 可以提醒弹窗
     * true 过期
     */
    private static boolean isExpiredByDays() {
    	Long oldTime = PassportSpHelper.getUpgradeNickNameOldTimes();
        Long nowTime = System.currentTimeMillis();
        int limitDays = PassportSpHelper.getUpgradeNickNameLimitDays();
        // A limit of zero or less disables expiry, so the check reports not expired.
        if (limitDays <= 0) {
            return false;
        }
        // Days are converted to milliseconds, so 3 days gives 259,200,000 ms. Expired means
        // strictly more than that has passed since the stored time.
        if ((nowTime - oldTime) > limitDays * 24 * 60 * 60 * 1000L) {
            return true;
        }
        return false;
    }

    public static boolean isLoginAndExpired() {
    	boolean isLogin = PassportSpHelper.isOpenUserInfoGuide();
        // The expiry check runs only when the guide switch is on.
        return isLogin && isExpiredByDays();
    }

    /**
     * 支付成功后刷新用户缓存信息
     */
    public static void refreshUserAfterPay() {
        // The log line is written before the refresh request is sent to the login manager.
        PassportLog.logPassport("PayUserHelper", "updateUserInfoAfterPay");
        // 刷新接口
        PBLoginMgr.getInstance().refreshLoginState();
    }

    /**
     * pingback
     */
    public static void sendWithDefaultExtras(String block, String rSeat, String r,
                                             String rtClick, String platform) {
        // Fills rank and ext with "" and rseq with "1".
        sendWithExtras(block, rSeat, r, rtClick, platform,
                "", "", "1");
    }

    public static void sendWithExtras(String block, String rSeat, String r,
                                      String rtClick, String platform,
                                      String rank, String ext, String rseq) {
        PingbackSender.sendAbnormalPingback(block, rSeat, r, rtClick, platform, rank, ext, rseq);
    }
}

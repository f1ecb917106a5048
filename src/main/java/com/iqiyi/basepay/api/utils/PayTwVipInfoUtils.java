/*
 * Static queries on VIP expiry and deadline that forward to the TW VIP interface on the
 * QYPayManager instance, logging and falling back when none is registered.
 */
package com.iqiyi.basepay.api.utils;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayTwVipInfoUtils {

    /**
     * vip是否已经过期
     * @return true 过期、false 未过期
     */
    public static boolean isVipExpired() {
        if (QYPayManager.getInstance().getIQYPayTwVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayTwVipInterface().isVipExpired();
        } else {
            DbLog.e("PayTwVipInfoUtils", "isVipExpired failed");
        }
        // Reached only when no interface exists; reports not expired.
        return false;
    }

    /**
     * vip 到期时间
     *
     * @return vip到期时间
     */
    public static String getVipDeadline() {
        if (QYPayManager.getInstance().getIQYPayTwVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayTwVipInterface().getVipDeadline();
        } else {
            DbLog.e("PayTwVipInfoUtils", "getVipDeadline failed");
        }
        // An empty deadline is the fallback after the log.
        return "";
    }
}

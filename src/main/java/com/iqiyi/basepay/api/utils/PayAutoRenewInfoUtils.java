/*
 * Static pass-throughs that look up the auto-renew interface on the QYPayManager instance and
 * forward each call to it. When no interface is registered, each method logs an error under the
 * PayAutoRenewInfoUtils tag and either does nothing or returns an empty fallback.
 */
package com.iqiyi.basepay.api.utils;

import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayAutoRenewInfoUtils {

    /**
     * 跳转到该视频的播放页
     *
     * @param activity 当前SDK的activity
     * @param from     pingback的fc
     */
    public static void toPlay(Context activity, String aid, String from) {
        if (QYPayManager.getInstance().getIQYPayAutoRenewInterface() != null) {
            QYPayManager.getInstance().getIQYPayAutoRenewInterface().toPlay(activity, aid, from);
        } else {
            DbLog.e("PayAutoRenewInfoUtils", "toPlay failed");
        }
    }


    /**
     * 获取vip类型
     *
     * @return
     */
    public static String getVipLevel() {
        if (QYPayManager.getInstance().getIQYPayAutoRenewInterface() != null) {
            return QYPayManager.getInstance().getIQYPayAutoRenewInterface().getVipLevel();
        } else {
            DbLog.e("PayAutoRenewInfoUtils", "getVipLevel failed");
            // An empty string is the fallback vip level when nothing is registered.
            return "";
        }
    }

    /**
     * 追加公共参数
     *
     * @param context
     * @param buffer
     * @return
     */
    public static StringBuffer appendCommonParams(Context context, StringBuffer buffer) {
        if (QYPayManager.getInstance().getIQYPayAutoRenewInterface() != null) {
            return QYPayManager.getInstance().getIQYPayAutoRenewInterface().appendCommonParams(context, buffer);
        } else {
            DbLog.e("PayAutoRenewInfoUtils", "appendCommonParams failed");
            // The caller's buffer is not returned here; a fresh empty StringBuffer comes back, so
            // anything already appended to the argument is absent from the result.
            return new StringBuffer();
        }
    }

}

/*
 * Static pass-throughs from the pay module to the Baidu interface registered on the QYPayManager
 * instance. Each method fetches that interface, forwards the call when it is present, and
 * otherwise logs an error under the PayBaiDuInfoUtils tag. Callers need not check registration
 * themselves; the void methods then simply do nothing.
 */
package com.iqiyi.basepay.api.utils;

import android.content.Context;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayBaiDuInfoUtils {
    /**
     * 初始化百度sdk
     */
    public static void initBaiDuSapi() {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaiDuInterface().initBaiDuSapi();
        } else {
            DbLog.e("PayBaiDuInfoUtils", "initBaiDuSapi failed");
        }
    }

    /**
     * 如果已绑定百度，则获取百度uid
     *
     * @return uid
     */
    public static String getBaiDuUid() {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaiDuInterface().getBaiDuUid();
        } else {
            DbLog.e("PayBaiDuInfoUtils", "getBaiDuUid failed");
            // An empty string stands for no uid when no Baidu interface is registered.
            return "";
        }
    }

    /**
     * 绑定百度钱包账号
     */
    public static void bindBaiDu(PayCallback callback) {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaiDuInterface().bindBaiDu(callback);
        } else {
            // Without an interface the callback is never invoked, so a caller waiting on it gets
            // no result.
            DbLog.e("PayBaiDuInfoUtils", "bindBaiDu failed");
        }
    }

    /**
     * 是否安装了百度sdk
     *
     * @param context
     * @return true:已安装百度sdk
     */
    public static boolean hasInstallBaiDuSdk(Context context) {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaiDuInterface().hasInstallBaiDuSdk(context);
        } else {
            DbLog.e("PayBaiDuInfoUtils", "hasInstallBaiDuSdk failed");
            // Reports the SDK as not installed when no interface is registered.
            return false;
        }

    }
}

/*
 * Static accessors for login state, user identity, client and app identifiers, and navigation,
 * each forwarding to the base interface held by the QYPayManager instance. Every method tests that
 * interface for null first; when it is absent, getters return an empty string, false or 0, and
 * navigation methods do nothing. Only isGoogleChannel and the four navigation methods log the
 * absence, so the other getters fall back silently and an empty value may mean either no data or
 * no registered interface.
 */
package com.iqiyi.basepay.api.utils;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.log.DbLog;

public class PayBaseInfoUtils {

    /**
     * 获得用户是否已经登录
     *
     * @return true:已登录
     */
    public static boolean getUserIsLogin() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUserIsLogin();
        } else {
            // A missing interface reads as not logged in, and nothing is logged.
            return false;
        }
    }

    /**
     * 获得用户登录凭证
     *
     * @return uid
     */
    public static String getUID() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUID();
        } else {
            // No interface yields an empty uid rather than null; this branch writes no log.
            return "";
        }
    }

    /**
     * 获得用户登录凭证
     *
     * @return authCookie
     */
    public static String getUserAuthCookie() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUserAuthCookie();
        } else {
            // This uses the same silent empty-string fallback as getUID, so an empty cookie cannot
            // be told apart from an unregistered interface.
            return "";
        }
    }

    /**
     * 获得用户名称
     *
     * @return 用户名称
     */
    public static String getUserName() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUserName();
        } else {
            return "";
        }
    }

    /**
     * 获得用户手机号
     *
     * @return 用户手机号
     */
    public static String getUserPhone() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUserPhone();
        } else {
            return "";
        }
    }

    /**
     * 获得客户端版本号
     *
     * @return 客户端版本号
     */
    public static String getClientVersion() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getClientVersion();
        } else {
            return "";
        }
    }

    /**
     * 获得iqyId
     *
     * @return iqyId
     */
    public static String getQiyiId() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getQiyiId();
        } else {
            return "";
        }
    }

    /**
     * 是否是google渠道
     *
     * @return true:是，false:不是
     */
    public static boolean isGoogleChannel() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().isGoogleChannel();
        } else {
            // This is the one getter in the class that logs a missing interface before falling
            // back to false.
            DbLog.e("PayBaseInfoUtils", "isGoogleChannel failed");
            return false;
        }
    }

    /**
     * 是否是开发环境
     *
     * @return true:是，false:不是
     */
    public static boolean isDebug() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().isDebug();
        } else {
            // A missing interface reads as non-debug, so callers take the non-debug path.
            return false;
        }
    }

    /**
     * 获得mRSAKey
     *
     * @return mRSAKey
     */
    public static String getRSAKey() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getRSAKey();
        } else {
            // An empty key is returned without any log entry to explain it.
            return "";
        }
    }

    /**
     * 获得appId
     *
     * @return appId
     */
    public static String getAppId() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getAppId();
        } else {
            return "";
        }
    }

    /**
     * 获得微信appId
     *
     * @return 微信appId
     */
    public static String getWeiXinAppId() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getWeiXinAppId();
        } else {
            // Like the other identifier getters, this falls back to an empty string without
            // logging.
            return "";
        }
    }

    /**
     * 获得QQ appId
     *
     * @return QQ appId
     */
    public static String getQQAppId() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getQQAppId();
        } else {
            return "";
        }
    }

    /**
     * 获得DFP
     */
    public static String getDfp() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getDfp();
        } else {
            return "";
        }
    }

    /**
     * 获得PF
     */
    public static String getClientCode() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getClientCode();
        } else {
            // The PF fallback is empty and unlogged.
            return "";
        }
    }

    /**
     * 获得PTID
     */
    public static String getPtid() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getPtid();
        } else {
            return "";
        }
    }

    /**
     * 获得AgentType
     */
    public static String getAgentType() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getAgentType();
        } else {
            return "";
        }
    }

    /**
     * 获得app类型
     *
     * @return 0竖屏，1横屏
     */
    public static int getAppType() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getAppType();
        } else {
            // 0 is the portrait value documented on the interface, so without an interface callers
            // get portrait; 1 would be landscape.
            return 0;
        }
    }

    /**
     * 跳转买会员时的
     *
     * @param activity
     * @param isNotify 是否在pay module里面弹出
     */
    public static void loginUser(Activity activity, boolean isNotify) {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaseInterface().loginUser(activity, isNotify);
        } else {
            // This logs instead of navigating, and no login screen opens.
            DbLog.e("PayBaseInfoUtils", "loginUser failed");
        }
    }

    /**
     * 跳转到手机绑定验证页
     *
     * @param activity
     */
    public static void bindPhone(Activity activity) {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaseInterface().bindPhone(activity);
        } else {
            // The activity is left untouched; no phone-binding page is shown.
            DbLog.e("PayBaseInfoUtils", "bindPhone failed");
        }
    }

    /**
     * 跳转到爱奇艺会员的注册页
     *
     * @param activity
     * @param fromrpage
     * @param fromblock
     */
    public static void toRegisterPage(Context activity, String fromrpage, String fromblock) {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaseInterface().toRegisterPage(activity, fromrpage, fromblock);
        } else {
            // Navigation to the register page is dropped, with only a log entry.
            DbLog.e("PayBaseInfoUtils", "toRegisterPage failed");
        }
    }

    /**
     * 跳转到web页
     */
    public static void toWebview(Context context, QYPayWebviewBean payWebviewBean) {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaseInterface().toWebview(context, payWebviewBean);
        } else {
            // The webview bean is ignored when no interface is registered.
            DbLog.e("PayBaseInfoUtils", "toWebview failed");
        }
    }

    /**
     * 返回支付的主题
     *
     * @return null ：默认主题 标示全量
     */
    public static String getPayTheme() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getPayTheme();
        } else {
            // The fallback is an empty string, whereas the interface documents null as the default
            // theme; a caller testing only for null will not see the default here.
            return "";
        }
    }
}

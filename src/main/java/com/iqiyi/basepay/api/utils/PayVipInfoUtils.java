/*
 * Static pass-throughs for VIP account actions and queries: login, registration, user switching,
 * membership status, region mode, customer service, suspension and sharing. Each method fetches
 * the VIP interface from the QYPayManager instance and forwards its arguments unchanged when
 * present. Otherwise it logs an error under the PayVipInfoUtils tag and either does nothing or
 * returns 0, false or an empty string.
 */
package com.iqiyi.basepay.api.utils;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayVipInfoUtils {

    /**
     * 登录成功后调用爱奇艺账号登录
     *
     */
    public static void loginByAuth() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            QYPayManager.getInstance().getIQYPayVipInterface().loginByAuth();
        } else {
            // No login happens, and nothing signals the caller besides this log.
            DbLog.e("PayVipInfoUtils", "loginByAuth failed");
        }
    }

    /**
     * 跳转到爱奇艺会员的注册页，注册手机验证码登录
     *
     */
    public static void registerUser(Activity activity) {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            QYPayManager.getInstance().getIQYPayVipInterface().registerUser(activity);
        } else {
            // The activity is not used on this branch, so no registration page opens.
            DbLog.e("PayVipInfoUtils", "registerUser failed");
        }
    }

    /**
     * 跳转到change user页，用户切换登录页面
     *
     * @param context
     */
    public static void changeUser(Activity context) {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            QYPayManager.getInstance().getIQYPayVipInterface().changeUser(context);
        } else {
            DbLog.e("PayVipInfoUtils", "changeUser failed");
        }
    }

    /**
     * 获取当前用户的登录类型
     *
     * @return 1, 'app电商 用户中心登录的'，2, 'native商城 登录的'，
     */
    public static int getUserLoginType() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayVipInterface().getUserLoginType();
        } else {
            DbLog.e("PayVipInfoUtils", "getUserLoginType failed");
            // 0 matches neither documented login type (1 or 2), so a caller can tell the
            // missing-interface case from a real type.
            return 0;
        }
    }

    /**
     * 获取用户头像
     *
     * @return 用户头像url
     */
    public static String getUserIcon() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayVipInterface().getUserIcon();
        } else {
            DbLog.e("PayVipInfoUtils", "getUserIcon failed");
            // The icon URL fallback is empty.
            return "";
        }
    }


    /**
     * 获得用户VIP是否有效
     *
     * @return
     */
    public static boolean isVipValid() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayVipInterface().isVipValid();
        } else {
            DbLog.e("PayVipInfoUtils", "isVipValid failed");
            // This is treated as not valid when no interface exists; isVipSuspended below also
            // returns false then, so both false together can mean no interface rather than a real
            // state.
            return false;
        }
    }

    /**
     * 获得用户是否已经暂停
     *
     * @return true:是|false:否
     */
    public static boolean isVipSuspended() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayVipInterface().isVipSuspended();
        } else {
            DbLog.e("PayVipInfoUtils", "isVipSuspended failed");
            return false;
        }
    }

    /**
     * 支付完成后更新用户信息
     */
    public static void updateUserInfoAfterPay() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            QYPayManager.getInstance().getIQYPayVipInterface().updateUserInfoAfterPay();
        } else {
            // User info is not refreshed after payment when no interface is registered; only this
            // log records it.
            DbLog.e("PayVipInfoUtils", "updateUserInfoAfterPay failed");
        }
    }

    /**
     * 是否是台湾模式
     *
     * @return true:显示台湾文案，false：显示大陆文案
     */
    public static boolean isTwMode() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayVipInterface().isTwMode();
        } else {
            DbLog.e("PayVipInfoUtils", "isTwMode failed");
            // This defaults to mainland copy (false) when no interface exists.
            return false;
        }
    }

    /**
     * Forwards to the VIP interface for the boss platform string, returning an empty string and
     * logging when none is registered.
     */
    public static String getBossPlatform() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayVipInterface().getBossPlatform();
        } else {
            DbLog.e("PayVipInfoUtils", "getBossPlatform failed");
            return "";
        }
    }

    /**
     * @param activity
     * @param pageType 页面类型
     */
    public static void toOnlineService(Activity activity, String pageType) {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            QYPayManager.getInstance().getIQYPayVipInterface().toOnlineService(activity, pageType);
        } else {
            // Neither the activity nor pageType is used on this branch.
            DbLog.e("PayVipInfoUtils", "toOnlineService failed");
        }
    }

    /**
     * 跳转到会员暂停页面
     */
    public static void toSuspendActivity() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            QYPayManager.getInstance().getIQYPayVipInterface().toSuspendActivity();
        } else {
            // The suspension page is not opened; only the log is written.
            DbLog.e("PayVipInfoUtils", "toSuspendActivity failed");
        }
    }

    /**
     * 是否显示全部文案,url分享和物流信息
     *
     * @return true 都显示，false只显示电话
     */
    public static boolean isAllVisible() {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayVipInterface().isAllVisible();
        } else {
            DbLog.e("PayVipInfoUtils", "isAllVisible failed");
            // false selects the phone-only display described above, the narrower of the two
            // options.
            return false;
        }
    }

    /**
     * 快捷分享面板
     *
     * @param context 上下文
     * @param title   img分享的标题
     * @param content img分享的内容
     * @param pic     图片的url，也可以是默认的
     * @param url     跳转的url
     * @param icon    形象照的url
     * @param payFrom 是否是支付页分享
     */
    public static void toShare(Context context, String title ,String content ,String pic ,String url ,String icon,boolean payFrom) {
        if (QYPayManager.getInstance().getIQYPayVipInterface() != null) {
            QYPayManager.getInstance().getIQYPayVipInterface().toShare(context,title,content,pic,url,icon,payFrom);
        } else {
            // All seven share arguments are dropped, with only a log entry, when no interface is
            // registered.
            DbLog.e("PayVipInfoUtils", "toShare failed");
        }
    }
}

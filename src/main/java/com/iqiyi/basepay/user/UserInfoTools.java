/*
 * Gives the payment module the current user's login state, identity, phone and membership details,
 * mostly by forwarding each call unchanged to one of four info utility classes. The two methods
 * with their own logic build display text: getUserHidePhone masks the stored phone number, and
 * getLoginTypeName prefers that masked number and falls back to a label chosen by login type code.
 */
package com.iqiyi.basepay.user;

import android.content.Context;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.api.utils.PayAutoRenewInfoUtils;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayTwVipInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class UserInfoTools {

    public static boolean getUserIsLogin() {
        return PayBaseInfoUtils.getUserIsLogin();
    }

    public static String getUID() {
        return PayBaseInfoUtils.getUID();
    }

    public static String getUserAuthCookie() {
        return PayBaseInfoUtils.getUserAuthCookie();
    }

    public static String getUserName() {
        return PayBaseInfoUtils.getUserName();
    }

    public static String getUserIcon() {
        return PayVipInfoUtils.getUserIcon();
    }

    public static String getUserPhone() {
        return PayBaseInfoUtils.getUserPhone();
    }

    public static boolean isVipSuspended() {
        return PayVipInfoUtils.isVipSuspended();
    }

    public static int getUserLoginType() {
        return PayVipInfoUtils.getUserLoginType();
    }

    public static void updateUserInfoAfterPay() {
        PayVipInfoUtils.updateUserInfoAfterPay();
    }

    public static boolean isVipValid() {
        return PayVipInfoUtils.isVipValid();
    }

    public static String getVipLevel() {
        return PayAutoRenewInfoUtils.getVipLevel();
    }

    public static boolean isVipExpired() {
        return PayTwVipInfoUtils.isVipExpired();
    }

    public static String getVipDeadline() {
        return PayTwVipInfoUtils.getVipDeadline();
    }

    /**
     * Masks the middle of the stored phone number by keeping the first three characters and
     * everything from index 7 on. For example, "12345678901" becomes "123****8901" and the
     * ten-character "1234567890" becomes "123****890".
     */
    public static String getUserHidePhone() {
        String phone = getUserPhone();
        // Only lengths 10 and 11 are masked. Null, empty or any other length yields an empty
        // string, which getLoginTypeName treats as having no phone.
        if (BaseCoreUtil.isEmpty(phone) || phone.length() != 11 && phone.length() != 10) {
            return "";
        }
        String preStr = phone.substring(0, 3);
        String sufStr = phone.substring(7);
        String value = preStr + "****" + sufStr;
        return value;
    }

    /**
     * Returns an empty string when the user is logged out, when ctx is null, for an unlisted login
     * type, or when any step throws.
     */
    public static String getLoginTypeName(Context ctx) {
        try {
            String loginName = "";
            if (getUserIsLogin() && ctx != null) {

                // A maskable phone number takes priority over the login type label.
                loginName = getUserHidePhone();
                if (!BaseCoreUtil.isEmpty(loginName)) {
                    return loginName;
                }
                // Each code from 1 to 11 selects its own string resource. Any other code leaves
                // loginName empty.
                int type = getUserLoginType();
                if (type == 1) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_qy);
                } else if (type == 2) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_baidu);
                } else if (type == 3) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_sina);
                } else if (type == 4) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_renren);
                } else if (type == 5) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_qq);
                } else if (type == 6) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_zhifubao);
                } else if (type == 7) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_huawei);
                } else if (type == 8) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_facebook);
                } else if (type == 9) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_weixin);
                } else if (type == 10) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_xiaomi);
                } else if (type == 11) {
                    loginName = ctx.getResources().getString(R.string.p_vip_userinfo_logintype_google);
                }
            }


            return loginName;

        } catch (Exception e) {
            // Exceptions, such as a failed resource lookup, are logged and turned into an empty
            // string, so callers never see them.
            DbLog.e(e);

            return "";
        }
    }

}

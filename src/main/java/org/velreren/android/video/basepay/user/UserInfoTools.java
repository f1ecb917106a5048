/*
 * Reads the logged-in user's account and membership state from the passport module that
 * ModuleManager returns, and sends that module a few commands. Most getters build a PassportExBean
 * with a numeric request code through getPassportExBean, pass it to getDataFromModule and return
 * the module's answer. The VIP level, token and user id come instead from the LoginResponse inside
 * the UserInfo fetched with code 101. getBaiduUid reads SapiAccountManager directly, while
 * setUserInfo, loginByAuth and initBaiduSapi send beans to the module instead of querying it.
 */
package org.velreren.android.video.basepay.user;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccountManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import org.velreren.android.video.pay.R;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class UserInfoTools {

    public static boolean getUserIsLogin() {
        // The module's answer is returned unchanged here and in the other plain getters.
        return getICommunication().getDataFromModule(getPassportExBean(100));
    }

    public static String getUID() {
        String uid = getICommunication().getDataFromModule(getPassportExBean(103));
        // Of the plain getters, only getUID turns a null or empty answer into "".
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        return uid;
    }

    public static String getUserAuthCookie() {
        return getICommunication().getDataFromModule(getPassportExBean(102));
    }

    public static String getUserName() {
        return getICommunication().getDataFromModule(getPassportExBean(104));
    }

    public static String getUserIcon() {
        return getICommunication().getDataFromModule(getPassportExBean(105));
    }

    public static String getUserPhone() {
        return getICommunication().getDataFromModule(getPassportExBean(106));
    }

    public static String getVipDeadline() {
        return getICommunication().getDataFromModule(getPassportExBean(119));
    }

    public static String getTennisDeadLine() {
        return getICommunication().getDataFromModule(getPassportExBean(229));
    }

    public static int getLoginRequestCode() {
        return getICommunication().getDataFromModule(getPassportExBean(123));
    }

    public static String getVipLevel() {
        // Returns "" when there is no user info, no LoginResponse or no vip section. The value is
        // the level text as stored, and getVipLevelDrawable parses it as a number.
        LoginResponse loginResponse = getUserLoginResponse();
        if (loginResponse != null && loginResponse.vip != null) {
            return loginResponse.vip.level;
        }
        return "";
    }

    public static boolean isHuangJinVip() {
        return getICommunication().getDataFromModule(getPassportExBean(108));
    }

    public static boolean isVipValid() {
        return getICommunication().getDataFromModule(getPassportExBean(107));
    }

    public static boolean isTennisVip() {
        return getICommunication().getDataFromModule(getPassportExBean(227));
    }

    public static boolean isTennisVipExpired() {
        return getICommunication().getDataFromModule(getPassportExBean(228));
    }

    public static boolean isVipExpired() {
        return getICommunication().getDataFromModule(getPassportExBean(116));
    }

    public static boolean isVipSuspended() {
        return getICommunication().getDataFromModule(getPassportExBean(113));
    }

    public static boolean isVipSuspendNow() {
        return getICommunication().getDataFromModule(getPassportExBean(114));
    }

    public static boolean isVipSuspendForever() {
        return getICommunication().getDataFromModule(getPassportExBean(115));
    }

    public static boolean isBaiYinVip() {
        return getICommunication().getDataFromModule(getPassportExBean(111));
    }

    public static boolean isBaiJinVip() {
        return getICommunication().getDataFromModule(getPassportExBean(112));
    }

    public static boolean isTaiwanVip() {
        return getICommunication().getDataFromModule(getPassportExBean(109));
    }

    public static LoginResponse getUserLoginResponse() {
        // The UserInfo is fetched straight through ModuleManager with code 101. A null UserInfo
        // yields null, so callers of this method must check for null.
        UserInfo userInfo = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null) {
            return userInfo.getLoginResponse();
        }
        return null;
    }

    public static String getUserAccount() {
        UserInfo userInfo = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null) {
            return userInfo.getUserAccount();
        }
        // Returns null, not "", when no user info is available, whereas getUserToken and getUserId
        // fall back to "".
        return null;
    }

    public static String getUserToken() {
        LoginResponse loginResponse = getUserLoginResponse();
        if (loginResponse != null) {
            // The token is the LoginResponse's cookie_qencry field, not the auth cookie fetched
            // with code 102.
            return loginResponse.cookie_qencry;
        }
        return "";
    }

    public static String getUserId() {
        LoginResponse loginResponse = getUserLoginResponse();
        if (loginResponse != null) {
            return loginResponse.getUserId();
        }
        return "";
    }

    public static String getBaiduUid() {
        String baiduUid = "";
        try {
            // The uid is read only for a logged-in session. Any exception from the account manager
            // is swallowed, and the result is "".
            if (SapiAccountManager.getInstance().isLogin()) {
                baiduUid = SapiAccountManager.getInstance().getSession().uid;
            }
        } catch (Exception e) {
            baiduUid = "";
            e.printStackTrace();
        }
        return baiduUid;
    }

    /**
     * Every request gets its own obtain call with the given code; the helper adds nothing else.
     */
    private static PassportExBean getPassportExBean(int requestCode) {
        return PassportExBean.obtain(requestCode);
    }

    private static ICommunication<PassportExBean> getICommunication() {
        return ModuleManager.getInstance().getPassportModule();
    }

    public static String getLoginTypeName(Context context) {
        String loginTypeName = "";
        try {
            // Both a login and a context are required; otherwise the result stays "".
            if (getUserIsLogin() && context != null) {
                String phone = getUserPhone();
                int length = TextUtils.isEmpty(phone) ? 0 : phone.length();
                // A phone of 10 or 11 characters is masked by keeping the first three characters
                // and everything from index 7, so "12345678901" becomes "123****8901" and
                // "1234567890" becomes "123****890". Other lengths fall through to the login type.
                if (!TextUtils.isEmpty(phone) && (length == 11 || length == 10)) {
                    loginTypeName = phone.substring(0, 3) + "****" + phone.substring(7);
                } else {
                    // The login type is queried through getDataFromHostProcessModule, unlike the
                    // other getters. Each listed code picks a string resource, for example 0 gives
                    // p_vip_userinfo_logintype_qy and 29 gives p_vip_userinfo_logintype_weixin.
                    // Any other code leaves the name "".
                    int loginType = getICommunication().getDataFromHostProcessModule(getPassportExBean(122));
                    if (loginType == 0) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_qy);
                    } else if (loginType == 1) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_baidu);
                    } else if (loginType == 2) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_sina);
                    } else if (loginType == 3) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_renren);
                    } else if (loginType == 4) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_qq);
                    } else if (loginType == 5) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_zhifubao);
                    } else if (loginType == 22) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_huawei);
                    } else if (loginType == 28) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_facebook);
                    } else if (loginType == 29) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_weixin);
                    } else if (loginType == 30) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_xiaomi);
                    } else if (loginType == 32) {
                        loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_google);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a resource lookup, makes the result "".
            loginTypeName = "";
            e.printStackTrace();
        }
        return loginTypeName;
    }

    public static void setUserInfo(UserInfo userInfo) {
        ICommunication<PassportExBean> pbCommunication = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(300);
        // The user info travels to the passport module in the bean's userInfo field.
        bean.userInfo = userInfo;
        pbCommunication.sendDataToModule(bean);
    }

    public static void loginByAuth() {
        ICommunication<PassportExBean> pbCommunication = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(200);
        // Reads the current auth cookie through code 102 and sends it back under code 200, passing
        // on whatever that getter returned.
        bean.authcookie = getUserAuthCookie();
        pbCommunication.sendDataToModule(bean);
    }

    public static void initBaiduSapi() {
        ICommunication<PassportExBean> pbCommunication = ModuleManager.getInstance().getPassportModule();
        // Sends code 213 with no payload.
        PassportExBean bean = PassportExBean.obtain(213);
        pbCommunication.sendDataToModule(bean);
    }

    public static int getVipLevelDrawable() {
        String vipLevel = getVipLevel();
        if (TextUtils.isEmpty(vipLevel)) {
            // No level, which includes a missing login, gives the generic p_vip_rank_g drawable.
            return R.drawable.p_vip_rank_g;
        }
        int Level = Integer.parseInt(vipLevel);
        int[] p_vipBackgound = new int[]{R.drawable.p_vip_rank_g_1, R.drawable.p_vip_rank_g_2, R.drawable.p_vip_rank_g_3, R.drawable.p_vip_rank_g_4, R.drawable.p_vip_rank_g_5, R.drawable.p_vip_rank_g_6, R.drawable.p_vip_rank_g_7};
        // Levels 1 to 7 map to p_vip_rank_g_1 through p_vip_rank_g_7 at index Level - 1, so "3"
        // gives p_vip_rank_g_3. A level of 0, a negative level or one above 7 falls back to
        // p_vip_rank_g.
        if (Level > 0 && Level <= p_vipBackgound.length) {
            return p_vipBackgound[Level - 1];
        }
        return R.drawable.p_vip_rank_g;
    }
}

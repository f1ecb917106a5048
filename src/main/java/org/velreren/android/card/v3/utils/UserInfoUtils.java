/*
 * Wraps the passport and fingerprint modules from ModuleManager. Each getter sends
 * PassportExBean.obtain with a request code and casts the module's reply, while login, logout and
 * phone verification send actions instead. The boolean VIP checks return false and getLoginType
 * returns 0 when the reply has an unexpected type. The string getters cast directly, so a null
 * reply comes back as null.
 */
package org.velreren.android.card.v3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class UserInfoUtils {
    private static final String PTID_DEMAND = "211";
    private static final String PTID_LIVE = "212";
    private static final String TAG = "PlayerPassportUtils";

    /**
     * Returns false when there is no passport module or obtain gives null. This is the only method
     * here that checks the module for null.
     */
    public static boolean isLogin() {
        ICommunication module = ModuleManager.getInstance().getPassportModule();
        if (module != null) {
            PassportExBean obtain = PassportExBean.obtain(100);
            if (obtain != null) {
                return (boolean) module.getDataFromModule(obtain);
            }
        }
        return false;
    }

    /**
     * Walks UserInfo down to its login response and returns "" when any link in that chain is
     * missing.
     */
    public static String getUid() {
        ICommunication moduleUtils = ModuleManager.getInstance().getPassportModule();
        UserInfo data = (UserInfo) moduleUtils.getDataFromModule(PassportExBean.obtain(101));

        if (data != null && data.getLoginResponse() != null && data.getLoginResponse().getUserId() != null) {
            return data.getLoginResponse().getUserId();
        }
        return "";
    }

    public static String getVipType() {
        ICommunication moduleUtils = ModuleManager.getInstance().getPassportModule();
        UserInfo data = (UserInfo) moduleUtils.getDataFromModule(PassportExBean.obtain(101));
        // Returns "-1" when the user info, the login response, the vip object or its vipType is
        // null.
        if (data != null && data.getLoginResponse() != null && data.getLoginResponse().vip != null && data.getLoginResponse().vip.vipType != null) {
            return data.getLoginResponse().vip.vipType;
        }
        return "-1";
    }

    /**
     * The device fingerprint comes from the fingerprint module, which receives the given context
     * on the request bean.
     */
    public static String getDfp(Context context) {
        FingerPrintExBean execBean = new FingerPrintExBean(101);
        execBean.context = context;
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(execBean);
    }

    /**
     * With no callback the login request is only sent. With a callback, the login response is
     * delivered to it.
     */
    public static void loginByAuth(@NonNull String authcookie, @Nullable Callback<UserInfo.LoginResponse> callback) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean pb = PassportExBean.obtain(200);
        pb.authcookie = authcookie;
        if (callback == null) {
            passportModule.sendDataToModule(pb);
        } else {
            passportModule.sendDataToModule(pb, callback);
        }
    }

    public static void logout() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        passportModule.sendDataToModule(PassportExBean.obtain(201));
    }

    public static UserInfo getUserInfo() {
        return (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    public static String getAuthCookie() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }

    public static String getUserId() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
    }

    public static String getUserName() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(104));
    }

    public static String getUserIcon() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(105));
    }

    public static String getVipDeadline() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(119));
    }

    public static int getLoginType() {
        // Unlike the other getters, this one asks the host-process module. A reply that is not an
        // Integer becomes 0.
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(122));
        return data instanceof Integer ? (int) data : 0;
    }

    public static boolean isVip() {
        // True if any of gold, tennis, platinum or fun is set, and silver is not counted.
        // Evaluation stops at the first true, so the later queries are skipped.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip();
    }

    public static boolean isValidVip() {
        // Sends the same request code as isVipValid, so the two always give the same answer.
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
        return data instanceof Boolean ? (boolean) data : false;
    }

    public static boolean isTennisVip() {
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(227));
        return data instanceof Boolean ? (boolean) data : false;
    }

    public static boolean isFunVip() {
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(241));
        return data instanceof Boolean ? (boolean) data : false;
    }

    public static boolean isGoldVip() {
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(108));
        return data instanceof Boolean ? (boolean) data : false;
    }

    public static boolean isSilverVip() {
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(111));
        return data instanceof Boolean ? (boolean) data : false;
    }

    public static boolean isPlatinumVip() {
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(112));
        return data instanceof Boolean ? (boolean) data : false;
    }

    public static boolean isVipSuspended() {
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(113));
        return data instanceof Boolean ? (boolean) data : false;
    }

    public static boolean isVipValid() {
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
        return data instanceof Boolean ? (boolean) data : false;
    }

    /**
     * 更新用户信息
     */
    public static void doUpdateUserInfoFromH5(@NonNull final String authCookie) {
        // Refreshes the login with a cookie supplied by a web page and waits for no result.
        loginByAuth(authCookie, null);
    }


    /**
     * 更新用户信息
     */
    public static void doUpdateUserInfo(@NonNull final Activity activity) {
        // Logs in again with the current auth cookie. On success it starts the activity registered
        // for the package-specific passport action and finishes the given activity.
        loginByAuth(getAuthCookie(), new Callback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.iqiyi.intent.action.passport." + activity.getPackageName());
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }

            }
        });
    }

    public static void handleMustVerifyPhone(Callback<Object> callback, boolean fromLogin) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean obtain = PassportExBean.obtain(222);
        // isStatic is set to false only for calls that come from login. Otherwise the bean keeps
        // the value obtain gave it.
        if (fromLogin) {
            obtain.isStatic = false;
        }
        passportModule.sendDataToModule(obtain, callback);
    }


}

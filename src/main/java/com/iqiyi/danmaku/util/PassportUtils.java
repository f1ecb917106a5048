/*
 * Reads login and account state from the passport module and opens the login screens. Every query
 * sends PassportExBean.obtain with a request code to the module from ModuleManager.getInstance(),
 * then converts the untyped result. The String and UserInfo getters cast directly, while
 * getPassportText and the Boolean checks test the type first and fall back to "" or false.
 * isLoggedIn and getVipType are built on those checks and on getLoginUserInfo.
 */
package com.iqiyi.danmaku.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PassportUtils {
    public static String getUserId() {
        // A null result passes through as null, but a result of any other type makes the cast
        // throw ClassCastException.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }

    public static String getPassportText() {
        Object passport = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(131));
        // Any non-String result, null included, becomes an empty string.
        return passport instanceof String ? (String) passport : "";
    }

    public static String getPassportNickname() {
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(105));
    }

    public static String getPassportAuthCookie() {
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(103));
    }

    public static UserInfo getLoginUserInfo() {
        return (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
    }

    public static String getPassportAvatar() {
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(104));
    }

    public static int getVipType() {
        // Returns -1 when not logged in, or when the user, its login response or its vip part is
        // null. Otherwise vip.type goes through StringUtils.toInt with -1 passed as the default.
        if (isLoggedIn()) {
            UserInfo user = getLoginUserInfo();
            if (user != null
                    && user.getLoginResponse() != null
                    && user.getLoginResponse().vip != null) {
                return StringUtils.toInt(user.getLoginResponse().vip.type, -1);
            }
        }
        return -1;
    }

    public static boolean isPhoneBound() {
        Object aidl = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(108));
        // A null or non-Boolean result counts as false, and the Boolean checks below follow the
        // same pattern.
        return aidl instanceof Boolean && (Boolean) aidl;
    }

    public static boolean isAutoLogin() {
        Object aidl = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(100));
        return aidl instanceof Boolean && (Boolean) aidl;
    }

    public static boolean isVipUser() {
        Object aidl = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(112));
        return aidl instanceof Boolean && (Boolean) aidl;
    }

    public static boolean isStudentLogin() {
        Object aidl = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(133));
        return aidl instanceof Boolean && (Boolean) aidl;
    }

    public static boolean isLoggedIn() {
        // True if any one of the three module checks is true; isAutoLogin and isLoginVerified are
        // not consulted.
        return isPhoneBound() || isVipUser() || isStudentLogin();
    }

    public static boolean isLoginVerified() {
        Object aidl = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(113));
        return aidl instanceof Boolean && (Boolean) aidl;
    }

    @UiThread
    public static void toLoginActivity(@NonNull Context context, String rpage, String block, String rseat, boolean isRegister) {
        // Guards against a null context even though the parameter is annotated @NonNull.
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent();
            // Builds an implicit intent whose action ends with the host app's package name, so it
            // resolves only to a component that declares that exact action.
            intent.setAction("com.iqiyi.intent.action.passport." + context.getPackageName());
            intent.putExtra("actionid", 1);
            intent.putExtra("snhm", true);
            intent.putExtra("rpage", rpage);
            intent.putExtra("block", block);
            intent.putExtra("rseat", rseat);
            // isRegister chooses between the two plug values passed to the login screen.
            String plug = isRegister ? "212" : "211";
            intent.putExtra("plug", plug);
            DebugLog.d("ModulePassportUtils", " toLoginActivity rpage = ",rpage,
                    " block = ",block, " rseat = ",rseat, " plug = ",plug);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If nothing handles the action, the exception is printed and no screen opens.
            e.printStackTrace();
        }
    }

    public static void openLitePassport(Context activity) {
        // Opens the lite login flow through the app router by URI instead of an explicit intent,
        // with no null check on the context.
        QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
        ActivityRouter.getInstance().start(activity, qyIntent);
    }
}

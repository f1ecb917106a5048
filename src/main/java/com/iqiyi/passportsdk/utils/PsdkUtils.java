/*
 * Assorted device, session and user helpers for the passport SDK: device and user-agent strings, a
 * root check, operator and login-type tags, task-stack inspection, the calling package, a length
 * measure that counts Chinese characters twice, and a partial update of the saved user profile.
 * Most methods are stateless; the only static state is a concurrent map that init empties.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PsdkUtils extends StringUtils2 {

    private static final String TAG = "PsdkUtils";

    /**
     * A thread-safe map; in this class it is only cleared, by init.
     */
    private final static ConcurrentHashMap<String, Object> mInternalMap = new ConcurrentHashMap<String, Object>();

    /** Starts a test session of the SDK's helpers: the values kept in the internal map are dropped. */
    public static void init() {
        mInternalMap.clear();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getUserAgentInfo(){
        // Produces "Android<version>-<manufacturer>-<product>(<model>)" from the build fields.
        return "Android"+StringUtils2.getAndroidVersion()+"-"+getDeviceManufacturerProduct()+
                "("+getDeviceModel()+")";
    }

    /**
     * 检测是否root
     */
    public static boolean isRooted() {
        // Looks for an "su" binary in five directories and stops at the first one found; if none
        // is found, the device is reported as not rooted.
        String[] paths = {"/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/"};
        for (String path : paths) {
            File file = new File(path + "su");
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getOperatorPrefix() {
        String pfix;
        // The verify step picks the operator tag: 1, 2 and 3 map to pcmcc, pcucc and pctcc, and
        // any other step gives "".
        switch (LoginSession.getInstance().getVerifyStep()) {
            case 1:
                pfix = "pcmcc";
                break;

            case 3:
                pfix = "pctcc";
                break;

            case 2:
                pfix = "pcucc";
                break;

            default:
                pfix = "";
        }
        return pfix;
    }

    public static <T> String valueOrDefault(T in, String defaultValue) {
        // String.valueOf turns null into "null", which is not empty, so a null input returns
        // "null"; only values whose text is "" get the default.
        if (TextUtils.isEmpty(String.valueOf(in))) {
            return defaultValue;
        } else {
            return String.valueOf(in);
        }
    }

    public static boolean hasAnotherActivity(Activity activity) {
        // A null activity or a missing ActivityManager answers no without any query.
        if (activity == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        int numActivities;
        try {
            // On Lollipop and later, more than one app task answers yes at once, as does more than
            // one activity in the first task on M and later. Any RuntimeException here, including
            // one from an empty task list, is logged and the check falls through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                if (tasks.size() > 1) {
                    return true;
                }
                ActivityManager.AppTask appTask = tasks.get(0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                    numActivities = info.numActivities;
                    if (numActivities > 1) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException re) {
            Logger.log(TAG, "checkAppHasAnotherActivity RuntimeException : " + re);
            ExceptionLogger.printStackTrace(re);
        }

        try {
            // The fallback reads the top running task and answers by its activity count. A
            // SecurityException is logged and gives false.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo task = runningTasks.get(0);
            numActivities = task.numActivities;
            return numActivities > 1;
        } catch (SecurityException se) {
            Logger.log(TAG, "checkAppHasAnotherActivity SecurityException: " + se);
            ExceptionLogger.printStackTrace(se);
        }
        return false;

    }

    public static String getCallingPackageName(Activity activity) {
        ComponentName componentName = activity.getCallingActivity(); // who called me?
        // No calling activity means the activity was not started for a result, so null is
        // returned.
        if (componentName == null) {
            Logger.log(TAG, "componentName is null, so return");
            return null;
        }
        String packageName = componentName.getPackageName();
        // An empty package name is only logged and is still returned.
        if (TextUtils.isEmpty(packageName)) {
            Logger.log(activity.getPackageName(), "Received blank Panic Intent! The Intent must be sent using startActivityForResult() and received without launchMode singleTask or singleInstance!");
        }
        return packageName;
    }

    public static boolean isBlankString(String strInput) {
        return StringUtils2.isBlank(strInput);
    }
    
    /**
     * get Android device's manufacturer and product info
     */
    public static String getDeviceManufacturerProduct() {
        return Build.MANUFACTURER + "-" + Build.PRODUCT;
    }

    public static int getChineseAwareLength(String seq) {
        if (TextUtils.isEmpty(seq)) {
            return 0;
        }
        // Each char is tested alone: one in U+4E00 to U+9FA5 adds 2 and anything else adds 1. So
        // "ab中" gives 4, and a surrogate pair counts as 2.
        int i = 0;
        int length = seq.length();
        int offset = 0;
        Pattern compile = Pattern.compile("[\\u4E00-\\u9FA5]");
        while (i < length) {
            Matcher matcher = compile.matcher(String.valueOf(seq.charAt(i)));
            offset += matcher.find() ? 2 : 1;
            i += 1;
        }
        return offset;
    }

    public static boolean isNotEmptyString(String str){
        // Whitespace-only text counts as not empty here, unlike in isBlankString.
        return str != null && !"".equals(str);
    }

    /**
     * 获取安装包更新时间
     */
    public static long getLastUpdateTime(@NonNull Context context) {
        PackageInfo packageInfo = getPackageInfo2(context, context.getPackageName(), 0);
        // -1 marks missing package info.
        return packageInfo != null ? packageInfo.lastUpdateTime : -1;
    }

    public static void updateUserInfo(String uname, String gender, String birthday, String province, String city, String self_intro) {
        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        // Each field is overwritten only when its argument is non-empty, so empty or null
        // arguments keep the stored values. The whole user info is saved once at the end.
        if (!TextUtils.isEmpty(uname)) {
            userInfo.getLoginResponse().uname = uname;
        }

        if (!TextUtils.isEmpty(gender)) {
            userInfo.getLoginResponse().gender = gender;
        }

        if (!TextUtils.isEmpty(birthday)) {
            userInfo.getLoginResponse().birthday = birthday;
        }

        if (!TextUtils.isEmpty(province)) {
            userInfo.getLoginResponse().province = province;
        }

        if (!TextUtils.isEmpty(city)) {
            userInfo.getLoginResponse().city = city;
        }

        if (!TextUtils.isEmpty(self_intro)) {
            userInfo.getLoginResponse().self_intro = self_intro;
        }

        PassportSdkFacade.saveUserInfo(userInfo);
    }

    public static String getLoginTypeTag(int type){
        String loginTag = "";
        // Unlisted types give an empty tag.
        switch (type) {
            case 1:
                loginTag = "pbaidu";
                break;
            case 4:
                loginTag = "pqq";
                break;
            case 29:
                loginTag = "pwechat";
                break;
            case 2:
                loginTag = "psina";
                break;
            case 28:
                loginTag = "pfacebook";
                break;
            case 30:
                loginTag = "pxiaomi";
                break;
            case 32:
                loginTag = "pgoogle";
                break;
        }
        return loginTag;
    }

}

/*
 * Static helpers for the Cupid SDK: string checks and encoders, time formatting, installed-package
 * lookup, and code that collects device status and passes it to native code through
 * CupidJni.jniSetSdkStatus. initSdkStatus is the entry point. It parses a status string, queues an
 * AAID lookup, and when privacy is 1 it sets mPrivacy and calls initHarmony. Both background tasks
 * run on one shared single-thread executor, so they run in the order they were submitted.
 * mSetPrivacyToSdk stops the Harmony report from being sent again once one send has succeeded.
 */
package com.norvabex.cupid.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.CupidJni;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** Util class for Cupid. */
public class CupidUtils {

    private static String LOG_TAG = "[CUPID]015";
    /**
     * Shared by initSdkStatus and initHarmony. With a single thread, the queued status tasks never
     * overlap and always run in submission order.
     */
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set only when a status string carries privacy 1, and never cleared here. initHarmony does
     * nothing while it is false.
     */
    private static boolean mPrivacy = false;
    /**
     * True once a Harmony status has been handed to native code, which blocks further sends. It is
     * set false again if building the JSON fails.
     */
    private static boolean mSetPrivacyToSdk = false;

    public static boolean isValidStr(String s) {
        // Null and "" are invalid. A blank string such as " " still counts as valid.
        return s != null && !s.equals("");
    }

    /*
    string类型editTxt的JSON格式map转str字符串,替换为自定义分隔符
    输入  {"61598272":"457562378","51598272":""}
    输出 61598272::457562378**51598272::
    */
    public static String JsonMapToString(JSONObject jsonObject, String split1, String split2) {
        if (jsonObject == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        String value = "";
        try {
            Iterator iterator = jsonObject.keys();
            String key = "";
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                value = jsonObject.optString(key);
                // Values are URL-encoded but keys are not, so value "a b&c" becomes "a+b%26c".
                // split2 is written only between pairs, so the result has no trailing separator,
                // and an empty object gives "".
                stringBuffer.append(key).append(split1).
                        append(URLEncoder.encode(value, "UTF-8"));
                if (iterator.hasNext()) {
                    stringBuffer.append(split2);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return stringBuffer.toString();
    }


    public static String base64Encode(String input) {
        if(TextUtils.isEmpty(input)){
            return  "";
        }
        // NO_WRAP keeps the output free of line breaks. Both null and "" give "".
        return new String(Base64.encode(input.getBytes(), Base64.NO_WRAP));
    }

    /**
     * 符合URLSafe的base64编码
     * 对特殊字符处理："+" 替换为 "-"，"/" 替换为 "_"，去掉 "="
     */
    public static String base64EncodeUrlSafe(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String base64 = base64Encode(input);
        // Example: "~~~" encodes to "fn5+", which becomes "fn5-". Padding is dropped, so "?>"
        // gives "Pz4=" and then "Pz4".
        return base64.replace("+", "-").replace("/", "_").replace("=", "");
    }

    /**
     * C string from bytes, currently only support UTF-8.
     *
     * @param bytes C string bytes
     * @return The String.
     */
    public static String convertCStringToJniSafeString(byte[] bytes) {
        String validUTF8 = "";
        try {
            // A null array throws and "" is returned. Malformed UTF-8 does not throw; those bytes
            // become replacement characters instead.
            validUTF8 = new String(bytes, "UTF-8");
        } catch (Throwable e) {
            Log.e("[CUPID]", "convertCStringToJniSafeString Couldn't convert the jbyteArray to jstring.", e);
        }
        return validUTF8;
    }

    public static String getCurrentTime() {
        // A new formatter is built on each call. The fields are separated by colons and the value
        // ends in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss:SSS", Locale.CHINA);
        return sdf.format(System.currentTimeMillis());
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        if (ctx == null || !isValidStr(packageName)) {
            return false;
        }

        boolean result = false;
        try {
            // getPackageInfo throws when the package is absent. The empty catch turns that, and
            // any other failure, into false.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }


    private static final String BAIDU_BOX = "com.baidu.searchbox";
    public static void initHarmony() {
        // The flags are checked when the task runs, not when it is queued. So a task queued before
        // an earlier send succeeded still returns at once.
        singleThreadExecutor.submit(() -> {
            if (!mPrivacy || mSetPrivacyToSdk) {
                return;
            }
            try {
                JSONObject sdkStatus = new JSONObject();
                // "5" is sent when any Harmony check passes, otherwise "2". The version and
                // pure-mode helpers take this value and only query the system for "5".
                String osType = "2";
                if (isHarmonyOs(Cupid.sContext_)) {
                    osType = "5";
                }
                sdkStatus.put("os_type", osType);
                sdkStatus.put("harmony_version", getHarmonyOSVersion(osType));
                sdkStatus.put("harmony_pure_mode", getHarmonyPureMode(Cupid.sContext_, osType));
                // Gives "1" when the BAIDU_BOX package is installed, otherwise an empty string
                // rather than "0".
                sdkStatus.put("baidu_box_installed", isAppInstalled(Cupid.sContext_, BAIDU_BOX) ? "1" : "");
                CupidJni.jniSetSdkStatus(sdkStatus.toString());
                mSetPrivacyToSdk = true;
            } catch (JSONException e) {
                // Leaving the flag false lets a later initHarmony call try again.
                mSetPrivacyToSdk = false;
                e.printStackTrace();
            }

        });
    }

    private static int getHarmonyPureMode(Context context, String osType) {
        try {
            if (context != null && "5".equals(osType)) {
                // Returns the stored setting, or -1 when it is absent. -1 is also returned for a
                // null context, for an osType other than "5" and after a RuntimeException.
                return Settings.Secure.getInt(context.getContentResolver(), "pure_mode_state", -1);
            }
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "Set harmony pure mode occured exception: " + e.toString());
        }
        return -1;
    }

    private static String getHarmonyOSVersion(String osType) {
        String harmonyVersion = "";
        try {
            if ("5".equals(osType)) {
                Class clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", String.class);
                // Reads the property through reflection because SystemProperties is not public SDK
                // API. Any reflection failure leaves "", while an osType other than "5" gives
                // "-1".
                harmonyVersion = (String) method.invoke(clazz, "hw_sc.build.platform.version");
            } else {
                harmonyVersion = "-1";
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Set harmony os version occured exception: " + e.toString());
        }
        return harmonyVersion;
    }

    private static boolean isHarmonyOSByOsBrand() {
        try {
            Class buildExClazz = Class.forName("com.huawei.system.BuildEx");

            Method getOsBrandMethod = buildExClazz.getMethod("getOsBrand");
            // getOsBrand is invoked as a static method. Only the exact string "harmony" counts,
            // and any lookup or call failure gives false.
            Object osBrand = getOsBrandMethod.invoke(buildExClazz);
            return "harmony".equals(osBrand);
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "isHarmonyOSByOsBrand ClassNotFoundException:" + e);
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "isHarmonyOSByOsBrand NoSuchMethodException:" + e);
        } catch (Exception e) {
            Log.w(LOG_TAG, "isHarmonyOSByOsBrand Exception:" + e);
        }
        return false;
    }

    /**
     * 检测系统是否安装鸿蒙管理应用
     */
    private static boolean isHarmonyOSByFaManager(Context context) {
        try {
            return isAppInstalled(context, "com.huawei.ohos.famanager");
        } catch (Throwable e) {
            Log.w(LOG_TAG, "isHarmonyOSByFaManager:" + e);
        }
        return false;
    }

    /**
     * 检测是否存在鸿蒙提供的系统类
     */
    private static boolean isHarmonyOsBySystemCapability() {
        try {
            // Class.forName either returns a class or throws, so finding the class means true and
            // any Throwable means false.
            Class<?> systemCapability = Class.forName("ohos.utils.system.SystemCapability");
            if (systemCapability != null) {
                return true;
            }
        } catch (Throwable e) {
            Log.w(LOG_TAG, "isHarmonyOsBySystemCapability throwable:" + e);
        }
        return false;
    }

    private static boolean isHarmonyOs(Context context) {
        // The checks short-circuit: a later check runs only when every earlier one returned false.
        return isHarmonyOSByOsBrand() || isHarmonyOSByFaManager(context) || isHarmonyOsBySystemCapability();
    }

    /**
     * 获取AAID，异步传入SO
     * 状态中locale含tw_时获取AAID；privacy为1时初始化鸿蒙信息
     */
    public static void initSdkStatus(String privacyStatus) {
        Log.d(LOG_TAG,"CupidUtils.initSdkStatus():"+privacyStatus);
        // Pattern.matches must match the whole string, so this holds when "locale" appears with
        // "tw_" somewhere after it on the same line, as in {"locale":"zh_tw_x"}.
        if (Pattern.matches(".*locale.*tw_.*", privacyStatus)) {
            singleThreadExecutor.submit(()->{
                String aaid = DeviceInfo.getAAID(Cupid.sContext_);
                // Only a non-empty AAID is passed on to native code.
                if (aaid.length() != 0) {
                    CupidJni.jniSetSdkStatus(aaid);
                }
            });
        }
        // The contains test is a cheap filter before full parsing. optInt gives 0 when the key is
        // missing or not numeric, so only privacy 1 enables the Harmony report. Parse failures are
        // printed and otherwise ignored.
        if (!mSetPrivacyToSdk && privacyStatus.contains("privacy")) {
            try {
                JSONObject object = new JSONObject(privacyStatus);
                int privacy = object.optInt("privacy");
                if (privacy == 1) {
                    mPrivacy = true;
                    initHarmony();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Log.d(LOG_TAG,"CupidUtils.initSdkStatus(): end");
    }

}

/*
 * Static helpers used across the account code: string checks, URL encoding and query building,
 * process and device lookups, MD5 hashing, guarded Intent extra reads, color and dp conversion,
 * and local-day comparison of timestamps. Many helpers catch exceptions and return a fallback (an
 * empty string, null, a default or the input) rather than throwing. Shared state is limited to
 * PPS_PACKAGE_NAME, which drives isPpsPackage and getFromSDK, and a main-thread Handler;
 * getFromSDK and dip2px also read the application from PB.app().
 */
package com.iqiyi.psdk.base.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.psdk.base.PB;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.TimeZone;

/**
 * 类的描述:  PB框架的工具类
 */
public class PBUtils {
    /**
     * Bars are swapped for dots to form the package name that isPpsPackage compares exactly with
     * the running app's package name.
     */
    public static final String PPS_PACKAGE_NAME = "tv|pps|mobile".replace('|', '.');

    /**
     * check if the params is empty
     *
     * @param params
     * @return true for empty, null, "null"
     */
    public static boolean isEmpty(String params) {
        // The text "null" in any letter case also counts as empty, while a whitespace-only string
        // does not.
        if (params == null || "".equals(params) || "null".equalsIgnoreCase(params)) {
            return true;
        }
        return false;
    }

    /**
     * 返回当前进程的名字
     *
     * @param context please pass in application context, instead of activity
     *                context
     * @return null if meet exception
     */
    @SuppressWarnings("resource")
    public static String getCurrentProcessName(@NonNull Context context) {
        // Looks for this pid in ActivityManager's process list first; if that throws or finds no
        // match, control falls through to reading /proc.
        int currentPid = android.os.Process.myPid();
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
                if (appProcess.pid == currentPid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // fall back to reading the process name from /proc
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String processName = null;
        try {
            fileReader = new FileReader(String.format("/proc/%d/cmdline", android.os.Process.myPid()));
            bufferedReader = new BufferedReader(fileReader);
            // trim() drops chars up to U+0020, which removes the NUL padding in cmdline; an empty
            // file makes readLine() return null, the trim throws, and the result stays null.
            processName = bufferedReader.readLine().trim();
        } catch (Exception e) {
            // ignore
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return processName;
    }


    /**
     * 获取app的版本
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            PassportLog.d("PBUtils", "getVersionName:%s", e.getMessage());
            return "";
        }
    }

    public static String getDeviceName() {
        String deviceName = null;
        try {
            // On a device without Bluetooth, getDefaultAdapter() returns null and this throws; the
            // name then stays null and the encoded model is used instead.
            deviceName = BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception e) {
            PassportLog.d("PBUtils", "getDeviceName:%s", e.getMessage());
        }
        if (PBUtils.isEmpty(deviceName)) {
            return getDeviceType();
        } else {
            return deviceName;
        }
    }

    public static String getDeviceType() {
        return encoding(Build.MODEL);
    }
    /**
     * URLEncoder.encode turns spaces into '+', so "Pixel 7" becomes "Pixel+7"; any input that
     * isEmpty accepts, including "null", gives "".
     */
    public static String encoding(String string) {
        if (isEmpty(string)) {
            return "";
        }
        return URLEncoder.encode(string);
    }

    /**
     * append params to url
     */
    public static String appendUrlParam(String url, String param) {
        // Both end checks run before url changes. With param "x=1": "a.com" gives "a.com?x=1",
        // "a.com?" gives "a.com?x=1", "a.com?y=2" gives "a.com?y=2&x=1". param is appended without
        // encoding, and a null url throws.
        boolean isQuestionEnd = url.endsWith("?");
        boolean isAndEnd = url.endsWith("&");
        if (!url.contains("?")) {
            url += ("?" + param);
        } else {
            if (isQuestionEnd || isAndEnd) {
                url += param;
            } else {
                url += ("&" + param);
            }
        }
        return url;
    }

    public static String getFromSDK() {
        // Returns "35" when the app from PB.app() runs under PPS_PACKAGE_NAME, else "21".
        String from = "21";
        if (isPpsPackage(PB.app())) {
            from = "35";
        }
        return from;
    }

    /**
     * check if current app is pps
     *
     * @param context application context
     */
    public static boolean isPpsPackage(@NonNull Context context) {
        final String packageName = context.getPackageName();
        return PPS_PACKAGE_NAME.equals(packageName);
    }

    public static String getOSVersionInfo() {
        return android.os.Build.VERSION.RELEASE;
    }
    /**
     * Bound to the main Looper when the class loads, so work posted through it runs on the UI
     * thread.
     */
    public static Handler sUIHandler = new Handler(Looper.getMainLooper());


    public static String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(string.getBytes("UTF-8"));
            byte[] resultByteArray = messageDigest.digest();
            StringBuilder resultBuilder = new StringBuilder();
            for (int i = 0; i < resultByteArray.length; i++) {
                // Single-digit hex is left-padded, so byte 0x0A gives "0a" and the 16-byte digest
                // becomes 32 lowercase chars.
                if (Integer.toHexString(0xFF & resultByteArray[i]).length() == 1) {
                    resultBuilder.append("0").append(Integer.toHexString(0xFF & resultByteArray[i]));
                } else {
                    resultBuilder.append(Integer.toHexString(0xFF & resultByteArray[i]));
                }
            }
            return resultBuilder.toString();
        } catch (Exception e) {
            PassportLog.d("PBUtils", "md5:%s", e.getMessage());
            // On any failure, including null input, the input itself comes back instead of a hash.
            return string;
        }
    }

    public static String getStringExtra(Intent intent, String name) {
        // This and the readers below turn a null intent or a failure while unpacking extras into a
        // log line plus the default value or null.
        String target = null;
        try {
            target = intent.getStringExtra(name);
        } catch (Exception e){
            PassportLog.d("getStringExtra", e.getMessage());
        }
        return target;
    }


    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        int target = defaultValue;
        try {
            target = intent.getIntExtra(name, defaultValue);
        } catch (Exception e){
            PassportLog.d("getIntExtra", e.getMessage());
        }
        return target;
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        boolean target = defaultValue;
        try {
            target = intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e){
            PassportLog.d("getBooleanExtra", e.getMessage());
        }
        return target;
    }

    public static Bundle getBundleExtra(Intent intent, String name) {
        Bundle target = null;
        try {
            target = intent.getBundleExtra(name);
        } catch (Exception e){
            PassportLog.d("getBooleanExtra", e.getMessage());
        }
        return target;
    }

    public static long getLongExtra(Intent intent, String name, long defaultDouble) {
        long target = defaultDouble;
        try {
            target = intent.getLongExtra(name, defaultDouble);
        } catch (Exception e){
            PassportLog.d("getLongExtra", e.getMessage());
        }
        return target;
    }

    public static Parcelable getParcelableExtra(Intent intent, String name) {
        Parcelable extra = null;
        try {
            extra = intent.getParcelableExtra(name);
        } catch (Exception e){
            PassportLog.d("getParcelableExtra", e.getMessage());
        }
        return extra;
    }


    /**
     * decoding text
     */
    public static String decoding(String string) {
        if (isEmpty(string)) {
            return "";
        }
        // '+' decodes to a space; a malformed escape such as a trailing "%" makes URLDecoder throw
        // IllegalArgumentException, which is not caught here.
        return URLDecoder.decode(string);
    }
    /**
     * 转换颜色
     *
     * @param color 要被转换的颜色值
     * @return 返回颜色值或者 0
     */
    public static int parseColor(String color) {
        return parseColor(color, 0);
    }

    /**
     * 转换颜色
     *
     * @param color        要被转换的颜色值
     * @param defaultColor 默认颜色
     * @return 返回颜色值或者默认颜色
     */
    public static int parseColor(String color, int defaultColor) {
        try {
            // "#FF0000" parses to 0xFFFF0000; an unknown format throws and, like null or empty
            // input, yields defaultColor.
            if (!TextUtils.isEmpty(color)) {
                return Color.parseColor(color);
            }
        } catch (Exception e) {
            //ignore, return default value
        }
        return defaultColor;
    }

    /**
     * Convert dip to px
     */
    public static int dip2px(@Nullable Context context, float dp) {
        if (context == null) {
            return dip2px(dp);
        }
        // Adding 0.5f before the int cast rounds the result: 10dp at density 2.75 gives 27.5 + 0.5
        // = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    /***
     * this method is used as backup when no context is given
     */
    public static int dip2px(float dp) {
        float density;
        if (PB.app() != null) {
            density = PB.app().getResources().getDisplayMetrics().density;
        } else {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return (int) (dp * density + 0.5f);
    }

    /**
     * 判断两个时间是否是同一天
     *
     * @param t1 时间戳 单位ms
     * @param t2 时间戳 单位ms
     */
    public static boolean isToday(long t1, long t2) {
        // Stamps a full day or more apart can't share a date, so only closer pairs compare local
        // day numbers. In UTC+8, 15:00 and 17:00 UTC on one UTC date fall at 23:00 and 01:00 local
        // time on different days, so the result is false.
        if (Math.abs(t1 - t2) < 86400000L) {
            return toDay(t1) == toDay(t2);
        }
        return false;
    }

    public static long toDay(long time) {
        // Adds the default zone's offset at that instant, daylight saving included, then
        // integer-divides by the milliseconds in a day to get a local day number.
        return (time + TimeZone.getDefault().getOffset(time)) / 86400000L;
    }


    /**
     * 判断微信是否安装
     */
    public static boolean isWechatInstalled(Context context) {
        try {
            // Only NameNotFoundException maps to false; other exceptions, such as one from a null
            // context, propagate.
            return context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            PassportLog.d("PBUtils", e.getMessage());
            return false;
        }
    }


}

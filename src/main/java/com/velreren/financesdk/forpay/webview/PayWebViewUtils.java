/*
 * Provides two independent static helpers. toWebView starts the web view activity in the caller's
 * own package with the page configuration as an extra. checkAndSetAbiInfo reads ApplicationInfo's
 * primaryCpuAbi field by reflection. When that field is empty, updatePrimaryCpuAbi writes armeabi
 * into it, but only if supportAbi reports that the device accepts that ABI.
 */
package com.velreren.financesdk.forpay.webview;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.webview.PayWebConfiguration;
import com.iqiyi.basefinance.webview.PayWebViewActivity;

import java.lang.reflect.Field;

public class PayWebViewUtils {
    public static final String ACTIVITY_NAME = PayWebViewActivity.class.getName();

    /**
     * 打开Activity
     *
     * @param context     : Activity 的上下文
     * @param config: 网页配置
     */
    public static void toWebView(Context context,
                                 PayWebConfiguration config) {
        Intent intent = new Intent();
        // The component is built from the context's package name, so the activity is resolved
        // inside the calling app by class name rather than through an intent filter.
        intent.setComponent(new ComponentName(context.getPackageName(), ACTIVITY_NAME));
        intent.putExtra("webviewConfig", config);
        context.startActivity(intent);
    }

    /**
     * 通过反射检查primaryCpuAbi，使so拷贝到正确的文件夹
     * 如果primaryCpuAbi为空，且设备支持armeabi，就把它赋为armeabi
     *
     * @param context
     */
    public static void checkAndSetAbiInfo(Context context) {
        if (context != null && context.getApplicationInfo() != null) {
            ApplicationInfo info = context.getApplicationInfo();
            try {
                // getField only sees public fields; where the field is absent, the exception is
                // logged and ApplicationInfo is left untouched.
                Field f = info.getClass().getField("primaryCpuAbi");
                if (f != null) {
                    f.setAccessible(true);
                    String s = (String) f.get(info);
                    // A null or empty value triggers the update; any value already set is left as
                    // it is.
                    if (TextUtils.isEmpty(s)) {
                        updatePrimaryCpuAbi(f, info);
                    }
                    f.setAccessible(false);
                }
            } catch (NoSuchFieldException e) {
                DbLog.e(e);
            } catch (IllegalAccessException e) {
                DbLog.e(e);
            } catch (Exception e) {
                DbLog.e(e);
            }
        }
    }

    public static void updatePrimaryCpuAbi(Field f, ApplicationInfo info) throws IllegalAccessException {
        // When armeabi is not supported, the field is not written and stays empty.
        if (supportAbi("armeabi")) {
            f.set(info, "armeabi");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean supportAbi(String abi) {
        // Build.SUPPORTED_ABIS exists only from API 21, so older devices are assumed to support
        // any ABI asked for. For example, a device listing only arm64-v8a and armeabi-v7a returns
        // false for armeabi, while one that also lists armeabi returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        String[] abis = Build.SUPPORTED_ABIS;
        for (String abiString : abis) {
            if (TextUtils.equals(abiString, abi)) return true;
        }
        return false;
    }
}

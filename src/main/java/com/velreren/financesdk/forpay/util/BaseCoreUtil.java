package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.velreren.financesdk.forpay.log.DbLog;

public class BaseCoreUtil {

    public static String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * 判断String是否为空(空字符串或null字符串)
     *
     * @return 如果字符串为空(空字符串或null字符串)返回true，否则返回false
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * 处理 null value 的数据（转换为空字符串）
     *
     * @param str 需要处理的字符串（含null value）
     * @return 处理后的字符串
     */
    public static String maskNull(String str) {
        return isEmpty(str) ? "" : str;
    }

    /**
     * 检测当前网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = con.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static int dip2px(@Nullable Context context, float dpValue) {
        float density = context == null ?
                Resources.getSystem().getDisplayMetrics().density :
                context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static void hideSoftkeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 判断两个float类型是否相等
     *
     * @param f1 float类型1
     * @param f2 float类型2
     */
    public static boolean floatsEqual(float f1, float f2) {
        if (Float.isNaN(f1) || Float.isNaN(f2)) {
            return Float.isNaN(f1) && Float.isNaN(f2);
        }
        return Math.abs(f2 - f1) < 0.00001f;
    }

    /**
     * 用 try 包装 Intent 的 getParcelableExtra,出现异常时返回 null.
     *
     * @param key get的key
     */
    public static final Parcelable getParcelableExtra(Intent intent, String key) {
        Parcelable obj = null;
        try {
            obj = intent.getParcelableExtra(key);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return obj;
    }
}

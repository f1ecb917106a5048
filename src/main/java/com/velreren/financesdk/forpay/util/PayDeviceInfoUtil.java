/*
 * Reads device identifiers and the network operator name straight from Android system services.
 * Reads that need READ_PHONE_STATE check that permission first. When it is missing they return ""
 * or "unknown" instead of failing.
 */
package com.velreren.financesdk.forpay.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;

public class PayDeviceInfoUtil {
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.READ_PHONE_STATE
    };

    public static String getIMEI(Context context) {
        if (null == context) return "";
        String device_id = "";
        // The check runs on the application context; without the permission getDeviceId is never
        // called and "" is returned.
        boolean permissionAccepted = ContextCompat.checkSelfPermission(context.getApplicationContext(), INITIAL_PERMS[0]) == PackageManager.PERMISSION_GRANTED;
        if (permissionAccepted) {
            try {
                TelephonyManager tm = ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE)));
                if (tm != null) {
                    device_id = tm.getDeviceId();
                }
            } catch (Exception e) {
                DbLog.e("PayDeviceInfoUtil", "getIMEI through system api exception ", e.getMessage());
            }
        }
        // getDeviceId may return null, and that becomes "" here.
        return device_id == null ? "" : device_id;
    }

    public static String getAndroidId(Context context) {
        // The value Settings returns may be null; only a null context is mapped to "".
        if (null != context) return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "";
    }

    public static String getOperators(Context context) {
        String operators = "unknown";
        try {
            // There is no null-context guard here, so a null context throws and is caught below,
            // leaving "unknown".
            if (ContextCompat.checkSelfPermission(context, INITIAL_PERMS[0]) != PackageManager.PERMISSION_GRANTED) {
                return operators;
            }
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phone == null) return operators;
            operators = phone.getNetworkOperatorName();
            // An empty operator name is also reported as "unknown".
            if (TextUtils.isEmpty(operators)) return operators = "unknown";
        } catch (Exception e) {
            DbLog.i("PayDeviceInfoUtil", e.getMessage());
        }
        return operators;
    }
}

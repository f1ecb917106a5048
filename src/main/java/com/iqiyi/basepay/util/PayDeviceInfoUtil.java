/*
 * Reads device details for payment requests: OS release, device id, Android ID and network
 * operator name. Each telephony read first checks that READ_PHONE_STATE is granted and returns a
 * fixed fallback instead of failing: an empty string for the device id and "unknown" for the
 * operator.
 */
package com.iqiyi.basepay.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class PayDeviceInfoUtil {
    private static final String[] INITIAL_PERMS = {
        Manifest.permission.READ_PHONE_STATE
    };

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns an empty string when the context is null, the permission is missing, the telephony
     * service is absent, or the call throws.
     */
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        String devInfo = "";
        // The check runs against the application context, so it reflects the app-wide grant.
        boolean isReadPhonePermissionGranted = ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if (isReadPhonePermissionGranted) {
            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    devInfo = tm.getDeviceId();
                }
            } catch (Exception e) {
                DbLog.e("PayDeviceInfoUtil", "getIMEI through system api exception ", e.getMessage());
            }
        }

        // getDeviceId can return null, so the result is normalized and this method never returns
        // null.
        if (devInfo == null) {
            devInfo = "";
        }
        return devInfo;
    }

    /**
     * Returns an empty string when act is null; otherwise it returns whatever the content resolver
     * lookup yields.
     */
    public static String getAndroidId(Activity act) {
        String androidId = "";
        if (act != null) {
            androidId = Settings.System.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * 获取网络运营商
     *
     * @return 网络运营商
     */
    public static String getOperators(Activity context) {
        // A missing permission, no telephony service, a null or empty operator name, or any
        // exception all end in "unknown".
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "unknown";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null)
                return "unknown";
            String operat = tm.getNetworkOperatorName();
            if (operat == null || BaseCoreUtil.isEmpty(operat)) {
                operat = "unknown";
            }
            return operat;
        } catch (Exception e) {
            DbLog.i("PayDeviceInfoUtil", e.getMessage());
            return "unknown";
        }
    }
}

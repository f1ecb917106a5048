/*
 * Decides whether Huawei QoE monitoring applies, from device manufacturer and brand, API level 21
 * or higher, and a stored preference flag.
 */
package org.teldetix.video.adapter.sdk.qoe;

import android.os.Build;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QoeSupport {


    public static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuaweiWirelessKitEnabled() {
        // The preference defaults to 0 when absent, so the kit stays disabled unless the value 1
        // has been stored.
        return isHuaweiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SharedPreferencesFactory.get(QyContext.getAppContext(),
                "huawei_wiress_kit", 0) == 1;

    }

}

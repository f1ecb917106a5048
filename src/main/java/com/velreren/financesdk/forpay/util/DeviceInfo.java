package com.velreren.financesdk.forpay.util;

import android.content.Context;
import android.content.res.Configuration;

import com.velreren.financesdk.forpay.base.api.ApiContextHolder;
import com.velreren.financesdk.forpay.base.api.provider.BaseInfoProvider;

/**
 * The host's values as the finance pages read them, from the providers that the host set in
 * {@link ApiContextHolder}.
 */
public class DeviceInfo {

    public static boolean isDebug() {
        BaseInfoProvider provider = ApiContextHolder.getInstance().getBaseInfoProvider();
        return provider != null && provider.isDebug();
    }

    /** Whether the system shows the night (dark) theme. */
    public static boolean isDarkMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}

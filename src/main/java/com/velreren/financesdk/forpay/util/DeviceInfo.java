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

    public static String getClientVersion() {
        BaseInfoProvider provider = ApiContextHolder.getInstance().getBaseInfoProvider();
        return provider != null ? provider.getClientVersion() : "";
    }

    /** The host's client code, which the pay servers read as the calling platform. */
    public static String getPlatform() {
        BaseInfoProvider provider = ApiContextHolder.getInstance().getBaseInfoProvider();
        return provider != null ? provider.getClientCode() : "";
    }

    /** The kind of host app that calls the finance SDK. */
    public static int getPlatformType() {
        BaseInfoProvider provider = ApiContextHolder.getInstance().getBaseInfoProvider();
        return provider != null ? provider.getCallerType() : 0;
    }

    public static String getDfp() {
        BaseInfoProvider provider = ApiContextHolder.getInstance().getBaseInfoProvider();
        return provider != null ? provider.getDfp() : "";
    }

    public static String getQiyiId() {
        BaseInfoProvider provider = ApiContextHolder.getInstance().getBaseInfoProvider();
        return provider != null ? provider.getQiyiId() : "";
    }

    public static String getPtid() {
        BaseInfoProvider provider = ApiContextHolder.getInstance().getBaseInfoProvider();
        return provider != null ? provider.getPtid() : "";
    }

    public static String getAgentType() {
        BaseInfoProvider provider = ApiContextHolder.getInstance().getBaseInfoProvider();
        return provider != null ? provider.getAgentType() : "";
    }
}

package com.velreren.qytraffic.directflow;

import android.content.Context;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.basewrapper.SharedPrefUtil;
import com.velreren.qytraffic.common.AppContextHolder;

import java.util.Map;

/**
 * The SDK's switches and intervals. A value is read from the host's extra parameters
 * (TrafficConfig.getExtraParams) first, then from the SDK's preferences, else its default.
 */
public class FlowConfig {
    static final String FILE = "qy_traffic_plugin_sp";

    public static String getConfigValue(Context context, String key) {
        Map<String, String> extra = TrafficManager.getConfig().getExtraParams();
        if (extra != null && extra.containsKey(key)) {
            return extra.get(key);
        }
        return SharedPrefUtil.getString(context, key, "", FILE);
    }

    private static String value(Context context, String key, String defaultValue) {
        String value = getConfigValue(context, key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    private static long number(Context context, String key, long defaultValue) {
        try {
            return Long.parseLong(value(context, key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "1" when live streams may use the free-data plan; "0" by default. */
    public static String getLiveBizConfig(Context context) {
        return value(context, "key_traffic_live_biz", "0");
    }

    /** The user's province as the host gives it (TrafficConfig's region). */
    public static String getProvince() {
        return TrafficManager.getConfig().getRegion();
    }

    /** Minutes between two order requests of a carrier; 30 by default. */
    public static long getRequestInterval(Context context) {
        return number(context, "key_traffic_request_interval", 30);
    }

    /** Minutes between two order requests on a SIM change; 60 by default. */
    public static long getSimInterval(Context context) {
        return number(context, "key_traffic_sim_interval", 60);
    }

    public static int getRetryTimes(Context context) {
        return (int) number(context, "key_traffic_retry_times", 3);
    }

    /** Whether the SDK may send order requests at all. */
    public static boolean isRequestEnabled() {
        return "1".equals(value(AppContextHolder.getContext(), "key_traffic_request_switch", "1"));
    }

    public static boolean isSwitchOn() {
        return isOperatorSwitchOn("cmcc");
    }

    public static boolean isCtccSwitchOn() {
        return isOperatorSwitchOn("ctcc");
    }

    /** The free-data switch of a carrier ("cmcc", "ctcc", "cucc"); on by default. */
    public static boolean isOperatorSwitchOn(String operator) {
        return "1".equals(value(AppContextHolder.getContext(), "key_traffic_switch_flow_" + operator, "1"));
    }
}

/*
 * Reads WebView feature switches from the remote SwitchCenter and flags from SharedPreferences,
 * turning raw strings into typed values. Three private readers each target one SwitchCenter
 * namespace: optCustomSwitch reads m_qiyi_webview, optCommonResource reads common_resource, and
 * optWebviewSwitch reads webview. Only optCustomSwitch first consults an override from
 * SwitchOverrideManager. Boolean getters compare against an exact "1" or "0", and integer getters
 * go through parseIntOrDefault. The TV cookie migration flag and the tauth cookie live in the
 * apm_policy preferences file.
 */
package com.iqiyi.webview.baseline.switcher;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.switcher.SwitchCenter;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class SwitchHelper {
    /**
     * An override wins only when the provider exists and its non-null key list contains subKey,
     * and its value is returned even if null. Otherwise the m_qiyi_webview namespace is read. Both
     * paths log the key and the value.
     */
    private static String optCustomSwitch(String subKey) {
        SwitchOverride provider = SwitchOverrideManager.getInstance().getSwitchOverride();

        if (provider != null &&
                provider.getKeys() != null &&
                provider.getKeys().contains(subKey)) {
            String v = provider.getCustomValue(subKey);
            DebugLog.d("WebFusionSwitchHelper", "optValueForSwitchKey : subKey=" + subKey + " ,customValue=" + v);
            return v;
        }

        String v = SwitchCenter.getReader().getValue("m_qiyi_webview", subKey);
        DebugLog.d("WebFusionSwitchHelper", "optValueForSwitchKey : subKey=" + subKey + " ,value=" + v);
        return v;
    }

    /**
     * Reads the common_resource namespace directly, with no override step.
     */
    private static String optCommonResource(String subKey) {
        String v = SwitchCenter.getReader().getValue("common_resource", subKey);
        DebugLog.d("WebFusionSwitchHelper", "optValueFromCommonResource : subKey=" + subKey + " ,value=" + v);
        return v;
    }

    /**
     * Reads the webview namespace directly, with no override step.
     */
    private static String optWebviewSwitch(String subKey) {
        String v = SwitchCenter.getReader().getValue("webview", subKey);
        DebugLog.d("WebFusionSwitchHelper", "optValueFromWebview : subKey=" + subKey + " ,value=" + v);
        return v;
    }

    public static String getAdDownloadTimes() {
        return optCustomSwitch("adDownloadTimes");
    }

    public static String getExternalUrlSecurity() {
        return optCommonResource("external_url_security");
    }

    /**
     * @return web_fmp_timing_rate
     */
    public static double getFmpTimingRate() {
        return StringUtils.toDouble(optWebviewSwitch("web_fmp_timing_rate"), 0d);
    }

    public static String getHttpSchemeReplaceBlackList() {
        return optWebviewSwitch("web_http_scheme_replace_black_list");
    }

    /**
     * @return web_max_load_time
     */
    public static int getMaxLoadTime() {
        // Falls back to 3,600,000 when the switch is absent, empty or not a valid integer.
        return parseIntOrDefault(optWebviewSwitch("web_max_load_time"), 60 * 60 * 1000);
    }

    /**
     * @return native_api_black_list_new
     */
    public static String getNativeApiBlackList() {
        return optCustomSwitch("native_api_black_list_new");
    }

    /**
     * @return native_api_white_list_new
     */
    public static String getNativeApiWhiteList() {
        return optCustomSwitch("native_api_white_list_new");
    }

    /**
     * @return web_permission_request_config
     */
    public static String getPermissionRequestConfig() {
        return optWebviewSwitch("web_permission_request_config");
    }

    /**
     * @return web_convert_native_video
     */
    public static String getConvertNativeVideo() {
        return optCustomSwitch("web_convert_native_video");
    }

    /**
     * @return web_load_url_list
     */
    public static String getLoadUrlList() {
        return optCustomSwitch("web_load_url_list");
    }

    /**
     * @return add_img_suffix
     */
    public static int getAddImgSuffix() {
        // Yields 0 when the switch is absent, empty or unparseable, for example "abc" or "1.5".
        return parseIntOrDefault(optCustomSwitch("add_img_suffix"), 0);
    }

    /**
     * @return channel_black_list
     */
    public static String getChannelBlackList() {
        return optCustomSwitch("channel_black_list");
    }

    /**
     * @return lazy_show
     */
    public static int getLazyShow() {
        return parseIntOrDefault(optCustomSwitch("lazy_show"), 0);
    }

    /**
     * @return pre_cache_on_demand
     */
    public static int getPreCacheOnDemand() {
        return parseIntOrDefault(optCustomSwitch("pre_cache_on_demand"), 0);
    }

    public static String getWebViewTauthCookie() {
        // Uses the application context from QyContext rather than a caller-supplied Context,
        // reading the apm_policy preferences file.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "webViewTauthCookie", "", "apm_policy");
    }

    /**
     * @return web_wake_while_list
     */
    public static String getWakeWhileList() {
        return optCustomSwitch("web_wake_while_list");
    }

    /**
     * @return true if web_pingback_qos_enable is "0"
     */
    public static boolean isPingbackQosDisabled() {
        // Only an exact "0" disables; null, empty or any other value such as "false" leaves QoS
        // pingbacks enabled.
        return "0".equals(optWebviewSwitch("web_pingback_qos_enable"));
    }

    /**
     * @return web_parse_url_qyc_params_enable
     */
    public static boolean isQyParseParamsEnabled() {
        // Only an exact "1" enables; null, "true" or any other value reads as false, and the same
        // rule holds for the next two flags.
        return "1".equals(optWebviewSwitch("web_parse_url_qyc_params_enable"));
    }

    /**
     * @return web_jssdk_hotfix_open
     */
    public static boolean isJssdkHotfixOpen() {
        return "1".equals(optWebviewSwitch("web_jssdk_hotfix_open"));
    }

    /**
     * @return web_samsung_click_open
     */
    public static boolean isSamsungClickOpen() {
        return "1".equals(optWebviewSwitch("web_samsung_click_open"));
    }

    /**
     * @return extra_url_params_mode_map
     */
    public static String getExtraUrlParamsModeMap() {
        return optCustomSwitch("extra_url_params_mode_map");
    }

    /**
     * @return webview_common_hook
     */
    public static String getCommonHook() {
        return optWebviewSwitch("webview_common_hook");
    }

    /**
     * Defaults to false, so the first CookieMigrator.migrateCookies call on fresh preferences
     * performs the copy.
     */
    public static boolean isTvCookieMigrated(Context context) {
        return SharedPreferencesFactory.get(context, "webview_migrate_tv_cookie", false, "apm_policy");
    }

    /**
     * Writes true under the same key and file that isTvCookieMigrated reads, making later
     * migrations no-ops.
     */
    public static void markTvCookieMigrated(Context context) {
        SharedPreferencesFactory.set(context, "webview_migrate_tv_cookie", true, "apm_policy");
    }

    /**
     * @return web_add_params_host_list
     */
    public static String getAddParamsHostList() {
        return optWebviewSwitch("web_add_params_host_list");
    }

    /**
     * Returns the fallback for null, empty or non-integer text: "12" gives 12, while " 12", "1.5"
     * or "99999999999" (beyond int range) all raise NumberFormatException and give optWhenFailed.
     */
    public static int parseIntOrDefault(String s, int optWhenFailed) {
        if (s == null) {
            return optWhenFailed;
        }

        try {
            return TextUtils.isEmpty(s) ? optWhenFailed : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return optWhenFailed;
        }
    }
}

/*
 * Reads web view performance settings from the switch center under one group and turns them into
 * typed values: the pre-cache size as an int and the pre-cache flag compared with "1" or "0".
 */
package com.iqiyi.webview.performance.switcher;

import android.text.TextUtils;

import com.velreren.switcher.SwitchCenter;

import com.iqiyi.pushsdk.log.DebugLog;

public class PerfSwitchHelper {


    private static String getSwitchValue(String subKey){
        String value = SwitchCenter.getReader().getValue("m_qiyi_webview",subKey);
        DebugLog.d("PerfFusionSwitchHelper","optValueForSwitchKey : subKey="+subKey + " ,value=" +value);
        return value;
    }

    public static int getMemoryPreCacheSize(){
        String value = getSwitchValue("web_memory_pre_cache_size");
        return parseIntOrDefault(value,0);
    }

    public static boolean isPreCacheDisabled() {
        // Any value other than "0" or "1", including null, makes both isPreCacheDisabled and
        // isPreCacheEnabled return false.
        return "0".equals(getPreCacheSwitch());
    }

    public static boolean isPreCacheEnabled(){
        return "1".equals(getPreCacheSwitch());
    }

    public static String getPreCacheSwitch(){
        String value = getSwitchValue("web_memory_pre_cache");
        return  value;
    }
    /**
     * Null, empty or non-numeric text such as "10MB" gives defaultValue; "-3" parses to -3.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return value == null ? defaultValue
                    : (TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value));
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }
}

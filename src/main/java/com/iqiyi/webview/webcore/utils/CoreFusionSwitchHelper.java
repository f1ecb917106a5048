package com.iqiyi.webview.webcore.utils;

import com.velreren.switcher.SwitchCenter;

/**
 * The web core's remote switches (group "m_qiyi_webview").
 */
public class CoreFusionSwitchHelper {

    private CoreFusionSwitchHelper() {
    }

    /** Hosts, comma separated, whose pages may not ask for the device location. */
    public static String getGeoPermissionRequestBlackList() {
        return SwitchCenter.getReader().getValue("m_qiyi_webview", "geo_permission_request_black_list");
    }
}

/*
 * Builds the extra request parameters sent with pingbacks: device MAC, stored language string,
 * location and a send timestamp.
 */
package org.velreren.android.corejar.pingback;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import org.velreren.android.gps.SystemLocationManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;

public class PingbackParamHelper {
    public static final String SP_LOCAL_STRING = "SP_AREA_LOCAL_STRING";

    private PingbackParamHelper() {

    }

    public static HashMap<String, String> addNetworkSecurityParams(Context context, String originUrl) {
        HashMap<String, String> securityParams = new HashMap<>();
        String macAddress = PingbackManager.getPingbackContext().getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            // For example "aa:bb:cc" becomes "AA-BB-CC"; an empty or null MAC leaves the key out.
            securityParams.put("n_mac", macAddress.replaceAll(":", "-").toUpperCase());
        }
        // An unset preference still adds n_lang, with an empty value.
        securityParams.put("n_lang", Uri.encode(SharedPreferencesFactory.get(context, SP_LOCAL_STRING, "")));
        String[] gps = SystemLocationManager.getInstance().getLocation(context);
        // Joins the location array in reverse index order, element 1 first and then element 0.
        securityParams.put("n_gps", gps[1] + "," + gps[0]);
        String originStime = StringUtils.getQueryParams(originUrl, "stime");
        // Adds stime only when the original URL lacks it, so an existing value is kept.
        if (StringUtils.isEmpty(originStime)) {
            securityParams.put("stime", String.valueOf(System.currentTimeMillis()));
        }
        return securityParams;
    }
}

/*
 * Works out a single MAC address for the device and caches it for the life of the process. On API
 * 23 and above it first asks `PrivacyApi` for the MAC of the "wlan0" then "eth0" interface, and
 * falls back to the Wi-Fi MAC. Older releases try these two sources in the reverse order. A result
 * that is empty or listed in `PrivacyApi.invalidMacAddresses` triggers the fallback. The first
 * outcome, even "", is stored and returned on every later call.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.SocketException;

import com.iqiyi.pushsdk.log.DebugLog;

public class PrivacyHelper {

    /**
     * Both cache fields are read and written only inside the synchronized `getWhiteMacAddress`,
     * which guards them with the class lock.
     */
    private static String cachedMacAddress = "";
    private static boolean cached;

    /**
     * Tries "eth0" only when "wlan0" gives an empty result; if the "wlan0" lookup throws, "eth0"
     * is skipped and "" is returned.
     */
    private static String getInterfaceMac(Context context) {
        String macStr = "";
        try {
            macStr = PrivacyApi.getWhiteMacByInterface(context, "wlan0");
            if (TextUtils.isEmpty(macStr)) {
                macStr = PrivacyApi.getWhiteMacByInterface(context, "eth0");
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macStr;
    }

    /**
     * Once `cached` is set the context is ignored, so a result computed with a null context (an
     * empty string) is returned from then on.
     */
    public synchronized static String getWhiteMacAddress(Context context) {
        if (cached) {
            DebugLog.i("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#cache:", cachedMacAddress);
            return cachedMacAddress;
        }

        String macAddress;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = getInterfaceMac(context);
            DebugLog.i("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getMacByConfig:", macAddress);
            // Rejects placeholders such as "02:00:00:00:00:00" as well as empty results before
            // falling back.
            if (TextUtils.isEmpty(macAddress) || PrivacyApi.invalidMacAddresses.contains(macAddress)) {
                macAddress = PrivacyApi.getPhWifiMac(context);
            }
        } else {
            macAddress = PrivacyApi.getPhWifiMac(context);
            DebugLog.i("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getPhWhiteWifiMac:", macAddress);
            if (TextUtils.isEmpty(macAddress) || PrivacyApi.invalidMacAddresses.contains(macAddress)) {
                macAddress = getInterfaceMac(context);
            }
        }
        // The provider path can yield null, which is normalised so callers and the cache always
        // get a non-null string.
        if (macAddress == null) {
            macAddress = "";
        }
        cachedMacAddress = macAddress;
        cached = true;

        return macAddress;
    }


}

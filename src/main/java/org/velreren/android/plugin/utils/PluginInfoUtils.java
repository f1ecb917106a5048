/*
 * Caches, per plugin package name, a small JSON string holding the plugin's id and gray version,
 * built from a PluginLiteInfo and read back by package name. The cache is a static
 * ConcurrentHashMap shared by every caller for the life of the process.
 */
package org.velreren.android.plugin.utils;

import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;

public class PluginInfoUtils {

    private static final String ID = "id";

    private static final String PLUGIN_GRAY_VERSION = "plugin_gray_ver";

    private static ConcurrentHashMap<String, String> sInforDataMap = new ConcurrentHashMap<>();


    /**
     * Returns null for an empty name, a name never cached, or an empty cached string.
     */
    public static String getPluginInfo(String packageName) {
        String inforData = null;
        if (!TextUtils.isEmpty(packageName)) {
            inforData = sInforDataMap.get(packageName);
            if (!TextUtils.isEmpty(inforData)) {
                return inforData;
            }
        }
        return null;
    }

    public static void updatePluginInfo(PluginLiteInfo info) {
        if (info != null) {
            String packageName = info.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                // Only the first info for a package is stored, and later calls, even with a new
                // gray version, leave the cached string unchanged. A null id or gray version is
                // left out of the JSON, because JSONObject removes keys put with null values.
                if (!sInforDataMap.containsKey(packageName)) {
                    String grayVersion = info.pluginGrayVersion;
                    String id = info.id;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(ID, id);
                        jsonObject.put(PLUGIN_GRAY_VERSION, grayVersion);
                    } catch (JSONException jsonEx) {
                        ExceptionUtils.printStackTrace(jsonEx);
                    }
                    sInforDataMap.put(info.packageName, jsonObject.toString());
                }
            }
        }
    }
}

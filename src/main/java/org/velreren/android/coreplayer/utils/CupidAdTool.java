package org.velreren.android.coreplayer.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.Cupid;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.context.QyContext;

/**
 * The player's status reports to the ad SDK: each call hands the SDK one JSON object through
 * Cupid.setSdkStatus, keyed by what it reports.
 */
public class CupidAdTool {
    private static final String TAG = "{CupidAdTool}";
    private static String sIqid;

    private CupidAdTool() {
    }

    /** Reports the SDK's device status (2 when the device qualifies; 0 or 1 otherwise). */
    public static void setCupidSdkStatus(int status) {
        setSdkStaus("cupid_sdk_status", String.valueOf(status));
    }

    /** Where the SDK keeps its cache, its ad files and the cube downloader's cache. */
    public static void setAdPath(String cachePath, String cacheAdPath, String cubeCache) {
        JSONObject json = new JSONObject();
        try {
            json.put("cache_path", cachePath);
            json.put("ad_cache_path", cacheAdPath);
            json.put("cube_cache_path", cubeCache);
        } catch (JSONException e) {
            PlayerLog.logErrorFormatted("PLAY_SDK_AD", TAG, " setAdPath ", e.getMessage());
            return;
        }
        setJsonSdkStatus(json.toString(), false);
    }

    /** Hands a ready JSON status on; empty text is dropped unless force is set. */
    public static void setJsonSdkStatus(String json, boolean force) {
        if (TextUtils.isEmpty(json) && !force) {
            return;
        }
        PlayerLog.logDebugFormatted("PLAY_SDK_AD", TAG, " setSdkStatus:", json);
        Cupid.setSdkStatus(json == null ? "" : json);
    }

    /** One status value under its key, e.g. ("mini_player_status", "1"). */
    public static void setSdkStaus(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            PlayerLog.logErrorFormatted("PLAY_SDK_AD", TAG, " setSdkStaus ", e.getMessage());
            return;
        }
        setJsonSdkStatus(json.toString(), false);
    }

    /** The screen orientation the player is shown in. */
    public static void setScreenOrientation(int orientation) {
        setSdkStaus("screen_orientation", String.valueOf(orientation));
    }

    /** The network type and whether the app may read the location. */
    public static void setNetWorkAndGPSStatus(Context context) {
        if (context == null) {
            return;
        }
        boolean gps = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        JSONObject json = new JSONObject();
        try {
            json.put("network", NetWorkTypeUtils.getNetWorkType(context));
            json.put("gps", gps ? "1" : "0");
        } catch (JSONException e) {
            PlayerLog.logErrorFormatted("PLAY_SDK_AD", TAG, " setNetWorkAndGPSStatus ", e.getMessage());
            return;
        }
        setJsonSdkStatus(json.toString(), false);
    }

    /** Reports the device's iqid once it is known and whenever it changes. */
    public static void setIqidIfNeed() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return;
        }
        String iqid = QyContext.getIQID(context);
        if (TextUtils.isEmpty(iqid) || TextUtils.equals(iqid, sIqid)) {
            return;
        }
        sIqid = iqid;
        setSdkStaus("iqid", iqid);
    }
}

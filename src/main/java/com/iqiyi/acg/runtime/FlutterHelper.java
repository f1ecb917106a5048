/*
 * Builds the data handed to Flutter pages and starts each page in a new FlutterBoost engine.
 * openFlutterPage puts JSON strings for device info into the params map, and for every route other
 * than SimpleMainPage it adds user info too. It then sets the global debugMode flag and launches
 * the container activity. User info becomes a map through a JSON round trip of the user object.
 * Device info collects build fields, app identifiers, memory status and an ASCII-escaped user
 * agent.
 */
package com.iqiyi.acg.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class FlutterHelper {
    /**
     * Long values are written as JSON strings, so a long 123 comes out as "123" in every JSON
     * built here.
     */
    private static final Gson gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();

    public static void openFlutterPage(Context context, String router) {
        // Delegates with an empty mutable map, because the full overload writes entries into it.
        openFlutterPage(context, router, new HashMap<String, Object>());
    }

    public static String getUserAgent() {
        AcgLog2.debug("UserAgent", "getUserAgent , thread = " + Thread.currentThread());
        String userAgent;
        try {
            // Reads the platform http.agent property. An exception falls back to an empty string,
            // and an empty value is replaced by the fixed default below.
            userAgent = System.getProperty("http.agent");
        } catch(Exception e) {
            userAgent = "";
            AcgLog2.warn("UserAgent", " Exception == " + e.getMessage());
        }
        if (userAgent.isEmpty()) {
            userAgent = "Dalvik/2.1.0 (Linux; U; Android 8.1.0; Build/OPM1.171019.011)";
        }


        StringBuffer sb = new StringBuffer();
        // Every character at or below U+001F or at or above U+007F becomes a backslash, a u and
        // four lowercase hex digits, so U+00E9 is written as u00e9 after the backslash and the
        // result is printable ASCII.
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }

        AcgLog2.debug("UserAgent", " getUserAgent == " + sb.toString());

        return sb.toString();
    }

    public static HashMap<String, Object> getUserInfoMap() {
        // In debug mode an empty user object is used instead of the logged-in user.
        AcgUserInfo acgUserInfo = AppGlobals.debugMode ? new AcgUserInfo() : UserInfoModule.getCurrentUserInfo();
        return toUserInfoMap(acgUserInfo);
    }

    public static void openFlutterPage(Context context, String router, Map<String, Object> params) {
        // A null map is replaced, so callers may pass null; a non-null map gets the entries
        // written into it.
        if (params == null) {
            params = new HashMap<>();
        }
        // Only SimpleMainPage runs without user info and with debugMode set. getUserInfoMap runs
        // before debugMode is cleared, so it sees the value the previous call left.
        if (!router.equals("SimpleMainPage")) {
            params.put("userInfo", gson.toJson(getUserInfoMap()));
            AppGlobals.debugMode = false;
        } else {
            AppGlobals.debugMode = true;
        }

        params.put("deviceInfo", gson.toJson(getDeviceInfoMap()));
        // Each launch gets a new engine, with the route as the page url, the map as its params and
        // an opaque background.
        BoostFlutterActivity.NewEngineIntentBuilder builder = BoostFlutterActivity.withNewEngine();
        builder.url(router);
        builder.params(params);
        builder.backgroundMode(BoostFlutterActivity.BackgroundMode.opaque);
        Intent intent = builder.build(context);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. From an Activity, the open animation plays and the caller gets
        // no exit animation.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_open_in,0);
        }
    }

    public static HashMap<String, Object> toUserInfoMap(AcgUserInfo userInfo) {
        if (userInfo == null) {
            userInfo = UserInfoModule.getCurrentUserInfo();
        }
        // The JSON round trip turns each serialized field of the user object into a map entry.
        // Gson gives numbers back as Double, and longs come back as strings because of the policy
        // above.
        HashMap<String, Object> userInfoMap = gson.fromJson(gson.toJson(userInfo), new TypeToken<HashMap<String, Object>>() {
        }.getType());

        // Stored as a boolean under isMonthlyMember: 1 gives true, and any other value gives
        // false.
        userInfoMap.put("isMonthlyMember", userInfo.isMonthlyMember == 1);

        return userInfoMap;
    }

    /** Same as {@link #toUserInfoMap(AcgUserInfo)}: the user info the Flutter pages get. */
    public static HashMap<String, Object> convertUserInfo(AcgUserInfo userInfo) {
        return toUserInfoMap(userInfo);
    }

    public static HashMap<String,Object> getDeviceInfoMap() {
        HashMap<String,Object> deviceInfoMap = new HashMap<>();
        // Values stay raw objects here; openFlutterPage turns the whole map into one JSON string.
        deviceInfoMap.put("androidSdkVersion", Build.VERSION.SDK_INT);
        deviceInfoMap.put("qiyiId", DeviceInfo.getChannelId());
        deviceInfoMap.put("appVersion", DeviceInfo.getAppVersion());
        deviceInfoMap.put("appChannel", AppInitializer.getExportKey());
        deviceInfoMap.put("dfp", DeviceInfo.getDfp());
        deviceInfoMap.put("devInfo", Build.BRAND);
        deviceInfoMap.put("devModel", Build.MODEL);
        deviceInfoMap.put("sysOs", Build.VERSION.RELEASE);
        // Status bar height and memory status are read through the application context held in
        // AppGlobals.
        deviceInfoMap.put("statusBarHeight", ScreenUtils.getStatusBarHeightFromContext(AppGlobals.appContext));
        deviceInfoMap.put("userAgent", getUserAgent());
        deviceInfoMap.put("appType", "acgAppRN");
        deviceInfoMap.put("isLowDevice", DeviceUtils.isLowMemoryDevice());
        deviceInfoMap.put("isInPoorMemoryStatus", DeviceUtils.getMemoryStatus(AppGlobals.appContext));
        // The Flutter proxy flag is always sent as false.
        deviceInfoMap.put("enableFlutterProxy",false);

        return deviceInfoMap;
    }
}

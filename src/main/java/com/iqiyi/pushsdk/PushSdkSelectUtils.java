/*
 * Picks a push channel for this device and asks a remote negotiation endpoint which channel to
 * start. Local probes feed two code sets: getPreferPushType gives the fallback code later passed
 * to PushTaskManager, and getNegotiatePushType gives the code sent to the server.
 * negotiatePushChannel runs the request off the calling thread, parses push_app and dual_channel
 * from the response's data object, stores the dual flag on QOnePushClient and hands both values to
 * PushTaskManager.startPush. QOnePushClient.init must run first, because the params and the
 * context come from it.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.pushsdk.callback.ResponseCallback;
import com.iqiyi.pushsdk.token.PushMsgRegisterDeviceToken;
import org.velreren.basecore.utils.StringUtils;
import com.vivo.push.PushClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PushSdkSelectUtils {

    /**
     * 获取当前设备使用的推送渠道
     * 小米,华为,oppo,vivo或者miui
     * @param context
     * @return
     */
    public static String getCurrentDevicePushType(Context context){
        // Probes run in this order and the first hit wins. The codes match the branches in
        // PushTaskManager.startPush(Context, String, boolean). shouldUseHuaweiPush and isMIUI
        // write their results to preferences as a side effect.
        if (shouldUseHuaweiPush(context)) {
            return "5";
        }else if (shouldUseOppoPush(context)) {
            return "6";
        }else if (isMIUI(context)) {
            return "4";
        }      else if (shouldUseVivoPush(context)) {
            return "8";
        }else{
            return "1";
        }
    }

    /**
     * 渠道选择
     * @param context
     * @return
     */
    public static String getPreferPushType(Context context) {
        // This is just the local choice; negotiatePushChannel passes it on as the fallback used
        // when the server reply can't be parsed.
        return PushSdkSelectUtils.getCurrentDevicePushType(context);
    }

    public static String getNegotiatePushType(Context context) {

        // This is a separate code set, sent as pushType to the server. Here isMIUI is checked
        // before shouldUseOppoPush, the reverse of getCurrentDevicePushType, so a device matching
        // both probes reports different channels in the two methods.
        String pushTypeStr = "2";
        if (shouldUseHuaweiPush(context)) {
            pushTypeStr = "8";
        } else if (isMIUI(context)) {
            pushTypeStr = "4";
        } else if (shouldUseOppoPush(context)) {
            pushTypeStr = "16";
        } else if (shouldUseVivoPush(context)) {
            pushTypeStr = "64";
        } else {
            pushTypeStr = "2";
        }
        return String.valueOf(pushTypeStr);
    }

    public static void negotiatePushChannel(Context context) {
        // Without init there are no params, so nothing is requested and no channel starts.
        if (QOnePushClient.getPushParams() == null) {
            return;
        }
        int appId = QOnePushClient.getPushParams().getApp_id();
        String appSecretKey = QOnePushClient.getPushParams().getToken_sign_key();
        String deviceId = QOnePushClient.getPushParams().getDevice_id();
        String appVersion = QOnePushClient.getPushParams().getApp_ver();
        // getPreferPushType uses QOnePushClient's stored application context rather than the
        // argument, and its result becomes originPushApp.
        PushSdkSelectUtils.negotiatePushApp(context, String.valueOf(appId), appSecretKey, deviceId, getPreferPushType(QOnePushClient.getContext()), appVersion, new ResponseCallback() {
            @Override
            public void callback(Context callbackContext, String pushApp, boolean dualChannel) {
                Log.d("PushTaskManager", " negotiatePushApp successfully , s: " + pushApp + " , dualChannel: " + dualChannel);
                QOnePushClient.setDualChannel(dualChannel ? 1 : 0);
                PushTaskManager.getInstance().startPush(callbackContext, pushApp, dualChannel);
            }
        });
    }


    public static void negotiatePushApp(final Context context, final String appId, final String appSecretKey, final String deviceId, final String originPushApp, final String appVersion, final ResponseCallback callback) {
        // The probes below can read build.prop or spawn getprop, so this work runs on a new
        // thread. The HTTP call is then enqueued, so the reply arrives on another thread again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String devBrand = Build.BRAND;
                String pushType = PushSdkSelectUtils.getNegotiatePushType(context);
                String model = Build.MODEL;
                Map<String, String> map = new HashMap<>();
                map.put("appId", appId);
                map.put("pushType", pushType);
                map.put("brand", devBrand);
                map.put("deviceId", deviceId);
                map.put("extraPushApp", "1");
                map.put("ua", StringUtils.decoding(model));
                map.put("appVersion", appVersion);
                // The signature covers the same seven parameters that go into the query string;
                // sign is appended last and is not part of the signed map.
                String sign = PushMsgRegisterDeviceToken.sign(map, appSecretKey);

                StringBuilder builder = new StringBuilder();
                // QOnePushClient.isDebug chooses the debug or the production endpoint; the query
                // repeats the signed map's values in a fixed order.
                builder.append(QOnePushClient.isDebug() ? "http://203.0.113.50/channel-neg-mobile/api/v1/channel/pushApp" : "https://channel.example/channel-neg-mobile/api/v1/channel/pushApp").append("?")
                        .append("appId").append("=").append(appId).append("&")
                        .append("pushType").append("=").append(pushType).append("&")
                        .append("brand").append("=").append(devBrand).append("&")
                        .append("deviceId").append("=").append(deviceId).append("&")
                        .append("extraPushApp").append("=").append("1").append("&")
                        .append("ua").append("=").append(StringUtils.decoding(model)).append("&")
                        .append("appVersion").append("=").append(appVersion).append("&")
                        .append("sign").append("=").append(sign);
                // A new OkHttpClient is made for each call, separate from HttpBaseClient's shared
                // client and its timeouts.
                OkHttpClient client = new OkHttpClient();
                // The channel host goes to the server of the app's setting (ApiServerHost).
                Request request = new Request.Builder().url(ApiServerHost.resolve(builder.toString())).build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The HTTP status is not checked; a body that lacks a parsable data object
                        // falls back to originPushApp and a false dual flag.
                        String bodyString = response.body().string();
                        int pushApp = parsePushApp(bodyString, originPushApp);
                        boolean dualChannel = parseDualChannel(bodyString);
                        Log.d("PushSdkUtils", "negotiatePushApp, response push app is: " + pushApp + ", response dual channel is: " + dualChannel);
                        if (callback != null) {
                            callback.callback(context, String.valueOf(pushApp),dualChannel);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Expects a body like {"data":{"push_app":6}}. optString turns data into text whether it
     * arrived as an object or as a JSON string, and that text is parsed again either way.
     */
    public static int parsePushApp(String bodyString, String originPushApp) {
        int pushApp = 1;
        try {
            String dataStr = new JSONObject(bodyString).optString("data");
            JSONObject dateJson = new JSONObject(dataStr);
            pushApp = dateJson.getInt("push_app");
        } catch (Exception e) {
            e.printStackTrace();
            // Example: a body without data makes new JSONObject("") throw, so originPushApp "6"
            // gives 6, and a null originPushApp gives 1.
            pushApp = (originPushApp != null) ? Integer.parseInt(originPushApp) : 1; //保底推送渠道为奇艺推送
        }
        return pushApp;
    }

    /**
     * Parses the same way as parsePushApp, but reads dual_channel; any failure, such as a missing
     * key or a non-boolean value, yields false.
     */
    public static boolean parseDualChannel(String bodyString) {
        boolean dualChannel = false;
        try {
            String dataStr = new JSONObject(bodyString).optString("data");
            JSONObject dateJson = new JSONObject(dataStr);
            dualChannel = dateJson.getBoolean("dual_channel");
        } catch (Exception e) {
            e.printStackTrace();
            dualChannel = false;
        }
        return dualChannel;
    }

    /**
     * 是否使用Oppo推送
     *
     * @param context
     * @return
     */
    public static boolean shouldUseOppoPush(Context context) {
        // Delegates to the vendor SDK's support check; unlike the Huawei and MIUI probes, the
        // result is not stored in preferences.
        if (PushManager.isSupportPush(context)){

            return true;
        }else{
            return false;
        }
    }


    /**
     * 是否使用Vivo推送
     *
     * @param context
     * @return
     */
    public static boolean shouldUseVivoPush(Context context) {

        if (PushClient.getInstance(context).isSupport()){
            return true;
        }else{
            return false;
        }

    }


    /**
     * 是否是小米设备
     *
     * @param context
     * @return
     */
    public static boolean isMIUI(Context context) {
        // Only a stored true skips the probe. A stored false is ignored, so non-matching devices
        // read build.prop or run getprop again on every call.
        if (PushPrefHelper.getSharedPreferences(context).contains("KEY_SHOW_USE_MIUI_PUSH") && PushPrefHelper.getBoolean(context ,"KEY_SHOW_USE_MIUI_PUSH" ,false)){
            return true;
        }
        Properties prop = new Properties();
        FileInputStream fis = null;
        try {
            // Environment.getRootDirectory is the system partition, so this reads its build.prop;
            // an unreadable file throws IOException, which moves the probe to the getprop
            // fallback.
            fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(fis);
            // Any one of the three ro.miui properties being present counts as a match, whatever
            // its value.
            boolean isMiui = prop.getProperty("ro.miui.ui.version.code", null) != null || prop.getProperty("ro.miui.ui.version.name", null) != null || prop.getProperty("ro.miui.internal.storage", null) != null;
            PushPrefHelper.putBoolean(context, "KEY_SHOW_USE_MIUI_PUSH" ,isMiui);
            return isMiui;
        } catch (IOException ex) {
            // build.prop 不可读时改用 getprop 查询
            Process p = null;
            BufferedReader br = null;
            try {
                // Only the version-code property is queried here; a non-empty first line of output
                // counts as a match.
                p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.code");
                br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String miui = br.readLine();
                boolean isMiui = false;
                if (miui != null && miui.length() > 0) {
                    Log.i("PushSdkUtils", "miui.ui.version.code:" + miui);
                    isMiui = true;
                } else {
                    Log.e("PushSdkUtils", "miui.ui.version.code is null");
                }
                PushPrefHelper.putBoolean(context, "KEY_SHOW_USE_MIUI_PUSH" ,isMiui);
                return isMiui;
            } catch (Exception e) {
                Log.e("PushSdkUtils", "error occurs!");
                e.printStackTrace();
                // If getprop can't be run, the probe returns false without writing preferences, so
                // it repeats on the next call.
                return false;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException closeEx) {
                        closeEx.printStackTrace();
                    }
                }
                if (p != null) {
                    p.destroy();
                }
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static boolean shouldUseHuaweiPush(Context context) {
        // As in isMIUI, only a cached true skips the probe; otherwise the version is read again
        // and the result is rewritten.
        if (PushPrefHelper.getSharedPreferences(context).contains("KEY_SHOW_USE_HUAWEI_PUSH") && PushPrefHelper.getBoolean(context ,"KEY_SHOW_USE_HUAWEI_PUSH" ,false)){
            return true;
        }
        float hwVersion = getEmuiVersion();
        // Example: a reported "v4.1" parses to 4.1 and passes, "v3.0" gives 3.0 and fails, and a
        // missing property gives -1, which also fails.
        if (hwVersion >= 4.1f) {
            PushPrefHelper.putBoolean(context ,"KEY_SHOW_USE_HUAWEI_PUSH" ,true);
            return true;
        }else{
            PushPrefHelper.putBoolean(context ,"KEY_SHOW_USE_HUAWEI_PUSH" ,false);
            return false;
        }
    }

    /**
     * Reads the ro.build.version.emui system property through reflection on the hidden
     * SystemProperties class and reduces it to a major.minor float. It returns -1 when the
     * property is empty or when a lookup or parse step throws, and 0 when the value contains the
     * literal checked below but no digits.
     */
    public static float getEmuiVersion() {
        float version = -1.0f;
        try {
            Class<?> aClass = Class.forName("android.os.SystemProperties");
            String get = "get";
            Method method = aClass.getDeclaredMethod(get, String.class);
            String invoke = (String) method.invoke(aClass, "ro.build.version.emui");
            Log.d("PushSdkUtils", "get EMUI version is:" + invoke);
            if (!TextUtils.isEmpty(invoke)) {
                if (invoke.contains("EmotionUI")) {
                    version = 0.0f;
                }
                //为方便后续判断，这里对字符串进行了处理
                String version_pre = "";
                // Keeps only digits and dots, so "v4.1.1" becomes "4.1.1", which splits into 4, 1
                // and 1; only "4.1" is kept.
                String substring = invoke.replaceAll("[^.\\d]", "");
                if (substring != null && substring.length() > 0) {
                    String[] split = substring.split("\\.");
                    if (split != null && split.length > 0) {
                        version_pre = split[0];
                        // A single component such as "10" parses as 10.0; a third component is
                        // dropped, so parseFloat sees at most one dot.
                        if (split.length != 1) {
                            version_pre = version_pre + "." + split[1];
                        }
                        version = Float.parseFloat(version_pre);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.d("PushSdkUtils", " getEmuiVersion wrong, ClassNotFoundException");
        } catch (LinkageError e) {
            Log.d("PushSdkUtils", " getEmuiVersion wrong, LinkageError");
        } catch (NoSuchMethodException e) {
            Log.d("PushSdkUtils", " getEmuiVersion wrong, NoSuchMethodException");
        } catch (NullPointerException e) {
            Log.d("PushSdkUtils", " getEmuiVersion wrong, NullPointerException");
        } catch (NumberFormatException e) {
            Log.d("PushSdkUtils", " getEmuiVersion wrong, NumberFormatException");
        } catch (Exception e) {
            Log.d("PushSdkUtils", " getEmuiVersion wrong");
        }
        // Every exception is caught and logged, so callers never see a throw and only compare the
        // returned float.
        return version;
    }
}

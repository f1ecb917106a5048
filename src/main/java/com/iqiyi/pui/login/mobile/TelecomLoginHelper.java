/*
 * Obtains a China Telecom pre-authorization code through CtAuth and passes it to a
 * Callback<JSONObject>. fetchPreAuthCode first runs a one-time SDK init guarded by a static flag.
 * It then makes sure requestPreAuthCode runs on the main looper, posting to the UI thread when
 * called from another thread. Each outcome shown ends in deliverJsonResult, which parses the SDK's
 * string and reports null when the request threw IllegalArgumentException, the string was null or
 * it was not valid JSON.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;
import android.os.Looper;

import cn.com.chinatelecom.gateway.lib.CtAuth;
import cn.com.chinatelecom.gateway.lib.PreCodeListener;
import cn.com.chinatelecom.gateway.lib.TraceLogger;

import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public class TelecomLoginHelper {

    /**
     * Set after CtAuth.init so later calls skip re-initialization for the life of the process.
     */
    private static boolean initialized;

    private static void initSdk() {
        if (initialized) {
            return;
        }
        // The TraceLogger forwards every SDK log level to Logger with an empty tag, joining the
        // SDK tag and message; the Throwable given to warn and error is not logged.
        CtAuth.init(5000, 5000, 10000, new TraceLogger() {
            @Override
            public void debug(String tag, String msg) {
                Logger.log("", tag + "  " + msg);
            }

            @Override
            public void info(String tag, String msg) {
                Logger.log("", tag + "  " + msg);
            }

            @Override
            public void warn(String tag, String msg, Throwable tr) {
                Logger.log("", tag + "  " + msg);
            }

            @Override
            public void error(String tag, String msg, Throwable tr) {
                Logger.log("", tag + "  " + msg);
            }

            @Override
            public void verbose(String tag, String msg) {
                Logger.log("", tag + "  " + msg);
            }
        });
        initialized = true;
    }

    private static String getCtAppId() {
        // App id and key are read from config on each request, not cached.
        return com.iqiyi.psdk.base.PsdkConfigManager.getInstance().getThirdPartyKeys().telecomAppId;
    }

    private static String getCtAppKey() {
        return com.iqiyi.psdk.base.PsdkConfigManager.getInstance().getThirdPartyKeys().telecomAppKey;
    }

    static void fetchPreAuthCode(final Context context, final Callback<JSONObject> callback) {
        initSdk();
        // The pre-auth request is always started on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestPreAuthCode(context, callback);
        } else {
            StringUtils2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestPreAuthCode(context, callback);
                }
            });
        }
    }

    private static void requestPreAuthCode(Context context, final Callback<JSONObject> callback) {
        // Only IllegalArgumentException is caught; it becomes a null result for the callback so
        // the caller still hears back.
        try {
            CtAuth.requestPreAuthCode(context, getCtAppId(), getCtAppKey(), new PreCodeListener() {
                @Override
                public void onResult(String content) {
                    deliverJsonResult(callback, content);
                }
            });
        } catch (IllegalArgumentException e) {
            ExceptionLogger.printStackTrace("", e);
            Logger.log("", "" + e);
            deliverJsonResult(callback, null);
        }
    }

    private static void deliverJsonResult(Callback<JSONObject> callback, String json) {
        if (callback == null) {
            return;
        }
        // Stays null when json is null or parsing fails, so onSuccess may carry null and callers
        // must check it.
        JSONObject preCode = null;
        if (json != null) {
            try {
                preCode = new JSONObject(json);
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace("", e);
            }
        }
        callback.onSuccess(preCode);
    }

}

/*
 * Fetches the device's mobile number through the China Unicom UniAccountHelper and passes the
 * parsed JSON to a Callback<JSONObject>. fetchMobileNumber initializes the SDK once per process
 * with the config keys and debug-dependent logging. It then runs the login call on the main
 * looper. Results and failures both end in deliverJsonResult, which reports null when the content
 * cannot be parsed.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;
import android.os.Looper;

import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public class UnicomLoginHelper {

    private static boolean initialized;

    private static String getUniAppId() {
        return com.iqiyi.psdk.base.PsdkConfigManager.getInstance().getThirdPartyKeys().unicomAppId;
    }

    private static String getUniAppKey() {
        return com.iqiyi.psdk.base.PsdkConfigManager.getInstance().getThirdPartyKeys().unicomAppKey;
    }

    static void fetchMobileNumber(final Context context, final Callback<JSONObject> callback) {
        // Init happens before the thread hop, so it runs on whatever thread called
        // fetchMobileNumber.
        initUniSdk(context);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loginUni(callback);
        } else {
            StringUtils2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginUni(callback);
                }
            });
        }
    }

    private static void initUniSdk(Context context) {
        if (initialized) {
            return;
        }
        UniAccountHelper uniAccountHelper = UniAccountHelper.getInstance();
        uniAccountHelper.init(context, getUniAppId(), getUniAppKey());
        uniAccountHelper.setLogEnable(PassportLog.isDebug());
        initialized = true;
    }


    private static void loginUni(final Callback<JSONObject> callback) {
        try {
            UniAccountHelper.getInstance().login(5000, new ResultListener() {
                @Override
                public void onResult(String content) {
                    deliverJsonResult(callback, content);
                }
            });
        } catch (Exception e) {
            // Any exception becomes an empty string, which fails JSON parsing below, so the
            // callback receives null.
            String message = e.getMessage();
            PassportLog.logFormatted("", "getMobilePhone:%s", message);
            deliverJsonResult(callback,"");
        }
    }

    /**
     * Public passthrough to the SDK's network release; it does not touch the initialized flag.
     */
    public static void releaseNetwork2() {
        UniAccountHelper.getInstance().releaseNetwork();
    }

    private static void deliverJsonResult(Callback<JSONObject> callback, String json) {
        if (callback == null) {
            return;
        }
        JSONObject number = null;
        // An empty or malformed string throws JSONException here and leaves number null.
        try {
            number = new JSONObject(json);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
        callback.onSuccess(number);
    }

}

/*
 * Default ICrashCallback that only logs each crash, leaves uploading enabled and supplies no app
 * data.
 */
package com.qualafen.crashreporter.generic;

import com.iqiyi.pushsdk.log.DebugLog;

import org.json.JSONObject;

public class DefaultCrashCallback implements ICrashCallback {

    @Override
    public void onCrash(JSONObject jsonObject, int crashType, String javaBuffer) {
        DebugLog.log("Xcrash.callback", "crash happened:", crashType, javaBuffer);
    }

    @Override
    public boolean disableUploadCrash() {
        // Returning false keeps crash uploads enabled.
        return false;
    }

    @Override
    public JSONObject getAppData(String crplg, boolean async, int crashState) {
        return null;
    }
}

package com.qualafen.crashreporter.generic;

import org.json.JSONObject;

/**
 * getAppData may return null, as DefaultCrashCallback does.
 */
public interface ICrashCallback {
    /**
     * Called when a crash happened.
     *
     * @param jsonObject The json object of the crash.
     * @param crashType  The crash type.
     * @param javaBuffer Extra crash info.
     */
    void onCrash(JSONObject jsonObject, int crashType, String javaBuffer);

    /**
     * Whether to disable uploading crashes.
     */
    boolean disableUploadCrash();


    /**
     * Get app data to attach to a crash report.
     */
    JSONObject getAppData(String crashType, boolean recentlyFG, int crashTime);

}

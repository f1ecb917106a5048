package com.qualafen.crashreporter.a21aux;

import org.json.JSONObject;

/**
 * The app's crash callback under its short names (see ICrashCallback): a(type, recentlyFG,
 * crashTime) = getAppData, a(report, crashType, buffer) = onCrash, a() = disableUploadCrash.
 */
public interface d {
    JSONObject a(String crashType, boolean recentlyForeground, int crashTime);

    void a(JSONObject report, int crashType, String buffer);

    boolean a();
}

/* Stand-in for the China Telecom one-tap sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package cn.com.chinatelecom.gateway.lib;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    private static TraceLogger logger;

    public static void init(int connTimeoutMs, int readTimeoutMs, int totalTimeoutMs, TraceLogger traceLogger) {
        logger = traceLogger;
    }

    public static void requestPreAuthCode(Context context, String appId, String appKey, PreCodeListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("result", -1);
            result.put("msg", "one-tap sign-in unavailable");
        } catch (JSONException ignored) {
        }
        if (logger != null) {
            logger.info("CtAuth", "pre-auth unavailable");
        }
        listener.onResult(result.toString());
    }
}

/* Stand-in for the China Unicom one-tap sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.unicom.xiaowo.account.shield;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();
    private boolean logEnable;

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey) {
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void login(int timeoutMs, ResultListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 1);
            result.put("resultMsg", "one-tap sign-in unavailable");
        } catch (JSONException ignored) {
        }
        listener.onResult(result.toString());
    }

    public void releaseNetwork() {
    }
}

/* Stand-in for the China Mobile one-tap sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    /**
     * The result code for "the one-tap service cannot be reached".
     */
    public static final String CODE_UNAVAILABLE = "200010";

    private static AuthnHelper instance;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answer(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(listener);
    }

    private static void answer(TokenListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_UNAVAILABLE);
            result.put("desc", "one-tap sign-in unavailable");
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(result);
    }
}

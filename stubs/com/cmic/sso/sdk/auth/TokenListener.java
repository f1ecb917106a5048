/* Stand-in for the China Mobile one-tap sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}

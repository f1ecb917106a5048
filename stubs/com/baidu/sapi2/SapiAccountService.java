/* Stand-in for the Baidu sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.baidu.sapi2;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;

public class SapiAccountService {
    /**
     * No Baidu server here: the token exchange fails.
     */
    public void oauth(SapiCallback<OAuthResult> callback, String bduss) {
        if (callback == null) {
            return;
        }
        callback.onStart();
        callback.onFailure(new OAuthResult());
        callback.onFinish();
    }
}

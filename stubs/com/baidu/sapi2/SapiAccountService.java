/* Stand-in for the Baidu sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.OAuthResult;

import java.util.List;
import java.util.Map;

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

    /**
     * No Baidu server here: no product token is handed out (the callback hears the failure).
     */
    public Map<String, String> getTplStoken(GetTplStokenCallback callback, String bduss, List<String> tplList) {
        if (callback != null) {
            callback.onStart();
            callback.onFailure(new GetTplStokenResult());
            callback.onFinish();
        }
        return null;
    }
}

/* Stand-in for the Weibo sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}

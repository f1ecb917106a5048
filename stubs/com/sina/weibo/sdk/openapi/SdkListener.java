/* Stand-in for the Weibo sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}

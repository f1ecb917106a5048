/* Stand-in for the QQ sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}

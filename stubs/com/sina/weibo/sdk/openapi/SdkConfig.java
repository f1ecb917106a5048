/* Stand-in for the Weibo sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.sina.weibo.sdk.openapi;

public class SdkConfig {
    private boolean userAgree;
    private boolean userAgreeWifiInfo;

    public void setUserAgree(boolean userAgree) {
        this.userAgree = userAgree;
    }

    public void setUserAgreeWifiInfo(boolean userAgreeWifiInfo) {
        this.userAgreeWifiInfo = userAgreeWifiInfo;
    }

    public boolean isUserAgree() {
        return userAgree;
    }

    public boolean isUserAgreeWifiInfo() {
        return userAgreeWifiInfo;
    }
}

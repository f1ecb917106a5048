package com.iqiyi.webcontainer.cons;

/**
 * The web view's user agent as saved during this run, so that it is stored once.
 */
public class UserAgentHolder {
    private static volatile String sUserAgent;

    private UserAgentHolder() {
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }
}

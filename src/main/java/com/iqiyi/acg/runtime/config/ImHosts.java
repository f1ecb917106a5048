/*
 * Supplies fixed host names for the sandbox and normal IM API, the IM connection and IM history;
 * each getter returns a constant.
 */
package com.iqiyi.acg.runtime.config;

public class ImHosts {

    public static String getSandboxImApiHost() {
        return "sandbox-im-api.example";
    }

    public static String getImApiHost() {
        return "im-api.example";
    }

    public static String getImConnHost() {
        return "im-conn.example";
    }

    public static String getImHistHost() {
        return "im-hist.example";
    }
}

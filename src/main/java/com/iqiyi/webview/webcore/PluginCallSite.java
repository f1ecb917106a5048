/*
 * Captures the bridge's current URL and configured channel when a plugin call is made, so later
 * navigation does not change what the call site reports.
 */
package com.iqiyi.webview.webcore;

import org.velreren.basecore.utils.StringUtils;

public class PluginCallSite {

    private final String url;
    private final String bizCode;

    private PluginCallSite(String url, String code) {
        this.url = url;
        this.bizCode = code;
    }

    public static PluginCallSite of(BridgeImpl bridge) {
        return new PluginCallSite(bridge.getUrl(), bridge.getConfig().getChannel());
    }

    /**
     * Derived on each call from the stored URL through StringUtils.
     */
    public String getAuthority() {
        return StringUtils.getAuthority(url);
    }

    public String getBizCode(){
        return bizCode;
    }

    public String getUrl() {
        return url;
    }
}

package com.iqiyi.webview.webcore;

import com.iqiyi.webview.PluginCall;

/**
 * Decides whether the page at callSite may make a plugin call. Without a controller every call
 * is allowed.
 */
public interface AuthorizationController {
    boolean authorizePluginCall(PluginCall call, PluginCallSite callSite);
}

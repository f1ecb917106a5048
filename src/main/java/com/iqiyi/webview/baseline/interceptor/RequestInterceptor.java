package com.iqiyi.webview.baseline.interceptor;

import com.iqiyi.webview.legacy.LocalJsSdkInterceptor;

/**
 * The baseline web page's request interceptor: the bridge's JS SDK is served from the app's own
 * copy instead of the network.
 */
public class RequestInterceptor extends LocalJsSdkInterceptor {
}

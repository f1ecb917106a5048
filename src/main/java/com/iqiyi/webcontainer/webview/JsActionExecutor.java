package com.iqiyi.webcontainer.webview;

/**
 * The actions of a web core, as the container plugins of BaseWebWndClass see them.
 */
public class JsActionExecutor extends WebViewConf {
}

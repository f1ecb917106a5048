package com.iqiyi.webcontainer.webview;

/**
 * The callback of a JsActionDispatcher action: a JsBridgeCallback.
 */
public interface JsCallback extends JsBridgeCallback {
}

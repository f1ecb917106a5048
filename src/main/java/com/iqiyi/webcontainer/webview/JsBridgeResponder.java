package com.iqiyi.webcontainer.webview;

/**
 * The responder of a JsBridgeRegistry.JsBridgeHandler: a JsResponder.
 */
public interface JsBridgeResponder extends JsResponder {
}

/*
 * Supplies the id a plugin's settings are found under in WebViewConfig.
 */
package com.iqiyi.webview;

public interface PluginHandle {
    public String getId();
}

/*
 * Returns a single static JsBridgeProvider shared across the whole process.
 */
package com.iqiyi.webview.baseline;

public class JsBridgeHolder {
    private static JsBridgeProvider provider;

    public static JsBridgeProvider getProvider() {
        return provider;
    }
}

/*
 * Lets an object be handed the Bridge it works through; Plugin keeps it for its later calls.
 */
package com.iqiyi.webview;

public interface BridgeAware {
    public void setBridge(Bridge bridge);
}

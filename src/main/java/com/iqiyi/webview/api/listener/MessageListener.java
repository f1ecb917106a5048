/*
 * Adds one onMessage callback taking a Message2 to the inherited listener contract.
 */
package com.iqiyi.webview.api.listener;

public interface MessageListener extends LaunchAppResultEventListener {
    void onMessage(Message2 m);
}

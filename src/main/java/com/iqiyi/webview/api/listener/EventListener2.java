/*
 * Adds one onEvent callback taking an Event2 to the inherited listener contract.
 */
package com.iqiyi.webview.api.listener;

public interface EventListener2 extends LaunchAppResolvedEventListener {
    void onEvent(Event2 e);
}

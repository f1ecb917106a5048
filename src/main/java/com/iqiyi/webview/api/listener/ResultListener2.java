/*
 * Adds one onResult callback taking a Result2 to the inherited listener contract.
 */
package com.iqiyi.webview.api.listener;

public interface ResultListener2 extends PageLoadFinishedEventListener {
    void onResult(Result2 r);
}

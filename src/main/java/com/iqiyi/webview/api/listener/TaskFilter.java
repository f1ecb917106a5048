/*
 * Adds a boolean accept check over Task2 values to the inherited listener contract.
 */
package com.iqiyi.webview.api.listener;

public interface TaskFilter extends ViewClickEventListener {
    boolean accept(Task2 t);
}

package com.iqiyi.danmaku.contract.view.ui.callback;

/**
 * Told when a danmaku side view (the show settings) is dismissed.
 */
public interface DismissCallback {
    void onDismiss();
}

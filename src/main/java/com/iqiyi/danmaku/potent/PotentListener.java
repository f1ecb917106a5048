/*
 * Container callbacks. When canHide returns true, reset waits for resumePendingHide.
 */
package com.iqiyi.danmaku.potent;

public interface PotentListener {
    void attachView(PotentView potentView);
    void onLevelChanged(int level);
    boolean canHide();
    void onFinished();
    void onFinalClick();
    void onReset();
    void release();
}

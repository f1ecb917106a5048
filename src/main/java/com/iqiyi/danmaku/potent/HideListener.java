/*
 * Callback that the container passes to mFullView.start3; its onHide logs and runs reset.
 */
package com.iqiyi.danmaku.potent;

interface HideListener {
    void onHide();
}

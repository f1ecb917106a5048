/*
 * Declares the single onStop callback that CupidAdListener inherits.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface CupidStopListener {

    /**
     * 停止时回调
     */
    void onStop();
}

/*
 * Receiver for mask events (flow, refresh and top-back) that also supplies the video size.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IPlayMaskView {
    void maskFlowEvent();

    void maskRefreshEvent();

    void maskTopBackEvent();

    long getVideoSize();
}

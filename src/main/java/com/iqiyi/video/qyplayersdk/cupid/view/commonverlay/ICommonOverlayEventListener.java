/*
 * Callbacks from an overlay view to its controller: one fires when an overlay is destroyed, the
 * other when a webview ad is clicked.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

public interface ICommonOverlayEventListener {
    /**
     * ICommonOverlayEventListener 是在CommonOverlayController 层面的event listener
     */
    void onCommonOverlayViewDestroy();
    void onWebviewAdClicked(CupidAD<CommonOverlay> cupidAD);
}

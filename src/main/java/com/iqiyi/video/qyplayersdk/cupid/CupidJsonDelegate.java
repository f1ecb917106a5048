/*
 * Receives slot callbacks that carry JSON text from the ad engine. Failures are only logged. A
 * ready slot's raw string is logged and then handed unchanged to the listener, if one was given.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.IAdJsonDelegate;

public class CupidJsonDelegate implements IAdJsonDelegate {
    private final AdEventListener listener;

    public CupidJsonDelegate(AdEventListener adEventListener) {
        this.listener = adEventListener;
    }

    @Override
    public void OnSlotFailed(int slotFailureType, long slotFailureErrorCode) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_CORE", "{CupidJsonDelegate}", " OnSlotFailed. slotFailureType:" + slotFailureType + ", startTime:" + slotFailureErrorCode);
    }

    @Override
    public void OnSlotReady(String slotAdInfo) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_CORE", "{CupidJsonDelegate}", " OnSlotReady. " + slotAdInfo);
        if (listener != null) {
            listener.onSlotReady(slotAdInfo);
        }
    }
}

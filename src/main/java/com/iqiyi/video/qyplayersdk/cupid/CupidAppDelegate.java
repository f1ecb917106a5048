/*
 * Receives ad-engine callbacks and passes two of them on to an AdEventListener, logging each one.
 * Slot failures are only logged and slot-ready events are ignored. The listener may be null, in
 * which case nothing is forwarded.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.IAdObjectAppDelegate;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CupidAppDelegate implements IAdObjectAppDelegate {
    private final AdEventListener listener;

    public CupidAppDelegate(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnAdMayBeBlocked() {
        // The "app_ad_enable" preference defaults to 0. The warning is forwarded only when that
        // value is 1, isAdDomainMapped() returns true and a listener exists; the code 4142 is
        // passed as is.
        int adBlockedEnable = SharedPreferencesFactory.get(org.teldetix.video.mode.PlayerGlobals.appContext, "app_ad_enable", 0);
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}", "; OnAdMayBeBlocked() adBlockedEnable:" + adBlockedEnable + " isAdDomainMapped:" + Cupid.isAdDomainMapped());
        if (this.listener != null && adBlockedEnable == 1 && Cupid.isAdDomainMapped()) {
            this.listener.onAdMayBeBlocked(4142);
        }
    }

    @Override
    public void OnAdReady(int adId) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}", "; OnAdReady() adId:" + adId);
        if (this.listener != null) {
            this.listener.onAdReady(adId);
        }
    }

    @Override
    public void OnSlotFailed(int SlotFailureType, long SlotFailureErrorCode) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}", "; OnSlotFailed() SlotFailureType:" + SlotFailureType);
    }

    @Override
    public void OnSlotReady(long startTime) {
    }
}

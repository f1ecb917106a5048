/*
 * Receives callbacks from the Cupid ad SDK, logs each one, and forwards ad-ready and
 * possible-block events to an AdEventListener. Slot failures are only logged, and slot-ready
 * callbacks are ignored.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import com.iqiyi.video.qyplayersdk.cupid.AdEventListener;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.IAdObjectAppDelegate;

import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CupidAppJsonDelegate implements IAdObjectAppDelegate
{
    /**
     * Target for the forwarded events, set once in the constructor.
     */
    private final AdEventListener mICupidDelegateListener;

    public CupidAppJsonDelegate(AdEventListener paramICupidDelegateListener) {
        this.mICupidDelegateListener = paramICupidDelegateListener;
    }

    public void OnAdMayBeBlocked()
    {
        DebugLog.i("PLAY_SDK_AD", new Object[] { "CupidAppJsonDelegate", "; CupidAppJsonDelegate OnAdMayBeBlocked " });
        int adBlockedEnable = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "app_ad_enable", 0);
        DebugLog.i("PLAY_SDK_AD", new Object[] { "CupidAppJsonDelegate",
                        "; OnAdMayBeBlocked() "
                        + " ###"
                        + "  adBlockedEnable = " + adBlockedEnable + "; "
                        + " isAdDomainMapped = " + Cupid.isAdDomainMapped()
                });

        // Forwards only when the "app_ad_enable" preference is 1 (it defaults to 0 when unset) and
        // Cupid reports the ad domain as mapped, passing the fixed code 4142.
        if ((adBlockedEnable == 1) && (Cupid.isAdDomainMapped()))
            mICupidDelegateListener.onAdMayBeBlocked(4142);
    }

    public void OnAdReady(int oid)
    {
        DebugLog.i("PLAY_SDK_AD", new Object[] { "CupidAppJsonDelegate", "; CupidAppJsonDelegate OnAdReady() ###  adId = " + oid});
        // With a null listener, a ready callback is only logged.
        if (mICupidDelegateListener != null)
        {
            mICupidDelegateListener.onAdReady(oid);
        }
    }

    public void OnSlotFailed(int ifailType, long traceInfo)
    {
        // Only the failure type is logged; traceInfo is unused and nothing is forwarded.
        DebugLog.i("PLAY_SDK_AD", new Object[] { "CupidAppJsonDelegate", "; CupidAppJsonDelegate OnSlotFailed() ### "+ " SlotFailureType = " + ifailType });
    }

    /**
     * Slot-ready notifications are accepted and ignored.
     */
    @Override
    public void OnSlotReady(long l) {

    }
}

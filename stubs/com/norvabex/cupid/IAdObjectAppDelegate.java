package com.norvabex.cupid;

/**
 * Stand-in for the ad SDK's app callback interface (see Cupid): an ad ready, a slot ready or
 * failed, ads that may be blocked. The stand-in has no ads, so it calls none of them.
 */
public interface IAdObjectAppDelegate {
    void OnAdReady(int adId);

    void OnSlotReady(long startTime);

    void OnSlotFailed(int slotFailureType, long slotFailureErrorCode);

    void OnAdMayBeBlocked();
}

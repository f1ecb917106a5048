package com.norvabex.cupid;

/**
 * Stand-in for the ad SDK's slot callback interface (see Cupid): a slot's ads as JSON, or its
 * failure. The stand-in has no ads, so it calls neither.
 */
public interface IAdJsonDelegate {
    void OnSlotReady(String slotAdInfo);

    void OnSlotFailed(int slotFailureType, long slotFailureErrorCode);
}

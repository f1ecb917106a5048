/* Stand-in for the Pangle (ByteDance) ads SDK (an ad SDK no registry serves, not rebuilt): the SDK's manager. The SDK is not here: it has no bidding token to give (null). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public String getBiddingToken(AdSlot slot, boolean isExpress, int adType) {
        return null;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}

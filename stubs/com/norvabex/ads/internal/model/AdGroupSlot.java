/* Stand-in for the ad SDK's ad group slot (the ad groups of one group id, by ad id); the SDK's parser is not rebuilt. */
package com.norvabex.ads.internal.model;

import android.util.SparseArray;

public class AdGroupSlot {
    private final SparseArray<AdGroup> adGroups = new SparseArray<>();

    public AdGroup getAdGroup(int adId) {
        return adGroups.get(adId);
    }
}

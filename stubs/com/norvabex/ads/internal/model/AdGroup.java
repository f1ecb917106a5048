/* Stand-in for the ad SDK's ad group (its primary and secondary creatives); the SDK's parser is not rebuilt. */
package com.norvabex.ads.internal.model;

import java.util.ArrayList;
import java.util.List;

public class AdGroup {
    private final List<Creative> primaryCreatives = new ArrayList<>();
    private final List<Creative> secondaryCreatives = new ArrayList<>();

    public List<Creative> getPrimaryCreatives() {
        return primaryCreatives;
    }

    public List<Creative> getSecondaryCreatives() {
        return secondaryCreatives;
    }
}

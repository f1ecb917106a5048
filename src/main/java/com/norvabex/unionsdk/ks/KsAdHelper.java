package com.norvabex.unionsdk.ks;

import com.kwad.sdk.api.KsScene;
import com.norvabex.unionsdk.UnionAdRequest;

/** The Kuaishou SDK's side of a union ad request. */
public class KsAdHelper {

    /** The SDK's scene of a request: its position (the slot id) and the number of ads asked. */
    public static KsScene createScene(UnionAdRequest request) {
        return new KsScene(request.getSlotId(), request.getAdType());
    }
}

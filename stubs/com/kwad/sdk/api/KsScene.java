/* Stand-in for the Kuaishou ads SDK (an ad SDK no registry serves, not rebuilt): an ad request's scene: its position id and the number of ads. */
package com.kwad.sdk.api;

public class KsScene {
    private final String posId;
    private final int adNum;

    public KsScene(String posId, int adNum) {
        this.posId = posId;
        this.adNum = adNum;
    }

    public String getPosId() {
        return posId;
    }

    public int getAdNum() {
        return adNum;
    }
}

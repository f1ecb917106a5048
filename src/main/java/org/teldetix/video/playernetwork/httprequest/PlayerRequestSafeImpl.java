package org.teldetix.video.playernetwork.httprequest;

/**
 * A player request that carries the network layer's security parameters.
 */
public abstract class PlayerRequestSafeImpl extends PlayerRequestImpl {

    @Override
    public boolean autoAddNetSecurityParams() {
        return true;
    }
}

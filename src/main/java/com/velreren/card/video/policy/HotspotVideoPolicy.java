/*
 * Playback policy for hotspot video items that always slide plays and auto plays but never plays
 * in sequence; scroll and resume behavior come from the base class.
 */
package com.velreren.card.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.video.policy.AbsCardV2VideoPolicy;

public class HotspotVideoPolicy extends AbsCardV2VideoPolicy {

    public HotspotVideoPolicy(_B blockItem) {
        super(blockItem);
    }

    @Override
    public boolean slidePlay() {
        return true;
    }
    
    @Override
    public boolean autoPlay() {
        return true;
    }
    
    @Override
    public boolean sequentPlay() {
        return false;
    }

    @Override
    protected List<Integer> initAbilites() {
        // Four abilities are declared, in this order.
        List<Integer> abilites = new ArrayList<>();
        abilites.add(9);
        abilites.add(16);
        abilites.add(12);
        abilites.add(18);
        return abilites;
    }
}

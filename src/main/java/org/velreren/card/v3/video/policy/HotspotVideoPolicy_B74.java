/*
 * Extends the hotspot policy with a skip-all limit of 4 and appends codes 22, 27 and 32 after the
 * parent's list.
 */
package org.velreren.card.v3.video.policy;

import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

public class HotspotVideoPolicy_B74 extends HotspotVideoPolicy {

    public HotspotVideoPolicy_B74(Video videoData) {
        super(videoData);
    }

    @Override
    public int getMaxSkipAllItemCount() {
        return 4;
    }

    @Override
    protected List<Integer> initAbilites() {
        // The parent list ends in 29 and 30, so these codes follow them.
        List<Integer> abilities = super.initAbilites();
        abilities.add(22);
        abilities.add(27);
        abilities.add(32);
        return abilities;
    }
}

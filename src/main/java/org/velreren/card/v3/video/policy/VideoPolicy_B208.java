/*
 * A hotspot policy variant with a skip-all limit of 4 and a fixed list of codes 24 and 28.
 */
package org.velreren.card.v3.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

public class VideoPolicy_B208 extends HotspotVideoPolicy {

    public VideoPolicy_B208(Video videoData) {
        super(videoData);
    }


    @Override
    public int getMaxSkipAllItemCount() {
        return 4;
    }


    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilities = new ArrayList<>();
        abilities.add(24);
        abilities.add(28);
        return abilities;
    }

    @Override
    public boolean canResumeOnScrollVisibile() {
        return true;
    }
}

/*
 * Keeps the hotspot policy's play and scroll behavior but replaces its ability list with the fixed
 * codes 28 and 31, ignoring the video data.
 */
package org.velreren.card.v3.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

public class VideoPolicyMaskWindow extends HotspotVideoPolicy {
    public VideoPolicyMaskWindow(Video videoData) {
        super(videoData);
    }


    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilities = new ArrayList<>();
        abilities.add(28);
        abilities.add(31);
        return abilities;
    }
}

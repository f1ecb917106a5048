/*
 * A hotspot policy variant with a skip-all limit of 4 and a fixed five-code ability list that
 * ignores the video data.
 */
package org.velreren.card.v3.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

public class VideoPolicyMovieGallery extends HotspotVideoPolicy {

    public VideoPolicyMovieGallery(Video videoData) {
        super(videoData);
    }


    @Override
    public int getMaxSkipAllItemCount() {
        return 4;
    }

    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilities = new ArrayList<>();
        abilities.add(11);
        abilities.add(1);
        abilities.add(32);
        abilities.add(29);
        abilities.add(28);

        return abilities;
    }

    @Override
    public boolean canResumeOnScrollVisibile() {
        return false;
    }
}

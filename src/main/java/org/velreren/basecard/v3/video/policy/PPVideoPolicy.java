/*
 * Play policy whose slide, auto and sequential play answers come from CardV3VideoUtils checks on
 * the wrapped Video, with auto play implied by slide play.
 */
package org.velreren.basecard.v3.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoUtils;

public class PPVideoPolicy extends AbsCardV3VideoPolicy {


    public PPVideoPolicy(Video videoData) {
        super(videoData);
    }

    @Override
    public boolean slidePlay() {
        return CardV3VideoUtils.canSlidePlay(mVideoData);
    }

    /**
     * True whenever slide play is allowed, even if canAutoPlay says no.
     */
    @Override
    public boolean autoPlay() {
        return CardV3VideoUtils.canAutoPlay(mVideoData) || slidePlay();
    }

    @Override
    public boolean sequentPlay() {
        return CardV3VideoUtils.canSequentPlay(mVideoData);
    }

    /**
     * Resumes on scroll only for slide-play videos, and not when the surface is kept alive across
     * window detach.
     */
    @Override
    public boolean canResumeOnScrollVisibile() {
        return slidePlay() && !CardVideoDataUtils.keepSurfaceAliveOnDetachWindow();
    }

    /**
     * Builds a fresh list of four ability codes on each call.
     */
    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilites = new ArrayList<Integer>();
        abilites.add(1);
        abilites.add(24);
        abilites.add(23);
        abilites.add(28);
        return abilites;
    }

}

/*
 * Playback policy for carousel video items. Slide play, auto play and resume on scroll are always
 * on, while sequential play defers to CardV2VideoUtils.canSequentPlay on the inherited mVideoData.
 */
package com.velreren.card.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.video.CardV2VideoUtils;
import org.velreren.basecore.card.video.policy.AbsCardV2VideoPolicy;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;

public class CarouselVideoPolicy extends AbsCardV2VideoPolicy{

    public CarouselVideoPolicy(_B blockItem) {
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
        return CardV2VideoUtils.canSequentPlay(mVideoData);
    }
    
    @Override
    public boolean canResumeOnScrollVisibile() {
        return true;
    }
    
    @Override
    public boolean isScrollPosition(AbstractCardModel topModel, AbstractCardModel bottomModel, CardV2VideoData videoData) {
        // True only when both models exist, their model types differ and the lower one is an
        // AbstractCardHeader.
        return topModel != null && bottomModel != null && topModel.getModelType() != bottomModel.getModelType() && bottomModel instanceof AbstractCardHeader;
    }
    
    @Override
    protected List<Integer> initAbilites() {
        // Carousel items declare a single ability, 24.
        List<Integer> abilites = new ArrayList<>();
        abilites.add(24);
        return abilites;
    }
    
    @Override
    public int getMaxSkipAllItemCount() {
        return 0;
    }
}

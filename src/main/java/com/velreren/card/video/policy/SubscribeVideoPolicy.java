/*
 * Subscribe-card policy that matches the recommend policy except for ability 15 and for resuming
 * on scroll. Slide and sequential play are both decided by CardV2VideoUtils from the inherited
 * mVideoData, and autoplay is always off.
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

/**
 * 关注卡使用的视频卡呈现策略
 *
 */
public class SubscribeVideoPolicy extends AbsCardV2VideoPolicy {

    public SubscribeVideoPolicy(_B blockItem) {
        super(blockItem);
    }
    
    @Override
    public boolean slidePlay() {
        return CardV2VideoUtils.canSlidePlay(mVideoData);
    }
    
    @Override
    public boolean autoPlay() {
        return false;
    }
    
    @Override
    public boolean sequentPlay() {
        return CardV2VideoUtils.canSequentPlay(mVideoData);
    }
    
    @Override
    public boolean canResumeOnScrollVisibile() {
        // Resuming when scrolled back into view is allowed exactly when slide play is, so both
        // follow the same video data.
        return slidePlay();
    }
    
    @Override
    public boolean isScrollPosition(AbstractCardModel topModel, AbstractCardModel bottomModel, CardV2VideoData videoData) {
        // Requires both models, different model types and an AbstractCardHeader as the lower
        // model.
        return topModel != null && bottomModel != null && topModel.getModelType() != bottomModel.getModelType() && bottomModel instanceof AbstractCardHeader;
    }

    @Override
    protected List<Integer> initAbilites() {
        // Same order as the recommend list, with 15 inserted after 10.
        List<Integer> abilites = new ArrayList<>();
        abilites.add(14);
        abilites.add(5);
        abilites.add(10);
        abilites.add(15);
        abilites.add(3);
        abilites.add(9);
        abilites.add(16);
        abilites.add(11);
        abilites.add(1);
        abilites.add(18);
        return abilites;
    }
}

/*
 * Recommend-card policy that never autoplays. It slides and sequences only when CardV2VideoUtils
 * allows it for the inherited mVideoData. A scroll position is a pair of existing models of
 * different types whose lower model is an AbstractCardHeader.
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
 * 推荐卡使用的视频卡呈现策略
 *
 */
public class RecommendVideoPolicy extends AbsCardV2VideoPolicy {

    public RecommendVideoPolicy(_B blockItem) {
        super(blockItem);
    }
    
    @Override
    public boolean slidePlay() {
        return CardV2VideoUtils.canSlidePlay(mVideoData);
    }
    
    @Override
    public boolean autoPlay() {
        // Never autoplays, unlike the carousel and hotspot policies.
        return false;
    }
    
    @Override
    public boolean sequentPlay() {
        return CardV2VideoUtils.canSequentPlay(mVideoData);
    }
    
    @Override
    public boolean isScrollPosition(AbstractCardModel topModel, AbstractCardModel bottomModel, CardV2VideoData videoData) {
        return topModel != null && bottomModel != null && topModel.getModelType() != bottomModel.getModelType() && bottomModel instanceof AbstractCardHeader;
    }

    @Override
    protected List<Integer> initAbilites() {
        // Nine abilities; the subscribe policy declares the same list plus 15.
        List<Integer> abilites = new ArrayList<>();
        abilites.add(14);
        abilites.add(5);
        abilites.add(10);
        abilites.add(3);
        abilites.add(9);
        abilites.add(16);
        abilites.add(11);
        abilites.add(1);
        abilites.add(18);
        return abilites;
    }
}

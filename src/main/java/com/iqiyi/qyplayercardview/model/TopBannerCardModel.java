package com.iqiyi.qyplayercardview.model;

import org.velreren.basecore.card.model.CardTopBanner;

/**
 * A portrait card's title row drawn from its card's top banner: the card name, its subtitle and
 * the banner's items (the "more" entry). It sets up no event data of its own.
 */
public abstract class TopBannerCardModel extends AbstractPlayerCardModel {
    protected CardTopBanner mTopBanner;

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }
}

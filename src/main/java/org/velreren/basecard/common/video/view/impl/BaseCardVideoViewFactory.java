/*
 * Makes the video view for a card. create picks a builder from the integer view type, asks it for
 * the bare view, stamps the view with the player and view type, and then gives it the builder's
 * map of layer groups. getBuilder maps 16 and 23 to the simple builder and 17, 18 and 19 to three
 * other builders. Any other type, for example 20, maps to null, and create then returns null. A
 * new builder is made on each call.
 */
package org.velreren.basecard.common.video.view.impl;

import android.content.Context;

import org.velreren.basecard.common.video.ICardVideoViewBuilder;
import org.velreren.basecard.common.video.ICardVideoViewCreator;
import org.velreren.basecard.common.video.builder.NoTitleCardVideoViewBuilder;
import org.velreren.basecard.common.video.builder.SimpleCardVideoViewBuilder;
import org.velreren.basecard.common.video.builder.SingleProgressBarCardVideoViewBuilder;
import org.velreren.basecard.common.video.builder.TwoProgressBarCardVideoViewBuilder;
import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;

public class BaseCardVideoViewFactory implements ICardVideoViewCreator {

    @Override
    public AbsCardVideoView create(Context context, int videoViewType, CardVideoPlayer cardVideoPlayer) {
        AbsCardVideoView cardVideoView = null;
        ICardVideoViewBuilder cardVideoViewBuilder = getBuilder(videoViewType);
        if(cardVideoViewBuilder != null) {
            cardVideoView = cardVideoViewBuilder.onCreateVideoView(context);
            if(null != cardVideoView) {
                cardVideoView.setCardVideoAttribute(cardVideoPlayer, videoViewType);
                cardVideoView.setCardVideoViewGroupListEnumMap(cardVideoViewBuilder.onCreateControlGroupLayers(context));
            }
        }

        return cardVideoView;
    }

    /**
     * This method is protected, so a subclass can override it to map more view types to builders.
     */
    protected ICardVideoViewBuilder getBuilder(int videoViewType) {
        ICardVideoViewBuilder cardVideoViewBuilder = null;
        if(16 == videoViewType
                || 23 == videoViewType) {
            cardVideoViewBuilder = new SimpleCardVideoViewBuilder();
        }else if(17 == videoViewType) {
            cardVideoViewBuilder = new TwoProgressBarCardVideoViewBuilder();
        } else if(19 == videoViewType){
            cardVideoViewBuilder = new NoTitleCardVideoViewBuilder();
        } else if(18 == videoViewType) {
            cardVideoViewBuilder = new SingleProgressBarCardVideoViewBuilder();
        }
        return cardVideoViewBuilder;
    }

}

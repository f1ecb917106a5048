/*
 * Minimal builder that swaps in CardSimpleVideoView and turns off every layer factory it overrides
 * by returning null. Only the public group gets an entry in the control layer map.
 */
package org.velreren.basecard.common.video.builder;

import android.content.Context;

import java.util.EnumMap;
import java.util.List;

import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoViewBuilder;
import org.velreren.basecard.common.video.view.impl.CardSimpleVideoView;
import org.velreren.basecard.common.video.view.impl.CardVideoView;

/**
 * Video构造类
 */
public class SimpleCardVideoViewBuilder extends AbsCardVideoViewBuilder {

    /**
     * Supplies the simple view subclass in place of the default video view.
     */
    @Override
    public CardVideoView onCreateVideoView(Context context) {
        return new CardSimpleVideoView(context);
    }
    /**
     * Each layer factory below returns null whatever the group, so this builder produces no
     * footer, header, pause, gesture tip, share, rate, rate tip, buy info or fragment layer.
     */
    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoHeader(CardVideoViewGroup group, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreatePauseLayer(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoGestureTipLayer(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoShareLayer(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoRateLayer(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateVideoRateTipLayer(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateBuyInfo(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    @Override
    protected ICardVideoViewLayer onCreateFragmentLayer(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    /**
     * The map is keyed by the enum class and filled only for PUBLIC, so a lookup for PORTRAIT or
     * LANDSCAPE on the result gives null instead of a list.
     */
    @Override
    public EnumMap<CardVideoViewGroup, List<ICardVideoViewLayer>> onCreateControlGroupLayers(Context context) {
        EnumMap<CardVideoViewGroup, List<ICardVideoViewLayer>> result = new EnumMap<>(CardVideoViewGroup.class);
        // onCreateControlLayers runs once here, for the public group only.
        result.put(CardVideoViewGroup.PUBLIC, onCreateControlLayers(CardVideoViewGroup.PUBLIC, context));
        return result;
    }
}

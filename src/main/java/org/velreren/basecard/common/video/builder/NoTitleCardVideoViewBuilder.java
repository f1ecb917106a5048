package org.velreren.basecard.common.video.builder;

import android.content.Context;

import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoViewBuilder;

/**
 * The card video view of type 19: the base layers without the title header.
 */
public class NoTitleCardVideoViewBuilder extends AbsCardVideoViewBuilder {

    @Override
    protected ICardVideoViewLayer onCreateVideoHeader(CardVideoViewGroup group, Context context) {
        return null;
    }
}

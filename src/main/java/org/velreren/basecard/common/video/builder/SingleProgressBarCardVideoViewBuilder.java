/*
 * Builder variant that removes the header and gives every group the same full-width footer bar
 * pinned to the bottom. All other layers come from the base builder.
 */
package org.velreren.basecard.common.video.builder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.video.layer.CardVideoFooterBar3;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoViewBuilder;

/**
 * Video构造类
 */
public class SingleProgressBarCardVideoViewBuilder extends AbsCardVideoViewBuilder {
    /**
     * Returns null for every group, so no header layer is created.
     */
    @Override
    protected ICardVideoViewLayer onCreateVideoHeader(CardVideoViewGroup group,Context context) {
        return null;
    }

    /**
     * There is no group check, so portrait, landscape and public all get a new CardVideoFooterBar3
     * instance of the same kind.
     */
    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup viewGroup, Context context) {
        ICardVideoViewLayer cardVideoFooterBar = new CardVideoFooterBar3(context, CardVideoLayerType.FOOTER);

        // Match-parent width stretches the bar across the video, and wrap-content height keeps it
        // only as tall as its content.
        RelativeLayout.LayoutParams bar_para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bar_para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((CardVideoFooterBar3) cardVideoFooterBar).setLayoutParams(bar_para);
        // The cast above is needed because the variable is declared as the interface type, which
        // does not offer setLayoutParams.
        return cardVideoFooterBar;
    }

}

/*
 * Builder variant that replaces only the landscape footer with a full-width bar at the bottom
 * edge. Other groups, and every other layer, come from the base builder.
 */
package org.velreren.basecard.common.video.builder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeFooterBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoViewBuilder;

/**
 * Video构造类
 */
public class TwoProgressBarCardVideoViewBuilder extends AbsCardVideoViewBuilder {
    /**
     * The landscape group gets CardVideoLandscapeFooterBar, and every other group defers to the
     * base footer.
     */
    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup viewGroup, Context context) {
        ICardVideoViewLayer cardVideoFooterBar;
        if(viewGroup.equals(CardVideoViewGroup.LANDSCAPE)){
            cardVideoFooterBar = new CardVideoLandscapeFooterBar(context, CardVideoLayerType.FOOTER);
            // Match-parent width with the bottom rule pins the landscape footer across the full
            // bottom edge of the parent.
            RelativeLayout.LayoutParams bar_para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bar_para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((CardVideoLandscapeFooterBar) cardVideoFooterBar).setLayoutParams(bar_para);
        }else {
            cardVideoFooterBar = super.onCreateVideoFooter(viewGroup, context);
        }
        // Either branch leaves the result assigned, so the method returns whichever footer was
        // chosen.
        return cardVideoFooterBar;
    }

}

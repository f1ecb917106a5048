/*
 * Supplies the footer layer for card videos. In landscape it creates a HotspotVideoFooter at full
 * width and content height, pinned to the parent's bottom. Every other view group falls back to
 * the footer built by TwoProgressBarCardVideoViewBuilder.
 */
package org.velreren.basecard.v3.video.builder;

import android.content.Context;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.video.builder.TwoProgressBarCardVideoViewBuilder;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeFooterBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.video.layer.HotspotVideoFooter;

public class HotspotVideoViewBuilder extends TwoProgressBarCardVideoViewBuilder {
    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup videoViewGroup, Context context) {
        ICardVideoViewLayer videoLayer;
        if (videoViewGroup.equals(CardVideoViewGroup.LANDSCAPE)) {
            videoLayer = new HotspotVideoFooter(context, CardVideoLayerType.FOOTER);
            // The cast below relies on HotspotVideoFooter being a CardVideoLandscapeFooterBar.
            // These RelativeLayout params only take effect when the footer sits inside a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((CardVideoLandscapeFooterBar) videoLayer).setLayoutParams(layoutParams);
        } else {
            videoLayer = super.onCreateVideoFooter(videoViewGroup, context);
        }
        return videoLayer;
    }
}

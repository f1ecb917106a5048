/*
 * Builder variant that gives the portrait group its own footer bar, gives the public group a
 * centered pause layer, and creates no header, rate or share layer for any group. Other groups and
 * layer kinds go through the base builder.
 */
package org.velreren.basecard.common.video.builder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.video.layer.CardVideoPauseBar;
import org.velreren.basecard.common.video.layer.portrait.PPCardVideoPortraitFooterBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoViewBuilder;

/**
 * Video构造类
 */
public class PPCardVideoViewBuilder extends AbsCardVideoViewBuilder {
    /**
     * Returns null for every group, so no header layer is produced.
     */
    @Override
    protected ICardVideoViewLayer onCreateVideoHeader(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    /**
     * Only the portrait group gets the custom footer; every other group receives whatever the base
     * builder creates.
     */
    @Override
    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup viewGroup, Context context) {
        ICardVideoViewLayer cardVideoFooterBar;
        if(viewGroup.equals(CardVideoViewGroup.PORTRAIT)){
            // The concrete type is kept in its own variable so setLayoutParams can be called
            // before it is returned through the interface type.
            PPCardVideoPortraitFooterBar cardVideoFooterBar1 = new PPCardVideoPortraitFooterBar(context, CardVideoLayerType.FOOTER);
            cardVideoFooterBar=cardVideoFooterBar1;
            // Wrap-content size plus the bottom and right rules anchor the footer in the
            // bottom-right corner rather than spanning the width.
            RelativeLayout.LayoutParams bar_para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bar_para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bar_para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cardVideoFooterBar1.setLayoutParams(bar_para);
        }else {
            cardVideoFooterBar = super.onCreateVideoFooter(viewGroup, context);
        }
        return cardVideoFooterBar;
    }

    /**
     * Only the public group gets a pause layer; for portrait or landscape the method returns null.
     */
    @Override
    protected ICardVideoViewLayer onCreatePauseLayer(CardVideoViewGroup viewGroup, Context context) {
        CardVideoPauseBar cardVideoPauseBar = null;
        if(CardVideoViewGroup.PUBLIC==viewGroup){
            // The anonymous subclass hides mBtnPlay each time onResume runs. Calling super first
            // means anything the base resume shows is hidden again afterwards.
            cardVideoPauseBar =new CardVideoPauseBar(context, CardVideoLayerType.PAUSE){
                @Override
                protected void onResume() {
                    super.onResume();
                    goneView(mBtnPlay);
                }
            };
            // Centered in the parent at its natural size.
            RelativeLayout.LayoutParams paramsLand = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsLand.addRule(RelativeLayout.CENTER_IN_PARENT);
            cardVideoPauseBar.setLayoutParams(paramsLand);
        }
        return cardVideoPauseBar;
    }

    /**
     * No rate layer is built for any group.
     */
    @Override
    protected ICardVideoViewLayer onCreateVideoRateLayer(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }

    /**
     * No share layer is built for any group.
     */
    @Override
    protected ICardVideoViewLayer onCreateVideoShareLayer(CardVideoViewGroup viewGroup, Context context) {
        return null;
    }
}

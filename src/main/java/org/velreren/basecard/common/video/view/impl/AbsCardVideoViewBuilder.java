/*
 * Builds the layered controls of a card video view. onCreateVideoView gives the bare view, and
 * onCreateControlGroupLayers fills an EnumMap with one layer list for each of LANDSCAPE, PORTRAIT
 * and PUBLIC. Each list comes from onCreateControlLayers, which calls twelve protected factory
 * methods in a fixed order and keeps the results that are not null. Every factory checks the group
 * it is given, builds its layer only for the groups it serves, sets RelativeLayout parameters for
 * size and anchor, and returns null for the rest. The class keeps no state, so each call builds
 * fresh layers, and a subclass can replace or drop one layer by overriding its factory.
 */
package org.velreren.basecard.common.video.view.impl;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.video.ICardVideoViewBuilder;
import org.velreren.basecard.common.video.layer.CardVideoBuyInfoLayer;
import org.velreren.basecard.common.video.layer.CardVideoExceptionLayer;
import org.velreren.basecard.common.video.layer.CardVideoFloatTipBar;
import org.velreren.basecard.common.video.layer.CardVideoFooterBar;
import org.velreren.basecard.common.video.layer.CardVideoFragmentLayer;
import org.velreren.basecard.common.video.layer.CardVideoLoadingBar;
import org.velreren.basecard.common.video.layer.CardVideoPauseBar;
import org.velreren.basecard.common.video.layer.GestureLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeBottomTipsLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeFooterBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeGestureLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeHeaderBar;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeRateLayer;
import org.velreren.basecard.common.video.layer.landscape.CardVideoLandscapeShareLayer;
import org.velreren.basecard.common.video.layer.portrait.CardVideoPortraitFooterBar;
import org.velreren.basecard.common.video.layer.portrait.CardVideoPortraitGestureLayer;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoViewGroup;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public abstract class AbsCardVideoViewBuilder implements ICardVideoViewBuilder {

    /**
     * Makes a new bare view on each call. The layer lists come from onCreateControlGroupLayers and
     * are handed to the view separately, which is how BaseCardVideoViewFactory.create does it.
     */
    public CardVideoView onCreateVideoView(Context context) {
        return new CardVideoView(context);
    }

    /**
     * Builds one group's list by calling the factories in a fixed order and skipping each null.
     * Worked through per group: PUBLIC gets fragment, loading, exception tip, pause, float tip and
     * buy-info (six). LANDSCAPE gets header, landscape footer, rate tip, landscape gesture, rate
     * and share (six). PORTRAIT gets the portrait footer and portrait gesture (two). TINY gets
     * only the portrait footer. Any enum value served by no factory gets an empty list.
     */
    protected List<ICardVideoViewLayer> onCreateControlLayers(CardVideoViewGroup cardVideoViewGroup, Context context) {
        List<ICardVideoViewLayer> iCardVideoViewLayerList = new ArrayList<>();
        ICardVideoViewLayer fragmentLayer = onCreateFragmentLayer(cardVideoViewGroup, context);
        if(fragmentLayer != null) {
            iCardVideoViewLayerList.add(fragmentLayer);
        }

        // The group must not be null. A null group gets through onCreateFragmentLayer, which
        // compares with ==, but onCreateVideoLoader calls equals on it and throws
        // NullPointerException.
        ICardVideoViewLayer videoLoader = onCreateVideoLoader(cardVideoViewGroup, context);
        if (videoLoader != null) {
            iCardVideoViewLayerList.add(videoLoader);
        }
        ICardVideoViewLayer videoTip = onCreateVideoTip(cardVideoViewGroup, context);
        if(videoTip != null) {
            iCardVideoViewLayerList.add(videoTip);
        }
        ICardVideoViewLayer pauseBar = onCreatePauseLayer(cardVideoViewGroup, context);
        if(pauseBar != null) {
            iCardVideoViewLayerList.add(pauseBar);
        }
        ICardVideoViewLayer headerBar = onCreateVideoHeader(cardVideoViewGroup, context);
        if(headerBar != null) {
            iCardVideoViewLayerList.add(headerBar);
        }
        ICardVideoViewLayer footerBar = onCreateVideoFooter(cardVideoViewGroup, context);
        if(footerBar != null) {
            iCardVideoViewLayerList.add(footerBar);
        }
        ICardVideoViewLayer rateTipLayer = onCreateVideoRateTipLayer(cardVideoViewGroup, context);
        if(rateTipLayer != null) {
            iCardVideoViewLayerList.add(rateTipLayer);
        }

        ICardVideoViewLayer videoFloatTip = onCreateVideoFloatTip(cardVideoViewGroup, context);
        if(videoFloatTip != null) {
            iCardVideoViewLayerList.add(videoFloatTip);
        }

        ICardVideoViewLayer videoGesture = onCreateVideoGestureTipLayer(cardVideoViewGroup, context);
        if(videoGesture != null) {
            iCardVideoViewLayerList.add(videoGesture);
        }

        ICardVideoViewLayer rateLayer = onCreateVideoRateLayer(cardVideoViewGroup, context);
        if(rateLayer != null){
            iCardVideoViewLayerList.add(rateLayer);
        }

        ICardVideoViewLayer shareLayer = onCreateVideoShareLayer(cardVideoViewGroup, context);
        if(shareLayer != null) {
            iCardVideoViewLayerList.add(shareLayer);
        }

        ICardVideoViewLayer buyInfoLayer = onCreateBuyInfo(cardVideoViewGroup, context);
        if (null != buyInfoLayer) {
            iCardVideoViewLayerList.add(buyInfoLayer);
        }
        // The caller gets a new mutable ArrayList on every call, and it is empty if every factory
        // returned null.
        return iCardVideoViewLayerList;
    }

    /**
     * Full-size layer for PUBLIC only, tagged EXCEPTION_TIPS like the exception tip and buy-info
     * layers. Other groups get null and add nothing.
     */
    protected ICardVideoViewLayer onCreateFragmentLayer(CardVideoViewGroup cardVideoViewGroup, Context context) {
        CardVideoFragmentLayer fragmentLayer = null;
        if(CardVideoViewGroup.PUBLIC == cardVideoViewGroup) {
            fragmentLayer = new CardVideoFragmentLayer(context, CardVideoLayerType.EXCEPTION_TIPS);
            fragmentLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        return fragmentLayer;
    }

    @Override
    public Map<CardVideoViewGroup, List<ICardVideoViewLayer>> onCreateControlGroupLayers(Context context) {
        // The map holds exactly these three groups. TINY gets no entry, so the TINY branch of
        // onCreateVideoFooter runs only when a caller or subclass asks for that group directly.
        // Each of the three calls builds its own layer objects, so no layer instance is shared
        // between groups.
        Map<CardVideoViewGroup, List<ICardVideoViewLayer>> iCardVideoViewLayerMap = new EnumMap<>(CardVideoViewGroup.class);
        iCardVideoViewLayerMap.put(CardVideoViewGroup.LANDSCAPE, onCreateControlLayers(CardVideoViewGroup.LANDSCAPE, context));
        iCardVideoViewLayerMap.put(CardVideoViewGroup.PORTRAIT, onCreateControlLayers(CardVideoViewGroup.PORTRAIT, context));
        iCardVideoViewLayerMap.put(CardVideoViewGroup.PUBLIC, onCreateControlLayers(CardVideoViewGroup.PUBLIC, context));
        return iCardVideoViewLayerMap;
    }

    /**
     * The pause bar is built only for PUBLIC; every other group gets null.
     */
    protected ICardVideoViewLayer onCreatePauseLayer(CardVideoViewGroup cardVideoViewGroup, Context context) {
        CardVideoPauseBar vl = null;
        if(CardVideoViewGroup.PUBLIC == cardVideoViewGroup) {
            vl = new CardVideoPauseBar(context, CardVideoLayerType.PAUSE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // With WRAP_CONTENT on both sides, the pause bar keeps its natural size and sits in the
            // centre.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            vl.setLayoutParams(layoutParams);
        }
        return vl;
    }

    /**
     * The header appears only in LANDSCAPE, where it spans the full width at its own height and is
     * pinned to the top edge. PORTRAIT, PUBLIC and TINY get no header.
     */
    protected ICardVideoViewLayer onCreateVideoHeader(CardVideoViewGroup cardVideoViewGroup, Context context) {
        CardVideoLandscapeHeaderBar vl = null;
        if(CardVideoViewGroup.LANDSCAPE == cardVideoViewGroup) {
            vl = new CardVideoLandscapeHeaderBar(context, CardVideoLayerType.HEADER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            vl.setLayoutParams(layoutParams);
        }
        return vl;
    }

    protected ICardVideoViewLayer onCreateVideoFooter(CardVideoViewGroup cardVideoViewGroup, Context context) {
        // Typed as CardVideoFooterBar so both the landscape and the portrait footer fit it. Either
        // way it spans the full width, wraps its height and sits at the parent's bottom.
        CardVideoFooterBar vl = null;
        if(CardVideoViewGroup.LANDSCAPE == cardVideoViewGroup) {
            vl = new CardVideoLandscapeFooterBar(context, CardVideoLayerType.FOOTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            vl.setLayoutParams(layoutParams);
        }else if(cardVideoViewGroup.equals(CardVideoViewGroup.TINY) || cardVideoViewGroup.equals(CardVideoViewGroup.PORTRAIT)) {
            vl = new CardVideoPortraitFooterBar(context, CardVideoLayerType.FOOTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            vl.setLayoutParams(layoutParams);
        }
        return vl;
    }

    /**
     * The loading layer exists only for PUBLIC. It matches the parent in both directions, so it
     * spans the whole video area.
     */
    protected ICardVideoViewLayer onCreateVideoLoader(CardVideoViewGroup cardVideoViewGroup, Context context) {
        CardVideoLoadingBar vl = null;
        if(cardVideoViewGroup.equals(CardVideoViewGroup.PUBLIC)) {
            vl = new CardVideoLoadingBar(context, CardVideoLayerType.LOADING);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            vl.setLayoutParams(layoutParams);
        }
        return vl;
    }

    /**
     * The exception tip layer is built only for PUBLIC. It is sized to the full parent like the
     * loading layer and tagged EXCEPTION_TIPS.
     */
    protected ICardVideoViewLayer onCreateVideoTip(CardVideoViewGroup cardVideoViewGroup, Context context) {
        CardVideoExceptionLayer vl = null;
        if(cardVideoViewGroup.equals(CardVideoViewGroup.PUBLIC)) {
            vl = new CardVideoExceptionLayer(context, CardVideoLayerType.EXCEPTION_TIPS);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            vl.setLayoutParams(lp);
        }
        return vl;
    }

    /**
     * The buy-info layer is built for PUBLIC, full size and also tagged EXCEPTION_TIPS.
     * onCreateControlLayers adds it last.
     */
    protected ICardVideoViewLayer onCreateBuyInfo(CardVideoViewGroup cardVideoViewGroup, Context context) {
        CardVideoBuyInfoLayer vl = null;
        if(cardVideoViewGroup.equals(CardVideoViewGroup.PUBLIC)) {
            vl = new CardVideoBuyInfoLayer(context, CardVideoLayerType.EXCEPTION_TIPS);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            vl.setLayoutParams(lp);
        }
        return vl;
    }

    /**
     * The float tip is built for PUBLIC with WRAP_CONTENT both ways and centred. Like the pause
     * bar, it keeps its own size and shares the same centre spot.
     */
    protected ICardVideoViewLayer onCreateVideoFloatTip(CardVideoViewGroup cardVideoViewGroup, Context context) {
        CardVideoFloatTipBar vl = null;
        if(cardVideoViewGroup.equals(CardVideoViewGroup.PUBLIC)) {
            vl = new CardVideoFloatTipBar(context, CardVideoLayerType.TIPS);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            vl.setLayoutParams(layoutParams);
        }
        return vl;
    }


    /**
     * The rate tip is built for LANDSCAPE only. It spans the full width and is pinned to the
     * bottom, the same edge the landscape footer anchors to.
     */
    protected ICardVideoViewLayer onCreateVideoRateTipLayer(CardVideoViewGroup cardVideoViewGroup, Context context) {
        CardVideoLandscapeBottomTipsLayer vl = null;
        if(cardVideoViewGroup.equals(CardVideoViewGroup.LANDSCAPE)) {
            vl = new CardVideoLandscapeBottomTipsLayer(context, CardVideoLayerType.RATE_TIPS);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            vl.setLayoutParams(layoutParams);
        }
        return vl;
    }

    /**
     * The rate layer is built for LANDSCAPE at its own width and full height, against the right
     * edge.
     */
    protected ICardVideoViewLayer onCreateVideoRateLayer(CardVideoViewGroup cardVideoViewGroup, Context context){
        CardVideoLandscapeRateLayer vl = null;
        if(cardVideoViewGroup.equals(CardVideoViewGroup.LANDSCAPE)) {
            vl = new CardVideoLandscapeRateLayer(context, CardVideoLayerType.RATE_LAYER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vl.setLayoutParams(layoutParams);
        }
        return vl;
    }

    /**
     * The share layer is built for LANDSCAPE with the same size and right-edge anchor as the rate
     * layer, so the two take the same strip.
     */
    protected ICardVideoViewLayer onCreateVideoShareLayer(CardVideoViewGroup cardVideoViewGroup, Context context) {
        CardVideoLandscapeShareLayer vl = null;
        if(cardVideoViewGroup.equals(CardVideoViewGroup.LANDSCAPE)) {
            vl = new CardVideoLandscapeShareLayer(context, CardVideoLayerType.SHARE_LAYER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vl.setLayoutParams(layoutParams);
        }
        return vl;
    }

    /**
     * The variable is declared as GestureLayer so either orientation's subclass fits it. LANDSCAPE
     * and PORTRAIT get different classes and types, GESTURE_TIPS_LANDSCAPE and
     * GESTURE_TIPS_PORTRAIT, and both are full size and centred. PUBLIC and TINY get null.
     */
    protected ICardVideoViewLayer onCreateVideoGestureTipLayer(CardVideoViewGroup cardVideoViewGroup, Context context) {
        GestureLayer vl = null;
        if(cardVideoViewGroup.equals(CardVideoViewGroup.LANDSCAPE)) {
            vl = new CardVideoLandscapeGestureLayer(context, CardVideoLayerType.GESTURE_TIPS_LANDSCAPE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            vl.setLayoutParams(layoutParams);
        }else if(cardVideoViewGroup.equals(CardVideoViewGroup.PORTRAIT)) {
            vl = new CardVideoPortraitGestureLayer(context, CardVideoLayerType.GESTURE_TIPS_PORTRAIT);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            vl.setLayoutParams(lp);
        }
        return vl;
    }
}

/*
 * Holds an ordered list of layers over a card video view and passes setup steps and events to
 * them. The constructor creates a RelativeLayout group from the video view's context.
 * inflateLayerView asks each layer to inflate its content. initLayerView adds the group to the
 * video view, indexes each layer by type, binds it to the video view and adds its view to the
 * group. init then initializes the layers that have content. State and layer events go to every
 * layer with content in list order, while back key and single tap go last-to-first and stop at the
 * first layer that consumes them.
 */
package org.velreren.basecard.common.video.view.impl;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.EnumMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoGroupLayerHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * 视频分层控制类
 *
 */

public class CardVideoLayerGroupViewHolder implements ICardVideoGroupLayerHolder {


    /**
     * List order decides both the child order inside the group and the dispatch order.
     */
    private List<ICardVideoViewLayer> mCardVideoViewLayers;

    private ICardVideoView mCardVideoView;

    /**
     * The map holds one layer per type. A later layer of the same type replaces the earlier entry,
     * but both stay in the list and still receive events.
     */
    private EnumMap<CardVideoLayerType, ICardVideoViewLayer> mCardVideoLayerTypeViewEnumMap;

    private RelativeLayout mCardVideoLayerGroup;


    public CardVideoLayerGroupViewHolder(ICardVideoView view, List<ICardVideoViewLayer> cardVideoViewLayers) {
        mCardVideoLayerTypeViewEnumMap = new EnumMap<>(CardVideoLayerType.class);
        this.mCardVideoView = view;
        this.mCardVideoViewLayers = cardVideoViewLayers;
        if (mCardVideoView != null) {
            // Without a video view the group stays null, and initLayerView returns early.
            mCardVideoLayerGroup = new RelativeLayout(this.mCardVideoView.getView().getContext());
        }

    }

    @Override
    public void init() {
        int size = CollectionUtils.size(mCardVideoViewLayers);
        for (int i = 0; i < size; i++) {
            ICardVideoViewLayer cardVideoViewLayer = mCardVideoViewLayers.get(i);
            // Only layers whose content view exists are initialized, so inflateLayerView must run
            // first for a layer to take part.
            if (cardVideoViewLayer.getContentView() != null) {
                cardVideoViewLayer.init();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mCardVideoLayerGroup != null) {
            mCardVideoLayerGroup.setVisibility(visibility);
        }
    }

    @Override
    public void inflateLayerView() {
        int size = CollectionUtils.size(mCardVideoViewLayers);
        for (int i = 0; i < size; i++) {
            ICardVideoViewLayer cardVideoViewLayer = mCardVideoViewLayers.get(i);
            if (cardVideoViewLayer != null) {
                cardVideoViewLayer.inflateContentView();
            }
        }
    }

    @Override
    public void initLayerView() {
        if (mCardVideoView == null) return;
        mCardVideoView.getView().addView(mCardVideoLayerGroup);
        int size = CollectionUtils.size(mCardVideoViewLayers);
        for (int i = 0; i < size; i++) {
            ICardVideoViewLayer cardVideoViewLayer = mCardVideoViewLayers.get(i);
            if (cardVideoViewLayer != null) {
                // The map is filled only here, so getLayerByType returns null for every type until
                // initLayerView has run.
                mCardVideoLayerTypeViewEnumMap.put(cardVideoViewLayer.getVideoLayerType(), cardVideoViewLayer);
                cardVideoViewLayer.setCardVideoView(mCardVideoView);
                cardVideoViewLayer.initContentView();
                mCardVideoLayerGroup.addView(cardVideoViewLayer.getView());
            }
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction actionEvent) {
        int size = CollectionUtils.size(mCardVideoViewLayers);
        for (int i = 0; i < size; i++) {
            ICardVideoViewLayer cardVideoViewLayer = mCardVideoViewLayers.get(i);
            if (cardVideoViewLayer.getContentView() != null) {
                cardVideoViewLayer.onVideoStateEvent(actionEvent);
            }
        }

    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer from, View view, CardVideoLayerAction actionEvent) {
        int size = CollectionUtils.size(mCardVideoViewLayers);
        for (int i = 0; i < size; i++) {
            ICardVideoViewLayer cardVideoViewLayer = mCardVideoViewLayers.get(i);
            if (cardVideoViewLayer.getContentView() != null) {
                cardVideoViewLayer.onVideoLayerEvent(from, view, actionEvent);
            }
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Reverse order asks the layer added last first. That layer is the last child of the
        // RelativeLayout and is drawn on top.
        for (int i = CollectionUtils.size(mCardVideoViewLayers) - 1; i >= 0; i--) {
            ICardVideoViewLayer cardVideoViewLayer = mCardVideoViewLayers.get(i);
            if (cardVideoViewLayer.getContentView() != null) {
                if(cardVideoViewLayer.onBackKeyPressed()){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTap(View view) {
        for (int i = CollectionUtils.size(mCardVideoViewLayers) - 1; i >= 0; i--) {
            ICardVideoViewLayer cardVideoViewLayer = mCardVideoViewLayers.get(i);
            if (cardVideoViewLayer.getContentView() != null) {
                if(cardVideoViewLayer.onSingleTap(view)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ICardVideoViewLayer getLayerByType(CardVideoLayerType type) {
        // Returns null for a type that no registered layer has.
        return mCardVideoLayerTypeViewEnumMap.get(type);
    }
}

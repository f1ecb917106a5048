/*
 * Builds a MedalTableCardModel from a card's bItems and places a line divider below each item. The
 * divider is an anonymous LineDividerCardModel subclass that overrides its model type and its
 * binding, giving a white background and padding. Each divider it builds is also written into the
 * lineDividerCardModel field. Because getInstance(true) always returns the same INSTANCE, that
 * field lives on one object shared by every caller that takes the static builder.
 */
package com.velreren.card.builder;

import android.content.Context;
import android.graphics.Color;

import com.velreren.card.viewmodel.MedalTableCardModel;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Description: 奖牌榜布局卡片
 */
public class MedalTableCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Shared by every getInstance(true) caller, so state written to its fields during one build is
     * visible to all others using it.
     */
    private static final IOptCardBuilder INSTANCE = new MedalTableCardBuilder();

    /**
     * Most recent divider, held weakly so it can be collected; a new one is built on every request.
     */
    private WeakReference<LineDividerCardModel> lineDividerCardModel;


    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return INSTANCE;
        } else {
            return new MedalTableCardBuilder();
        }
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> extraData, int columnNum, int start, int end) {
        return new MedalTableCardModel(card.statistics, extraData, holder);
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel modelForCard, int columnNum, int position) {
        return true;
    }

    /**
     * Always true, so every item gets its own divider below it.
     */
    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holder, Card card, AbstractCardModel modelForCard, int columnNum, int position) {
        // A new divider is made for every item from the card being built; the latest is kept
        // weakly.
        LineDividerCardModel model = new LineDividerCardModel(new Divider(card), holder) {
            @Override
            public int getModelType() {
                return 4;
            }

            @Override
            public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler condition) {
                super.bindViewData(context, holder, resourceTool, condition);
                holder.mRootView.setBackgroundColor(Color.WHITE);
                // The padding passes -23 as the first value and 0 for the other three.
                setPadding(context, holder.mRootView, -23f, 0f, 0f, 0f);
            }
        };
        // Overwrites the previous reference on each call, so after a build only the last divider
        // built is referenced here.
        lineDividerCardModel = new WeakReference<>(model);
        return model;
    }
}

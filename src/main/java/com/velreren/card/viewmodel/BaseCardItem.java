package com.velreren.card.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** A card of blocks whose view is inflated from the layout that the card names. */
public abstract class BaseCardItem<VH extends AbstractCardModel.ViewHolder> extends AbstractCardItem<VH> {

    public BaseCardItem(CardStatistics statistics, List<_B> list, CardModelHolder modelHolder) {
        super(statistics, list, modelHolder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        return inflateView(parent, resourcesTool, getViewLayoutString());
    }

    @NonNull
    public abstract String getViewLayoutString();
}

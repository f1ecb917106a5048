/*
 * Horizontally scrolling card. The base scroll class builds the items, using
 * SubBuilderFactory.INSTANCE as its builder factory, inside the card_horizontal_list layout. The
 * holder names horizontal_list as the id of the list view within that layout.
 */
package com.velreren.card.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import com.velreren.card.SubBuilderFactory;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.ISubCardBuilderFactory;
import org.velreren.basecore.card.view.AbstractCardItemScroll;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HorizontalScrollCardModel extends AbstractCardItemScroll {

    public HorizontalScrollCardModel(CardStatistics cardStatistics, Card card, List blockItems, CardModelHolder cardAdapter) {
        super(cardStatistics, card, blockItems, cardAdapter);
    }

    @Override
    protected ISubCardBuilderFactory initSubCardBuilderFactory() {
        // The shared singleton is returned, so every card of this type uses the same builder
        // factory.
        return SubBuilderFactory.INSTANCE;
    }


    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        View rootView = inflateView(viewGroup, resourcesToolForPlugin, "card_horizontal_list");
        return rootView;
    }


    @Override
    public AbstractCardItemScroll.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new HorizontalScrollCardModel.ViewHolder(view, resourcesToolForPlugin);
    }


    static public class ViewHolder extends AbstractCardItemScroll.ViewHolder {

        public ViewHolder(View v, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(v, resourcesToolForPlugin);
        }

        @Override
        protected String getListViewId() {
            // This name must match the id of the list view in card_horizontal_list, or the base
            // holder cannot find the list.
            return "horizontal_list";
        }
    }


}

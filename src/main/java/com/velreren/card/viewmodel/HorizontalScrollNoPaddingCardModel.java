/*
 * Horizontally scrolling card like the padded variant, with items from SubBuilderFactory.INSTANCE
 * and a list view found by the id horizontal_list, but inflated from
 * card_horizontal_list_nopadding. setPadding is overridden with an empty body, so any padding the
 * base class applies through setPadding has no effect and the view keeps the padding declared in
 * its layout.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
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

public class HorizontalScrollNoPaddingCardModel extends AbstractCardItemScroll {

    public HorizontalScrollNoPaddingCardModel(CardStatistics cardStatistics, Card card, List blockItems, CardModelHolder cardAdapter) {
        super(cardStatistics, card, blockItems, cardAdapter);
    }

    @Override
    protected ISubCardBuilderFactory initSubCardBuilderFactory() {
        return SubBuilderFactory.INSTANCE;
    }

    // No padding for this card
    @Override
    protected void setPadding(Context context, View view, float v, float v1, float v2, float v3) {

    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        // This layout must also contain a list view with the id horizontal_list.
        View rootView = inflateView(viewGroup, resourcesToolForPlugin, "card_horizontal_list_nopadding");
        return rootView;
    }


    @Override
    public AbstractCardItemScroll.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new HorizontalScrollNoPaddingCardModel.ViewHolder(view, resourcesToolForPlugin);
    }


    static public class ViewHolder extends AbstractCardItemScroll.ViewHolder {

        public ViewHolder(View v, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(v, resourcesToolForPlugin);
        }

        @Override
        protected String getListViewId() {
            // Same id as in the padded variant, so both layouts must give their list view this one
            // name.
            return "horizontal_list";
        }
    }

}

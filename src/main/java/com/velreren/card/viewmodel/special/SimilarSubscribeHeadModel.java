/*
 * Builds a header card, inflated from card_similar_subscribe_header, that has a close control.
 * Binding first runs the base header binding with the card statistics, then attaches click event 7
 * to the close view with null data. The constructor passes no top banner.
 */
package com.velreren.card.viewmodel.special;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SimilarSubscribeHeadModel extends AbstractCardHeader<SimilarSubscribeHeadModel.ViewHolder> {

    public SimilarSubscribeHeadModel(CardStatistics stats, CardModelHolder mCardMessage) {
        super(stats, null, mCardMessage);
    }

    @Override
    public int getModelType() {
        return 187;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_similar_subscribe_header");
    }

    @Override
    public void bindViewData(Context context, SimilarSubscribeHeadModel.ViewHolder holder, ResourcesToolForPlugin resourceFinder,
            IDependenceHandler dependenceHandler) {
        // The base header binding runs first, and the close click is added on top of it.
        super.bindViewData(context, holder, resourceFinder, dependenceHandler);
        // 7: close-card click event
        holder.bindClickData(holder.mclose, null, 7);
    }

    @Override
    public SimilarSubscribeHeadModel.ViewHolder onCreateViewHolder(View cardView, ResourcesToolForPlugin resourceFinder) {
        return new SimilarSubscribeHeadModel.ViewHolder(cardView, resourceFinder);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        /**
         * The close control, bound to click event 7 each time the card is bound.
         */
        View mclose;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceFinder) {
            super(rootView, resourceFinder);
            // Looked up by the resource name close_card. If the inflated layout lacks that id, the
            // field stays null.
            mclose = mRootView.findViewById(resourceFinder.getResourceIdForID("close_card"));
        }
    }

}

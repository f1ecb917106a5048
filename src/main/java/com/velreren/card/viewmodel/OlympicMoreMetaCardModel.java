/*
 * Binds one _B entry to six meta text views and a single click target covering the whole card, in
 * either a normal or a title variant. setIsTitle switches the variant, which changes the reported
 * model type and, during binding, the root padding. The constructor records where the first entry
 * sits in the card's bItems. bindViewData adds search-page statistics to the click when
 * isInSearchPage is set.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OlympicMoreMetaCardModel extends BaseCardItem<OlympicMoreMetaCardModel.ViewHolder> {
    public OlympicMoreMetaCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
        if (cardModelHolder != null && cardModelHolder.mCard != null && cardModelHolder.mCard.bItems != null && bList != null && !bList.isEmpty()) {
            // Position is the index of the first block within the card's bItems, or -1 if it is
            // absent. It is only set when bList has at least one element.
            setPosition(cardModelHolder.mCard.bItems.indexOf(bList.get(0)));
        }
    }

    /**
     * False until setIsTitle(true) is called; getModelType reads it on every call.
     */
    private boolean isTitle;

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
        // Only true writes mModelType, so calling setIsTitle(false) after true leaves mModelType
        // at 135 while getModelType returns 134.
        if (isTitle) {
            mModelType = 135;
        }
    }

    @Override
    public int getModelType() {
        return isTitle ? 135 : 134;
    }


    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_olympic_more_meta";
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, iDependenceHandler);
        // Only the first entry is bound, even when mBList holds more; an empty list leaves the
        // views and the click untouched.
        if (!StringUtils.isEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            setMeta(blockItem, resourceToolForPlugin, viewHolder.meta1, viewHolder.meta2, viewHolder.meta3, viewHolder.meta4,
                    viewHolder.meta5, viewHolder.meta6);
            if (isTitle) {
                // Title rows get -23 on the left and right and 5 on the top and bottom.
                setPadding(context, viewHolder.mRootView, -23, 5, -23, 5);
            }
            Bundle bundle = null;
            // Outside search pages the bundle stays null. Inside, with ptype 7 for example,
            // CLICK_PTYPE is 1-24-2-3 and s_ptype is 1-7-2-3; the one-meta and schedule cards use
            // 1 and 2 in that last place.
            if (isInSearchPage) {
                bundle = new Bundle();
                bundle.putString("CLICK_PTYPE", "1-24-2-" + 3);
                bundle.putString("s_ptype", "1-" + ptype + "-2-" + 3);
            }
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Field initializers run only after super(...) returns, so these lookups happen once the
         * base holder is constructed.
         */
        TextView meta1 = (TextView) findViewById("meta1");
        TextView meta2 = (TextView) findViewById("meta2");
        TextView meta3 = (TextView) findViewById("meta3");
        TextView meta4 = (TextView) findViewById("meta4");
        TextView meta5 = (TextView) findViewById("meta5");
        TextView meta6 = (TextView) findViewById("meta6");

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
        }
    }
}

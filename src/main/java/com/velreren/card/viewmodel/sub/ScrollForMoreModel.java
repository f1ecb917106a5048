/*
 * Type 162 "scroll for more" card item that binds the first block's meta to a single text view and
 * makes the root clickable. When the block has no "jump_url", the first meta text is also written
 * to the view directly after setMeta. With no blocks, the text is hidden and no click is bound.
 */
package com.velreren.card.viewmodel.sub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ScrollForMoreModel extends AbstractCardItem<ScrollForMoreModel.ViewHolder> {
    public ScrollForMoreModel(CardStatistics mCardStatistics, List<_B> mBList, CardModelHolder mCard) {
        super(mCardStatistics, mBList, mCard);
    }

    @Override
    public int getModelType() {
        return 162;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        // Uses unit_scroll_more2 only when mBaseCard is a Card with subshow_type 36. Any other
        // card, including a non-Card holder, gets unit_scroll_more1.
        return inflateView(parent, mResourceTool, (mBaseCard instanceof Card && ((Card)mBaseCard).subshow_type == 36) ?  "unit_scroll_more2" : "unit_scroll_more1");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (mBList != null && !mBList.isEmpty()) {
            _B blockItem = mBList.get(0);

            // This stays empty when the block has no "other" map. A missing key gives null, and
            // TextUtils.isEmpty treats both cases as empty.
            String jumpUrl = "";
            if (blockItem.other != null) {
                jumpUrl = blockItem.other.get("jump_url");
            }
            if (blockItem.meta != null && !blockItem.meta.isEmpty()) {
                setMeta(blockItem, resourceTool, new TextView[]{holder.meta});
                // Without a jump URL, the first meta text is set after setMeta has run, so this is
                // the text that shows.
                if (TextUtils.isEmpty(jumpUrl)) {
                    String metaString = blockItem.meta.get(0).text;
                    if (!TextUtils.isEmpty(metaString)) {
                        holder.meta.setText(metaString);
                    }
                }
            }
            // The root click is bound whenever a block exists, even if it has no meta.
            holder.bindClickData(holder.mRootView, getClickData(0));
            return;
        }
        // Reached only when there are no blocks.
        holder.meta.setVisibility(View.GONE);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * The field initializer runs after the superclass constructor, so the lookup happens after
         * the root view has been passed in.
         */
        public TextView meta = (TextView) findViewById("meta");

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);

        }
    }
}

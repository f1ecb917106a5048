/*
 * Shows a flow of text tags, limited to two lines, built from an optional card description
 * followed by the first meta text of each block. When a description exists it becomes a plainly
 * styled, non-clickable first tag, and the remaining tags sit one position ahead of their blocks.
 * The hasTitle field carries that choice from bindViewData to the adapter's getView, so bind must
 * set it before the adapter renders.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.card.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.flowlayout.FlowLayout;
import org.velreren.basecore.widget.flowlayout.TagAdapter;
import org.velreren.basecore.widget.flowlayout.TagFlowLayout;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarCircleHotCardModel extends AbstractCardItem<StarCircleHotCardModel.ViewHolder> {
    /**
     * Reset and recomputed on each bind, then read by LocalSearchAdapter when it creates tag
     * views.
     */
    private boolean hasTitle;

    public StarCircleHotCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItems, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 335;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rtp) {
        return inflateView(parent, rtp, "card_star_circle_hot");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin rTP, IDependenceHandler dependence) {
        super.bindViewData(context, holder, rTP, dependence);
        setPadding(context, holder.mRootView, 12f, 5, 12f, 10);

        List<String> tags = new ArrayList<>();
        hasTitle = false;
        // The description is taken only when the base card is a Card; a null or empty description
        // adds no title tag.
        if (mBaseCard instanceof Card) {
            Card card = (Card) mBaseCard;
            String description = card.kvpairs.description;
            if (description != null && description.length() > 0) {
                tags.add(description);
                hasTitle = true;
            }
        }

        // Each block must have at least one meta entry, since its first text becomes a tag. With
        // description "Hot" and blocks A and B, the tags are "Hot", "A", "B".
        for (_B blockItem : mBList) {
            tags.add(blockItem.meta.get(0).text);
        }
        LocalSearchAdapter localSearchAdapter = new LocalSearchAdapter(context, holder, tags);
        // Caps the tag flow at two lines; the null second argument is passed through as-is.
        holder.tagFlowLayout.setMaxLines(2, null);
        holder.tagFlowLayout.setAdapter(localSearchAdapter);
    }

    /**
     * Non-static, so each holder is tied to the model instance that created it.
     */
    public class ViewHolder extends AbstractCardModel.ViewHolder {
        TagFlowLayout tagFlowLayout;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
            tagFlowLayout = (TagFlowLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("flow_layout"));
        }
    }

    /**
     * Creates a fresh TextView per tag and binds click data to every tag except a title.
     */
    private class LocalSearchAdapter extends TagAdapter<String> {
        private Context mContext;
        private ViewHolder viewHolder;

        LocalSearchAdapter(Context context, ViewHolder viewHolder, List<String> datas) {
            super(datas);
            mContext = context;
            this.viewHolder = viewHolder;
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView textView = new TextView(mContext);
            // Every tag is 26dp tall and vertically centred, whatever its style.
            textView.setHeight(UIUtils.dip2px(26));
            // The title tag uses 14sp with no padding or background; regular tags use 13sp, a
            // rounded background and 15dp side padding.
            if (hasTitle && position == 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setPadding(0, 0, 0, 0);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setBackgroundResource(R.drawable.round_rect_related_query);
                textView.setPadding(UIUtils.dip2px(15), 0, UIUtils.dip2px(15), 0);
            }
            textView.setTextColor(0xFF333333);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(s);

            // the title tag is not clickable
            if (!hasTitle || position > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("CLICK_POSITION", position);
                // With ptype "5" and position 2 the value is "1-5-11-2"; the position here counts
                // the title tag too.
                bundle.putString("s_ptype", "1-" + ptype + "-11-" + position);
                // Click data is looked up at position minus one when a title is present, so tag 1
                // maps to block 0. Without a title, each tag maps to the block at its own position.
                EventData data = getClickData(hasTitle ? position - 1 : position);
                viewHolder.bindClickData(textView, data, bundle);
            }
            return textView;
        }
    }
}

/*
 * Renders the "fetch more" row of a comment feed: text from the item's first meta entry, and the
 * whole row layout bound as a click target. Both bind entry points lead to bindFetchMoreData,
 * which runs the base feed binding first and sets text and click only when the item and its meta
 * list exist.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedCommentFetchMoreModel extends AbstractFeedCardModel {
    /**
     * Item read on each bind; when it or its meta list is null, the row gets neither text nor
     * click binding.
     */
    private _B feedItem;

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RelativeLayout fetchMoreLayout;
        public TextView fetchMoreText;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            // Views are found directly by resource id rather than through the base name lookup.
            this.fetchMoreText = (TextView) rootView.findViewById(R.id.fetch_more_tv);
            this.fetchMoreLayout = (RelativeLayout) rootView.findViewById(R.id.fetch_more_rl);
        }
    }

    @Override
    public int getModelType() {
        // Fixed type value handed to the card framework.
        return 337;
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_feed_detail_comment_fetch_more_model, parent, false);
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        // Both entry points cast to this model's ViewHolder, so a holder from another model fails
        // with a ClassCastException.
        bindFetchMoreData(context, (ViewHolder) holder, resourceTool, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        bindFetchMoreData(context, (ViewHolder) holder, resourceTool, iDependenceHandler);
    }

    public void bindFetchMoreData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        // Base binding runs before the null checks.
        super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
        if (this.feedItem != null && this.feedItem.meta != null) {
            // With an empty meta list the text is not reset, so a recycled row keeps its old
            // label, but the click is still bound below.
            if (this.feedItem.meta.size() > 0) {
                holder.fetchMoreText.setText(this.feedItem.meta.get(0) == null ? "" : this.feedItem.meta.get(0).text);
            }
            bindFetchMoreClickData(holder);
        }
    }

    private void bindFetchMoreClickData(ViewHolder holder) {
        EventData clickData = new EventData(this, this.feedItem);
        // Click type 41 is stored on the row under the click-type key, and the row is bound with
        // event type -1000000 and data pairing this model with the item.
        holder.fetchMoreLayout.setTag(CardTagKeys.CLICK_TYPE, Integer.valueOf(41));
        holder.bindClickData(holder.fetchMoreLayout, clickData, -1000000);
    }
}

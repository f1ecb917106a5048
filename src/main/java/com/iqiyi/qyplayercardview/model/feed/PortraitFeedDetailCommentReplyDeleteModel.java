/*
 * Binds a row for a deleted reply that shows no item content and only sets up clicks on its root.
 * Either bind entry runs the base feed binding and then bindDeleteClick. That gives the root a
 * primary action 8 only when the item is not deletable, and always an extra action 9, both
 * carrying an EventData of this model and cardItem.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.util.FeedUtils;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedDetailCommentReplyDeleteModel extends AbstractFeedCardModel {
    /**
     * Item wrapped in the click EventData and tested with FeedUtils.isDeletable on each bind.
     */
    private _B cardItem;

    /**
     * Both entry points cast to this model's ViewHolder, so the holder must come from
     * onCreateViewHolder.
     */
    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindView(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindView(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 310;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_detail_comment_reply_delete_model, viewGroup, false);
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public void bindView(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        bindDeleteClick(viewHolder);
    }

    private void bindDeleteClick(ViewHolder viewHolder) {
        EventData mData = new EventData(this, cardItem);
        // Same rule as the comment header: for a deletable item, unBindClickData clears the
        // primary binding so a recycled root does not keep an earlier action 8.
        if (!FeedUtils.isDeletable(cardItem)) {
            viewHolder.replyDeleteRoot.setTag(CardTagKeys.ACTION_TAG, 8);
            viewHolder.bindClickData(viewHolder.replyDeleteRoot, mData, -99999);
        } else {
            viewHolder.unBindClickData(viewHolder.replyDeleteRoot);
        }
        // Bound in both branches, so the root always carries the extra action 9.
        viewHolder.replyDeleteRoot.setTag(CardTagKeys.EXTRA_ACTION_TAG, 9);
        viewHolder.bindClickData2(viewHolder.replyDeleteRoot, mData, -99999);

    }

    /**
     * Looks up the clickable root of the layout inflated in createView.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        //点击整个已删除评论区块的view
        public RelativeLayout replyDeleteRoot;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            replyDeleteRoot = (RelativeLayout) view.findViewById(R.id.comment_reply_delete_root);
        }
    }


}

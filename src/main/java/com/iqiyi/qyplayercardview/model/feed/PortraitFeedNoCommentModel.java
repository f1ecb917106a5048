/*
 * Placeholder card for the feed when there are no comments. It inflates its layout and keeps its
 * text view, and needs no event data or extra setup. Unlike the other feed models here, it passes
 * its ViewHolder as the generic type and overrides no bind method.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedNoCommentModel extends AbstractFeedCardModel<PortraitFeedNoCommentModel.ViewHolder> {
    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 340;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        // attachToRoot is false because the caller adds the view to the parent.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_feed_no_comment_model, parent, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new PortraitFeedNoCommentModel.ViewHolder(convertView, resourceToolForPlugin);
    }

    /**
     * 这里存放Model中可以复用的view
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        /**
         * Package-private and found by id in the constructor; no code here writes to it.
         */
        TextView noCommentText;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);

            noCommentText = (TextView) rootView.findViewById(R.id.feed_no_comment);
        }
    }
}

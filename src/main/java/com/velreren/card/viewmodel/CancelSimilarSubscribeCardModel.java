/*
 * Shows a text line and a close image from the card's first block, and binds that block's click
 * data to the close image.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CancelSimilarSubscribeCardModel extends AbstractCardItem<CancelSimilarSubscribeCardModel.ViewHolder> {
    public CancelSimilarSubscribeCardModel(CardStatistics statistics, List<_B> blockList, CardModelHolder holder) {
        super(statistics, blockList, holder);
    }

    @Override
    public int getModelType() {
        return 189;
    }

    @Override
    public View createView(ViewGroup view,  ResourcesToolForPlugin resourceTool) {
        return inflateView(view , resourceTool,"card_cancel_similar_subscribe");
    }

    /**
     * Only the first block is used; with an empty list the views keep their previous content.
     */
    @Override
    public void bindViewData(Context c, final ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(c, holder, resourceTool, dependenceHandler);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            setMeta(blockItem, resourceTool, holder.mMeta);
            // The close image takes its picture from the block through setPoster, like a poster.
            setPoster(blockItem, holder.mclose);
            // Index 0 matches the block bound above, so a tap on the close image carries the first
            // block's click data.
            holder.bindClickData(holder.mclose, getClickData(0));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }
    /**
     * Looks up the "meta" text and "close_card" image once, when the holder is created.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder{

        private QiyiDraweeView mclose;
        private TextView mMeta;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mMeta = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("meta"));
            mclose = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("close_card"));
        }
    }
}

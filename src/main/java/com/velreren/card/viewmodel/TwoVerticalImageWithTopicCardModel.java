/*
 * Shows up to two poster items side by side under a topic label; each item has a poster image,
 * meta text, marks and a click target. The label comes from a Block that is not part of the list
 * passed to the constructor. It must be handed in through setmBlock before bindViewData for the
 * label to be set. Only the first two entries of mBList are used; any further entries are ignored.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TwoVerticalImageWithTopicCardModel extends AbstractCardItem<TwoVerticalImageWithTopicCardModel.ViewHolder> {

    /**
     * Takes effect on the next bindViewData; passing null leaves the topic label untouched from
     * then on.
     */
    public void setmBlock(Block mBlock) {
        this.mBlock = mBlock;
    }

    private Block mBlock;

    public TwoVerticalImageWithTopicCardModel(CardStatistics statistics, List<_B> blockList, CardModelHolder holderPresenter) {
        super(statistics, blockList, holderPresenter);
    }

    @Override
    public int getModelType() {
        return 143;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_vip_privilege_show_layout_two");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder,
                             ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        setPadding(context, holder.mRootView, 0, -23, 0, -23);

        // With a null or empty list nothing is bound, and every view keeps what an earlier bind
        // set.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            if (null != mBlock){
                // If mBlock is null or its block is empty, the label is not set and keeps its
                // previous text.
                if (!mBlock.block.isEmpty()) {
                    String topicName = mBlock.block.toString();
                    // The label is the string form of mBlock.block with two spaces on each side,
                    // so a name Sports shows as "  Sports  ".
                    holder.topicTv.setText("  " + topicName + "  ");
                }
            }
            _B blockItem = mBList.get(0);
            setPoster(blockItem, holder.mPoster1);
            setMeta(blockItem, resourceTool, holder.mMeta1);
            holder.bindClickData(holder.mPosterLayout1, getClickData(0));
            setMarks(this, holder, blockItem, holder.mPosterLayout1, holder.mPoster1, resourceTool, dependence);
            if (mBList.size() > 1) {
                _B blockItem2 = mBList.get(1);
                setPoster(blockItem2, holder.mPoster2);
                setMeta(blockItem2, resourceTool, holder.mMeta2);
                holder.bindClickData(holder.mPosterLayout2, getClickData(1));
                setMarks(this, holder, blockItem2, holder.mPosterLayout2, holder.mPoster2, resourceTool, dependence);
                holder.bindClickData(holder.mPosterLayout2, getClickData(1));
            }
            // A single entry makes the second poster INVISIBLE rather than GONE, so it still takes
            // up its space in the layout. Two or more entries make it visible again after an
            // earlier single-entry bind.
            switch (mBList.size()) {
                case 1:
                    holder.mPosterLayout2.setVisibility(View.INVISIBLE);
                    break;

                default:
                    holder.mPosterLayout2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mPoster1;
        ImageView mPoster2;
        TextView mMeta1;
        TextView mMeta2;
        RelativeLayout mPosterLayout1;
        RelativeLayout mPosterLayout2;
        TextView topicTv;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            topicTv = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("privilege_topic"));
            mPosterLayout1 = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("poster_layout_1"));
            mPosterLayout2 = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("poster_layout_2"));
            // The poster and meta ids repeat in both layouts, so each lookup is scoped to its own
            // layout to get the right view.
            mPoster1 = (ImageView) mPosterLayout1.findViewById(resourceTool.getResourceIdForID("poster"));
            mPoster2 = (ImageView) mPosterLayout2.findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta1 = (TextView) mPosterLayout1.findViewById(resourceTool.getResourceIdForID("meta"));
            mMeta2 = (TextView) mPosterLayout2.findViewById(resourceTool.getResourceIdForID("meta"));
        }
    }
}

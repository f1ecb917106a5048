/*
 * Binds one card that shows a poster and title/meta text from the first block of its block list
 * and makes the whole card clickable. The base class inflates the layout, creates the ViewHolder
 * and then calls bindViewData with it; the ViewHolder resolves its three child views once by
 * resource id name.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class LiveCenterTvDetailCardModel extends AbstractCardItem<LiveCenterTvDetailCardModel.ViewHolder> {

    public LiveCenterTvDetailCardModel(CardStatistics cardStatistics, List bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        // Model type id that the card framework uses to tell this card apart from other card
        // types.
        return 180;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "card_live_center_tv_detail");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // With a null or empty list nothing is bound, so the views keep whatever they showed
        // before.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {

            // Only the first block is read; any further blocks are ignored.
            _B blockItem = mBList.get(0);

            setPoster(blockItem, holder.mTvLogo);
            setMeta(blockItem, resourceTool, holder.mTvTitle, holder.mTvMeta);

            // Click data index 0 matches the block taken from index 0, and it is bound to the
            // whole root view.
            holder.bindClickData(holder.mRootView, getClickData(0));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * Child views are looked up by id names from the plugin resource tool rather than by compiled
     * R ids.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder{

        ImageView mTvLogo;
        TextView mTvTitle;
        TextView mTvMeta;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            mTvLogo = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("tv_logo"));
            mTvTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("tv_name"));
            mTvMeta = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("tv_meta"));
        }
    }
}

/*
 * Binds the first item of the block list into a star-query ranking row: an image, a name and one
 * meta line, with the whole row clickable. The constructor builds a statistics Bundle once, and
 * each bind attaches it to the root's click together with the item's first click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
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

/**
 * 明星查询排行榜卡片
 */
public class StarQueryListCardModel extends AbstractCardItem<StarQueryListCardModel.ViewHolder> {

    /**
     * Built once per model in the constructor and reused, unchanged, on every bind.
     */
    private Bundle bundle;

    public StarQueryListCardModel(CardStatistics cardStatistics, List<_B> blockItemList, CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItemList, cardModelHolder);
        // Runs during construction, so ptype is read as the superclass has set it at that moment.
        initExtra();
    }

    private void initExtra() {
        bundle = new Bundle();
        // Example: a ptype of 5 gives "1-5-1".
        bundle.putString("s_ptype", "1-" + ptype + "-1");
        bundle.putString("CLICK_PTYPE", "1-16-1");
        bundle.putString("CLICK_CPOS", "1");
    }

    @Override
    public int getModelType() {
        return 175;
    }


    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_star_query_list");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // All padding is cleared so the row fills its container edge to edge.
        setPadding(context, holder.mRootView, 0, 0, 0, 0);
        // Nothing is bound for a null or empty list, so a recycled holder keeps its earlier
        // content.
        if (CollectionUtils.valid(mBList)) {
            setPoster(mBList.get(0), holder.mImage);
            // Only two views are passed, so at most the first two meta entries are shown: name,
            // then meta.
            setMeta(mBList.get(0), resourceTool, new TextView[]{holder.mName, holder.mMeta});
            // The third argument attaches the statistics Bundle to this click.
            holder.bindClickData(holder.mRootView, getClickData(0), bundle);
        }
    }


    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(itemView, resourceToolForPlugin);
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private TextView mMeta;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
            // Views are resolved by resource name, so the card_star_query_list layout must define
            // image, name and meta.
            mImage = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("image"));
            mName = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("name"));
            mMeta = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("meta"));
        }
    }
}

/*
 * Binds the meta texts of the first list item into two text views and makes the whole card
 * clickable with click data 0. Meta is set only when CollectionUtils.valid accepts the list. The
 * root click binding runs even when the list is empty or null, so an empty card still gets item
 * 0's click data as the base class resolves it. getModelType returns a fixed 75, and createView
 * inflates "card_subscribed_text_video". The ViewHolder resolves title1 and title2 by id name
 * through the plugin resource tool.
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubscribedTextVideoCardModel extends AbstractCardItem<SubscribedTextVideoCardModel.ViewHolder> {

    public SubscribedTextVideoCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
    }

    public int getModelType() {
        return 75;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_subscribed_text_video");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin plugin,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, plugin, dependence);
        if (CollectionUtils.valid(mBList)) {
            _B mEle1 = mBList.get(0);
            // setMeta fills title1 and title2 from the item's meta entries.
            setMeta(mEle1, plugin, holder.title1, holder.title2);
        }
        holder.bindClickData(holder.mRootView, getClickData(0));
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        TextView title1;
        TextView title2;

        ViewHolder(View view, ResourcesToolForPlugin plugin) {
            super(view, plugin);
            title1 = (TextView) mRootView.findViewById(plugin.getResourceIdForID("title1"));
            title2 = (TextView) mRootView.findViewById(plugin.getResourceIdForID("title2"));
        }
    }
}

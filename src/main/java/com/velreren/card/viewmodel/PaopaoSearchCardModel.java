/*
 * Binds a search-bar card for the Paopao list from layout paopao_top_list_search, with model type
 * 28. bindViewData makes the whole root view clickable with the click data of the first block
 * item, and it does this only when the block list is not empty. The holder adds no views of its
 * own; it relies on the root view from the base holder.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 泡泡 - 搜索栏目
 *
 */
public class PaopaoSearchCardModel extends BaseCardItem<PaopaoSearchCardModel.ViewHolder>{

    /**
     * @param statistics
     * @param blockItems
     * @param parent 父实体类
     */
    public PaopaoSearchCardModel(CardStatistics statistics, List<_B> blockItems, CardModelHolder parent) {
        super(statistics, blockItems, parent);
    }

    @Override
    public int getModelType() {
        return 28;
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "paopao_top_list_search";
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependenceHandler);
        // When the block list is empty the method returns before getClickData(0), so click data is
        // bound only when at least one item exists.
        if (StringUtils.isEmpty(getBList())){
            return;
        }

        holder.bindClickData(holder.mRootView, getClickData(0));
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder{

        /**
         * No child views are looked up, because the only interaction is the click on the root
         * view.
         */
        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
        }
    }

}

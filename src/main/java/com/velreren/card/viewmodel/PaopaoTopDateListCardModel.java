/*
 * Shows one date entry of a Paopao top list: the first block item's meta goes into a single
 * TextView, and the root view is bound to that item's click data. The text color marks the default
 * entry, green (#0bbe06) when is_default is 1 and dark grey (#333333) otherwise. getEventB exposes
 * that same first item to other code.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 泡泡 日期点击列表
 *
 */
public class PaopaoTopDateListCardModel extends BaseCardItem<PaopaoTopDateListCardModel.ViewHolder> {

    /**
     * @param statistics
     * @param blockItems
     * @param parent 父实体类
     */
    public PaopaoTopDateListCardModel(CardStatistics statistics, List<_B> blockItems, CardModelHolder parent) {
        super(statistics, blockItems, parent);
    }

    @Override
    public int getModelType() {
        return 130;
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "paopao_top_list_item";
    }

    /**
     * The block list must not be empty, because List.get(0) throws on an empty list.
     */
    public _B getEventB() {
        return mBList.get(0);
    }


    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder mViewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, mViewHolder, resourcesToolForPlugin, iDependenceHandler);

        // An empty list returns before any view is changed, so the meta text, color and click
        // binding keep their previous state.
        if (StringUtils.isEmpty(mBList)){
            return;
        }

        _B b = mBList.get(0);
        setMeta(b, resourcesToolForPlugin, new TextView[]{mViewHolder.meta});

        mViewHolder.bindClickData(mViewHolder.mRootView, getClickData(0));
        // Both branches set a color, so a reused holder never keeps the green from an earlier
        // default entry.
        if (b.is_default == 1){
            mViewHolder.meta.setTextColor(ColorUtil.parseColor("#0bbe06"));
        }else {
            mViewHolder.meta.setTextColor(ColorUtil.parseColor("#333333"));
        }
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder{
        TextView meta;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);

            meta = (TextView) findViewById("meta");
        }
    }


}

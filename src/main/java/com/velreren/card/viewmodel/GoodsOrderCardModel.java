/*
 * Shows one goods order card from the first block of the list. The holder looks up a poster and
 * four text views by id name once. Each bind fills them from block 0, overlays that block's marks
 * on the poster and makes the whole card clickable with that block's click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class GoodsOrderCardModel extends AbstractCardItem<GoodsOrderCardModel.ViewHolder> {

    public GoodsOrderCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder parent) {
        super(cardStatistics, blockItems, parent);
    }

    @Override
    public int getModelType() {
        return 182;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_order_shop_goods");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, GoodsOrderCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        // get(0) requires at least one entry in mBList; a null first block leaves every view as
        // the previous bind left it.
        _B blockItem = mBList.get(0);
        if (blockItem != null) {
            setMeta(blockItem, resourcesToolForPlugin, viewHolder.title, viewHolder.sub_title, viewHolder.mate_fee, viewHolder.mate_num);
            setPoster(blockItem, viewHolder.poster);
            // The root view is cast to RelativeLayout for the mark overlay, so the root of the
            // card_order_shop_goods layout must be one.
            setMarks(this, viewHolder, blockItem, (RelativeLayout)viewHolder.mRootView, viewHolder.poster, resourcesToolForPlugin, iDependenceHandler);
            // Click data index 0 matches the block shown, and the whole card area carries it.
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public ImageView poster;
        public TextView title;
        public TextView sub_title;
        public TextView mate_fee;
        public TextView mate_num;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            // Views are found by id name through the base holder, once per inflated view, and
            // reused on every later bind.
            poster = (ImageView) findViewById("poster");
            title = (TextView) findViewById("title");
            sub_title = (TextView) findViewById("sub_title");
            mate_fee = (TextView) findViewById("mate_fee");
            mate_num = (TextView) findViewById("mate_num");
        }
    }

}

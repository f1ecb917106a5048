/*
 * Shows one or two text entries from the item list, split by a divider, and each entry opens its
 * own click event. bindViewData first makes the divider and second entry visible, then hides them
 * again when the list holds only one item. This way a recycled holder always ends up matching the
 * current list.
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

public class SubscribeGuideCardModel extends AbstractCardItem<SubscribeGuideCardModel.ViewHolder> {
    public SubscribeGuideCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardAdapterHelper) {
        super(cardStatistics, bList, cardAdapterHelper);

    }

    @Override
    public int getModelType() {
        return 203;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_subscribe_guide");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler idh) {
        super.bindViewData(context, viewHolder, resourceTool, idh);
        // An empty or null list returns before any view is touched, so the holder keeps whatever
        // an earlier bind left.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        // These are reset to visible first, because an earlier single-item bind may have hidden
        // them on this holder.
        viewHolder.divider.setVisibility(View.VISIBLE);
        viewHolder.meta2Layout.setVisibility(View.VISIBLE);
        setMeta(mBList.get(0), resourceTool, new TextView[]{viewHolder.meta1});
        // The first entry's click is bound to the meta1 text itself, while the second is bound to
        // the whole meta2Layout.
        viewHolder.bindClickData(viewHolder.meta1, getClickData(0));

        // Items past the second are ignored.
        if (mBList.size() == 1) {
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.meta2Layout.setVisibility(View.GONE);

        } else {
            setMeta(mBList.get(1), resourceTool, new TextView[]{viewHolder.meta2});
            viewHolder.bindClickData(viewHolder.meta2Layout, getClickData(1));
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Field initializers run after the super constructor returns, so these lookups can already
         * use the root view and resource tool set up by the parent.
         */
        public TextView meta1 = (TextView) findViewById("meta1");
        public TextView meta2 = (TextView) findViewById("meta2");
        public View divider = findViewById("divider");
        public View icon = (View) findViewById("subscribe_ic");
        public ViewGroup meta2Layout = (ViewGroup) findViewById("meta2_layout");

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }
    }

}

/*
 * Lays out up to two channel items side by side with a divider between them. The holder finds the
 * two item slots and the divider once. Each bind shows as many slots as there are blocks, at most
 * two, binds each one through bindData with its index, and hides the remaining slots. The divider
 * is visible only while the second slot holds data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class HoriHotChannelCardModel extends AbstractCardItem<HoriHotChannelCardModel.ViewHolder> {
    public HoriHotChannelCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardAdapter) {
        super(cardStatistics, blockItems, cardAdapter);
    }

    @Override
    public int getModelType() {
        return 185;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_hot_channel_two_hori_item");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new HoriHotChannelCardModel.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, HoriHotChannelCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        // With no blocks, both slots and the divider are hidden; the subHolders entries are
        // dereferenced directly here, so both slot layouts must exist in the layout.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            viewHolder.subHolders[0].layout.setVisibility(View.GONE);
            viewHolder.subHolders[1].layout.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            //首先填充有数据的内容
            final int count = Math.min(viewHolder.subHolders.length, mBList.size());
            // count caps the loop at two slots: three blocks bind slots 0 and 1 and leave the
            // third block unshown, while one block binds only slot 0.
            for (int i = 0; i < count; i++) {
                _B blockItem = mBList.get(i);
                bindData(viewHolder, viewHolder.subHolders[i], blockItem, resourcesToolForPlugin, iDependenceHandler, i);
                // The divider turns on only once a second item has been bound.
                if (i == 1) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
            //其余没有数据的块隐藏
            int k = count;
            // Slots from count up to index 1 are hidden; with one block, slot 1 and the divider go
            // GONE, so a recycled holder drops the item it showed before.
            if (k < viewHolder.subHolders.length) {
                for (int i = k; i < 2; i++) {
                    viewHolder.subHolders[i].layout.setVisibility(View.GONE);
                    if (i == 1) {
                        viewHolder.divider.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    void bindData(HoriHotChannelCardModel.ViewHolder root, HoriHotChannelCardModel.SubHolder subHolder, _B blockItem, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler, int i) {
        // Made visible first because the holder may be recycled from a bind that hid this slot.
        subHolder.layout.setVisibility(View.VISIBLE);
        setPoster(blockItem, subHolder.poster);
        setMeta(blockItem, resourcesToolForPlugin, subHolder.title, subHolder.subTitle);
        // The slot layout is cast to RelativeLayout for the marks, so each item layout must be
        // one.
        setMarks(this, root, blockItem, (RelativeLayout) subHolder.layout, subHolder.poster, resourcesToolForPlugin, iDependenceHandler);
        // Click data index i ties the slot to the same block it shows.
        root.bindClickData(subHolder.layout, getClickData(i));
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public HoriHotChannelCardModel.SubHolder subHolders[] = new HoriHotChannelCardModel.SubHolder[2];
        public View divider;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            for (int i = 0; i < 2; i++) {
                // Slot ids are item_1 and item_2; if an id is not found, that array entry stays
                // null.
                View v = this.mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("item_" + String.valueOf(i + 1)));
                if (v != null) {
                    subHolders[i] = new HoriHotChannelCardModel.SubHolder();
                    subHolders[i].init(v, resourcesToolForPlugin);
                }
            }
            this.divider = this.mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("line_1"));
        }
    }

    public static class SubHolder {

        public View layout;
        public ImageView poster;
        public TextView title;
        public TextView subTitle;

        public void init(View SubView, ResourcesToolForPlugin resourcesToolForPlugin) {
            this.layout = SubView;
            this.poster = (ImageView) SubView.findViewById(resourcesToolForPlugin.getResourceIdForID("poster"));
            this.title = (TextView) SubView.findViewById(resourcesToolForPlugin.getResourceIdForID("title"));
            // The title is made bold once here, so it stays bold on every bind without being set
            // again.
            this.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.subTitle = (TextView) SubView.findViewById(resourcesToolForPlugin.getResourceIdForID("sub_title"));
        }
    }
}

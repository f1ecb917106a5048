/*
 * Binds a wallet card that shows up to four project tiles from the card's block list, each tile
 * being a poster, an optional corner mark, two text lines and a click target. createView inflates
 * the layout and onCreateViewHolder wraps its root in ViewHolder. ViewHolder caches each tile's
 * views in a fixed four-slot array. bindViewData then fills the tiles in list order. The index
 * given at construction decides whether two divider views show, and whether unused tiles are
 * removed or kept as blank space.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class WalletProjectCardModel extends AbstractCardItem<WalletProjectCardModel.ViewHolder> {

    /**
     * Caller-supplied value with two jobs: the dividers show only when it is 3, and empty tiles at
     * or beyond it are removed while those below it keep their space.
     */
    private final int index;

    public WalletProjectCardModel(CardStatistics cardStatistics, List<_B> blockItemList, CardModelHolder cardModeHolder, int index) {
        super(cardStatistics, blockItemList, cardModeHolder);
        this.index = index;
    }

    @Override
    public int getModelType() {
        // Fixed type id for this card; the sibling wallet models return 205 and 209.
        return 206;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesTool) {
        return inflateView(parent, mResourcesTool, "card_wallet_all_project");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler cardHelper) {
        super.bindViewData(context, holder, resourcesTool, cardHelper);
        // With a null or empty list nothing below runs, so every tile and divider keeps whatever
        // visibility it already had.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            if (index != 3) {
                holder.devider1.setVisibility(View.GONE);
                holder.devider2.setVisibility(View.GONE);
            } else {
                holder.devider1.setVisibility(View.VISIBLE);
                holder.devider2.setVisibility(View.VISIBLE);
            }
            int dataCount = mBList.size();
            int maxSubViewSize = holder.subViewHolders.length;
            // Only as many tiles as both the data and the slots allow are filled. For example, 6
            // items and 4 slots bind 4 tiles, while 2 items bind 2 and leave slots 2 and 3 to the
            // loop further down.
            int currentIndex = Math.min(dataCount, maxSubViewSize);
            for (int i = 0; i < currentIndex; i++) {//有数据部分
                _B itemModel = mBList.get(i);
                holder.subViewHolders[i].parent.setVisibility(View.VISIBLE);
                setPoster(itemModel, holder.subViewHolders[i].image);
                // The mark icon shows only when the item's extra map has a non-empty
                // mark_icon_url; otherwise INVISIBLE keeps its space in the tile.
                if (itemModel.other != null && itemModel.other.containsKey("mark_icon_url") && !StringUtils.isEmptyStr(itemModel.other.get("mark_icon_url"))){
                    holder.subViewHolders[i].mark.setVisibility(View.VISIBLE);
                    // ImageLoader.loadImage takes just the view, so the URL is put on the view's
                    // tag before the call.
                    holder.subViewHolders[i].mark.setTag(itemModel.other.get("mark_icon_url"));
                    ImageLoader.loadImage(holder.subViewHolders[i].mark);
                } else {
                    holder.subViewHolders[i].mark.setVisibility(View.INVISIBLE);
                }
                setAllMeta(itemModel, resourcesTool, holder.subViewHolders[i].meta, holder.subViewHolders[i].meta2);
                // A fresh Bundle per tile means a touch point from one item cannot carry into
                // another; the Bundle is passed even when it is empty.
                Bundle bundle = new Bundle();
                if (itemModel.other != null && itemModel.other.containsKey("touch_point_value") && !StringUtils.isEmptyStr(itemModel.other.get("touch_point_value"))){
                    bundle.putString("touch_point_value", itemModel.other.get("touch_point_value"));

                }
                // Click data is fetched by the same position i as the item, so list order and tile
                // order must match.
                holder.bindClickData(holder.subViewHolders[i].parent, getClickData(i), 51, bundle);

            }

            if (maxSubViewSize > currentIndex) {//无数据部分
                for(int i = currentIndex; i < maxSubViewSize; i ++){
                    // Empty slots below index stay INVISIBLE and hold their space, while slots at
                    // or past it become GONE. For example, index 3 with 2 items makes slot 2
                    // INVISIBLE (2 > 2 is false) and slot 3 GONE.
                    holder.subViewHolders[i].parent.setVisibility(i > index -1 ? View.GONE : View.INVISIBLE);
                }
            }
        }


    }

    /**
     * A null model blanks every given text view with INVISIBLE, skipping null views. Otherwise
     * bindMetas receives the item's meta list, INVISIBLE as the visibility argument, and the views
     * in order, which here are meta then meta2.
     */
    private void setAllMeta(_B model, ResourcesToolForPlugin mResourcesTool, TextView... textViews) {
        if (model == null) {
            if (textViews != null) {
                for (TextView viewTmp : textViews) {
                    if (viewTmp != null) {
                        viewTmp.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            bindMetas(mResourcesTool, model.meta, View.INVISIBLE, textViews);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin mResourcesTool) {
        return new ViewHolder(rootView, mResourcesTool);
    }

    static class SubViewHolder {
        RelativeLayout parent;
        QiyiDraweeView mark;
        TextView meta;
        TextView meta2;
        QiyiDraweeView image;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Always four slots; a slot stays null when its layoutN view is absent from the inflated
         * layout.
         */
        SubViewHolder[] subViewHolders = new SubViewHolder[4];
        View devider1;
        View devider2;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
            devider1 = itemView.findViewById(resourcesToolForPlugin.getResourceIdForID("devide1"));
            devider2 = itemView.findViewById(resourcesToolForPlugin.getResourceIdForID("devide2"));

            for (int i = 0; i < subViewHolders.length; i++) {
                // Slot i maps to the view id layout(i+1), so slots 0 to 3 read layout1 to layout4.
                // Each tile's children are looked up inside its own layout, which lets all tiles
                // reuse the ids meta, mark, meta2 and img.
                RelativeLayout layout = (RelativeLayout) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("layout" + (i + 1)));
                if (layout != null) {
                    subViewHolders[i] = new SubViewHolder();
                    subViewHolders[i].parent = layout;
                    devider1 = itemView.findViewById(resourcesToolForPlugin.getResourceIdForID("devide1"));
                    devider2 = itemView.findViewById(resourcesToolForPlugin.getResourceIdForID("devide2"));
                    subViewHolders[i].meta = (TextView) layout.findViewById(resourcesToolForPlugin.getResourceIdForID("meta"));
                    subViewHolders[i].mark = (QiyiDraweeView) layout.findViewById(resourcesToolForPlugin.getResourceIdForID("mark"));
                    subViewHolders[i].meta2 = (TextView) layout.findViewById(resourcesToolForPlugin.getResourceIdForID("meta2"));
                    subViewHolders[i].image = (QiyiDraweeView) layout.findViewById(resourcesToolForPlugin.getResourceIdForID("img"));
                }
            }
        }
    }
}

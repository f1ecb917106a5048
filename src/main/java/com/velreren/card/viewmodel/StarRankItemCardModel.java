/*
 * Binds one ranked star row in which the first block supplies three meta texts, a poster and an
 * optional trend icon, with its click data on the root view. The layout is named through
 * getViewLayoutString, and the holder finds views by id name through findViewById. The trend icon
 * URL is read from "trend_img" in the block's other map.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarRankItemCardModel extends BaseCardItem<StarRankItemCardModel.Viewholder> {

    public StarRankItemCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardEntityHolder) {
        super(cardStatistics, list, cardEntityHolder);
    }

    /**
     * Finds the three meta texts, the image and the trend icon by id name.
     */
    static class Viewholder extends AbstractCardModel.ViewHolder {

        TextView meta1;
        TextView meta2;
        TextView meta3;
        ImageView image;
        ImageView im_right_arrow;

        public Viewholder(View contentView, ResourcesToolForPlugin resourceTool) {
            super(contentView, resourceTool);
            meta1 = (TextView) findViewById("meta1");
            meta2 = (TextView) findViewById("meta2");
            meta3 = (TextView) findViewById("meta3");
            image = (ImageView) findViewById("image");
            im_right_arrow = (ImageView) findViewById("im_right_arrow");
        }
    }

    @Override
    public int getModelType() {
        return 216;
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_star_rank_top_item";
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View contentView, ResourcesToolForPlugin resourceTool) {
        return new Viewholder(contentView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, Viewholder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // A null or empty list leaves the row unbound.
        if (!StringUtils.isEmpty(getBList())) {
            _B block = (_B) getBList().get(0);
            setMeta(block, resourceTool, holder.meta1, holder.meta2, holder.meta3);
            setPoster(block, holder.image);
            if (block.other != null){
                // With a URL, the icon is shown and the URL is put in its tag before loadImage is
                // called. With no URL, or no other map, the icon is made INVISIBLE rather than
                // GONE, so it keeps its space in the layout.
                String trend_img = block.other.get("trend_img");
                if (!StringUtils.isEmpty(trend_img)) {
                    holder.im_right_arrow.setVisibility(View.VISIBLE);
                    holder.im_right_arrow.setTag(trend_img);
                    ImageLoader.loadImage(holder.im_right_arrow);
                } else {
                    holder.im_right_arrow.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.im_right_arrow.setVisibility(View.INVISIBLE);
            }


            // Click data 0 is bound whether or not a trend icon was found.
            holder.bindClickData(holder.mRootView, getClickData(0));
        }
    }
}

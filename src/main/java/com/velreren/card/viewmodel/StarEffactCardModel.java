/*
 * Renders up to three side-by-side slots, one for each of the first three entries of getBList().
 * Each slot shows a poster, an optional rank mark image and two meta texts. bindViewData walks the
 * three slots that ViewHolder built. It fills each slot from the entry at the same index and hides
 * any slot past the end of the list. Each filled slot gets two click bindings: the poster fires
 * the entry's "avatarclick" extra event when extra_events exists, and the slot root fires
 * getClickData for that index.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.view.TwoBorderQiyiDraweeView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarEffactCardModel extends BaseCardItem<StarEffactCardModel.ViewHolder> {
    public StarEffactCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder holder) {
        super(statistics, blocks, holder);
    }

    @Override
    public int getModelType() {
        return 34;
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        // ViewHolder later looks up item_0, item_1 and item_2 by name inside the view built from
        // this layout, so the layout must contain all three.
        return "star_affect_card";
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        // With an empty list nothing is bound, not even visibility, so the slots keep whatever
        // state an earlier bind left on this holder.
        if (!StringUtils.isEmpty(getBList())) {
            // The bound of 3 matches the three SubViewHolders. For example, with two entries slots
            // 0 and 1 are filled and slot 2 is set GONE.
            for (int i = 0; i < 3; i++) {
                if (i < getBList().size()) {
                    _B item = getBList().get(i);
                    // Visibility is set back to VISIBLE because an earlier bind of this holder to
                    // a shorter list may have left the slot GONE.
                    viewHolder.subViewHolders[i].mRootView.setVisibility(View.VISIBLE);
                    setPoster(item, viewHolder.subViewHolders[i].poster);
                    if (item.extra_events != null) {
                        // The map may have no "avatarclick" key, in which case a null event is
                        // bound onto the poster as it is.
                        EVENT avatarEvent = item.extra_events.get("avatarclick");
                        EventData eventData = new EventData(this, item);
                        eventData.event = avatarEvent;
                        viewHolder.bindClickData(viewHolder.subViewHolders[i].poster, eventData);
                    }
                    setMeta(item, resourcesToolForPlugin, new TextView[]{viewHolder.subViewHolders[i].meta1, viewHolder.subViewHolders[i].meta2});
                    // The root click uses the card's click data for index i, which is separate
                    // from the avatar event bound on the poster.
                    viewHolder.bindClickData(viewHolder.subViewHolders[i].mRootView, getClickData(i));

                    // When other is null, the rank mark's visibility and the poster's outer color
                    // keep their values from any earlier bind.
                    if (item.other != null) {
                        String rank_star_mark_url = item.other.get("star_rank_mark");
                        if (StringUtils.isNotEmpty(rank_star_mark_url)) {
                            viewHolder.subViewHolders[i].rank_status_mark.setVisibility(View.VISIBLE);
                            // The URL is stored in the view tag just before ImageLoader.loadImage,
                            // which is given only the view.
                            viewHolder.subViewHolders[i].rank_status_mark.setTag(rank_star_mark_url);
                            ImageLoader.loadImage(viewHolder.subViewHolders[i].rank_status_mark);
                        } else {
                            viewHolder.subViewHolders[i].rank_status_mark.setVisibility(View.GONE);
                        }

                        String outer_color = item.other.get("text_color");
                        // Only a non-empty text_color changes the outer color; otherwise the color
                        // from an earlier bind stays.
                        if (StringUtils.isNotEmpty(outer_color)) {
                            viewHolder.subViewHolders[i].poster.setOuterColor(ColorUtil.parseColor(outer_color));
                        }
                    }
                } else {
                    viewHolder.subViewHolders[i].mRootView.setVisibility(View.GONE);
                }
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Always exactly three slots, created in the constructor, which matches the indices 0 to 2
         * that bindViewData uses.
         */
        SubViewHolder[] subViewHolders;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            subViewHolders = new SubViewHolder[3];
            subViewHolders[0] = new SubViewHolder((View) findViewById("item_0"), resourceTool);
            subViewHolders[1] = new SubViewHolder((View) findViewById("item_1"), resourceTool);
            subViewHolders[2] = new SubViewHolder((View) findViewById("item_2"), resourceTool);
        }
    }

    /**
     * One slot of the card. Its four views are looked up by name inside the slot's own root, so
     * each item_N view needs poster, rank_status_mark, meta1 and meta2.
     */
    static class SubViewHolder extends AbstractCardModel.ViewHolder {
        TwoBorderQiyiDraweeView poster;
        ImageView rank_status_mark;
        TextView meta1;
        TextView meta2;

        public SubViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            poster = (TwoBorderQiyiDraweeView) findViewById("poster");
            rank_status_mark = (ImageView) findViewById("rank_status_mark");
            meta1 = (TextView) findViewById("meta1");
            meta2 = (TextView) findViewById("meta2");
        }
    }
}

/*
 * Binds the first item of the block list into a potential-star card: an optional rank number,
 * avatar, name, rank tag and score, plus a vote button. getViewLayoutString names the layout, the
 * holder looks up its views by resource name, and bindViewData fills them. The root is bound to
 * the item's first click data, and the button to either the item's own "button" event or that same
 * click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 潜力明星卡片
 */
public class StarPotentialCardModel extends BaseCardItem<StarPotentialCardModel.ViewHolder> {

    public StarPotentialCardModel(CardStatistics cardStatistics, List<_B> blockItemList, CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItemList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        // Type id this card reports to the card framework through getModelType.
        return 33;
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        // Layout resource name for this card; the ViewHolder's ids must exist in it.
        return "card_star_potential";
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(itemView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // Returns with no views touched when the block list is empty.
        if (StringUtils.isEmpty(getBList())) {
            return;
        }
        _B item = (_B) getBList().get(0);
        // Hidden first so that a recycled holder shows no stale rank when this item has no "rank".
        holder.mRanking.setVisibility(View.GONE);
        if (item.other != null) {
            if (item.other.get("rank") !=null){
                holder.mRanking.setText(item.other.get("rank"));
                holder.mRanking.setVisibility(View.VISIBLE);
            }
            // The typeface is applied whenever other exists, even when the rank stays hidden.
            holder.mRanking.setTypeface(CardFontFamily.getTypeFace(holder.mRanking.getContext(), "impact"));
        }
        setPoster(item, holder.mStarAvatar);
        // Array order maps the meta entries to name, rank tag and score, in that order.
        setMeta(item, resourceTool, new TextView[]{holder.mName, holder.mRankText, holder.mScore});
        holder.bindClickData(holder.mRootView, getClickData(0));

        if (item.extra_events != null) {
            EVENT button = item.extra_events.get("button");
            if (button != null) {
                holder.btn_vote.setText(button.txt);


                // The event is assigned after construction, so the click handler receives the
                // button's EVENT rather than the item's default one.
                EventData eventData = new EventData(this, item);
                eventData.event = button;
                holder.bindClickData(holder.btn_vote, eventData);

            }else{
                // Without a "button" event the vote button acts like a tap on the card. When
                // extra_events itself is null, neither branch runs and btn_vote is not bound here.
                holder.bindClickData(holder.btn_vote, getClickData(0));
            }
        }
    }

    /**
     * Views are found by name through the base holder's findViewById(String) helper.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mStarAvatar;
        OuterFrameTextView mRankText;
        TextView mScore;
        TextView mRanking;
        TextView mName;
        OuterFrameTextView btn_vote;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
            mStarAvatar = (ImageView) findViewById("star_avatar");
            mRankText = (OuterFrameTextView) findViewById("star_rank");
            mScore = (TextView) findViewById("star_score");
            mRanking = (TextView) findViewById("ranking");
            mName = (TextView) findViewById("star_name");
            btn_vote = (OuterFrameTextView) findViewById("btn_vote");

        }

    }
}

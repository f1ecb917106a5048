/*
 * Shows the first block as a small horizontal poster with three meta lines and a vote button.
 * bindViewData fills the views, adds a shared "vote" string after the third meta text, and binds
 * the block's "button" event to the button. After a vote, ViewHolder.handleUpdate adds one to the
 * count in the block's third meta entry, redraws it and marks the button as joined. The suffix is
 * kept in a static field that the first bind loads; handleUpdate reads it too, so it depends on a
 * bind having run first.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.viewholder.VoteCardViewHolder;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OneHoriSmallImageVoteCardModel extends AbstractCardItem<OneHoriSmallImageVoteCardModel.ViewHolder> {
    public OneHoriSmallImageVoteCardModel(CardStatistics cardStatistics, List<_B> blocks,
            CardModelHolder cardModelHolder) {
        super(cardStatistics, blocks, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 45;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        return inflateView(viewGroup, resourcesTool, "card_one_hori_small_image_vote");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool,
            IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesTool, dependenceHandler);
        setPadding(context, viewHolder.mRootView, 12.0f, 0.0f, 12.0f, 0.0f);

        if (!CollectionUtils.isNullOrEmpty(this.mBList)) {
            _B block = this.mBList.get(0);
            setPoster(block, viewHolder.mPoster);
            setMarks(this, viewHolder, block, (RelativeLayout) viewHolder.mRootView, viewHolder.mPoster, resourcesTool, dependenceHandler);
            if (block.meta != null) {
                if (block.meta.size() == 2) {
                    setMeta(block, resourcesTool, viewHolder.mMeta1, viewHolder.mMeta3);
                } else {
                    setMeta(block, resourcesTool, viewHolder.mMeta1, viewHolder.mMeta2, viewHolder.mMeta3);
                }
            }

            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
            viewHolder.bindClickData(viewHolder.mPoster, getClickData(0));

            // Loaded from resources on the first bind only, then shared by every instance.
            if (vote == null) {
                vote = context.getResources().getString(resourcesTool.getResourceIdForString("vote"));
            }

            // The third meta entry holds the count; for example, "12" is shown as "12" followed by
            // the vote string.
            if (!StringUtils.isEmpty(block.meta, 3)) {
                TEXT text3 = block.meta.get(2);
                viewHolder.mMeta3.setText(text3.text.concat(vote));
            }

            // With a "button" event the button is shown and bound; without one it is hidden.
            EVENT event = block.extra_events.get("button");
            if (event != null) {
                viewHolder.btnVote.setVisibility(View.VISIBLE);
                // A new EventData is built on each bind, carrying this model, the block and the
                // event.
                EventData eventData = new EventData(this, block);
                eventData.event = event;
                viewHolder.btnVote.setText(event.txt);
                viewHolder.bindClickData(viewHolder.btnVote, eventData);
                // The holder is stored under the "view_holder" id tag so that code given only the
                // button can reach this holder.
                viewHolder.btnVote.setTag(resourcesTool.getResourceIdForID("view_holder"), viewHolder);
                // The base holder sets the button's look from the event.
                viewHolder.changeButtonStatus(viewHolder.btnVote, event);
            } else {
                viewHolder.btnVote.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so one loaded string serves all instances and their holders.
     */
    private static String vote;

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(rootView, resourcesTool);
    }

    public static class ViewHolder extends VoteCardViewHolder {
        /**
         * Field initializers run after the super constructor returns, so findViewById already has
         * the root view to search.
         */
        ImageView mPoster = (ImageView) findViewById("poster");
        TextView mMeta1 = (TextView) findViewById("meta_1");
        TextView mMeta2 = (TextView) findViewById("meta_2");
        TextView mMeta3 = (TextView) findViewById("meta_3");

        OuterFrameTextView btnVote = (OuterFrameTextView) findViewById("btn_vote");

        ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
        }

        @Override
        protected void handleUpdate(EventData eventData, View view) {

            if (eventData != null && (view instanceof OuterFrameTextView)
                    && (eventData.cardModel instanceof OneHoriSmallImageVoteCardModel)) {
                OneHoriSmallImageVoteCardModel cardModel = ((OneHoriSmallImageVoteCardModel) eventData.cardModel);
                if (StringUtils.isNotEmpty(cardModel.getBList())) {
                    _B block = cardModel.getBList().get(0);
                    if (!StringUtils.isEmpty(block.meta, 3)) {
                        TEXT text3 = block.meta.get(2);
                        // Updates the model's TEXT as well as the view, so a later rebind shows
                        // the new count. A non-numeric count counts as 0, so "abc" becomes "1" and
                        // "12" becomes "13".
                        text3.text = String.valueOf(StringUtils.toInt(text3.text, 0) + 1);
                        mMeta3.setText(text3.text.concat(vote));
                    }
                }
                // The button is marked joined even when meta has no third entry to update.
                setJoined((OuterFrameTextView) view, eventData.event);
            }
        }
    }

}

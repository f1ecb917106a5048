/*
 * Renders one row of up to three vote-ranking entries and updates an entry's vote count in place
 * after a vote. The constructor derives how many three-slot rows the card shows; bindViewData uses
 * that count and the row's index to pad the last row and to choose between coloured rank badges
 * and crown images. The nested ViewHolder caches each slot's views in parallel arrays indexed by
 * slot. When a vote event comes back for a button, the holder finds that button's slot, increments
 * the stored count, refreshes the label and plays a floating "+1"-style animation on that slot.
 */
package com.velreren.card.viewmodel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.viewholder.VoteCardViewHolder;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VoteRankCardModel extends AbstractCardItem<VoteRankCardModel.ViewHolder> {
    private static final int CAPACITY = 3;
    /**
     * Position given by the creator; bindViewData compares index / 3 with the last row to add
     * bottom padding, and treats index 0 differently when drawing rank badges.
     */
    private int index;
    /**
     * Number of three-slot rows the card shows, rounded up; it stays 0 when the base card is not a
     * Card, so the last-row test in bindViewData needs index / 3 == -1, which no non-negative
     * index meets.
     */
    private int mTotalShowRowNum = 0;

    public VoteRankCardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder cardModeHolder, int index) {
        super(cardStatistics, blockList, cardModeHolder);
        this.index = index;
        if (this.mBaseCard instanceof Card) {
            // Rounds card_shownum up to whole rows of three: 7 gives fullRows 2 with remainder 1,
            // so 3 rows, while 6 gives exactly 2.
            int fullRows = ((Card) this.mBaseCard).card_shownum / 3;
            this.mTotalShowRowNum = ((Card) this.mBaseCard).card_shownum % 3 == 0 ? fullRows : fullRows + 1;
        }
    }

    /**
     * Holds the views of three slots in parallel arrays, so entry i of every array belongs to slot
     * i; one AnimatorSet is shared by all slots.
     */
    public static class ViewHolder extends VoteCardViewHolder {
        AnimatorSet animSet;
        private int count = 3;
        RelativeLayout[] voterank_layouts = new RelativeLayout[this.count];
        QiyiDraweeView[] logo_item_voteranks = new QiyiDraweeView[this.count];
        QiyiDraweeView[] order_item_voteranks = new QiyiDraweeView[this.count];
        TextView[] order_extra_item_voteranks = new TextView[this.count];
        TextView[] tv_name_voteranks = new TextView[this.count];
        TextView[] tv_count_voteranks = new TextView[this.count];
        OuterFrameTextView[] btn_vote_voteranks = new OuterFrameTextView[this.count];
        TextView[] tv_addnum_voteranks = new TextView[this.count];

        ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            // Slot i is found as voterank_layout_(i+1), and its children are looked up inside that
            // slot's layout because all three slots reuse the same child ids; a search from the
            // root would return the first slot's views every time.
            for (int i = 0; i < this.count; i++) {
                this.voterank_layouts[i] = (RelativeLayout) this.mRootView.findViewById(resourceTool.getResourceIdForID("voterank_layout_" + Integer.toString(i + 1)));
                this.logo_item_voteranks[i] = (QiyiDraweeView) this.voterank_layouts[i].findViewById(resourceTool.getResourceIdForID("logo_item_voterank"));
                this.order_item_voteranks[i] = (QiyiDraweeView) this.voterank_layouts[i].findViewById(resourceTool.getResourceIdForID("order_item_voterank"));
                this.order_extra_item_voteranks[i] = (TextView) this.voterank_layouts[i].findViewById(resourceTool.getResourceIdForID("order_extra_item_voterank"));
                this.tv_name_voteranks[i] = (TextView) this.voterank_layouts[i].findViewById(resourceTool.getResourceIdForID("tv_name_voterank"));
                this.tv_count_voteranks[i] = (TextView) this.voterank_layouts[i].findViewById(resourceTool.getResourceIdForID("tv_count_voterank"));
                this.btn_vote_voteranks[i] = (OuterFrameTextView) this.voterank_layouts[i].findViewById(resourceTool.getResourceIdForID("btn_vote_voterank"));
                this.tv_addnum_voteranks[i] = (TextView) this.voterank_layouts[i].findViewById(resourceTool.getResourceIdForID("tv_addnum_voterank"));
            }
        }

        /**
         * Floats slot i's add-number label from just above the vote button down to the bottom of
         * the logo while fading it out, over 1000 ms with deceleration.
         */
        public void animationAddnum(int i) {
            // Only one animation runs per holder, so a new vote cancels whatever label animation
            // is still playing, even one in another slot.
            if (this.animSet != null && this.animSet.isRunning()) {
                this.animSet.cancel();
            }
            final View view = this.tv_addnum_voteranks[i];
            View voteButton = this.btn_vote_voteranks[i];
            View logo = this.logo_item_voteranks[i];
            float buttonY = voteButton.getY();
            float buttonHeight = (float) voteButton.getMeasuredHeight();
            float logoY = logo.getY();
            float logoHeight = (float) logo.getMeasuredHeight();
            // The positions are read from the laid-out views: a button at y 120 with height 40 and
            // a logo at y 10 with height 80 give translationY from 80 to 90.
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY",
                    new float[]{buttonY - buttonHeight, logoY + logoHeight});
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f});
            this.animSet = new AnimatorSet();
            this.animSet.setInterpolator(new DecelerateInterpolator());
            this.animSet.play(translationAnimator).with(alphaAnimator);
            this.animSet.setDuration(1000);
            // The listener sits on the translation animator, so the label is shown only while it
            // moves and is set to GONE when the move ends.
            translationAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationCancel(Animator animation) {
                }
            });
            this.animSet.start();
        }

        /**
         * Applies a vote result. It acts only when the event carries a _B and the updated view is
         * one of the vote buttons. The count is stored as text in the block's second meta entry,
         * so the increment also changes the model.
         */
        protected void handleUpdate(EventData data, View updateView) {
            if (data != null && (updateView instanceof OuterFrameTextView) && (data.data instanceof _B)) {
                try {
                    _B item = (_B) data.data;
                    int index = 0;
                    if (!StringUtils.isEmpty(item.meta, 2)) {
                        TEXT text = item.meta.get(1);
                        // Non-numeric text counts as 0, so "41" becomes "42" and an unparseable
                        // value becomes "1".
                        text.text = String.valueOf(StringUtils.toInt(text.text, 0) + 1);
                        // The slot is found by matching the updated button against the holder's
                        // button array, since the event carries only the view.
                        index = StringUtils.indexOf(updateView, this.btn_vote_voteranks);
                        this.tv_count_voteranks[index].setText(StringUtils.getFormatLargeNum(text.text));
                        animationAddnum(index);
                    }
                    // Runs even when the meta check fails, so the button's joined state changes
                    // whether or not a count is shown.
                    setJoined((OuterFrameTextView) updateView, data.event);
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    public int getModelType() {
        // Fixed type id that keeps this card's views apart from other card types when views are
        // reused.
        return 314;
    }

    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "card_voterank_hor_three");
    }

    public void bindViewData(Context context, VoteRankCardModel.ViewHolder rowViewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        String rank;
        String crown;
        super.bindViewData(context, rowViewHolder, resourceTool, dependence);
        // With 3 rows, indexes 6 to 8 give index / 3 == 2, so only that last row gets 10 units of
        // bottom padding.
        if (this.index / 3 == this.mTotalShowRowNum - 1) {
            setPadding(context, rowViewHolder.mRootView, 0.0f, 0.0f, 0.0f, 10.0f);
        }
        if (this.mBList != null) {
            _B blockItem;
            // Always walks three slots; slots past the end of the block list are made INVISIBLE,
            // which keeps their space so the row's layout does not shift.
            for (int i = 0; i < 3; i++) {
                if (i < this.mBList.size()) {
                    rowViewHolder.voterank_layouts[i].setVisibility(View.VISIBLE);
                    blockItem = this.mBList.get(i);
                    setPoster(blockItem, rowViewHolder.logo_item_voteranks[i]);
                    // Row 0 shows either a coloured "No." badge from the rank value or, when there
                    // is no rank, a crown image loaded from the crown URL.
                    if (this.index == 0) {
                        if (!(blockItem.other == null || StringUtils.isEmpty(blockItem.other.get("rank")))) {
                            rowViewHolder.order_item_voteranks[i].setVisibility(View.GONE);
                            rank = blockItem.other.get("rank");
                            rowViewHolder.order_extra_item_voteranks[i].setVisibility(View.VISIBLE);
                            rowViewHolder.order_extra_item_voteranks[i].setText("No." + rank);
                            // Ranks "1", "2" and "3" pick red, yellow and blue backgrounds and any
                            // other value picks green, so rank "2" shows "No.2" on yellow.
                            rowViewHolder.order_extra_item_voteranks[i].setBackgroundResource(resourceTool.getResourceIdForDrawable(rank.equals("1") ? "vote_rank_bg_red" : rank.equals("2") ? "vote_rank_bg_yellow" : rank.equals("3") ? "vote_rank_bg_blue" : "vote_rank_bg_green"));
                        } else if (blockItem.other != null) {
                            rowViewHolder.order_extra_item_voteranks[i].setVisibility(View.GONE);
                            crown = blockItem.other.get("crown");
                            if (!StringUtils.isEmpty(crown)) {
                                rowViewHolder.order_item_voteranks[i].setVisibility(View.VISIBLE);
                                rowViewHolder.order_item_voteranks[i].setImageURI(Uri.parse(crown));
                            }
                        }
                    } else {
                        // Later rows never show a crown; the rank badge text is set but its
                        // background is left as the layout or an earlier bind set it.
                        rowViewHolder.order_item_voteranks[i].setVisibility(View.GONE);
                        if (!(blockItem.other == null || StringUtils.isEmpty(blockItem.other.get("rank")))) {
                            rank = blockItem.other.get("rank");
                            rowViewHolder.order_extra_item_voteranks[i].setVisibility(View.VISIBLE);
                            rowViewHolder.order_extra_item_voteranks[i].setText("No." + rank);
                        }
                    }
                    setMeta(blockItem, resourceTool, new TextView[]{rowViewHolder.tv_name_voteranks[i]});
                    // The second meta entry holds the raw vote count, formatted for display; the
                    // same entry is incremented in handleUpdate.
                    if (!StringUtils.isEmpty(blockItem.meta, 2)) {
                        TEXT text = blockItem.meta.get(1);
                        rowViewHolder.tv_count_voteranks[i].setText(StringUtils.getFormatLargeNum(text.text));
                    }
                    // A block with a "button" event gets a vote button whose click carries both
                    // this model and the block, which handleUpdate later reads back as data.data.
                    EVENT event = blockItem.extra_events.get("button");
                    if (event != null) {
                        rowViewHolder.btn_vote_voteranks[i].setVisibility(View.VISIBLE);
                        EventData data = new EventData(this, blockItem);
                        data.event = event;
                        rowViewHolder.btn_vote_voteranks[i].setText(event.txt);
                        rowViewHolder.bindClickData(rowViewHolder.btn_vote_voteranks[i], data);
                        // The holder is stored on the button under the view_holder id so code
                        // holding only the button can reach the holder and its animation.
                        rowViewHolder.btn_vote_voteranks[i].setTag(resourceTool.getResourceIdForID("view_holder"), rowViewHolder);
                        rowViewHolder.changeButtonStatus(rowViewHolder.btn_vote_voteranks[i], event);
                    } else {
                        rowViewHolder.btn_vote_voteranks[i].setVisibility(View.GONE);
                    }
                    // The slot itself gets separate click data, so tapping outside the vote button
                    // follows the block's own action.
                    rowViewHolder.bindClickData(rowViewHolder.voterank_layouts[i], getClickData(i));
                } else {
                    // The layout is kept in place, but the child views keep whatever state an
                    // earlier bind left in them.
                    rowViewHolder.voterank_layouts[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public VoteRankCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new VoteRankCardModel.ViewHolder(itemView, resourceTool);
    }
}

/*
 * Shows one HomeCardItemView_305 with the first body entry's title, cover, corner icon,
 * recommendation mark and "more" button. Sticky entries are hidden once the card's position is
 * past 1. The "more" button opens the recommendation dialog; on feedback, DislikeHandler removes
 * the card and sends a dislike pingback that includes the entry's "defaultArea" click event.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_305;
import com.iqiyi.acg.comichome.dialog.RecommendDialogFragment;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_305 extends AbsCommonCard {
    /**
     * Holds a single view, so only entry 0 is read.
     */
    private List<HomeCardItemView_305> cardViews;

    public ComicHomeCard_305(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void bindBody() {
        for (int i = 0; i < cardViews.size(); i++) {
            // There is no size check, so bodyData needs at least as many entries as there are
            // views, which here is one.
            CHCardBean.PageBodyBean.BlockDataBean items_1 = cardBody.bodyData.get(i).blockData;
            if (items_1 == null) {
                continue;
            }
            HomeCardItemView_305 homeCardItemView_305 = cardViews.get(i);
            // A sticky entry stays visible only when position is 0 or 1. For example, a sticky
            // entry at position 3 is hidden, and a non-sticky one is always shown.
            homeCardItemView_305.setVisibility(items_1.sticky && position > 1 ? View.GONE : View.VISIBLE);
            homeCardItemView_305.setName(items_1.title);
            homeCardItemView_305.setCover(items_1.image);
            // A null icon passes null, so no corner icon is shown.
            homeCardItemView_305.setTagIcon(items_1.icon != null ? items_1.icon.rightTop : null);
            // Whether the "more" button shows is decided by the view from dislikeReason.
            homeCardItemView_305.setMoreVisibility(items_1.dislikeReason);
            homeCardItemView_305.setCornerMark(items_1.recommendReason);
            homeCardItemView_305.setMoreClickEvent(view ->
                    RecommendDialogFragment.showRecommendDialog(((AppCompatActivity) context).getSupportFragmentManager(),
                            items_1,
                            RecommendDialogFragment.getRightAnchorLocation(view),
                            new DislikeHandler(ComicHomeCard_305.this, items_1)));

            // Taps on the whole item go through onViewClick with this block.
            onViewClick(homeCardItemView_305, items_1);
        }
    }

    /**
     * Static, with an explicit card reference and the block captured at bind time, so feedback
     * applies to the entry the dialog was opened for.
     */
    static class DislikeHandler implements RecommendDialogFragment.FeedbackListener{
        final ComicHomeCard_305 card;
        final CHCardBean.PageBodyBean.BlockDataBean blockData;

        DislikeHandler(ComicHomeCard_305 card, CHCardBean.PageBodyBean.BlockDataBean blockData){
            this.card = card;
            this.blockData = blockData;
        }

        @Override
        public void onFeedback(boolean needRemove, String dislikeId, String dislikeReason) {
            if(card.listener != null) {
                // Uses getAdapterPosition rather than the stored position field, so the removed
                // index is the card's current one.
                card.listener.removeItem(card.getAdapterPosition());

                // Carries the same dislike fields as a plain dislike, plus the block's click event
                // found under "defaultArea" by CardDataUtils.findClickEventByPos.
                CardPingBackBean cardPingBackBean = new CardPingBackBean(blockData)
                        .setCardType(card.getCardType())
                        .setAction(RPageRegistry.clickType)
                        .setEventId("feed_dislike_click")
                        .setDislikeID(dislikeId)
                        .setDislikeReason(dislikeReason)
                        .setRecommendRseat("dislike")
                        .setClickEvent(CardDataUtils.findClickEventByPos(blockData.clickEvents, "defaultArea"));
                card.listener.onPingbackCard(cardPingBackBean);
            }
        }
    }

    @Override
    void setupViews(View view) {
        super.setupViews(view);

        // Holds only card_content_1.
        cardViews = new ArrayList<>(1);
        HomeCardItemView_305 content_1 = view.findViewById(R.id.card_content_1);

        cardViews.add(content_1);
    }

    @Override
    int getBottomMargin() {
        // 0dp converts to 0 pixels, so the card has no bottom margin.
        return DisplayUtils.dpToPxSafe(context, 0.0F);
    }

}

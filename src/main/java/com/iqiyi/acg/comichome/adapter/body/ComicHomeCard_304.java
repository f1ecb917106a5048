/*
 * Shows one HomeCardItemView_304 bound to the first body entry. Taps on the cover and on the rest
 * of the item go through bindClick with their own area and block names. The "more" button opens
 * the recommendation dialog, and DislikeHandler removes the card and sends a dislike pingback when
 * feedback is given. Block pingbacks go through PingbackSender with the body's fromMiddleControl
 * flag.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.pingback.PingbackSender;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_304;
import com.iqiyi.acg.comichome.dialog.RecommendDialogFragment;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_304 extends AbsCommonCard {
    /**
     * Holds a single view, so bindBody binds at most the first entry.
     */
    private List<HomeCardItemView_304> cardViews;

    public ComicHomeCard_304(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void bindBody() {
        for (int i = 0; i < cardViews.size(); i++) {
            // An empty or missing body returns before any view is bound.
            if (cardBody == null || CollectionUtils.isEmpty(cardBody.bodyData)) {
                return;
            }
            if (i >= cardBody.bodyData.size()) {
                break;
            }
            CHCardBean.PageBodyBean.BlockDataBean items_1 = cardBody.bodyData.get(i).blockData;
            if (items_1 == null) {
                continue;
            }
            HomeCardItemView_304 homeCardItemView_200 = cardViews.get(i);
            homeCardItemView_200.setView(items_1);

            // The dialog is anchored at the right of the tapped view. The cast requires the card's
            // context to be an AppCompatActivity.
            homeCardItemView_200.setMoreClickEvent(view ->
                    RecommendDialogFragment.showRecommendDialog(((AppCompatActivity) context).getSupportFragmentManager(),
                            items_1,
                            RecommendDialogFragment.getRightAnchorLocation(view),
                            new DislikeHandler(ComicHomeCard_304.this, items_1)));

            // Cover taps are reported as "imgArea" with block "PGC_cover", and taps elsewhere on
            // the item as "otherArea" with block "PGC_detail".
            bindClick(homeCardItemView_200.coverView, items_1, "imgArea", "PGC_cover");
            bindClick(homeCardItemView_200, items_1, "otherArea", "PGC_detail");
        }
    }

    /**
     * Static, with an explicit card reference and the block captured at bind time, so each dialog
     * reports the entry it was opened for.
     */
    static class DislikeHandler implements RecommendDialogFragment.FeedbackListener{
        final ComicHomeCard_304 card;
        final CHCardBean.PageBodyBean.BlockDataBean blockData;

        DislikeHandler(ComicHomeCard_304 card, CHCardBean.PageBodyBean.BlockDataBean blockData){
            this.card = card;
            this.blockData = blockData;
        }

        @Override
        public void onFeedback(boolean needRemove, String dislikeId, String dislikeReason) {
            if(card.listener != null) {
                // getAdapterPosition gives the card's current index in the list, which is then
                // removed.
                card.listener.removeItem(card.getAdapterPosition());

                // The dislike pingback carries the card type, the click action, the
                // "feed_dislike_click" event, the chosen dislike id and reason, and the "dislike"
                // rseat.
                CardPingBackBean cardPingBackBean = new CardPingBackBean(blockData)
                        .setCardType(card.getCardType())
                        .setAction(RPageRegistry.clickType)
                        .setEventId("feed_dislike_click")
                        .setDislikeID(dislikeId)
                        .setDislikeReason(dislikeReason)
                        .setRecommendRseat("dislike");
                card.listener.onPingbackCard(cardPingBackBean);
            }
        }
    }

    @Override
    void setupViews(View view) {
        super.setupViews(view);

        // Holds only card_content_1.
        cardViews = new ArrayList<>(1);
        HomeCardItemView_304 content_1 = view.findViewById(R.id.card_content_1);

        cardViews.add(content_1);
    }

    @Override
    int getBottomMargin() {
        // 0dp converts to 0 pixels, so the card has no bottom margin.
        return DisplayUtils.dpToPxSafe(context, 0.0F);
    }

    @Override
    protected void sendBlockPingback(CHCardBean.PageBodyBean.BlockDataBean blockDataBean, String block, ClickEventBean clickEvent) {
        // Adds the body's fromMiddleControl flag to each block click pingback.
        PingbackSender.getInstance().sendBlockClickEvent(listener, blockDataBean, block, clickEvent, cardBody.fromMiddleControl);
    }
}

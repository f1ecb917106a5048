package com.iqiyi.acg.comichome.adapter.body;

import com.iqiyi.acg.comichome.dialog.RecommendDialogFragment;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.commonwidget.home.model.CHCardBean;

/**
 * 307 dislike 回调
 */
class DislikeCallback implements RecommendDialogFragment.FeedbackListener {
    final CHCardBean.PageBodyBean.BlockDataBean blockData;
    final ComicHomeCard_307 card;

    DislikeCallback(final ComicHomeCard_307 card,
            final CHCardBean.PageBodyBean.BlockDataBean blockData) {
        this.card = card;
        this.blockData = blockData;
    }

    /**
     * Does nothing without a listener. The card's adapter position is read when the feedback
     * arrives, so it reflects moves since the bind. The item is removed before the dislike
     * pingback is sent.
     */
    @Override
    public void onFeedback(boolean isSelected, String againstId, String againstReason) {
        if (null == card.listener) {
            return;
        }
        card.listener.removeItem(card.getAdapterPosition());
        CardPingBackBean pingbackBean = new CardPingBackBean(blockData)
                .setCardType(card.getCardType())
                .setAction(RPageRegistry.clickType)
                .setEventId("feed_dislike_click")
                .setDislikeID(againstId)
                .setDislikeReason(againstReason);
        card.listener.onPingbackCard(pingbackBean);
    }
}

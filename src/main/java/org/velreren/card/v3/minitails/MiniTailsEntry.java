/*
 * Fetches extra cards for a playing video block once playback has moved far enough past a start
 * point, and splices the first returned card into the adapter after that block. setStartProgress
 * arms one round. requestMiniTailsData is fed progress updates: it checks the offset and a
 * one-shot latch, then builds a URL from the page's associated video URL plus the card's tv_id and
 * sends it asynchronously. The response reaches insertMiniTails only while the player is still
 * started. insertMiniTails moves the new cards onto the original page, picks the insert position,
 * and notifies the adapter's outer listener.
 */
package org.velreren.card.v3.minitails;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.KvPair;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public class MiniTailsEntry {

    /**
     * Minimum progress gap from startProgress before a request is allowed. For example, with
     * startProgress 1000, progress 5999 returns early and 6000 passes.
     */
    private static final int OFFSET = 5000;
    /**
     * One-shot latch. 0 means no request has been made this round; otherwise it holds the progress
     * that triggered the request. Only setStartProgress clears it.
     */
    private int lastProgress;
    private int startProgress;

    /**
     * Call when a new playback round starts: it moves the baseline and re-arms the latch so one
     * more request can fire.
     */
    public void setStartProgress(int startProgress) {
        this.startProgress = startProgress;
        this.lastProgress = 0;
    }

    public void requestMiniTailsData(final AbsVideoBlockViewHolder viewHolder, final ICardAdapter adapter,
            final Block block, int progress) {
        if (progress - startProgress < OFFSET || lastProgress != 0){
            return;
        }
        // The latch is set before the null and tag checks, so a call that finds no block, page or
        // URL still uses up this round's single attempt.
        lastProgress = progress;
        if (block != null && block.card != null) {
            final Card card = block.card;
            final Page page = card.page;
            // A non-null page tag under this block's mini-tails identity skips the request; the
            // same identity key is handed to insertCardNoScroll below.
            if (page != null && adapter != null && page.getTag(CardDataUtils.getIdentityForMiniTails(block)) == null) {
                String url = null;
                String tvId = null;
                Map<String, String> kvPair = card.kvPair;
                KvPair pageKvPair = page.kvPair;
                // Both maps must exist: the URL comes from the page and tv_id from the card. If
                // either is missing, both stay null and nothing is sent.
                if (kvPair != null && pageKvPair != null) {
                    url = pageKvPair.associate_video_url;
                    tvId = kvPair.get("tv_id");
                }
                if (!CardTextUtils.isNullOrEmpty(tvId) && !CardTextUtils.isNullOrEmpty(url)) {
                    // tv_id is added as a query parameter. For example, "path" becomes
                    // "path?tv_id=42", while "path?x=1" becomes "path?x=1&tv_id=42".
                    if (url.contains("?")) {
                        url = url + "&tv_id=" + tvId;
                    } else {
                        url = url + "?tv_id=" + tvId;

                    }

                    // The response is parsed into a Page and the exception argument is ignored. A
                    // result that arrives after the player has stopped, or has no page, is
                    // dropped.
                    CardHttpRequest.getHttpClient().sendRequest(url, 16, Page.class, new IQueryCallBack<Page>() {
                        @Override
                        public void onResult(Exception e, Page newPage) {
                            if (newPage != null && viewHolder.getCardVideoPlayer() != null && viewHolder.getCardVideoPlayer().isStarted()) {
                                insertMiniTails(viewHolder, adapter, block, page, newPage);
                            }

                        }
                    }, 50);
                }

            }
        }
    }

    /**
     * Does nothing when the new page has no cards. Only the first returned card is inserted, but
     * every returned card is moved onto originPage first.
     */
    public void insertMiniTails(AbsViewHolder holder, ICardAdapter adapter, Block block, Page originPage, Page newPage) {
        IViewModel viewModel = null;
        viewModel = holder.getCurrentModel();
        List<Card> cardList = newPage.cardList;
        if (cardList != null && !cardList.isEmpty()) {
            for (Card card : cardList) {
                card.page = originPage;
            }
            // By default the card goes right after the holder's current view model. An Integer
            // stored on the page under the attention-position key overrides this; for example, tag
            // 3 gives pos 4.
            Object object = originPage.getTag(CardDataUtils.getIdentityKeyForAttentionPos(block));
            int pos = adapter.indexOf(viewModel) + 1;
            if (object instanceof Integer) {
                pos = (int) object + 1;
            }
            CardDataUtils.insertCardNoScroll(holder, newPage.cardList.get(0), pos, adapter, true, CardDataUtils.getIdentityForMiniTails(block));

            IEventListener listener = adapter.getOutEventListener();
            if (listener != null) {
                listener.onEvent(null, holder, "click_event", null, -100);
            }
        }

    }

}

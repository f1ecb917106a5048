/*
 * Builds a card model over a list of comments. The constructor stores the list, builds click event
 * data, and then takes the owning card from the first comment. Event data under key 1 has one
 * entry per comment. When a comment is a reply, the entry for its source comment follows directly
 * after it. onRemove uses the first comment's card to drop every listed comment from that card's
 * comment items.
 */
package org.velreren.basecore.card.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.statistics.CardStatistics;

public abstract class AbstractCardItemComment<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {
    protected List<CommentInfo> mCommentList;

    public AbstractCardItemComment(CardStatistics statistics, List<CommentInfo> comments,
                                   CardModelHolder cardModelHolder) {
        super(statistics, cardModelHolder);
        this.mCommentList = comments;
        // Event data is built here, before mBaseCard is assigned below.
        initEventData();
        initEventExtra();
        // Only the first comment's card is read; the cards of the other comments are never
        // consulted.
        if (this.mCommentList.get(0) != null) {
            this.mBaseCard = this.mCommentList.get(0).card;
        }
    }

    @Override
    protected void initEventData() {
        initClickData();
    }

    @Override
    protected void initEventExtra() {

    }

    protected void initClickData() {
        if (CollectionUtils.valid(mCommentList)) {
            int len = mCommentList.size();
            List<EventData> tmpData = new ArrayList<>();
            // Entry indexes stop matching comment indexes once replies appear. For comments A
            // (replying to R) and B, the list is [A, R, B]: three entries for two comments.
            for (int i = 0; i < len; i++) {
                EventData ed = new EventData(this, mCommentList.get(i));
                ed.setCardStatistics(mStatistics);
                tmpData.add(ed);
                if (mCommentList.get(i).replySourceComment != null) {
                    EventData replyed = new EventData(this, mCommentList.get(i).replySourceComment);
                    replyed.setCardStatistics(mStatistics);
                    tmpData.add(replyed);
                }
            }
            // The map is created lazily with capacity 1, and only key 1 is written, so any earlier
            // list under that key is replaced.
            if (mEventData == null) {
                mEventData = new HashMap<>(1);
            }
            mEventData.put(1, tmpData);
        }
    }

    /**
     * 从所属卡片的评论列表中移除本模型的评论
     */
    @Override
    public void onRemove() {
        if (!CollectionUtils.isNullOrEmpty(mCommentList)) {
            Card card = null;
            CommentInfo it = mCommentList.get(0);
            if (it != null) {
                card = it.card;
            }
            if (card != null && !CollectionUtils.isNullOrEmpty(card.commentItems)) {
                // removeAll matches by equals and drops every occurrence of each listed comment
                // from the card.
                card.commentItems.removeAll(mCommentList);
            }
        }
    }
}

/*
 * Shows a user post card: the first body entry's block data is bound to one item view, and that
 * view's callbacks are sent to the inherited click, navigation and report handlers. Episode, topic
 * and comment clicks each open their target first and then send a pingback built from the same
 * block data. bindViews must run before bindData or pauseCard, because it is where cardView is
 * looked up.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_308;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.velreren.baselib.utils.ui.DensityUtils;
/**
 * 用户帖子卡
 */
public class ComicHomeCard_308 extends AbsUGCCard{

    private HomeCardItemView_308 cardView;

    public ComicHomeCard_308(int position, ViewGroup parent) {
        super(position, parent);

    }

    @Override
    int getItemSpacing() {
        // Zero dp converts to zero pixels, so this card adds no spacing between items.
        return DensityUtils.dip2px(mContext, 0);
    }

    @Override
    void bindViews(View root) {
        super.bindViews(root);
        cardView = root.findViewById(R.id.card_content);
    }

    @Override
    void bindData() {
        // Only the first body entry is read, so bodyData must hold at least one element or get(0)
        // throws.
        CHCardBean.PageBodyBean.BlockDataBean blockData = mPageBodyBean.bodyData.get(0).blockData;
        // A missing block hides the item view and returns before any listener is set.
        if (blockData == null) {
            cardView.setVisibility(View.GONE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);

        cardView.setData(blockData);
        // A new listener is made on each bind and captures this bind's blockData, so a rebind
        // replaces the old one.
        cardView.setUgcCardClickListener(new UgcCardClickListener() {
            @Override
            public void onCardClick(View v) {
                handleCardClick(blockData, v, false);
            }

            @Override
            public void onFeedCardClick(View v) {
                // A feed card click only sends the "feed_card_click" pingback; nothing is opened
                // here.
                sendClickPingBack(v, 0, "feed_card_click", null);
            }

            @Override
            public void onEpisodeClick(int position) {
                onItemClicked(blockData, position);
            }

            @Override
            public void onTopicClick(long topicId) {
                onTopicClicked(blockData, topicId);
            }

            @Override
            public void onCommentCountClick(long commonFlag, String feedId) {
                // Only a commonFlag of 0 makes isCommon true; any other value passes false.
                onCommentClicked(blockData, feedId, commonFlag == 0);
            }

            @Override
            public void onExtraAction(int action, String qipuId) {

            }

            @Override
            public void onActionReport(long partId, boolean isLike, String pageSt, long time) {
                // The trailing false is passed through unchanged, matching the false given to
                // handleCardClick above.
                handleActionReport(blockData, partId, isLike, pageSt, time, false);
            }
        });
    }

    public void pauseCard() {
        // Re-reads the like state into the view; cardView is null until bindViews has run.
        cardView.refreshLikeState();
    }

    private void onTopicClicked(CHCardBean.PageBodyBean.BlockDataBean blockData, long topicId) {
        openTopic(topicId);

        CardPingBackBean pingBack = buildPingBack(blockData, "topic", "ugc_gra", null, false);
        // The pingback is skipped when no callback is set, but the topic has already been opened.
        if (mPingBackCallback != null) {
            mPingBackCallback.sendPingBack(pingBack);
        }
    }

    private void onCommentClicked(CHCardBean.PageBodyBean.BlockDataBean blockData, String feedId, boolean isCommon) {
        openComment(feedId, isCommon);

        // The "cmt" argument is what separates this pingback from the episode one, which passes
        // null.
        CardPingBackBean pingBack = buildPingBack(blockData, "ugc_gra_detail", "ugc_gra", "cmt", false);
        if (mPingBackCallback != null) {
            mPingBackCallback.sendPingBack(pingBack);
        }
    }

    private void onItemClicked(CHCardBean.PageBodyBean.BlockDataBean blockData, int position) {
        handleItemClick(blockData,  position);
        // Both the first and second pingback arguments are "ugc_gra" here, unlike the topic and
        // comment pingbacks.
        CardPingBackBean pingBack = buildPingBack(blockData, "ugc_gra", "ugc_gra", null,  false);
        if (mPingBackCallback != null) {
            mPingBackCallback.sendPingBack(pingBack);
        }
    }
}

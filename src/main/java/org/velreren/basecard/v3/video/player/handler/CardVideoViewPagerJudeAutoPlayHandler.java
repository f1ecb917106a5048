/*
 * A Runnable posted on a ViewPager decides which video card in the pager may auto-play. Selecting
 * a page schedules a run after 500 ms, and visibility changes schedule one at once; each removes
 * any pending run first, so only the latest request is carried out. A run checks the pager's
 * attached children and keeps as candidate a holder that sits at the selected position, is in
 * sight and whose manager reports it is visible to the user. The players of all other holders are
 * interrupted, and then the parent handler's run is invoked. The visible-to-user flag is set only
 * by the visibility callback and is cleared at the end of each run.
 */
package org.velreren.basecard.v3.video.player.handler;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.impl.CardVideoJudgeAutoPlayHandler;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;

public class CardVideoViewPagerJudeAutoPlayHandler extends CardVideoJudgeAutoPlayHandler {

    private static final String TAG = "CardVideoViewPagerJudeAutoPlayHandler";
    private ViewPager mViewPager;
    /**
     * True only for the run triggered by onViewPagerVisibleToUser; while set, holders whose policy
     * has ability 32 are not queued for auto-play.
     */
    private boolean isFormVisibleToUser;
    /**
     * Index of the last selected page, compared with each holder's list position in
     * isVisibleInSight.
     */
    private int mPositon;

    public CardVideoViewPagerJudeAutoPlayHandler(ICardVideoManager videoManager, ViewPager viewPager) {
        super(videoManager);
        this.mViewPager = viewPager;
    }

    /**
     * Drops a pending run only; it does not stop a player that is already playing.
     */
    public void cancel() {
        mViewPager.removeCallbacks(this);
    }

    public void onItemSelected(int position) {
        mPositon = position;
        CardLog.e(TAG, "CardVideoPlayer  onItemSelected");
        mViewPager.removeCallbacks(this);
        // Rescheduling on each selection means that, while swiping quickly, only the page left
        // selected for 500 ms is evaluated.
        mViewPager.postDelayed(this, 500);
    }

    public void onViewPagerVisibleToUser() {
        isFormVisibleToUser = true;
        mViewPager.removeCallbacks(this);
        mViewPager.postDelayed(this, 0);
    }

    public void onViewPagerInVisibleToUser() {
        // Also runs at once; holders whose manager reports it is not visible to the user fail the
        // check and get their players interrupted.
        mViewPager.removeCallbacks(this);
        mViewPager.postDelayed(this, 0);
    }

    @Override
    public void run() {
        try {
            ICardVideoViewHolder selectedViewHolder = null;

            ViewPager viewPager = mViewPager;
            int viewChildCount = viewPager.getChildCount();

            for (int i = 0; i < viewChildCount; i++) {
                View tmpView = viewPager.getChildAt(i);
                Object object = tmpView.getTag();
                // Only children tagged with an AbsVideoBlockViewHolder take part in the selection.
                if (object instanceof AbsVideoBlockViewHolder) {
                    AbsVideoBlockViewHolder videoViewHolder
                            = (AbsVideoBlockViewHolder) object;

                    // Logging uses unchecked casts, so any exception is swallowed here to keep
                    // logging from breaking the selection.
                    try {
                        CardLog.e(TAG, "CardVideoPlayer  videoViewHolder.isVisibleInSight() ", videoViewHolder.isVisibleInSight(), " ", viewChildCount
                                , " ", mPositon, " ", videoViewHolder.getListPosition(), " ", ((FocusGroupRowModel) videoViewHolder.getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name);
                    } catch (Exception e) {

                    }

                    if (isVisibleInSight(videoViewHolder) && videoViewHolder.getAdapter().getCardVideoManager().isVisibleToUser()) {
                        // If several children qualify, the last one in child order becomes the
                        // selected holder.
                        selectedViewHolder = videoViewHolder;
                    } else {
                        setUnSelectedVideoHolder(videoViewHolder);
                    }

                }
            }
            if (selectedViewHolder != null) {
                setSelectedVideoHolder(selectedViewHolder);
            }
            super.run();
        } catch (Exception e) {
            // Debug builds rethrow, which skips the flag reset below; other builds swallow the
            // exception and still reset the flag.
            if (CardContext.isDebug()) {
                throw e;
            }
        }

        isFormVisibleToUser = false;
    }

    @Override
    protected boolean isVisibleInSight(ICardVideoViewHolder videoViewHolder) {
        if (videoViewHolder instanceof AbsVideoBlockViewHolder) {
            AbsVideoBlockViewHolder viewHolder = (AbsVideoBlockViewHolder) videoViewHolder;
            // A holder counts as in sight only if it is visible and also sits at the selected page
            // index.
            return viewHolder.isVisibleInSight() && viewHolder.getListPosition() == mPositon;
        } else {
            return false;
        }
    }

    /**
     * 设置当前VideoManager 最优状态VideoHolder
     *
     * @param currentVideoHolder
     */
    private void setSelectedVideoHolder(@NonNull ICardVideoViewHolder currentVideoHolder) {
        CardVideoData videoData = currentVideoHolder.getVideoData();
        if (videoData == null) {
            return;
        }

        // When the run came from the pager becoming visible, holders with ability 32 are not
        // queued at all.
        if (isFormVisibleToUser && videoData.policy.hasAbility(32)) {
            return;
        }

        // A video without auto-play is queued only when its card equals the card of the current
        // player's video. A null card on either side stops it from being queued.
        if (!videoData.policy.autoPlay()) {
            ICardVideoPlayer currentPlayer = mICardVideoManager.getCurrentPlayer();
            Card card = getCard(videoData);
            if (card == null || !card.equals(getCurrentPlayCard(currentPlayer))) {
                return;
            }
        }
        addJudgeAutoPlayHolder(currentVideoHolder);
    }

    /**
     * The card is taken from the Block that owns the Video; other data types or parent nodes give
     * null.
     */
    Card getCard(CardVideoData cardVideoData) {
        if (cardVideoData instanceof CardV3VideoData) {
            Video video = ((CardV3VideoData) cardVideoData).data;
            if (video.parentNode instanceof Block) {
                Card card = ((Block) video.parentNode).card;
                return card;
            }
        }
        return null;
    }

    Card getCurrentPlayCard(ICardVideoPlayer player) {
        if (player != null) {
            CardVideoData cardVideoData = player.getVideoData();
            if (cardVideoData instanceof CardV3VideoData) {
                Video video = ((CardV3VideoData) cardVideoData).data;
                if (video.parentNode instanceof Block) {
                    Card card = ((Block) video.parentNode).card;
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * 设置当前VideoManager 非最优状态VideoHolder
     *
     * @param unselectedVideoHolder
     */
    private void setUnSelectedVideoHolder(ICardVideoViewHolder unselectedVideoHolder) {
        ICardVideoPlayer player = unselectedVideoHolder.getCardVideoPlayer();
        if (player != null) {
            // Passes true to interrupt on every non-selected holder that has a player.
            player.interrupt(true);
        }
    }


}

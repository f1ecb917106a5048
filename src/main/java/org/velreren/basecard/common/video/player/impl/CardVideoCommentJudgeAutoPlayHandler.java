/*
 * Collects candidate holders, and when run picks the one with the largest visible height. That
 * holder plays only if its whole video rectangle is visible, and the others then get
 * judgePlay(-1); the candidate set is emptied after every run.
 */
package org.velreren.basecard.common.video.player.impl;

import android.graphics.Rect;

import java.util.LinkedHashSet;

import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

/**
 * 用于判断Item占最优的ViewHolder
 */
public class CardVideoCommentJudgeAutoPlayHandler implements IScrollInterruptRunnable {
    /**
     * Keeps insertion order and ignores duplicates, so each holder is judged once per run. On
     * equal heights the earliest added wins, because the comparison is strict.
     */
    private LinkedHashSet<ICardVideoViewHolder> mJudgeingPlayers = new LinkedHashSet<>();

    public void addJudgeAutoPlayHolder(ICardVideoViewHolder judgeHolder) {
        mJudgeingPlayers.add(judgeHolder);
    }

    @Override
    public void run() {
        int maxVisibleHeight = -1;
        ICardVideoViewHolder judgedHolder = null;
        for (ICardVideoViewHolder judgeHolder : mJudgeingPlayers) {
            int judgeHeight = judgeHolder.getVisibleHeight();
            if (judgeHeight > maxVisibleHeight) {
                judgedHolder = judgeHolder;
                maxVisibleHeight = judgeHeight;
            }
        }
        /*
         * The most visible holder plays only if its video area is fully visible;
         * the other holders are told to judge again.
         */
        if (judgedHolder != null && maxVisibleHeight > 0) {
            Rect rect = judgedHolder.getVideoLocation();
            boolean firstJudge = false;
            if (rect != null) {
                // Visible height is read again here. Example: a 300 px tall rectangle plays at 300
                // px visible, but at 299 no holder is told anything.
                if (judgedHolder.getVisibleHeight() >= rect.height()) {
                    firstJudge = true;
                }
            }
            if (firstJudge) {
                // The winner is removed first so the loop tells only the others -1.
                mJudgeingPlayers.remove(judgedHolder);
                judgedHolder.judgePlay(1);
                for (ICardVideoViewHolder judgeHolder : mJudgeingPlayers) {
                    judgeHolder.judgePlay(-1);
                }
            }
        }
        // Cleared even when nothing played, so the next run judges only holders added after it.
        mJudgeingPlayers.clear();
    }
}

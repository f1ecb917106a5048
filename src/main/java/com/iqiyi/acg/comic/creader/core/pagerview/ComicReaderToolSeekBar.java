/*
 * Drives the bottom-bar page SeekBar for the current episode. The bar's maximum is the episode's
 * last page index, and its progress follows the page being read. It is shown only while both the
 * enabled flag and the visible request are true. User drags are forwarded to the callback, and a
 * delayed runnable can hide the bar after two seconds. Releasing the thumb sends a click pingback.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.view.View;
import android.widget.SeekBar;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.ISeekCallback;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public class ComicReaderToolSeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Last page index of the current episode. Zero means there is no episode or it has a single
     * page.
     */
    private int mMax;

    private boolean mEnabled = true;
    private boolean mVisible = false;
    /**
     * Last visibility actually applied to the view, so renderVisibility only touches the view on a
     * change.
     */
    private boolean mLastVisible = false;

    private int mCurrentPageIndex;

    SeekBar mSeekBar;
    ISeekCallback mCallback;

    String mComicId;

    public ComicReaderToolSeekBar(String comicId, View contentView, ISeekCallback callback) {
        mComicId = comicId;
        mSeekBar = (SeekBar) contentView.findViewById(R.id.portrait_read_bottom_bar_seekbar);
        mSeekBar.setVisibility(View.GONE);
        mSeekBar.setOnSeekBarChangeListener(this);
        mCallback = callback;
    }

    void setSeekBarEnabled(boolean enabled) {
        mEnabled = enabled;
        renderVisibility();
    }

    void setCurrentEpisode(EpisodeItem episodeItem) {
        // Skips the update when nothing changed. For example, with pageCount 20 and mMax already
        // 19, it returns early.
        if (episodeItem == null && mMax == 0) {
            return;
        } else if (episodeItem != null && mMax == episodeItem.pageCount - 1) {
            return;
        }

        mMax = episodeItem == null ? 0 : (episodeItem.pageCount - 1);

        // A single-page or missing episode gives mMax 0, so the bar is hidden instead of given an
        // empty range.
        if (mMax <= 0) {
            onChangeVisibility(false);
        } else if (mSeekBar != null){
            mSeekBar.setMax(mMax);
        }
    }

    void setCurrentPageIndex(int index) {
        // Ignored until an episode with more than one page is set.
        if (mMax == 0) {
            return;
        }
        mCurrentPageIndex = index;
        if (mSeekBar != null) {
            // Posting defers the update to the view's message queue. The runnable reads the field
            // when it runs, so the latest index wins.
            mSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    mSeekBar.setProgress(mCurrentPageIndex);
                }
            });
        }
    }

    void onChangeVisibility(boolean visible) {
        mVisible = visible;
        renderVisibility();
    }

    private void renderVisibility() {
        boolean enabled = mEnabled;
        boolean visible = mVisible;
        boolean oldVisible = mLastVisible;
        // Effective visibility is enabled AND visible. Showing cancels any pending auto-hide.
        if (oldVisible != (enabled && visible)) {
            oldVisible = enabled && visible;
            mLastVisible = oldVisible;
            if (mSeekBar != null) {
                mSeekBar.setVisibility(oldVisible ? View.VISIBLE : View.GONE);
                if (oldVisible) {
                    mSeekBar.removeCallbacks(mAutoHideCallback);
                }
            }
        }
    }

    private Runnable mAutoHideCallback = new Runnable() {
        @Override
        public void run() {
            onChangeVisibility(false);
        }
    };

    /**
     * Restarts the 2000 ms hide timer, dropping any earlier pending one. It expects mSeekBar to be
     * non-null.
     */
    void autoHide() {
        mSeekBar.removeCallbacks(mAutoHideCallback);
        mSeekBar.postDelayed(mAutoHideCallback, 2000);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags reach the callback, so setProgress from setCurrentPageIndex does not
        // echo back.
        if (fromUser && mCallback != null) {
            mCallback.onProgressChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the bar on screen while the thumb is held, by cancelling the timer and requesting
        // visibility.
        if (mSeekBar != null) {
            mSeekBar.removeCallbacks(mAutoHideCallback);
        }
        onChangeVisibility(true);
        if (mCallback != null) {
            mCallback.onDrag();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the finished drag as a click action; no page change is sent here.
        sendClickPingback("500100", "hscroll");
    }

    private void sendClickPingback(String block, String rseat) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.CLICK_ACTION, PingbackParams.READERMG,
                block, rseat, mComicId);
    }
}

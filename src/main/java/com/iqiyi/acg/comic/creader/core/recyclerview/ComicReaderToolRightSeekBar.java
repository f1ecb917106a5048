/*
 * Drives a vertical seek bar that mirrors and controls the page position within the current
 * episode. setCurrentEpisode sets the bar's maximum to pageCount - 1, setCurrentPageIndex writes
 * an inverted progress, and user drags are forwarded to the ISeekCallback. The bar is shown only
 * while both the enabled flag and the visible flag are true, and renderVisibility changes the view
 * only when that combined state changes. autoHide schedules a hide two seconds later, which
 * becoming visible or starting a drag cancels.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.ISeekCallback;
import com.iqiyi.acg.comic.creader.toolbar.VerticalSeekBar;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public class ComicReaderToolRightSeekBar implements VerticalSeekBar.VerticalSeekBarListener {

    VerticalSeekBar mSeekBar;
    private int mMax;
    private int mCurrentPageIndex;

    private boolean mEnabled = true;
    private boolean mVisible = true;
    /**
     * Starts false, so the first render that finds both flags true really makes the bar visible;
     * the view's own initial visibility is never read.
     */
    private boolean mLastVisible = false;

    @NonNull
    private String mComicId;
    @NonNull
    ISeekCallback mCallback;

    private Runnable mAutoHideCallback = new Runnable() {
        @Override
        public void run() {
            onChangeVisibility(false);
        }
    };

    public ComicReaderToolRightSeekBar(@NonNull String comicID, ViewGroup root,
                                       @NonNull ISeekCallback callback) {
        mComicId = comicID;
        mSeekBar = root.findViewById(R.id.right_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mCallback = callback;
    }

    void setSeekBarEnabled(boolean enabled) {
        mEnabled = enabled;
        renderVisibility();
    }

    void setCurrentEpisode(EpisodeItem episodeItem) {
        if (episodeItem == null && mMax == 0) {
            return;
        }
        // Same page count as before means the max is already right, so the bar is not reset.
        if (episodeItem != null && mMax == episodeItem.pageCount - 1) {
            return;
        }
        mMax = episodeItem == null ? 0 : episodeItem.pageCount - 1;
        // A single-page episode (pageCount 1) or a null episode gives max 0 and hides the bar;
        // setMax is skipped then, so the view keeps its old max.
        if (mMax <= 0) {
            onChangeVisibility(false);
        } else if (mSeekBar != null) {
            mSeekBar.setMax(mMax);
        }
    }

    void setCurrentPageIndex(int pageIndex) {
        // Page indexes are ignored while max is zero, i.e. for a single-page episode or no
        // episode.
        if (mMax == 0) {
            return;
        }
        mCurrentPageIndex = pageIndex;
        if (mSeekBar != null) {
            // Progress runs opposite to the page index: with max 9, page 0 gives progress 9 and
            // page 9 gives 0.
            final int progress = mMax - mCurrentPageIndex;
            mSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    mSeekBar.setProgress(progress);
                }
            });
        }
    }

    void onChangeVisibility(boolean visible) {
        mVisible = visible;
        renderVisibility();
    }

    private void renderVisibility() {
        boolean isEnabled = mEnabled;
        boolean isVisible = mVisible;
        boolean isLastVisible = mLastVisible;
        // Nothing changes when the combined enabled-and-visible state equals what was last
        // rendered.
        if (isLastVisible == (isEnabled && isVisible)) {
            return;
        }
        mLastVisible = isEnabled && isVisible;
        if (mSeekBar != null) {
            mSeekBar.setVisibility(mLastVisible ? View.VISIBLE : View.GONE);
            if (mLastVisible) {
                mSeekBar.removeCallbacks(mAutoHideCallback);
            }
        }
    }

    void autoHide() {
        // Removing first leaves at most one pending hide, so each call restarts the 2000 ms delay.
        mSeekBar.removeCallbacks(mAutoHideCallback);
        mSeekBar.postDelayed(mAutoHideCallback, 2000);
    }

    @Override
    public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser) {
        // Progress values not flagged as coming from the user are dropped.
        if (fromUser && mCallback != null) {
            mCallback.onProgressChanged(progress);
        }
    }

    @Override
    public void onTrackingStarted(VerticalSeekBar verticalSeekBar) {
        // The pending auto-hide is cancelled so the bar does not vanish mid-drag; showing it still
        // depends on mEnabled.
        if (mSeekBar != null) {
            mSeekBar.removeCallbacks(mAutoHideCallback);
        }
        onChangeVisibility(true);
        if (mCallback != null) {
            mCallback.onDrag();
        }
    }

    @Override
    public void onTrackingStopped(VerticalSeekBar verticalSeekBar) {
        sendClickPingback("500100", "vscroll");
    }

    private void sendClickPingback(String block, String rseat) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.CLICK_ACTION, PingbackParams.READERMG, block, rseat, mComicId);
    }
}

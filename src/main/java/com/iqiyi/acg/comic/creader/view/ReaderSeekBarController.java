/*
 * Drives the reader's progress seek bar for one episode at a time and reports user drags as page
 * offsets. bindEpisode sets the bar's maximum; paid or missing episodes get zero, which turns off
 * the progress methods. The reader moves the bar through setProgressValue and advanceProgress.
 * onProgressChanged turns each drag step into a difference from lastProgress and sends it to the
 * ReaderActionListener. Visibility goes through setControlVisible, and a delayed runnable hides
 * the bar 1500 ms after it is shown or after a drag ends, unless a new drag cancels it.
 */
package com.iqiyi.acg.comic.creader.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReadModeManager;
import com.iqiyi.acg.comic.creader.core.ReaderActionListener;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

/**
 * 阅读器的滑块控制类
 */
public class ReaderSeekBarController implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private String comicId;
    private int maxProgress;
    /**
     * Bar position last set or reported. Drags send their change relative to this value, so it
     * must follow every programmatic move.
     */
    private int lastProgress;
    private boolean visible = false;
    private String episodeId;

    private ReaderActionListener progressCallback;

    /**
     * A single instance, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private Runnable hideRunnable = () -> setControlVisible(false);

    public ReaderSeekBarController(String comicId, View rootView, ReaderActionListener progressCallback) {
        this.comicId = comicId;
        seekBar = rootView.findViewById(R.id.sk_read_seekbar);
        seekBar.setVisibility(View.GONE);
        seekBar.setOnSeekBarChangeListener(this);
        this.progressCallback = progressCallback;
    }

    private void scheduleAutoHide() {
        if (seekBar == null) {
            return;
        }
        // Removes any pending hide first, so only the latest call's 1.5 s delay counts.
        seekBar.removeCallbacks(hideRunnable);
        seekBar.postDelayed(hideRunnable, 1500);
    }

    public void bindEpisode(EpisodeItem episodeItem, int maxProgress) {
        // Paid or missing episodes set maxProgress to 0. That disables advanceProgress,
        // setProgressValue and drag callbacks; episodeId is cleared so a later bind restores them.
        if(episodeItem == null || episodeItem.isNeedPay()){
            //付费剧集
            this.maxProgress = 0;
            this.episodeId = null;
            setControlVisible(false);
            return;
        }
        // Rebinding the same episode keeps the current maximum and position, even when a different
        // maxProgress is passed.
        if (TextUtils.equals(this.episodeId, episodeItem.episodeId)) {
            return;
        }
        this.episodeId = episodeItem.episodeId;
        this.maxProgress = maxProgress;
        if (maxProgress <= 0) {
            setControlVisible(false);
        } else {
            if (seekBar != null) {
                seekBar.setMax(maxProgress);
            }
        }
    }

    public void advanceProgress(int offset) {
        if (maxProgress <= 0) {
            return;
        }
        // Adds without clamping to maxProgress; the seek bar limits the value it shows on its own.
        lastProgress += offset;
        if(seekBar != null){
            seekBar.setProgress(lastProgress);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls report fromUser as false, so only drags reach the
        // callback and the reader is not told about its own moves.
        if (fromUser && progressCallback != null && maxProgress > 0) {
            if (progress >= 0 && progress <= maxProgress) {
                // Sends the step since the last value: with lastProgress 10 and progress 14 it
                // sends +4, and 14 becomes the new base.
                progressCallback.onEvent(episodeId, progress - lastProgress);
                lastProgress = progress;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // setControlVisible schedules a hide, so that hide is removed right after to keep the bar
        // shown for the whole drag.
        setControlVisible(true);
        if (this.seekBar != null) {
            this.seekBar.removeCallbacks(hideRunnable);
        }
        if (progressCallback != null) {
            progressCallback.onPageHidden();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Records the drag as a reader behavior event, then restarts the hide delay and tells the
        // listener the page is shown again.
        sendBehaviorPingback("500100", "hscroll");
        scheduleAutoHide();
        if (progressCallback != null) {
            progressCallback.onPageShown();
        }
    }

    public void setProgressValue(int progress) {
        if (maxProgress <= 0) {
            return;
        }
        // In read mode 1 the value is mirrored: with maxProgress 30, a progress of 5 becomes 25.
        if(ReadModeManager.getReadMode() == 1){
            lastProgress = maxProgress - progress;
        }else{
            lastProgress = progress;
        }
        if (seekBar != null) {
            seekBar.setProgress(lastProgress);
        }
    }

    public void setControlVisible(boolean visible) {
        // Calling with the current state changes nothing, except that a repeated show restarts the
        // hide delay.
        if (this.visible == visible) {
            if (visible) {
                scheduleAutoHide();
            }
            return;
        }
        this.visible = visible;
        if (seekBar != null) {
            seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (this.visible) {
                scheduleAutoHide();
            }
        }
    }

    public boolean isControlVisible() {
        return visible;
    }

    private void sendBehaviorPingback(String bType, String rseat) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg,
                bType, rseat, comicId);
    }
}

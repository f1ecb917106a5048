/*
 * Plays a sequence of roll video ads in one RollAdView, moving through the ad list until the list
 * runs out, the summed durations reach the total budget, the user skips, or two errors happen with
 * no start between them. The view calls back onPlayStateChanged, onPlayProgress and onClick. These
 * drive loadNextAd and playNextAd, report events through EventReporter and pass 1-based ad numbers
 * to the interaction listener. Ending the roll or calling destroy releases the view on the main
 * thread and flushes ReportManager.
 */
package com.norvabex.sspsdk.ssp.roll;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvabex.sspsdk.IQyRoll;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.component.video.RollAdView;
import com.norvabex.sspsdk.component.video.VideoPlayerView;
import com.norvabex.sspsdk.constant.AdEvent;
import com.norvabex.sspsdk.constant.EventParamKey;
import com.norvabex.sspsdk.executor.TaskExecutor;
import com.norvabex.sspsdk.ssp.callback.AdViewCallback;
import com.norvabex.sspsdk.ssp.click.ClickHandler;
import com.norvabex.sspsdk.ssp.model.AdInfo;
import com.norvabex.sspsdk.ssp.model.RollAdInfo;
import com.norvabex.sspsdk.ssp.report.EventReporter;
import com.norvabex.sspsdk.ssp.report.ReportManager;
import com.norvabex.sspsdk.util.LogUtils;
import org.velreren.basecore.utils.StringUtils;
import com.norvabex.sspsdk.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RollAdController implements IQyRoll, AdViewCallback {
    private Context context = null;
    private List<AdInfo> ads = null;
    private AdInfo currentAd = null;
    private RollAdView rollView = null;
    private VideoPlayerView videoView = null;
    /**
     * Index of the next ad to take from ads. While an ad plays, it equals that ad's 1-based
     * number, which is the number the listener receives.
     */
    private int adIndex = 0;
    private int adCount = 0;
    private int totalDuration = 0;
    private int skipDuration = 0;
    /**
     * Sum of the durations of ads taken before currentAd, including ads passed over for having no
     * creative URL.
     */
    private int accumulatedDuration = 0;
    /**
     * Errors since the last start (state 4); reaching 2 ends the roll.
     */
    private int errorCount = 0;

    /**
     * 1-based number of the last ad that reported a start, or -1 before any ad has started. It
     * keeps onAdStart to one call per ad and decides which ad a click belongs to.
     */
    private int lastStartIndex = -1;

    private IQyRoll.IRollAdInteractionListener interactionListener = null;
    private boolean autoDownloadInLandingPage = true;
    private boolean muted = false;

    /**
     * If adCount is not positive, the ad list is null, or no ad within budget has a creative URL,
     * no view is built and getRollView returns null. Otherwise the first playable ad is bound with
     * the full total and skip durations.
     */
    public RollAdController(@NonNull Context context, @NonNull RollAdInfo rollInfo, QyAdSlot slot) {
        this.context = context;
        adIndex = 0;
        totalDuration = rollInfo.getTotalDuration();
        skipDuration = rollInfo.getSkipDuration();
        adCount = rollInfo.getAdCount();
        autoDownloadInLandingPage = slot.isAutoDownloadInLandingPage();
        muted = slot.isMute();

        if (adCount <= 0) {
            return;
        }

        ads = rollInfo.getAdList();
        if (ads == null) {
            return;
        }

        boolean autoPlay = rollInfo.isAutoPlay();
        if (loadNextAd()) {
            rollView = new RollAdView(this.context);
            videoView = new VideoPlayerView(this.context, muted);
            rollView.setCallback(this);
            rollView.setPlayerView(videoView);
            rollView.bindAd(currentAd, totalDuration, skipDuration);
            videoView.setAutoPlay(autoPlay);
        }
    }

    /**
     * Type 1 reports that all ads are complete, and is also used after repeated errors; type 2
     * reports a skip.
     */
    private void notifyRollEnd(@IntRange(from = 1, to = 2) int triggerType) {
        releaseView();

        if (interactionListener != null) {
            if (triggerType == 1) {
                interactionListener.onAllComplete();
            } else {
                interactionListener.onAdSkipped();
            }
        }
        ReportManager.getInstance().flush();
    }

    @Override
    public final void destroy() {
        releaseView();
        ReportManager.getInstance().flush();
    }

    @Override
    public final int getAdCount() {
        return adCount;
    }

    @Nullable
    @Override
    public final View getRollView() {
        return rollView;
    }

    @Override
    public final int getTotalDuration() {
        return totalDuration;
    }

    @Override
    public final void setRollInteractionListener(@NonNull IRollAdInteractionListener rollAdInteractionListener) {
        interactionListener = rollAdInteractionListener;
    }

    /**
     * 返回是否可以继续播广告，或播放广告时长是否超长
     */
    private boolean loadNextAd() {
        // Each pass first adds the previous currentAd's duration to accumulatedDuration, then
        // stops if the budget is used up. Ads with an empty creative URL are prepared but passed
        // over, and their duration still counts on the next pass. Example: total 30, durations 15
        // and 15: the first call has 0 accumulated and takes ad 1; after it ends, 15 accumulated
        // takes ad 2; the next call reaches 30 and returns false.
        AdInfo nextAd = null;
        while (adIndex < adCount) {
            String index = "getNextIndex: " + adIndex;

            int curDuration = accumulatedDuration + (currentAd != null ? currentAd.getDuration() : 0);
            accumulatedDuration = curDuration;
            if (curDuration >= totalDuration) {
                return false;
            }
            nextAd = ads.get(adIndex++);
            currentAd = nextAd;
            nextAd.prepare();
            if (!StringUtils.isEmpty(nextAd.getCreativeUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing once the view is released or if it was never built. The next ad is bound with
     * the remaining budget: with total 30, skip 20 and 15 already played, it gets 15 and 5.
     */
    private void playNextAd() {
        if (rollView == null) {
            return;
        }

        if (loadNextAd()) {
            try {
                if (rollView != null) {
                    rollView.reset();
                    rollView.bindAd(currentAd, totalDuration - accumulatedDuration, skipDuration - accumulatedDuration);
                }
            } catch (Exception e) {
                LogUtils.error("ssp_roll", e);
            }
        } else {
            notifyRollEnd(1);
        }
    }

    /**
     * rollView is set to null inside the main-thread task, which also turns later playNextAd calls
     * into no-ops; videoView is left in place.
     */
    private void releaseView() {
        try {
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    if (rollView != null) {
                        rollView.release();
                        rollView = null;
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error("ssp_roll", e);
        }
    }

    @Override
    public final void onPlayStateChanged(int progress) {
        // Captured before playNextAd advances adIndex, so onAdComplete and onAdError receive the
        // number of the ad that just ended.
        int currentIdx = adIndex;
        switch (progress) {
            case 11: {
                // 正常播放完成
                playNextAd();
                if (interactionListener != null) {
                    interactionListener.onAdComplete(currentIdx);
                }
                break;
            }
            case 8: {
                // 播放停止
                EventReporter.getInstance().reportEvent(currentAd, AdEvent.AD_EVENT_STOP, null);
                break;
            }
            case -1: {
                // 异常，支持播放下一个广告
                errorCount++;
                // Example: ad 1 fails (count 1) and ad 2 is loaded; if ad 2 also fails before
                // reporting a start, count 2 ends the roll as complete and onAdError is not called
                // for it.
                if (errorCount >= 2) {
                    notifyRollEnd(1);
                    return;
                }
                playNextAd();
                if (interactionListener != null) {
                    interactionListener.onAdError(currentIdx);
                }
                break;
            }
            case 12: {
                // 跳过
                EventReporter.getInstance().reportEvent(currentAd, AdEvent.AD_EVENT_CLOSE, null);
                notifyRollEnd(2);
                break;
            }
            // State 4 is handled as a start: it clears the error count and reports AD_EVENT_START
            // with the view's position and size.
            case 4: {
                errorCount = 0;

                Map<EventParamKey, Object> eventData = new HashMap<>(2);
                // If reading the view's geometry throws, the error is logged and the start event
                // is still reported with whatever entries were already put.
                try {
                    eventData.put(EventParamKey.KEY_VIEW_COORDINATE, ViewUtils.getViewCoordinate(videoView));
                    eventData.put(EventParamKey.KEY_AD_VIEW_RECT, videoView.getWidth() + "_" + videoView.getHeight());
                } catch (Exception e) {
                    LogUtils.error("", e);
                }
                EventReporter.getInstance().reportEvent(currentAd, AdEvent.AD_EVENT_START, eventData);

                if (interactionListener != null) {
                    // A repeated start for the same ad reports the event again but calls onAdStart
                    // only once.
                    if (lastStartIndex != currentIdx) {
                        lastStartIndex = currentIdx;
                        interactionListener.onAdStart(currentIdx);
                    }
                }
                break;
            }
            default: {

            }
        }
    }

    @Override
    public final void onPlayProgress(int progress) {
        EventReporter.getInstance().reportProgress(currentAd, progress);
    }

    @Override
    public final void onClick(@NonNull ClickEvent clickInfo) {
        // 点击上报的是已开始展示的广告
        AdInfo clickAd = currentAd;
        int clickInex = adIndex;
        // When the current ad has not started yet, the click goes to the last started ad;
        // lastStartIndex is 1-based, hence the -1. Example: ad 1 started and completed, adIndex
        // moved to 2, and a click before ad 2 starts is reported for ads[0] with number 1.
        if (lastStartIndex != adIndex) {
            // 当前广告尚未开始播放
            if (lastStartIndex > 0) {
                clickInex = lastStartIndex;
                clickAd = ads.get(lastStartIndex - 1);
            } else {
                // 广告尚未开始播放
                return;
            }
        }

        clickInfo.getClickArea();
        Map<EventParamKey, Object> eventData = ViewUtils.buildClickParams(clickInfo, videoView);
        EventReporter.getInstance().reportEvent(clickAd, AdEvent.AD_EVENT_CLICK, eventData);
        clickAd.setAutoDownloadInLandingPage(autoDownloadInLandingPage);

        // 处理点击
        int response = ClickHandler.handleClick(context, clickAd, clickInfo);

        // A -1 from ClickHandler stops here, after the click event is already reported but before
        // the listener is told; 4 also reports a deeplink event.
        if (response == -1) {
            return;
        }

        if (response == 4) {
            EventReporter.getInstance().reportEvent(clickAd, AdEvent.AD_EVENT_DEEPLINK, null);
        }

        if (interactionListener != null) {
            interactionListener.onAdClick(clickInex, clickInfo.getClickArea().getValue());
        }
    }
}

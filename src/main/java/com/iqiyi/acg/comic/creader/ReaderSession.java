/*
 * Tracks one reading session in the comic reader: which pages were seen, how long each episode was
 * read, and when to send stay-time, start and stop pingbacks. onPageChanged feeds in page views.
 * Switching episode closes the previous episode's timing into a ReaderUserInfoBean and starts
 * fresh counters, while a PageTimeTracker reports stay time and then clears the pending page set.
 * onResume and pause bracket the visible time and save today's guide reading time. close saves the
 * last record, forwards all records to the activity and releases it, so methods that use the
 * activity must run before close.
 */
package com.iqiyi.acg.comic.creader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.BackgroundLogger;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.PageTimeTracker;
import com.iqiyi.commonwidget.dialog.DoubleMessageDialog;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ReaderUserInfoBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReaderSession {
    private AcgCReaderActivity activity;

    // 识别页面是不是重复
    private Set<Integer> pageIds;

    // 切换章节的时候，要清空它，保证它只保存当前章节的page
    private Set<Integer> episodePageIds;
    /**
     * Pages seen since the last stay-time report; onPageTimeReported sends its size and then
     * clears it.
     */
    private Set<Integer> pendingPageIds;

    /**
     * Holds one record per finished episode, built by saveReadRecord and handed to the activity in
     * close.
     */
    private List<ReaderUserInfoBean> readRecords;

    private long guideReadingTime;   // 阅读时间
    private long guideStartMillis;
    private long startNanos;
    /**
     * Nanoseconds read in the current episode, summed from segments that each start at
     * segmentStartNanos.
     */
    private long readNanos;
    private long episodeStartMillis;
    private long segmentStartNanos;

    private String pingbackPage;
    private String episodeId;
    private int readMode;
    private String bookId;
    private PageTimeTracker stayTimer;

    public ReaderSession(AcgCReaderActivity activity, String bookId, String episodeId, String pingbackPage) {
        pageIds = new HashSet<>();
        episodePageIds = new HashSet<>();
        pendingPageIds = new HashSet<>();
        readRecords = new ArrayList<>();

        // -1 marks a timer as not started; startNanos and the loadGuideTiming fields are set
        // below, while readNanos and segmentStartNanos are set only by onResume or
        // startNewEpisode.
        guideReadingTime = -1;
        guideStartMillis = -1;
        startNanos = -1;
        readNanos = -1;
        episodeStartMillis = -1;
        segmentStartNanos = -1;

        this.bookId = "";
        this.episodeId = "";
        this.readMode = 0;

        this.activity = activity;
        this.bookId = bookId;
        this.startNanos = System.nanoTime();
        this.pingbackPage = pingbackPage;
        loadGuideTiming();
        stayTimer = new PageTimeTracker(new PageTimeTracker.Callback2() {
            @Override
            public void onTimeSent(int pageCount) {
                HashMap<String, String> extras = new HashMap<>();
                CReaderPingbacker.sendReaderPingback(extras, RPageRegistry.readerMg, ReaderSession.this.bookId, pageCount, pageIds.size());
            }

            @Override
            public void onPageTimeReported(String reportedEpisodeId, long seconds, int pageCount) {
                // The reported page count is stored in readMode, which reportEpisodeStop later
                // passes as the stop pingback's size.
                ReaderSession.this.readMode = pageCount;
                CReaderPingbacker.sendBabelReaderStayTimePingback(activity.getUUID(), activity.getRPage(), activity.getBlockSource(), activity.getRSeatSource(), reportedEpisodeId, seconds, pageCount, ReaderSession.this.bookId, activity.getReaderSourceId(), episodeId, ReaderSession.this.pingbackPage);
                HashMap<String, String> extras = new HashMap<>();
                extras.put("episodeid", reportedEpisodeId);
                extras.put("tpg", "1");
                CReaderPingbacker.sendReaderPingback(extras, RPageRegistry.readerMg, ReaderSession.this.bookId, seconds, pendingPageIds.size());
                // Clearing after each report makes the next report count only the pages seen since
                // this one.
                pendingPageIds.clear();
            }

            @Override
            public void onTotalReported(int pageSize) {
            }
        });
    }

    /**
     * The saved value has the form "millis:readingTime", and the reading time is restored only
     * when the millis fall on today, so it starts again from -1 on a new day. A value with no
     * colon or with non-numeric parts throws out of the constructor.
     */
    private void loadGuideTiming() {
        guideStartMillis = System.currentTimeMillis();
        episodeStartMillis = System.currentTimeMillis();
        String guideReadTimeRaw = PluginSettings.getInstance(AppGlobals.appContext)
                .getString("guide_download_date_and_reading_time");
        if (!(TextUtils.isEmpty(guideReadTimeRaw))) {
            String[] times = guideReadTimeRaw.split(":");
            long ms = Long.parseLong(times[0]);
            if (DateTimeUtils.isToday(ms)) {
                guideReadingTime = Long.parseLong(times[1]);
            }
        }
    }

    private void showTaskPopup() {
        // Today's date is saved before the dialog is built, so shouldShowTaskPopup returns false
        // for the rest of the day whatever the user picks.
        PluginSettings.getInstance(AppGlobals.appContext).putString2("time_to_pay_page",
                DateTimeUtils.getCurrentDate());
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.rpageValue, RPageRegistry.readerMg, "500111", null, bookId);
        final DoubleMessageDialog dialog;
        try {
            dialog = new DoubleMessageDialog(activity);
        } catch (Exception e) {
            BackgroundLogger.logError(e);
            // If the dialog can't be built, the reader closes instead of staying open on the exit
            // path.
            activity.closeReader();
            return;
        }
        dialog.setFirstMessage("做任务可以免费看漫画啦!");
        dialog.setSecondMessage("获得能量币可以兑换免费卡哦~");
        dialog.setPositiveButton("去做任务", new DoubleMessageDialog.MsgDialogClickListener() {
            @Override
            public void onClick(View v) {
                CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500111", "popuptask", bookId);
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_AUTO_SIGN", false);
                Router.route(v.getContext(), "task_center", null);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("退出", new DoubleMessageDialog.MsgDialogClickListener() {
            @Override
            public void onClick(View v) {
                CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500111", "popquit", bookId);
                dialog.dismiss();
                activity.closeReader();
            }
        });
        dialog.setCancelable(true);
    }

    private void saveReadRecord() {
        // An episode with no viewed pages leaves no record.
        if (episodePageIds.size() <= 0) {
            return;
        }
        ReaderUserInfoBean record = new ReaderUserInfoBean();
        record.bookId = bookId;
        record.episodeId = episodeId;
        // 以下单位都是 s
        record.consumeTime = String.valueOf(readNanos / 1000000000L);
        record.startTime = String.valueOf(episodeStartMillis / 1000);
        record.page = String.valueOf(episodePageIds.size());
        readRecords.add(record);
    }

    public void onResume() {
        // Page counting for onTimeSent starts again at every resume.
        pageIds.clear();

        stayTimer.onResume();
        // Both clocks restart here so that pause measures only the time visible since this resume.
        startNanos = System.nanoTime();
        segmentStartNanos = System.nanoTime();
        guideStartMillis = System.currentTimeMillis();
    }

    /**
     * @return true if the user has logged in, isAttemptisLogin is true, and neither the task popup
     * nor a free volume has been recorded for today
     */
    private boolean shouldShowTaskPopup(boolean isAttemptisLogin) {
        String lastShowingShowDate = PluginSettings.getInstance(AppGlobals.appContext).getString("time_to_pay_page");
        String lastUseVolume = PluginSettings.getInstance(AppGlobals.appContext).getString("time_use_free_volume");

        return UserInfoModule.isLogin() && isAttemptisLogin && !DateTimeUtils.isDateToday(lastShowingShowDate) && !DateTimeUtils.isDateToday(lastUseVolume);
    }

    public void close() {
        saveReadRecord();
        // Records are forwarded only when the current episode has pages; saveReadRecord above has
        // already added that episode.
        if (!CollectionUtils.isEmpty(episodePageIds)) {
            AcgCReaderActivity activity = this.activity;
            if (activity != null)
                activity.forwardUserInfoToPresenter(readRecords);
        }

        stayTimer.onDestroy();
        // With the activity gone, sendStopPingback returns early, while sendStartPingback and
        // handleExit need it and must not be called after this.
        activity = null;
    }

    public void pause() {
        stayTimer.onPause();
        // Adds the time since the last resume or episode start to the episode total;
        // guideReadingTime also gains the nanoTime span since startNanos, and the pair is saved as
        // "now:total" for loadGuideTiming.
        readNanos += System.nanoTime() - segmentStartNanos;
        guideReadingTime += System.nanoTime() - startNanos;
        PluginSettings.getInstance(AppGlobals.appContext).putString2("guide_download_date_and_reading_time", System.currentTimeMillis() + ":" + guideReadingTime);
    }

    public void setPingbackPage(String pingbackPage) {
        this.pingbackPage = pingbackPage;
    }

    public void stopStayTiming() {
        if (null == stayTimer) {
            return;
        }
        stayTimer.incrementCount();
    }

    public void reportEpisodeStop(ComicDetailNBean model, EpisodeItem episode) {
        sendStopPingback(model, episode, readMode);
    }

    void sendStartPingback(String episodeId, String episodeName) {
        CReaderPingbacker.sendBabelReaderStartPingback(activity.getUUID(), activity.getRPage(),
                activity.getBlockSource(), activity.getRSeatSource(), episodeName, episodeId, activity.getReaderSourceId());
    }

    // 精确到毫秒
    public long getElapsedMillis() {
        // Measured from construction or the latest onResume, whichever came later.
        return System.currentTimeMillis() - guideStartMillis;
    }

    private void sendStopPingback(ComicDetailNBean model, EpisodeItem episode, int size) {
        if (activity == null || model == null || episode == null) return;

        AcgLog2.warn("reader", "readMode: " + ReadModeManager.getReadMode() + " size: " + size);
        // The episodeCount check prevents division by zero; progress is a whole percentage, so
        // episodeOrder 3 of 8 sends "37".
        if (model.episodeCount > 0) {
            CReaderPingbacker.sendBabelReaderStopPingback(activity.getUUID(), activity.getRPage(),
                    activity.getBlockSource(), activity.getRSeatSource(), episode.episodeId,
                    "" + (episode.episodeOrder * 100 / model.episodeCount), size, bookId, activity.getReaderSourceId());
        }
    }

    public void handleExit(boolean isAttemptLogin) {
        if (shouldShowTaskPopup(isAttemptLogin)) {
            showTaskPopup();
        } else {
            activity.closeReader();
        }
    }

    void onPageChanged(int pageId, String episodeId, int updateCount, boolean fromUser, String pingbackId) {
        // Same episode: only the page sets grow.
        if (TextUtils.equals(episodeId, this.episodeId)) {
            pingbackPage = pingbackId;
            episodePageIds.add(pageId);
            pendingPageIds.add(pageId);
        }
        else {
            // New episode: the tracker switches first, then the previous episode's open segment is
            // added to readNanos and saved, unless this is the session's first episode and the id
            // is still empty.
            stayTimer.switchPage(episodeId, updateCount);
            pingbackPage = pingbackId;
            if (!TextUtils.isEmpty(this.episodeId)) {
                this.readNanos += System.nanoTime() - segmentStartNanos;
                saveReadRecord();
            }
            startNewEpisode(pageId, episodeId, fromUser);
        }

        pageIds.add(pageId);
    }

    /**
     * Resets every per-episode counter and seeds both page sets with the first page so that page
     * is counted.
     */
    private void startNewEpisode(int pageId, String episodeId, boolean fromUser) {
        episodeStartMillis = System.currentTimeMillis();
        segmentStartNanos = System.nanoTime();
        readNanos = 0L;
        episodePageIds.clear();
        pendingPageIds.clear();
        episodePageIds.add(pageId);
        pendingPageIds.add(pageId);
        this.episodeId = episodeId;
    }
}

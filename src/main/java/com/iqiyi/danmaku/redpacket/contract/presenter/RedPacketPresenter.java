/*
 * Runs a red packet rain overlay on top of the danmaku layer. It loads candidate events through
 * RedPacketSource, drops rounds that don't match the current video, and on each progress update
 * walks a chain of blocking checks before trying every round of every event. For each round it may
 * first show a timed predict notice, then start the rain when the round's time window matches,
 * binding it to the view and recording it locally. setTitle must supply a valid video id before
 * dismiss() starts the load, because loadEvents sends nothing while the id is -1. release() clears
 * the per-load flags, so at most one rain and one notice run per load cycle.
 */
package com.iqiyi.danmaku.redpacket.contract.presenter;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.presenter.request.RequestHelper;
import com.iqiyi.danmaku.redpacket.contract.presenter.datasource.RedPacketSource;
import com.iqiyi.danmaku.redpacket.model.RedPacketEvent;
import com.iqiyi.danmaku.redpacket.model.RedPacketRound;
import com.iqiyi.danmaku.redpacket.model.RewardItem;
import com.iqiyi.danmaku.redpacket.ui.RedPacketPresenter2;
import com.iqiyi.danmaku.redpacket.ui.RedPacketView;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.AppInfoUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.FingerPrintUtils;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.danmaku.controller.BulletBuildDrawTask;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import org.teldetix.video.social.DrawRequest.DrawRequestBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 红包雨展示逻辑实现
 */
public class RedPacketPresenter implements RedPacketPresenter2 {

    /**
     * Marks a progress value that could not be read. schedulePredictNotice also compares it
     * against currentTvId, which uses the same -1 for "no usable id".
     */
    private final static int INVALID_POS = -1;

    private static final String TAG = "[danmaku][redpacket]";

    private RedPacketView view;

    private IDanmakuInvoker danmakuInvoker;

    private RedPacketSource redPacketSource;

    private DanmakuComponentProvider danmakuController;

    // 候选节目单内容
    private List<RedPacketEvent> events;

    // 正在运行的红包雨
    private RedPacketRound currentRound;

    /**
     * Holds -1 until setTitle parses an id of at least 1000. While it is -1, loading, reward
     * requests and predict notices are all skipped.
     */
    private long currentTvId = -1L;

    /**
     * Starts from the block and close settings, and isReady reports it. Scheduling does not read
     * it; scheduleEvents only logs it.
     */
    private boolean danmakuHidden = false;

    private boolean cupidAdDisplaying = false;

    private boolean landRightPanelDisplaying = false;

    // 执行一次Load
    private boolean loadStarted = false;

    /**
     * Progress in whole seconds, or -1 before the first setDuration. updateEvents uses it so that
     * events arriving late are scheduled against the last known progress.
     */
    private int currentProgressSec = -1;

    /**
     * Runs the delayed predict notice hide. release() removes every pending callback, so a hide
     * scheduled before a reload never fires afterwards.
     */
    private Handler mainHandler;

    // 是否已展示过预告
    private boolean predictNoticeDisplayed = false;

    /**
     * Once set by scheduleRound, no other round can start until release() resets it, even after
     * currentRound has been cleared.
     */
    private boolean redPacketRainDisplayed = false;

    @Override
    public boolean isShowing2() {
        // Without a bound view, this reports not showing.
        if (view != null) {

            return view.isShowing();
        }
        return false;
    }

    public RedPacketPresenter(IDanmakuInvoker danmakuInvoker, DanmakuComponentProvider controller) {
        // 确定红包雨初始化状态
        this.danmakuInvoker = danmakuInvoker;
        // danmakuInvoker must already be assigned here, because both setting checks look up the
        // config by its channel id.
        danmakuHidden = isRedPacketBlocked() || isDanmakuClosed();
        DanmakuLog.info(TAG, "default visibility:%b", danmakuHidden);

        mainHandler = new Handler(Looper.getMainLooper());

        // 初始化 数据源
        redPacketSource = new RedPacketSource(mainHandler);

        this.danmakuController = controller;
    }

    /**
     * 初步筛选 候选列表
     */
    private void filterEvents() {
        DanmakuLog.info(TAG, "filterEvent");
        // events is null only before the first load completes; after release() it is an empty
        // list, which the loop simply skips.
        if (events == null) {

            return;
        }

        for (RedPacketEvent co : events) {
            filterRounds(co);
        }
    }

    /**
     * 弹幕开关是否关闭
     */
    private boolean isDanmakuClosed() {
        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance()
                .getShowConfigByCid(danmakuInvoker.getCid());
        // A missing config for the channel counts as open, so the rain is not blocked by default.
        if (showConfig != null && !showConfig.isOpenDanmaku()) {

            return true;
        }

        return false;
    }

    private boolean isRedPacketBlocked() {
        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance()
                .getShowConfigByCid(danmakuInvoker.getCid());
        if (showConfig != null && showConfig.isBlockRedPacket()) {

            return true;
        }

        return false;
    }

    // 加载节目单
    private void loadEvents() {
        DanmakuLog.info(TAG, "load event ");

        // With no valid video id no request is sent, yet loadStarted stays true, so a later
        // dismiss() won't retry until release() runs.
        if (currentTvId != -1L) {

            redPacketSource.requestEvents(new RedPacketSource.EventValidListener() {
                @Override
                public void onEventValid(List<RedPacketEvent> events) {

                    // Each valid response replaces the whole candidate list, then filters it and
                    // schedules at once.
                    updateEvents(events);
                }
            });
        }
    }

    @Override
    public void setCancelable(boolean isDisplaying) {

        // Read only by scheduleEvents, where a true value stops all scheduling.
        cupidAdDisplaying = isDisplaying;
    }

    // 红包雨是否被隐藏
    @Override
    public boolean isReady() {

        return danmakuHidden;
    }

    // 当前是否正在展示广告
    @Override
    public boolean isLoading() {

        return cupidAdDisplaying;
    }

    // 横屏右侧面板是否正在展示
    @Override
    public boolean isExpired() {

        return landRightPanelDisplaying;
    }

    // 隐藏红包雨并标记为隐藏
    @Override
    public void reset() {
        if (view != null) {
            view.hide();
        }
        danmakuHidden = true;
    }

    // 按屏蔽配置更新隐藏状态并显示
    @Override
    public void refresh() {

        // Only the block setting is re-read here; the danmaku on/off switch that the constructor
        // also considers is not.
        danmakuHidden = isRedPacketBlocked();
        if (view != null) {
            view.show();
        }
    }

    @Override
    public void onActivityPause() {
        if (view != null) {
            view.hide();
        }
    }

    @Override
    public void onActivityResume() {

        if (view != null) {
            view.show();
        }
    }

    @Override
    public void release() {
        DanmakuLog.info(TAG, "release");
        predictNoticeDisplayed = false;
        redPacketRainDisplayed = false;

        loadStarted = false;
        currentRound = null;
        // An empty list rather than null, so scheduleEvents and triggerRedPacket return early on
        // its size check.
        events = Collections.emptyList();
        mainHandler.removeCallbacksAndMessages(null);

        if (view != null) {
            view.release();
        }

    }

    @Override
    public void show() {
        if (view != null) {
            view.show();
        }
    }

    /**
     * 开始加载节目单
     */
    @Override
    public void dismiss() {
        // 重复进入处理
        if (loadStarted) {
            DanmakuLog.debug(TAG, "load has started");

            return;
        } else {
            release();
            loadStarted = true;
            loadEvents();
        }
    }

    @Override
    public void setInteractive(boolean interactive) {
        DanmakuLog.info(TAG, "change visibility to %b", interactive);
        // The stored flag is the inverse of the argument, so interactive true makes isReady return
        // false.
        danmakuHidden = !interactive;
    }

    @Override
    public void setCountdown(final int antiProgress) {
        // A reward is requested only while a round is running for a known video. Otherwise the
        // view just receives the progress value.
        if (currentRound != null && currentTvId != -1L) {

            // The uid defaults to an empty string when there is no login cookie.
            String uid = "";
            if (PassportUtils.getPassportAuthCookie() != null) {
                uid = PassportUtils.getPassportAuthCookie();
            }
            DrawRequestBuilder builder = new DrawRequestBuilder();
            builder.withRoundId(currentRound.getId());
            builder.withTvId(currentTvId);
            builder.withAlbumId(danmakuInvoker.getAlbumId());
            builder.withChannelId(String.valueOf(danmakuInvoker.getCid()));
            builder.withUid(uid);
            builder.withDfp(FingerPrintUtils.getFingerPrint());
            builder.withQyId(AppInfoUtils.getQiyiId());
            HttpRequestWrapper request = builder.build();
            // Connect, write and read timeouts are each 1000 ms, so a slow server falls into
            // onFail and shows an empty item.
            request.setConnectionTimeout(1000);
            request.setConnectionWriteTimeout(1000);
            request.setConnectionReadTimeout(1000);
            RequestHelper.send(request, new BaseRequestCallback<RewardItem>() {
                @Override
                protected void onError(String code, String msg) {
                    // Error code E00001 reports only the progress and clears currentRound, so
                    // isRoundRunning and the running-round skip in scheduleEvents stop matching
                    // it. Because redPacketRainDisplayed stays true, no new rain starts. Any other
                    // error shows the item with a null reward.
                    if ("E00001".equals(code)) {
                        view.setProgress(antiProgress);
                        currentRound = null;
                    } else {
                        view.showItem(antiProgress, null);
                    }
                }

                @Override
                public void onFail(int i, Object o) {
                    view.showItem(antiProgress, null);
                }

                @Override
                protected void onSuccess(String s, RewardItem rewardItem) {
                    view.showItem(antiProgress, rewardItem);
                }
            });
        } else {

            view.setProgress(antiProgress);
        }

    }

    /**
     * 调度各个候选场
     *
     * @param currentProgressSec 当前时间
     */
    private void scheduleEvents(int currentProgressSec) {
        DanmakuLog.info(TAG, "start scheduleEvents");
        // The checks below run in order, and the first one that matches cancels this whole pass
        // without trying any round.
        if (events == null || events.size() == 0) {
            DanmakuLog.info(TAG, "scheduleEvents cance %s", "mCandidateEvents == null || " +
                    "mCandidateEvents.size() == 0");

            return;
        }

        // 无法解析当前时间,本场不参与
        if (currentProgressSec == INVALID_POS) {
            DanmakuLog.info(TAG, "scheduleEvents cancel because INVALID_POS");

            return;
        }

        if (isRedPacketBlocked()) {
            DanmakuLog.info(TAG, "scheduleEvents cancel because RedPacket block is  %b",
                    danmakuHidden);

            return;
        }

        if (danmakuController.getRankController() != null
                && danmakuController.getRankController().isRankDisplaying()) {
            DanmakuLog.info(TAG, "Rank is displaying");
            return;
        }
        if (danmakuController.getSendPresenter() != null &&
                danmakuController.getSendPresenter().isLotteryPlaying()) {
            DanmakuLog.info(TAG, "Lottery is displaying");
            return;
        }
        if (BulletBuildDrawTask.filterEnabled)
        {
            DanmakuLog.info(TAG, "simple mode");
            return;
        }
        if (danmakuController.getPotentHandler() != null
                && danmakuController.getPotentHandler().isShowing()) {
            DanmakuLog.info(TAG, "Lottery is displaying");
            return;
        }

        if (danmakuController.getPathController() != null
                && danmakuController.getPathController().isPointVisible()) {
            DanmakuLog.info(TAG, "Round path is displaying");
            return;
        }
        if (landRightPanelDisplaying) {
            DanmakuLog.info(TAG, "scheduleEvents cancel because LandRightPanelDisplaying is %b"
                    , landRightPanelDisplaying);

            return;
        }

        if (cupidAdDisplaying) {
            DanmakuLog.info(TAG, "scheduleEvents cancel because CupidAdDisplaying is %b"
                    , cupidAdDisplaying);

            return;
        }

        // When there is no app context the orientation check is skipped and scheduling goes on;
        // with a context, only landscape continues.
        if (QyContext.getAppContext() != null && !DeviceUtils.isLandscape(
                QyContext.getAppContext())) {
            DanmakuLog.info(TAG, "scheduleEvents cancel because playerGlobalContext is null or " +
                    "is not Landscape");

            return;
        }
        for (RedPacketEvent event : events) {
            // 判断本场已开启的数量，是否超过max
            if (DanmakuConfigUtils.getLocalRecord().rainedTimes(event.getId()) >= event.getFallTimesMax()) {

                DanmakuLog.info(TAG, "rainedTimes > MaxRoundTimes EventID is %d", event.getId());
                continue;
            }

            // 查找满足时间的生效的候选轮次
            for (RedPacketRound co : event.getRounds()) {
                // 跳过正在运行的轮次
                if (currentRound != null && currentRound.getId() == co.getId()) {
                    DanmakuLog.info(TAG, "scheduleEvents skip runing round %s",
                            String.valueOf(currentRound.getId()));
                    continue;
                }

                scheduleRound(event, co, currentProgressSec);
            }
        }
    }

    @Override
    public void setAutoClose(boolean isDisplaying) {
        // Read only by scheduleEvents, where a true value cancels the pass.
        landRightPanelDisplaying = isDisplaying;
    }

    //判断将要执行的预告任务是否需要执行
    private void schedulePredictNotice(RedPacketEvent co, RedPacketRound ro, int currentProgressSec) {

        // Only one notice is shown per load cycle; release() resets the flag.
        if (predictNoticeDisplayed) {
            DanmakuLog.info(TAG, "schedulePredictNotice mPredictNoticeDisplayedFlag is %b",
                    predictNoticeDisplayed);

            return;
        }

        if (QyContext.getAppContext() != null && !DeviceUtils
                .isLandscape(QyContext.getAppContext())) {
            DanmakuLog.info(TAG, "schedulePredictNotice Context is null or screen is not " +
                    "Landscape");

            return;
        }

        // No notice is shown for an event while one of its rounds is the current round.
        if (isRoundRunning(co)) {
            DanmakuLog.info(TAG, "schedulePredictNotice cancel, running round %s",
                    String.valueOf(currentRound.getId()));

            return;
        }

        if (currentTvId == INVALID_POS) {

            DanmakuLog.info(TAG, "schedulePredictNotice cancel mCurrentTVID == INVALID_TVID");

            return;
        }

        // The local record is keyed by video, event and round, so a notice already recorded for
        // this combination is not shown again.
        if (DanmakuConfigUtils.getLocalRecord().hasNotified(currentTvId, co.getId(), ro.getId())) {

            DanmakuLog.info(TAG, "schedulePredictNotice cancel  hasNotified");

            return;

        }
        // 判断时间段是否满足显示预告的时间范围
        boolean rightToShowPredict = isRoundInTime(co, ro, currentProgressSec);
        DanmakuLog.info(TAG, "schedulePredictNotice  RightToShowPredict is %b", rightToShowPredict);
        if (rightToShowPredict) {
            // 做个标记，避免重复执行
            predictNoticeDisplayed = true;
            // 记录预告
            DanmakuConfigUtils.getLocalRecord().notified(currentTvId, co.getId(), ro.getId());
            // 展示预告并定时隐藏
            executeShowNotificationTask(ro.getPredictConfig());
            // Channel id falls back to 0, and album and video ids to empty strings, when no
            // invoker is set.
            int channelId = 0;
            if (danmakuInvoker != null) {
                channelId = danmakuInvoker.getCid();
            }
            String albumId = "";
            if (danmakuInvoker != null) {
                albumId = danmakuInvoker.getAlbumId();
            }
            String tvId = "";
            if (danmakuInvoker != null) {
                tvId = danmakuInvoker.getTvId();
            }
            // Joins event id and round id, so event 12 with round 3 gives "12_3".
            String jsonString = "" + co.getId() + "_" + ro.getId();
            //红包雨预告pingback
            DanmakuPingbackHelper.sendPlayPingback("dmannounce", String.valueOf(channelId), albumId, tvId, jsonString);
        }
    }

    public void setDanmakuInvoker(IDanmakuInvoker mDanmakuInvoker) {
        this.danmakuInvoker = mDanmakuInvoker;
    }

    @Override
    public void bindView(RedPacketView view) {

        this.view = view;
    }

    private void updateEvents(List<RedPacketEvent> events) {
        DanmakuLog.info(TAG, "updateEventInfo event size:%s", String.valueOf(events.size()));
        this.events = events;

        // 初步筛选
        filterEvents();

        // 自动触发调度
        scheduleEvents(currentProgressSec);
    }


    /**
     * 服务端校验数据不符合移除
     */
    private void filterRounds(RedPacketEvent co) {
        // Rounds are removed in place from the event's own list through the iterator, so dropped
        // rounds never reach scheduling.
        Iterator<RedPacketRound> iterator = co.getRounds().iterator();
        while (iterator.hasNext()) {
            RedPacketRound next = iterator.next();
            if (!this.isRoundValid(next)) {

                iterator.remove();
            }
        }
    }

    private boolean isRoundValid(RedPacketRound co) {
        // 判断图片地址的有效性

        if (co.getPlatformPic() == null) {

            return false;
        }
        // 校验videoConfig部分数据
        RedPacketRound.VideoConfig videoC = co.getVideoConfig();
        // Type 4 rounds pass without any id check. Every other type needs a non-empty id list.
        if (videoC.getVideoType() == 4) {
            // 类型4不校验视频ID
            return true;
        }

        if (BaseCollectionUtils.isEmpty(videoC.getIds())) {

            return false;
        }

        boolean isValid = false;
        try {

            // Types 0 and 1 match the video id, type 2 the album id, and type 3 the channel id. An
            // unknown type leaves isValid false.
            switch (videoC.getVideoType()) {
                case 0:
                case 1:
                    // 以tvid 为准
                    isValid = videoC.getIds()
                            .contains(Long.parseLong(danmakuInvoker.getTvId()));
                    break;

                case 2:
                    isValid = videoC.getIds()
                            .contains(Long.parseLong(danmakuInvoker.getAlbumId()));
                    break;

                case 3:
                    isValid = videoC.getIds()
                            .contains((long) danmakuInvoker.getCid());

                    break;

                default:
                    break;
            }
        } catch (NumberFormatException ex) {
            // An id string that cannot be parsed as a long is logged, and the round is treated as
            // invalid.
            DanmakuLog.error(TAG, ex.toString());
        }
        return isValid;
    }

    private boolean isRoundInTime(RedPacketEvent co, RedPacketRound ro, long
            currentProgressSec) {

        // A round without a predict config never qualifies for a notice.
        if (ro.getPredictConfig() == null) {
            return false;
        }

        // 规则1 当前时间在活动规定的时间或场内
        RedPacketRound.PlayingConfig mFallClock = ro.getPredictConfig().getTimeConfig();

        // For time types 1 and 2, the wall clock must lie strictly between the round's start and
        // end timestamps, and progress strictly inside the notice window. With a window of 60 to
        // 120, progress 90 passes, but 60 and 120 do not.
        if (co.getTimeType() == 1 || co.getTimeType() == 2) {
            // 长时轮次
            long now;

            now = System.currentTimeMillis();

            if (now < ro.getEndTs() && now > ro.getStartTs()
                    && currentProgressSec > mFallClock.getStartTime() && currentProgressSec < mFallClock
                    .getEndTime()) {
                return true;
            }
        } else {
            // For any other time type, the current wall-clock milliseconds are compared directly
            // with the notice window bounds.
            long now = System.currentTimeMillis();
            if (now > mFallClock.getStartTime() && now < mFallClock.getEndTime()) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param co 要检查的场次
     * @return 该场中是否有正在运行的轮次
     */
    private boolean isRoundRunning(RedPacketEvent co) {
        if (currentRound == null) {

            return false;
        }

        for (RedPacketRound ro1 : co.getRounds()) {
            if (ro1.getId() == currentRound.getId()) {

                return true;
            }
        }
        return false;
    }

    private void executeShowNotificationTask(final RedPacketRound.PredictConfig predictConfig) {

        DanmakuLog.info(TAG, "executeShowNotificationTask");

        view.showPredictNotice(predictConfig);
        // The hide is posted with the config's duration as the delay in milliseconds, measured
        // from when the notice is shown.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.dismiss();
                DanmakuLog.info(TAG, "executeShowNotificationTask, hidePredictNotice");
            }
        }, predictConfig.getTimeConfig().getDuration());

    }

    /**
     * The first argument is matched against event ids and the second against round ids. Only the
     * first event with a matching id is searched, and an unmatched round ends the call.
     */
    public void triggerRedPacket(int roundId, int eventId) {
        if (events == null || events.size() == 0) {
            return;
        }

        for (int co = 0; co < events.size(); co++) {
            // 查找event
            RedPacketEvent event = events.get(co);
            if (event.getId() == roundId) {
                // 查找ro
                List<RedPacketRound> rounds = event.getRounds();
                if (rounds == null || rounds.size() == 0) {

                    return;
                }
                for (int i = 0; i < rounds.size(); i++) {
                    RedPacketRound round = rounds.get(i);
                    if (round.getId() == eventId) {
                        //pingback start
                        String channelId = "";
                        if (danmakuInvoker != null) {
                            channelId += danmakuInvoker.getCid();
                        }
                        String albumId = "";
                        if (danmakuInvoker != null) {
                            albumId = danmakuInvoker.getAlbumId();
                        }
                        String tvId = "";
                        if (danmakuInvoker != null) {
                            tvId = danmakuInvoker.getTvId();
                        }
                        String jsonString = "" + roundId;
                        //红包雨触发pingback
                        DanmakuPingbackHelper.sendPlayerEventPingback(PingbackConstants.fullPlayTag, "block-tucaou", "trigger_red", channelId, albumId, tvId, jsonString);
                        //pingback end
                        scheduleRound(event, round, INVALID_POS, true);
                        return;
                    }
                }
                return;
            }
        }
    }


    /**
     * 分离任务 调度每一个轮次
     *
     * @param currentProgressSec 当前时间
     */
    public void scheduleRound(RedPacketEvent co, RedPacketRound ro, int
            currentProgressSec) {
        scheduleRound(co, ro, currentProgressSec, false);
    }

    public void scheduleRound(RedPacketEvent co, RedPacketRound ro, int currentProgressSec, boolean skipSchedule) {

        // In this multi-view mode no notice or rain is scheduled at all.
        if (danmakuInvoker.isInScreamNightMultiViewMode())
        {
            return;
        }

        DanmakuLog.info(TAG, "scheduleRound ID %s, mRedPacketRainDisplayedFlag %b", String.valueOf
                (ro.getId()), redPacketRainDisplayed);

        // The round's display type is set to its event's id before any check, so it is updated
        // even when the round does not start.
        ro.setDisplayType(co.getId());

        // 规则1 预告
        schedulePredictNotice(co, ro, currentProgressSec);

        if (redPacketRainDisplayed) {
            DanmakuLog.info(TAG, "scheduleRound RedPacketRain has displayed");

            return;
        }

        if (isDanmakuClosed()) {

            DanmakuLog.info(TAG, "scheduleRound RedPacketRain has Danmakus is block");
            return;
        }
        // 规则2、3 红包雨 判断当前时间是否满足显示红包雨的帧范围
        RedPacketRound.PlayingConfig mFallClock = ro.getPlayingConfig();

        // Type 0 compares wall-clock milliseconds with the playing window. Type 1 first requires
        // the wall clock to be inside the round's timestamps, then uses progress seconds. Type 2
        // starts only through triggerRedPacket. Any other type uses progress as is.
        long cp = currentProgressSec;
        if (co.getTimeType() == 0) {
            cp = System.currentTimeMillis();
        } else if (co.getTimeType() == 1) {
            long now = System.currentTimeMillis();
            if (now < ro.getStartTs() || now > ro.getEndTs()) {
                DanmakuLog.info(TAG, "now =" + now + "/StartTs=" + ro.getStartTs() + "/EndTs=" + ro.getEndTs());
                return;
            }
        } else if (co.getTimeType() == 2) {
            if (!skipSchedule) {
                //无时无刻不显示，等待用户自行触发点亮
                return;
            }
        }
        // 在时间段范围内执行显示
        if (skipSchedule || cp >= mFallClock.getStartTime() && cp < mFallClock.getEndTime()) {
            // The flag and currentRound are set before the view is touched, so any scheduling pass
            // that follows already sees this round as running.
            redPacketRainDisplayed = true;
            currentRound = ro;
            // 记录一次红包雨
            DanmakuConfigUtils.getLocalRecord().oneMoreRain(currentTvId, co.getId(), ro.getId());
            // 显示红包雨
            view.bindData(ro, co.getFallingConfig());

            view.reset();
            view.dismiss();

            DanmakuLog.info(TAG, "scheduleRound start RedPacketRain!!! id is %s", String
                    .valueOf(ro.getId()));
        }

    }

    @Override
    public void setTitle(String tvId) {
        try {
            currentTvId = Long.parseLong(tvId);

            // Ids below 1000 count as invalid, so "999" gives -1, just as non-numeric text does.
            if (currentTvId < 1000L) {
                currentTvId = -1L;
            }
        } catch (NumberFormatException ex) {
            currentTvId = -1L;
            DanmakuLog.info(TAG, ex.getMessage());
        }
    }

    @Override
    public void setDuration(int progress) {
        // Integer division drops the milliseconds, so 61999 ms becomes second 61. The log line
        // prints the raw millisecond value.
        int curSec = progress / 1000;

        DanmakuLog.info(TAG, "current video progress is %d", progress);
        currentProgressSec = curSec;
        scheduleEvents(curSec);
    }
}

/*
 * Runs rank danmaku ads during playback: parses the ad JSON, loads rank events from a CDN file,
 * and on every progress tick decides whether to request a pre-notice, inject notice and invite
 * danmakus, or request a rank award. Requests leave as BundleEvents through the DanmakuPlayerInfo
 * poster; the view is only driven when a BundleEvent with action 4 arrives through biz event 58,
 * where handleBundleEvent picks pre-notice or award by ad_sub_type. preNoticeStartTime and
 * showedDuration are shared by both displays, so one hidden by a panel can come back for only what
 * is left of its 15 s. setRankData must run first, since hasRank only turns true after its load
 * finishes.
 */
package com.iqiyi.danmaku.rank;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.bizcenter.BizActionInputGuide;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.cupid.CupidAdStateListener;
import com.iqiyi.danmaku.danmaku.model.ExtendedDanmakuInfo;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.ResourceInfo;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.vplay.VPlayEnableChecker;
import com.iqiyi.danmaku.zloader.CDNFileLoader;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.velreren.baselib.utils.app.ResourceFinder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuController;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuRankEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuViewEvent;

public class RankPresenter implements IRankPresenter, CupidAdStateListener, DanmakuBizController.IDanmakuBizEventListener {
    private static final String LOG_TAG = "[danmaku][rank]";

    /**
     * Main-looper handler that holds the 15 s auto-dismiss runnables; every clear, hide, resume
     * and dismiss path calls removeCallbacksAndMessages(null), which drops all of its pending work
     * at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by setRankData; progress handling only touches it after hasRank has turned true.
     */
    private RankAd rankAd;
    //预告展示开始的时间
    private long preNoticeStartTime = 0;
    //预告已经展示的时间
    private long showedDuration = 0;
    private IRankView rankView;
    /**
     * Turned true only by a non-empty rank event load and gates all of onPlayProgress.
     */
    private boolean hasRank = false;
    //已展示的弹幕的ID
    private Set<Long> showedDanmakuIds = new HashSet<>();
    //弹幕已经发送
    private boolean rankNoticeSent = false;
    //已展示的邀弹幕的时间
    private Set<Integer> invitedIds = new HashSet<>();
    /**
     * Uptime of the first landscape progress tick; reset to 0 while in portrait, so the 6 s
     * pre-notice wait starts over after a rotation.
     */
    private long prenoticeRequestTime = 0;
    private DanmakuPlayerInfo eventPoster;
    /**
     * Snapshot taken once in the constructor; when danmaku was already on at that point, a
     * pre-notice is never requested.
     */
    private boolean danmakuOpenAtStart = false;
    /**
     * True while a pre-notice or award is on screen; cleared by onPreNoticeDismiss and
     * dismissRankDanmaku.
     */
    private boolean rankDisplaying = false;

    @Nullable
    private View anchorView;
    /**
     * Persisted order ids whose pre-notice has been requested, read in setRankData and written
     * back in requestPreNotice, so each order is asked for at most once.
     */
    private Set<String> showedOrders;
    /**
     * Receives the rank input-box title once rank events load.
     */
    private BizActionInputGuide inputGuide;
    private IDanmakuController danmakuController;
    /**
     * Source of the biz view, the contract controller that takes injected danmakus and the side
     * view controller for panels.
     */
    private DanmakuComponentProvider showPresenter;

    public RankPresenter(IRankView rankView, DanmakuPlayerInfo danmakuPlayerInfo, DanmakuComponentProvider danmakuShowPresenter) {
        this(null, rankView, danmakuPlayerInfo, danmakuShowPresenter);
    }

    /**
     * With a null anchorView, the container for the view is looked up in the Activity passed with
     * biz event 6 instead of under the anchor.
     */
    public RankPresenter(@Nullable View anchorView, IRankView rankView, DanmakuPlayerInfo danmakuPlayerInfo, DanmakuComponentProvider danmakuShowPresenter) {
        this.anchorView = anchorView;
        this.eventPoster = danmakuPlayerInfo;
        setRankView(rankView);
        // Registers this presenter as the view's callback so the view can report dismissals and
        // clicks back.
        rankView.setCallback(this);
        rankView.setInvoker(eventPoster);
        danmakuOpenAtStart = VPlayEnableChecker.isDanmakuOpen(eventPoster);
        this.showPresenter = danmakuShowPresenter;
    }

    public void setInputGuide(BizActionInputGuide inputGuide) {
        this.inputGuide = inputGuide;
    }

    @Override
    public boolean isRankAdValid() {
        // Valid only when an ad is parsed and it permits the advertiser jump.
        return rankAd != null && rankAd.isCanAdvertiserJump();
    }

    /**
     * 获取榜单数据
     *
     * @param rankData
     */
    @Override
    public void setRankData(String rankData) {
        // Any parse or load failure is only logged; loadRankEvents is then skipped and hasRank
        // keeps its earlier value.
        try {
            rankAd = new Gson().fromJson(rankData, RankAd.class);
            rankAd.parseAds();
            // Loaded before the rank load starts, because requestPreNotice reads it on the first
            // landscape tick after hasRank turns true.
            showedOrders = DanmakuConfigUtils.getLocalRecord().getShowedOrders();
            loadRankEvents();
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile(LOG_TAG, e.getMessage());
        }
    }

    public void setDanmakuController(IDanmakuController danmakuController) {
        this.danmakuController = danmakuController;
    }

    /**
     * 获取每个人的排名信息相关的
     */
    private void loadRankEvents() {
        // Filters the CDN file by the current tvId and the ad's order item id; the result arrives
        // asynchronously in onLoaded.
        RankLoader.RankFilter filter = new RankLoader.RankFilter(eventPoster.getTvId(), rankAd.getOrderItemId());
        RankLoader rankLoader = new RankLoader();
        rankLoader.setFilter(filter);
        rankLoader.loadFile(new CDNFileLoader.IOnLoadedListener<List<RankEvent>>() {
            @Override
            public void onLoaded(List<RankEvent> rankEventList) {
                DanmakuLog.debug(LOG_TAG, "event size %s", rankEventList);
                // A non-empty list posts a DanmakuRankEvent and copies the danmaku list of each
                // event whose order id matches the ad into the ad's own rank event; hasRank turns
                // true even if none match. A null or empty list sets it false, and a failed load
                // leaves it as it was.
                if (rankEventList != null && rankEventList.size() > 0) {
                    DanmakuRankEvent danmakuRankEvent = new DanmakuRankEvent(1);
                    eventPoster.postEvent(danmakuRankEvent);
                    for (RankEvent event1 : rankEventList) {
                        if (event1.getOrderItemId().equals(rankAd.getOrderItemId())) {
                            DanmakuLog.debug(LOG_TAG, "%s danmakuList %s", event1.getOrderItemId(), event1.getRankDanmakuList());
                            rankAd.getRankEvent().setRankDanmakuList(event1.getRankDanmakuList());
                            rankAd.removeRankDanmakus();
                        }
                    }
                    hasRank = true;
                    // The input guide gets a hint only when the ad carries a non-empty title and a
                    // guide was set.
                    if (rankAd != null && !TextUtils.isEmpty(rankAd.getInputBoxTitle()) && inputGuide != null) {
                        inputGuide.onRankInputHintSet(rankAd.getInputBoxTitle());
                    }
                    DanmakuLog.debug(LOG_TAG, "mHasRank true");
                } else {
                    hasRank = false;
                    DanmakuLog.debug(LOG_TAG, "mHasRank false, no rank event return");
                }
            }

            @Override
            public void onFailed(int errorCode, Object extra) {

            }
        });
    }

    public void setRankView(IRankView rankView) {
        this.rankView = rankView;
    }

    /**
     * 视频播放相关的进度
     *
     * @param progress
     */
    public void onPlayProgress(int progress) {
        // Gates run in order: no rank data, another biz view showing, portrait. The pre-notice
        // request is tried whether or not danmaku is open (it needs it closed), while the three
        // injectors run only when danmaku is open. Example: first landscape tick at uptime 100000
        // stores that time, and pre-notice requests skip until uptime reaches 106000.
        try {
            if (!hasRank) {
                DanmakuLog.debug(LOG_TAG, "mHasRank is false");
                return;
            }
            if (showPresenter.getBizView() != null && showPresenter.getBizView().isShowing()) {
                DanmakuLog.debug(LOG_TAG, "redpacket is displaying");
                return;
            }
            if (ViewUtils.isPortrait(QyContext.getAppContext())) {
                DanmakuLog.debug(LOG_TAG, "prenotice portrait, request skip");
                prenoticeRequestTime = 0;
                return;
            }
            if (prenoticeRequestTime == 0) {
                prenoticeRequestTime = SystemClock.uptimeMillis();
            }
            requestPreNotice();//预告
            if (!VPlayEnableChecker.isDanmakuOpen(eventPoster)) {
                return;
            }
            showNoticeDanmaku(progress);
            showInviteDanmakus(progress);
            showRankDanmakuList(progress);
        } catch (Exception e) {
            // Any exception in one tick is logged and the next tick retries.
            DanmakuLog.error(LOG_TAG, "check rankDanmaku to show error: %s", e.getMessage());
        }
    }

    /**
     * 预告上报
     */
    private void requestPreNotice() {
        // Requests wait 6000 ms after prenoticeRequestTime; since that is only reset in portrait,
        // the wait runs once per landscape stretch.
        if (SystemClock.uptimeMillis() - prenoticeRequestTime < 6000) {
            DanmakuLog.debug(LOG_TAG, "danmaku open, prenotice request waiting for 6s, skip");
            return;
        }
        // The pre-notice is offered only when danmaku is closed now and was closed when the
        // presenter was built.
        if (VPlayEnableChecker.isDanmakuOpen(eventPoster)) {
            DanmakuLog.debug(LOG_TAG, "danmaku open, prenotice request skip");
            return;
        }
        if (danmakuOpenAtStart) {
            DanmakuLog.debug(LOG_TAG, "danmaku is open at first endter time");
            return;
        }

        if (showedOrders.contains(rankAd.getOrderItemId())) {
            DanmakuLog.debug(LOG_TAG, "prenotice has showed,request skip");
            return;
        }
        // The order is recorded and persisted before the request is posted, so it counts as shown
        // even if the view never displays it.
        showedOrders.add(rankAd.getOrderItemId());
        //保存本地缓存
        DanmakuConfigUtils.getLocalRecord().setShowedOrder(showedOrders);

        //显示预告
        DanmakuLog.debug(LOG_TAG, "prenotice request show");
        // ad_sub_type 0 is what handleBundleEvent routes to showPreNoticeDanmaku.
        Bundle bundle = new Bundle();
        bundle.putInt("ad_id", rankAd.getAdId());
        bundle.putInt("ad_sub_type", 0);
        bundle.putSerializable("pre_notice", rankAd.getPreNotice());
        BundleEvent bundleEvent = new BundleEvent(3, bundle);
        eventPoster.postEvent(bundleEvent);
    }

    @Override
    public boolean isRankDisplaying() {
        return rankDisplaying;
    }

    /**
     * Injects the advertiser notice once: rankNoticeSent is set after the window check even when
     * no contract controller exists, so there is no second try.
     */
    private void showNoticeDanmaku(int progress) {
        if (rankNoticeSent) {
            return;
        }
        RankAd.RankDanmakuBase rankAdvertiser = rankAd.getAdvertiser();
        // Window is playTime*1000 to playTime*1000+15000 against progress in milliseconds;
        // playTime 30 gives 30000 to 45000.
        if (rankAdvertiser.getPlayTime() * 1000 <= progress &&
                (rankAdvertiser.getPlayTime() * 1000 + 15000) >= progress) {
            // The stat data rides as the fake danmaku's extra; notice and invite differ in
            // position and in the title and url keys.
            RankStatData rankStatData = new RankStatData();
            rankStatData.setAdId(rankAd.getAdId());
            rankStatData.setFromType("2");
            rankStatData.setMode("1");
            rankStatData.setPosition("2");
            rankStatData.setIcon("full_ply");
            rankStatData.setTitle("dmjl_notice");
            rankStatData.setUrl("608241_dmjl_notice_go");
            rankStatData.setCover(rankAd.getOrderItemId());
            ResourceInfo resourceInfo = new ResourceInfo();
            resourceInfo.setCover(rankAd.getOrderItemId());
            resourceInfo.setIcon("full_ply");
            resourceInfo.setTitle("dmjl_float");
            resourceInfo.setUrl("608241_dmjl_float_shr");
            rankStatData.setShareInfo(resourceInfo);

            if (showPresenter != null && showPresenter.getContractController() != null) {
                showPresenter.getContractController().addFakeDanmaku(buildDanmaku(rankAdvertiser, rankStatData));
            } else {
                DanmakuLog.debug("[danmaku][rank]", "showDanmakuPresenter is null");
            }
            rankNoticeSent = true;
        }
    }

    /**
     * 检查邀弹幕展示
     *
     * @param progress
     */
    private void showInviteDanmakus(int progress) {
        // Invites are deduplicated by play time, not by entry, so two entries with the same
        // playTime inject only the first; unlike the rank list, several invites may go out in one
        // tick.
        List<RankAd.RankDanmakuEntry> danmakuEntries = rankAd.getDanmakuEntries();
        for (RankAd.RankDanmakuEntry advertiser : danmakuEntries) {
            if (invitedIds.contains(advertiser.getPlayTime())) {
                continue;
            }
            if (advertiser.getPlayTime() * 1000 <= progress &&
                    (advertiser.getPlayTime() * 1000 + 15000) >= progress) {
                // Marked before building the danmaku, so a missing controller still consumes this
                // invite.
                invitedIds.add(advertiser.getPlayTime());

                RankStatData rankStatData = new RankStatData();
                rankStatData.setAdId(rankAd.getAdId());
                rankStatData.setFromType("2");
                rankStatData.setMode("1");
                rankStatData.setPosition("3");
                rankStatData.setIcon("full_ply");
                rankStatData.setTitle("dmjl_invite");
                rankStatData.setUrl("608241_dmjl_invite_go");
                rankStatData.setCover(rankAd.getOrderItemId());
                ResourceInfo resourceInfo = new ResourceInfo();
                resourceInfo.setCover(rankAd.getOrderItemId());
                resourceInfo.setIcon("full_ply");
                resourceInfo.setTitle("dmjl_float");
                resourceInfo.setUrl("608241_dmjl_float_shr");
                rankStatData.setShareInfo(resourceInfo);

                if (showPresenter != null && showPresenter.getContractController() != null) {
                    showPresenter.getContractController().addFakeDanmaku(buildDanmaku(advertiser, rankStatData));
                } else {
                    DanmakuLog.debug("[danmaku][rank]", "showDanmakuPresenter is null");
                }

            }
        }
    }

    /**
     * 检查弹幕榜弹幕
     *
     * @param progress
     */
    public void showRankDanmakuList(int progress) {
        // Posts at most one rank danmaku per tick because of the break; the rest wait for later
        // ticks while their 15 s window still covers progress.
        final RankEvent rankEvent = rankAd.getRankEvent();
        if (rankEvent.getRankDanmakuList() == null || rankEvent.getRankDanmakuList().size() == 0) {
            DanmakuLog.debug(LOG_TAG, "RankDanmakuList is empty");
            return;
        }
        List<RankEvent.RankDanmaku> rankDanmakuList = rankEvent.getRankDanmakuList();
        for (int i = 0, size = rankDanmakuList.size(); i < size; i++) {
            final RankEvent.RankDanmaku rankDanmaku = rankDanmakuList.get(i);
            if (showedDanmakuIds.contains(rankDanmaku.getId())) {
                DanmakuLog.debug(LOG_TAG, "has be showed :%s", rankDanmaku);
                continue;
            }
            // Uses long arithmetic for the window; playTime 12 covers progress 12000 to 27000.
            if ((rankDanmaku.getPlayTime() * 1000L) <= progress &&
                    progress <= (rankDanmaku.getPlayTime() * 1000L + 15000L)) {
                // Recorded before the request is posted, so the same id is never requested twice
                // until resetShowedDanmakus clears the set.
                showedDanmakuIds.add(rankDanmaku.getId());
                //显示弹幕
                postRankShowRequest(rankEvent, rankDanmaku);
                break;
            }
        }
    }

    /**
     * 修改seek之前弹幕
     */
    public void resetShowedDanmakus(long progress) {
        // Clears every shown id, letting any rank danmaku whose window covers the new position
        // show again; the progress argument is not used.
        showedDanmakuIds.clear();
    }

    @Override
    public void onPlayerCupidAdStateChange(AdBreakInfo adStateInfo) {
    }

    /**
     * 显示预告
     */
    private void showPreNoticeDanmaku(RankAd.PreNotice preNotice) {
        // Backdates the start by the time already shown so a later hide measures the total.
        // Example: showedDuration 4000 shows the notice, sets the start to now minus 4000 and
        // schedules dismissal in 11000 ms; 15000 or more dismisses at once.
        DanmakuLog.debug(LOG_TAG, "preNotice has showed %d", showedDuration);
        preNoticeStartTime = SystemClock.uptimeMillis() - showedDuration;
        if (15000 - showedDuration > 0) {
            rankDisplaying = true;
            DanmakuLog.debug(LOG_TAG, "preNotice remaining %d", 15000 - showedDuration);
            rankView.showPreNotice(preNotice);
            sendTabEvent("1", "1");//tab区域点击埋点
            reportTapEvent("dmjl_optip");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timer restores the view before onPreNoticeDismiss resets the shared
                    // timing.
                    rankView.resumeView();
                    onPreNoticeDismiss();
                }
            }, 15000 - showedDuration);
        } else {
            DanmakuLog.debug(LOG_TAG, "preNotice finished");
            onPreNoticeDismiss();
        }
    }

    /**
     * 展示排名的弹幕
     */
    private void showRankAward(final RankEvent rankEvent, final RankEvent.RankDanmaku rankDanmaku) {
        // Shares showedDuration with the pre-notice, so an award resumed after a hide only gets
        // what is left of 15 s.
        if (rankEvent == null || rankDanmaku == null || rankView == null) {
            return;
        }
        long remainDuration = 15000 - showedDuration;
        if (remainDuration > 0) {
            rankDisplaying = true;
            DanmakuLog.debug(LOG_TAG, "danmakuRank (continue) show %d", showedDuration);
            rankView.showRankDanmaku(rankEvent, rankDanmaku);
            sendTabEvent("1", "4");//tab区域点击埋点
            reportTapEvent("dmjl_award");
            // The start time and auto-dismiss are set only when the view reports itself shown
            // after showRankDanmaku; otherwise no timer runs and a later hide adds nothing to
            // showedDuration.
            if (rankView.isShown()) {
                preNoticeStartTime = SystemClock.uptimeMillis() - showedDuration;
                DanmakuLog.debug(LOG_TAG, "danmakuRank startShowingTime %d, %d", preNoticeStartTime, showedDuration);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DanmakuLog.debug(LOG_TAG, "danmakuRank auto dismiss");
                        dismissRankDanmaku();
                    }
                }, 15000 - showedDuration);
            }
        } else {
            DanmakuLog.debug(LOG_TAG, "danmakuRank finished");
            dismissRankDanmaku();
        }
    }

    @Override
    public void onPreNoticeDismiss() {
        // Resets the shared timing and posts BundleEvent 6 with the ad id, or 0 with no ad; the
        // view is dismissed only when a pre-notice is showing, and pending timers are left in
        // place.
        rankDisplaying = false;
        DanmakuLog.debug("[danmaku][rank]", "RankPresenter->preNoticeDismiss");
        preNoticeStartTime = 0;
        showedDuration = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("ad_id", rankAd != null ? rankAd.getAdId() : 0);
        BundleEvent bundleEvent = new BundleEvent(6, bundle);
        eventPoster.postEvent(bundleEvent);
        if (rankView != null && rankView.isPreNoticeShowing()) {
            rankView.dismiss();
        }
    }

    /**
     * 榜单埋点
     *
     * @param blockValue
     */
    public void sendTabEvent(String blockName, String blockValue) {
        // Posts a BundleEvent of type 2 carrying the ad id, t and block; needs rankAd to be set.
        Bundle bundle = new Bundle();
        bundle.putInt("ad_id", rankAd.getAdId());
        bundle.putString("t", blockName);
        bundle.putString("block", blockValue);
        BundleEvent danmakuEventNoticeVPlayViewClick = new BundleEvent(2, bundle);
        eventPoster.postEvent(danmakuEventNoticeVPlayViewClick);
    }

    /**
     * 向弹幕发射请求展示弹幕
     */
    private void postRankShowRequest(RankEvent rankEvent, RankEvent.RankDanmaku rankDanmaku) {
        //展示排名弹幕 清空预告
        clearPreRankView();
        Bundle bundle = new Bundle();
        bundle.putInt("ad_id", rankAd.getAdId());
        bundle.putInt("ad_sub_type", 1);
        bundle.putSerializable("danmaku", rankDanmaku);
        bundle.putSerializable("rank", rankEvent);
        BundleEvent bundleEvent = new BundleEvent(3, bundle);
        DanmakuLog.debug(LOG_TAG, "postRequestShowRankView");
        eventPoster.postEvent(bundleEvent);
    }

    @Override
    public void clearPreRankView() {
        DanmakuLog.debug("[danmaku][rank]", "clearPreRankView");
        // Cancels every pending runnable, including an award auto-dismiss.
        handler.removeCallbacksAndMessages(null);
        if (rankView != null) {
            rankView.clearView();
            DanmakuLog.debug("[danmaku][rank]", "dismiss rank hideRankView");
        }

        Bundle bundle = new Bundle();
        bundle.putInt("ad_id", rankAd != null ? rankAd.getAdId() : 0);
        BundleEvent bundleEvent = new BundleEvent(6, bundle);
        eventPoster.postEvent(bundleEvent);

        preNoticeStartTime = 0;
        showedDuration = 0;
    }

    @Override
    public void dismissRankDanmaku() {
        // Posts BundleEvent 6 before cancelling timers and dismissing the view when shown; the
        // timing fields are reset so the next display starts from zero.
        rankDisplaying = false;
        DanmakuLog.debug("[danmaku][rank]", "danmakuViewDismiss");
        Bundle bundle = new Bundle();
        bundle.putInt("ad_id", rankAd != null ? rankAd.getAdId() : 0);
        BundleEvent bundleEvent = new BundleEvent(6, bundle);
        eventPoster.postEvent(bundleEvent);

        handler.removeCallbacksAndMessages(null);
        if (rankView != null && rankView.isShown()) {
            rankView.dismiss();
        }
        preNoticeStartTime = 0;
        showedDuration = 0;
    }

    @Override
    public boolean hasRank() {
        return hasRank;
    }

    public void setRankViewVisible(boolean visible) {
        if (rankView != null) {
            rankView.setDanmakuVisible(visible);
        }
    }

    /**
     * A bundle without ad_sub_type reads as 0 and is treated as a pre-notice; other values are
     * ignored.
     */
    public void handleBundleEvent(BundleEvent event) {
        Bundle bundle = event.getBundle();
        int adSubuType = bundle.getInt("ad_sub_type", 0);
        switch (adSubuType) {
            case 1:
                RankEvent rankEvent = (RankEvent) bundle.getSerializable("rank");
                RankEvent.RankDanmaku rankDanmaku = (RankEvent.RankDanmaku) bundle.getSerializable("danmaku");
                showRankAward(rankEvent, rankDanmaku);
                break;
            case 0:
                showPreNoticeDanmaku((RankAd.PreNotice) bundle.getSerializable("pre_notice"));
                break;
        }
    }

    @Override
    public void onBizEvent(int id, Object... objects) {
        switch (id) {
            case 17:
                //视频seek之后需要处理
                if (objects == null || objects.length < 1) {
                    return;
                }
                if (!(objects[0] instanceof Integer)) {
                    return;
                }
                Integer progress = (Integer) objects[0];
                // The shown-id set is reset after a seek only while danmaku is open.
                if (VPlayEnableChecker.isDanmakuOpen(eventPoster)) {
                    //seek 之后防止出现重复的榜单弹幕
                    resetShowedDanmakus(progress);
                }
                break;
            case 18:
                release();
                break;
            case 21:
                if (objects == null || objects.length < 1) {
                    return;
                }
                if (!(objects[0] instanceof Boolean)) {
                    return;
                }
                Boolean display = (Boolean) objects[0];
                setRankViewVisible(display);
                break;
            case 6:
                if (objects == null || objects.length < 1) {
                    return;
                }
                if (!(objects[0] instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) objects[0];
                // Portrait events are skipped, so the view is attached on the first event 6 that
                // arrives in landscape, and only once.
                if (ViewUtils.isPortrait(activity)) {
                    return;
                }
                if (rankView != null && !rankView.isAttached()) {
                    ViewGroup viewGroup;
                    if (anchorView != null) {
                        viewGroup = anchorView.findViewById(ResourceFinder.getId("danmaku_biz_container"));
                    } else {
                        viewGroup = activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
                    }
                    rankView.attachToContainer(viewGroup);
                }
                break;
            case 58:
                if (objects == null || objects.length < 1) {
                    return;
                }
                if (!(objects[0] instanceof BundleEvent)) {
                    return;
                }
                BundleEvent event = (BundleEvent) objects[0];
                int action = event.getAction();
                // Action 4 shows a pre-notice or award, action 5 hides or resumes; other actions
                // are ignored.
                switch (action) {
                    case 4:
                        handleBundleEvent(event);
                        break;
                    case 5:
                        onBizAction(event);
                        break;
                }
                break;
            case 52:
                //播放进度更新
                if (objects == null || objects.length < 1) {
                    return;
                }
                if (!(objects[0] instanceof Integer)) {
                    return;
                }
                onPlayProgress((Integer) objects[0]);
                break;
            case 53:
                if (objects == null || objects.length < 1) {
                    return;
                }
                if (!(objects[0] instanceof AdBreakInfo)) {
                    return;
                }
                AdBreakInfo adBreakInfo = (AdBreakInfo) objects[0];
                onPlayerCupidAdStateChange(adBreakInfo);
                break;
        }
    }

    /**
     * 处理业务事件，比如事件通知切换横屏
     *
     * @param event
     */
    public void onBizAction(BundleEvent event) {
        // A missing ad_sub_type reads as 0 and resumes.
        int adSubuType = event.getBundle().getInt("ad_sub_type", 0);
        switch (adSubuType) {
            case 0:
                resume();
                break;
            case 1:
                hideRankDanmaku();
                break;
        }
    }

    /**
     * 记录已展示时长并隐藏榜单弹幕
     */
    private void hideRankDanmaku() {
        // Folds the running time into showedDuration. Example: start backdated to 10000, hidden at
        // 16000, gives showedDuration 6000, and the next show gets 9000 ms.
        DanmakuLog.debug("[danmaku][rank]", "hide rank danmaku");
        if (preNoticeStartTime != 0) {
            showedDuration = SystemClock.uptimeMillis() - preNoticeStartTime;
            preNoticeStartTime = 0;
        }
        DanmakuLog.debug("[danmaku][rank]", "hide rank danmaku, hasShowed %d", showedDuration);
        // Cancels the auto-dismiss so it cannot fire while hidden.
        handler.removeCallbacksAndMessages(null);
        if (rankView != null) {
            rankView.hideView();
            DanmakuLog.debug("[danmaku][rank]", "hide rank hideRankView");
        }
    }

    /**
     * 记录预告已展示时长并恢复视图
     */
    @Override
    public void resume() {
        // Uses the same time accounting as hideRankDanmaku but does not reschedule; the remaining
        // time is applied by the next showPreNoticeDanmaku or showRankAward. With the start
        // already 0, showedDuration is kept as it was.
        if (preNoticeStartTime != 0) {
            showedDuration = SystemClock.uptimeMillis() - preNoticeStartTime;
            preNoticeStartTime = 0;
        }
        DanmakuLog.debug("[danmaku][rank]", "preNotice has showed %d", showedDuration);
        handler.removeCallbacksAndMessages(null);
        rankView.resumeView();
    }

    @Override
    public void enableDanmaku() {
        DanmakuLog.debug("[danmaku][rank]", "enableDanmaku");
        // Without a danmaku controller this does nothing.
        if (danmakuController != null) {
            DanmakuViewEvent enableDanmaku = new DanmakuViewEvent(24);
            danmakuController.notifyEvent(enableDanmaku);
        }
    }

    /**
     * Maps text to author and label to tag with fixed background and content colors; a non-empty
     * text gives priority 9 and takes the color from the url, while an empty one gives priority
     * -1.
     */
    private ExtendedDanmakuInfo buildDanmaku(RankAd.RankDanmakuBase advertiser, RankStatData statData) {
        ExtendedDanmakuInfo danmakuInfo = new ExtendedDanmakuInfo();
        danmakuInfo.setAuthor(advertiser.getText());
        danmakuInfo.setTag(advertiser.getLabel());
        danmakuInfo.setBackground("#7F000000");
        danmakuInfo.setContent("#FFFFFF");
        danmakuInfo.setExtra(statData);
        if (!TextUtils.isEmpty(advertiser.getText())) {
            danmakuInfo.setPriority(9);
            danmakuInfo.setColor(advertiser.getUrl());
        } else {
            danmakuInfo.setPriority(-1);
        }
        return danmakuInfo;
    }

    /**
     * 打开弹幕榜单面板
     *
     * @param url
     */
    @Override
    public void openRankPanel(String url) {
        // Opens the url as a web page side panel, tagged with the ad's order id; without a side
        // view controller nothing happens.
        if (showPresenter != null && showPresenter.getSideViewController() != null) {
            ResourceInfo resourceInfo = new ResourceInfo();
            resourceInfo.setIcon("full_ply");
            resourceInfo.setTitle("dmjl_float");
            resourceInfo.setUrl("608241_dmjl_float_shr");
            resourceInfo.setCover(rankAd.getOrderItemId());
            showPresenter.getSideViewController().switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE, url, resourceInfo);
        }
    }

    /**
     * 精准用户浮层展示上报
     */
    @Override
    public void reportFullPlayEvent(String blockName, String blockValue) {
        // Sends the detail pingback with the ad's order id plus album and tv ids; needs rankAd to
        // be set.
        DanmakuPingbackHelper.sendMcntDetailPingback("full_ply", blockName, blockValue, rankAd.getOrderItemId(), "", eventPoster.getAlbumId(), eventPoster.getTvId());
    }

    /**
     * 用户点击浮层上报
     */
    public void reportTapEvent(String position) {
        // Same fields as reportFullPlayEvent but through the play pingback with the given
        // position.
        DanmakuPingbackHelper.sendPlayFullPingback("full_ply", position, "", rankAd.getOrderItemId(), "", eventPoster.getAlbumId(), eventPoster.getTvId());
    }

    @Override
    public void release() {
        DanmakuLog.debug("[danmaku][rank]", "RankPresenter->release");
        // Both dismiss calls post BundleEvent 6, so release posts it twice; rankAd and
        // showedOrders stay, while all dedupe state and hasRank are reset.
        dismissRankDanmaku();
        onPreNoticeDismiss();
        showedDanmakuIds.clear();
        if (rankView != null) {
            rankView.release();
        }
        preNoticeStartTime = 0;
        invitedIds.clear();
        rankNoticeSent = false;
        showedDuration = 0;
        hasRank = false;
    }

    @Override
    public RankAd getRankAd() {
        return rankAd;
    }

}

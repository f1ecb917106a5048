/*
 * Watches live player events and reacts to repeated stalls while the player uses automatic rate
 * selection. Two buffering starts within a minute trigger handleBuffering, unless an ad is playing
 * or a seek just finished. handleBuffering either raises the rate silently or shows a bottom tip
 * offering a lower rate, a refresh or network advice. BufferingRateTips calls back into getPlayer,
 * hideTips, showRateDialog and the two flags. The listener also ends preview playback once
 * progress reaches the preview limit, and re-checks audio focus when playback starts.
 */
package com.velreren.zt.live.room.liveroom;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.bottomtip.bean.IBottomTipsBean;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.AudioTrackInfo2;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.util.AudioTrackUtil;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.player.util.RateMatcher;
import com.velreren.zt.live.player.common.FlagChecker;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.room.utils.CodeRateUtils;

import org.teldetix.video.mode.PlayerRate;

class PlayerEventListener
        extends LivePlayerListener {
    final SimpleLiveRoomManager liveRoomManager;

    private static final int MAX_BUFFERING_DURATION = 60 * 1000; // 两次buffering间隔在一分钟以内，开始档位切换
    private static final int NO_BUFFERING_DURATION = 5 * 1000;  // seek后5s内buffering，不出提示

    /**
     * Starts at 0, so the first stall is never treated as falling inside the post-seek window.
     */
    private long lastSeekTime = 0; // 最近一次seek操作时间
    /**
     * 0 means no pending stall; a positive value is when the first stall of a possible pair began.
     */
    private long bufferStartTime = 0; // buffering开始时间

    boolean netTipShown = false; // 是否弹过网络引导
    boolean refreshTried = false; // 是否点过刷新档位

    PlayerEventListener(SimpleLiveRoomManager liveRoomManager) {
        this.liveRoomManager = liveRoomManager;
    }

    final void showRateDialog() {
        com.velreren.zt.live.room.liveroom.dialog.NetworkGuideDialog dialog = new com.velreren.zt.live.room.liveroom.dialog.NetworkGuideDialog(liveRoomManager.mActivity, liveRoomManager.mLiveVideoView);
        dialog.show();
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        // Set before the early returns so isLoading mirrors the buffering state even during ads or
        // manual rate selection.
        liveRoomManager.isLoading = isBuffering;

        if (liveRoomManager.isDuringAd) {
            // 正在播放广告，不出提示
            return;
        }
        if (!BitRateUtil.isAutoRate(getPlayer())) {
            return;
        }

        if (!isBuffering) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: a seek completes at 10000 ms and a stall comes at 15000 ms, exactly 5000 ms
        // later; it is ignored because the check is inclusive.
        if (now - lastSeekTime <= NO_BUFFERING_DURATION) {
            // 最近刚刚seek过，不出提示
            return;
        }

        // Example: a stall at 100000 ms stores the start. Another stall at 130000 ms is 30000 ms
        // later, under 60000, so handleBuffering runs and the start resets to 0, and a third stall
        // opens a new pair. If the second stall instead came at 200000 ms, it would only replace
        // the stored start.
        if (now - bufferStartTime < MAX_BUFFERING_DURATION && bufferStartTime > 0) {
            handleBuffering();
            bufferStartTime = 0;
        } else {
            bufferStartTime = System.currentTimeMillis();
        }
    }

    public void onPlaying() {
        super.onPlaying();
        liveRoomManager.checkAudioFocus();

    }

    @Override
    public void onProgressChanged(long progress) {
        long limitTime = LiveRoomDataManager.getInstance().getPreviewDuration();
        // 预览的时间
        if (LiveRoomDataManager.getInstance().getPreviewDuration() > 0 && (progress / 1000) >= limitTime) {
            // Cleared first so the stop notification is posted only once per preview.
            LiveRoomDataManager.getInstance().setPreviewDuration(0L);
            // 预览结束后停止播放，取消预览模式
            if (LiveRoomDataManager.getInstance().getLiveInfo() != null) {
                // Play status becomes 4 for a reserved live and 5 otherwise, before anything
                // handling NID_ON_STOP_LIVE runs.
                if (LiveRoomDataManager.getInstance().isReserved()) {
                    LiveRoomDataManager.getInstance().getLiveInfo().setPlayStatus(4);
                } else {
                    LiveRoomDataManager.getInstance().getLiveInfo().setPlayStatus(5);
                }
            }
            NotificationCenter.getInstance().postNotification(R.id.NID_ON_STOP_LIVE);
        }
    }

    @Override
    public void onSeekComplete() {
        lastSeekTime = System.currentTimeMillis();
    }

    final void hideTips() {
        liveRoomManager.mLiveVideoView.getDefaultController().hideBottomTips();
    }

    private void handleBuffering() {
        // 档位列表
        BitRateInfo rateInfo = getPlayer().getCurrentCodeRates();
        // 当前档位
        PlayerRate currentRate = rateInfo == null ? null : rateInfo.getCurrentBitRate();
        // 向上检测能升档
        PlayerRate upRate = CodeRateUtils.findUpgradeRate(rateInfo, currentRate);
        if (upRate != null) {
            // 直接升档
            getPlayer().setSilentChangeCodeRate(true);
            // Computed before the rate switch; the audio track is re-picked only when Dolby was on
            // and the new rate supports it.
            boolean isDolbyOn = getPlayer().isDolbyOn() && BitRateUtil.isDolbySupported(upRate, getPlayer());
            getPlayer().changeCodeRate(upRate);
            if (isDolbyOn) {
                AudioTrackInfo2 audioTrackInfo = getPlayer().getAudioTrackInfo();
                // Picks a track from all tracks relative to the current one with mode 1, and
                // applies it only if one is found.
                com.velreren.zt.live.player.model.AudioTrack2 selectedInAuto = AudioTrackUtil.findAudioTrack(audioTrackInfo.getAllAudioTracks(), audioTrackInfo.getCurrentAudioTrack(), 1);
                if (selectedInAuto != null) {
                    getPlayer().changeAudioTrack(selectedInAuto);
                }
            }
        } else {
            // 向下检测能降档
            PlayerRate downRate = CodeRateUtils.findDowngradeRate(rateInfo, currentRate);

            // The result of testing the player's function flags against 0x10 decides whether a
            // refresh is offered, both here and in the tip's click handler.
            boolean isRefreshEnabled = FlagChecker.hasFlag(getPlayer().getPlayerConfig().getFunctionFlags(), 0x10L);

            String tip; // 气泡提示语
            String action; // 操作文案
            // Tip text by priority: a lower rate if one exists; else a refresh if allowed and not
            // yet tried; else the network guide tip with an empty action if the dialog has not
            // been shown; else advice to change network.
            if (downRate != null) {
                tip = liveRoomManager.mActivity.getResources().getString(R.string.buffering_feedback_change_rate);
                action = RateMatcher.getRateDesc(liveRoomManager.mActivity, downRate);
            } else if (isRefreshEnabled && !refreshTried) {
                // 没有可以降档的档位时先尝试刷新
                tip = liveRoomManager.mActivity.getResources().getString(R.string.buffering_feedback_buffering);
                action = liveRoomManager.mActivity.getResources().getString(R.string.buffering_feedback_try_refresh);
            } else if (!netTipShown) {
                tip = liveRoomManager.mActivity.getResources().getString(R.string.buffering_feedback_tip);
                action = "";
            } else {
                tip = liveRoomManager.mActivity.getResources().getString(R.string.buffering_feedback_change_net);
                action = "";
            }
            // downRate may be null, which makes the tip's action refresh or open the guide instead
            // of switching rate.
            BufferingRateTips rateTips = new BufferingRateTips(this, liveRoomManager.mActivity,
                    tip, action, null, downRate, isRefreshEnabled);
            showBottomTip(rateTips);
        }
    }

    /**
     * Resolved on every call, so it always uses the view's current player.
     */
    final ILivePlayer getPlayer() {
        return liveRoomManager.mLiveVideoView.getLivePlayer();
    }

    private void showBottomTip(IBottomTipsBean bottomTipsBean) {
        liveRoomManager.mLiveVideoView.getDefaultController().showBottomTips(bottomTipsBean);
    }
}

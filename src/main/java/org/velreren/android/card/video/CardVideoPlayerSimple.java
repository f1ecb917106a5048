/*
 * Wraps one QYVideoPlayerSimple core and a DanmakuManager behind ICardVideoPlayerCore, forwarding
 * playback commands and keeping danmaku in step on start, resume, pause and seek. init creates the
 * core once. sharePlayer hands the core to a share record and onPlayerRecovery takes it back;
 * onDestroy drops it. Every core call is guarded by a null check, so commands are no-ops while the
 * core is absent. mVideoData, set by doPlay or setDataSource, decides danmaku support, caches the
 * bit-rate list and supplies the scale type for resizing. The listener adapter's ignore-callback
 * flag is cleared by init and set by stopPlayback and onDestroy.
 */
package org.velreren.android.card.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.danmaku.manager.DanmakuManager;
import com.iqiyi.danmaku.contract.model.bean.DanmakuSpeedConfig;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardToastUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.constants.CardVideoPlayFlag;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayerCore;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;

public class CardVideoPlayerSimple implements ICardVideoPlayerCore
{
    private static final String TAG = "CardVideoPlayerSimple";

    private Activity mActivity;
    private QYVideoPlayerSimple mTargetPlayer;
    private CardVideoData mVideoData;
    private CardVideoListenerAdapter mVideoListenerAdapter;
    private CardPlayerShareRecord mShareRecord;

    private DanmakuManager mDanmakuManager;
    /**
     * Static, so one parser is shared by every instance. Only doPlay's parse goes through this
     * field; the other parser calls are static.
     */
    private static CardVideoBaseDataParser sCardVideoParser = new CardVideoBaseDataParser();

    /**
     * Replaces the parser for all instances, including ones already created.
     */
    public static void setCardVideoParser(CardVideoBaseDataParser cardVideoParser)
    {
        CardVideoPlayerSimple.sCardVideoParser = cardVideoParser;
    }

    public static CardVideoBaseDataParser getCardVideoParser() {
        return sCardVideoParser;
    }

    public CardVideoPlayerSimple(Activity activity, CardVideoListenerAdapter listenerAdapter)
    {
        mActivity = activity;
        mVideoListenerAdapter = listenerAdapter;
    }

    /**
     * The core is built only when absent, so repeated init calls reuse it. Danmaku setup runs
     * afterwards so its wrapper receives the core rather than null on first init.
     */
    @Override
    public void init()
    {
        if (mTargetPlayer == null)
        {
            // player
            mTargetPlayer = new QYVideoPlayerSimple(mActivity, mVideoListenerAdapter);
            // use texture view
            mTargetPlayer.setUseTextureView(true);
            // player type
            mTargetPlayer.setPlayerType(2);
        }
        initDanmakuIfNecessary();
        if (mVideoListenerAdapter != null) {
            mVideoListenerAdapter.setIgnoreCallBack(false);
        }
    }

    /**
     * Keeps an existing manager, which still wraps whichever core it was built with.
     */
    private void initDanmakuIfNecessary()
    {
        if (mDanmakuManager == null)
        {
            DanmakuInvokeCardVideoPlayer danmakuInvokeCardVideoPlayer = new DanmakuInvokeCardVideoPlayer(mTargetPlayer);
            mDanmakuManager = new DanmakuManager(mActivity, danmakuInvokeCardVideoPlayer);
        }
    }

    /**
     * Null video data means no danmaku. Otherwise the data must not report ability 28, and both
     * its enable flag and its single-danmaku flag must be true.
     */
    private boolean supportedDanmaku()
    {
        if ((mVideoData != null) && (mVideoData.policy != null) && mVideoData.policy.hasAbility(28))
        {
            // 无弹幕
            return false;
        }
        return (mVideoData != null) && mVideoData.isDanmakuEnable() && mVideoData.getSingleDanmakuSupport();
    }

    public DanmakuManager getDanmakuManager()
    {
        return mDanmakuManager;
    }

    @Override
    public void onActivityResumed()
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.onActivityResumed();
            resumeDanmaku();
        }
    }

    /**
     * Danmaku is released first and callbacks are switched off before the core is destroyed. The
     * share record is dropped, so a later onPlayerRecovery returns 0.
     */
    @Override
    public void onDestroy()
    {
        if (mDanmakuManager != null)
        {
            mDanmakuManager.release();
            mDanmakuManager = null;
        }

        if (mVideoListenerAdapter != null)
        {
            mVideoListenerAdapter.setIgnoreCallBack(true);
        }

        if (mTargetPlayer != null)
        {
            mTargetPlayer.onActivityDestroyed();
            mTargetPlayer = null;
        }

        mShareRecord = null;
    }

    @Override
    public boolean isLiving()
    {
        return mTargetPlayer != null && mTargetPlayer.isLiving();
    }

    /**
     * Returns null unless the core is prepared and not stopped, which also guarantees
     * mTargetPlayer is non-null in the else branch. A list cached on mVideoData is reused after
     * its playing flag is refreshed. Otherwise the list is built from the core's bit-rate info and
     * cached for the next call.
     */
    @Override
    public CardVideoRate getAllBitRates()
    {
        if (!canStart())
        {
            return null;
        }

        CardVideoRate rate;
        if (mVideoData != null && mVideoData.getCardVideoRate() != null)
        {
            // 更新同一清晰度下，锁定的码率
            updatePlayingRate(mVideoData.getCardVideoRate());
            rate = mVideoData.getCardVideoRate();
        }
        else
        {
            BitRateInfo bitRateInfo = mTargetPlayer.getCurrentCodeRateInfo();
            if (bitRateInfo == null || !CollectionUtils.valid(bitRateInfo.getAllBitRates()))
            {
                return null;
            }

            rate = new CardVideoRate();

            int duration = mTargetPlayer.getDuration();

            List<CardVideoRate.CardVideoRateData> result = new ArrayList<>();
            // Entries that parseVideoRate cannot convert are skipped. Only entries whose rate
            // equals the core's current rate are flagged as playing.
            for (PlayerRate playerRate : bitRateInfo.getAllBitRates())
            {
                CardVideoRate.CardVideoRateData parserData = CardVideoBaseDataParser.parseVideoRate(playerRate);
                if (parserData == null)
                {
                    continue;
                }
                matchRateSize(parserData, duration);
                PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
                if (currentRate != null && playerRate.getRate() == currentRate.getRate())
                {
                    parserData.isPlayingRate = true;
                }
                result.add(parserData);
            }

            rate.setAvailableVideoRates(result);
            if (mVideoData != null) {
                mVideoData.setCardVideoRate(rate);
            }
        }
        return rate;
    }

    /**
     * A non-positive duration leaves the entry untouched. A positive length from the video data
     * for this rate overrides the default size. Duration is in milliseconds and is truncated to
     * whole seconds, e.g. 90999 ms passes 90.
     */
    private void matchRateSize(CardVideoRate.CardVideoRateData cardVideoRateData, int duration)
    {
        if (duration <= 0 || cardVideoRateData == null)
        {
            return;
        }

        if (mVideoData != null) {
            long videoRateLength = mVideoData.getVideoRateLength(cardVideoRateData.rate);
            if (videoRateLength > 0) {
                cardVideoRateData.defalutVideoSize = videoRateLength;
            }
        }

        cardVideoRateData.calculateSize(duration / 1000);
    }

    /**
     * Nothing changes when the core reports no current rate or the cached current entry already
     * matches it. Example: the cached current entry has rate 4 and the core now reports 8. The
     * current entry is cleared, entries with rate 8 become playing and all others are reset to
     * false.
     */
    private void updatePlayingRate(CardVideoRate availbleRate)
    {
        if (mTargetPlayer != null)
        {
            BitRateInfo bitRateInfo = mTargetPlayer.getCurrentCodeRateInfo();
            if (bitRateInfo != null)
            {
                PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
                CardVideoRate.CardVideoRateData playingRate = availbleRate.getCurrentVideoRateData();
                if (currentRate == null
                        || ((playingRate != null)
                        && (playingRate.rate == currentRate.getRate())))
                {
                    return;
                }

                availbleRate.setCurrentVideoRateData(null);
                List<CardVideoRate.CardVideoRateData> radeDataList = availbleRate.getAvailableVideoRates();
                for (CardVideoRate.CardVideoRateData rateData : radeDataList)
                {
                    rateData.isPlayingRate = rateData.rate == currentRate.getRate();
                }
            }
        }

    }

    /**
     * True only when album info exists and its getPc() value is positive; a missing core, player
     * info or album info gives false.
     */
    @Override
    public boolean isVipVideo()
    {
        boolean isVip = false;
        if (mTargetPlayer != null)
        {
            PlayerInfo playerInfo = mTargetPlayer.getNullablePlayerInfo();
            if (playerInfo != null)
            {
                PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
                if (albumInfo != null)
                {
                    isVip = albumInfo.getPc() > 0;
                }
            }
        }
        return isVip;
    }

    @Override
    public String getPlayingTvId()
    {
        return CardVideoManipulateUtils.getTvId(mTargetPlayer);
    }

    @Override
    public String getPlayingAlbumId()
    {
        return CardVideoManipulateUtils.getAlbumId(mTargetPlayer);
    }

    /**
     * The core moves into the share record and this wrapper drops its reference, so later commands
     * are no-ops until onPlayerRecovery. With a null player nothing is handed over and null is
     * returned.
     */
    @Override
    public BasePlayerShareRecord sharePlayer(int recordType, CardVideoData data, ICardVideoPlayer player)
    {
        if (player != null)
        {
            mShareRecord = new CardPlayerShareRecord(data);
            mShareRecord.share(player, mTargetPlayer, recordType);
            mTargetPlayer = null;

            return mShareRecord;
        }
        return null;
    }

    /**
     * Returns 0 when there is no share record, the record yields no core, the core is not playing
     * the record's video, or it is neither startable nor stopped. Returns 1 when it can start,
     * after moving danmaku to the current position. Returns 2 when it has stopped. The record
     * itself is kept.
     */
    @Override
    public int onPlayerRecovery()
    {
        int result = 0;
        if (mShareRecord != null)
        {
            mTargetPlayer = mShareRecord.obtainPlayer();
            if (mTargetPlayer == null)
            {
                // Without a core the danmaku manager is released and nulled, so the next init
                // builds a fresh one.
                if (mDanmakuManager != null)
                {
                    mDanmakuManager.release();
                }
                mDanmakuManager = null;
            }
            else
            {
                // 这里采用解绑后，重新设置adapter的方式管理。
                mTargetPlayer.unRegisterActivityAndListener();
                mTargetPlayer.setQYListenerAdapterSimple(mVideoListenerAdapter);
                if (CardVideoManipulateUtils.isPlayingVideo(mShareRecord.getVideoData(), mTargetPlayer))
                {
                    if (canStart(mTargetPlayer))
                    {
                        seekDanmaku(getCurrentPosition());
                        result = 1;
                    }
                    else if (isStoped(mTargetPlayer)) {
                        // 之前播放过，但是已经播放完毕, 弹幕隐藏
                        resetDanmaku();
                        result = 2;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A null player counts as not stopped.
     */
    private boolean isStoped(QYVideoPlayerSimple player)
    {
        if (player == null)
        {
            return false;
        }
        BaseState currentState = (BaseState)player.getCurrentState();
        return currentState.isOnOrAfterStopped();
    }

    /**
     * Compares the global core status's codec type with 1 rather than anything on this instance's
     * core.
     */
    @Override
    public boolean isSystemPlayerCore()
    {
        return DLController.getInstance().getPlayCoreStatus().mCodecType == 1;
    }

    @Override
    public void useSameSurfaceTexture(boolean usesame)
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.useSameSurfaceTexture(usesame);
        }
    }

    @Override
    public int getCupidVvId()
    {
        return mTargetPlayer == null ? 0 : mTargetPlayer.getCupidVvId();
    }

    @Override
    public void start()
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.start();
            resumeDanmaku();
        }
    }

    /**
     * With flag bit 4 set, the previous mVideoData goes into buildExtraInfo alongside the new
     * data; otherwise null is passed. mVideoData is replaced only when parsing succeeds, so a
     * failed parse keeps the old data for danmaku and rate checks. A null core ignores the call.
     */
    @Override
    public void doPlay(CardVideoData videoData, int flag, Bundle extra)
    {
        if (mTargetPlayer != null)
        {
            Bundle bundle;
            // 如果需要，转移之前的播放历史到新的播放中
            if (CardVideoPlayFlag.has(flag, 4))
            {
                bundle = CardVideoBaseDataParser.buildExtraInfo(extra, mVideoData, videoData);
            }
            else
            {
                bundle = CardVideoBaseDataParser.buildExtraInfo(extra, null, videoData);
            }
            // 构建播放器PlayData
            PlayData playData = sCardVideoParser.parse(videoData, flag, bundle);
            if (playData != null)
            {
                // 转换播放器配置项
                QYPlayerConfig config = CardVideoBaseDataParser.parsePlayerConfig(videoData);

                mVideoData = videoData;
                mTargetPlayer.setAsyncPlayInMobileNetwork(true);
                mTargetPlayer.doPlay(playData, config);

            }
            else
            {
                // Only debug builds report an unparsable video, with a toast and an error log;
                // otherwise the failure is silent.
                if (CardContext.isDebug())
                {
                    String text = "注意：视频数据有问题不能播放。。\n 请联系后端 \n" + videoData;
                    CardToastUtils.show(mActivity, text);

                    CardLog.ed(TAG, "PlayData is null please check: " + videoData);
                }
            }
        }
    }

    @Override
    public void setDataSource(CardVideoData videoData)
    {
        mVideoData = videoData;
    }

    @Override
    public void seekTo(int to)
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.seekTo(to);
            seekDanmaku(to);
        }
    }

    @Override
    public void onActivityPaused()
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.onActivityPaused();
            pauseDanmaku();
        }
    }

    @Override
    public void pause()
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.pause();
            pauseDanmaku();
        }
    }

    /**
     * This and the pause and resume helpers do nothing when the current video data does not
     * support danmaku.
     */
    public void seekDanmaku(int to)
    {
        if (mDanmakuManager != null  && supportedDanmaku())
        {
            mDanmakuManager.seek(Long.valueOf(to));
        }
    }

    public void pauseDanmaku()
    {
        if (mDanmakuManager != null && supportedDanmaku())
        {
            mDanmakuManager.pause();
        }
    }

    public void resumeDanmaku()
    {
        if (mDanmakuManager != null && supportedDanmaku())
        {
            mDanmakuManager.resume();
        }
    }

    /**
     * Not gated by supportedDanmaku. Exceptions are swallowed except in debug builds, where they
     * are rethrown.
     */
    public void resetDanmaku() {
        try {
            if (mDanmakuManager != null) {
                mDanmakuManager.clear();
                mDanmakuManager.hide();
            }
        } catch (Exception e) {
            if(CardContext.isDebug()){
                throw e;
            }
        }
    }

    /**
     * Returns the raw core, or null after sharePlayer or onDestroy.
     */
    @Override
    public Object getMediaPlayer()
    {
        return mTargetPlayer;
    }

    /**
     * Any orientation other than landscape, including undefined, is treated as portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            onDanmakuOrientationChange(true);
        }
        else
        {
            //竖屏
            onDanmakuOrientationChange(false);
        }
    }

    /**
     * A new speed config is built on each change, with one speed for landscape and another for
     * portrait.
     */
    private void onDanmakuOrientationChange(boolean isLandscape)
    {
        if (mDanmakuManager != null && supportedDanmaku())
        {
            DanmakuSpeedConfig config = new DanmakuSpeedConfig(4);

            if (isLandscape)
            {
                config.setSpeed(8);
            }
            else
            {
                config.setSpeed(5);
            }
            mDanmakuManager.updateConfig(config);
        }
    }

    @Override
    public void doChangeCodeRate(int videoRate)
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.doChangeCodeRate(videoRate);
        }
    }

    @Override
    public void doChangeVideoSize(int scaleType)
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.doChangeVideoSize(scaleType);
        }
    }

    /**
     * Requires current video data for its scale type. LANDSCAPE passes 2 to the core and every
     * other mode passes 1.
     */
    @Override
    public void doChangeVideoSize(int videoWidth, int videoHeight, CardVideoWindowMode targetWindowMode)
    {
        if (mTargetPlayer != null && targetWindowMode != null && mVideoData != null)
        {
            if (targetWindowMode == CardVideoWindowMode.LANDSCAPE) {
                mTargetPlayer.doChangeVideoSize(videoWidth, videoHeight, 2, mVideoData.videoScaleType);
            } else {
                mTargetPlayer.doChangeVideoSize(videoWidth, videoHeight, 1, mVideoData.videoScaleType);
            }
        }
    }

    @Override
    public void setMute(boolean mute)
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.setMute(mute);
        }
    }

    @Override
    public int getCurrentPosition()
    {
        return mTargetPlayer == null ? 0 : mTargetPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration()
    {
        return mTargetPlayer == null ? 0 : mTargetPlayer.getDuration();
    }

    @Override
    public long getBufferLength()
    {
        return mTargetPlayer == null ? 0 : mTargetPlayer.getBufferLength();
    }

    @Override
    public View getVideoView()
    {
        return mTargetPlayer == null ? null : mTargetPlayer.getVideoView();
    }

    /**
     * Reports the core's view size, not the decoded video's, and 0 without a core.
     */
    @Override
    public int getVideoHeight()
    {
        return mTargetPlayer == null ? 0 : mTargetPlayer.getViewHeight();
    }

    @Override
    public int getVideoWidth()
    {
        return mTargetPlayer == null ? 0 : mTargetPlayer.getViewWidth();
    }

    @Override
    public boolean canStart()
    {
        return canStart(mTargetPlayer);
    }

    //目标是 |---------------------!stop && prepared-----------------|
    private boolean canStart(QYVideoPlayerSimple player)
    {
        if (player == null)
        {
            return false;
        }
        BaseState currentState = (BaseState)player.getCurrentState();
        boolean canStart =
            currentState.isOnOrAfterPrepared()
            && currentState.isBeforeStopped();
        return canStart;
    }

    /**
     * Callbacks are switched off even when there is no core, and they stay off until init clears
     * the flag.
     */
    @Override
    public void stopPlayback()
    {   if(mVideoListenerAdapter!=null){
            mVideoListenerAdapter.setIgnoreCallBack(true);
        }
        if (mTargetPlayer != null)
        {
            mTargetPlayer.stopPlayback();
        }
    }

    @Override
    public void startPreload()
    {
        if (mTargetPlayer != null)
        {

            mTargetPlayer.startLoad();
        }
    }

    @Override
    public void stopPreload()
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.stopLoad();
        }
    }

    @Override
    public void setUserSwitchOnSpitSlot(boolean isSlot)
    {
        if (mTargetPlayer != null)
        {
            mTargetPlayer.setUserSwitchOnSpitSlot(isSlot);
        }
    }

    /**
     * A missing core counts as not in error.
     */
    @Override
    public boolean isOnError()
    {
        return mTargetPlayer != null &&  ((BaseState)mTargetPlayer.getCurrentState()).isOnError();
    }
}

/*
 * Wraps one QYVideoView, built for the given activity, behind IVideoViewPlayer: it forwards
 * playback, track, speed, size and lifecycle calls and keeps a few values of its own. Those values
 * are the last requested speed, the width, height, size and scale used for resizing, the last
 * PlayData, and whether playback completed. Callers register a PlayerDefaultListener, a
 * PanelListener and a ComicVideoListener through setters, which store them for later calls, so the
 * panel listener must be set before updateBarrageConfig runs or before switchAudioStream reaches
 * the trial end. The constructor builds a buy controller that passes VIP tips to the current
 * player listener.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.acg.videoview.masklayer.MaskLayerManager;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.contentbuy.IBuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.BuyBizController;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

public class VideoPlayerModel implements IVideoViewPlayer{

    /**
     * Assigned only in the constructor, so the null checks below guard a view that this class
     * never clears.
     */
    private QYVideoView videoView;

    /**
     * Layout params last passed to doChangeVideoSize; setVolume reuses them when it reapplies a
     * scale type.
     */
    private int widthMode = ViewGroup.LayoutParams.MATCH_PARENT;
    private int heightMode = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Scale type chosen by setVolume (3 or 0); getVideoScaleType reports it only when sizeMode is
     * not 1.
     */
    private int scaleType = 0;
    private int sizeMode = 1;

    private Activity activity;

    /**
     * Set to true by the listener from getPlayerListener on completion and cleared by doPlay;
     * onActivityResume passes its negation to the view.
     */
    private boolean hasCompleted = false;

    /**
     * Last data given to doPlay, which start replays when the state type is 14.
     */
    private PlayData playData;

    /**
     * Created lazily on the first attachToContainer call.
     */
    private MaskLayerManager maskLayer;

    private IMaskLayerComponentListener maskLayerListener;

    /**
     * Set through setPlayerListener; the buy controller's VIP tip and changePlaybackSpeed notify
     * it only when it is non-null.
     */
    private PlayerDefaultListener playerListener;

    /**
     * Set by setPanelListener and used without a null check by showDolbyTrialTip and
     * updateBarrageConfig, so it must be set before either runs.
     */
    private PanelListener panelComponent;

    private IBuyBizController buyBizController;

    /**
     * Written by both comic listener setters; isPlayerReady and setEpisode delegate to it.
     */
    private ComicVideoListener comicVideoListener;



    /**
     * The view must exist before initBuyBizController runs, because the controller is built around
     * it.
     */
    public VideoPlayerModel(Activity activity) {
        this.activity = activity;
        videoView = new QYVideoView(activity);
        initBuyBizController();
    }

    //------------------QYPlayer定义的监听器--------------------


    /**
     * 购买相关的监听器
     */
    private void initBuyBizController() {
        buyBizController = new BuyBizController(videoView);
        // The callback reads the playerListener field when the tip arrives, so it reaches
        // whichever listener was set most recently, not the one present at construction.
        buyBizController.setContentBuyListener(new IContentBuyListener() {
            @Override
            public void showVipTip(AbsBuyInfo absBuyInfo) {
                if (playerListener != null) {
                    playerListener.showVipTip(absBuyInfo);
                }
            }


            @Override
            public HashMap<String, String> getContentBuyExtendParameter() {
                return null;
            }


            @Override
            public void showLivingTip(int type) {
            }

        });
    }

    private void showDolbyTrialTip() {
        // The tip reads the end time from the view when the panel asks for it, not when the tip is
        // built; it reports no change in progress, from and to types of 0, and a show duration of
        // 6_000.
        panelComponent.onBottomTipsChanged(new IPanelPieceBean.IBottomTipsDolby() {
            @Override
            public boolean isDolbyChanging() {
                return false;
            }

            @Override
            public int getFromType() {
                return 0;
            }

            @Override
            public int getToType() {
                return 0;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return videoView.getDolbyTrialWatchingEndTime();
            }

            @Override
            public long showDuration() {
                return 6_000;
            }
        });
    }




    @Override
    public void capturePicture() {
        if (videoView == null) {
            return;
        }
        videoView.capturePicture();
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        if (videoView != null) {
            videoView.changeAudioTrack(audioTrack);
        }
    }

    @Override
    public void changeBitRate(PlayerRate playerRate) {
        // Unlike most forwarders here there is no null check; it relies on the view built in the
        // constructor.
        videoView.changeBitRate(playerRate);
    }

    // 记录上次播放的速度，手动调节时更改
    private int playbackSpeed = 100;
    /**
     * Records whether the latest changePlaybackSpeed call really changed the speed; the speed
     * itself starts at 100.
     */
    private boolean speedChanged = false;
    @Override
    public void changePlaybackSpeed(int speed) {
        // Asking for the current speed returns early and clears the flag. For example, at 100, a
        // call with 150 sets the flag, stores 150 and notifies the view and the listener; a second
        // call with 150 then clears the flag.
        if(playbackSpeed == speed){
            speedChanged = false;
            return;
        }
        speedChanged = true;
        playbackSpeed = speed;
        if (videoView != null) {
            videoView.changeVideoSpeed(speed, false);
        }
        if (playerListener != null) {
            playerListener.onSpeedChanged(speed);
        }
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        if (videoView != null) {
            videoView.changeSubtitle(subtitle);
        }
    }

    @Override
    public void changeVideoScaleMode(int mode) {
        // The mode goes to setVolume, which maps 72 to scale type 3 and 73 to 0, then reapplies
        // the stored width, height and size.
        setVolume(mode, 0.0F);
    }

    @Override
    public boolean isDolbyTrialEnd() {
        if (videoView != null) {
            long trialTime = getDolbyTrialWatchingEndTime();
            // True only when there is a non-zero end time, the user is not VIP and the position
            // has reached that time; with an end of 60000, position 60000 gives true and 59999
            // gives false.
            if (trialTime != 0 && !PlayerPassportUtils.isVip()
                    && videoView.getCurrentPosition() >= trialTime) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void doChangeVideoSize(int width, int height, int size, int scale) {
        if (videoView == null) {
            return;
        }
        // These are stored so setVolume can later reapply the same width, height and size with a
        // new scale; the scale argument itself is not stored.
        widthMode = width;
        heightMode = height;
        sizeMode = size;
        videoView.doChangeVideoSize(width, height, size, scale);
    }

    @Override
    public void doPlay(PlayData playData, QYPlayerConfig qyPlayerConfig) {
       // Clears the completion flag and stores playData so start can replay it; the view's tryInit
       // runs before its doPlay.
       hasCompleted = false;
       this.playData = playData;
       videoView.tryInit();
       videoView.doPlay(playData, qyPlayerConfig);
    }

    public PlayerInfo getPlayerInfo() {
        return videoView.getNullablePlayerInfo();
    }

    // 试看结束前 12 秒内
    @Override
    public boolean isDolbyTrialEnding() {
        if (videoView != null) {
            long trialTime = getDolbyTrialWatchingEndTime();
            // With an end time of 60000, positions 48000 through 59999 give true; from 60000
            // onward isDolbyTrialEnd gives true instead.
            if (trialTime != 0 && !PlayerPassportUtils.isVip()
                    && videoView.getCurrentPosition() < trialTime
                    && videoView.getCurrentPosition() >= trialTime - 12 * 1000) {
                return true;
            }
        }
        return false;

    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        if (videoView != null) {
            return videoView.getNullableAudioTrackInfo();
        }
        return null;
    }

    @Override
    public long getBufferLength() {
        return videoView.getBufferLength();
    }

    @Override
    public BitRateInfo getCurrentCodeRates() {
        if (videoView != null) {
            return videoView.getCurrentCodeRates();
        }
        return null;
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public IState getCurrentState() {
        if (videoView != null) {
            return videoView.getCurrentState();
        }
        return null;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        if (videoView != null) {
            return videoView.getDolbyTrialWatchingEndTime();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        // A negative duration from the view is reported as 0.
        return Math.max(0, videoView.getDuration());

    }

    /**
     * onlyByLanguage : 是否只按照音轨语言进行匹配
     */
    @Override
    public AudioTrack getOneAudioTrack(boolean onlyByLanguage) {
        AudioTrack audioTrack = null;
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo != null) {
            AudioTrack curAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();
            // Returns null unless track info, a current track and a non-empty track list all
            // exist. It then searches by the current track's language with type 1, or calls
            // selectAudioTrack with the current track.
            if (curAudioTrack != null && audioTracks != null && !audioTracks.isEmpty()) {
                if (onlyByLanguage) {
                    audioTrack = AudioTrackUtils.findTrackByType(audioTracks, curAudioTrack, curAudioTrack.getLanguage(), 1);
                } else {
                    audioTrack = AudioTrackUtils.selectAudioTrack(audioTracks, curAudioTrack, false, false, -1);
                }
            }
        }
        DebugLog.d("audioTrack", "get one audio track! audioTrackLanguage :", audioTrack == null);

        return audioTrack;
    }

    @Override
    public int getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public QYVideoView getQYVideoView() {
        if (videoView != null) {
            return videoView;
        }
        return null;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        // Any exception from the view is swallowed and reported as null, the same as a missing
        // view.
        try {
            if (videoView != null) {
                return videoView.getNullableSubtitleInfo();
            }
        } catch (Exception e) {
        }
        return null;

    }

    @Override
    public int getVideoScaleType() {
        // For example, after doChangeVideoSize with size 1 this returns 4; with any other size it
        // returns the scale type from setVolume, 0 by default.
        if (sizeMode == 1) {
            return 4;
        }
        return scaleType;
    }

    /**
     * The id of the episode being played, null before its play details arrive.
     */
    @Override
    public boolean isPlayerPrepared() {
        IState state = getCurrentState();
        // Prepared here means a state exists and that state reports being on or after the prepared
        // stage.
        return state != null && state.isOnOrAfterPrepared();
    }

    @Override
    public boolean isLive() {
        return PlayerInfoUtils.isLive(getPlayerInfo());
    }

    @Override
    public String getTvId() {
        // Each getPlayerInfo call reads the view's nullable info again, so the info is checked
        // before each dereference.
        if (getPlayerInfo() != null && getPlayerInfo().getVideoInfo() != null) {
            return getPlayerInfo().getVideoInfo().getId();
        }
        return null;
    }

    @Override
    public String getVideoTitle() {
        if (getPlayerInfo() != null && getPlayerInfo().getVideoInfo() != null) {
            return getPlayerInfo().getVideoInfo().getTitle();
        }
        return null;
    }

    @Override
    public boolean isInTrialWatchingState() {
        if (videoView != null) {
            videoView.isInTrialWatchingState();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        IState state = getCurrentState();
        // Only state type 6 counts as playing; a missing state gives false.
        return state !=null && state.getStateType() == 6;
    }

    @Override
    public boolean isSkipSlide() {
        if (videoView == null)
            return false;
        // Follows the view, its config and its control config in turn; any missing link gives
        // false, otherwise the auto-skip flag.
        QYPlayerConfig config = videoView.getPlayerConfig();
        if (config == null)
            return false;
        QYPlayerControlConfig controlConfig = config.getControlConfig();
        if (controlConfig == null)
            return false;
        return controlConfig.isAutoSkipTitleAndTrailer();
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityDestroy() {
        try {
            // Exceptions raised while the view is destroyed are swallowed.
            videoView.onActivityDestroyed();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityPause() {
        if (videoView != null) {
            videoView.onActivityPaused();
        }
    }

    @Override
    public void onActivityResume() {
        if (videoView != null) {
            videoView.onActivityResumed(!hasCompleted);
        }
    }

    @Override
    public void onActivityStop() {
        videoView.onActivityStop();
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public PlayerDefaultListener getPlayerListener(){
        // Each call builds a new listener rather than returning the stored playerListener. It
        // records completion, hides the mask layer when a movie starts, asks DLController to
        // download its update after play details load (Wi-Fi-only as Tools reports), and requests
        // buy info with empty callbacks when the trial ends.
        return new PlayerDefaultListener(){
            @Override
            public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
                DLController.getInstance().tryToDownloadDLUpdate(Tools.isOnlyWifiAllow(QyContext.getAppContext()));

            }

            @Override
            public void onCompletion() {
                hasCompleted = true;
            }

            @Override
            public void onMovieStart(String name) {
                if (videoView != null) {
                    videoView.hidePlayerMaskLayer();
                }
            }

            @Override
            public void onTrialWatchingEnd() {
                if(buyBizController!=null){
                    buyBizController.requestBuyInfo(new IPlayerRequestCallBack<AbsBuyInfo>() {
                        @Override
                        public void onFail(int i, Object o) {
                        }
                        @Override
                        public void onSuccess(int i, AbsBuyInfo absBuyInfo) {
                        }
                    });
                }
            }
        };
    }

    @Override
    public String getAlbumId() {
        if (getPlayerInfo() != null && getPlayerInfo().getVideoInfo() != null){
            return getPlayerInfo().getVideoInfo().getId();
        }
        return null;
    }

    @Override
    public String getVideoId() {
        if (getPlayerInfo() != null && getPlayerInfo().getAlbumInfo() != null) {
            return getPlayerInfo().getAlbumInfo().getId();
        }
        return null;
    }

    @Override
    public void seekTo(long l) {
        videoView.seekTo(l);
    }

    @Override
    public void setCapturePictureListener(ICapturePictureListener iCapturePictureListener) {
        // A null listener is ignored, so this cannot clear a listener that is already set.
        if (videoView != null && iCapturePictureListener != null) {
            videoView.setCapturePictureListener(iCapturePictureListener);
        }
    }

    @Override
    public void setComicVideoListener(ComicVideoListener comicVideoListener) {
        this.comicVideoListener = comicVideoListener;
    }

    @Override
    public void setShortVideoComicVideoListener(ComicVideoListener comicVideoListener) {
        // This writes the same field as setComicVideoListener, so whichever setter runs last
        // decides the listener.
        this.comicVideoListener = comicVideoListener;
    }

    @Override
    public void skipSlide() {
        if (videoView == null) {
            return;
        }
        // The auto-skip state is read before toggling. The saved skip-titles flag is flipped and
        // stored, the toast shows only when skipping is being turned on, and the view is given the
        // opposite of the old state.
        boolean isSkipSlide = isSkipSlide();
        //保存用户本地config设置
        UserVideoLocalConfigModel model = VideoLocalConfigManager.getInstance().getConfig();
        model.setVideoSkipTitlesFlag(!model.isVideoSkipTitlesFlag());
        VideoLocalConfigManager.getInstance().setConfig(model);
        if (!isSkipSlide) {
            ToastHelper.showToast(activity, "已为大大开启跳过片头片尾");
        }
        videoView.skipSlide(!isSkipSlide);
    }

    @Override
    public boolean speedHasChanged() {
        return speedChanged;
    }


    @Override
    public void start() {
        // In state type 14 the stored playData is replayed through doPlay with a null config; any
        // other state resumes through the view's start.
        if(videoView.getCurrentState().getStateType() == 14){
            playData(playData);
        }else {
            videoView.start();
        }

    }

    @Override
    public void stopLoad() {
        if (videoView != null) {
            videoView.stopLoad();
        }
    }

    @Override
    public void stopPlayback(boolean b) {
        if (videoView != null) {
            videoView.stopPlayback(b);
        }
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        if (videoView != null) {
            long trialTime = getDolbyTrialWatchingEndTime();
            // Same condition as isDolbyTrialEnd; when it holds, the panel tip is shown and the
            // track is not switched.
            if (trialTime != 0 && !PlayerPassportUtils.isVip()
                    && videoView.getCurrentPosition() >= trialTime) {
                showDolbyTrialTip();
                return;
            }
            // The track gets extend info with only_play_audio set to 0 before the view switches to
            // it; a null track leaves the view unchanged.
            audioTrack = applyAudioModeExtend(audioTrack);
            DebugLog.d("VideoPlayerModel", "AudioMode: ", "change dolby target track = ", audioTrack);
            if (audioTrack != null) {
                videoView.changeAudioTrack(audioTrack);
            }
        }
    }

    @Override
    public void updateBarrageConfig(int i) {
        panelComponent.updateBarrageConfig(i);
    }

    @Override
    public void loadBuyInfo(@Nullable IPlayerRequestCallBack<AbsBuyInfo> buyInfoCallback){
        if(buyBizController!=null){
            // The callback may be null, as its annotation allows, and is passed on unchanged.
            buyBizController.requestBuyInfo(buyInfoCallback);
        }
    }
    @Override
    public boolean isPlayerReady() {
        if(comicVideoListener!=null){
            // Readiness is whatever the comic listener reports; with no listener it is false.
            return comicVideoListener.isComicEnabled();
        }
        return false;
    }

    @Override
    public void setContainer(ViewGroup container) {
        videoView.setParentAnchor(container);
    }

    @Override
    public void setPanelListener(PanelListener panelListener) {
        this.panelComponent = panelListener;
    }

    public void playData(PlayData playData){
        // Plays with a null config, the path start takes when it replays.
        doPlay(playData,null);
    }

    @Override
    public void prepare() {
        // Preparing here means stopping playback with true passed to the view.
        stopPlayback(true);
    }

    @Override
    public void attachToContainer(int anchorType, ViewGroup parent, boolean refresh) {
        if (videoView != null) {
            // The mask layer manager is created once with this player and then reused on later
            // attaches.
            if (maskLayer == null) {
                maskLayer = new MaskLayerManager(activity, this);
            }
            if (maskLayerListener != null) {
                maskLayer.addComponentListener(maskLayerListener);
            }
            if (refresh && maskLayerListener != null) {
                maskLayerListener.onMaskLayerShowing(anchorType);
            }

        }
    }

    /**
     * 设置切换音轨时的audioMode
     */
    private AudioTrack applyAudioModeExtend(AudioTrack audioTrack) {
        // A null track stays null, so switchAudioStream skips the change.
        if (audioTrack == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("only_play_audio", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        audioTrack.setExtendInfo(object.toString());
        DebugLog.d("VideoPlayerModel", "AudioMode: ","change language and dolby ,track = ", audioTrack);

        return audioTrack;
    }

    @Override
    public void setPlayerListener(PlayerDefaultListener playerListener) {
        // The same listener is registered with the view for player events, play-info fetches and
        // the prepared callback, and is kept in the field for VIP tips and speed changes.
        this.playerListener = playerListener;
        if(videoView!=null){
            videoView.setPlayerListener(playerListener);
            videoView.setFetchPlayInfoCallback(playerListener);
            videoView.setOnPreparedListener(playerListener);
        }
    }

    @Override
    public void setEpisode(EpisodeModel episode) {
        // The episode is passed on only when a comic listener has been set; otherwise the call
        // does nothing.
        if(comicVideoListener!=null){
            comicVideoListener.onEpisodeChanged(episode);
        }
    }

    @Override
    public void setVolume(int mode, float value) {
        if(videoView == null){
            return;
        }
        // Only modes 72 and 73 change scaleType, and any other mode reapplies the current one. For
        // example, mode 72 sets 3, then resizes with the stored width, height and size and passes
        // true as the last argument.
        if (mode == 72) {
            scaleType = 3;
        } else if (mode == 73) {
            scaleType = 0;
        }
        videoView.doChangeVideoSize(widthMode, heightMode, sizeMode, scaleType, true);

    }

}

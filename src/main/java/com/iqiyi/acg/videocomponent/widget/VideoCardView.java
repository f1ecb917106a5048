/*
 * Plays a short video inside a feed card and serves as a VoicePlayer. playUrl and play first run
 * checkNetworkAndPlay against the stored play setting and the connection, then startPlayback
 * builds PlayData from the last saved position and hands it to the embedded QYVideoView. The
 * player callbacks set up in initPlayer drive everything after that: they hide the cover on start,
 * record progress per video id in playProgress, loop or hide on completion, and start, resume,
 * pause and finish the pingback helper. A lazily inflated network mask offers continue and replay
 * buttons, which set userTriggered and call play again. A connectivity receiver is registered on
 * attach, removed on detach or release, and re-runs the checks whenever the network changes.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.VideoPlayerPingbackUtil;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.utils.VideoPrefs;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.iqiyi.video.qyplayersdk.core.view.PlayerView;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.net.NetworkHelper2;

public class VideoCardView extends FrameLayout implements VoicePlayer, View.OnClickListener,NetworkStatusReceiver.NetworkStateListener {

    /**
     * Read from the loopPlay XML attribute; when true, onCompletion replays the same video from
     * position 0 instead of hiding the card.
     */
    private boolean              loopPlay;
    private VoiceClickCallback   voiceCallback;
    private int                  position;
    private String               videoId;
    /**
     * Starts true and is overwritten from the stored feed setting whenever the voice button is
     * made visible; onPrepared applies it to each prepared video, and the voice button's selected
     * state mirrors it.
     */
    private boolean              muted = true;
    private String               extraId;
    private QYVideoView          videoView;
    private QYVideoViewSeekBar   progressBar;
    private ImageView            voiceView;
    private SimpleDraweeView     coverView;
    private VideoPlayerPingbackUtil pingbackUtil;
    private PingbackSender       pingbackSender;
    /**
     * Last known playback position per video id, written by onProgressChanged and reset to 0 on
     * completion. buildPlayData resumes from it, so returning to an earlier id continues where it
     * stopped; entries are only ever put, never removed.
     */
    private final Map<String, Long> playProgress = new HashMap<>();

    //播放设置
    private NetworkStatusReceiver networkReceiver;
    /**
     * Inflated at most once by inflateNetworkMask; until then the mask fields below are null.
     */
    private ViewStub       networkMaskStub;
    private View             networkMaskView;
    private ImageView networkMaskBg;
    private TextView   networkHintText;
    private TextView   continueText;
    private TextView   replayText;

    /**
     * Set only by the continue and replay buttons and never cleared in this class. Once true,
     * checkNetworkAndPlay starts playback instead of showing the traffic hint, and
     * onNetworkStateChanged no longer pauses on newState 1.
     */
    private boolean userTriggered = false;

    public VideoCardView(Context context) {
        this(context, null);
    }

    public VideoCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are inflated before attributes are read, because readAttributes changes the visibility
     * of the progress bar and voice button that initView looks up.
     */
    public VideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        readAttributes(attrs);
    }

    /**
     * Without attributes, the progress bar and voice button both stay visible and loopPlay stays
     * false.
     */
    private void readAttributes(AttributeSet attrs) {
        boolean needProgress = true;
        boolean needVoice = true;
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.VideoCardView);
            loopPlay = array.getBoolean(R.styleable.VideoCardView_loopPlay, false);
            needProgress = array.getBoolean(R.styleable.VideoCardView_needProgress, true);
            needVoice = array.getBoolean(R.styleable.VideoCardView_needVoice, true);
            array.recycle();
        }
        setProgressVisible(needProgress);
        setVoiceVisible(needVoice);
    }

    private void getMuteState() {
        if (getContext() == null) {
            return;
        }
        // Defaults to muted when the setting was never stored.
        boolean isMute = PluginSettings.getInstance(getContext()).getBoolean("COMMUNITY_VIDEO_FEED_VOICE_IS_MUTE", true);
        muted = isMute;
    }

    public void setVoiceVisible(boolean visible) {
        if (voiceView == null) {
            return;
        }
        voiceView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            getMuteState();
            voiceView.setSelected(muted);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMute(boolean mute) {
        // Does nothing when the flag is unchanged, so the player and the voice button are touched
        // only on a real toggle.
        if (videoView != null && muted != mute) {
            muted = mute;
            videoView.setMute(mute);
            voiceView.setSelected(muted);
        }
    }

    @Override
    public boolean playUrl(String videoId) {
        // Switching to a different id stops the current load first. Calling again with the same id
        // skips the stop but still re-runs the checks and doPlay.
        if (!TextUtils.equals(videoId, this.videoId)) {
            if (videoView != null) {
                videoView.stopLoad();
                videoView.stopPlayback(false);
            }
        }
        this.videoId = videoId;
        // A null or empty id hides the whole card and returns false; the id has already been
        // stored above.
        if (TextUtils.isEmpty(videoId)) {
            setVisibility(GONE);
            return false;
        }
        // A first-seen id starts at 0, while a known id keeps its saved position for
        // buildPlayData.
        if (!playProgress.containsKey(this.videoId)) {
            playProgress.put(this.videoId, 0L);
        }
        if (!checkNetworkAndPlay()) {
            return false;
        }
        // The bar restarts at 0 even when resuming from a saved position; onProgressChanged moves
        // it once the player reports progress.
        progressBar.setProgress(0);
        startPlayback();
        if (pingbackUtil != null) {
            pingbackUtil.setVideoId(videoId);
        }
        return true;
    }

    /**
     * Decides whether playback may start and updates visibility and the mask as side effects.
     * Trace: setting 3 hides the card and returns false. When isWifiConnected is false, the
     * offline mask shows and it returns false. When both checks pass, setting 2 hides the card;
     * any other setting shows the traffic hint until userTriggered, then returns true after a
     * one-time toast. When isWifiConnected is true but isNetworkAvailable is false, it returns
     * true directly.
     */
    private boolean checkNetworkAndPlay() {
        int netSet = PluginSettings.getInstance(getContext()).getIntOrDefault("KEY_PLAYSET_NETTYPE", 1);
        if (netSet == 3) {
            setVisibility(GONE);
            return false;
        }
        if (NetworkHelper2.isWifiConnected(getContext())) {
            if (NetworkHelper2.isNetworkAvailable(getContext())) {
                if (netSet == 2) {
                    setVisibility(GONE);
                    return false;
                } else {
                    setVisibility(VISIBLE);
                    if (!userTriggered) {
                        showTrafficHint();
                        return false;
                    } else {
                        // The flag is saved before the toast shows, so later passes through this
                        // branch stay silent.
                        if (!VideoPrefs.getInstance(getContext()).getBoolean("HAS_TOAST_4G_AUTO_PLAY")) {
                            VideoPrefs.getInstance(getContext()).putValues(new VideoPrefs.KeyValue2("HAS_TOAST_4G_AUTO_PLAY",true));
                            ToastHelper.showTipsToast(getContext(), "4G网络下已为您自动播放，可至”我的-设置-播放设置”切换设置", 0, 17, 0, 0);
                        }
                    }
                }
            }
        } else {
            setVisibility(VISIBLE);
            showNetworkOffline();
            return false;
        }
        return true;
    }

    @Override
    public boolean bindAudio(String videoId, String audioId) {
        // True only when both ids equal those last given to playUrl and setExtraId;
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(videoId, this.videoId) && TextUtils.equals(audioId, extraId);
    }

    @Override
    public boolean updateProgress(String videoId, int duration, int progress) {
        // Reuses every check in playUrl, and forwards duration and progress to doChangeVideoSize
        // only when playUrl returned true.
        if (playUrl(videoId)) {
            videoView.doChangeVideoSize(duration, progress, 1, 0);
            return true;
        }
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void play() {
        // Skips the call when already playing; otherwise, once the checks pass, the player
        // lifecycle resumes and playback starts from the saved position.
        if (isPlayingState()) {
            return;
        }
        if (!checkNetworkAndPlay()) {
            return;
        }
        resumePlayer();
        startPlayback();
    }

    @Override
    public void pause() {
        // INVISIBLE keeps the card's layout space, unlike the GONE used elsewhere in this class.
        setVisibility(View.INVISIBLE);
        pausePlayer();
        if (videoView != null) {
            videoView.pause();
            hideRenderView();
        }
    }

    @Override
    public int getStatus() {
        return videoView.getCurrentState().getStateType();
    }

    @Override
    public void setCover(String cover) {
        if (coverView == null) {
            return;
        }
        coverView.setImageURI(cover);
    }

    @Override
    public int getSeek() {
        // Returns 0 when the player is missing, is in the excluded state, or throws.
        int progress = 0;
        try {
            // the position is not read while the player is in state 14
            if (videoView != null && videoView.getCurrentState().getStateType() != 14) {
                progress = (int)videoView.getCurrentPosition();
            }
        } catch (Exception e) {
        }
        return progress;
    }

    @Override
    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    @Override
    public void release() {
        // Playback stops before the lifecycle stop and destroy calls. Removing the receiver last
        // keeps onNetworkStateChanged from calling startPlayback on the released player.
        if (videoView != null) {
            videoView.stopLoad();
            videoView.stopPlayback(true);
        }
        stopPlayer();
        destroyPlayer();
        unregisterNetworkReceiver();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // registerNetworkReceiver skips registration when a receiver already exists, so repeated
        // attaches register only once.
        registerNetworkReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterNetworkReceiver();
        // Leaving the window pauses only the pingback session, not the player itself.
        pausePingback();
    }

    @Override
    public void onClick(View v) {
        // The voice button toggles mute and passes the new value to the callback.
        if (v == voiceView) {
            setMute(!muted);
            if (voiceCallback != null) {
                voiceCallback.onClick(muted);
            }
        } else if (v == replayText) {
            // When isNotWifiConnected is true, replay is refused with a toast. Otherwise
            // userTriggered is set before play, so checkNetworkAndPlay skips the traffic hint.
            if (NetworkHelper2.isNotWifiConnected(getContext())) {
                ToastHelper.showToastRes(getContext(), R.string.network_no_work_while_change_episode);
            } else {
                userTriggered = true;
                play();
            }
        } else if (v == continueText) {
            userTriggered = true;
            play();
        }
    }

    @Override
    public void setOnVoiceClickCallback(VoiceClickCallback callback) {
        this.voiceCallback = callback;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void initView(Context context) {
        // The layout is attached to this view, so the findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.view_video_card, this, true);
        initPlayer();
        coverView = findViewById(R.id.iv_cover);
        progressBar = findViewById(R.id.play_progress);
        voiceView = findViewById(R.id.voice);
        voiceView.setOnClickListener(this);

        networkMaskStub = findViewById(R.id.viewstub_network_mask);
    }

    private void initPlayer() {
        // The player is created in code and anchored to the layout's video container.
        videoView = new QYVideoView(getContext());
        videoView.setParentAnchor((ViewGroup)findViewById(R.id.layout_video_container));
        videoView.setPlayerListener(new PlayerDefaultListener() {
            @Override
            public void onMovieStart() {
                VideoCardView.this.setVisibility(View.VISIBLE);
                hideCover();

                // Every start creates a new pingback helper that replaces the previous one. The
                // progress bar's maximum is the duration reported at this moment.
                createPingback();
                progressBar.setMax(videoView != null ? (int)videoView.getDuration() : 0);
            }

            @Override
            public void onPlaying() {
                hideCover();
                if (pingbackUtil != null) {
                    pingbackUtil.resume();
                }
            }

            @Override
            public void onPrepared() {
                super.onPrepared();
                // Needed because setMute only reaches the player when the flag changes, so each
                // newly prepared video must get the current flag here.
                videoView.setMute(muted);
            }

            @Override
            public void onCompletion() {
                videoView.stopPlayback(false);
                // Position is reset before the loop, so playUrl with the same id starts from 0.
                playProgress.put(videoId, 0L);
                pausePingback();
                if (loopPlay) {
                    playUrl(videoId);
                } else {
                    VideoCardView.this.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(PlayerError error) {
                // The older error callback goes through the same handling, with no error details.
                onErrorV2(null);
            }

            @Override
            public void onErrorV2(PlayerErrorInfo errInfo) {
                VideoCardView.this.hideRenderView();
                // When isWifiConnected is true, only the cover and mask are hidden. Otherwise
                // checkNetworkAndPlay shows the offline mask, and its return value is ignored.
                if (NetworkHelper2.isWifiConnected(getContext())) {
                    hideCover();
                } else {
                    checkNetworkAndPlay();
                }
            }

            @Override
            public void onProgressChanged(long progress) {
                progressBar.setProgress((int)progress);
                // Stored under the current videoId, so the saved position always belongs to
                // whatever id is set when the callback arrives.
                playProgress.put(videoId, progress);
            }

            @Override
            public void onPaused() {
                // A player pause ends the pingback session with finish, while detaching from the
                // window only pauses it.
                finishPingback();
            }
        });
    }

    private void pausePlayer() {
        if (videoView != null) {
            try {
                // Exceptions from this hook are swallowed so pause still goes on to
                // videoView.pause and hideRenderView.
                videoView.onActivityPaused();
            } catch (Exception e) {
            }
        }
    }

    private void resumePlayer() {
        if (videoView != null) {
            videoView.onActivityResumed(false);
        }
    }

    private void startPlayback() {
        // The cover stays visible over the loading video until onMovieStart or onPlaying hides it.
        coverView.setVisibility(VISIBLE);
        videoView.doPlay(buildPlayData());
        showRenderView();
    }

    private void stopPlayer() {
        if (videoView != null) {
            videoView.onActivityStop();
        }
    }

    private boolean isPlayingState() {
        if (videoView == null) {
            return false;
        }
        // state 6 is the playing state
        return videoView.getCurrentState().getStateType() == 6;
    }

    private void destroyPlayer() {
        if (videoView != null) {
            try {
                videoView.onActivityDestroyed();
            } catch (Exception e) {
            }
        }
    }

    private void hideCover() {
        coverView.setVisibility(GONE);
        if (networkMaskView != null) {
            networkMaskView.setVisibility(GONE);
        }
    }

    private PlayData buildPlayData() {
        // The start time comes from playProgress and is cast to int. For example, a saved 15000
        // becomes playTime 15000, and an unknown id starts at 0.
        long playtime = playProgress.containsKey(videoId) ? playProgress.get(videoId) : 0;
        return new PlayData.Builder().albumId(videoId)
                .playerStatistics(new PlayerStatistics.Builder().fromType(116).build())
                .playTime((int)playtime)
                .ctype(0)
                .build();
    }

    //pingack
    private void finishPingback() {
        if (pingbackUtil != null) {
            pingbackUtil.finish();
        }
    }

    @SuppressLint("RestrictedApi")
    private void createPingback() {
        pingbackUtil = new VideoPlayerPingbackUtil();
        pingbackUtil.addContextParams(getContext());
        pingbackUtil.addPlayerInfo(videoView);
        pingbackUtil.setVideoId(videoId);
        pingbackUtil.setSourceType(position);

        pingbackUtil.start();
    }

    private void pausePingback() {
        ensurePingbackSender();

        if (pingbackUtil != null) {
            pingbackUtil.pause();
        }
    }

    private void ensurePingbackSender() {
        if (pingbackSender == null) {
            pingbackSender = new PingbackSender();
        }
    }

    //播放设置
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkStatusReceiver(this);
            getContext().registerReceiver(networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            // The field is cleared after unregistering, so a second call does nothing and a later
            // attach registers a fresh receiver.
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void showNetworkOffline() {
        inflateNetworkMask();
        if (networkMaskView == null) {
            return;
        }
        networkMaskView.setVisibility(VISIBLE);
        // Cards at least as wide as they are tall get the first background and taller cards get
        // the second; a 320x180 card takes the first.
        if (getWidth() >= getHeight()) {
            networkMaskBg.setImageResource(R.drawable.ca_player_details_bg_img);
        } else {
            networkMaskBg.setImageResource(R.drawable.ca_playerfull_bg);
        }
        networkHintText.setText(R.string.network_offline_hint);
        // Offline mode offers only replay, which checks the connection again before playing.
        continueText.setVisibility(GONE);
        replayText.setVisibility(VISIBLE);
    }

    private void showTrafficHint() {
        inflateNetworkMask();
        if (networkMaskView == null) {
            return;
        }
        networkMaskView.setVisibility(VISIBLE);
        networkMaskBg.setImageResource(R.drawable.video_shape_b3000000);
        networkHintText.setText(R.string.network_traffic_hint);
        // Traffic mode offers only continue, which sets userTriggered and plays.
        continueText.setVisibility(VISIBLE);
        replayText.setVisibility(GONE);
    }

    private void showRenderView() {
        if (videoView == null) {
            return;
        }
        PlayerView renderView = videoView.getRenderView();
        if (renderView != null && renderView.getView() != null) {
            renderView.getView().setVisibility(View.VISIBLE);
        }
    }

    private void hideRenderView() {
        if (videoView == null) {
            return;
        }
        PlayerView renderView = videoView.getRenderView();
        if (renderView != null && renderView.getView() != null) {
            renderView.getView().setVisibility(View.GONE);
        }
    }

    private void inflateNetworkMask() {
        // A ViewStub loses its parent once inflated, so this inflates and wires the mask once, and
        // later calls keep the existing views.
        if (networkMaskStub != null && networkMaskStub.getParent() != null) {
            networkMaskView = networkMaskStub.inflate();
            networkMaskBg = findViewById(R.id.iv_bg_network_mask);
            networkHintText = findViewById(R.id.tv_hint_network_mask);
            continueText = findViewById(R.id.tv_continue_network_mask);
            continueText.setOnClickListener(this);
            replayText = findViewById(R.id.tv_replay_network_mask);
            replayText.setOnClickListener(this);
        }
    }

    @Override
    public void onNetworkStateChanged(int oldState, int newState) {
        if (isPlayingState()) {
            // While playing, a change to newState 1 pauses and re-runs the checks, unless the user
            // has already tapped continue or replay.
            if (newState == 1 && !userTriggered) {
                videoView.pause();
                checkNetworkAndPlay();
            }
        } else {
            // When not playing, a restart is attempted if info is null or PlayerInfoUtils.isValid
            // returns false.
            PlayerInfo info = videoView.getNullablePlayerInfo();
            boolean isPlayerInvalid = !PlayerInfoUtils.isValid(info);
            if (info == null || isPlayerInvalid) {
                // Playback restarts only when the checks pass; otherwise whatever hidden or mask
                // state checkNetworkAndPlay set stays in place.
                if (checkNetworkAndPlay()) {
                    startPlayback();
                }
            }
        }
    }
}

/*
 * Wraps a QYVideoView in an inflated layout to play one ad video, with a cover image, app icon and
 * name, mute toggle, progress bar and replay panel. setData stores the ad and its video id, and
 * play builds a PlayData from that id. The player listener then drives the overlays, a one-second
 * countdown timer, and the ad events sent to AdManager for start, progress, stop and clicks. The
 * listener, the timer and teardown share the stopReported flag and the playedTime counter, so a
 * playback's stop event is not sent twice. Host lifecycle calls are forwarded to the player, and
 * the destroyed callback unregisters the network receiver and ends the timer.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.basemodel.ad.AdManager;
import com.iqiyi.acg.runtime.basemodel.ad.AdVideoBean;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.router.ad.player.AdVideoPlayer;
import com.iqiyi.acg.runtime.router.ad.player.AdVideoPlayer.AdVideoListener;
import com.iqiyi.acg.videocomponent.controllers.VideoController;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.ClickArea;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.cupid.constant.CupidPlaySource;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;

public class AdVideoView extends RelativeLayout implements View.OnClickListener, AdVideoPlayer, NetworkStatusReceiver.NetworkStateListener {
    private ViewGroup container;
    private QYVideoViewSeekBar progressBar;
    private ImageView voiceIcon;
    private ImageView pauseIcon;
    /**
     * These defaults apply when no XML attributes are given; readAttributes may override them
     * before initViews applies them.
     */
    private boolean voiceIconVisible = true;
    private boolean mute = false;
    private boolean progressVisible = true;
    private ViewGroup coverLayout;
    private SimpleDraweeView firstFrameView;
    private ViewGroup replayLayout;
    private TextView replayButton;
    private QYVideoView videoView;
    private Context context;
    private View rootView;
    private String videoId;
    private String coverUrl;
    private TextView appNameView;
    private SimpleDraweeView iconView;
    private String iconUrl;
    private VideoController controller;
    /**
     * Holds the single running interval subscription; it is replaced each time the timer starts,
     * so at most one timer ticks.
     */
    private Disposable timerDisposable = null;
    private boolean loopPlay;
    private NetworkStatusReceiver networkReceiver;
    /**
     * Set by the replay button and consumed by the next onMovieStart, which reports it as play
     * type 1 and then clears it.
     */
    private boolean replayRequested;
    private AdVideoListener adVideoCallback;
    /**
     * Ad task length from setData; each timer tick reports taskTime minus playedTime through
     * onCountDown.
     */
    private long taskTime;
    /**
     * Milliseconds counted by timer ticks, not the player position; it is reset only in setData,
     * so it keeps growing across loop restarts.
     */
    private long playedTime;
    private boolean playing;
    /**
     * True once a stop event has been sent for the current playback; onMovieStart clears it and
     * onActivityDestroyed checks it.
     */
    private boolean stopReported;
    private AdVideoBean adData;
    public boolean isMuted(){return mute;}
    public AdVideoView(Context context) {
        this(context, null);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before inflating, since initViews applies the visibility and loop
     * flags that readAttributes sets.
     */
    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.aeu, this);
        initViews();
        initController();
    }

    @Override
    public void setIAdVideoCb(AdVideoListener listener) {
        this.adVideoCallback = listener;
    }

    private void initController(){
        if(controller == null){
            controller = new VideoController(context,null);
        }
    }

    /**
     * With null attrs the field defaults stay: voice icon and progress bar visible, unmuted, no
     * looping.
     */
    private void readAttributes(AttributeSet attrs){
        if(attrs != null){
            TypedArray arr = getContext().obtainStyledAttributes(attrs,R.styleable.AdVideoView);
            voiceIconVisible = arr.getBoolean(R.styleable.AdVideoView_voiceIconVisiable,true);
            mute = arr.getBoolean(R.styleable.AdVideoView_isMute,false);
            loopPlay = arr.getBoolean(R.styleable.AdVideoView_adLoopPlay,false);
            progressVisible = arr.getBoolean(R.styleable.AdVideoView_progressVisiable,true);
            arr.recycle();
        }
    }

    private void initViews(){
        container = rootView.findViewById(R.id.container);
        progressBar = rootView.findViewById(R.id.play_progress);
        voiceIcon = rootView.findViewById(R.id.voice);
        pauseIcon = rootView.findViewById(R.id.pause);
        coverLayout = rootView.findViewById(R.id.cover_lay);
        firstFrameView = rootView.findViewById(R.id.first_frame);
        appNameView = rootView.findViewById(R.id.app_name);
        iconView = rootView.findViewById(R.id.icon);
        replayLayout = rootView.findViewById(R.id.replay_lay);
        replayButton = rootView.findViewById(R.id.replay);
        replayButton.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        // The whole view is a click target; onClick routes voice and replay clicks separately and
        // treats anything else as an ad click.
        setOnClickListener(this);
        voiceIcon.setVisibility(voiceIconVisible ? VISIBLE : INVISIBLE);
        progressBar.setVisibility(progressVisible ? VISIBLE : INVISIBLE);
        setLoopPlay(loopPlay);
        initPlayer();
        registerNetworkReceiver();
    }


    private void registerNetworkReceiver(){
        if(null == networkReceiver){
            networkReceiver = new NetworkStatusReceiver(this);
            // Registered on the application context rather than the activity; it is removed only
            // in onActivityDestroyed, and the null check stops a second registration.
            context.getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void initPlayer(){
        // The player renders into the container from the inflated layout and reports back through
        // playerListener.
        videoView = new QYVideoView(context).setParentAnchor(container);
        videoView.setPlayerListener(playerListener);
    }
    private PlayerDefaultListener playerListener = new PlayerDefaultListener(){
        @Override
        public void onMovieStart() {
            super.onMovieStart();
            if(adData != null){
                // Play type 1 marks a start caused by the replay button; first plays and loop
                // restarts send 0.
                AdManager.getInstance().onAdEvent(adData.getAdId(), AdEvent.AD_EVENT_START, new HashMap<String, Object>(){
                    {
                        put(EventProperty.EVENT_PROP_KEY_PLAY_TYPE.value(), replayRequested ? 1 : 0);
                    }
                });
            }
            replayRequested = false;
            playing = true;
            stopReported = false;
            if(adVideoCallback != null){
                adVideoCallback.onVideoStarted();
            }
            startProgressTimer();
            setCoverVisibility(INVISIBLE);
            replayLayout.setVisibility(INVISIBLE);
            // The bar's max is the duration cast to int, matching the scale of the positions that
            // onProgressChanged passes to setProgress.
            progressBar.setMax(videoView != null ? (int)videoView.getDuration():0);
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            playing = true;
            if(adVideoCallback != null){
                adVideoCallback.onVideoResumed();
            }
            startProgressTimer();
            replayLayout.setVisibility(INVISIBLE);
            setCoverVisibility(INVISIBLE);
        }

        @Override
        public void onPaused() {
            super.onPaused();
            playing = false;
            disposeTimer();
            setCoverVisibility(VISIBLE);
            if(adVideoCallback != null){
                adVideoCallback.onVideoPaused();
            }
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            // Stop is reported before looping too, so each loop round sends its own stop event
            // and, through play and onMovieStart, a new start event.
            reportAdStop();
            if(loopPlay){
                play();
            } else {
                disposeTimer();
                setCoverVisibility(VISIBLE);
                replayLayout.setVisibility(VISIBLE);
                // Without looping the player is stopped and the cover and replay panel stay up
                // until the replay button calls play again.
                videoView.stopPlayback(true);
                if(adVideoCallback != null){
                    adVideoCallback.onVideoCompleted();
                }
            }
        }

        @Override
        public void onError(PlayerError playerError) {
            super.onError(playerError);
            // Stops the countdown and shows the cover; the replay panel is left as it was.
            disposeTimer();
            setCoverVisibility(VISIBLE);
            ToastUtils.show(getContext(),"播放出错～");
        }

        @Override
        public void onProgressChanged(long progress) {
            progressBar.setProgress((int)progress);
            if(adData != null){
                // The position goes through a string parse, so a value beyond int range fails to
                // parse and 0 is sent instead.
                int p = 0;
                try {
                    p = Integer.parseInt(""+progress);
                } catch (Exception e){
                }
                AdManager.getInstance().updateAdProgress(adData.getAdId(), p);
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
        }

        @Override
        public void onPrepareMovie(long duration) {
            super.onPrepareMovie(duration);
            // Reapplies the stored mute flag once a movie is prepared, so the XML or toggled
            // setting carries over to every new playback.
            setMute(mute);
        }
    };

    // ticks once per second and reports the remaining ad task time
    private void startProgressTimer(){
        Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Ending the previous subscription before storing the new one means the
                        // calls from both onMovieStart and onPlaying leave only one timer alive.
                        disposeTimer();
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Each tick adds a full second whether or not the player advanced; for
                        // example, with taskTime 15000, three ticks report 12000, and further
                        // ticks push the value below zero.
                        playedTime += 1000;
                        if(adVideoCallback != null){
                            adVideoCallback.onCountDown(taskTime - playedTime);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void reportAdStop(){
        // The flag is set even when adData is null, so teardown will not attempt another stop
        // report.
        stopReported = true;
        if(adData != null){
            int p = 0;
            try {
                // playedTime holds timer-counted milliseconds; a value over int range fails to
                // parse and 0 is reported as the duration.
                p = Integer.parseInt(""+playedTime);
            } catch (Exception e){
            }
            final int finalTime = p;
            AdManager.getInstance().onAdEvent(adData.getAdId(), AdEvent.AD_EVENT_STOP, new HashMap<String, Object>(){
                {
                    put(EventProperty.EVENT_PROP_KEY_PLAY_DURATION.value(), finalTime);
                }
            });
        }
    }
    private void disposeTimer(){
        RxUtils.dispose(timerDisposable);
    }

    private void setCoverVisibility(int visibility){
        coverLayout.setVisibility(visibility);
    }

    private void unregisterNetworkReceiver(){
        if(networkReceiver != null){
            context.getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }


    @Override
    public void setData(AdVideoBean data){
        // A null bean clears adData and returns early, so ad events stop, but videoId and the
        // shown images keep their earlier values.
        adData = data;
        if(adData == null){
            return;
        }
        // Resetting the counter makes the countdown for the new ad start from its full task time.
        playedTime = 0;
        videoId = adData.getVideoId();
        coverUrl = adData.getCover();
        iconUrl = adData.getIcon();
        firstFrameView.setImageURI(coverUrl);
        iconView.setImageURI(iconUrl);
        appNameView.setText(adData.getAppName());
        taskTime = data.getTaskTime();
    }

    public void play(){
        // Does nothing until setData has supplied a non-empty video id.
        if(TextUtils.isEmpty(videoId)){
            return;
        }
        videoView.doPlay(buildPlayData());
    }

    @Override
    public void pause(){
        videoView.pause();
    }

    public void resume(){
        videoView.start();
    }

    @Override
    public void setMute(boolean mute){
        // Before the player exists the call is ignored and the stored flag stays unchanged.
        if(videoView == null){
            return;
        }
        this.mute = mute;
        videoView.setMute(this.mute);
        voiceIcon.setSelected(this.mute);
    }
    public void setLoopPlay(boolean loopPlay){
        this.loopPlay = loopPlay;
    }

    /**
     * Each call builds fresh play data from the current videoId with fixed statistics and
     * play-source values.
     */
    private PlayData buildPlayData() {
        return new PlayData.Builder()
                .albumId(videoId)
                .playerStatistics(new PlayerStatistics.Builder()
                        .fromType(116)
                        .build())
                .playSource(CupidPlaySource.PLAY_SOURCE_NATIVE_VIDEO.value())
                .ctype(0)
                .build();
    }

    @Override
    public void onClick(View v) {
        if(voiceIcon == v){
            setMute(!mute);
            if(adData != null){
                AdManager.getInstance().onAdEvent(adData.getAdId(), AdEvent.AD_EVENT_CLICK, new HashMap<String, Object>(){
                    {
                        // A volume toggle is sent as an ad click tagged with the volume-button
                        // area; the ad callback is not told.
                        put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), ClickArea.AD_CLICK_AREA_VOLUME_BUTTON);
                    }
                });
            }
        } else if(replayButton == v){
            // Marks the next start as a replay before play restarts the video from the beginning.
            replayRequested = true;
            play();
        } else {
            if(adVideoCallback != null){
                adVideoCallback.onVideoClick();
            }
        }
    }

    @Override
    public void onNetworkStateChanged(int status, int netStatus) {
        // Acts only when the receiver reports status 0 together with net status 1 or 2; every
        // other change is ignored.
        if((netStatus == 1 || netStatus == 2) && status == 0){
            if(videoView == null){
                return;
            }
            // In state type 6 nothing is restarted; any state other than 6 or 7 leads to a full
            // play from the start.
            if(videoView.getCurrentState().getStateType() == 6){
                return;
            }
            // state 7 continues the current playback instead of starting over
            if(videoView.getCurrentState().getStateType() == 7){
                videoView.start();
                return;
            }
            play();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * These callbacks forward host lifecycle events to the player, each guarded against a missing
     * player.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if(videoView != null){
            videoView.onActivityStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(videoView != null){
            videoView.onActivityResumed(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(videoView != null){
            videoView.onActivityPaused();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(videoView != null){
            videoView.onActivityStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(videoView != null){
            videoView.onActivityDestroyed();
        }
        // Teardown drops the receiver, stops the timer, then sends the stop event only if
        // completion has not already sent one since the last start.
        unregisterNetworkReceiver();
        disposeTimer();
        if(!stopReported){
            reportAdStop();
        }
    }
}

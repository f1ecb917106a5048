/*
 * Plays one video from the play_url intent extra in a QYVideoView attached to the page's root
 * layout. onCreate inflates the layout, then initView wires the back button and builds the player,
 * and only then does initData start playback, so videoView exists before doPlay. While building
 * the player, the listener and the play/pause button are created first. The listener keeps
 * isPlaying and the status button in step with player state, and a tap on the button pauses or
 * starts from that flag. Activity lifecycle callbacks are forwarded to the video view, with
 * exceptions from the pause and destroy calls swallowed.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.mode.PlayData;

public class SmallVideoAcitivity extends AcgBaseCompatActivity {
    private ImageView backButton;
    private ImageView playStatusButton;
    private QYVideoView videoView;
    private PlayerDefaultListener playerListener;

    private String playUrl;

    /**
     * Written only by the listener callbacks; the status button reads it to choose between pause
     * and start.
     */
    private boolean isPlaying = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off for this page.
        setSwipeBackEnable(false);
        setContentView(R.layout.video_activity_small_video);

        initView();
        initData();
    }

    private void startPlayback() {
        // With no URL nothing is played and the player stays empty.
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }

        // Only playAddr varies per launch; the other PlayData fields and the statistics fromType
        // are passed as fixed values.
        PlayData playData = new PlayData.Builder()
                .playAddr(playUrl)
                .playAddressType(4)
                .ctype(-1)
                .playType(1)
                .contentType(5)
                .logo(0)
                .playerStatistics(new PlayerStatistics.Builder()
                        .fromType(116)
                        .build())
                .build();

        videoView.doPlay(playData);
    }

    private void initPlayerListener() {
        // Guard so repeated calls keep the first listener and do not rebind the button's click
        // handler.
        if (playerListener != null) {
            return;
        }

        playerListener = new PlayerDefaultListener() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }

            @Override
            public void onInitFinish() {
                super.onInitFinish();
            }

            @Override
            public void onMovieStart() {
                super.onMovieStart();
            }

            @Override
            public void onPaused() {
                super.onPaused();

                // Paused and stopped both clear isPlaying and show the play icon, so the next tap
                // goes to videoView.start.
                isPlaying = false;
                playStatusButton.setImageResource(R.drawable.icon_status_to_play);
                playStatusButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlaying() {
                super.onPlaying();
                // Playing and prepared set the same state, marking the video as running and hiding
                // the button.
                isPlaying = true;
                playStatusButton.setImageResource(R.drawable.icon_status_to_pause);
                playStatusButton.setVisibility(View.GONE);
            }

            @Override
            public void onPrepared() {
                super.onPrepared();
                isPlaying = true;
                playStatusButton.setImageResource(R.drawable.icon_status_to_pause);
                playStatusButton.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(long progress) {
                super.onProgressChanged(progress);
            }

            @Override
            public void onStopped() {
                super.onStopped();

                isPlaying = false;
                playStatusButton.setImageResource(R.drawable.icon_status_to_play);
                playStatusButton.setVisibility(View.VISIBLE);
            }
        };

        // The button is looked up here rather than in initView, so its handler is bound once the
        // listener exists.
        playStatusButton = findViewById(R.id.iv_status_play_small_video);
        playStatusButton.setOnClickListener(v -> {
            // Guards against a tap arriving while videoView is still unassigned.
            if (videoView == null)return;

            if (isPlaying) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
    }

    private void initData() {
        // A missing extra leaves playUrl null, and startPlayback then returns early.
        if (getIntent() != null) {
            playUrl = getIntent().getStringExtra("play_url");
        }
        startPlayback();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back_small_video);
        backButton.setOnClickListener(v -> {
            // Relies on videoView being set, which initView ensures by calling initPlayer right
            // after wiring this handler.
            videoView.pause();
            finish();
        });

        initPlayer();
    }

    private void initPlayer() {
        RelativeLayout smallVideoRoot = findViewById(R.id.layout_root_small_video);

        // Fixes orientation and player type and turns off saving of play records.
        QYPlayerConfig qyPlayerConfig = new QYPlayerConfig.Builder()
                .controlConfig(new QYPlayerControlConfig.Builder()
                        .screenOrientation(1)
                        .playerType(2)
                        .build())
                .playerRecordConfig((new QYPlayerRecordConfig.Builder())
                        .isSavePlayerRecord(false)
                        .build())
                .build();

        // The listener must exist before setPlayerListener below, otherwise null would be handed
        // to the view.
        initPlayerListener();

        videoView = new QYVideoView(SmallVideoAcitivity.this)
                .setParentAnchor(smallVideoRoot)
                .setQYPlayerConfig(qyPlayerConfig)
                .setPlayerListener(playerListener);
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Exceptions from the player are swallowed so that super.onDestroy still runs.
            try {
                videoView.onActivityDestroyed();
            } catch (Exception ignored) {
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            try {
                // Same swallowing as in onDestroy, keeping super.onPause reachable.
                videoView.onActivityPaused();
            } catch (Exception ignored) {
            }

        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Resume and start forward without a try block, unlike pause and destroy.
            videoView.onActivityResumed(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (videoView != null) {
            videoView.onActivityStart();
        }
    }

    @Override
    protected void onStop() {
        // The view is stopped before super.onStop, the same notify-first order used by pause and
        // destroy.
        if (videoView != null) {
            videoView.onActivityStop();
        }
        super.onStop();
    }
}

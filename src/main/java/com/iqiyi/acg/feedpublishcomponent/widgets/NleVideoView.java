/*
 * Wraps the controls of a video player around a lazily created SurfaceView: a seek bar, time
 * labels, a pause button and a central play button. All playback goes to a VideoSurfaceCallback
 * set through setINleVideoView. Surface lifecycle events, seeks and button taps are forwarded to
 * it whenever it is set. The player pushes state back through setDuration, setProgress,
 * updateCurrentTime and setPauseSelected. Pingbacks for pause, play and seek are sent only when at
 * least one pingback parameter is non-empty. createSurfaceView has to run before getSurfaceHeight,
 * which reads the surface directly.
 */
package com.iqiyi.acg.feedpublishcomponent.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.a21aux.VideoSurfaceCallback;
import com.iqiyi.acg.feedpublishcomponent.utils.VideoUtils;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;

public class NleVideoView extends FrameLayout implements View.OnClickListener{
    /**
     * Kept for inflating the layout and for building the SurfaceView later.
     */
    private Context context;

    private ViewGroup rootContainer;
    private SurfaceView surfaceView;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageButton pauseButton;
    private ImageView playButton;
    private QYVideoViewSeekBar progressSeekBar;

    private View bottomControl;
    /**
     * Whether the bottom control bar may be shown at all; false by default, and
     * setBottomBarVisible reads it.
     */
    private boolean needBottomPlayController;

    private VideoSurfaceCallback playerController;
    /**
     * Block and rseat values sent with each pingback; null until setPingBackParams runs.
     */
    private String pingBackParamOne, pingBackParamTwo;

    public NleVideoView(@NonNull Context context) {
        this(context, null);
    }

    public NleVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NleVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_nle_video_player, this, true);

        rootContainer = findViewById(R.id.container_root_history_common);
        bottomControl = findViewById(R.id.bottom_player_control);

        pauseButton = findViewById(R.id.btn_pause);
        playButton = findViewById(R.id.ib_video_play);
        currentTimeText = findViewById(R.id.currentTime);
        durationText = findViewById(R.id.durationTime);

        progressSeekBar = findViewById(R.id.play_progress);

        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    public void createSurfaceView() {
        // Only the first call creates and attaches the surface; later calls do nothing.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);
            // Index 0 puts the surface first in drawing order, beneath the container's other
            // children.
            rootContainer.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Each event is forwarded only if a controller is set at that moment; events that
            // arrive earlier are dropped.
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                    if (playerController != null) {
                        playerController.surfaceCreated(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    if (playerController != null) {
                        playerController.surfaceChanged(holder, format, width, height);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (playerController != null) {
                        playerController.surfaceDestroyed(holder);
                    }
                }
            });
        }
    }

    public void setBottomBarVisible(boolean visible) {
        // The bar shows only when both flags are true. With bottom controls enabled the play
        // button is the inverse of the bar; otherwise it is always hidden. E.g. needBottom true
        // and visible false hides the bar and shows the play button.
        bottomControl.setVisibility(needBottomPlayController && visible ? VISIBLE : GONE);
        if (needBottomPlayController) {
            playButton.setVisibility(visible ? GONE : VISIBLE);
        } else {
            playButton.setVisibility(GONE);
        }
    }

    public void layoutSurface(Rect tempRect) {
        // The null checks allow this to be called before createSurfaceView without effect.
        if (surfaceView != null && rootContainer != null && tempRect != null) {
            surfaceView.layout(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
        }
    }

    public void setProgress(int progress) {
        progressSeekBar.setProgress(progress);
    }

    public void setDuration(int duration) {
        // An unchanged maximum returns early, so repeated duration updates do not reset progress
        // or the time labels.
        if (progressSeekBar.getMax() == duration) {
            return;
        }

        // A new duration restarts the bar and the time label at 0; e.g. changing the max from 1000
        // to 5000 moves progress from 700 to 0.
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(0);

        durationText.setText(VideoUtils.formatDuration(duration));
        updateCurrentTime(0);
    }

    public void updateCurrentTime(int time) {
        currentTimeText.setText(VideoUtils.formatDuration(time));
    }

    public void setPauseSelected(boolean selected) {
        pauseButton.setSelected(selected);
    }

    public int getSurfaceHeight() {
        // surfaceView is created in createSurfaceView, so that has to run first; before the
        // surface is measured this returns 0.
        return surfaceView.getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        if (v == pauseButton) {
            if (playerController != null) {
                // Both buttons call releasePlayer on the controller; only this one also sends a
                // pingback.
                playerController.releasePlayer();

                if (!TextUtils.isEmpty(pingBackParamOne) || !TextUtils.isEmpty(pingBackParamTwo)) {
                    // A getPlayPosition() of 1 is reported as v_pause and any other value as
                    // v_play.
                    if (playerController.getPlayPosition() == 1) {
                        PingbackSender pingbackSender = new PingbackSender();
                        pingbackSender.sendPingback(RPageRegistry.clickType, pingBackParamOne, pingBackParamTwo,
                                "v_pause");
                    } else {
                        PingbackSender pingbackSender = new PingbackSender();
                        pingbackSender.sendPingback(RPageRegistry.clickType, pingBackParamOne, pingBackParamTwo,
                                "v_play");
                    }
                }
            }
        } else if (v == playButton) {
            if (playerController != null) {
                playerController.releasePlayer();
            }
        }
    }

    public void setINleVideoView(VideoSurfaceCallback playerController) {
        this.playerController = playerController;
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; progress set through setProgress reports fromUser false and is
            // ignored, so player updates do not loop back as seeks.
            if (fromUser) {
                if (playerController != null) {
                    playerController.seekTo(progress);
                }

                updateCurrentTime(progress);
            }
        }

        // Playback is paused for the whole drag and restored when the finger lifts, with one v_bar
        // pingback per drag.
        @Override public void onStartTrackingTouch(SeekBar seekBar) {
            if (playerController != null) {
                playerController.pausePlayback();
            }
        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {
            if (playerController != null) {
                playerController.restorePlayback();

                if (!TextUtils.isEmpty(pingBackParamOne) || !TextUtils.isEmpty(pingBackParamTwo)) {
                    PingbackSender pingbackSender = new PingbackSender();
                    pingbackSender.sendPingback(RPageRegistry.clickType, pingBackParamOne, pingBackParamTwo,
                            "v_bar");
                }
            }
        }
    };

    public void setNeedBottomPlayController(boolean needBottomPlayController) {
        this.needBottomPlayController = needBottomPlayController;

        if (bottomControl != null) {
            // Disabling here uses INVISIBLE, unlike GONE in setBottomBarVisible, so the bar keeps
            // its layout space; enabling shows it at once whatever the last visible flag was.
            bottomControl.setVisibility(needBottomPlayController ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Setting both to null or empty strings stops every pingback from this view.
     */
    public void setPingBackParams(String block, String rseat) {
        this.pingBackParamOne = block;
        pingBackParamTwo = rseat;
    }
}

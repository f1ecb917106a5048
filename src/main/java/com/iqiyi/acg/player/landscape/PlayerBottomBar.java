/*
 * Drives the bottom playback bar, which has a current-time label, a seek bar, a duration label and
 * a play/pause icon. Traffic in both directions uses dispatcher event code 7. Bundles from "video"
 * carry progress, duration and play status, which update the widgets. Bundles marked "user" carry
 * seek positions, seek begin and complete markers and play-toggle requests. userSeeking links the
 * two sides by blocking video progress while a drag is under way, and show() refreshes duration
 * and play state from the block registry.
 */
package com.iqiyi.acg.player.landscape;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.router.block.BlockEventListener;
import com.iqiyi.acg.video.mask.block.ViewBlock;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import org.velreren.basecore.utils.StringUtils;
public class PlayerBottomBar extends ViewBlock implements View.OnClickListener {
    /**
     * Starts true, so an initial status of true changes no icon; onClick reads this to build its
     * request.
     */
    private boolean playing = true;
    private TextView currentTimeText;
    private TextView durationText;
    private QYVideoViewSeekBar progressBar;
    private ImageView playStatusIcon;

    /**
     * Created on the first user drag and then reused: "from" is set once, and video_progress is
     * overwritten on each move.
     */
    private Bundle seekBundle;
    private boolean userSeeking = false;

    public PlayerBottomBar(BlockContext context) {
        super(context);
        registerListeners();
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Records whether the latest change came from the user's touch; onStopTrackingTouch
            // clears it again.
            userSeeking = fromUser;
            if (fromUser) {
                if (seekBundle == null) {
                    seekBundle = new Bundle();
                    seekBundle.putString("from", "user");
                }
                seekBundle.putLong("video_progress", progress);
                // The new position is sent as a user event and shown at once, so the label follows
                // the thumb without waiting for the player.
                block.getDispatcher().dispatch(7, seekBundle);
                updateProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "user");
            // The value is empty; the key marks the start of a drag.
            bundle.putString("seek_begin", "");
            block.getDispatcher().dispatch(7, bundle);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "user");
            bundle.putString("Seek_Complete", "");
            block.getDispatcher().dispatch(7, bundle);
            userSeeking = false;
        }
    };

    private void registerListeners() {
        block.getDispatcher().addListener(new BlockEventListener() {
            @Override
            public void onEvent(int event, Bundle data) {
                // Only code-7 events from "video" reach the widgets, so user events, including
                // this bar's own seek dispatches, are dropped.
                if (event == 7 && data != null) {
                    if (!TextUtils.equals("video", data.getString("from"))) {
                        return;
                    }
                    if (data.containsKey("video_progress")) {
                        // ignore player updates while the user drags the seek bar
                        if (userSeeking) {
                            return;
                        }
                        // Progress is checked before duration, so a bundle carrying both keys
                        // updates only the progress.
                        updateProgress(data.getLong("video_progress"));
                    } else if (data.containsKey("video_duration")) {
                        // The long duration is narrowed to int for the seek bar maximum, so values
                        // above Integer.MAX_VALUE would wrap.
                        updateDuration((int)(data.getLong("video_duration")));
                    }
                }
            }
        });
        block.getDispatcher().addListener(new BlockEventListener() {
            @Override
            public void onEvent(int event, Bundle params) {
                if (event == 7 && params != null) {
                    if (!TextUtils.equals("video", params.getString("from"))) {
                        return;
                    }
                    if (params.containsKey("video_play_status")) {
                        updatePlayState(params.getBoolean("video_play_status"));
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Registry values are cast directly, so video_duration must be stored as a Long and
        // video_play_status as a Boolean. Absent keys leave the widgets as they are.
        if (block.getRegistry().get("video_duration") != null) {
            long duration = (Long) block.getRegistry().get("video_duration");
            updateDuration((int) duration);
        }
        if (block.getRegistry().get("video_play_status") != null) {
            boolean playStatus = (Boolean) block.getRegistry().get("video_play_status");
            updatePlayState(playStatus);
        }
    }

    @Override
    protected View createView(Context context) {
        return null;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams(ViewGroup parent) {
        ViewGroup.LayoutParams lp;
        // Anchors the bar to the parent's bottom at full width, using the parent's params class.
        // Any other parent type gets params with no positioning.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.BOTTOM;
            lp = flp;
        } else if(parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp = rlp;
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.BOTTOM;
            lp = llp;
        } else {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return lp;
    }

    @Override
    protected void bindView(View inflate) {
        currentTimeText = inflate.findViewById(R.id.currentTime);
        progressBar = inflate.findViewById(R.id.play_progress);
        progressBar.setOnSeekBarChangeListener(seekListener);
        durationText = inflate.findViewById(R.id.durationTime);
        playStatusIcon = inflate.findViewById(R.id.iv_play_status);
        playStatusIcon.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_landscape_def_bottom;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "user");
        // Requests the opposite of the current state without changing playing. The icon changes
        // only when a "video" event or show() reports the new status.
        bundle.putBoolean("video_play_status", !playing);
        block.getDispatcher().dispatch(7, bundle);
    }

    private void updateProgress(long currentProgress) {
        currentTimeText.setText(StringUtils.formatTime(currentProgress));
        // Progress and duration reach setProgress and setMax unconverted, so both must use one
        // unit. For example, progress 30000 against a maximum of 120000 puts the thumb a quarter
        // of the way along.
        progressBar.setProgress((int) currentProgress);

    }

    private void updateDuration(int duration) {
        durationText.setText(StringUtils.formatTime(duration));
        progressBar.setMax(duration);
    }

    private void updatePlayState(boolean playStatus) {
        // A repeated report of the same status does nothing.
        if (playing == playStatus) {
            return;
        }

        playing = playStatus;
        if (playing) {
            playStatusIcon.setImageResource(R.drawable.ca_player_pause);
        } else {
            playStatusIcon.setImageResource(R.drawable.ca_player_play);
        }
    }
}

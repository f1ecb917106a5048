/*
 * Bottom control bar for portrait playback, with elapsed time, total time, a seek bar and a button
 * that requests an orientation change. Event-7 bundles from the video drive the time text and the
 * bar, except while the user is dragging. A drag emits a "seek_begin" event, then one
 * "video_progress" event per change, then a "Seek_Complete" event, all marked "from" "user" on the
 * same dispatcher. Clicking the button dispatches a "change_orientation" event.
 */
package com.iqiyi.acg.video.manager.controller.portrait;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.router.block.BlockEventListener;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.video.mask.block.ViewBlock;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import org.velreren.basecore.utils.StringUtils;
public class PortraitBottomController extends ViewBlock implements View.OnClickListener {
    private ImageView fullscreenButton;
    private TextView currentTimeView;
    private TextView durationView;
    private QYVideoViewSeekBar seekBar;
    /**
     * True while the latest bar change came from the user, so incoming video progress cannot pull
     * the thumb away mid-drag.
     */
    private boolean isSeeking = false;
    /**
     * Created lazily and reused for every drag change, with only "video_progress" overwritten each
     * time. A listener that keeps the bundle will see later values.
     */
    private Bundle seekBundle;

    public PortraitBottomController(BlockContext context) {
        super(context);
        // Registered before any view exists; the update methods return early until bindView has
        // set the views.
        registerPlaybackListener();
    }

    @Override
    protected View createView(Context context) {
        return null;
    }

    @Override
    protected LayoutParams createLayoutParams(ViewGroup parent) {
        LayoutParams params = null;
        if(parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams)params).gravity = Gravity.BOTTOM;
        } else if(parent instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if(parent instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams)params).gravity = Gravity.BOTTOM;
        } else {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        return params;
    }

    @Override
    protected void bindView(View view) {
        currentTimeView = view.findViewById(R.id.currentTime);
        seekBar = view.findViewById(R.id.play_progress);
        seekBar.setOnSeekBarChangeListener(seekListener);
        durationView = view.findViewById(R.id.durationTime);
        fullscreenButton = view.findViewById(R.id.btn_tolandscape);
        fullscreenButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The same Long-then-int cast as the listener; a non-Long registry value throws
        // ClassCastException.
        if(block.getRegistry().get("video_duration") != null) {
            updateDuration(
                    (int)((long)block.getRegistry().get("video_duration"))
            );
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_portraint_def_bottom;
    }

    private void updateCurrentTime(long time) {
        // Both views are needed, because the text and the bar are updated together.
        if(currentTimeView == null || seekBar == null) {
            return;
        }
        currentTimeView.setText(StringUtils.stringForTime(time));
        seekBar.setProgress((int)time);
    }

    private void updateDuration(int duration) {
        if(durationView == null || seekBar == null) {
            return;
        }
        durationView.setText(StringUtils.stringForTime(duration));
        // The same integer sets the text and the maximum, so the bar's scale matches the units of
        // the progress events.
        seekBar.setMax(duration);
    }

    @Override
    public void onClick(View v) {
        // Only the orientation button uses this listener. The presence of the "change_orientation"
        // key is the signal, and its empty value carries nothing.
        Bundle bundle = new Bundle();
        bundle.putString("from", "user");
        bundle.putString("change_orientation", "");
        block.getDispatcher().dispatch(7, bundle);
    }

    private void registerPlaybackListener() {
        block.getDispatcher().addListener(new BlockEventListener() {
            @Override
            public void onEvent(int type, Bundle param) {
                if (type == 7) {
                    // Only video-origin bundles are handled. User bundles, including this block's
                    // own seek events, are skipped so they do not echo back into the bar.
                    if(param != null && TextUtils.equals(param.getString("from"), "video")) {
                        if(param.containsKey("video_progress")) {
                            // Progress reported during a drag is dropped rather than queued, and
                            // the next report after the drag moves the bar again.
                            if(!isSeeking) {
                                updateCurrentTime(param.getLong("video_progress"));
                            }
                        } else if(param.containsKey("video_duration")) {
                            updateDuration((int)param.getLong("video_duration"));
                        }
                    }
                }
            }
        });
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The flag follows whoever caused the latest change; a change from code sets it back
            // to false.
            isSeeking = fromUser;
            if(fromUser) {
                if(seekBundle == null) {
                    seekBundle = new Bundle();
                    seekBundle.putString("from", "user");
                }
                seekBundle.putLong("video_progress", progress);
                block.getDispatcher().dispatch(7, seekBundle);
                // Keeps the time text in step with the thumb. The bar is set to the value it
                // already holds.
                updateCurrentTime(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "user");
            // Only the presence of the key matters to listeners, as with the completion event
            // below.
            bundle.putString("seek_begin", "");
            block.getDispatcher().dispatch(7, bundle);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "user");
            // Listeners must match this exact key, including its capital S.
            bundle.putString("Seek_Complete", "");
            block.getDispatcher().dispatch(7, bundle);
            // Cleared only after the completion event has been dispatched.
            isSeeking = false;
        }
    };
}

/*
 * Bottom-anchored, full-width block with a mute toggle and a thin progress bar. A dispatcher
 * listener keeps the bar's progress and maximum in step with event-7 bundles from the video, and
 * also with progress values sent by the user. The current mute state is published through the
 * registry key "get_mute". Each click flips that state, swaps the icon and dispatches the new
 * value as an event-7 bundle marked "from" "user".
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

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.router.block.BlockEventListener;
import com.iqiyi.acg.runtime.router.block.Supplier;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.video.mask.block.ViewBlock;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;

public class DefPortraitMuteController extends ViewBlock implements View.OnClickListener {
    private ImageView muteButton;
    private QYVideoViewSeekBar progressBar;
    /**
     * Starts as true. It is read lazily by the "get_mute" supplier and flipped only by onClick.
     */
    private boolean muted = true;

    public DefPortraitMuteController(BlockContext context) {
        super(context);

        // Registered in the constructor, so events can arrive before bindView; the update methods
        // null-check the bar for that reason.
        context.getDispatcher().addListener(new BlockEventListener() {
            @Override
            public void onEvent(int type, Bundle param) {
                if(type == 7) {
                    if(param != null) {
                        // From the video, a bundle carrying progress never updates the duration;
                        // the duration is read only when no progress key is present. From the
                        // user, only progress is mirrored, and a duration key is ignored.
                        if(TextUtils.equals(param.getString("from"), "video")) {
                            if(param.containsKey("video_progress")) {
                                updateProgress(param.getLong("video_progress"));
                            } else if(param.containsKey("video_duration")) {
                                // The long is narrowed to int, so a value above Integer.MAX_VALUE
                                // would wrap to a wrong maximum.
                                updateDuration((int) param.getLong("video_duration"));
                            }
                        } else if(TextUtils.equals(param.getString("from"), "user")){
                            if(param.containsKey("video_progress")) {
                                updateProgress(param.getLong("video_progress"));
                            }
                        }
                    }
                }
            }
        });

        // The supplier reads the field each time it is called, so callers always get the current
        // state rather than the value at registration.
        context.getRegistry().register("get_mute", new Supplier<Object, Boolean>() {
            @Override
            public Boolean run(Object unit) {
                return muted;
            }
        });
    }

    @Override
    protected View createView(Context context) {
        return null;
    }

    @Override
    protected LayoutParams createLayoutParams(ViewGroup parent) {
        // Matches the parent's LayoutParams type: full width, content height, pinned to the
        // bottom. The plain fallback carries no gravity, so placement is left to the parent.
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
        progressBar = view.findViewById(R.id.play_progress_mute);
        // Each bind resets the bar to zero until the next progress event arrives.
        progressBar.setProgress(0);
        muteButton = view.findViewById(R.id.iv_voice_mute);
        muteButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The registry value must be a Long: unboxing through (long) throws ClassCastException for
        // any other type. It is then narrowed to int as in the listener.
        if(block.getRegistry().get("video_duration") != null) {
            updateDuration(
                    (int)((long)block.getRegistry().get("video_duration"))
            );
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_portraint_def_mute;
    }

    private void updateProgress(long progress) {
        if(progressBar != null) {
            progressBar.setProgress((int)progress);
        }
    }

    private void updateDuration(int duration) {
        if(progressBar != null) {
            progressBar.setMax(duration);
        }
    }

    private void sendMuteState() {
        // A fresh bundle per click, so earlier dispatched bundles are never changed afterwards.
        Bundle bundle = new Bundle();
        bundle.putString("from", "user");
        bundle.putBoolean("mute", muted);
        block.getDispatcher().dispatch(7, bundle);
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the icon is chosen and the event is sent, so both reflect
        // the new value.
        muted = !muted;
        if(muted) {
            muteButton.setImageResource(R.drawable.home_icon_voice_closed);
        } else {
            muteButton.setImageResource(R.drawable.home_icon_voice_open);
        }
        sendMuteState();
    }
}

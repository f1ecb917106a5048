/*
 * Centered play/pause button. It mirrors the play status that the video reports in event-7 bundles
 * and swaps its icon when that status changes. A click does not change the local state. It
 * dispatches a request for the opposite status, marked "from" "user", and waits for the video to
 * report the result.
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
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.video.mask.block.ViewBlock;

public class PortraitCenterPlayController extends ViewBlock implements View.OnClickListener {
    private ImageView playButton;
    /**
     * Assumed playing at start, so the icon changes only once a different status is reported.
     */
    private boolean isPlaying = true;

    public PortraitCenterPlayController(BlockContext context) {
        super(context);

        // Only video-origin bundles carrying "video_play_status" affect the button; user requests
        // are ignored here.
        context.getDispatcher().addListener(new BlockEventListener() {
            @Override
            public void onEvent(int type, Bundle param) {
                if(type == 7) {
                    if(param != null) {
                        if(TextUtils.equals(param.getString("from"), "video")) {
                            if(param.containsKey("video_play_status")) {
                                setPlayingState(param.getBoolean("video_play_status"));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected View createView(Context context) {
        return null;
    }

    @Override
    protected LayoutParams createLayoutParams(ViewGroup parent) {
        // Content-sized and centered, with the centering rule chosen by the parent's LayoutParams
        // type; the fallback carries no gravity.
        LayoutParams params = null;
        if(parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams)params).gravity = Gravity.CENTER;
        } else if(parent instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if(parent instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams)params).gravity = Gravity.CENTER;
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    @Override
    protected void bindView(View view) {
        playButton = view.findViewById(R.id.iv_status_play);
        playButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_protraint_def_center;
    }

    @Override
    public void onClick(View v) {
        // With isPlaying true this sends false. The icon stays as it is until the video reports
        // false through the listener.
        Bundle bundle = new Bundle();
        bundle.putString("from", "user");
        bundle.putBoolean("video_play_status", !isPlaying);
        block.getDispatcher().dispatch(7, bundle);
    }

    private void setPlayingState(boolean isPlaying) {
        // A repeated status is skipped, so the image resource is reloaded only on a real change.
        if(this.isPlaying == isPlaying) {
            return;
        }

        this.isPlaying = isPlaying;
        if(isPlaying) {
            playButton.setImageResource(R.drawable.icon_status_to_pause);
        } else {
            playButton.setImageResource(R.drawable.icon_status_to_play);
        }
    }
}

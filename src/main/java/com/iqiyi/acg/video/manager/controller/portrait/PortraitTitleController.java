/*
 * Top-anchored, full-width title bar. The title text is set from event-7 bundles from the video
 * that carry "get_video_name". It is set again from the registry entry under the same key each
 * time the block is shown.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.acg.runtime.router.block.BlockEventListener;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.video.mask.block.ViewBlock;

public class PortraitTitleController extends ViewBlock {
    private TextView titleView;

    public PortraitTitleController(BlockContext context) {
        super(context);

        // Reacts only to video-origin bundles with a name key; other bundles leave the title
        // unchanged.
        context.getDispatcher().addListener(new BlockEventListener() {
            @Override
            public void onEvent(int type, Bundle param) {
                if(type == 7) {
                    if(param != null) {
                        if(TextUtils.equals(param.getString("from"), "video")) {
                            if(param.containsKey("get_video_name")) {
                                setTitle(param.getString("get_video_name"));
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
    protected ViewGroup.LayoutParams createLayoutParams(ViewGroup parent) {
        // Full width, content height, pinned to the top, with the pinning rule chosen by the
        // parent's LayoutParams type; the fallback carries no gravity.
        LayoutParams params = null;
        if(parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams)params).gravity = Gravity.TOP;
        } else if(parent instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if(parent instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams)params).gravity = Gravity.TOP;
        } else {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    @Override
    protected void bindView(View view) {
        titleView = view.findViewById(R.id.tv_title_history_common);
    }

    @Override
    public void show() {
        super.show();
        // The registry value must be a String or null. Any other type throws ClassCastException,
        // and null gives an empty title because TextView shows null as empty text.
        setTitle((String)block.getRegistry().get("get_video_name"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_protraint_def_top;
    }

    private void setTitle(String videoName) {
        // The one setter used by both the event listener and show, so either route overwrites the
        // other's text.
        titleView.setText(videoName);
    }
}

/*
 * Builds a top-aligned mask bar with a back button whose visibility depends on orientation and an
 * expand flag. On every attach, initData replays a portrait configuration change so the hidden
 * rule is applied each time. setExpand only stores the flag, so it takes effect at the next
 * attachView or orientation change. A click on the button reports index 1 to the mask layer
 * listener.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videocomponent.R;

public class BackBuilder extends BaseBuilder<Boolean> {

    /**
     * True by default, so the bar starts hidden in portrait until setExpand(false) is called.
     */
    private boolean isHidden = true;

    @Override
    protected int getLayoutId() {
        return R.layout.player_mask_back_view;
    }

    @Override
    protected void initView(View view) {
        ImageView btnBack = view.findViewById(R.id.mask_btn_back);
        btnBack.setOnClickListener(this);

    }

    @Override
    protected void initData(View view) {
        onConfigurationChanged(Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup parent) {
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            return params;
        }else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            return params;
        }else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            return params;
        }
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (mIMaskLayerEventClickListener != null) {
            mIMaskLayerEventClickListener.onMaskLayerIndexChanged(1);
        }
    }

    @Override
    public void onConfigurationChanged(int newConfig) {
        if (newConfig == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the view is only ever hidden, never shown: with isHidden false it keeps
            // its current visibility, such as the VISIBLE set by a re-attach in the base class.
            if (isHidden) {
                mView.setVisibility(View.GONE);
            }
        }else {
            // Any non-portrait orientation shows the bar regardless of the expand flag.
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setExpand(Boolean expand) {
        if (expand == null) {
            return;
        }
        isHidden = expand;
    }

}

/*
 * Builds a full-size mask over the player that shows a mobile-data playback prompt, with the video
 * size in the label when it is known. initView hooks the occlusion view's callback, so its action
 * reports index 10 to the mask layer listener. initData then writes the label from mSize. The
 * label is only written during attach, so setExpand must come before attachView for a new size to
 * show.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.dataflow.FreeFlowOcclusionView;
import com.iqiyi.acg.videocomponent.R;

public class FlowBuilder extends BaseBuilder<Long> {


    private FreeFlowOcclusionView mFreeFlowOcclusionView;
    /**
     * Zero means no size is known and selects the fixed label with no size in it.
     */
    private long mSize = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.view_flow_video;
    }

    @Override
    protected void initView(View view) {
        mFreeFlowOcclusionView = view.findViewById(R.id.view_freeflowocclusion);
        mFreeFlowOcclusionView.setFreeFlowOcclusionViewCallBack(new FreeFlowOcclusionView.FlowCallback() {
            @Override
            public void onFlowAction() {
                if (mIMaskLayerEventClickListener != null) {
                    mIMaskLayerEventClickListener.onMaskLayerIndexChanged(10);
                }
            }
        });
    }

    @Override
    protected void initData(View view) {
        // With mSize 0 the fixed label is shown. Any other value is formatted by FileSizeUtils
        // with the "#" pattern and followed by the data suffix.
        mFreeFlowOcclusionView.setMaskFlowLay(mSize == 0 ? "流量播放" : FileSizeUtils.formatFileSize(mSize, "#") + "流量");
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup parent) {
        // Unlike the base class, every branch fills the parent in both directions, so the mask
        // covers the whole player area.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            return params;
        }
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            return params;
        }
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            return params;
        }
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setExpand(Long expand) {
        // A null payload keeps the previous size rather than resetting it to 0.
        if (expand == null) {
            return;
        }
        mSize = expand;
    }

    @Override
    public void onClick(View v) {

    }
}

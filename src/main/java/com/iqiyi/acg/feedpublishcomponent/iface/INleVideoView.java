/*
 * Preview-view contract that extends SurfaceHolder.Callback, so implementers also get the surface
 * created, changed and destroyed events. It adds play/pause clicks, a measured height result, seek
 * begin/progress/end, and a query for the previewer state.
 */
package com.iqiyi.acg.feedpublishcomponent.iface;

import android.view.SurfaceHolder;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;

/**
 * 预览视频时，相关接口
 */

public interface INleVideoView extends SurfaceHolder.Callback {
    /**
     * 播放暂停时回调
     */
    public void pauseStartClick();
    public void mesureHeightResult(int height);
    public void progressSeekBegin();
    public void progressSeekEnd();
    public void progressSeeking(int progress);
    public EditEngine_Enum.PreviewerState getPreViewState();
}

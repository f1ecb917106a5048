/*
 * Handles clicks on the play-error mask layer. Every event code is first reported to the component
 * listener under layer type 107, then code 1 runs the base back handling.
 */
package com.iqiyi.acg.videoview.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.IVideoPlayerModel;

public class MaskLayerPlayErrorClickEventListener extends MaskLayerBasicClickEventListener {
    public MaskLayerPlayErrorClickEventListener(Context context, IVideoPlayerModel videoPlayerModel, IMaskLayerComponentListener listener) {
        super(context, videoPlayerModel, listener);
    }

    @Override
    public void onClickEvent(int eventCode) {
        if(mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(107, eventCode);
        }
        // 1: back button
        if(eventCode == 1) {
            processBackClickEvent();
        }
    }
}

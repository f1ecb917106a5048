/*
 * Shared base for the mask layer click listeners. It keeps the context, player model and component
 * listener that each subclass uses when it reports and handles clicks.
 */
package com.iqiyi.acg.videoview.masklayer;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.IVideoPlayerModel;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

import org.velreren.pluginlibrary.utils.ContextUtils;

public abstract class MaskLayerBasicClickEventListener implements IMaskLayerEventClickListener {
    protected Context mContext;
    protected IVideoPlayerModel mVideoPlayerModel;
    protected IMaskLayerComponentListener mMaskLayerComponentClickListener;
    protected Activity mActivity;

    public MaskLayerBasicClickEventListener(Context context, IVideoPlayerModel videoPlayerModel, IMaskLayerComponentListener listener) {
        // mContext is unwrapped through ContextUtils, but the Activity check below tests the
        // context as passed in, so mActivity stays null for any other context and subclasses must
        // check it.
        this.mContext = ContextUtils.getOriginalContext(context);
        this.mVideoPlayerModel = videoPlayerModel;
        this.mMaskLayerComponentClickListener = listener;

        if(context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    protected void processBackClickEvent() {

    }
}

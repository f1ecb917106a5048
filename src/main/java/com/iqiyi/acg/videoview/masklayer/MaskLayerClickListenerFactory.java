/*
 * Hands out one click listener per mask layer type and caches it in a SparseArray, so repeated
 * requests for a type return the same instance. Each listener is built with the context, player
 * model and component listener held here at the moment it is created. Setting the component
 * listener later does not reach listeners already cached, so call
 * setMaskLayerComponentClickListener before the first createListener.
 */
package com.iqiyi.acg.videoview.masklayer;

import android.content.Context;
import android.util.SparseArray;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.IVideoPlayerModel;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class MaskLayerClickListenerFactory {
    private Context mContext;
    private IVideoPlayerModel mVideoPlayerModel;
    private SparseArray<IMaskLayerEventClickListener> mListenerSparseArray;
    private IMaskLayerComponentListener mMaskLayerComponentClickListener;

    public MaskLayerClickListenerFactory(Context context, IVideoPlayerModel videoPlayerModel) {
        this.mContext = context;
        this.mVideoPlayerModel = videoPlayerModel;

        mListenerSparseArray = new SparseArray<>();
    }

    public void setMaskLayerComponentClickListener(IMaskLayerComponentListener listener) {
        mMaskLayerComponentClickListener = listener;
    }

    /**
     * Type 100 maps to loading, 101 to network, 107 to play error and 102 to VIP purchase; any
     * other type returns null and caches nothing. For example, two calls with 101 create one
     * network listener and return it both times.
     */
    public IMaskLayerEventClickListener createListener(int type) {
        IMaskLayerEventClickListener listener = mListenerSparseArray.get(type);
        if(listener != null) {
            return listener;
        }
        switch (type) {
            case 100:
                if(mListenerSparseArray.get(100) == null) {
                    listener = new MaskLayerLoadingClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener);
                    mListenerSparseArray.put(100, listener);
                }
                break;
            case 101:
                if(mListenerSparseArray.get(101) == null) {
                    listener = new MaskLayerNetworkClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener);
                    mListenerSparseArray.put(101, listener);
                }
                break;
            case 107:
                if(mListenerSparseArray.get(107) == null) {
                    listener = new MaskLayerPlayErrorClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener);
                    mListenerSparseArray.put(107, listener);
                }
                break;
            case 102:
                if(mListenerSparseArray.get(102) == null) {
                    listener = new MaskLayerVipBuyClickEventListener(mContext, mVideoPlayerModel, mMaskLayerComponentClickListener);
                    mListenerSparseArray.put(102, listener);
                }
                break;
        }
        return listener;
    }
}

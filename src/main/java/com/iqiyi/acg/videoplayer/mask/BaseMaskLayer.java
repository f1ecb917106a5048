/*
 * Abstract mask layer that holds the player config and a single click listener; subclasses track
 * the current mask type, switch mask content through showMask, build their view in createView and
 * react to orientation through ConfigurationListener.
 */
package com.iqiyi.acg.videoplayer.mask;

import android.view.View;

import com.iqiyi.acg.runtime.video.params.PlayerConfig;
import com.iqiyi.acg.config.listener.ConfigurationListener;
import com.iqiyi.acg.videoview.masklayer.MaskLayerListener;

public abstract class BaseMaskLayer implements ConfigurationListener {
    protected PlayerConfig playerContext;
    protected MaskLayerListener maskLayer;

    /**
     * 设置遮罩回调监听
     * @param listener 监听器
     */
    public void setMaskLayer(MaskLayerListener listener) {
        this.maskLayer = listener;
    }

    /**
     * 获取当前遮罩类型
     * @return 遮罩类型
     */
    public abstract int getMaskType();

    /**
     * 设置遮罩类型
     * @param type 遮罩类型
     */
    public abstract void setMaskType(int type);

    /**
     * The data depends on the type; the controller passes a PlayerError, a PlayerErrorInfo, a file
     * size or null.
     */
    public abstract void showMask(int type, Object data);

    public BaseMaskLayer(PlayerConfig playerParams) {
        this.playerContext = playerParams;
    }

    public abstract View createView();
}

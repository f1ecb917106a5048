/*
 * Manager built from a context and a video player. It accepts mask layer component listeners
 * through addComponentListener.
 */
package com.iqiyi.acg.videoview.masklayer;

import android.content.Context;
import android.util.SparseArray;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;

/** 遮罩层管理器 */
public class MaskLayerManager {

    public MaskLayerManager(Context context, IVideoViewPlayer player) {
        new SparseArray<>();
    }

    public void addComponentListener(IMaskLayerComponentListener listener) {

    }
}

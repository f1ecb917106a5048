/*
 * Listener that is told the new mask type when the mask layer index changes.
 */
package com.iqiyi.acg.videoview.masklayer;

/** 遮罩层相关回调 */
public interface MaskLayerListener {
    void onMaskLayerIndexChanged(int maskType);
}

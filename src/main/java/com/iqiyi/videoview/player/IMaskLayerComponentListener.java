/*
 * Callback for clicks on mask layer components and for changes in the mask layer's showing state.
 */
package com.iqiyi.videoview.player;

public interface IMaskLayerComponentListener {
    /**
     * 遮罩层组件被点击时
     */
    void onComponentClickEvent(int clickId, int areaId);
    /**
     * 遮罩层显示时
     */
    void onMaskLayerShowing(int showing);
}

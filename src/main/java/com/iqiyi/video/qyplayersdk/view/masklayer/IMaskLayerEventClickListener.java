package com.iqiyi.video.qyplayersdk.view.masklayer;

/**
 * Receives the clicks of a mask layer (back, retry, buy, ...) as event codes; the app side hands
 * one in through PlayerMaskLayerManager.showPlayerMaskLayer.
 */
public interface IMaskLayerEventClickListener {
    void onClickEvent(int eventCode);
}

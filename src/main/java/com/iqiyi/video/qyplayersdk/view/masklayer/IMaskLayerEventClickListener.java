package com.iqiyi.video.qyplayersdk.view.masklayer;

/**
 * Receives the clicks of a mask layer (back, retry, buy, ...) as event codes; the app side hands
 * one in through PlayerMaskLayerManager.showPlayerMaskLayer, or as the MaskLayerCallback that
 * QYVideoView.showPlayerMaskLayer takes.
 */
public interface IMaskLayerEventClickListener extends MaskLayerCallback {
    void onClickEvent(int eventCode);
}

package com.iqiyi.video.qyplayersdk.view.masklayer;

/** The page's callback handed with a mask layer to show (QYVideoView passes it to the manager). */
public interface MaskLayerCallback {
}

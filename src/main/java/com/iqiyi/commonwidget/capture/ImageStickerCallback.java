/*
 * Relays an image sticker layer's events to its container: a source change becomes a selection
 * request, and a config change re-binds this listener to the new config through ConfigHelper.
 */
package com.iqiyi.commonwidget.capture;

import com.iqiyi.commonwidget.capture.layer.ConfigHelper;
import com.iqiyi.commonwidget.capture.layer.StickerLayer;
import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;

public final class ImageStickerCallback implements StickerLayer.LayerListener {

    private final StickerConfig config;
    private final VideoStickerContainer container;

    public ImageStickerCallback(VideoStickerContainer container, StickerConfig config) {
        this.container = container;
        this.config = config;
    }

    @Override
    public void onConfigChanged(StickerConfig config) {
        ConfigHelper.bindListener(this, config);
    }

    @Override
    public final void onSourceChanged(String callbackKey, boolean close) {
        // Uses the config captured at construction, not any config passed to onConfigChanged.
        container.selectConfigSticker(config, callbackKey, close);
    }
}

/*
 * Relays a text sticker layer's events to its container: a source change asks the container to
 * refresh the text sticker's selection, and a config change re-binds this listener to the new
 * config through ConfigHelper.
 */
package com.iqiyi.commonwidget.capture;

import com.iqiyi.commonwidget.capture.layer.ConfigHelper;
import com.iqiyi.commonwidget.capture.layer.StickerLayer;
import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;

public final class TextStickerCallback implements StickerLayer.LayerListener {

    private final StickerConfig config;
    private final VideoStickerContainer container;

    public TextStickerCallback(VideoStickerContainer container, StickerConfig config) {
        this.container = container;
        this.config = config;
    }

    @Override
    public void onConfigChanged(StickerConfig config) {
        ConfigHelper.bindListener(this, config);
    }

    @Override
    public final void onSourceChanged(String callbackKey, boolean close) {
        // Uses the config captured at construction; close true selects callbackKey, false clears
        // the selection.
        container.refreshTextSticker(config, callbackKey, close);
    }

}

/*
 * Offers one static entry point taking a layer listener and a sticker config.
 */
package com.iqiyi.commonwidget.capture.layer;

import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;

public final class ConfigHelper {
    public static void bindListener(StickerLayer.LayerListener layerListener, StickerConfig stickerConfig) {

    }
}

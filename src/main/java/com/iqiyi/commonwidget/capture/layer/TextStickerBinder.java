/*
 * Text variant of the sticker binder: text, size, colour and font are rendered through
 * StickerBitmapCache into a bitmap. That bitmap is applied like any other source, using this
 * binder's config or the geometry and timing of a given one.
 */
package com.iqiyi.commonwidget.capture.layer;

import com.iqiyi.commonwidget.capture.StickerBitmapCache;
import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;
import com.iqiyi.commonwidget.capture.sticker.StickerImageView;

public class TextStickerBinder extends StickerViewBinder {
    public TextStickerBinder(StickerImageView stickerImageView, StickerConfig stickerConfig, LayerListener layerListener) {
        super(stickerImageView, stickerConfig, layerListener);
    }

    public void setText(String text, float textSize, int textColor, String font) {
        applySource(createSource(textSize, text, textColor, font));
    }

    public void setText(String text, float textSize, int textColor, String font, StickerConfig stickerConfig) {
        applySource(createSource(textSize, text, textColor, font), stickerConfig);
    }

    private StickerBitmapCache.StickerBitmap createSource(float textSize, String text, int textColor, String font) {
        return StickerBitmapCache.getTextBitmap(text, textSize, textColor, font);
    }
}

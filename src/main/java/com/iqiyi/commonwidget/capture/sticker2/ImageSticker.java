/*
 * Image sticker config whose id is the key plus "_IMAGE" and whose type is -1.
 */
package com.iqiyi.commonwidget.capture.sticker2;

/**
 * 图片贴纸
 */
public class ImageSticker extends StickerConfig {

    public ImageSticker(String key) {
        super(key + "_IMAGE", -1);
    }
}

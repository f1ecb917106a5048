/*
 * Text sticker config whose id is the key plus "_TEXT" and whose type is 1.
 */
package com.iqiyi.commonwidget.capture.sticker2;

public class TextSticker extends StickerConfig {
    public TextSticker(String key) {
        super(key + "_TEXT", 1);
    }

}

package com.iqiyi.acg.comic.creader.danmaku.danmaku.util;

/**
 * Text checks of the reader's danmaku parser.
 */
public class DanmakuTextUtils {

    /**
     * Whether the text holds a character outside the basic plane (an emoji and the like), which
     * the plain text paint does not measure as one glyph per char.
     */
    public static boolean hasSpecialChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isSurrogate(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}

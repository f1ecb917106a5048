package com.velreren.danmaku.bullet;

import android.text.TextUtils;

import java.text.Normalizer;

/**
 * Text helpers of the bullet engine: the form a danmaku's text is measured and drawn in, and the
 * characters it draws as images.
 */
public class DanmakuTextUtil {

    /** The text in composed (NFC) form, so that a letter and its accent count as one; null gives "". */
    public static String normalizeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    /** True for text with nothing to read: empty, or no letter or digit (only marks, spaces or emoji). */
    public static boolean isFiltered(String text) {
        String normalized = normalizeText(text);
        for (int i = 0; i < normalized.length(); ) {
            int codePoint = normalized.codePointAt(i);
            if (Character.isLetterOrDigit(codePoint)) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }

    /** The emoji blocks: pictographs, emoticons, transport and map symbols, dingbats and misc symbols. */
    public static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF);
    }
}

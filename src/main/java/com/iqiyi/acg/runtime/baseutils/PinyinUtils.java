package com.iqiyi.acg.runtime.baseutils;

import com.iqiyi.acg.runtime.baseutils.pinyin.PinyinConverter;

/**
 * A text's pinyin: each Chinese character becomes its syllable (PinyinConverter's form), every
 * other character stays as it is.
 */
public class PinyinUtils {

    private PinyinUtils() {
    }

    /** "" for null. */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(PinyinConverter.toPinyin(text.charAt(i)));
        }
        return sb.toString();
    }
}

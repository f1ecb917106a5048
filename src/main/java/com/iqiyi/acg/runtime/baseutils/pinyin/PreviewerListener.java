package com.iqiyi.acg.runtime.baseutils.pinyin;

/**
 * PinyinConverter's second chunk table: the pinyin indexes of the characters from U+6958 on
 * (ReverseVideoListener's tables).
 */
final class PreviewerListener {

    static final byte[] LOW_BYTES = ReverseVideoListener.lowBytes(1 * ReverseVideoListener.CHUNK);

    static final byte[] HIGH_BITS = ReverseVideoListener.highBits(1 * ReverseVideoListener.CHUNK);

    private PreviewerListener() {
    }
}

package com.iqiyi.acg.runtime.baseutils.pinyin;

/**
 * PinyinConverter's third chunk table: the pinyin indexes of the characters from U+84B0 on
 * (ReverseVideoListener's tables).
 */
final class Logger {

    static final byte[] LOW_BYTES = ReverseVideoListener.lowBytes(2 * ReverseVideoListener.CHUNK);

    static final byte[] HIGH_BITS = ReverseVideoListener.highBits(2 * ReverseVideoListener.CHUNK);

    private Logger() {
    }
}

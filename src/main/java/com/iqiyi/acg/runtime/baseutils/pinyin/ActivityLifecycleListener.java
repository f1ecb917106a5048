package com.iqiyi.acg.runtime.baseutils.pinyin;

/**
 * PinyinConverter's first chunk table: the pinyin indexes of the characters from U+4E00 on
 * (ReverseVideoListener's tables).
 */
final class ActivityLifecycleListener {

    static final byte[] LOW_BYTES = ReverseVideoListener.lowBytes(0 * ReverseVideoListener.CHUNK);

    static final byte[] HIGH_BITS = ReverseVideoListener.highBits(0 * ReverseVideoListener.CHUNK);

    private ActivityLifecycleListener() {
    }
}

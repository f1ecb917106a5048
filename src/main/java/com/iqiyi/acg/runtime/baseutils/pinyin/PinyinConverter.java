/*
 * Converts single characters to pinyin strings by looking them up in packed tables. getIndex
 * splits a character's offset from U+4E00 into three 7000-wide slices, each with its own pair of
 * bit and byte tables. readEntry rebuilds a 9-bit index from a pair, and toPinyin uses that index
 * to pick from PINYIN_TABLE.
 */
package com.iqiyi.acg.runtime.baseutils.pinyin;

public final class PinyinConverter {

    private static int getIndex(char c) {
        int index = c - 0x4E00;

        // For example, U+4E00 plus 7005 falls in the second slice and is read at position 5.
        if (index >= 0 && index < 7000) {
            return readEntry(ActivityLifecycleListener.HIGH_BITS, ActivityLifecycleListener.LOW_BYTES, index);
        } else if (7000 <= index && index < 14000) {
            return readEntry(PreviewerListener.HIGH_BITS, PreviewerListener.LOW_BYTES, index - 7000);
        } else {
            return readEntry(Logger.HIGH_BITS, Logger.LOW_BYTES, index - 14000);
        }
    }

    public static boolean isChinese(char c) {
        // Index 0 marks a character with no entry; U+3007 is accepted separately because it lies
        // outside the range.
        return ('\u4e00' <= c && c <= '\u9fa5' && getIndex(c) > 0) || '\u3007' == c;
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            // Non-Chinese characters come back unchanged, so 'a' gives "a".
            return String.valueOf(c);
        }

        if ('\u3007' == c) {
            return "LING";
        }

        return ReverseVideoListener.PINYIN_TABLE[getIndex(c)];
    }

    // Low 8 bits come from the byte table, the 9th bit from the packed bit table
    private static short readEntry(byte[] a, byte[] b, int i) {
        // For i = 10, byte-table entry 10 gives the low bits, and bit 2 of bit-table byte 1,
        // tested through BIT_MASKS[2], adds 0x100; results range from 0 to 511.
        int s = i / 8;
        int n = i % 8;
        short t = (short) (b[i] & 0xFF);

        if ((a[s] & ReverseVideoListener.BIT_MASKS[n]) != 0) {
            t = (short) (t | 0x100);
        }
        return t;
    }
}

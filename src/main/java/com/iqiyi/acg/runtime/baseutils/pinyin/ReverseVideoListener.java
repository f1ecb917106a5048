package com.iqiyi.acg.runtime.baseutils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * PinyinConverter's shared tables: PINYIN_TABLE holds each syllable once (upper case, no tone,
 * "V" for u-umlaut; entry 0 is "no reading"), and every character from U+4E00 to U+9FA5 has a
 * 9-bit index into it, split by the chunk tables into a low byte and a packed ninth bit
 * (BIT_MASKS picks a character's bit out of its packed byte). The readings are pinyin4j's, the
 * first one where a character has several.
 */
final class ReverseVideoListener {

    static final byte[] BIT_MASKS = {1, 2, 4, 8, 16, 32, 64, (byte) 128};

    /** Entries of each chunk table. */
    static final int CHUNK = 7000;

    static final String[] PINYIN_TABLE;

    /** The index of each character, from U+4E00 on. */
    private static final short[] INDEXES = new short['\u9fa5' - 0x4E00 + 1];

    static {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        java.util.Map<String, Short> indexOf = new java.util.LinkedHashMap<>();
        indexOf.put("", (short) 0);
        for (int i = 0; i < INDEXES.length; i++) {
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray((char) (0x4E00 + i), format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            if (readings == null || readings.length == 0 || readings[0] == null || readings[0].isEmpty()) {
                continue;
            }
            Short index = indexOf.get(readings[0]);
            if (index == null) {
                index = (short) indexOf.size();
                indexOf.put(readings[0], index);
            }
            INDEXES[i] = index;
        }
        PINYIN_TABLE = indexOf.keySet().toArray(new String[0]);
    }

    private ReverseVideoListener() {
    }

    /** The low bytes of the chunk that starts at character offset from. */
    static byte[] lowBytes(int from) {
        int count = Math.min(CHUNK, INDEXES.length - from);
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) INDEXES[from + i];
        }
        return bytes;
    }

    /** The ninth bits of the chunk that starts at from, eight characters a byte. */
    static byte[] highBits(int from) {
        int count = Math.min(CHUNK, INDEXES.length - from);
        byte[] bits = new byte[(count + 7) / 8];
        for (int i = 0; i < count; i++) {
            if ((INDEXES[from + i] & 0x100) != 0) {
                bits[i / 8] |= BIT_MASKS[i % 8];
            }
        }
        return bits;
    }
}

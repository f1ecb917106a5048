/*
 * Holds the main and hot-fix pinyin maps in static fields shared by the whole process. Each load
 * swaps its map for a fresh parse instead of merging, and reports whether the result is non-empty.
 */
package com.iqiyi.smilear.textaicore.pinyin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinyinDictionary {

    private static Map<String, List<String>> pinyinDict = new HashMap<>();
    private static Map<String, List<String>> hotFixDict = new HashMap<>();

    public static boolean isLoaded() {
        return !pinyinDict.isEmpty();
    }
    public static boolean loadHotFixDict(String path) {
        hotFixDict = DictionaryParser.getInstance().parseDict(path);
        return !hotFixDict.isEmpty();
    }
    public static boolean loadPinyinDict(String path) {
        pinyinDict = DictionaryParser.getInstance().parseDict(path);
        return isLoaded();
    }
    public static List<String> lookupCodePoint(int codePoint) {
        // Main-dictionary keys are uppercase hex with no padding, e.g. code point 0xabcd becomes
        // "ABCD".
        String key = String.format("%x", codePoint).toUpperCase();
        return pinyinDict.get(key);
    }
    public static List<String> lookupHotFix(final String key) {
        return hotFixDict.get(key);
    }
    public static void clear() {
        pinyinDict = new HashMap<>();
        hotFixDict = new HashMap<>();
    }
}

/*
 * Process-wide singleton front for the static PinyinDictionary maps, with log output added.
 * getPinyin looks in the hot-fix map by the literal string first, then in the main map by the
 * first code point, and getPinyinPerChar applies this to each UTF-16 unit. Loading and clearing
 * affect every caller.
 */
package com.iqiyi.smilear.textaicore.pinyin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PinyinConverter {

    private static volatile PinyinConverter instance;
    private PinyinConverter() {}
    public static PinyinConverter getInstance() {
        if (instance == null) {
            synchronized (PinyinConverter.class) {
                if (instance == null) {
                    instance = new PinyinConverter();
                }
            }
        }
        return instance;
    }
    public boolean loadHotFixPinyin(String path) {
        Log.i("ChineseToPinyin", "loadHotFixPinyin path:"+path);
        return PinyinDictionary.loadHotFixDict(path);
    }

    /**
     * 根据给定的字符返回其拼音
     */
    public List<String> getPinyin(final String word) {
        // Hot-fix entries win over the main dictionary; null means neither map knows the
        // character.
        List<String> pinyin = PinyinDictionary.lookupHotFix(word);
        if (pinyin == null) {
            pinyin = PinyinDictionary.lookupCodePoint(word.codePointAt(0));
            Log.i("ChineseToPinyin", "pinyin converter ["+word+"->"+pinyin+"]");
        }
        else {
            Log.i("ChineseToPinyin", "pinyin converter ["+word+"->"+pinyin+"], from hotfix");
        }
        return pinyin;
    }

    /**
     * Unknown characters get an empty list instead of null, so the result has word.length()
     * entries and entry i belongs to character i, which RhythmSegment relies on.
     */
    public List<List<String>> getPinyinPerChar(final String word) {
        List<List<String>> pinyins = new ArrayList<>();
        for (int i = 0; i < word.length(); ++i) {
            List<String> tmp = getPinyin(String.valueOf(word.charAt(i)));
            if (tmp == null) {
                tmp = new ArrayList<>();
            }
            pinyins.add(tmp);
        }
        return pinyins;
    }
    public void clearDictionaries() {
        PinyinDictionary.clear();
    }
    public boolean loadPinyinDict(String path) {
        Log.i("ChineseToPinyin", "loadPinyinDict path:"+path);
        return PinyinDictionary.loadPinyinDict(path);
    }
}

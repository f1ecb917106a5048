/*
 * One parsed character of a segment: its offset in the segment text and one Syllable per pinyin
 * reading, created by RhythmSegment from the last character backwards.
 */
package com.iqiyi.smilear.textaicore.model;

import java.util.ArrayList;
import java.util.List;

public class TextInfo {
    public enum TextType {
        TextType_Unknown,
        TextType_Chinese,
        TextType_English,
        TextType_Symbol,
    }

    /**
     * Offset within the segment's own text, not within the whole script.
     */
    private int index;
    private List<Syllable> syllables = new ArrayList<>();

    TextInfo(int index, TextType type, List<Syllable> syllables) {
        this.index = index;
        this.syllables = syllables;
    }

    public static TextInfo create(int index, List<Syllable> syllables) {
        return new TextInfo(index, TextType.TextType_Chinese, syllables);
    }

    public List<Syllable> getSyllables() {
        return syllables;
    }

    public int getIndex() {
        return index;
    }
}

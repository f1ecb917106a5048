/*
 * One piece of text whose trailing run of Chinese characters is turned, lazily and only once, into
 * per-character pinyin syllables. The parsed list runs from the last character backwards, so
 * getFinals(0) is the last character, and updateHitRange marks a span that ends there.
 */
package com.iqiyi.smilear.textaicore.model;

import com.iqiyi.smilear.textaicore.pinyin.PinyinConverter;

import java.util.ArrayList;
import java.util.List;

public class RhythmSegment {
    private String text;
    private int yunmuCount;
    private HitRange hitRange;
    private List<TextInfo> parsedText;

    public RhythmSegment(String text) {
        this.text = text;
    }

    /**
     * The result is cached, including the empty list for empty text or text with no character from
     * 0x4E00 up to 0x9FFE.
     */
    private synchronized List<TextInfo> parse() {
        if (parsedText == null) {
            synchronized (this) {
                parsedText = new ArrayList<>();
                if (text == null || text.isEmpty()) {
                    return parsedText;
                }
                int len = text.length();
                int index = len - 1;
                int head = 0;
                int end = 0;
                boolean checkHead = true;
                // scan backwards for the trailing run of CJK characters
                while (index >= 0) {
                    int cp = text.codePointAt(index);
                    if (0x4e00 <= cp && cp < 0x9fff) {
                        if (checkHead) {
                            end = index;
                            checkHead = false;
                        }
                    } else {
                        // Characters after the last Chinese one are passed over, and the first
                        // non-Chinese character before it ends the run; in "ok春风，" the run is
                        // "春风", with head 2 and end 3.
                        if (!checkHead) {
                            head = index + 1;
                            break;
                        }
                    }
                    --index;
                }
                int rhythmLen = end - head;
                rhythmLen += 1;
                if (checkHead || rhythmLen <= 0) {
                    return parsedText;
                }
                String rhyme = text.substring(head, head + rhythmLen);
                List<List<String>> pinyinsInRhyme = PinyinConverter.getInstance().getPinyinPerChar(rhyme);
                // Walks from last to first, so entry 0 is the last character; each TextInfo keeps
                // the character's offset in text and one Syllable per reading.
                for (int i = pinyinsInRhyme.size() - 1; i >= 0; --i) {
                    List<String> pinyins = pinyinsInRhyme.get(i);
                    List<Syllable> syllables = new ArrayList<>();
                    for (String pinyin : pinyins) {
                        Syllable syllable = Syllable.parse(pinyin);
                        syllables.add(syllable);
                    }
                    parsedText.add(TextInfo.create(head + i, syllables));
                }
            }
        }
        return parsedText;
    }

    public HitRange getHitRange() {
        return hitRange;
    }

    /**
     * Covers length characters ending at the last Chinese character, e.g. last at offset 3 with
     * length 2 gives location 2; with no Chinese characters the range stays as it was.
     */
    public void updateHitRange(int length) {
        List<TextInfo> parsedInfo = parse();
        if (parsedInfo.size() > 0) {
            TextInfo info = parsedInfo.get(0);
            hitRange = new HitRange(info.getIndex() - length+1, length);
        }
    }

    public int getTextInfoCount() {
        List<TextInfo> parsedInfo = parse();
        return parsedInfo.size();
    }

    @Override
    public String toString() {
        return "RhythmSegment{" +
                "text='" + text + '\'' +
                ", yunmuCount=" + yunmuCount +
                ", hitRange=" + hitRange +
                ", parsedRhythmText=" + parsedText +
                '}';
    }

    /**
     * Returns null past the run; otherwise gathers the finals of every reading, so a character
     * with several pronunciations can rhyme through any of them.
     */
    public List<String> getFinals(int yunmuIndex) {
        List<TextInfo> parsedInfo = parse();
        if (parsedInfo.size() <= yunmuIndex) {
            return null;
        }
        List<String> finals = new ArrayList<>();
        List<Syllable> syllables = parsedInfo.get(yunmuIndex).getSyllables();
        for (Syllable syllable : syllables) {
            if (syllable != null) {
                finals.addAll(syllable.getFinalVariants());
            }
        }
        return finals;
    }

    public String getText() {
        return text;
    }

}

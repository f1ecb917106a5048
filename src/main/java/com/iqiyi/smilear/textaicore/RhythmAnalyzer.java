/*
 * Splits a script into segments at separator characters and wraps them in a RhythmInfo whose score
 * is computed before it is returned. The constructor applies the given ResourceConfig at once,
 * loading dictionaries into the process-wide PinyinConverter singleton, so every analyzer shares
 * whatever was loaded last.
 */
package com.iqiyi.smilear.textaicore;

import android.util.Log;

import com.iqiyi.smilear.textaicore.model.RhythmInfo;
import com.iqiyi.smilear.textaicore.model.RhythmSegment;
import com.iqiyi.smilear.textaicore.pinyin.PinyinConverter;

import java.util.ArrayList;
import java.util.List;

public class RhythmAnalyzer {

    private ResourceConfig config;
    private String separators;

    public RhythmAnalyzer(ResourceConfig config) {
        this.config = config;
        // The defaults are the full-width comma, the ideographic space, the ASCII comma and the
        // space; each character of this string is a separator on its own.
        separators = "，　, ";

        applyConfig();
    }

    public void clearDictionaries() {
        PinyinConverter.getInstance().clearDictionaries();
    }

    /**
     * Null or empty values are skipped; a given path replaces the matching shared dictionary for
     * all users, not just this analyzer.
     */
    public void applyConfig() {
        if (config != null) {
            if (config.getHotFixPath() != null && !config.getHotFixPath().isEmpty()) {
                PinyinConverter.getInstance().loadHotFixPinyin(config.getHotFixPath());
            }
            if (config.getPinyinDictPath() != null && !config.getPinyinDictPath().isEmpty()) {
                PinyinConverter.getInstance().loadPinyinDict(config.getPinyinDictPath());
            }
            if (config.getPunctuation() != null && !config.getPunctuation().isEmpty()) {
                setSeparators(config.getPunctuation());
            }
        }
    }

    /**
     * Each segment is a run of non-separator characters plus the separators that follow it, so
     * joining the segments gives back text; for example "春风，秋雨" yields "春风，" and "秋雨". Text must
     * not be null.
     */
    public RhythmInfo parse(String text, String target) {
        int startIdx = 0;
        StringBuilder segment = new StringBuilder();
        StringBuilder separatorBuffer = new StringBuilder();
        int length = text.length();
        List<String> rhythmSeg = new ArrayList<>();
        while (startIdx < length) {
            startIdx++;
            String ch = text.substring(startIdx - 1, startIdx);
            if (!separators.contains(ch)) {
                // Separators at the very start are flushed while segment is still empty, so they
                // become a segment of their own.
                if (separatorBuffer.length() > 0) {
                    segment.append(separatorBuffer);
                    separatorBuffer = new StringBuilder();
                    rhythmSeg.add(segment.toString());
                    segment = new StringBuilder();
                }
                segment.append(ch);
            } else {
                separatorBuffer.append(ch);
            }
        }
        if (separatorBuffer.length() > 0) {
            segment.append(separatorBuffer);
        }
        if (segment.length() > 0) {
            rhythmSeg.add(segment.toString());
        }
        Log.d("TextAISDK", "lines= " + rhythmSeg);
        List<RhythmSegment> lines = new ArrayList<>();
        for (String line : rhythmSeg) {
            lines.add(new RhythmSegment(line));
        }
        RhythmInfo thisInfo = new RhythmInfo(text, target, lines);
        thisInfo.computeScriptScore();
        return thisInfo;
    }

    private void setSeparators(String separators) {
        if (separators != null && !separators.isEmpty()) {
            this.separators = separators;
        }
    }
}

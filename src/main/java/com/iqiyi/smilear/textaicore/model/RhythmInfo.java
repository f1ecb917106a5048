/*
 * Scores how well the segments of a script rhyme with a target phrase by comparing finals of their
 * trailing Chinese characters. computeScriptScore keeps the segments whose last character shares a
 * final group with the target's last character, then counts how many characters in a row, from the
 * end, all of them rhyme with the target, and marks those characters as hit ranges. The score is
 * built once under the instance lock and cached, so later calls return the same object.
 */
package com.iqiyi.smilear.textaicore.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RhythmInfo {


    /**
     * Finals in one row count as rhyming with each other; a final found in no row never matches
     * anything.
     */
    private static final String[][] FINAL_GROUPS = new String[][] {
            { "a", "ia", "ua" },
            { "o", "uo" },
            { "ie", "ue", "ve" },
            { "ai", "uai" },
            { "ei", "ui" },
            { "ao", "iao" },
            { "ou", "iu" },
            { "an", "ian", "uan", "van" },
            { "ang", "iang", "uang" },
            { "en", "eng", "un", "vn" },
            { "in", "ing" },
            { "ong", "iong" },
            { "i" }, { "u" }, { "er" }, { "v" }, { "e" } };

    /**
     * Maps each final to the index of its row in FINAL_GROUPS, e.g. "ian" and "uan" both map to 7.
     */
    private static Map<String, Integer> finalIndex = new HashMap<>();
    static {
        Integer i = 0;
        for (; i < FINAL_GROUPS.length; i++) {
            String[] finalGroup = FINAL_GROUPS[i];
            for (String wfinal : finalGroup) {
                finalIndex.put(wfinal, i);
            }
        }
    }


    private String script;
    private RhythmSegment target;

    private List<RhythmSegment> segments;
    private ScriptScore scriptScore;


    public RhythmInfo(String script, String content, List<RhythmSegment> segments) {
        this.script = script;
        this.target = new RhythmSegment(content);
        this.segments = segments;
    }

    /**
     * True when some final of each list falls in the same group; a null list, as getFinals returns
     * past a segment's last parsed character, gives false.
     */
    static boolean sharesFinal(final List<String> finals1, final List<String> finals2) {
        if (finals1 == null || finals2 == null) {
            return false;
        } else {
            // convert into code flags
            Set<Integer> codes1 = new HashSet<>();
            for (String wfinal : finals1) {
                Integer code = finalIndex.get(wfinal);
                if (code != null) {
                    codes1.add(code);
                }
            }
            Set<Integer> codes2 = new HashSet<>();
            for (String wfinal : finals2) {
                Integer code = finalIndex.get(wfinal);
                if (code != null) {
                    codes2.add(code);
                }
            }
            codes2.retainAll(codes1);
            return !codes2.isEmpty();
        }
    }

    public RhythmSegment getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "RhythmInfo{" +
                "script='" + script + '\'' +
                ", target=" + target +
                ", segments=" + segments +
                ", scriptScore=" + scriptScore +
                '}';
    }

    public ScriptScore computeScriptScore() {
        if (scriptScore == null) {
            synchronized (this) {
                if (target == null || script == null || script.isEmpty() || segments == null
                        || segments.isEmpty()) {
                    scriptScore = ScriptScore.ofNone();
                    return scriptScore;
                }
                if (script.equals(target.getText())) {
                    scriptScore = ScriptScore.ofDuplicate();
                    return scriptScore;
                }
                int rhythmIndex;
                // count is the length of the target's trailing run of Chinese characters; finals
                // are indexed from the end, so index 0 is the target's last character.
                int count = target.getTextInfoCount();
                if (count == 0) {
                    scriptScore = ScriptScore.ofNone();
                    return scriptScore;
                }
                List<RhythmSegment> rhythmTexts = new ArrayList<>();
                int index = 0;

                // isSkipRhythm turns true for the pattern match, miss, match; a miss before the
                // first match does not count.
                boolean isSkipRhythm = false;
                boolean isAfterSkipRhythm = false;
                List<String> finals = target.getFinals(index);
                for (RhythmSegment segment : segments) {
                    List<String> segFinals = segment.getFinals(index);
                    if (sharesFinal(segFinals, finals)) {
                        if (isAfterSkipRhythm) {
                            isSkipRhythm =true;
                        }
                        rhythmTexts.add(segment);
                        continue;
                    }
                    if (rhythmTexts.size() > 0) {
                        isAfterSkipRhythm = true;
                    }
                }
                if (rhythmTexts.isEmpty()) {
                    scriptScore = ScriptScore.ofNone();
                    return scriptScore;
                }

                // Matching segments plus the target itself, e.g. two matching segments give 3.
                int multi = rhythmTexts.size() + 1;

                // Steps one character further back while every matching segment still rhymes with
                // the target there. A segment that is too short returns null and stops the loop,
                // so rhythmIndex never exceeds the length of the target's run or of any matching
                // run; rhyming on the last two of three target characters ends at 2.
                for (rhythmIndex = 1; rhythmIndex < count; rhythmIndex++) {
                    finals = target.getFinals(rhythmIndex);
                    boolean noHit = false;
                    for (RhythmSegment segment : rhythmTexts) {
                        List<String> segFinals = segment.getFinals(rhythmIndex);
                        if (!sharesFinal(segFinals, finals)) {
                            noHit = true;
                            break;
                        }
                    }
                    if (noHit) {
                        break;
                    }
                }
                // Marks the last rhythmIndex Chinese characters of the target and of each matching
                // segment; segments that did not match are not updated.
                target.updateHitRange(rhythmIndex);
                StringBuilder text = new StringBuilder();
                List<HitRange> ranges = new ArrayList<>();
                for (RhythmSegment phrase : rhythmTexts) {
                    phrase.updateHitRange(rhythmIndex);
                }
                for (RhythmSegment phrase : segments) {
                    int location = text.length();
                    text.append(phrase.getText());
                    HitRange range = phrase.getHitRange();
                    // Each range is shifted by its segment's start in the joined text, e.g. offset
                    // 1 in a segment starting at 3 becomes 4; the target's own range is not
                    // included.
                    if (range != null && range.getLength() > 0) {
                        HitRange newRange = new HitRange(location + range.getLocation(), range.getLength());
                        ranges.add(newRange);
                    }
                }
                scriptScore = ScriptScore.ofSuccess(rhythmIndex, multi);
                scriptScore.setSkipRhythm(isSkipRhythm);
                scriptScore.setScript(text.toString());
                scriptScore.setHitRanges(ranges);
            }
        }
        return scriptScore;
    }

}

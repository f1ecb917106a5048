/*
 * Result of RhythmInfo.computeScriptScore: a type, the number of trailing rhyming characters, a
 * multiple, whether a matching segment came after a gap, and the joined script text with hit
 * ranges in it. Only Success scores carry nonzero counts; the caller sets the script, ranges and
 * skip flag after ofSuccess.
 */
package com.iqiyi.smilear.textaicore.model;

import java.util.ArrayList;
import java.util.List;

public class ScriptScore {
    /**
     * None means unusable input or no rhyming segment; Duplicate means the script equals the
     * target text.
     */
    public enum RhythmScriptType {
        RhythmScriptType_None,
        RhythmScriptType_Success,
        RhythmScriptType_Duplicate,
    }

    private String script;
    /**
     * Starts empty so None and Duplicate scores give an empty list rather than null.
     */
    private List<HitRange> hitRanges = new ArrayList<>();
    private RhythmScriptType type;
    private boolean isSkipRhythm;
    private int rhythmCount;
    /**
     * Number of matching segments plus one for the target.
     */
    private int multiple;

    ScriptScore(RhythmScriptType type, int rhythmCount, int multiple) {
        this.type = type;
        this.rhythmCount = rhythmCount;
        this.multiple = multiple;
    }

    public static ScriptScore ofSuccess(int rhythmCount, int multiple) {
        return new ScriptScore(RhythmScriptType.RhythmScriptType_Success, rhythmCount, multiple);
    }

    public static ScriptScore ofDuplicate() {
        return new ScriptScore(RhythmScriptType.RhythmScriptType_Duplicate, 0, 0);
    }

    public static ScriptScore ofNone() {
        return new ScriptScore(RhythmScriptType.RhythmScriptType_None, 0, 0);
    }

    public int getMultiple() {
        return multiple;
    }

    public int getRhythmCount() {
        return rhythmCount;
    }

    public RhythmScriptType getType() {
        return type;
    }

    public boolean isSkipRhythm() {
        return isSkipRhythm;
    }

    @Override
    public String toString() {
        return "ScriptScore{" +
                "script='" + script + '\'' +
                ", hitRanges=" + hitRanges +
                ", type=" + type +
                ", isSkipRhythm=" + isSkipRhythm +
                ", rhythmCount=" + rhythmCount +
                ", multiple=" + multiple +
                '}';
    }

    public List<HitRange> getHitRanges() {
        return hitRanges;
    }

    public void setHitRanges(List<HitRange> hitRanges) {
        this.hitRanges = hitRanges;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setSkipRhythm(boolean skipRhythm) {
        isSkipRhythm = skipRhythm;
    }
}

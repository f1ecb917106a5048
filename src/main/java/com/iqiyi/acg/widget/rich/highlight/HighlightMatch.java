/*
 * Records one regex hit: the matched text, its start and end offsets in the searched text, and the
 * position of the producing pattern in its matcher's list. Its identity comes from a process-wide
 * counter, not from the span.
 */
package com.iqiyi.acg.widget.rich.highlight;

import java.util.concurrent.atomic.AtomicLong;

class HighlightMatch implements HighlightResult {

    private final HighlightMatcher matcher;
    private final CharSequence content;
    private final int start;
    private final int end;
    public final int index;
    private final String id;

    /**
     * An AtomicLong keeps ids distinct even when matches are built on several threads.
     */
    private static AtomicLong idCounter = new AtomicLong();

    public HighlightMatch(HighlightMatcher matcher, PatternSource pattern, CharSequence content, int start, int end, int index) {
        this.matcher = matcher;
        this.content = content;
        this.start = start;
        this.end = end;
        this.index = index;

        // Each instance gets a new id, so two matches with identical text and offsets are still
        // unequal. List operations such as retainAll in HighlightControl therefore keep only the
        // very same objects.
        this.id = "HighLightMatcherResult" + idCounter.addAndGet(1);
    }

    @Override
    public CharSequence getContent() {
        return content;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || HighlightMatch.class != o.getClass()) return false;

        HighlightMatch that = (HighlightMatch) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MultiHighLightMatcherResult{" +
                "mId='" + id + '\'' +
                ", mMatcher=" + matcher +
                ", mMatchContent=" + content +
                ", mMatchStart=" + start +
                ", mMatchStop=" + end +
                ", mMatchIndex=" + index +
                '}';
    }
}

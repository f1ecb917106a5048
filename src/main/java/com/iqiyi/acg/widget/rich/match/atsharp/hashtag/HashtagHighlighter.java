/*
 * Colours the trailing hashtag in the text after each replacement. The parent first reports
 * matches to its listener. The last '#' is then located, but only when the whole text matches the
 * configured pattern or simply ends in '#'. The span runs from that '#' to the end and is applied
 * only if no result of findMatches reaches past that position. Nothing is highlighted until
 * setHighlight supplies a color other than -1 and a non-null pattern.
 */
package com.iqiyi.acg.widget.rich.match.atsharp.hashtag;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.iqiyi.acg.widget.rich.SpanCharSequence;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Hashtag Highlighter
 */
public class HashtagHighlighter extends HashtagMatchNotifier {
    /**
     * -1 means no color was set, and onReplaced then skips highlighting.
     */
    private int highlightColor = -1;
    private Pattern pattern;

    /**
     * Position of the '#' for the current text, or -1 when unknown; onReplaced resets it on every
     * replacement, so a stale value never survives an edit.
     */
    private int cachedHashIndex = -1;

    /**
     * Expects non-empty text, which getHashIndex guarantees. For "abc#tag" matching the pattern
     * this returns 3, the last '#'. For "ab#" not matching, the trailing-'#' fallback returns 2.
     */
    private int findHashIndex(CharSequence tv) {
        int hashIndex = -1;

        boolean matches = pattern.matcher(tv).matches();
        if (matches) {
            for (int i = tv.length() - 1; i>= 0; i--) {
                char c = tv.charAt(i);
                if (c == '#') {
                    hashIndex = i;
                    break;
                }
            }
        }

        if (hashIndex == -1 && tv.charAt(tv.length() - 1) == '#') {
            return tv.length() - 1;
        }

        return hashIndex;
    }

    public void setHighlight(int color, Pattern pattern) {
        this.highlightColor = color;
        this.pattern = pattern;
    }

    protected final int getHashIndex(CharSequence tv) {
        if (tv == null || tv.length() == 0) {
            return -1;
        }

        // A -1 result is never held as cached, so texts without a hash are rescanned on each call.
        if (cachedHashIndex != -1) {
            return cachedHashIndex;
        }

        cachedHashIndex = findHashIndex(tv);
        return cachedHashIndex;
    }

    @Override
    public void onReplaced(SpanCharSequence tv, int start, int end, CharSequence source, int srcStart, int srcEnd) {
        // change hash tag.
        cachedHashIndex = -1;
        super.onReplaced(tv, start, end, source, srcStart, srcEnd);
        int color = highlightColor;
        if (tv.length() > 0 && color != -1 && pattern != null) {
            color = highlightColor;
            int hashIndex = getHashIndex(tv);
            if (hashIndex == -1) {
                return;
            }
            // a match at or past the hash cancels the highlight.
            List<HighlightResult> matches = findMatches(tv);
            for (int i = 0 ; i < matches.size(); i++) {
                HighlightResult result = matches.get(i);
                // A match ending after the '#' also counts, so a match that straddles the hash
                // cancels the highlight too.
                if (result.getStart() >= hashIndex || result.getEnd() > hashIndex) {
                    // failed
                    return;
                }
            }

            if (color != -1) {
                tv.setSpanRaw(new ForegroundColorSpan(color), hashIndex, tv.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}

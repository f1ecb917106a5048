/*
 * Treats each match from findMatches as an atomic mention. Deleting part of one widens the
 * deletion to the whole mention. A cursor that lands inside one is pushed to its end. The
 * selection-end update that follows such a push is ignored. Both reroutes go through checkReplace
 * or checkSpan first and act only when no other handler claims the change.
 */
package com.iqiyi.acg.widget.rich.match.atsharp.mention;

import android.text.Selection;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.RichText;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.span.SharpHandler;

import java.util.List;

/**
 * Keeps deletions and the cursor from landing inside a mention.
 */
public class MentionSelectionHandler extends SharpHandler.SimpleSharpHandler {
    /**
     * Set when the selection start is moved out of a mention, so the following SELECTION_END
     * update can be ignored once; cleared when that happens.
     */
    private boolean selectionInMention = false;

    public MentionSelectionHandler() {

    }

    /**
     * Widens each edge only if it lies strictly inside a mention. With a mention at [3,8), the
     * range [5,6) becomes [3,8), while [3,6) becomes [3,8) and [8,9) stays unchanged.
     */
    private int[] expandToMention(CharSequence text, int start, int end) {
        int[] match = new int[] {start, end};
        HighlightResult result = findMentionAt(text, start);
        if (result != null) {
            match[0] = result.getStart();
        }
        result = findMentionAt(text, end);
        if (result != null) {
            match[1] = result.getEnd();
        }
        return match;
    }

    private int getMentionEnd(CharSequence text, int pos) {
        HighlightResult result = findMentionAt(text, pos);
        if (result != null) {
            return result.getEnd();
        }
        return pos;
    }

    /**
     * Strict comparisons, so a position equal to a mention's start or end does not count as
     * inside. The matches are rescanned on every call; with none, no mention is reported.
     */
    private HighlightResult findMentionAt(CharSequence text, int pos) {
        List<HighlightResult> results = findMatches(text);
        if (isEmpty(results)){
            return null;
        } else {
            for (int i = 0; i < results.size(); i++) {
                HighlightResult result = results.get(i);
                if (pos < result.getEnd() && pos > result.getStart()) {
                    return result;
                }
            }
        }
        return null;
    }


    @Override
    public ISSBHandler.HandleReason onText(ISSBHandler.HandleReason reason, RichText tv, int start, int end, CharSequence source, int srcStart, int srcEnd) {
        ISSBHandler.HandleReason rs = super.onText(reason, tv, start, end, source, srcStart, srcEnd);
        // An empty source range means this is a deletion of a non-empty range; text of length two
        // or less is left alone.
        if (rs == ISSBHandler.HandleReason.NOT_HANDLED && srcStart == 0 && srcStart == srcEnd && end > start && tv.length() > 2) {
            int[] pos = expandToMention(tv, start, end);
            // Neither edge was inside a mention, so the normal deletion proceeds.
            if (pos[0] == start && pos[1] == end) {
                return rs;
            }
            // The widened range is offered to the other handlers first; only if none claims it is
            // the whole mention removed here.
            if (tv.checkReplace(tv, pos[0], pos[1], source, srcStart, srcEnd) == ISSBHandler.HandleReason.NOT_HANDLED) {
                tv.replaceText(pos[0], pos[1], source, srcStart, srcEnd);
                return ISSBHandler.HandleReason.DELETE_AT;
            }
        }
        return rs;
    }

    @Override
    public int getSpanPriority(RichText tv, Object span, int start, int end, int position) {
        if (span == Selection.SELECTION_START) {
            int mentionEnd = getMentionEnd(tv, start);
            if (mentionEnd != start) {
                // A raised priority for a cursor inside a mention, so that this handler gets to
                // move it.
                return 1500;
            }
        }
        return super.getSpanPriority(tv, span, start, end, position);
    }

    @Override
    public ISSBHandler.HandleReason onSpan(ISSBHandler.HandleReason reason, RichText tv, Object span, int start, int position, int rally) {
        if (span == Selection.SELECTION_START) {
            int end = getMentionEnd(tv, start);
            if (end != start) {
                // The cursor is collapsed at the mention's end, unless another handler takes over
                // that position.
                if (tv.checkSpan(tv, span, end, end, rally) == ISSBHandler.HandleReason.NOT_HANDLED) {
                    selectionInMention = true;
                    tv.applySpan(span, end, end, rally);
                    return ISSBHandler.HandleReason.SELECTION_IN_AT;
                }
            }
        } else if (span == Selection.SELECTION_END && selectionInMention) {
            selectionInMention = false;
            return ISSBHandler.HandleReason.IGNORE;
        }
        return super.onSpan(reason, tv, span, start, position, rally);
    }
}

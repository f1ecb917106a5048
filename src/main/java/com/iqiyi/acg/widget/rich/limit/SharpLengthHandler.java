/*
 * Rejects an edit that would leave a highlighted match around the edit longer than a limit. After
 * the base highlight control returns NOT_HANDLED, the edit is applied to a rebuilt copy in
 * spanned. Only matches containing either end of the edited range are kept, and each one's length
 * is compared with the limit, which the optional LimitResolver may replace per call.
 */
package com.iqiyi.acg.widget.rich.limit;

import android.text.SpannableStringBuilder;

import com.iqiyi.acg.widget.rich.ISSBHandler.HandleReason;
import com.iqiyi.acg.widget.rich.edit.HighlightControl;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;

import java.util.ArrayList;
import java.util.List;

public class SharpLengthHandler extends HighlightControl.DefaultHighlightControl {

    private int maxLength = Integer.MAX_VALUE;

    private LimitResolver limitResolver;

    public SharpLengthHandler(LimitResolver resolver) {
        limitResolver = resolver;
    }

    /**
     * Returns null when no matches are found, otherwise the matches that strictly contain start or
     * end, so a match [2,6) is kept for start 4 but not for start 2 or 6 unless end falls inside
     * it.
     */
    private List<HighlightResult> findSharpsInRange(CharSequence spanned, int start, int end) {
        List<HighlightResult> results = findMatches(spanned);
        if (isEmpty(results)) {
            return null;
        }
        List<HighlightResult> match = new ArrayList<>();
        for (int i = 0; i < results.size(); i ++) {
            HighlightResult result = results.get(i);
            // && binds tighter than ||, so this reads as (start inside the match) or (end inside
            // the match).
            if (start < result.getEnd() && start > result.getStart() ||
                    end < result.getEnd() && end > result.getStart()) {
                match.add(result);
            }
        }
        return match;
    }

    @Override
    public HandleReason handle(SpannableStringBuilder spanned, CharSequence inputText,
                               int start, int end, CharSequence insert, int insStart, int insEnd) {
        HandleReason reason = super.handle(spanned, inputText, start, end, insert, insStart, insEnd);
        if (reason == HandleReason.NOT_HANDLED) {
            spanned.clear();
            spanned.append(inputText);
            spanned.replace(start, end, insert, insStart, insEnd);
            List<HighlightResult> sharps = findSharpsInRange(spanned, start, insEnd + start - insStart);
            if (sharps != null) {
                for (int i = 0; i < sharps.size(); i++) {
                    HighlightResult sharp = sharps.get(i);
                    if (sharp.getEnd() - sharp.getStart() > resolveMatcher()) {
                        reason = HandleReason.SHARP_LENGTH;
                        break;
                    }
                }
            }
        }
        return reason;
    }

    private int resolveMatcher() {
        return limitResolver == null ? maxLength : limitResolver.resolveLimit(maxLength);
    }
}

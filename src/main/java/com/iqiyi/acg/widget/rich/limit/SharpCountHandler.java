/*
 * Rejects an edit that would leave more highlighted matches in the text than a limit allows. After
 * the base highlight control returns NOT_HANDLED, the edit is applied to a copy in spanned, and
 * the matches found there are counted against the limit, which the optional LimitResolver may
 * replace on each call.
 */
package com.iqiyi.acg.widget.rich.limit;

import android.text.SpannableStringBuilder;

import com.iqiyi.acg.widget.rich.ISSBHandler.HandleReason;
import com.iqiyi.acg.widget.rich.edit.HighlightControl;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;

import java.util.List;

public class SharpCountHandler extends HighlightControl.DefaultHighlightControl {

    private int maxCount = Integer.MAX_VALUE;

    private LimitResolver limitResolver;

    public SharpCountHandler(LimitResolver resolver) {
        limitResolver = resolver;
    }


    @Override
    public HandleReason handle(SpannableStringBuilder spanned, CharSequence inputText,
                               int start, int end, CharSequence insert, int insStart, int insEnd) {
        HandleReason reason = super.handle(spanned, inputText, start, end, insert, insStart, insEnd);
        if (reason == HandleReason.NOT_HANDLED) {
            spanned.clear();
            spanned.append(inputText);
            spanned.replace(start, end, insert, insStart, insEnd);
            List<HighlightResult> sharps = findMatches(spanned);
            // A null match list counts as no matches, and with the default Integer.MAX_VALUE limit
            // and no resolver, no list size can exceed it.
            if (sharps != null && sharps.size() > resolveMatcher()) {
                reason = HandleReason.SHARP_COUNT;
            }

        }
        return reason;
    }

    private int resolveMatcher() {
        return limitResolver == null ? maxCount : limitResolver.resolveLimit(maxCount);
    }
}

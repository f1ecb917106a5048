/*
 * Rejects an edit that would leave two highlighted matches with the same text. Once the base
 * highlight control returns NOT_HANDLED, the edit is applied to a rebuilt copy in spanned, and
 * every match found in that copy is compared by its content string.
 */
package com.iqiyi.acg.widget.rich.limit;

import android.text.SpannableStringBuilder;

import com.iqiyi.acg.widget.rich.ISSBHandler.HandleReason;
import com.iqiyi.acg.widget.rich.edit.HighlightControl;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharpDuplicateHandler extends HighlightControl.DefaultHighlightControl {

    @Override
    public HandleReason handle(SpannableStringBuilder spanned, CharSequence inputText,
                               int start, int end, CharSequence insert, int insStart, int insEnd) {
        HandleReason reason = super.handle(spanned, inputText, start, end, insert, insStart, insEnd);
        if (reason == HandleReason.NOT_HANDLED) {
            spanned.clear();
            spanned.append(inputText);
            spanned.replace(start, end, insert, insStart, insEnd);
            // The third argument is where the inserted text ends in the new text, for example
            // start 3, insStart 0, insEnd 2 gives 5.
            if (hasDuplicates(spanned, start, insEnd + start - insStart)) {
                reason = HandleReason.SHARP_DUPLICATED;
            }
        }
        return reason;
    }

    private boolean hasDuplicates (CharSequence spanned, int start, int end) {
        List<HighlightResult> results = findMatches(spanned);
        if (isEmpty(results)) {
            return false;
        }
        // Matches are compared as strings, so the first content seen a second time returns true at
        // once, and a text with zero or one match returns false.
        Set<String> duplicatedSet = new HashSet<>();
        for (int i = 0; i < results.size(); i ++) {
            HighlightResult result = results.get(i);
            String content = result.getContent().toString();
            if (duplicatedSet.contains(content)) {
                return true;
            } else {
                duplicatedSet.add(content);
            }
        }
        return false;
    }
}

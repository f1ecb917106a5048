/*
 * Finds an unfinished topic, a '#' word ending the text, and closes it with a space when a line
 * break is typed or the cursor moves back to or before its '#'. findTriggerIndex locates the '#',
 * and getTriggerIndex caches it until onText or an appended space changes the text.
 * getSpanPriority and onSpan share one test for that cursor move. Both closing paths ask
 * checkReplace first, so a space refused there is not added.
 */
package com.iqiyi.acg.widget.rich.match.atsharp.trigger.sharp;

import android.text.Selection;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.RichText;
import com.iqiyi.acg.widget.rich.span.SharpHandler;

import java.util.regex.Pattern;

public class SharpTriggerHandler extends SharpHandler.SimpleSharpHandler {
    private Pattern pattern;
    /**
     * -1 means not yet computed or no trigger, so a -1 result is computed again on every call
     * rather than cached.
     */
    private int cachedIndex = -1;

    public SharpTriggerHandler(Pattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Returns the last '#' when the whole text matches the pattern, otherwise the last index if
     * the text ends with '#', else -1. With PATTERN, "hi #ab" gives 3, "hi #" gives 3 and "hi #a
     * b" gives -1. The text must not be empty, since its last character is read.
     */
    private int findTriggerIndex(CharSequence text) {
        int apiSymbolIndex = -1;
        if (pattern.matcher(text).matches()) {
            for (int i = text.length() - 1; i >= 0; i -- ) {
                if (text.charAt(i) == '#') {
                    apiSymbolIndex = i;
                    break;
                }
            }
        }
        if (apiSymbolIndex == -1 && text.charAt(text.length() - 1) == '#') {
            apiSymbolIndex = text.length() - 1;
        }
        return apiSymbolIndex;
    }

    @Override
    public ISSBHandler.HandleReason onText(ISSBHandler.HandleReason reason, RichText richText, int start, int end, CharSequence replacement, int replaceStart, int replaceEnd) {
        // the text changes, so the cached trigger index is stale
        cachedIndex = -1;
        ISSBHandler.HandleReason theReason = super.onText(reason, richText, start, end, replacement, replaceStart, replaceEnd);
        // a line break after an unfinished topic gets a space in front of it
        if (theReason == ISSBHandler.HandleReason.NOT_HANDLED
                && ("\r".contentEquals(replacement) || "\n".contentEquals(replacement))
                && richText.length() > 0 && findTriggerIndex(richText) != -1) {
            // The test above reads the text before the edit, so the topic must end the text. The
            // replacement is one character, so the spaced string's range grows by one: 0–1 of "\n"
            // becomes 0–2 of " \n", which no longer equals a lone line break and cannot enter this
            // branch.
            String apiString = " " + replacement;
            if (richText.checkReplace(richText, start, end,
                    apiString, replaceStart, replaceEnd + 1) == ISSBHandler.HandleReason.NOT_HANDLED) {
                richText.replaceText(start, end, " " + replacement, replaceStart, replaceEnd + 1);
                // IGNORE keeps the original line break from being applied as well as the spaced
                // one.
                return ISSBHandler.HandleReason.IGNORE;
            }
        }
        return theReason;
    }

    protected final int getTriggerIndex(CharSequence text) {
        // Null or empty text gives -1 without touching the cache.
        if (text == null || text.length() == 0) return -1;
        if (cachedIndex != -1) return cachedIndex;
        cachedIndex = findTriggerIndex(text);
        return cachedIndex;
    }

    @Override
    public int getSpanPriority(RichText richText, Object span, int spanStart, int spanEnd, int spanFlags) {
        // True when a trigger exists, the new selection start is at or before the '#' and the
        // current one is after it. In "hi #ab" with the cursor at 6, moving to 1 qualifies and
        // moving to 5 does not; such a move gets the fixed 2000 instead of the parent's priority.
        if (span == Selection.SELECTION_START) {
            int triggerIndex = getTriggerIndex(richText);
            int spanStartPosition = Selection.getSelectionStart(richText);
            boolean segmentIsSelected = triggerIndex != -1
                    && spanStart <= triggerIndex && spanStartPosition > triggerIndex;
            if (segmentIsSelected) {
                return 2000;
            }
        }
        return super.getSpanPriority(richText, span, spanStart, spanEnd, spanFlags);
    }

    @Override
    public ISSBHandler.HandleReason onSpan(ISSBHandler.HandleReason reason, RichText richText, Object span, int spanStart, int spanEnd, int spanFlags) {
        if (span == Selection.SELECTION_START) {
            int triggerIndex = getTriggerIndex(richText);
            int spanStartPosition = Selection.getSelectionStart(richText);
            boolean segmentIsSelected = triggerIndex != -1
                    && spanStart <= triggerIndex && spanStartPosition > triggerIndex;
            // leaving an unfinished topic closes it with a trailing space
            if (segmentIsSelected && richText.checkReplace(richText, richText.length(), richText.length(), " ", 0, 1) == ISSBHandler.HandleReason.NOT_HANDLED) {
                // A trigger exists only for a topic that ends the text, so the text end is also
                // the topic's end; the cache is cleared because the text has changed.
                richText.replaceText(richText.length(), richText.length(), " ", 0, 1);
                cachedIndex = -1;
            }
        }
        return super.onSpan(reason, richText, span, spanStart, spanEnd, spanFlags);
    }
}

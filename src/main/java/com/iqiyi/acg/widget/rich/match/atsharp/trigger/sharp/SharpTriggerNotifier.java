/*
 * After each accepted edit or cursor move, reports to a weakly held MatchListener which topic the
 * cursor is in. For an edit it applies the change to a private copy, because onText runs before
 * the real text changes, and reports on that copy; for a cursor move it reports on the current
 * text. A match from findMatches that holds the cursor is reported first; failing that, an
 * unfinished topic at the text end; failing that, -1 values and a null topic.
 */
package com.iqiyi.acg.widget.rich.match.atsharp.trigger.sharp;

import android.text.Selection;
import android.text.SpannableStringBuilder;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.RichText;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

public class SharpTriggerNotifier extends SharpTriggerHandler {
    /**
     * Reused for every edit and cleared first, so it holds only the text of the latest edit.
     */
    private SpannableStringBuilder buffer = new SpannableStringBuilder();
    private WeakReference<MatchListener> listenerRef;


    public SharpTriggerNotifier(Pattern pattern) {
        super(pattern);
    }

    public void setListener(MatchListener listener) {
        // Held weakly, so this handler does not keep the listener alive; once the listener is
        // collected it gets no more calls.
        listenerRef = new WeakReference<MatchListener>(listener);
    }

    @Override
    public ISSBHandler.HandleReason onText(ISSBHandler.HandleReason reason, RichText richText, int start, int end, CharSequence replacement, int replaceStart, int replaceEnd) {
        ISSBHandler.HandleReason theReason = super.onText(reason, richText, start, end, replacement, replaceStart, replaceEnd);
        // Edits the parent chain did not leave NOT_HANDLED, such as a line break it rewrote, are
        // not reported here.
        if (theReason == ISSBHandler.HandleReason.NOT_HANDLED) {
            buffer.clear();
            buffer.append(richText);
            buffer.replace(start, end, replacement, replaceStart, replaceEnd);
            // inserted is true when nothing is deleted, and the cursor lands after the new text:
            // typing "b" at 5 in "hi #a" gives selection 6 on "hi #ab". The parent cleared the
            // cache, so the trigger index found from this copy is then cached for the edited text.
            notifyChange(end == start ? true : false, buffer, start + replaceEnd - replaceStart);
        }
        return theReason;
    }

    @Override
    public ISSBHandler.HandleReason onSpan(ISSBHandler.HandleReason reason, RichText richText, Object span, int spanStart, int spanEnd, int spanFlags) {
        ISSBHandler.HandleReason theReason = super.onSpan(reason, richText, span, spanStart, spanEnd, spanFlags);
        if (span == Selection.SELECTION_START) {
            // spanStart is the new cursor position, and the report uses the text after any space
            // the parent appended.
            notifyChange(false, richText, spanStart);
        }
        return theReason;
    }

    private void notifyChange(boolean inserted, CharSequence text, int selection) {
        List<HighlightResult> matches = findMatches(text);
        HighlightResult match = findMatch(selection, matches);
        if (match != null) {
            dispatchMatch(inserted, selection, selection - match.getStart(), match.getContent().toString(),
                    match.getStart(),
                    match.getEnd());
            return;
        }
        // Without a holding match, a trigger before the cursor yields the span from '#' to the
        // text end: "hi #ab" with selection 6 gives sharpIndex 3, sharp "#ab", bounds 3 and 6.
        int index = getTriggerIndex(text);
        if (index >= 0 && index < selection) {
            int textEnd = text.length();
            dispatchMatch(inserted, selection, selection - index, text.subSequence(index, textEnd).toString(), index, textEnd);
        } else {
            dispatchMatch(inserted, selection, -1, null, -1, -1);
        }
    }

    /**
     * The cursor must lie strictly inside a result, so its first and last positions do not count;
     * the first such result in list order is returned.
     */
    private HighlightResult findMatch(int selection, List<HighlightResult> matchResults) {
        if (isEmpty(matchResults)) return null;
        for (int i = 0; i < matchResults.size(); i++) {
            HighlightResult matchResult = matchResults.get(i);
            if (selection < matchResult.getEnd() && selection > matchResult.getStart()) {
                return matchResult;
            }
        }
        return null;
    }

    private void dispatchMatch(boolean inserted, int selection, int sharpIndex, String sharp, int start, int end) {
        MatchListener listener;
        // Nothing is sent before setListener is called or after the listener has been collected.
        if (listenerRef != null) {
            listener = listenerRef.get();
            if (listener != null) {
                listener.onMatchChanged(inserted, selection, sharpIndex, sharp, start, end);
            }
        }
    }

    public interface MatchListener {
        void onMatchChanged(boolean inserted, int selection, int sharpIndex, String sharp, int start, int end);
    }
}

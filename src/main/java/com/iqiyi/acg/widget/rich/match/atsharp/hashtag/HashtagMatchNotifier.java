/*
 * Hands the matches found in the text to an optional listener after every replacement, once the
 * base sharp handler has processed it; without a listener findMatches is not called at all.
 */
package com.iqiyi.acg.widget.rich.match.atsharp.hashtag;

import com.iqiyi.acg.widget.rich.SpanCharSequence;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.span.SharpHandler;

import java.util.List;

public class HashtagMatchNotifier extends SharpHandler.BaseSharpHandler {
    private ResultListener listener;

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReplaced(SpanCharSequence tv, int start, int end, CharSequence source, int srcStart, int srcEnd) {
        super.onReplaced(tv, start, end, source, srcStart, srcEnd);
        if (listener != null) {
            List<HighlightResult> results = findMatches(tv);
            listener.onResults(results);
        }
    }

    /**
     * Receives the full list of matches for the text as it stands after the replacement.
     */
    public interface ResultListener {
        void onResults(List<HighlightResult> results);
    }
}

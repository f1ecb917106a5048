/*
 * Turns callbacks from the mention, topic-trigger and hashtag-result handlers into calls on one
 * Listener, passing itself as the text where the Listener takes one. assignHandlers registers this
 * builder on each handler of those kinds once the parent class has assigned them.
 * LaterFirstConflictHandler, shared by the style handlers in AtSharpProcessor, drops every match
 * that has another match starting inside it.
 */
package com.iqiyi.acg.widget.rich.match.atsharp;

import android.text.TextUtils;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.highlight.HighlightFilter;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.highlight.MatcherProvider;
import com.iqiyi.acg.widget.rich.match.atsharp.hashtag.HashtagMatchNotifier;
import com.iqiyi.acg.widget.rich.match.atsharp.mention.MentionInsertHandler;
import com.iqiyi.acg.widget.rich.match.atsharp.trigger.sharp.SharpTriggerNotifier;
import com.iqiyi.acg.widget.rich.span.ListeningSSB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rich text builder that forwards mention, topic-match and result callbacks from its handlers to a
 * single Listener; with no listener set, every callback is dropped. A listener that is also a
 * MatcherProvider wraps the matchers of the handlers.
 */
public class AtSharpSSB extends ListeningSSB implements MentionInsertHandler.MentionListener,
        SharpTriggerNotifier.MatchListener, HashtagMatchNotifier.ResultListener {
    /**
     * Each callback reads this once into a local, so the null check and the call use the same
     * listener.
     */
    private Listener listener;

    public AtSharpSSB(CharSequence seq) {
        super(seq);
    }

    /**
     * Text that already is an AtSharpSSB is returned as the same object, with its listener; any
     * other text is wrapped in a new builder.
     */
    public static AtSharpSSB valueOf(CharSequence text) {
        if (text instanceof AtSharpSSB) {
            return (AtSharpSSB) text;
        }
        return new AtSharpSSB(text);
    }

    /**
     * A listener that is not a MatcherProvider passes null, which replaces any provider set
     * before; returns this for chaining.
     */
    public AtSharpSSB setListener(Listener listener) {
        this.listener = listener;
        setMatcherProvider(listener instanceof MatcherProvider ? (MatcherProvider) listener : null);
        return this;
    }

    @Override
    protected void assignHandlers(List<ISSBHandler> handlers, List<ISSBHandler> conflicts) {
        super.assignHandlers(handlers, conflicts);
        // Only the handlers list is scanned; handlers passed in conflicts get no listener from
        // this builder.
        for (int i = 0; i < handlers.size(); i++) {
            ISSBHandler handler = handlers.get(i);
            if (handler instanceof SharpTriggerNotifier) {
                ((SharpTriggerNotifier) handler).setListener(this);
            } else if (handler instanceof MentionInsertHandler) {
                ((MentionInsertHandler) handler).setListener(this);
            } else if (handler instanceof HashtagMatchNotifier) {
                ((HashtagMatchNotifier) handler).setResultListener(this);
            }
        }
    }

    @Override
    public void onMatchChanged(boolean inserted, int selection, int sharpIndex, String sharp, int start, int end) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onMatchChanged(inserted, this, selection, sharpIndex, sharp, start, end);
        }
    }

    @Override
    public void onMention(int selection) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onCursorChanged(this, selection);
        }
    }

    @Override
    protected void notifyReason(ISSBHandler.HandleReason reason) {
        super.notifyReason(reason);
        Listener listener = this.listener;
        if (listener != null && !TextUtils.isEmpty(reason.getReason())) {
            listener.onHandleReason(reason);
        }
    }

    @Override
    public void onResults(List<HighlightResult> results) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onMatches(results);
        }
    }

    public static class LaterFirstConflictHandler implements HighlightFilter {
        /**
         * Sorts the given list in place by start, then keeps a result only if no later result
         * starts strictly inside it. The test runs on the whole sorted list, not on the kept
         * results: for A 0–10, B 2–8 and C 4–6, A drops for B, B for C, and only C is kept.
         * Results with equal starts never drop each other, and one starting exactly at another's
         * end does not count.
         */
        @Override
        public List<HighlightResult> filter(List<HighlightResult> matchResults) {
            Collections.sort(matchResults, new Comparator<HighlightResult>() {
                @Override
                public int compare(HighlightResult o1, HighlightResult o2) {
                    return o1.getStart() - o2.getStart();
                }
            });
            List<HighlightResult> filtered = new ArrayList<HighlightResult>();
            for (int i = 0; i < matchResults.size(); i++) {
                HighlightResult at = matchResults.get(i);
                boolean covered = false;
                for (int j = i + 1; j < matchResults.size(); j++) {
                    HighlightResult sharp = matchResults.get(j);
                    if (sharp.getStart() < at.getEnd() && sharp.getStart() > at.getStart()) {
                        covered = true;
                        break;
                    }
                }
                if (!covered) {
                    filtered.add(at);
                }
            }
            return filtered;
        }
    }

    /**
     * From SharpTriggerNotifier, onMatchChanged gets sharpIndex -1, a null sharp and -1 bounds
     * when the cursor is in no topic.
     */
    public interface Listener {
        void onHandleReason(ISSBHandler.HandleReason reason);

        void onCursorChanged(CharSequence text, int cursor);

        void onMatches(List<HighlightResult> results);

        void onMatchChanged(boolean inserted, CharSequence text, int selection, int sharpIndex, String sharp, int start, int end);
    }
}

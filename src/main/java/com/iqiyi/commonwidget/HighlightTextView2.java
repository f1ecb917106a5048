/*
 * Declares the highlighting operations a text view exposes, each taking length limits, optional
 * resolvers and click listeners for @ and # targets, plus ways to swap and read back the view's
 * Editable.Factory and to redraw. The two nested factories build on AtSharpProcessor.
 * SpanGuardFactory wraps each created RichSSB so that spans with a negative start or end are
 * dropped instead of set. HighlightFactory adds a word list that can grow after configuration. A
 * caller installs a factory with setHighLightFactory, later reaches it through getEditableFactory,
 * and calls refresh so the text is rebuilt through it.
 */
package com.iqiyi.commonwidget;

import android.text.Editable;

import com.iqiyi.acg.widget.rich.RichSSB;
import com.iqiyi.acg.widget.rich.highlight.HighlightMatcher;
import com.iqiyi.acg.widget.rich.highlight.HighlightRule;
import com.iqiyi.acg.widget.rich.limit.LimitResolver;
import com.iqiyi.acg.widget.rich.match.atsharp.AtSharpProcessor;
import com.iqiyi.acg.widget.rich.match.atsharp.AtSharpSSB;
import com.iqiyi.acg.widget.rich.span.SharpHandler;

import java.util.List;

public interface HighlightTextView2 {
    public void highlight(int topicLen, int atSharpLen, SharpHandler.ClickListener atListener, SharpHandler.ClickListener sharpListener, AtSharpSSB.Listener listener);
    public void highlightWithFactories(int topicLen, int atSharpLen, LimitResolver atResolver, LimitResolver sharpResolver,
                                       SharpHandler.ClickListener atListener, SharpHandler.ClickListener sharpListener, AtSharpSSB.Listener listener);
    public void highlightWithIndex(int highlightIndex, int topicLen, int atSharpLen, SharpHandler.ClickListener atListener, SharpHandler.ClickListener sharpListener, AtSharpSSB.Listener listener);
    public void highlightWithIndexAndFactories(int highlightTextColor, int highlightIndex, int len, LimitResolver atResolver, LimitResolver sharpResolver,
                                               SharpHandler.ClickListener atListener, SharpHandler.ClickListener sharpListener, AtSharpSSB.Listener listener);
    public void highlightWithColor(int titleColor, int topicLen, int atSharpLen, int highlightIndex, LimitResolver atResolver,
                                   LimitResolver sharpResolver, SharpHandler.ClickListener atListener, SharpHandler.ClickListener sharpListener, AtSharpSSB.Listener listener);
    public void updateHighlightList(List<String> wordList);
    public Editable.Factory getEditableFactory();

    public void setHighLightFactory(Editable.Factory factory);

    public void refresh();

    public static class HighlightFactory extends SpanGuardFactory {
        /**
         * Kept only when configure receives a HighlightRule; it stays null otherwise, which turns
         * updateList into a no-op.
         */
        HighlightRule highlighter;
        public HighlightFactory(int i, int j) {
            super(i, j);
        }

        @Override
        public void configure(HighlightMatcher topicHighlighter, int defaultColor, SharpHandler.ClickListener topicListener) {
            super.configure(topicHighlighter, defaultColor, topicListener);
            if (topicHighlighter instanceof HighlightRule) {
                highlighter = (HighlightRule) topicHighlighter;
            }
        }

        /**
         * Adds words to the stored rule, so it must follow a configure call that received a
         * HighlightRule, otherwise nothing happens; the view still needs refresh before the new
         * words show.
         */
        public void updateList(List<String> wordList) {
            if (highlighter != null) {
                highlighter.addWords(wordList);
            }
        }
    }

    public static class SpanGuardFactory extends AtSharpProcessor {
        public SpanGuardFactory(int i, int j) {
            super(i, j);
        }

        @Override
        protected RichSSB createSsb(CharSequence source) {
            return new RichSSB(super.createSsb(source)) {
                @Override
                public void setSpan(Object what, int start, int end, int flags) {
                    // Guards against negative offsets: for example setSpan(span, -1, 4, flags)
                    // returns without effect instead of reaching the wrapped builder.
                    if (start < 0 || end < 0) {
                        return;
                    }
                    super.setSpan(what, start, end, flags);
                }
            };
        }
    }
}

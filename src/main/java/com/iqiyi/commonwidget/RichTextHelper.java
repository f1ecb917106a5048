/*
 * Static helpers that drive a HighlightTextView2. Some delegate to the view's own highlight
 * methods with a resolver that returns Integer.MAX_VALUE for any length. The others build a
 * HighlightTextView2.HighlightFactory themselves, configure it with an @ rule from
 * HighlightRuleBuilder and a click adapter, install it with setHighLightFactory and call refresh.
 * updateHighlightList works only on views whose current Editable.Factory is such a
 * HighlightFactory.
 */
package com.iqiyi.commonwidget;

import android.graphics.Color;
import android.text.Editable;

import com.iqiyi.acg.widget.rich.highlight.HighlightRuleBuilder;
import com.iqiyi.acg.widget.rich.limit.LimitResolver;
import com.iqiyi.acg.widget.rich.span.SharpHandler;
import com.iqiyi.acg.widget.rich.match.atsharp.AtSharpSSB;

import java.util.List;

public final class RichTextHelper {
    public static void applyHighlight(final HighlightTextView2 view, int color, final int highlightLen,
                                      SharpHandler.ClickListener atListener, SharpHandler.ClickListener sharpListener,
                                      AtSharpSSB.Listener listener) {
        // Returns Integer.MAX_VALUE whatever the length, so neither @ nor # matches are cut short;
        // the same instance serves as both resolvers.
        LimitResolver anyLimit = new LimitResolver() {
            @Override
            public int resolve(int length) {
                return Integer.MAX_VALUE;
            }
        };
        view.highlightWithFactories(color, highlightLen, anyLimit, anyLimit,
                atListener, sharpListener, listener);
    }

    public static void applyHighlightWithFactories(final HighlightTextView2 view, int highlightIndex, final int highlightLen,
                                                   LimitResolver atResolver, LimitResolver sharpResolver,
                                                   SharpHandler.ClickListener atListener, SharpHandler.ClickListener sharpListener,
                                                   AtSharpSSB.Listener listener) {
        // Forwards straight to the view without building a factory here.
        view.highlightWithIndexAndFactories(highlightIndex, highlightLen, -1, atResolver, sharpResolver,
                atListener, sharpListener, listener);
    }

    public static void applyHighlightWithDefaultColor(final HighlightTextView2 view, int highlightIndex, int color, final int highlightLen,
                                                      LimitResolver atResolver, LimitResolver sharpResolver,
                                                      final SharpHandler.ClickListener atListener, SharpHandler.ClickListener sharpListener,
                                                      AtSharpSSB.Listener listener) {
        // Passed as the factory's first constructor argument, mirroring the MAX_VALUE that
        // anyLimit returns in the other helpers.
        final int len = Integer.MAX_VALUE;
        // Black goes to the factory's second constructor argument here, where
        // applyHighlightWithColor passes the caller's titleColor instead.
        HighlightTextView2.HighlightFactory hf = new HighlightTextView2.HighlightFactory(len, Color.BLACK);
        HighlightRuleBuilder atHighlighter = new HighlightRuleBuilder();
        // The click adapter drops clicks when atListener is null and otherwise forwards the target
        // to onSharpClick.
        hf.configure(atHighlighter.createRule("@", "", 16), highlightIndex, target -> {
            if (atListener != null) {
                atListener.onSharpClick(target);
            }
        });
        // Order matters: the factory is fully configured and given the AtSharpSSB listener before
        // it is installed, and refresh then rebuilds the text through it.
        hf.setListener(listener);
        view.setHighLightFactory(hf);
        view.refresh();
    }

    public static void applyHighlightWithIndex(final HighlightTextView2 view, int color, int highlightLen,
                                               int highlightIndex, SharpHandler.ClickListener atListener,
                                               SharpHandler.ClickListener sharpListener, AtSharpSSB.Listener listener) {
        LimitResolver anyLimit = new LimitResolver() {
            @Override
            public int resolve(int length) {
                return Integer.MAX_VALUE;
            }
        };
        // Delegates to highlightWithColor with the unbounded resolver for both @ and #.
        view.highlightWithColor(color, highlightLen, highlightIndex, -1, anyLimit, anyLimit, atListener, sharpListener, listener);
    }

    public static void applyHighlightWithColor(final HighlightTextView2 view, int titleColor, int color, final int highlightLen,
                                               int highlightIndex, LimitResolver atResolver, LimitResolver sharpResolver,
                                               final SharpHandler.ClickListener atListener, SharpHandler.ClickListener sharpListener,
                                               AtSharpSSB.Listener listener) {
        final int len = Integer.MAX_VALUE;
        // Same construction as applyHighlightWithDefaultColor, except that titleColor goes to the
        // factory and color goes to configure.
        HighlightTextView2.HighlightFactory hf = new HighlightTextView2.HighlightFactory(len, titleColor);
        HighlightRuleBuilder atHighlighter = new HighlightRuleBuilder();
        hf.configure(atHighlighter.createRule("@", "", 16), color, target -> {
            if (atListener != null) {
                atListener.onSharpClick(target);
            }
        });
        hf.setListener(listener);
        view.setHighLightFactory(hf);
        view.refresh();
    }

    public static void updateHighlightList(HighlightTextView2 view, List<String> wordList) {
        // Only a HighlightFactory holds a word list; for any other factory, or null, the call does
        // nothing and refresh is skipped.
        Editable.Factory factory = view.getEditableFactory();
        if (factory instanceof HighlightTextView2.HighlightFactory){
            ((HighlightTextView2.HighlightFactory) factory).updateList(wordList);
            view.refresh();
        }
    }
}

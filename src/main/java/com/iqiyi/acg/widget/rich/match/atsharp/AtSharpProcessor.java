/*
 * Builds editables for text with @ mentions and # topics, assembling handler lists from the two
 * rules and the stored colors, click listeners and limits. While dirty is set, each newEditable
 * call first runs rebuildHandlers. That installs trigger handlers that decide on an edit before it
 * applies, style and result handlers that run after it, and an editor whose limit handlers can
 * refuse an edit. createSsb yields an AtSharpSSB, and configure hands it the listener given to
 * setListener. Each handler takes one rule as its own matcher and the other rule in its matcher
 * list.
 */
package com.iqiyi.acg.widget.rich.match.atsharp;

import android.graphics.Color;
import android.text.Editable;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.RichEditableFactory;
import com.iqiyi.acg.widget.rich.RichSSB;
import com.iqiyi.acg.widget.rich.edit.EditHandler;
import com.iqiyi.acg.widget.rich.edit.HighlightControl;
import com.iqiyi.acg.widget.rich.edit.HighlightEditor;
import com.iqiyi.acg.widget.rich.highlight.HighlightFactory;
import com.iqiyi.acg.widget.rich.highlight.HighlightMatcher;
import com.iqiyi.acg.widget.rich.highlight.HighlightRule;
import com.iqiyi.acg.widget.rich.limit.CountLimitHandler;
import com.iqiyi.acg.widget.rich.limit.LimitResolver;
import com.iqiyi.acg.widget.rich.limit.SharpCountHandler;
import com.iqiyi.acg.widget.rich.limit.SharpLengthHandler;
import com.iqiyi.acg.widget.rich.match.atsharp.hashtag.HashtagHighlighter;
import com.iqiyi.acg.widget.rich.match.atsharp.mention.MentionInsertHandler;
import com.iqiyi.acg.widget.rich.match.atsharp.trigger.sharp.SharpTriggerNotifier;
import com.iqiyi.acg.widget.rich.span.SharpHandler;
import com.iqiyi.acg.widget.rich.span.SharpStyleHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AtSharpProcessor extends RichEditableFactory {
    /**
     * Matches a whole single-line text ending in '#' plus one or more characters that are neither
     * whitespace nor '#': "hi #abc" matches, while "hi #abc ", "hi #" and "a#b#" do not. Since '.'
     * does not cross line terminators and the final class excludes them, any text containing a
     * line break never matches.
     */
    public static Pattern PATTERN = Pattern.compile(".*#[^\\s#]+$");

    private HighlightMatcher atRule;
    private HighlightMatcher sharpRule;

    private LimitResolver
            sharpCountLimit;
    private LimitResolver
            sharpLengthLimit;
    /**
     * Resolves the topic limit given to the constructor; the SharpCountHandler built from it in
     * rebuildHandlers asks it for that limit.
     */
    private LimitResolver limitProvider;
    /**
     * Built once in the constructor and added unchanged to the limit list of every rebuild.
     */
    private CountLimitHandler maxLength;

    private int atColor = Color.BLACK;
    private int atBackground = Color.WHITE;
    private SharpHandler.ClickListener atClickListener;

    private int sharpColor = Color.BLACK;
    private SharpHandler.ClickListener sharpClickListener;

    /**
     * Set by each setter so the next newEditable rebuilds from the current values; it starts true
     * so the first editable builds the lists.
     */
    private boolean dirty = true;

    private AtSharpSSB.Listener listener2;

    /**
     * One object for the life of the factory: each rebuild reconfigures it in place, so the text
     * handler lists of every rebuild hold this same instance.
     */
    private HashtagHighlighter sharpNotifier = new HashtagHighlighter();

    /**
     * Wraps a fixed topic limit in a resolver that ignores the count it is given, so a limit of 3
     * stays 3 for any number of topics.
     */
    public AtSharpProcessor(final int limit, int textMax) {
        this(new LimitResolver() {
            @Override
            public int resolveLimit(int sharpCount) {
                return limit;
            }
        }, textMax);
    }

    /**
     * A text maximum of 0 or less sets no limit on the text's length.
     */
    public AtSharpProcessor(final LimitResolver sharpLimit, final int textMax) {
        this.limitProvider = sharpLimit;
        // Returns textMax when it is positive, and otherwise hands back the value
        // CountLimitHandler passes in: textMax 500 gives 500 for any input.
        maxLength = new CountLimitHandler(new LimitResolver() {
            @Override
            public int resolveLimit(int limit) {
                return textMax > 0 ? textMax : limit;
            }
        });

        HighlightFactory atRuleBuilder = new HighlightFactory();
        atRule = atRuleBuilder.createRule("@", "", new ArrayList<String>(), 16);
        // The second argument is a character class for whitespace other than line feed and
        // carriage return.
        HighlightRule sharpRulerBuilder = atRuleBuilder.createRule("#", "[^\\S\\x0a\\x0d]", new ArrayList<String>(), 0);
        // Words are not quoted, so the content regex stands between the '#' and the space.
        sharpRulerBuilder.addWord("[^\\s#]+");
        sharpRule = sharpRulerBuilder;
    }

    public void setListener(AtSharpSSB.Listener listener2) {
        this.listener2 = listener2;
        // Only editables created after this get the new listener, through configure.
        dirty = true;
    }

    /**
     * Replaces the @ rule, its color and its click listener; they take effect through the rebuild
     * at the next newEditable.
     */
    public void configure(HighlightMatcher atRule, int color,
                          SharpHandler.ClickListener listener) {
        this.atRule = atRule;
        this.atColor = color;
        this.atClickListener = listener;
        dirty = true;
    }

    /**
     * The rebuild must come before super creates the editable, so that editable gets lists built
     * from the current rules.
     */
    @Override
    public Editable newEditable(CharSequence source) {
        if (dirty) {
            rebuildHandlers();
        }
        return super.newEditable(source);
    }

    /**
     * The @ handlers receive the topic rule in their matcher list and the topic handlers the @
     * rule, so each kind of handler is also given the other kind's matches.
     */
    private void rebuildHandlers() {
        List<ISSBHandler> list = new ArrayList<ISSBHandler>();

        /** 组装@匹配器 */
        List<HighlightMatcher> sharpMatchers = new ArrayList<HighlightMatcher>();
        sharpMatchers.add(sharpRule);
        List<HighlightMatcher> atMatchers = new ArrayList<HighlightMatcher>();
        atMatchers.add(atRule);
        SharpHandler.SimpleSharpHandler atHandler = new MentionInsertHandler();
        atHandler.setSharpMatcher(atRule);
        atHandler.setMatchers(sharpMatchers);
        SharpHandler.SimpleSharpHandler sharpHandler = new SharpTriggerNotifier(PATTERN);
        sharpHandler.setSharpMatcher(sharpRule);
        sharpHandler.setMatchers(atMatchers);

        sharpNotifier.setSharpMatcher(sharpRule);
        sharpNotifier.setMatchers(atMatchers);
        sharpNotifier.setHighlight(atBackground, PATTERN);

        list.add(atHandler);
        list.add(sharpHandler);

        // The trigger handlers decide on each edit and selection before it is applied.
        setSpanHandlers(list);

        // One filter instance is shared by both style handlers, which drop overlapping matches the
        // same way.
        AtSharpSSB.LaterFirstConflictHandler conflictFiler = new AtSharpSSB.LaterFirstConflictHandler();
        SharpStyleHandler atWatcher = buildHandler(atColor, atClickListener, atRule, sharpMatchers, conflictFiler);
        SharpStyleHandler sharpWatcher = buildHandler(sharpColor, sharpClickListener, sharpRule, atMatchers, conflictFiler);
        list = new ArrayList<ISSBHandler>();
        list.add(atWatcher);
        list.add(sharpWatcher);
        list.add(sharpNotifier);

        // The style and result handlers run after each edit has been applied.
        setTextHandlers(list);

        // The limits that refuse an edit: the topic count the caller gave, the count and length
        // limits of the topics, and the length of the whole text.
        HighlightControl.DefaultHighlightControl activeFreezer = new SharpCountHandler(limitProvider);
        // All three topic limit handlers match on the topic rule with the @ rule as extra matcher.
        activeFreezer.setMatcher(sharpRule);
        activeFreezer.setExtraMatchers(atMatchers);

        HighlightControl.DefaultHighlightControl atFreezer
                = new SharpCountHandler(sharpCountLimit);
        atFreezer.setMatcher(sharpRule);
        atFreezer.setExtraMatchers(atMatchers);

        HighlightControl.DefaultHighlightControl sharpFreezer
                = new SharpLengthHandler(sharpLengthLimit);
        sharpFreezer.setMatcher(sharpRule);
        sharpFreezer.setExtraMatchers(atMatchers);

        List<EditHandler> freezers = new ArrayList<EditHandler>();
        freezers.add(activeFreezer);
        freezers.add(atFreezer);
        freezers.add(sharpFreezer);
        freezers.add(maxLength);

        HighlightEditor reasonHandler = new HighlightEditor();
        reasonHandler.setHandlers(freezers);
        setListener(reasonHandler);
    }

    /**
     * Creates a style handler that colors matches of rule, with the other kind's matchers and the
     * shared conflict filter.
     */
    private SharpStyleHandler buildHandler(int color,
                                          SharpHandler.ClickListener listener,
                                          HighlightMatcher rule,
                                          List<HighlightMatcher> matchers,
                                          AtSharpSSB.LaterFirstConflictHandler conflictFiler) {
        SharpStyleHandler watcher = new SharpStyleHandler(color, listener);
        watcher.setSharpMatcher(rule);
        watcher.setMatchers(matchers);
        watcher.setSharpFilter(conflictFiler);
        return watcher;
    }

    @Override
    protected void configure(RichSSB ssb) {
        super.configure(ssb);
        // Only AtSharpSSB instances receive the listener; createSsb here always yields one.
        // A subclass may wrap it in another RichSSB, which gets no listener.
        if (ssb instanceof AtSharpSSB) {
            ((AtSharpSSB) ssb).setListener(listener2);
        }
    }

    @Override
    protected RichSSB createSsb(CharSequence source) {
        return AtSharpSSB.valueOf(source);
    }
}

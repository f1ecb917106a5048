package com.iqiyi.acg.widget.rich.match.atsharp;

import android.graphics.Color;
import android.text.Editable;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.RichSSB;
import com.iqiyi.acg.widget.rich.freeze.Freezer;
import com.iqiyi.acg.widget.rich.freeze.ReasonHandler;
import com.iqiyi.acg.widget.rich.freeze.RuleFreezer;
import com.iqiyi.acg.widget.rich.freeze.impl.ActiveFreezer;
import com.iqiyi.acg.widget.rich.freeze.impl.CountFreezer;
import com.iqiyi.acg.widget.rich.freeze.impl.LengthFreezer;
import com.iqiyi.acg.widget.rich.freeze.impl.LimitProvider;
import com.iqiyi.acg.widget.rich.freeze.impl.SelectionFreezer;
import com.iqiyi.acg.widget.rich.handler.HighlightHandler;
import com.iqiyi.acg.widget.rich.handler.MatchHandlers;
import com.iqiyi.acg.widget.rich.handler.MaxLengthHandler;
import com.iqiyi.acg.widget.rich.RichEditableFactory;
import com.iqiyi.acg.widget.rich.match.atsharp.result.SharpNotifier;
import com.iqiyi.acg.widget.rich.match.atsharp.trigger.at.AtTriggerNotifier;
import com.iqiyi.acg.widget.rich.match.atsharp.trigger.sharp.SharpTriggerNotifier;
import com.iqiyi.acg.widget.rich.rule.MatchRule;
import com.iqiyi.acg.widget.rich.rule.RuleBuilder;
import com.iqiyi.acg.widget.rich.rule.SymbolRule;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Editable factory for @ mentions and # topics. The handler chain is rebuilt from the current
 * settings when the next editable is created.
 */
public class AtSharpProcessor extends RichEditableFactory {
    /**
     * Matches text ending in '#' plus at least one character that is neither whitespace nor '#',
     * i.e. an open topic at the very end: "hi #abc" matches, "hi #abc " and "hi #" do not. Without
     * DOTALL, '.' does not match a line break, so text with a line break before that topic never
     * matches.
     */
    public static Pattern PATTERN = Pattern.compile(".*#[^\\s#]+$");

    private MatchRule atRule;
    private MatchRule sharpRule;

    private LimitProvider
            sharpCountLimit;
    private LimitProvider
            sharpLengthLimit;
    private LimitProvider limitProvider;
    private MaxLengthHandler maxLength;

    private int atColor = Color.BLACK;
    private int atBackground = Color.WHITE;
    private MatchHandlers.ClickListener atClickListener;

    private int sharpColor = Color.BLACK;
    private MatchHandlers.ClickListener sharpClickListener;

    private boolean dirty = true;

    private AtSharpSSB.Listener listener2;

    private SharpNotifier sharpNotifier = new SharpNotifier();

    /**
     * The same limit is returned whatever the topic count.
     */
    public AtSharpProcessor(final int limit, int textMax) {
        this(new LimitProvider() {
            @Override
            public int resolveLimit(int sharpCount) {
                return limit;
            }
        }, textMax);
    }

    public AtSharpProcessor(final LimitProvider sharpLimit, final int textMax) {
        this.limitProvider = sharpLimit;
        maxLength = new MaxLengthHandler(textMax);

        RuleBuilder atRuleBuilder = new RuleBuilder();
        atRule = atRuleBuilder.build("@", "", new ArrayList(), 16);
        // The # rule's second argument is any whitespace except line feed and carriage return. Its
        // content is limited to the same run of non-space, non-'#' characters as the tail of
        // PATTERN.
        SymbolRule sharpRulerBuilder = atRuleBuilder.build("#", "[^\\S\\x0a\\x0d]", new ArrayList(), 0);
        sharpRulerBuilder.setContentRegex("[^\\s#]+");
        sharpRule = sharpRulerBuilder;
    }

    public void setListener(AtSharpSSB.Listener listener2) {
        this.listener2 = listener2;
        // Only editables created after this get the new listener, through initSsb.
        dirty = true;
    }

    public void configure(MatchRule atRule, int color,
                          MatchHandlers.ClickListener listener) {
        this.atRule = atRule;
        this.atColor = color;
        this.atClickListener = listener;
        dirty = true;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        if (dirty) {
            // Rebuilt before the superclass creates the editable, so the new editable gets the
            // current handlers.
            rebuildHandlers();
        }
        return super.newEditable(source);
    }

    private void rebuildHandlers() {
        List<ISSBHandler> list = new ArrayList<ISSBHandler>();

        /** 组装@匹配器 */
        List<MatchRule> sharpMatchers = new ArrayList<MatchRule>();
        sharpMatchers.add(sharpRule);
        List<MatchRule> atMatchers = new ArrayList<MatchRule>();
        atMatchers.add(atRule);
        // Each trigger handler matches its own symbol's rule and gets the other symbol's rule as
        // its list of other matchers.
        MatchHandlers.RuleHandler atHandler = new AtTriggerNotifier();
        atHandler.setMatcher(atRule);
        atHandler.setMatchers(sharpMatchers);
        MatchHandlers.RuleHandler sharpHandler = new SharpTriggerNotifier(PATTERN);
        sharpHandler.setMatcher(sharpRule);
        sharpHandler.setMatchers(atMatchers);

        // This notifier is one instance kept across rebuilds, so its matcher, matchers and
        // highlight are set again on every rebuild.
        sharpNotifier.setMatcher(sharpRule);
        sharpNotifier.setMatchers(atMatchers);
        sharpNotifier.setHighlight(atBackground, PATTERN);

        list.add(atHandler);
        list.add(sharpHandler);

        setTriggerHandlers(list);

        // One filter instance is shared by both highlighters; it holds no state between calls.
        AtSharpSSB.LaterFirstConflictHandler conflictFiler = new AtSharpSSB.LaterFirstConflictHandler();
        HighlightHandler atWatcher = buildHandler(atColor, atClickListener, atRule, sharpMatchers, conflictFiler);
        HighlightHandler sharpWatcher = buildHandler(sharpColor, sharpClickListener, sharpRule, atMatchers, conflictFiler);
        list = new ArrayList<ISSBHandler>();
        list.add(maxLength);
        list.add(atWatcher);
        list.add(sharpWatcher);
        list.add(sharpNotifier);

        setHandlers(list);

        ActiveFreezer activeFreezer = new ActiveFreezer(limitProvider);
        RuleFreezer.Base atFreezer
                = new CountFreezer(sharpCountLimit);
        atFreezer.setMatcher(sharpRule);
        atFreezer.setMatchers(atMatchers);

        RuleFreezer.Base sharpFreezer
                = new LengthFreezer(sharpLengthLimit);
        sharpFreezer.setMatcher(sharpRule);
        sharpFreezer.setMatchers(atMatchers);

        RuleFreezer.Base selectionFreezer = new SelectionFreezer();
        selectionFreezer.setMatcher(sharpRule);
        selectionFreezer.setMatchers(atMatchers);

        List<Freezer> freezers = new ArrayList<Freezer>();
        freezers.add(activeFreezer);
        freezers.add(atFreezer);
        freezers.add(sharpFreezer);
        freezers.add(atFreezer);
        freezers.add(selectionFreezer);

        ReasonHandler reasonHandler = new ReasonHandler();
        reasonHandler.setFreezers(freezers);
        setReasonListener(reasonHandler);
    }

    private HighlightHandler buildHandler(int color,
                                          MatchHandlers.ClickListener listener,
                                          MatchRule rule,
                                          List<MatchRule> matchers,
                                          AtSharpSSB.LaterFirstConflictHandler conflictFiler) {
        HighlightHandler watcher = new HighlightHandler(color, listener);
        watcher.setMatcher(rule);
        watcher.setMatchers(matchers);
        watcher.setFilter(conflictFiler);
        return watcher;
    }

    @Override
    protected void initSsb(RichSSB ssb) {
        super.initSsb(ssb);
        // Only AtSharpSSB instances receive the listener; createSsb here always yields one.
        if (ssb instanceof AtSharpSSB) {
            ((AtSharpSSB) ssb).setListener(listener2);
        }
    }

    @Override
    protected RichSSB createSsb(CharSequence source) {
        return AtSharpSSB.valueOf(source);
    }
}

/*
 * An edit text that highlights # topics and @ mentions by handing every highlight call to
 * RichTextHelper, and passes cursor changes and matcher wrapping to an optional
 * AtSharpInterceptor. Its Editable.Factory starts as a SpanGuardFactory built from getLengthLimit.
 * setHighLightFactory swaps it and also installs the new factory on the view. The setHighLight
 * overloads narrow down to highlightWithIndexAndFactories with this view as the match listener,
 * and the listener callbacks here have empty bodies.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;

import com.iqiyi.acg.widget.rich.AcgCompatEditText;
import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.highlight.HighlightMatcher;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.highlight.MatcherProvider;
import com.iqiyi.acg.widget.rich.limit.LimitResolver;
import com.iqiyi.acg.widget.rich.match.atsharp.AtSharpSSB;
import com.iqiyi.acg.widget.rich.span.SharpHandler;

import java.util.ArrayList;
import java.util.List;

public class FeedHighLightAtSharpEditText extends AcgCompatEditText
        implements HighlightTextView2, AtSharpSSB.Listener, MatcherProvider {
    /**
     * Optional. Without it, cursor changes are ignored and wrap returns null.
     */
    private AtSharpInterceptor interceptor;
    private Editable.Factory editableFactory;
    public FeedHighLightAtSharpEditText(Context context) {
        this(context, null);
    }

    public FeedHighLightAtSharpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedHighLightAtSharpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLengthLimit is overridable and runs here during construction, before a subclass's own
        // fields are assigned, so an override should not depend on them.
        editableFactory = new SpanGuardFactory(getLengthLimit(), Color.BLACK);
    }

    /**
     * Each cursor change is reported to the interceptor as onSharpInserted with the new position
     * i.
     */
    @Override
    public void onCursorChanged(CharSequence charSequence, int i) {
        if(interceptor != null) {
            interceptor.onSharpInserted(this, i);
        }
    }

    /**
     * Always true; no end # is checked or changed here.
     */
    public boolean getOrMakeEndSharpValid() {
        return true;
    }

    /**
     * Returns a new empty list on each call.
     */
    public List<String> getSharpInfos() {
        return new ArrayList<>();
    }

    @Override
    public void updateHighlightList(List<String> highlightList) {
        RichTextHelper.updateHighlightList(this, highlightList);
    }


    public void insertText(CharSequence text, int start, int end) {
        // Inserts at the cursor; start and end select the slice of text to insert.
        int selectionStart = getSelectionStart();
        insertTextAt(selectionStart, text, start, end);
    }

    @Override
    public void refresh() {
        // Appending an empty string leaves the characters unchanged.
        append("");
    }

    /**
     * Returns the current field, which differs from the SpanGuardFactory once setHighLightFactory
     * has run.
     */
    @Override
    public Editable.Factory getEditableFactory() {
        return editableFactory;
    }

    protected int getLengthLimit() {
        // No length limit by default; subclasses can narrow it for SpanGuardFactory.
        return Integer.MAX_VALUE;
    }

    protected int getTotalTextLength() {
        Editable text = getEditableText();
        // Returns 0 when the view has no editable text.
        return text == null? 0 : text.length();
    }


    public void insertTextAt(int index, CharSequence text, int start, int end) {
        Editable editable = getText();
        // Without an editable, the slice is appended and index is ignored.
        if (editable == null) {
            append(text, start, end);
        } else {
            editable.insert(index, text, start, end);
        }
    }

    public void onTextInserted(CharSequence text, int start, int end) {
    }

    public void setAtSharpInterceptor(AtSharpInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setHighLight(int color, int at_color) {
        // Defaults: a count limit of 5 and an index limit of 50.
        setHighLight(color, at_color, 5, 50);
    }


    public void setHighLight(int color, int at_color, int countLimit, int indexLimit) {
        // Each plain int is wrapped in a callback object passed as a LimitResolver.
        setHighLight(color, at_color, new SharpEditTextCountCallback(countLimit), new SharpEditTextIndexCallback(indexLimit));
    }

    /** The count limit's resolver body: the same limit for any count. */
    static int privateSetCountLimit$lambda(int limit, int count) {
        return limit;
    }

    /** The index limit's resolver body: the same limit at any index. */
    static int privateSetLimit$lambda(int limit, int index) {
        return limit;
    }

    public void setHighLight(int color, int at_color, LimitResolver countLimitHandler, LimitResolver indexLimitHandler) {
        // Passes no click listeners and gives this view as the AtSharpSSB listener.
        highlightWithIndexAndFactories(color, at_color, at_color,
                countLimitHandler, indexLimitHandler, null, null, FeedHighLightAtSharpEditText.this);
    }

    @Override
    public void highlightWithColor(int sharpColor, int atColor, int oneTimeLowerLim, int totalLowerLim, LimitResolver oneTimeUpperHandler, LimitResolver totalUpperHandler, SharpHandler.ClickListener sharpClickListener, SharpHandler.ClickListener  atClickListener, AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlightWithColor(this, sharpColor, atColor, oneTimeLowerLim, totalLowerLim, oneTimeUpperHandler, totalUpperHandler,
                sharpClickListener, atClickListener, callback);
    }

    @Override
    public void highlightWithIndexAndFactories(int oneTimeLowerLim, int totalLowerLim, int firstOneTimeLowerLim, LimitResolver oneTimeUpperHandler
            , LimitResolver totalUpperHandler, SharpHandler.ClickListener sharpClickListener,  SharpHandler.ClickListener  atClickListener, AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlightWithDefaultColor(this, oneTimeLowerLim, totalLowerLim, firstOneTimeLowerLim,
                oneTimeUpperHandler, totalUpperHandler, sharpClickListener, atClickListener, callback);
    }

    @Override
    public void highlightWithIndex(int oneTimeLowerLim, int totalLowerLim, int firstOneTimeLowerLim, SharpHandler.ClickListener sharpClickListener,  SharpHandler.ClickListener  atClickListener,
                                   AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlightWithIndex(this, oneTimeLowerLim, totalLowerLim,
                firstOneTimeLowerLim, sharpClickListener, atClickListener, callback);
    }

    @Override
    public void highlightWithFactories(int oneTimeLowerLim, int totalLowerLim,LimitResolver oneTimeUpperHandler
            , LimitResolver totalUpperHandler, SharpHandler.ClickListener sharpClickListener, SharpHandler.ClickListener  atClickListener, AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlightWithFactories(this, oneTimeLowerLim, totalLowerLim,
                oneTimeUpperHandler, totalUpperHandler, sharpClickListener, atClickListener, callback);
    }

    @Override
    public void highlight(int sharpLimit, int atLimit, SharpHandler.ClickListener sharpClickListener,  SharpHandler.ClickListener  atClickListener, AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlight(this, sharpLimit, atLimit,
                sharpClickListener, atClickListener, callback);
    }

    @Override
    public void setHighLightFactory(Editable.Factory factory){
        // Also kept in the field, because getEditableFactory is overridden to return this field
        // rather than the view's own.
        this.editableFactory = factory;
        setEditableFactory(factory);
    }

    @Override
    public void onHandleReason(ISSBHandler.HandleReason reason) {
    }

    @Override
    public HighlightMatcher wrap(HighlightMatcher matcher) {
        // Without an interceptor, null is returned. With one, the default interceptSharp returns
        // the matcher unchanged.
        return interceptor != null ? interceptor.interceptSharp(matcher) : null;
    }

    @Override
    public void onMatches(List<HighlightResult> matchResults) {
    }

    @Override
    public void onMatchChanged(boolean canTextInsert, CharSequence source, int destStart, int destEnd, String matchedText, int subStartAt, int subEndAt) {
    }

    /**
     * Subclasses must handle onSharpInserted and may override interceptSharp to replace the #
     * matcher.
     */
    abstract static public class AtSharpInterceptor {
         public abstract void onSharpInserted(FeedHighLightAtSharpEditText editText, int cursorPos);

         public HighlightMatcher interceptSharp(HighlightMatcher matcher) {
             return matcher;
         }
    }
}

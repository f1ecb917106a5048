/*
 * A read-only text view with the same # and @ highlight interface as the edit text, passing each
 * highlight call on to RichTextHelper with itself as the target. Link movement is enabled so
 * clickable spans respond to taps, and the tap highlight is transparent.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import com.iqiyi.acg.widget.rich.limit.LimitResolver;
import com.iqiyi.acg.widget.rich.match.atsharp.AtSharpSSB;
import com.iqiyi.acg.widget.rich.span.SharpHandler;

import java.util.List;

public class FeedHighLightAtSharpTextView extends androidx.appcompat.widget.AppCompatTextView implements HighlightTextView2 {
    public FeedHighLightAtSharpTextView(Context context) {
        this(context, null);
    }

    public FeedHighLightAtSharpTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Null until setHighLightFactory is called, so getEditableFactory returns null before then.
     */
    private Editable.Factory editableFactory;
    public FeedHighLightAtSharpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinkMovementMethod routes touches on the text to any clickable spans in it.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent, so tapping a span shows no colored press background.
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void refresh() {
        // Appending an empty string leaves the shown characters unchanged.
        append("");
    }

    @Override
    public Editable.Factory getEditableFactory() {
        // Overrides the TextView getter, so callers see the factory stored by setHighLightFactory
        // rather than the platform default.
        return editableFactory;
    }

    @Override
    public void updateHighlightList(List<String> highlightList) {
        // Like every highlight method here, this passes the view itself, so the helper works on
        // this view's text.
        RichTextHelper.updateHighlightList(this, highlightList);
    }

    @Override
    public void highlightWithColor(int sharpColor, int atColor, int oneTimeLowerLim, int totalLowerLim, LimitResolver oneTimeUpperHandler, LimitResolver totalUpperHandler, SharpHandler.ClickListener sharpClickListener, SharpHandler.ClickListener  atClickListener, AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlightWithColor(this, sharpColor, atColor, oneTimeLowerLim, totalLowerLim, oneTimeUpperHandler, totalUpperHandler,
                sharpClickListener, atClickListener, callback);
    }

    @Override
    public void highlightWithIndexAndFactories(int oneTimeLowerLim, int totalLowerLim, int firstOneTimeLowerLim, LimitResolver oneTimeUpperHandler
            , LimitResolver totalUpperHandler, SharpHandler.ClickListener sharpClickListener, SharpHandler.ClickListener  atClickListener, AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlightWithDefaultColor(this, oneTimeLowerLim, totalLowerLim, firstOneTimeLowerLim,
                oneTimeUpperHandler, totalUpperHandler, sharpClickListener, atClickListener, callback);
    }

    @Override
    public void highlightWithIndex(int oneTimeLowerLim, int totalLowerLim, int firstOneTimeLowerLim, SharpHandler.ClickListener sharpClickListener, SharpHandler.ClickListener  atClickListener,
                            AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlightWithIndex(this, oneTimeLowerLim, totalLowerLim,
                firstOneTimeLowerLim, sharpClickListener, atClickListener, callback);
    }

    @Override
    public void highlightWithFactories(int oneTimeLowerLim, int totalLowerLim, LimitResolver oneTimeUpperHandler
            , LimitResolver totalUpperHandler, SharpHandler.ClickListener sharpClickListener, SharpHandler.ClickListener  atClickListener, AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlightWithFactories(this, oneTimeLowerLim, totalLowerLim,
                oneTimeUpperHandler, totalUpperHandler, sharpClickListener, atClickListener, callback);
    }

    @Override
    public void highlight(int sharpLimit, int atLimit, SharpHandler.ClickListener sharpClickListener, SharpHandler.ClickListener  atClickListener, AtSharpSSB.Listener callback) {
        RichTextHelper.applyHighlight(this, sharpLimit, atLimit,
                sharpClickListener, atClickListener, callback);
    }

    @Override
    public void setHighLightFactory(Editable.Factory factory){
        this.editableFactory = factory;
        // Also installed on the view, so the view uses it whenever it creates editable text from
        // now on.
        setEditableFactory(factory);
    }
}

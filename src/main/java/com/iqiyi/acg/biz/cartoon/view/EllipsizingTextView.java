/*
 * Shows text cut to a line limit with a trailing "..." and tells listeners when that cut state
 * changes. The full text is kept in fullText, captured in onTextChanged. A change to the text or
 * to max lines marks the view stale, and the next onDraw rebuilds the shown text in resetText.
 * resetText sets the shortened text under programmaticChange, so the echo through onTextChanged
 * does not replace fullText. Measuring uses a StaticLayout built from the view's paint, inner
 * width and line spacing.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {

    private static final String ELLIPSIS = "...";

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    protected boolean isEllipsized;
    public boolean isNeedEllipsized = true;
    protected boolean isStale;
    public boolean programmaticChange;
    protected String fullText;
    /**
     * -1 means no limit. The one-argument constructor keeps it, while the constructors that take
     * attributes copy the framework values.
     */
    protected int maxLines = -1;
    protected float lineSpacingMultiplier = 1.0f;
    protected float lineAdditionalVerticalPadding = 0.0f;
    /**
     * Number of extra characters dropped before the ellipsis, on top of one. setEndSpace sets it.
     */
    protected int space = 2;
    protected final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();

    public String getTotalText() {
        return fullText == null ? "" : fullText;
    }

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readFrameworkSettings();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        readFrameworkSettings();
    }

    private void readFrameworkSettings() {
        maxLines = super.getMaxLines();
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineAdditionalVerticalPadding = getLineSpacingExtra();
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        isStale = true;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    public void setEndSpace(int space) {
        this.space = space;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The values are kept so that createWorkingLayout measures with the same spacing as the
        // drawn text.
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    /**
     * This is left empty so the framework's own ellipsizing never takes over from resetText.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize settings are not respected
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This is skipped while resetText sets the cut text, so fullText keeps the text that
        // callers set.
        if (!programmaticChange) {
            fullText = text.toString();
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isStale) {
            // Framework ellipsizing is cleared before the text is rebuilt for the current width.
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        int maxLines = getMaxLines();
        String workingText = fullText;
        boolean ellipsized = false;
        if (maxLines != -1) {
            Layout layout = createWorkingLayout(workingText);
            if (layout.getLineCount() > maxLines) {
                // The text is cut at the end offset of the last allowed line, minus one character
                // and minus space more, clamped at zero. With maxLines 2, space 2 and the second
                // line ending at offset 40, the first 37 characters are kept, trimmed and followed
                // by "...".
                String tempText = fullText.substring(0, Math.max(0, layout.getLineEnd(maxLines - 1) - 1 - space)).trim();

                workingText = tempText + ELLIPSIS;
                // Check that this is infact shorter and didn't expand to fill
                // the entire width due to very long single words
                while (createWorkingLayout(workingText).getLineCount() > maxLines) {
                    int lastSpace = tempText.lastIndexOf(' ');
                    if (lastSpace == -1) {
                        break;
                    }
                    tempText = tempText.substring(0, lastSpace);
                    workingText = tempText + ELLIPSIS;
                }

                workingText = tempText + ELLIPSIS;
                ellipsized = true;
            }
        }

        // Comparing first avoids calling setText when the shown text already matches.
        if (!workingText.equals(getText())) {
            programmaticChange = true;
            try {
                setText(workingText);
            } finally {
                programmaticChange = false;
            }
        }
        isStale = false;

        // Listeners hear only changes between cut and uncut, in the order they were added.
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    public boolean isNeedEllipsized() {
        String text = fullText;
        Layout layout = createWorkingLayout(text);
        // The result is also written to the public isNeedEllipsized field.
        isNeedEllipsized = layout.getLineCount() > getMaxLines();
        return isNeedEllipsized;
    }

    public Layout createWorkingLayout(String workingText) {
        // The width is the view's current width minus horizontal padding, so the results depend on
        // the view having been laid out.
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false /* includepad */);
    }

    public int getActualLineCount() {
        String text = fullText;
        // This counts the lines of the full text, not of the cut text on screen.
        Layout layout = createWorkingLayout(text);
        return layout.getLineCount();
    }

}

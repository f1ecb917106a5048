/*
 * Holds the text attributes of one text node and applies them to an Android TextView when it is
 * bound. Values arrive in two ways: through the static task map, whose tasks check a value's type
 * code and then call a setter, or through the public setters directly. Most setters store the
 * value and, only when it changes, OR a bit into mDirtyFlags. onBindView then runs the bind* steps
 * in a fixed order, and each step skips its work when its bit is clear. Many onBind* methods also
 * skip the view call when the context's bound view is a KzTextView holding the same value; unset
 * values are marked by Integer.MIN_VALUE for ints and Color.TRANSPARENT for colors.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.background.BackgroundHelper;
import com.velreren.kaizen.kzview.background.LayerDrawableFactory;
import com.velreren.kaizen.kzview.holders.BindContext;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

import java.util.HashMap;
import java.util.Map;

/**
 * V is the TextView type that onCreateView returns and that every onBind* method writes to.
 */
public class KzTextView<V extends TextView, B extends KaizenDataModel> extends KaizenView<V, B> {

    // attribute id -> task that applies the attribute value
    private static final Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(8);

    static {
        mTaskMap.put(10005, new Text());
        mTaskMap.put(10004, new SingleLine());
        mTaskMap.put(10006, new TextColor());
        mTaskMap.put(10007, new TextSize());
    }

    /**
     * Applies a text value only when its type code is 3; any other type is ignored without error,
     * and setText then sets no flag when the text is unchanged.
     */
    static final class Text implements IKzViewTask<KzTextView> {
        @Override
        public final void execute(KzTextView target, AttrValue value) {
            if (value.getType() == 3) {
                target.setText(value.getText());
            }
        }
    }

    /**
     * Maps a byte of 0 or 1 to single-line off or on; other bytes, or a type code other than 7,
     * leave the state untouched.
     */
    static final class SingleLine implements IKzViewTask<KzTextView> {
        @Override
        public final void execute(KzTextView target, AttrValue value) {
            if (value.getType() == 7) {
                switch (value.getByte()) {
                    case 0:
                        target.setSingleLine(false);
                        break;
                    case 1:
                        target.setSingleLine(true);
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Routes an int color through setTextColor, which goes to setColor, so it becomes the base
     * color that onBindColor uses when no font color is set.
     */
    static final class TextColor implements IKzViewTask<KzTextView> {
        @Override
        public final void execute(KzTextView target, AttrValue value) {
            if (value.getType() == 1) {
                target.setTextColor(value.getInt());
            }
        }
    }

    /**
     * Converts the int with BackgroundHelper.toPx, using the view's context, before storing it;
     * onBindFontSize applies the result with COMPLEX_UNIT_PX, so the stored size is in pixels.
     */
    static final class TextSize implements IKzViewTask<KzTextView> {
        @Override
        public void execute(KzTextView target, AttrValue value) {
            if (value.getType() == 1) {
                target.setFontSize(BackgroundHelper.toPx(target.getContext(), value.getInt()));
            }
        }
    }

    /**
     * Each flag is one bit of mDirtyFlags; FONTSTYLE_DIRTYFLAG is shared by font style and font
     * weight, and COLOR_DIRTYFLAG by the base color and the font color.
     */
    private static final long TEXT_DIRTYFLAG = 0x1L;
    private static final long COLOR_DIRTYFLAG = 0x1L << 1;
    private static final long FONTFAMILY_DIRTYFLAG = 0x1L << 2;
    private static final long FONTSIZE_DIRTYFLAG = 0x1L << 3;
    private static final long FONTSTYLE_DIRTYFLAG = 0x1L << 4;
    private static final long TEXTALIGN_DIRTYFLAG = 0x1L << 6;
    private static final long DECORATION_DIRTYFLAG = 0x1L << 7;
    private static final long TEXTLINES_DIRTYFLAG = 0x1L << 8;
    private static final long TEXTLINESPACE_DIRTYFLAG = 0x1L << 9;
    private static final long TEXTMAXLINES_DIRTYFLAG = 0x1L << 10;
    private static final long INCLUDEFONTPADDING_DIRTYFLAG = 0x1L << 11;
    private static final long MAXWIDTH_DIRTYFLAG = 0x1L << 12;
    private static final long MAXEMS_DIRTYFLAG = 0x1L << 13;
    private static final long MINEMS_DIRTYFLAG = 0x1L << 14;
    private static final long MINWIDTH_DIRTYFLAG = 0x1L << 15;
    private static final long SINGLELINE_DIRTYFLAG = 0x1L << 16;

    /**
     * Bits are only ORed in, by the setters below under the instance lock; the bind* methods read
     * them without the lock.
     */
    private long mDirtyFlags = 0;


    /**
     * Color.TRANSPARENT means no font color, so onBindColor falls back to getColor(); a font color
     * that is really transparent cannot be told apart from an unset one.
     */
    public int mFontColor = Color.TRANSPARENT;
    public String mFontFamily = null;
    /**
     * Integer.MIN_VALUE marks each of these ints as unset, and the onBind* methods treat it in
     * different ways: onBindTextLines skips non-positive values, while onBindIncludeFontPadding
     * turns the sentinel into false.
     */
    public int mFontSize = Integer.MIN_VALUE;
    public int mFontStyle = Integer.MIN_VALUE;
    public int mFontWeight = Integer.MIN_VALUE;
    public int mTextAlign = Integer.MIN_VALUE;
    public int mTextDecoration = Integer.MIN_VALUE;
    public int mTextLines = Integer.MIN_VALUE;
    public int mTextLineSpace = Integer.MIN_VALUE;
    public int mTextMaxLines = Integer.MIN_VALUE;
    protected CharSequence mText;
    /**
     * Defaults to false, so setSingleLine(false) on a fresh instance returns early and sets no
     * flag.
     */
    private boolean mSingleLine;
    public int mIncludeFontPadding = Integer.MIN_VALUE;
    public int mMaxWidth = Integer.MIN_VALUE;
    public int mMaxEms = Integer.MIN_VALUE;
    public int mMinEms = Integer.MIN_VALUE;

    /**
     * Returns a fresh instance with all sentinel defaults and no dirty bits.
     */
    @Override
    protected IKaizenView createInstance() {
        return new KzTextView<>();
    }

    public int getFontColor() {
        return mFontColor;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public int getFontWeight() {
        return mFontWeight;
    }

    public int getIncludeFontPadding() {
        return mIncludeFontPadding;
    }

    /**
     * Tasks registered in mTaskMap take precedence; ids not found there fall back to the
     * superclass lookup.
     */
    @Override
    public IKzViewTask getKzViewTask(int type) {
        IKzViewTask kzViewTask = mTaskMap.get(type);
        return kzViewTask == null ? super.getKzViewTask(type) : kzViewTask;
    }

    public int getMaxEms() {
        return mMaxEms;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public int getMinEms() {
        return mMinEms;
    }

    public CharSequence getText() {
        return mText;
    }

    public int getTextAlign() {
        return mTextAlign;
    }

    public int getTextDecoration() {
        return mTextDecoration;
    }

    public int getTextLineSpace() {
        return mTextLineSpace;
    }

    public int getTextLines() {
        return mTextLines;
    }

    public int getTextMaxLines() {
        return mTextMaxLines;
    }


    public boolean isSingleLine() {
        return mSingleLine;
    }

    /**
     * Skips equal values, so an unchanged color sets no dirty bit; otherwise it marks the color
     * dirty before the superclass stores the value.
     */
    @Override
    public void setColor(int color) {
        if (getColor() == color) {
            return;
        }
        // Only the flag update is locked; the stored value itself is written outside the lock.
        synchronized (this) {
            mDirtyFlags |= COLOR_DIRTYFLAG;
        }
        super.setColor(color);
    }

    /**
     * Shares COLOR_DIRTYFLAG with setColor because onBindColor combines both values into one text
     * color.
     */
    public void setFontColor(int fontColor) {
        if (mFontColor == fontColor) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= COLOR_DIRTYFLAG;
        }
        mFontColor = fontColor;
    }

    public void setFontFamily(String fontFamily) {
        if (TextUtils.equals(mFontFamily, fontFamily)) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= FONTFAMILY_DIRTYFLAG;
        }
        mFontFamily = fontFamily;
    }

    public void setFontSize(int fontSize) {
        if (mFontSize == fontSize) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= FONTSIZE_DIRTYFLAG;
        }
        mFontSize = fontSize;
    }

    public void setFontStyle(int fontStyle) {
        if (mFontStyle == fontStyle) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= FONTSTYLE_DIRTYFLAG;
        }
        mFontStyle = fontStyle;
    }

    /**
     * Weight sets FONTSTYLE_DIRTYFLAG because onBindFontStyle derives one typeface style from
     * weight and style together.
     */
    public void setFontWeight(int fontWeight) {
        if (mFontWeight == fontWeight) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= FONTSTYLE_DIRTYFLAG;
        }
        mFontWeight = fontWeight;
    }

    public void setIncludeFontPadding(int includeFontPadding) {
        if (mIncludeFontPadding == includeFontPadding) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= INCLUDEFONTPADDING_DIRTYFLAG;
        }
        mIncludeFontPadding = includeFontPadding;
    }

    /**
     * Inner alignment also becomes the text alignment, so onBindInnerAlign and onBindTextAlign
     * both end up calling bindAlign with the same code.
     */
    @Override
    public void setInnerAlign(int innerAlign) {
        super.setInnerAlign(innerAlign);
        setTextAlign(innerAlign);
    }

    public void setMaxEms(int maxEms) {
        if (mMaxEms == maxEms) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= MAXEMS_DIRTYFLAG;
        }
        mMaxEms = maxEms;
    }

    public void setMaxWidth(int maxWidth) {
        if (mMaxWidth == maxWidth) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= MAXWIDTH_DIRTYFLAG;
        }
        mMaxWidth = maxWidth;
    }

    public void setMinEms(int minEms) {
        if (mMinEms == minEms) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= MINEMS_DIRTYFLAG;
        }
        mMinEms = minEms;
    }

    /**
     * Unlike the other setters this has no equality check: every call marks min width dirty, even
     * when the value is unchanged.
     */
    @Override
    public void setMinWidth(int minwidth) {
        super.setMinWidth(minwidth);
        synchronized (this) {
            mDirtyFlags |= MINWIDTH_DIRTYFLAG;
        }
    }

    public void setSingleLine(boolean singleLine) {
        if (mSingleLine == singleLine) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= SINGLELINE_DIRTYFLAG;
        }
        mSingleLine = singleLine;
    }

    /**
     * TextUtils.equals compares content, so an equal CharSequence in a new object does not mark
     * the text dirty; two nulls also count as equal.
     */
    public void setText(CharSequence text) {
        if (TextUtils.equals(mText, text)) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= TEXT_DIRTYFLAG;

        }
        mText = text;
    }

    public void setTextAlign(int textAlign) {
        if (mTextAlign == textAlign) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= TEXTALIGN_DIRTYFLAG;
        }
        mTextAlign = textAlign;
    }

    /**
     * Text color goes to the base color through setColor, not to mFontColor; onBindColor prefers
     * mFontColor whenever it is not transparent.
     */
    public void setTextColor(int textColor) {
        setColor(textColor);
    }

    public void setTextDecoration(int textDecoration) {
        if (mTextDecoration == textDecoration) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= DECORATION_DIRTYFLAG;
        }
        mTextDecoration = textDecoration;
    }

    public void setTextLineSpace(int textLineSpace) {
        if (mTextLineSpace == textLineSpace) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= TEXTLINESPACE_DIRTYFLAG;
        }
        mTextLineSpace = textLineSpace;
    }

    public void setTextLines(int textLines) {
        if (mTextLines == textLines) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= TEXTLINES_DIRTYFLAG;
        }
        mTextLines = textLines;
    }

    public void setTextMaxLines(int textMaxLines) {
        if (mTextMaxLines == textMaxLines) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= TEXTMAXLINES_DIRTYFLAG;
        }
        mTextMaxLines = textMaxLines;
    }

    /**
     * Runs the superclass inner-align binding, then skips setting gravity only when the bound view
     * is a KzTextView with the same inner-align code.
     */
    @Override
    protected void onBindInnerAlign(V view, ViewGroup.LayoutParams params, BindContext context) {
        super.onBindInnerAlign(view, params, context);
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            if (boundView.getInnerAlign() == getInnerAlign()) {
                return;
            }
        }
        bindAlign(view, getInnerAlign());
    }

    /**
     * The superclass binding runs first, then each text attribute in a fixed order. bindSingleLine
     * comes after bindTextMaxLine, which can itself toggle single-line, so a changed single-line
     * flag has the last word.
     */
    @Override
    protected void onBindView(V view, ViewGroup.LayoutParams params, BindContext context) {
        super.onBindView(view, params, context);
        bindText(view);
        bindFontSize(view, context);
        bindFontStyle(view, context);
        bindFontFamily(view, context);
        bindTextMaxLine(view, context);
        bindTextLines(view, context);
        bindLineSpace(view, context);
        bindTextAlign(view, context);
        bindColor(view, context);
        bindDecoration(view, context);
        bindIncludeFontPadding(view, context);
        bindMaxWidth(view, context);
        bindMaxEms(view, context);
        bindMinEms(view, context);
        bindTextMinWidth(view, context);
        bindSingleLine(view, context);
    }

    /**
     * Each override only delegates to super, so the returned view draws, lays out and measures
     * like a plain TextView.
     */
    @Override
    protected V onCreateView(Context context, ViewGroup parent) {
        return (V) new TextView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
    }

    @Override
    public int getKzTagId() {
        return 6;
    }

    /**
     * Codes 0 and 1 pair left or right with vertical centering, 2 centers both ways, and 3 and 4
     * set top or bottom only. Other codes, Integer.MIN_VALUE included, keep the current gravity;
     * for example, code 1 gives RIGHT | CENTER_VERTICAL.
     */
    private void bindAlign(V view, int alignCode) {
        switch (alignCode) {
            case 0:
                view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                view.setGravity(Gravity.CENTER);
                break;
            case 3:
                view.setGravity(Gravity.TOP);
                break;
            case 4:
                view.setGravity(Gravity.BOTTOM);
                break;
            default:
                break;
        }
    }

    /**
     * The bind* helpers all share this shape: return when the attribute's dirty bit is clear,
     * otherwise hand off to the matching onBind* method.
     */
    private void bindMaxWidth(V view, BindContext context) {
        if ((mDirtyFlags & MAXWIDTH_DIRTYFLAG) == 0) {
            return;
        }
        onBindMaxWidth(view, context);
    }

    private void bindMaxEms(V view, BindContext context) {
        if ((mDirtyFlags & MAXEMS_DIRTYFLAG) == 0) {
            return;
        }
        onBindMaxEmx(view, context);
    }

    private void bindMinEms(V view, BindContext context) {
        if ((mDirtyFlags & MINEMS_DIRTYFLAG) == 0) {
            return;
        }
        onBindMinEms(view, context);
    }

    private void bindTextMinWidth(V view, BindContext context) {
        if ((mDirtyFlags & MINWIDTH_DIRTYFLAG) == 0) {
            return;
        }
        onBindTextMinWidth(view, context);
    }

    private void bindSingleLine(V view, BindContext context) {
        if ((mDirtyFlags & SINGLELINE_DIRTYFLAG) == 0) {
            return;
        }
        onBindSingleLine(view, context);
    }

    private void bindIncludeFontPadding(V view, BindContext context) {
        if ((mDirtyFlags & INCLUDEFONTPADDING_DIRTYFLAG) == 0) {
            return;
        }
        onBindIncludeFontPadding(view, context);
    }

    private void bindDecoration(V view, BindContext context) {
        if ((mDirtyFlags & DECORATION_DIRTYFLAG) == 0) {
            return;
        }
        onBindDecoration(view, context);
    }

    private void bindColor(V view, BindContext context) {
        if ((mDirtyFlags & COLOR_DIRTYFLAG) == 0) {
            return;
        }
        onBindColor(view, context);
    }

    private void bindTextAlign(V view, BindContext context) {
        if ((mDirtyFlags & TEXTALIGN_DIRTYFLAG) == 0) {
            return;
        }
        onBindTextAlign(view, context);
    }

    private void bindLineSpace(V view, BindContext context) {
        if ((mDirtyFlags & TEXTLINESPACE_DIRTYFLAG) == 0) {
            return;
        }
        onBindLineSpace(view, context);
    }

    private void bindTextLines(V view, BindContext context) {
        if ((mDirtyFlags & TEXTLINES_DIRTYFLAG) == 0) {
            return;
        }
        onBindTextLines(view, context);
    }

    private void bindTextMaxLine(V view, BindContext context) {
        if ((mDirtyFlags & TEXTMAXLINES_DIRTYFLAG) == 0) {
            return;
        }
        onBindTextMaxLine(view, context);
    }

    private void bindFontFamily(V view, BindContext context) {
        if ((mDirtyFlags & FONTFAMILY_DIRTYFLAG) == 0) {
            return;
        }
        onBindFontFamily(view, context);
    }

    protected void onBindFontFamily(V view, BindContext context) {

    }

    private void bindFontStyle(V view, BindContext context) {
        if ((mDirtyFlags & FONTSTYLE_DIRTYFLAG) == 0) {
            return;
        }
        onBindFontStyle(view, context);
    }

    /**
     * There is no dirty check here because onBindFontSize does it itself, so a subclass that
     * overrides onBindFontSize takes over that check as well.
     */
    private void bindFontSize(V view, BindContext context) {
        onBindFontSize(view, context);
    }

    private void bindText(V view) {
        if ((mDirtyFlags & TEXT_DIRTYFLAG) == 0) {
            return;
        }
        onBindText(view);
    }

    /**
     * Example: a transparent font color with a red base color gives red, and two transparent
     * colors leave the view's text color as it was. The press and select colors decide whether a
     * plain color or a state list is applied.
     */
    protected void onBindColor(V view, BindContext context) {
        int pressColor = getPressColor();
        int selectColor = getSelectColor();
        int fontColor = getFontColor();
        if (fontColor == Color.TRANSPARENT) {
            fontColor = getColor();
        }
        if (fontColor != Color.TRANSPARENT) {
            renderTextColor(view, fontColor, pressColor, selectColor);
        }
    }

    /**
     * Returns early when the bound view is a KzTextView with the same decoration code, so paint
     * flags that are already set stay as they are.
     */
    protected void onBindDecoration(V view, BindContext context) {
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            if (((KzTextView) boundView).getTextDecoration() == getTextDecoration()) {
                return;
            }
        }
        // An unset decoration clears both underline and strike-through on the shared paint. Code 1
        // sets only underline, code 2 sets only strike-through, and other codes change nothing.
        if (getTextDecoration() == Integer.MIN_VALUE) {
            // Clears only the flags that are set, so a paint that is already plain is left
            // untouched.
            TextPaint textPaint = view.getPaint();
            if (textPaint != null) {
                if (textPaint.isUnderlineText()) {
                    textPaint.setUnderlineText(false);
                }
                if (textPaint.isStrikeThruText()) {
                    textPaint.setStrikeThruText(false);
                }
            }
            return;
        }
        TextPaint textPaint = view.getPaint();
        if (textPaint == null) {
            return;
        }
        switch (getTextDecoration()) {
            case 1:
                if (!textPaint.isUnderlineText()) {
                    textPaint.setUnderlineText(true);
                }
                textPaint.setStrikeThruText(false);
                break;
            case 2:
                if (!textPaint.isStrikeThruText()) {
                    textPaint.setStrikeThruText(true);
                }
                textPaint.setUnderlineText(false);
                break;
            default:
                break;
        }
    }

    /**
     * Needs both the dirty bit and a size that differs from the bound view's before it calls
     * setTextSize in pixels.
     */
    protected void onBindFontSize(V view, BindContext context) {
        if ((mDirtyFlags & FONTSIZE_DIRTYFLAG) == 0) {
            return;
        }
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            KzTextView boundTextView = (KzTextView) boundView;
            if (boundTextView.getFontSize() == getFontSize()) {
                return;
            }
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize());
    }

    /**
     * WrongConstant is suppressed because fontStyle is an arbitrary int passed straight to
     * setTypeface as a Typeface style.
     */
    @SuppressLint("WrongConstant")
    protected void onBindFontStyle(V view, BindContext context) {
        if ((mDirtyFlags & FONTSTYLE_DIRTYFLAG) == 0) {
            return;
        }
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            KzTextView boundTextView = (KzTextView) boundView;
            if (boundTextView.getFontWeight() == getFontWeight() &&
                    boundTextView.getFontStyle() == getFontStyle()) {
                return;
            }
        }

        // With weight unset, the style alone is used, or NORMAL when style is also unset. Weight 1
        // gives BOLD, or BOLD_ITALIC when style is 2 (Typeface.ITALIC). Any other weight leaves
        // the typeface unchanged; weight 5 with style 2, for example, does nothing.
        int fontWeight = getFontWeight();
        int fontStyle = getFontStyle();
        if (fontWeight == Integer.MIN_VALUE) {
            if (fontStyle == Integer.MIN_VALUE) {
                view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                view.setTypeface(Typeface.DEFAULT, fontStyle);
            }
        } else if (fontWeight == 1) {
            if (fontStyle == 2) {
                view.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            } else {
                view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        }
    }

    /**
     * Any stored value above 0 means true, while 0, negatives and the unset Integer.MIN_VALUE mean
     * false; for example, 1 enables padding and MIN_VALUE disables it. From Jelly Bean on,
     * TextView.getIncludeFontPadding exists, so the comparison is made against the live view
     * rather than the bound view.
     */
    protected void onBindIncludeFontPadding(V view, BindContext context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean includeFontPadding = view.getIncludeFontPadding();
            if (includeFontPadding != getIncludeFontPadding() > 0) {
                view.setIncludeFontPadding(getIncludeFontPadding() <= 0 ? false : true);
            }
        } else {
            KaizenView boundView = context.getBoundView();
            if (boundView instanceof KzTextView) {
                if (((KzTextView) boundView).getIncludeFontPadding() == getIncludeFontPadding()) {
                    return;
                }
            }
            view.setIncludeFontPadding(getIncludeFontPadding() <= 0 ? false : true);
        }
    }

    /**
     * Uses the stored value as the additive line spacing with a multiplier of 1, which adds pixels
     * between lines without scaling them.
     */
    protected void onBindLineSpace(V view, BindContext context) {
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            if (((KzTextView) boundView).getTextLineSpace() == getTextLineSpace()) {
                return;
            }
        }
        view.setLineSpacing(getTextLineSpace(), 1.f);
    }

    protected void onBindMaxEmx(V view, BindContext context) {
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            if (((KzTextView) boundView).getMaxEms() == getMaxEms()) {
                return;
            }
        }
        view.setMaxEms(getMaxEms());
    }

    /**
     * From Jelly Bean on, TextView.getMaxWidth lets the code compare against the view itself.
     * Older levels compare against the bound view and set the width whenever that is not a
     * KzTextView.
     */
    protected void onBindMaxWidth(V view, BindContext context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int maxWidth = view.getMaxWidth();
            if (maxWidth != getMaxWidth()) {
                view.setMaxWidth(getMaxWidth());
            }
        } else {
            KaizenView boundView = context.getBoundView();
            if (boundView instanceof KzTextView) {
                if (((KzTextView) boundView).getMaxWidth() != getMaxWidth()) {
                    view.setMaxWidth(getMaxWidth());
                }
            } else {
                view.setMaxWidth(getMaxWidth());
            }
        }
    }

    /**
     * Uses the same split as onBindMaxWidth, relying on TextView.getMinEms from Jelly Bean on.
     */
    private void onBindMinEms(V view, BindContext context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int minEms = view.getMinEms();
            if (minEms != getMinEms()) {
                view.setMinEms(getMinEms());
            }
        } else {
            KaizenView boundView = context.getBoundView();
            if (boundView instanceof KzTextView) {
                if (((KzTextView) boundView).getMinEms() != getMinEms()) {
                    view.setMinEms(getMinEms());
                }
            } else {
                view.setMinEms(getMinEms());
            }
        }
    }

    /**
     * Writes mSingleLine directly unless the bound view is a KzTextView with the same flag.
     */
    private void onBindSingleLine(V view, BindContext context) {
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            if (((KzTextView) boundView).isSingleLine() == isSingleLine()) {
                return;
            }
        }
        view.setSingleLine(mSingleLine);
    }

    /**
     * Compares references, not content, so a distinct but equal CharSequence is still set on the
     * view again.
     */
    protected void onBindText(V view) {
        if (view.getText() != mText) {
            view.setText(mText);
        }
    }

    protected void onBindTextAlign(V view, BindContext context) {
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            if (((KzTextView) boundView).getTextAlign() == getTextAlign()) {
                return;
            }
        }
        bindAlign(view, getTextAlign());
    }

    /**
     * Only positive counts call setLines; zero, negatives and the unset sentinel leave the view's
     * line count alone.
     */
    protected void onBindTextLines(V view, BindContext context) {
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            if (((KzTextView) boundView).getTextLines() == getTextLines()) {
                return;
            }
        }
        int textLines = getTextLines();
        if (textLines > 0) {
            view.setLines(textLines);
        }
    }

    /**
     * Positive counts turn on end ellipsizing. For 1, setSingleLine() is called after setMaxLines;
     * for larger counts, setSingleLine(false) comes first, because turning single-line off in
     * TextView resets max lines and would undo a value set before it. For example, 3 gives a
     * multi-line view capped at three lines.
     */
    protected void onBindTextMaxLine(V view, BindContext context) {
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzTextView) {
            if (((KzTextView) boundView).getTextMaxLines() == getTextMaxLines()) {
                return;
            }
        }
        int textMaxLines = getTextMaxLines();
        if (textMaxLines > 0) {
            view.setEllipsize(TextUtils.TruncateAt.END);
            if (textMaxLines == 1) {
                view.setMaxLines(textMaxLines);
                view.setSingleLine();
            } else {
                view.setSingleLine(false);
                view.setMaxLines(textMaxLines);
            }
        }
    }

    /**
     * Reads the min width from the superclass getter; the Jelly Bean split matches onBindMaxWidth,
     * but the older path returns early when the bound value is equal.
     */
    protected void onBindTextMinWidth(V view, BindContext context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (view.getMinWidth() != getMinWidth()) {
                view.setMinWidth(getMinWidth());
            }
        } else {
            KaizenView boundView = context.getBoundView();
            if (boundView instanceof KzTextView) {
                if (boundView.getMinWidth() == getMinWidth()) {
                    return;
                }
            }
            view.setMinWidth(getMinWidth());
        }
    }

    /**
     * With neither a press nor a select color set, the plain color is used; otherwise
     * LayerDrawableFactory builds a state list, and a null result leaves the text color unchanged.
     */
    private void renderTextColor(V target, int normalColor, int pressColor, int selectColor) {
        if (pressColor == Color.TRANSPARENT && selectColor == Color.TRANSPARENT) {
            target.setTextColor(normalColor);
        } else {
            ColorStateList colorStateList = LayerDrawableFactory.createColorStateList(normalColor, pressColor, selectColor);
            if (colorStateList != null) {
                target.setTextColor(colorStateList);
            }
        }
    }
}

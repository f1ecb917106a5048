package com.velreren.qyui.view;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 持有文本及其StaticLayout的全部排版参数，供{@link StaticLayoutTextView}直接绘制。
 * <p>
 * The holder is itself the CharSequence handed to {@link StaticLayoutTextView#setText}: the view
 * then measures with {@link #getMeasureWidth()} and draws {@link #getStaticLayout()} instead of
 * laying the text out itself. The view clones the holder before changing it; a clone shares the
 * paint, so a colour set on it reaches the layout already built without a rebuild.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class StaticLayoutHolder implements CharSequence, Cloneable {

    private CharSequence mText;
    private TextPaint mTextPaint;
    private ColorStateList mTextColorList;
    private int mCurrentColor;
    private int[] mColors;
    private int mAngle;
    /** 1: single line, 0: several lines, any other value leaves the view's setting alone. */
    private int mSingleLine = -1;
    private int mLines = -1;
    private int mMaxLines = Integer.MAX_VALUE;
    private int mMaxEms = -1;
    private int mMinEms = -1;
    private int mWidth = -1;
    private int mHeight = -1;
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMinWidth = 0;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private int mGravity = Gravity.NO_GRAVITY;
    private int mBreakStrategy = Layout.BREAK_STRATEGY_SIMPLE;
    private Layout mStaticLayout;

    public StaticLayoutHolder(@NonNull CharSequence text, @NonNull TextPaint paint) {
        mText = text;
        mTextPaint = paint;
        mCurrentColor = paint.getColor();
        mTextColorList = ColorStateList.valueOf(mCurrentColor);
    }

    public StaticLayoutHolder(@NonNull CharSequence text) {
        this(text, new TextPaint(Paint.ANTI_ALIAS_FLAG));
    }

    /**
     * Lays the text out again with the current settings. The layout is as wide as the text needs,
     * within the width, maximum width and maximum ems; the view places it by the gravity.
     */
    public Layout buildLayout() {
        int available = mWidth >= 0 ? mWidth : mMaxWidth;
        if (available != Integer.MAX_VALUE) {
            available -= mPaddingLeft + mPaddingRight;
        }
        if (mMaxEms > 0) {
            available = Math.min(available, (int) Math.ceil(mMaxEms * emWidth()));
        }
        int desired = (int) Math.ceil(Layout.getDesiredWidth(mText, mTextPaint));
        int layoutWidth = Math.max(0, Math.min(desired, available));
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, layoutWidth)
                .setBreakStrategy(mBreakStrategy)
                .setMaxLines(mMaxLines);
        if (mMaxLines != Integer.MAX_VALUE) {
            builder.setEllipsize(TextUtils.TruncateAt.END);
        }
        mStaticLayout = builder.build();
        return mStaticLayout;
    }

    public Layout getStaticLayout() {
        if (mStaticLayout == null) {
            buildLayout();
        }
        return mStaticLayout;
    }

    private float emWidth() {
        return mTextPaint.getFontSpacing();
    }

    /** The widest line of the layout. */
    public int getTextWidth() {
        Layout layout = getStaticLayout();
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        return (int) Math.ceil(width);
    }

    /** The view's width: the fixed width if one is set, else the text and padding within the limits. */
    public int getMeasureWidth() {
        if (mWidth >= 0) {
            return mWidth;
        }
        int width = getTextWidth() + mPaddingLeft + mPaddingRight;
        int minWidth = mMinWidth;
        if (mMinEms > 0) {
            minWidth = Math.max(minWidth, (int) Math.ceil(mMinEms * emWidth()) + mPaddingLeft + mPaddingRight);
        }
        return Math.min(Math.max(width, minWidth), mMaxWidth);
    }

    /** The view's height: the fixed height if one is set, else the layout and padding. */
    public int getHeight() {
        if (mHeight >= 0) {
            return mHeight;
        }
        return getStaticLayout().getHeight() + mPaddingTop + mPaddingBottom;
    }

    /** Gives the paint the colour of the view's state; true when it changed. */
    public boolean setCurrentColor(int color) {
        if (color == mCurrentColor) {
            return false;
        }
        mCurrentColor = color;
        mTextPaint.setColor(color);
        return true;
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(ColorStateList colors) {
        if (colors == null) {
            return;
        }
        mTextColorList = colors;
        setCurrentColor(colors.getDefaultColor());
    }

    /** Size in sp, as {@link android.widget.TextView#setTextSize(float)}. */
    public void setTextSize(int size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                Resources.getSystem().getDisplayMetrics()));
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
    }

    /** As TextView does: the styles the typeface lacks are faked with bold and skew. */
    public void setTextStyle(int style) {
        Typeface typeface = Typeface.create(mTextPaint.getTypeface(), style);
        mTextPaint.setTypeface(typeface);
        int need = style & ~(typeface != null ? typeface.getStyle() : 0);
        mTextPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
        mTextPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        mTextPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void setStrikeThruText(boolean strikeThruText) {
        mTextPaint.setStrikeThruText(strikeThruText);
    }

    public void setUnderLineText(boolean underLineText) {
        mTextPaint.setUnderlineText(underLineText);
    }

    /** Gradient text: at least two colours, the angle one of 0, 45, ... 315. */
    public void setColors(int[] colors, int angle) {
        mColors = colors;
        mAngle = angle;
    }

    public void setSingleLine(int singleLine) {
        mSingleLine = singleLine;
    }

    @Override
    public StaticLayoutHolder clone() {
        try {
            StaticLayoutHolder holder = (StaticLayoutHolder) super.clone();
            if (mColors != null) {
                holder.mColors = mColors.clone();
            }
            return holder;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public TextPaint getTextPaint() {
        return mTextPaint;
    }

    public ColorStateList getTextColorList() {
        return mTextColorList;
    }

    public int[] getColors() {
        return mColors;
    }

    public int getAngle() {
        return mAngle;
    }

    public int getSingleLine() {
        return mSingleLine;
    }

    public int getLines() {
        return mLines;
    }

    public void setLines(int lines) {
        mLines = lines;
        mMaxLines = lines;
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public void setMaxEms(int maxEms) {
        mMaxEms = maxEms;
    }

    public void setMinEms(int minEms) {
        mMinEms = minEms;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setmMinWidth(int minWidth) {
        mMinWidth = minWidth;
    }

    public int getGravity() {
        return mGravity;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setBreakStrategy(int breakStrategy) {
        mBreakStrategy = breakStrategy;
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    @Override
    public int length() {
        return mText.length();
    }

    @Override
    public char charAt(int index) {
        return mText.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return mText.subSequence(start, end);
    }

    @NonNull
    @Override
    public String toString() {
        return mText.toString();
    }
}

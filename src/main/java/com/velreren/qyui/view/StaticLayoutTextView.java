/*
 * A TextView that, once it is given a StaticLayoutHolder as its text, draws the holder's prebuilt
 * Layout instead of its own and sizes itself from values kept in the holder. setText stores the
 * holder and its layout, then checkRelayout applies the holder's single-line flag, works out the
 * wanted height, and requests a new layout only when the cached width or height changes. Most
 * style setters first pass the value to the base view. On API 23 and above they then set it on a
 * clone of the holder, rebuild the layout and call checkRelayout. onMeasure reports the cached
 * size, and onDraw places the layout by the holder's gravity and padding after setting a gradient
 * shader on its paint.
 */
package com.velreren.qyui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 使用StaticLayoutHolder中的StaticLayout绘制文本的TextView。
 * 此类中的全部方法请在API >= 23中使用
 *
 */

public class StaticLayoutTextView extends AppCompatTextView {

    private static final String TAG = "StaticLayoutTextView";

    //用于实际绘制的StaticLayout
    private Layout mLayout = null;
    /**
     * Supplies the text, layout, paint, padding, gravity and colors. The measure and draw paths
     * use it only when it and mLayout are both non-null, and each setter replaces it with a clone
     * instead of changing it in place.
     */
    private StaticLayoutHolder mLayoutHolder;

    /**
     * Cached width and height that onMeasure reports directly. checkRelayout fills them from the
     * holder's measure width and from getDesiredHeight.
     */
    private int width;
    //设置TextView的宽度去匹配StaticLayout

    private int height;
    //设置TextView的高度去匹配StaticLayout

    public StaticLayoutTextView(Context context) {
        this(context, null);
    }

    public StaticLayoutTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Set only while checkRelayout changes the single-line mode. setText reads it so that a
     * plain-text call made during that change does not drop the holder and layout.
     */
    private boolean mApplyingSingleLine;

    /**
     * Brings the base view in line with the current holder and layout. A single-line value of 1
     * turns single line on, 0 turns it off, and any other value leaves the mode as it is.
     */
    @SuppressLint("NewApi")
    private void checkRelayout() {
        if (!mApplyingSingleLine) {
            mApplyingSingleLine = true;
            if (mLayoutHolder.getSingleLine() == 1) {
                setSingleLine();
            } else if (mLayoutHolder.getSingleLine() == 0) {
                setSingleLine(false);
            }
            mApplyingSingleLine = false;
        }
        int desiredHeight = initDesiredHeight(mLayoutHolder, mLayout);
        // A layout pass is requested only on a change: if the measure width stays 300 and the
        // height stays 120, only the redraw below happens.
        if (width != mLayoutHolder.getMeasureWidth() || height != desiredHeight) {
            width = mLayoutHolder.getMeasureWidth();
            height = desiredHeight;
            requestLayout();
        }
        // Runs in every case, so changes that keep the size, such as a new text color, still
        // redraw.
        invalidate();
    }

    /**
     * Sets a linear gradient on the holder's text paint when the holder has at least two colors,
     * replacing any earlier shader. The angle picks the start and end corners over the view's
     * bounds: 90 runs bottom to top, 270 top to bottom, 45 bottom-left to top-right, and 0 or any
     * unlisted angle left to right.
     */
    private void ensureValidRect(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[] mColorsRe = mLayoutHolder.getColors();
            if (mColorsRe != null && mColorsRe.length >= 2) {
                LinearGradient linearGradient;
                if (mLayoutHolder != null && mLayout != null) {
                    switch (mLayoutHolder.getAngle()) {
                        case 45:
                            linearGradient = new LinearGradient(0, getHeight(), getWidth(), 0, mColorsRe, null, Shader.TileMode.REPEAT);
                            break;
                        case 90:
                            linearGradient = new LinearGradient(0, getHeight(), 0, 0, mColorsRe, null, Shader.TileMode.REPEAT);
                            break;
                        case 135:
                            linearGradient = new LinearGradient(getWidth(), getHeight(), 0, 0, mColorsRe, null, Shader.TileMode.REPEAT);
                            break;
                        case 180:
                            linearGradient = new LinearGradient(getWidth(), 0, 0, 0, mColorsRe, null, Shader.TileMode.REPEAT);
                            break;
                        case 225:
                            linearGradient = new LinearGradient(getWidth(), 0, 0, getHeight(), mColorsRe, null, Shader.TileMode.REPEAT);
                            break;
                        case 270:
                            linearGradient = new LinearGradient(0, 0, 0, getHeight(), mColorsRe, null, Shader.TileMode.REPEAT);
                            break;
                        case 315:
                            linearGradient = new LinearGradient(0, 0, getWidth(), getHeight(), mColorsRe, null, Shader.TileMode.REPEAT);
                            break;
                        default:
                            linearGradient = new LinearGradient(0, 0, getWidth(), 0, mColorsRe, null, Shader.TileMode.REPEAT);
                            break;
                    }
                } else {
                    // Without a holder layout the gradient has zero length, with start and end
                    // both at the origin.
                    linearGradient = new LinearGradient(0, 0, 0, 0, mColorsRe, null, Shader.TileMode.REPEAT);
                }
                mLayoutHolder.getTextPaint().setShader(linearGradient);
            }
        }
    }

    @SuppressLint("NewApi")
    private int getDesiredHeight(StaticLayoutHolder mLayoutHolder, @NonNull Layout layout) {
        int desired = layout.getHeight();
        int actualLines = layout.getLineCount();
        desired += mLayoutHolder.getPaddingBottom() + mLayoutHolder.getPaddingTop() + getCompoundPaddingTop() + getCompoundPaddingBottom();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && getMaxHeight() > 0) {
            desired = Math.min(desired, getMaxHeight());
        }
        // A fixed line count pads short text up to that many lines, and the min height then plays
        // no part. Without a line count the min height is the floor instead.
        if (mLayoutHolder.getLines() > 0) {
            if (actualLines < mLayoutHolder.getLines()) {
                desired += getLineHeight() * (mLayoutHolder.getLines() - actualLines);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            desired = Math.max(desired, getMinHeight());
        }
        // The suggested minimum height, taken from the background and minimum size, is the final
        // floor on either path.
        desired = Math.max(desired, getSuggestedMinimumHeight());
        return desired;
    }

    private int initDesiredHeight(StaticLayoutHolder mLayoutHolder, Layout layout) {
        return getDesiredHeight(mLayoutHolder, layout);
    }

    /**
     * Resolves the holder's color list for the current drawable state, using 0 when no state
     * matches. It redraws only when setCurrentColor returns true.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void updateTextColors() {
        int color = mLayoutHolder.getTextColorList().getColorForState(getDrawableState(), 0);
        boolean result = mLayoutHolder.setCurrentColor(color);
        if (result) {
            invalidate();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful color list needs a refresh when the press, focus or similar state
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mLayoutHolder != null) {
            ColorStateList textColor = mLayoutHolder.getTextColorList();
            if (textColor != null && textColor.isStateful()) {
                updateTextColors();
            }
        }
    }

    /**
     * The base text is null while a holder is set, so the count comes from the layout that is
     * actually drawn.
     */
    @Override
    public int getLineCount() {
        if (mLayout != null) {
            return mLayout.getLineCount();
        }
        return super.getLineCount();
    }

    /**
     * Returns the layout's own paint, so reads and changes made through it reach the drawn text.
     */
    @Override
    public TextPaint getPaint() {
        if (mLayoutHolder != null && mLayout != null) {
            return mLayout.getPaint();
        }
        return super.getPaint();
    }

    /**
     * While a holder is set, the holder itself is returned as the text, because the base view
     * holds null.
     */
    @Override
    public CharSequence getText() {
        return mLayoutHolder != null ? mLayoutHolder : super.getText();
    }

    /**
     * Gives the holder's layout when there is one, otherwise the base view's layout.
     */
    Layout getTextLayout() {
        return mLayout != null ? mLayout : getLayout();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas) {


        if (mLayout != null && mLayoutHolder != null) {
            canvas.save();
            float left, top;
            // Only exact gravity values match here. A combined value such as CENTER_HORIZONTAL
            // with TOP falls to the default case and is drawn top-left at the padding.
            switch (mLayoutHolder.getGravity()) {
                case Gravity.CENTER_HORIZONTAL:
                    // Checks whether the text plus horizontal padding leaves room inside the
                    // holder's measure width. If it does not, the text is pinned at the left
                    // padding.
                    left = (mLayoutHolder.getMeasureWidth() - mLayoutHolder.getTextWidth()) - mLayoutHolder.getPaddingLeft() - mLayoutHolder.getPaddingRight();
                    if (left <= 0) {
                        left = 0 + mLayoutHolder.getPaddingLeft();
                    } else {
                        // Example: measure width 300, text width 100, left padding 20 and right
                        // padding 10 give 170 > 0 above, so left is 150 - 50 + 10 - 5 = 105.
                        left = mLayoutHolder.getMeasureWidth() / 2 - mLayoutHolder.getTextWidth() / 2 + mLayoutHolder.getPaddingLeft() / 2 - mLayoutHolder.getPaddingRight() / 2;
                    }
                    top = 0f + mLayoutHolder.getPaddingTop();
                    break;
                case Gravity.CENTER_VERTICAL:
                    left = 0f + mLayoutHolder.getPaddingLeft();
                    // Vertical centering compares the holder's height with the layout height, not
                    // with the view's own height.
                    if ((mLayoutHolder.getHeight() - mLayout.getHeight()) <= 0) {
                        top = 0 + mLayoutHolder.getPaddingTop();
                    } else {
                        // Example: holder height 200, layout height 80, top padding 20 and bottom
                        // padding 10 give 100 - 40 + 10 - 5 = 65.
                        top = mLayoutHolder.getHeight() / 2 - mLayout.getHeight() / 2 + mLayoutHolder.getPaddingTop() / 2 - mLayoutHolder.getPaddingBottom() / 2;
                    }
                    break;
                case Gravity.CENTER:
                    left = (mLayoutHolder.getMeasureWidth() - mLayoutHolder.getTextWidth()) - mLayoutHolder.getPaddingLeft() - mLayoutHolder.getPaddingRight();
                    if (left <= 0) {
                        left = 0 + mLayoutHolder.getPaddingLeft();
                    } else {
                        left = mLayoutHolder.getMeasureWidth() / 2 - mLayoutHolder.getTextWidth() / 2 + mLayoutHolder.getPaddingLeft() / 2 - mLayoutHolder.getPaddingRight() / 2;
                    }
                    if ((mLayoutHolder.getHeight() - mLayout.getHeight()) <= 0) {
                        top = 0 + mLayoutHolder.getPaddingTop();
                    } else {
                        top = mLayoutHolder.getHeight() / 2 - mLayout.getHeight() / 2 + mLayoutHolder.getPaddingTop() / 2 - mLayoutHolder.getPaddingBottom() / 2;
                    }
                    break;
                default:
                    left = 0f + mLayoutHolder.getPaddingLeft();
                    top = 0f + mLayoutHolder.getPaddingTop();
                    break;
            }

            // The shader is rebuilt on every draw, so it follows the current getWidth and
            // getHeight.
            ensureValidRect();

            // Adding the scroll offsets cancels the canvas scroll, so the layout stays fixed in
            // the view. The save and restore calls around the drawing keep this translation from
            // leaking into later drawing.
            canvas.translate(getScrollX() + left, getScrollY() + top);
            mLayout.draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a holder, the measure specs are ignored and the size cached by checkRelayout is set
        // as is.
        if (mLayoutHolder != null && mLayout != null) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public void setBreakStrategy(int breakStrategy) {
        // The base view is updated first. The holder path then runs only on API 23 and above, and
        // below that only the base view changes.
        super.setBreakStrategy(breakStrategy);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setBreakStrategy(breakStrategy);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    /**
     * Unlike most setters, this one does not call checkRelayout. The cached size is kept and
     * onDraw uses the new gravity to place the text.
     */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setGravity(gravity);
            mLayout = mLayoutHolder.buildLayout();
            requestLayout();
        }
    }

    /**
     * The holder height is also what onDraw uses for vertical centering.
     */
    @Override
    public void setHeight(int pixels) {
        super.setHeight(pixels);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setHeight(pixels);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }


    /**
     * The holder's line count feeds getDesiredHeight, which pads shorter text up to this many
     * lines.
     */
    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setLines(lines);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    @Override
    public void setMaxEms(int maxems) {
        super.setMaxEms(maxems);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setMaxEms(maxems);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Like the other setters, this one works on a copy of the current holder.
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setMaxLines(maxlines);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setMaxWidth(maxpixels);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    @Override
    public void setMinEms(int minems) {
        super.setMinEms(minems);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setMinEms(minems);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    /**
     * The holder's setter name is used as it stands.
     */
    @Override
    public void setMinWidth(int minpixels) {
        super.setMinWidth(minpixels);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setmMinWidth(minpixels);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    /**
     * The holder's paddings drive the draw offsets in onDraw and the height in getDesiredHeight,
     * so both must get the new values.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setPaddingLeft(left);
            mLayoutHolder.setPaddingTop(top);
            mLayoutHolder.setPaddingRight(right);
            mLayoutHolder.setPaddingBottom(bottom);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setShadowLayer(radius, dx, dy, color);
            mLayout = mLayoutHolder.buildLayout();
            // The layout is rebuilt from the clone, so the shadow reaches the drawn text on the
            // next draw.
            checkRelayout();
        }
    }

    /**
     * 设置文本是否为中划线样式
     *
     * @param strikeThruText 是否显示中划线
     */
    public void setStrikeThruText(boolean strikeThruText) {
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setStrikeThruText(strikeThruText);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    /**
     * A holder becomes the content. The base text is cleared to null, and the holder's prebuilt
     * layout is used without a rebuild before checkRelayout sizes the view.
     */
    @Override
    @SuppressLint("NewApi")
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text instanceof StaticLayoutHolder) {
            super.setText(null, type);
            mLayoutHolder = (StaticLayoutHolder) text;
            mLayout = mLayoutHolder.getStaticLayout();
            checkRelayout();
        } else {
            super.setText(text, type);
            // Plain text drops the holder and layout, so every override falls back to normal
            // TextView behaviour. setSingleLine, run from checkRelayout, sets the base text again;
            // the holder stays then.
            if (!mApplyingSingleLine) {
                mLayoutHolder = null;
                mLayout = null;
            }
            // Requested in both cases, so the view is measured again with the base path when the
            // holder has been dropped.
            requestLayout();
        }

    }

    /**
     * A color change does not rebuild the layout. The redraw in checkRelayout shows the holder's
     * new color.
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setTextColor(colors);
            checkRelayout();
        }

    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setTextColor(color);
            checkRelayout();
        }
    }

    /**
     * The holder gets the size truncated to int, so 14.7 becomes 14 there, while the base view
     * keeps 14.7.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setTextSize((int) size);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        super.setTypeface(tf);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setTypeface(tf);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

    /**
     * Both the typeface and the style go to the holder. Like setGravity, this requests a layout
     * without recomputing the cached size.
     */
    @Override
    public void setTypeface(@Nullable Typeface tf, int style) {
        super.setTypeface(tf, style);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setTypeface(tf);
            mLayoutHolder.setTextStyle(style);
            mLayout = mLayoutHolder.buildLayout();
            requestLayout();
        }
    }

    /**
     * 设置文本是否为下划线样式
     *
     * @param underLineText 下划线
     */
    public void setUnderLineText(boolean underLineText) {
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setUnderLineText(underLineText);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }


    /**
     * The width is applied to the clone before the rebuild, and checkRelayout then caches the
     * holder's measure width.
     */
    @Override
    public void setWidth(int pixels) {
        super.setWidth(pixels);
        if (mLayoutHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayoutHolder = mLayoutHolder.clone();
            mLayoutHolder.setWidth(pixels);
            mLayout = mLayoutHolder.buildLayout();
            checkRelayout();
        }
    }

}

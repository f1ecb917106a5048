/*
 * A TextView whose compound drawables take a fixed width and height from XML attributes instead of
 * their intrinsic size. The constructor reads up to four drawables and the size, gives each
 * drawable bounds (0, 0, width, height), and installs them with setCompoundDrawables, which uses
 * the bounds exactly as set. The runtime setters size the new drawable the same way, falling back
 * to the text height when no size is known, and replace the shared drawable padding.
 */
package com.iqiyi.commonwidget.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.commonwidget.R;

/**
 * 可在 XML 中指定 drawable 宽高的 DrawableTextView
 */
public class AcgDrawableTextView extends AppCompatTextView {

    private Drawable drawableLeft = null;
    private Drawable drawableTop = null;
    private Drawable drawableRight = null;
    private Drawable drawableBottom = null;
    private int drawableWidth;
    private int drawableHeight;

    public AcgDrawableTextView(Context context) {
        this(context, null);
    }

    public AcgDrawableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcgDrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AcgDrawableTextView);
        // Only attributes present in XML are visited, so an absent size stays 0.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if(attr == R.styleable.AcgDrawableTextView_drawableRight) {
                drawableRight = a.getDrawable(attr);
            } else if (attr == R.styleable.AcgDrawableTextView_drawableLeft) {
                drawableLeft = a.getDrawable(attr);
            } else if (attr == R.styleable.AcgDrawableTextView_drawableTop) {
                drawableTop = a.getDrawable(attr);
            } else if (attr == R.styleable.AcgDrawableTextView_drawableBottom) {
                drawableBottom = a.getDrawable(attr);
            } else if(attr == R.styleable.AcgDrawableTextView_drawableWidth) {
                drawableWidth = a.getDimensionPixelSize(attr, 0);
            } else if(attr == R.styleable.AcgDrawableTextView_drawableHeight) {
                drawableHeight = a.getDimensionPixelSize(attr, 0);
            }
        }
        a.recycle();

        // The text-height fallback in ensureDrawableSize is not applied here, so XML drawables get
        // whatever width and height were read, 0 where absent.
        if (drawableLeft != null) {
            drawableLeft.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        if (drawableBottom != null) {
            drawableBottom.setBounds(0, 0, drawableWidth, drawableHeight);
        }

        // Unlike the intrinsic-bounds variant, setCompoundDrawables keeps the bounds set above.
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    private void ensureDrawableSize() {
        // 如果没有设置宽高，默认使用 text 的高
        if (drawableWidth == 0 || drawableHeight == 0) {
            // The fallback replaces both fields even if only one was 0. For example, width 20 and
            // height 0 both become the text height, and later setters reuse that value.
            int theHeight = getTextContentHeight();
            drawableWidth = drawableHeight = theHeight;
        }
    }

    private int getTextContentHeight() {
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Ascent is negative and descent positive, so for ascent -30 and descent 8 the height is
        // 38 px.
        return (int) Math.abs(fontMetrics.descent - fontMetrics.ascent);
    }

    public void setDrawableBottom(Drawable drawableBottom) {
        // Padding 0 resets any compound drawable padding set earlier.
        setDrawableBottomWithPadding(drawableBottom, 0);
    }

    /**
     * A null drawable removes the bottom one. The padding applies to the gap of every compound
     * drawable, not just this side.
     */
    public void setDrawableBottomWithPadding(Drawable drawableBottom, int drawablePadding) {
        if (drawableBottom != null) {
            ensureDrawableSize();
            drawableBottom.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        this.drawableBottom = drawableBottom;
        setCompoundDrawablePadding(drawablePadding);
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, this.drawableBottom);
    }

    public void setDrawableLeft(Drawable drawableLeft) {
        // Like the other single-argument setters, this resets the drawable padding to 0.
        setDrawableLeftWithPadding(drawableLeft, 0);
    }

    public void setDrawableLeftWithPadding(Drawable drawableLeft, int drawablePadding) {
        // Sizing happens before the drawable is stored, so its bounds are final when it is
        // installed.
        if (drawableLeft != null) {
            ensureDrawableSize();
            drawableLeft.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        this.drawableLeft = drawableLeft;
        setCompoundDrawablePadding(drawablePadding);
        setCompoundDrawables(this.drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    public void setDrawableRight(Drawable drawableRight) {
        setDrawableRightWithPadding(drawableRight, 0);
    }

    public void setDrawableRightWithPadding(Drawable drawableRight, int drawablePadding) {
        // Same flow as the other sides: size, store, set padding, reinstall all four.
        if (drawableRight != null) {
            ensureDrawableSize();
            drawableRight.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        this.drawableRight = drawableRight;
        setCompoundDrawablePadding(drawablePadding);
        setCompoundDrawables(drawableLeft, drawableTop, this.drawableRight, drawableBottom);
    }

    public void setDrawableTop(Drawable drawableTop) {
        setDrawableTopWithPadding(drawableTop, 0);
    }

    public void setDrawableTopWithPadding(Drawable drawableTop, int drawablePadding) {
        // Same flow as the other sides; the other three drawables keep their current bounds.
        if (drawableTop != null) {
            ensureDrawableSize();
            drawableTop.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        this.drawableTop = drawableTop;
        setCompoundDrawablePadding(drawablePadding);
        setCompoundDrawables(drawableLeft, this.drawableTop, drawableRight, drawableBottom);
    }
}

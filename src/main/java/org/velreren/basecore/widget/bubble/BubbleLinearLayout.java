package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * A LinearLayout drawn as a bubble: a rounded panel in the paint colour with an arrow above it
 * (orientation 0) or below it (orientation 3). The arrow sits at the start, the end or the middle
 * of the panel, moved inwards by an offset; its style is its shape: 0 has its straight edge at the
 * start, 1 is even, 2 has its straight edge at the end. The children are padded clear of the arrow.
 * The draw mask, when on and given a rectangle (setMaskRect), dims that part of the view behind
 * the bubble, as a screen mask would.
 */
public class BubbleLinearLayout extends LinearLayout {

    public static final int ARROW_UP = 0;
    public static final int ARROW_DOWN = 3;

    public static final int ARROW_STYLE_START = 0;
    public static final int ARROW_STYLE_MIDDLE = 1;
    public static final int ARROW_STYLE_END = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    private int mArrowOrientation = ARROW_UP;
    private int mArrowStyle = ARROW_STYLE_MIDDLE;
    private int mArrowGravity = Gravity.CENTER;
    private float mArrowOffset;
    private final float mArrowWidth;
    private final float mArrowHeight;
    private final float mRadius;
    private final Paint mMaskPaint = new Paint();
    private Rect mMaskRect;
    private boolean mEnableDrawMask = true;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mArrowWidth = DensityUtils.dip2px(context, 12f);
        mArrowHeight = DensityUtils.dip2px(context, 6f);
        mRadius = DensityUtils.dip2px(context, 6f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mMaskPaint.setColor(0x66000000);
        updatePadding();
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public int getPaintColor() {
        return mPaint.getColor();
    }

    public void setArrowOrientation(int orientation) {
        mArrowOrientation = orientation == ARROW_DOWN ? ARROW_DOWN : ARROW_UP;
        updatePadding();
    }

    public int getArrowOrientation() {
        return mArrowOrientation;
    }

    public void setArrowStyle(int style) {
        mArrowStyle = style;
        invalidate();
    }

    /**
     * @param gravity Gravity.START, Gravity.END (or LEFT, RIGHT); anything else puts the arrow in
     *                the middle
     * @param offset  pixels from that edge of the panel's straight part (from the middle: to the end)
     */
    public void setArrowPosition(int gravity, float offset) {
        mArrowGravity = gravity;
        mArrowOffset = offset;
        invalidate();
    }

    public void setEnableDrawMask(boolean enable) {
        mEnableDrawMask = enable;
        invalidate();
    }

    /** The part of the view (in its own pixels) that the draw mask dims. */
    public void setMaskRect(Rect rect) {
        mMaskRect = rect;
        invalidate();
    }

    private void updatePadding() {
        int arrow = (int) mArrowHeight;
        setPadding(0, mArrowOrientation == ARROW_UP ? arrow : 0, 0, mArrowOrientation == ARROW_DOWN ? arrow : 0);
        invalidate();
    }

    /**
     * The x of the arrow's tip in a bubble of the given width: a popup showing the bubble lines
     * this up with its anchor.
     */
    public float getArrowTipX(int width) {
        float left = mRadius;
        float right = width - mRadius - mArrowWidth;
        float baseLeft;
        int absolute = Gravity.getAbsoluteGravity(mArrowGravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (absolute == Gravity.LEFT) {
            baseLeft = left + mArrowOffset;
        } else if (absolute == Gravity.RIGHT) {
            baseLeft = right - mArrowOffset;
        } else {
            baseLeft = (width - mArrowWidth) / 2f + mArrowOffset;
        }
        baseLeft = Math.max(left, Math.min(right, baseLeft));
        if (mArrowStyle == ARROW_STYLE_START) {
            return baseLeft;
        } else if (mArrowStyle == ARROW_STYLE_END) {
            return baseLeft + mArrowWidth;
        }
        return baseLeft + mArrowWidth / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (mEnableDrawMask && mMaskRect != null) {
            canvas.drawRect(mMaskRect, mMaskPaint);
        }
        boolean up = mArrowOrientation == ARROW_UP;
        mRect.set(0, up ? mArrowHeight : 0, width, height - (up ? 0 : mArrowHeight));
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        float tip = getArrowTipX(width);
        float baseLeft;
        if (mArrowStyle == ARROW_STYLE_START) {
            baseLeft = tip;
        } else if (mArrowStyle == ARROW_STYLE_END) {
            baseLeft = tip - mArrowWidth;
        } else {
            baseLeft = tip - mArrowWidth / 2f;
        }
        float baseY = up ? mRect.top : mRect.bottom;
        float tipY = up ? mRect.top - mArrowHeight : mRect.bottom + mArrowHeight;
        // The base reaches a pixel into the panel so that no seam shows.
        float inside = up ? 1 : -1;
        mPath.moveTo(baseLeft, baseY + inside);
        mPath.lineTo(tip, tipY);
        mPath.lineTo(baseLeft + mArrowWidth, baseY + inside);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}

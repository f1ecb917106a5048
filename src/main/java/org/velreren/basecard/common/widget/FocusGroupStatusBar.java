/*
 * Draws a page indicator: a rounded pill holding one small rounded square per page, with the
 * square at mPos in the selected color. setCount sizes the view and builds the shapes, and onDraw
 * paints nothing until that has happened, so setCount must run first. setPosition and the color
 * setters only trigger a redraw. A color of 0 means the matching default.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;

public class FocusGroupStatusBar extends View {
    private Paint paint;
    private RectF rect;
    private List<RectF> roundRectList;
    public int mCount = 0;
    public int mPos = 0;
    public int mWidth = 0;

    protected int mSelectedPointColor = 0;
    protected int mPointColor = 0;
    protected int mBackColor = 0;
    public final static int DEFAULT_BACK_COLOR = Color.argb(66, 0, 0, 0);
    public final static int DEFAULT_POINT_COLOR = Color.argb(102, 255, 255, 255);
    public final static int DEFAULT_POINT_SELECT_COLOR = Color.parseColor("#0bbe06");


    public FocusGroupStatusBar(Context context) {
        this(context, null);
    }

    public FocusGroupStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusGroupStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void setWidth() {
        if (mCount > 1) {
            // Each dot is 4 dp wide, with 6 dp gaps before, between and after the dots: 3 pages
            // give 12 + 24 = 36 dp.
            mWidth = mCount * ScreenUtils.dip2px(getContext(), 4) + (mCount + 1) * ScreenUtils.dip2px(getContext(), 6);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制圆角矩形背景和各个指示点
        if (mCount > 1 && mWidth > 0) {
            // Background corners use a 6 dp radius and dot corners a 2 dp radius.
            paint.setColor(mBackColor == 0 ? DEFAULT_BACK_COLOR : mBackColor);
            canvas.drawRoundRect(rect, ScreenUtils.dip2px(getContext(), 6), ScreenUtils.dip2px(getContext(), 6), paint);
            for (int i = 0; i < mCount; i++) {
                if (i == mPos) {
                    paint.setColor(mSelectedPointColor == 0 ? DEFAULT_POINT_SELECT_COLOR : mSelectedPointColor);
                } else {
                    paint.setColor(mPointColor == 0 ? DEFAULT_POINT_COLOR : mPointColor);
                }
                canvas.drawRoundRect(roundRectList.get(i), ScreenUtils.dip2px(getContext(), 2), ScreenUtils.dip2px(getContext(), 2), paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        super.onLayout(change, l, t, r, b);
    }

    public void setColors(int backColor, int pointColor, int selectedPointColor) {
        this.mPointColor = pointColor;
        this.mSelectedPointColor = selectedPointColor;
        this.mBackColor = backColor;
        invalidate();
    }

    /**
     * Counts of 1 or less are ignored, keeping the previous size and shapes. The cast requires the
     * view to sit in a RelativeLayout with its layout params already set.
     */
    public void setCount(int count) {
        if (count > 1) {
            this.mCount = count;
            setWidth();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.width = mWidth;
            lp.height = ScreenUtils.dip2px(getContext(), 12);
            setLayoutParams(lp);

            rect = new RectF(0, 0, mWidth, lp.height);
            roundRectList = new ArrayList<>(mCount);
            for (int k = 0; k < mCount; k++) {
                // Dot k spans 6 + 10k to 10(k + 1) dp across and 4 to 8 dp down, so dot 0 sits at
                // 6 to 10 and dot 1 at 16 to 20 inside the 12 dp high pill.
                RectF rf = new RectF(ScreenUtils.dip2px(getContext(), 6 + k * 10), ScreenUtils.dip2px(getContext(), 4),
                        ScreenUtils.dip2px(getContext(), (k + 1) * 10), ScreenUtils.dip2px(getContext(), 8));
                roundRectList.add(rf);
            }
        }
    }

    /**
     * Unlike setColors, this leaves the background color as it is.
     */
    public void setPointColor(int pointColor, int selectedPointColor) {
        this.mPointColor = pointColor;
        this.mSelectedPointColor = selectedPointColor;
        invalidate();
    }

    public void setPosition(int position) {
        if (mCount <= 1) {
            return;
        }
        // Not range-checked; a position outside 0 to mCount - 1 highlights no dot.
        this.mPos = position;
        invalidate();
    }
}

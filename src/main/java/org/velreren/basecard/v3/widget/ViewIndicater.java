/*
 * Draws a row of rounded-rect indicator points, one of them wider, and animates the width change
 * when the selection moves. setPointCount builds one RectF per point and lays them out through
 * initPointSet. setSelect snaps the current pair with reset, then starts a ValueAnimator whose
 * per-frame deltas onDraw applies to the rects in place, widening the new selection and narrowing
 * the previous one. When no animation is running, onDraw calls reset so the two affected rects
 * settle at their target widths. Measurement uses only suggested minimum sizes derived from the
 * point geometry.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.ScreenUtils;

public class ViewIndicater extends View {
    private static final String TAG = "ViewIndicater";
    /**
     * Corner radius passed to drawRoundRect. Both heights and the unselected width copy its value
     * once at construction, so setRadius later changes only the corners.
     */
    private float radius =  ScreenUtils.pxToPx(6);
    private float pointSelectHeight = radius;
    private float pointSelectWidth = ScreenUtils.pxToPx(14);

    private float pointUnSelectHeight = radius;
    private float pointUnSelectWidth = radius;

    /**
     * Both indexes start at 0, so the first point is selected and oldSelect equals it. In that
     * case reset and onDraw treat it only as selected, because the select branch is checked first.
     */
    private int select;
    private int pointCount;

    /**
     * Index shrunk during the animation; only setSelect assigns it.
     */
    private int oldSelect;
    private int selectColor = 0xFF23D41E;
    private int unSelectColor = 0x33FFFFFF;
    /**
     * Animation length in milliseconds. It is read in setSelect, so setDuration affects only the
     * next selection change.
     */
    private int duration = 300;

    private float pointSpace = ScreenUtils.pxToPx(8);
    ValueAnimator valueAnimator;
    /**
     * Last animated value seen and its change since the previous frame. onDraw applies only this
     * change because it mutates the rects in place rather than rebuilding them.
     */
    private float animationOldF;
    private float animationDf;

    /**
     * Holds pointCount entries, as setPointCount keeps it; reset and onDraw index it from 0 up to
     * pointCount.
     */
    ArrayList<RectF> rectFArrayList = new ArrayList<>();
    Paint selectPaint = new Paint();
    Paint unSelectPaint = new Paint();

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The animator must exist before init, which registers its listeners.
     */
    public ViewIndicater(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        valueAnimator = new ValueAnimator();
        init();
    }


    public ViewIndicater(Context context) {
        this(context, null);
    }

    public ViewIndicater(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: animated values 0, 1.5 and 4 on successive frames give deltas 1.5 and
                // 2.5, which add up to the full range of 4.
                float graph = (float) animation.getAnimatedValue();
                animationDf = graph - animationOldF;
                animationOldF = graph;
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resetting to zero makes the first delta of each run count from the start value,
                // not from where a cancelled run stopped.
                animationOldF = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A final redraw lets onDraw see that the animator has stopped and snap the widths
                // through reset.
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        selectPaint.setColor(selectColor);
        selectPaint.setAntiAlias(true);
        unSelectPaint.setColor(unSelectColor);
        unSelectPaint.setAntiAlias(true);
    }

    public void setSelectColor(int color) {
        this.selectColor = color;
        selectPaint.setColor(selectColor);
    }

    public void setUnSelectColor(int color) {
      this.unSelectColor = color;
        unSelectPaint.setColor(unSelectColor);
    }

    /**
     * Rebuilds the rects only when the count actually changes; the same count keeps the existing
     * rects and their widths. initPointSet is called only from here.
     */
    public void setPointCount(int num) {
        if (num != this.pointCount) {
            this.pointCount = num;
            rectFArrayList.clear();
            for (int i = 0; i < num; i++) {
                rectFArrayList.add(new RectF());
            }

            initPointSet();
            invalidate();
        }
    }

    private void initPointSet() {
        // Each slot is shifted right by offset, so a selected point widened by offset on both
        // sides keeps its center and starts at 0 or more. Example with unselected width 6,
        // selected width 14 and spacing 8: offset is 4, unselected point 1 spans 18 to 24, and
        // selected point 0 spans 0 to 14.
        float offset = (pointSelectWidth - pointUnSelectWidth) / 2;
        for (int i = 0; i < pointCount; i++) {
            RectF rectF = rectFArrayList.get(i);
            if (i == select) {
                rectF.left = pointSpace * i + offset + i * pointUnSelectWidth - (pointSelectWidth - pointUnSelectWidth) / 2;
                rectF.right = rectF.left + pointSelectWidth;
                // Tops keep the RectF default of 0, so every point is aligned to the view's top
                // edge.
                rectF.bottom = rectF.top + pointSelectHeight;
            } else {
                rectF.left = pointSpace * i + offset + i * pointUnSelectWidth;
                rectF.right = rectF.left + pointUnSelectWidth;
                rectF.bottom = rectF.top + pointUnSelectHeight;
            }
        }
    }

    public void setSelect(int select) {
        // Acts only on a real change. The order matters: reset runs with the old indexes, the
        // animator starts, and only then do the indexes move, so later frames widen the new index
        // and narrow the one just left. With no points, the indexes still change but nothing
        // animates.
        if (this.select != select) {
            if (pointCount > 0) {
                // Stops any run in progress so its deltas are not applied to rects that are about
                // to be snapped.
                valueAnimator.cancel();
                // Snaps the selected and previous points to their final widths before the indexes move on.
                reset();
                // Growing each side by this range turns the unselected width into the selected
                // width, for example 6 + 2 × 4 = 14.
                valueAnimator.setFloatValues(0, (pointSelectWidth - pointUnSelectWidth) / 2);
                valueAnimator.setDuration(duration);
                valueAnimator.start();
            }

            this.oldSelect = this.select;
            this.select = select;
        }
    }

    public int getSelect() {
        return this.select;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointSpace(float pointSpace) {
        this.pointSpace = pointSpace;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and sizes to the point geometry from the two overrides
        // below.
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setPointSelectHeight(float pointSelectHeight) {
        this.pointSelectHeight = pointSelectHeight;
    }


    public void setPointHeight(float pointHeight) {
        this.pointSelectHeight = pointHeight;
        this.pointUnSelectHeight = pointHeight;
    }

    public void setPointUnSelectHeight(float pointUnSelectHeight) {
        this.pointUnSelectHeight = pointUnSelectHeight;

    }

    public void setPointSelectWidth(float pointSelectWidth) {
        this.pointSelectWidth = pointSelectWidth;
    }

    public void setPointUnSelectWidth(float pointUnSelectWidth) {
        this.pointUnSelectWidth = pointUnSelectWidth;

    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int minHeight = 0;
        if (pointCount > 0) {
            int height = super.getSuggestedMinimumHeight();
            // Takes the taller of the two point heights, truncated to int, but never less than the
            // framework minimum.
            minHeight = (int) Math.max(Math.max(pointSelectHeight, pointUnSelectHeight), height);
        } else {

            minHeight = super.getSuggestedMinimumHeight();
        }
        return minHeight;
    }

    @Override
    protected int getSuggestedMinimumWidth() {

        int minimumWidth = super.getSuggestedMinimumWidth();
        if (pointCount > 0) {
            // All points at unselected width, plus the gaps, plus the extra width of one selected
            // point. Example: 3 points of width 6, spacing 8 and selected width 14 give 18 + 16 +
            // 8 = 42, the right edge of a selected last point.
            minimumWidth = Math.max((int) (pointUnSelectWidth * pointCount + pointSpace * (pointCount - 1) + (pointSelectWidth - pointUnSelectWidth)), minimumWidth);

        } else {
            minimumWidth = super.getSuggestedMinimumWidth();
        }

        return minimumWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Between animations, clearing the delta makes the insets below zero, so repeated redraws
        // leave the geometry unchanged.
        if (!valueAnimator.isRunning()) {
            animationDf = 0;
            reset();
        }

        for (int i = 0; i < pointCount; i++) {
            RectF rect = rectFArrayList.get(i);
            if (i == select) {
                // A negative inset widens the rect by animationDf on each side; the previous
                // selection's positive inset narrows it by the same amount, so both centers stay
                // in place.
                rect.inset(-animationDf, 0);
                canvas.drawRoundRect(rect, radius, radius, selectPaint);
            } else if (i == oldSelect) {
                rect.inset(animationDf, 0);
                canvas.drawRoundRect(rect, radius, radius, unSelectPaint);
            } else {
                canvas.drawRoundRect(rect, radius, radius, unSelectPaint);
            }
        }
    }

    /**
     * Brings the selected rect to the selected width and the previous one to the unselected width,
     * changing both sides equally about the center. Example: a previous rect 7 wide with
     * unselected width 6 has its left edge moved right by 0.5 and its right edge moved left by
     * 0.5, ending 6 wide.
     */
    private  void  reset(){

        for (int i = 0; i < pointCount; i++) {
            RectF rect = rectFArrayList.get(i);
            if (i == select) {
                float width = rect.width();
                if(width!=pointSelectWidth) {
                    rect.left -= (pointSelectWidth - width) / 2;
                    rect.right += (pointSelectWidth - width) / 2;
                }

            } else if(i == oldSelect){
                float width = rect.width();
                    rect.left -= (pointUnSelectWidth - width) / 2;
                    rect.right += (pointUnSelectWidth - width) / 2;
            }

        }
    }
}

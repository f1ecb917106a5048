/*
 * Draws a speech-bubble background behind a RelativeLayout's children: a rounded rectangle inset
 * by the padding, plus a small triangle pointing out of one edge, both filled by one shadowed
 * Paint. Styled attributes are read once in the constructor. onSizeChanged turns the size,
 * padding, direction and offset into the rectangle and the triangle's base point, and onDraw
 * rebuilds one Path from them on each draw. Several setters only store a value, which shows only
 * after the next size change or redraw.
 */
package com.iqiyi.paopao.widget.view.BubbleView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.R;

public class BubbleLayout extends RelativeLayout {
    private Paint paint;
    private RectF rect;
    private Path path;
    private int backgroundColor;
    private int shadowColor;
    private int shadowSize;
    private int radius;
    // 1: left, 2: top, 3: right, 4: bottom
    private int direction;
    /**
     * Length of the triangle's base along the bubble edge; the tip sits half of it beyond the
     * edge. Zero suppresses all drawing, rectangle included.
     */
    private int triangularLength;
    /**
     * Shift of the triangle from the edge's midpoint, in pixels: positive moves it right for top
     * and bottom, and down for left and right.
     */
    private int offset;

    /**
     * Midpoint of the triangle's base, computed in onSizeChanged; while either coordinate is 0 or
     * less, onDraw draws nothing.
     */
    private Point trianglePoint;

    public BubbleLayout(Context context) {
        super(context);
        // Without attributes every field keeps its zero default: transparent fill, no shadow and
        // direction 0. No switch handles direction 0, so trianglePoint stays (0,0) and onDraw
        // returns early.
        initPaint(shadowColor, shadowSize);
    }

    public BubbleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Reads the styleable attributes with defaults of white fill, #999999 shadow, 4 px shadow,
     * square corners, direction 4 (bottom) and no offset or triangle, then builds the paint.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);

        backgroundColor = a.getColor(R.styleable.BubbleLayout_background_color, Color.WHITE);
        int shadowColor = a.getColor(R.styleable.BubbleLayout_shadow_color, Color.parseColor("#999999"));
        // COMPLEX_UNIT_PX leaves the value unchanged, so this default is 4 pixels whatever the
        // screen density.
        int defaultShadowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4,
                getResources().getDisplayMetrics());
        int shadowSize = a.getDimensionPixelSize(R.styleable.BubbleLayout_shadow_size, defaultShadowSize);
        radius = a.getDimensionPixelSize(R.styleable.BubbleLayout_bubble_radius, 0);
        direction = a.getInt(R.styleable.BubbleLayout_direction, 4);
        offset = a.getDimensionPixelOffset(R.styleable.BubbleLayout_offset, 0);
        triangularLength = a.getDimensionPixelOffset(R.styleable.BubbleLayout_triangularLength, 0);
        // Recycled before initPaint. backgroundColor must already be set here, because initPaint
        // copies it into the paint.
        a.recycle();
        initPaint(shadowColor, shadowSize);
    }

    /**
     * Stores the shadow values, creates the paint and the reusable path, rect and point objects,
     * and turns on drawing for this ViewGroup.
     */
    private void initPaint(int shadowColor, int shadowSize) {
        this.shadowColor = shadowColor;
        this.shadowSize = shadowSize;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setShadowLayer(shadowSize, 0, 0, shadowColor);

        path = new Path();
        rect = new RectF();
        trianglePoint = new Point();

        // A ViewGroup skips onDraw by default; clearing this flag lets the bubble be painted.
        setWillNotDraw(false);
        // Software layer so that the paint's shadow layer is rendered around the path; on older
        // Android versions hardware rendering ignores shadow layers on shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The point is (0,0) before the first layout. It is also 0 when the chosen edge has no
        // padding, e.g. direction 1 with paddingLeft 0, so nothing is drawn then.
        if (trianglePoint.x <= 0 || trianglePoint.y <= 0)
            return;

        // The path is reused, so it is cleared before a branch appends the rectangle and the
        // triangle.
        path.reset();
        switch (direction) {
            case 1:
                drawLeftTriangle(canvas);
                break;
            case 2:
                drawTopTriangle(canvas);
                break;
            case 3:
                drawRightTriangle(canvas);
                break;
            case 4:
                drawBottomTriangle(canvas);
                break;
        }

    }

    /**
     * Appends the rounded rect and a triangle whose base lies on the left edge and whose tip
     * points left. With length 20 at (10, 50), the vertices are (10, 40), (0, 50) and (10, 60).
     * Odd lengths lose a pixel to integer halving.
     */
    private void drawLeftTriangle(Canvas canvas) {
        if(triangularLength == 0){
            return;
        }
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.moveTo(trianglePoint.x, trianglePoint.y - triangularLength/2);
        path.lineTo(trianglePoint.x - triangularLength/2, trianglePoint.y);
        path.lineTo(trianglePoint.x, trianglePoint.y + triangularLength/2);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Same shape pointing up: base on the top edge, tip triangularLength/2 above it.
     */
    private void drawTopTriangle(Canvas canvas) {
        if(triangularLength == 0){
            return;
        }
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.moveTo(trianglePoint.x + triangularLength/2, trianglePoint.y);
        path.lineTo(trianglePoint.x, trianglePoint.y - triangularLength/2);
        path.lineTo(trianglePoint.x - triangularLength/2, trianglePoint.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Mirror of the left case, with the tip at x + triangularLength/2.
     */
    private void drawRightTriangle(Canvas canvas) {
        if(triangularLength == 0){
            return;
        }
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.moveTo(trianglePoint.x, trianglePoint.y - triangularLength/2);
        path.lineTo(trianglePoint.x + triangularLength/2, trianglePoint.y);
        path.lineTo(trianglePoint.x, trianglePoint.y + triangularLength/2);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Tip below the bottom edge. For a 200x100 view with 10 px padding and length 20, the point is
     * (100, 90) and the vertices are (110, 90), (100, 100) and (90, 90).
     */
    private void drawBottomTriangle(Canvas canvas) {
        if(triangularLength == 0){
            return;
        }
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.moveTo(trianglePoint.x + triangularLength/2, trianglePoint.y);
        path.lineTo(trianglePoint.x, trianglePoint.y + triangularLength/2);
        path.lineTo(trianglePoint.x - triangularLength/2, trianglePoint.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The body is inset by the padding, which leaves room for the shadow and the protruding
        // tip.
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();

        // The base point starts at the midpoint of the edge named by direction; any other value
        // leaves the previous point in place.
        switch (direction) {
            case 1:
                trianglePoint.x = getPaddingLeft();
                trianglePoint.y = h / 2;
                break;
            case 2:
                trianglePoint.x = w / 2;
                trianglePoint.y = getPaddingTop();
                break;
            case 3:
                trianglePoint.x = w - getPaddingRight();
                trianglePoint.y = h / 2;
                break;
            case 4:
                trianglePoint.x = w / 2;
                trianglePoint.y = h - getPaddingBottom();
                break;
        }

        // The offset is added to a freshly computed midpoint, so repeated size changes do not
        // accumulate it.
        if (offset != 0) {
            applyOffset();
        }
    }

    /**
     * Recomputes the point from the current size, so the new offset replaces the old one instead
     * of adding to it, then redraws.
     */
    public void setTriangleOffset(int offset) {
        this.offset = offset;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    private void applyOffset() {
        switch (direction) {
            case 1:
            case 3:
                trianglePoint.y += offset;
                break;
            case 2:
            case 4:
                trianglePoint.x += offset;
                break;
        }
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Only stored: the triangle moves after the next onSizeChanged, and no redraw is requested.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getTriangularLength() {
        return triangularLength;
    }

    /**
     * Used at the next draw; nothing calls invalidate here.
     */
    public void setTriangularLength(int triangularLength) {
        this.triangularLength = triangularLength;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Unlike setTriangleOffset, this does not recompute trianglePoint; the value is applied at the
     * next size change.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Reapplies the shadow layer with the stored size, so the color and size stay paired on the
     * paint.
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
        paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
        invalidate();
    }

    public void setBackGroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        paint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * A null listener is ignored, so an existing click listener cannot be cleared through this
     * method.
     */
    public void setPageOnClick(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            this.setOnClickListener(onClickListener);
        }
    }
}

/*
 * A view that draws a horizontal line near its bottom with an upward triangular nib at its
 * horizontal centre. onMeasure computes five points from the measured size: start, left turn,
 * apex, right turn and end. onDraw joins them with four segments. Line width, nib angle, nib
 * height and colour come from styled attributes when an AttributeSet is given; otherwise the field
 * defaults stay. mPaddingable selects whether the points are placed inside the padding.
 */
package com.velreren.card.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class NibIndicatorLine extends View {
    protected Paint mPaint;
    /**
     * Without attributes the colour stays transparent, so the line is not visible.
     */
    protected int mLineColor = Color.TRANSPARENT;
    protected int mLineWidth = 4;//默认4px
    /**
     * Kept in radians; the default is 45 degrees.
     */
    protected double mNibAngle = convert(45.0f);//以弧度为单位
    protected int mNibHeight = 5;

    /**
     * Each point is an {x, y} pair set in onMeasure. Until the first measure they are null, and
     * onDraw draws nothing.
     */
    protected float[] mTopPoint;
    protected float[] mStartPoint;
    protected float[] mEndPoint;
    protected float[] mLeftTurnPoint;
    protected float[] mRightTurnPoint;

    /**
     * When true, points are placed inside the padding; it stays false unless code sets it, as
     * nothing here changes it.
     */
    protected boolean mPaddingable = false;

    public NibIndicatorLine(Context context) {
        this(context, null);
    }

    public NibIndicatorLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NibIndicatorLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NibIndicatorLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        // Without attrs the field defaults are kept.
        if (attrs == null) {
            return;
        }
        Context originalContext = ContextUtils.getOriginalContext(context);
        // Styleable ids are looked up by name through the host resource tool, and the attributes
        // are read from the original context.
        ResourcesToolForPlugin resourceTool = ContextUtils.getHostResourceTool(context);
        TypedArray typedArray = originalContext.obtainStyledAttributes(attrs, resourceTool.getResourceForStyleables("NibIndicatorLine"));
        if (typedArray != null) {
            // Missing attributes fall back to 4px width, 45 degrees, a fixed hex colour and a 5px
            // nib height.
            mLineWidth = typedArray.getDimensionPixelSize(
                    resourceTool.getResourceForStyleable("NibIndicatorLine_nib_line_width"), 4);
            int nib_angle = typedArray.getInteger(
                    resourceTool.getResourceForStyleable("NibIndicatorLine_nib_angle"), 45);
            mNibAngle = convert(nib_angle);
            mLineColor = typedArray.getColor(
                    resourceTool.getResourceForStyleable("NibIndicatorLine_nib_line_color"), Color.parseColor("#d4b27e"));
            mNibHeight = typedArray.getDimensionPixelSize(
                    resourceTool.getResourceForStyleable("NibIndicatorLine_nib_height"), 5);
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            // Built on the first draw from the current width and colour; later changes to those
            // fields do not reach it.
            initPaint();
        }
        if (mStartPoint == null || mLeftTurnPoint == null || mTopPoint == null || mRightTurnPoint == null || mEndPoint == null) {
            return;
        }
        //开始点画到左拐点
        canvas.drawLine(mStartPoint[0], mStartPoint[1], mLeftTurnPoint[0], mLeftTurnPoint[1], mPaint);
        //左拐点画到顶点
        canvas.drawLine(mLeftTurnPoint[0], mLeftTurnPoint[1], mTopPoint[0], mTopPoint[1], mPaint);
        //顶点画到右拐点
        canvas.drawLine(mTopPoint[0] - mLineWidth / 2.0f, mTopPoint[1]+ mLineWidth / 2.0f, mRightTurnPoint[0], mRightTurnPoint[1], mPaint);
        //右拐点画到终点
        canvas.drawLine(mRightTurnPoint[0], mRightTurnPoint[1], mEndPoint[0], mEndPoint[1], mPaint);
    }

    /**
     * 获取三角形顶点坐标
     *
     * @param paddingable 是否算入padding
     */
    private float[] getTopPoint(boolean paddingable) {
        int yPoint;
        int measuredHeight = getMeasuredHeight();
        if (paddingable) {
            int innerHeight = measuredHeight - getPaddingTop() - getPaddingBottom();
            int nibHeight = innerHeight > mNibHeight ? mNibHeight : innerHeight;
            yPoint = measuredHeight - getPaddingBottom() - nibHeight - mLineWidth;
        } else {
            int nibHeight = measuredHeight > mNibHeight ? mNibHeight : measuredHeight;
            // Example: height 20, line width 4 and nib 5 give top y = 11.
            yPoint = measuredHeight - nibHeight - mLineWidth;
        }
        // The width is halved in integer arithmetic, so width 101 gives x 50.
        return new float[]{getMeasuredWidth() / 2, yPoint};
    }

    /**
     * 获取开始点坐标
     */
    private float[] getStartPoint(boolean paddingable) {
        if (paddingable) {
            // The baseline is raised by the line width above the bottom edge or the bottom
            // padding.
            return new float[]{getPaddingLeft(), getMeasuredHeight() - getPaddingBottom() - mLineWidth};
        } else {
            return new float[]{0, getMeasuredHeight() - mLineWidth};
        }
    }

    /**
     * 获取结束点坐标
     */
    private float[] getEndPoint(boolean paddingable) {
        if (paddingable) {
            return new float[]{getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom() - mLineWidth};
        } else {
            return new float[]{getMeasuredWidth(), getMeasuredHeight() - mLineWidth};
        }
    }

    /**
     * 通过顶点、开始点坐标，及倾角计算拐点坐标
     */
    private float[] getLeftTurnPoint(float[] topPoint, float[] startPoint, boolean paddingable) {
        int width;
        if (paddingable) {
            // The half-width of the nib base is the top point's height above the baseline times
            // tan(angle). At 45°, tan = 1, so baseline y 16 with top y 11 gives 5. The turn points are
            // then at centre x ± 5.
            width = (int) ((startPoint[1] - topPoint[1]) * Math.tan(mNibAngle));
        } else {
            width = (int) ((startPoint[1] - topPoint[1]) * Math.tan(mNibAngle));
        }
        // The half-width of the nib base is truncated to int. The left turn lies that far left of
        // the apex, on the baseline.
        return new float[]{topPoint[0] - width, startPoint[1]};
    }

    /**
     * 通过顶点、开始点坐标，及倾角计算拐点坐标
     */
    private float[] getRightTurnPoint(float[] topPoint, float[] startPoint, boolean paddingable) {
        int width;
        if (paddingable) {
            width = (int) ((startPoint[1] - topPoint[1]) * Math.tan(mNibAngle));
        } else {
            width = (int) ((startPoint[1] - topPoint[1]) * Math.tan(mNibAngle));
        }
        // This mirrors the left turn to the right of the apex.
        return new float[]{topPoint[0] + width, startPoint[1]};
    }

    private float[] collectPoints(int[] startPoint, int[] leftTurnPoint, int[] topPoint, int[] rightTurnPoint, int[] endPoint){
        // Packs the five points in drawing order as x, y pairs, so point n goes to indices 2n and
        // 2n + 1.
        float[] points = new float[10];
        points = copyPoint(points, startPoint, 0);
        points = copyPoint(points, leftTurnPoint, 1);
        points = copyPoint(points, topPoint, 2);
        points = copyPoint(points, rightTurnPoint, 3);
        points = copyPoint(points, endPoint, 4);
        return points;
    }

    private float[] copyPoint(float[] points, int[] point, int position){
        // Writes into the given array and returns that same array.
        points[position * 2] = point[0];
        points[position * 2 + 1] = point[1];
        return points;
    }

    protected void initPaint(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke width equals the line width, so the strokes are centred on the computed
        // coordinates.
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
    }

    private static double convert(float num){
        // Degrees to radians; for example, 45 gives π/4, about 0.785.
        return num * Math.PI / 180;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The points depend on the measured size, so they are recomputed after super.onMeasure on
        // every measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTopPoint = getTopPoint(mPaddingable);
        mStartPoint = getStartPoint(mPaddingable);
        mEndPoint = getEndPoint(mPaddingable);
        mLeftTurnPoint = getLeftTurnPoint(mTopPoint, mStartPoint, mPaddingable);
        mRightTurnPoint = getRightTurnPoint(mTopPoint, mStartPoint, mPaddingable);
    }
}

/*
 * Draws a filled circle ringed by a stroked border, with optional text centred on it. Radius,
 * border, colours, text and text size are read once from styled attributes in the constructor.
 * init then copies them into three paints. The view measures as a square, either the exact width
 * given or the circle's full diameter. Only the text can change later, through setText.
 */
package com.velreren.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 自定义 RoundBorder View
 */

public class RoundBorderView extends View {
    /**
     * Round circle color
     */
    private int mCircleColor;
    /**
     * Stroke border color
     */
    private int mBorderColor;
    /**
     * Stroke border width
     */
    private int mBorderWidth;
    /**
     * Text
     */
    private String mText;
    /**
     * Text color
     */
    private int mTextColor;
    /**
     * Text size
     */
    private int mTextSize;
    /**
     * Radius
     */
    private int mRadius;

    /**
     * Every default is 0, so without attributes nothing is drawn and the size is 0 unless the
     * width is exact.
     */
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_SIZE = 0;
    private static final int DEFAULT_COLOR = 0;
    private static final int DEFAULT_RADIUS = 0;

    /**
     * These final paints are configured once in init from the attribute values.
     */
    private final Paint circlePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint textPaint = new Paint();
    // Used for text height and width
    private Rect mRect = new Rect();

    public RoundBorderView(Context context) {
        this(context, null, 0);
    }

    public RoundBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ResourcesToolForPlugin resourcesToolForPlugin = ContextUtils.getHostResourceTool(context);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, resourcesToolForPlugin.getResourceForStyleables("RoundBorderView"), defStyleAttr, 0);
        mText = ta.getString(resourcesToolForPlugin.getResourceForStyleable("RoundBorderView_rbv_text"));
        mRadius = ta.getDimensionPixelSize(resourcesToolForPlugin.getResourceForStyleable("RoundBorderView_rbv_radius"), DEFAULT_RADIUS);
        mTextSize = ta.getDimensionPixelSize(resourcesToolForPlugin.getResourceForStyleable("RoundBorderView_rbv_textSize"), DEFAULT_SIZE);
        mTextColor = ta.getColor(resourcesToolForPlugin.getResourceForStyleable("RoundBorderView_rbv_textColor"), DEFAULT_COLOR);
        mCircleColor = ta.getColor(resourcesToolForPlugin.getResourceForStyleable("RoundBorderView_rbv_circleColor"), DEFAULT_COLOR);
        mBorderColor = ta.getColor(resourcesToolForPlugin.getResourceForStyleable("RoundBorderView_rbv_borderColor"), DEFAULT_COLOR);
        mBorderWidth = ta.getDimensionPixelSize(resourcesToolForPlugin.getResourceForStyleable("RoundBorderView_rbv_borderWidth"), DEFAULT_BORDER_WIDTH);
        ta.recycle();
        // init must run after the attributes are read, because it copies those fields into the
        // paints.
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpec = 0;
        // The height spec is ignored, so the view is always square. An exact width is used as-is;
        // otherwise, radius 20 and border 4 give 48.
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                measureSpec = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                measureSpec = (mRadius + mBorderWidth) * 2;
                break;
        }
        setMeasuredDimension(measureSpec, measureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is fixed at radius plus border, not the view's middle, so an exact width
        // larger than the diameter leaves space right and below.
        int centerX = mRadius + mBorderWidth;
        int centerY = mRadius + mBorderWidth;
        // A stroke is centred on its path, so radius + border/2 makes the ring cover radius to
        // radius + border. For example, radius 20 and border 4 give a path at 22 covering 20 to
        // 24. The fill is drawn next, over the ring's inner edge.
        canvas.drawCircle(centerX, centerY, mRadius + (mBorderWidth >> 1), borderPaint);
        canvas.drawCircle(centerX, centerY, mRadius, circlePaint);
        mRect.setEmpty();
        // Center text
        if (mText != null) {
            // Horizontal centring comes from Align.CENTER. Shifting the baseline down by half the
            // text bounds' height centres it vertically; bounds height 10 moves it 5px below the
            // centre.
            textPaint.getTextBounds(mText, 0, mText.length(), mRect);
            canvas.drawText(mText, centerX, centerY + (mRect.height() >> 1), textPaint);
        }
    }

    private void init() {
        // Circle Paint
        {
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(mCircleColor);
            circlePaint.setAntiAlias(true);
        }
        // Border Paint
        {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(mBorderColor);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(mBorderWidth);
        }
        // Text Paint
        {
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(mTextColor);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(mTextSize);
        }
    }

    /**
     * The view is invalidated, so the new text shows at the next redraw.
     */
    public void setText(String text) {
        mText = text;
        invalidate();
    }
}

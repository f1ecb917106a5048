/*
 * Custom circular progress view that draws a filled disc in the ring color, a white inner disc, a
 * progress arc growing clockwise from twelve o'clock, and white ticks at recorded cut points.
 * setProgress and setMax are synchronized and redraw through postInvalidate, so progress can be
 * fed from a background thread. startCutting and stopCutting toggle the running state, and
 * addCutPoint marks the current progress. While running, the inner disc pulses and a fixed tick
 * appears near the top. At zero progress the outer disc drops to 80% and then grows 1% per redraw
 * back to full size.
 */
package com.iqiyi.acg.feedpublishcomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 自定义View
 */
public class RingProgressBar extends View {

    /**
     * 画笔对象
     */
    private Paint centerPaint;
    private Paint innerPaint;
    private Paint progressPaint;
    private Paint cutPointPaint;

    /**
     * 圆环的颜色
     */
    private int ringColor;

    /**
     * 圆环进度的颜色
     */
    private int ringProgressColor;

    /**
     * 圆环的宽度
     */
    private float ringWidth;

    /**
     * 文字的颜色
     */
    private int textColor;

    /**
     * 文字的字体大小
     */
    private float textSize;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private float progress;

    /**
     * 文字是否可显示
     */
    private boolean textDisplayable;

    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    private Context context;
    /**
     * Copy-on-write so onDraw can iterate while another thread adds or removes points without a
     * ConcurrentModificationException.
     */
    private List<Float> cutPoints;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * While true, the inner disc pulses and an extra tick is drawn at -66 degrees.
     */
    private boolean running;

    public RingProgressBar(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        cutPoints = new CopyOnWriteArrayList<>();

        // 获取自定义的属性
        initAttributes(context, attrs);

        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Unset attributes fall back to a gray ring, green progress and text, 16 and 75 pixel
        // dimensions, a max of 100 and style 0.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
        ringColor = mTypedArray.getColor(R.styleable.RingProgressBar_ringColor, Color.GRAY);
        ringProgressColor = mTypedArray.getColor(R.styleable.RingProgressBar_ringProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RingProgressBar_rpbTextColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RingProgressBar_rpbTextSize, 16);
        ringWidth = mTypedArray.getDimension(R.styleable.RingProgressBar_ringWidth, 75);
        max = mTypedArray.getInteger(R.styleable.RingProgressBar_rpbMax, 100);
        textDisplayable = mTypedArray.getBoolean(R.styleable.RingProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RingProgressBar_rpbStyle, 0);

        mTypedArray.recycle();
    }

    private void initPaints() {
        // 设置外圆画笔属性
        centerPaint = new Paint();
        centerPaint.setColor(ringColor);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);  // 消除锯齿

        // 设置圆画笔属性
        innerPaint = new Paint();
        innerPaint.setColor(Color.WHITE);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setAntiAlias(true);  // 消除锯齿

        // 设置进度画笔属性
        progressPaint = new Paint();
        progressPaint.setColor(ringProgressColor);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setAntiAlias(true);  // 消除锯齿
        // Style 0 draws a hollow arc and 1 a filled pie; any other value keeps the paint's default
        // fill style.
        switch (style) {
            case 0:
                progressPaint.setStyle(Paint.Style.STROKE);
                break;
            case 1:
                progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
        }

        // 设置切点画笔属性
        cutPointPaint = new Paint();
        cutPointPaint.setColor(Color.WHITE);
        // Ticks use the ring width as stroke so they cover the full thickness of the progress arc.
        cutPointPaint.setStrokeWidth(ringWidth);
        cutPointPaint.setAntiAlias(true);  // 消除锯齿
        cutPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }


    public void addCutPoint() {
        // Records the current progress without a redraw; the tick appears on the next invalidate.
        cutPoints.add(progress);
    }

    public void clearCutPoints() {
        if (cutPoints.size() == 0) {
            return;
        }
        cutPoints.clear();
        // postInvalidate lets these calls come from a non-UI thread too.
        postInvalidate();
    }

    public void removeLastCutPoint() {
        if (cutPoints.size() == 0) {
            return;
        }
        cutPoints.remove(cutPoints.size() - 1);
        postInvalidate();
    }


    private RectF arcRect = new RectF();

    /**
     * Scale of the outer disc; onDraw resets it to 0.8 at zero progress and raises it by 0.01 per
     * frame until it reaches 1.
     */
    private float scale = 0.8f;

    /**
     * 进行中时内圈的缩放系数，每5个进度为一个周期，在1到1.15之间往返
     * */
    private float getScaleValue(){
        // Past max, or when not running, the inner disc keeps its base size.
        if (progress > max || !running) {
            return 1f;
        }
        // Reduces progress to its place within the current 5-unit period: 12.5 gives 2.5, so x is
        // 0.5, the peak scale of 1.15; 1.25 gives x 0.25 and a scale of 1.075.
        float progress1 = progress >= 5 ? (progress - (int)(progress / 5) * 5) : progress;
        float x = progress1 / 5;
        AcgLog2.log(" progress is " + progress + " x is " + x);
        if (x > 0.5) {
            return (float)(1 + (0.15 * (1 - x) / 0.5));
        } else {
            return (float)(1 + (0.15 * (x) / 0.5));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画最外面的圆
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int centreY = getHeight() / 2; // 获取圆心的y坐标
        // Leaves half the stroke plus 20 pixels of margin from the horizontal centre: a
        // 400-pixel-wide view with ring width 75 gets 200 - 37.5 - 20 = 142.5. Only the width
        // sizes the circle.
        float radius = (float) (centre - ringWidth / 2 - 20); //圆环的半径
        if (progress == 0) {
            scale = .8f;
        } else if (scale < 1) {
            scale += 0.01f;
        }
        float radius2 = radius * scale;//圆环的半径
        // The white disc is 60% of the centre minus half the stroke, times the pulse factor.
        int innerRadius = (int) ((centre - ringWidth / 2) * 0.6 * getScaleValue());
        //arcRect表示的是包裹圆环的矩形
        canvas.drawCircle(centre, centreY, ringWidth / 2 + radius2, centerPaint); //画实心外圆
        canvas.drawCircle(centre, centreY, innerRadius, innerPaint); //画白色填充色的圆

        arcRect.left = centre - radius2;
        arcRect.top = centreY - radius2;
        arcRect.right = centre + radius2;
        arcRect.bottom = centreY + radius2;
        //进行中时在-66度处画一个刻度
        if (running) {
            canvas.drawArc(arcRect, -66, 1.8f, false, progressPaint);
        }

        //根据进度画圆弧
        switch (style) {
            case 0:
                // -90 starts at twelve o'clock; progress 25 with max 100 sweeps 90 degrees.
                canvas.drawArc(arcRect, -90, 360 * progress / max, false, progressPaint);  //根据进度画圆弧
                break;
            case 1:
                if (progress != 0) {
                    canvas.drawArc(arcRect, -90, 360 * progress / max, true, progressPaint);
                }
                break;
        }

        for (float cutPoint:cutPoints) {
            // Points beyond the current progress, left behind when progress moves back, stay
            // hidden until progress passes them again.
            if (progress < cutPoint) {
                continue;
            }
            // Each tick is a 1.8-degree arc, half a unit when max is 100, starting at the point's
            // angle from the top.
            canvas.drawArc(arcRect, -90 + cutPoint * 360 / max, 1.8f, false, cutPointPaint);
        }
    }

    public void startCutting() {
        running = true;
    }

    public void stopCutting() {
        running = false;
    }

    /**
     * Returns 0 when no cut was recorded, the same as a cut at the very start.
     */
    public float getLastCutPoint() {
        if (cutPoints.size() == 0) {
            return 0f;
        }
        return cutPoints.get(cutPoints.size() - 1);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * 设置最大进度
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so the check below always passes; negative values throw
        // instead.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }


    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    public int getRingProgressColor() {
        return ringProgressColor;
    }

    public void setRingProgressColor(int ringProgressColor) {
        this.ringProgressColor = ringProgressColor;
    }

    public float getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

}

/*
 * Draws a pill-shaped progress bar whose fill is a horizontal gradient from a start to an end
 * color over a background color; all three come from the CrowdfundingProgressBar attributes, with
 * white as default. Each onDraw recomputes size, corner radius and fill width, treating progress
 * as a percentage of 100. It paints its own background only when none is set and its own fill only
 * when no progress drawable is set, then lets ProgressBar draw on top. A fill narrower than the
 * bar's height is drawn as two arcs blended through the midpoint color.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import org.velreren.video.card.R;

/**
 * 渐变圆角进度条，未设置背景或进度drawable时自行绘制
 */
public class CrowdfundingProgressBar extends ProgressBar {

    private int mBgColor;
    private int mStartColor;
    private int mEndColor;
    /**
     * Scratch values rewritten at the start of every onDraw and read by the two draw helpers.
     */
    private int mViewWidth;
    private int mViewHeight;
    private int mProgressWidth;
    private int mRadius;

    public CrowdfundingProgressBar(Context context) {
        this(context, null);
    }

    public CrowdfundingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrowdfundingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CrowdfundingProgressBar, defStyleAttr, 0);
        mBgColor = typedArray.getColor(R.styleable.CrowdfundingProgressBar_bgColor, Color.WHITE);
        mStartColor = typedArray.getColor(R.styleable.CrowdfundingProgressBar_startColor, Color.WHITE);
        mEndColor = typedArray.getColor(R.styleable.CrowdfundingProgressBar_endColor, Color.WHITE);
    }

    public int getBgColor() {
        return mBgColor;
    }

    /**
     * The setters only store the color; it takes effect from the next onDraw.
     */
    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public void setStartColor(int startColor) {
        this.mStartColor = startColor;
    }

    public int getEndColor() {
        return mEndColor;
    }

    public void setEndColor(int endColor) {
        this.mEndColor = endColor;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        mViewHeight = getHeight();
        mViewWidth = getWidth();
        mRadius = mViewHeight / 2;
        // Progress is scaled against 100, not getMax(); for example, width 200 px at progress 30
        // gives a 60 px fill.
        mProgressWidth = (int) (mViewWidth * getProgress() / 100.0);

        Drawable progressDrawable = getProgressDrawable();

        if (getBackground() == null) {
            drawRoundRectBg(canvas);
        }
        if (progressDrawable == null) {
            drawRoundRectProgress(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawRoundRectBg(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mBgColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        RectF mRectBg = new RectF(0, 0, mViewWidth, mViewHeight);
        canvas.drawRoundRect(mRectBg, mRadius, mRadius, paint);
    }

    private void drawRoundRectProgress(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A fill narrower than the height cannot hold the two half-circle ends of a rounded rect,
        // so two arcs of the end circles are drawn instead. The sweep in degrees is 2·acos((h −
        // w)/h). With h 20 and w 10 that is 2·60 = 120 degrees, and at w 0 it is 0, so nothing
        // shows.
        if (mProgressWidth < mViewHeight) {
            float angle = (float) (2 * Math.toDegrees(Math.acos((double) (mViewHeight - mProgressWidth) / mViewHeight)));
            int midColor = caculateColor(mStartColor, mEndColor, 0.5f);
            RectF mRectProgressLeft = new RectF(0, 0, mViewHeight, mViewHeight);
            // The right arc's square ends at the fill width, shifted 0.3 px left, and its sweep is
            // centred on 0 degrees, the rightmost point. The left arc is centred on 180 degrees.
            RectF mRectProgressRight = new RectF(mProgressWidth - mViewHeight - 0.3f, 0, mProgressWidth - 0.3f, mViewHeight);

            // Each half of the fill gets its own gradient, start to mid over the first half and
            // mid to end over the second.
            LinearGradient gradientStart = new LinearGradient(0, 0, mProgressWidth / 2.0f, 0, mStartColor, midColor, Shader.TileMode.MIRROR);
            paint.setShader(gradientStart);
            canvas.drawArc(mRectProgressLeft, 180 - angle / 2, angle, false, paint);

            LinearGradient gradientEnd = new LinearGradient(mProgressWidth / 2.0f, 0, mProgressWidth, 0, midColor, mEndColor, Shader.TileMode.MIRROR);
            paint.setShader(gradientEnd);
            canvas.drawArc(mRectProgressRight, 360 - angle / 2, angle, false, paint);
        } else {
            RectF mRectProgress = new RectF(0, 0, mProgressWidth, mViewHeight);
            LinearGradient gradient = new LinearGradient(0, 0, mProgressWidth, 0, mStartColor, mEndColor, Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            canvas.drawRoundRect(mRectProgress, mRadius, mRadius, paint);
        }
    }

    /**
     * Turns both ints into "#" plus hex and blends them through the string version, which expects
     * eight hex digits in the form "#AARRGGBB".
     */
    public int caculateColor(int startColor, int endColor, float fraction) {
        return Color.parseColor(caculateColor("#" + Integer.toHexString(startColor), "#" + Integer.toHexString(endColor), fraction));
    }

    /**
     * Reads each channel as two hex digits and interpolates it linearly, truncating toward zero.
     * Example with fraction 0.5: red 0x00 to 0xFF gives 0 + 255 × 0.5 = 127.5, truncated to 127
     * and written "7f".
     */
    public String caculateColor(String startColor, String endColor, float fraction) {
        int startA = Integer.parseInt(startColor.substring(1, 3), 16);
        int startR = Integer.parseInt(startColor.substring(3, 5), 16);
        int startG = Integer.parseInt(startColor.substring(5, 7), 16);
        int startB = Integer.parseInt(startColor.substring(7), 16);

        int endA = Integer.parseInt(endColor.substring(1, 3), 16);
        int endR = Integer.parseInt(endColor.substring(3, 5), 16);
        int endG = Integer.parseInt(endColor.substring(5, 7), 16);
        int endB = Integer.parseInt(endColor.substring(7), 16);

        int currentA = (int) (startA + (endA - startA) * fraction);
        int currentR = (int) (startR + (endR - startR) * fraction);
        int currentG = (int) (startG + (endG - startG) * fraction);
        int currentB = (int) (startB + (endB - startB) * fraction);
        return "#" + getHexString(currentA)
                + getHexString(currentR) + getHexString(currentG) + getHexString(currentB);
    }

    /**
     * Pads a single hex digit with a leading zero so each channel keeps two characters, e.g. 5
     * becomes "05".
     */
    public String getHexString(int value) {
        String hexString = Integer.toHexString(value);
        if (hexString.length() == 1)
            hexString = "0" + hexString;
        return hexString;
    }
}

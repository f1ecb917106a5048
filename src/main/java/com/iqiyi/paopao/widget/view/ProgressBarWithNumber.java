/*
 * Draws a custom horizontal progress bar on top of a ProgressBar: a rounded track, a gradient fill
 * whose length follows progress, and a rounded badge at the end of the fill that shows the
 * progress number. onMeasure sets progressWidth, which both onDraw and setProgress rely on, so any
 * setProgress call made before the first measure skips the minimum-width adjustment. setProgress
 * keeps the caller's value in currentProgress and may pass a larger value to the superclass.
 * getProgress returns the caller's value for the label, while onDraw uses super.getProgress() for
 * the fill length.
 */
package com.iqiyi.paopao.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.iqiyi.acg.R;

public class ProgressBarWithNumber extends ProgressBar
{
    protected static final int DEFAULT_TEXT_SIZE = 7;
    protected static final int DEFAULT_TEXT_PADDING = 7;
    protected static final int DEFAULT_TEXT_HEIGHT = 20;
    protected static final int DEFAULT_TEXT_BG_COLOR = 0xfffc5f33;
    protected Paint paint = new Paint();
    protected int textColor = 0xFFFFFFFF;
    /**
     * These defaults are in pixels for the current display and are replaced by any XML attribute
     * values in loadAttributes.
     */
    protected int textSize = spToPx(DEFAULT_TEXT_SIZE);
    protected int textPadding = spToPx(DEFAULT_TEXT_PADDING);
    protected int textHeight = dpToPx(DEFAULT_TEXT_HEIGHT);
    protected int textBgColor = DEFAULT_TEXT_BG_COLOR;
    protected int progressWidth;

    /**
     * -1 means setProgress has not been called yet, so getProgress falls back to the superclass
     * value.
     */
    protected int currentProgress = -1;
    /**
     * Labels above this cap are shortened, for example progress 1200 is shown as "999%+".
     */
    protected int showMax = 999;
    protected boolean showText = true;
    protected boolean showTextBg = true;
    private int barHeight = dpToPx(6);
    private int barBgColor = Color.parseColor("#29ffab35");
    private int[] gradientColors;
    private float[] gradientPositions;
    private int gradientStartColor = Color.parseColor("#FFAC35");
    private int gradientEndColor = Color.parseColor("#FC5f34");
    private Paint gradientPaint;

    public ProgressBarWithNumber(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Attributes must be read before the paint is set up, since the text size and colour come
        // from them.
        loadAttributes(attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientColors = new int[2];
        gradientPositions = new float[2];
        gradientColors[0] = gradientStartColor;
        gradientPositions[0] = 0f;
        gradientColors[1] = gradientEndColor;
        gradientPositions[1] = 1.0f;

    }

    private void loadAttributes(AttributeSet attrs)
    {
        // When an attribute is missing, each dimension falls back to the pixel value already held
        // in its field.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressBarWithNumber);
        textColor = ta.getColor(R.styleable.ProgressBarWithNumber_progress_text_color, 0xffffffff);
        textSize = (int) ta.getDimension(R.styleable.ProgressBarWithNumber_progress_text_size, textSize);
        textPadding = (int) ta.getDimension(R.styleable.ProgressBarWithNumber_progress_text_padding, textPadding);
        textBgColor = ta.getColor(R.styleable.ProgressBarWithNumber_progress_text_bg_color, DEFAULT_TEXT_BG_COLOR);
        textHeight = (int) ta.getDimension(R.styleable.ProgressBarWithNumber_progress_text_height, textHeight);
        ta.recycle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthVal = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthVal, height);
        // The full track length excludes horizontal padding, because drawing starts after
        // translating by the left padding.
        progressWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int measureHeight(int measureSpec)
    {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int val = View.MeasureSpec.getSize(measureSpec);
        // With an EXACTLY spec the given size is used. Otherwise the height is the vertical
        // padding plus the larger of textHeight and the font height. For example, 40px textHeight,
        // an 18px font and no padding gives 40, and AT_MOST then caps that at the spec size.
        if (mode != View.MeasureSpec.EXACTLY)
        {
            float fontHeight = paint.descent() - paint.ascent();
            int result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(textHeight, Math.abs(fontHeight)));
            if (mode == View.MeasureSpec.AT_MOST)
            {
                val = Math.min(result, val);
            }
            else
            {
                val = result;
            }
        }
        return val;
    }

    @Override
    public synchronized int getProgress()
    {
        if (currentProgress > -1)
            return currentProgress;
        return super.getProgress();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        canvas.save();
        // Moving the origin to the vertical centre lets the track, fill and badge be drawn
        // symmetrically around y = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        // The fraction is capped at 1, so progress above max fills the track and goes no further.
        float m = Math.min(1.0f, super.getProgress() * 1.0f / getMax());
        float realWidth = (int) (progressWidth * m);
        String text = getProgress() + "%";
        if (getProgress() > showMax)
        {
            text = showMax + "%+";
        }
        paint.setColor(barBgColor);
        canvas.drawRoundRect(new RectF(0, 0 - barHeight / 2,
                progressWidth, barHeight / 2), barHeight, barHeight, paint);

        // The gradient runs from 0 to realWidth, so a fill of any length shows the whole colour
        // range.
        LinearGradient lg = new LinearGradient(0f, 0, realWidth, 18f, gradientColors, gradientPositions,
                Shader.TileMode.CLAMP);
        gradientPaint.setShader(lg);
        canvas.drawRoundRect(new RectF(0, 0 - barHeight / 2,
                realWidth, barHeight / 2), barHeight, barHeight, gradientPaint);

        float textWidth = paint.measureText(text);
        // Half of ascent plus descent is negative, so a baseline at its negation centres the
        // glyphs on y = 0.
        float textHeightOff = (paint.descent() + paint.ascent()) / 2;
        if (showTextBg)
        {
            paint.setColor(textBgColor);
            int txtBgWidth = (int) (textPadding * 2 + textWidth);
            int bgWidth = txtBgWidth;
            int bgHeight = textHeight;
            // This centres the badge on the fill end but keeps it inside the track. With
            // progressWidth 300 and bgWidth 40, realWidth 150 gives 130, realWidth 290 gives 260
            // (flush right), and realWidth 10 gives 0.
            int bgX = (int) ((realWidth - bgWidth / 2) > 0 ? Math.min(realWidth - bgWidth / 2, progressWidth - bgWidth) : Math.max(0, realWidth - bgWidth / 2));
            int bgY = -textHeight / 2;
            canvas.drawRoundRect(new RectF(bgX, bgY, bgX + bgWidth, bgY + bgHeight), bgHeight / 2, bgHeight / 2, paint);

            // The text is drawn only when the badge background is drawn as well.
            if (showText)
            {
                paint.setColor(textColor);
                canvas.drawText(text, bgX + (bgWidth / 2 - textWidth / 2), -textHeightOff, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        // A value above max or a raised small value may leave the superclass seeing no change and
        // skipping the redraw, so a redraw is requested here.
        if (currentProgress != progress)
            invalidate();
        // The caller's value is kept so the label shows it even when the superclass receives a
        // bumped value.
        currentProgress = progress;
        // Small positive progress is drawn at least as wide as the bar's height
        if (progressWidth > 0 && progress > 0 && progress < getMax() * (barHeight * 1.0 / progressWidth))
        {
            currentProgress = progress;
            // For example, with max 100, barHeight 12 and progressWidth 300 the threshold is 4, so
            // progress 2 sends 5 to the superclass. The fill is then 15px wide while the label
            // still reads 2.
            super.setProgress((int) (getMax() * (barHeight * 1.0 / progressWidth) + 1));
        }
        else
            super.setProgress(progress);
    }

    public void setShowMax(int showMax)
    {
        // This does not invalidate the view, so the new cap appears on the next redraw.
        this.showMax = showMax;
    }

    protected int dpToPx(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}

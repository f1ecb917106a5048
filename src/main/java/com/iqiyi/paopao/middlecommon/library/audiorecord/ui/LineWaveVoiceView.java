package com.iqiyi.paopao.middlecommon.library.audiorecord.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording's wave: a row of bars on each side of the text (the countdown), moving while
 * the recording runs.
 */
public class LineWaveVoiceView extends View {

    private static final int BARS_PER_SIDE = 8;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String text = "";
    private boolean running;
    private long startTime;

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.parseColor("#FF23D41E"));
        barPaint.setStrokeWidth(2 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#FF666666"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void startRecord() {
        running = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stopRecord() {
        running = false;
        text = "";
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float textHalf = textPaint.measureText(text) / 2f + 8 * density;
        float gap = 6 * density;
        float maxHalf = getHeight() / 2f - 2 * density;
        long phase = running ? System.currentTimeMillis() - startTime : 0;
        for (int i = 0; i < BARS_PER_SIDE; i++) {
            double wave = running ? Math.abs(Math.sin(phase / 150.0 + i * 0.8)) : 0.1;
            float half = (float) Math.max(2 * density, maxHalf * wave);
            float left = centerX - textHalf - i * gap;
            float right = centerX + textHalf + i * gap;
            canvas.drawLine(left, centerY - half, left, centerY + half, barPaint);
            canvas.drawLine(right, centerY - half, right, centerY + half, barPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, centerX, centerY - (fm.ascent + fm.descent) / 2f, textPaint);
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}

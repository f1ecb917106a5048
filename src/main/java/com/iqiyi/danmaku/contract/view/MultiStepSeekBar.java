/*
 * A seek bar that snaps to maxSteps+1 evenly spaced stops and draws a white dot at each stop over
 * the inherited track. When steps are set, it reports step indexes instead of raw progress to its
 * listener. computeCurrentStep maps raw progress to the nearest step, clamped to the range
 * minStepIndex through maxSteps, and setCurrentStepIndex maps a step back to progress. On release
 * the bar snaps to the nearest step. With maxSteps 0 it reports raw progress like its parent.
 */
package com.iqiyi.danmaku.contract.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 支持多级定点的进度条
 */

public class MultiStepSeekBar extends CustomSeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Zero turns stepping off: no dots are drawn and raw progress is reported.
     */
    private int maxSteps = 0;
    private int currentStep = 0;
    private int minStepIndex = 0;

    public MultiStepSeekBar(Context context) {
        super(context);
    }

    public MultiStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStepSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        if (maxSteps > 0 && radius > 0) {

            // Dots are spaced evenly inside the padding and one radius on each side. For example,
            // content width 220, radius 10 and 4 steps give a spacing of 50, with dots at
            // paddingLeft + 10, 60, …, 210.
            float stepWidth = (width - getPaddingLeft() - getPaddingRight() - 2 * radius) / maxSteps;
            float positionY = height / 2.0F;
            float positionX = getPaddingLeft() + radius;

            // The loop runs maxSteps+1 times, so both ends get a dot.
            for (int i = 0; i < maxSteps + 1; i++) {
                drawStepDot(canvas, radius, positionX + i * stepWidth, positionY);
            }

        }
    }

    private void drawStepDot(Canvas canvas, float radius, float positionX, float positionY) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        canvas.drawCircle(positionX, positionY, radius, paint);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Computed before forwarding so the reported step matches the new progress; for example,
        // max 100, 4 steps and progress 60 give 60/25 = 2.4, rounded to step 2.
        computeCurrentStep();


        if (changeListener != null) {
            if (maxSteps > 0) {
                progress = currentStep;
            }
            changeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (changeListener != null) {
            changeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (changeListener != null) {
            changeListener.onStopTrackingTouch(seekBar);
        }
        // Runs after the listener has seen the release, then moves the raw progress onto the
        // nearest stop.
        setCurrentStepIndex(computeCurrentStep());
    }

    private int computeCurrentStep() {
        // Requiring getMax() > 0 keeps stepUnit above zero; when stepping is off this returns 0
        // and leaves currentStep unchanged.
        if (maxSteps > 0 && getMax() > 0) {
            float stepUnit = ((float) getMax()) / maxSteps;
            currentStep = Math.round(super.getProgress() / stepUnit);
            if (currentStep < minStepIndex) {
                currentStep = minStepIndex;
            } else if (currentStep > maxSteps) {
                currentStep = maxSteps;
            }
            return currentStep;
        } else {
            return 0;
        }
    }

    private int computeProgress() {
        if (maxSteps > 0) {
            int max = getMax();
            // The last step returns max exactly so rounding cannot leave it short; for example,
            // max 100 with 3 steps maps step 1 to 33 and step 3 to 100.
            return currentStep == maxSteps ? max : Math.round((max / (float) maxSteps * currentStep));
        } else {
            return super.getProgress();
        }
    }

    public void setCurrentStepIndex(int index) {
        // Out-of-range indexes are clamped the same way computeCurrentStep clamps, before progress
        // is derived from them.
        currentStep = index;
        if (currentStep < minStepIndex) {
            currentStep = minStepIndex;
        } else if (currentStep > maxSteps) {
            currentStep = maxSteps;
        }
        super.setProgress(computeProgress());
    }

    public int getCurrentStepIndex() {
        return currentStep;
    }

    public void setMaxSteps(int maxSteps) {
        this.maxSteps = maxSteps;
        // postInvalidate redraws the dots and can be called from any thread.
        postInvalidate();
    }

    public void setMinStepIndex(int minStepIndex) {
        // Does not re-clamp the current step; the new minimum takes effect on the next computation
        // or setCurrentStepIndex call.
        this.minStepIndex = minStepIndex;
    }
}

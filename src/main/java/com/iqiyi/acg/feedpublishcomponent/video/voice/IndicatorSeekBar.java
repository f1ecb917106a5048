/*
 * A seek bar that draws fixed end labels "0" and "100" at its sides and a floating label showing
 * the current progress above the thumb. The floating label is always drawn, but in a transparent
 * colour unless indicatorShown is true. Touching the bar or making it visible shows the label, and
 * hideIndicatorTask hides it 5 seconds after the touch ends or after the bar becomes visible. The
 * widget installs its own OnSeekBarChangeListener and forwards progress to an optional
 * ProgressChangeListener. A caller who replaces that listener loses both the indicator handling
 * and the forwarding.
 */
package com.iqiyi.acg.feedpublishcomponent.video.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class IndicatorSeekBar extends AppCompatSeekBar {
    private Paint textPaint;
    private Rect textBounds = new Rect();
    /**
     * Field initializers run before the constructor body, so these dp values, converted through
     * the application context, are ready when initView applies them as padding.
     */
    private int leftPadding =DisplayUtils.dpToPxSafe(AppGlobals.appContext,32f);
    private int rightPadding = DisplayUtils.dpToPxSafe(AppGlobals.appContext,44f);
    private int topPadding = DisplayUtils.dpToPxSafe(AppGlobals.appContext,21f);
    private int textMargin = DisplayUtils.dpToPxSafe(AppGlobals.appContext,16f);
    /**
     * The left and right padding together mark off the track span used to place the floating
     * label.
     */
    private int horizontalPadding = leftPadding + rightPadding;

    private boolean indicatorShown = false;

    private ProgressChangeListener progressListener;

    public interface ProgressChangeListener{
        void onProgressUpdated(int progress,boolean fromUser);
    }

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
            getResources().getDisplayMetrics());

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        // The top padding leaves room above the track for the floating progress label; the bottom
        // padding is zero.
        setPadding(leftPadding,topPadding,rightPadding,0);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AcgLog2.warn("zhangsan", "IndicatorSeekBar.onProgressChanged(), progress = "+progress+", fromUser = "+fromUser);
                if (progressListener != null){
                    progressListener.onProgressUpdated(progress,fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AcgLog2.warn("zhangsan", "IndicatorSeekBar.onStartTrackingTouch()");
                showIndicator();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AcgLog2.warn("zhangsan", "IndicatorSeekBar.onStopTrackingTouch()");
                // Hiding is delayed. showIndicator removes any pending hide, so a new touch within
                // the 5 seconds keeps the label visible.
                postDelayed(hideIndicatorTask,5000);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.getTextBounds("0", 0, 1, textBounds);
        // Baseline for the end labels, which centres the digit height in the space below
        // topPadding. Example: height 120, topPadding 60 and text height 20 give y = 120 -
        // (120-60-20)/2 = 100.
        int y = getHeight() - (getHeight() - topPadding - textBounds.height()) / 2;
        canvas.drawText("0", textMargin, y, textPaint);

        textPaint.getTextBounds("100", 0, 3, textBounds);
        // The "100" label is right-aligned, so its right edge sits textMargin in from the view's
        // right edge.
        canvas.drawText("100", getWidth() - textBounds.width() - textMargin, y, textPaint);

        //draw indicator
        String progress = String.valueOf(getProgress());
        textPaint.getTextBounds(progress, 0, progress.length(), textBounds);
        //根据进度计算字符串x坐标
        float absolutePercent  = (float)getProgress() / (float) getMax() ;

        // The terms reduce to leftPadding + trackWidth*p - textWidth/2, where trackWidth =
        // getWidth() - horizontalPadding, which centres the label on the thumb's track position.
        // Example: width 552, paddings 64 and 88 give trackWidth 400; at 50 of 100 with a text
        // width of 20, x = 64 + 200 - 10 = 254.
        float x = leftPadding - (1 - absolutePercent) * ((float)textBounds.width()/2)  +
                (absolutePercent) * ((float)textBounds.width()/2) +
                ((getWidth() - horizontalPadding) * absolutePercent) - (absolutePercent * (float)textBounds.width());

        // The floating label's baseline equals its own text height, which puts it at the top edge,
        // inside the top padding.
        y = textBounds.height();
        // The label is drawn transparent rather than skipped, so switching indicatorShown and
        // calling invalidate is all it takes to show or hide it.
        textPaint.setColor(getResources().getColor(indicatorShown ? R.color.white : R.color.transparent));
        canvas.drawText(progress, x, y, textPaint);
    }

    public void setOnProgressChangeListener(ProgressChangeListener progressListener){
        this.progressListener = progressListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible shows the label briefly, with the same 5-second delayed hide that
        // follows a touch.
        if (visibility ==View.VISIBLE){
            showIndicator();
            postDelayed(hideIndicatorTask,5000);
        }
    }

    private void showIndicator() {
        // Any pending hide is cancelled first, so an earlier delayed task cannot clear the label
        // that was just shown.
        removeCallbacks(hideIndicatorTask);
        indicatorShown = true;
        invalidate();
    }

    private Runnable hideIndicatorTask = () -> {
        indicatorShown = false;
        invalidate();
    };
}

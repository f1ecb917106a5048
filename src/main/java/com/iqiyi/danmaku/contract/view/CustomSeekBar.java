/*
 * A seek bar that paints its own rounded track and a gradient-filled progress band beneath the
 * standard drawing, with its three colours read from styled attributes. It registers itself as the
 * platform change listener and forwards each callback to the listener callers supply through
 * setOnSeekBarChangeListener. This lets subclasses rewrite values before callers see them. The
 * band's height is twice radius, which is fixed at construction from the suggested minimum height.
 */
package com.iqiyi.danmaku.contract.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.iqiyi.danmaku.R;
import com.velreren.baselib.utils.color.ColorUtils2;

public class CustomSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    @ColorInt
    private int backgroundColor;
    @ColorInt
    private int startColor;
    @ColorInt
    private int endColor;

    private Paint backgroundPaint;
    private Paint progressPaint;
    /**
     * Receives forwarded callbacks; protected so subclasses can forward rewritten values. While it
     * is null, events are dropped.
     */
    protected OnSeekBarChangeListener changeListener;

    private RectF backgroundRect;
    private RectF progressRect;
    private Matrix gradientMatrix;
    /**
     * Created on the first draw from the width and max at that moment, and reused afterwards.
     */
    LinearGradient gradient;

    /**
     * Integer division happens before the float assignment, so a suggested minimum height of 5
     * gives a radius of 2.
     */
    float radius;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        initView();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DanmakuCustomSeekBar, defStyleAttr, 0);
        // The literal colours apply only when the attribute is absent from the layout or style.
        backgroundColor = typedArray.getColor(R.styleable.DanmakuCustomSeekBar_background_color, ColorUtils2.parseColor("#4DFFFFFF"));
        startColor = typedArray.getColor(R.styleable.DanmakuCustomSeekBar_start_color, ColorUtils2.parseColor("#33CBFF"));
        endColor = typedArray.getColor(R.styleable.DanmakuCustomSeekBar_end_color, ColorUtils2.parseColor("#00E138"));
        typedArray.recycle();
    }

    private void initView() {
        // Calls super because this class's override only stores the listener; registering this
        // view there is what routes platform events into the forwarding methods below.
        super.setOnSeekBarChangeListener(this);
        radius = getSuggestedMinimumHeight() / 2;
        initBackgroundPaint();
        initProgressPaint();
        backgroundRect = new RectF();
        progressRect = new RectF();
    }

    private void initBackgroundPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientMatrix = new Matrix();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Track first, then progress, then the platform drawing, so the standard widgets appear on
        // top of the custom bands.
        drawBackground(canvas);
        drawProgress(canvas);
        super.onDraw(canvas);
    }

    private void drawProgress(Canvas canvas) {
        if (gradient == null){
            // The gradient spans one progress unit; for example, width 300 with max 100 gives a 3
            // px span from startColor to endColor.
            gradient = new LinearGradient(0, 0, ((float) getWidth() / getMax()), 0, startColor, endColor, Shader.TileMode.MIRROR);
        }
        // Scaling by progress stretches that one-unit span across the filled width. At progress 50
        // it covers 150 px, ending in endColor at the band's right edge.
        gradientMatrix.setScale(getProgress(), 1);
        gradient.setLocalMatrix(gradientMatrix);
        // The width is multiplied as a float before dividing by max, which avoids integer
        // truncation; the band is centred vertically at height 2*radius.
        progressRect.set(0, getHeight() / 2.0F - radius, ((float) getWidth() * getProgress()) / getMax(), (getHeight() / 2.0F + radius));
        progressPaint.setShader(gradient);
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
    }

    private void drawBackground(Canvas canvas) {
        // The track always spans the full view width, whatever the progress.
        backgroundRect.set(0, getHeight() / 2.0F - radius, getWidth(), (getHeight() / 2.0F + radius));
        canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (changeListener != null) {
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
    }

    /**
     * Only stores the listener instead of registering it with the platform; the platform listener
     * stays this view, as set in initView.
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.changeListener = listener;
    }
}

/*
 * Text view that can paint an outline under its text: when the stroke is on, onDraw first draws
 * the ellipsized text with a stroked paint, then lets the normal draw paint the fill on top. The
 * stroke paint is created only by setStrokeEnable(true), so the color and width setters need that
 * call first. setGravity records whether the outline should be centered.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字描边，描边颜色默认为黑色
 */
public class StrokeTextView extends AppCompatTextView {

    TextPaint strokePaint;
    /**
     * Initialized after the superclass constructor, so the init call from the constructor always
     * sees false and creates no paint.
     */
    boolean strokeEnabled = false;
    boolean centered;
    private int strokeColor = Color.parseColor("#000000");
    private String drawnText;
    private CharSequence ellipsizedText;

    public StrokeTextView(Context context) {
        this(context, null, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void ensurePaint() {
        if (this.strokePaint == null) {
            strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Copies the text size and typeface as they are at this moment; later changes reach the
     * outline only through another setStrokeEnable(true). The 7-px width is reset here, replacing
     * any setStrokeWidth value.
     */
    private void init() {
        if (strokeEnabled) {
            ensurePaint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setTextSize(getTextSize());
            strokePaint.setTypeface(getTypeface());
            strokePaint.setStrokeWidth(7);
            strokePaint.setColor(strokeColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeEnabled && strokePaint != null) {
            // Ellipsized to the padded content width using the stroke paint's metrics, so the
            // outline's cut point is computed from the stroke paint.
            ellipsizedText = TextUtils.ellipsize(getText(), strokePaint, getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END);
            drawnText = ellipsizedText.toString();

            float drawX = getPaddingLeft();
            if (centered) {
                // Centered over the full view width with padding ignored; otherwise the outline
                // starts at the left padding.
                drawX = (getWidth() - strokePaint.measureText(drawnText)) / 2.0f;
            }
            canvas.drawText(drawnText, drawX, getBaseline(), strokePaint);
        }

        // Drawing the fill last lets it cover the inner part of the stroke.
        super.onDraw(canvas);
    }

    @Override
    public void setGravity(int gravity) {
        // True whenever gravity lacks any bit of Gravity.START; e.g. Gravity.CENTER gives true,
        // START | CENTER_VERTICAL gives false.
        centered = (Gravity.START | gravity) != gravity;
        super.setGravity(gravity);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        // Throws if called before setStrokeEnable(true), since strokePaint is still null then.
        strokePaint.setColor(color);
        postInvalidate();
    }

    public void setStrokeEnable(boolean enable) {
        strokeEnabled = enable;
        // Disabling keeps the existing paint; onDraw simply skips it.
        init();
    }

    public void setStrokeWidth(int focusStrokeWidth) {
        // Same null precondition as setStrokeColor; the value lasts until init runs again, and no
        // redraw is requested.
        strokePaint.setStrokeWidth(focusStrokeWidth);
    }
}

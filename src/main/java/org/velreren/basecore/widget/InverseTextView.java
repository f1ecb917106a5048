package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView laid over a progress bar: the text over the done part (progress 0..100 from the
 * left) keeps the text colour, the text over the rest is drawn in the inverse colour, so it reads
 * on both.
 */
public class InverseTextView extends TextView {
    private int mProgress = 100;

    public InverseTextView(Context context) {
        super(context);
    }

    public InverseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InverseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(100, progress));
        if (value != mProgress) {
            mProgress = value;
            invalidate();
        }
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int split = getWidth() * mProgress / 100;
        if (split >= getWidth()) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, split, getHeight());
        super.onDraw(canvas);
        canvas.restore();

        int color = getCurrentTextColor();
        int inverse = Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color),
                255 - Color.blue(color));
        canvas.save();
        canvas.clipRect(split, 0, getWidth(), getHeight());
        // TextView sets the paint's colour as it draws; a one-colour shader wins over it.
        getPaint().setShader(new LinearGradient(0, 0, 1, 0, inverse, inverse, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
        getPaint().setShader(null);
        canvas.restore();
    }
}

/*
 * Shows an image clipped to a rounded outline that is rebuilt from the current size on every draw.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private Path clipPath = new Path();
    private RectF rectF = new RectF(0, 0, 0, 0);
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        rectF.set(0, 0, w, h);
        clipPath.reset();
        // The 1000 px corner radius is larger than half of most view sides, and such radii are
        // scaled down to fit, so a square view clips to a circle.
        clipPath.addRoundRect(rectF, 1000, 1000, Path.Direction.CW);
        // The clip is set before super.onDraw so that the image itself is cut.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}

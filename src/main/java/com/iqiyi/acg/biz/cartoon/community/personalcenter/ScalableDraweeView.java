/*
 * Zooms whatever the Fresco view draws about its own centre by a scale factor, clipping the result
 * to the view's bounds. The scale starts at 1.3. setScaleRatio maps a ratio linearly onto it and
 * redraws. On each draw, onDraw saves the canvas, clips it, applies the matrix from getDrawMatrix,
 * lets the parent draw, then restores the canvas.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class ScalableDraweeView extends SimpleDraweeView {
    public ScalableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public ScalableDraweeView(Context context) {
        super(context);
        init();
    }

    public ScalableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScalableDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScalableDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        // Starts zoomed in by 1.3, so content shows enlarged until setScaleRatio is called.
        setScale(1.3f);
    }

    private Matrix mMatrix;
    private float mScale;

    private void setScale(float scale) {
        mScale = scale;
    }

    public void setScaleRatio(float ratio) {
        // Linear mapping: ratio 0 gives scale 1.0 (no zoom), ratio 1 gives about 1.3, and ratio
        // 0.5 gives about 1.15.
        setScale(1f + 0.29999995f * ratio);
        invalidate();
    }

    private Matrix getDrawMatrix(){
        int width = getWidth();
        int height = getHeight();
        float realWidth = width / mScale;
        float realHeight = height / mScale;
        // Maps a centred source rectangle of size width/scale onto the whole view. For a width of
        // 260 at scale 1.3, realWidth is 200, so x 30..230 is stretched to 0..260, which is a 1.3x
        // zoom about the centre.
        mMatrix.setRectToRect(new RectF((width -realWidth) / 2,
                        (height - realHeight) / 2,
                        (width -realWidth) / 2 + realWidth,
                        (height - realHeight) / 2 + realHeight),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        return mMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        // Clipping first keeps the enlarged content from painting outside the view.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.concat(getDrawMatrix());
        super.onDraw(canvas);
        // Restores to the saved count so the clip and matrix do not leak into later drawing on the
        // shared canvas.
        canvas.restoreToCount(count);
    }
}

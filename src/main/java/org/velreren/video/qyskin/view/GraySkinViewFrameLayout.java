/*
 * Wraps a FrameLayout so that, while the helper reports the gray skin enabled, the view and its
 * children are drawn into an offscreen layer composited with the helper's paint. apply always
 * switches the helper state and invalidates; there is no opt-in check as in the plain view
 * variant.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.basecore.widget.ptr.gray.GraySkinHelper;
import org.velreren.basecore.widget.ptr.gray.IGraySkinView;

public class GraySkinViewFrameLayout extends FrameLayout implements IGraySkinView {

    /**
     * Assigned in every constructor, so drawing never meets a null helper.
     */
    private GraySkinHelper mGraySkinHelper;

    public GraySkinViewFrameLayout(@NonNull Context context) {
        super(context);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mGraySkinHelper = new GraySkinHelper();
    }

    @Override
    public void apply(boolean enable) {
        if (enable) {
            mGraySkinHelper.enableGraySkin(this);
        } else {
            mGraySkinHelper.disableGraySkin(this);
        }
        // Invalidate so the changed helper state reaches the next frame.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mGraySkinHelper.isEnableGraySkin()) {
            // A null bounds layer covers the clip; canvas.restore blends it back through the
            // helper's paint, so the save and restore must stay paired.
            canvas.saveLayer(null, mGraySkinHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mGraySkinHelper.isEnableGraySkin()) {
            // Same wrapping around the full draw pass, including the background.
            canvas.saveLayer(null, mGraySkinHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}

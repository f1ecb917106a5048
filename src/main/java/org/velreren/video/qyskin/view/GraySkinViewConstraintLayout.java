/*
 * Wraps a ConstraintLayout so that its own drawing and its children's drawing pass through an
 * offscreen layer composited with the helper's paint, but only while the helper reports the gray
 * skin enabled. apply always toggles the helper and requests a redraw; unlike the plain view
 * variant, there is no opt-in gate.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.velreren.basecore.widget.ptr.gray.GraySkinHelper;
import org.velreren.basecore.widget.ptr.gray.IGraySkinView;

public class GraySkinViewConstraintLayout extends ConstraintLayout implements IGraySkinView {

    /**
     * One helper per instance, set in each constructor; it holds the enabled state that both draw
     * overrides read.
     */
    private GraySkinHelper mGraySkinHelper;

    public GraySkinViewConstraintLayout(@NonNull Context context) {
        super(context);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinViewConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinViewConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinViewConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // Requests a redraw so the next draw pass sees the new helper state.
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mGraySkinHelper.isEnableGraySkin()) {
            // Saves a full-clip layer; the restore after the children draw blends that layer onto
            // the canvas with the helper's paint.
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
            // Same layering for the whole draw pass, which also covers the background and
            // foreground.
            canvas.saveLayer(null, mGraySkinHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}

/*
 * Wraps a RelativeLayout so that its own content and its children are rendered into an offscreen
 * layer blended with the helper's paint whenever the helper reports the gray skin enabled. Calling
 * apply always enables or disables the helper and then invalidates; the plain view variant's
 * opt-in gate is absent here.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.basecore.widget.ptr.gray.GraySkinHelper;
import org.velreren.basecore.widget.ptr.gray.IGraySkinView;

public class GraySkinViewRelativeLayout extends RelativeLayout implements IGraySkinView {

    /**
     * Per-instance helper built in every constructor, so it is non-null before the first draw or
     * apply.
     */
    private GraySkinHelper mGraySkinHelper;

    public GraySkinViewRelativeLayout(@NonNull Context context) {
        super(context);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinViewRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinViewRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinViewRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // Forces a redraw so the draw overrides read the updated helper state.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mGraySkinHelper.isEnableGraySkin()) {
            // Null bounds give a layer the size of the clip; restore composites it with the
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
            // Same layering applied to the full draw pass, including the background.
            canvas.saveLayer(null, mGraySkinHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}

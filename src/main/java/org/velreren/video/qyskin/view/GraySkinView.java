/*
 * Draws this view through an offscreen layer composited with a helper-supplied paint while the
 * helper reports the gray skin as enabled, and draws it normally otherwise. apply toggles the
 * helper and invalidates, but only when supportGraySkin returns true. It does not return true
 * here, so a subclass must override it to opt in.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import org.velreren.basecore.widget.ptr.gray.GraySkinHelper;
import org.velreren.basecore.widget.ptr.gray.IGraySkinView;

public class GraySkinView extends View implements IGraySkinView {

    /**
     * Created in every constructor, so it is non-null by the time any draw or apply call arrives.
     */
    private GraySkinHelper mGraySkinHelper;

    public GraySkinView(Context context) {
        super(context);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGraySkinHelper = new GraySkinHelper();
    }

    public GraySkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mGraySkinHelper = new GraySkinHelper();
    }

    /**
     * Gate for apply; returning false turns apply into a no-op.
     */
    protected boolean supportGraySkin() {
        return false;
    }

    @Override
    public void apply(boolean enable) {
        if (supportGraySkin()) {
            if (enable) {
                mGraySkinHelper.enableGraySkin(this);
            } else {
                mGraySkinHelper.disableGraySkin(this);
            }
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mGraySkinHelper.isEnableGraySkin()) {
            // Null bounds make the layer span the canvas clip, and restore composites it back with
            // the helper's paint, so each save must stay paired with its restore.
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
            canvas.saveLayer(null, mGraySkinHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}

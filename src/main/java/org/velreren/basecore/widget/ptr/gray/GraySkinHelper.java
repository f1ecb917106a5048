package org.velreren.basecore.widget.ptr.gray;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * The gray state of one IGraySkinView: the view draws through getPaint() (saturation 0) while
 * isEnableGraySkin(). The global switch (on while the gray skin applies to the app) must be on as
 * well: turning it off takes every view back to colour.
 */
public class GraySkinHelper {

    private static volatile boolean sGrayGlobalSwitch;

    private final Paint mPaint = new Paint();
    private boolean mEnableGraySkin;

    public GraySkinHelper() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        mPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void updateGrayGlobalSwitch(boolean on) {
        sGrayGlobalSwitch = on;
    }

    public void enableGraySkin(View view) {
        mEnableGraySkin = true;
    }

    public void disableGraySkin(View view) {
        mEnableGraySkin = false;
    }

    public boolean isEnableGraySkin() {
        return mEnableGraySkin && sGrayGlobalSwitch;
    }

    public Paint getPaint() {
        return mPaint;
    }
}

/*
 * The same title-and-info card, but its image gets per-corner rounding: four inherited dp radii
 * are converted to pixels with DensityUtils, and defaultPlaceHolder is ignored.
 */
package com.iqiyi.commonwidget.card;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.utils.ui.DensityUtils;

public class CHCardItemTextView2 extends CHCardItemTextView{
    public CHCardItemTextView2(Context context) {
        super(context);
    }

    public CHCardItemTextView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHCardItemTextView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RoundingParams createRoundingParams(@Nullable String defaultPlaceHolder) {
        // Fresco takes the radii as top-left, top-right, bottom-right, bottom-left, so the start
        // and end radii map straight to left and right with no mirroring for right-to-left
        // layouts.
        return RoundingParams.fromCornersRadii(
                DensityUtils.dpToPx(appContext, cornersRadiusTopStart),
                DensityUtils.dpToPx(appContext, cornersRadiusTopEnd),
                DensityUtils.dpToPx(appContext, cornersRadiusBottomEnd),
                DensityUtils.dpToPx(appContext, cornersRadiusBottomStart));
    }
}

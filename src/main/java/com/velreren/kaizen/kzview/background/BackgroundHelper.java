package com.velreren.kaizen.kzview.background;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Size conversion (layout values are in dp) and the plain background colour.
 */
public class BackgroundHelper {

    public static int toPixels(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int toPx(Context context, int dp) {
        return toPixels(context, dp);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }
}

package com.velreren.zt.live.room.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** The room's numbers (vote counts and countdowns) in the number face the rank list uses. */
public final class ViewUtils {
    private static Typeface numberFace;

    private ViewUtils() {
    }

    public static void applyNumberStyle(Context context, TextView view) {
        if (context == null || view == null) {
            return;
        }
        if (numberFace == null) {
            numberFace = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/impact.ttf");
        }
        view.setTypeface(numberFace);
    }
}

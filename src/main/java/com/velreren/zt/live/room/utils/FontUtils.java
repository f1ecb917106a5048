package com.velreren.zt.live.room.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** A text view in a font the app ships in its assets, each font read once. */
public final class FontUtils {
    private static final Map<String, Typeface> FACES = new HashMap<>();

    private FontUtils() {
    }

    public static void setFont(Context context, TextView view, String assetPath) {
        Typeface face = FACES.get(assetPath);
        if (face == null) {
            face = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
            FACES.put(assetPath, face);
        }
        view.setTypeface(face);
    }
}

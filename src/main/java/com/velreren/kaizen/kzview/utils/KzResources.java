package com.velreren.kaizen.kzview.utils;

import android.content.Context;

import com.velreren.kaizen.kzview.KzConfig;

/**
 * The app's resources by name, for layouts that name a drawable.
 */
public class KzResources {

    public static int getResourceIdForDrawable(String name) {
        Context context = KzConfig.getInstance().getContext();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}

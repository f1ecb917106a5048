package com.velreren.kaizen.kzview.background;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The state lists of a view's background and text colour: pressed, selected, then normal.
 */
public class LayerDrawableFactory {

    public static Drawable create(Drawable normal, Drawable pressed, Drawable selected, Drawable ripple) {
        if (ripple != null) {
            return ripple;
        }
        StateListDrawable drawable = new StateListDrawable();
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (selected != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int selected) {
        int[][] states = new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}};
        int[] colors = new int[]{pressed != 0 ? pressed : normal, selected != 0 ? selected : normal, normal};
        return new ColorStateList(states, colors);
    }
}

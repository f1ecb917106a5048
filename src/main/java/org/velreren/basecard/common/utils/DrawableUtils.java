/*
 * Builds Android drawables and color state lists from plain colors, strokes and corner radii,
 * giving views distinct pressed, selected, checked and enabled looks. The shape builders make
 * rectangle GradientDrawables with a stroke and either one radius or four per-corner radii, then
 * fill them. createDrawable makes a normal and a pressed shape and hands them to
 * createDrawableStateList, which registers state sets in a fixed order. StateListDrawable and
 * ColorStateList pick the first entry whose states all match, so the specific sets come before the
 * bare enabled set and the empty catch-all. All-zero colors or all-null drawables give null.
 */
package org.velreren.basecard.common.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public class DrawableUtils {
    /**
     * Recolors only the drawable currently shown. For a StateListDrawable, getCurrent gives the
     * child for the present state, so the other states keep their colors. Anything that is not a
     * GradientDrawable is left unchanged.
     */
    public static void changeDrawableCurrentColor(Drawable drawable, int color) {
        Drawable currentDrawable = drawable.getCurrent();
        if (currentDrawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) currentDrawable;
            gradientDrawable.setColor(color);
        }
    }

    /**
     * Uses pressedColor for pressed, selected and checked. For example, (RED, BLUE) gives BLUE
     * while the view is pressed, selected or checked, and RED when it is merely enabled or is
     * disabled.
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        return createColorStateList(normalColor, pressedColor, pressedColor, pressedColor);
    }

    /**
     * Both shapes share the stroke and the single radius and differ only in fill. The pressed
     * shape is passed as both the selected and the focused drawable, so it shows for selected and
     * checked as well as pressed.
     */
    public static Drawable createDrawable(int normalFillColor, int pressedFillColor, int strokeWidth, int cornerRadius, int strokeColor) {
        GradientDrawable normalDrawable = createShapeDrawable(strokeColor, strokeWidth, cornerRadius, normalFillColor);
        GradientDrawable pressedDrawable = createShapeDrawable(strokeColor, strokeWidth, cornerRadius, pressedFillColor);
        return createDrawableStateList(normalDrawable, pressedDrawable, pressedDrawable);
    }

    public static StateListDrawable createDrawableStateList(int normalColor, int pressedColor, int selectedColor) {
        // Zero is also Color.TRANSPARENT, so three transparent colors give null instead of an
        // invisible list.
        if (normalColor == 0 && pressedColor == 0 && selectedColor == 0) {
            return null;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normalDrawable = new ColorDrawable(normalColor);
        Drawable pressedDrawable = new ColorDrawable(pressedColor);
        Drawable selectedDrawable = new ColorDrawable(selectedColor);

        // Order matters because the list uses the first matching entry: selected and checked win
        // over pressed, so a view that is both selected and pressed shows selectedColor.
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_enabled, android.R.attr.state_selected},
                selectedDrawable);

        stateListDrawable.addState(new int[]{
                        android.R.attr.state_enabled, android.R.attr.state_checked},
                selectedDrawable);

        stateListDrawable.addState(new int[]{
                        android.R.attr.state_enabled, android.R.attr.state_pressed},
                pressedDrawable);

        stateListDrawable.addState(new int[]{
                        android.R.attr.state_enabled},
                normalDrawable);

        // The empty set matches any state, so disabled views fall through to the normal color.
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    /**
     * Per-corner counterpart of the single-radius shape builder below. It sets no fixed size and
     * keeps GradientDrawable's default rectangle shape.
     */
    private static GradientDrawable createShapeDrawable(int strokeColor, int strokeWidth,
                                                        int topLeftRadius, int topRightRadius,
                                                        int bottomRightRadius, int bottomLeftRadius,
                                                        int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable = setDrawableBorder(drawable, strokeColor, strokeWidth,
                topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        drawable.setColor(color);
        return drawable;
    }

    private static GradientDrawable setDrawableBorder(GradientDrawable mGroupDrawable,
                                                      int borderColor, int borderWidth, int radius) {
        // Null in gives null out. The callers shown always pass a freshly made drawable.
        if (mGroupDrawable == null) {
            return null;
        }
        mGroupDrawable.setStroke(borderWidth, borderColor);
        mGroupDrawable.setCornerRadius(radius);
        return mGroupDrawable;
    }

    /**
     * checkFocusColor covers both the selected and the checked state.
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor, int checkFocusColor) {
        return createColorStateList(normalColor, pressedColor, checkFocusColor, checkFocusColor);
    }

    public static ColorStateList createColorStateList(int normalColor, int pressedColor, int focusColor, int checkedColor) {
        if (normalColor == 0 && pressedColor == 0 && focusColor == 0 && checkedColor == 0) {
            return null;
        }
        // colors[i] goes with states[i], and focusColor is applied to the selected state. Pressed
        // comes first, so a view that is pressed and selected takes pressedColor. The last two
        // rows give normalColor to enabled views and, through the empty set, to every other state
        // such as disabled.
        int[] colors = new int[]{
                pressedColor,
                focusColor,
                checkedColor,
                normalColor,
                normalColor};
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_selected, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled},
                new int[]{}
        };
        return new ColorStateList(states, colors);
    }

    private static GradientDrawable setDrawableBorder(GradientDrawable mGroupDrawable,
                                                      int mBorderColor, int mBorderWidth,
                                                      int topLeftRadius, int topRightRadius,
                                                      int bottomRightRadius,
                                                      int bottomLeftRadius) {
        if (mGroupDrawable == null) {
            return null;
        }
        mGroupDrawable.setStroke(mBorderWidth, mBorderColor);
        // setCornerRadii takes eight values, an x and a y radius per corner, clockwise from
        // top-left. Each corner gets equal x and y radii, so corners are circular arcs; for
        // example, radii (8, 8, 0, 0) round only the two top corners.
        float round_radius_array[] = {
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius};
        mGroupDrawable.setCornerRadii(round_radius_array);
        return mGroupDrawable;
    }

    /**
     * Per-corner counterpart of the single-radius createDrawable, with the same mapping of the
     * pressed shape to pressed, selected and checked.
     */
    public static Drawable createDrawable(int normalFillColor, int pressedFillColor,
                                          int strokeWidth, int topLeftRadius,
                                          int topRightRadius, int bottomRightRadius, int bottomLeftRadius,
                                          int strokeColor) {
        GradientDrawable normalDrawable = createShapeDrawable(strokeColor,
                strokeWidth, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, normalFillColor);
        GradientDrawable pressedDrawable = createShapeDrawable(strokeColor,
                strokeWidth, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, pressedFillColor);
        return createDrawableStateList(normalDrawable, pressedDrawable, pressedDrawable);
    }

    /**
     * A width and height of -1 give the drawable no intrinsic size, so it takes the bounds of
     * whatever it is drawn into.
     */
    public static GradientDrawable createShapeDrawable(int strokeColor, int strokeWidth,
                                                       int radius, int color) {
        return createShapeDrawable(-1, -1, strokeColor, strokeWidth, radius, color);
    }

    public static GradientDrawable createShapeDrawable(int width, int height, int strokeColor,
                                                       int strokeWidth, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, height);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Reassigning from setDrawableBorder keeps the same instance, since it returns the
        // non-null drawable it was given.
        drawable = setDrawableBorder(drawable, strokeColor, strokeWidth, radius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createDrawableStateList(Drawable normalDrawable, Drawable selectedDrawable, Drawable focusedDrawable) {
        // A normal drawable on its own needs no state list and is returned as is; for example,
        // (shape, null, null) returns shape itself.
        if (normalDrawable == null && selectedDrawable == null && focusedDrawable == null) {
            return null;
        }
        if (selectedDrawable == null && focusedDrawable == null) {
            return normalDrawable;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        // Entries are added only for the drawables given, always in the order selected/checked,
        // then pressed, then enabled, then default.
        if (selectedDrawable != null) {
            stateListDrawable.addState(new int[]{
                            android.R.attr.state_enabled, android.R.attr.state_selected},
                    selectedDrawable);

            stateListDrawable.addState(new int[]{
                            android.R.attr.state_enabled, android.R.attr.state_checked},
                    selectedDrawable);
        }

        if (focusedDrawable != null) {
            stateListDrawable.addState(new int[]{
                            android.R.attr.state_enabled, android.R.attr.state_pressed},
                    focusedDrawable);
        }

        if (normalDrawable != null) {
            stateListDrawable.addState(new int[]{
                            android.R.attr.state_enabled},
                    normalDrawable);

            stateListDrawable.addState(new int[]{}, normalDrawable);
        } else {
            // Without a normal drawable, an empty ColorDrawable fills the enabled and default
            // entries, so every state still matches and draws nothing there.
            Drawable selfDrawable = new ColorDrawable();
            stateListDrawable.addState(new int[]{
                            android.R.attr.state_enabled},
                    selfDrawable);

            stateListDrawable.addState(new int[]{}, selfDrawable);
        }

        return stateListDrawable;
    }

    /**
     * Five-drawable variant. On API 21 and later, a ripple drawable takes the place of the
     * selected, checked and pressed entries. Without a ripple, pressedDrawable is preferred over
     * focusedDrawable for the pressed state.
     */
    public static Drawable createDrawableStateList(Drawable normalDrawable,
                                                   Drawable pressedDrawable,
                                                   Drawable selectedDrawable,
                                                   Drawable focusedDrawable,
                                                   Drawable rippleDrawable) {
        if (normalDrawable == null && selectedDrawable == null && pressedDrawable == null && focusedDrawable == null && rippleDrawable == null) {
            return null;
        }
        // Returns normalDrawable unchanged when none of selected, focused or ripple is given.
        if (selectedDrawable == null && focusedDrawable == null && rippleDrawable == null) {
            return normalDrawable;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        // For enabled views, the ripple is registered under enabled alone and with focused,
        // pressed and hovered. Below API 21, the ripple is ignored and the selected, checked and
        // pressed entries are used instead.
        if (rippleDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //用于点击有波纹效果的情况
            stateListDrawable.addState(new int[]{
                    android.R.attr.state_enabled
            }, rippleDrawable);

            stateListDrawable.addState(new int[]{
                    android.R.attr.state_enabled, android.R.attr.state_focused
            }, rippleDrawable);
            stateListDrawable.addState(new int[]{
                    android.R.attr.state_enabled, android.R.attr.state_pressed
            }, rippleDrawable);
            stateListDrawable.addState(new int[]{
                    android.R.attr.state_enabled, android.R.attr.state_hovered
            }, rippleDrawable);
        } else {
            stateListDrawable.addState(new int[]{
                            android.R.attr.state_enabled, android.R.attr.state_selected},
                    selectedDrawable);

            stateListDrawable.addState(new int[]{
                            android.R.attr.state_enabled, android.R.attr.state_checked},
                    selectedDrawable);
            if (pressedDrawable != null) {
                stateListDrawable.addState(new int[]{
                                android.R.attr.state_enabled, android.R.attr.state_pressed},
                        pressedDrawable);
            } else if (focusedDrawable != null) {
                stateListDrawable.addState(new int[]{
                                android.R.attr.state_enabled, android.R.attr.state_pressed},
                        focusedDrawable);
            }
        }

        // A transparent fallback keeps the enabled and empty entries present, so states not
        // matched above draw nothing.
        if (normalDrawable == null) {
            normalDrawable = new ColorDrawable(Color.TRANSPARENT);
        }
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_enabled},
                normalDrawable);

        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

}

/*
 * Turns up to three optional style colors, for the pressed, selected and focused states, into a
 * ColorStateList or a StateListDrawable by delegating to DrawableUtils. A missing select or focus
 * color is filled with the other one, or with the press color when both are missing. The press
 * color is required: without it, both methods return null even when the other colors are set.
 */
package org.velreren.basecard.v3.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;

import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.v3.style.attribute.Color;

public final class V3DrawableUtils {

    public static ColorStateList createColorStateList(Color pressColor, Color selectColor, Color focusColor) {
        ColorStateList result = null;
        if (pressColor != null || selectColor != null || focusColor != null) {
            // Example: with press and focus set and select null, the arguments become (press,
            // focus, focus).
            if (pressColor != null && selectColor != null && focusColor != null) {
                result = DrawableUtils.createColorStateList(pressColor.getAttribute(), selectColor.getAttribute(), focusColor.getAttribute());
            } else if (pressColor != null && selectColor != null) {
                result = DrawableUtils.createColorStateList(pressColor.getAttribute(), selectColor.getAttribute(), selectColor.getAttribute());
            } else if (pressColor != null && focusColor != null) {
                result = DrawableUtils.createColorStateList(pressColor.getAttribute(), focusColor.getAttribute(), focusColor.getAttribute());
            } else if (pressColor != null) {
                // With only a press color, the list holds that one color for every state.
                result = ColorStateList.valueOf(pressColor.getAttribute());
            }
        }
        return result;
    }

    public static StateListDrawable createDrawableStateList(Color pressColor, Color selectColor, Color focusColor) {
        StateListDrawable result = null;
        if (pressColor != null || selectColor != null || focusColor != null) {
            if (pressColor != null && selectColor != null && focusColor != null) {
                result = DrawableUtils.createDrawableStateList(pressColor.getAttribute(), selectColor.getAttribute(), focusColor.getAttribute());
            } else if (pressColor != null && selectColor != null) {
                result = DrawableUtils.createDrawableStateList(pressColor.getAttribute(), selectColor.getAttribute(), selectColor.getAttribute());
            } else if (pressColor != null && focusColor != null) {
                result = DrawableUtils.createDrawableStateList(pressColor.getAttribute(), focusColor.getAttribute(), focusColor.getAttribute());
            } else if (pressColor != null){
                // With only a press color, the drawable case passes that color for all three
                // states.
                result = DrawableUtils.createDrawableStateList(pressColor.getAttribute(), pressColor.getAttribute(), pressColor.getAttribute());
            }
        }
        return result;
    }
}

/*
 * Applies day or night variants of backgrounds, text colors, images and dashed-line colors to
 * views, choosing by a night flag cached in a static field. Other helpers apply theme values
 * looked up in ThemeReader by key. Methods with Res in the name take color or drawable resource
 * ids and resolve them through the view's Resources; the others take ready ARGB ints. Most helpers
 * skip a null view, but those with @NonNull parameters do not check. Shaped and padded backgrounds
 * are built by TextImageHelper.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.view.HorizontalDashedLine;
import com.iqiyi.basepay.view.VerticalDashedLine;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class ThemeViews {
    /**
     * Null until first read. After that every helper uses this value, and it changes only through
     * refreshNightMode or setNightMode, not when the system theme changes.
     */
    private static Boolean nightMode;

    /**
     * The first call asks ApiConfig; later calls return the cached flag and ignore the context.
     */
    public static boolean isNightMode(@NonNull Context context) {
        if (nightMode == null) {
            nightMode = refreshNightMode(context);
        }
        return nightMode;
    }

    /**
     * Re-reads dark mode from ApiConfig and stores it, for use after the theme may have changed.
     */
    public static boolean refreshNightMode(@NonNull Context context) {
        nightMode = ApiConfig.isDarkMode(context);
        return nightMode;
    }

    /**
     * Overrides the cached flag without asking ApiConfig; the value holds until the next
     * refreshNightMode.
     */
    public static void setNightMode(boolean isNight) {
        nightMode = isNight;
    }

    public static void setBackgroundRes(View view, @DrawableRes int dayBg,
                                        @DrawableRes int nightBg) {
        if (view != null) {
            view.setBackgroundResource(isNightMode(view.getContext()) ? nightBg : dayBg);
        }
    }

    /**
     * Takes the drawable id from ThemeReader's base map; an unknown key gives -1, which is passed
     * on unchanged.
     */
    public static void setThemeBackgroundRes(View view, @NonNull String base_key) {
        if (view != null) {
            view.setBackgroundResource(ThemeReader.getInstance().getBaseDrawableId(base_key));
        }
    }

    public static void setBackgroundColorRes(View view, @ColorRes int dayColor,
                                         @ColorRes int nightColor) {
        if (view != null) {
            // Resolves the resource id to an ARGB int first, because setBackgroundColor takes a
            // color value, not an id.
            view.setBackgroundColor(view.getResources().getColor(isNightMode(view.getContext()) ? nightColor : dayColor));
        }
    }

    public static void setTextColorRes(TextView textView, @ColorRes int dayColor,
                                           @ColorRes int nightColor) {
        if (textView != null) {
            textView.setTextColor(textView.getResources().getColor(isNightMode(textView.getContext()) ? nightColor : dayColor));
        }
    }

    /**
     * Uses ThemeReader's base colors, so an unknown key paints 0x999999.
     */
    public static void setThemeBackgroundColor(View view, @NonNull String base_key) {
        if (view != null) {
            view.setBackgroundColor(ThemeReader.getInstance().getBaseColor(base_key));
        }
    }

    public static void setThemeTextColor(TextView textView, @NonNull String base_key) {
        if (textView != null) {
            textView.setTextColor(ThemeReader.getInstance().getBaseColor(base_key));
        }
    }

    public static void setThemeHintColor(EditText textView, @NonNull String base_key) {
        if (textView != null) {
            textView.setHintTextColor(ThemeReader.getInstance().getBaseColor(base_key));
        }
    }

    public static void setThemeImage(ImageView imageView, @NonNull String base_key) {
        if (imageView != null) {
            imageView.setImageResource(ThemeReader.getInstance().getBaseDrawableId(base_key));
        }
    }

    /**
     * Stores the chosen key as the view's tag for ImageLoader2 to load. In night mode an empty
     * night key falls back to the day key.
     */
    public static void setThemeImageTag(ImageView imageView, @NonNull String dayKey,
                                        @NonNull String nightKey) {
        if (imageView != null) {
            if (isNightMode(imageView.getContext()) && !StringUtils2.isEmpty(nightKey)) {
                imageView.setTag(nightKey);
            } else {
                imageView.setTag(dayKey);

            }
            ImageLoader2.loadImage(imageView);
        }
    }

    public static void setImageResMode(ImageView imageView, @DrawableRes int dayResources,
                                       @DrawableRes int nightResources) {
        if (imageView != null) {
            imageView.setImageResource(isNightMode(imageView.getContext()) ? nightResources : dayResources);
        }
    }

    public static void setThemeTextBackground(TextView view, String base_key, float radius, float borderWidth) {
        if (view == null) {
            return;
        }
        // An unknown key gives an empty URL, which is still handed to TextImageHelper.
        TextImageHelper.loadTextBackground(view.getContext(), view, ThemeReader.getInstance().getBaseUrl(base_key), radius, borderWidth);
    }

//动态背景、边框、圆角

    public static void setBackgroundDimensRes(View view, int solidWidth, @ColorRes int solidDayColor,
                                              @ColorRes int solidNightColor, @ColorRes int storkeDayColor,
                                              @ColorRes int storkeNightColor, int corner) {
        // Uses the one corner value for all four corners.
        setBackgroundDimens(view, solidWidth, solidDayColor, solidNightColor, storkeDayColor, storkeNightColor, corner, corner, corner, corner);
    }

    public static void setBackgroundColorDimens(View view, int solidColor,
                                                @ColorInt int solidDayColor, @ColorInt int solidNightColor,
                                                @ColorInt int storkeDayColor, @ColorInt int storkeNightColor, int corner) {
        if (view == null) {
            return;
        }
        // Converts the corner to pixels once with StringUtils2.dipToPx and reuses it for all four
        // corners.
        int width = StringUtils2.dipToPx(view.getContext(), corner);
        if (isNightMode(view.getContext())) {
            TextImageHelper.setCornersBackground(view, solidColor, solidNightColor, storkeNightColor, width, width, width, width);
        } else {
            TextImageHelper.setCornersBackground(view, solidColor, solidDayColor, storkeDayColor, width, width, width, width);
        }
    }


    public static void setBackgroundDimens(View view, int solidWidth, @ColorRes int solidDayColor,
                                           @ColorRes int solidNightColor, @ColorRes int storkeDayColor,
                                           @ColorRes int storkeNightColor, int tlCorner, int trCorner,
                                           int brCorner, int blCorner) {
        if (view == null) {
            return;
        }
        // Converts all five sizes with StringUtils2.dipToPx before use. Only the pair of color
        // resources for the current mode is resolved.
        int width = StringUtils2.dipToPx(view.getContext(), solidWidth);
        int tl = StringUtils2.dipToPx(view.getContext(), tlCorner);
        int tr = StringUtils2.dipToPx(view.getContext(), trCorner);
        int br = StringUtils2.dipToPx(view.getContext(), brCorner);
        int bl = StringUtils2.dipToPx(view.getContext(), blCorner);
        if (isNightMode(view.getContext())) {
            TextImageHelper.setCornersBackground(view, width, view.getResources().getColor(solidNightColor), view.getResources().getColor(storkeNightColor), tl, tr, br, bl);
        } else {
            TextImageHelper.setCornersBackground(view, width, view.getResources().getColor(solidDayColor), view.getResources().getColor(storkeDayColor), tl, tr, br, bl);
        }
    }

    public static void setHorizontalDashColor(HorizontalDashedLine dashedLine, @ColorInt int dayColor,
                                              @ColorInt int nightColor) {
        // The colors here are ARGB ints passed straight to the dashed line.
        if (dashedLine == null) {
            return;
        }
        if (isNightMode(dashedLine.getContext())) {
            dashedLine.setDashColor(nightColor);
        } else {
            dashedLine.setDashColor(dayColor);
        }
    }

    public static void setVerticalDashColor(VerticalDashedLine dashedLine, @ColorInt int dayColor,
                                            @ColorInt int nightColor) {
        if (dashedLine == null) {
            return;
        }
        if (isNightMode(dashedLine.getContext())) {
            dashedLine.setDashColor(nightColor);
        } else {
            dashedLine.setDashColor(dayColor);
        }
    }

    public static void setBackgroundColorPadding(@NonNull View view, @ColorRes int dayColor,
                                                 @ColorRes int nightColor, int left, int top, int right, int bottom) {
        // There is no null check, so a null view throws NullPointerException at getResources.
        TextImageHelper.setBackgroundColorWithPadding(view, view.getResources().getColor(isNightMode(view.getContext()) ? nightColor : dayColor), left, top, right, bottom);
    }

    public static void setBackgroundColorValuePadding(@NonNull View view, @ColorInt int dayColor,
                                                      @ColorInt int nightColor, int left, int top, int right, int bottom) {
        TextImageHelper.setBackgroundColorWithPadding(view, isNightMode(view.getContext()) ? nightColor : dayColor, left, top, right, bottom);
    }

    /**
     * Applies the chosen raw color int as the text view's text color.
     */
    public static void setTextColorValue(View view, @ColorInt int dayColor,
                                         @ColorInt int nightColor) {
        // instanceof is false for null and for views that are not TextViews, so both are skipped
        // without effect.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(isNightMode(view.getContext()) ? nightColor : dayColor);
        }
    }

    public static void setTextColorInt(TextView textView, @ColorInt int dayColor,
                                       @ColorInt int nightColor) {
        if (textView != null) {
            textView.setTextColor(isNightMode(textView.getContext()) ? nightColor : dayColor);
        }
    }

    //背景色、圆角
    public static void setBackgroundColorAlpha(@NonNull View view, @ColorRes int dayColor,
                                               @ColorRes int nightColor, float alpha) {
        // Hands the resolved color and the alpha to TextImageHelper, which builds the background.
        TextImageHelper.setColorBackground(view, view.getResources().getColor(isNightMode(view.getContext()) ? nightColor : dayColor), alpha);
    }

    /** A rounded fill (radius in dp) of the day or night colour. */
    public static void setRoundBackground(@NonNull View view, @ColorInt int dayColor,
                                          @ColorInt int nightColor, float radius) {
        TextImageHelper.setRoundBackground(view, isNightMode(view.getContext()) ? nightColor : dayColor, radius);
    }

    public static void setBackgroundAlphaMode(@NonNull View view, @ColorInt int dayColor,
                                              @ColorInt int nightColor, float alpha) {
        TextImageHelper.setColorBackground(view, isNightMode(view.getContext()) ? nightColor : dayColor, alpha);
    }

    public static void setRoundCorners(@NonNull View view, @ColorInt int dayBgColor,
                                       @ColorInt int dayStrokeColor, @ColorInt int nightBgColor, @ColorInt int nightStrokeColor,
                                       int radius) {
        // isNightMode is called twice but returns the same cached flag, so fill and stroke come
        // from the same mode.
        TextImageHelper.setStrokeBackground(view, isNightMode(view.getContext()) ? nightBgColor : dayBgColor,
                isNightMode(view.getContext()) ? nightStrokeColor : dayStrokeColor,
                radius);
    }

    public static void setCornerMode(@NonNull View view, @ColorInt int color,
                                     @ColorInt int strokeColor, int radius) {
        // Makes no day or night choice; the same colors are used in both modes.
        TextImageHelper.setStrokeBackground(view, color, strokeColor, radius);
    }

    public static void setRoundBackgroundRes(View view, int borderWidth, @ColorRes int backgroundDayColor,
                                             @ColorRes int backgroundNightColor, @ColorRes int borderDayColor,
                                             @ColorRes int borderNightColor, int radius) {
        if (view == null) {
            return;
        }
        // Passes border width and radius unchanged, without the dipToPx conversion that
        // setBackgroundDimens applies.
        if (isNightMode(view.getContext())) {
            TextImageHelper.setCornersBackground(view, borderWidth, view.getResources().getColor(backgroundNightColor),
                    view.getResources().getColor(borderNightColor),
                    radius, radius, radius, radius);
        } else {
            TextImageHelper.setCornersBackground(view, borderWidth, view.getResources().getColor(backgroundDayColor),
                    view.getResources().getColor(borderDayColor),
                    radius, radius, radius, radius);
        }
    }

}

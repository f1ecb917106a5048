/*
 * Helpers that turn skin colors and drawables into view state: solid or gradient backgrounds, text
 * colors, icon images, tints, state lists and background color animations. Color strings are
 * resolved through ColorUtils2 together with a fallback color. The overloads that take no fallback
 * use white. Several setters do nothing when the view or drawable is null. Skin checks read the
 * skin id or its "isLightSkin" config value, and the status-bar check passes the SCOPE_ALL skin to
 * SkinViewUtils.needShowDarkBar. The four-color animator builds on the two-color one and swaps in
 * a gradient when it ends.
 */
package org.velreren.video.qyskin.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velreren.baselib.utils.color.ColorUtils2;

import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

public class SkinUtils {

    private static final String TAG = "SkinUtils";

    private SkinUtils() {
    }

    /**
     * Any state carrying state_selected shows second; every other state falls to third. The empty
     * state set matches every state, so it must be added last or it would hide the selected entry.
     */
    public static StateListDrawable createColorStateList(Drawable third, Drawable second) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, second);
        stateListDrawable.addState(new int[]{}, third);
        return stateListDrawable;
    }

    /**
     * Animates the background as one solid color, from the ColorUtils2.convert0xAARRGGBB result of
     * startColor and endColor to that of startColorAfter and endColorAfter. It then replaces that
     * color with a top-to-bottom gradient of the two after colors. The caller must start the
     * returned animator.
     */
    public static ValueAnimator createGradientBgAnimator(@ColorInt int startColor,
                                                         @ColorInt int endColor,
                                                         final @ColorInt int startColorAfter,
                                                         final @ColorInt int endColorAfter, View view) {
        ValueAnimator gradientBgAnimator = createGradientBgAnimator(ColorUtils2.convert0xAARRGGBB(startColor, endColor),
                ColorUtils2.convert0xAARRGGBB(startColorAfter, endColorAfter), view);
        // onAnimationEnd also runs after cancel(), so a cancelled animation still leaves the final
        // gradient in place.
        gradientBgAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (view != null) {
                    view.setBackgroundDrawable(createGradientDrawable(startColorAfter, endColorAfter));
                }
            }
        });
        gradientBgAnimator.setDuration(300);
        return gradientBgAnimator;
    }

    /**
     * Same as the three-argument form with TOP_BOTTOM, so start is the top color and end the
     * bottom color.
     */
    public static GradientDrawable createGradientDrawable(int start, int end) {
        return createGradientDrawable(start, end, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    /**
     * 用于创建StateListDrawable
     *
     * @param normalDrawable  状态正常的Drawable
     * @param pressedDrawable 状态按下的Drawable
     */
    public static StateListDrawable createStateListDrawable(@NonNull final Drawable normalDrawable, @NonNull final
    Drawable pressedDrawable) {
        // Selected and pressed both map to pressedDrawable. StateListDrawable takes the first
        // matching entry, so the empty catch-all for normalDrawable must stay last.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * True only for a non-null skin whose id is exactly one of the two classic light ids; the
     * comparison is case-sensitive.
     */
    public static boolean isClassicLightSkin(PrioritySkin skin) {
        return null != skin && ("jingdianban_update".equals(skin.getSkinId()) || TextUtils.equals
                ("jingdianban_update_adr1215", skin.getSkinId()));
    }

    /**
     * 判断是否需要显示为 dark status bar
     */
    public static boolean isDarkStatusBar() {
        // A null page name skips the per-page operation config, so only the skin-wide rules decide
        // for the SCOPE_ALL skin.
        return SkinViewUtils.needShowDarkBar(null, QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL));
    }

    /**
     * 浅色风格皮肤判定
     */
    public static boolean isLightStyleSkin(PrioritySkin skin) {
        // Light when the skin is a classic light skin or its "isLightSkin" config equals "1"; any
        // other value, such as "true", counts as not light.
        return null != skin && (
                isClassicLightSkin(skin)
                        || "1".equals(skin.getSkinConfigValue("isLightSkin"))
        );
    }

    public static boolean isSearchTopHomeUI() {
        return true;
    }

    public static boolean isThemeSkinInUse() {
        // A null SCOPE_ALL skin yields false.
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        return null != skin && skin.getSkinType() == SkinType.TYPE_THEME;
    }

    /**
     * 设置背景色
     *
     * @param view            View
     * @param colorKey        颜色字符串
     * @param defColorInLong  默认颜色
     */
    public static void setBackgroundColor(View view, String colorKey, @ColorInt int defColorInLong) {
        // The int color comes from ColorUtils2.inverseColori given colorKey and the default; the
        // int overload ignores a null view.
        setBackgroundColor(view, ColorUtils2.inverseColori(colorKey, defColorInLong));
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view != null && drawable != null) {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置背景drawable的颜色
     *
     * 兼容 {@link LayerDrawable} 的直接包含的 {@link GradientDrawable},
     *    不支持更深的子元素 {@link Drawable}
     *
     * @param view            View
     * @param colorKey        颜色字符串
     * @param defColorInLong  默认颜色
     */
    public static void setBgDrawableColor(View view, String colorKey, @ColorInt int defColorInLong) {
        // Recolors only layer 0 of a LayerDrawable, or a bare GradientDrawable. Any other
        // background type, such as a ColorDrawable, is left unchanged. view must be non-null.
        if (view.getBackground() instanceof LayerDrawable) {
            // mutate() gives this view its own drawable state, so drawables inflated from the same
            // resource in other views keep their color.
            LayerDrawable layerDrawable = (LayerDrawable) view.getBackground().mutate();
            if (layerDrawable.getDrawable(0) instanceof GradientDrawable) {
                GradientDrawable bgDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
                bgDrawable.setColor(ColorUtils2.inverseColori(colorKey, defColorInLong));
            }
        } else if (view.getBackground() instanceof GradientDrawable) {
            // Same mutate() step as above, for a background that is a plain GradientDrawable.
            GradientDrawable backgroundDrawable = (GradientDrawable) view.getBackground().mutate();
            backgroundDrawable.setColor(ColorUtils2.inverseColori(colorKey, defColorInLong));
        }
    }

    /**
     * 设置标题栏图标
     *
     * @param imageView 图标View
     * @param skin      皮肤实现
     * @param skinKey   map里图标drawable的key
     */
    public static void setIconDrawable(ImageView imageView, PrioritySkin skin, String skinKey) {
        // skin and imageView must be non-null. A null drawable from the skin leaves the old image
        // in place. The background is still switched to the light or dark title bar background, as
        // isLightStyleSkin decides.
        setImageDrawable(imageView, skin.getSkinDrawable(skinKey));
        if (isLightStyleSkin(skin)) {
            imageView.setBackgroundResource(R.drawable.title_bar_back_bg_light);
        } else {
            imageView.setBackgroundResource(R.drawable.title_bar_back_bg_dark);
        }
    }

    public static void setImageDrawable(ImageView imageView, Drawable drawable) {
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置文字颜色
     *
     * @param textView        View
     * @param colorKey        颜色字符串
     * @param defColorInLong  默认颜色
     */
    public static void setTextColor(TextView textView, String colorKey, @ColorInt int defColorInLong) {
        if (textView != null) {
            textView.setTextColor(ColorUtils2.inverseColori(colorKey, defColorInLong));
        }
    }

    /**
     * Overloads without a default fall back to Color.WHITE.
     */
    public static void setBackgroundColor(View view, String colorKey) {
        SkinUtils.setBackgroundColor(view, colorKey, Color.WHITE);
    }

    public static void setTextColor(TextView textView, String colorKey) {
        SkinUtils.setTextColor(textView, colorKey, Color.WHITE);
    }

    public static void setBackgroundColor(View view, @ColorInt int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setBgDrawableColor(View view, String colorKey) {
        setBgDrawableColor(view, colorKey, Color.WHITE);
    }

    /**
     * 设置指定drawable的颜色, 规则同 {@link #setBgDrawableColor(View, String, int)}
     */
    public static void setBgDrawableColor(View view, Drawable drawable, String colorKey, @ColorInt int defColorInLong) {
        // Works on the given drawable, not on the view's background; view is never read. The
        // drawable is recolored in place after mutate(), so the caller must attach that same
        // instance, as SkinViewUtils.setBgDrawableSkinColor does.
        GradientDrawable bgDrawable = null;
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable.mutate();
            if (layerDrawable.getDrawable(0) instanceof GradientDrawable) {
                bgDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
            }
        } else if (drawable instanceof GradientDrawable) {
            bgDrawable = (GradientDrawable) drawable.mutate();
        }
        if (bgDrawable != null) {
            bgDrawable.setColor(ColorUtils2.inverseColori(colorKey, defColorInLong));
        }
    }

    public static void setBgDrawableColor(View view, Drawable drawable, String colorKey) {
        setBgDrawableColor(view, drawable, colorKey, Color.WHITE);
    }

    /**
     * The wrapped drawable can be a different object from the argument, so callers must use the
     * returned one for the tint to show.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    public static GradientDrawable createGradientDrawable(int start, int end, GradientDrawable.Orientation orientation) {
        // Colors run from start to end along orientation; for example, TOP_BOTTOM puts start at
        // the top edge.
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, new int[]{start, end});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }

    public static ColorStateList createColorStateList(@ColorInt int normal, @ColorInt int selected) {
        // ColorStateList uses the first row that matches, so checked or selected give selected,
        // and only the empty last row yields normal. A view that is both checked and selected
        // still gets selected.
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};

        int[] colors = new int[]{selected, selected, normal};

        return new ColorStateList(states, colors);
    }

    public static ValueAnimator createGradientBgAnimator(@ColorInt int startColor,
                                                         @ColorInt int endColor, final View view) {
        // ArgbEvaluator blends the alpha, red, green and blue channels separately, so the color
        // changes smoothly instead of stepping through raw integer values. Each frame sets a solid
        // background, which replaces any drawable.
        ValueAnimator gradientAnimator = new ValueAnimator();
        gradientAnimator.setIntValues(startColor, endColor);
        gradientAnimator.setEvaluator(new ArgbEvaluator());
        gradientAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                if (view != null) {
                    view.setBackgroundColor(color);
                }
            }
        });
        gradientAnimator.setDuration(300);
        return gradientAnimator;
    }


}

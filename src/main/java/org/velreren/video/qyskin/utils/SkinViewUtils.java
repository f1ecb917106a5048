/*
 * Applies a skin's values to views: gradient backgrounds from two color keys with an optional
 * cache, skin images and tints, background images loaded from a configured URL, and solid or
 * drawable background colors. Values come from the PrioritySkin color, drawable and config
 * lookups, and SkinUtils does the drawing work. The setters return a boolean that tells whether
 * the skin supplied a value, so callers can fall back when it is false. needShowDarkBar picks the
 * status-bar style from night mode, per-page operation config and the light-skin flags.
 */
package org.velreren.video.qyskin.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.color.ColorUtils2;

import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.recommend.RecOperationSkin;
import org.velreren.video.qyskin.base.impl.theme.ThemeSkin;

/**
 * view : background/textColor
 * img : iconImg
 */
public final class SkinViewUtils {

    /**
     * Vertical variant: the left color goes at the top and the right color at the bottom.
     */
    public static Drawable getBgGradientSkinColor(@NonNull PrioritySkin skin, @Nullable Map<String, Drawable> cache,  String skinKeyBackgroundLeft, String skinKeyBackgroundRight) {
        return getBgGradientSkinColor(skin, cache,
                skinKeyBackgroundLeft, skinKeyBackgroundRight, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    public static Drawable getBgSkinImage(@NonNull PrioritySkin skin, String skinKey) {
        return skin.getSkinDrawable(skinKey);
    }

    /**
     * Returns null when either key has no color. The cache key joins both color strings and the
     * orientation ordinal: "#FF112233", "#FF445566" and TOP_BOTTOM give "#FF112233##FF445566#0". A
     * cache hit returns the same instance to every caller, so changes made to it without mutate()
     * show in every view that uses it.
     */
    public static Drawable getBgGradientSkinColor(@NonNull PrioritySkin skin, @Nullable Map<String, Drawable> cache,  String skinKeyBackgroundLeft, String skinKeyBackgroundRight, GradientDrawable.Orientation oritation) {
        String colorLeft = skin.getSkinColor(skinKeyBackgroundLeft);
        String colorRight = skin.getSkinColor(skinKeyBackgroundRight);
        if (TextUtils.isEmpty(colorLeft) || TextUtils.isEmpty(colorRight)) {
            return null;
        }
        String key = colorLeft + "#" + colorRight + "#" + oritation.ordinal();
        if (cache != null && cache.containsKey(key)) {
            return cache.get(key);
        } else {
            Drawable drawable = SkinUtils.createGradientDrawable(ColorUtils2.inverseColori(colorLeft), ColorUtils2.inverseColori(colorRight), oritation);
            if (cache != null && drawable != null) {
                cache.put(key, drawable);
            }
            return drawable;

        }
    }

    public static Drawable getSkinImage(@NonNull PrioritySkin skin, String skinKey) {
        return skin.getSkinDrawable(skinKey);
    }

    public static Drawable getSkinTintDrawable(@NonNull PrioritySkin skin, Drawable drawable, String skinKey) {

        // With no color for the key, the "qylogo_p" logo on a ThemeSkin that is not a classic
        // light skin defaults to white.
        String skinColor = skin.getSkinColor(skinKey);
        if (TextUtils.isEmpty(skinColor)) {
            if (TextUtils.equals("qylogo_p", skinKey) && skin instanceof ThemeSkin) {
                if (!SkinUtils.isClassicLightSkin(skin)) {
                      skinColor = "#FFFFFFFF";
                }
            }
        }
        // mutate() keeps the tint off other users of the same drawable. Returns null when no color
        // is found or drawable is null, which leaves the untinted drawable to the caller.
        if (!TextUtils.isEmpty(skinColor) && drawable != null) {
            int colori = ColorUtils2.inverseColori(skinColor);
            return SkinUtils.tintDrawable(drawable.mutate(), ColorStateList.valueOf(colori));
        }
        return null;
    }


    /**
     * @param backDrawable 获取失败时的备用图
     */
    public static boolean loadBgSkinImageUrl(@NonNull PrioritySkin skin, @NonNull final View view, String key, @Nullable Drawable backDrawable) {
        // The config value under key is treated as an image URL. An empty value returns false and
        // changes nothing. A true result means only that a load started, not that it succeeded.
        String url = skin.getSkinConfigValue(key);
        if (!TextUtils.isEmpty(url)) {
            // Captured so the callbacks can tell whether the background was replaced during
            // loading. If another load or a setter set a newer background, that background is kept
            // and this result is dropped.
            final Drawable originalBackground = view.getBackground();

            ImageLoader.loadImage(view.getContext(), url,
                    new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int errorType) {
                            if (originalBackground != view.getBackground()) {
                                return;
                            }
                             // On failure the fallback is applied only if one was given; otherwise
                             // the current background stays.
                             if (backDrawable != null) {
                                 view.setBackground(backDrawable);
                             }
                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String s) {
                            if (originalBackground != view.getBackground()) {
                                return;
                            }
                            // A null bitmap is handled like a failure.
                            if (bitmap != null) {
                                view.setBackground(new BitmapDrawable(bitmap));
                            } else {
                                if (backDrawable != null) {
                                    view.setBackground(backDrawable);
                                }
                            }

                        }
                    }

            );
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要显示为 dark status bar
     *
     * @param pageName     页面名, 用于读取运营皮肤的页面配置
     * @param prioritySkin 当前皮肤
     * @return 是否显示 dark status bar
     */
    public static boolean needShowDarkBar(@Nullable String pageName, @Nullable PrioritySkin prioritySkin){
        // Without a skin, the bar is dark in day mode and light in night mode.
        if (null == prioritySkin) {
            return !ThemeUtils.isAppNightMode(null);
        }

        boolean isDarkBar = !ThemeUtils.isAppNightMode(null);
        boolean isDecode = false;
        // Per-page config of an operation skin wins. A non-empty "blackStatusBar" value gives dark
        // only for "1", and an empty or missing value falls through to the skin rules.
        if (prioritySkin instanceof RecOperationSkin && pageName != null) {
            String value = ((RecOperationSkin) prioritySkin).getConfigValue(pageName, "blackStatusBar");
            if (!TextUtils.isEmpty(value)) {
                 isDarkBar = TextUtils.equals("1", value);
                if (DebugLog.isDebug()) {
                    DebugLog.d("updateImmersionBar", "updateImmersionBar: by cfg:" + isDarkBar);
                }
                isDecode = true;
            }

        }
        if (!isDecode) {
            // Light skins force a dark bar. Otherwise a light bar is forced by an "isLightSkin"
            // value other than "1", or by any ThemeSkin or RecOperationSkin. A skin that matches
            // none of these keeps the night-mode default. For example, a ThemeSkin without
            // "isLightSkin" in day mode yields false.
            if (SkinUtils.isClassicLightSkin(prioritySkin) || "1".equals(prioritySkin.getSkinConfigValue("isLightSkin"))) {
                isDarkBar = true;
            } else if ((
                    ( null != prioritySkin.getSkinConfigValue("isLightSkin") &&
                            !TextUtils.equals(prioritySkin.getSkinConfigValue("isLightSkin"), "1")
                    ) || prioritySkin instanceof ThemeSkin) || prioritySkin instanceof RecOperationSkin) {
                isDarkBar = false;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d("updateImmersionBar", "updateImmersionBar: by cfg1:" + isDarkBar);
            }
        }

        return isDarkBar;
    }

    public static boolean setBgDrawableSkinColor(@NonNull PrioritySkin skin, @NonNull View view, Drawable drawable, String skinKey) {
        if (drawable != null) {
            // Succeeds only when the drawable exists and the skin has a color for skinKey. The
            // color string is passed on as the color key with white as the fallback, and the
            // recolored drawable becomes the background.
            String skinColor = skin.getSkinColor(skinKey);
            if (!TextUtils.isEmpty(skinColor)) {
                SkinUtils.setBgDrawableColor(view, drawable, skinColor);
                view.setBackgroundDrawable(drawable);
                return true;
            }
        }
        return false;
    }

    public static boolean setBgSkinColor(@NonNull PrioritySkin skin, @NonNull View view, String skinKey) {
        // Returns false and leaves the view unchanged when the skin has no color for skinKey.
        String skinColor = skin.getSkinColor(skinKey);
        if (!TextUtils.isEmpty(skinColor)) {
            SkinUtils.setBackgroundColor(view, skinColor);
            return true;
        }
        return false;
    }


    /**
     * iconBgFlag decides whether the background is touched at all. When it is set,
     * isClassicLightSkin picks the light or dark title bar background. A null img does nothing.
     */
    public static void setSkinImageDrawable(ImageView img, @NonNull Drawable drawable, boolean iconBgFlag, boolean isClassicLightSkin) {
        if (img != null) {
            img.setImageDrawable(drawable);
            if (iconBgFlag) {
                if (isClassicLightSkin) {
                    img.setBackgroundResource(R.drawable.title_bar_back_bg_light);
                } else {
                    img.setBackgroundResource(R.drawable.title_bar_back_bg_dark);
                }
            }
        }
    }
}

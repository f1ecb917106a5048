/*
 * Builds a theme skin of TYPE_THEME and SCOPE_ALL from a skin package. SkinCacheUtils locates the
 * package and SkinFileLoader reads it asynchronously, storing each image and JSON entry into the
 * inherited lookup maps. Once reading succeeds, pairs of normal and hot entries are combined into
 * state selectors. Then the loaded flag is set and the callback runs on the main thread. A second
 * load on the same instance skips the read and only reposts the callback.
 */
package com.iqiyi.acg.runtime.skin.base.theme;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;
import com.iqiyi.acg.runtime.skin.PrioritySkinCallback;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.util.SkinCacheUtils;
import com.iqiyi.acg.runtime.skin.util.SkinFileLoader;
import com.iqiyi.acg.runtime.skin.util.SkinLoadListener;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;

/**
 * 全局应用换肤对象
 */
public class ThemeSkin2 extends PrioritySkin {
    private SkinInfoBean skinInfo;
    /**
     * Written only inside runnables posted to the main handler: true after a successful read,
     * false after an error.
     */
    private boolean loaded = false;

    private Handler handler;

    public ThemeSkin2(@NonNull SkinInfoBean skinInfo) {
        super(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);

        this.handler = new Handler(Looper.getMainLooper());
        this.skinInfo = skinInfo;
    }

    @Override
    public void load(final PrioritySkinCallback callback) {
        // These two checks report failure synchronously on the caller's thread, while every other
        // result is posted to the main thread.
        if (skinInfo == null) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("Invalid theme skin !"));
            }
            return;
        }

        // The package name is derived from the package URL; when it is null or empty, the load
        // stops with an error.
        final String packageName = SkinCacheUtils.getMappedSkinName(skinInfo.getSkinPackageUrl());
        if (TextUtils.isEmpty(packageName)) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("Invalid package url !"));
            }
            return;
        }

        // Already-filled maps are reused; the callback is still posted, so it arrives on the main
        // thread as after a fresh read.
        if (loaded) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onSkinLoaded(ThemeSkin2.this);
                }
            });
            return;
        }

        SkinFileLoader.loadSkinFileAsync(packageName, new SkinLoadListener() {
            @Override
            public void onError(final Exception e) {
                handler.post(() -> {
                    loaded = false;
                    if (callback != null) {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onImageLoaded(String fileName, Bitmap map) {
                int index = fileName.lastIndexOf('.');
                // Skips names with no dot or with the dot first, such as "png" or ".png", since no
                // key would remain before it.
                if (index <= 0) {
                    return;
                }

                // 固定用3倍缩放
                int oldDensity = 3;
                // Density is kept as a float, so fractional values such as 2.75 or 1.5 scale exactly.
                float currentDensity = AppGlobals.appContext.getResources().getDisplayMetrics().density;
                // Images are authored for density 3. On a 2.0 device the scale is 2/3, so a
                // 300×300 bitmap becomes 200×200; on a 3.0 device the bitmap is kept as is.
                if (currentDensity != oldDensity) {
                    Matrix matrix = new Matrix();
                    float scale = currentDensity / oldDensity;
                    matrix.postScale(scale, scale);
                    map = Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), matrix, true);
                }

                // The key is the file name without its extension, so "home_main_logo_normal.png"
                // is stored as "home_main_logo_normal".
                String key = fileName.substring(0, index);
                AcgLog2.verbose("ThemeSkin", "load skin >>> ", key, " -> ", map);
                mDrawableMap.put(key, new BitmapDrawable(AppGlobals.appContext.getResources(), map));
            }

            @Override
            public void onJsonLoaded(String key, String value) {
                AcgLog2.verbose("ThemeSkin", "load skin >>> ", key, " -> ", value);
                // JSON entries hold colours and config values; a later entry with the same key
                // replaces an earlier one.
                mColorMap.put(key, value);
            }

            @Override
            public void onSuccess() {
                // Selectors are built before the callback is posted, so a receiver already finds
                // the combined entries.
                applyIconSelectors();
                applyTextColorSelectors();
                handler.post(() -> {
                    loaded = true;
                    if (callback != null) {
                        callback.onSkinLoaded(ThemeSkin2.this);
                    }
                });
            }
        });
    }

    private void applyIconSelectors() {
        addDrawableSelector("skin_home_search_icon_selector", "home_main_search_normal", "home_main_search_hot");
        addDrawableSelector("skin_home_chase_icon_selector", "home_main_subscribe_normal", "home_main_subscribe_hot");
        addDrawableSelector("skin_home_rank_icon_selector", "home_main_rank_normal", "home_main_rank_hot");
        addDrawableSelector("skin_home_category_icon_selector", "home_main_category_normal", "home_main_category_hot");

        addDrawableSelector("follow_title_more_selector", "follow_title_more_unselected", "follow_title_more_selected");

        addDrawableSelector("home_main_logo_selector", "home_main_logo_normal", "home_main_logo_hot");
    }

    /**
     * Stores a state drawable under name only when both inputs exist. Otherwise the map is
     * unchanged and getSkinDrawable(name) returns null.
     */
    private void addDrawableSelector(@NonNull String name, @NonNull String normal, @NonNull String hot) {
        Drawable normalDrawable = mDrawableMap.get(normal);
        Drawable hotDrawable = mDrawableMap.get(hot);
        if (normalDrawable != null && hotDrawable != null) {
            mDrawableMap.put(name, SkinViewUtils2.createStateDrawable(normalDrawable, hotDrawable));
        }
    }

    private void applyTextColorSelectors() {
        addColorSelector("home_topbar_text_selector", "home_topbar_text_unselected", "home_topbar_text_selected");
        addColorSelector("home_bottombar_text_selector", "home_bottombar_text_unselected", "home_bottombar_text_selected");
        addColorSelector("skin_home_search_text_color_selector", "home_searchbox_text_normal", "home_searchbox_text_hot");
    }

    /**
     * Uses the raw strings from the colour map, which may lack the '#' that getSkinColor adds. The
     * pair is skipped when either value is null or empty.
     */
    private void addColorSelector(@NonNull String name, @NonNull String normal, @NonNull String hot) {
        String normalColor = mColorMap.get(normal);
        String hotColor = mColorMap.get(hot);

        if (!TextUtils.isEmpty(normalColor) && !TextUtils.isEmpty(hotColor)) {
            mColorStateList.put(name, SkinViewUtils2.getColorStateList(normalColor, hotColor));
        }
    }
}

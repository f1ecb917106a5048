/*
 * Loads a theme skin package from its local download path and fills the inherited drawable, color
 * and color-state maps from it. loadSkin checks the skin and path first, then either reports an
 * earlier load as success or starts the asynchronous zip load. Image entries are scaled from
 * density 3 to the device density and stored under their name without the extension, and JSON
 * entries are stored as color strings. When the load succeeds, selector drawables and colors are
 * built from pairs of stored entries. The listener is then notified on the main thread, where
 * mIsLoaded is also updated.
 */
package com.iqiyi.acg.runtime.skin.base.impl.theme;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.skin.ILoadSkinListener;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.utils.IZipFileLoader;
import com.iqiyi.acg.runtime.skin.utils.SkinDownloadUtils;
import com.iqiyi.acg.runtime.skin.utils.SkinUtils;
import com.iqiyi.acg.runtime.skin.utils.ZipFileUtils;

import org.velreren.context.QyContext;

public class ThemeSkin extends PrioritySkin {
    private SkinInfoBean mSkin;
    /**
     * Written only inside main-thread posts; once true, later loadSkin calls skip reading the
     * package and report success again.
     */
    private boolean mIsLoaded = false;
    /**
     * Bound to the main looper, so every listener callback and every mIsLoaded write happens on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ThemeSkin(@NonNull SkinInfoBean skin) {
        // Uses SCOPE_ALL, so PrioritySkinQueue.add puts this skin into the queue of every scope.
        super(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);
        mSkin = skin;
    }

    @Override
    public void loadSkin(final ILoadSkinListener listener) {
        if (mSkin == null) {
            if (listener != null) {
                listener.onError(new IllegalArgumentException("Invalid theme skin !"));
            }
            return;
        }

        // The path is resolved before the mIsLoaded check, so an empty path is reported as an
        // error even for a skin that was already loaded.
        String packagePath = SkinDownloadUtils.getLocalPullPath(mSkin.getSkinPackageUrl());
        if (TextUtils.isEmpty(packagePath)) {
            if (listener != null) {
                listener.onError(new IllegalArgumentException("Invalid package url !"));
            }
            return;
        }

        if (mIsLoaded) {
            // Success is posted even in the cached case, so the listener never hears back from
            // inside this call and always hears back on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(ThemeSkin.this);
                    }
                }
            });
            return;
        }

        ZipFileUtils.loadSkinFileAsync(packagePath, new IZipFileLoader() {

            @Override
            public void onSuccess() {
                // Selectors are built before the post, so they are already in the maps when the
                // listener's onSuccess runs; a pair missing from the maps is simply skipped.
                initSelectorDrawables();
                initSelectorColors();

                // run in main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsLoaded = true;
                        if (listener != null) {
                            listener.onSuccess(ThemeSkin.this);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // run in main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the flag means the next loadSkin call tries the full package
                        // load again.
                        mIsLoaded = false;
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                });

            }

            @Override
            public void onImageLoaded(String name, Bitmap bitmap) {
                int index = name.lastIndexOf('.');
                // A name with no dot, or with a dot only at index 0, has no key before its
                // extension and is ignored.
                if(index <=0 ){
                    return;
                }
                // Density is kept as a float, so fractional values such as 2.75 or 1.5 scale exactly.
                float density = AppConstants.mAppContext.getResources()
                        .getDisplayMetrics().density;

                // skin images are made for density 3, scale them to the device density
                if (density != 3) {
                    Matrix matrix = new Matrix();
                    // Example: on a device with density 2.0 the scale is 0.667, so a 300x300
                    // source image becomes 200x200.
                    float scale = (float)density/ 3.0f;
                    matrix.postScale(scale, scale);
                    Bitmap bm2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    bitmap = bm2;
                }

                // "home_main_logo_hot.png" becomes the key "home_main_logo_hot", the name that
                // initSelectorDrawables looks up.
                String recourceid = name.substring(0, index);
                L.d("ThemeSkin", "load skin >>> ", recourceid, " -> ", bitmap);

                mDrawableMap.put(recourceid, new BitmapDrawable(QyContext.sAppContext.getResources(), bitmap));
            }

            @Override
            public void onJsonLoaded(String name, String json) {
                L.d("ThemeSkin", "load skin >>> ", name, " -> ", json);
                // The name is stored as given, without the extension stripping that image entries
                // get.
                mColorMap.put(name, json);
            }
           
        });
    }

    private void initSelectorColors() {
        createSelectorColor("home_topbar_text_selector", "home_topbar_text_unselected", "home_topbar_text_selected");
        createSelectorColor("home_bottombar_text_selector", "home_bottombar_text_unselected", "home_bottombar_text_selected");
        createSelectorColor("skin_home_search_text_color_selector", "home_searchbox_text_normal", "home_searchbox_text_hot");
    }

    private void initSelectorDrawables() {
        // home bar icon
        createSelectorDrawable("skin_home_search_icon_selector", "home_main_search_normal", "home_main_search_hot");
        createSelectorDrawable("skin_home_chase_icon_selector", "home_main_subscribe_normal", "home_main_subscribe_hot");
        createSelectorDrawable("skin_home_rank_icon_selector", "home_main_rank_normal", "home_main_rank_hot");
        createSelectorDrawable("skin_home_category_icon_selector", "home_main_category_normal", "home_main_category_hot");

        // title update icon
        createSelectorDrawable("follow_title_more_selector", "follow_title_more_unselected", "follow_title_more_selected");

        // home activity logo
        createSelectorDrawable("home_main_logo_selector", "home_main_logo_normal", "home_main_logo_hot");
    }

    /**
     * Both state drawables must be present; if either is missing, no entry is created under
     * selectorKey.
     */
    private void createSelectorDrawable(@NonNull String selectorKey, @NonNull String grayKey, @NonNull String colorKey) {
        Drawable grayDrawable = mDrawableMap.get(grayKey);
        Drawable colorDrawable = mDrawableMap.get(colorKey);
        if (grayDrawable == null || colorDrawable == null) {
            return;
        }
        mDrawableMap.put(selectorKey, SkinUtils.createStateListDrawable(grayDrawable, colorDrawable));
    }

    private void createSelectorColor(@NonNull String selectorKey, @NonNull String grayKey, @NonNull String colorKey) {
        String grayColor = mColorMap.get(grayKey);
        String colorColor = mColorMap.get(colorKey);
        // A missing or empty color string for either state leaves selectorKey with no color-state
        // entry.
        if (TextUtils.isEmpty(grayColor) || TextUtils.isEmpty(colorColor)) {
            return;
        }
        mColorStateList.put(selectorKey, SkinUtils.createColorStateList(grayColor, colorColor));
    }
}

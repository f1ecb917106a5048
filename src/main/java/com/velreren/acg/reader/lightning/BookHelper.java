/*
 * Holds the reader's global settings in static fields: screen size, book key, font, line spacing,
 * background style and the active ReaderEngine. init calls prepareReader, which copies a Config
 * into these fields and sets the AppCompat night mode from the background style. When the engine
 * is a c, prepareReader also writes background images and CSS under rootPath and calls c. init
 * then loads a native library whose name depends on the engine type. The setters for font size,
 * spacing and background do nothing when the value is unchanged; otherwise they ask an enabled
 * engine to restyle. createConfig packs the current values back into a Config.
 */
package com.velreren.acg.reader.lightning;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatDelegate;
import android.util.DisplayMetrics;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.util.AssetUtils;
import com.velreren.acg.reader.lightning.util.ResultCallback;
import com.velreren.acg.reader.lightning.menu.BaseMenuFragment;
import com.velreren.video.reader.jni.c;

import java.io.Serializable;

public class BookHelper {

    public static int screenWidth;
    public static int screenHeight;
    public static int pageMargin;

    public static String bookKey;

    private static String fontPath;
    private static int fontSize;
    private static int bgStyle;
    private static float lineSpace;

    /**
     * The style to return to when leaving style 4; setBgStyle saves it just before switching to 4.
     */
    private static int oldBgStyle;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static ReaderEngine engine;

    /**
     * Set by prepareReader: false when the engine is a c, true otherwise. It chooses the library
     * name in init and decides whether loadLibrary calls c.
     */
    public static boolean useDecryptLib = false;

    /**
     * Keeps its default of true until init compares the package name.
     */
    public static boolean isMainApp = true;

    /**
     * Receives the new style after each real background change; null means nobody is listening.
     */
    private static ResultCallback<Integer> nightModeCallback;

    /**
     * 参见本类中"getter"
     */
    public static class Config implements Serializable {

        private static final long serialVersionUID = 6374381828722046732L;

        /**
         * These defaults apply to a fresh Config: size 18, no custom font, style 2 for both the
         * current and the fallback background, spacing 1.5.
         */
        public int fontSize = 18;
        @Nullable
        public String fontPath = null;
        public int bgStyle = 2;
        public int oldBgStyle = 2;
        public float lineSpace = 1.5f;

        /**
         * Copies every field into the BookHelper statics. prepareReader calls it before anything
         * reads them.
         */
        void setBookHelperParams() {
            BookHelper.fontPath = fontPath;
            BookHelper.fontSize = fontSize;
            BookHelper.lineSpace = lineSpace;
            BookHelper.bgStyle = bgStyle;
            BookHelper.oldBgStyle = oldBgStyle;
        }
    }

    public static void setEngine(ReaderEngine newEngine) {
        engine = newEngine;
    }

    /**
     * prepareReader must run first, because it sets useDecryptLib. That flag decides both the
     * library name here and whether loadLibrary calls c. setEngine must already have been called
     * for the check inside prepareReader to see the engine.
     */
    public static void init(Context context, String rootPath, String bookKey, Config config) {
        prepareReader(context, rootPath, bookKey, config);
        String libName = useDecryptLib ? "decrypt" : "lightningreadcore";
        loadLibrary(libName);

        // True only when running inside the package "com.velreren.lightning.app".
        isMainApp = context.getPackageName().equals("com.velreren.lightning.app");
    }

    public static void prepareReader(Context context, String rootPath, String key,
            Config config) {
        readScreenSize(context);
        config.setBookHelperParams();
        bookKey = key;
        // Style 4 gives MODE_NIGHT_YES; every other style gives MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(config.bgStyle != 4 ?
                AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
        // Only for a c engine: three background drawables are saved under rootPath/css with the
        // given file names, and css/system.css is read before being passed to c together with the
        // configured font path.
        if (engine instanceof c) {
            AssetUtils.saveDrawable(context, rootPath + "/css", "bg_reader_paper.jpg", R.drawable.bg_reader_paper);
            AssetUtils.saveDrawable(context, rootPath + "/css", "bg_reader_pink.jpg", R.drawable.bg_reader_pink);
            AssetUtils.saveDrawable(context, rootPath + "/css", "bg_reader_bamboo.jpg", R.drawable.bg_reader_bamboo);
            String assetPath = "css/system.css";
            String css = AssetUtils.readAssetFile(context, rootPath, assetPath);
            c.aE(css, config.fontPath, "qihei50");
            useDecryptLib = false;
        } else {
            useDecryptLib = true;
        }
    }

    public static void loadLibrary(String name) {
        // A name ending in .so is treated as a file path for System.load. Any other name is a
        // short library name for System.loadLibrary; for example, "decrypt" resolves to
        // libdecrypt.so on Android.
        if (name.endsWith(".so")) {
            System.load(name);
        } else {
            System.loadLibrary(name);
        }
        if (!useDecryptLib) {
            c.aRt();
        }
    }

    private static void readScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static void releaseReader() {
        // Checks the engine held by ReaderManager, not the engine field.
        if (ReaderManager.getEngine() instanceof c) {
            c.aLK();
        }
    }

    public static void setBgStyle(Context context, int bgStyle) {
        // An unchanged style returns early, so no broadcast, restyle or callback fires.
        if (BookHelper.bgStyle == bgStyle) {
            return;
        }
        if (bgStyle != 4) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            BaseMenuFragment.sendDayNightBroadcast(context);
        } else {
            // Entering style 4 saves the current style so toggleNightMode can restore it. Both
            // branches broadcast, so every attached BaseMenuFragment re-tints.
            oldBgStyle = BookHelper.bgStyle;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            BaseMenuFragment.sendDayNightBroadcast(context);
        }
        BookHelper.bgStyle = bgStyle;
        refreshStyle();

        if (nightModeCallback != null) {
            nightModeCallback.resolve(bgStyle);
        }
    }

    public static void setFontSize(int fontSize) {
        if (BookHelper.fontSize == fontSize)
            return;
        BookHelper.fontSize = fontSize;
        refreshStyle();
    }

    public static void setLineSpace(float space) {
        if (BookHelper.lineSpace == space)
            return;
        BookHelper.lineSpace = space;
        refreshStyle();
    }

    /**
     * isNightMode returns true while the mode is MODE_NIGHT_NO. So from any style other than 4
     * this switches to 4, and from 4 it switches back to oldBgStyle.
     */
    public static void toggleNightMode(Context context) {
        if (isNightMode()) {
            setBgStyle(context, 4);
        } else {
            setBgStyle(context, oldBgStyle);
        }
    }

    /**
     * True exactly when the default mode is MODE_NIGHT_NO, which prepareReader and setBgStyle set
     * for every style except 4. BaseMenuFragment passes this value as isDay.
     */
    public static boolean isNightMode() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO;
    }

    public static void setNightModeCallback(ResultCallback<Integer> callback) {
        BookHelper.nightModeCallback = callback;
    }

    public static void clearNightModeCallback() {
        BookHelper.nightModeCallback = null;
    }

    private static void refreshStyle() {
        // Needs setEngine to have been called. While the engine is disabled, no restyle happens
        // and the new value only sits in the statics.
        if (engine.isEnable()) {
            engine.setStyle(true);
        }
    }

    public static void setPageMargin(int pageMargin) {
        BookHelper.pageMargin = pageMargin;
    }

    public static void setBookKey(String bookKey) {
        BookHelper.bookKey = bookKey;
    }

    /**
     * A snapshot of the current settings in the form that init takes.
     */
    public static Config createConfig() {
        Config config = new Config();
        config.fontPath = fontPath;
        config.fontSize = fontSize;
        config.lineSpace = lineSpace;
        config.bgStyle = bgStyle;
        config.oldBgStyle = oldBgStyle;
        return config;
    }

    public static String getFontPath() {
        return fontPath;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public static float getLineSpace() {
        return lineSpace;
    }

    public static int getBgStyle() {
        return bgStyle;
    }

}

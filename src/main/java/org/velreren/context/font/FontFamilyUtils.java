/*
 * Loads bundled typefaces from the app assets by family name, with shortcuts for the five named
 * families. A family name maps to the asset path fonts/<name>.ttf. A failure is logged and turned
 * into a null result. If debug behaviour is turned on through setIsDebug and DebugLog also reports
 * debug, the exception is rethrown instead.
 */
package org.velreren.context.font;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import java.io.File;

import com.iqiyi.pushsdk.log.DebugLog;

public class FontFamilyUtils {
    public static final String TAG = "FontFamilyUtils";

    public static final String IQYHT_BLACK = "IQYHT-Black";
    public static final String IQYHT_MEDIUM = "IQYHT-Medium";
    public static final String IQYHT_BOLD = "IQYHT-Bold";
    public static final String IQYHEITI_BOLD = "IQYHEITI-Bold";
    public static final String IQYHT_REGULAR = "IQYHT-Regular";

    public static Typeface getTypeFace(@NonNull Context context, @NonNull String fontFamily) {
        try {
            // For example, IQYHT-Bold resolves to fonts/IQYHT-Bold.ttf, using the platform
            // separator.
            return Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + fontFamily + ".ttf");
        } catch (Exception  e) {
            DebugLog.e(TAG, "getTypeFace fontFamily=" + fontFamily + ",error=" + e.getMessage());
            // The rethrow needs both flags to be true; in every other case callers must handle a
            // null Typeface.
            if (isDebug && DebugLog.isDebug()) {
                throw e;
            }
            return null;
        }
    }

    public static Typeface getTypeFaceOfIQYHEITIBold(@NonNull Context context) {
        return getTypeFace(context, IQYHEITI_BOLD);
    }

    public static Typeface getTypeFaceOfIQYHTBlack(@NonNull Context context) {
        return getTypeFace(context, IQYHT_BLACK);
    }

    public static Typeface getTypeFaceOfIQYHTBold(@NonNull Context context) {
        return getTypeFace(context, IQYHT_BOLD);
    }

    public static Typeface getTypeFaceOfIQYHTMedium(@NonNull Context context) {
        return getTypeFace(context, IQYHT_MEDIUM);
    }

    public static Typeface getTypeFaceOfIQYHTRegular(@NonNull Context context) {
        return getTypeFace(context, IQYHT_REGULAR);
    }

    /**
     * This is off by default, so the null-returning path applies unless setIsDebug(true) is
     * called.
     */
    private static boolean isDebug = false;
    public static void setIsDebug(boolean isDebug) {
        FontFamilyUtils.isDebug = isDebug;
    }
}

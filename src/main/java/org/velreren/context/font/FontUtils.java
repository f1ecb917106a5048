/*
 * Static entry point for font sizing that forwards every lookup to one lazily created
 * FontSizeManager, whose tier is fixed when it is built. The string constants are the keys of that
 * manager's table. The by-value helpers let callers supply their own sizes and have the current
 * tier choose among them.
 */
package org.velreren.context.font;

public class FontUtils {

    /**
     * The field is volatile so the double-checked creation in getInstance hands a fully built
     * manager to other threads.
     */
    private static volatile IFontSize fontSizeImpl;

    public static final String BASE_FONT_SIZE_1 = "base_font_size_1";
    public static final String BASE_FONT_SIZE_1_1 = "base_font_size_1-1";
    public static final String BASE_FONT_SIZE_1_2 = "BASE_FONT_SIZE_1-2";

    public static final String BASE_FONT_SIZE_2 = "base_font_size_2";
    public static final String BASE_FONT_SIZE_2_1 = "base_font_size_2-1";
    public static final String BASE_FONT_SIZE_2_2 = "base_font_size_2-2";

    public static final String BASE_FONT_SIZE_3 = "base_font_size_3";
    public static final String BASE_FONT_SIZE_3_1 = "base_font_size_3-1";
    public static final String BASE_FONT_SIZE_3_2 = "base_font_size_3-2";

    public static final String BASE_FONT_SIZE_4 = "base_font_size_4";
    public static final String BASE_FONT_SIZE_4_1 = "base_font_size_4-1";
    public static final String BASE_FONT_SIZE_4_2 = "base_font_size_4-2";
    public static final String BASE_FONT_SIZE_4_3 = "base_font_size_4-3";

    public static final String BASE_FONT_SIZE_5 = "base_font_size_5";

    public static final String BASE_FONT_SIZE_6 = "base_font_size_6";
    public static final String BASE_FONT_SIZE_6_1 = "base_font_size_6-1";
    public static final String BASE_FONT_SIZE_6_2 = "base_font_size_6-2";

    public static final String BASE_FONT_SIZE_7_2 = "base_font_size_7-2";
    public static final String BASE_FONT_SIZE_8 = "base_font_size_8";

    /**
     * Tiers used both to pick a column from a FontSizeInfo row and to choose among caller-supplied
     * sizes.
     */
    public enum FontSizeType {
        STANDARD,
        LARGE,
        EXTRALARGE,
        ELDER
    }

    public static float getDpFontSizeByKey(String key) {
        return getInstance().getDpFontSizeByKey(key);
    }

    // 第二个参数不参与计算
    public static float getDpFontSizeByKey(String key, float defaultSize) {
        return getDpFontSizeByKey(key);
    }

    public static float getDpFontSizeByKeyType(String key, FontSizeType fontSizeType) {
        return getInstance().getDpFontSizeByKeyType(key, fontSizeType);
    }

    public static float getDpFontSizeByValue(float standardSize, float larger, float extraLarger) {
        // extraLarger is reused as the elder size.
        return getDpFontSizeByValue(standardSize, larger, extraLarger, extraLarger);
    }

    public static float getDpFontSizeByValue(float standardSize, float larger, float extraLarger, float elder) {
       // Types other than LARGE, EXTRALARGE and ELDER return standardSize.
       switch (getFontType()) {
           case LARGE :
               return larger;
           case EXTRALARGE :
               return extraLarger;
           case ELDER :
               return elder;
           default:
               return standardSize;
       }
    }

    public static FontSizeType getFontType() {
        return getInstance().getFontType();
    }

    /**
     * The first call builds the manager under the class lock, which also reads preferences to fix
     * the tier; later calls skip the lock.
     */
    private static IFontSize getInstance() {
        if (fontSizeImpl == null) {
            synchronized (FontUtils.class) {
                if (fontSizeImpl == null) {
                    fontSizeImpl = new FontSizeManager();
                }
            }
        }
        return fontSizeImpl;
    }

    public static float getPxFontSizeByKey(String key) {
        return getInstance().getPxFontSizeByKey(key);
    }

    public static float getPxFontSizeByKeyType(String key, FontSizeType fontSizeType) {
        return getInstance().getPxFontSizeByKeyType(key, fontSizeType);
    }

    public static float getPxFontSizeByValue(float standardSize, float larger, float extraLarger) {
        // The chosen argument is returned unchanged, with no unit conversion.
        switch (getFontType()) {
            case LARGE :
                return larger;
            case EXTRALARGE :
                return extraLarger;
            default:
                return standardSize;
        }
    }
}

/*
 * Resolves named text-size keys to dp or px sizes according to a font-size tier that is chosen
 * once. The constructor fills a table from key to FontSizeInfo and then picks the tier. Elder mode
 * is checked first, then a size the user saved, then the system font scale compared against
 * per-vendor thresholds. Lookups use the cached tier unless the caller passes one, read the
 * matching column of the row, and the px variants convert that dp value through DensityUtils.
 */
package org.velreren.context.font;

import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.utils.device.RomUtils;

import java.util.HashMap;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.elder.ElderUtils;
import org.velreren.context.font.FontUtils.FontSizeType;

public class FontSizeManager implements IFontSize {

    /**
     * initFontType always assigns a non-null value, so the tier is fixed by the constructor and
     * later preference changes are not read again here.
     */
    private FontSizeType currentFontType = null;

    /**
     * Rows are built with the argument order online, standard, larger, extraLarger, elder. Rows
     * with four numbers reuse extraLarger as the elder size, so base_font_size_2-1 gives 15 in
     * elder mode.
     */
    private HashMap<String, FontSizeInfo> sizeMap = new HashMap<>();

    FontSizeManager() {
        sizeMap.put(FontUtils.BASE_FONT_SIZE_1, new FontSizeInfo(12, 12, 12, 12));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_1_1, new FontSizeInfo(12, 12, 14, 14, 18));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_1_2, new FontSizeInfo(12, 12, 14, 16, 18));

        sizeMap.put(FontUtils.BASE_FONT_SIZE_2, new FontSizeInfo(12, 13, 13, 13, 19));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_2_1, new FontSizeInfo(13, 13, 15, 15));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_2_2, new FontSizeInfo(12, 13, 15, 17, 19));

        sizeMap.put(FontUtils.BASE_FONT_SIZE_3, new FontSizeInfo(14, 15, 15, 15, 21));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_3_1, new FontSizeInfo(15, 15, 17, 17, 21));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_3_2, new FontSizeInfo(14, 15, 17, 19, 21));

        sizeMap.put(FontUtils.BASE_FONT_SIZE_4, new FontSizeInfo(17, 17, 17, 17, 25));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_4_1, new FontSizeInfo(17, 17, 19, 19));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_4_2, new FontSizeInfo(16, 17, 19, 21, 30));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_4_3, new FontSizeInfo(17, 17, 17, 17, 25));

        sizeMap.put(FontUtils.BASE_FONT_SIZE_5, new FontSizeInfo(11, 11, 11, 11, 15));

        sizeMap.put(FontUtils.BASE_FONT_SIZE_6, new FontSizeInfo(19, 19, 19, 19));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_6_1, new FontSizeInfo(19, 19, 21, 21));
        sizeMap.put(FontUtils.BASE_FONT_SIZE_6_2, new FontSizeInfo(19, 19, 21, 23, 27));

        sizeMap.put(FontUtils.BASE_FONT_SIZE_7_2, new FontSizeInfo(21, 21, 23, 25, 31));

        sizeMap.put(FontUtils.BASE_FONT_SIZE_8, new FontSizeInfo(22, 22, 22, 22));

       // Called here so the tier is known before any lookup.
       initFontType();
    }

    /**
     * Maps the stored preference: 1 gives LARGE, 2 gives EXTRALARGE, and 0, -1 or any other number
     * gives STANDARD.
     */
    private FontSizeType changeFontSizeType(int sizePreference) {
        switch (sizePreference) {
            case 1: {
                return FontSizeType.LARGE;
            }
            case 2: {
                return FontSizeType.EXTRALARGE;
            }
            default: {
                return FontSizeType.STANDARD;
            }
        }
    }

    /**
     * The thresholds default to 1.25 and 1.5. A "medium,large" pair saved under a vendor key for
     * MIUI, Oppo, Vivo or EMUI can replace them. A value with fewer than two parts is ignored, and
     * any part that fails to parse keeps its default.
     */
    private int getBrandFontType() {
        float standardSize = QyContext.getAppContext().getResources().getConfiguration().fontScale;
        float scaleMedium = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_m", 1.25f);
        float scaleLarge = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_l", 1.5f);
        String value = "";
        if (RomUtils.isMiui()) {
            value = SharedPreferencesFactory.get(QyContext.getAppContext(), "xiaomi_font_scale", "");
        } else if (RomUtils.isOppo()) {
            value = SharedPreferencesFactory.get(QyContext.getAppContext(), "oppo_font_scale", "");
        } else if (RomUtils.isVivo()) {
            value = SharedPreferencesFactory.get(QyContext.getAppContext(), "vivo_font_scale", "");
        } else if (RomUtils.isEmui()) {
            value = SharedPreferencesFactory.get(QyContext.getAppContext(), "huawei_font_scale", "");
        }

        if (!StringUtils.isEmpty(value)) {
            String[] list = value.split(",");
            if (list != null && list.length >= 2) {
                scaleMedium = StringParser.parseFloat(list[0], scaleMedium);
                scaleLarge = StringParser.parseFloat(list[1], scaleLarge);
            }
        }

        // A medium threshold of zero or less falls back to 1.25 before the comparison.
        return getBrandFontScale(standardSize, scaleMedium <= 0? 1.25f : scaleMedium, scaleLarge);
    }

    private float getDpByKey(String key, FontSizeType type) {
        FontSizeInfo info = sizeMap.get(key);
        // A key missing from the table yields 0.
        return info != null ? getDpFromInfo(info, type) : 0;
    }

    private float getDpFromInfo(FontSizeInfo info, FontSizeType type) {
        if (info == null) {
            return 0;
        }
        // A null type means the cached tier, which is what the key-only lookups rely on.
        FontSizeType fontSizeType = type == null ? getFontSizeType() : type;
        float fontSize = 0;
        switch (fontSizeType) {
            case LARGE: {
                fontSize = info.getLarger();
                break;
            }
            case EXTRALARGE: {
                fontSize = info.getExtraLarger();
                break;
            }
            case ELDER: {
                fontSize = info.getElder();
                break;
            }
            default: {
                fontSize = info.getStandard();
                break;
            }
        }
        return fontSize;
    }

    private FontSizeType getFontSizeType() {
        if (currentFontType != null) {
            return currentFontType;
        }
        initFontType();
        // initFontType always sets the field, so the STANDARD fallback only guards the expression.
        return currentFontType == null ? FontSizeType.STANDARD : currentFontType;
    }

    private void initFontType() {
        if (ElderUtils.isElderMode()) {
            currentFontType = FontSizeType.ELDER;
            return;
        }

        // -1 means the user never picked a size in the "font" store; only then, and only when an
        // app context exists, is the system scale consulted.
        int fontSizeType = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "PHONE_SETTING_TYPE_BY_USER" ,-1, "font");
        if (fontSizeType == -1 && QyContext.getAppContext() != null) {
            fontSizeType = getBrandFontType();
        }
        currentFontType = changeFontSizeType(fontSizeType);
    }

    @Override
    public float getDpFontSizeByKey(String key) {
        return getDpByKey(key, null);
    }

    @Override
    public float getDpFontSizeByKeyType(String key, FontSizeType fontSizeType) {
        return getDpByKey(key, fontSizeType);
    }

    @Override
    public FontSizeType getFontType() {
        return getFontSizeType();
    }

    @Override
    public float getPxFontSizeByKey(String key) {
        // The value comes from the dp table, so an unknown key gives 0 px as well.
        return DensityUtils.dip2px(QyContext.getAppContext(), getDpFontSizeByKey(key));
    }

    @Override
    public float getPxFontSizeByKeyType(String key, FontSizeType fontSizeType) {
        return DensityUtils.dip2px(QyContext.getAppContext(), getDpFontSizeByKeyType(key, fontSizeType));
    }

    /**
     * 0 standard
     * 1 large
     * 2 extra large
     */
    private int getBrandFontScale(float standardSize, float scaleMedium, float scaleLarge) {
        // With the default thresholds, a fontScale of 1.25 gives 0 because the medium bound is
        // inclusive, 1.3 gives 1, and 1.5 or more gives 2.
        if (standardSize <= scaleMedium) {
            return 0;
        }
        if (standardSize < scaleLarge) {
            return 1;
        }
        return 2;
    }
}

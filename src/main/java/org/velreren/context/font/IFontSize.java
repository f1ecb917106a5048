package org.velreren.context.font;

import org.velreren.context.font.FontUtils.FontSizeType;

/**
 * The app's font sizes: the size of a named text style (dp or px) at the user's font size
 * setting, or at a given one.
 */
public interface IFontSize {
    float getDpFontSizeByKey(String key);

    float getDpFontSizeByKeyType(String key, FontSizeType fontSizeType);

    FontSizeType getFontType();

    float getPxFontSizeByKey(String key);

    float getPxFontSizeByKeyType(String key, FontSizeType fontSizeType);
}

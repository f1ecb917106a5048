package com.iqiyi.commoncashier.skin;

import android.content.Context;

import com.iqiyi.basepay.util.ThemeReader;
import com.iqiyi.basepay.util.ThemeViews;

/**
 * Puts the cashier's day or night theme in the theme reader the pages colour their views from.
 */
public class CashierSkinHelper {

    public static void applySkin(Context context, boolean dark) {
        ThemeViews.setNightMode(dark);
        ThemeReader.getInstance().setThemeMaps(SkinCache.colors(dark), SkinCache.drawables(), null);
    }
}

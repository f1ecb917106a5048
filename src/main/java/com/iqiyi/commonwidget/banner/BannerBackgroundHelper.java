/*
 * Attaches a click listener to a banner's background view, doing nothing when the banner returns
 * no background.
 */
package com.iqiyi.commonwidget.banner;

import android.view.View;

public final class BannerBackgroundHelper {
    public static void setBannerBackgroundClickListener(BannerBackground banner, View.OnClickListener listener) {
        View bg = banner.getBannerBg();
        if (bg != null) {
            bg.setOnClickListener(listener);
        }
    }
}

/*
 * Default answers for the intercept checks of AssociateAccountBanner.OnBannerClickListener: each
 * returns false regardless of the listener, so icon, title and count clicks all reach
 * onBannerClick.
 */
package com.iqiyi.commonwidget.banner;

public final class BannerInterceptDefaults {
    public static boolean defaultInterceptCount(AssociateAccountBanner.OnBannerClickListener listener) {
        return false;
    }

    public static boolean defaultInterceptIcon(AssociateAccountBanner.OnBannerClickListener listener) {
        return false;
    }

    public static boolean defaultInterceptTitle(AssociateAccountBanner.OnBannerClickListener listener) {
        return false;
    }
}

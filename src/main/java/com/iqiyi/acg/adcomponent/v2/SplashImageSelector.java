package com.iqiyi.acg.adcomponent.v2;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * Widths are compared against the pixel values DisplayUtils.dpToPxSafe returns for 540 and 563 dp.
 */
public final class SplashImageSelector {

    public static IAdDataSupplier getAdDataSupplier() {
        return IAdDataSupplier.IAdDataSupplierImpl.getInstance();
    }

    public static String selectSplashImage(IAdDataSupplier bean, SplashAd splash) {
        String url;
        int screenWidth = ScreenUtils.getScreenWidth();
        // Widths up to the 540 dp value take splash750, up to the 563 dp value splash1080, and
        // wider screens splash1125; a null field gives a null URL.
        if (screenWidth <= DisplayUtils.dpToPxSafe(AppGlobals.appContext, 540.0F)) {
            url = splash.splash750;
        } else if (screenWidth <= DisplayUtils.dpToPxSafe(AppGlobals.appContext, 563.0F)) {
            url = splash.splash1080;
        } else {
            url = splash.splash1125;
        }

        return url;
    }
}

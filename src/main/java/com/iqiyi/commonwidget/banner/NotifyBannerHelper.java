/*
 * Loads the URL into the banner's notify image view through Fresco, skipping banners that lack
 * that view.
 */
package com.iqiyi.commonwidget.banner;

import com.facebook.drawee.view.SimpleDraweeView;

public final class NotifyBannerHelper {
    public static void setNotifyImage(NotifyBanner banner, String url) {
        SimpleDraweeView iv = banner.getNotify();
        if (iv != null) {
            iv.setImageURI(url);
        }
    }
}

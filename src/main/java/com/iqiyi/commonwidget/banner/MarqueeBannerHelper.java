/*
 * Starts the banner's marquee with the given items, or does nothing when the banner has no
 * MarqueeView.
 */
package com.iqiyi.commonwidget.banner;

import com.iqiyi.commonwidget.marquee.MarqueeView;

import java.util.List;

public final class MarqueeBannerHelper {
    public static void startMarquee(MarqueeBanner banner, List<String> items) {
        MarqueeView mv = banner.getMarqueeContent();
        if (mv != null) {
            mv.startWithList(items);
        }
    }
}

/*
 * A banner that exposes a MarqueeView and accepts a list of items.
 */
package com.iqiyi.commonwidget.banner;

import com.iqiyi.commonwidget.marquee.MarqueeView;

import java.util.List;

public interface MarqueeBanner {
    public MarqueeView getMarqueeContent();
    public void setMarqueeItems(List<String> items);
}

package com.iqiyi.basefinance.view.banner.listener;

/**
 * A tap on a banner page, given with the page's position.
 */
public interface BannerClickListener {
    void onBannerClick(int position);
}

/*
 * Callback for a tapped community banner item and its position.
 */
package com.iqiyi.commonwidget.community;

import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;

public interface BannerClickListener {
    void onBannerClick(CommunityBannerItemBean data, int position);
}

package com.iqiyi.commonwidget.feed;

import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;

/**
 * The babel pingback sender of the recommendation cards, with the click of their "change" button.
 */
public interface BabelPingbackListener extends FeedPingbackSender {
    void sendClickPingback(RecommendAlbumInfo albumInfo, CommunityPingbackBean pingbackBean);
}

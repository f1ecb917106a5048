/*
 * Declares three overloads that send a babel pingback for a feed, an interested user or a
 * recommended album, each paired with a community pingback bean.
 */
package com.iqiyi.commonwidget.feed;

import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;

public interface FeedPingbackSender {
    void sendBabelPingback(FeedModel feedModel, CommunityPingbackBean bean);

    void sendBabelPingback(InterestedUserInfo userInfo, CommunityPingbackBean extra);

    void sendBabelPingback(RecommendAlbumInfo recommendAlbumInfo, CommunityPingbackBean pingbackBean);

}

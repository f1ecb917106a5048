/*
 * Callbacks that BaseChannelPresenter uses to hand results back to the channel screen: success and
 * failure for refresh, load-more, delete and follow, plus a completion signal after refresh.
 * needRecommendAlbumTitle lets the view decide whether getData adds a type 35 item above the
 * feeds.
 */
package com.iqiyi.acg.communitycomponent.community.channel;

import android.view.View;

import com.iqiyi.acg.communitycomponent.community.basepingback.IBaseFeedPingback;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;

import java.util.List;

public interface IBaseChannelFragmentView extends IBaseFeedPingback<BaseChannelPresenter>, FeedItemListener, View.OnClickListener {

    boolean needRecommendAlbumTitle();

    void onDeleteMineFeedFailed(String feedId, Throwable e);

    void onDeleteMineFeedSuccess(String feedId);

    void onFollowAlbumFailed(Throwable e);

    void onFollowAlbumSuccess(String albumId);

    void onGetDataComplete();

    void onGetDataFailed(Throwable e);

    void onGetDataSuccess(List<BaseFeedDataBean> feediItemList, boolean hasMoreItem);

    void onLoadMoreDataSuccess(List<BaseFeedDataBean> feediItemList, boolean hasMoreItem);

    void onLoadMoreFailed(Throwable e);
}
